/*
 * Wraps a ColorRadioButton for the GL view hierarchy and forwards color, index and checked state
 * to it. A ColorRadioButtonClickListener, set in the constructor, relies on getIndex to tell
 * siblings apart when it unchecks one. It then reports the selection through selectionListener.
 */
package com.elrilia.nextlauncher.widget.GLview;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLViewWrapper;
import com.elrilia.nextlauncher.widget.view.ColorRadioButton;

public class GLColorRadioButton extends GLViewWrapper {

	/**
	 * Read directly by ColorRadioButtonClickListener after sibling unchecking; left null, clicks
	 * only change checked state.
	 */
	RadioSelectionListener selectionListener;

	private ColorRadioButton radioButton;

	public GLColorRadioButton(Context context) {
		this(context, null);
	}

	public GLColorRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		radioButton = new ColorRadioButton(context);
		setView(radioButton, null);

		setOnClickListener(new ColorRadioButtonClickListener(this));
	}

	public int getColor() {
		return radioButton.getColorValue();
	}

	public void setColor(int color) {
		radioButton.setColorValue(color);
	}

	public int getIndex() {
		return radioButton.getColorIndex();
	}

	/**
	 * The index is the value the click listener compares, so give each sibling a distinct one.
	 */
	public void setIndex(int index) {
		radioButton.setColorIndex(index);
	}

	public void setChecked(boolean checked) {
		radioButton.setChecked(checked);
	}

	public boolean isChecked() {
		return radioButton.isChecked();
	}

	/**
	 * 定义监听器做相应的监听操作
	 * @param listener
	 */
	public void setSelectionListener(RadioSelectionListener listener) {
		selectionListener = listener;
	}
}
