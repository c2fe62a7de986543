/*
 * Puts a BackgroundRadioButton into a GL view group and forwards color, index and checked state to
 * it. The constructor installs a BackgroundRadioButtonClickListener, which uses getIndex and
 * isChecked to uncheck a sibling and then reads selectionListener to report the choice. The index
 * and the color both live in the inner view, so two buttons with the same index are treated as the
 * same choice.
 */
package com.elrilia.nextlauncher.widget.GLview;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLViewWrapper;
import com.elrilia.nextlauncher.widget.view.BackgroundRadioButton;

public class GLBackgroundRadioButton extends GLViewWrapper {

	/**
	 * Package-private so the click listener can read it directly; while null, a click only updates
	 * sibling state.
	 */
	RadioSelectionListener selectionListener;

	private BackgroundRadioButton radioButton;

	public GLBackgroundRadioButton(Context context) {
		this(context, null);
	}

	public GLBackgroundRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		radioButton = new BackgroundRadioButton(context);
		setView(radioButton, null);

		setOnClickListener(new BackgroundRadioButtonClickListener(this));
	}

	public void setColor(int color) {
		radioButton.setColorValue(color);
	}

	public int getColor() {
		return radioButton.getColorValue();
	}

	/**
	 * The index is stored as the inner color index, and the click listener compares it to tell
	 * siblings apart.
	 */
	public void setIndex(int index) {
		radioButton.setColorIndex(index);
	}

	public int getIndex() {
		return radioButton.getColorIndex();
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
