/*
 * Checks what a charge does while the charge type is 255. The first update reports status "0" and
 * a dialog is shown; confirming it moves the status to "4". Point 1 stays unpaid until
 * smsones.sendOver reports it paid.
 */
package com.DaltaLin.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.game.Engine.GameDriver;
import com.velrizo.smsones.smsones;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Charge20Test {
	@Test
	public void chargeUnderShippedTypeIsRefusedAndPointStaysUnpaid() {
		GameDriver g = new GameDriver(800, 480);
		// At most 100 frames are stepped, so a start-up that never builds mainUI fails the test
		// instead of looping forever.
		for (int i = 0; i < 100 && Instance.m_instance.mainUI == null; i++)
			g.frames(1);
		Charge20 c = Charge20.getInitstance();
		assertEquals(255, c.getChargeType());
		c.doCharge(1, false);
		c.update();
		assertEquals("0", c.update()[0]);
		// The dialog is posted to the main looper, so the looper is idled before the latest dialog
		// is fetched.
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		Button ok = d.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("4", c.update()[0]);
		assertFalse(c.checkPoint(1));
		smsones.getInstance().sendOver("1", 1);
		assertTrue(c.checkPoint(1));
	}
}
