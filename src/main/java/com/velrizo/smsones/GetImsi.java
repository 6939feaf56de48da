package com.velrizo.smsones;

import android.content.Context;
import android.telephony.TelephonyManager;

public class GetImsi {
	/**
	 * The SIM's subscriber id, or null when there is none.
	 */
	public static String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
}
