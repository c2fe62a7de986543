/*
 * Dismisses the layer's dialog and clears the cancel button's background; in save mode it also
 * blocks input, closes sub-panels and exits edit mode with true.
 */
package com.elrilia.nextlauncher.widget.note;

class ApplyPendingRunnable implements Runnable {
    final NoteFullLayer layer;

    ApplyPendingRunnable(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
	public void run() {
        layer.hideDialog();
        layer.cancelButton.setBackgroundDrawable(null);
        if (layer.saveMode) {
            layer.interactive = false;
            layer.hideSubPanels();
            layer.exitEditMode(true);
        }
    }
}
