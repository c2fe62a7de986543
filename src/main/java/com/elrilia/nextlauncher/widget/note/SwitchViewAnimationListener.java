/*
 * Animation listener that swaps the background colour layout for the operation layout, showing the
 * background fold view only while the animation runs.
 */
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
        // While animating, the fold view is visible and LayerTouchListener swallows touches. At
        // the end, only the operation layout stays visible.
        layer.animating = true;
        layer.operationLayout.setVisibility(View.INVISIBLE);
        layer.bgColorLayout.setVisibility(View.INVISIBLE);
        layer.bgFlipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // End state: colour layout and fold view hidden, operation layout shown, and the flag
        // cleared last so input returns only once the views are in place.
        layer.bgColorLayout.setVisibility(View.INVISIBLE);
        layer.bgFlipView.setVisibility(View.INVISIBLE);
        layer.operationLayout.setVisibility(View.VISIBLE);
        layer.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
