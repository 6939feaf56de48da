package com.velrizo.smsones;

import android.content.Context;

/**
 * China Telecom SMS billing. No SDK for this channel is in the build, so each charge
 * reports failure (2) to smsones.sendOver.
 */
public class CallBack_ctcc {
	static CallBack_ctcc mSelf = null;

	private smsones context;

	private CallBack_ctcc(smsones _context) {
		context = _context;
	}

	static CallBack_ctcc getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_ctcc(_context);
		}
		return mSelf;
	}

	public void pay(Context c, String code) {
		context.sendOver(2);
	}
}
