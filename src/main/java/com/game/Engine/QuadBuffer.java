/*
 * Accumulates drawing primitives of one kind in plain float and short arrays, then copies them
 * into direct native-order buffers for drawing. Each add method first checks vertexCount against
 * capacity. It then writes a fixed-stride record per vertex at vertexPos, using the OFFSET
 * constants of its kind, appends element indices at elementPos, and advances both cursors.
 * update() copies the filled prefix of each array into the direct buffers, while setType() and
 * clear() reset every counter. Quads and chars emit four vertices and six indices, lines two
 * vertices and two indices, and polygons a triangle fan.
 */
package com.game.Engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Collects quads, chars, lines or solid polygons as float vertex data plus short element indices, ready to be
 * copied into direct buffers for drawing. Only one content type is held at a time; changing the type clears the
 * buffer.
 */

class QuadBuffer {
	/**
	 * Float slots within one quad vertex record, which is QUAD_VERTEX_INFO_SPARE_SIZE (10) floats
	 * long, covering slots 0 to 9.
	 */
	static final int QUAD_OFFSET_U = 0;
	static final int QUAD_OFFSET_V = 1;
	static final int QUAD_OFFSET_ORIGIN_X = 2;
	static final int QUAD_OFFSET_ORIGIN_Y = 3;
	static final int QUAD_OFFSET_SCALE_X = 4;
	static final int QUAD_OFFSET_SCALE_Y = 5;
	static final int QUAD_OFFSET_ANGLE = 6;
	static final int QUAD_OFFSET_ALPHA = 7;
	static final int QUAD_OFFSET_SCREEN_X = 8;
	static final int QUAD_OFFSET_SCREEN_Y = 9;
	static final int QUAD_VERTEX_INFO_SPARE_SIZE = 10;

	/**
	 * In a char record, CHAR_OFFSET_ARGB starts four consecutive floats holding r, g, b and a in
	 * slots 4 to 7, followed by screen position in slots 8 and 9 and scale in slot 10, which gives
	 * the 11-float stride.
	 */
	static final int CHAR_OFFSET_U = 0;
	static final int CHAR_OFFSET_V = 1;
	static final int CHAR_OFFSET_ORIGIN_X = 2;
	static final int CHAR_OFFSET_ORIGIN_Y = 3;
	static final int CHAR_OFFSET_ARGB = 4;
	/**
	 * Lines and polygons share one 6-float layout: x, y, then r, g, b, a in slots 2 to 5.
	 */
	static final int LINE_OFFSET_X = 0;
	static final int LINE_OFFSET_Y = 1;
	static final int LINE_OFFSET_RGBA = 2;
	static final int LINE_VERTEX_INFO_SPARE_SIZE = 6;
	static final int POLYGON_OFFSET_X = 0;
	static final int POLYGON_OFFSET_Y = 1;
	static final int POLYGON_OFFSET_RGBA = 2;
	static final int POLYGON_VERTEX_INFO_SPARE_SIZE = 6;
	static final int CHAR_OFFSET_SCREEN_X = 8;
	static final int CHAR_OFFSET_SCREEN_Y = 9;
	static final int CHAR_OFFSET_SCALE = 10;
	static final int CHAR_VERTEX_INFO_SPARE_SIZE = 11;

	/**
	 * Values held in type; clear() returns it to CONTENT_TYPE_NONE.
	 */
	static final int CONTENT_TYPE_NONE = 0;
	static final int CONTENT_TYPE_QUAD = 1;
	static final int CONTENT_TYPE_LINE = 2;
	static final int CONTENT_TYPE_SOLID_POLYGON = 3;
	static final int CONTENT_TYPE_CHAR = 4;

	static final int UNIFORM_CENTERX = 0;
	static final int UNIFORM_CENTERY = 1;
	static final int UNIFORM_SCREENX = 2;
	static final int UNIFORM_SCREENY = 3;
	static final int UNIFORM_TEXTURESCALEX = 4;
	static final int UNIFORM_TEXTURESCALEY = 5;

	/**
	 * Widest per-vertex stride of the four kinds, which is 11 from the char layout; the arrays are
	 * sized with it so any kind fits.
	 */
	static int MAX_VERTEX_INFO_SPARE_SIZE = Math.max(Math.max(QUAD_VERTEX_INFO_SPARE_SIZE, CHAR_VERTEX_INFO_SPARE_SIZE),
			Math.max(LINE_VERTEX_INFO_SPARE_SIZE, POLYGON_VERTEX_INFO_SPARE_SIZE));

	private static final int SPARESIZE = QUAD_VERTEX_INFO_SPARE_SIZE;

	private int type;
	private float[] vertex = new float[MAX_VERTEX_INFO_SPARE_SIZE];
	private int vertexCount = 0;
	private int elementCount = 0;
	/**
	 * Write cursors into vertexData and elementData, counted in floats and shorts; they grow by
	 * one stride per vertex and by one per index.
	 */
	private int vertexPos = 0;
	private int elementPos = 0;
	private int capacity = 0;

	private FloatBuffer vertexBuffer;
	private ShortBuffer elementBuffer;

	private float[] vertexData;
	private short[] elementData;

	// Per-corner flags: whether the width / height is added to the texture coordinate of each of the 4 vertices
	final boolean[] addsWidth = new boolean[] { false, false, true, true };
	/**
	 * Together with addsWidth, the corners run (u,v), (u,v+h), (u+w,v+h), (u+w,v); indices 0,1,2 and
	 * 2,3,0 split them into two triangles.
	 */
	final boolean[] addsHeight = new boolean[] { false, true, true, false };

	QuadBuffer ( final int quadCount ) {
		// Room for the widest stride times four vertices per quad, plus ten quads of slack. For
		// quadCount 100 this is 11 * 4 * 410 = 18040 floats, and 6 * 100 + 10 = 610 indices.
		final int vertexSize = MAX_VERTEX_INFO_SPARE_SIZE * 4 * (4 * quadCount + 10);
		final int elementSize = 6 * quadCount + 10;

		// Float.SIZE / 8 gives 4 bytes per float (2 per short below), so each direct buffer holds
		// exactly as many values as its array.
		vertexBuffer = ByteBuffer.allocateDirect(Float.SIZE / 8 * vertexSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexData = new float[ vertexSize ];

		elementBuffer = ByteBuffer.allocateDirect(Short.SIZE / 8 * elementSize).order(ByteOrder.nativeOrder()).asShortBuffer();
		elementData = new short[ elementSize ];

		capacity = quadCount;

		// Also sets type to none and resets the direct buffers' positions and limits.
		clear();
	}

	public int capacity () {
		return capacity;
	}

	int getType () {
		return type;
	}

	void setType ( final int type ) {
		// Switching kind discards everything already added, because records of different strides
		// cannot share the arrays; setting the current type again keeps the content.
		if (this.type == type) return;
		clear();
		this.type = type;
	}

	public int getVertexCount () {
		return vertexCount;
	}

	public int getElementCount () {
		return elementCount;
	}

	public FloatBuffer getVertexBuffer () {
		return vertexBuffer;
	}

	public ShortBuffer getElementBuffer () {
		return elementBuffer;
	}

	/**
	 * Compares the same counter that addLine, addChar and addQuad check, so true means those calls
	 * would return false.
	 */
	public boolean isFull () {
		return vertexCount >= capacity;
	}

	/**
	 * Writes the two endpoints as consecutive 6-float vertices plus one index pair. Here
	 * vertexCount counts lines, so line n uses vertices 2n and 2n+1.
	 */
	public boolean addLine ( float x1, float y1, float x2, float y2, int colorARGB ) {
		if (vertexCount >= capacity) {
			return false;
		}

		// Unpacks ARGB into 0..1 floats: 0x80FF0000 gives r = 255/255 = 1, g = b = 0, a = 128/255
		// ≈ 0.502. The unsigned shift keeps alpha non-negative when the top bit is set.
		final float r = (float) ((colorARGB >> 16) & 0xff) / 255;
		final float g = (float) ((colorARGB >>  8) & 0xff) / 255;
		final float b = (float) ((colorARGB      ) & 0xff) / 255;
		final float a = (float) ((colorARGB >>> 24)      ) / 255;

		vertexData[ vertexPos + LINE_OFFSET_RGBA + 0 ] = r;
		vertexData[ vertexPos + LINE_OFFSET_RGBA + 1 ] = g;
		vertexData[ vertexPos + LINE_OFFSET_RGBA + 2 ] = b;
		vertexData[ vertexPos + LINE_OFFSET_RGBA + 3 ] = a;
		vertexData[ vertexPos + LINE_OFFSET_X ] = x1;
		vertexData[ vertexPos + LINE_OFFSET_Y ] = y1;
		vertexPos += LINE_VERTEX_INFO_SPARE_SIZE;
		vertexData[ vertexPos + LINE_OFFSET_RGBA + 0 ] = r;
		vertexData[ vertexPos + LINE_OFFSET_RGBA + 1 ] = g;
		vertexData[ vertexPos + LINE_OFFSET_RGBA + 2 ] = b;
		vertexData[ vertexPos + LINE_OFFSET_RGBA + 3 ] = a;
		vertexData[ vertexPos + LINE_OFFSET_X ] = x2;
		vertexData[ vertexPos + LINE_OFFSET_Y ] = y2;
		vertexPos += LINE_VERTEX_INFO_SPARE_SIZE;

		elementData[ elementPos ++ ] = (short) (vertexCount * 2);
		elementData[ elementPos ++ ] = (short) (vertexCount * 2 + 1);
		++ vertexCount;
		return true;
	}

	/**
	 * Copies p_len points from x and y starting at p_offset and fans them into p_len - 2 triangles
	 * around the first point. Fewer than three points, or a fan that would reach capacity, returns
	 * false with nothing written.
	 */
	public boolean addSolidPolygon ( float x[], float y[], int p_offset, int p_len, int colorARGB ) {
		if (vertexCount + p_len - 2 >= capacity || p_len < 3) {
			return false;
		}

		final float r = (float) ((colorARGB >> 16) & 0xff) / 255;
		final float g = (float) ((colorARGB >> 8 ) & 0xff) / 255;
		final float b = (float) ((colorARGB      ) & 0xff) / 255;
		final float a = (float) ((colorARGB >>> 24)      ) / 255;

		for ( int i = 0; i < p_len; ++ i ) {
			vertexData[ vertexPos + POLYGON_OFFSET_RGBA + 0 ] = r;
			vertexData[ vertexPos + POLYGON_OFFSET_RGBA + 1 ] = g;
			vertexData[ vertexPos + POLYGON_OFFSET_RGBA + 2 ] = b;
			vertexData[ vertexPos + POLYGON_OFFSET_RGBA + 3 ] = a;
			vertexData[ vertexPos + POLYGON_OFFSET_X ] = x[ p_offset + i ];
			vertexData[ vertexPos + POLYGON_OFFSET_Y ] = y[ p_offset + i ];
			vertexPos += POLYGON_VERTEX_INFO_SPARE_SIZE;
		}
		// For p_len 4 with vertexCount 0 this yields triangles 0,1,2 and 0,2,3; vertexCount serves
		// as the vertex number of the first point.
		for ( int i = 0; i < p_len - 2; ++ i ) {
			elementData[ elementPos ++ ] = (short) (vertexCount);
			elementData[ elementPos ++ ] = (short) (vertexCount + i + 1);
			elementData[ elementPos ++ ] = (short) (vertexCount + i + 2);
		}
		vertexCount += p_len;
		return true;
	}

	/**
	 * Corners run (x,y), (x+w-1,y), (x+w-1,y+h-1), (x,y+h-1), so the far edges are inclusive:
	 * width 10 at x 5 spans 5 to 14.
	 */
	public boolean addSolidRect ( float origX, float origY, float width, float height, int colorARGB ) {
		final float[] x = new float[4];
		final float[] y = new float[4];

		x[0] = origX;
		y[0] = origY;
		x[1] = origX + width - 1;
		y[1] = origY;
		x[2] = x[1];
		y[2] = origY + height - 1;
		x[3] = x[0];
		y[3] = y[2];

		return addSolidPolygon( x, y, 0, 4, colorARGB );
	}

	/**
	 * Writes one glyph as four 11-float vertices that share colour, screen position, origin and
	 * scale and differ only in texture coordinates. vertexCount counts glyphs, so glyph n owns
	 * vertices 4n to 4n+3.
	 */
	public boolean addChar ( float screenx, float screeny, float centerx, float centery,
													 float u, float v, float width, float height,  float scale, int colorARGB ) {
		if (vertexCount >= capacity) {
			return false;
		}

		final float r = (float) ((colorARGB >> 16) & 0xff) / 255;
		final float g = (float) ((colorARGB >> 8 ) & 0xff) / 255;
		final float b = (float) ((colorARGB      ) & 0xff) / 255;
		final float a = (float) ((colorARGB >>> 24)      ) / 255;

		for ( int i = 0; i < 4; ++ i ) {
			vertexData[ vertexPos + CHAR_OFFSET_ARGB + 3 ] = a;
			vertexData[ vertexPos + CHAR_OFFSET_ARGB + 0 ] = r;
			vertexData[ vertexPos + CHAR_OFFSET_ARGB + 1 ] = g;
			vertexData[ vertexPos + CHAR_OFFSET_ARGB + 2 ] = b;
			vertexData[ vertexPos + CHAR_OFFSET_SCREEN_X ] = screenx;
			vertexData[ vertexPos + CHAR_OFFSET_SCREEN_Y ] = screeny;
			vertexData[ vertexPos + CHAR_OFFSET_ORIGIN_X ] = centerx;
			vertexData[ vertexPos + CHAR_OFFSET_ORIGIN_Y ] = centery;
			vertexData[ vertexPos + CHAR_OFFSET_SCALE ] = scale;

			// For u 0.5, v 0.25, width 0.1 and height 0.2, the corners get (0.5,0.25), (0.5,0.45),
			// (0.6,0.45) and (0.6,0.25).
			vertexData[ vertexPos + CHAR_OFFSET_U ] = u + (addsWidth[i] ? width : 0);
			vertexData[ vertexPos + CHAR_OFFSET_V ] = v + (addsHeight[i] ? height : 0);
			vertexPos += CHAR_VERTEX_INFO_SPARE_SIZE;

		}
		elementData[ elementPos ++ ] = (short) (vertexCount * 4);
		elementData[ elementPos ++ ] = (short) (vertexCount * 4 + 1);
		elementData[ elementPos ++ ] = (short) (vertexCount * 4 + 2);
		elementData[ elementPos ++ ] = (short) (vertexCount * 4 + 2);
		elementData[ elementPos ++ ] = (short) (vertexCount * 4 + 3);
		elementData[ elementPos ++ ] = (short) (vertexCount * 4);
		++ vertexCount;
		return true;
	}

	/**
	 * Uses the same four-corner scheme as addChar, but with the 10-float quad layout, which
	 * carries x/y scale, angle and alpha instead of colour.
	 */
	public boolean addQuad ( float screenx, float screeny, float centerx, float centery,
													 float u, float v, float width, float height, float scalex, float scaley, float angle, float alpha ) {
		if (vertexCount >= capacity) {
			return false;
		}

		for ( int i = 0; i < 4; ++ i ) {
			vertexData[ vertexPos + QUAD_OFFSET_SCREEN_X ] = screenx;
			vertexData[ vertexPos + QUAD_OFFSET_SCREEN_Y ] = screeny;
			vertexData[ vertexPos + QUAD_OFFSET_ORIGIN_X ] = centerx;
			vertexData[ vertexPos + QUAD_OFFSET_ORIGIN_Y ] = centery;
			vertexData[ vertexPos + QUAD_OFFSET_SCALE_X ] = scalex;
			vertexData[ vertexPos + QUAD_OFFSET_SCALE_Y ] = scaley;
			vertexData[ vertexPos + QUAD_OFFSET_ANGLE ] = angle;
			vertexData[ vertexPos + QUAD_OFFSET_ALPHA ] = alpha;

			vertexData[ vertexPos + QUAD_OFFSET_U ] = u + (addsWidth[i] ? width : 0);
			vertexData[ vertexPos + QUAD_OFFSET_V ] = v + (addsHeight[i] ? height : 0);

			vertexPos += QUAD_VERTEX_INFO_SPARE_SIZE;
		}
		// Two triangles, 4n,4n+1,4n+2 and 4n+2,4n+3,4n, share the diagonal from corner 0 to corner
		// 2.
		elementData[ elementPos ++ ] = (short) (vertexCount * 4);
		elementData[ elementPos ++ ] = (short) (vertexCount * 4 + 1);
		elementData[ elementPos ++ ] = (short) (vertexCount * 4 + 2);
		elementData[ elementPos ++ ] = (short) (vertexCount * 4 + 2);
		elementData[ elementPos ++ ] = (short) (vertexCount * 4 + 3);
		elementData[ elementPos ++ ] = (short) (vertexCount * 4);
		++ vertexCount;
		return true;
	}

	/**
	 * Copies only the filled prefix of each array into the direct buffers, starting at position
	 * zero. It then rewinds the write cursors so the next batch overwrites the arrays from the
	 * start. Each put leaves its buffer positioned just after the copied data.
	 */
	void update () {
		vertexBuffer.position( 0 );
		vertexBuffer.put( vertexData, 0, vertexPos );
		elementBuffer.position( 0 );
		elementBuffer.put( elementData, 0, elementPos );
		vertexCount = vertexPos;
		elementCount = elementPos;
		vertexPos = 0;
		elementPos = 0;
	}

	/**
	 * Buffer.clear() sets position to zero and limit to capacity. The array contents stay in place
	 * and are overwritten by later adds.
	 */
	void clear () {
		vertexBuffer.clear();
		elementBuffer.clear();
		vertexCount = 0;
		elementCount = 0;
		vertexPos = 0;
		elementPos = 0;
		type = CONTENT_TYPE_NONE;
	}
}
