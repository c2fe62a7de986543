package com.elrilia.nextlauncher.widget.note;

import android.view.View;

import com.go.gl.animation.Animation;

class FadeAnimationListener implements Animation.AnimationListener {
    final NoteFullLayer layer;

    FadeAnimationListener(NoteFullLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The operation layout and the background colour layout stay hidden for the whole fade.
        // Only the background colour layout returns, and it becomes focusable at the end.
        layer.operationLayout.setVisibility(View.INVISIBLE);
        layer.bgColorLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layer.bgColorLayout.setVisibility(View.VISIBLE);
        layer.bgColorLayout.setFocusable(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
