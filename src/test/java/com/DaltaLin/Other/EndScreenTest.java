/*
 * Ends a game from a set score, checks the saved record, visits the records screen from the end
 * screen, and starts another game. The record saved at the end must still be the same afterwards.
 */
package com.DaltaLin.Other;

import static com.DaltaLin.Other.PlayTest.block;
import static com.DaltaLin.Other.PlayTest.state;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.game.Engine.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndScreenTest {
	@Test
	public void stackAtTheTopEndsTheGameSavesAndOffersRecordsOrAgain() {
		GameDriver g = PlayTest.launch();
		g.key(23);
		MainUI ui = Instance.m_instance.mainUI;
		Block b = block();
		b.score = 700;
		b.line = 3;
		b.line3 = 1;
		PlayTest.topOut(g, b);
		assertEquals(2, state());
		// The saved record for score 700 and 3 rows is: best score 700, best rows 3, total rows 3,
		// one 3-row clear, no 4-row clear.
		int[] rec = { 700, 3, 3, 1, 0 };
		assertArrayEquals(rec, PlayTest.record());
		// On the end screen, 20 moves to the records button and 23 opens records (state 4); a
		// further 23 returns to the end screen (state 2).
		g.key(20);
		g.key(23);
		assertEquals(4, state());
		g.key(23);
		assertEquals(2, state());
		// "again" is button 0, highlighted or not on the return
		if ((Integer) GameDriver.field(ui, "m_Index") != 0)
			g.key(19);
		// Starting again must reset score and rows and leave no landed cells, which hold 3.
		g.key(23);
		assertEquals(1, state());
		assertEquals(0, b.score);
		assertEquals(0, b.line);
		assertEquals("", PlayTest.cells(b, 3));
		// one game is saved once, however often its end screen is shown
		assertArrayEquals(rec, PlayTest.record());
	}
}
