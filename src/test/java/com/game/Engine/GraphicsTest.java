package com.game.Engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.ColorMatrix;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Draws into an offscreen image and reads the quads its frame buffer queues. */
@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
	private final Image img = Image.createImage(64, 64);
	private final Graphics g = Image.createImage(200, 200).getGraphics();

	private static QuadBuffer queued(Graphics g) {
		return (QuadBuffer) GameDriver.field(g.frameBuffer, "quadBuffer");
	}

	/** The first quad's source top-left (u, v) and where it lands: screen + (uv - origin) * scale. */
	private static float[] topLeft(Graphics g) {
		float[] v = (float[]) GameDriver.field(queued(g), "vertexData");
		return new float[] { v[0], v[1], v[8] + (v[0] - v[2]) * v[4], v[9] + (v[1] - v[3]) * v[5] };
	}

	@Test
	public void scaledImagesLandAtTheirDestination() {
		g.setResize(2, 2);
		g.drawRegion(img, 16, 8, 32, 32, 0, 100, 50, Graphics.LEFT | Graphics.TOP);
		assertArrayEquals(new float[] { 16, 8, 100, 50 }, topLeft(g), 0.01f);

		// Twice as large at (30, 20) under a clip from (50, 40): 10 source pixels are cut off each
		// of the left and top, and the rest starts at the clip's corner.
		Graphics g2 = Image.createImage(200, 200).getGraphics();
		g2.setClip(50, 40, 100, 100);
		g2.drawImage(img, 30, 20, 0, 0, 64, 64, 0, 2f, 2f);
		assertArrayEquals(new float[] { 10, 10, 50, 40 }, topLeft(g2), 0.01f);
	}

	@Test
	public void effectsAndColorChanges() {
		g.drawGolden(img, 10, 10);

		g.resetEffect();
		g.setColorChange(-1, 30);
		ColorMatrix expected = new ColorMatrix(), axis = new ColorMatrix();
		for (int i = 0; i < 3; i++) {
			axis.setRotate(i, 30);
			expected.postConcat(axis);
		}
		assertArrayEquals(expected.getArray(), g.m_ColorMatrix.getArray(), 1e-5f);

		// A batch queued under the grey matrix is drawn before the matrix is reset.
		g.setGray();
		g.drawImage(img, 0, 0);
		g.frameBuffer.resetColorMatrix();
		assertEquals(0, queued(g).getVertexCount());
	}

	@Test
	public void collectingAScreenGraphicsKeepsTheSharedRenderBuffer() throws Throwable {
		GLES20Renderer.renderwidth = 640;
		GLES20Renderer.renderheight = 360;
		new Graphics(null).finalize();
		assertNotNull(FrameBufferManager.getRenderBuffer().getBufferTexture());
	}

	/** Sets the design-to-render scale as onSurfaceChanged does; 0.5 for a screen half the design size. */
	private static void renderScale(float scale) throws Exception {
		for (String axis : new String[] { "X", "Y" }) {
			Field f = GLES20Renderer.class.getDeclaredField("designToRenderScale" + axis);
			f.setAccessible(true);
			f.setFloat(null, scale);
		}
	}

	@After
	public void fullSize() throws Exception {
		renderScale(1);
	}

	@Test
	public void partialFillIsNotAClearWhenRenderingAtHalfSize() throws Exception {
		renderScale(0.5f);
		Graphics half = Image.createImage(200, 100).getGraphics();
		half.setColor(0xFF0000);
		half.fillRect(0, 0, 100, 50);
		assertEquals(4, queued(half).getVertexCount());
	}
}
