/*
 * Stand-in for the launcher's shader program: nothing can be bound without GL.
 */
package com.go.gl.graphics;

public class GLShaderProgram {
	public boolean bind() {
		return false;
	}
}
