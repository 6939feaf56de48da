/*
 * Pauses a running game with key 82 and checks that neither the piece nor the board changes over
 * 40 frames. Continuing lets it fall again; pausing a second time and choosing the second pause
 * button returns to the main menu.
 */
package com.DaltaLin.Other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.Engine.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pause: 82 while playing pauses (board frozen); 23 continues; 82, 20, 23 goes to the menu. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	@Test
	public void menuKeyPausesContinuesAndQuitsToMenu() {
		GameDriver game = new GameDriver(1280, 720);
		game.untilRunning(600);
		MainUI ui = Instance.m_instance.mainUI;
		game.key(23);
		game.frames(2);
		Block b = (Block) GameDriver.field(ui, "block");

		game.key(82);
		assertEquals(3, GameDriver.field(ui, "state"));
		assertEquals(0, GameDriver.field(ui, "m_Index"));
		// The position and a deep copy of the board are taken after pausing, so the frozen frames
		// can be compared against them.
		int y = b.y;
		int[][] map = copy(b.map);
		game.frames(40); // level 0 steps every 30 frames
		assertEquals(y, b.y);
		assertArrayEquals(map, b.map);

		game.key(23);
		assertEquals(1, GameDriver.field(ui, "state"));
		game.frames(40);
		assertTrue("falls again", b.y > y);

		game.key(82);
		// In the pause menu, 20 moves to the second button, which 23 confirms.
		game.key(20);
		game.key(23);
		assertEquals(0, GameDriver.field(ui, "state"));
	}

	/**
	 * Each column is cloned so that later in-place changes to the live board do not show in the
	 * copy; LifecycleTest uses this too.
	 */
	static int[][] copy(int[][] m) {
		int[][] c = new int[m.length][];
		for (int i = 0; i < m.length; i++)
			c[i] = m[i].clone();
		return c;
	}
}
