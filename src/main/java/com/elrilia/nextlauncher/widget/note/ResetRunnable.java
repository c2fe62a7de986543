package com.elrilia.nextlauncher.widget.note;

class ResetRunnable implements Runnable {
    final NoteFullLayer layer;

    ResetRunnable(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        layer.clearPending();
        layer.backgroundView.setBackgroundDrawable(null);
        layer.noteSwitcher.resetAll();
        layer.noteRefresher.refresh();
        layer.refreshViews();
        // Marked dirty last, after the switcher, refresher and views are reset.
        layer.dirty = true;
    }
}
