/*
 * Holds settings for a generated texture, with its method chosen from a string.
 */
package com.game.Engine;

class GeneratedTextureInfo {
	final static int NONE=0;
	final static int GOLDEN=1;
	String name;
	String prototype;
	int color;
	int method;

	void setMethod(String s) {
		method = NONE;
		// Any string other than "golden", in any case, leaves NONE; a null string throws
		// NullPointerException.
		if (s.equalsIgnoreCase("golden")) {
			method = GOLDEN;
		}
	}
}
