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
	public void savedRecordIsShownAndConfirmReturnsToOpener() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "daltalin/save.bin");
		f.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
			for (int v : new int[] { 12345, 67, 890, 12, 3 })
				out.writeInt(v);
		}
		GameDriver game = new GameDriver(1280, 720);
		game.untilRunning(600);
		MainUI ui = Instance.m_instance.mainUI;
		assertRecord(ui);

		// Open the records from the end screen: a stack reaching row 2 ends the game at the next landing.
		game.key(23);
		game.frames(2);
		Block b = (Block) GameDriver.field(ui, "block");
		for (int c = 1; c <= 9; c++)
			for (int r = 2; r <= 20; r++)
				if (b.map[c][r] != 2)
					b.map[c][r] = 3;
		game.key(20);
		game.frames(1);
		assertEquals(2, GameDriver.field(ui, "state"));
		game.key(20);
		game.key(23);
		assertEquals(4, GameDriver.field(ui, "state"));
		assertRecord(ui);
		game.key(23);
		assertEquals(2, GameDriver.field(ui, "state"));
	}

	private static void assertRecord(MainUI ui) {
		assertEquals(12345L, GameDriver.field(ui, "score"));
		assertEquals(67, GameDriver.field(ui, "lineMax"));
		assertEquals(890, GameDriver.field(ui, "line"));
		assertEquals(12, GameDriver.field(ui, "line3"));
		assertEquals(3, GameDriver.field(ui, "line4"));
	}
}
