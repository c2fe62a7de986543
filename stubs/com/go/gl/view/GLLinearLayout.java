/*
 * Stand-in for the launcher's GL linear layout: children in a row or a column by
 * android:orientation; its children get LinearLayout.LayoutParams (margins; no weights or gravity).
 */
package com.go.gl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class GLLinearLayout extends GLViewGroup {
	private final boolean vertical;

	public GLLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.orientation });
		vertical = a.getInt(0, LinearLayout.HORIZONTAL) == LinearLayout.VERTICAL;
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int along = 0, across = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, vertical ? 0 : along, heightMeasureSpec,
					vertical ? along : 0);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			along += vertical ? h : w;
			across = Math.max(across, vertical ? w : h);
		}
		int w = (vertical ? across : along) + getPaddingLeft() + getPaddingRight();
		int h = (vertical ? along : across) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft(), y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			int left = x + lp.leftMargin, top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			if (vertical) {
				y = top + child.getMeasuredHeight() + lp.bottomMargin;
			} else {
				x = left + child.getMeasuredWidth() + lp.rightMargin;
			}
		}
	}

	@Override
	protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams ? new LinearLayout.LayoutParams((MarginLayoutParams) p)
				: new LinearLayout.LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LinearLayout.LayoutParams;
	}
}
