package com.game.Engine;

/**
 * On-screen keys that Manager paints over the game and offers every touch first.
 */
public interface JoystickInterface {
	public void OnPaint(Graphics g);

	/** type 0 press, 1 release, 2 drag; non-zero when the keys took the touch. */
	public int OnPointerEvent(int x, int y, int type, int id);

	public void setView(int showFlag);

	public void setVisibleEvery(boolean visible);
}
