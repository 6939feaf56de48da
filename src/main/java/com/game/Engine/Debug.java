package com.game.Engine;

import android.util.Log;

/**
 * The engine's log. write_log prints through android.util.Log while debugging is on, for
 * messages whose level is at most the level given to setDebug.
 */
public class Debug {
	static final String TAG = "Engine";

	private static boolean m_debug = false;
	private static int m_level = 0;

	public static void setDebug(boolean debug, int level) {
		m_debug = debug;
		m_level = level;
	}

	public static boolean isDebug() {
		return m_debug;
	}

	public static void setShowFps(boolean show) {
		Manager.showFPS = show;
	}

	public static void write_log(String msg) {
		write_log(0, msg);
	}

	public static void write_log(int level, String msg) {
		if (m_debug && level <= m_level) {
			Log.d(TAG, msg);
		}
	}

	public static void printBriefMemory() {
		Runtime rt = Runtime.getRuntime();
		write_log("memory: used=" + (rt.totalMemory() - rt.freeMemory()) / 1024 + "KB total="
				+ rt.totalMemory() / 1024 + "KB max=" + rt.maxMemory() / 1024 + "KB");
	}
}
