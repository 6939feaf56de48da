/*
 * Wraps up to MAXTEXTURES OpenGL texture names for one image, together with its size, the
 * power-of-two rounded size and a format Type. own marks which names this object deletes in
 * releaseTextures; names set from outside, or aliased by genTextures, are not owned. A reference
 * count starting at 1 hands the object to TextureManager.releaseTexture when it drops to zero, but
 * only for LoadMethod.NORMAL.
 */
package com.game.Engine;

import android.graphics.Bitmap;
import android.opengl.GLES20;

class Texture {
	static final int MAXTEXTURES = 4;

	enum Type {
		RGBA, ALPHA, LUMINANCE, LUMINANCE_ALPHA, ETC1, MULTI;

		/**
		 * Size in bytes from the per-pixel cost; e.g. 64x64 RGBA gives 16384, and ETC1 at half a
		 * byte per pixel gives 2048; MULTI yields 0.
		 */
		static int getBufferSize(Type type, int width, int height) {
			int bufferSize = 0;
			switch (type) {
			case RGBA:
				bufferSize = width * height * 4;
				break;
			case ALPHA:
			case LUMINANCE:
				bufferSize = width * height;
				break;
			case LUMINANCE_ALPHA:
				bufferSize = 2 * width * height;
				break;
			case ETC1:
				bufferSize = width * height / 2;
				break;
			}
			return bufferSize;
		}

		/**
		 * Returns null for types without a matching Bitmap config.
		 */
		static Bitmap.Config getBitmapConfig(Type type) {
			Bitmap.Config bitmapConfig = null;
			switch (type) {
			case RGBA:
				bitmapConfig = Bitmap.Config.ARGB_8888;
				break;
			case ALPHA:
			case LUMINANCE:
				bitmapConfig = Bitmap.Config.ALPHA_8;
				break;
			default:
				break;
			}
			return bitmapConfig;
		}

		/**
		 * Returns -1 for ETC1 and MULTI, which have no entry here.
		 */
		static int getGLFormat(Type type) {
			int glFormat = -1;
			switch (type) {
			case RGBA:
				glFormat = GLES20.GL_RGBA;
				break;
			case ALPHA:
				glFormat = GLES20.GL_ALPHA;
				break;
			case LUMINANCE:
				glFormat = GLES20.GL_LUMINANCE;
				break;
			case LUMINANCE_ALPHA:
				glFormat = GLES20.GL_LUMINANCE_ALPHA;
				break;
			default:
				break;
			}
			return glFormat;
		}

		static int getGLType(Type type) {
			int glType = -1;
			switch (type) {
			case RGBA:
			case ALPHA:
			case LUMINANCE:
			case LUMINANCE_ALPHA:
				glType = GLES20.GL_UNSIGNED_BYTE;
				break;
			default:
				break;
			}
			return glType;
		}
	}

	enum LoadMethod {
		NORMAL, STATIC, GENERATED
	}

	float wholeScale = Manager.defaultScale;
	private int width, height, textureWidth, textureHeight;
	private float alphaScale;
	int id[], textureCount = 0;
	private Type textureType;
	private int ref = 1;
	boolean[] own;
	LoadMethod loadMethod = LoadMethod.NORMAL;
	private String filename;

	Texture(int width, int height, Type textype) {
		this.width = width;
		this.height = height;
		textureWidth = TextureManager.ceilPowerOf2(width);
		textureHeight = TextureManager.ceilPowerOf2(height);
		textureType = textype;
		id = new int[MAXTEXTURES];
		own = new boolean[MAXTEXTURES];
		for(int i=0;i<MAXTEXTURES;i++)
		{
			id[i]=0;
			own[i]=true;
		}
	}

	void setAlphaScale(float scale) {
		alphaScale = scale;
	}

	int getTextureID(int texIndex) {
		return id[texIndex];
	}

	void setTextureID(int texIndex, int texID) {
		// Only a changed id is marked as not owned, so setting the same id again keeps ownership.
		if (id[texIndex] != texID) {
			id[texIndex] = texID;
			own[texIndex] = false;
		}
	}

	/**
	 * Zeroing the source's ids stops its releaseTextures from deleting them; the own flags here
	 * are left unchanged.
	 */
	void takeTextureID(Texture texture) {
		for (int i = 0; i < MAXTEXTURES; i++) {
			id[i] = texture.id[i];
			texture.id[i] = 0;
		}
	}

	void setName(String newname) {
		filename = newname;
	}

	void retain() {
		ref++;
	}

	void release() {
		ref--;
		if (ref <= 0 && loadMethod == LoadMethod.NORMAL)
			TextureManager.releaseTexture(this);
	}

	void releaseTextures() {
		for (int i = 0; i < MAXTEXTURES; i++) {
			// Ids that are zero or not owned are only cleared, never deleted.
			if (id[i] > 0 && own[i])
				GLES20.glDeleteTextures(1, id, i);
			id[i] = 0;
		}
	}

	void setLoadMethod(LoadMethod method) {
		loadMethod = method;
	}

	@Override
	protected void finalize() {
		// Runs for objects that are still referenced when they are collected.
		if (ref > 0 && loadMethod == LoadMethod.NORMAL)
			TextureManager.releaseTexture(this);
	}

	Type type() {
		return textureType;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	int getTextureWidth() {
		return textureWidth;
	}

	int getTextureHeight() {
		return textureHeight;
	}

	String getName() {
		return filename;
	}

	/**
	 * Needs a current GL context. With count 1, slot 1 aliases slot 0 without ownership, so
	 * textureCount becomes 2 and the name is deleted only once.
	 */
	void genTextures(int count) {
		GLES20.glGenTextures(count, id, 0);
		GLES20Renderer.checkGlError("glGenTextures");
		textureCount = count;
		if (count == 1) {
			textureCount++;
			id[1] = id[0];
			own[1] = false;
		}
	}
}
