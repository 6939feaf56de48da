/*
 * Holds source and packed names, a rotation flag, frame, offset and source sizes, with a texture.
 */
package com.game.Engine;

import android.graphics.Point;
import android.graphics.Rect;

class VirtualTextureInfo {
	String sourceName, packedName;
	boolean rotated;
	private Rect frame = new Rect();
	Point offset = new Point(), sourceSize = new Point();
	Rect sourceColorRect = new Rect();

	Rect getFrame() {
		return frame;
	}
	
	Texture texture;
}
