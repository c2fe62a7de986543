/*
 * Stand-in for the launcher's GL canvas: keeps its cull-face flag, has alpha 255 and draws nothing.
 */
package com.go.gl.graphics;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class GLCanvas {
	private boolean cullFace = true;

	public void save() {
	}

	public void restore() {
	}

	public void translate(float x, float y) {
	}

	public void translate(float x, float y, float z) {
	}

	public void scale(float x, float y, float z) {
	}

	public void rotateAxisAngle(float angle, float x, float y, float z) {
	}

	public void concat(Matrix matrix) {
	}

	public void clipRect(Rect rect) {
	}

	public void startClipRegion() {
	}

	public void finishClipRegion() {
	}

	public void fillTriangle(float x0, float y0, float x1, float y1, float x2, float y2) {
	}

	public void drawDrawable(Drawable drawable) {
	}

	public void drawColor(int color) {
	}

	public void setDrawColor(int color) {
	}

	public void clearBuffer(boolean color, boolean depth, boolean stencil) {
	}

	public void setDepthEnable(boolean enable) {
	}

	public boolean isCullFaceEnabled() {
		return cullFace;
	}

	public void setCullFaceEnabled(boolean enable) {
		cullFace = enable;
	}

	public int getAlpha() {
		return 255;
	}

	public void getFinalMatrix(RenderContext context) {
	}

	public void addRenderable(Renderable renderable, RenderContext context) {
	}
}
