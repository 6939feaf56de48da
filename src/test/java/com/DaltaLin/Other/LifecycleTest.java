/*
 * Starts a game with the music playing, then pauses the game activity. The engine must freeze the
 * board and the music must stop. After resume, the music plays again, the piece falls again, and
 * EntryActivity.Resume is seen through a StatMob probe.
 */
package com.DaltaLin.Other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cooee.statisticmob.StatMob;
import com.game.Engine.CSound;
import com.game.Engine.GameDriver;
import com.game.Engine.Manager;
import com.velrizo.smsones.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Activity pause stops the engine and the music; resume restarts both and reaches EntryActivity.Resume. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
	@Test
	public void pauseAndResumeOfTheGameActivity() {
		// Gives every media source a 4000 ms duration and no preparation delay, so the background
		// music can start under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		GameDriver game = new GameDriver(1280, 720);
		game.untilRunning(600);
		MainUI ui = Instance.m_instance.mainUI;
		CSound music = (CSound) GameDriver.field(ui, "m_MySound");
		// Key 23 starts a game from the main menu; two frames let the first piece appear.
		game.key(23);
		game.frames(2);
		Block b = (Block) GameDriver.field(ui, "block");
		assertTrue(music.isPlay());

		game.game.pause();
		assertEquals(5, GameDriver.field(Manager.manager, "m_nextStatus")); // ST_PAUSE, applied on resume
		assertFalse(music.isPlay());
		int y = b.y;
		// A deep copy is needed because the board is changed in place. Forty frames exceed the
		// level-0 step of 30 frames, so a running engine would have moved the piece.
		int[][] map = PauseTest.copy(b.map);
		game.frames(40);
		assertEquals(y, b.y);
		assertArrayEquals(map, b.map);

		// Resume tells the statistics SDK under the Cooee charge type: a probe for EntryActivity.Resume.
		final Context[] resumed = { null };
		EntryActivity.is = new StatMob() {
			public void onResume(Context c) {
				resumed[0] = c;
			}
		};
		// Set before resume so that Resume takes the Cooee branch, which calls the statistics
		// object replaced above.
		EntryActivity.setChargeType(EntryActivity.Telephony_Cooee);
		game.game.resume();
		game.frames(2);
		// Two frames after resume, the manager again reports status 3, the value it holds while
		// playing.
		assertEquals(3, Manager.manager.getStatus());
		assertTrue(music.isPlay());
		assertSame(game.game.get(), resumed[0]);
		game.frames(40);
		assertTrue("falls again", b.y > y);
	}
}
