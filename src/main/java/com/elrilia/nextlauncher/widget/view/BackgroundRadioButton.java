/*
 * A radio button that paints nothing of its own except a check-mark bitmap in its bottom-right
 * corner while checked. onDraw skips the standard circle and text, so the layout's background
 * drawable carries the look and this view only adds the mark. setChecked posts a redraw so the
 * mark follows the checked state. The colour value and index are plain data that callers set and
 * read.
 */
package com.elrilia.nextlauncher.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.elrilia.nextlauncher.widget.note.R;


public class BackgroundRadioButton extends RadioButton {

	private int colorValue;
	private int colorIndex;
	private Bitmap checkBitmap = null;
	/**
	 * Shared by all instances and only passed to drawBitmap, which uses the paint's opaque alpha
	 * but not its stroke settings.
	 */
	private static Paint sBorderPaint;

	static {
		if (null == sBorderPaint) {
			sBorderPaint = new Paint();
			sBorderPaint.setColor(0xFF535353);
			sBorderPaint.setStrokeJoin(Paint.Join.ROUND);
			sBorderPaint.setStrokeWidth(4f);
			sBorderPaint.setStyle(Paint.Style.STROKE);
		}
	}

	public BackgroundRadioButton(Context context) {
		super(context);
		loadCheckBitmap();
	}

	public BackgroundRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadCheckBitmap();
	}

	public BackgroundRadioButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		loadCheckBitmap();
	}

	/**
	 * Each instance decodes and holds its own copy of the mark bitmap.
	 */
	private void loadCheckBitmap() {
		checkBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.color_choosen);
	}

	public void setColorValue(int colorValue) {
		this.colorValue = colorValue;

	}

	public int getColorValue() {
		return colorValue;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// postInvalidate can be called from any thread; the redraw runs later on the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isChecked()) {
			// The mark's bottom-right corner meets the view's bottom-right corner: a 20x20 mark in
			// a 60x60 view is drawn at 40,40.
			canvas.drawBitmap(checkBitmap, getWidth() - checkBitmap.getWidth(),
					getHeight() - checkBitmap.getHeight(), sBorderPaint);
		}
	}

}
