package com.ralnoro.report.output.management.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings kept as named string values, saved to and loaded from a properties file.
 */
public class ConfigurationImplementation {

	private final Properties _properties = new Properties();

	/** The value of the setting, or null when it is not set. */
	public String getString(String key) {
		return _properties.getProperty(key);
	}

	/**
	 * Properties rejects null values, so a null value removes the setting instead.
	 */
	public void setString(String key, String value) {
		if (value == null) {
			_properties.remove(key);
		} else {
			_properties.setProperty(key, value);
		}
	}

	/** The setting as a number; 0 when it is not set. */
	public int getInt(String key) {
		String value = getString(key);
		// Blanks around the number are ignored, so " 8080 " gives 8080. Any other non-number
		// throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	public void setInt(String key, int value) {
		setString(key, Integer.toString(value));
	}

	public boolean isEmpty() {
		return _properties.isEmpty();
	}

	/**
	 * Adds to the settings already held. A key in the file replaces the old value, and other keys
	 * stay.
	 */
	public void load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			_properties.load(in);
		}
	}

	public void save(File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			_properties.store(out, null);
		}
	}
}
