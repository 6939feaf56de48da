/*
 * Tracks every off-screen and on-screen frame buffer the engine draws into, in one shared list and
 * a few static references. getDeviceBuffer and getRenderBuffer create their buffers lazily and
 * cache them, and createFrameBuffer registers any further buffers. After a reload, setReload marks
 * all buffers and reloadFrameBuffers rebuilds them, possibly spread over several calls. active
 * records which buffer is the current draw target and flushes the previous one when the target
 * changes.
 */
package com.game.Engine;

import android.opengl.GLES20;

import java.util.Iterator;
import java.util.Vector;

public class FrameBufferManager {
	static final int MODE_RAW_SIZE = 0;
	static final int MODE_FIT_BEST = 1;
	static final int MODE_FULL_SCREEN = 2;

	private static FrameBuffer deviceBuffer;
	private static FrameBuffer renderBuffer;
	private static Vector<FrameBuffer> frameBuffers = new Vector<FrameBuffer>();
	static Vector<FrameBuffer> releaseList = new Vector<FrameBuffer>();
	private static FrameBuffer lastActivedFrameBuffer = null;
	/**
	 * Position in frameBuffers where reloadFrameBuffers resumes; initReloadFrameBuffers sets it
	 * back to 0.
	 */
	static int reloadFrameBuffersIndex;
	/**
	 * Set while a texture is attached to the bound framebuffer; active detaches it when the target
	 * changes.
	 */
	static boolean glFramebufferTexture2D = false;

	/**
	 * Only sets the flag; the rebuild happens later in reloadFrameBuffers, one buffer at a time.
	 */
	static void setReload() {
		Iterator<FrameBuffer> fiter = frameBuffers.iterator();
		while (fiter.hasNext()) {
			FrameBuffer fb = fiter.next();
			fb.needRecreate = true;
		}
	}

	static void init(int mode) {
	}

	/**
	 * renderBuffer is not cleared here, so getRenderBuffer keeps returning the object it cached
	 * before.
	 */
	static void removeAllFrameBuffers() {
		deviceBuffer = null;
		frameBuffers.clear();
	}

	static FrameBuffer getDeviceBuffer() {
		if (deviceBuffer == null) {
			FrameBuffer fb = new FrameBuffer();
			frameBuffers.add(fb);
			deviceBuffer = fb;
		}
		return deviceBuffer;
	}

	/**
	 * The first result is cached, so this must first be called once GLES20Renderer has set
	 * directRender and the render size. With direct rendering it is the same object as the device
	 * buffer; otherwise it is an off-screen buffer of renderwidth x renderheight.
	 */
	public static FrameBuffer getRenderBuffer() {
		if (renderBuffer == null) {
			if (GLES20Renderer.directRender) {
				renderBuffer = getDeviceBuffer();
			} else {
				renderBuffer = new FrameBuffer(GLES20Renderer.renderwidth,
						GLES20Renderer.renderheight);
				frameBuffers.add(renderBuffer);
			}
		}
		return renderBuffer;
	}

	static void recreateFrameBuffer(FrameBuffer frameBuffer) {
		FrameBuffer newbuffer;
		// Buffers without a texture are left alone and keep needRecreate set.
		if (frameBuffer.bufferTexture == null)
			return;
		if (frameBuffer.needRecreate == true) {
			// The replacement keeps the old width, height and texture type, and replace moves it
			// into the existing object, so references held elsewhere stay valid.
			newbuffer = new FrameBuffer(frameBuffer.getWidth(),
					frameBuffer.getHeight(), frameBuffer.getType());
			frameBuffer.replace(newbuffer);
			frameBuffer.needRecreate = false;
		}
	}

	static FrameBuffer createFrameBuffer(int width, int height) {
		return createFrameBuffer(width, height, Texture.Type.RGBA);

	}

	static FrameBuffer createFrameBuffer(int width, int height,
			Texture.Type type) {
		FrameBuffer fb = new FrameBuffer(width, height, type);
		frameBuffers.add(fb);
		return fb;
	}

	/**
	 * Returns true only if fb was in the list; dropping the device reference makes the next
	 * getDeviceBuffer create a new one.
	 */
	static Boolean removeFrameBuffer(FrameBuffer fb) {
		if (fb == deviceBuffer) {
			deviceBuffer = null;
		}
		return frameBuffers.remove(fb);
	}

	static void initReloadFrameBuffers() {
		reloadFrameBuffersIndex = 0;
		clearRenderState();
	}

	static void clearRenderState() {
		// Forgets the current target without flushing it, unlike active(null).
		lastActivedFrameBuffer = null;
	}

	static boolean reloadFrameBuffers() {
		boolean complete = true;

		while (reloadFrameBuffersIndex < frameBuffers.size()) {
			recreateFrameBuffer(frameBuffers.elementAt(reloadFrameBuffersIndex));
			reloadFrameBuffersIndex++;
			// Without preloadAll only one buffer is rebuilt per call. With 3 buffers the calls
			// return false, false, false, then true once the index has passed the end.
			if (TextureManager.preloadAll == false) {
				complete = false;
				break;
			}
		}
		return complete;
	}

	/**
	 * Returns true when the target changed. The previous target is flushed with render() first, so
	 * its pending drawing lands before another buffer is drawn to. active(null) flushes and leaves
	 * no target.
	 */
	static boolean active(FrameBuffer fb) {
		boolean changed;

		if (lastActivedFrameBuffer != fb) {
			if (lastActivedFrameBuffer != null) {
				lastActivedFrameBuffer.render();
				if (FrameBufferManager.glFramebufferTexture2D) {
					FrameBufferManager.resetFramebufferTexture2D();
				}
			}
			lastActivedFrameBuffer = fb;
			changed = true;
		} else {
			changed = false;
		}
		return changed;
	}

	static void resetFramebufferTexture2D() {
		FrameBufferManager.glFramebufferTexture2D = false;
		try {
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
					GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
			GLES20Renderer.checkGlError("reset glFramebufferTexture2D");
		} catch (Exception e) {
		}
	}
}
