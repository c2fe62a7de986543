/*
 * Builds bone transforms from a quaternion and a translation, composes them with multiply, and
 * maps points forward or back; setRotation must come before setTranslation because it zeroes the
 * last column.
 */
package com.elrilia.nextlauncher.widget.model;

/**
 * Affine 4x4 matrix in row-major order; points are columns (x, y, z, 1).
 */
public class Matrix4 {
	final float[] m = new float[16];
	/**
	 * Scratch for multiply: results go here first and are copied into m at the end, so inputs that
	 * alias this are never read half-overwritten.
	 */
	private final float[] temp = new float[16];

	public void setIdentity() {
		for (int i = 0; i < 16; i++) {
			// Indices 0, 5, 10 and 15 are the diagonal of a 4x4 row-major array.
			m[i] = (i % 5 == 0) ? 1 : 0;
		}
	}

	public void set(Matrix4 other) {
		System.arraycopy(other.m, 0, m, 0, 16);
	}

	/**
	 * Sets the rotation of q with no translation.
	 */
	public void setRotation(Quaternion q) {
		float x = q.qx, y = q.qy, z = q.qz, w = q.qw;
		m[0] = 1 - 2 * (y * y + z * z);
		m[1] = 2 * (x * y - z * w);
		m[2] = 2 * (x * z + y * w);
		m[4] = 2 * (x * y + z * w);
		m[5] = 1 - 2 * (x * x + z * z);
		m[6] = 2 * (y * z - x * w);
		m[8] = 2 * (x * z - y * w);
		m[9] = 2 * (y * z + x * w);
		m[10] = 1 - 2 * (x * x + y * y);
		m[3] = m[7] = m[11] = 0;
		m[12] = m[13] = m[14] = 0;
		m[15] = 1;
	}

	public void setTranslation(Vector3 t) {
		m[3] = t.vx;
		m[7] = t.vy;
		m[11] = t.vz;
	}

	/**
	 * this = a * b; either may be this matrix.
	 */
	public void multiply(Matrix4 a, Matrix4 b) {
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				float sum = 0;
				for (int k = 0; k < 4; k++) {
					sum += a.m[r * 4 + k] * b.m[k * 4 + c];
				}
				temp[r * 4 + c] = sum;
			}
		}
		System.arraycopy(temp, 0, m, 0, 16);
	}

	public void transform(Vector3 in, Vector3 out) {
		float x = in.vx, y = in.vy, z = in.vz;
		out.set(m[0] * x + m[1] * y + m[2] * z + m[3],
				m[4] * x + m[5] * y + m[6] * z + m[7],
				m[8] * x + m[9] * y + m[10] * z + m[11]);
	}

	/**
	 * Applies the inverse of a rotation and translation: the transposed rotation of (in - t).
	 */
	public void inverseTransform(Vector3 in, Vector3 out) {
		// Undoes the translation first, then multiplies by the transpose, which equals the inverse
		// only while the upper 3x3 is a pure rotation.
		float x = in.vx - m[3], y = in.vy - m[7], z = in.vz - m[11];
		out.set(m[0] * x + m[4] * y + m[8] * z,
				m[1] * x + m[5] * y + m[9] * z,
				m[2] * x + m[6] * y + m[10] * z);
	}
}
