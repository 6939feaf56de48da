/*
 * Keeps one MediaPlayer whose display follows this view's surface. setVideoFileDescriptor builds
 * and prepares a player against whatever holder the surface callbacks last recorded, and
 * surfaceCreated and surfaceDestroyed reattach or detach it as the surface comes and goes. Size
 * changes go to the one registered listener. The player is released on each reload and when the
 * view leaves its window; after that the controls do nothing.
 */
package com.game.Engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * The video view of CMediaPlayerActivity: a SurfaceView showing a MediaPlayer that plays part of
 * a file (an asset inside the APK), stretched to the size set by setVideoScale.
 */
public class CMediaPlayerView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * doMyThings runs from onSizeChanged on each layout size change, such as the one a
	 * setVideoScale call leads to.
	 */
	public interface MySizeChangeLinstener {
		public void doMyThings();
	}

	protected MediaPlayer m_player = null;
	/**
	 * Null until surfaceCreated and again after surfaceDestroyed; a player made while it is null
	 * gets its display only when the surface arrives.
	 */
	protected SurfaceHolder m_holder = null;
	protected MySizeChangeLinstener m_listener = null;

	public CMediaPlayerView(Context context) {
		this(context, null);
	}

	public CMediaPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		m_listener = l;
	}

	/**
	 * Any earlier player is released first, so at most one exists; offset and length pick the
	 * bytes of fd to play, as an asset's start and length inside the APK.
	 */
	public void setVideoFileDescriptor(FileDescriptor fd, int offset, int length) throws IOException {
		release();
		m_player = new MediaPlayer();
		m_player.setDataSource(fd, offset, length);
		m_player.setDisplay(m_holder);
		m_player.prepare();
	}

	// Without a loaded video (failed load) these do nothing and report 0.
	public void start() {
		if (m_player != null) {
			m_player.start();
		}
	}

	public void pause() {
		if (m_player != null) {
			m_player.pause();
		}
	}

	public void seekTo(int msec) {
		if (m_player != null) {
			m_player.seekTo(msec);
		}
	}

	public int getCurrentPosition() {
		return m_player != null ? m_player.getCurrentPosition() : 0;
	}

	public int getVideoWidth() {
		return m_player != null ? m_player.getVideoWidth() : 0;
	}

	public int getVideoHeight() {
		return m_player != null ? m_player.getVideoHeight() : 0;
	}

	public void setVideoScale(int width, int height) {
		// New params start a new layout; if the size changes, onSizeChanged fires and reaches the
		// listener.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (m_listener != null) {
			m_listener.doMyThings();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		m_holder = holder;
		if (m_player != null) {
			m_player.setDisplay(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		m_holder = null;
		if (m_player != null) {
			m_player.setDisplay(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The player is freed before the view leaves its window, so playback stops with it.
		release();
		super.onDetachedFromWindow();
	}

	protected void release() {
		if (m_player != null) {
			m_player.release();
			m_player = null;
		}
	}
}
