package com.game.Engine;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velrizo.smsones.EntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android would (the launcher, then the game activity it starts) and plays the
 * GL surface's part: the renderer's callbacks run on the view's GL thread, one frame at a time.
 */
public class GameDriver {
	public final ActivityController<EntryActivity> entry;
	public final ActivityController<Midlet> game;

	public GameDriver(int width, int height) {
		entry = Robolectric.buildActivity(EntryActivity.class).setup();
		Intent next = shadowOf(entry.get()).getNextStartedActivity();
		game = Robolectric.buildActivity(Midlet.class, next).setup();
		final GLES20Renderer renderer = GLES20Renderer.getInstance();
		onGlThread(() -> renderer.onSurfaceCreated(null, null));
		onGlThread(() -> renderer.onSurfaceChanged(null, width, height));
	}

	/**
	 * Draws n frames; each waits for the engine loop's Process, as on a device, and returns once
	 * the loop has run the next Process, so the game stands still until the next frame.
	 */
	public void frames(int n) {
		final GLES20Renderer renderer = GLES20Renderer.getInstance();
		for (int i = 0; i < n; i++) {
			onGlThread(() -> renderer.onDrawFrame(null));
			long end = System.currentTimeMillis() + 20000;
			while (!GLES20Renderer.readyToRender) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("the engine loop did not run");
				}
				Thread.yield();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Draws frames until the engine runs the game's first screen, or fails after limit frames. */
	public void untilRunning(int limit) {
		for (int i = 0; i < limit; i++) {
			frames(1);
			if (Manager.manager.getStatus() == Manager.ST_RUN && Manager.manager.getCurrentUI() != null) {
				frames(2);
				return;
			}
		}
		throw new AssertionError("the game did not start: status " + Manager.manager.getStatus());
	}

	/** Presses and releases a key on the game activity, then draws a frame. */
	public void key(int code) {
		Midlet m = game.get();
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(1);
	}

	/** Taps the game view at (x, y), then draws a frame. */
	public void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		Manager view = Midlet.m_Manager;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(1);
	}

	/** Reads a field of the game's own objects, private ones included. */
	public static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void onGlThread(Runnable r) {
		final CountDownLatch done = new CountDownLatch(1);
		Midlet.m_Manager.queueEvent(() -> {
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		try {
			if (!done.await(20, TimeUnit.SECONDS)) {
				throw new AssertionError("the GL thread did not run the frame");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
