/*
 * Runnable that sets the note view's enabled flag to true on whichever thread runs it.
 */
package com.elrilia.nextlauncher.widget.note;

class EnableFlagRunnable implements Runnable {
    final NoteView noteView;

    EnableFlagRunnable(NoteView view) {
        this.noteView = view;
    }

    @Override
    public void run() {
        noteView.enabled = true;
    }
}
