/*
 * Checks the layer's mode on each single tap; only in NoteMode.textmode does it switch editing on
 * and consume the tap, otherwise it returns false and leaves the tap unconsumed.
 */
package com.elrilia.nextlauncher.widget.note;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap on the note text in text mode starts editing.
 */
class LayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    final NoteFullLayer layer;

    LayerGestureListener(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (layer.mode == NoteMode.textmode) {
            layer.setEditing(true);
            return true;
        }
        return false;
    }
}
