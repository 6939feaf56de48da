/*
 * Plain pair of float width and height values.
 */
package com.game.Engine;

class Size {
	float width, height;

	Size(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
