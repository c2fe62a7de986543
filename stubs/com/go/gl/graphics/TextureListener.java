/*
 * Stand-in for the launcher's texture listener: told when GL textures are lost.
 */
package com.go.gl.graphics;

public interface TextureListener {
	void onTextureInvalidate();
}
