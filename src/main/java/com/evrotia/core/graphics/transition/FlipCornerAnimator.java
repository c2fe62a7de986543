/*
 * Moves the view's touch point along a straight line from (startX, startY) by fraction t of
 * (deltaX, deltaY).
 */
package com.evrotia.core.graphics.transition;

class FlipCornerAnimator {
	final PageFlipTransitionView view;
	
	float startX, startY, deltaX, deltaY;
	

	FlipCornerAnimator(PageFlipTransitionView view) {
		this.view = view;
	}

	void applyFraction(float t) {
		view.setTouchPoint(startX + deltaX * t, startY + deltaY * t);
	}
}
