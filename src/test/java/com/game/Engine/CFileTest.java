/*
 * Checks CFile against a real start of Midlet. A save record written in mode 4 must read back in
 * mode 1 after a new start, and reading past it or from a missing file gives -1. The shipped
 * level.bin asset must read byte for byte through readByte.
 */
package com.game.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CFileTest {
	private static void start() {
		// Each call builds a fresh Midlet, so reading after a second start shows that the record
		// outlived the first.
		Robolectric.buildActivity(Midlet.class).setup();
	}

	@Test
	public void recordReadsBackAfterANewStartAndAMissingOneReadsMinusOne() {
		start();
		CFile file = new CFile();
		file.open("daltalin/save.bin", 1);
		// No save exists yet, so readInt gives -1; the read past the five stored values below
		// gives -1 too.
		assertEquals(-1, file.readInt());
		file.close();

		// MainUI.writeSave's five ints: best score, best rows, rows, 3-row and 4-row counts.
		int[] record = { 1300, 24, 60, 2, 1 };
		file = new CFile();
		file.open("daltalin/save.bin", 4);
		for (int v : record) {
			file.writeInt(v);
		}
		file.close();

		start();
		file = new CFile();
		file.open("daltalin/save.bin", 1);
		for (int v : record) {
			assertEquals(v, file.readInt());
		}
		assertEquals(-1, file.readInt());
		file.close();
	}

	@Test
	public void shippedLevelFileIsReadFromTheAssets() throws Exception {
		start();
		InputStream in = Midlet.instance.getAssets().open("level.bin");
		byte[] raw = new byte[in.available()];
		in.read(raw);
		in.close();

		CFile file = new CFile();
		file.open("level.bin", 1);
		// Byte 0 is the count of entries that follow, and readByte must return each raw byte in
		// order.
		int count = file.readByte();
		assertTrue(count > 0);
		assertEquals(raw[0], count);
		for (int i = 1; i <= count; i++) {
			assertEquals(raw[i], file.readByte());
		}
		file.close();
	}
}
