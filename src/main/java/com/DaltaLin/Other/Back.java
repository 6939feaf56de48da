/*
 * Holds an int value, starting at 0, and a mesh flag, starting true; update does nothing.
 */
package com.DaltaLin.Other;

public class Back {
	private int value=0;
	private boolean mesh=true;
	Back(){}
	public void setValue(int value){
		this.value=value;
	}
	public int getValue(){
		return value;
	}
	public void setMesh(boolean mesh){
		this.mesh=mesh;
	}
	public boolean getMesh(){
		return mesh;
	}
	public void update(){}

}
