package com.game.Engine;

import android.view.KeyEvent;

/**
 * The engine's default on-screen keys: a pad of up, down, left and right at the bottom left,
 * confirm at the bottom right and menu at the top right, in cells of a sixth of the shorter
 * screen side. A touch on a key reaches the game as that key through Manager.
 */
public class VirtualKey implements JoystickInterface {
	static final int[] KEYS = {Manager.UP, Manager.DOWN, Manager.LEFT, Manager.RIGHT, Manager.FIRE, KeyEvent.KEYCODE_MENU};
	static final String[] LABELS = {"上", "下", "左", "右", "确定", "菜单"};
	// Cell of each key; a negative cell counts from the right or bottom edge.
	static final int[] CELL_X = {1, 1, 0, 2, -2, -1};
	static final int[] CELL_Y = {-3, -1, -2, -2, -2, 0};

	protected boolean m_view = true;
	protected boolean m_visible = true;
	// The key each pointer holds down, -1 for none.
	protected int[] m_held = new int[Midlet.MAX_TOUCH_COUNT];

	public VirtualKey() {
		for (int i = 0; i < m_held.length; i++) {
			m_held[i] = -1;
		}
	}

	protected int cell() {
		return Math.min(Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT) / 6;
	}

	protected int keyX(int i) {
		return CELL_X[i] >= 0 ? CELL_X[i] * cell() : Manager.SCREEN_WIDTH + CELL_X[i] * cell();
	}

	protected int keyY(int i) {
		return CELL_Y[i] >= 0 ? CELL_Y[i] * cell() : Manager.SCREEN_HEIGHT + CELL_Y[i] * cell();
	}

	protected int keyAt(int x, int y) {
		int s = cell();
		for (int i = 0; i < KEYS.length; i++) {
			if (x >= keyX(i) && x < keyX(i) + s && y >= keyY(i) && y < keyY(i) + s) {
				return i;
			}
		}
		return -1;
	}

	protected boolean isShown() {
		return m_view && m_visible;
	}

	public void OnPaint(Graphics g) {
		if (!isShown()) {
			return;
		}
		int s = cell();
		for (int i = 0; i < KEYS.length; i++) {
			boolean held = false;
			for (int j = 0; j < m_held.length; j++) {
				held |= (m_held[j] == i);
			}
			g.setColor(held ? 0xa0 : 0x60, 0xff, 0xff, 0xff);
			g.fillRect(keyX(i), keyY(i), s, s);
			g.setColor(0xffffff);
			g.drawRect(keyX(i), keyY(i), s, s);
			g.drawString(LABELS[i], keyX(i) + s / 2, keyY(i) + (s - Manager.manager.getDefaultFontSize()) / 2, Graphics.HCENTER);
		}
	}

	public int OnPointerEvent(int x, int y, int type, int id) {
		if (!isShown()) {
			return 0;
		}
		// A pointer id past the array, once Midlet has raised its touch count, gets a free slot.
		if (id >= m_held.length) {
			int n = m_held.length;
			m_held = java.util.Arrays.copyOf(m_held, id + 1);
			java.util.Arrays.fill(m_held, n, id + 1, -1);
		}
		int old = m_held[id];
		int key = (type == 1) ? -1 : keyAt(x, y);
		// Only a press on a key takes the pointer; its drags and release then stay with the keys.
		if (type == 0 ? key < 0 : old < 0) {
			return 0;
		}
		// A drag from one key onto another releases the first and presses the second.
		if (key != old) {
			if (old >= 0) {
				Manager.manager.keyReleased(KEYS[old]);
			}
			if (key >= 0) {
				Manager.manager.keyPressed(KEYS[key]);
			}
			m_held[id] = key;
		}
		return 1;
	}

	/** 0 hides the keys, any other value shows them. */
	public void setView(int showFlag) {
		m_view = (showFlag != 0);
	}

	public void setVisibleEvery(boolean visible) {
		m_visible = visible;
	}
}
