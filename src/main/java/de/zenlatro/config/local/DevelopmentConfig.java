/*
 * Reads test overrides from testing.properties in the working directory into one shared static
 * Properties. Each GetTestValueOrDefault overload reloads the file on every call, then returns the
 * key's value converted to the requested type, or defaultValue when the key is absent or does not
 * parse. A missing or unreadable file leaves the properties empty, so every lookup returns its
 * default.
 */
package de.zenlatro.config.local;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class DevelopmentConfig {
	public static Properties TESTING_PROPERTIES = new Properties();

	private static void ReloadTestingProperties() {
		// Cleared first so keys removed from the file since the last call no longer apply.
		TESTING_PROPERTIES.clear();
		try (InputStream is = new FileInputStream("testing.properties")) {
			TESTING_PROPERTIES.load(is);
		} catch (Exception e) {
		}
	}
	
	public static int GetTestValueOrDefault(String key, int defaultValue) {
		ReloadTestingProperties();
		String test_value = GetTestValue(key);
		if (test_value != null) {
			try {
				return Integer.parseInt(test_value);
			} catch (Exception e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static long GetTestValueOrDefault(String key, long defaultValue) {
		ReloadTestingProperties();
		String test_value = GetTestValue(key);
		if (test_value != null) {
			try {
				return Long.parseLong(test_value);
			} catch (Exception e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static String GetTestValueOrDefault(String key, String defaultValue) {
		ReloadTestingProperties();
		String test_value = GetTestValue(key);
		if (test_value != null) {
			return test_value;
		}
		return defaultValue;
	}

	public static boolean GetTestValueOrDefault(String key, boolean defaultValue) {
		ReloadTestingProperties();
		String test_value = GetTestValue(key);
		if (test_value != null) {
			try {
				// parseBoolean never throws: any value other than true, ignoring case, such as
				// yes, gives false rather than defaultValue.
				return Boolean.parseBoolean(test_value);
			} catch (Exception e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}
	
	private static String GetTestValue(String key) {
		return TESTING_PROPERTIES.getProperty(key);
	}
}
