// Stand-in for the China Mobile MM SMS purchase SDK's listener.
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	public void onBeforeApply();

	public void onAfterApply();

	public void onBeforeDownload();

	public void onAfterDownload();

	public void onInitFinish(int code);

	public void onBillingFinish(int code, HashMap arg1);
}
