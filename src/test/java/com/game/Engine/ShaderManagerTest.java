/*
 * Runs FrameBuffer's draw calls against a GLES20 shadow that checks every draw. The shadow records
 * shader text, attribute bindings, uniform locations and values, vertex pointers and enabled
 * arrays in static maps. Each glDrawElements reads these for the program in use and asserts that
 * the layout and uniforms fit its GLSL. The test builds programs with ShaderManager.init, issues
 * each kind of draw and checks strides and some uniform values. Finally it compares the programs
 * drawn, in order, with the shader ids expected.
 */
package com.game.Engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShaderManagerTest.FakeGL.class)
public class ShaderManagerTest {
	/**
	 * Keeps each program's GLSL and what is set on it; every draw checks that the attributes the
	 * vertex shader declares are bound, enabled alone and lie inside the stride, and that every
	 * uniform the program uses has a value.
	 */
	@Implements(GLES20.class)
	public static class FakeGL {
		/**
		 * One counter names shaders and programs alike, so no two ever share a number; current is
		 * the program last passed to glUseProgram.
		 */
		static int names, current;
		/**
		 * A program's entry starts empty and collects the text of each attached shader, so it
		 * holds vertex and fragment GLSL together for the checks in glDrawElements.
		 */
		static final Map<Integer, String> source = new HashMap<>();
		static final Map<String, Integer> bound = new HashMap<>();
		static final List<String> locations = new ArrayList<>();
		static final Map<String, float[]> values = new HashMap<>();
		static final Map<Integer, int[]> pointers = new HashMap<>();
		static final Set<Integer> enabled = new HashSet<>();
		static final List<Integer> drawn = new ArrayList<>();

		@Implementation protected static int glCreateShader(int type) { return ++names; }
		@Implementation protected static int glCreateProgram() { source.put(++names, ""); return names; }
		@Implementation protected static void glShaderSource(int shader, String s) { source.put(shader, s); }
		@Implementation protected static void glAttachShader(int p, int shader) { source.put(p, source.get(p) + source.get(shader)); }
		@Implementation protected static void glBindAttribLocation(int p, int index, String name) { bound.put(p + " " + name, index); }
		@Implementation protected static void glUseProgram(int p) { current = p; }
		/**
		 * Returns -1 when the program declares no uniform of that name. Otherwise each call
		 * appends an entry and returns its index, so two lookups of one name give two locations.
		 */
		@Implementation protected static int glGetUniformLocation(int p, String name) {
			if (!Pattern.compile("uniform \\w+ [^;]*\\b" + name + "\\b").matcher(source.get(p)).find())
				return -1;
			locations.add(p + " " + name);
			return locations.size() - 1;
		}
		static void set(int loc, float... v) {
			if (loc < 0)
				return;
			// A location may only be set while its own program is in use.
			assertTrue("location of another program", locations.get(loc).startsWith(current + " "));
			values.put(locations.get(loc), v.clone());
		}
		@Implementation protected static void glUniform1i(int l, int x) { set(l, x); }
		@Implementation protected static void glUniform1f(int l, float x) { set(l, x); }
		@Implementation protected static void glUniform2f(int l, float x, float y) { set(l, x, y); }
		@Implementation protected static void glUniform1fv(int l, int n, float[] v, int o) { set(l, Arrays.copyOfRange(v, o, o + n)); }
		@Implementation protected static void glUniform2fv(int l, int n, float[] v, int o) { set(l, Arrays.copyOfRange(v, o, o + 2 * n)); }
		@Implementation protected static void glUniform4fv(int l, int n, float[] v, int o) { set(l, Arrays.copyOfRange(v, o, o + 4 * n)); }
		@Implementation protected static void glUniformMatrix4fv(int l, int n, boolean t, float[] v, int o) { set(l, Arrays.copyOfRange(v, o, o + 16 * n)); }
		@Implementation protected static void glEnableVertexAttribArray(int i) { enabled.add(i); }
		@Implementation protected static void glDisableVertexAttribArray(int i) { enabled.remove(i); }
		@Implementation protected static void glVertexAttribPointer(int i, int size, int type, boolean norm, int stride, int offset) {
			pointers.put(i, new int[] { size, stride, offset });
		}
		@Implementation protected static void glDrawElements(int mode, int count, int type, int offset) {
			String src = source.get(current);
			assertNotNull("drawn with a program init never built", src);
			Matcher a = Pattern.compile("attribute (?:vec(\\d)|float) (\\w+);").matcher(src);
			Set<Integer> declared = new HashSet<>();
			while (a.find()) {
				Integer index = bound.get(current + " " + a.group(2));
				assertNotNull(a.group(2) + " not bound", index);
				int size = a.group(1) == null ? 1 : Integer.parseInt(a.group(1));
				int[] p = pointers.get(index);
				assertNotNull(a.group(2) + " has no pointer", p);
				assertEquals(a.group(2) + " size", size, p[0]);
				// Each component is a 4-byte float, so the attribute must end within one vertex: a
				// vec2 at offset 32 in a 40-byte stride passes, since 32 + 8 = 40.
				assertTrue(a.group(2) + " beyond the stride", p[2] + 4 * size <= p[1]);
				declared.add(index);
			}
			// Exactly the declared attributes may be enabled, so an array left enabled from
			// another program's layout fails.
			assertEquals(declared, enabled);
			// Splitting with limit -1 gives one piece more than the number of occurrences. More
			// than two pieces means the name is used beyond its declaration, so it must have a
			// value.
			Matcher u = Pattern.compile("uniform \\w+ ([^;]+);").matcher(src);
			while (u.find())
				for (String name : u.group(1).split(","))
					if (src.split("\\b" + name + "\\b", -1).length > 2)
						assertTrue(name + " unset in program " + current, values.containsKey(current + " " + name));
			drawn.add(current);
		}
	}

	/**
	 * The stride set last for attribute 0, that is, the vertex size in bytes of the latest draw.
	 */
	private static int stride() { return FakeGL.pointers.get(0)[1]; }

	@Test
	public void everyDrawOfFrameBufferUsesABuiltProgramWithItsLayoutAndUniforms() {
		ShaderManager.init(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 12 }); // Instance's list
		FrameBuffer fb = new FrameBuffer(800, 480);
		Texture rgba = new Texture(100, 50, Texture.Type.RGBA);
		Texture etc1 = new Texture(100, 50, Texture.Type.ETC1);

		fb.drawLine(0, 0, 10, 10, 0xffffffff);
		fb.render();
		assertEquals(24, stride());
		fb.fillRect(0, 0, 10, 10, 0xff00ff00);
		fb.render();
		fb.drawQuad(rgba, 5, 6);
		fb.render();
		assertEquals(40, stride());
		// A 100x50 texture reports 128x64 to the shader, each side rounded up to a power of two.
		assertArrayEquals(new float[] { 128, 64 }, FakeGL.values.get(ShaderManager.programs[4] + " uTextureSize"), 0);
		assertArrayEquals(fb.getMVPMatrix(), FakeGL.values.get(ShaderManager.programs[4] + " uMVPMatrix"), 0);
		fb.raiseQuadComplexity(FrameBuffer.QUADCOMPLEXITY_ALPHA);
		fb.drawQuad(rgba, 5, 6);
		fb.raiseQuadComplexity(FrameBuffer.QUADCOMPLEXITY_COLORMATRIX);
		fb.drawQuad(etc1, 5, 6);
		fb.resetQuadComplexity();
		fb.drawQuad(etc1, 5, 6);
		// The three quads drawn across the complexity changes are expected as three separate
		// draws, with programs 3, 5 and 7.
		fb.render();
		fb.drawChar(new Texture(256, 256, Texture.Type.ALPHA), 1, 2, 3, 4, 5, 6, 1, 0xffff0000);
		fb.render();
		assertEquals(44, stride());
		// No render follows this call, yet the expected list puts program 11 before the grid's 10,
		// so it is drawn by the time drawGrid runs.
		fb.drawExchangeBR(rgba, 0, 0);

		FrameBuffer source = new FrameBuffer(160, 96);
		fb.drawGrid(source, new Ripple(10, 6), 30, 40, 0, 0, 160, 96, 7, 8, 1, 1, 1);
		assertEquals(20, stride());
		int ripple = ShaderManager.programs[10];
		assertArrayEquals(new float[] { 30, 40 }, FakeGL.values.get(ripple + " uScreen"), 0);
		assertArrayEquals(new float[] { 7, 8 }, FakeGL.values.get(ripple + " uCenter"), 0);
		// The 160x96 source sits in a 256x128 texture, so the scale is 0.625 by 0.75.
		assertArrayEquals(new float[] { 160 / 256f, 96 / 128f }, FakeGL.values.get(ripple + " uTextureScale"), 0);
		assertArrayEquals(new float[] { 160, 96 }, FakeGL.values.get(ripple + " uBufferSize"), 0);

		// The effects a game may add to its list: ETC1 primary with an RGBA background, golden.
		ShaderManager.init(new int[] { 8, 9, 13, 14 });
		// In the expected order this effect-8 draw runs program 9, whose s1 and s2 are checked
		// next.
		fb.drawQuadEffect(8, etc1, rgba, 0, 0, 0, 0, 100, 50, 0, 0, 1, 1, 0, 1);
		fb.drawQuadEffect(13, rgba, null, 0, 0, 0, 0, 100, 50, 0, 0, 1, 1, 0, 1);
		int p9 = ShaderManager.programs[9];
		assertArrayEquals(new float[] { 1 }, FakeGL.values.get(p9 + " s1"), 0);
		assertArrayEquals(new float[] { 2 }, FakeGL.values.get(p9 + " s2"), 0);

		// The draw order is line, fill, quad, the three complexity quads, glyph, exchange, grid,
		// and then the two effects.
		int[] ids = { 0, 1, 4, 3, 5, 7, 12, 11, 10, 9, 13 };
		List<Integer> expected = new ArrayList<>();
		for (int id : ids)
			expected.add(ShaderManager.programs[id]);
		assertEquals(expected, FakeGL.drawn);
	}
}
