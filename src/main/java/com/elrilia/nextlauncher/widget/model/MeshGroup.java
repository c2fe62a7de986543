/*
 * A named set of indices into the model's triangle array, drawn as one unit; the model sizes that
 * group's buffers from its index count.
 */
package com.elrilia.nextlauncher.widget.model;

public class MeshGroup {
	public String name;
	private byte flags;
	private int[] indices;

	MeshGroup() {
	}

	final void setName(String name) {
		this.name = name;
	}

	final void setFlagsNoop(byte flags) {
	}

	final int[] getIndices() {
		return indices;
	}

	final void setIndices(int[] indices) {
		this.indices = indices;
	}

	public final int getIndexCount() {
		return indices.length;
	}

	final void setFlags(byte flags) {
		this.flags = flags;
	}
}
