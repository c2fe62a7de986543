/*
 * Stand-in for the launcher's texture manager: without GL no texture is ever lost, so listeners
 * are never told anything.
 */
package com.go.gl.graphics;

public class TextureManager {
	private static final TextureManager INSTANCE = new TextureManager();

	public static TextureManager getInstance() {
		return INSTANCE;
	}

	public void registerTextureListener(TextureListener listener) {
	}

	public void unRegisterTextureListener(TextureListener listener) {
	}
}
