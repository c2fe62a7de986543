/*
 * Reads the file section by section in its fixed order: header, vertices, faces, groups, skipped
 * materials, animation timing, joints, then an optional comment and weight tail. Everything is
 * built in local arrays and copied into the model only after the last section succeeds, so a
 * failure returns false without touching it. Bones resolve parents by name and compose their pose
 * transforms in file order.
 */
package com.elrilia.nextlauncher.widget.model;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a MilkShape 3D (MS3D version 4, little-endian) model into an AbsMS3DModel.
 */
public class Ms3dParser {
	/**
	 * Bytes of one material record, skipped whole because no material data is kept.
	 */
	private static final int MATERIAL_SIZE = 361;

	/**
	 * Fills the model's vertices, faces, groups, bones, frame rate, frame count and header. False
	 * for a null stream, a stream that is not MS3D v4, a truncated one or one whose indices point
	 * nowhere; the model is then left untouched.
	 */
	public boolean parse(InputStream in, AbsMS3DModel model) {
		if (in == null) {
			return false;
		}
		try {
			LittleEndianInputStream s = new LittleEndianInputStream(in);
			ModelHeader header = new ModelHeader();
			header.id = readString(s, 10);
			header.version = s.readInt();
			if (!"MS3D000000".equals(header.id) || header.version != 4) {
				return false;
			}
			// Counts are unsigned 16-bit, so 0 to 65535 entries; each vertex record is 15 bytes:
			// flags, three floats, bone id and reference count.
			Vertex[] vertices = new Vertex[s.readUnsignedShort()];
			for (int i = 0; i < vertices.length; i++) {
				s.readByte(); // flags
				float x = s.readFloat(), y = s.readFloat(), z = s.readFloat();
				vertices[i] = new Vertex(x, y, z, s.readByte());
				s.readByte(); // reference count
			}
			Triangle[] faces = new Triangle[s.readUnsignedShort()];
			for (int i = 0; i < faces.length; i++) {
				Triangle face = faces[i] = new Triangle();
				s.readUnsignedShort(); // flags
				for (int j = 0; j < 3; j++) {
					int index = s.readUnsignedShort();
					// A face naming a vertex past the array ends the parse, e.g. index 10 with 10
					// vertices.
					if (index >= vertices.length) {
						return false;
					}
					face.getVertexIndices()[j] = index;
				}
				// Three per-corner normals of three floats each, 36 bytes.
				skip(s, 9 * 4); // normals
				for (int j = 0; j < 3; j++) {
					face.getTexCoordsS()[j] = s.readFloat();
				}
				for (int j = 0; j < 3; j++) {
					face.getTexCoordsT()[j] = s.readFloat();
				}
				skip(s, 2); // smoothing group, group index
			}
			MeshGroup[] groups = new MeshGroup[s.readUnsignedShort()];
			for (int i = 0; i < groups.length; i++) {
				MeshGroup group = groups[i] = new MeshGroup();
				group.setFlags(s.readByte());
				group.setName(readString(s, 32));
				int[] indices = new int[s.readUnsignedShort()];
				for (int j = 0; j < indices.length; j++) {
					indices[j] = s.readUnsignedShort();
					if (indices[j] >= faces.length) {
						return false;
					}
				}
				group.setIndices(indices);
				s.readByte(); // material index
			}
			// With 2 materials this skips 722 bytes.
			skip(s, s.readUnsignedShort() * MATERIAL_SIZE);
			float frameRate = s.readFloat();
			s.readFloat(); // current time
			int frameCount = s.readInt();
			Bone[] bones = readBones(s);
			if (bones == null) {
				return false;
			}
			// An IOException thrown here still fails the whole parse through the catch below.
			readVertexWeights(s, vertices);
			model.header = header;
			model.vertices = vertices;
			model.faces = faces;
			model.groups = groups;
			model.frameRate = frameRate;
			model.frameCount = frameCount;
			model.bones = bones;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Joints with their rest pose and keys; parents are found by name and must come first.
	 */
	private Bone[] readBones(LittleEndianInputStream s) throws IOException {
		Bone[] bones = new Bone[s.readUnsignedShort()];
		String[] parentNames = new String[bones.length];
		// One quaternion is reused for every bone; only the matrix built from it is kept.
		Quaternion rotation = new Quaternion();
		for (int i = 0; i < bones.length; i++) {
			Bone bone = bones[i] = new Bone();
			s.readByte(); // flags
			bone.index = i;
			bone.name = readString(s, 32);
			parentNames[i] = readString(s, 32);
			rotation.fromEuler(readVector(s));
			bone.restRotation.setRotation(rotation);
			bone.restPosition = readVector(s);
			// Translation goes in after setRotation, which zeroes that column.
			bone.restRotation.setTranslation(bone.restPosition);
			bone.rotationKeyCount = s.readUnsignedShort();
			bone.positionKeyCount = s.readUnsignedShort();
			bone.rotationKeys = new Keyframe[bone.rotationKeyCount];
			for (int k = 0; k < bone.rotationKeyCount; k++) {
				RawRotationKey raw = new RawRotationKey();
				raw.setTime(s.readFloat());
				raw.setValue(readVector(s));
				bone.rotationKeys[k] = new Keyframe();
				bone.rotationKeys[k].load(raw);
			}
			bone.offsetKeys = new Keyframe[bone.positionKeyCount];
			for (int k = 0; k < bone.positionKeyCount; k++) {
				RawPositionKey raw = new RawPositionKey();
				raw.setTime(s.readFloat());
				raw.setValue(readVector(s));
				bone.offsetKeys[k] = new Keyframe();
				bone.offsetKeys[k].load(raw);
			}
		}
		for (int i = 0; i < bones.length; i++) {
			bones[i].parent = -1;
			// Only earlier bones are searched, so a parent listed after its child is not found;
			// with duplicate names the last earlier match wins.
			for (int j = 0; j < i; j++) {
				if (parentNames[i].length() > 0 && parentNames[i].equals(bones[j].name)) {
					bones[i].parent = j;
				}
			}
			// An empty parent name marks a root; a non-empty one that matched nothing rejects the
			// whole bone list.
			if (parentNames[i].length() > 0 && bones[i].parent == -1) {
				return null;
			}
			if (bones[i].parent == -1) {
				bones[i].poseTransform.set(bones[i].restRotation);
			} else {
				// Parent pose times local rest: the parent's poseTransform is already final
				// because it has a lower index.
				bones[i].poseTransform.multiply(bones[bones[i].parent].poseTransform, bones[i].restRotation);
			}
			bones[i].worldTransform.set(bones[i].poseTransform);
		}
		return bones;
	}

	/**
	 * The optional tail: comments, then the extra bones and weights of each vertex.
	 */
	private void readVertexWeights(LittleEndianInputStream s, Vertex[] vertices) throws IOException {
		// No bytes left means the file ends after the joints, and vertices keep null boneIds and
		// weights.
		if (s.available() <= 0) {
			return;
		}
		s.readInt(); // comment sub-version
		// Three comment sections, each a count followed by entries of index, length and that many
		// bytes.
		for (int section = 0; section < 3; section++) {
			int count = s.readInt();
			for (int i = 0; i < count; i++) {
				s.readInt(); // index
				skip(s, s.readInt());
			}
		}
		// The model comment: a nonzero count means one length-prefixed text follows.
		if (s.readInt() != 0) {
			skip(s, s.readInt());
		}
		if (s.available() <= 0) {
			return;
		}
		// Each vertex has 3 bone ids and 3 weights, plus one int from sub-version 2 up: 100
		// vertices at sub-version 2 read 1000 bytes.
		int subVersion = s.readInt();
		for (Vertex vertex : vertices) {
			vertex.boneIds = new byte[3];
			vertex.weights = new byte[3];
			s.readFully(vertex.boneIds);
			s.readFully(vertex.weights);
			if (subVersion >= 2) {
				s.readInt(); // extra
			}
		}
	}

	private static Vector3 readVector(LittleEndianInputStream s) throws IOException {
		return new Vector3(s.readFloat(), s.readFloat(), s.readFloat());
	}

	private static void skip(LittleEndianInputStream s, int n) throws IOException {
		s.readFully(new byte[n]);
	}

	private static String readString(LittleEndianInputStream s, int length) throws IOException {
		byte[] bytes = new byte[length];
		s.readFully(bytes);
		int end = 0;
		// Stops at the first zero byte or at the field's end, so a 10-byte id with no terminator
		// keeps all 10 characters; ISO-8859-1 maps each byte to one char.
		while (end < length && bytes[end] != 0) {
			end++;
		}
		return new String(bytes, 0, end, "ISO-8859-1");
	}
}
