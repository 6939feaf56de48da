// Stand-in for the Cooee shell payment SDK. Billing answers unpaid.
package com.cooee.shell.pay;

import android.app.Activity;

public class CooeePayment {
	/** resultCode 1 paid, 2 failed, 3 cancelled. */
	public interface PayListener {
		public void onPayResult(int resultCode, String orderId);
	}

	private static CooeeModule mModule = null;

	public static void initCooeePayment(Activity activity, CooeeModule module) {
		mModule = module;
	}

	/** The module in use: the operator default that was set, else the first module added; -1 before init. */
	public static int getModuleId() {
		if (mModule == null)
			return -1;
		if (mModule.cmDefaultId != -1)
			return mModule.cmDefaultId;
		if (mModule.cuDefaultId != -1)
			return mModule.cuDefaultId;
		if (mModule.ctDefaultId != -1)
			return mModule.ctDefaultId;
		return mModule.moduleIds.isEmpty() ? -1 : mModule.moduleIds.get(0);
	}

	public static String getMmExtraData() {
		return "";
	}

	public static void pay(Activity activity, String price, String name, String point,
			boolean regist, PayListener listener) {
		listener.onPayResult(2, "");
	}

	/** The shell's exit screen: confirms at once and closes the game activity. */
	public static void exit(Activity activity) {
		activity.finish();
	}
}
