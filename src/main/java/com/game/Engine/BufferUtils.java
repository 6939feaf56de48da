package com.game.Engine;

import java.nio.ByteBuffer;

public class BufferUtils {
	/**
	 * Frees a direct buffer's native memory now instead of at garbage collection, through
	 * Android's java.nio.NioUtils.freeDirectBuffer. The buffer must not be used afterwards. Where
	 * that class is missing the buffer is left to the collector.
	 */
	public static void destroyDirectBuffer(ByteBuffer buffer) {
		try {
			Class.forName("java.nio.NioUtils").getMethod("freeDirectBuffer", ByteBuffer.class)
					.invoke(null, buffer);
		} catch (Exception e) {
			Debug.write_log("destroyDirectBuffer: " + e);
		}
	}
}
