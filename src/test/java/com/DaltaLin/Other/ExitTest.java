/*
 * Brings the game to running at 1280x720 and presses back. The quit dialog must show its message
 * and a visible, labelled positive button, and clicking that button must finish the game activity.
 */
package com.DaltaLin.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.game.Engine.GameDriver;
import com.velrizo.smsones.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Back key: Release -> SmsonesExitGame(255) -> quit dialog; its positive button finishes the game. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	@Test
	public void backKeyShowsQuitDialogThatExits() {
		GameDriver game = new GameDriver(1280, 720);
		game.untilRunning(600);
		assertEquals(255, EntryActivity.getChargeType(game.entry.get()));
		// 4 is Android's back key code. The dialog is posted, so the main looper is idled before
		// the latest dialog is fetched.
		game.key(4);
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("是否退出游戏？", shadowOf(d).getMessage().toString());
		Button ok = d.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, ok.getVisibility());
		assertFalse(ok.getText().toString().isEmpty());
		// This is checked before the click, so the finishing state seen afterwards comes from the
		// button.
		assertFalse(game.game.get().isFinishing());

		ok.performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(d.isShowing());
		assertTrue(game.game.get().isFinishing());
	}
}
