package com.elrilia.nextlauncher.widget.note;

class RefreshRunnable implements Runnable {
    final NoteFullLayer layer;

    RefreshRunnable(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        // Uses the save token the layer holds when this runs, not when posted.
        layer.performSave(layer.saveToken, true);
    }
}
