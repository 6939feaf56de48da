/*
 * Writes a record file before the game starts. The five values must appear in MainUI's fields at
 * start-up and again on the records screen, and leaving that screen must return to the main menu.
 */
package com.DaltaLin.Other;

import static org.junit.Assert.assertEquals;

import com.game.Engine.GameDriver;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Records: save.bin is read back at start, shown on the records screen, which returns to its opener. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	@Test
	public void savedRecordIsReadBackAtStartAndShown() throws Exception {
		// The file goes under the app's files directory before the GameDriver is built, so
		// start-up finds it.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "daltalin/save.bin");
		f.getParentFile().mkdirs();
		// Five big-endian ints in MainUI's order: best score, best rows, total rows, 3-row clears,
		// 4-row clears.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
			for (int v : new int[] { 12345, 67, 890, 12, 3 })
				out.writeInt(v);
		}
		GameDriver game = new GameDriver(1280, 720);
		game.untilRunning(600);
		MainUI ui = Instance.m_instance.mainUI;
		assertRecord(ui);

		game.key(20);
		game.key(23);
		assertEquals(4, GameDriver.field(ui, "state"));
		assertRecord(ui);
		game.key(23);
		assertEquals(0, GameDriver.field(ui, "state"));
	}

	private static void assertRecord(MainUI ui) {
		// score is held as a long, so it is compared with 12345L; the other four fields are ints.
		assertEquals(12345L, GameDriver.field(ui, "score"));
		assertEquals(67, GameDriver.field(ui, "lineMax"));
		assertEquals(890, GameDriver.field(ui, "line"));
		assertEquals(12, GameDriver.field(ui, "line3"));
		assertEquals(3, GameDriver.field(ui, "line4"));
	}
}
