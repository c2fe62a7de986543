/*
 * GL counterpart of TransitionView: a view group holding the outgoing and incoming GL views that
 * drives a TransitionAnimation3D and receives its progress through applyProgress. setViews chooses
 * the two views. setTransitionAnimation or startTransition then attaches the animation to this
 * view before handing it to the animation framework. Drawing caches of both views are switched on
 * while the animation runs and off when it ends. At that point the animation is detached, so it
 * stops calling back.
 */
package com.evrotia.core.graphics.transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

public class TransitionView3D extends GLViewGroup {
	protected GLView fromView;
	protected GLView toView;

	protected boolean drawingEnabled;
	protected Bitmap fromBitmap;
	protected Bitmap toBitmap;
	protected TransitionAnimation3D animation;
	protected Matrix transformMatrix;

	public TransitionView3D(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawingEnabled = true;
		transformMatrix = new Matrix();
	}

	public TransitionView3D(Context context) {
		super(context);
		drawingEnabled = true;
		transformMatrix = new Matrix();
	}

	/**
	 * A view being replaced gets its drawing cache turned off here, because onAnimationEnd only
	 * reaches the current pair.
	 */
	public void setViews(GLView from, GLView to) {
		if (fromView != null && from != fromView) {
			fromView.setDrawingCacheEnabled(false);
		}
		if (toView != null && to != toView) {
			toView.setDrawingCacheEnabled(false);
		}
		fromView = from;
		toView = to;
	}

	/**
	 * Associates a TransitionAnimation to this view, replacing any previous
	 * animation, without starting it.
	 * @param animation the TransitionAnimation
	 */
	public void setTransitionAnimation(TransitionAnimation3D animation) {
		this.animation = animation;
		if (animation != null) {
			animation.attachView(this);
			super.setAnimation(animation);
		}
	}

	/**
	 * Associates a TransitionAnimation to this view, replacing any previous
	 * animation, and starts it.
	 * @param animation the animation to run. 
	 */
	public void startTransition(TransitionAnimation3D animation) {
		this.animation = animation;
		if (animation != null) {
			animation.attachView(this);
			super.startAnimation(animation);
		}

	}

	/**
	 * Also called on every dispatchDraw by the page flip subclass.
	 */
	void enableDrawingCaches() {
		if (fromView != null) {
			fromView.setDrawingCacheEnabled(true);
		}
		if (toView != null) {
			toView.setDrawingCacheEnabled(true);
		}
	}

	@Override
	protected void onAnimationStart() {
		enableDrawingCaches();
		super.onAnimationStart();
	}

	@Override
	protected void onAnimationEnd() {
		if (animation != null) {
			animation.attachView(null);
			animation = null;
		}
		if (fromView != null) {
			fromView.setDrawingCacheEnabled(false);
			fromBitmap = null;
		}
		if (toView != null) {
			toView.setDrawingCacheEnabled(false);
			toBitmap = null;
		}
		super.onAnimationEnd();
	}

	protected void applyProgress(float fraction) {
	}
}
