/*
 * Keeps a static list of sound entries, each keyed by an integer id and holding a CSound, a file
 * name, a volume and a state. load registers an entry in the waiting state, and play advances it.
 * A non-negative loop count plays the file through a shared ten-stream SoundPool, while a negative
 * one loads it into the entry's CSound, so that a later play starts it and further plays replay
 * it. SoundPool samples are cached by file name, and because their loads finish asynchronously,
 * playback of a new sample is started by a chain of load-complete listeners. getInstance creates
 * the pool and the name map once.
 */
package com.game.Engine;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Vector;

public class MultiSound{
	private final static int MAXSOUNDSTREAMS= 10;
	/**
	 * Shared by all callers; entries are found by a linear search on m_id, and load keeps at most
	 * one entry per id.
	 */
	private static Vector m_vector = new Vector();
	private static MultiSound m_SoundManager = null;
	static SoundPool soundPool;
	/**
	 * Maps a requested file name to its SoundPool sample id, so each name is loaded into the pool
	 * only once.
	 */
	static HashMap<String, Integer> soundPoolMap;
	private SndInfo m_sndInfo;
	/**
	 * The newest listener; it holds the previous one, forming the chain that onLoadComplete walks.
	 */
	private OnLoadCompleteListener m_loadListener;
	public static MultiSound getInstance(){
		if ( m_SoundManager == null ){
			m_SoundManager = new MultiSound();
			MultiSound.soundPool = new SoundPool(MAXSOUNDSTREAMS, AudioManager.STREAM_MUSIC, 0);
			MultiSound.soundPoolMap = new HashMap<String, Integer>();
		}
		return m_SoundManager;
	}
	
	private MultiSound(){
	}
	public void ReleaseAt(int id){
		// Assumes an entry with this id exists; load checks with findSnd before calling this.
		SndInfo snd = findSnd( id );
		snd.m_sound.stopSoundAndReset();
		m_vector.remove(snd);
	}
	
	public static void ReleaseAll(){
		for( int i = 0; i < m_vector.size(); i++ ){
			SndInfo snd = (SndInfo)m_vector.elementAt(i);
			snd.m_sound.stopSoundAndReset();
			// Stops and drops every CSound; SoundPool samples and the name map are left in place.
			snd.m_sound = null;			
		}
		m_vector.removeAllElements();
	}
	
	public void load( int id, String name ){
		// Loading an id that is already in use stops and replaces its entry.
		SndInfo snd = findSnd(id);
		if ( snd != null){
			ReleaseAt( id );
		}
		m_sndInfo = new SndInfo();
		m_sndInfo.m_sound = new CSound();
		m_sndInfo.m_id = id;
		m_sndInfo.state = m_sndInfo.WAITING;
		m_sndInfo.name = name;
		if( m_vector == null){
			m_vector = new Vector();
		}
		m_vector.add(m_sndInfo);
	}
	
	public boolean checkId( int id ){
		SndInfo snd = findSnd(id);
		return ( snd != null );
	}
	
	private SndInfo findSnd( int id ){
		SndInfo snd = null;
		if(m_vector != null){
			for( int i = 0; i < m_vector.size(); i++ ){
				// Returns the first entry with this id, or null if none matches.
				snd = (SndInfo)m_vector.elementAt(i);
				if ( snd.m_id == id )
					break;
				else 
					snd = null;
			}
		} else {
			snd = null;
		}
		return snd;
	}
	

	void loadAndPlay(String name, int loop, final float volume) {
		int soundID;
		AssetFileDescriptor afd = Manager.getAssetFileDescriptor(name);
		// A missing .mp3 is retried with the same base name and .ogg; the name map still keys the
		// sample by the requested .mp3 name.
		if(afd == null && name.endsWith(".mp3"))	//sound maybe ogg
		{	
			afd = Manager.getAssetFileDescriptor(name.substring(0, name.length() - 4) + ".ogg");
		}
		if(afd != null)
		{
			soundID = MultiSound.soundPool.load(afd, 1);  
			try{afd.close();}catch(Exception e){}
			MultiSound.soundPoolMap.put(name, soundID);
			// SoundPool loads asynchronously, so playback starts in the listener; the new listener
			// passes samples it did not load on to the one it replaces.
			m_loadListener = new OnLoadCompleteListener(soundID, loop, volume, m_loadListener);
			MultiSound.soundPool.setOnLoadCompleteListener(m_loadListener);
		}
	}
	
	
	public void play( int id, int loop ){
		SndInfo snd = findSnd(id);
		// Nothing happens when the id is unknown or its CSound is already playing.
		if( snd != null && snd.m_sound.isPlay() != true )
			switch( snd.state ){
			case SndInfo.WAITING:		//载入声音文件
			{
				Debug.write_log("loop="+loop);
				// Example: play(id, 2) plays through SoundPool with a loop count of 2, while
				// play(id, -1) only loads the CSound and moves to LOADED, so a second play call
				// starts it.
				if(loop >= 0)
				{//SoundPool	
					Integer Id = soundPoolMap.get(snd.name);
					if(Id == null)
					{
						loadAndPlay(snd.name, loop, snd.volume);
					}
					else								
					{
						// The entry stays WAITING on this path, so every such play call goes
						// through SoundPool again.
						MultiSound.soundPool.play(Id, snd.volume, snd.volume, 0, loop, 1);	
					}
				}
				else
				{
					snd.m_sound.load( snd.name );
					snd.state = snd.LOADED;
				}
				break;
			}
		
			case SndInfo.LOADED:		//播放声音
			{
				snd.m_sound.play2(loop);
				snd.state = snd.PLAYING;
				break;
			}
		
			case SndInfo.PLAYING:
			{
				snd.m_sound.rePlay2();
				break;
			}
				
			}
		}
	
	
	public void stop( int id ){
		SndInfo snd = findSnd(id);
		if(snd != null && snd.m_sound.isPlay())
		{
			snd.m_sound.stopSound();
		}
	}
	
	public boolean isPlaying(int id)
	{
		SndInfo snd = findSnd(id);
		return (snd != null	&& snd.m_sound.isPlay());
	}
	
	class SndInfo
	{
	
		public static final int WAITING   = 0;		//初始化状态
		public static final int LOADED    = 1;		//声音文件载入
		public static final int PLAYING   = 2;		//正在播放
		
		public int state;
		public CSound m_sound;
		public int m_id;
		private String name;	
		/**
		 * Starts at 0 until SetVolume sets it; it is used as both the left and right volume for
		 * SoundPool playback.
		 */
		private float volume; 
	}
	
	public void SetVolume(int id, float vol)
	{
		SndInfo snd = findSnd(id);
		if(snd != null)
		{
			snd.volume = vol;
			// A playing CSound gets the new volume at once; SoundPool streams that have already
			// started are not changed here.
			if(snd.m_sound.isPlay())
			{
				snd.m_sound.SetVolume(vol);
			}
		}
	}
	
	class OnLoadCompleteListener implements SoundPool.OnLoadCompleteListener
	{
		private int soundID;
		private int loop;
		private float volume;
		private OnLoadCompleteListener earlier;

		OnLoadCompleteListener(int soundID, int loop, float volume, OnLoadCompleteListener earlier)
		{
			this.soundID = soundID;
			this.loop = loop;
			this.volume = volume;
			this.earlier = earlier;
		}

		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
			// A sample this listener did not request is passed down the chain, so each pending
			// load is played with the settings given when it started.
			if (sampleId != soundID)
			{
				if (earlier != null)
					earlier.onLoadComplete(soundPool, sampleId, status);
			}
			else if (status == 0)
			{
				// Plays only on status 0, which SoundPool reports for a successful load.
				soundPool.play(sampleId, volume, volume, 0, loop, 1);
			}
		}
	};
}
