/*
 * Simulates water ripples on a grid of heights and turns the grid into mesh data. Two arrays of
 * column * row floats swap roles: buf1 holds the current heights and buf2 the previous ones. Each
 * step writes new heights into buf2 from buf1's neighbours, damps them, swaps the two arrays, and
 * then calls genVertices. touch sets a disc of cells in buf1 to a force value, which later steps
 * spread outward. The grid size, mesh arrays, buffers and shader are inherited from Grid.
 */
package com.game.Engine;

public class Ripple extends Grid {
    /**
     * Capacity of sources; touch2 also scales force by it to get a source's life, so force 0.5
     * gives life 50.
     */
    public static final int MAXSOURCES = 100;

    class RippleSource {
        float x, y;
        int life;
        public RippleSource(float x, float y, int life) {
            this.x = x;
            this.y = y;
            this.life = life;
        }
    }
    private int sourceCount;
    RippleSource[] sources;

	float[] buf1, buf2;

	public Ripple(int columns, int rows) {
		super(columns, rows);
		shader = 10;
		buf1 = new float[columns * rows];
		buf2 = new float[columns * rows];
		sources = new RippleSource[MAXSOURCES];

		for (int i = 0; i < columns * rows; i++) {
			buf1[i] = buf2[i] = 0;
		}
	}
	
	/**
	 * Stores a source while fewer than MAXSOURCES are held; later calls are dropped.
	 */
	public void touch2(float x, float y, int size, float force) {
	    if (sourceCount < MAXSOURCES) {
            sources[sourceCount++] = new RippleSource(x, y, (int) (MAXSOURCES * force));
        }
    }

	/**
	 * x and y are fractions of the grid, scaled here to cell units. Every cell within size cells
	 * of that point is set to force, overwriting its height rather than adding to it. For column
	 * 64, x 0.5 and size 2, columns 30 to 34 are scanned.
	 */
	public void touch(float x, float y, int size, float force) {
		x *= column;
		y *= row;
		// The scan box is clamped to the grid so indices stay in range near the edges.
		int startx = (int) Math.max(0, x - size);
		int endx = (int) Math.min(x + size, column - 1);
		int starty = (int) Math.max(0, y - size);
		int endy = (int) Math.min(y + size, row - 1);
		for (int i = starty; i <= endy; i++) {
			for (int j = startx; j <= endx; j++) {
				if ((x - j) * (x - j) + (y - i) * (y - i) <= size * size) {
					buf1[column * i + j] = force;
				}
			}
		}
	}
	
	public void step1() {
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < column; j++) {
				int pos = column * i + j;
				float left = j == 0 ? 0 : buf1[pos - 1];
				float right = j == column - 1 ? 0 : buf1[pos + 1];
				float up = i == 0 ? 0 : buf1[pos - column];
				float down = i == row - 1 ? 0 : buf1[pos + column];
				
				// The new height is half the sum of the four neighbours minus the height from two
				// steps back, which buf2 still holds; cells outside the grid count as 0.
				// Neighbours 1,0,0,0 with an old height of 0.2 give 0.5 - 0.2 = 0.3.
				buf2[pos] = (left + right + up + down) / 2 - buf2[pos];
				// Keeps 31/32 of the value each step, so 0.3 becomes 0.290625.
				buf2[pos] -= buf2[pos] / 32;
			}
		}
		// The new heights become current, and the old current ones become the previous state for
		// the next step.
		float[] tmp = buf1;
		buf1 = buf2;
		buf2 = tmp;
        genVertices();
    }

    /**
     * Runs the same four-neighbour update as step1.
     */
    @Override
    public void step() {
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                int pos = column * i + j;
                float left = j == 0 ? 0 : buf1[pos - 1];
                float right = j == column - 1 ? 0 : buf1[pos + 1];
                float up = i == 0 ? 0 : buf1[pos - column];
                float down = i == row - 1 ? 0 : buf1[pos + column];

                buf2[pos] = (left + right + up + down) / 2 - buf2[pos];
                buf2[pos] -= buf2[pos] / 32;
            }
        }
        float[] tmp = buf1;
        buf1 = buf2;
        buf2 = tmp;
        genVertices();
    }

	/**
	 * Sums twelve neighbours (two cells out along each axis plus the four diagonals), divides by
	 * 6, subtracts the previous height, and damps by 1/32.
	 */
	public void step2() {
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < column; j++) {
				int pos = column * i + j;
				float l1 = j > 0 ? buf1[pos - 1] : 0;
				float l2 = j > 1 ? buf1[pos - 2] : 0;
				float u1 = i > 0 ? buf1[pos - column] : 0;
				float u2 = i > 1 ? buf1[pos - column * 2] : 0;
				float r1 = j < column - 1 ? buf1[pos + 1] : 0;
				float r2 = j < column - 2 ? buf1[pos + 2] : 0;
				float d1 = i < row - 1 ? buf1[pos + column] : 0;
				float d2 = i < row - 2 ? buf1[pos + column * 2] : 0;
 
				float lu = (i > 0 && j > 0 ? buf1[pos - column - 1] : 0);
				float ru = (i > 0 && j < column - 1 ? buf1[pos - column + 1] : 0);
				float ld = (i < row - 1 && j > 0 ? buf1[pos + column - 1] : 0);
				float rd = (i < row - 1 && j < column - 1 ? buf1[pos + column + 1] : 0);

				buf2[pos] = (l1 + l2 + u1 + u2 + r1 + r2 + d1 + d2 + lu + ru + ld + rd) / 6 - buf2[pos];
				buf2[pos] -= buf2[pos] / 32;
			}
		}
		float[] tmp = buf1;
		buf1 = buf2;
		buf2 = tmp;
		genVertices();
	}
	
	@Override
	public void genVertices() {
		int index = 0;
		elementBuffer.position(0);
		vertexBuffer.position(0);
		for (int i = 0; i < row; i++) {
			int vertexpos = 0;
			int elementpos = 0;
			for (int j = 0; j < column; j++) {
				// Five floats per vertex: x and y normalised to 0..1, the height, then x and y
				// shifted by the left-minus-right and upper-minus-lower height differences.
				float x = (float) j / (column - 1), y = (float) i / (row - 1);
				vertex[vertexpos++] = x;
				vertex[vertexpos++] = y;
				vertex[vertexpos++] = buf1[index];
				vertex[vertexpos++] = (j == 0 ? 0 : buf1[index - 1]) - (j == column - 1 ? 0 : buf1[index + 1]) + x;
				vertex[vertexpos++] = (i == 0 ? 0 : buf1[index - column]) - (i == row - 1 ? 0 : buf1[index + column]) + y;
				
				// Only cells with a right and a lower neighbour form two triangles. The diagonal
				// flips where i*j is odd, meaning both are odd: i=1, j=3 takes the else branch.
				if (j < column - 1 && i < row - 1) {
					if ((i * j & 1) == 0) {
						// Indices are cast to short, so they address at most 32767 vertices.
						element[elementpos++] = (short) (index);
						element[elementpos++] = (short) (index + 1);
						element[elementpos++] = (short) (column + index);
						
						element[elementpos++] = (short) (column + index);
						element[elementpos++] = (short) (column + index + 1);
						element[elementpos++] = (short) (index + 1);
					} else {
						element[elementpos++] = (short) (index);
						element[elementpos++] = (short) (column + index);
						element[elementpos++] = (short) (column + index + 1);
						
						element[elementpos++] = (short) (column + index + 1);
						element[elementpos++] = (short) (index + 1);
						element[elementpos++] = (short) (index);
					}
				}
				index++;
			}
			// The last row starts no cells, so no element data is written for it.
			if (i < row - 1) {
				elementBuffer.put(element);
			}
			vertexBuffer.put(vertex);
		}
	}
}
