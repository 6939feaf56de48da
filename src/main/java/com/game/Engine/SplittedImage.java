/*
 * Holds a SparseIntArray map with width, height and frame count.
 */
package com.game.Engine;

import android.util.SparseIntArray;

class SplittedImage {
	SparseIntArray map;
	int width, height;
	int frameCount;
}
