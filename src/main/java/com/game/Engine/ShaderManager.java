package com.game.Engine;

import android.opengl.GLES20;
import android.util.Log;

import java.util.Vector;

/**
 * The programs FrameBuffer draws with, by id: 0 lines, 1 solid triangles, 2-4 RGBA/LUMINANCE quads
 * (colour matrix and brightness, alpha, plain), 5-7 the same for ETC1 with its alpha in unit 1, 8/9
 * screen blend with the secondary texture in unit 2, 10 ripple grid, 11 red/blue swap, 12 font-cache
 * chars, 13/14 golden recolour by the text colour. A Uniform's handle indexes UNIFORM_NAMES.
 */
class ShaderManager {
	private static final int MAXPROGRAMS = 15;
	// FrameBuffer.drawGrid passes 9 aspect, 10 buffer size, 11 texture size, 22 texture scale, 23 centre, 24 screen.
	private static final String[] UNIFORM_NAMES = { "uMVPMatrix", "uColorMatrix", "uBrightness", "uTextColor", null, null, null, null,
			null, "uAspect", "uBufferSize", "uTextureSize", null, null, null, null, null, null, null, null, null, null, "uTextureScale",
			"uCenter", "uScreen" };

	// Layouts: stride, then size and offset of attribute a0, a1, ... in floats. Quads and chars read
	// u, v, origin x, y as one vec4; quads also scale x, y, angle, alpha.
	private static final int[] LINE = { QuadBuffer.LINE_VERTEX_INFO_SPARE_SIZE, 2, QuadBuffer.LINE_OFFSET_X, 4, QuadBuffer.LINE_OFFSET_RGBA };
	private static final int[] POLYGON = { QuadBuffer.POLYGON_VERTEX_INFO_SPARE_SIZE, 2, QuadBuffer.POLYGON_OFFSET_X, 4,
			QuadBuffer.POLYGON_OFFSET_RGBA };
	private static final int[] QUAD = { QuadBuffer.QUAD_VERTEX_INFO_SPARE_SIZE, 4, QuadBuffer.QUAD_OFFSET_U, 4, QuadBuffer.QUAD_OFFSET_SCALE_X, 2,
			QuadBuffer.QUAD_OFFSET_SCREEN_X };
	private static final int[] CHAR = { QuadBuffer.CHAR_VERTEX_INFO_SPARE_SIZE, 4, QuadBuffer.CHAR_OFFSET_U, 4, QuadBuffer.CHAR_OFFSET_ARGB, 2,
			QuadBuffer.CHAR_OFFSET_SCREEN_X, 1, QuadBuffer.CHAR_OFFSET_SCALE };
	private static final int[] GRID = { Grid.VERTICES_INFO_COUNT, 2, Grid.OFFSET_X, 2, Grid.OFFSET_U };

	// FrameBuffer's view looks from -z (mirroring x) into an ortho box of -aspect..aspect by -1..1,
	// y flipped for offscreen buffers; place() turns a pixel position into that space.
	private static final String VS_HEAD = "uniform mat4 uMVPMatrix;uniform float uAspect;uniform vec2 uBufferSize;"
			+ "vec4 place(vec2 p){return uMVPMatrix*vec4(uAspect*(1.0-2.0*p.x/uBufferSize.x),2.0*p.y/uBufferSize.y-1.0,0.0,1.0);}";
	private static final String VS_COLOR = "attribute vec2 a0;attribute vec4 a1;varying vec4 vColor;void main(){gl_Position=place(a0);vColor=a1;}";
	// Rotation matches Graphics, which passes -angle: a positive angle here turns anticlockwise on screen.
	private static final String VS_QUAD = "attribute vec4 a0;attribute vec4 a1;attribute vec2 a2;uniform vec2 uTextureSize;"
			+ "varying vec2 vTex;varying float vAlpha;void main(){vec2 d=(a0.xy-a0.zw)*a1.xy;float r=radians(a1.z),c=cos(r),s=sin(r);"
			+ "gl_Position=place(a2+vec2(d.x*c+d.y*s,d.y*c-d.x*s));vTex=a0.xy/uTextureSize;vAlpha=a1.w;}";
	private static final String VS_CHAR = "attribute vec4 a0;attribute vec4 a1;attribute vec2 a2;attribute float a3;uniform vec2 uTextureSize;"
			+ "varying vec2 vTex;varying vec4 vColor;void main(){gl_Position=place(a2+(a0.xy-a0.zw)*a3);vTex=a0.xy/uTextureSize;vColor=a1;}";
	// Grid points run 0..1 over the source buffer; its texture covers uTextureScale of them.
	private static final String VS_GRID = "attribute vec2 a0;attribute vec2 a1;uniform vec2 uTextureScale,uCenter,uScreen;"
			+ "varying vec2 vTex;varying float vAlpha;void main(){gl_Position=place(uScreen+a0*uBufferSize-uCenter);vTex=a1*uTextureScale;vAlpha=1.0;}";
	private static final String FS_COLOR = "precision mediump float;varying vec4 vColor;void main(){gl_FragColor=vColor;}";
	private static final String FS_CHAR = "precision mediump float;uniform sampler2D s0;varying vec2 vTex;varying vec4 vColor;"
			+ "void main(){gl_FragColor=vec4(vColor.rgb,vColor.a*texture2D(s0,vTex).a);}";
	private static final String FS_HEAD = "precision mediump float;uniform sampler2D s0,s1,s2;uniform mat4 uColorMatrix;"
			+ "uniform vec4 uBrightness,uTextColor;varying vec2 vTex;varying float vAlpha;void main(){vec4 c=texture2D(s0,vTex);";
	private static final String ETC1_ALPHA = "c.a=texture2D(s1,vTex).r;";
	private static final String COLORMATRIX = "c=uColorMatrix*c+uBrightness;c.a*=vAlpha;";
	private static final String ALPHA = "c.a*=vAlpha;";
	private static final String SCREEN = "c.rgb=1.0-(1.0-c.rgb)*(1.0-texture2D(s2,vTex).rgb);";
	private static final String GOLDEN = "c.rgb=dot(c.rgb,vec3(0.299,0.587,0.114))*uTextColor.rgb;";
	// Fragment tail of each texture program by id, and which of them read ETC1 with its alpha texture.
	private static final String[] TAIL = { null, null, COLORMATRIX, ALPHA, "", COLORMATRIX, ALPHA, "", SCREEN, SCREEN, "", "c=c.bgra;",
			null, GOLDEN, GOLDEN };
	private static final boolean[] ETC1 = { false, false, false, false, false, true, true, true, false, true, false, false, false, false, true };

	static int[] programs = new int[MAXPROGRAMS];
	private static int[][] locations = new int[MAXPROGRAMS][UNIFORM_NAMES.length];
	private static int enabledAttributes = 0;

	private static String vertexSource(int id) {
		return VS_HEAD + (id <= 1 ? VS_COLOR : id == 10 ? VS_GRID : id == 12 ? VS_CHAR : VS_QUAD);
	}

	private static String fragmentSource(int id) {
		return id <= 1 ? FS_COLOR : id == 12 ? FS_CHAR : FS_HEAD + (ETC1[id] ? ETC1_ALPHA : "") + TAIL[id] + "gl_FragColor=c;}";
	}

	private static int[] layout(int id) {
		return id == 0 ? LINE : id == 1 ? POLYGON : id == 12 ? CHAR : QUAD;
	}

	/**
	 * Builds the given programs in the current GL context; runs again after the context is lost.
	 */
	static void init(int[] ids) {
		for (int id : ids) {
			int program = GLES20.glCreateProgram();
			GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexSource(id)));
			GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource(id)));
			for (int i = 0; i < 4; ++i)
				GLES20.glBindAttribLocation(program, i, "a" + i);
			GLES20.glLinkProgram(program);
			int[] status = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
			if (status[0] == 0)
				Log.e("ShaderManager", "link " + id + ": " + GLES20.glGetProgramInfoLog(program));
			programs[id] = program;
			for (int h = 0; h < UNIFORM_NAMES.length; ++h)
				locations[id][h] = UNIFORM_NAMES[h] == null ? -1 : GLES20.glGetUniformLocation(program, UNIFORM_NAMES[h]);
			// Texture units as FrameBuffer binds them: primary texture (and ETC1 alpha) first, then
			// the secondary one.
			GLES20.glUseProgram(program);
			for (int i = 0; i < 3; ++i)
				GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "s" + i), i);
		}
		enabledAttributes = 0;
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0)
			Log.e("ShaderManager", "compile: " + GLES20.glGetShaderInfoLog(shader));
		return shader;
	}

	static void use(int id, FrameBuffer frameBuffer, Vector<Uniform> uniforms) {
		use(id, frameBuffer, null, uniforms);
	}

	/**
	 * Needs the vertex buffer of the batch bound, as FrameBuffer.updateVBO leaves it.
	 */
	static void use(int id, FrameBuffer frameBuffer, Grid grid, Vector<Uniform> uniforms) {
		GLES20.glUseProgram(programs[id]);
		int[] layout = grid != null ? GRID : layout(id);
		int count = layout.length / 2;
		for (int i = 0; i < count; ++i) {
			GLES20.glEnableVertexAttribArray(i);
			GLES20.glVertexAttribPointer(i, layout[1 + i * 2], GLES20.GL_FLOAT, false, layout[0] * GLES20Renderer.FLOAT_SIZE_BYTES, layout[2 + i * 2]
					* GLES20Renderer.FLOAT_SIZE_BYTES);
		}
		for (int i = count; i < enabledAttributes; ++i)
			GLES20.glDisableVertexAttribArray(i);
		enabledAttributes = count;

		// Location -1, for a uniform the program lacks, is ignored by GL.
		int[] loc = locations[id];
		GLES20.glUniformMatrix4fv(loc[0], 1, false, frameBuffer.getMVPMatrix(), 0);
		GLES20.glUniformMatrix4fv(loc[1], 1, false, frameBuffer.getColorMatrix(), 0);
		GLES20.glUniform4fv(loc[2], 1, frameBuffer.getBrightness(), 0);
		GLES20.glUniform4fv(loc[3], 1, frameBuffer.getTextColor(), 0);
		GLES20.glUniform1f(loc[9], frameBuffer.getAspectRatio());
		GLES20.glUniform2f(loc[10], frameBuffer.getWidth(), frameBuffer.getHeight());
		Texture texture = frameBuffer.getCurrentTexture();
		if (texture != null)
			GLES20.glUniform2f(loc[11], texture.getTextureWidth(), texture.getTextureHeight());
		for (Uniform u : uniforms) {
			int l = loc[u.handle];
			switch (u.type) {
			case GLES20.GL_FLOAT: GLES20.glUniform1fv(l, u.count, u.floats, 0); break;
			case GLES20.GL_FLOAT_VEC2: GLES20.glUniform2fv(l, u.count, u.floats, 0); break;
			case GLES20.GL_FLOAT_VEC3: GLES20.glUniform3fv(l, u.count, u.floats, 0); break;
			case GLES20.GL_FLOAT_VEC4: GLES20.glUniform4fv(l, u.count, u.floats, 0); break;
			case GLES20.GL_INT: GLES20.glUniform1iv(l, u.count, u.integers, 0); break;
			case GLES20.GL_INT_VEC2: GLES20.glUniform2iv(l, u.count, u.integers, 0); break;
			case GLES20.GL_INT_VEC3: GLES20.glUniform3iv(l, u.count, u.integers, 0); break;
			case GLES20.GL_INT_VEC4: GLES20.glUniform4iv(l, u.count, u.integers, 0); break;
			}
		}
		GLES20Renderer.checkGlError("ShaderManager.use " + id);
	}
}
