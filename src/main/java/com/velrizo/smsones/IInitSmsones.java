package com.velrizo.smsones;

import android.content.Context;

/**
 * Start-up hook named by the _sms_init_class_ string. SmsApplicationEx hands it the application
 * context, then calls InitSmsones; getMetaData reads the context back.
 */
public abstract class IInitSmsones {
	private static Context mContext = null;

	public void SetContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}

	public abstract void InitSmsones();
}
