package com.elrilia.nextlauncher.widget.note;

class DelayedRefreshRunnable implements Runnable {
    final ClearBackgroundRunnable parent;

    DelayedRefreshRunnable(ClearBackgroundRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Reads the save token when this thread runs, not at posting time.
        parent.layer.performSave(parent.layer.saveToken, true);
    }
}
