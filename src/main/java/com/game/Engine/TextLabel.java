/*
 * Pairs a texture with a used counter that clear resets to zero.
 */
package com.game.Engine;

class TextLabel {
	int used = 0;
	Texture texture = null;

	TextLabel() {
		clear();
	}

	void clear() {
		used = 0;
	}
}
