/*
 * Stand-in for the launcher's renderable: GL work queued on a canvas.
 */
package com.go.gl.graphics;

public interface Renderable {
	void run(long drawingTime, RenderContext context);
}
