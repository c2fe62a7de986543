/*
 * Stand-in for the launcher's wrapper of an Android view in the GL tree: the view is its only child.
 */
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GLViewWrapper extends GLView {
	private View view;

	public GLViewWrapper(Context context) {
		super(context);
	}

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
}
