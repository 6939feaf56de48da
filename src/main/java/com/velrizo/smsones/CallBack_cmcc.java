/*
 * Singleton bridge to GameInterface: the first getInstance initializes the SDK with the smsones
 * context, pay starts a charge with this object as callback, and onResult forwards the result code
 * unchanged.
 */
package com.velrizo.smsones;

import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

/**
 * China Mobile billing through GameInterface; its answer reaches smsones.sendOver.
 */
public class CallBack_cmcc implements GameInterface.IPayCallback {
	static CallBack_cmcc mSelf = null;

	private smsones context;

	private CallBack_cmcc(smsones _context) {
		context = _context;
		GameInterface.initializeApp(context.getContext());
	}

	/**
	 * Later calls return the first instance and ignore their argument.
	 */
	static CallBack_cmcc getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_cmcc(_context);
		}
		return mSelf;
	}

	public void pay(Context c, boolean isNet, boolean repeated, String index) {
		GameInterface.doBilling(c, isNet, repeated, index, this);
	}

	@Override
	public void onResult(int resultCode, String billingIndex) {
		context.sendOver(resultCode);
	}
}
