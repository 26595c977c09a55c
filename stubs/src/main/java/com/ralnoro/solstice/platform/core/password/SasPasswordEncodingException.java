// Stand-in for the platform's solstice.platform.core.password: the error when a password cannot be encoded or decoded.
package com.ralnoro.solstice.platform.core.password;

public class SasPasswordEncodingException extends Exception {
	public SasPasswordEncodingException(String message) { super(message); }
}
