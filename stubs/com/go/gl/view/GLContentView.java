/*
 * Stand-in for the launcher's GL renderer: an Android FrameLayout at the root of a GL tree. When a
 * GL view below it invalidates, it posts one frame (16 ms) on the main looper; the frame steps every
 * running GL animation and calls the GL draw hooks with a GLCanvas that draws nothing.
 */
package com.go.gl.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.go.gl.graphics.GLCanvas;

public class GLContentView extends FrameLayout {
	public static final Object OVERLAY_VIEWGROUP_TAG = new Object();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final FrameLayout overlay;
	private volatile boolean framePending;
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			framePending = false;
			step(GLContentView.this, AnimationUtils.currentAnimationTimeMillis());
			GLCanvas canvas = new GLCanvas();
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof GLView) {
					((GLView) getChildAt(i)).drawGL(canvas);
				}
			}
		}
	};

	public GLContentView(Context context) {
		super(context);
		overlay = new FrameLayout(context);
		overlay.setTag(OVERLAY_VIEWGROUP_TAG);
		addView(overlay);
	}

	public ViewGroup getOverlayedViewGroup() {
		return overlay;
	}

	void requestFrame() {
		if (!framePending) {
			framePending = true;
			handler.postDelayed(frame, 16);
		}
	}

	private static void step(ViewGroup group, long now) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof GLView) {
				((GLView) child).stepAnimation(now);
			}
			if (child instanceof ViewGroup) {
				step((ViewGroup) child, now);
			}
		}
	}
}
