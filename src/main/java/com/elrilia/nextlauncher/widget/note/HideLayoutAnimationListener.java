/*
 * Animation listener that holds the layer's animating flag true for the whole run and hides the
 * given linear layout once it ends.
 */
package com.elrilia.nextlauncher.widget.note;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLLinearLayout;

class HideLayoutAnimationListener implements Animation.AnimationListener {
    final NoteFullLayer layer;
    private final GLLinearLayout layout;

    HideLayoutAnimationListener(NoteFullLayer layer, GLLinearLayout linearLayout) {
        this.layer = layer;
        this.layout = linearLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layer.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layer.animating = false;
        // Hidden only at the end, so the layout stays on screen while it animates; INVISIBLE keeps
        // its space in the parent.
        layout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
