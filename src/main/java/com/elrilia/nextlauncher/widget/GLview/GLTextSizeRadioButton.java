/*
 * Wraps a TextSizeRadioButton as a GL view and forwards scale, alpha, index and checked state to
 * it. A TextSizeRadioButtonClickListener, set in the constructor, uses getIndex and isChecked to
 * uncheck one sibling, then reports the index through selectionListener.
 */
package com.elrilia.nextlauncher.widget.GLview;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLViewWrapper;
import com.elrilia.nextlauncher.widget.view.TextSizeRadioButton;

public class GLTextSizeRadioButton extends GLViewWrapper {

	/**
	 * Read directly by TextSizeRadioButtonClickListener; when null, a click only changes sibling
	 * state.
	 */
	RadioSelectionListener selectionListener;

	private TextSizeRadioButton radioButton;

	public GLTextSizeRadioButton(Context context) {
		this(context, null);
	}

	public GLTextSizeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		radioButton = new TextSizeRadioButton(context);
		setView(radioButton, null);

		setOnClickListener(new TextSizeRadioButtonClickListener(this));
	}

	/**
	 * Text size is stored as the inner view's scale, so the value read back is that scale.
	 */
	public float getTextSize() {
		return radioButton.getScale();
	}

	public void setTextSize(float textSize) {
		radioButton.setScale(textSize);
	}

	public int getIndex() {
		return radioButton.getIndex();
	}

	/**
	 * The color argument goes to the inner view's setAlpha, not to a color setter.
	 */
	public void setColor(int color) {
		radioButton.setAlpha(color);
	}

	public boolean isChecked() {
		return radioButton.isChecked();
	}

	public void setChecked(boolean checked) {
		radioButton.setChecked(checked);
	}

	/**
	 * Sets the index that getIndex returns and the click listener compares.
	 */
	public void setIndex(int index) {
		radioButton.setIndex(index);
	}

	/**
	 * 定义监听器中相应的方法
	 * 
	 * @param listener
	 */
	public void setSelectionListener(RadioSelectionListener listener) {
		selectionListener = listener;
	}

}
