/*
 * Runnable that calls openTips on the note view, on whatever thread executes it.
 */
package com.elrilia.nextlauncher.widget.note;

class RefreshViewRunnable implements Runnable {
    final NoteView noteView;

    RefreshViewRunnable(NoteView view) {
        this.noteView = view;
    }

    @Override
    public void run() {
        noteView.openTips();
    }
}
