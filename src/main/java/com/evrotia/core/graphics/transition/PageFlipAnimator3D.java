/*
 * startFlip stores the start point and the distance to the end, and applyFraction places the fold
 * linearly between them: from (0,0) to (100,50), t 0.5 gives (50,25).
 */
package com.evrotia.core.graphics.transition;

/**
 * Moves the fold of a PageFlipTransitionView3D from a start point to an end point as the
 * transition runs.
 */
class PageFlipAnimator3D {
	final PageFlipTransitionView3D view;
	float startX, startY, deltaX, deltaY;

	PageFlipAnimator3D(PageFlipTransitionView3D view) {
		this.view = view;
	}

	void startFlip(float fromX, float fromY, float toX, float toY) {
		startX = fromX;
		startY = fromY;
		deltaX = toX - fromX;
		deltaY = toY - fromY;
	}

	void applyFraction(float t) {
		view.updateFoldGeometry(startX + deltaX * t, startY + deltaY * t);
	}
}
