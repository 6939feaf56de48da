// Stand-in for the China Mobile game billing SDK (cn.cmgame.billing). Billing answers unpaid.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

public class GameInterface {
	public interface GameExitCallback {
		public void onCancelExit();

		public void onConfirmExit();
	}

	/** resultCode 1 paid, 2 failed, 3 cancelled. */
	public interface IPayCallback {
		public void onResult(int resultCode, String billingIndex);
	}

	/** What doBilling answers: 2 (failed); only tests set another. */
	public static int billingResult = 2;

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Context context, boolean isNet, boolean repeated,
			String billingIndex, IPayCallback callback) {
		callback.onResult(billingResult, billingIndex);
	}

	public static boolean getActivateFlag(String billingIndex) {
		return false;
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	/** The exit screen: confirms at once. */
	public static void exit(Context context, GameExitCallback callback) {
		callback.onConfirmExit();
	}
}
