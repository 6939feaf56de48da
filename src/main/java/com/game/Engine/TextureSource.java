/*
 * Holds a pixel ByteBuffer with its type, sizes and scale.
 */
package com.game.Engine;

import java.nio.ByteBuffer;

class TextureSource {
	ByteBuffer buffer;
	Texture.Type bufferType;
	int width, height, originalWidth, originalHeight;
	float scale = 1.0f;
}
