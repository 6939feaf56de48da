/*
 * Keeps a fixed-size ring of samples for one on-screen graph and draws it. Each sample has
 * dimension values stored column-wise in data, with data[0] the main value. add writes slot pos
 * and then advances pos, so pos is always the oldest slot and the next one to be overwritten.
 * Alongside the ring, next and prev keep every slot in a circular list sorted by data[0], so
 * header gives the current maximum without a scan. calcMaxCoord turns that maximum into the axis
 * top maxCoord, which paint uses to scale the ring, oldest sample first.
 */
package com.game.Engine;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

class SingleStat {

	enum GraphType {
		LINE, COLORFULLINE, STACKEDCOLUMN
	}

	static Paint textPaint;
	/**
	 * Number of add calls after which calcMaxCoord runs again even when no sample exceeded
	 * maxCoord.
	 */
	private static final int RESETCOORD = 60;

	int dimension, size, pos = 0, header, segments;
	GraphType type;
	String title, coordPostfix;
	int[][] data;
	int[] color;
	String[] segmentStrings;
	// Doubly linked list over the sample slots, sorted by data[0] in descending order starting at header
	int[] next, prev;
	/**
	 * coordScale divides only the axis labels, not the plotted values; resetCoordCount counts down
	 * from RESETCOORD.
	 */
	int coordScale = 1, minCoordFactor, maxCoord, coordSegment, resetCoordCount;

	public SingleStat(String title, GraphType type, int datadimension, int datasize, int segments, int minCoordFactor) {
		textPaint = new Paint();
		textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		textPaint.setTextAlign(Paint.Align.LEFT);
		resetCoordCount = RESETCOORD;
		this.title = title;
		this.type = type;
		dimension = datadimension;
		size = datasize;
		this.segments = segments;
		this.minCoordFactor = minCoordFactor;
		data = new int[dimension][];
		color = new int[dimension];
		for (int i = 0; i < dimension; i++) {
			data[i] = new int[size];
			color[i] = 0xffffffff;
		}
		// The initial links form the ring 0, 1, ..., size-1 in slot order; all samples start at
		// zero, so that order already meets the descending rule.
		next = new int[size];
		prev = new int[size];
		for (int i = 0; i < size; i++) {
			next[i] = (i + 1) % size;
			prev[i] = (size + i - 1) % size;
		}
		// paint writes indices 0 to segments here, so segments must not exceed size.
		segmentStrings = new String[size + 1];
		header = 0;
		calcMaxCoord();
	}

	void setCoordParam(int scale, String postfix) {
		coordPostfix = postfix;
		coordScale = scale;
	}

	void setColor(int[] color) {
		int dim = Math.min(color.length, dimension);
		System.arraycopy(color, 0, this.color, 0, dim);
	}

	void setColor(int color) {
		this.color[0] = color;
	}

	void calcMaxCoord() {
		// Rounds the largest sample up so each gridline step is a whole multiple of
		// minCoordFactor; e.g. maximum 35000, segments 3, minCoordFactor 10000: 35000/3 = 11666,
		// (11666+9999)/10000 = 2, and 2*30000 gives 60000.
		int max = ((data[0][header] / segments + minCoordFactor - 1) / minCoordFactor) * (minCoordFactor * segments);
		// The floor of minCoordFactor*segments keeps the axis non-zero when all samples are zero
		// or small.
		maxCoord = Math.max(max, minCoordFactor * segments);
		resetCoordCount = RESETCOORD;
	}

	void add(int[] num) {
		// An empty array is ignored, and values beyond dimension are dropped.
		if (num.length > 0) {
			// The extra components are stored at pos before add(int) runs, because that call
			// advances pos.
			for (int i = 1; i < Math.min(dimension, num.length); i++)
				data[i][pos] = num[i];
			add(num[0]);
		}
	}

	void add(int num) {
		// Unlinks the slot being overwritten from the sorted list; if it was the head, the
		// next-largest slot becomes the head.
		next[prev[pos]] = next[pos];
		prev[next[pos]] = prev[pos];
		if (pos == header)
			header = next[pos];
		data[0][pos] = num;
		// Walks down from the largest value to the first strictly smaller one, so the new sample
		// goes after older equal values; e.g. with 9,5,2 a new 6 stops at 5. If no value is
		// smaller, the walk returns to header, and inserting before header puts the sample at the
		// tail of the circle.
		int ptr = header;
		do {
			if (num > data[0][ptr]) {
				// A new strict maximum becomes the head.
				if (ptr == header)
					header = pos;
				break;
			}
			ptr = next[ptr];
		} while (ptr != header);
		// Insert current before ptr
		next[pos] = ptr;
		prev[pos] = prev[ptr];
		next[prev[ptr]] = pos;
		prev[ptr] = pos;

		// The axis is recomputed once the sample is in, so a new maximum is inside it, and every
		// RESETCOORD samples even without overflow, so it can shrink once large samples are
		// overwritten.
		resetCoordCount--;
		if (num > maxCoord || resetCoordCount <= 0)
			calcMaxCoord();

		pos = (pos + 1) % size;
	}

	void print() {
		// Logs the ring twice, once in slot order and once along the sorted list from header, so
		// the list can be checked against the raw data.
		StringBuffer nature = new StringBuffer("nature:");
		StringBuffer sorted = new StringBuffer("sorted:");
		int i, j, ptr = header;
		for (i = 0; i < size; i++) {
			if (dimension != 1) {
				nature.append("(");
				for (j = 0; j < dimension; j++) {
					nature.append(data[j][i]);
					if (j != dimension - 1)
						nature.append(",");
				}
				nature.append(")");
			} else
				nature.append(data[0][i]);
			if (i != size - 1)
				nature.append(",");
			if (dimension != 1) {
				sorted.append("(");
				for (j = 0; j < dimension; j++) {
					sorted.append(data[j][ptr]);
					if (j != dimension - 1)
						sorted.append(",");
				}
				sorted.append(")");
			} else
				sorted.append(data[0][ptr]);
			if (i != size - 1)
				sorted.append(",");
			ptr = next[ptr];
		}
		Log.d("test", nature.toString());
		Log.d("test", sorted.toString());
	}

	void paint(FrameBuffer fb, Rect rect) {
		// This local size is the font size and shadows the field; the sample count is this.size
		// below.
		int size = Math.min(12, rect.height() / 20), lineColor = 0xffffffff;
		int i, leftspace = rect.width() / 10, maxwidth = 0;
		Rect graphRect = new Rect(rect.left + leftspace + 2, rect.top + size + 5, rect.right, rect.bottom);

		fb.drawString(title, size, 0xffffffff, rect.left, rect.top, rect);
		// Label i is maxCoord*i/(segments*coordScale) plus the postfix; e.g. maxCoord 30000,
		// segments 3, coordScale 1000 gives 0ms, 10ms, 20ms, 30ms.
		for (i = 0; i <= segments; i++) {
			segmentStrings[i] = String.valueOf((maxCoord * i) / (segments * coordScale));
			if (coordPostfix != null)
				segmentStrings[i] += coordPostfix;
			// Each label that becomes the widest so far and is wider than leftspace lowers the
			// font size by one; the final size is used for every label.
			while (true) {
				textPaint.setTextSize(size);
				int ww = (int) textPaint.measureText(segmentStrings[i]);
				if (ww > maxwidth) {
					maxwidth = ww;
					if (maxwidth > leftspace)
						size--;
					if (size > 10)
						continue;
				}
				break;
			}
		}

		// If the widest label still does not fit in leftspace, the plot area starts just after it
		// instead.
		if (maxwidth > leftspace)
			graphRect.left = rect.left + maxwidth + 2;
		for (i = 0; i <= segments; i++) {
			int ww = (int) textPaint.measureText(segmentStrings[i]);
			fb.drawString(segmentStrings[i], size, 0xffffffff, graphRect.left - ww, graphRect.bottom - graphRect.height() * i / segments, rect);
		}

		for (i = 0; i <= segments; i++)
			fb.drawLine(graphRect.left, graphRect.bottom - (graphRect.height() / segments) * i, graphRect.right,
					graphRect.bottom - (graphRect.height() / segments) * i, lineColor);

		switch (type) {
		case LINE:
			// Starts at pos so samples run oldest first, spaced width/size apart, with y scaled so
			// that maxCoord reaches the top.
			for (i = 0; i < this.size - 1; i++)
				fb.drawLine(graphRect.left + graphRect.width() * i / this.size, graphRect.bottom - graphRect.height() * data[0][(pos + i) % this.size] / maxCoord,
						graphRect.left + graphRect.width() * (i + 1) / this.size, graphRect.bottom - graphRect.height() * data[0][(pos + i + 1) % this.size]
								/ maxCoord, color[0]);
			break;
		case COLORFULLINE:
			// Each segment takes the colour indexed by data[1] of its newer end point, so data[1]
			// must stay within the color array.
			for (i = 0; i < this.size - 1; i++)
				fb.drawLine(
						graphRect.left + graphRect.width() * i / this.size,
						graphRect.bottom - graphRect.height() * data[0][(pos + i) % this.size] / maxCoord,
						graphRect.left + graphRect.width() * (i + 1) / this.size,
						graphRect.bottom - graphRect.height() * data[0][(pos + i + 1) % this.size] / maxCoord,
						color[data[1][(pos + i + 1) % this.size]]);
			break;
		case STACKEDCOLUMN:
			// Stacks components dimension-1 down to 1 from the bottom; each gets the share
			// data[j]/data[0] of a column height scaled from data[0].
			for (i = 0; i < this.size - 1; i++) {
				int left = graphRect.left + graphRect.width() * i / this.size, width = graphRect.width() / this.size + 1, sum = 0, j, height, top;
				int totalheight = graphRect.height() * data[0][(pos + i) % this.size] / maxCoord;
				// Columns whose total is zero or less are skipped, which avoids dividing by zero.
				if (data[0][(pos + i) % this.size] > 0) {
					for (j = dimension - 1; j > 0; j--) {
						height = totalheight * data[j][(pos + i) % this.size] / data[0][(pos + i) % this.size];
						top = graphRect.bottom - height - sum;
						fb.fillRect(left, top, width, height, color[j]);
						sum += height;
					}
				}
			}
			break;
		}

		fb.drawLine(graphRect.left, graphRect.top, graphRect.left, graphRect.bottom, lineColor);
		fb.drawLine(graphRect.right, graphRect.bottom, graphRect.left, graphRect.bottom, lineColor);
	}
}
