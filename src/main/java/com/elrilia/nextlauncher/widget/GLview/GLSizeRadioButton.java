/*
 * Wraps a SizeRadioButton as a GL view and forwards size, color, index and checked state to it.
 * The constructor installs a SizeRadioButtonClickListener, which uses getIndex to uncheck one
 * sibling and then reports the choice through selectionListener.
 */
package com.elrilia.nextlauncher.widget.GLview;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLViewWrapper;
import com.elrilia.nextlauncher.widget.view.SizeRadioButton;

public class GLSizeRadioButton extends GLViewWrapper {

	/**
	 * Read directly by SizeRadioButtonClickListener; when null, a click only changes sibling
	 * state.
	 */
	RadioSelectionListener selectionListener;

	private SizeRadioButton radioButton;

	public GLSizeRadioButton(Context context) {
		this(context, null);
	}

	public GLSizeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		radioButton = new SizeRadioButton(context);
		setView(radioButton, null);

		setOnClickListener(new SizeRadioButtonClickListener(this));
	}

	/**
	 * Size is stored as the inner view's radius, so getSize returns what setSize stored there.
	 */
	public float getSize() {
		return radioButton.getRadius();
	}

	public void setSize(float size) {
		radioButton.setRadius(size);
	}

	public int getIndex() {
		return radioButton.getIndex();
	}

	/**
	 * The color is forwarded to the inner view's setValue.
	 */
	public void setColor(int color) {
		radioButton.setValue(color);
	}

	public boolean isChecked() {
		return radioButton.isChecked();
	}

	public void setChecked(boolean checked) {
		radioButton.setChecked(checked);
	}

	public void setIndex(int index) {
		radioButton.setIndex(index);
	}
	
	/**
	 * 定义监听相关的操作
	 * @param listener
	 */
	public void setSelectionListener(RadioSelectionListener listener) {
		selectionListener = listener;
	}

	
}
