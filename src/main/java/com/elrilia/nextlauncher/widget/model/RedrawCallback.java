/*
 * Lets a model ask its host for a redraw; a model keeps one set through setCallback.
 */
package com.elrilia.nextlauncher.widget.model;

public interface RedrawCallback {

	public void onRedraw();
}
