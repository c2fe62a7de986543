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
        layer.doodleView.clear();
        layer.textEditor.clearText();
        layer.updateButtonStates();
        // Marked dirty last, after the doodle, the text and the buttons are reset.
        layer.dirty = true;
    }
}
