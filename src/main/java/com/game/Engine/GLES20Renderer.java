/*
 * Renders each frame on the GLSurfaceView thread in step with the game loop. onDrawFrame waits
 * under lock until readyToRender is set, draws the game through Manager into the render buffer
 * and, when that buffer is off-screen, scales it onto the device buffer; it then clears the flag
 * and signals back. onSurfaceChanged picks the render size and the design-to-render and
 * render-to-screen scales that both this class and FrameBufferManager read. onSurfaceCreated
 * queries GL limits and starts the game loop, and compress and decompress are deflate helpers.
 */
package com.game.Engine;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLES20Renderer implements GLSurfaceView.Renderer {
	static final int FLOAT_SIZE_BYTES = 4;
	static final int SHORT_SIZE_BYTES = 2;
	static final int INT_SIZE_BYTES = 4;
	/**
	 * Bytes per line vertex color, 4 floats of 4 bytes, and per line vertex position, 3 floats of
	 * 4 bytes.
	 */
	static final int LINE_COLOR_DATA_STRIDE_BYTES = 4 * 4;
	static final int LINE_VERTICES_DATA_STRIDE_BYTES = 3 * 4;
	static final int MAX_UNIFORM_FLOATS = 128;
	static int renderCount;
	/**
	 * onDrawFrame waits on condition until this is true, then sets it false and signals after the
	 * frame, success or not.
	 */
	public static volatile boolean readyToRender = false;
	/**
	 * onSurfaceChanged sleeps in 1 ms steps until this becomes true.
	 */
	public static volatile boolean readyToSurfaceChange = false;
	public static ReentrantLock lock = new ReentrantLock();
	public static Condition condition = lock.newCondition();
	static boolean directRender = false;
	/**
	 * When true with an off-screen render buffer, its render() flush is left out before it is
	 * scaled to the screen.
	 */
	static boolean skip = false;
	/**
	 * Skips drawing to the screen for one frame; cleared after each frame that is not paused, so a
	 * request made during a pause stays pending.
	 */
	static boolean skipRender = false;
	/**
	 * Default until onSurfaceCreated stores the value queried from GL.
	 */
	static int maxTextureSize = 2048;
	private static float designToRenderScaleX = 1;
	private static float designToRenderScaleY = 1;
	private static float designToRenderScaleDistortion = 1;
	private static float renderToScreenScaleX = 1;
	private static float renderToScreenScaleY = 1;
	static int screenwidth;
	static int screenheight;
	static int renderwidth;
	static int renderheight;
	private static GLES20Renderer instance;
	private static String TAG = GLES20Renderer.class.getSimpleName();
	private Context mContext;

	static FrameBuffer screenFrameBuffer = null;
	static FrameBuffer tmpFrameBuffer = null;
	static FontCache fontCache = null;

	private Texture texRobot;
	private Texture texCat;
	private Texture texFish;
	private Texture texEffectBackground;
	private Texture texEffectForeground;
	/**
	 * totalstep is a compile-time constant, so it can be used here before its declaration; step
	 * starts at 1/3600.
	 */
	private float step = 1.0f / totalstep;
	private float scale = 0.5f;
	private int time = 0;
	private static final int totalstep = 3600;
	private Texture texEffectResult;
	private Texture texEffect1;
	private Texture texLabel;

	/**
	 * finish() writes the deflate trailer without closing os. An IOException reaches the caller.
	 */
	static void compress(byte[] data, OutputStream os) throws IOException {
		DeflaterOutputStream dos = new DeflaterOutputStream(os);
		dos.write(data, 0, data.length);
		dos.finish();
		dos.flush();
	}

	/**
	 * Reads one deflate stream until read() returns 0 or less; an IOException reaches the caller.
	 * The inflater is fed one byte at a time, so it never reads past its stream and a stream that
	 * follows in is stays whole; is itself is left open, and the inflater's memory is freed here.
	 */
	static byte[] decompress(InputStream is) throws IOException {
		Inflater inflater = new Inflater();
		InflaterInputStream iis = new InflaterInputStream(is, inflater, 1);
		ByteArrayOutputStream o = new ByteArrayOutputStream(1024);
		try {
			int i = 1024;
			byte[] buf = new byte[i];

			while ((i = iis.read(buf, 0, buf.length)) > 0) {
				o.write(buf, 0, i);
			}

		} finally {
			inflater.end();
		}
		return o.toByteArray();
	}

	static private long frameTime;

	public static void setFPS(int fps) {
		// Nanoseconds per frame by integer division: 60 gives 16,666,666. fps must not be 0, which
		// throws ArithmeticException.
		frameTime = 1000000000 / fps;
	}

	static float getDesignToRenderScaleDistortion() {
		return designToRenderScaleDistortion;
	}

	static float getDesignToRenderScaleX() {
		return designToRenderScaleX;
	}

	static float getDesignToRenderScaleY() {
		return designToRenderScaleY;
	}

	/**
	 * Converts design coordinates to render pixels. Design width 480 with render width 720 gives a
	 * scale of 1.5, so x 100 becomes 150.
	 */
	static float getScaledX(int x) {
		return x * designToRenderScaleX;
	}

	static float getScaledX(float x) {
		return x * designToRenderScaleX;
	}

	static float getScaledY(int y) {
		return y * designToRenderScaleY;
	}

	static float getScaledY(float y) {
		return y * designToRenderScaleY;
	}

	private GLES20Renderer(Context context) {
		mContext = context;
	}

	/**
	 * Only the first context is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	static GLES20Renderer init(Context context) {
		if (instance == null) {
			instance = new GLES20Renderer(context);
		}
		return instance;
	}

	static GLES20Renderer getInstance() {
		// Null until init has been called.
		return instance;
	}

	private Boolean testEnvSet = false;


	@Override
	public void onDrawFrame(GL10 glUnused) {

		long nanotime = 0;
		if (!testEnvSet && Midlet.testOpenGL) {
			testEnvSetup();
		}

		// The lock is held for the whole frame; await releases it while waiting, so the game
		// thread can set readyToRender and signal.
		lock.lock();
		try {
			while (readyToRender == false) {
				condition.await();
			}
			if (Manager.showStat) {
				nanotime = System.nanoTime();
				Manager.loopPaintTime = 0;
			}
			// Frees textures queued for release here, on the GL thread, before this frame draws.
			TextureManager.releasePendingTextures();

			renderCount = 0;
			synchronized (Manager.manager.graphics) {
				if (!Manager.manager.m_pauseRefresh) {
					FrameBuffer fb;
					// Draws the game into the frame buffer that onSurfaceChanged assigned to
					// graphics, which is the render buffer.
					Manager.manager._DrawView(null);

					if (!skipRender) {
						FrameBuffer deviceBuffer = FrameBufferManager
								.getDeviceBuffer();
						fb = FrameBufferManager.getRenderBuffer();
						if (fb != null) {
							if (Manager.startRecord) {
								long s = System.nanoTime();
								Manager.stat.paint(fb);
								Debug.write_log("stat time:"
										+ (System.nanoTime() - s) / 1000);
							}
							if (Manager.showFPS) {
								fb.drawString("FPS:" + Manager.currentFPS, 20,
										0xffffff00, 0.0f, 0.0f, null);
							}
							// The off-screen render buffer is flushed, then drawn onto the cleared
							// device buffer scaled by renderToScreenScale; 800x480 onto 1280x768
							// uses 1.6 on both axes.
							if (!directRender) {
								if (!skip) {
									fb.render();
								}
								deviceBuffer.clear(0x0);
								deviceBuffer.drawQuad(fb.getBufferTexture(),
										0.0f, 0.0f, 0.0f, 0.0f, renderwidth,
										renderheight, 0.0f, 0.0f,
										renderToScreenScaleX,
										renderToScreenScaleY, 0.0f);
							}
						}
						// Flushes the device buffer; active(null) then flushes the last target and
						// leaves none, so the next frame starts without a current target.
						deviceBuffer.render();
						FrameBufferManager.active(null);
					}
					skipRender = false;
				}
			}
			if (Manager.showStat) {
				Manager.loopPaintTime = System.nanoTime() - nanotime;
			}
		} catch (Exception e) {

			// Any exception, including an interrupted await, is logged and ends the frame; finally
			// still signals the waiting thread.
			Debug.write_log("onDrawFrame:" + e.toString());
		} finally {
			readyToRender = false;
			condition.signal();
			lock.unlock();
		}
	}

	private void testEnvSetup() {
		testEnvSet = true;
		screenFrameBuffer = FrameBufferManager.createFrameBuffer(screenwidth,
				screenheight);
		tmpFrameBuffer = FrameBufferManager.createFrameBuffer(screenwidth,
				screenheight);

		ripple = new Ripple(screenwidth / 8, screenheight / 8);

		texRobot = TextureManager.createTexture("robot");
		texCat = TextureManager.createTexture("cat");
		texFish = TextureManager.createPackedTexture("6");
		texEffectBackground = TextureManager.createTexture("back0");
		texEffectForeground = TextureManager.createTexture("front0");
		texEffectResult = TextureManager.createTexture("final0");
		texEffect1 = TextureManager.createTexture("effect1");

	}

	int frames = 0;
	int fps = 0;
	long lastsecond = 0;
	int gridsize = 5;
	static Ripple ripple;

	void testDrawFrame() {
		if (!testEnvSet) {
			testEnvSetup();
		}
		long thisTime = System.nanoTime();

		// time runs from 0 to 3599 and scale rises by step each frame. When time wraps, step
		// changes sign, so scale climbs from 0.5 to 1.5 and back over 7200 frames.
		float wind = time * 0.1f;
		scale += step;
		time++;

		if (time == totalstep) {
			time = 0;
			step = -step;
		}

		Rect rect = new Rect(0, 0, 800, 480);
		FrameBufferManager.getRenderBuffer().clear(0xff000000);

		FrameBufferManager.getRenderBuffer().setTextColor(0xfff8e800);
		FrameBufferManager.getRenderBuffer().drawQuad(texCat, 0, 0);

	}

	@Override
	public void onSurfaceChanged(GL10 glUnused, int width, int height) {

		while (readyToSurfaceChange == false) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}
		;

		// The surface is used as is only when both the design size and the surface are landscape;
		// otherwise width and height are swapped, so design 800x480 on a 480x800 surface gives
		// screen 800x480.
		if (Manager.SCREEN_WIDTH > Manager.SCREEN_HEIGHT
				&& width > height) {
			screenwidth = width;
			screenheight = height;
		} else {
			screenwidth = height;
			screenheight = width;
		}

		renderwidth = Manager.SCREEN_WIDTH;
		renderheight = Manager.SCREEN_HEIGHT;

		// An exact match draws straight to the device buffer.
		if (renderwidth == screenwidth && renderheight == screenheight) {
			directRender = true;
		} else if (renderwidth > screenwidth || renderheight > screenheight) {
			float screenaspect = (float) screenwidth / screenheight;
			float designaspect = (float) Manager.SCREEN_WIDTH
					/ Manager.SCREEN_HEIGHT;
			if (screenaspect > designaspect) {
				renderheight = screenheight;
				renderwidth = (int) (renderheight * designaspect);
			} else {
				renderwidth = screenwidth;
				renderheight = (int) (renderwidth / designaspect);
			}
		}

		designToRenderScaleX = (float) renderwidth / Manager.SCREEN_WIDTH;
		designToRenderScaleY = (float) renderheight / Manager.SCREEN_HEIGHT;
		designToRenderScaleDistortion = 1.0f;
		// Scale applied in onDrawFrame when the render buffer is drawn onto the screen; 800x480
		// shown on 960x540 gives 1.2 and 1.125.
		renderToScreenScaleX = (float) screenwidth / renderwidth;
		renderToScreenScaleY = (float) screenheight / renderheight;
		Debug.write_log("SurfaceChanged:" + width + "," + height + " scale:"
				+ designToRenderScaleX + "," + designToRenderScaleY);

		// Called only after directRender and the render size are set, because getRenderBuffer
		// caches its first result.
		FrameBuffer renderBuffer = FrameBufferManager.getRenderBuffer();
		Manager.manager.graphics.frameBuffer = renderBuffer;

		// reset alpha blending
		GLES20.glEnable(GL10.GL_BLEND);
		GLES20.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

	}

	@Override
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {

		// Texture rows of any byte width are read without padding.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

		int[] maxtexturesize = new int[1];
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxtexturesize, 0);
		maxTextureSize = maxtexturesize[0];

		Log.d("GL", "GL_RENDERER=" + GLES20.glGetString(GLES20.GL_RENDERER));
		Log.d("GL", "GL_VENDOR=" + GLES20.glGetString(GLES20.GL_VENDOR));
		Log.d("GL", "GL_VERSION=" + GLES20.glGetString(GLES20.GL_VERSION));
		Log.d("GL",
				"GL_EXTENSIONS=" + GLES20.glGetString(GLES20.GL_EXTENSIONS));
		Log.d("GL", "GL_MAX_TEXTURE_SIZE=" + maxtexturesize[0]);

		// The game loop starts only now that a GL context exists.
		Midlet.m_Manager.startLoop();
		surfaceCreated = true;
	}

	static volatile boolean surfaceCreated = false;

	/**
	 * Reads a single error flag and only logs it; callers carry on after an error.
	 */
	static void checkGlError(String op) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			String msg = op + ": glError " + error;
			Log.e(TAG, msg);
		}
	}

}
