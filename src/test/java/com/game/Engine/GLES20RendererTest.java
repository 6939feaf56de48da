package com.game.Engine;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import org.junit.Test;

public class GLES20RendererTest {
	/** A compressed PKM holds its alpha and colour layers as two deflate streams in a row. */
	@Test
	public void decompressReadsStreamsOneAfterAnother() throws Exception {
		byte[] alpha = new byte[3000], colour = new byte[5000];
		new Random(1).nextBytes(alpha);
		new Random(2).nextBytes(colour);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GLES20Renderer.compress(alpha, out);
		GLES20Renderer.compress(colour, out);
		InputStream in = new ByteArrayInputStream(out.toByteArray());
		assertArrayEquals(alpha, GLES20Renderer.decompress(in));
		assertArrayEquals(colour, GLES20Renderer.decompress(in));
	}
}
