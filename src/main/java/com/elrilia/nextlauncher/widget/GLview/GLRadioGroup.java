/*
 * Wraps a plain RadioGroup as a GL view; it has only the two-argument constructor and forwards no
 * methods.
 */
package com.elrilia.nextlauncher.widget.GLview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.go.gl.view.GLViewWrapper;

/**
 * RadioGroup的包装类
 */
public class GLRadioGroup extends GLViewWrapper {

	private RadioGroup radioGroup;

	public GLRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		radioGroup = new RadioGroup(context);
		setView(radioGroup, null);
	}

}
