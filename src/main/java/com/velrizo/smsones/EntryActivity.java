/*
 * Launcher activity that picks a payment channel and routes startup, lifecycle and exit through
 * it. getChargeType supplies the channel: first a type forced by setChargeType (which the
 * forceChargeMode meta-data can override), then a cached detected value, then one derived from the
 * SIM subscriber ID. onCreate passes that channel to EntryEx, which chooses a logo or SDK
 * activity, or else the game's own entry class named in a string resource. onCreate starts that
 * activity for a result and finishes when it returns. The static Pause, Resume and Release forward
 * to the channel SDKs and smsones, while onDestroy posts channel cleanup and, for most channels,
 * System.exit.
 */
package com.velrizo.smsones;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.ui.GameOpenActivity;

import com.cooee.shell.pay.CooeePayment;
import com.cooee.shell.shell.SdkActivityHullV5;
import com.cooee.statisticmob.IStatistic;
import com.cooee.statisticmob.StatMob;
import com.game.Engine.Debug;
import com.google.pay.AppConnect;
import com.renren.games.sms.RenRenJavaGame;
import com.renren.games.sms.activity.RenRenLogoActivity;
import com.tencent.webnet.WebNetInterface;
import com.unicom.dcLoader.Utils;

public class EntryActivity extends Activity {

    /**
     * Set only by the first onCreate; the static getters and callbacks read it, so they see null
     * before then.
     */
    static EntryActivity mSelf = null;
    /**
     * Channel codes kept in mChargeType. Auto and UNKNOW share 255, so getChargeType's "unknown"
     * result equals the Auto value that setChargeType turns into -1.
     */
    public static final int Telephony_MMSmsOCU	= -2;
    public static final int Telephony_Auto 	= 255;
    public static final int Telephony_UNKNOW 	= 255;
    public static final int Telephony_CMCC 		= 1;
    public static final int Telephony_CUCC 		= 2;
    public static final int Telephony_CUCC_Net 	= 13;
    public static final int Telephony_CTCC 		= 3;
    public static final int Telephony_Tencent 	= 4;
    public static final int Telephony_Cooee		= 5;
    public static final int Telephony_MM		= 6;
    public static final int Telephony_UUCUN		= 7;
    public static final int Telephony_WiYun		= 8;
    public static final int Telephony_SkyPay = 9;
    public static final int Telephony_Renren = 10;
    public static final int Telephony_TouchPay = 11;
    public static final int Telephony_MMSms = 12;
    public static final int Telephony_UUCSKY = 14;
    public static final int Telephony_XiaoMiNet = 15;
    public static final int Telephony_91SDK = 16;
    public static final int Telephony_CTES = 17;
    
    /**
     * Cache of the subscriber-ID result, where -1 means not yet computed; once set, even to 255
     * for an unrecognised ID, it is reused.
     */
    private static int mAutoChargeType = -1;

    public static final String Ver = "105";
    public static final String TAG = "smsones";

	/**
	 * Only the first instance in the process sets mSelf and launches the next activity; later
	 * instances just run super.onCreate.
	 */
	private static boolean mFirstRun = true;
	private static boolean debugOut = false;
	private static int m_CurrentOrientation = 0;
	
    public static IStatistic is = null;
    public static int mCooeeType = -1;
	/**
	 * -1 means automatic detection. getChargeType treats only values above -1 as forced, so
	 * Telephony_MMSmsOCU (-2) also falls through to detection.
	 */
	private static int mChargeType = -1; //默认自动计费

	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (mFirstRun == true) {

			mSelf = this;

			//don't show Title
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			//don't show status bar
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			mFirstRun = false;
			Log.d("Debug","smsones ver " + Ver);

			try {
				// A null class means there is nothing to launch: TouchPay, XiaoMiNet, 91SDK, or a
				// failed resource lookup. onCreate then returns before the Cooee statistics setup.
				Class nextClass = EntryEx(mSelf);
				if (nextClass == null) {
					return;
				}

				if (nextClass != null) {
					Intent nextIntent = new Intent();
					nextIntent.setClass(this, nextClass);

					Log.d("Debug","savedInstanceState="+savedInstanceState);
					Log.d("Debug","nextClass="+nextClass);

					nextIntent.putExtras(new Bundle());
					// onActivityResult finishes this activity once the launched activity returns.
					startActivityForResult(nextIntent, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The statistics object is created only for Cooee; Pause and Resume use it for that
			// channel.
			if(mChargeType == Telephony_Cooee)
			{
				try
				{
					is = StatMob.getInstance(this.getBaseContext());    
				}
				catch( IllegalArgumentException e )
				{
				}
			}
		}
	}

	public static Activity getInstance() {
		return mSelf;
	}

	public static void setDebug(boolean enable) {
		debugOut = enable;
	}
	
	/**
	 * Maps the channel to a startup activity. Setting chargeType to -1 inside the switch sends
	 * control to the resource lookup below. For example, CMCC with cmcc_logostatus "hide" yields
	 * the game class, while "show" or missing meta-data yields GameOpenActivity.
	 */
	private Class EntryEx(Context t) {

		Class entry = null;

		int chargeType = getChargeType(t);
		switch (chargeType) {
			
		case Telephony_Renren:
    		entry = RenRenLogoActivity.class;
    		break;
 		case Telephony_CMCC:
			{
 				String n = EntryActivity.getMetaData("cmcc_logostatus");
 				if(n!=null && n.compareTo("show") != 0)
 				{//不启用Logo
 					chargeType = -1;
 				}
 				else
 				{
 					 entry = GameOpenActivity.class;
 				}
			}
			break;
		case Telephony_Cooee:
			// Cooee module 4, stored by setCooeeType, follows the same logo rule as CMCC; any
			// other module opens SdkActivityHullV5.
			if(mCooeeType ==4){//不启用Logo
 				String n = EntryActivity.getMetaData("cmcc_logostatus");
 				if(n!=null && n.compareTo("show") != 0)
 				{
 					chargeType = -1;
 				}
 				else
 				{
 					 entry = GameOpenActivity.class;
 				}
			}
			else{
				entry = SdkActivityHullV5.class;
				Log.d("Debug", "init cooee entry  " + entry);
			}
			break;
		case Telephony_TouchPay:
		case Telephony_XiaoMiNet:
		case Telephony_91SDK:
			/*不添加启动ACTIVITY*/
			break;
			
		default:
			chargeType = -1;
			break;
		}
		
		if(chargeType == -1)
		{
            // g_class_name is tried first, and _game_entry_activity_ only when the first is absent
            // (identifier 0). Any failure, including a missing class, is printed and leaves entry
            // null.
            try {
                int resID = getResources().getIdentifier("g_class_name", "string",  getPackageName());
                if( 0 == resID )
            	    resID = getResources().getIdentifier("_game_entry_activity_", "string",  getPackageName());
                String entryName = getString(resID);

                entry = Class.forName(entryName);
                
            } catch (Exception e) {
                e.printStackTrace();
            } 
		}

		return entry;
	}

	
	/**
	 * Returns null when the resource is missing, and also while mSelf is still null, since the
	 * resulting exception is swallowed.
	 */
	public static String getManifestField(String field) {
		String ret = null;
		try
		{
			int resID = mSelf.getResources().getIdentifier(field, "string",  mSelf.getPackageName());
			ret = mSelf.getString(resID);
		}
		catch(Exception e)
		{
			
		}
		return ret;
	}
	/**
	 * The value is stored even when no activity exists yet, but it is applied only when mSelf is
	 * present.
	 */
	public static void setOrientation(int mOrientation)
	{
		m_CurrentOrientation = mOrientation;
        if(mSelf != null )
        	mSelf.setRequestedOrientation(m_CurrentOrientation);
	}
	public static int getOrientation()
	{
		return m_CurrentOrientation;
	}

	/**
	 * Forwards mSelf rather than the given activity to smsones. The activity argument goes only to
	 * the Cooee statistics object created in onCreate.
	 */
	public static void Pause(Activity activity)
	{
		if(smsones.m_self!=null)
			smsones.m_self.Pause(mSelf);
		if(mChargeType == Telephony_Cooee)
		{
			is.onPause(activity);
		}
	}
	/**
	 * Cooee forwards to the statistics object. Tencent updates the web SDK's current activity only
	 * when smsones has an instance. smsones.Resume runs after these channel calls, the reverse of
	 * Pause's order.
	 */
	public static void Resume(Activity activity) 
	{
        int chargeType = EntryActivity.getChargeType(mSelf);
		switch (chargeType) {

			case Telephony_Cooee:
				is.onResume(activity);
				break;
			case Telephony_Tencent:
				{
					smsones so = smsones.m_self;
					if(so!=null)
						WebNetInterface.SetCurActivity(activity);
				}
				break;
		}
		
		if(smsones.m_self!=null)
			smsones.m_self.Resume(mSelf);
	}
	
	/**
	 * Posted to the main looper, so callBack fires asynchronously. SmsonesExitGame receives -1
	 * when no exit UI is shown (mSelf is null, or the exit status meta-data is present and not
	 * "show"). It receives the channel code when the user confirms an SDK exit dialog, and
	 * receives it directly for unlisted channels. Cooee with another module delegates to
	 * CallBack_cooee, and XiaoMiNet, 91SDK and TouchPay get no callback here.
	 */
	public static void Release(final ExitCallback callBack) {
		
		Runnable r =new  Runnable(){

			public void run()
			{
			
				if(mSelf==null)
				{
					if(callBack!=null)
						callBack.SmsonesExitGame(-1);
					return;
				}
				else
				{
                    int chargeType = EntryActivity.getChargeType(mSelf);
					switch (chargeType) {
						case Telephony_CMCC: 
							{
								 String n = EntryActivity.getMetaData("cmcc_ExitUrlstatus");
								 Debug.write_log(103, "exit....");
								 if(n!=null && n.compareTo("show") != 0)
								 {
				                    	callBack.SmsonesExitGame(-1);
								 }
								 else
								 {
									 
				                     GameInterface.exit(smsones.getInstance().getContext(), new EntryActivity.CMCCBBGameExitCallback(callBack,chargeType));
								 }			
							}
		                    return;
						case Telephony_Cooee:
		                	  if(getCooeeType() == 4){
									 String n = EntryActivity.getMetaData("cmcc_ExitUrlstatus");
									 Debug.write_log(103, "exit....");
									 if(n!=null && n.compareTo("show") != 0)
									 {
					                    	callBack.SmsonesExitGame(-1);
									 }
									 else
									 {
					                     GameInterface.exit(smsones.getInstance().getContext(), new GameInterface.GameExitCallback(){
											@Override
											public void onCancelExit() {
											}
											@Override
											public void onConfirmExit() {
												callBack.SmsonesExitGame(chargeType);
											}
					                     });
									 }		  
		                	  }else{
		                		  CallBack_cooee.getInstance(smsones.getInstance()).Exit();
		                	  }

		                	  return;
						case Telephony_XiaoMiNet:
						case Telephony_91SDK:
		                case Telephony_TouchPay:
		                	// 不在这里显示
		                    break;	
						default:
							callBack.SmsonesExitGame(chargeType);
		                	break;
					}
				}
			}
		};
        Looper mainLooper = Looper.getMainLooper();  
        Handler handle = new Handler(mainLooper);  
        handle.post(r);   
	}

	public boolean ConfirmExit() {
		return false;
	}

	private static ExitCallback mExitCallback = null;

	/**
	 * Confirming the exit dialog passes the stored channel code on. Cancelling does nothing, so
	 * the caller gets no callback in that case.
	 */
	private static class CMCCBBGameExitCallback implements GameInterface.GameExitCallback {
		private ExitCallback onExitCallback= null;
		private int mChargeType = 0;
		public CMCCBBGameExitCallback(ExitCallback callback, int type)
		{
			onExitCallback = callback;
			mChargeType=type;
		}
	    public void onCancelExit() {
	    }

	    public void onConfirmExit() {
			/* 调用按钮回调*/
			if(onExitCallback!=null)
				onExitCallback.SmsonesExitGame(mChargeType);
	    }
	}
	
	/**
	 * Posted to the main looper from onDestroy. Errors from the Tencent and UUCUN shutdowns are
	 * swallowed. Every channel except Cooee then ends the process with System.exit(0).
	 */
	private void Exit()
	{
		Runnable r =new  Runnable(){

			public void run()
			{
				 int chargeType = getChargeType(mSelf);
				 switch (chargeType) {
			       case Telephony_Tencent:
		               try
		               {
		            	   WebNetInterface.Destroy();
		               }
		               catch(Exception e2)
		               {} 
		               break;
				case Telephony_UUCUN:
		               try
		               {
		            	   if( CallBack_uucun.isInitOK())
		            		   AppConnect.getInstance(mSelf).finalize();
		               }
		               catch(Exception e2)
		               {} 
		               break;
				case Telephony_CUCC_Net:
			                 Utils.getInstances().exit(mSelf);
			                 break;
				
			    	case Telephony_Renren:
			    		RenRenJavaGame.exitApp();
			    		break;
				 }
				 if(chargeType!=Telephony_Cooee)
					System.exit(0);
			}
		};
        Looper mainLooper = Looper.getMainLooper();  
        Handler handle = new Handler(mainLooper);  
        handle.post(r);   
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing here leads to onDestroy, which posts Exit and, for most channels, ends the
        // process.
        finish();
        Log.d("Debug", "EntryActivity exit!!");
    }
	
	@Override
	public void onDestroy() {
		Log.d("Debug", "EntryActivity onDestroy!!");
        super.onDestroy();
        Exit();
	}
	
	
	/**
	 * Reads application meta-data through IInitSmsones's context rather than mSelf. A missing key
	 * yields null, and any exception is printed and also yields null.
	 */
	public static String getMetaData(String key) {
		String value = null;
		try { 
				ApplicationInfo appInfo = IInitSmsones.getContext().getPackageManager()
				.getApplicationInfo(IInitSmsones.getContext().getPackageName(), 
										PackageManager.GET_META_DATA); 
				value = appInfo.metaData.getString(key); 
		}
		catch (Exception e) {
            e.printStackTrace();  
		} 
		return value;
	}
	
	public static void setCooeeType(int cooeeType) {
		mCooeeType = cooeeType;
	}
	
	/**
	 * Reads the module id from CooeePayment, not mCooeeType, so setCooeeType affects EntryEx but
	 * not Release.
	 */
	public static int getCooeeType() {
		return CooeePayment.getModuleId();
	}
	
	/**
	 * Without forceChargeMode meta-data the argument is stored as it is. With it, a recognised
	 * name fixes the channel whatever the argument. For an unrecognised name, only Telephony_Auto
	 * (stored as -1) or Telephony_MMSmsOCU is honoured; for example, "Foo" with chargeType 1
	 * leaves mChargeType unchanged.
	 */
	public static void setChargeType(int chargeType) {
		
		String forceChargeMode = getMetaData("forceChargeMode");
		
		if(forceChargeMode == null)
		{
			mChargeType = chargeType;
		}
		else
		{
			  Log.d("123", forceChargeMode);
			if(forceChargeMode.compareTo("CMCC") == 0)
			{
				mChargeType = Telephony_CMCC;
			}
			else if(forceChargeMode.compareTo("CUCC") == 0)
			{
				mChargeType = Telephony_CUCC;
			}
			else if(forceChargeMode.compareTo("CUCC_NET") == 0)
			{
				mChargeType = Telephony_CUCC_Net;
			}
			else if(forceChargeMode.compareTo("CTCC") == 0)
			{
				mChargeType = Telephony_CTCC;
			}
			else if(forceChargeMode.compareTo("Tencent") == 0)
			{
				mChargeType = Telephony_Tencent;
			}
			else if(forceChargeMode.compareTo("Cooee") == 0)
			{
				mChargeType = Telephony_Cooee;
				//判断电信还是移动SDK
				String cooee = getMetaData("forceCooeeType");
				if(cooee.compareTo("COOEE") == 0)
				{
					EntryActivity.setCooeeType(1);
				}else if(cooee.compareTo("MMSMS") == 0)
				{
					EntryActivity.setCooeeType(2);
				}else if(cooee.compareTo("CUSMS") == 0)
				{
					EntryActivity.setCooeeType(6);
				}else if(cooee.compareTo("CUNET") == 0)
				{
					EntryActivity.setCooeeType(7);
				}else if(cooee.compareTo("CTES") == 0)
				{
					EntryActivity.setCooeeType(8);
				}else if(cooee.compareTo("CMCC") == 0)
				{
					EntryActivity.setCooeeType(4);
				}
			}
			else if(forceChargeMode.compareTo("MM") == 0)
			{
				mChargeType = Telephony_MM;
			}
			else if(forceChargeMode.compareTo("MMSMS") == 0)
			{
				mChargeType = Telephony_MMSms;
			}
			else if(forceChargeMode.compareTo("UUCUN") == 0)
			{
				mChargeType = Telephony_UUCUN;
			}
			else if(forceChargeMode.compareTo("WIYUN") == 0)
			{
				mChargeType = Telephony_WiYun;
			}
			else if (forceChargeMode.compareTo("SKYPAY") == 0) 
			{
				mChargeType = Telephony_SkyPay;
			}
			else if (forceChargeMode.compareTo("RENREN") == 0) 
			{
				mChargeType = Telephony_Renren;
			}
			else if (forceChargeMode.compareTo("UUCSKY") == 0) 
			{
				mChargeType = Telephony_UUCSKY;
			}
			else if (forceChargeMode.compareTo("CTES") == 0) 
			{
				mChargeType = Telephony_CTES;
			}
			else if(forceChargeMode.compareTo("Auto") == 0)
			{
				mChargeType = -1;
			}
			else if(forceChargeMode.compareTo("MMSmsOCU") == 0)
			{
				mChargeType = Telephony_MMSmsOCU;
			}
			else if(chargeType == Telephony_Auto)
			{
				mChargeType = -1;
			}
			else if(chargeType == Telephony_MMSmsOCU)
			{
				mChargeType = Telephony_MMSmsOCU;
			}
			
		}
	}
	
	/**
	 * A forced mChargeType of 0 or more wins, then the cached mAutoChargeType, then detection.
	 * Detection runs only for -1 or Telephony_MMSmsOCU, and the OCU mode maps the first prefix
	 * group to Telephony_MMSms and has no third branch. With a null Context nothing is cached and
	 * 255 is returned, so a later call that has a Context still detects.
	 */
	public static int  getChargeType(Context t) {
		int chargetype = Telephony_UNKNOW;

		if(mChargeType > -1)
		{
			 chargetype = mChargeType;
		}
		else if(mAutoChargeType!=-1)
		{
			chargetype = mAutoChargeType;
		}
		else
		{
			 if(t != null ){
		
			 		TelephonyManager telManager =  (TelephonyManager) t.getSystemService(Context.TELEPHONY_SERVICE); 
			 		
                    // getSubscriberId can return null, for example with no SIM; 255 is then
                    // cached.
                    String tmime = telManager.getSubscriberId();
                    if (tmime != null) 
                    {
                    	//区分移动/移动OCU/联通/电信
                    	switch(mChargeType)
                    	{
                    		case Telephony_MMSmsOCU:
	                    		if(tmime!= null && (tmime.startsWith("46000") || tmime.startsWith("46002") || tmime.startsWith("46007")))
		                    	{//移动
		    	                    DebugOutputStr("运营商:中国移动 "+tmime);
		    	                    chargetype = Telephony_MMSms;
		                    	}
		                    	else if(tmime!= null && tmime.startsWith("46001"))
		                    	{//联通
		    	                    DebugOutputStr("运营商:中国联通 "+tmime);
		    	                    chargetype = Telephony_CUCC;
		                    	}
		                    	else
		                    	{
		    	                    DebugOutputStr("运营商:无法识别 "+tmime);		    	                    
		                    	}
	                    		
		                        break;
                    		case -1:
		                    	// For example, an ID beginning 46001 gives Telephony_CUCC (2),
		                    	// while an ID matching no prefix stays 255.
		                    	if(tmime.startsWith("46000") || tmime.startsWith("46002") || tmime.startsWith("46007"))
		                    	{//移动
		    	                    DebugOutputStr("运营商:中国移动 "+tmime);
		    	                    chargetype = Telephony_CMCC;
		                    	}
		                    	else if(tmime.startsWith("46001"))
		                    	{//联通
		    	                    DebugOutputStr("运营商:中国联通 "+tmime);
		    	                    chargetype = Telephony_CUCC;
		                    	}
		                    	else if(tmime.startsWith("46003"))
		                    	{//电信
		    	                    DebugOutputStr("运营商:中国电信 "+tmime);
		    	                    chargetype = Telephony_CTCC;
		                    	}
		                    	else
		                    	{
		    	                    DebugOutputStr("运营商:无法识别 "+tmime);		    	                    
		                    	}
		                    	break;
                			default:
                				break;
                    	}
                    }
                    mAutoChargeType = chargetype;
			 }
		}
        return chargetype;
	}


	
	public static void DebugOutputStr(String str) {
		if(debugOut)
			Log.d(TAG, str);
	}

    /**
     * Checks only the Wi-Fi network entry, and returns false when the system reports no such
     * network.
     */
    public boolean isWifiConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiFiNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWiFiNetworkInfo != null) {
			return mWiFiNetworkInfo.isConnected();
		}
		return false;
	}

	public boolean isMobileConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobileNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mMobileNetworkInfo != null) {
			return mMobileNetworkInfo.isConnected();
		}
		return false;
	}
	

	
}
