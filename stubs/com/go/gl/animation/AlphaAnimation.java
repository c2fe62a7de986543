/*
 * Stand-in for the launcher's GL AlphaAnimation: timed like any GL animation; nothing is drawn.
 */
package com.go.gl.animation;

public class AlphaAnimation extends Animation {
	public AlphaAnimation(float fromAlpha, float toAlpha) {
	}
}
