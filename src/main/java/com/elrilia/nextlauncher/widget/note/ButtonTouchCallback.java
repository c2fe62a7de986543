package com.elrilia.nextlauncher.widget.note;

import android.view.View;

import com.elrilia.nextlauncher.widget.view.DragListener;

class ButtonTouchCallback implements DragListener {
    final NoteFullLayer layer;

    ButtonTouchCallback(NoteFullLayer layer) {
        this.layer = layer;
    }

    /**
     * Starting a drag re-enables any disabled toolbar button, so all three become clickable again,
     * then marks the layer dirty.
     */
    @Override
    public void onDragStart(View v, float x, float y) {
        if (!layer.toolbarButton1.isEnabled()) {
            layer.toolbarButton1.setEnabled(true);
            layer.toolbarButton1.setClickable(true);
        }
        if (!layer.toolbarButton2.isEnabled()) {
            layer.toolbarButton2.setEnabled(true);
            layer.toolbarButton2.setClickable(true);
        }
        if (!layer.toolbarButton3.isEnabled()) {
            layer.toolbarButton3.setEnabled(true);
            layer.toolbarButton3.setClickable(true);
        }
        layer.dirty = true;
    }

    @Override
    public void onDragEnd(View v, float x, float y) {
        layer.resetState();
    }

    @Override
    public boolean isDragging() {
        // A locked layer refuses the drag and resets its state; otherwise dragging is always
        // allowed.
        if (layer.isLocked()) {
            layer.resetState();
            return false;
        }
        return true;
    }
}
