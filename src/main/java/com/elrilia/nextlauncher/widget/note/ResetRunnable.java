package com.elrilia.nextlauncher.widget.note;

class ResetRunnable implements Runnable {
    final NoteFullLayer layer;

    ResetRunnable(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        layer.hideDialog();
        layer.confirmButton.setBackgroundDrawable(null);
        layer.doodleView.redo();
        layer.textEditor.collapse();
        layer.updateButtonStates();
        // Marked dirty last, after the switcher, refresher and views are reset.
        layer.dirty = true;
    }
}
