/*
 * Wraps SMSPurchase as one shared listener. getInstance creates it once, doPay places an order
 * through the SDK with this object as the listener, and onBillingFinish reports the outcome
 * through smsones.sendOver, with 1 for success and 2 for failure. An exception thrown while
 * placing the order is reported as failure at once. A progress dialog and an inner Handler are
 * kept for waits and init messages on the UI, and onBillingFinish dismisses the dialog after every
 * result.
 */
package com.velrizo.smsones;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class CallBack_mmSms implements OnSMSPurchaseListener {
	static CallBack_mmSms mSelf = null;

	private smsones context;
	private MMIAPHandler mhandle;
	
	private MMIAPHandler mMMHandler = null;
	private ProgressDialog mProgressDialog;

	private SMSPurchase purchase = null;

	private CallBack_mmSms(smsones _context) {
		context = _context;
		purchase = SMSPurchase.getInstance();
		
		mProgressDialog = new ProgressDialog(context.getContext());
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		
		mMMHandler = new MMIAPHandler(this);
		
	}
	
	/**
	 * Later calls ignore their argument and keep the first smsones, so the first caller decides
	 * where every payment result is sent.
	 */
	static CallBack_mmSms getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_mmSms(_context);
		}
		return mSelf;
	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onInitFinish(int code) {

	}

	/*
	 * 支付开始
	 * 
	 * */
	public void doPay(Context c, String index, String userData) {

		try {

			//根据Paycode来计费
			purchase.smsOrder(c, index, this, userData);

		} catch (Exception e) {
			// 购买出现异常

			context.sendOver(2);
		}

	}

	/*
	 * 支付结束
	 * @see mm.sms.purchasesdk.OnSMSPurchaseListener#onBillingFinish(int, java.util.HashMap)
	 */
	@Override
	public void onBillingFinish(int code, HashMap arg1) {

		// Only these two codes count as success, whether or not arg1 carries Paycode and TradeID;
		// every other code reports 2.
		if (code == 1001
				|| code == 1214) {

			String payCode = null, tradeID = null;
			if (arg1 != null) {
				payCode = (String) arg1.get("Paycode");
				if (payCode != null && payCode.trim().length() > 0) {

				}
				tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() > 0) {

				}
			}

			context.sendOver(1);

		}

		else {

			context.sendOver(2);
		}

		dismissProgressDialog();
	}

	
	/**
	 * Recreates the dialog if the field is null, and shows it only when it is not already visible,
	 * so repeated calls don't stack dialogs.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context.getContext());
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}


	void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Only INIT_FINISH is handled: it toasts msg.obj, which must be a String, on EntryActivity's
	 * instance and dismisses the progress dialog. The other codes fall to default and are ignored.
	 */
	public class MMIAPHandler extends Handler {
		public final static int INIT_FINISH = 10000;
		public final static int BILL_FINISH = 10001;
		public final static int QUERY_FINISH = 10002;
		public final static int UNSUB_FINISH = 10003;
		private CallBack_mmSms mContext = null;

		public MMIAPHandler(CallBack_mmSms context) {
			mContext = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

		    case INIT_FINISH:
			    initShow((String)msg.obj);
			    mContext.dismissProgressDialog();
			    break;
                default:
			    break;

			}
		}

		private void initShow(String msg) {
			Toast.makeText(EntryActivity.getInstance(), "初始化：" +"" + msg,
					Toast.LENGTH_LONG).show();
		}

		public void showDialog(String title, String msg) {
            AlertDialog.Builder alert = new AlertDialog.Builder(EntryActivity.getInstance());  
            alert.setTitle(title);
            alert.setMessage(msg == null ? "Undefined error" : msg);  
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton) {  
                    dialog.dismiss();  
                }  
            });  
            alert.create().show(); 
		}
	}
}
