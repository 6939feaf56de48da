package com.game.Engine;

import static org.junit.Assert.assertEquals;

import com.DaltaLin.Other.Image_number;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The game's digit strip, drawn on a Graphics that notes the clip of each digit (hence this package). */
@RunWith(RobolectricTestRunner.class)
public class Image_numberTest {
	@Test
	public void minusSignLeavesTheClipAndRollingDigitsSettle() {
		final List<Integer> clips = new ArrayList<>();
		Graphics g = new Graphics() {
			@Override
			public void drawImage(Image img, int dx, int dy) {
			}

			@Override
			public void drawImage(Image img, int dx, int dy, int sx, int sy, int w, int h, int rot, float x_ratio,
					float y_ratio) {
				clips.add(getClipWidth());
			}
		};
		Image strip = new Image();
		strip.width = 200;
		strip.height = 20;
		Image_number digits = new Image_number(strip, (byte) 10);
		g.setClip(0, 0, 500, 100);
		digits.drawnumber(g, 100, 0, -12, 0, 0, 0);
		assertEquals("[500, 500]", clips.toString());
		assertEquals(500, g.getClipWidth());

		// digit 1 on a 20-high strip rolls 20 pixels, 8 at a time, and stops on it
		for (int i = 0; i < 30; i++)
			digits.drawMoveNumber(g, (short) 0, (short) 0, 1, 0);
		assertEquals(9 * 20, ((int[]) GameDriver.field(digits, "numberCount"))[0]);
	}
}
