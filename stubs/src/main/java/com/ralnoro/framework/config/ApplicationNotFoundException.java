// Stand-in for the platform's framework.config (web framework): an application that is not configured.
package com.ralnoro.framework.config;

public class ApplicationNotFoundException extends RuntimeException {
	public ApplicationNotFoundException(String message) { super(message); }
}
