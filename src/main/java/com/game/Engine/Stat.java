/*
 * Collects per-frame statistics into three SingleStat graphs and draws them into quadrants of the
 * frame buffer. record runs once per frame. It feeds frame, CPU and GPU times to a stacked chart
 * and derives a frame count from a sliding window over those times. It also stores available
 * memory together with a low-memory flag that selects the line colour.
 */
package com.game.Engine;

import android.graphics.Rect;

public class Stat {
	static final int RECORDTIME = 128;

	SingleStat frameTime, fps, availMem;
	int[] time = new int[4];
	int[] availmem = new int[2];
	Rect rect = new Rect();
	int frameStartPos;
	long frameAccum;

	public Stat() {
		frameTime = new SingleStat("Frame Time:", SingleStat.GraphType.STACKEDCOLUMN, 3, RECORDTIME, 3, 10000);
		frameTime.setCoordParam(1000, "ms");
		frameTime.setColor(new int[] { 0xffffffff, 0xff0000ff, 0xff00ff00, 0xffff0000 });
		fps = new SingleStat("FPS:", SingleStat.GraphType.LINE, 1, RECORDTIME, 3, 5);
		availMem = new SingleStat("Mem:", SingleStat.GraphType.COLORFULLINE, 2, RECORDTIME, 4, 500);
		if (Manager.meminfo == null || Manager.meminfo.availMem <= 0)
			availMem.setCoordParam(1, "KB");
		else
			availMem.setCoordParam(1024, "MB");
		availMem.setColor(new int[] { 0xff00ff00, 0xffff0000 });
		frameStartPos = 0;
		frameAccum = 0;
	}

	void record(long eachTime, long cpuTime, long gpuTime, long avail,
			boolean lowmemory) {
		// All times are divided by 1000 before they are stored; frameTime has dimension 3, so
		// time[3] is not kept.
		time[0] = (int) (eachTime / 1000);
		time[1] = (int) (cpuTime / 1000);
		time[2] = (int) (gpuTime / 1000);
		time[3] = (int) ((eachTime - cpuTime - gpuTime)/ 1000);
		frameTime.add(time);
		frameAccum += time[0];
		// Keeps frameAccum as the sum of time[0] from frameStartPos up to the newest slot,
		// dropping the oldest slots until it is at most 1000000; the number of slots in that
		// window is plotted as fps.
		while (frameAccum > 1000000 && frameStartPos != frameTime.pos) {
			frameAccum -= frameTime.data[0][frameStartPos];
			frameStartPos = (frameStartPos + 1) % RECORDTIME;
		}
		fps.add((frameTime.pos + RECORDTIME - frameStartPos) % RECORDTIME);
		// Shifting right by 10 divides by 1024; index 1 picks green or red in availMem.
		availmem[0] = (int) (avail >>> 10);
		availmem[1] = lowmemory ? 1 : 0;
		availMem.add(availmem);
	}

	void paint(FrameBuffer fb) {
		int w = fb.getWidth(), h = fb.getHeight();
		rect.set(0, 0, w / 2, h / 2);
		frameTime.paint(fb, rect);
		rect.set(w / 2, 0, w, h / 2);
		fps.paint(fb, rect);
		rect.set(0, h / 2, w / 2, h);
		availMem.paint(fb, rect);
	}
}
