package com.elrilia.nextlauncher.widget.GLview;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

class BackgroundRadioButtonClickListener implements
		com.go.gl.view.GLView.OnClickListener {

	final GLBackgroundRadioButton button;

	BackgroundRadioButtonClickListener(GLBackgroundRadioButton radioButton) {
		button = radioButton;
	}
	/**
	 * 点击后取消同组中另一个已选中的按钮
	 */
	public void onClick(GLView view) {
		// The parent must be a GLViewGroup, or this cast throws.
		GLViewGroup group = (GLViewGroup) button.getGLParent();
		for (int i = 0; i < group.getChildCount(); i++) {
			GLBackgroundRadioButton button = (GLBackgroundRadioButton) group
					.getChildAt(i);

			// Stops at the first other checked sibling, so at most one button is unchecked per
			// click.
			if (button.isChecked() && button.getShape() != this.button.getShape()) {
				button.setChecked(false);
				break;
			}

		}
        //判断监听器是否存在
		if (this.button.selectionListener != null) {
			// Outside the loop, button is the field again, so this reports the clicked button's
			// shape.
			button.selectionListener.onSelected((GLViewGroup) button
					.getGLParent(), this.button.getShape());
		}
	}
}
