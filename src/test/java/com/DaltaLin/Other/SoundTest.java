/*
 * Checks that the background music is the asset for the 1280x720 screen and loops. Menu moves play
 * effect 0, loaded on first use and then played once from the pool. A landing plays effect 2, and
 * a row clear plays effect 1.
 */
package com.DaltaLin.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.game.Engine.CSound;
import com.game.Engine.GameDriver;
import com.game.Engine.MultiSound;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** Sound: looping background music; effects 0 (move/confirm), 2 (landed), 1 (rows cleared). */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	@Test
	public void musicLoopsAndEffectsPlay() throws Exception {
		// Gives every media source a 4000 ms duration and no preparation delay, so the music can
		// start under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		GameDriver game = new GameDriver(1280, 720);
		game.untilRunning(600);
		MainUI ui = Instance.m_instance.mainUI;
		CSound music = (CSound) GameDriver.field(ui, "m_MySound");
		// Matching by length shows that the music descriptor was opened from the 1280720 asset
		// folder.
		long len = game.game.get().getAssets().openFd("1280720/music/backmusic0.ogg").getLength();
		assertEquals(len, ((AssetFileDescriptor) GameDriver.field(music, "m_soundFd")).getLength());
		assertTrue(music.isPlay());
		assertTrue(((MediaPlayer) GameDriver.field(music, "mediaPlayer")).isLooping());

		// An effect's first play loads it from its asset (it plays once loaded); later plays go to the pool.
		MultiSound ms = MultiSound.getInstance();
		Map<?, ?> loaded = (Map<?, ?>) GameDriver.field(ms, "soundPoolMap");
		// On the menu, key 20 plays effect 0, whose first play loads it into soundPoolMap.
		game.key(20);
		assertTrue(loaded.containsKey("/music/audio0.ogg"));
		ShadowSoundPool pool = shadowOf((SoundPool) GameDriver.field(ms, "soundPool"));
		List<?> played = (List<?>) GameDriver.field(pool, "playedSounds");
		// The second play goes straight to the pool, so exactly one playback is recorded; loop 0
		// means it plays once.
		game.key(19);
		assertEquals(1, played.size());
		assertEquals(0, ((ShadowSoundPool.Playback) played.get(0)).loop);

		game.key(23);
		game.frames(2);
		assertFalse(loaded.containsKey("/music/audio2.ogg"));
		// Key 20 is pressed at most 25 times, stopping as soon as a landing has loaded effect 2.
		for (int i = 0; i < 25 && !loaded.containsKey("/music/audio2.ogg"); i++)
			game.key(20);
		assertTrue("landing plays 2", loaded.containsKey("/music/audio2.ogg"));
		assertFalse(loaded.containsKey("/music/audio1.ogg"));

		Block b = (Block) GameDriver.field(ui, "block");
		game.frames(1);
		// Filling row 20 with landed cells makes the next landing clear at least that row, which
		// must load effect 1.
		for (int c = 1; c <= 10; c++)
			b.map[c][20] = 3;
		for (int i = 0; i < 25 && !loaded.containsKey("/music/audio1.ogg"); i++)
			game.key(20);
		assertTrue("a clear plays 1", loaded.containsKey("/music/audio1.ogg"));
	}
}
