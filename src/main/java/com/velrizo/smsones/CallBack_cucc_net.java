/*
 * Singleton bridge to Utils for network charges: init hands over the app and provider details, and
 * pay sends a charge along with app and device details, using this object as the listener.
 * PayResult forwards the answer.
 */
package com.velrizo.smsones;

import com.unicom.dcLoader.Utils;

/**
 * China Unicom network billing through Utils; its answer reaches smsones.sendOver.
 */
public class CallBack_cucc_net implements Utils.PayResultListener {
	static CallBack_cucc_net mSelf = null;

	private smsones context;

	private CallBack_cucc_net(smsones _context) {
		context = _context;
	}

	static CallBack_cucc_net getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_cucc_net(_context);
		}
		return mSelf;
	}

	public void init(String appid, String cpCode, String cpId, String cpName,
			String cpTelephone, String appName, String uid) {
		Utils.getInstances().init(context.getContext(), appid, cpCode, cpId,
				cpName, cpTelephone, appName, uid);
	}

	/**
	 * The order differs from Utils.pay: code, the listener, vacCode, name and price go first, then
	 * the app and device fields, with channelId last.
	 */
	public void pay(String appName, String versionName, String mac, String appVersion,
			String imsi, String imei, String ip, String code, String vacCode, String name,
			String price, String other1, String other2, String channelId) {
		Utils.getInstances().pay(context.getContext(), code, this, vacCode, name,
				price, appName, versionName, mac, appVersion, imsi, imei, ip, other1,
				other2, channelId);
	}

	@Override
	public void PayResult(String code, int flag, String desc) {
		// Only flag reaches sendOver; code and desc are dropped.
		context.sendOver(flag);
	}
}
