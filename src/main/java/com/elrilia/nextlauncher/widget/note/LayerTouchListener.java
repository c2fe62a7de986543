/*
 * Swallows every touch while an animation runs or input is off; otherwise it feeds the gesture
 * detector, closes sub-panels and passes the event on unconsumed.
 */
package com.elrilia.nextlauncher.widget.note;

import android.view.MotionEvent;

import com.go.gl.view.GLView;

class LayerTouchListener implements GLView.OnTouchListener {
    final NoteFullLayer layer;

    LayerTouchListener(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public boolean onTouch(GLView v, MotionEvent event) {
        if (layer.animating || !layer.interactive) {
            return true;
        }
        layer.gestureDetector.onTouchEvent(event);
        layer.hideSubPanels();
        return false;
    }
}
