/*
 * Callback that receives the end frame when an animation finishes.
 */
package com.elrilia.nextlauncher.widget.component;

public interface AnimationEndListener {
	public void onAnimationEnd(int frame);
}
