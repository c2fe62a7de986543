package com.elrilia.nextlauncher.widget.note;

import android.view.View;

import com.go.gl.animation.Animation;

class SwapViewsAnimationListener implements Animation.AnimationListener {
    final NoteFullLayer layer;

    SwapViewsAnimationListener(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layer.animating = true;
        layer.frontNote.setVisibility(View.INVISIBLE);
        layer.backNote.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layer.backNote.setVisibility(View.INVISIBLE);
        layer.frontNote.setVisibility(View.VISIBLE);
        layer.animating = false;
        // The back note stands in during the animation. Afterwards the front note returns and
        // shows pendingIndex with the face flag false.
        layer.setNoteFace(layer.pendingIndex, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
