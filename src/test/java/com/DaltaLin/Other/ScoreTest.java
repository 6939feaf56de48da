/*
 * Clears 1 to 4 rows at a time by dropping an upright bar into a one-column gap, checking score,
 * rows, 3- and 4-row counts, level and fall speed after each landing. Twenty rows in all reach
 * level 1, whose fall step is then timed.
 */
package com.DaltaLin.Other;

import static com.DaltaLin.Other.PlayTest.block;
import static com.DaltaLin.Other.PlayTest.put;
import static org.junit.Assert.assertEquals;

import com.game.Engine.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
	@Test
	public void landingsClearRowsScoreAndTwentyRowsRaiseTheSpeed() throws Exception {
		GameDriver g = PlayTest.launch();
		byte[] lv = PlayTest.levels();
		g.key(23);
		MainUI ui = Instance.m_instance.mainUI;
		Block b = block();
		int[] pts = { 0, 100, 300, 700, 1300 };
		int score = 0, lines = 0, l3 = 0, l4 = 0;
		// Over these seven landings the totals reach score 100+300+700+1300+1300+1300+300=5300 and
		// 20 rows, so only the last landing reaches level 1.
		for (int n : new int[] { 1, 2, 3, 4, 4, 4, 2 }) {
			// n full rows but for column 5, where an upright bar falls
			PlayTest.stack(b, 21 - n, 5);
			// An upright bar (type 1, state 1) with its box at x 4 fills column 5, completing the
			// n stacked rows.
			put(b, 1, 1, 4, 1);
			int y;
			do {
				y = b.y;
				g.key(20);
			} while (b.y > y);
			score += pts[n];
			lines += n;
			l3 += n == 3 ? 1 : 0;
			l4 += n == 4 ? 1 : 0;
			assertEquals(score, b.score);
			assertEquals(lines, b.line);
			assertEquals(l3, b.line3);
			assertEquals(l4, b.line4);
			assertEquals(lines / 20, GameDriver.field(ui, "level"));
			// speedMax follows level.bin byte 1+level; for example, lv[2] once 20 rows are
			// cleared.
			assertEquals((int) lv[1 + lines / 20], GameDriver.field(b, "speedMax"));
		}
		// level 1 falls a row every lv[2]+1 frames
		int y = b.y, n = 0;
		// The first loop waits out the step already under way, so the second counts one whole
		// step.
		for (int i = 0; i < 99 && b.y == y; i++)
			g.frames(1);
		for (y = b.y; n < 99 && b.y == y; n++)
			g.frames(1);
		assertEquals(lv[2] + 1, n);
	}
}
