/*
 * Makes a GLBackgroundRadioButton act as one choice among its siblings. On a click, it unchecks
 * the first other checked button in the parent group and then reports the clicked button's index
 * to the selection listener, if one is set.
 */
package com.elrilia.nextlauncher.widget.GLview;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

class BackgroundRadioButtonClickListener implements GLView.OnClickListener {

	final GLBackgroundRadioButton button;

	BackgroundRadioButtonClickListener(GLBackgroundRadioButton radioButton) {
		button = radioButton;
	}
	/**
	 * 点击后取消同组中另一个已选中的按钮
	 */
	public void onClick(GLView view) {
		// Every child is cast to GLBackgroundRadioButton, so the parent must hold only this type;
		// siblings count as different only by index, so one sharing the clicked index stays
		// checked.
		GLViewGroup group = (GLViewGroup) button.getGLParent();
		for (int i = 0; i < group.getChildCount(); i++) {
			GLBackgroundRadioButton sibling = (GLBackgroundRadioButton) group
					.getChildAt(i);

			if (sibling.isChecked() && sibling.getIndex() != button.getIndex()) {
				sibling.setChecked(false);
				break;
			}

		}
        //判断监听器是否存在
		if (button.selectionListener != null) {
			button.selectionListener.onSelected((GLViewGroup) button
					.getGLParent(), button.getIndex());
		}
	}
}
