/*
 * Loads a skinned, keyframe-animated mesh from a stream through Ms3dParser and keeps one float
 * buffer of triangle positions and one of texture coordinates per mesh group for the subclass's
 * draw. advance and setFrame pose every bone from its rotation and offset keys and its parent,
 * skin each vertex and set dirty; updateVertices then refills the position buffers under this
 * object's lock. Bounds are measured once, during load. Per-group textures are built from bitmaps
 * by setBitmaps and freed by release. The static scratch objects are shared by every instance, so
 * posing calls on different models must not overlap.
 */
package com.elrilia.nextlauncher.widget.model;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.Texture;
import com.go.gl.graphics.TextureListener;
import com.go.gl.graphics.TextureLoadedListener;
import com.go.gl.graphics.TextureManager;
import com.go.gl.util.IBufferFactory;
import com.go.gl.util.Vector3f;
import com.go.gl.util.Vector4f;

import java.io.InputStream;
import java.nio.FloatBuffer;

public abstract class AbsMS3DModel implements TextureListener,
		TextureLoadedListener {
	public String label = "";
	public boolean visible = false;

	public Vertex[] vertices;
	public Triangle[] faces;
	public int frameCount;
	public float frameRate;
	public float duration; // In seconds
	public ModelHeader header;
	public Bone[] bones;

	// Groups
	public MeshGroup[] groups;

	protected FloatBuffer[] vertexBuffers;
	protected FloatBuffer[] texCoordBuffers;

	/**
	 * The bounds start at the opposite extremes, so the first vertex seen replaces both corners.
	 */
	private Vector3 boundsMax = new Vector3(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
	private Vector3 boundsMin = new Vector3(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
	private Vector3 boundsCenter = new Vector3();
	private float radius;
	private float sizeX;
	private float sizeY;
	private float sizeZ;
	/**
	 * Set only around the first updateVertices call in load, and cleared by that call after one
	 * pass, so bounds describe the time-zero pose.
	 */
	protected boolean computingBounds;

	/**
	 * advance and setFrame set this; updateVertices returns without touching the buffers while it
	 * is false.
	 */
	protected boolean dirty = false;
	protected int srcBlend = GLES20.GL_ONE;
	protected int dstBlend = GLES20.GL_ONE_MINUS_SRC_ALPHA;

	/**
	 * The static scratch values below are shared by all instances, and the matrix and vectors are
	 * returned by the helper methods, so a result must be used before the next helper call
	 * overwrites it.
	 */
	static Matrix4 tempTransform = new Matrix4();

	static Quaternion interpResult = new Quaternion();
	static Quaternion interpTemp = new Quaternion();
	static Quaternion interpTempB = new Quaternion();

	static Vector3 blendVector = new Vector3();

	/**
	 * Four bone slots filled by fillBoneWeights and read by skinVertex; the weights are
	 * percentages.
	 */
	private static final int[] boneIndices = new int[4];
	private static final int[] boneWeightsRaw = new int[4];
	private static final float[] normalizedWeights = new float[4];

	static Vector3 tempOffset = new Vector3();
	static Vector3 tempPoint = new Vector3();
	static Vector3 tempPointB = new Vector3();
	private static Vector3f tempVecA = new Vector3f();
	private static Vector3f tempVecB = new Vector3f();
	private static Vector3f tempVecC = new Vector3f();
	private static Vector4f tempVec4 = new Vector4f();

	private String name;

	private AnimationListener animationListener;

	protected BitmapTexture[] textures;
	protected boolean texturesValid;
	protected RedrawCallback callback;
	/**
	 * One flag per group: all true when textures are shared, all false otherwise, set in load.
	 */
	private boolean[] listenerFlags;
	protected boolean sharedTextures;

	/**
	 * Ignored unless textures are shared, or when the new array's length differs from the current
	 * one. Only textures whose flag is true get this model as their loaded listener.
	 */
	public void setListenerFlags(boolean[] listenerFlags) {
		if (!sharedTextures) {
			return;
		}
		if (this.listenerFlags != null
				&& this.listenerFlags.length != listenerFlags.length) {
			return;
		}
		this.listenerFlags = listenerFlags;
		if (textures != null) {
			for (int i = 0; i < textures.length; i++) {
				if (textures[i] != null) {
					if (listenerFlags[i]) {
						textures[i].setLoadedListener(this);
					}
				}
			}
		}
	}

	/**
	 * Registration with TextureManager happens before load, and only for shared textures;
	 * release(true) undoes it.
	 */
	public AbsMS3DModel(boolean sharedTextures, InputStream in) {
		this.sharedTextures = sharedTextures;
		if (sharedTextures) {
			TextureManager.getInstance().registerTextureListener(this);
		}
		load(in);
	}

	public void setCallback(RedrawCallback callback) {
		this.callback = callback;
	}

	public void setBitmaps(Bitmap[] bmps) {
		loadBitmaps(bmps);
	}

	/**
	 * The array is sized by the first call and its length is kept afterwards, so later arrays must
	 * hold at least that many bitmaps. Each slot's old texture is released before the new one is
	 * created.
	 */
	private void loadBitmaps(Bitmap[] bmps) {
		if (textures == null) {
			textures = new BitmapTexture[bmps.length];
		}

		for (int i = 0; i < textures.length; i++) {
			releaseTexture(textures[i]);

			Bitmap bmp = bmps[i];
			textures[i] = BitmapTexture.createSharedTexture(bmp);
			if (textures[i] != null) {
				textures[i].register();
				if (sharedTextures) {
					if (listenerFlags[i]) {
						textures[i].setLoadedListener(this);
					}
				}
			}
		}
	}

	/**
	 * Only a non-shared texture has its bitmap recycled; a shared one is only unregistered and
	 * detached from its bitmap and listener.
	 */
	private void releaseTexture(BitmapTexture texture) {
		if (texture == null) {
			return;
		}
		texture.unregister();
		if (sharedTextures) {
			// Do nothing!!!
		} else {
			Bitmap bitmap = texture.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		texture.resetBitmap();
		texture.setLoadedListener(null);
	}

	public void onTextureInvalidate() {
		texturesValid = false;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The parser fills the public fields. duration is frameCount / frameRate, e.g. 30 frames at 15
	 * fps gives 2 seconds. Each group gets indexCount × 3 vertices × 3 floats of positions and × 2
	 * floats of texture coordinates, so 10 triangles give 90 and 60 floats. On failure the buffers
	 * stay null.
	 */
	protected boolean load(InputStream in) {
		Ms3dParser reader = new Ms3dParser();
		boolean success = reader.parse(in, this);
		if (success) {
			currentTime = 0;
			duration = frameCount / frameRate;

			// generate buffer per group
			vertexBuffers = new FloatBuffer[groups.length];
			texCoordBuffers = new FloatBuffer[groups.length];

			for (int g = 0; g < groups.length; g++) {
				vertexBuffers[g] = IBufferFactory.newFloatBuffer(groups[g]
						.getIndexCount() * 3 * 3);
				texCoordBuffers[g] = IBufferFactory.newFloatBuffer(groups[g]
						.getIndexCount() * 3 * 2);

				// Texture coordinates do not animate, so they are written once here, in the same
				// triangle and corner order that updateVertices uses for positions.
				for (int i = 0; i < groups[g].getIndexCount(); i++) {
					Triangle face = faces[groups[g].getIndices()[i]];

					for (int j = 0; j < 3; j++) {
						float s = face.getTexCoordsS()[j];
						float t = face.getTexCoordsT()[j];

						texCoordBuffers[g].put(s);
						texCoordBuffers[g].put(t);
					}
				}
				// Rewinding lets the buffer be read from its start.
				texCoordBuffers[g].rewind();
			}

			// Set initial frame
			dirty = true;
			// dirty is set first so updateVertices does not return early. advance(0) poses the
			// model at time zero, and the bounds are then taken from that pose.
			advance(0);
			computingBounds = true;
			// Set initial verts
			updateVertices();
			computingBounds = false;

			// init listener flag
			int groupCount = getGroupCount();
			this.listenerFlags = new boolean[groupCount];
			if (sharedTextures) {
				for (int i = 0; i < groupCount; i++) {
					this.listenerFlags[i] = true;
				}
			}
		}
		return success;
	}

	private void ensureLoaded() {
		if (!hasBoneData()) {
			return;
		}
	}

	public void setAnimationListener(AnimationListener l) {
		animationListener = l;
	}

	/**
	 * Maps a frame number to time as frame × duration / frameCount, e.g. frame 15 of 30 over 2
	 * seconds is 1 second. Unlike advance, it leaves currentTime unchanged and never notifies the
	 * listener.
	 */
	public void setFrame(int frame) {
		float time = frame * (duration / frameCount);

		int nBones = bones.length;
		for (int i = 0; i < nBones; i++) {
			Bone bone = bones[i];
			// A bone with no keys of either kind takes its pose transform unchanged.
			if (bone.rotationKeyCount == 0 && bone.positionKeyCount == 0) {
				bone.worldTransform.set(bone.poseTransform);
			} else {
				Matrix4 boneTransform = boneTransform(i, time);
				Vector3 offset = sampleOffset(i, time);

				boneTransform.setTranslation(offset);
				boneTransform.multiply(bone.restRotation, boneTransform);

				// Parents must come before their children in the array, because a child reads its
				// parent's worldTransform as already updated for this time.
				if (bone.parent == -1) {
					bone.worldTransform.set(boneTransform);
				} else {
					boneTransform.multiply(bones[bone.parent].worldTransform,
							boneTransform);
					bone.worldTransform.set(boneTransform);
				}
			}
		}

		ensureLoaded();

		// Transform point by bone weights
		for (int i = 0, len = vertices.length; i < len; i++) {
			Vertex vert = vertices[i];
			if (vert.getBoneId() == -1) {
				vert.position.set(vert.getOriginalPosition());
			} else {
				skinVertex(vert);
			}
		}
		dirty = true;
	}

	/**
	 * Advances the animation time and recomputes the bone transforms and
	 * skinned vertices.
	 * 
	 * @param delta
	 */
	public void advance(float delta) {
		// The clock wraps only when it goes strictly past duration, and the overshoot is dropped.
		// With duration 2, time 1.9 and delta 0.2, the listener fires and time restarts at 0, not
		// 0.1.
		currentTime += delta;
		if (currentTime > duration) {
			if (animationListener != null) {
				animationListener.onAnimationEnd();
			}
			Log.e("AbsMS3DModel", "set mcuurentTime = 0");
			currentTime = 0;
		}
		int nBones = bones.length;
		for (int i = 0; i < nBones; i++) {
			Bone bone = bones[i];
			if (bone.rotationKeyCount == 0 && bone.positionKeyCount == 0) {
				bone.worldTransform.set(bone.poseTransform);
			} else {
				Matrix4 boneTransform = boneTransform(i, currentTime);
				Vector3 offset = sampleOffset(i, currentTime);

				boneTransform.setTranslation(offset);
				boneTransform.multiply(bone.restRotation, boneTransform);

				if (bone.parent == -1) {
					bone.worldTransform.set(boneTransform);
				} else {
					boneTransform.multiply(bones[bone.parent].worldTransform,
							boneTransform);
					bone.worldTransform.set(boneTransform);
				}
			}
		}

		ensureLoaded();

		// Transform point by bone weights
		for (int i = 0, len = vertices.length; i < len; i++) {
			Vertex vert = vertices[i];
			// A vertex with no bone (-1) just copies its original position.
			if (vert.getBoneId() == -1) {
				vert.position.set(vert.getOriginalPosition());
			} else {
				skinVertex(vert);
			}
		}
		dirty = true;
	}

	/**
	 * Returns the shared tempTransform holding only the rotation; the caller adds the translation.
	 */
	private Matrix4 boneTransform(int index, float time) {

		Bone bone = bones[index];

		Quaternion value = interpolateKeys(bone.rotationKeys, time);

		Matrix4 result = tempTransform;
		result.setRotation(value);

		return result;
	}

	/**
	 * Binary search for the first key at or after time. Before the first key, that key's Euler
	 * value is used, and after the last key the last one's; otherwise the result is slerped from
	 * the previous key. Keys must be sorted by time, and there must be at least one.
	 */
	private Quaternion interpolateKeys(Keyframe[] frames, float time) {
		Quaternion result = interpResult;

		int high = frames.length;
		int mid;
		int low = 0;

		int size = high;
		high = size - 1;
		mid = (low + high) / 2;

		// The loop stops with mid on the first key at or after time whose predecessor is earlier.
		// For keys at 0, 1 and 2 and time 1.5, mid starts at 1; key 1 is earlier and key 2 is not,
		// so mid becomes 2.
		while (low < high) {
			float me = frames[mid].time;
			if (me < time) {
				int right = mid + 1;
				if (right >= size) {
					mid = size - 1;
					break;
				}

				float next = frames[right].time;
				if (next >= time) {
					mid = right;
					break;
				}

				low = mid + 1;
				mid = (low + high) / 2;
			} else if (me > time) {
				int left = mid - 1;
				if (left < 0) {
					mid = 0;
					break;
				}

				float prev = frames[left].time;
				if (prev < time) {
					break;
				}

				high = mid;
				mid = (low + high) / 2;
			} else {
				break;
			}
		}

		// mid is 0 whenever time is at or before the first key. A single key never enters the loop
		// and lands here.
		if (mid == 0) {
			result.fromEuler(frames[0].value);
		} else if (time > frames[size - 1].time) {
			result.fromEuler(frames[size - 1].value);
		} else {
			Keyframe next = frames[mid];
			Keyframe prev = frames[mid - 1];

			float frameDelta = next.time - prev.time;
			// For the 1.5 example, interp is (1.5 − 1) / (2 − 1) = 0.5. A time exactly on key k >
			// 0 gives interp 1, which lands on that key.
			float interp = (time - prev.time) / frameDelta;

			Quaternion toQ = interpTempB;
			toQ.fromEuler(next.value);

			Quaternion fromQ = interpTemp;
			fromQ.fromEuler(prev.value);

			result.slerp(fromQ, toQ, interp);
		}

		return result;
	}

	private Vector3 sampleOffset(int index, float time) {
		Bone bone = bones[index];
		return interpolateVector(bone.offsetKeys, time);
	}

	/**
	 * A linear scan for the first key at or after time. It needs at least one key. With keys at 0
	 * and 2 and time 0.5, mid is 1 and interp is 0.25. The result is the shared blendVector.
	 */
	private Vector3 interpolateVector(Keyframe[] frames, float time) {
		int high = frames.length;
		int mid;

		for (mid = 0; mid < high; mid++) {
			Keyframe frame = frames[mid];
			if (frame.time >= time) {
				break;
			}
		}

		Vector3 result = blendVector;

		if (mid == 0) {
			Vector3 srcA = frames[0].value;
			result.set(srcA.vx, srcA.vy, srcA.vz);
		} else if (mid == high) {
			Vector3 srcA = frames[high - 1].value;
			result.set(srcA.vx, srcA.vy, srcA.vz);
		} else {
			Keyframe next = frames[mid];
			Keyframe prev = frames[mid - 1];

			float frameDelta = next.time - prev.time;
			float interp = (time - prev.time) / frameDelta;

			result.lerp(prev.value, next.value, interp);
		}

		return result;
	}

	public abstract void draw(GLCanvas canvas);

	public void updateVertices() {
		// The buffers are rewritten while holding this object's lock, so another section
		// synchronized on the model never sees a half-written buffer.
		synchronized (this) {
			if (!dirty) {
				return;
			}

			// Update vertex arrays if needed
			for (int g = 0; g < groups.length; g++) {
				int[] indices = groups[g].getIndices();
				// Each buffer is written from position 0 and reset to 0 afterwards, so it is ready
				// to be read from its start.
				vertexBuffers[g].position(0);
				for (int i = 0; i < indices.length; i++) {
					Triangle face = faces[indices[i]];

					for (int j = 0; j < 3; j++) {
						Vector3 vert = vertices[face.getVertexIndices()[j]].position;

						vertexBuffers[g].put(vert.vx);
						vertexBuffers[g].put(vert.vy);
						vertexBuffers[g].put(vert.vz);

						if (computingBounds) {
							boundsMin.vx = Math.min(boundsMin.vx, vert.vx);
							boundsMin.vy = Math.min(boundsMin.vy, vert.vy);
							boundsMin.vz = Math.min(boundsMin.vz, vert.vz);

							boundsMax.vx = Math.max(boundsMax.vx, vert.vx);
							boundsMax.vy = Math.max(boundsMax.vy, vert.vy);
							boundsMax.vz = Math.max(boundsMax.vz, vert.vz);
						}
					}
				}
				vertexBuffers[g].position(0);
			}

			if (computingBounds) {
				// With min (0,0,0) and max (2,2,1), the diagonal is 3, so radius is 1.5 and the
				// center is (1, 1, 0.5).
				radius = Vector3.distance(boundsMin, boundsMax) * 0.5f;

				sizeX = boundsMax.vx - boundsMin.vx;
				sizeY = boundsMax.vy - boundsMin.vy;
				sizeZ = boundsMax.vz - boundsMin.vz;

				boundsCenter.set(boundsMin);
				boundsCenter.add(boundsMax);
				boundsCenter.scale(0.5f);

				computingBounds = false;
			}

			dirty = false;
		}
	}

	private Vector3 skinVertex(Vertex vert) {
		Vector3 dest = vert.position;

		// Get bone ids and weights
		fillBoneWeights(vert, boneIndices, boneWeightsRaw);

		// Use untransformed vertex if no finalized bones
		if (boneIndices[0] < 0 || boneIndices[0] >= bones.length
				|| currentTime < 0) {
			dest.set(vert.getOriginalPosition());
			return dest;
		}

		// Count the leading weights that refer to valid bones
		int numWeights = 0;
		// Counting stops at the first weight that is not positive or whose bone is out of range,
		// so later slots are ignored even if valid.
		for (int i = 0; i < 4; i++) {
			if (boneWeightsRaw[i] > 0) {
				if (boneIndices[i] < 0 || boneIndices[i] >= bones.length) {
					break;
				}
				numWeights++;
			} else {
				break;
			}
		}

		dest.setZero();

		for (int i = 0; i < 4; i++) {
			// Percentages become fractions, e.g. 50, 30, 20 become 0.5, 0.3, 0.2.
			normalizedWeights[i] = boneWeightsRaw[i] * 0.01f;
		}

		if (numWeights == 0) {
			// No weights specified, so just assign to first bone
			numWeights = 1;
			normalizedWeights[0] = 1.0f;
		}

		for (int i = 0; i < numWeights; i++) {
			Bone bone = bones[boneIndices[i]];
			Matrix4 bonePose = bone.poseTransform;
			tempPointB.set(vert.getOriginalPosition());
			// The original position is taken into the bone's pose space through the inverse pose,
			// moved out again by the current world transform, and added with its weight.
			bonePose.inverseTransform(tempPointB, tempOffset);

			bone.worldTransform.transform(tempOffset, tempPoint);

			dest.vx += tempPoint.vx * normalizedWeights[i];
			dest.vy += tempPoint.vy * normalizedWeights[i];
			dest.vz += tempPoint.vz * normalizedWeights[i];
		}

		return dest;
	}

	/**
	 * The primary bone comes from getBoneId and the extras from boneIds as 0–255. With no stored
	 * weight the primary bone takes all 100. Otherwise three stored weights are read as unsigned
	 * bytes and the fourth takes what remains of 100, e.g. 50, 30, 20 leaves 0.
	 */
	private void fillBoneWeights(Vertex vertex, int[] aBones, int[] aWeights) {
		aBones[0] = vertex.getBoneId();
		if (vertex.boneIds == null) {
			for (int i = 0; i < 3; i++) {
				aBones[i + 1] = 0;
			}
		} else {
			for (int i = 0; i < 3; i++) {
				// Extra ids are masked to 0–255. When boneIds is null the extras are 0, but their
				// weights are also 0, so they are never used.
				aBones[i + 1] = vertex.boneIds[i] & 0xFF;
			}
		}

		aWeights[0] = 100;
		for (int i = 0; i < 3; i++) {
			aWeights[i + 1] = 0;
		}

		if (vertex.weights == null || (vertex.weights[0] == 0 && vertex.weights[1] == 0
				&& vertex.weights[2] == 0)) {
			return;
		}

		int total = 0;
		for (int i = 0; i < 3; i++) {
			aWeights[i] = vertex.weights[i] & 0xFF;
			total += aWeights[i];
		}
		// If the three stored weights exceed 100, the fourth goes negative, e.g. 70, 40, 10 gives
		// −20, and the counting loop in skinVertex stops there.
		aWeights[3] = 100 - total;
	}

	/**
	 * Animation clock in seconds; load starts it at 0 and advance keeps it within 0 to duration.
	 */
	public float currentTime;

	public float getSizeX() {
		return sizeX;
	}

	public float getSizeY() {
		return sizeY;
	}

	public int getGroupCount() {
		return groups.length;
	}

	/**
	 * Unlike hasBoneData, this also requires at least one frame.
	 */
	public boolean hasAnimation() {
		return frameCount > 0 && bones != null && bones.length > 0;
	}

	public boolean hasBoneData() {
		return bones != null && bones.length > 0;
	}

	/**
	 * Slots are nulled but the array is kept, so a later setBitmaps reuses its length. Only a true
	 * argument removes this model from TextureManager's listeners.
	 */
	public void release(boolean unregister) {
		if (textures != null) {
			for (int i = 0; i < textures.length; i++) {
				releaseTexture(textures[i]);
				textures[i] = null;
			}
		}

		if (unregister) {
			TextureManager.getInstance().unRegisterTextureListener(this);
		}
	}

	/**
	 * Once a texture reports it has loaded, its bitmap reference is dropped with the same
	 * resetBitmap call that releaseTexture uses.
	 */
	public void onTextureLoaded(Texture texture) {
		if (texture != null && texture instanceof BitmapTexture) {
			((BitmapTexture) texture).resetBitmap();
		}
	}

	/**
	 * The array is new, but it holds the model's own Bone objects, so changing a bone changes the
	 * model.
	 */
	public Bone[] getBones() {
		Bone[] copy = new Bone[bones.length];
		for (int i = 0; i < bones.length; i++) {
			copy[i] = bones[i];
		}
		return copy;
	}
}
