/*
 * Stand-in for the launcher's wrapper of an Android view in the GL tree: the view is its only child.
 */
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class GLViewWrapper extends GLView {
	private View view;
	private OnTouchListener touchListener;

	public GLViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setView(View view, ViewGroup.LayoutParams params) {
		removeAllViews();
		this.view = view;
		addView(view, params != null ? params
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public View getView() {
		return view;
	}

	/** A wrapper is one GL view: its listener sees a touch before the wrapped view. */
	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		touchListener = listener;
	}

	/** The wrapped view gets the touch, and a wrapper with a GL click listener takes the tap too. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchListener != null && touchListener.onTouch(this, event)) {
			return true;
		}
		boolean handled = view != null && view.dispatchTouchEvent(event);
		return isClickable() ? onTouchEvent(event) || handled : handled;
	}
}
