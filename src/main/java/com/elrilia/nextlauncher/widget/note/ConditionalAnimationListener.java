package com.elrilia.nextlauncher.widget.note;

import android.view.View;

import com.go.gl.animation.Animation;

class ConditionalAnimationListener implements Animation.AnimationListener {
    final NoteFullLayer layer;
    private final boolean closeNote;

    ConditionalAnimationListener(NoteFullLayer layer, boolean close) {
        this.layer = layer;
        this.closeNote = close;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layer.animating = true;
        layer.editTopContent.setVisibility(View.INVISIBLE);
        layer.toolFlipView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layer.animating = false;
        // The top content and the tool flip view stay hidden afterwards. The full note closes
        // only when closeNote is set and a note is focused (-1 means none).
        if (closeNote && layer.noteView.focusedNote != -1) {
            layer.noteView.closeFullNote(layer.noteView.focusedNote);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
