// Stand-in for the Tencent WebNet SMS billing SDK. Billing answers unpaid.
package com.tencent.webnet;

import android.app.Activity;

public class WebNetInterface {
	/** result 1 paid, 2 failed, 3 cancelled. */
	public interface SMSListener {
		public void onSMSResult(int point, int result);
	}

	private static SMSListener mListener = null;

	public static void Init(Activity activity, SMSListener listener) {
		mListener = listener;
	}

	public static void SetCurActivity(Activity activity) {
	}

	public static PreSMSReturn PreSMSBillingPoint(int point) {
		return new PreSMSReturn();
	}

	public static void SMSBillingPoint(int point, String desc) {
		if (mListener != null)
			mListener.onSMSResult(point, 2);
	}

	/** Microblog lines to share; none here. */
	public static String[] GetMicBlogMsg() {
		return null;
	}

	public static void Destroy() {
	}
}
