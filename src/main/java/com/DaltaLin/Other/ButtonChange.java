package com.DaltaLin.Other;

public class ButtonChange
{
	public static int KEY_UP;
	public static int KEY_DOWN;
	public static int KEY_LEFT;
	public static int KEY_RIGHT;
	public static int KEY_FIRE;
	public static int KEY_BACK;
	public static int KEY_MENU;
	
	/**
	 * Must run before getGameKey; until then every field is 0, so key code 0 maps to 19. A null
	 * model throws.
	 */
	public static void setGameKey(String model)
	{
		KEY_UP = 19;
		KEY_DOWN = 20;
		KEY_LEFT = 21;
		KEY_RIGHT = 22;
		KEY_FIRE = 23;
		KEY_BACK = 4;
		KEY_MENU = 82;


		// This device model sends a different key code for the fire button
		if (model.equals("MiBOX1S"))
		{
			KEY_FIRE = 53;
		}
	}
	
	// Maps a device key code to the standard key code the game expects
	public static int getGameKey(int keyCode)
	{
		// The first match wins, and unmatched codes are returned unchanged; on MiBOX1S, 53 becomes
		// 23.
		if (keyCode == KEY_UP)
		{
			keyCode = 19;
		}
		else if (keyCode == KEY_DOWN)
		{
			keyCode = 20;

		}
		else if (keyCode == KEY_LEFT)
		{
			keyCode = 21;
		}
		else if (keyCode == KEY_RIGHT)
		{
			keyCode = 22;
		}
		else if (keyCode == KEY_FIRE)
		{
			keyCode = 23;
		}
		else if (keyCode == KEY_BACK)
		{
			keyCode = 4;
		}
		else if (keyCode == KEY_MENU)
		{
			keyCode = 82;
		}
		
		return keyCode;
	}
}
