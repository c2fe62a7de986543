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
        // On the background fold view, only a press in its upper half closes the chooser, and that
        // event is left unconsumed.
        if (v.equals(layer.bgFlipView)) {
            if (event.getY() <= layer.bgFlipView.getHeight() / 2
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
