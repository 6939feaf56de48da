package com.game.Engine;

/**
 * property holds bit flags tested with &. For example, EP_ROTATECLOCKWISE|EP_MONITOR_FPS = 36.
 */
public class EngineParams {
	public int cpid=0;//计费参数
	public int gameid=0;//计费参数
	public String gamekey="";//计费参数
	
	public static int EP_CREATE_SHORTCUTICON=1;//建立快捷图标
	public static int EP_HIDE_SHORTCUTICON_TIPS=2;//不显示建立快捷图标提示框
	public static int EP_BACKKEY_EXITGAME=0;//按下返回键是否要退出游戏
	public static int EP_BACKKEY_MSG=0;//按下返回键的提示语,例如:返回键是否要退出资源管理器 
	public static int EP_ROTATECLOCKWISE=4;//屏幕顺时针翻转90度
	public static int EP_PRELOAD_LOADING=8;//游戏图片预载入过程中显示Loading动画。
	public static int EP_RELEASE_GLCONTEXT=16;//游戏切到后台时释放GLContext,以节约内存。(游戏进入后台的情况: 有通话,通知栏,按Home键等)
	public static int EP_MONITOR_FPS=32;//是否动态监视FPS
	public static int EP_MONITOR_STAT=64;//是否动态监视 时间、内存等信息
	public static int EP_COMBINE_TEXTURE=128;//是否启用纹理合并
	public static int EP_BOOST_FPS=256;//是否启用FPS加速探测
	public int property=0;//属性
	public int appname_id=2131230831;//桌面名称
	public int appicon_id=2130837522;//桌面图标
	/**
	 * Evaluated at construction, so Midlet.instance must already be set.
	 */
	public Class entry=Midlet.instance.getClass();//游戏入口
}
