/*
 * Gives GLSizeRadioButton single-choice behaviour: on a click it unchecks the first other checked
 * sibling in the parent, then reports the clicked index to the selection listener, if set.
 */
package com.elrilia.nextlauncher.widget.GLview;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

class SizeRadioButtonClickListener implements GLView.OnClickListener {
	final GLSizeRadioButton button;

	SizeRadioButtonClickListener(GLSizeRadioButton radioButton) {
		button = radioButton;
	}

	public void onClick(GLView view) {
		GLViewGroup group = (GLViewGroup) button.getGLParent();
		for (int i = 0; i < group.getChildCount(); i++) {
			// Every child is cast to GLSizeRadioButton, so the parent must hold only this type.
			GLSizeRadioButton sibling = (GLSizeRadioButton) group.getChildAt(i);

			if (sibling.isChecked() && sibling.getIndex() != button.getIndex()) {
				sibling.setChecked(false);
				break;
			}
		}
		if (button.selectionListener != null) {
			button.selectionListener.onSelected((GLViewGroup) button
					.getGLParent(), button.getIndex());
		}
	}
}
