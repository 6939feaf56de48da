/*
 * Drives the game's update step from a java.util.Timer and hands each frame to the renderer
 * through GLES20Renderer's lock and condition. start schedules loop every 1000/realFPS
 * milliseconds, so realFPS 30 gives 33 ms, and stop cancels the timer. Each loop waits while
 * readyToRender is true, runs the panel's Process, then sets readyToRender and signals. As a
 * result, a new update starts only after that flag has been cleared elsewhere. Once per second,
 * loop measures frames and can move realFPS up or down.
 */
package com.game.Engine;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Timer;
import java.util.TimerTask;

class DrawGLThread 
{
	protected Manager _panel;
	protected boolean _run = false;
	protected long m_nMemory = 0;
	Canvas c = null;

	protected Timer m_Timer;
	public DrawGLThread(SurfaceHolder surfaceHolder, Manager panel) 
	{
		_panel = panel;
		_run = false;
	}
	
	public void setRunning(boolean run) {
		_run = run;
	}
	
	public boolean isRunning()
	{
		// A running flag without a timer still reports false.
		if (m_Timer==null)
			return false;
		else
			return _run;
	}

	public void stop(){
		if (m_Timer!=null)
			m_Timer.cancel();
		m_Timer = null;
		_run=false;
	}
	public void start(){
		// An already scheduled timer is left alone; otherwise any old timer is cancelled first.
		if (_run && m_Timer!=null)
			return;
		stop();
		m_Timer = new Timer();
		// a TimerTask can only be scheduled once, so use a fresh one for each start
		m_TimeTask=new TimerTask(){
			public void run(){
				loop();
			}
		};
		m_Timer.schedule(m_TimeTask,1 , 1000/_panel.realFPS);		
		_run=true;
	}

	TimerTask m_TimeTask=new TimerTask(){
		public void run(){
			loop();
		}
	};
	void loop(){
		if (Manager.showStat) {
			// With statistics on, loopTime is the gap since the previous loop began, and it is
			// recorded only while startRecord is set.
			Manager.loopTime = System.nanoTime() - Manager.loopStartTime;
			if (Manager.startRecord) {
				Manager.stat.record(Manager.loopTime,Manager.loopProcessTime,Manager.loopPaintTime, 
						Manager.meminfo.availMem, Manager.meminfo.lowMemory);	
			}
		}	
		Manager.loopStartTime = System.nanoTime();
		GLES20Renderer.lock.lock();
		try {
		if (_run){
			// await releases the lock while waiting, and an interruption lands in the catch below.
			while (GLES20Renderer.readyToRender) {
				GLES20Renderer.condition.await();
			}
			long time1 = System.nanoTime();
			_panel.Process();
			if (Manager.showStat) {
				Manager.loopProcessTime = System.nanoTime() - time1;
			}
			Manager.recordFrames++;
			// After each second of nanoTime, the frame count becomes currentFPS and starts again
			// from zero.
			if (time1 - Manager.recordFPSTime > 1000000000) {
				Log.d("loop", "fps:" + Manager.recordFrames);
				Manager.currentFPS = Manager.recordFrames;
				Manager.recordFrames = 0;
				Manager.recordFPSTime = time1;
				Manager.startRecord = Manager.monitorStat;
				if (Manager.skipBoostDetect == 0 && Manager.inited) {
					boolean stable = true;
					// When boosted and running above ST_FPS+1, realFPS steps down by one, and
					// boostFPSLimit is lowered to the old rate to cap later increases.
					if (Manager.boosted && Manager.currentFPS > _panel.ST_FPS + 1) {
						if (_panel.realFPS > _panel.ST_FPS) {
							if (_panel.boostFPSLimit > _panel.realFPS) {
								_panel.boostFPSLimit = _panel.realFPS;
							}
							_panel.setRealFPS(_panel.realFPS - 1);
							stable = false;
						}
					}
					if (Manager.enableBoost) {
						// For ST_FPS 30, a measured 27 is below 29, so realFPS rises by one while
						// it is still under boostFPSLimit, and the next SKIPBOOSTDETECTTIME checks
						// are skipped. A second with no change counts toward BOOSTSTABLETIME,
						// after which boosting is turned off.
						if (Manager.currentFPS < _panel.ST_FPS - 1) {
							if (_panel.realFPS < _panel.boostFPSLimit) {
								_panel.setRealFPS(_panel.realFPS + 1);
								stable = false;
								Manager.skipBoostDetect = Manager.SKIPBOOSTDETECTTIME;
							}
						}
						if (stable) {
							Manager.boostDetectStableTime++;
							if (Manager.boostDetectStableTime >= Manager.BOOSTSTABLETIME) {
								Manager.enableBoost = false;
							}
						}
					}		
				} else {
					if (Manager.skipBoostDetect > 0) {
						Manager.skipBoostDetect--;
					}
				}
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// The flag is set and signalled even when _run is false or Process threw, so the
			// waiting side is released on every pass.
			GLES20Renderer.readyToRender = true;
			GLES20Renderer.condition.signal();
			GLES20Renderer.lock.unlock();
		}
	}
}
