package com.velrizo.smsones;

import com.google.pay.AppConnect;

/**
 * UUCUN billing through AppConnect; its answer reaches smsones.sendOver.
 */
public class CallBack_uucun implements AppConnect.PayResultListener {
	private static boolean mInitOK = false;

	static CallBack_uucun mSelf = null;

	private smsones context;

	private CallBack_uucun(smsones _context) {
		context = _context;
	}

	static CallBack_uucun getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_uucun(_context);
		}
		return mSelf;
	}

	public void initSdk(String appid, String channel) {
		AppConnect.getInstance(context.getContext()).init(appid, channel);
		mInitOK = true;
	}

	/**
	 * True once initSdk has run, so Exit knows there is an SDK to release.
	 */
	static boolean isInitOK() {
		return mInitOK;
	}

	/**
	 * The SDK is set up again with the same app id and channel when the game comes back.
	 */
	public void Resume(String appid, String channel) {
		initSdk(appid, channel);
	}

	public void pay(String name, int price, int feeType, String secretKey) {
		AppConnect.getInstance(context.getContext()).pay(context.getContext(), name,
				price, feeType, secretKey, this);
	}

	@Override
	public void onPayFinish(int resultCode) {
		context.sendOver(resultCode);
	}
}
