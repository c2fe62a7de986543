/*
 * One skeleton joint: its parent index, its offset and rotation keyframes, and the pose,
 * rest-rotation and world matrices, each starting as identity.
 */
package com.elrilia.nextlauncher.widget.model;

public class Bone {
	@SuppressWarnings("unused")
	public String name;
	public int index;
	/**
	 * -1 marks a root; otherwise this is the index of a bone earlier in the model's array.
	 */
	public int parent;
	public int positionKeyCount;
	public int rotationKeyCount;

	Keyframe[] offsetKeys;
	Keyframe[] rotationKeys;

	// Rest state
	Vector3 restPosition = new Vector3();
	Vector3 restScale = new Vector3();

	// Transform
	Matrix4 poseTransform = new Matrix4();
	Matrix4 restRotation = new Matrix4();
	Matrix4 worldTransform = new Matrix4();

	public Bone() {
		poseTransform.setIdentity();
		restRotation.setIdentity();
		worldTransform.setIdentity();
	}
}
