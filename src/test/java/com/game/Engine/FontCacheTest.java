package com.game.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontCacheTest {
	/** A 64x64 cache holds about 30 chars, so the second string fills it and evicts midway. */
	@Test
	public void evictionMidStringCachesTheRestOfTheString() {
		FontCache cache = new FontCache(12, 64, 64);
		cache.createResource();
		cache.addString(null, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		String next = "abcdefghijklmnopqrstuvwxyz";
		cache.addString(null, next);
		for (char c : next.toCharArray())
			assertNotNull("char " + c, cache.getCharPos(c));
		// Glyph rows are uploaded as GL_ALPHA, so the rebuilt cache texture must stay ALPHA.
		assertEquals(Texture.Type.ALPHA, cache.getTexture().type());
	}
}
