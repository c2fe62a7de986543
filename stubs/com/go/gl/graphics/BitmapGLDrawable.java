/*
 * Stand-in for the launcher's GL bitmap drawable: a BitmapDrawable that a GLCanvas can take.
 */
package com.go.gl.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BitmapGLDrawable extends BitmapDrawable {
	public BitmapGLDrawable(Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
	}

	public void draw(GLCanvas canvas) {
		canvas.drawDrawable(this);
	}
}
