/*
 * Ends two games in a row and checks how the record combines them. Best score and best rows keep
 * the maximum, while the row and clear counts add up. The save file and MainUI's fields must agree
 * after each game.
 */
package com.DaltaLin.Other;

import static com.DaltaLin.Other.PlayTest.block;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.game.Engine.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordKeptTest {
	@Test
	public void bestScoreAndLinesKeepTheMaximumWhileTotalsAdd() {
		GameDriver g = PlayTest.launch();
		g.key(23);
		MainUI ui = Instance.m_instance.mainUI;
		end(g, ui, 1300, 10, 1, 1);
		check(ui, 1300, 10, 10, 1, 1);
		g.key(23);
		end(g, ui, 700, 14, 2, 0);
		// Second game: best score stays 1300 over 700, best rows become 14 over 10, total rows
		// 10+14=24, 3-row clears 1+2=3, 4-row clears 1+0=1.
		check(ui, 1300, 14, 24, 3, 1);
	}

	private static void end(GameDriver g, MainUI ui, int score, int line, int l3, int l4) {
		Block b = block();
		b.score = score;
		b.line = line;
		b.line3 = l3;
		b.line4 = l4;
		PlayTest.topOut(g, b);
		assertEquals(2, PlayTest.state());
	}

	/**
	 * Compares the file and the fields in the same order. Values are read through Number because
	 * score is held as a long.
	 */
	private static void check(MainUI ui, int... rec) {
		assertArrayEquals(rec, PlayTest.record());
		String[] f = { "score", "lineMax", "line", "line3", "line4" };
		for (int i = 0; i < 5; i++)
			assertEquals(f[i], rec[i], ((Number) GameDriver.field(ui, f[i])).intValue());
	}
}
