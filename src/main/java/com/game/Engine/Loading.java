/*
 * Base class with empty resource and paint hooks; init sets inited.
 */
package com.game.Engine;

public class Loading {
	protected boolean inited = false;
	
	public void init(){
		inited = true;
	}
	
	public void releaseResource(){
	}
	
	public void paint(Graphics g){
	}
}
