/*
 * Follows start-up from the launcher to the main menu. The launcher must start, for result with
 * request code 0, the class named by the g_class_name string. Once running, the engine's manager
 * must hold the game's Instance and show its main UI in menu state 0. The background animation's
 * step data is also checked.
 */
package com.DaltaLin.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.game.Engine.GameDriver;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Launcher -> game activity (g_class_name, for result) -> engine finds Instance -> main menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchReachesTheMainMenu() throws Exception {
		GameDriver game = new GameDriver(1280, 720);
		IntentForResult next = shadowOf(game.entry.get()).getNextStartedActivityForResult();
		Midlet m = game.game.get();
		// The class name is read from resources at run time, so the test follows whichever class
		// the resource names.
		String name = m.getString(m.getResources().getIdentifier("g_class_name", "string", m.getPackageName()));
		assertSame(Class.forName(name), m.getClass());
		assertEquals(name, next.intent.getComponent().getClassName());
		assertEquals(0, next.requestCode);

		game.untilRunning(600);
		assertSame(Instance.m_instance, Manager.manager.getInstance());
		assertSame(Instance.m_instance.mainUI, Manager.manager.getCurrentUI());
		assertEquals(0, GameDriver.field(Instance.m_instance.mainUI, "state"));
		// each step of the background's action counts the reference points of its own frame
		Animation3 back = (Animation3) GameDriver.field(Instance.m_instance.mainUI, "m_AmgBack");
		// The loop bound is the length of action 0's sequence, so each step compares the per-frame
		// count with the per-step count exactly once.
		for (int step = 0; step < back.getActionData(0, Animation3.ACTION_SEQUENCE_LENGTH_BIT); step++)
			assertEquals(back.getReferencePointCount(back.getSequenceFrame(0, step)), back.getReferencePointCount(0, step));
	}
}
