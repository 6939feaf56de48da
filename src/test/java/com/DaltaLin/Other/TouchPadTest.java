/*
 * Taps on the touch pad at 1280x720 must act like keys: on the menu they move the index and open
 * records, and in a game they move the piece left and pause.
 */
package com.DaltaLin.Other;

import static org.junit.Assert.assertEquals;

import com.game.Engine.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Touch pad: taps in MainUI.pointerPressed's cells act as keys 20, 23, 21 and 82. */
@RunWith(RobolectricTestRunner.class)
public class TouchPadTest {
	@Test
	public void padTapsActAsKeys() {
		GameDriver game = new GameDriver(1280, 720);
		game.untilRunning(600);
		MainUI ui = Instance.m_instance.mainUI;
		// The down tap moves the menu index to 1, so the centre tap that follows opens records
		// (state 4).
		game.tap(250, 350); // down
		assertEquals(1, GameDriver.field(ui, "m_Index"));
		game.tap(250, 250); // centre
		assertEquals(4, GameDriver.field(ui, "state"));

		// 23 leaves records, 19 returns to button 0, and 23 starts a game.
		game.key(23);
		game.key(19);
		game.key(23);
		game.frames(2);
		Block b = (Block) GameDriver.field(ui, "block");
		int x = b.x;
		game.tap(150, 250); // left
		assertEquals(x - 1, b.x);
		game.tap(50, 50); // menu corner
		assertEquals(3, GameDriver.field(ui, "state"));
	}
}
