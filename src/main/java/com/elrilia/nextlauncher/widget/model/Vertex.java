/*
 * Built by Ms3dParser with the file position and bone id; position starts equal to
 * originalPosition and is the public, writable one, while the extra bone arrays are assigned later
 * by the parser's tail reader.
 */
package com.elrilia.nextlauncher.widget.model;

/**
 * A model vertex: its position as read, its skinned position, and its bones.
 */
public class Vertex {
	public final Vector3 position = new Vector3();
	private final Vector3 originalPosition = new Vector3();
	private int boneId = -1;
	/** Up to three further bones and their weights in percent; null when the file has none. */
	byte[] boneIds;
	byte[] weights;

	Vertex(float x, float y, float z, int boneId) {
		originalPosition.set(x, y, z);
		position.set(originalPosition);
		this.boneId = boneId;
	}

	public Vector3 getOriginalPosition() {
		return originalPosition;
	}

	public int getBoneId() {
		return boneId;
	}
}
