/*
 * Stand-in for the launcher's GL view (a host program, not rebuilt): a plain Android FrameLayout.
 * It keeps the GL hooks that the widget calls; the GLContentView above it steps GL animations
 * and calls the draw hooks with a GLCanvas that draws nothing.
 */
package com.go.gl.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;

public class GLView extends FrameLayout {
	public final Context mContext;
	private Animation glAnimation;
	private boolean glAnimationStarted;
	private final Transformation3D glTransformation = new Transformation3D();

	public interface OnClickListener {
		void onClick(GLView v);
	}

	public interface OnTouchListener {
		boolean onTouch(GLView v, MotionEvent event);
	}

	public GLView(Context context) {
		this(context, null);
	}

	public GLView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setWillNotDraw(false);
	}

	public void setOnClickListener(final OnClickListener listener) {
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(GLView.this);
			}
		});
	}

	/** Android's order: a GL group's own listener sees only the touches its children leave. */
	public void setOnTouchListener(final OnTouchListener listener) {
		super.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return listener.onTouch(GLView.this, event);
			}
		});
	}

	public GLViewGroup getGLParent() {
		ViewParent parent = getParent();
		return parent instanceof GLViewGroup ? (GLViewGroup) parent : null;
	}

	public GLContentView getGLRootView() {
		ViewParent parent = getParent();
		while (parent != null && !(parent instanceof GLContentView)) {
			parent = parent.getParent();
		}
		return (GLContentView) parent;
	}

	public Context getApplicationContext() {
		return getContext().getApplicationContext();
	}

	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	public void cleanup() {
	}

	/** Writes this view's left and top relative to the GL root. */
	public void getLoactionInGLViewRoot(int[] location) {
		int x = 0, y = 0;
		View view = this;
		while (view != null && !(view instanceof GLContentView)) {
			x += view.getLeft() - view.getScrollX();
			y += view.getTop() - view.getScrollY();
			ViewParent parent = view.getParent();
			view = parent instanceof View ? (View) parent : null;
		}
		location[0] = x;
		location[1] = y;
	}

	protected void onDraw(GLCanvas canvas) {
	}

	protected void dispatchDraw(GLCanvas canvas) {
	}

	/** Called by the frame: the GL draw hooks of a visible view. */
	void drawGL(GLCanvas canvas) {
		if (getVisibility() == VISIBLE) {
			onDraw(canvas);
			dispatchDraw(canvas);
		}
	}

	public void startAnimation(Animation animation) {
		animation.reset();
		setAnimation(animation);
	}

	public void setAnimation(Animation animation) {
		glAnimation = animation;
		glAnimationStarted = false;
		invalidate();
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		glAnimation = null;
	}

	/** Called by the frame: one step of the running GL animation, with the view hooks. */
	void stepAnimation(long now) {
		Animation animation = glAnimation;
		if (animation == null) {
			return;
		}
		if (!glAnimationStarted) {
			glAnimationStarted = true;
			onAnimationStart();
		}
		if (animation.getTransformation(now, glTransformation)) {
			invalidate();
		} else {
			glAnimation = null;
			onAnimationEnd();
		}
	}

	@Override
	public void invalidate() {
		super.invalidate();
		GLContentView root = getGLRootView();
		if (root != null) {
			root.requestFrame();
		}
	}

	public void setDrawingCacheDepthBuffer(boolean depthBuffer) {
	}

	public void setDrawingCacheAnchor(Point anchor) {
	}

	public void setDrawingCacheTransform(Transformation3D transform) {
	}
}
