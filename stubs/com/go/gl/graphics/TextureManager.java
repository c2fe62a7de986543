/*
 * Stand-in for the launcher's texture manager: keeps the registered texture listeners.
 */
package com.go.gl.graphics;

import java.util.ArrayList;
import java.util.List;

public class TextureManager {
	private static final TextureManager INSTANCE = new TextureManager();
	private final List<TextureListener> listeners = new ArrayList<TextureListener>();

	public static TextureManager getInstance() {
		return INSTANCE;
	}

	public synchronized void registerTextureListener(TextureListener listener) {
		listeners.add(listener);
	}

	public synchronized void unRegisterTextureListener(TextureListener listener) {
		listeners.remove(listener);
	}
}
