package com.velrizo.smsones;

/**
 * XiaoMi network billing. No SDK for this channel is in the build, so each charge reports failure (2) to
 * smsones.sendOver.
 */
public class CallBack_XiaoMi_net {
	static CallBack_XiaoMi_net mSelf = null;

	private smsones context;

	private CallBack_XiaoMi_net(smsones _context) {
		context = _context;
	}

	static CallBack_XiaoMi_net getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_XiaoMi_net(_context);
		}
		return mSelf;
	}

	public void pay(String a0, String a1, String a2, String a3, String a4, String a5,
			String a6, String a7, String a8, String a9) {
		context.sendOver(2);
	}
}
