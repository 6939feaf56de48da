/*
 * Drives the smsones payment helper under Robolectric through its public calls. A payment's status
 * is read from update()[0], a point's stored flag from getData, and its paid state from
 * checkChargePoint. The stub SDKs answer failed by default.
 */
package com.velrizo.smsones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.ui.GameOpenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class smsonesTest {
	private final Activity act = Robolectric.buildActivity(Activity.class).create().get();

	private smsones start() {
		// getInstance returns one shared object, so state can carry over between tests; init is
		// called again with this test's activity.
		smsones s = smsones.getInstance();
		s.init(act, null);
		// Lets anything init queued on the main looper finish before the test pays.
		ShadowLooper.idleMainLooper();
		return s;
	}

	@Test
	public void forcedChannelChargeReachesItsSdkAndComesBackUnpaid() {
		// Forcing this mode makes EntryActivity open the SDK's logo activity instead of the game.
		ChargeTypeTest.setMeta("forceChargeMode", "CMCC");
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).create().get();
		assertEquals(GameOpenActivity.class.getName(),
				shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		smsones s = start();
		s.setPointInfo(1, "001", new String[] { "001" });
		s.doBwPay("001", false);
		// Straight after doBwPay the status is still 0; the stub's failed answer (2) only shows,
		// as 3, once the main looper runs.
		assertEquals("0", s.update()[0]);
		ShadowLooper.idleMainLooper();
		assertEquals("3", s.update()[0]);
		assertFalse(s.checkChargePoint("001"));
		// A cancel answer (3) gives status 4.
		GameInterface.billingResult = 3;
		s.doBwPay("001", false);
		ShadowLooper.idleMainLooper();
		assertEquals("4", s.update()[0]);
		// billingResult is static, so it is put back to the failed default for the other tests.
		GameInterface.billingResult = 2;
	}

	@Test
	public void sendOverFlagSetsStatusAndStoresIt() {
		smsones s = start();
		s.doBwPay("5", true);
		// Traced pairwise with flag: sendOver(1) gives status 2, 2 gives 3, 3 gives 4, and 7 also
		// gives 4.
		String[] status = { "2", "3", "4", "4" };
		int[] flag = { 1, 2, 3, 7 };
		for (int i = 0; i < flag.length; i++) {
			s.sendOver(flag[i]);
			assertEquals(status[i], s.update()[0]);
			assertEquals(flag[i] + "", s.getData("5"));
		}
	}

	@Test
	public void pointKeyIsTypeAndIndex() {
		smsones s = start();
		String[] a = { "a" }, b = { "b" };
		s.setPointInfo(2, "001", a);
		s.setPointInfo(2, "001", b);
		assertSame(b, s.getPointInfo(2, "001"));
		// The point type is part of the key, so type 1 finds nothing.
		assertNull(s.getPointInfo(1, "001"));
		// The index is matched as a string, so "1" does not find "001".
		assertNull(s.getPointInfo(2, "1"));
	}

	@Test
	public void paidFlagsAreReadBackFromTheRecordFile() {
		smsones s = start();
		s.doBwPay("7", true);
		s.sendOver(1);
		s.doBwPay("8", true);
		s.sendOver(2);
		// A fresh object rather than the shared instance, so the flags can only come from what
		// sendOver stored.
		smsones next = new smsones();
		next.init(act, null);
		// A stored flag of 1 reads as paid, 2 does not, and "9" was never stored.
		assertTrue(next.checkChargePoint("7"));
		assertFalse(next.checkChargePoint("8"));
		assertFalse(next.checkChargePoint("9"));
	}
}
