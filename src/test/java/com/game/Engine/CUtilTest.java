package com.game.Engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CUtilTest {
	@Test
	public void rectHoldsItsLeftAndTopEdgesButNotItsRightAndBottom() {
		// MainUI's "up" pad cell: x 200..299, y 100..199; the cells beside it start at 300 and 200.
		assertTrue(CUtil.isInRect(200, 100, 100, 100, 200, 100));
		assertTrue(CUtil.isInRect(200, 100, 100, 100, 299, 199));
		assertFalse(CUtil.isInRect(200, 100, 100, 100, 199, 150));
		assertFalse(CUtil.isInRect(200, 100, 100, 100, 300, 150));
		assertFalse(CUtil.isInRect(200, 100, 100, 100, 250, 99));
		assertFalse(CUtil.isInRect(200, 100, 100, 100, 250, 200));
	}
}
