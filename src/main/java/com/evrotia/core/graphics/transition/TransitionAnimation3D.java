/*
 * Connects the GL animation framework to TransitionView3D. While a view is attached and the
 * animation hasn't ended, each frame's interpolated fraction goes to that view's applyProgress.
 * Bounds and transformation matrix are reported as unchanged.
 */
package com.evrotia.core.graphics.transition;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

/**
 * Animation that drives the progress of a TransitionView3D.
 */

public class TransitionAnimation3D extends Animation {
	TransitionView3D view;

	@Override
	public boolean willChangeTransformationMatrix() {
		return false;
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}

	final void attachView(TransitionView3D view) {
		this.view = view;
	}

	@Override
	protected void applyTransformation(float currentFraction, Transformation3D t) {
		if (view != null && !hasEnded()) {
			view.applyProgress(currentFraction);
		}
	}
}
