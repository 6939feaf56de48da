/*
 * Base class for game screens: subclasses override the input, paint and lifecycle hooks, most of
 * which do nothing here. It also holds key codes and static text helpers that forward to
 * Manager.manager. Screen size is copied from Manager once, when the class is loaded.
 */
package com.game.Engine;

public abstract class Framework {

	/**
	 * KEY_BACK, KEY_HOME, the direction codes, FIRE and KEY_SEARCH match Android KeyEvent codes;
	 * KEY_NUM0 to KEY_NUM9 are the character codes of '0' to '9'.
	 */
	public static final short KEY_BACK = 4;
	public static final short KEY_HOME = 3;
	public static final short RIGHT = 22;
	public static final short LEFT = 21;
	public static final short DOWN = 20;
	public static final short UP = 19;
	public static final short FIRE = 23;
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
	public static final short KEY_STAR = 42;
	public static final short KEY_POUND = 35;
	public static final short K_KEYSOFT1 = -6;
	public static final short K_KEYSOFT2 = -7;

	public static final short KEY_SEARCH = 84;

	/**
	 * Added to the position in drawChar only; drawString does not apply it.
	 */
	public static final int Off_X;
	public static final int Off_Y;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	static {
		Off_X = 0;
		Off_Y = -2;
		// Copied once at class load, so later changes to Manager.SCREEN_WIDTH are not seen unless
		// these public fields are assigned again.
		SCREEN_WIDTH = Manager.SCREEN_WIDTH;
		SCREEN_HEIGHT = Manager.SCREEN_HEIGHT;
	}

	protected byte m_id;
	/**
	 * Not set by the constructor; getGameAction needs it assigned first.
	 */
	public Manager m_Manager;
	Loading loading;

	public Framework() {
		m_id = -1;
		// Takes whatever Manager.loading holds when the screen is constructed.
		loading = Manager.loading;
	}

	public void pointerPressed(int i, int j) {
	}

	public void pointerReleased(int i, int j) {
	}

	public void pointerDragged(int i, int j) {
	}

	public void multiTouch(int action, int x, int y, int id) {
	}

	public abstract void CreateResource();

	public abstract void ReleaseResource();

	public void NormalPaint(Graphics g) {
	}

	public abstract void paint(Graphics g);

	public void Process() {
	}

	public void keyPressed(int k) {
	}

	public void keyReleased(int k) {
	}

	public void CreateData() {
	}

	public void onActive(boolean b_Active) {
	}

	public void ReleaseData() {
	}

	public void showNotify() {
	}

	public void hideNotify() {
	}

	public static final int charWidth(char ch) {
		// The space and char 12288 (U+3000) both get a fixed width of 8 instead of the font's
		// width.
		if (ch == ' ' || ch == 12288) {
			return 8;
		}
		return Manager.manager.stringWidth(ch);
	}

	public static final int stringWidth(String str) {
		return Manager.manager.stringWidth(str);
	}

	public static final void drawChar(Graphics g, char ch, int x, int y,
			int anchor) {
		// Spaces are skipped, so only their width from charWidth advances the text.
		if (ch != ' ' && ch != 12288) {
			g.drawChar(ch, x + Off_X, y + Off_Y, anchor);
		}
	}

	public static final void drawString(Graphics g, String str, int x, int y,
			int anchor) {
		// Bit 1 of the anchor is handled here by shifting x left by half the string width and
		// replacing it with bit 2. Width 40, x 100, anchor 17 becomes x 80, anchor 18.
		if ((anchor & 1) != 0) {
			x -= stringWidth(str) / 2;
			anchor = anchor & ~1 | 2;
		}
		g.drawString(str, x, y, anchor);
	}

	public final int getGameAction(int k) {
		return m_Manager.getGameAction(k);
	}

}
