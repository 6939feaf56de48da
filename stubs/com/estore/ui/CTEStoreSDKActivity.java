// Stand-in for the China Telecom e-store SDK's pay screen: it returns at once with an unpaid
// result (resultCode 1, failed; 0 would be paid, 3 cancelled).
package com.estore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CTEStoreSDKActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("resultCode", 1));
		finish();
	}
}
