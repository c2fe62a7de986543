/*
 * An EditText that tracks how many text lines span its visible content area plus the scrolled
 * distance, recomputing on every layout and scroll. It also reports back-key presses to an
 * ExpandListener before the input method handles them. onLayout sets lineHeight before
 * updateLineCount divides by it.
 */
package com.elrilia.nextlauncher.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elrilia.nextlauncher.widget.GLview.ExpandListener;

public class ExpandableEditText extends EditText {

	private Paint paint;

	private float lineHeight;
	private int lineCount;

	private int contentHeight;

	private ExpandListener backKeyListener;

	public ExpandableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
	}
	
	public ExpandableEditText(Context context) {
		super(context);
		paint = new Paint();
	}

	public ExpandableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	public void clearText() {
		setText("");
	}

	public void initLineHeight() {
		// Runs on every layout, so the transparent background replaces any background set in
		// between.
		setBackgroundColor(Color.parseColor("#00000000"));
		lineHeight = getLineHeight();
	}

	public void updateLineCount() {

		// Scroll offset is included, so the count grows as the text scrolls.
		contentHeight = getMeasuredHeight() - getPaddingTop()
				- getPaddingBottom() + getScrollY();
		// A partial line counts as a whole one: height 130, padding 5 and 5, scroll 10 and
		// lineHeight 40 give 130 / 40 = 3.25, so 4 lines.
		if (contentHeight % lineHeight != 0) {
			lineCount = (int) (contentHeight / lineHeight + 1);
		} else {
			lineCount = (int) (contentHeight / lineHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		initLineHeight();
		updateLineCount();

	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateLineCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the down action triggers the listener, so each press fires it once; the superclass
		// result is still returned, so the back key goes on to the input method.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (backKeyListener!=null) {
				backKeyListener.onExpandChanged();
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}
	
	public void setBackKeyListener(ExpandListener l) {
		backKeyListener = l;
	}
}
