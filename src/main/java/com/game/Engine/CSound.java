/*
 * Plays one sound asset at a time through a single MediaPlayer, with mute, volume and repeat
 * control. play stops and releases the current player, opens the asset descriptor, prepares a new
 * player and starts it. A loop count of -1 loops without end, while a count above 1 is counted
 * down by the completion listener that load installs. The player and descriptor are shared by all
 * methods and are released together in stopSoundAndReset.
 */
package com.game.Engine;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * 声音类
 */
public class CSound {
	private MediaPlayer mediaPlayer;
	/**
	 * -1 means endless looping, and a value above 1 is the number of plays still owed, counting
	 * the current one.
	 */
	private int loop_count=1;
	private boolean bMute=false;
	/**
	 * save_index is the resource number of the last play(int), or -1 otherwise; save_loop is the
	 * last requested loop count, which rePlay reads.
	 */
	private int save_index=-1,save_loop;
	private String cur_filename;
	private float m_vol=100;
    private AssetFileDescriptor m_soundFd;
	public CSound(){
		loop_count=1;
		cur_filename="";
		save_index=-1;   
		m_soundFd=null;
	}
    /**
     * 取得循环次数
     * @return
     * 循环次数
     */
	public int getLoop(){return loop_count;};
	public int getSoundId(){return save_index;};
    /**
     * 播放声音文件
     * @param resId
     * 资源索引号
     * @param var_loop
     * 循环次数
     */
	public void play(int resId,int var_loop){	
		// Builds a path such as "/music/7.mid" for resId 7. The fields are set after the call
		// because stopSoundAndReset inside it clears save_index to -1.
		play("/music/" +resId+".mid",var_loop);
		save_index=resId;
		save_loop=var_loop;
	}

	/**
	 * 播放声音文件
	 * @param filename
	 * 文件名
	 * @param var_loop
	 * 循环次数
	 */
	public void play(String filename,int var_loop){
		try{
			loop_count=var_loop;
			save_loop=var_loop;
			// While muted, the loop count is still stored but nothing is loaded, and the previous
			// player keeps its state.
			if (!bMute) {
				cur_filename = filename;
				stopSoundAndReset();
				load(filename);
				play2(var_loop);
			}
		}catch(Exception e){
		}
	}
	void play2(int var_loop) {
		try{
			if (mediaPlayer!=null) {
				loop_count=var_loop;
				// Only -1 turns on the player's own looping; finite counts rely on the completion
				// listener.
				mediaPlayer.setLooping(loop_count==-1 ? true : false);
				mediaPlayer.start();
			}
		}catch(Exception e){
		}
	}
	/**
	 * 停止声音播放并复位
	 */
	public void stopSoundAndReset(){
		if(mediaPlayer!=null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
			try{if (m_soundFd!=null) m_soundFd.close();}catch(Exception e){}
			m_soundFd=null;
		}
		// These resets run even when no player exists.
		loop_count=0;
		save_index=-1;
		cur_filename="";   
	}
	
	
	void load(String filename){
		try{
			mediaPlayer=null;
			mediaPlayer = new MediaPlayer(); 
			Debug.write_log(100,"sound path="+filename);
			m_soundFd=Manager.getAssetFileDescriptor(filename);
			// An ".mp3" name with no asset falls back to the same name ending in ".ogg", so
			// "/a/b.mp3" is tried as "/a/b.ogg".
			if (m_soundFd==null && filename.endsWith(".mp3")) {
				m_soundFd=Manager.getAssetFileDescriptor(filename.substring(0,filename.length()-4)+".ogg");
			}
			mediaPlayer.setDataSource(m_soundFd.getFileDescriptor(),
					m_soundFd.getStartOffset(),
					m_soundFd.getLength());
			mediaPlayer.prepare();
			// For var_loop 3, the first end drops loop_count to 2 and restarts, and the second
			// drops it to 1 and restarts. The third end only increments count, giving three plays
			// in all.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				int count=0;
				public void onCompletion(MediaPlayer mp) {
					if (loop_count>1){
						loop_count--;
						mediaPlayer.seekTo(0);
						mediaPlayer.start();
					}
					else{
						count++;
						Debug.write_log("CSound play completion! count="+count);
					}
				}
			});
		} catch (Exception e) {
			// A sound that cannot be loaded keeps no unprepared player.
			if (mediaPlayer!=null) mediaPlayer.release();
			mediaPlayer=null;
		}
	}

    /**
     * 播放中停止播放
     */
	public void stopSound(){
		if (mediaPlayer!=null) {
			// Pauses rather than stops, so rePlay and rePlay2 can resume the same player.
			mediaPlayer.pause();
		}
	}
    /**
     * 将声音关闭
     * @param m
     * true为把声音关掉
     */
	public void setMute(boolean m){
		bMute=m;
		if (bMute)  stopSound();
	}
    /**
     * 取得声音关闭状态
     * @return
     * true表示关闭
     */
	public boolean getMute(){return bMute; }
	/**
	 * 声音是否播放中
	 * @return
	 * true为声音播放中
	 */
	public boolean isPlay(){
		return mediaPlayer==null ? false : mediaPlayer.isPlaying();
	}
	/**
	 * 设置音量大小，当音量为0时将取消播放.
	 * @param vol
	 * 音量大小
	 */
	public void SetVolume(float vol){
		SetVolume(vol,true);
	}
	/**
	 * 设置音量大小  
	 * @param vol
	 * 音量大小
	 * @param ZeroStop
	 * true为当音量为0时将取消播放.
	 */
	public void SetVolume(float vol,boolean ZeroStop){
		m_vol=vol;
		// With ZeroStop, volume 0 pauses the sound instead of setting the player's volume; m_vol
		// is stored in every case.
		if (vol==0 && ZeroStop)
			stopSound();
		else if (mediaPlayer!=null)
			mediaPlayer.setVolume(vol, vol);
	};
	/**
	 * 获取音量大小
	 * @return
	 * 音量大小
	 */
	public float GetVolume(){return m_vol;}
	/**
	 * 重播当前的声音.
	 */
	public void rePlay(){
		// Resumes only sounds started with a loop count of -1, and never while muted; rePlay2
		// drops the loop check.
		if (save_loop==-1 && !getMute()){
			if (mediaPlayer!=null) {
				mediaPlayer.start();
			}
		}
	}
	void rePlay2(){
		if (!getMute()){
			if (mediaPlayer!=null) {
				mediaPlayer.start();
			}
		}
	}
	@Override
	protected void finalize() throws Throwable {
		if (!(cur_filename==null)) {
			Debug.write_log("CSound free ="+this.cur_filename);
		}
		// Releases the player and closes the descriptor if the object is collected while still
		// holding them.
		stopSoundAndReset();
		cur_filename=null;
		super.finalize();
	}
}
