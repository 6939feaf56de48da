/*
 * Singleton bridge to Utils for SMS charges: init hands the app and provider details to Utils, and
 * pay sends a charge with this object as the listener. The answer comes back through PayResult.
 */
package com.velrizo.smsones;

import com.unicom.dcLoader.Utils;

/**
 * China Unicom SMS billing through Utils; its answer reaches smsones.sendOver.
 */
public class CallBack_cucc implements Utils.PayResultListener {
	static CallBack_cucc mSelf = null;

	private smsones context;

	private CallBack_cucc(smsones _context) {
		context = _context;
	}

	/**
	 * Later calls keep the first smsones and ignore their argument.
	 */
	static CallBack_cucc getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_cucc(_context);
		}
		return mSelf;
	}

	public void init(String appid, String cpCode, String cpId, String cpName,
			String cpTelephone, String appName, String uid) {
		Utils.getInstances().init(context.getContext(), appid, cpCode, cpId,
				cpName, cpTelephone, appName, uid);
	}

	public void pay(String code, String vacCode, String name, String price, String url) {
		Utils.getInstances().pay(context.getContext(), code, this, vacCode, name,
				price, url);
	}

	@Override
	public void PayResult(String code, int flag, String desc) {
		// Only flag reaches sendOver; the code and desc Utils passes are dropped.
		context.sendOver(flag);
	}
}
