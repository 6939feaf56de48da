package com.game.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {
	/** Runs Process, as the loop does, until a switch asked for has run on the GL thread and ended. */
	private static void switchScreens(Manager m) throws InterruptedException {
		m.Process();
		m.Process();
		for (int i = 0; i < 100 && m.getStatus() != Manager.ST_RUN; i++) {
			Thread.sleep(20);
			m.Process();
		}
	}

	@Test
	public void aSwitchFindsItsScreenPastAnEmptySlotAndAnUnknownScreenLeavesTheRunningOne() throws Exception {
		// Midlet.onCreate's Manager running the first of three screens, with a loop for Process.
		Robolectric.buildActivity(Midlet.class).setup();
		Manager m = Midlet.m_Manager;
		VirtualKeyTest.Screen first = new VirtualKeyTest.Screen();
		VirtualKeyTest.Screen removed = new VirtualKeyTest.Screen();
		VirtualKeyTest.Screen next = new VirtualKeyTest.Screen();
		m.addUI(first);
		m.addUI(removed);
		m.addUI(next);
		m.m_framework = first;
		m.setStatus(Manager.ST_RUN, true);
		m._thread = new DrawGLThread(null, m);

		m.RemoveUI(removed);
		m.changeActiveUI(next);
		switchScreens(m);
		assertEquals(Manager.ST_RUN, m.getStatus());
		assertSame(next, m.getCurrentUI());

		m.changeActiveUI(new VirtualKeyTest.Screen());
		switchScreens(m);
		assertEquals(Manager.ST_RUN, m.getStatus());
		assertSame(next, m.getCurrentUI());
		m.keyPressed(Manager.LEFT);
		assertEquals("+21 ", next.log);
	}
}
