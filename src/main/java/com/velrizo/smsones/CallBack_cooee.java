package com.velrizo.smsones;

import com.cooee.shell.pay.CooeePayment;

/**
 * Cooee's own billing through CooeePayment; its answer reaches smsones.sendOver.
 */
public class CallBack_cooee implements CooeePayment.PayListener {
	static CallBack_cooee mSelf = null;

	private smsones context;

	private CallBack_cooee(smsones _context) {
		context = _context;
	}

	static CallBack_cooee getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_cooee(_context);
		}
		return mSelf;
	}

	/**
	 * The Cooee order id of the last answered charge, "" before any.
	 */
	private String mOrderId = "";

	public void init(String price, String name, String point, boolean regist) {
		CooeePayment.pay(context.getContext(), price, name, point, regist, this);
	}

	public String getOrderId() {
		return mOrderId;
	}

	public void Exit() {
		CooeePayment.exit(context.getContext());
	}

	@Override
	public void onPayResult(int resultCode, String orderId) {
		mOrderId = orderId;
		context.sendOver(resultCode);
	}
}
