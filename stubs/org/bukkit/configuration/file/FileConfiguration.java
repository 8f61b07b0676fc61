// Bukkit API stand-in.
package org.bukkit.configuration.file;

import java.util.*;

public class FileConfiguration {

	public final Map<String, Object> values = new LinkedHashMap<>();

	/**
	 * Paths are flat keys here; Bukkit splits them at dots into nested sections.
	 */
	public void set(String path, Object value) { values.put(path, value); }
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(values.get(path)); }
	public int getInt(String path) { return (int) getLong(path); }

	public String getString(String path) {
		Object value = values.get(path);
		return value instanceof String || value instanceof Number || value instanceof Boolean ? value.toString() : null;
	}

	public long getLong(String path) { return values.get(path) instanceof Number ? ((Number) values.get(path)).longValue() : 0; }
}
