/*
 * Checks two ways of making an Image: by file name when no split info is loaded, and from an ARGB
 * pixel array, with a GLUtils shadow catching the bitmap sent to GL.
 */
package com.game.Engine;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageTest.Upload.class)
public class ImageTest {
	/** Keeps the first pixel of the bitmap last handed to GL. */
	@Implements(GLUtils.class)
	public static class Upload {
		static int pixel;

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			pixel = bitmap.getPixel(0, 0);
		}
	}

	@Test
	public void loadsByNameWithoutSplitInfo() {
		// What readSubImageInfo leaves when splitted.info is absent; the texture is already loaded.
		Image.splittedImages = null;
		// createImage("box.png") is expected to take its 40-pixel width from this entry under
		// "box".
		TextureManager.map.put("box", new Texture(40, 30, Texture.Type.RGBA));
		assertEquals(40, Image.createImage("box.png").getWidth());
	}

	@Test
	public void rgbImageKeepsItsAlphaWhenAsked() {
		int half = 0x80FF0000;
		Image.createRGBImage(new int[] { half, half, half, half }, 2, 2, true);
		// The top byte is alpha: 0x80FF0000 keeps 0x80, that is 128, when the last argument is
		// true.
		assertEquals(0x80, Upload.pixel >>> 24);
	}
}
