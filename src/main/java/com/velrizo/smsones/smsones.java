/*
 * Routes in-app charge requests to one of several billing callback classes, chosen by an integer
 * charge type that EntryActivity reads for the activity. It also keeps a small key/value record of
 * charge outcomes in the app's files directory. init must run first: it loads the saved record,
 * fills the static app info, builds a Handler on the main looper and posts a what=0 message whose
 * arg1 is the charge type. doBwPay later posts what=1 messages, which ChargeForUI handles using
 * the row that setPointInfo stored for the type and point. Outcomes come back through sendOver,
 * which sets mResult for polling via update and persists the flag.
 */
package com.velrizo.smsones;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.cooee.shell.pay.CooeeModule;
import com.cooee.shell.pay.CooeePayment;
import com.cooee.shell.sdk.CooeeSdk;
import com.game.Engine.Manager;
import com.google.pay.type.FeeType;
import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetInterface;

import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import mm.sms.purchasesdk.SMSPurchase;

import org.apache.http.conn.util.InetAddressUtils;

public class smsones {
	/**
	 * Public charge-type constants; the switches in this class branch on the numeric value from
	 * EntryActivity.getChargeType, not on these names.
	 */
	public static final int ChargeType_SMS = 0;
	public static final int ChargeType_Net = 1;

	/**
	 * The activity passed to init; it supplies the files directory, package info and system
	 * services, and is handed to several callbacks.
	 */
	private Activity mContext;

	/**
	 * Charge type read from EntryActivity in init; it stays -1 until then, which matches no switch
	 * case.
	 */
	private int mSimType = -1;
	static smsones m_self;
	/**
	 * Passed through to CallBack_cmcc.pay; it is true unless setCmccChargeMode changes it.
	 */
	private boolean mCmccChargeMode = true;
	/**
	 * Set by each doBwPay call; when true, a type-1 point that GameInterface already reports as
	 * activated is treated as paid without a new charge.
	 */
	private boolean mOnce = false;
	/**
	 * Point index to outcome flag, loaded by readData and rewritten to disk by writeData after
	 * each sendOver.
	 */
	private HashMap<String, String> mDatabase;
	/**
	 * Billing rows keyed by charge type followed by point index; they live only in memory and are
	 * filled only through setPointInfo.
	 */
	private HashMap<String, String[]> mPointDatabase;
	private RandomAccessFile mfile = null;
	private MyHandler mHandler = null;
	/**
	 * Status of the current charge: [0] status code ("2" success, "3" failure, "4" for flag 3),
	 * [1] point index of the request, [2] always "0".
	 */
	private String[] mResult = { "0", "0", "0" };
	/**
	 * Four slots: app name, version name, cp_name and cp_telephone, filled in init from the
	 * caller's array or from manifest fallbacks.
	 */
	private String[]mStaticInfo;

	/**
	 * Runs on the main looper. what=0 initialises the SDK for the charge type in arg1, and what=1
	 * starts a charge for the point in mResult[1].
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper l) {
			super(l);
		}

		public void handleMessage(Message msg) {
			Object o = msg.obj;
			switch (msg.what) {
			case 0:
				InitInterface(o, msg.arg1);
				break;
			case 1:
				ChargeForUI(o, msg.arg1);
				break;
			}
		}

		/**
		 * Each branch prepares one callback for the type. Most read keys with
		 * EntryActivity.getMetaData and cut a fixed-length prefix from each value before use; a
		 * null AppId, cpId, cpCode, cmm_appid or cmm_appkey ends the branch with nothing
		 * initialised.
		 */
		private void InitInterface(Object o, int Telephony_Type) {
			switch (Telephony_Type) {
			case 1:
				CallBack_cmcc.getInstance(m_self);
				break;
			case 2: {
				String appid = EntryActivity
						.getMetaData("AppId");
				String cpID = EntryActivity
						.getMetaData("cpId");
				String cpCode = EntryActivity
						.getMetaData("cpCode");
				if (appid == null || cpID == null || cpCode == null) {
					return;
				}
				// Drops the first 6, 5 and 7 characters; a value shorter than its prefix makes
				// substring throw, and nothing here catches that.
				appid = appid.substring(6);
				cpID = cpID.substring(5);
				cpCode = cpCode.substring(7);
				// cp name, cp telephone and app name come from mStaticInfo, so init must have
				// filled it before this message runs.
				CallBack_cucc.getInstance(m_self).init(appid, cpCode,
						cpID,
						mStaticInfo[2],
						mStaticInfo[3],
						mStaticInfo[0], null
						);
				break;
			}
			case 3:
				CallBack_ctcc.getInstance(m_self);
				break;
			case 4:
				CallBack_qq.getInstance(m_self);
				break;
			// The composite type initialises one sub-channel chosen by EntryActivity.mCooeeType
			// and records its id in the CooeeModule as a default. Module id 1 is always added,
			// then the payment and SDK layers are started with the activity.
			case 5: {
				CooeeModule module = new CooeeModule();
				switch (EntryActivity.mCooeeType) {
				case 2:
					purchase_sms = SMSPurchase
							.getInstance();
					try {
						String appid = EntryActivity
								.getMetaData("cmm_appid");
						String appkey = EntryActivity
								.getMetaData("cmm_appkey");
						if (appid == null || appkey == null) {
							return;
						}
						// Here the cut is 3 characters from the appid and 4 from the key; an
						// exception is only printed, so setCmDefaultId still runs.
						appid = appid.substring(3);
						appkey = appkey.substring(4);
						purchase_sms.setAppInfo(appid,
								appkey);
					} catch (Exception e) {
						e.printStackTrace();
					}
					module.setCmDefaultId(2);
					break;
				case 4:
					CallBack_cmcc.getInstance(m_self);
					module.setCmDefaultId(4);
					break;
				case 6: {
					String appid = EntryActivity
							.getMetaData("AppId");
					String cpID = EntryActivity
							.getMetaData("cpId");
					String cpCode = EntryActivity
							.getMetaData("cpCode");
					if (appid == null || cpID == null || cpCode == null) {
						return;
					}
					appid = appid.substring(6);
					cpID = cpID.substring(5);
					cpCode = cpCode.substring(7);
					CallBack_cucc.getInstance(m_self).init(appid, cpCode,
							cpID,
							mStaticInfo[2],
							mStaticInfo[3],
							mStaticInfo[0], null);
					module.setCuDefaultId(6);
					break;
				}
				case 7: {
					String appid = EntryActivity
					.getMetaData("AppId");
					String cpID = EntryActivity
					.getMetaData("cpId");
					String cpCode = EntryActivity
					.getMetaData("cpCode");
					if (appid == null || cpID == null || cpCode == null) {
						return;
					}
					appid = appid.substring(6);
					cpID = cpID.substring(5);
					cpCode = cpCode.substring(7);
					CallBack_cucc_net.getInstance(m_self).init(appid, cpCode,
					cpID,
					mStaticInfo[2],
					mStaticInfo[3],
					mStaticInfo[0], "");
					module.setCuDefaultId(7);
					break;
				}
				case 8:
					module.setCtDefaultId(8);
					break;
				}
				module.addModuleId(1);
				CooeePayment.initCooeePayment(mContext,
						module);
				CooeeSdk.initCooeeSdk(mContext);
				break;
			}
			// The three values are kept in static fields because ChargeForUI type 7 and Resume
			// reuse them after this message has been handled.
			case 7:
				uucunAppid = EntryActivity
						.getMetaData("uucun_appid");
				uucunChannel = EntryActivity
						.getMetaData("uucun_channel");
				uucunSecretKey = EntryActivity
						.getMetaData("uucun_secretkey");
				
				CallBack_uucun.getInstance(m_self).initSdk(uucunAppid,uucunChannel);
				break;
			case 8:
				wiyunAppid = EntryActivity
						.getMetaData("wiyun_appid");
				wiyunSecretKey = EntryActivity
						.getMetaData("wiyun_secretkey");
				wiyunVer = EntryActivity
						.getMetaData("wiyun_ver");
				// A missing version falls back to "1.0", and a leading 'v' is removed, so "v2.1"
				// becomes "2.1".
				if(wiyunVer == null){
					wiyunVer = "1.0";
				}
				if(wiyunVer.charAt(0)=='v'){
					wiyunVer = wiyunVer.substring(1);
				}
				CallBack_wiyun.getInstance(m_self).initSdk(wiyunAppid,wiyunSecretKey,wiyunVer);
				break;
			case 9: {
				String merchantPasswd = EntryActivity
						.getMetaData("sky_merchantPasswd");
				// Unlike the ids below, a missing sky_merchantId throws here, outside the try
				// block.
				String merchantId = EntryActivity
						.getMetaData("sky_merchantId").substring(3);
				String id1 = null;
				String id2 = null;
				String id3 = null;
				try {
					id1 = EntryActivity
							.getMetaData("sky_id1");
					id2 = EntryActivity
							.getMetaData("sky_id2");
					id3 = EntryActivity
							.getMetaData("sky_id3");
					// Each optional id keeps only the text after its first three characters; a
					// value of three characters or fewer becomes null. For example, "xyz42"
					// becomes "42" and "xyz" becomes null.
					if (id1 != null && id1.length() > 3)
						id1 = id1.substring(3);
					else
						id1 = null;
					if (id2 != null && id2.length() > 3)
						id2 = id2.substring(3);
					else
						id2 = null;
					if (id3 != null && id3.length() > 3)
						id3 = id3.substring(3);
					else
						id3 = null;
				} catch (Exception ex) {
				}
				System.out.print("id1=" + id1 + " id2=" + id2 + " id3="
						+ id3);
				CallBack_SkyPay.getInstance(m_self).initSdk(merchantPasswd,merchantId,id1,id2,id3);
				break;
			}
			// Uses the stored activity with a fixed 0 as the second argument.
			case 10: {
				CallBack_renren.getInstance(m_self).init(getContext(), 0);
				break;
			}
			// Same app info setup as composite sub-type 2, but without a CooeeModule.
			case 12: {
				purchase_sms = SMSPurchase
						.getInstance();
				try {
					String appid = EntryActivity
							.getMetaData("cmm_appid");
					String appkey = EntryActivity
							.getMetaData("cmm_appkey");
					if (appid == null || appkey == null) {
						return;
					}
					appid = appid.substring(3);
					appkey = appkey.substring(4);
					purchase_sms.setAppInfo(appid,
							appkey);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Same parameters as type 2 but sent to CallBack_cucc_net, whose last argument is an
			// empty string instead of null.
			case 13: {
				String appid = EntryActivity
				.getMetaData("AppId");
				String cpID = EntryActivity
				.getMetaData("cpId");
				String cpCode = EntryActivity
				.getMetaData("cpCode");
				if (appid == null || cpID == null || cpCode == null) {
					return;
				}
				appid = appid.substring(6);
				cpID = cpID.substring(5);
				cpCode = cpCode.substring(7);
				CallBack_cucc_net.getInstance(m_self).init(appid, cpCode,
				cpID,
				mStaticInfo[2],
				mStaticInfo[3],
				mStaticInfo[0], "");
				break;
			}
			// Same id parsing as type 9; only the target callback, CallBack_UUCSkyPay, differs.
			case 14: {
				String merchantPasswd = EntryActivity
				.getMetaData("sky_merchantPasswd");
				String merchantId = EntryActivity
				.getMetaData("sky_merchantId").substring(3);
				String id1 = null;
				String id2 = null;
				String id3 = null;
				try {
					id1 = EntryActivity
					.getMetaData("sky_id1");
					id2 = EntryActivity
					.getMetaData("sky_id2");
					id3 = EntryActivity
					.getMetaData("sky_id3");
					if (id1 != null && id1.length() > 3)
						id1 = id1.substring(3);
					else
						id1 = null;
					if (id2 != null && id2.length() > 3)
						id2 = id2.substring(3);
					else
						id2 = null;
					if (id3 != null && id3.length() > 3)
						id3 = id3.substring(3);
					else
						id3 = null;
				} catch (Exception ex) {
				}
				System.out.print("id1=" + id1 + " id2=" + id2 + " id3="
				+ id3);
				CallBack_UUCSkyPay.getInstance(m_self).initSdk(merchantPasswd,merchantId,id1,id2,id3);
				break;
			}
			}
		}

		/**
		 * Looks up the billing row for this type and the current point. The meaning of each array
		 * slot depends on the type, and each branch passes them on to its callback.
		 */
		private void ChargeForUI(Object o, int Telephony_Type) {
			String[] _arr = getPointInfo(Telephony_Type,
					mResult[1]);
			switch (Telephony_Type) {
			case 1:
				// With mOnce set, a point that GameInterface already reports as activated
				// completes at once as a success, and no charge is sent.
				if (mOnce && checkChargePoint(mResult[1])) {
					sendOver(1);
				} else {
					CallBack_cmcc.getInstance(m_self).pay(mContext,
							mCmccChargeMode, !mOnce, _arr[0]);
				}
				break;
			case 2:
				try {
					String url = "";
					// An optional fifth slot holds a URL; shorter rows pass an empty string.
					if (_arr.length > 4)
						url = _arr[4];
					CallBack_cucc.getInstance(m_self).pay(_arr[2],
							_arr[3], _arr[0], _arr[1],
							url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				CallBack_ctcc.getInstance(m_self).pay(mContext,
						_arr[0]);
				break;
			case 5:
				CooeePay(_arr);
				break;
			case 7:
				try {
					// The point is sent as a registration fee when the current index equals the id
					// in slot 2, and as an item fee otherwise. Slot 1 is multiplied by 100, so "6"
					// becomes 600.
					int tmpId = Integer.parseInt(mResult[1]);
					int tmpId2 = Integer.parseInt(_arr[2]);
					int pric = Integer.parseInt(_arr[1]);
					int feeType = FeeType.FEE_TYPE_PROPS;
					if(tmpId==tmpId2){
						feeType = FeeType.FEE_TYPE_REGEDIT;
					}
					
					// The SDK is initialised again before every charge, using the static values
					// saved by the type-7 init.
					CallBack_uucun.getInstance(m_self).initSdk(uucunAppid,uucunChannel);
					CallBack_uucun.getInstance(m_self).pay(_arr[0],pric*100,feeType,uucunSecretKey);
				} catch (Exception e) {
					// A parse or SDK exception ends the request as a failure (status "3").
					e.printStackTrace();
					sendOver(2);
				}
				break;
			case 8:
				CallBack_wiyun.getInstance(m_self).dopay(_arr[0],_arr[1]);
				break;
			// Slot layout: [0] price, [1] name, [2] system id, [3] channel, [4] app id, [5]
			// version. Null slots fall back to meta-data, the app name or getAppVersion.
			case 9:{
				// The price is scaled by 100 as text, so "6" becomes "600"; a non-numeric value
				// throws out of handleMessage.
				int price1 = Integer.parseInt(_arr[0]);
				String price = String.valueOf(price1*100);
				if (_arr[1] == null)
					_arr[1] = mStaticInfo[0];
				String systemId;
				if(_arr[2] != null)
					systemId = _arr[2];
				else
					systemId =(EntryActivity.getMetaData("sky_sysid")).substring(3);
				
				String chanalId;
				if(_arr[3] != null)
					chanalId = _arr[3];
				else {
					// This meta-data value keeps its prefix here; it is removed below only if it
					// starts with "id:".
					chanalId =(EntryActivity.getMetaData("sky_channelid"));
				}
				
				String appid;
				if(_arr[4] != null)
					appid = _arr[4];
				else
					appid =(EntryActivity.getMetaData("sky_appid")).substring(3);
				
				if(_arr[5] == null){
					_arr[5] = getAppVersion();
				}
				// getAppVersion returns digits only, so "1.2.3" gives 123; an empty result makes
				// parseInt throw.
				int appVersion = Integer.parseInt(_arr[5]);
				
				if(chanalId != null && (chanalId.indexOf("id:") == 0)){
					chanalId = chanalId.substring(3);
				}

				CallBack_SkyPay.getInstance(m_self).doPay(price,_arr[1], systemId, chanalId, appid, appVersion,true);

			break;
			}
			case 10: {
				int type = Integer.parseInt(_arr[0]);
				int pric = Integer.parseInt(_arr[1]);

				CallBack_renren.getInstance(m_self).dopay(type,pric,_arr[2]);
				break;
				}
			case 12:
				CallBack_mmSms.getInstance(m_self).doPay(mContext,
						_arr[0],"velrizo");
				break;
				
			// Each device value is taken from its row slot when that slot is non-null, otherwise
			// read from the device: [4] MAC, [7] IP, [5] subscriber id, [6] via GetImsi, [10]
			// channel. Each has its own try, so one failure leaves just that value null.
			case 13:
				String mac = null;
				String ipaddress = null;
				String imsi = null;
				String imei = null;
				String channelId = null;
				try {
					if (_arr[4] == null) {
						WifiManager wifi = (WifiManager) getContext()
								.getSystemService(Context.WIFI_SERVICE);
						WifiInfo info = wifi.getConnectionInfo();
						mac = info.getMacAddress();
					} else {
						mac = _arr[4];
					}
				} catch (Exception ex) {

				}
				try {
					if (_arr[7] == null) {
						ipaddress = getLocalIpAddress();
						if (ipaddress != null) {
							// pad each octet to three digits and drop the dots
							StringBuffer tmpEx = new StringBuffer();
							String sss = "";
							char ch;
							for (int i = 0; i < ipaddress.length(); i++) {
								ch = ipaddress.charAt(i);
								if (ch != '.') {
									tmpEx.append(ch);
								} else {
									sss += String.format("%1$03d",
											Integer.parseInt(tmpEx
													.toString()));
									tmpEx = new StringBuffer();
								}
							}
							sss += String.format("%1$03d", Integer
									.parseInt(tmpEx.toString()));
							ipaddress = sss;
						}
					} else {
						ipaddress = _arr[7];
					}
				} catch (Exception ex) {
				}
				try {
					if (_arr[5] == null) {
						TelephonyManager tm = (TelephonyManager) getContext()
								.getSystemService(Context.TELEPHONY_SERVICE);
						imsi = tm.getSubscriberId();
					} else {
						imsi = _arr[5];
					}
				} catch (Exception ex) {

				}
				try {
					if (_arr[6] == null) {
						imei = GetImsi.getImsi(getContext());
					} else {
						imei = _arr[6];
					}
				} catch (Exception ex) {

				}
				try {
					if (_arr[10] == null) {
						// The fallback channel drops the first 7 characters of the fidsms
						// meta-data.
						channelId = EntryActivity.getMetaData("fidsms").substring(7);
					} else {
						channelId = _arr[10];
					}
				} catch (Exception ex) {

				}
				// Slots 2, 3, 0, 1, 8 and 9 are passed through in that order after the app name,
				// version name, MAC, digits-only version, device ids and IP.
				CallBack_cucc_net.getInstance(m_self).pay(mStaticInfo[0], mStaticInfo[1],mac,getAppVersion(),imsi, imei,ipaddress, _arr[2],_arr[3], _arr[0], _arr[1], _arr[8],_arr[9],channelId);
				break;
				
			// Same fallbacks as type 9, plus slot 6 (the registration point id) and slot 7, which
			// is passed through unchanged.
			case 14:{
				int price1 = Integer.parseInt(_arr[0]);
				String price = String.valueOf(price1*100);
				if (_arr[1] == null)
					_arr[1] = mStaticInfo[0];
				String systemId;
				if(_arr[2] != null)
					systemId = _arr[2];
				else
					systemId =(EntryActivity.getMetaData("sky_sysid")).substring(3);
				
				String chanalId;
				if(_arr[3] != null)
					chanalId = _arr[3];
				else {
					chanalId =(EntryActivity.getMetaData("sky_channelid"));
				}
				
				String appid;
				if(_arr[4] != null)
					appid = _arr[4];
				else
					appid =(EntryActivity.getMetaData("sky_appid")).substring(3);
				
				if(_arr[5] == null){
					_arr[5] = getAppVersion();
				}
				int appVersion = Integer.parseInt(_arr[5]);
				
				if(chanalId != null && (chanalId.indexOf("id:") == 0)){
					chanalId = chanalId.substring(3);
				}
				int tmpId = Integer.parseInt(mResult[1]);
				int tmpId2 = Integer.parseInt(_arr[6]);
				String Type = "1";
				// Type "0" marks the registration point and "1" any other point, the same
				// comparison type 7 uses for its fee type.
				if(tmpId==tmpId2){
					Type = "0";//regedit
				}
				CallBack_UUCSkyPay.getInstance(m_self).doPay(price,_arr[1], systemId, chanalId, appid, appVersion,true,_arr[7],Type);
        
			break;
			}
			
			case 15:{
				CallBack_XiaoMi_net.getInstance(m_self)
				.pay(_arr[0], _arr[1], _arr[2],
						_arr[3], _arr[4], _arr[5],
						_arr[6], _arr[7],_arr[8], _arr[9]);
				break;
			}
			case 16:{
				CallBack_91SDK_net.getInstance(m_self)
				.pay(_arr[0], _arr[1], _arr[2],
						_arr[3], _arr[4], _arr[5]);
				break;
			}
			// The seven values are stored on CallBack_ctes first, so they are in place when that
			// activity is started from Manager.m_midp.
			case 17:{
				CallBack_ctes.setpay(m_self,_arr[0],_arr[1],_arr[2],_arr[3],_arr[4],_arr[5],_arr[6]);
				

		        Intent intent = new Intent(Manager.m_midp, CallBack_ctes.class);
		        Manager.m_midp.startActivity(intent);
		        break;
			}
			
			}
		}
	}

	/**
	 * Records the request in mResult (status "0", point index) and the once flag, then either
	 * posts a charge message or, for type 4, bills directly on the caller's thread. mHandler is
	 * created in init, so calling this before init fails.
	 */
	public void doBwPay(String _smsIndex, boolean once) {
		mResult[0] = "0";
		mResult[1] = _smsIndex;
		mResult[2] = "0";

		mOnce = once;
		// Only the type-4 branch reads this row; posted charges look it up again in ChargeForUI.
		String[] _arr = getPointInfo(mSimType, _smsIndex);
		switch (mSimType) {
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:{
			// arg1 carries the type; ChargeForUI reads the point from mResult[1], not from the
			// message.
			Message mInitMessage = mHandler.obtainMessage(1, mSimType, 1, this);
			mHandler.sendMessage(mInitMessage);
			break;
		}
		case 4:
			// Slot 0 must hold an integer point id and slot 1 is passed through.
			WebNetInterface.SMSBillingPoint(
					Integer.parseInt(_arr[0]), _arr[1]);
			break;
		}
	}

	/**
	 * Sets up state in a fixed order: charge type, empty maps, saved outcomes from disk, static
	 * info, and finally the init message. The message runs later on the main thread.
	 */
	public void init(Activity context,String[] info) {
		mContext = context;
		mSimType = EntryActivity.getChargeType(mContext);
		mDatabase = new HashMap<String, String>();
		mPointDatabase = new HashMap<String, String[]>();
		readData();
		
		mStaticInfo = new String[4];
		
		// Only the first four entries of info are copied; missing or null entries are filled
		// below.
		if(info!=null){
			for(int i=0;i<info.length && i<mStaticInfo.length;i++){
				mStaticInfo[i] = info[i];
			}
		}
		
		// One try covers all four fallbacks, so an exception in one skips the ones after it and
		// leaves them null.
		try {
			if(mStaticInfo[0]==null){
				mStaticInfo[0] = EntryActivity.getManifestField("app_name");
			}
			if(mStaticInfo[1]==null){
				PackageManager pm = mContext.getPackageManager();
				PackageInfo pi;
				pi = pm.getPackageInfo(mContext.getPackageName(), 0);
				mStaticInfo[1] = pi.versionName;
			}
			if(mStaticInfo[2]==null){
				mStaticInfo[2] = EntryActivity.getManifestField("cp_name");
			}
			if(mStaticInfo[3]==null){
				mStaticInfo[3] = EntryActivity.getManifestField("cp_telephone");
			}
		} catch (Exception e) {

		}
		
		// The handler is bound to the main looper, so SDK init and charge calls run on the UI
		// thread whatever thread called init or doBwPay.
		Looper mMainLooper = Looper.getMainLooper();
		mHandler = new MyHandler(mMainLooper);
		mHandler.removeMessages(0);
		Message mInitMessage = mHandler.obtainMessage(0, mSimType, 1, context);
		mHandler.sendMessage(mInitMessage);
	}

	public void setCmccChargeMode(boolean isNet) {
		mCmccChargeMode = isNet;
	}

	/**
	 * Delegates to CallBack_qq regardless of the current charge type.
	 */
	public String[] getTencentSyncMicBlogMsg() {
		return CallBack_qq.getInstance(m_self).getBlogMsg();
	}

	/**
	 * Only type 5 has an order id; every other type returns an empty string.
	 */
	public String getOrderId() {
		switch (mSimType) {
		case 5:
			return CallBack_cooee.getInstance(this).getOrderId();
		}
		return "";
	}

	/**
	 * Returns null unless the charge type is 4. Otherwise it returns {"1" or "0", contents} from
	 * PreSMSBillingPoint. If the point has no row or its id does not parse, the result stays {"0",
	 * null}.
	 */
	public String[] getTencentSmsInfo(String _smsIndex) {
		if (mSimType != 4) {
			return null;
		}
		String[] result = new String[2];
		result[0] = "0";
		try {
			String[] s = getPointInfo(4, _smsIndex);
			if (s != null) {
				int ii = Integer.parseInt(s[0]);
				PreSMSReturn info = WebNetInterface.PreSMSBillingPoint(ii);
				result[0] = info.m_bSuccess ? "1" : "0";
				result[1] = info.m_contents;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The key is the type's decimal text followed by the index, so type 2 with index "5" looks up
	 * "25". It returns null when init has not run or no row was stored.
	 */
	public String[] getPointInfo(int Telephony_Type, String _smsIndex) {
		String[] ss = null;
		if (mPointDatabase != null) {
			String key = Telephony_Type + _smsIndex;
			if (mPointDatabase.containsKey(key)) {
				ss = mPointDatabase.get(key);
			}
		}
		return ss;
	}

	/**
	 * The stored array is kept by reference, so later changes to it by the caller show up in
	 * lookups.
	 */
	public void setPointInfo(int Telephony_Type, String _smsIndex,
			String[] otherInfo) {
		if (mPointDatabase != null) {
			String key = Telephony_Type + _smsIndex;
			if (mPointDatabase.containsKey(key)) {
				mPointDatabase.remove(key);
			}
			mPointDatabase.put(key, otherInfo);
		}
	}

	/**
	 * Type 1, and type 5 with Cooee type 4, ask GameInterface about the code in slot 0 of the
	 * type-1 row. All other types treat the point as paid only when the saved flag is exactly 1,
	 * which is the flag sendOver(1) stores.
	 */
	public boolean checkChargePoint(String smsIndex) {
		switch (mSimType) {
		case 1:
			String[] arr = getPointInfo(1, smsIndex);
			return GameInterface.getActivateFlag(arr[0]);
		case 5:
			if(EntryActivity.getCooeeType()==4){
				arr = getPointInfo(1, smsIndex);
				return GameInterface.getActivateFlag(arr[0]);
			}else{
				// A stored flag that is not numeric makes parseInt throw to the caller.
				smsIndex = getData(smsIndex);
				if (smsIndex == null) {
					return false;
				}
				if (Integer.parseInt(smsIndex) == 1) {
					return true;
				} else {
					return false;
				}
			}
		default:
			smsIndex = getData(smsIndex);
			if (smsIndex == null) {
				return false;
			}
			if (Integer.parseInt(smsIndex) == 1) {
				return true;
			} else {
				return false;
			}
		}
	}

	public void pointerPressed(int x, int y, boolean change) {

	}

	public void keyPressed(int actionkey) {

	}

	/**
	 * The type is read again from the given activity rather than taken from mSimType; only type 10
	 * reacts, and its exceptions are ignored.
	 */
	void Pause(Activity p) {
		int type = EntryActivity.getChargeType(p);
		switch (type) {
		case 10:{
			try {
				CallBack_renren.getInstance(m_self).toBackground();
			} catch (Exception e) {
			}
		}
			break;	
		}
	}

	/**
	 * Static, so values from the type-7 and type-8 init messages are shared by every instance and
	 * by Resume.
	 */
	private static String uucunAppid,uucunChannel,uucunSecretKey,wiyunAppid,wiyunSecretKey,wiyunVer;
	void Resume(Activity p) {
		int type = EntryActivity.getChargeType(p);
		// uucunAppid is set only by the type-7 init message, so the SDK is not resumed before that
		// message has run.
		if(type == 7){//uucun
			if(uucunAppid!=null){
				CallBack_uucun.getInstance(m_self).Resume(uucunAppid,uucunChannel);
			}
		}else if(type==10){
			try {
				CallBack_renren.getInstance(m_self).toForeground();
			} catch (Exception e) {
			}
			Log.d("activity", "Resume");
		}
	}

	public void Login(Object loginListener) {

	}

	public void Logout(Object loginListener) {

	}

	/**
	 * Always returns Integer.MIN_VALUE, whatever function id or arguments are given.
	 */
	public int CallUnknowFunc(int funcId, Vector<Object> list) {
		return Integer.MIN_VALUE;
	}

	/**
	 * Returns 1 or 0 from GameInterface for type 1, or type 5 with Cooee type 4, and -1 for
	 * everything else.
	 */
	public int checkSoundMode() {
		int ret = -1;
		if (mSimType == 1) {
			ret = GameInterface.isMusicEnabled() ? 1 : 0;
		} else if (mSimType == 5) {
			if(EntryActivity.getCooeeType() == 4){
				ret = GameInterface.isMusicEnabled() ? 1 : 0;
			}
		}
		return ret;
	}

	/**
	 * Returns the live mResult array, so pollers see status changes made later by sendOver.
	 */
	public String[] update() {
		return mResult;
	}

	public String getData(String key) {
		String ret = null;
		if (mDatabase != null) {
			if (mDatabase.containsKey(key)) {
				ret = mDatabase.get(key);
			}
		}
		return ret;
	}

	/**
	 * Does nothing before init has created the map.
	 */
	private void addData(String key, String value) {
		if (mDatabase != null) {
			if (mDatabase.containsKey(key)) {
				mDatabase.remove(key);
			}
			mDatabase.put(key, value);
		}
	}

	/**
	 * Writes the record as an int count followed by key and value UTF pairs, the same format
	 * readData reads. A file that cannot be opened is skipped and nothing is saved.
	 */
	private void writeData() {
		try {
			mfile = new RandomAccessFile(mContext.getFilesDir() + "/"
					+ mSmsFile, "rw");
		} catch (Exception e) {
			mfile = null;
		}
		try {
			if (null != mfile) {
				int count = mDatabase.size();
				mfile.writeInt(count);
				Iterator<Map.Entry<String, String>> it = mDatabase.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					mfile.writeUTF(entry.getKey());
					mfile.writeUTF(entry.getValue());
				}
				mfile.close();
				mfile = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing file leaves the map empty. A truncated file keeps the pairs read before the
	 * exception, and a key already present wins over a later duplicate.
	 */
	private void readData() {
		try {
			mfile = new RandomAccessFile(mContext.getFilesDir() + "/"
					+ mSmsFile, "r");
		} catch (Exception e) {
			mfile = null;
		}
		try {
			if (null != mfile) {
				int count = mfile.readInt();

				for (int i = 0; i < count; i++) {
					String key = mfile.readUTF();
					String value = mfile.readUTF();
					if (!mDatabase.containsKey(key)) {
						mDatabase.put(key, value);
					}
				}
				mfile.close();
				mfile = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the flag under an explicit id instead of the current point, then saves the whole
	 * record.
	 */
	public void sendOver(String id, int flag) {
		addData(id, flag + "");
		writeData();
	}

	/**
	 * Maps flag 1 to status "2", flag 2 to "3" and flag 3 to "4"; any other flag leaves the status
	 * as it was. The flag is always stored under the current point index and saved.
	 */
	void sendOver(int flag) {
		switch (flag) {
		case 1: {
			mResult[0] = "2";
			break;
		}
		case 2: {
			mResult[0] = "3";
			break;
		}
		case 3: {
			mResult[0] = "4";
			break;
		}
		}
		// For the composite type, flags 1 and 2 are reported as they are, and every flag of 3 or
		// more is reported as a failure (2).
		if(mSimType == 5){
			if(flag<3){
				CooeeonPayment(flag);
			}else{
				CooeeonPayment(2);
			}
		}
		try {
			addData(mResult[1], flag + "");
			writeData();
		} catch (Exception e) {
		}
	}

	/**
	 * Order and payment details of the current composite charge, set by CooeePay and read when the
	 * outcome is reported.
	 */
	String cooeeOrderId,orderId,paymentType,paynum,chargeNode;
	/**
	 * 1 reports success with both order ids, 2 reports failure, and 3 reports the click with
	 * paynum parsed as a double in CNY. Any other value is ignored.
	 */
	void CooeeonPayment(int flag){
		switch(flag){
		case 1:{
			EntryActivity.is.onPaymentSuccess(Manager.m_midp, orderId, cooeeOrderId, null);
			break;
		}
		case 2:{
			EntryActivity.is.onPaymentFail(Manager.m_midp, orderId);
			break;
		}
		case 3:{
			EntryActivity.is.onPaymentClick(Manager.m_midp, orderId, chargeNode, 
					Double.parseDouble(paynum), "CNY", 0.0, paymentType);
			break;
		}
		}
	}
	
	/**
	 * Makes a new local order id, picks the sub-channel by Cooee type, starts its charge and fills
	 * paymentType, paynum and chargeNode. It then reports the click with those values; the slot
	 * that holds the amount differs per sub-channel.
	 */
	void CooeePay(String[] _arr) {
		// A random UUID without hyphens gives a 32-character hex id, new for each charge.
		orderId = UUID.randomUUID().toString()
				.replaceAll("-", "");
		cooeeOrderId = getOrderId();
		switch (EntryActivity.getCooeeType()) {
		case 1:
			// The last argument is true when the current point equals the id in slot 3.
			int tmpId = Integer.parseInt(mResult[1]);
			int tmpId2 = Integer.parseInt(_arr[3]);
			CallBack_cooee.getInstance(m_self).init(_arr[0], _arr[2],
					_arr[1], tmpId==tmpId2);
			paymentType = "COOEE";
			paynum = _arr[0];
			chargeNode = _arr[1];
			break;
		case 2:
			CallBack_mmSms.getInstance(m_self).doPay(mContext,
					_arr[0],
					CooeePayment.getMmExtraData());
			paymentType = "MM_SMS";
			paynum = _arr[1];
			chargeNode = _arr[0];
			break;
		case 4:
			// An already activated point completes as a success and returns early, so no click is
			// reported for it.
			if (mOnce && checkChargePoint(mResult[1])) {
				sendOver(1);
				return;
			}
			CallBack_cmcc.getInstance(m_self).pay(mContext,
					mCmccChargeMode, !mOnce, _arr[0]);
			paymentType = "JD_SMS";
			paynum = _arr[1];
			chargeNode = _arr[0];
			break;
		case 6:
			try {
				String url = "";
				if (_arr.length > 4)
					url = _arr[4];
				CallBack_cucc.getInstance(m_self).pay(_arr[2],
						_arr[3], _arr[0], _arr[1], url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			paymentType = "WO_SMS";
			paynum = _arr[1];
			chargeNode = _arr[2];
			break;
		// Same device value gathering as ChargeForUI type 13, with the same slot layout.
		case 7:{
				String mac = null;
				String ipaddress = null;
				String imsi = null;
				String imei = null;
				String channelId = null;
				try {
					if (_arr[4] == null) {
						WifiManager wifi = (WifiManager) getContext()
								.getSystemService(Context.WIFI_SERVICE);
						WifiInfo info = wifi.getConnectionInfo();
						mac = info.getMacAddress();
					} else {
						mac = _arr[4];
					}
				} catch (Exception ex) {

				}
				try {
					if (_arr[7] == null) {
						ipaddress = getLocalIpAddress();
						if (ipaddress != null) {
							// pad each octet to three digits and drop the dots
							StringBuffer tmpEx = new StringBuffer();
							String sss = "";
							char ch;
							for (int i = 0; i < ipaddress.length(); i++) {
								ch = ipaddress.charAt(i);
								if (ch != '.') {
									tmpEx.append(ch);
								} else {
									sss += String.format("%1$03d",
											Integer.parseInt(tmpEx
													.toString()));
									tmpEx = new StringBuffer();
								}
							}
							sss += String.format("%1$03d", Integer
									.parseInt(tmpEx.toString()));
							ipaddress = sss;
						}
					} else {
						ipaddress = _arr[7];
					}
				} catch (Exception ex) {
				}
				try {
					if (_arr[5] == null) {
						TelephonyManager tm = (TelephonyManager) getContext()
								.getSystemService(Context.TELEPHONY_SERVICE);
						imsi = tm.getSubscriberId();
					} else {
						imsi = _arr[5];
					}
				} catch (Exception ex) {

				}
				try {
					if (_arr[6] == null) {
						imei = GetImsi.getImsi(getContext());
					} else {
						imei = _arr[6];
					}
				} catch (Exception ex) {

				}
				try {
					if (_arr[10] == null) {
						channelId = EntryActivity.getMetaData("fidsms").substring(7);
					} else {
						channelId = _arr[10];
					}
				} catch (Exception ex) {
	
				}
				CallBack_cucc_net.getInstance(m_self).pay(mStaticInfo[0], mStaticInfo[1],mac,getAppVersion(),imsi, imei,ipaddress, _arr[2],_arr[3], _arr[0], _arr[1], _arr[8],_arr[9],channelId);
				paymentType = "WO_NET";
				paynum = _arr[1];
				chargeNode = _arr[2];
				break;
			}
		// The amount comes from slot 4 here, while the other sub-channels use slot 0 or 1.
		case 8:
		{
			CallBack_ctes.setpay(m_self,_arr[0],_arr[1],_arr[2],_arr[3],_arr[4],_arr[5],_arr[6]);
			

	        Intent intent = new Intent(Manager.m_midp, CallBack_ctes.class);
	        Manager.m_midp.startActivity(intent);
	        paymentType ="TYDX";
	        paynum = _arr[4];
	        chargeNode = _arr[0];
	        break;
	        }
		}
		// Runs after every branch except the early return. If no case matched, paynum is still
		// null or holds the previous charge's value.
		CooeeonPayment(3);
		return;
	}

	

	/**
	 * Keeps only the digits of versionName, so "1.2.3" gives "123". Any exception, including a
	 * null m_self context, appends "100" to whatever digits were already collected.
	 */
	String getAppVersion() {
		StringBuffer version = new StringBuffer();
		try {
			PackageInfo info = m_self.getContext().getPackageManager()
					.getPackageInfo(m_self.getContext().getPackageName(), 0);
			char ch;
			for (int i = 0; i < info.versionName.length(); i++) {
				ch = info.versionName.charAt(i);
				if (ch >= '0' && ch <= '9') {
					version.append(ch);
				}
			}
		} catch (Exception ex) {
			version.append("100");
		}
		return version.toString();
	}

	/**
	 * Returns the first non-loopback IPv4 address, in the order the interfaces and addresses are
	 * listed, or null if there is none or listing fails.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils
									.isIPv4Address(inetAddress.getHostAddress())) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	public Activity getContext() {
		return mContext;
	}

	private SMSPurchase purchase_sms;
	
	/**
	 * Clears and drops both maps when the instance is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		mDatabase.clear();
		mDatabase = null;
		mPointDatabase.clear();
		mPointDatabase = null;
	}

	/**
	 * Saved in the app's private files directory and used by both readData and writeData.
	 */
	private static final String mSmsFile = "_charge_data_.db";

	/**
	 * Creates the shared instance lazily; MyHandler passes m_self to every callback, so the
	 * instance used with init should be this one.
	 */
	public static smsones getInstance() {
		if (m_self == null) {
			m_self = new smsones();
		}
		return m_self;
	}
}
