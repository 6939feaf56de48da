package com.velrizo.smsones;

/**
 * UUCUN SkyPay billing. No SDK for this channel is in the build, so each charge reports failure (2) to
 * smsones.sendOver.
 */
public class CallBack_UUCSkyPay {
	static CallBack_UUCSkyPay mSelf = null;

	private smsones context;

	private CallBack_UUCSkyPay(smsones _context) {
		context = _context;
	}

	static CallBack_UUCSkyPay getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_UUCSkyPay(_context);
		}
		return mSelf;
	}

	public void initSdk(String merchantPasswd, String merchantId, String id1,
			String id2, String id3) {
	}

	public void doPay(String price, String name, String systemId, String channelId,
			String appId, int appVersion, boolean confirm, String other, String type) {
		context.sendOver(2);
	}
}
