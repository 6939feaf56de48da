// Stand-in for the Cooee statistics SDK's reporting interface.
package com.cooee.statisticmob;

import android.content.Context;

public interface IStatistic {
	public void onPause(Context context);

	public void onResume(Context context);

	public void onPaymentClick(Context context, String orderId, String chargeNode, double amount,
			String currency, double virtualAmount, String paymentType);

	public void onPaymentSuccess(Context context, String orderId, String sdkOrderId, String extra);

	public void onPaymentFail(Context context, String orderId);
}
