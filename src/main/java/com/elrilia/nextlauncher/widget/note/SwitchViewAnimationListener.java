package com.elrilia.nextlauncher.widget.note;

import android.view.View;

import com.go.gl.animation.Animation;

class SwitchViewAnimationListener implements Animation.AnimationListener {
    final NoteFullLayer layer;

    SwitchViewAnimationListener(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // While animating, the bottom bar is visible and LayerTouchListener swallows touches. At
        // the end, only the content view stays visible.
        layer.animating = true;
        layer.contentView.setVisibility(View.INVISIBLE);
        layer.focusView.setVisibility(View.INVISIBLE);
        layer.bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layer.focusView.setVisibility(View.INVISIBLE);
        layer.bottomBar.setVisibility(View.INVISIBLE);
        layer.contentView.setVisibility(View.VISIBLE);
        layer.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
