package com.velrizo.smsones;

import com.tencent.webnet.WebNetInterface;

/**
 * Tencent billing: smsones bills through WebNetInterface itself, and the answer comes back here
 * on to smsones.sendOver.
 */
public class CallBack_qq implements WebNetInterface.SMSListener {
	static CallBack_qq mSelf = null;

	private smsones context;

	private CallBack_qq(smsones _context) {
		context = _context;
		WebNetInterface.Init(context.getContext(), this);
	}

	static CallBack_qq getInstance(smsones _context) {
		if (mSelf == null) {
			mSelf = new CallBack_qq(_context);
		}
		return mSelf;
	}

	public String[] getBlogMsg() {
		return WebNetInterface.GetMicBlogMsg();
	}

	@Override
	public void onSMSResult(int point, int result) {
		context.sendOver(result);
	}
}
