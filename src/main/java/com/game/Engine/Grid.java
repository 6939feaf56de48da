/*
 * Base for grid meshes of column x row vertices, each with position x, y, z and texture u, v. The
 * constructor allocates direct native-order buffers for all vertices and for six indices per cell,
 * then uploads them to two GL buffer objects. Subclasses fill the vertices in genVertices and
 * update them in step; vertex and element hold one row's worth of data for that work.
 */
package com.game.Engine;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class Grid {
	/**
	 * Floats per vertex; the OFFSET constants index x, y, z, u, v within those five.
	 */
	public static final int VERTICES_INFO_COUNT = 5;
	protected static final int OFFSET_X = 0;
	protected static final int OFFSET_Y = 1;
	protected static final int OFFSET_Z = 2;
	protected static final int OFFSET_U = 3;
	protected static final int OFFSET_V = 4;

	protected int shader;
	protected int[] vboIds = null;
	protected int column;
	protected int row;
	FloatBuffer vertexBuffer;
	ShortBuffer elementBuffer;
	float[] vertex;
	short[] element;

	public int[] getVBOIds() {
		return vboIds;
	}

	public int getShader() {
		return shader;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	public FloatBuffer getVertices() {
		return vertexBuffer;
	}

	public ShortBuffer getElements() {
		return elementBuffer;
	}

	/**
	 * Needs a current GL context, since createVBO runs here. Column 5 and row 4 give a 400-byte
	 * vertex buffer and 12 cells of 6 shorts, 144 bytes, for indices.
	 */
	protected Grid(int column, int row) {
		// vba or elementBuffer must be directly byte buffer as they are sent to
		// OpenGL directly
		// order them with native order for better performance.

		this.column = column;
		this.row = row;

		vertexBuffer = ByteBuffer.allocateDirect(
				GLES20Renderer.FLOAT_SIZE_BYTES * VERTICES_INFO_COUNT * column * row)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		elementBuffer = ByteBuffer
				.allocateDirect(6 * GLES20Renderer.SHORT_SIZE_BYTES * (column - 1) * (row - 1))
				.order(ByteOrder.nativeOrder()).asShortBuffer();

		// Sized for one row: five floats per vertex and six indices per cell between adjacent
		// vertices.
		vertex = new float[VERTICES_INFO_COUNT * column];
		element = new short[6 * (column - 1)];
		createVBO();
	}

	/**
	 * vboIds[0] holds vertices and vboIds[1] indices. At construction both uploads copy the zeroed
	 * direct buffers, so the data is filled in afterwards.
	 */
	protected void createVBO() {
		vboIds = new int[2];

		// Generate Vertex Buffer Object
		GLES20.glGenBuffers(2, vboIds, 0);
        GLES20Renderer.checkGlError("glGenBuffers");

		// Bind vertex buffer
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
        GLES20Renderer.checkGlError("glBindBuffer1");

		// Load our vertex data into vertex buffer
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, GLES20Renderer.FLOAT_SIZE_BYTES
				* VERTICES_INFO_COUNT * column * row, vertexBuffer.position(0),
				GLES20.GL_STATIC_DRAW);
        GLES20Renderer.checkGlError("glBindBufferData1");

		// Bind index buffer
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vboIds[1]);
        GLES20Renderer.checkGlError("glBindBuffer2");

		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 6
				* GLES20Renderer.SHORT_SIZE_BYTES * (column - 1) * (row - 1),
				elementBuffer.position(0), GLES20.GL_STATIC_DRAW);
        GLES20Renderer.checkGlError("glBindBufferData2");

		// Unbind
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20Renderer.checkGlError("glBindBuffer,GL_ARRAY_BUFFER,0");
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20Renderer.checkGlError("glBindBuffer,GL_ELEMENT_ARRAY_BUFFER,0");

	}

	public abstract void genVertices();

	public abstract void step();
}
