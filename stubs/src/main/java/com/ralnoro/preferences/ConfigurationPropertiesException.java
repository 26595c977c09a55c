// Stand-in for the platform's preferences part: a failure reading or writing configuration properties.
package com.ralnoro.preferences;

public class ConfigurationPropertiesException extends Exception {
	public ConfigurationPropertiesException(String message) {
		super(message);
	}
}
