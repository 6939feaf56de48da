package com.velrizo.smsones;

/**
 * WiYun billing. No SDK for this channel is in the build, so each charge reports failure (2) to
 * smsones.sendOver.
 */
public class CallBack_wiyun {
	static CallBack_wiyun mSelf = null;

	private smsones context;

	private CallBack_wiyun(smsones _context) {
		context = _context;
	}

	static CallBack_wiyun getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_wiyun(_context);
		}
		return mSelf;
	}

	public void initSdk(String appid, String secretKey, String version) {
	}

	public void dopay(String id, String price) {
		context.sendOver(2);
	}
}
