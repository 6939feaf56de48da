/*
 * Hosts the game engine in one full-screen Android activity: onCreate builds the Manager view and
 * routes its touches back here, and key, touch, lifecycle and activity-result events are then
 * forwarded to that Manager. The static instance and m_Manager let static helpers and other
 * classes reach the activity for toasts, system services, connectivity, vibration and app
 * properties. A first-run flag guards setup. isPause gates input and pairs onPause's hideNotify
 * with onResume's resume and showNotify, which are both skipped until the GL surface exists.
 * Toasts go through a Handler made in onCreate, so any thread can request one.
 */
package com.game.Engine;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Hashtable;

public class Midlet extends Activity implements View.OnTouchListener,Thread.UncaughtExceptionHandler
{
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT"; // 创建快捷方式ACTION
	/**
	 * Set by the constructor and cleared by exit(); the static helpers below reach system services
	 * through it.
	 */
	public static Midlet 	instance;							
	public static boolean	testOpenGL = false;					//是否测试OpenGL
	public static Manager 	m_Manager = null;					//渲染类
	private static boolean	isRunFirst = true;					//第一次运行
	/**
	 * Shared by all instances; onTouch raises it when an event reports more pointers, and the
	 * touch arrays are kept at this size.
	 */
	public static int 		MAX_TOUCH_COUNT = 5;				//最大触点数
	private static ActivityManager.MemoryInfo m_Meminfo = null;					
	/**
	 * Cached property table read by getJadInfo; null means not loaded yet, so the next lookup
	 * tries the load again.
	 */
	private static Hashtable AsJad;
	public static final int SystemVersion =11;					//系统版本，兼容低版本
	
	 																
	//////////////////////////////////////
	//多点触碰
	static Object syncTouchObject = new Object();						
	
	
	//////////////////////////////////////
	//通信额运营商
	private static int mTelephonyType = -1;
	public static final int Telephony_CMCC        = 0; 				//移动
	public static final int Telephony_CUCC        = 1;				//联通
	public static final int Telephony_CTCC        = 2; 				//电信
	public static final int Telephony_UNKNOW      = 3; 				//未知

  	/**
  	 * These three are the same numbers TelephonyManager.getSimState returns, so getSimState's
  	 * result can be compared with them directly.
  	 */
  	public static final int SIM_STATE_UNKNOWN    = 0;				//SIM卡状态未知
	public static final int SIM_STATE_ABSENT     = 1;				//SIM卡缺失
	public static final int SIM_STATE_READY      = 5;				//SIM卡准备完毕

	
	
	/**
	 * Set by onPause and onStop and cleared by onResume; while true, key and touch input fall
	 * through to the default Activity handling.
	 */
	private boolean			isPause = false;					//是否暂停
	/**
	 * Indexed by pointer id, not by a pointer's index within an event; -1 marks no known position.
	 */
	private int[] 			m_multiTouchX;						//多点触碰X
	private int[]			m_multiTouchY;						//多点触碰Y
	private boolean[]		m_multiTouchState;					//多点触碰状态
	private Intent			m_service = null;					//服务
	private Handler 		m_handler = null;					//Handler对象
	
	public Midlet()
	{
		// Resetting AsJad makes getJadInfo reload the property table, and the first-run flag lets
		// this instance's onCreate run setup.
		instance = this;
		isRunFirst = true;
		AsJad = null;
		
		// Sized here; onTouch grows them when an event has more pointers.
		m_multiTouchX = new int[MAX_TOUCH_COUNT];
		m_multiTouchY = new int[MAX_TOUCH_COUNT];
		m_multiTouchState = new boolean[MAX_TOUCH_COUNT];
		resetPointerState();
	}
	
	/**
	 * Marks every slot as released at (-1,-1); after this, moves for a finger held across a pause
	 * are not forwarded until a new down for that id.
	 */
	public void resetPointerState(){
		for(int i = 0; i < MAX_TOUCH_COUNT; i++){
			m_multiTouchX[i] = -1;
			m_multiTouchY[i] = -1;
			m_multiTouchState[i] = false;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Debug.write_log(100, "onCreate");
		android.os.Process.myTid();
		// Runs the thread handling onCreate, and the input callbacks on it, at display priority.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
		try 
		{
			// The constructor sets the flag true, so the first onCreate of each instance runs
			// setup, and any further onCreate on the same instance returns here.
			if(isRunFirst == true)
			{
				isRunFirst = false;	
			}
			else
			{
				return;
			}
			try {
			    // Reads the boolean 'testgl' from this activity's manifest meta-data; if there is
			    // no meta-data, the exception is swallowed and testOpenGL keeps its prior value.
			    ActivityInfo ai = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
			    testOpenGL = ai.metaData.getBoolean("testgl");
			} catch (Exception e) {
			}
			super.onCreate(savedInstanceState);
			// requestWindowFeature has to come before setContentView, which is why the title is
			// removed before the Manager view is attached.
			requestWindowFeature(Window.FEATURE_NO_TITLE);	   
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Clears any process-wide default handler; this class's uncaughtException is not
			// registered here.
			Thread.setDefaultUncaughtExceptionHandler(null);
			
			
			// Created on the thread running onCreate, so toast messages posted from any thread are
			// shown on that thread; arg1 carries the Toast duration.
			m_handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case ToastMsg:
					{	
						Toast.makeText(instance, (String)msg.obj, msg.arg1).show();
						break;
					}
					default:
						break;
					}
				}				
			};			
			
			//////////////////////////////////////////////////////////////
			//创建Manager
			m_Manager	= new Manager(getApplicationContext());
			setContentView(m_Manager);
			
			m_Manager.setOnTouchListener(this);
			m_Manager.setFocusable(true);
			//////////////////////////////////////////////////////////////

		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call starts a new thread, so runnables run alongside the caller and each other, in no
	 * fixed order.
	 */
	public void invokeLater(Runnable r) {
		Thread tt = new Thread(r);
		tt.start();//打开一个线程执行
	}
	
	/**
	 * Once instance is null, the network helpers return false or -1.
	 */
	public static void exit(){
		if(instance != null)
		{
			instance.finish();
			instance = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While not paused, every key goes to the engine; Back is then consumed, so the system
		// does not act on the press.
		if(isPause != true){
			m_Manager.keyPressed(keyCode);
			if(keyCode == KeyEvent.KEYCODE_BACK && m_Manager != null)
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(isPause != true){
			m_Manager.keyReleased(keyCode);
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				// Back is delivered to the engine as SysEvent on release.
				m_Manager.getInstance().SysEvent(Manager.EVENT_BACKKEY, 0);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onStart() {
		Debug.write_log(100, "onStart");
		super.onStart();
	}
		
	@Override
	public void onRestart() {
		Debug.write_log(100, "onRestart");
		super.onRestart();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Nothing is forwarded until the GL renderer reports its surface created; the isPause
		// check keeps hideNotify to one call per pause.
		if(GLES20Renderer.surfaceCreated != true || instance == null)
			return;
		Debug.write_log(100, "onPause");
		if( !isPause )
		{
			isPause = true;
			m_Manager.hideNotify();
			resetPointerState();
		}
	}
	
	@Override
	public void onStop() {
		Debug.write_log(100, "onStop");
		super.onStop();
		// The pause is marked here even when onPause returned early, which blocks input; onResume
		// then calls resume and showNotify once the surface exists.
		isPause = true;
	}
	
	@Override
	public void onDestroy() {
		Debug.write_log(100, "onDestroy");
		super.onDestroy();
		// System.exit ends the whole process, so every static field, including instance and the
		// touch cap, starts over at the next launch.
		m_Manager.Release();
		m_Manager = null;
		System.exit(0);
	}

	@Override
	public void onResume()
	{
		Debug.write_log(100, "onResume");
		super.onResume();
		if(GLES20Renderer.surfaceCreated != true)
			return;
		// Only a recorded pause is undone: on first start, isPause is false, so resume and
		// showNotify are skipped.
		if( isPause )
		{
			m_Manager.resume();
			isPause = false;
			m_Manager.showNotify();
			if( isRunFirst == true)
			{
				isRunFirst = false;
			}
		}
	}
	
	@Override  
    protected void finalize() throws Throwable {  
        // Stops the service held in m_service if one was set; this runs only when the garbage
        // collector reclaims the object, so its timing is not fixed.
        if( m_service != null ){
		    stopService( m_service );  
		    m_service = null;  
		}   
    }
	
	//////////////////////////////////////
	//多点触碰
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		if( isPause != true )
		{
			int count = event.getPointerCount();
			// Raises the per-event cap and grows the arrays with it, so a new pointer id has a slot.
			if( count > MAX_TOUCH_COUNT ){			//动态确定触点数目
				MAX_TOUCH_COUNT = count;
				m_multiTouchX = Arrays.copyOf(m_multiTouchX, count);
				m_multiTouchY = Arrays.copyOf(m_multiTouchY, count);
				m_multiTouchState = Arrays.copyOf(m_multiTouchState, count);
			}
			int index = 0;
			int action = event.getAction();
			action = action & MotionEvent.ACTION_MASK;					    //Action
			// ACTION_MASK strips the pointer index, and the modulo folds ACTION_POINTER_DOWN (5)
			// into ACTION_DOWN (0) and ACTION_POINTER_UP (6) into ACTION_UP (1), leaving MOVE (2)
			// and CANCEL (3) unchanged.
			action %= 5;
			int x, y,id;
			if( count > 1 ){
				// Index of the pointer that went down or up. Example: the second finger lifts with
				// action 0x0106; the index bits give 1 and the masked action 6 becomes UP, so only
				// pointer index 1 is released below.
				index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			}

			// After the growth above, count never exceeds MAX_TOUCH_COUNT, so cc equals count.
			int cc = (count < MAX_TOUCH_COUNT)?count: MAX_TOUCH_COUNT;
			switch( action ){
				// Moves update every listed pointer's position but are forwarded only for ids
				// currently marked down.
				case MotionEvent.ACTION_MOVE:{
					for(int i=0; i < cc; ++i)
					{
						x = (int)event.getX(i);
						y = (int)event.getY(i);
						id = event.getPointerId(i);
						m_multiTouchX[id] 	 = x ;
						m_multiTouchY[id] 	 = y;
						if( m_multiTouchState[id] == true ){
							m_Manager.multiTouch(action, x, y, id);	
							m_Manager.pointerDragged(x, y, id);
						}
					}
 
					break;
				}
				// A down event lists every pointer on screen; the state check forwards a press
				// only for ids not already down, so fingers held from earlier get no second press.
				case MotionEvent.ACTION_DOWN:{	
					for(int i=0; i < cc; ++i)
					{
						x = (int)event.getX(i);
						y = (int)event.getY(i);
						id = event.getPointerId(i);
						m_multiTouchX[id] 	 = x  ;
						m_multiTouchY[id] 	 = y ;
						if( m_multiTouchState[id] != true ){
							m_multiTouchState[id] = true;
							m_Manager.multiTouch(action, x, y, id);	
							m_Manager.pointerPressed(x, y, id);	
						}
					}
 
					break;
				}
				case MotionEvent.ACTION_UP:
				// Only the pointer that changed is released; other fingers stay down. A cancel
				// releases every listed pointer.
				case MotionEvent.ACTION_CANCEL:{
					// For UP the loop covers the single pointer at index; a CANCEL action carries
					// no pointer index, so the loop runs from 0 to cc-1.
					int last = (action == MotionEvent.ACTION_CANCEL) ? cc - 1 : index;
					for( ; index <= last; ++index )
					{
						x = (int)event.getX(index);
						y = (int)event.getY(index);
						id = event.getPointerId(index);
						m_multiTouchX[id] 	 = x ;
						m_multiTouchY[id] 	 = y ;
					
						// A release is forwarded only if the id was marked down, so a release
						// after resetPointerState is dropped.
						if( m_multiTouchState[id] == true ){
							m_multiTouchState[id] = false;
							m_Manager.multiTouch(action, x, y, id);	
							m_Manager.pointerReleased(x, y, id);	
						}
					}

					break;
				}
			}
			synchronized( syncTouchObject ){
				try{
					// Blocks the UI thread until another thread notifies syncTouchObject or one
					// second passes, which limits how fast touch events are delivered.
					syncTouchObject.wait(1000);
				}catch( InterruptedException e ){
			
				}
			}
			
			ret = true;
		} else {
			// While paused, touches go to the default Activity handling and reach no engine
			// pointer call.
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	////////////////////////////////////////
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded only once onCreate has built the Manager.
		if( m_Manager != null ){
			m_Manager.onConfigurationChanged(newConfig);
		}
	}
	
	
	public static void platformRequest(String url) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		// Request code 0 with RESULT_OK reaches the engine as a press of key code 0; a cancel and
		// all other request codes are ignored.
		case 0:
			switch (resultCode)
			{
			case RESULT_OK:
				m_Manager.keyPressed(0);
				break;
			case RESULT_CANCELED:
				break;
			}
			break;
		}
	}	
	
	////////////////////////////////////////////////
	//创建快捷方式
	protected void CreateShortCut(int mode, int nameid, int iconid, Class entry) {
		// The install is broadcast only when IfaddShortCut finds no shortcut with this name.
		if (!IfaddShortCut(nameid))
		{
			_CreateShortCut(mode, nameid, iconid, entry);
		}
	}
			
	private void _CreateShortCut(int mode, int nameid, int iconid, Class entry) {
		try{
			Intent addIntent = new Intent(ACTION_INSTALL_SHORTCUT);
			Parcelable icon = Intent.ShortcutIconResource.fromContext(this, iconid);
			Intent myIntent = new Intent(this, entry);
			myIntent.setAction(Intent.ACTION_MAIN);
			myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(nameid));
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			// 'duplicate' set to false asks the launcher not to add a second shortcut with the
			// same name.
			addIntent.putExtra("duplicate", false);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
			sendBroadcast(addIntent);
	
			// IfaddShortCut reads this flag when the launcher's favorites cannot be queried.
			SharedPreferences p = getSharedPreferences("createShortcut", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = p.edit();
			e.putBoolean("ShortcutCreated", true);
			e.apply();
			p.getBoolean("ShortcutCreated", false);
	
			// Mode 0 confirms with a short toast; any other mode creates the shortcut silently.
			switch (mode) {
			case 0:
				Toast.makeText(this, "桌面快捷已创建", Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public Handler getHandler(){
		return m_handler;
	}
	
	//////////////////////////////////////
	//Toast信息
	public static final int ToastMsg = 1;
	public void showToastMsg(String str, int delayType){
		Message msg = Message.obtain(); //建立消息对象
		msg.what = ToastMsg;
		msg.obj  = str;
		msg.arg1 = delayType;
		sendMessage(null, msg);
	}
	
	
	//////////////////////////////////////
	//发送信息
	public void sendMessage(Handler handle, Message msg){
		if(handle == null)
			m_handler.sendMessage(msg);
		else
			handle.sendMessage(msg);
	}
	
	
	///////////////////////////////////////////////////////////////////////
	//删除快捷方式
	private void delShortcut(int nameid) {
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(nameid));
		// The target is the literal class name '<package>.ActivityName' in this package.
		String appClass = getPackageName() + "." + "ActivityName";
		ComponentName comp = new ComponentName(getPackageName(), appClass);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
		sendBroadcast(shortcut);
	}	
		

	private static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	
	/**
	 * Resolves the activity handling the home intent; it returns an empty string when none
	 * resolves or when the resolver is the system 'android' package.
	 */
	private String getLauncherPackageName(Context context) {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		final ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
		if (res.activityInfo == null) {
			return "";
		}
		if (res.activityInfo.packageName.equals("android")) {
			return "";
		}
		return res.activityInfo.packageName;
	}

	private boolean IfaddShortCut(int nameid) {
		boolean isInstallShortcut = false;
		try {
			// Builds the launcher's favorites content URI from its package name and queries titles
			// equal to the trimmed app name; any matching row counts as installed.
			String url = "content://" + getLauncherPackageName(getApplicationContext()) + ".settings/favorites?notify=true";
			ContentResolver resolver = getContentResolver();
			String appname = getString(nameid);
			Uri CONTENT_URI = Uri.parse(url);
			Cursor cursor = resolver.query(CONTENT_URI,new String[] { "title","iconResource" }, "title=?",
									new String[] { appname.trim() }, null);
	
			if (cursor != null && cursor.getCount() > 0) {
				isInstallShortcut = true;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			// Any failure in the query falls back to the flag that _CreateShortCut stored.
			isInstallShortcut = getSharedPreferences("createShortcut", Context.MODE_PRIVATE)
					.getBoolean("ShortcutCreated", false);
		}
		return isInstallShortcut;
	}

	public static String getAppProperty(String key) {
		return getJadInfo(key);
	}
	
	/**
	 * Returns null when the table cannot be loaded or lacks the key; otherwise it returns the
	 * value's toString.
	 */
	public static String getJadInfo(String key) {
		String tmp = null;
		if(AsJad == null)
		{
			// Loaded on first use from the 'asjad' attribute source through CUtility and then
			// cached; this needs instance to be set.
			AsJad = CUtility.getAttributeTable(Midlet.instance.getApplicationContext(), "asjad");
		}
		if (AsJad != null) {
			if (AsJad.containsKey(key))
				tmp = AsJad.get(key).toString();
		}
		return tmp;
	}
	
	//////////////////////////////
	/// 锁屏状态
	public static final boolean  isScreenLocked(){
	    KeyguardManager mKeyguardManager = (KeyguardManager) Midlet. instance.getSystemService(Context. KEYGUARD_SERVICE);
	    // True when the keyguard is restricting input.
	    return mKeyguardManager. inKeyguardRestrictedInputMode();  
	}  


	/////////////////////////////////
	///获得SIM状态
	public static int getSimState(){
	    TelephonyManager mTelephonyManager = (TelephonyManager) Midlet.instance.getSystemService(Context.TELEPHONY_SERVICE);
	    return mTelephonyManager.getSimState();
	}

	
	////////////////////////////////
	///获得运营商种类
	public static int getPhoneNumberType(Context context){
		// The carrier is worked out once and cached; if the subscriber id is null, nothing is
		// cached and -1 is returned, so the next call tries again.
		if( mTelephonyType == -1 ){						//没有获得过CSD识别		
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
		    if ( imsi != null ){
		        // Matches the leading country and network code of the subscriber id, e.g.
		        // '46001...' gives Telephony_CUCC (1); any other prefix gives Telephony_UNKNOW.
		        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")){
		            Debug.write_log(103, "运营商:中国移动 "+imsi);
		            mTelephonyType = Telephony_CMCC;
		        }else if (imsi.startsWith("46001")){
		       		Debug.write_log(103, "运营商:中国联通 "+imsi);
		            mTelephonyType = Telephony_CUCC;
		        }else if (imsi.startsWith("46003")){
		            Debug.write_log(103, "运营商:中国电信 "+imsi);
		            mTelephonyType = Telephony_CTCC;
		        }else{
		        	Debug.write_log(103, "运营商:无法识别 "+imsi);
		        	mTelephonyType = Telephony_UNKNOW;
		        }
		    } 
		}
		return mTelephonyType;
	}
	
	/////////////////////////////////
	//判断网络连接
	public static boolean isNetworkConnected() {
		if(instance != null ){    
           	ConnectivityManager mConnectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);    
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();    
            // Reports whether the active network is available; no active network, or no instance,
            // gives false.
            if (mNetworkInfo != null)   
            	return mNetworkInfo.isAvailable();
        }   
		return false;    
	}  
	
	/////////////////////////////////
	//判断WiFi连接
	public static boolean isWifiConnected() {	
		if(instance != null ){    
	    	ConnectivityManager mConnectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);    
	        // Checks the Wi-Fi network itself, whether or not it is the active one.
	        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);    
	        if (mWiFiNetworkInfo != null)     
	        	return mWiFiNetworkInfo.isAvailable();
	    }
		return false;			
	}  

	/////////////////////////////////
	//判断Mobile连接
	public static boolean isMobileConnected() {	
		boolean ret = false;
		if(instance != null )
		{    
	    	ConnectivityManager mConnectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);    
	        NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);    
	        if (mMobileNetworkInfo != null)     
	            ret = mMobileNetworkInfo.isAvailable();
	    }
	    return ret;			
	}  

	/////////////////////////////////
	//获得连接种类
	public static int getConnectedType() {			
	    if(instance != null ){    
	    	ConnectivityManager mConnectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);    
	        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();    
	        // Returns the ConnectivityManager type constant of the active network, e.g. TYPE_WIFI,
	        // or -1 when nothing available is active or instance is null.
	        if (mNetworkInfo != null && mNetworkInfo.isAvailable()){
	            return mNetworkInfo.getType();
	        }
	       	
	     }        
	    return -1;  
	}  
		
	////////////////////////////////////////
	//震动
	public static void Vibrator(int milliseconds){
		Vibrator vibrator=(Vibrator)instance.getSystemService(Context.VIBRATOR_SERVICE);
		// Zero cancels any vibration in progress; any other value vibrates for that many
		// milliseconds.
		if(milliseconds == 0){
			vibrator.cancel();
		} else {
			vibrator.vibrate(milliseconds);
		}
	}
	
	///////////////////////////////////////////
	//是否低内存
	public static boolean isLowMem(){
		ActivityManager activityManager = (ActivityManager)instance.getSystemService(Context.ACTIVITY_SERVICE);
		// One MemoryInfo is reused across calls and refilled each time.
		if(m_Meminfo == null)
			m_Meminfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(m_Meminfo);
		return m_Meminfo.lowMemory;
	}

	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logs the exception with its stack trace under the tag MyUncaughtHandler.
		Log.e("MyUncaughtHandler",ex.getMessage(),ex);  
	}
}
