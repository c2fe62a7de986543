/*
 * Restores the layer's edit layout and returns the note view to normal drawing, marking the
 * focused note's page as closed.
 */
package com.elrilia.nextlauncher.widget.note;

import android.view.View;

class ShowWidgetRunnable implements Runnable {
    final NoteFullLayer layer;

    ShowWidgetRunnable(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        layer.adjustLayout(false);
        layer.editLayout.setVisibility(View.VISIBLE);
        layer.editLayout.setClickable(true);
        layer.noteView.setForceDraw(false);
        // focusedNote must be a valid index here; the -1 used for no focused note would throw
        // ArrayIndexOutOfBoundsException.
        layer.noteView.pageOpened[layer.noteView.focusedNote] = false;
    }
}
