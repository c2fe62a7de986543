/*
 * Dismisses the dialog, clears the confirm button background and leaves edit mode with false, then
 * saves on a new thread through DelayedRefreshRunnable.
 */
package com.elrilia.nextlauncher.widget.note;

class ClearBackgroundRunnable implements Runnable {
    final NoteFullLayer layer;

    ClearBackgroundRunnable(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        layer.hideDialog();
        layer.confirmButton.setBackgroundDrawable(null);
        layer.exitEditMode(false);
        new Thread(new DelayedRefreshRunnable(this)).start();
    }
}
