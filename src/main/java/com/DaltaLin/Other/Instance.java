/*
 * Engine entry object. Init sets up engine parameters, fonts and shaders, creates the Charge20
 * singleton and the quit-dialog builder, registers default billing points with smsones, and makes
 * MainUI the active UI. SysEvent passes resume and back-key events to EntryActivity.
 * SmsonesExitGame, the ExitCallback, uses the telephony type to choose between exiting at once,
 * ignoring the request, or asking with the quit dialog.
 */
package com.DaltaLin.Other;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velrizo.smsones.EntryActivity;
import com.velrizo.smsones.ExitCallback;
import com.velrizo.smsones.smsones;
import com.game.Engine.Debug;
import com.game.Engine.EngineParams;
import com.game.Engine.IInstance;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

public class Instance extends IInstance implements ExitCallback{
	public final static int orientation = EngineParams.EP_ROTATECLOCKWISE;
	public static  Instance m_instance = null;
	MainUI mainUI = null;

	public Instance()
	{
		// The newest Instance is kept reachable through this static field.
		m_instance = this;
		Debug.setDebug(true, 103);
	}

	@Override
	public void Init(Manager m) {
		m_manager = m;
		
		/*
		 *游戏引擎初始化
		 */
		
		EngineParams params = new EngineParams();
		
		/*
		 *必填初始化参数
		 */
		
		//游戏在开发者服务器的身份ID
		params.cpid = 0;
		//游戏在开发者服务器的身份ID
		params.gameid = 0;
		//游戏在开发者服务器的密钥
		params.gamekey = null;
		
		//游戏名资源ID
		params.appname_id = Midlet.instance.getResources().getIdentifier("app_name", "string", Midlet.instance.getPackageName());
		//游戏图标资源ID
		params.appicon_id = Midlet.instance.getResources().getIdentifier("icon", "drawable", Midlet.instance.getPackageName());
		
		params.entry = EntryActivity.class;
		
		/*
		 *游戏参数
		 */
		
		//设定游戏画面模式
		params.property = orientation | EngineParams.EP_HIDE_SHORTCUTICON_TIPS;
		
		//设定启用预加载装载动画
		params.property |= EngineParams.EP_PRELOAD_LOADING;

		//设定启用纹理合并
		params.property |= EngineParams.EP_COMBINE_TEXTURE;
		
		//设定启用FPS提升参数
		params.property |= EngineParams.EP_BOOST_FPS;
		
		m.InitEngine(params);
		m.setFontSizeRange(24, 24);
		m.setFontCache(24, 1024, 1024);
		int[] sPara = {0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12};
		m.setShader(sPara);
		m.setDefaultFontSize(18);
		// Created before initChargeData, so Charge20's constructor calls smsones init first, and
		// initChargeData calls it again.
		Charge20.getInitstance();
		// Builds the quit-dialog builder before SmsonesExitGame can need it.
		fastQuitInit();

		Debug.setShowFps(true);
		initChargeData();
		m_manager.DisablePauseUI();
		m_manager.setFPS(Tools.FPS);
		m.setDefaultFontSize(24);
		m.setViewPortPos(0, 0);
		mainUI = new MainUI();
		m.addUI(mainUI);
		m_manager.DisablePauseUI();
		
		m.changeActiveUI(mainUI);
	}

	@Override
	public void Release(Manager m) {
		
	}

	@Override
	public void SysEvent(int msg, int param) {
		switch (msg)
		{
		case Manager.EVENT_RESUME: // 恢复
			EntryActivity.Resume(Midlet.instance);
			break;
		
		case Manager.EVENT_BACKKEY: // 关闭
			EntryActivity.Release(this);
			break;
		}
	}
	
	/**
	 * 获取计费状态的回调函数
	 */
	@Override
	public int getChargeStatus()
	{
		// Always reports status 1.
		return 1;
	}
	
	//计费初始化数据
	private void initChargeData() {
		
		String[] infoMob = new String[4];
		infoMob[2] = "样例游戏工作室";
		infoMob[3] = "";
		
		smsones.getInstance().init(Midlet.instance, null);
		
		
		//移动
		String[][] smsExtMob = { 
				{"001"},
				{"002"},
				{"003"},
				};
		// Points are registered per charge type with the layout loadChargeInfo produces for that
		// type: one field for type 1 and three fields for types 2 and 3.
		smsones.getInstance().setPointInfo(1, "001", smsExtMob[0]);
		smsones.getInstance().setPointInfo(1, "002", smsExtMob[1]);
		smsones.getInstance().setPointInfo(1, "003", smsExtMob[2]);
		
		
		//联通
		String[][] smsExtUni = { 
				{"", "1.0", ""}, 
				{"", "0.5", ""}, 
				{"", "1.0", ""} };
		// For type 2 the middle field is a price string such as "1.0", in the same form as
		// loadChargeInfo's r[0] + ".0".
		smsones.getInstance().setPointInfo(2, "001", smsExtUni[0]);
		smsones.getInstance().setPointInfo(2, "002", smsExtUni[1]);
		smsones.getInstance().setPointInfo(2, "003", smsExtUni[2]);
		
		
		//电信
		String[][] smsExtTer = { 
				{"", "使用“原地复活”功能,点击确定将会发送一条1元短信,不含信息费.", "发送成功!已成功复活!"},
				{"", "", ""},
			};
		smsones.getInstance().setPointInfo(3, "001", smsExtTer[0]);
		smsones.getInstance().setPointInfo(3, "002", smsExtTer[1]);
		
				
		//腾讯
		String[][] smsExtCo = { 
				{"1"},
				{"2"},
				};
		smsones.getInstance().setPointInfo(4, "001", smsExtCo[0]);
		smsones.getInstance().setPointInfo(4, "002", smsExtCo[1]);
	}
	

	
	/**
	 * The builder is made only once; each show() call on it makes and shows a new dialog.
	 */
	public void fastQuitInit(){
		
		//返回系统确认按钮
		if(m_QuitAlertDialog == null){
			m_QuitAlertDialog = new AlertDialog.Builder(m_manager.m_midp);
			m_QuitAlertDialog.setTitle("");
			m_QuitAlertDialog.setMessage("是否退出游戏？");
			m_QuitAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Confirming ends the game through Midlet.exit.
					Midlet.exit();
				}
			});

			m_QuitAlertDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			
			m_QuitAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
		
		}
	}
	
	private AlertDialog.Builder m_QuitAlertDialog = null;
	

	/**
	 * Type 1 exits without asking, type 3 ignores the request, and every other type shows the quit
	 * dialog, which needs fastQuitInit to have run or m_QuitAlertDialog is null.
	 */
	@Override
	public void SmsonesExitGame(int TelephonyType) {
		// SMS-ONE Exit Game Interface
		switch(TelephonyType)
		{
			case 1:
				Midlet.exit();
				break;
			case 3:
				break;
			default:
				m_QuitAlertDialog.show();
				break;
		}
	}
}
