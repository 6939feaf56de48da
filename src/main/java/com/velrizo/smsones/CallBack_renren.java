/*
 * Passes Renren SMS billing calls through to the static RenRenJavaGame API and acts as its pay
 * listener. Each payment result code is handed unchanged to the smsones object given on the first
 * getInstance call.
 */
package com.velrizo.smsones;

import android.app.Activity;

import com.renren.games.sms.RenRenJavaGame;

/**
 * Renren billing through RenRenJavaGame; its answer reaches smsones.sendOver.
 */
public class CallBack_renren implements RenRenJavaGame.PayListener {
	static CallBack_renren mSelf = null;

	private smsones context;

	private CallBack_renren(smsones _context) {
		context = _context;
	}

	/**
	 * A lazy singleton: only the first call's context is stored, and later calls ignore their
	 * argument, so every result reaches that first smsones.
	 */
	static CallBack_renren getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_renren(_context);
		}
		return mSelf;
	}

	public void init(Activity activity, int mode) {
		RenRenJavaGame.init(activity, mode);
	}

	public void dopay(int type, int price, String desc) {
		RenRenJavaGame.pay(type, price, desc, this);
	}

	public void toBackground() {
		RenRenJavaGame.toBackground();
	}

	public void toForeground() {
		RenRenJavaGame.toForeground();
	}

	@Override
	public void onPayResult(int resultCode) {
		context.sendOver(resultCode);
	}
}
