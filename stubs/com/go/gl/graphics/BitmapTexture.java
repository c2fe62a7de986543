/*
 * Stand-in for the launcher's bitmap texture: holds its bitmap; nothing is uploaded, so no load is
 * ever reported.
 */
package com.go.gl.graphics;

import android.graphics.Bitmap;

public class BitmapTexture extends Texture {
	private Bitmap bitmap;

	private BitmapTexture(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static BitmapTexture createSharedTexture(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapTexture(bitmap);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void resetBitmap() {
		bitmap = null;
	}

	public void setLoadedListener(TextureLoadedListener listener) {
	}

	public void register() {
	}

	public void unregister() {
	}
}
