/*
 * Stand-in for the launcher's GL text view: wraps an Android TextView showing the layout's
 * android:text in its android:textColor.
 */
package com.go.gl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.go.gl.view.GLViewWrapper;

public class GLTextViewWrapper extends GLViewWrapper {
	private final TextView textView;

	public GLTextViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		textView = new TextView(context);
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.textColor, android.R.attr.text });
		textView.setTextColor(a.getColor(0, Color.BLACK));
		textView.setText(a.getText(1));
		a.recycle();
		setView(textView, null);
	}

	public void setText(int resId) {
		textView.setText(resId);
	}
}
