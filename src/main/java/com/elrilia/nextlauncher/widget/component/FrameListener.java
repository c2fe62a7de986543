/*
 * Callback that receives a model's id whenever that model requests a redraw.
 */
package com.elrilia.nextlauncher.widget.component;

public interface FrameListener {
	public void onFrameChanged(int id);
}
