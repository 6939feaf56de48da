/*
 * Checks how the Manager's on-screen keys split touches between key events and plain pointer
 * events for a logging screen. Each test starts with the keys opened and the screen running, then
 * reads its log. Key presses show as +code and releases as -code, where 21, 22 and 82 are
 * Android's DPAD_LEFT, DPAD_RIGHT and MENU codes; other touches show as touch or drag.
 */
package com.game.Engine;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirtualKeyTest {
	/** The running game screen; it logs what reaches it. */
	static class Screen extends Framework {
		String log = "";
		public void CreateResource() {}
		public void ReleaseResource() {}
		public void paint(Graphics g) {}
		public void keyPressed(int k) { log += "+" + k + " "; }
		public void keyReleased(int k) { log += "-" + k + " "; }
		public void pointerPressed(int x, int y) { log += "touch "; }
		public void pointerDragged(int x, int y) { log += "drag "; }
	}

	Manager m;
	Screen game = new Screen();

	/** Midlet.onCreate's Manager (1280x720 from screen.ini) running a screen, keys opened in ST_INIT. */
	@Before
	public void start() {
		Robolectric.buildActivity(Midlet.class).setup();
		m = Midlet.m_Manager;
		m.addUI(game);
		m.m_framework = game;
		m.setStatus(Manager.ST_INIT, true);
		m.openVirtualKey(null);
		m.setStatus(Manager.ST_RUN, true);
	}

	// Keys are 120 px: left at (0,480), right at (240,480), menu at (1160,0).
	@Test
	public void touchOnAKeyReachesTheGameAsThatKeyAndOtherTouchesDoNot() {
		m.pointerPressed(60, 540, 0);
		m.pointerPressed(1220, 60, 1);
		m.pointerReleased(1220, 60, 1);
		m.pointerDragged(300, 540, 0);
		m.pointerReleased(300, 540, 0);
		// Dragging pointer 0 from the left key onto the right one releases 21 and presses 22; the
		// menu press on pointer 1 comes and goes before that.
		assertEquals("+21 +82 -82 -21 +22 -22 ", game.log);

		game.log = "";
		m.pointerPressed(640, 200, 0);
		m.pointerDragged(60, 540, 0);
		m.pointerReleased(60, 540, 0);
		// A touch that starts off the keys stays the game's even when dragged onto a key, and
		// Screen does not log releases.
		assertEquals("touch drag ", game.log);
	}

	@Test
	public void hiddenKeysLeaveTouchesToTheGame() {
		m.setVirtualKeyShow(0);
		m.pointerPressed(60, 540, 0);
		m.pointerReleased(60, 540, 0);
		m.setVirtualKeyShow(1);
		m.pointerPressed(60, 540, 0);
		assertEquals("touch +21 ", game.log);
	}

	/** Sends one event to the activity's touch listener; pointer ids follow the (x, y) pairs' order. */
	private void touch(int action, int... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		// Calls Midlet's touch listener, so its own code decodes the action and pointer index.
		Midlet.instance.onTouch(m, MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void aCancelledGestureReleasesEveryFingerAndASixthFingerIsTaken() {
		int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, 640, 200);
		touch(second, 640, 200, 1220, 60);
		// Cancel releases both fingers: the menu key gets -82, and the other finger's release goes
		// unlogged.
		touch(MotionEvent.ACTION_CANCEL, 640, 200, 1220, 60);
		assertEquals("touch +82 -82 ", game.log);

		game.log = "";
		int[] six = { 640, 200, 100, 100, 200, 100, 300, 100, 400, 100, 500, 100 };
		// Only the pointer at index 5, the sixth, goes down; at (500, 100) it hits no key and
		// reaches the game as a touch.
		touch(MotionEvent.ACTION_POINTER_DOWN | 5 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, six);
		touch(MotionEvent.ACTION_POINTER_UP | 5 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, six);
		assertEquals("touch ", game.log);
	}
}
