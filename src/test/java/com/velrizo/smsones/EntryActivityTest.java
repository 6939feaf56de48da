/*
 * Checks, under Robolectric, that the entry activity, run with the charge type it ships with
 * (255), hands on straight to the game's Midlet activity, and that Release later passes that same
 * type to the exit callback.
 */
package com.velrizo.smsones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.game.Engine.Midlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** Launch and exit under the shipped charge type (mFirstRun is static: launch runs first). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EntryActivityTest {
	/**
	 * The a_ and b_ prefixes are what set the run order under NAME_ASCENDING.
	 */
	@Test
	public void a_launchUnderShippedTypeStartsTheGame() {
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).create().get();
		assertEquals(255, EntryActivity.getChargeType(entry));
		// The game is started for a result, so it is read back as an IntentForResult together with
		// its request code.
		IntentForResult next = shadowOf(entry).getNextStartedActivityForResult();
		assertEquals(Midlet.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(0, next.requestCode);
	}

	@Test
	public void b_releaseReachesExitCallbackWithChargeType() {
		Robolectric.buildActivity(EntryActivity.class).create();
		// MIN_VALUE stays put if the callback never runs, so a missed call fails against 255.
		final int[] got = { Integer.MIN_VALUE };
		EntryActivity.Release(new ExitCallback() {
			public void SmsonesExitGame(int type) {
				got[0] = type;
			}
		});
		// Runs any work Release queued on the main looper before the value is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(255, got[0]);
	}
}
