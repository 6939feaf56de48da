// Stand-in for the UUCUN payment SDK (package com.google.pay). Billing answers unpaid.
package com.google.pay;

import android.app.Activity;
import android.content.Context;

public class AppConnect {
	/** resultCode 1 paid, 2 failed, 3 cancelled. */
	public interface PayResultListener {
		public void onPayFinish(int resultCode);
	}

	private static AppConnect mSelf = null;

	public static AppConnect getInstance(Context context) {
		if (mSelf == null)
			mSelf = new AppConnect();
		return mSelf;
	}

	public void init(String appId, String channel) {
	}

	public void pay(Activity activity, String name, int price, int feeType, String secretKey,
			PayResultListener listener) {
		listener.onPayFinish(2);
	}

	/** Releases the SDK. */
	@Override
	public void finalize() {
		mSelf = null;
	}
}
