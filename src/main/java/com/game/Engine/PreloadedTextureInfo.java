/*
 * Pairs a texture kind code (packed, individual, generated or combined) with an untyped info
 * object.
 */
package com.game.Engine;

class PreloadedTextureInfo
{
	static final int PACKED = 0;
	static final int INDIVIDUAL = 1;
	static final int GENERATED = 2;
	static final int COMBINED = 3;

	int type;
	Object info;

	public PreloadedTextureInfo(int type, Object info)
	{
		this.type = type;
		this.info = info;
	}
}
