/*
 * Runs the engine's Manager with a test screen and opens the help screen. Keys, touches and drags
 * go to help until FIRE or the bottom-right back button closes it. After help closes, keys reach
 * the game screen, whose log shows them.
 */
package com.game.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CHelpUITest {
	@Test
	public void helpTakesKeysAndTouchesUntilLeftThenTheGameGetsThemBack() {
		// Midlet.onCreate's Manager (1280x720 from screen.ini) running a screen, with a loop for Process.
		Robolectric.buildActivity(Midlet.class).setup();
		Manager m = Midlet.m_Manager;
		VirtualKeyTest.Screen game = new VirtualKeyTest.Screen();
		m.addUI(game);
		m.m_framework = game;
		m.setStatus(Manager.ST_RUN, true);
		m._thread = new DrawGLThread(null, m);

		m.changeActiveHelpUI(true);
		// These keys and the drag go to help, so the game's log stays empty while help is open.
		m.keyPressed(Manager.DOWN);
		m.keyPressed(Manager.UP);
		m.pointerPressed(640, 200, 0);
		m.pointerDragged(640, 100, 0);
		m.Process();
		assertNotNull(m.m_help);
		m.keyPressed(Manager.FIRE);
		m.Process();
		assertNull(m.m_help);
		m.keyPressed(Manager.LEFT);
		// Only the LEFT pressed after help closed reaches the game, logged as +21.
		assertEquals("+21 ", game.log);

		// The back button at the bottom right leaves too.
		m.changeActiveHelpUI(false);
		m.pointerPressed(1270, 710, 0);
		m.Process();
		assertNull(m.m_help);
	}
}
