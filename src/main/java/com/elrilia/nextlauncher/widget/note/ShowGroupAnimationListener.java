/*
 * Animation listener that reveals a view group: at the start it marks the layer animating and
 * closes sub-panels, then at the end it shows the group.
 */
package com.elrilia.nextlauncher.widget.note;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLViewGroup;

class ShowGroupAnimationListener implements Animation.AnimationListener {
    final NoteFullLayer layer;
    private final GLViewGroup group;

    ShowGroupAnimationListener(NoteFullLayer layer, GLViewGroup viewGroup) {
        this.layer = layer;
        this.group = viewGroup;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        layer.animating = true;
        layer.hideSubPanels();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The group becomes visible before the flag clears, so touches stay blocked until it is on
        // screen.
        group.setVisibility(View.VISIBLE);
        layer.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
