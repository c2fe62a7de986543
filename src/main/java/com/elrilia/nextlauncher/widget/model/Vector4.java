/*
 * Holds four public float components, set by the four-argument constructor or directly; the
 * no-argument constructor leaves all four zero.
 */
package com.elrilia.nextlauncher.widget.model;

public class Vector4 {
	public float xCoord;
	public float yCoord;
	public float zCoord;
	public float wCoord;

	public Vector4() {

	}

	public Vector4(float x, float y, float z, float w) {
		this.xCoord = x;
		this.yCoord = y;
		this.zCoord = z;
		this.wCoord = w;
	}

}
