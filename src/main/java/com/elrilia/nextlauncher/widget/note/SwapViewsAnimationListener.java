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
        layer.editTopContent.setVisibility(View.INVISIBLE);
        layer.toolFlipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layer.toolFlipView.setVisibility(View.INVISIBLE);
        layer.editTopContent.setVisibility(View.VISIBLE);
        layer.animating = false;
        // The tool flip view stands in during the animation. Afterwards the top content returns
        // and shows the current mode with the animation flag false.
        layer.setMode(layer.mode, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
