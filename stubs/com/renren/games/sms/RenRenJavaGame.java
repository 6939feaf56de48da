// Stand-in for the Renren SMS payment SDK. Billing answers unpaid.
package com.renren.games.sms;

import android.app.Activity;

public class RenRenJavaGame {
	/** resultCode 1 paid, 2 failed, 3 cancelled. */
	public interface PayListener {
		public void onPayResult(int resultCode);
	}

	public static void init(Activity activity, int mode) {
	}

	public static void pay(int type, int price, String desc, PayListener listener) {
		listener.onPayResult(2);
	}

	public static void toBackground() {
	}

	public static void toForeground() {
	}

	public static void exitApp() {
	}
}
