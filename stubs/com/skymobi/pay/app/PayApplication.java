// Stand-in for the SkyPay SDK's application-level start-up.
package com.skymobi.pay.app;

import android.content.Context;

public class PayApplication {
	public void applicationOnCreat(Context context) {
	}
}
