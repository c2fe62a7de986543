/*
 * Stand-in for the launcher's buffer factory: direct native-order buffers.
 */
package com.go.gl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class IBufferFactory {
	public static FloatBuffer newFloatBuffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
}
