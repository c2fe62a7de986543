/*
 * Gives GLColorRadioButton single-choice behaviour within its parent: on a click it unchecks one
 * other checked sibling and reports the clicked index to the selection listener, if set.
 */
package com.elrilia.nextlauncher.widget.GLview;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

/**
 * 颜色单选的监听事件
 */
class ColorRadioButtonClickListener implements GLView.OnClickListener {

	final GLColorRadioButton button;

	ColorRadioButtonClickListener(GLColorRadioButton radioButton) {
		button = radioButton;
	}

	public void onClick(GLView view) {
		GLViewGroup group = (GLViewGroup) button.getGLParent();
		// Stops at the first other checked sibling, so at most one is unchecked per click; the
		// listener fires even when none was.
		for (int i = 0; i < group.getChildCount(); i++) {
			GLColorRadioButton sibling = (GLColorRadioButton) group
					.getChildAt(i);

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
