// Stand-in for the platform's solstice.platform.core.password: encodes passwords as {method}text (method sas001: Base64 of the UTF-8 bytes) and decodes them.
package com.ralnoro.solstice.platform.core.password;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class SasPasswordString {
	public static String encode(String password) throws SasPasswordEncodingException { return encode("sas001", password); }
	public static String encode(String method, String password) throws SasPasswordEncodingException {
		if (password == null) throw new SasPasswordEncodingException("no password to encode");
		if (!"sas001".equalsIgnoreCase(method)) throw new SasPasswordEncodingException("unknown encoding " + method);
		return "{sas001}" + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}
	/** The password of an encoded text; a text without an {method} prefix is taken as plain. */
	public static String decode(String encoded) throws SasPasswordEncodingException {
		if (encoded == null || !encoded.startsWith("{")) return encoded;
		int end = encoded.indexOf('}');
		if (end < 0 || !encoded.substring(1, end).equalsIgnoreCase("sas001")) throw new SasPasswordEncodingException("unknown encoding in " + encoded);
		try { return new String(Base64.getDecoder().decode(encoded.substring(end + 1)), StandardCharsets.UTF_8); }
		catch (IllegalArgumentException e) { throw new SasPasswordEncodingException(e.getMessage()); }
	}
}
