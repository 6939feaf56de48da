/*
 * Runs the game engine on top of a GLSurfaceView by combining a status machine, a resource-loading
 * sequence and input routing. The constructor creates an IInstance by reflection, reads the
 * optional screen.ini size, installs the GLES 2.0 renderer and calls start(), which sets ST_INIT.
 * Process() advances the status machine on each call: ST_INIT hands control to the instance,
 * InitEngine starts texture preloading, and paint() performs one loading stage per frame until it
 * sets ST_INIT2 or resumes. After that, ST_LOAD swaps frameworks on the GL thread, ST_WAIT_LOAD
 * holds the loading screen and ST_RUN drives the active framework or help UI. setStatus only
 * records a pending status, which Process copies into m_status at its start, and much of the state
 * is static and shared through the singleton manager.
 */
package com.game.Engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Manager extends GLSurfaceView
{
	/**
	 * m_midp and manager are set in the constructor, so the static asset helpers below dereference
	 * manager and need a constructed Manager.
	 */
	public static Midlet m_midp;
	public static Manager manager;
	/**
	 * Receives strings from err(); it is created in the constructor and trimmed there to a bounded
	 * size.
	 */
	static protected Vector msg_list;
	static protected PowerManager.WakeLock wl = null;
	
	/**
	 * Codes passed to IInstance.SysEvent: INIT after Init2 finishes, PAUSE from hideNotify, RESUME
	 * on the first ST_RUN tick after showNotify, and EXIT from Release.
	 */
	public static final int EVENT_INIT = 0;
	public static final int EVENT_PAUSE = 1;
	public static final int EVENT_RESUME = 2;
	public static final int EVENT_EXIT = 3;
	public static final int EVENT_BACKKEY = 4;
	
	static int recordFrames = 0;
	static long recordFPSTime = 0;
	static int currentFPS = 0;
	
	static final int BOOSTSTABLETIME = 3;
	
	static final int SKIPBOOSTDETECTTIME = 3;
	
	static long loopTime;
	static long loopStartTime;
	static long loopProcessTime;
	static long loopPaintTime;
	
	/**
	 * Both are set from the EP_BOOST_FPS flag in InitEngine, and boosted starts out equal to
	 * enableBoost.
	 */
	static boolean enableBoost = false;
	static boolean boosted = false;
	static int boostDetectStableTime = 0;
	static int skipBoostDetect = 0;
	
	/**
	 * Stops and drops any existing loop thread before creating and starting a new DrawGLThread, so
	 * that two loops never run against this view.
	 */
	public void startLoop(){
		Debug.write_log(100, "loop="+_thread);
		if(_thread != null){
			_thread.setRunning(false);
			_thread.stop();
		}
		_thread = null;
		_thread = new DrawGLThread(null, this);
		_thread.setRunning(true);
		_thread.start();
	}
	
	/**
	 * When a loop is already running it is restarted, so the new rate is in place before a fresh
	 * thread starts; otherwise the value is only stored for the next startLoop.
	 */
	void setRealFPS(int fps){
		Debug.write_log("expect fps:"+fps);
		realFPS = fps;
		if(_thread != null && _thread.isRunning()){
			startLoop();
		}
	}

	static boolean paused = false;
	/**
	 * LOADRES_END means that no load is in progress; initPreloadTextures and initReloadTextures
	 * rewind it to LOADRES_BEGIN, and paint() then steps forward one stage per call.
	 */
	static int loadResStage = Manager.LOADRES_END;
	static final int LOADRES_BEGIN = 0;
	static final int LOADRES_FONTCACHE = 1;
	static final int LOADRES_FRAMEBUFFERS = 2;
	static final int LOADRES_WORDS = 3;
	static final int LOADRES_DRAWWORDS = 4;
	static final int LOADRES_TEXTURES = 5;
	static final int LOADRES_DONE = 6;
	static final int LOADRES_END = 7;
	static int drawWordsPos = 0;
	static String wordsString;
	/**
	 * Stays false until the first full load reaches LOADRES_DONE; afterwards a load counts as a
	 * reload after GL resources were released, so it rebuilds frame buffers and resumes the
	 * previous status instead of starting the game.
	 */
	protected static volatile boolean inited = false;
	static boolean combineTexture = false;
	
	public void initPreloadTextures() {
		TextureManager.initPreloadTextures();
		loadResStage = LOADRES_BEGIN;
	}
	public void initReloadTextures() {
		TextureManager.initReloadTextures();
		loadResStage = LOADRES_BEGIN;
	}
	public void setFontCache(int total, int width, int height) {
		GLES20Renderer.fontCache = new FontCache(total, width, height);
	}
	
	/**
	 * Each call advances at most one loading stage so that a frame never blocks for long; the rest
	 * of the method then draws the loading screen, the game or nothing for this frame, and finally
	 * the virtual keys.
	 */
	public void paint(Graphics g)
	{
		long time;
		switch (loadResStage) {
		case LOADRES_BEGIN: {
			if(enabledShaders != null){
				ShaderManager.init(enabledShaders);
			}
			GLES20Renderer.fontCache.createResource();
			// The texture named "loading" is preloaded first so that the loading screen has its
			// image before the later stages run.
			if(TextureManager.preloadTexturesInfo.containsKey("loading")){
				TextureManager.preloadTextures(inited);
			}
			showLoading(true);
			loadResStage = LOADRES_FONTCACHE;
			break;
		}
		case LOADRES_FONTCACHE: {
			// A reload goes through frame-buffer rebuilding, while the first load initialises the
			// loading screen and skips that stage.
			if (inited) {
				loadResStage = LOADRES_FRAMEBUFFERS;
				FrameBufferManager.initReloadFrameBuffers();
			} else {
				loading.init();
				loadResStage = LOADRES_WORDS;
			}
			break;
		}
		case LOADRES_FRAMEBUFFERS: {
			// reloadFrameBuffers is polled once per frame until it reports completion.
			if (FrameBufferManager.reloadFrameBuffers()) {
				loadResStage = LOADRES_WORDS;
			}
			break;
		}
		case LOADRES_WORDS: {
			drawWordsPos = 0;
			InputStream is = getResourceAsStream("words.txt");
			if (is != null) {
				DataInputStream dis = new DataInputStream(is);
				try {
					byte[] words = new byte[dis.available()];
					dis.readFully(words);
					wordsString = new String(words);
				} catch (IOException e) {
				} finally {
					try {
						dis.close();
					} catch (IOException e) {
					}
				}
				loadResStage = LOADRES_DRAWWORDS;
			} else {
				loadResStage = LOADRES_TEXTURES;
			}
			break;
		}
		case LOADRES_DRAWWORDS: {
			time = System.nanoTime();
			if (drawWordsPos >= wordsString.length()) {
				loadResStage = LOADRES_TEXTURES;
				break;
			}
			// add the words in chunks of 8 chars, at most 200 ms per frame
			while (drawWordsPos < wordsString.length() && (System.nanoTime() - time) < 200000000) {
				int start = drawWordsPos;
				// Splits the text into 8-character pieces; for a 20-character string the pieces
				// are 0-8, 8-16 and 16-20, with the last piece clamped to the string length.
				int end = Math.min(drawWordsPos + 8, wordsString.length());
				drawWordsPos = end;
				GLES20Renderer.fontCache.addString(null, wordsString.substring(start, end));
			}
			break;
		}
		case LOADRES_TEXTURES: {
			if (TextureManager.preloadTextures(inited)) {
				loadResStage = LOADRES_DONE;
			}
			break;
		}
		case LOADRES_DONE: {
			showLoading(false);
			FrameBufferManager.clearRenderState();
			loadResStage = LOADRES_END;
			if (!inited) {
				inited = true;
				setStatus(ST_INIT2);
			} else {
				resumeProcess();
			}
			// Returns without drawing so that the frame in which loading finishes does not paint
			// the game with the loading state half cleared.
			return;
		}
		default:
			break;
		}
		
		// During loading, the loading screen is painted once text stages have begun, or for
		// status-driven loading only after minLoadingShow has passed; before that skipRender
		// suppresses the frame. For example, with a 300 ms minimum, a frame 100 ms into ST_LOAD is
		// skipped.
		if (showLoading || getStatus() == ST_LOAD || getStatus() == ST_WAIT_THREAD || getStatus() == ST_WAIT_LOAD) {
			time = System.nanoTime() - startLoadingTime;
			if ((loadResStage >= LOADRES_WORDS && loadResStage != LOADRES_END) || 
				(loadResStage == LOADRES_END && time >= minLoadingShow))
			{
				loading.paint(g);
			} else {
				GLES20Renderer.skipRender = true;
			}
		} else if (loadResStage == LOADRES_END) {
			switch(getStatus()){
				case ST_RUN:
					if(Midlet.testOpenGL){
						GLES20Renderer.getInstance().testDrawFrame();
						break;
					}
					// Exceptions thrown by the help UI or framework drawing are swallowed, so a
					// failing frame does not end the paint call before the virtual keys are drawn.
					try {
						if (m_help != null) {
							m_help.draw(g);
						} else {
							m_framework.paint(g);
						}
					} catch (Exception e) {
					}
					break; 
			}
		}
		// 显示虚拟按键
		if (_vkey != null && getStatus() != ST_PAUSE) {
			_vkey.OnPaint(g);
		}
	}

	/**
	 * UP to FIRE and KEY_BACK match the Android key codes for the d-pad directions, the d-pad
	 * centre and back, and KEY_NUM0 to KEY_NUM9 are the character codes of the digits '0' to '9',
	 * which keyPressed maps the Android digit keys onto.
	 */
	public static final short K_KEYSOFT1 = -6;
	public static final short K_KEYSOFT2 = -7;
	public static final short UP = 19;
	public static final short DOWN = 20;
	public static final short LEFT = 21;
	public static final short RIGHT = 22;
	public static final short FIRE = 23;
	public static final short KEY_STAR = 42;
	public static final short KEY_POUND = 35;
	public static final short KEY_NUM0 = 48;
	public static final short KEY_NUM1 = 49;
	public static final short KEY_NUM2 = 50;
	public static final short KEY_NUM3 = 51;
	public static final short KEY_NUM4 = 52;
	public static final short KEY_NUM5 = 53;
	public static final short KEY_NUM6 = 54;
	public static final short KEY_NUM7 = 55;
	public static final short KEY_NUM8 = 56;
	public static final short KEY_NUM9 = 57;
	public static final short KEY_BACK = 4;
		// FrameWork
	protected Framework[] uiList = null;
	protected boolean showLoading = false;
	protected Graphics graphics;
	protected Framework m_framework, m_prevwork;
	protected DrawGLThread _thread;
	protected JoystickInterface _vkey;
	protected boolean m_isLock = false;
	
	protected static int cacheWidth = 0;
	protected static int cacheHeight = 0;
	
	protected static final int ST_INIT = 1;
	protected static final int ST_LOAD = 2;
	protected static final int ST_RUN = 3;
	protected static final int ST_WAIT_THREAD = 4;
	protected static final int ST_PAUSE = 5;
	protected static final int ST_INIT2 = 6;
	protected static final int ST_WAIT_LOAD = 7;
	protected static final int ST_WAIT_PRELOAD = 8;
	/**
	 * Indexed by status value for log messages; index 0 is a placeholder because statuses start at
	 * 1.
	 */
	String[] statusStr = new String[]{"0","ST_INIT","ST_LOAD","ST_RUN","ST_WAIT_THREAD","ST_PAUSE","ST_INIT2","ST_WAIT_LOAD","ST_WAIT_PRELOAD"};
	/**
	 * m_resumeStatus holds the last status set other than ST_PAUSE, and m_nextStatus holds the
	 * pending status that Process commits at the start of its next call.
	 */
	protected int m_resumeStatus;
	protected volatile int m_status;
	protected int m_nextStatus,m_UI_OffsetX = 0,m_UI_OffsetY = 0;
	
	protected Paint p ;
	protected int viewport_x;
	protected int viewport_y;
	protected int viewport_w;
	protected int viewport_h;
	
	/**
	 * ST_FPS is the requested rate, realFPS is the rate used when the loop is restarted, and
	 * boostFPSLimit is raised by setFPS to 1.3 times the requested rate.
	 */
	protected int ST_FPS = 1, realFPS = 1, boostFPSLimit = 1;
	protected int max_font_size = 0,min_font_size = 0;
	
	protected boolean m_CallShowNotify = false;
	volatile boolean m_pauseRefresh = false;
	protected boolean m_waiSurfaceChangeStat = false;

	EngineParams m_engineparams = null;
	protected boolean m_isOptimizerBitmap = false;  //是否启动平滑放大；
	
	protected IInstance m_Instance = null;
	
	protected int m_render_type = 0;
	
	protected boolean mIsShowPauseUI = false;
	public int getRenderType(){
		return m_render_type;
	}
	
	protected BaseInputConnection mInputConnect = null;	
	
	public Manager(Context context) {
		super(context);
		try {
			initHolder();
			cacheWidth = 0;
			cacheHeight = 0;
			m_Instance = null;
			String name = null;
			// First tries the class "<package>.Other.Instance"; if that fails, the string resource
			// _sms_init_class_ names a class whose text up to ".Other." is kept, so
			// "a.b.Other.Pay" leads to "a.b.Other.Instance".
			if (m_Instance == null) {
				try {
					String packagenameString = context.getPackageName();
					name = packagenameString+".Other.Instance";
					m_Instance = (IInstance)Class.forName(name).newInstance();
					System.out.print(name);
				} catch (Exception e) {
				}
			}
			if (m_Instance == null) {
				try {
					int id = getResources().getIdentifier("_sms_init_class_", "string",
							context.getPackageName());
					String packagenameString = context.getString(id);
					if (packagenameString != null) {
						int off = packagenameString.lastIndexOf(".Other.");
						if (off != -1) {
							name = packagenameString.substring(0, off);
							name = name + ".Other.Instance";
						}
					}
					m_Instance = (IInstance)Class.forName(name).newInstance();
				} catch (Exception e) {
					System.out.print("Not Found Class=" + name);
				}
			}
			

			// Midlet.instance must already exist, because the window manager is read through it
			// just below.
			m_midp = Midlet.instance;

			manager = this;
			
			setFPS(20);
			
			default_font_size = 12;
			
			displaysMetrics = new DisplayMetrics();
		    m_midp.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);

			try {
				InputStream in = getContext().getAssets().open("screen.ini");
				if (in != null) {
					DataInputStream din = new DataInputStream(in);
					byte[] buf = new byte[din.available()];
					din.readFully(buf);
					din.close();

					// "WIDTHxHEIGHT", or 3 digits each without separator
					String tmp = new String(buf);
					// Accepts "WIDTHxHEIGHT", for example "480x800" giving 480 and 800, or six
					// digits with no separator, for example "320480" giving 320 from characters
					// 0-3 and 480 from characters 3-6.
					int xpos = tmp.indexOf('x');
					int wend = 3, hstart = 3, hend = 6;
					if (xpos >= 0) {
						wend = xpos;
						hstart = xpos + 1;
						hend = buf.length;
					}

					SCREEN_WIDTH = Integer.parseInt(tmp.substring(0, wend));
					SCREEN_HEIGHT = Integer.parseInt(tmp.substring(hstart, hend));
				}
			} catch (Exception e) {
			}
			
			m_sound=new CSound();
			m_help=null;
			msg_list=new Vector();

			// The GLES 2.0 context version has to be requested before setRenderer installs the
			// renderer.
			setEGLContextClientVersion(2);
			setRenderer(GLES20Renderer.init(context));
			// ------------------------ 以上为初始化-----------------------------
		} catch (Exception ex) {
		}
		// start() runs even if the setup above threw, so graphics, the paint object and uiList
		// always exist after construction.
		start();
	}
	
	private int[] enabledShaders = null;
	public void setShader(int shaders[]){
		enabledShaders = shaders;
	}
	
	protected void initHolder() {

		
	}

	/**
	 * Without instant the change waits for the next Process call, so the current tick finishes
	 * under the old status; ST_PAUSE is not recorded as the resume target, so resumeStatus returns
	 * to the state before the pause, and ST_LOAD stamps the start time used by the
	 * loading-duration checks.
	 */
	protected void setStatus(int s, boolean instant) {
		Debug.write_log("status:set "+statusStr[s] + " from " + statusStr[m_status]+" "+instant);

		if(s != ST_PAUSE){
			m_resumeStatus = s;
		}
		if(s == ST_LOAD){
			startLoadingTime = System.nanoTime();
		}
		m_nextStatus = s;
		
		if(instant){
			m_status = s;
		}
	}
	protected void resumeStatus(){
		setStatus(m_resumeStatus, true);
	}
	protected void setStatus(int s) {
		setStatus(s, false);
	}

	public int getStatus() {
		return m_status;
	}

	/**
	 * Passes the hardware-keyboard state to the virtual joystick's setVisibleEvery, and does
	 * nothing when no joystick is open.
	 */
	@Override protected void onConfigurationChanged(Configuration config) {
		if(config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
			Debug.write_log(100,"实体键盘推出");
			if(manager != null  && manager._vkey != null){
				manager._vkey.setVisibleEvery(true);
			}
		}else if(config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
			Debug.write_log(100,"实体键盘收回");
			if(manager != null  && manager._vkey != null){
				manager._vkey.setVisibleEvery(false);
			}
		}
	}
	
	protected static Canvas m_SingCanvas = null;
	protected static Bitmap m_SingBitmap = null;	
	protected static float m_ScaleSizeW = 1, m_ScaleSizeH = 1;
	
		
	
	public void showLoading(boolean show) {
		showLoading = show;
	}
	static Loading defaultLoading = new Loading();
	static Loading loading = defaultLoading;
	static protected long minLoadingLasts = 0;
	static protected long minLoadingShow = 0;
	static protected long startLoadingTime = 0;
	protected static FileOutputStream fp = null;
	protected static DataOutputStream log_out = null;
	public static int deffontw = 0;
	public static int deffonth = 0;

	/**
	 * Passing null restores the built-in default loading screen.
	 */
	public static void setLoading(Loading l) {
		loading = l == null ? defaultLoading : l;
	}

	 protected int m_draw_count_=0;
		 
	 protected long autogc_stime=0;
	/**
	 * Returns without any work while resetAll holds the lock or before a loop thread exists, so
	 * pending status changes are not committed in those cases.
	 */
	public void Process() {
		if (m_isLock) {
			return;
		}
		if(_thread == null){
			return;
		}
		
		
		if(Debug.isDebug()){
			if(System.currentTimeMillis() - autogc_stime>=5000){
				Debug.printBriefMemory();
				autogc_stime = System.currentTimeMillis();
			}
		}
		
		// Commits the status recorded by setStatus, which makes every non-instant change take
		// effect at this point.
		m_status = m_nextStatus;
		
		switch (getStatus()) {
		case ST_INIT:{
			// Init runs on each call for as long as the status stays ST_INIT; InitEngine moves it
			// on by setting ST_WAIT_PRELOAD, which waits until paint() finishes preloading and
			// sets ST_INIT2.
			if (m_Instance != null) {
				m_Instance.Init(this);
			}else {
				return;
			}

		}
			break;
		case ST_LOAD: {
			if (m_tempui != null) {
				// 新进程加载资源，主进程等待
				setStatus(ST_WAIT_THREAD);

				// The Thread object is never started; it is only passed to queueEvent as a
				// Runnable so that releasing and creating resources happens on the GL thread,
				// while the status stays ST_WAIT_THREAD.
				Thread temp1 = new Thread(){
					@Override
					public void run() {
						try {
							for (int i = 0; i < uiList.length; i++) {
								// Looks up the requested UI by id, then deactivates and releases
								// the current framework before activating the new one; on success
								// it moves to ST_WAIT_LOAD.
								if (uiList[i] != null && m_tempui.m_id == uiList[i].m_id) {
									showLoading(true);
		
									if(m_framework != null){
										m_framework.onActive(false);
										m_framework.ReleaseResource();
									}
									m_prevwork = m_framework;
									m_framework = m_tempui;
									
									
									m_framework.CreateResource();
									m_framework.onActive(true);
									
									setLoading(m_framework.loading);
		
									setStatus(ST_WAIT_LOAD);
									m_tempui = null;
									break;
								}
							}
						} catch (Exception e) {
						}
						// 如果未找到，则恢复状态
						if (m_tempui != null) {
							m_tempui = null;
							showLoading(false);
							setStatus(ST_RUN);
						}
					}				
				};
				queueEvent(temp1);
			}

		}
			break;
		case ST_WAIT_THREAD:
			break;
		case ST_WAIT_LOAD:
			// Stays in ST_WAIT_LOAD only while the elapsed time lies between the show and last
			// limits. With setLoadingDuration(300, 500), a load still at 500 ms waits, while one
			// at 100 ms or 900 ms moves straight to ST_RUN.
			long time = System.nanoTime() - startLoadingTime;
			if (time >= minLoadingShow && time <= minLoadingLasts) {
				break;
			}
			setStatus(ST_RUN);
			break;
		case ST_WAIT_PRELOAD:
			break;
		case ST_RUN:
			// The first tick after showNotify only sends the resume notifications and returns, so
			// the framework is not processed on that tick.
			if (m_CallShowNotify) {
				m_CallShowNotify = false;

				SensorMsg.showNotify();
				if (m_framework != null) {
					m_framework.showNotify();
				}

				if (m_Instance != null) {
					m_Instance.SysEvent(EVENT_RESUME, 0);
				}
				return;
			}
			// 切换
			if (m_tempui != null) {
				setStatus(ST_LOAD);
				return;
			}
			// While a help UI is open it replaces framework processing until it flags m_Exit,
			// after which it is released.
			if (m_help != null) {
				if (m_help.m_Exit) {
					m_help.Release();
					m_help = null;
				}
				break;
			}
			m_framework.Process();
			break;
		case ST_PAUSE: {
			// Resumes automatically after showNotify when no pause UI is meant to be shown; the
			// ST_RUN tick that follows then sends the resume notifications.
			if(m_CallShowNotify==true&&mIsShowPauseUI==false){
				resumeProcess();
			}
		}
			break;
		case ST_INIT2: {
			showLoading(true);
			setStatus(ST_WAIT_THREAD);
			// Init2 and the INIT event run on a separately started thread while the status stays
			// ST_WAIT_THREAD; that thread then requests ST_LOAD.
			Thread temp = new Thread(){
				@Override
				public void run() {
					m_Instance.Init2();
					m_Instance.SysEvent(EVENT_INIT, 0);
					setStatus(ST_LOAD);
				}				
			};
			temp.start();
		}
			break;
		}
		
		// After every tick that gets past the early returns, this wakes one thread waiting on
		// Midlet.syncTouchObject.
		synchronized (Midlet.syncTouchObject) {
			Midlet.syncTouchObject.notify();
		}
		
		
	}
	

	// 增加Framework
	public void addUI(Framework p) {
		// 增加屏幕尺寸
		p.m_Manager = this;
		// Copies the current screen size into the framework, then stores it in the first free slot
		// and uses that slot index as its id; when all 20 slots are taken the framework is not
		// added.
		p.SCREEN_WIDTH = SCREEN_WIDTH;
		p.SCREEN_HEIGHT = SCREEN_HEIGHT;
		// 获取新的ID
		for (int i = 0; i < uiList.length; i++) {
			if (uiList[i] == null) {
				p.m_id = (byte) i;
				uiList[i] = p;
				break;
			}
		}

	}

	// 移除UI
	public void RemoveUI(Framework m) {
		int i = m.m_id;
		try {
			if (i > uiList.length)return;
			int bak=i;
			for(i=0;i<uiList.length;i++){
				if(uiList[i]==null)continue;
				if(uiList[i].m_id==bak)break;
			}
			if (uiList[i] != null) {

				uiList[i].ReleaseResource();
				uiList[i].ReleaseData();
				uiList[i].onActive(false);
				uiList[i] = null;
				System.gc();

			}
		} catch (Exception e) {
		}
	}
	
	public static void err(String e){
		try {
			// Drops the oldest entry once the list holds more than 10, so it never grows beyond 11
			// entries.
			if(msg_list.size()>10){
				msg_list.remove(0);
			}
			msg_list.add(e);	
		} catch (Exception e2) {
		}
	}
	// 启用其他UI
	public void changeActiveUI(Framework p)
	{
			// Only records the request; the next ST_RUN tick in Process sees it and switches to
			// ST_LOAD to perform the swap.
			m_tempui = p;
	}
	protected CHelpUI m_help;
	public void changeActiveHelpUI(boolean help){
			m_help=new CHelpUI(this,help);
		
	}
	
	// 框架提供声音
	public CSound m_sound;
	// 框架
	protected Framework m_tempui;
	
	public IInstance getInstance(){
		return m_Instance;
	}

	public static void setLoadingDuration(int show, int last) {
		// Converts milliseconds to nanoseconds; minLoadingLasts is an absolute limit, so (300,
		// 500) gives 300 ms and 800 ms.
		minLoadingShow = 1000000L * show;  //显示ms
		minLoadingLasts = minLoadingShow + 1000000L * last;
	}

	public int getFPS() {
		return ST_FPS;
	}
	
	public int getFPS(boolean real) {
		// Returns the measured rate only while a loop thread exists, and the requested rate
		// otherwise.
		return real && _thread != null ? currentFPS : ST_FPS;
		
	}

	public void setFPS(int i) {
		// Zero or an unchanged rate is ignored. The boost limit only grows: from 20 fps it becomes
		// 26, setFPS(30) raises it to 39, and setFPS(25) leaves it at 26.
		if(i == ST_FPS || i == 0){
			return;
		}
		ST_FPS = i;
		
		if(boostFPSLimit < ST_FPS){
			boostFPSLimit = (int) (ST_FPS * 1.3f);
		}
		
		setRealFPS(i);
	}
	public  void setVirtualKeyShow(int showFtag) {
		if(_vkey!=null){
			_vkey.setView(showFtag);
		}
	}
	public void setViewPortPos(int x, int y) {
		viewport_x = x;
		viewport_y = y;
	}
	
	public void setViewPortSize(int w, int h) {
		setViewPortSize(w, h, true);
	}
	
	protected boolean m_EmuMode;
	public static boolean runningInEmulator = Build.FINGERPRINT.contains("generic");
	public void setViewPortSize(int w, int h,boolean m_EmuMode2) {
		// Does nothing when the size is unchanged; in emulation mode the logical screen is centred
		// on the physical one, so 480x800 on 720x1280 gives an offset of (120, 240).
		if (w != SCREEN_WIDTH || h != SCREEN_HEIGHT) {
			m_EmuMode = m_EmuMode2;
			SCREEN_WIDTH = w;
			SCREEN_HEIGHT = h;
			Framework.SCREEN_WIDTH = w;
			Framework.SCREEN_HEIGHT = h;
			if (m_EmuMode2) {
				translate_ui((getPhysicalResolutionWidth() - SCREEN_WIDTH) / 2, (getPhysicalResolutionHeight() - SCREEN_HEIGHT) / 2);
			}
		}
	}
	
	
	static float defaultScale = 1.0f;
	
	protected static int _PhysicalResolutionW = 0;
	protected static int _PhysicalResolutionH = 0;
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static int SCREEN_ORGWIDTH = 0; // 屏幕原宽
	public static int SCREEN_ORGHEIGHT = 0; // 屏幕原高
	
	public static Font def_font = new Font();

	
	/**
	 * The software bitmap and canvas are created only below API level 11 and only once, while the
	 * cache size is recorded on every call.
	 */
	public void setSingleBufferOn(int w,int h){
		if(Build.VERSION.SDK_INT<11){
		if(m_SingCanvas == null && m_SingBitmap == null) {
			m_SingBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			m_SingCanvas = new Canvas();
			m_SingCanvas.setBitmap(m_SingBitmap);
			}	
		}
		cacheWidth = w;
		cacheHeight = h;
	}
	
	public void setSingleBufferOn(){
		setSingleBufferOn(getPhysicalResolutionWidth(),getPhysicalResolutionHeight());
	}
	
	public void setSingleBufferOff(){
		cacheHeight = 0;
		cacheWidth = 0;
	}
	
	public void setScaleSize(float s_w,float s_h)
	{
		// Before the constructor has created displaysMetrics the scale is left unchanged.
		if(displaysMetrics==null)//当初始化时需要从外部设置
			return;
		m_ScaleSizeW = s_w;
		m_ScaleSizeH = s_h;
	}
	

	
	protected static ActivityManager activityManager = null;
	protected static ActivityManager.MemoryInfo meminfo = null; 
		
	
	public void InitEngine(EngineParams e) {
		m_engineparams = e;
		if (e.entry == null) {
			e.entry = Midlet.instance.getClass();
		}
		
		// Each EngineParams property bit enables one feature; the stat display follows the monitor
		// flag.
		if ((m_engineparams.property & EngineParams.EP_CREATE_SHORTCUTICON) != 0) {
			boolean hide = ((m_engineparams.property & EngineParams.EP_HIDE_SHORTCUTICON_TIPS) != 0);
			m_midp.CreateShortCut(hide == true ? 1 : 0, e.appname_id, e.appicon_id, e.entry);
		}
		
		showFPS = ((m_engineparams.property & EngineParams.EP_MONITOR_FPS) != 0);
		monitorStat = ((m_engineparams.property & EngineParams.EP_MONITOR_STAT) != 0);
		showStat = monitorStat;
		combineTexture = ((m_engineparams.property & EngineParams.EP_COMBINE_TEXTURE) != 0);
		enableBoost = ((m_engineparams.property & EngineParams.EP_BOOST_FPS) != 0);
		boosted = enableBoost;
		
		DisplayMetrics dm = new DisplayMetrics();
		Midlet.instance.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int widthPx = dm.widthPixels;
		int heightPx = dm.heightPixels;
		
		_PhysicalResolutionW = widthPx;
		_PhysicalResolutionH = heightPx;
		Debug.write_log(100, "屏幕宽="+_PhysicalResolutionW+"屏幕高="+_PhysicalResolutionH);
		String drawmode[] = {"NORMAL","HARDWARE","GPU"};
		int idx = getRenderType();
		// m_render_type indexes drawmode, so it is expected to be 0 to 2 or -1.
		if(idx != -1){
			Debug.write_log(100,"绘制方式="+drawmode[idx]);
		}else{
			Debug.write_log(100,"绘制方式=未知。。。");
		}

		setViewPortSize(SCREEN_WIDTH, SCREEN_HEIGHT);
		
		if ((m_engineparams.property & EngineParams.EP_ROTATECLOCKWISE) != 0) {
			// The physical size is swapped so that the longer side is the width in landscape and
			// the height in portrait.
			Midlet.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Swaps the physical size so that the longer side becomes the width in landscape and
			// the height in portrait, for example 1280x720 in portrait becoming 720x1280.
			if (_PhysicalResolutionW < _PhysicalResolutionH) {
				int tmp = _PhysicalResolutionW;
				_PhysicalResolutionW = _PhysicalResolutionH;
				_PhysicalResolutionH = tmp;
			}
			if (SCREEN_WIDTH < SCREEN_HEIGHT) {
				int tmp = SCREEN_WIDTH;
				SCREEN_WIDTH = SCREEN_HEIGHT;
				SCREEN_HEIGHT = tmp;
			}
		} else {
			Midlet.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (_PhysicalResolutionW > _PhysicalResolutionH) {
				int tmp = _PhysicalResolutionW;
				_PhysicalResolutionW = _PhysicalResolutionH;
				_PhysicalResolutionH = tmp;
			}			
		}
		SCREEN_ORGWIDTH = SCREEN_WIDTH;
		SCREEN_ORGHEIGHT = SCREEN_HEIGHT;
		// graphics is created in start(), which the constructor calls, so this needs a constructed
		// Manager.
		graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		
		try {
			InputStream in = getResourceAsStream("scale");
			if (in != null) {
				DataInputStream din = new DataInputStream(in);
				byte[] buf = new byte[din.available()];
				din.read(buf);

				String scaleText = new String(buf);
				// An optional "scale" resource holds a decimal number parsed into defaultScale; a
				// missing or unparsable file leaves it at 1.0.
				defaultScale = Float.valueOf(scaleText);

				din.close();
			}
		} catch (Exception ex) {
		}
		
		_vkey = null;
		GLES20Renderer.readyToSurfaceChange = true;
		// Rewinds loadResStage to LOADRES_BEGIN so that paint() begins preloading; ST_WAIT_PRELOAD
		// keeps Process idle until that finishes.
		initPreloadTextures();
		Image.readSubImageInfo();
		setStatus(ST_WAIT_PRELOAD);
	}
	
	public EngineParams getEngineParams() {
		return m_engineparams;
	}
	
	public Framework getPrevUI() {
		return m_prevwork;
	}
	
	public Framework getCurrentUI() {
		return m_framework;
	}
	
	static boolean startRecord = false;
	static boolean monitorStat = false;
	static boolean showStat = false;
	static boolean showFPS = false;
	static Stat stat = new Stat();
	
	
	
	// 暂停UI
	public void EnablePauseUI() {
	}

	// 恢复
	public void DisablePauseUI() {
	}

	
	public void keepScreenOn(boolean on) {
		Context context = Midlet.instance;
		try {
			if (on) {
				// A second request keeps the lock already held.
				if (wl == null) {
					// ON_AFTER_RELEASE keeps the screen on a little longer once the lock is
					// released.
					wl = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
							.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
					wl.acquire();
				}
			} else {
				wl.release();
				wl = null;
			}
		} catch (Exception e) {
		}	
	}
	
	@Override public void onPause(){
		// Locks graphics so that releasing GL textures, the font cache and frame buffers does not
		// overlap other work locked on the same object, and painting is flagged to stop first.
		synchronized(graphics){
			stopPaint();
			TextureManager.releaseTextures();
			
			Debug.write_log("release fontCache");
			
			GLES20Renderer.fontCache.releaseResource();
			FrameBufferManager.setReload();
		}
		super.onPause();
	}
	@Override public void onResume(){
		super.onResume();
		// initReloadTextures rewinds loading to LOADRES_BEGIN; because inited is already true,
		// paint() takes the frame-buffer path and calls resumeProcess when it is done.
		synchronized(graphics){
			initReloadTextures();
			resumePaint();
		}
	}

	
	
	
	public static Image createImage(String fileName) {
		return Image.createImage(fileName);
	}
	
	public void setInputConnection(BaseInputConnection p) {
		mInputConnect = p;
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return mInputConnect;
	}

	public void translate_ui(int tx,int ty){
		m_UI_OffsetX = tx;
		m_UI_OffsetY = ty;

	}

	
	public int getGameAction(int key){
		// Maps the keypad digits 2, 8, 4, 6 and 5 to up, down, left, right and fire; any other key
		// is returned unchanged.
		switch(key){
		case KEY_NUM2:
			key = UP;
			break;
		case KEY_NUM8:
			key = DOWN;
			break;
		case KEY_NUM4:
			key = LEFT;
			break;
		case KEY_NUM6:
			key = RIGHT;
			break;
		case KEY_NUM5:
			key = FIRE;
			break;			
		}
		return key;
	}
	
	
	protected int default_font_size;
	protected DisplayMetrics displaysMetrics;

	
	public int stringWidth(char ch) {
		char tmp[] = new char[2];
		tmp[0] = ch;

		// Measures only the first element of the two-element array, which is the given character.
		return (int) p.measureText(tmp, 0, 1);
	}
	
	public int stringWidth(String str) {
		return (int) p.measureText(str);		
	}
	
	public int getFontH() {
		return (int)p.getTextSize();
	}
	
	public int getFontW(){
		// Measures a single wide character as the font's width.
		return this.stringWidth("啊");
	}
	
	public static InputStream getAssets(String url) {
		InputStream in = null;
		try {
			in = manager.getContext().getAssets().open(url);
		} catch (Exception e) {
		}
		return in;
	}
	
	public static String getResourcePath(String url) {
		StringBuffer str = new StringBuffer();
		// Prefixes the path with the original screen width and height run together, so with
		// 480x800 both "img.png" and "/img.png" become "480800/img.png".
		str.append(String.valueOf(Manager.SCREEN_ORGWIDTH)).append(String.valueOf(Manager.SCREEN_ORGHEIGHT));
		
		if (url.charAt(0) != '/') {
			str.append("/");
		}
		str.append(url);
		return str.toString();
	}
	
	public static AssetFileDescriptor getAssetFileDescriptor(String url) {
		AssetFileDescriptor fd = null;
		
		String resolutionPath = getResourcePath(url);		
		try {
			 fd = manager.getContext().getAssets().openFd(resolutionPath);
		} catch (IOException e) {
		}		
		return fd;
	}
	public static InputStream getResourceAsStream(String url) {
		
		String resolutionPath = getResourcePath(url);		
		
		InputStream in = null;
		
		try {
			in = manager.getContext().getAssets().open(resolutionPath);
		} catch (Exception e) {
		}
		
		
		// Falls back to the plain asset path when no resolution-specific file exists, and returns
		// null if neither can be opened.
		if (in == null) {
			try {
				in = manager.getContext().getAssets().open(url);
			} catch (Exception e) {
			}			
		}

		return in;
	}
	
	
	public int getDefaultFontSize() {
		return default_font_size;
	}
	
	public void setFontSizeRange(int min, int max){
		this.min_font_size = min;
		this.max_font_size = max;
	}
	
	public void setDefaultFontSize(int size) {
		// A bound of zero or less is ignored; with a range of 10 to 24, a size of 30 becomes 24
		// and a size of 5 becomes 10.
		if(size>max_font_size&&max_font_size>0){
			size=max_font_size;
		}
		if(size<min_font_size&&min_font_size>0){
			size=min_font_size;
		}
		Manager.deffontw = size;
		Manager.deffonth = size;
		default_font_size = size;	
		p.setTextSize(size); 
	}
	
	public void OptimizerBitmap(boolean open) {
		// Applies only once start() has created the paint object; CopyOptimizerSet copies the same
		// flags and the font size into other paints.
		if(p != null){
			m_isOptimizerBitmap = open;
			p.setDither(open);
			p.setAntiAlias(open);
			p.setFilterBitmap(open);			
		}
	}
	
	public void CopyOptimizerSet(Paint paint){
		if(paint != null){
			paint.setDither(m_isOptimizerBitmap);
			paint.setAntiAlias(m_isOptimizerBitmap);
			paint.setFilterBitmap(m_isOptimizerBitmap);
			paint.setTextSize(default_font_size);
		}
	}
	
	Paint getPaint(){
		return p;
	}

	protected void _DrawView(Canvas c) {
		// Clears any drawing effect left from the previous frame before paint() runs.
		graphics.resetEffect();
		paint(graphics);
	}

	
	public void resetAll() {
		try {
			// m_isLock makes Process return early while the UI references and slots are cleared.
			m_isLock = true;
			m_framework = null;
			m_prevwork = null;
			showLoading = true;
			m_tempui = null;
			for (int i = 0; i < uiList.length; i++) {
				uiList[i] = null;
			}
			m_isLock = false;
			showLoading = false;

		} catch (Exception e) {
		}
	}
	public void start(){
		Debug.write_log(100, "start()");	
		// The paint object has to exist before setDefaultFontSize, which sets its text size;
		// default_font_size is 12 when the constructor reaches this call.
		graphics =  new Graphics();
		p = new Paint();
		p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		p.setTextAlign(Paint.Align.LEFT);
		setDefaultFontSize(default_font_size);
		
		uiList = new Framework[20];
		m_framework = null;
		
		setStatus(ST_INIT);
		showLoading(true);
		
	}
	
	public void stopPaint(){
		m_pauseRefresh = true;
	}
	public void resumePaint(){
		m_pauseRefresh = false;
	}

	void Release() {
		Debug.write_log(100,"Manager.Release()");
		if (fp != null) {
			try {
				fp.close();
			} catch (Exception e) {
			}
			fp = null;
		}

		// The instance receives EXIT before its Release, and the sound objects are then stopped
		// and dropped.
		if (m_Instance != null) {
			m_Instance.SysEvent(EVENT_EXIT, 0);
			m_Instance.Release(this);
		}
		if (m_sound != null) {
            m_sound.stopSoundAndReset();
		}
        m_sound=null;
       MultiSound.ReleaseAll();
       SensorMsg.Release();
       activityManager = null;
       meminfo = null;
	}

	void resume() {

	}
		
	
	void hideNotify() {
		paused = true;
		// The pause status is pending until the next Process call; the GL context resources are
		// released only when EP_RELEASE_GLCONTEXT is set and the first load has finished.
		// m_engineparams must have been set by InitEngine.
		setStatus(ST_PAUSE);
		
		if((m_engineparams.property & EngineParams.EP_RELEASE_GLCONTEXT) != 0 && inited){
			onPause();
		}
		if (m_sound != null) {
			m_sound.stopSound();
		}
		
		if(_thread != null){
			_thread.setRunning(false);
		}
		// 暂停
		if (m_framework != null) {
			m_framework.hideNotify();
		}
		SensorMsg.hideNotify();
		// 实例暂停
		if (m_Instance != null) {
			m_Instance.SysEvent(EVENT_PAUSE, 0);
		}

	}

	void showNotify() {
		// Ignored unless hideNotify ran first; m_CallShowNotify is handled by Process, first by
		// ST_PAUSE's automatic resume and then by the ST_RUN resume notifications.
		if (paused == false) {
			return;
		}
		if((m_engineparams.property & EngineParams.EP_RELEASE_GLCONTEXT) != 0 && inited){
			onResume();
		}
		
				
		if(_thread != null){
			_thread.setRunning(true);
		}
		
		m_CallShowNotify = true;
		paused = false;
	}

	void resumeProcess() {
		resumeStatus();
	}
	
	
	public void openVirtualKey(JoystickInterface Joystick) {
		// Takes effect only while the committed status is still ST_INIT, and null selects the
		// default VirtualKey. InitEngine clears _vkey but leaves m_status at ST_INIT until the
		// next Process call, so a joystick opened after InitEngine in the same Init call is kept.
		int status=getStatus();
		if (status==Manager.ST_INIT) {
			_vkey = null;
			if(Joystick==null){
				_vkey = new VirtualKey();
			}else {
				_vkey=Joystick;
			}
		}
	}
	
	public JoystickInterface getJoystickInterface() {
		return _vkey;
	}


	
	public void keyPressed(int key) {
		if (!lockKey() && getStatus() != ST_PAUSE) {
			// Converts Android digit key codes to keypad codes, for example code 14 for the 7 key
			// becoming 14 - 7 + 48 = 55 (KEY_NUM7); Enter becomes KEY_NUM5, which getGameAction
			// turns into FIRE for the help UI.
			if (key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9) {
				key = key - KeyEvent.KEYCODE_0 + KEY_NUM0;
			} else if (key == KeyEvent.KEYCODE_ENTER) {
				key = KEY_NUM5;
			}
	
			if(m_help != null){
				m_help.keyPressed(getGameAction(key));
				return;
			}
			m_framework.keyPressed(key);
		}
	}

	public void keyReleased(int key) {		
		if (!lockKey()) {
			// A release while paused resumes the game and is not passed on, which works because
			// lockKey leaves keys unlocked in ST_PAUSE.
			if (getStatus() == ST_PAUSE) {
				resumeProcess();
			}else{
				if (key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9) {
					key = key - KeyEvent.KEYCODE_0 + KEY_NUM0;
				}
				
				if(m_help==null){
					m_framework.keyReleased(key);
				}
			}
		}
	}

	public void multiTouch(int action, int x, int y, int id) {
		if (!lockKey()) {
			// Passes raw coordinates with no viewport, offset or scale translation.
			m_framework.multiTouch(action, x, y, id);
		}
	}
	
	public void pointerPressed(int x, int y, int id) {
		if (!lockKey() && getStatus() != ST_PAUSE) {
			// Removes the viewport origin and UI offset, then divides by the scale with truncation
			// to an integer; with offset (120, 240) and scale 1.5, a touch at (420, 540) becomes
			// (200, 200). A nonzero joystick result consumes the event, and only pointer 0 reaches
			// the framework.
			x -= viewport_x;
			y -= viewport_y;
			
			x -= m_UI_OffsetX;
			y -= m_UI_OffsetY;
			
			x /= m_ScaleSizeW;
			y /= m_ScaleSizeH;
			
			if (_vkey != null) {
				int result = _vkey.OnPointerEvent(x, y, 0, id);					
				if (result != 0) {
					return;
				}
			}
			
			if(m_help != null){
				m_help.pointerPressed(x, y);
			}else{
				if (id == 0) {
					m_framework.pointerPressed(x, y);
				}
			}
		}
	}

	public void pointerReleased(int x, int y, int id) {		
		if (!lockKey()) {
			if (getStatus() == ST_PAUSE) {
				resumeProcess();
			}else{
				x -= viewport_x;
				y -= viewport_y;
				
				x -= m_UI_OffsetX;
				y -= m_UI_OffsetY;
				
				x /= m_ScaleSizeW;
				y /= m_ScaleSizeH;
				
				if (_vkey != null) {
					// Action 1 is a release, as 0 is a press and 2 a drag; releases go only to the
					// framework, not to the help UI.
					int result = _vkey.OnPointerEvent(x, y, 1, id);
					if (result != 0) {//按键无效,return 
						return;
					}
				}
				
				if(m_help == null){
					if (id == 0) {
						m_framework.pointerReleased(x, y);
					}
				}
			}
		}
	}

	public void pointerDragged(int x, int y, int id) {
		if (!lockKey()) {
			
			x -= viewport_x;
			y -= viewport_y;
			
			x -= m_UI_OffsetX;
			y -= m_UI_OffsetY;
			
			x /= m_ScaleSizeW;
			y /= m_ScaleSizeH;

			
			if (_vkey != null) {
				int result = _vkey.OnPointerEvent(x, y, 2, id);
				if (result!=0) {
					return;
				}
			}

			if(m_help != null){
				m_help.pointerDragged(x, y);
			}else{
				if (id == 0) {
					m_framework.pointerDragged(x, y);
				}
			}
		}
	}

	protected boolean lockKey() {
		// Input is locked when no framework exists or when the status is anything other than
		// ST_RUN or ST_PAUSE; pause stays unlocked so that a release can resume.
		if (m_framework==null) {
			return true;
		}
		else if (getStatus() == ST_PAUSE) {
			return false;
		}
		else if (getStatus()==ST_RUN ) {
			return false;
		}
		return true;
	}
	
	public int getPhysicalResolutionWidth() {
		// With clockwise rotation the width is the longer physical side and the height the
		// shorter, whatever the order in which they were stored.
		if(m_engineparams!=null&&(m_engineparams.property & EngineParams.EP_ROTATECLOCKWISE) != 0 ){
			return _PhysicalResolutionW>_PhysicalResolutionH ?_PhysicalResolutionW :_PhysicalResolutionH ;
		}
		return _PhysicalResolutionW;
	}
	public int getPhysicalResolutionHeight() {
		if(m_engineparams!=null&&(m_engineparams.property & EngineParams.EP_ROTATECLOCKWISE) != 0 ){
			return _PhysicalResolutionH>_PhysicalResolutionW ?_PhysicalResolutionW :_PhysicalResolutionH ;
		}
		return _PhysicalResolutionH;
	}

	public boolean isLowMem(ActivityManager.MemoryInfo info) {
		// Caches the ActivityManager and MemoryInfo; a non-null info replaces the cached object,
		// and it is refilled on every call before lowMemory is read.
		if (activityManager == null) {
			activityManager = (ActivityManager) Midlet.instance.getSystemService(Context.ACTIVITY_SERVICE);
		}
		if (info != null) {
			meminfo = info;
		}
		if (meminfo == null) {
			meminfo = new ActivityManager.MemoryInfo();
		}
		activityManager.getMemoryInfo(meminfo);
		return meminfo.lowMemory;
	}
	
	public static int getRenderCount() {
		return GLES20Renderer.renderCount;
	}
}
