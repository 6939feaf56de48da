package com.game.Engine;

/**
 * Manager's sensor hooks. Nothing in the engine registers a sensor, so there is no listener to
 * resume, pause or release.
 */
public class SensorMsg {
	public static void showNotify() {
	}

	public static void hideNotify() {
	}

	public static void Release() {
	}
}
