package com.elrilia.nextlauncher.widget.note;

import android.view.View;

import com.elrilia.nextlauncher.widget.view.DragListener;

class ButtonTouchCallback implements DragListener {
    final NoteFullLayer layer;

    ButtonTouchCallback(NoteFullLayer layer) {
        this.layer = layer;
    }

    /**
     * Ending a drag re-enables any disabled toolbar button, so all three become clickable again,
     * then marks the layer dirty.
     */
    @Override
    public void onDragEnd(View v, float x, float y) {
        if (!layer.undoButton.isEnabled()) {
            layer.undoButton.setEnabled(true);
            layer.undoButton.setClickable(true);
        }
        if (!layer.resetButton.isEnabled()) {
            layer.resetButton.setEnabled(true);
            layer.resetButton.setClickable(true);
        }
        if (!layer.saveButton.isEnabled()) {
            layer.saveButton.setEnabled(true);
            layer.saveButton.setClickable(true);
        }
        layer.dirty = true;
    }

    @Override
    public void onDragStart(View v, float x, float y) {
        layer.hideSubPanels();
    }

    @Override
    public boolean canDrag() {
        // A layer with an open panel refuses the drag and closes the panel; otherwise dragging is
        // always allowed.
        if (layer.hasOpenPanel()) {
            layer.hideSubPanels();
            return false;
        }
        return true;
    }
}
