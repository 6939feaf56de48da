package com.game.Engine;

public class CUtil {
	/**
	 * Left and top edges are inside, right and bottom edges are not, so adjacent rects never
	 * share a point.
	 */
	public static boolean isInRect(int x, int y, int w, int h, int px, int py) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}
}
