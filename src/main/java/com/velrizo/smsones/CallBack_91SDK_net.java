package com.velrizo.smsones;

/**
 * 91 network billing. No SDK for this channel is in the build, so each charge reports failure (2) to
 * smsones.sendOver.
 */
public class CallBack_91SDK_net {
	static CallBack_91SDK_net mSelf = null;

	private smsones context;

	private CallBack_91SDK_net(smsones _context) {
		context = _context;
	}

	static CallBack_91SDK_net getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_91SDK_net(_context);
		}
		return mSelf;
	}

	public void pay(String a0, String a1, String a2, String a3, String a4, String a5) {
		context.sendOver(2);
	}
}
