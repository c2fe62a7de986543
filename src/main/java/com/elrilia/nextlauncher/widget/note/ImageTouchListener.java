package com.elrilia.nextlauncher.widget.note;

import android.view.MotionEvent;

import com.go.gl.view.GLView;

class ImageTouchListener implements GLView.OnTouchListener {
    final NoteFullLayer layer;

    ImageTouchListener(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public boolean onTouch(GLView v, MotionEvent event) {
        // On the bottom bar, only a press in its upper half toggles the full view, and that event
        // is left unconsumed.
        if (v.equals(layer.bottomBar)) {
            if (event.getY() <= layer.bottomBar.getHeight() / 2
                    && event.getAction() == MotionEvent.ACTION_DOWN) {
                layer.closeBackgroundIfOpen();
            }
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layer.hideSubPanels();
        }
        return true;
    }
}
