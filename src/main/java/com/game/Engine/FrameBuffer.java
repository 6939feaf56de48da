/*
 * Queues textured quads, glyphs, lines and filled polygons into a QuadBuffer, then draws each
 * batch in one call to a GL framebuffer: either an offscreen one with its own texture, or the
 * device screen. Every change that affects how a batch is drawn goes through render() before it
 * takes effect, so queued geometry is drawn with the state it was queued under. That covers the
 * texture, content type, quad complexity, color matrix and brightness. render() binds the target
 * via active(), uploads the vertex and element VBOs, picks a shader from the content type, texture
 * type and complexity, draws, and then drops the batch state. Grid and effect draws skip batching:
 * they flush first and draw right away.
 */
package com.game.Engine;

import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.util.Vector;

/**
 * Owns a GL framebuffer name, one pair of VBOs, a render texture (when offscreen) and the
 * per-batch shader state.
 */
class FrameBuffer {
	/**
	 * The vertex array VBO sits at index 0 and the element array VBO at index 1, both in vboIds
	 * and in a Grid's VBO ids.
	 */
	private static final int VBOCOUNT = 2;
	private static final int VBO_VERTEX_ARRAY = 0;
	private static final int VBO_ELEMENT_ARRAY = 1;
	/**
	 * The complexity levels are ordered: raiseQuadComplexity and lowerQuadComplexity compare them
	 * with < and >, so NONE < ALPHA < COLORMATRIX must hold.
	 */
	static final int QUADCOMPLEXITY_NONE = 0;

	static final int QUADCOMPLEXITY_ALPHA = 1;
	static final int QUADCOMPLEXITY_COLORMATRIX = 2;
	private QuadBuffer quadBuffer;
	boolean needRecreate;//is it need to be recreatd in gl;
	/**
	 * A value of 0 means the device framebuffer and -1 means released; only a positive name gets
	 * the texture attachment and the flipped projection in active().
	 */
	private int[] id = new int[1];
	Texture bufferTexture;
	/**
	 * Every quad or glyph in the pending batch shares this texture; clearRenderState resets it to
	 * null after each flush.
	 */
	private Texture currentTexture = null;
	private Texture effectTexture = null;

	/**
	 * Shader index used by renderQuads when the current texture is of type MULTI; set only by
	 * drawQuadEffect.
	 */
	private int currentEffect;
	private int quadComplexity = 0;
	private int width;

	private int height;
	int[] vboIds = null;

	// buffer setting;
	private float aspectRatio;

	private Texture.Type type;
	private float mMVPMatrix[] = new float[16];

	private float mProjMatrix[] = new float[16];
	private float mVMatrix[] = new float[16];

	/**
	 * Column-major 4x4 built from the left four columns of an Android ColorMatrix.
	 */
	private float[] mColorMatrix = new float[16];

	/**
	 * Only the first three entries are set by setBrightness: the R, G and B offsets of a
	 * ColorMatrix.
	 */
	private float[] mBrightness = new float[4];
	private float[] mTextColor = new float[4];
	private Vector<Uniform> uniforms;

	/**
	 * Reused by every drawString call to avoid allocating a new clip rect each time.
	 */
	Rect scaledClipRect = new Rect();

	FrameBuffer(int width, int height) {
		init(width, height, Texture.Type.RGBA, false);
	}

	FrameBuffer(int width, int height, Texture.Type type) {
		init(width, height, type, false);
	}

	/**
	 * Device-screen target at the renderer's screen size: no GL framebuffer is generated and
	 * bufferTexture stays null.
	 */
	FrameBuffer() {
		init(GLES20Renderer.screenwidth, GLES20Renderer.screenheight, Texture.Type.RGBA, true);
	}

	/**
	 * Takes over fb's VBO and framebuffer names and zeroes them in fb. A later fb.release() then
	 * skips glDeleteFramebuffers (id 0 fails the > 0 test), and glDeleteBuffers ignores zero
	 * names.
	 */
	void replace(FrameBuffer fb) {
		for (int i = 0; i < VBOCOUNT; ++i) {
			vboIds[i] = fb.vboIds[i];
			fb.vboIds[i] = 0;
		}
		bufferTexture.takeTextureID(fb.bufferTexture);
		id[0] = fb.id[0];
		fb.id[0] = 0;
	}

	/**
	 * Flushes before dropping to NONE, so quads queued under a richer shader are drawn with it.
	 */
	void resetQuadComplexity()

	{
		if (this.quadComplexity != QUADCOMPLEXITY_NONE) {
			this.render();
			this.quadComplexity = QUADCOMPLEXITY_NONE;
		}
	}

	/**
	 * Lowers only when the current level is still the one the caller set. For example, with
	 * expected ALPHA, current ALPHA and new NONE, it flushes and sets NONE; if the current level
	 * is COLORMATRIX, nothing changes.
	 */
	void lowerQuadComplexity(int expectedComplexity, int newComplexity)

	{
		if (expectedComplexity == quadComplexity && newComplexity < quadComplexity) {
			this.render();
			this.quadComplexity = newComplexity;
		}
	}

	/**
	 * Only ever increases the level. Asking for ALPHA while at COLORMATRIX keeps COLORMATRIX;
	 * going from NONE to ALPHA flushes the NONE batch first.
	 */
	void raiseQuadComplexity(int newComplexity)

	{
		if (newComplexity > quadComplexity) {
			this.render();
			this.quadComplexity = newComplexity;
		}
	}

	Texture getCurrentTexture() {
		return currentTexture;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	Texture.Type getType() {
		return type;

	}

	/**
	 * Changes only the logical size used for the viewport and aspect ratio; bufferTexture keeps
	 * its allocated size.
	 */
	void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Fraction of the texture width the buffer actually covers; for example, width 480 on a
	 * 512-wide texture gives 0.9375.
	 */
	float getWidthScale() {
		return width / 1.0f / bufferTexture.getTextureWidth();
	}

	float getHeightScale() {
		return height / 1.0f / bufferTexture.getTextureHeight();

	}

	float getAspectRatio() {
		return aspectRatio;
	}

	Texture getBufferTexture() {
		return bufferTexture;
	}

	/**
	 * quadBuffer must exist before createVBO(), which sizes both VBOs from quadBuffer.capacity().
	 */
	private void init(int width, int height, Texture.Type type, boolean deviceBuffer) {
		quadBuffer = new QuadBuffer(1000);
		uniforms = new Vector<Uniform>();
		createVBO();
		this.width = width;
		this.height = height;
		this.type = type;
		needRecreate = false;
		if (deviceBuffer)
			id[0] = 0;
		else {
			GLES20.glGenFramebuffers(1, id, 0);
			bufferTexture = TextureManager.createTexture(this.width, this.height, type, null);
		}
	}

	/**
	 * The device buffer (id 0) has no framebuffer to delete. Setting -1 afterwards makes active()
	 * skip glBindFramebuffer. Returns whatever FrameBufferManager.removeFrameBuffer reports.
	 */
	Boolean release() {
		if (id[0] > 0) {
			GLES20.glDeleteFramebuffers(1, id, 0);
			GLES20Renderer.checkGlError("glDeleteFramebuffers " + id[0]);
		}
		id[0] = -1;
		deleteVBO();
		if (bufferTexture != null) {
			bufferTexture.release();
			bufferTexture = null;
		}
		return FrameBufferManager.removeFrameBuffer(this);
	}

	float[] getMVPMatrix() {
		return mMVPMatrix;
	}

	/**
	 * i % 5 == 0 hits 0, 5, 10, 15, the diagonal of a 4x4 identity. The pending batch is drawn
	 * first, under the matrix and brightness it was queued with.
	 */
	void resetColorMatrix() {
		render();
		for (int i = 0; i < 16; ++i)
			mColorMatrix[i] = (i % 5) == 0 ? 1 : 0;
		// Brightness and text color are zeroed along with the identity matrix.
		for (int i = 0; i < 4; ++i)
			mTextColor[i] = mBrightness[i] = 0;
	}

	/**
	 * ColorMatrix.getArray() is a row-major 4x5 matrix, so indices 4, 9 and 14 are the R, G and B
	 * offsets in column 4. The batch is flushed only if one of them differs from the stored value.
	 */
	void setBrightness(ColorMatrix colorMatrix) {
		float[] values = colorMatrix.getArray();
		byte[] order = new byte[] { 4, 9, 14 };
		boolean needRender = false;
		for (int i = 0; i < order.length; ++i)
			if (mBrightness[i] != values[order[i]])
				needRender = true;
		if (needRender)
			render();
		for (int i = 0; i < order.length; ++i)
			mBrightness[i] = values[order[i]];
	}

	void setColorMatrix(ColorMatrix colorMatrix) {
		float[] values = colorMatrix.getArray();
		// Entry i = 4*c + r takes row r, column c of the 4x5 source (index 5*r + c), transposing
		// it to column-major. For example, i = 4 (c = 1, r = 0) takes index 1. The offset column
		// is left to setBrightness.
		byte[] order = new byte[16];
		order[0] = 0;
		order[1] = 5;
		order[2] = 10;
		order[3] = 15;
		order[4] = 1;
		order[5] = 6;
		order[6] = 11;
		order[7] = 16;
		order[8] = 2;
		order[9] = 7;
		order[10] = 12;
		order[11] = 17;
		order[12] = 3;
		order[13] = 8;
		order[14] = 13;
		order[15] = 18;
		boolean needRender = false;
		for (int i = 0; i < order.length; ++i)
			if (mColorMatrix[i] != values[order[i]])
				needRender = true;
		if (needRender)
			render();
		for (int i = 0; i < order.length; ++i)
			mColorMatrix[i] = values[order[i]];
	}

	/**
	 * Unpacks ARGB into RGBA floats in 0..1; >>> 24 avoids sign extension, so 0x80FF0000 gives red
	 * 1.0 and alpha 128/255 ≈ 0.502. No flush is done here.
	 */
	void setTextColor(int color) {
		mTextColor[2] = (color & 255) / 255.0f;
		mTextColor[1] = ((color >>> 8) & 255) / 255.0f;
		mTextColor[0] = ((color >>> 16) & 255) / 255.0f;
		mTextColor[3] = (color >>> 24) / 255.0f;
	}

	float[] getColorMatrix() {
		return mColorMatrix;
	}

	float[] getBrightness() {
		return mBrightness;
	}

	float[] getTextColor() {
		return mTextColor;
	}

	/**
	 * Does nothing unless FrameBufferManager.active reports a switch. The orthographic projection
	 * spans ±aspectRatio horizontally, so 800x480 gives x in ±1.667 and y in ±1. Offscreen targets
	 * (id > 0) get the opposite vertical direction from the screen.
	 */
	void active() {
		if (FrameBufferManager.active(this)) {

			if (id[0] >= 0) {
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id[0]);
				GLES20Renderer.checkGlError("glBindFrameBuffer");
			}
			float direction;
			if (id[0] > 0)
				direction = -1;
			else
				direction = 1;
			if (id[0] > 0) {
				FrameBufferManager.glFramebufferTexture2D = true;
				GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, bufferTexture.id[0], 0);
				GLES20Renderer.checkGlError("glFramebufferTexture2D");
			}
			aspectRatio = (float) this.width / this.height;

			Matrix.orthoM(mProjMatrix, 0, -aspectRatio, aspectRatio, direction, -direction, 0, 1000);
			Matrix.setLookAtM(mVMatrix, 0, 0.0f, 0.0f, -5.0f, 0f, 0f, 0f, 0f, 1, 0f);

			Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);
			GLES20.glViewport(0, 0, this.width, this.height);

		}

	}

	/**
	 * The static time slots are zeroed on every call, so an empty flush leaves them at 0. Each
	 * slot holds the nanoseconds elapsed since start, not the length of its own phase. A batch
	 * with no vertices is a no-op.
	 */
	void render() {
		long start = System.nanoTime();
		for (int i = 0; i < MEASURESIZE; ++i)
			time[i] = 0;

		if (quadBuffer.getVertexCount() > 0) {
			active();
			time[ACTIVE] = System.nanoTime() - start;
			updateVBO();
			time[UPDATEVBO] = System.nanoTime() - start;
			switch (quadBuffer.getType()) {
			case QuadBuffer.CONTENT_TYPE_QUAD:
				renderQuads();
				break;
			case QuadBuffer.CONTENT_TYPE_CHAR:
				renderChars();
				break;
			case QuadBuffer.CONTENT_TYPE_LINE:
				renderLines();
				break;
			case QuadBuffer.CONTENT_TYPE_SOLID_POLYGON:
				renderSolidTriangles();
				break;
			}
			time[RENDER] = System.nanoTime() - start;
			clearRenderState();
			GLES20Renderer.renderCount++;
		}

	}

	/**
	 * quadBuffer.update() runs before the counts are read, and the data is uploaded from position
	 * 0.
	 */
	private void updateVBO() {
		quadBuffer.update();
		int vertexsize = quadBuffer.getVertexCount();
		int elementsize = quadBuffer.getElementCount();

		updateVBO(vboIds[VBO_VERTEX_ARRAY], vertexsize, quadBuffer.getVertexBuffer().position(0), vboIds[VBO_ELEMENT_ARRAY], elementsize,
				quadBuffer.getElementBuffer().position(0));

	}

	/**
	 * Slots in the shared static time array; every FrameBuffer writes to the same array.
	 */
	static final int ACTIVE = 0;
	static final int UPDATEVBO = 1;
	static final int RENDER = 2;
	static final int MEASURESIZE = 3;

	static long[] time = new long[MEASURESIZE];

	public long[] getTimes() {
		return time;
	}

	/**
	 * vertexsize is counted in floats and elementsize in shorts. Both buffers stay bound
	 * afterwards, and the glDrawElements calls depend on that: they read indices from the bound
	 * element buffer at offset 0.
	 */
	private void updateVBO(int arrayVBO, int vertexsize, Buffer vertexdata, int elementVBO, int elementsize, Buffer elementdata) {
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, arrayVBO);
		GLES20Renderer.checkGlError("glBindBuffer GL_ARRAY_BUFFER");
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexsize * GLES20Renderer.FLOAT_SIZE_BYTES, vertexdata, GLES20.GL_DYNAMIC_DRAW);
		GLES20Renderer.checkGlError("glBufferData arrayVBO");
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, elementVBO);
		GLES20Renderer.checkGlError("glBindBuffer GL_ELEMENT_ARRAY_BUFFER");
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, elementsize * GLES20Renderer.SHORT_SIZE_BYTES, elementdata, GLES20.GL_STATIC_DRAW);
		GLES20Renderer.checkGlError("glBufferData elementVBO");

	}

	/**
	 * Quad complexity, the color matrix and brightness are kept; only the batch and its texture,
	 * uniforms and effect are reset.
	 */
	private void clearRenderState() {
		quadBuffer.clear();
		uniforms.clear();
		currentTexture = null;
		currentEffect = 0;
	}

	private void renderLines() {
		ShaderManager.use(0, this, uniforms);
		GLES20.glDrawElements(GLES20.GL_LINES, quadBuffer.getElementCount(), GLES20.GL_UNSIGNED_SHORT, 0);

	}

	private void renderSolidTriangles() {
		ShaderManager.use(1, this, uniforms);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, quadBuffer.getElementCount(), GLES20.GL_UNSIGNED_SHORT, 0);

	}

	/**
	 * With no texture nothing is drawn, but render() still clears the queued glyphs.
	 */
	private void renderChars() {
		if (currentTexture != null) {
			activeAndBindCurrentTexture();

			ShaderManager.use(12, this, uniforms);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, quadBuffer.getElementCount(), GLES20.GL_UNSIGNED_SHORT, 0);
			GLES20Renderer.checkGlError("glDrawElements " + quadBuffer.getElementCount());
		}

	}

	/**
	 * Binds texture unit i to id[i] for each of textureCount ids, so a MULTI texture fills units
	 * 0..textureCount-1 in order.
	 */
	private void activeAndBindCurrentTexture() {
		for (int i = 0; i < currentTexture.textureCount; ++i) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20Renderer.checkGlError("glActiveTexture " + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentTexture.id[i]);
			GLES20Renderer.checkGlError("glBindTexture:" + currentTexture.id[i]);
		}
	}

	private void renderQuads() {
		if (currentTexture != null) {
			activeAndBindCurrentTexture();

			// shader depends on the texture format and the current quad complexity
			int shader = -1;
			switch (currentTexture.type()) {
			case RGBA:
			case LUMINANCE:
				switch (quadComplexity) {
				case QUADCOMPLEXITY_NONE:
					shader = 4;
					break;
				case QUADCOMPLEXITY_ALPHA:
					shader = 3;
					break;
				case QUADCOMPLEXITY_COLORMATRIX:
					shader = 2;
					break;
				}
				break;
			case ETC1:
				switch (quadComplexity) {
				case QUADCOMPLEXITY_NONE:
					shader = 7;
					break;
				case QUADCOMPLEXITY_ALPHA:
					shader = 6;
					break;
				case QUADCOMPLEXITY_COLORMATRIX:
					shader = 5;
					break;
				}
				break;
			// MULTI textures draw with the effect shader chosen in drawQuadEffect; any other
			// unhandled type returns without drawing.
			case MULTI:
				shader = currentEffect;
				break;
			default:
				return;
			}

			if (shader >= 0) {
				ShaderManager.use(shader, this, uniforms);
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, quadBuffer.getElementCount(), GLES20.GL_UNSIGNED_SHORT, 0);
				GLES20Renderer.checkGlError("glDrawElements " + quadBuffer.getElementCount());
			}
		}

	}

	/**
	 * CONTENT_TYPE_NONE means the buffer is empty, so switching from it needs no flush.
	 */
	private void changeQuadBufferType(int newtype) {
		// For example, queuing a quad while lines are pending flushes the lines, while the first
		// draw after a flush does not.
		Boolean needRender = quadBuffer.getType() != newtype && quadBuffer.getType() != QuadBuffer.CONTENT_TYPE_NONE;
		if (needRender)
			render();
		quadBuffer.setType(newtype);
	}

	/**
	 * Clears to an ARGB color, with alpha taken through >>> 24; any pending batch is dropped, not
	 * drawn.
	 */
	void clear(int colorARGB) {
		active();
		float r = ((colorARGB >> 16) & 0xff) / 255.0f;
		float g = ((colorARGB >> 8) & 0xff) / 255.0f;
		float b = (colorARGB & 0xff) / 255.0f;
		float alpha = (colorARGB >>> 24) / 255.0f;
		GLES20.glClearColor(r, g, b, alpha);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		clearRenderState();
	}

	void drawQuad(Texture texture, float screenx, float screeny) {
		// Draws the whole texture at scale 1 with no rotation, full alpha and the pivot at 0,0.
		drawQuad(texture, screenx, screeny, 0, 0, texture.getWidth(), texture.getHeight(), 0, 0, 1f, 1f, 0, 1);
	}

	void drawQuad(Texture texture, float screenx, float screeny, float sx, float sy, float sw, float sh) {
		// Draws a source rectangle at scale 1 with the pivot at the rectangle's corner sx, sy.
		drawQuad(texture, screenx, screeny, sx, sy, sw, sh, sx, sy, 1f, 1f, 0, 1);
	}

	void drawQuad(Texture texture, float screenx, float screeny, float sx, float sy, float sw, float sh, float centerx, float centery, float scalex,
			float scaley, float angle) {
		drawQuad(texture, screenx, screeny, sx, sy, sw, sh, centerx, centery, scalex, scaley, angle, 1);
	}

	/**
	 * A texture change flushes first, so each batch has exactly one texture; changeQuadBufferType
	 * then flushes if a different content type is pending.
	 */
	void drawQuad(Texture texture, float screenx, float screeny, float sx, float sy, float sw, float sh, float centerx, float centery, float scalex,
			float scaley, float angle, float alpha) {
		active();
		if (currentTexture != texture) {
			this.render();
		}
		changeQuadBufferType(QuadBuffer.CONTENT_TYPE_QUAD);
		currentTexture = texture;
		quadBuffer.addQuad(screenx, screeny, centerx, centery, sx, sy, sw, sh, scalex, scaley, angle, alpha);
	}

	void drawChar(Texture texture, float screenx, float screeny, float rx, float ry, float sx, float sy, float scale, int colorARGB) {
		active();
		if (currentTexture != texture) {
			this.render();
		}
		changeQuadBufferType(QuadBuffer.CONTENT_TYPE_CHAR);
		currentTexture = texture;
		quadBuffer.addChar(screenx, screeny, rx, ry, rx, ry, sx, sy, scale, colorARGB);
	}

	/**
	 * ratio (equal to scale) maps font-cache pixels to the requested size; for example, fontsize
	 * 16 on a cache size of 32 gives 0.5, so a glyph 20 wide spans 10. addString is called before
	 * getTexture so the string's glyphs are cached first.
	 */
	void drawString(String string, int fontsize, int color, float screenx, float screeny, Rect clipRect) {
		FontCache fontCache = GLES20Renderer.fontCache;
		fontCache.addString(this, string);
		float scale = fontsize * 1.0f / fontCache.fontSize;
		Texture texture = fontCache.getTexture();
		int totalwidth = 0;
		float ratio = (float) fontsize / fontCache.fontSize;
		// With no clip rect, the whole buffer in scaled coordinates is used.
		if (clipRect == null) {
			scaledClipRect.left = 0;
			scaledClipRect.top = 0;
			scaledClipRect.right = (int) GLES20Renderer.getScaledX(this.getWidth());
			scaledClipRect.bottom = (int) GLES20Renderer.getScaledY(this.getHeight());
		} else {
			scaledClipRect.left = (int) GLES20Renderer.getScaledX(clipRect.left);
			scaledClipRect.top = (int) GLES20Renderer.getScaledY(clipRect.top);
			scaledClipRect.right = (int) GLES20Renderer.getScaledX(clipRect.right);
			scaledClipRect.bottom = (int) GLES20Renderer.getScaledY(clipRect.bottom);
		}

		for (int i = 0; i < string.length(); ++i) {
			char ch = string.charAt(i);
			CharPos charPos = fontCache.getCharPos(ch);
			if (charPos != null) {
				float x = screenx + totalwidth * ratio;
				float y = screeny;
				float sx = charPos.x * ratio;
				float sy = charPos.y * ratio;
				float sw = charPos.width * ratio;
				float sh = fontCache.charHeight * ratio;
				Rect r = new Rect((int) x, (int) y, (int) (x + sw), (int) (y + sh));

				// Rect.intersect shrinks r to the overlap and returns false when there is none.
				// The source offset moves by the clipped amount and is divided by ratio to get
				// back to cache pixels.
				if (r.intersect(scaledClipRect)) {
					sx += r.left - x;
					sy += r.top - y;
					x = r.left;
					y = r.top;
					sw = r.width();
					sh = r.height();
					drawChar(texture, x, y, sx / ratio, sy / ratio, sw / ratio, sh / ratio, scale, color);
				}

				// The pen advances in cache units even when the glyph was fully clipped;
				// characters with no CharPos are skipped and do not advance.
				totalwidth += charPos.width;
			}
		}
	}

	void drawExchangeBR(Texture texture, float screenx, float screeny) {
		// Effect 11 over the full texture, at scale 1, no rotation, full alpha.
		drawQuadEffect(11, texture, null, screenx, screeny, 0, 0, texture.getTextureWidth(), texture.getTextureHeight(), 0, 0, 1, 1, 0, 1);
	}

	void drawGrid(FrameBuffer fb, Grid grid, float screenx, float screeny) {
		drawGrid(fb, grid, screenx, screeny, 0, 0, fb.getWidth(), fb.getHeight(), 0, 0, 1f, 1f, 1);

	}

	/**
	 * Draws at once with the grid's own VBOs, bypassing the quad batch: flush, bind fb's texture
	 * on unit 0, add uniforms, draw, then clear the state.
	 */
	void drawGrid(FrameBuffer fb, Grid grid, float screenx, float screeny, float sx, float sy, float sw, float sh, float centerx, float centery,
			float scalex, float scaley, float alpha) {
		this.render();
		currentTexture = fb.getBufferTexture();
		active();

		// Counted in floats, so it matches updateVBO's vertexsize unit.
		int gridcount = grid.getColumn() * grid.getRow() * Grid.VERTICES_INFO_COUNT;
		// Two triangles per cell, so 6 indices; a 3x3 grid has 4 cells and 24 indices.
		int elementcount = (grid.getColumn() - 1) * (grid.getRow() - 1) * 6;

		int vbo[] = grid.getVBOIds();
		updateVBO(vbo[VBO_VERTEX_ARRAY], gridcount, grid.getVertices().position(0), vbo[VBO_ELEMENT_ARRAY], elementcount, grid.getElements()
				.position(0));

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentTexture.id[0]);
		uniforms.add(Uniform.create(22, fb.getWidthScale(), fb.getHeightScale()));

		uniforms.add(Uniform.create(24, screenx, screeny));
		uniforms.add(Uniform.create(23, centerx, centery));
		uniforms.add(Uniform.create(9, fb.getAspectRatio()));
		uniforms.add(Uniform.create(10, (float) fb.getWidth(), (float) fb.getHeight()));
		uniforms.add(Uniform.create(11, (float) currentTexture.getTextureWidth(), (float) currentTexture.getTextureHeight()));

		ShaderManager.use(grid.getShader(), this, grid, uniforms);

		GLES20.glDrawElements(GLES20.GL_TRIANGLES, elementcount, GLES20.GL_UNSIGNED_SHORT, 0);
		GLES20Renderer.checkGlError("drawGrid");
		clearRenderState();
	}

	/**
	 * Flushes before and after, so the effect quad is drawn alone. Primary texture ids fill the
	 * first units, followed by any secondary ids, in one MULTI texture.
	 */
	void drawQuadEffect(int effect, Texture primaryTexture, Texture secondaryTexture, float screenx, float screeny, float sx, float sy, float sw,
			float sh, float centerx, float centery, float scalex, float scaley, float angle, float alpha) {
		this.render();
		changeQuadBufferType(QuadBuffer.CONTENT_TYPE_QUAD);

		effectTexture = new Texture(primaryTexture.getTextureWidth(), primaryTexture.getTextureHeight(), Texture.Type.MULTI);
		int index = 0;
		for (int i = 0; i < primaryTexture.textureCount; ++i)
			effectTexture.setTextureID(index++, primaryTexture.id[i]);
		if (secondaryTexture != null)
			for (int i = 0; i < secondaryTexture.textureCount; ++i)
				effectTexture.setTextureID(index++, secondaryTexture.id[i]);
		effectTexture.textureCount = index;

		// ETC1 primary textures need their own variant of the effect shader
		switch (effect) {
		// Effect 8 dereferences secondaryTexture, so it needs a non-null one.
		case 8:
			if (secondaryTexture.type() == Texture.Type.RGBA && primaryTexture.type() == Texture.Type.ETC1)
				effect = 9;
			break;
		case 13:
			if (primaryTexture.type() == Texture.Type.ETC1)
				effect = 14;
			break;
		}

		currentEffect = effect;
		// effectTexture is a new object, so drawQuad's texture check always calls render(), which
		// has nothing queued here.
		drawQuad(effectTexture, screenx, screeny, sx, sy, sw, sh, centerx, centery, scalex, scaley, angle, alpha);
		this.render();
	}

	/**
	 * Lines batch with each other until the content type changes; the target is bound when
	 * render() calls active().
	 */
	void drawLine(float screenx1, float screeny1, float screenx2, float screeny2, int colorARGB) {
		changeQuadBufferType(QuadBuffer.CONTENT_TYPE_LINE);
		quadBuffer.addLine(screenx1, screeny1, screenx2, screeny2, colorARGB);
	}

	void fillPolygon(float[] x, float[] y, int offset, int length, int color) {
		changeQuadBufferType(QuadBuffer.CONTENT_TYPE_SOLID_POLYGON);
		quadBuffer.addSolidPolygon(x, y, offset, length, color);
	}

	/**
	 * Shares the solid-polygon content type with fillPolygon, so rects and polygons batch
	 * together.
	 */
	void fillRect(float left, float top, float width, float height, int color) {
		changeQuadBufferType(QuadBuffer.CONTENT_TYPE_SOLID_POLYGON);
		quadBuffer.addSolidRect(left, top, width, height, color);
	}

	/**
	 * Sizes the vertex VBO for capacity quads of four vertices, each with up to
	 * MAX_VERTEX_INFO_SPARE_SIZE floats. The element VBO gets six shorts per quad, so capacity
	 * 1000 gives 6000 indices. Both are unbound afterwards.
	 */
	private void createVBO() {
		vboIds = new int[VBOCOUNT];
		GLES20.glGenBuffers(VBOCOUNT, vboIds, 0);
		GLES20Renderer.checkGlError("glGenBuffers");
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[VBO_VERTEX_ARRAY]);
		GLES20Renderer.checkGlError("glBindBuffer1");
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, quadBuffer.capacity() * 4 * QuadBuffer.MAX_VERTEX_INFO_SPARE_SIZE * GLES20Renderer.FLOAT_SIZE_BYTES, quadBuffer
				.getVertexBuffer().position(0), GLES20.GL_STATIC_DRAW);
		GLES20Renderer.checkGlError("glBindBufferData1");

		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vboIds[VBO_ELEMENT_ARRAY]);
		GLES20Renderer.checkGlError("glBindBuffer2");
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, quadBuffer.capacity() * 6 * GLES20Renderer.SHORT_SIZE_BYTES, quadBuffer
				.getElementBuffer().position(0), GLES20.GL_STATIC_DRAW);
		GLES20Renderer.checkGlError("glBindBufferData2");

		// Reset to the default VBO
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20Renderer.checkGlError("glBindBuffer,GL_ARRAY_BUFFER,0");
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		GLES20Renderer.checkGlError("glBindBuffer,GL_ELEMENT_ARRAY_BUFFER,0");

	}

	/**
	 * Called only from release(); names zeroed by replace() are ignored by glDeleteBuffers.
	 */
	private void deleteVBO() {
		// Delete the VBO as it is no longer needed
		GLES20.glDeleteBuffers(VBOCOUNT, vboIds, 0);

	}

}
