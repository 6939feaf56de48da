/*
 * Plain holder tying an image name to prototype and texture names.
 */
package com.game.Engine;

class GeneratedImageInfo {
	String name;
	String prototypeName;
	String textureName;

}
