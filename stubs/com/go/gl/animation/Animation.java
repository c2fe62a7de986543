/*
 * Stand-in for the launcher's GL animation: timed on Android's animation clock, stepped by the
 * GLContentView frame, with the listener told of start and end.
 */
package com.go.gl.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Animation {
	public static final int RELATIVE_TO_SELF = 1;

	public interface AnimationListener {
		void onAnimationStart(Animation animation);

		void onAnimationEnd(Animation animation);

		void onAnimationRepeat(Animation animation);
	}

	private long duration;
	private long startTime = -1;
	private boolean started, ended;
	private Interpolator interpolator = new LinearInterpolator();
	private AnimationListener listener;

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setFillAfter(boolean fillAfter) {
	}

	public void setAnimationListener(AnimationListener listener) {
		this.listener = listener;
	}

	public boolean willChangeTransformationMatrix() {
		return true;
	}

	public boolean willChangeBounds() {
		return true;
	}

	public boolean hasEnded() {
		return ended;
	}

	public void reset() {
		startTime = -1;
		started = false;
		ended = false;
	}

	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
	}

	/** Applies the fraction for now; false once the animation has ended. */
	public boolean getTransformation(long now, Transformation3D t) {
		if (ended) {
			return false;
		}
		if (startTime == -1) {
			startTime = now;
		}
		float fraction = duration > 0 ? Math.min(1f, (now - startTime) / (float) duration) : 1f;
		if (!started) {
			started = true;
			if (listener != null) {
				listener.onAnimationStart(this);
			}
		}
		applyTransformation(interpolator.getInterpolation(fraction), t);
		if (fraction >= 1f) {
			ended = true;
			if (listener != null) {
				listener.onAnimationEnd(this);
			}
			return false;
		}
		return true;
	}
}
