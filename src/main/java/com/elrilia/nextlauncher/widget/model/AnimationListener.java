/*
 * Notified each time a model's animation clock runs past its duration and restarts at zero.
 */
package com.elrilia.nextlauncher.widget.model;

public interface AnimationListener {

	public void onAnimationEnd();
}
