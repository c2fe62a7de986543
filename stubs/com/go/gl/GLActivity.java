/*
 * Stand-in for the launcher's GL activity: its content is a GLContentView holding one GLFrameLayout
 * as the GL root, into which GL views are put.
 */
package com.go.gl;

import android.app.Activity;
import android.os.Bundle;

import com.go.gl.view.GLContentView;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

public class GLActivity extends Activity {
	private GLFrameLayout glRoot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GLContentView contentView = new GLContentView(this);
		glRoot = new GLFrameLayout(this);
		contentView.addView(glRoot);
		setContentView(contentView);
	}

	public GLFrameLayout getGLRoot() {
		return glRoot;
	}

	/** Like a launcher's screen, the root makes what it holds pressable, so it gets a whole gesture. */
	public void addGLView(GLView view) {
		view.setLongClickable(true);
		glRoot.addView(view);
	}
}
