package com.DaltaLin.Other;

import static org.junit.Assert.assertEquals;

import com.game.Engine.CFile;
import com.game.Engine.GameDriver;
import com.game.Engine.Midlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@Test
	public void pieceFallsAtLevelSpeedMovesTurnsDropsAndLands() throws Exception {
		GameDriver g = launch();
		assertEquals(0, state());
		g.key(23);
		assertEquals(1, state());
		Block b = block();
		assertEquals(shape(b, b.type, b.state, 4, 1), cells(b, 2));
		put(b, 2, 0, 4, 1); // an L: each of its turns differs
		int speed = levels()[1]; // level 0: a row every speed+1 frames
		for (int row = 2; row <= 3; row++) {
			g.frames(speed);
			assertEquals(row - 1, b.y);
			g.frames(1);
			assertEquals(shape(b, 2, 0, 4, row), cells(b, 2));
		}
		g.key(21);
		assertEquals(shape(b, 2, 0, 3, 3), cells(b, 2));
		g.key(22);
		assertEquals(shape(b, 2, 0, 4, 3), cells(b, 2));
		g.key(23);
		assertEquals(1, b.state);
		assertEquals(shape(b, 2, 1, 4, 3), cells(b, 2));
		g.key(20);
		assertEquals(shape(b, 2, 1, 4, 4), cells(b, 2));
		int nt = b.nexttype, ns = b.nextstate, y;
		String last;
		do {
			last = cells(b, 2);
			y = b.y;
			g.key(20);
		} while (b.y > y);
		assertEquals(last, cells(b, 3));
		assertEquals(nt, b.type);
		assertEquals(ns, b.state);
		assertEquals(shape(b, nt, ns, 4, 1), cells(b, 2));
	}

	// Helpers shared by the game's tests in this package.
	static GameDriver launch() {
		GameDriver g = new GameDriver(1280, 720);
		g.untilRunning(600);
		return g;
	}

	static int state() {
		return (Integer) GameDriver.field(Instance.m_instance.mainUI, "state");
	}

	static Block block() {
		return (Block) GameDriver.field(Instance.m_instance.mainUI, "block");
	}

	static byte[] levels() throws Exception {
		try (InputStream in = Midlet.instance.getAssets().open("level.bin")) {
			return in.readAllBytes();
		}
	}

	static int[] record() {
		CFile f = new CFile();
		f.open("daltalin/save.bin", 1);
		int[] r = new int[5];
		for (int i = 0; i < 5; i++)
			r[i] = f.readInt();
		f.close();
		return r;
	}

	/** Cells of value v as "column,row " in column order. */
	static String cells(Block b, int v) {
		StringBuilder s = new StringBuilder();
		for (int c = 0; c < 12; c++)
			for (int r = 0; r < 22; r++)
				if (b.map[c][r] == v)
					s.append(c).append(',').append(r).append(' ');
		return s.toString();
	}

	/** Where piece t in state s lies with its box at (x, y), as cells() writes it. */
	static String shape(Block b, int t, int s, int x, int y) {
		StringBuilder o = new StringBuilder();
		for (int c = 0; c < 4; c++)
			for (int r = 0; r < 4; r++)
				if (b.shapes[t][s][r * 4 + c] == 1)
					o.append(x + c).append(',').append(y + r).append(' ');
		return o.toString();
	}

	/** Replaces the moving piece with piece t in state s at (x, y). */
	static void put(Block b, int t, int s, int x, int y) {
		for (int[] col : b.map)
			for (int r = 0; r < col.length; r++)
				if (col[r] == 2)
					col[r] = 1;
		b.type = t;
		b.state = s;
		b.x = x;
		b.y = y;
		b.candown = 1;
		for (int i = 0; i < 16; i++)
			if (b.shapes[t][s][i] == 1)
				b.map[x + i % 4][y + i / 4] = 2;
	}

	/** Empties the field and lands cells in rows from..20 of every column but gap. */
	static void stack(Block b, int from, int gap) {
		for (int c = 1; c <= 10; c++)
			for (int r = 1; r <= 20; r++)
				b.map[c][r] = r >= from && c != gap ? 3 : 1;
	}

	/** Lands a square on a stack up to row 4: the game ends, as the end screen follows. */
	static void topOut(GameDriver g, Block b) {
		stack(b, 4, 1);
		put(b, 0, 0, 4, 1);
		g.key(20);
	}
}
