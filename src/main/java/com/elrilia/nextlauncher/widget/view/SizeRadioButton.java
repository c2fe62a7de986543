/*
 * A radio button that draws only a filled circle centred in the view, blue while checked and black
 * otherwise, in place of the standard button and text. The drawn radius is the stored radius times
 * AppConfig.scale divided by 1.5. Changing radius, value or checked state posts a redraw. value
 * and index are plain data for callers.
 */
package com.elrilia.nextlauncher.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.elrilia.nextlauncher.widget.config.AppConfig;


public class SizeRadioButton extends RadioButton {

	private float radius;
	private int value;
	private Drawable backgroundDrawable = null;
	private int index;
	private static Paint sBorderPaint;
	/**
	 * Shared by every instance; onDraw sets its colour before each draw, so one button's state
	 * never carries over to another.
	 */
	private static Paint sFillPaint;

	static {
		if (null == sBorderPaint) {
			sBorderPaint = new Paint();
			sBorderPaint.setColor(0xFF535353);
			sBorderPaint.setStrokeJoin(Paint.Join.ROUND);
			sBorderPaint.setStrokeWidth(4f);
			sBorderPaint.setStyle(Paint.Style.STROKE);
		}

		if (null == sFillPaint) {
			sFillPaint = new Paint();
			sFillPaint.setColor(android.graphics.Color.BLACK);
			sFillPaint.setStyle(Paint.Style.FILL);
			sFillPaint.setAntiAlias(true);
		}
	}

	public SizeRadioButton(Context context) {
		super(context);

	}

	public SizeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SizeRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
		// Invalidates so the new radius shows on the next frame.
		postInvalidate();
	}

	public void setValue(int value) {
		this.value = value;
		postInvalidate();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {

		this.index = index;
	}


	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.isChecked()) {
			sFillPaint.setColor(0xff0000ff);
		} else {
			sFillPaint.setColor(android.graphics.Color.BLACK);
		}
		// The centre uses integer division, so a 45-pixel width centres at 22; radius 12 with
		// scale 1.5 draws a 12-pixel circle.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius * AppConfig.scale / 1.5f, sFillPaint);
	}

}
