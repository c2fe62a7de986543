/*
 * Stand-in for the launcher's GL frame layout: FrameLayout's own layout.
 */
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;

public class GLFrameLayout extends GLViewGroup {
	public GLFrameLayout(Context context) {
		super(context);
	}

	public GLFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
