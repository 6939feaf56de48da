package com.game.Engine;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * A text screen Manager shows instead of the game: the lines of the asset "help.txt" for help,
 * otherwise (about) the game's name, maker and telephone. Up/down and dragging scroll; confirm,
 * back or a tap on the back button at the bottom right leave it through m_Exit.
 */
public class CHelpUI {
	public boolean m_Exit = false;
	protected Manager m_Manager;
	protected Vector<String> m_lines = new Vector<String>();
	protected int m_top = 0;
	protected int m_pressY;

	public CHelpUI(Manager m, boolean help) {
		m_Manager = m;
		if (help) {
			InputStream is = Manager.getResourceAsStream("help.txt");
			if (is != null) {
				try {
					DataInputStream dis = new DataInputStream(is);
					byte[] buf = new byte[dis.available()];
					dis.readFully(buf);
					dis.close();
					for (String line : new String(buf).split("\r?\n")) {
						m_lines.add(line);
					}
				} catch (Exception e) {
				}
			}
		} else {
			String[] names = {"app_name", "cp_name", "cp_telephone"};
			for (int i = 0; i < names.length; i++) {
				int id = m.getResources().getIdentifier(names[i], "string", m.getContext().getPackageName());
				if (id != 0) {
					m_lines.add(m.getResources().getString(id));
				}
			}
		}
	}

	protected int lineHeight() {
		return m_Manager.getDefaultFontSize() + 4;
	}

	// Text lines that fit above the back button row.
	protected int shownLines() {
		return Math.max(1, Manager.SCREEN_HEIGHT / lineHeight() - 3);
	}

	protected void scroll(int lines) {
		m_top = Math.max(0, Math.min(m_top + lines, m_lines.size() - shownLines()));
	}

	protected boolean onBack(int x, int y) {
		int h = lineHeight();
		return x >= Manager.SCREEN_WIDTH - 5 * h && y >= Manager.SCREEN_HEIGHT - 2 * h;
	}

	public void draw(Graphics g) {
		int h = lineHeight();
		g.setColor(0);
		g.fillRect(0, 0, Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT);
		g.setColor(0xffffff);
		for (int i = 0; i < shownLines() && m_top + i < m_lines.size(); i++) {
			g.drawString(m_lines.get(m_top + i), h, h + i * h);
		}
		g.drawRect(Manager.SCREEN_WIDTH - 5 * h, Manager.SCREEN_HEIGHT - 2 * h, 4 * h, h + h / 2);
		g.drawString("返回", Manager.SCREEN_WIDTH - 3 * h, Manager.SCREEN_HEIGHT - 2 * h + h / 4, Graphics.HCENTER);
	}

	/** key is already a game action (Manager.getGameAction). */
	public void keyPressed(int key) {
		switch (key) {
		case Manager.UP:
			scroll(-1);
			break;
		case Manager.DOWN:
			scroll(1);
			break;
		case Manager.FIRE:
		case Manager.KEY_BACK:
			m_Exit = true;
			break;
		}
	}

	public void pointerPressed(int x, int y) {
		if (onBack(x, y)) {
			m_Exit = true;
		}
		m_pressY = y;
	}

	public void pointerDragged(int x, int y) {
		int lines = (m_pressY - y) / lineHeight();
		if (lines != 0) {
			scroll(lines);
			m_pressY -= lines * lineHeight();
		}
	}

	public void Release() {
		m_lines.clear();
	}
}
