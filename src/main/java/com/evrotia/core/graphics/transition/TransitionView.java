/*
 * Base view for a transition between two views. An attached TransitionViewAnimation feeds progress
 * into applyProgress, which subclasses override to draw the effect. onAnimationStart turns on and
 * builds the drawing caches of both views and keeps them as fromBitmap and toBitmap.
 * onAnimationEnd detaches the animation and destroys those caches.
 */
package com.evrotia.core.graphics.transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

public class TransitionView extends View {
	protected Matrix transformMatrix;
	protected View fromView;
	protected View toView;
	protected boolean drawingEnabled;
	protected Bitmap fromBitmap;
	protected Bitmap toBitmap;
	protected TransitionViewAnimation animation;

	public TransitionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawingEnabled = true;
		transformMatrix = new Matrix();
	}

	public TransitionView(Context context) {
		super(context);
		drawingEnabled = true;
		transformMatrix = new Matrix();
	}

	public TransitionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		drawingEnabled = true;
		transformMatrix = new Matrix();
	}

	@Override
	public Matrix getMatrix() {
		// Returns this view's own matrix field, so every caller gets the same instance and changes
		// made to it persist.
		return transformMatrix; 
	}
	

	protected void applyProgress(float fraction) {
	}

	@Override
	protected void onAnimationStart() {
		if (fromView != null) {
			fromView.setDrawingCacheEnabled(true);
			fromView.buildDrawingCache();
			fromBitmap = fromView.getDrawingCache();
		}
		if (toView != null) {
			toView.setDrawingCacheEnabled(true);
			toView.buildDrawingCache();
			toBitmap = toView.getDrawingCache();
		}
		super.onAnimationStart();
	}

	@Override
	protected void onAnimationEnd() {
		// Detaching first makes any later applyTransformation call on that animation a no-op.
		if (animation != null) {
			animation.attachView(null);
			animation = null;
		}
		if (fromView != null) {
			fromView.setDrawingCacheEnabled(false);
			fromView.destroyDrawingCache();
			fromBitmap = null;
		}
		if (toView != null) {
			toView.setDrawingCacheEnabled(false);
			toView.destroyDrawingCache();
			toBitmap = null;
		}
		super.onAnimationEnd();
	}

}
