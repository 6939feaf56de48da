// Stand-in for the Cooee statistics SDK: reports go nowhere.
package com.cooee.statisticmob;

import android.content.Context;

public class StatMob implements IStatistic {
	private static StatMob mSelf = null;

	public static IStatistic getInstance(Context context) {
		if (mSelf == null)
			mSelf = new StatMob();
		return mSelf;
	}

	public void onPause(Context context) {
	}

	public void onResume(Context context) {
	}

	public void onPaymentClick(Context context, String orderId, String chargeNode, double amount,
			String currency, double virtualAmount, String paymentType) {
	}

	public void onPaymentSuccess(Context context, String orderId, String sdkOrderId, String extra) {
	}

	public void onPaymentFail(Context context, String orderId) {
	}
}
