/*
 * Checks EntryActivity.getChargeType: forceChargeMode application meta-data selects a type, and
 * where it does not, the IMSI's prefix does. setMeta writes the meta-data and reruns
 * SmsInstance.InitSmsones. typeFor clears the cached type first, so each call computes afresh.
 */
package com.velrizo.smsones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.DaltaLin.Other.SmsInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The charge type from SmsInstance: forceChargeMode meta-data, else the SIM's IMSI prefix. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTypeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	static void setMeta(String key, String value) {
		Context c = RuntimeEnvironment.getApplication();
		Bundle b = new Bundle();
		b.putString(key, value);
		shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).applicationInfo.metaData = b;
		new SmsInstance().InitSmsones();
	}

	private int typeFor(String imsi) throws Exception {
		Field cache = EntryActivity.class.getDeclaredField("mAutoChargeType");
		cache.setAccessible(true);
		// Setting this static field to -1 makes getChargeType compute again instead of returning
		// the type from an earlier call.
		cache.setInt(null, -1);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		return EntryActivity.getChargeType(app);
	}

	@Test
	public void forceChargeModePicksTheChannel() throws Exception {
		assertEquals(255, typeFor("460001234567890"));
		setMeta("forceChargeMode", "UUCUN");
		assertEquals(7, typeFor("460001234567890"));
		setMeta("forceChargeMode", "CTES");
		assertEquals(17, typeFor("460001234567890"));
		setMeta("forceChargeMode", "no such mode");
		// An unknown mode falls back to the prefix, where 46003 gives 3.
		assertEquals(3, typeFor("460031234567890"));
	}

	@Test
	public void imsiPrefixPicksTheChannelAndIsKept() throws Exception {
		setMeta("forceChargeMode", "Auto");
		assertEquals(1, typeFor("460001234567890"));
		assertEquals(1, typeFor("460021234567890"));
		assertEquals(1, typeFor("460071234567890"));
		assertEquals(2, typeFor("460011234567890"));
		assertEquals(3, typeFor("460031234567890"));
		assertEquals(255, typeFor("310260000000000"));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");
		// With no reset, the cached 255 from the last call stands, though this IMSI alone would
		// give 2.
		assertEquals(255, EntryActivity.getChargeType(app));
		setMeta("forceChargeMode", "MMSmsOCU");
		// Under MMSmsOCU the same prefixes map differently: 46000 gives 12, 46001 still gives 2,
		// and 46003 gives 255.
		assertEquals(12, typeFor("460001234567890"));
		assertEquals(2, typeFor("460011234567890"));
		assertEquals(255, typeFor("460031234567890"));
	}
}
