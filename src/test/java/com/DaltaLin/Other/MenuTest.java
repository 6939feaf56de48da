/*
 * Walks the main menu. Keys 20 and 19 each flip the two-button index between 0 and 1, and 23 acts
 * on the selected button: records (state 4) or a new game (state 1) with a falling piece.
 */
package com.DaltaLin.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.Engine.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Main menu: 19/20 toggle the button; 23 opens the records (and back) or starts a game. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void menuTogglesOpensRecordsAndStartsAGame() {
		GameDriver game = new GameDriver(1280, 720);
		game.untilRunning(600);
		MainUI ui = Instance.m_instance.mainUI;
		assertEquals(0, GameDriver.field(ui, "m_Index"));
		game.key(20);
		assertEquals(1, GameDriver.field(ui, "m_Index"));
		game.key(20);
		assertEquals(0, GameDriver.field(ui, "m_Index"));
		game.key(19);
		assertEquals(1, GameDriver.field(ui, "m_Index"));

		game.key(23);
		assertEquals(4, GameDriver.field(ui, "state"));
		game.key(23);
		assertEquals(0, GameDriver.field(ui, "state"));

		game.key(19);
		game.key(23);
		assertEquals(1, GameDriver.field(ui, "state"));
		// Two frames let the first piece be placed on the board.
		game.frames(2);
		Block b = (Block) GameDriver.field(ui, "block");
		// Cells of the moving piece hold 2 in b.map (landed cells hold 3), so any 2 means a piece
		// is in play.
		boolean piece = false;
		for (int[] col : b.map)
			for (int c : col)
				piece |= c == 2;
		assertTrue("a piece is falling", piece);
	}
}
