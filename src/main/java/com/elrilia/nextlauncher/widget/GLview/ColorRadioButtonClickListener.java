package com.elrilia.nextlauncher.widget.GLview;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

/**
 * 颜色单选的监听事件
 */
class ColorRadioButtonClickListener implements
		com.go.gl.view.GLView.OnClickListener {

	final GLColorRadioButton button;

	ColorRadioButtonClickListener(GLColorRadioButton radioButton) {
		button = radioButton;
	}

	public void onClick(GLView view) {
		// The parent must be a GLViewGroup whose children are all GLColorRadioButton, or the casts
		// throw.
		GLViewGroup group = (GLViewGroup) button.getGLParent();
		for (int i = 0; i < group.getChildCount(); i++) {
			GLColorRadioButton button = (GLColorRadioButton) group
					.getChildAt(i);

			// Stops at the first other checked sibling; a sibling with the same shape is never
			// unchecked.
			if (button.isChecked() && button.getShape() != this.button.getShape()) {
				button.setChecked(false);
				break;
			}
		}
		if (this.button.selectionListener != null) {
			// Outside the loop, button refers to the field, so this reports the clicked button.
			button.selectionListener.onSelected((GLViewGroup) button
					.getGLParent(), this.button.getShape());
		}
	}
}
