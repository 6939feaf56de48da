package com.DaltaLin.Other;

import static com.DaltaLin.Other.PlayTest.cells;
import static com.DaltaLin.Other.PlayTest.put;
import static com.DaltaLin.Other.PlayTest.shape;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlockRulesTest {
	@Test
	public void wallsAndLandedCellsBlockRowsScoreAndTopEndsTheGame() {
		PlayTest.launch();
		// walls: an upright bar (type 1, state 1: column x+1, rows y..y+3) in column 1, then 10
		Block b = new Block();
		put(b, 1, 1, 0, 5);
		b.tryleft();
		b.turn(); // lying down it would reach column 0
		assertEquals(1, b.state);
		assertEquals(shape(b, 1, 1, 0, 5), cells(b, 2));
		put(b, 1, 1, 9, 5);
		b.tryright();
		assertEquals(shape(b, 1, 1, 9, 5), cells(b, 2));
		// landed cells beside it and across its turn; below it, then the floor
		b.map[4][8] = 3;
		b.map[6][6] = 3;
		b.map[5][10] = 3;
		put(b, 1, 1, 4, 5);
		b.tryleft();
		b.tryright();
		b.turn();
		assertEquals(1, b.state);
		assertEquals(shape(b, 1, 1, 4, 5), cells(b, 2));
		b.down();
		assertEquals(shape(b, 1, 1, 4, 6), cells(b, 2));
		b.down();
		assertEquals("", cells(b, 2));
		assertEquals("4,8 5,6 5,7 5,8 5,9 5,10 6,6 ", cells(b, 3));
		b = new Block();
		put(b, 1, 1, 0, 17);
		b.down();
		assertEquals(shape(b, 1, 1, 0, 17), cells(b, 3));

		// 1-4 full rows, not all adjacent, among rows 10..20 each holding a cell in column 1
		int[][] full = { { 18 }, { 20, 18 }, { 19, 16, 15 }, { 20, 18, 17, 13 } };
		int[] pts = { 100, 300, 700, 1300 };
		for (int n = 0; n < 4; n++) {
			b = new Block();
			for (int r = 10; r <= 20; r++)
				b.map[1][r] = 3;
			for (int r : full[n])
				for (int c = 1; c <= 10; c++)
					b.map[c][r] = 3;
			b.fulllinejudge();
			assertEquals(pts[n], b.score);
			assertEquals(n + 1, b.line);
			assertEquals(n == 2 ? 1 : 0, b.line3);
			assertEquals(n == 3 ? 1 : 0, b.line4);
			String left = "";
			for (int r = 11 + n; r <= 20; r++)
				left += "1," + r + " ";
			assertEquals(left, cells(b, 3));
		}
		// the row that brings the lines to a multiple of LEVEL raises the level
		b = new Block();
		b.line = MainUI.LEVEL - 1;
		int stage = b.stage;
		for (int c = 1; c <= 10; c++)
			b.map[c][20] = 3;
		b.fulllinejudge();
		assertEquals(stage + 1, b.stage);

		// a square landing in rows 3-4 plays on; one landing in rows 2-3 ends the game
		b = new Block();
		for (int r = 5; r <= 20; r++)
			b.map[5][r] = b.map[8][r - 1] = 3;
		put(b, 0, 0, 3, 2);
		b.down();
		assertEquals(0, b.gameover);
		assertEquals(1, b.cannew);
		put(b, 0, 0, 6, 1);
		b.down();
		assertEquals(1, b.gameover);
		assertEquals(0, b.cannew);
	}
}
