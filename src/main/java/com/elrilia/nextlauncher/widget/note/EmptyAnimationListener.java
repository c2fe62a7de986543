/*
 * Animation listener with no-op start, end and repeat callbacks; an animation given it runs
 * without touching the layer's flags or views.
 */
package com.elrilia.nextlauncher.widget.note;

import com.go.gl.animation.Animation;

class EmptyAnimationListener implements Animation.AnimationListener {
    final NoteFullLayer layer;

    EmptyAnimationListener(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
