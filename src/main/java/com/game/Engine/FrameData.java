/*
 * Holds an image frame's original and trimmed rectangles, keyed by its original rectangle.
 */
package com.game.Engine;

import android.graphics.Rect;

class FrameData {
	Rect original = new Rect();
	Rect trimmed = new Rect();
	VirtualTextureInfo vti = null;

	int getKey() {
		return Image.getRectKey(original);
	}
}
