package com.game.Engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * A file in the app's private files dir, or for reading a shipped asset when no such file was
 * written. IO errors are swallowed: reads then give -1 and writes are dropped.
 */
public class CFile {
	private static final int MODE_READ = 1;
	private static final int MODE_WRITE = 4;

	private DataInputStream in;
	private DataOutputStream out;

	public void open(String name, int mode) {
		File file = new File(Midlet.instance.getFilesDir(), name);
		try {
			if (mode == MODE_READ) {
				InputStream is = file.exists() ? new FileInputStream(file)
						: Manager.getResourceAsStream(name);
				if (is != null) {
					in = new DataInputStream(is);
				}
			} else if (mode == MODE_WRITE) {
				file.getParentFile().mkdirs();
				out = new DataOutputStream(new FileOutputStream(file));
			}
		} catch (Exception e) {
			Debug.write_log("CFile open " + name + ": " + e);
		}
	}

	public int readInt() {
		try {
			return in.readInt();
		} catch (Exception e) { // nothing open, or past the end
			return -1;
		}
	}

	public int readByte() {
		try {
			return in.readByte();
		} catch (Exception e) {
			return -1;
		}
	}

	public void writeInt(int v) {
		try {
			out.writeInt(v);
		} catch (Exception e) {
			Debug.write_log("CFile writeInt: " + e);
		}
	}

	public void close() {
		try {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		} catch (Exception e) {
		}
		in = null;
		out = null;
	}
}
