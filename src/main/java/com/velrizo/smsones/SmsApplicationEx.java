/*
 * Loads a native library at startup, then instantiates the class named by the _sms_init_class_
 * string resource as an IInitSmsones. It gives that object the application context and runs
 * InitSmsones. It then initialises PayApplication when the channel is SkyPay or UUCSKY. Load or
 * init failures are printed, and startup continues.
 */
package com.velrizo.smsones;

import android.app.Application;

import com.skymobi.pay.app.PayApplication;

public class SmsApplicationEx extends Application {
	
	private PayApplication skyApplication = null;
	
	@Override
	public void onCreate() {
		super.onCreate();

		// 平台初始化
		try {
			// 加载游戏自己的lib
			System.loadLibrary("megjb");
		} catch (UnsatisfiedLinkError ex) {
			// 找不到库就没有办法了
			ex.printStackTrace();
		}

		try {
            int resID = getResources().getIdentifier("_sms_init_class_", "string",  getPackageName());
            String entryName = getString(resID);
            mInitSmsones = (IInitSmsones) Class.forName(entryName).newInstance();
			if( mInitSmsones != null ){
			    mInitSmsones.SetContext(getApplicationContext());
			    mInitSmsones.InitSmsones();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mInitSmsones = null;

		 		//斯凯计费在application中初始化
		        int type = EntryActivity.getChargeType(EntryActivity.getInstance());

		        if(type == EntryActivity.Telephony_SkyPay || type == EntryActivity.Telephony_UUCSKY){
			        	skyApplication = new PayApplication();
		        		skyApplication.applicationOnCreat(getApplicationContext());
		        }
	}

    private static IInitSmsones mInitSmsones;
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}


}
