/*
 * Full-screen activity that plays one packaged video and closes when the screen is touched.
 * onCreate sets up the window and orientation, and links the view's size-change callback to
 * setVideoScale. It then loads the asset path from the "LOAD" intent extra and starts playback.
 * The playback position is kept in playedTime between onPause and onResume, and the descriptor
 * opened by load stays open until onDestroy closes it.
 */
package com.game.Engine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public class CMediaPlayerActivity extends Activity{
   private CMediaPlayerView vv=null;
   private final static int SCREEN_FULL = 0;
   private final static int SCREEN_DEFAULT = 1;
   /**
    * Position read from the view in onPause and sought back to in onResume.
    */
   private int playedTime;
   /**
    * Kept open after load so the view can keep reading from it; closed in onDestroy.
    */
   private AssetFileDescriptor m_videoFD;
   public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(2130903068);
        EngineParams m_engineparams= Midlet.m_Manager.getEngineParams();
        // The EP_ROTATECLOCKWISE bit of the engine properties chooses landscape; without it the
        // activity is portrait.
        if((m_engineparams.property&EngineParams.EP_ROTATECLOCKWISE)!=0)
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Returning false removes this idle handler after its first call, so it runs at most once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler(){
        	@Override
        	public boolean queueIdle(){
        		return false;
        	}
        });    	
    	vv=(CMediaPlayerView)this.findViewById(2131361943);
    	// When the view reports a size change, the video is stretched to the full physical
    	// resolution.
    	vv.setMySizeChangeLinstener(new CMediaPlayerView.MySizeChangeLinstener(){
		  public void doMyThings() {
			  setVideoScale(SCREEN_FULL);
		  }

	    });	    	
    	Intent intent=getIntent();
        load(intent.getStringExtra("LOAD"));
        // The "PLAY" extra must be a decimal integer string, or Integer.parseInt throws a
        // NumberFormatException.
        play(Integer.parseInt(intent.getStringExtra("PLAY"))); 
    }
    
    /**
     * 装载文件
     */
    public void load(String path){
    	try {
			Debug.write_log(100,"video path="+path);
    		m_videoFD=Manager.getAssetFileDescriptor(path);
    		// Offset and length are narrowed to int for the view. Any failure, such as an asset
    		// that cannot be opened, is only printed, and the view is left without a source.
    		vv.setVideoFileDescriptor(
    				m_videoFD.getFileDescriptor(),
    				(int)m_videoFD.getStartOffset(),
    				(int)m_videoFD.getLength());
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
      
    
    public void play(int repeat) {
    	vv.start();
    }
    
    
    /**
     * 将视频转场
     */
    private void setVideoScale(int flag) {
    	vv.getLayoutParams();
    	switch (flag) {
    	// SCREEN_FULL ignores the video's aspect ratio and fills the whole physical screen.
    	case SCREEN_FULL:{
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
            		WindowManager.LayoutParams.FLAG_FULLSCREEN);    //设置全屏
        	int mWidth=Midlet.m_Manager.getPhysicalResolutionWidth();
            int mHeight = Midlet.m_Manager.getPhysicalResolutionHeight();
            vv.setVideoScale(mWidth, mHeight);
            break;
    	}
    		
        case SCREEN_DEFAULT: {  //全屏对视频进行适应
        	   int videoWidth = vv.getVideoWidth();
               int videoHeight = vv.getVideoHeight();
               int mWidth=Midlet.m_Manager.getPhysicalResolutionWidth();
               int mHeight = Midlet.m_Manager.getPhysicalResolutionHeight();
               // Cross-multiplying compares aspect ratios without division, and the screen side
               // that is too long shrinks. For a 1280x720 video on 800x600, 1280*600=768000
               // exceeds 800*720=576000, so the height becomes 800*720/1280=450. Equal ratios, or
               // a video size of zero, keep the full screen.
               if (videoWidth > 0 && videoHeight > 0) {
                   if ( videoWidth * mHeight  > mWidth * videoHeight  ) {
                       mHeight = mWidth * videoHeight / videoWidth ;
                   } else if ( videoWidth * mHeight  < mWidth * videoHeight  ) {
                       mWidth = mHeight * videoWidth / videoHeight ;
                   } 
                   
               }
               
               vv.setVideoScale(mWidth, mHeight);           
               getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  //取消全屏
               break;  
        }
         
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // result starts false, so this branch runs for every event. Lifting a finger ends the
        // activity with RESULT_OK before the event reaches the base class.
        boolean result = false;
        if (result == false) {
        	if(event.getAction() == MotionEvent.ACTION_UP){
        		 setResult(Activity.RESULT_OK);
                 finish();
        	}
            result = super.onTouchEvent(event);
        }
        return result;
    }
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onPause() {
    	// The position is read before pausing so that onResume can continue from the same point.
    	playedTime=vv.getCurrentPosition();
        vv.pause();
        super.onPause();
    }
    @Override
    protected void onResume() {
		if (vv!=null) {
			// Seeks to the position saved by onPause before restarting playback.
			vv.seekTo(playedTime);
	        vv.start();
	        vv.getVideoHeight();
	        
	        super.onResume();
		}
    }

	@Override
	protected void onDestroy() {
		// Any error from closing is ignored, including one from a descriptor that load never set.
		try{m_videoFD.close();}catch(Exception e){}
		super.onDestroy();
	}
}
