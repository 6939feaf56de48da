/*
 * Holds a name with an x and y position.
 */
package com.game.Engine;

class TileTextureInfo {
	String name;
	int x, y;
}
