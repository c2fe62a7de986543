/*
 * Runs on a Timer thread: it stops the note view's auto flip and, if the handler is set, sends it
 * empty message 500 so the follow-up work runs on the handler's thread.
 */
package com.elrilia.nextlauncher.widget.note;

import java.util.TimerTask;

class AutoHideTask extends TimerTask {
    final NoteView noteView;

    AutoHideTask(NoteView view) {
        this.noteView = view;
    }

    @Override
    public void run() {
        noteView.stopAutoFlip();
        if (noteView.noteHandler != null) {
            noteView.noteHandler.sendEmptyMessage(500);
        }
    }
}
