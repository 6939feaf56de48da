package com.game.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the game from the launcher and sends it the key codes given in -Dkeys, with the
 * engine's log printed as it runs (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() {
		ShadowLog.stream = System.out;
		GameDriver game = new GameDriver(1280, 720);
		game.untilRunning(600);
		for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
			if (!key.isEmpty()) {
				game.key(Integer.parseInt(key));
				game.frames(Integer.getInteger("frames", 30));
			}
		}
	}
}
