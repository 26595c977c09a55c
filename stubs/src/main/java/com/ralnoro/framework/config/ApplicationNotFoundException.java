// Stand-in for the platform's framework.config (web framework (themes, configuration, filters)): an exception the project catches.
package com.ralnoro.framework.config;

public class ApplicationNotFoundException extends Exception {
	public ApplicationNotFoundException(String message) {
		super(message);
	}
}
