package com.game.Engine;

import java.util.HashMap;

/**
 * A named texture's size and its tiles, looked up by string key.
 */
class CombinedTextureInfo
{
	String name;
	int width, height;
	HashMap<String, TileTextureInfo> tiles = new HashMap<String, TileTextureInfo>();	
}
