package com.game.Engine;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class CUtility {
	/**
	 * Reads the asset `name`, a JAD-style file of "Key: Value" lines, split at the first ':' with
	 * both sides trimmed. Lines without ':' are skipped. A missing or unreadable file gives null.
	 */
	public static Hashtable<String, String> getAttributeTable(Context context, String name) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					context.getAssets().open(name), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				int pos = line.indexOf(':');
				if (pos > 0) {
					table.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
				}
			}
			in.close();
		} catch (Exception e) {
			Debug.write_log("getAttributeTable " + name + ": " + e);
			return null;
		}
		return table;
	}

	public static class Base64 {
		/**
		 * An attribute value is a JAD-style comma-separated list whose fields are each Base64 of
		 * UTF-8 text, e.g. "MQ==,MTA2NjY=" gives {"1", "10666"}.
		 */
		public static String[] Decode(String value) {
			String[] fields = value.split(",", -1);
			for (int i = 0; i < fields.length; i++) {
				fields[i] = new String(android.util.Base64.decode(fields[i].trim(),
						android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
			}
			return fields;
		}
	}
}
