package com.velrizo.smsones;

/**
 * SkyPay billing. No SDK for this channel is in the build, so each charge reports failure (2) to
 * smsones.sendOver.
 */
public class CallBack_SkyPay {
	static CallBack_SkyPay mSelf = null;

	private smsones context;

	private CallBack_SkyPay(smsones _context) {
		context = _context;
	}

	static CallBack_SkyPay getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_SkyPay(_context);
		}
		return mSelf;
	}

	public void initSdk(String merchantPasswd, String merchantId, String id1,
			String id2, String id3) {
	}

	public void doPay(String price, String name, String systemId, String channelId,
			String appId, int appVersion, boolean confirm) {
		context.sendOver(2);
	}
}
