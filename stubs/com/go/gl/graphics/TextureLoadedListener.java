/*
 * Stand-in for the launcher's texture-loaded listener.
 */
package com.go.gl.graphics;

public interface TextureLoadedListener {
	void onTextureLoaded(Texture texture);
}
