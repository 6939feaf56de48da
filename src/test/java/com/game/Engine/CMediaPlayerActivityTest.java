/*
 * Drives the engine's video activity under Robolectric. One helper starts it from the game
 * activity with an asset to load and play, and another closes it by touch. The test builds the
 * game activity and initialises its Manager first, because startVideo launches from
 * Midlet.instance. Robolectric's media player gives every source a fixed length and plays against
 * the looper's clock, so positions are checked in milliseconds against idle time.
 */
package com.game.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CMediaPlayerActivityTest {
	/**
	 * Launches through the game activity and then replays the intent its shadow recorded, so the
	 * video activity receives exactly the LOAD and PLAY extras the game sends. setup then takes it
	 * through create, start and resume.
	 */
	private static ActivityController<CMediaPlayerActivity> startVideo(String asset) {
		Midlet game = Midlet.instance;
		game.startActivityForResult(new Intent(game, CMediaPlayerActivity.class)
				.putExtra("LOAD", asset).putExtra("PLAY", "1"), 0);
		Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(CMediaPlayerActivity.class, started).setup();
	}

	private static void closeWithTouch(CMediaPlayerActivity a) {
		// A press alone must not close the player; only the release finishes it, with RESULT_OK.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(a.isFinishing());
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void assetPlaysPausesWithTheScreenAndATouchReleaseClosesIt() {
		// Midlet.onCreate's Manager, set up by the game's InitEngine call (landscape, 1280x720 assets).
		Robolectric.buildActivity(Midlet.class).setup();
		EngineParams params = new EngineParams();
		params.property = EngineParams.EP_ROTATECLOCKWISE;
		Midlet.m_Manager.InitEngine(params);
		// Robolectric's player decodes nothing: every source is a 60 s clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));

		// An asset that is not there: nothing plays, yet pause, resume and closing still work.
		ActivityController<CMediaPlayerActivity> c = startVideo("none.mp4");
		CMediaPlayerView vv = c.get().findViewById(2131361943);
		c.pause().resume();
		assertEquals(0, vv.getCurrentPosition());
		closeWithTouch(c.get());

		// The game ships no video; its music asset is the file played.
		c = startVideo("music/backmusic0.ogg");
		vv = c.get().findViewById(2131361943);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		int at = vv.getCurrentPosition();
		assertTrue(at >= 2000);
		c.pause();
		at = vv.getCurrentPosition();
		// While paused, two idle seconds must leave the position where it stopped.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(at, vv.getCurrentPosition());
		c.resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(vv.getCurrentPosition() >= at + 1000);
		closeWithTouch(c.get());
	}
}
