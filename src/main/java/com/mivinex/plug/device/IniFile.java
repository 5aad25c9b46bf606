package com.mivinex.plug.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads values from an INI file of [section] headers and key=value lines.
 */
public final class IniFile {

	/**
	 * The value of key in section, trimmed, or defaultValue when the file, the section or the key
	 * is missing.
	 */
	public static String readProperty(String path, String section, String key, String defaultValue) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			return defaultValue;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String current = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// A header switches the section even while inside the wanted one. Lines before any
				// header have no section and are skipped.
				if (line.startsWith("[") && line.endsWith("]")) {
					current = line.substring(1, line.length() - 1).trim();
				} else if (section.equals(current)) {
					int eq = line.indexOf('=');
					// Splits at the first '=', so "k = a=b" gives "a=b". A line starting with '='
					// is ignored, and the first matching key wins.
					if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
						return line.substring(eq + 1).trim();
					}
				}
			}
		} finally {
			reader.close();
		}
		return defaultValue;
	}
}
