package com.elrilia.nextlauncher.widget.GLview;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

class TextSizeRadioButtonClickListener implements
		com.go.gl.view.GLView.OnClickListener {

	final GLTextSizeRadioButton button;
	
	TextSizeRadioButtonClickListener(GLTextSizeRadioButton radioButton) {
		button = radioButton;
	}
	
	public void onClick(GLView view) {
		// The parent must be a GLViewGroup whose children are all GLTextSizeRadioButton, or the
		// casts throw.
		GLViewGroup group = (GLViewGroup) button.getGLParent();
		for (int i = 0; i < group.getChildCount(); i++) {
			GLTextSizeRadioButton button = (GLTextSizeRadioButton) group.getChildAt(i);
			
			// Stops at the first other checked sibling; siblings with the same index are never
			// unchecked.
			if (button.isChecked() && button.getColor() != this.button.getColor()) {
				button.setChecked(false);
				break;
			}
		}
		if(this.button.selectionListener != null) {
			// Outside the loop, button refers to the field, so this reports the clicked button's
			// index.
			button.selectionListener.onSelected(
					(GLViewGroup)button.getGLParent(),
					this.button.getColor());
		}
	}
}
