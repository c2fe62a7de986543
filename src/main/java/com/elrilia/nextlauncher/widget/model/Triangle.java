/*
 * Getters return the arrays themselves, so Ms3dParser fills them in place; slot j of each array
 * belongs to the same corner.
 */
package com.elrilia.nextlauncher.widget.model;

/**
 * A face: three vertex indices with their texture coordinates.
 */
public class Triangle {
	private final int[] vertexIndices = new int[3];
	private final float[] texCoordsS = new float[3];
	private final float[] texCoordsT = new float[3];

	public int[] getVertexIndices() {
		return vertexIndices;
	}

	public float[] getTexCoordsS() {
		return texCoordsS;
	}

	public float[] getTexCoordsT() {
		return texCoordsT;
	}
}
