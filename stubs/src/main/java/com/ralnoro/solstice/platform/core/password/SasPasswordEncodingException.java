// Stand-in for the platform's solstice.platform.core.password: an error it reports.
package com.ralnoro.solstice.platform.core.password;

public class SasPasswordEncodingException extends Exception {
	public SasPasswordEncodingException() { super(); }
	public SasPasswordEncodingException(String message) { super(message); }
	public SasPasswordEncodingException(String message, Throwable cause) { super(message, cause); }
	public SasPasswordEncodingException(Throwable cause) { super(cause); }
}
