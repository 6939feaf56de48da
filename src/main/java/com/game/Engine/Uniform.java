/*
 * Builds uniform values for a shader handle from int or float components. Every create overload
 * ends in one of two array forms, which copy dimension*count values and pick the GL type from
 * dimension; e.g. three floats per element give GL_FLOAT_VEC3. count is the number of elements, so
 * an array of two vec3 values needs six values.
 */
package com.game.Engine;

import android.opengl.GLES20;

class Uniform {
	int handle;
	int type;
	int count;
	int integers[];
	float floats[];

	/**
	 * The single-element forms wrap their arguments, pass the argument count as dimension, and use
	 * count 1.
	 */
	public static Uniform create(int handle, int volume1) {
		int volume[] = { volume1 };
		return create(handle, volume, 1, 1);
	}

	public static Uniform create(int handle, int volume1, int volume2) {
		int volume[] = { volume1, volume2 };
		return create(handle, volume, 2, 1);
	}

	public static Uniform create(int handle, int volume1, int volume2, int volume3) {
		int volume[] = { volume1, volume2, volume3 };
		return create(handle, volume, 3, 1);
	}

	public static Uniform create(int handle, int volume1, int volume2, int volume3, int volume4) {
		int volume[] = { volume1, volume2, volume3, volume4 };
		return create(handle, volume, 4, 1);
	}

	public static Uniform create(int handle, int volumes[], int dimension, int count) {
		Uniform uniform = null;
		// Returns null when dimension exceeds 4 or volumes holds fewer than dimension*count
		// values; any extra values are ignored.
		if (dimension > 4 || volumes.length < dimension * count)
			return uniform;
		uniform = new Uniform();
		uniform.count = count;
		uniform.handle = handle;
		// Only integers is filled here, floats stays null, and type tells which array a reader
		// should use.
		uniform.integers = new int[count * dimension];
		System.arraycopy(volumes, 0, uniform.integers, 0, dimension * count);
		switch (dimension) {
		case 1:
			uniform.type = GLES20.GL_INT;
			break;
		case 2:
			uniform.type = GLES20.GL_INT_VEC2;
			break;
		case 3:
			uniform.type = GLES20.GL_INT_VEC3;
			break;
		case 4:
			uniform.type = GLES20.GL_INT_VEC4;
			break;
		}
		return uniform;
	}

	public static Uniform create(int handle, float volume1) {
		float volume[] = { volume1 };
		return create(handle, volume, 1, 1);
	}

	public static Uniform create(int handle, float volume1, float volume2) {
		float volume[] = { volume1, volume2 };
		return create(handle, volume, 2, 1);
	}

	public static Uniform create(int handle, float volume1, float volume2, float volume3) {
		float volume[] = { volume1, volume2, volume3 };
		return create(handle, volume, 3, 1);
	}

	public static Uniform create(int handle, float volume1, float volume2, float volume3, float volume4) {
		float volume[] = { volume1, volume2, volume3, volume4 };
		return create(handle, volume, 4, 1);
	}

	/**
	 * Works like the int form but fills floats and picks GL_FLOAT types.
	 */
	public static Uniform create(int handle, float volumes[], int dimension, int count) {
		Uniform uniform = null;
		if (dimension > 4 || volumes.length < dimension * count)
			return uniform;
		uniform = new Uniform();
		uniform.count = count;
		uniform.handle = handle;
		uniform.floats = new float[count * dimension];
		System.arraycopy(volumes, 0, uniform.floats, 0, dimension * count);
		switch (dimension) {
		case 1:
			uniform.type = GLES20.GL_FLOAT;
			break;
		case 2:
			uniform.type = GLES20.GL_FLOAT_VEC2;
			break;
		case 3:
			uniform.type = GLES20.GL_FLOAT_VEC3;
			break;
		case 4:
			uniform.type = GLES20.GL_FLOAT_VEC4;
			break;
		}
		return uniform;
	}
}
