/*
 * Sets the billing charge type to 255 when the library calls InitSmsones.
 */
package com.DaltaLin.Other;

import com.velrizo.smsones.EntryActivity;
import com.velrizo.smsones.IInitSmsones;

public class SmsInstance extends IInitSmsones{

	@Override
	public void InitSmsones() {
		//设置计费类型
		EntryActivity.setChargeType(255);
	}

}
