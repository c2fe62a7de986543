/*
 * Ms3dParser sets time and the three rotation floats, read as a Vector3, before handing the object
 * to Keyframe.load.
 */
package com.elrilia.nextlauncher.widget.model;

/**
 * Time and rotation of a bone key, which Keyframe.load copies from.
 */
final class RawRotationKey {

	private float time;
	private Vector3 value;

	final float getTime() {
		return time;
	}

	final void setTime(float time) {
		this.time = time;
	}

	final Vector3 getValue() {
		return value;
	}

	final void setValue(Vector3 value) {
		this.value = value;
	}

}
