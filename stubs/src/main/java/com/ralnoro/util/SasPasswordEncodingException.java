// Stand-in for the platform's util part: a password that cannot be encoded or decoded.
package com.ralnoro.util;

public class SasPasswordEncodingException extends Exception {
	public SasPasswordEncodingException(String message) {
		super(message);
	}
}
