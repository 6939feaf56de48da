// Stand-in for the China Mobile MM SMS purchase SDK. Billing answers unpaid.
package mm.sms.purchasesdk;

import android.content.Context;

public class SMSPurchase {
	private static SMSPurchase mSelf = null;

	public static SMSPurchase getInstance() {
		if (mSelf == null)
			mSelf = new SMSPurchase();
		return mSelf;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	/** Answers with a failure code (paid would be 1001 or 1214). */
	public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener, String userData) {
		listener.onBillingFinish(1, null);
	}
}
