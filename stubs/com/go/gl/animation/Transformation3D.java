/*
 * Stand-in for the launcher's 3D transformation: nothing is drawn, so it holds nothing.
 */
package com.go.gl.animation;

public class Transformation3D {
	public Transformation3D clear() {
		return this;
	}

	public Transformation3D setTranslate(float x, float y) {
		return this;
	}
}
