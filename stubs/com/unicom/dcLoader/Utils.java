// Stand-in for the China Unicom payment SDK (SMS and network). Billing answers unpaid.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
	/** flag 1 paid, 2 failed, 3 cancelled. */
	public interface PayResultListener {
		public void PayResult(String code, int flag, String desc);
	}

	private static Utils mSelf = null;

	public static Utils getInstances() {
		if (mSelf == null)
			mSelf = new Utils();
		return mSelf;
	}

	public void init(Context context, String... appInfo) {
	}

	public void pay(Context context, String code, PayResultListener listener, String... order) {
		listener.PayResult(code, 2, "");
	}

	public void exit(Context context) {
	}
}
