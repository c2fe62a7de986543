/*
 * Does for the platform animation framework what TransitionAnimation3D does for GL. While attached
 * and not ended, each interpolated fraction goes to TransitionView.applyProgress. Bounds and
 * matrix are reported unchanged.
 */
package com.evrotia.core.graphics.transition;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Base class for animations that need to be aware of the view.
 */

public class TransitionViewAnimation extends Animation {
	TransitionView view;

	@Override
	public boolean willChangeTransformationMatrix() {
		return false;
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}

	final void attachView(TransitionView view) {
		this.view = view;
	}

	@Override
	protected void applyTransformation(float currentFraction, Transformation t) {
		if (view != null && !hasEnded()) {
			view.applyProgress(currentFraction);
		}
	}
}
