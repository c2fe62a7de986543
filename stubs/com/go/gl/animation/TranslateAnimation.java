/*
 * Stand-in for the launcher's GL TranslateAnimation: timed like any GL animation; nothing is drawn.
 */
package com.go.gl.animation;

public class TranslateAnimation extends Animation {
	public TranslateAnimation(float fromX, float toX, float fromY, float toY) {
	}
}
