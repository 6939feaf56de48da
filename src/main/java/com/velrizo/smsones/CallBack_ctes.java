/*
 * Hands a payment request to CTEStoreSDKActivity and reports its outcome. setpay stores the
 * request fields and the smsones receiver in static fields. Starting this activity then copies
 * those fields into an Intent bundle and launches the SDK activity for a result. When that
 * activity returns, its "resultCode" extra is mapped onto smsones.sendOver (0 gives 1, 3 gives 3,
 * anything else gives 2), and this activity finishes. setpay must run before the activity starts,
 * because onCreate reads only the static fields.
 */
package com.velrizo.smsones;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.estore.ui.CTEStoreSDKActivity;

public class CallBack_ctes extends Activity {
    
	/**
	 * Static so that setpay, which is called without an instance, can hand the receiver to the
	 * activity instance the system creates later.
	 */
	private static smsones context;

	static String appchargeID;
	static String channelID; 
	static String chargeName; 
	static int pricetype; 
	static String price; 
	static String requestID; 
	static boolean islandscape; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Intent mintent = new Intent();
        mintent.setClass(this,CTEStoreSDKActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("appcode",appchargeID);
        bundle.putString("channelId",channelID);   
        bundle.putBoolean("ScreenHorizontal",islandscape);   
        bundle.putString("chargeName",chargeName);
        bundle.putInt("priceType",pricetype);
        
        bundle.putString("price",price);    
        bundle.putString("requestId",requestID);

        mintent.putExtras(bundle);
        startActivityForResult(mintent, 0);
	}
	
	public static void setpay(smsones SmsOnes, String AppchargeID, String ChannelID,String RequestID,String ChargeName,String Price,String PriceType,String Islandscape)
	{
		context = SmsOnes;
		appchargeID = AppchargeID;
		channelID = ChannelID; 
		requestID = RequestID;
		chargeName = ChargeName;
		pricetype = Integer.parseInt(PriceType);
		price = Price;
		// The mapping is inverted: an Islandscape of "0" sets landscape to true, and any other
		// integer such as "1" sets it to false. A non-numeric PriceType throws after the first
		// four fields are already stored.
		islandscape = (Integer.parseInt(Islandscape)==0) ? true:false;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int payResultCode;// 支付结果
		Bundle bundle = data.getExtras();
		payResultCode = bundle.getInt("resultCode");

		if (0 == payResultCode) {
			context.sendOver(1);
			Log.v("pay-success", "success");
			finish();
		}
		else if (3 == payResultCode) {
			context.sendOver(3);
			finish();
		}
		else {
			context.sendOver(2);
			Log.v("pay-faild", "faild");
			finish();
		}
    }

	private void SureDialog(Context context, String textStr) {
        Log.d("123", "提示="+textStr);
	}

}
