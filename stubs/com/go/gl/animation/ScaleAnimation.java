/*
 * Stand-in for the launcher's GL ScaleAnimation: timed like any GL animation; nothing is drawn.
 */
package com.go.gl.animation;

public class ScaleAnimation extends Animation {
	public ScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotX, int pivotYType, float pivotY) {
	}
}
