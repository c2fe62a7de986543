/*
 * Stand-in for the launcher's GL view group: a GLView whose children are all GL views.
 */
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;

public class GLViewGroup extends GLView {
	public GLViewGroup(Context context) {
		super(context);
	}

	public GLViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public GLView getChildAt(int index) {
		return (GLView) super.getChildAt(index);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		long drawingTime = getDrawingTime();
		for (int i = 0; i < getChildCount(); i++) {
			drawChild(canvas, getChildAt(i), drawingTime);
		}
	}

	protected boolean drawChild(GLCanvas canvas, GLView child, long drawingTime) {
		canvas.save();
		canvas.translate(child.getLeft(), child.getTop());
		child.drawGL(canvas);
		canvas.restore();
		return true;
	}
}
