/*
 * Stand-in for the launcher's GL image button: a clickable GL view showing its background, and
 * its android:text word when the layout gives one.
 */
package com.go.gl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.go.gl.view.GLView;

public class GLImageButton extends GLView {
	public GLImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		CharSequence word = a.getText(0);
		a.recycle();
		if (word != null) {
			TextView label = new TextView(context);
			label.setText(word);
			label.setTextSize(10);
			label.setTextColor(Color.BLACK);
			label.setGravity(Gravity.CENTER);
			addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
}
