/*
 * Stand-in for the launcher's render context: what a queued renderable is drawn with.
 */
package com.go.gl.graphics;

public class RenderContext {
	public GLShaderProgram shader;
	public float alpha;
	public final float[] matrix = new float[16];

	public static RenderContext acquire() {
		return new RenderContext();
	}
}
