/*
 * Stand-in for the launcher's texture shader: nothing can be bound without GL.
 */
package com.go.gl.graphics;

import java.nio.FloatBuffer;

public class TextureShader extends GLShaderProgram {
	public static TextureShader getShader(int mode) {
		return new TextureShader();
	}

	public void setMatrix(float[] matrix, int offset) {
	}

	public void setAlpha(float alpha) {
	}

	public void setPosition(FloatBuffer buffer, int size) {
	}

	public void setTexCoord(FloatBuffer buffer, int size) {
	}
}
