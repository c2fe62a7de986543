/*
 * A time plus a Vector3 value built from a raw rotation or position key's components, so the
 * keyframe never shares the raw key's vector.
 */
package com.elrilia.nextlauncher.widget.model;

class Keyframe {
	float time;
	Vector3 value;

	public Keyframe() {

	}

	public void load(RawRotationKey rawKey) {
		this.time = rawKey.getTime();
		this.value = new Vector3(rawKey.getValue().vx, rawKey.getValue().vy,
				rawKey.getValue().vz);
	}

	public void load(RawPositionKey rawKey) {
		this.time = rawKey.getTime();
		this.value = new Vector3(rawKey.getValue().vx, rawKey.getValue().vy,
				rawKey.getValue().vz);
	}
}
