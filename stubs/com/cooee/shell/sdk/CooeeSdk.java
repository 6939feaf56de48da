// Stand-in for the Cooee shell SDK's start-up call.
package com.cooee.shell.sdk;

import android.app.Activity;

public class CooeeSdk {
	public static void initCooeeSdk(Activity activity) {
	}
}
