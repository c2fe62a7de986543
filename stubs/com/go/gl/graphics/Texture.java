/*
 * Stand-in for the launcher's GL texture: nothing can be bound without GL.
 */
package com.go.gl.graphics;

public class Texture {
	public boolean bind() {
		return false;
	}
}
