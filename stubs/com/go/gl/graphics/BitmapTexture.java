/*
 * Stand-in for the launcher's bitmap texture: holds its bitmap and loaded listener.
 */
package com.go.gl.graphics;

import android.graphics.Bitmap;

public class BitmapTexture extends Texture {
	private Bitmap bitmap;
	private TextureLoadedListener loadedListener;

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
		loadedListener = listener;
	}

	public void register() {
	}

	public void unregister() {
	}
}
