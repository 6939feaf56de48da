/*
 * Plays numbered sounds through the MultiSound singleton, loading each id's file on first use and
 * applying the stored volume before every play; any exception is printed and swallowed.
 */
package com.DaltaLin.Other;

import com.game.Engine.MultiSound;

public class AudioPlayer {
	public static final byte MUSIC_AUDIO_MAX = 50;
	private float mVolume = 1.0f;
	public AudioPlayer(){
		
	}
	public void play(int id,int loop){
		try {
		if(!MultiSound.getInstance().checkId(id)){
			// Ids wrap modulo 50, so ids 3 and 53 both load /music/audio3.ogg.
			MultiSound.getInstance().load(id, "/music/audio"+id%MUSIC_AUDIO_MAX+".ogg");
			}
			MultiSound.getInstance().SetVolume(id, mVolume);
			MultiSound.getInstance().play(id, loop);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void SetVolume(float vol){
		 try {
			 // Only stored here; it reaches MultiSound on the next play().
			 mVolume=vol;
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	public void  stop(int id){
		try {
			MultiSound.getInstance().stop(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isPlaying(int id){
		boolean ret = false;
		try{
		ret=MultiSound.getInstance().isPlaying(id);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	public void ReleaseAll(){
		MultiSound.getInstance();
		MultiSound.ReleaseAll();
	}
}
