// Stand-in for the platform's util part: password encoding for storage as "{scheme}" + Base64 of the UTF-8 text.
package com.ralnoro.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class SasPasswordString {
	/** The password encoded with the scheme (e.g. "sas001"). */
	public static String encode(String scheme, String password) throws SasPasswordEncodingException {
		if (scheme == null || scheme.isEmpty()) throw new SasPasswordEncodingException("no encoding scheme");
		if (password == null) return null;
		if (isEncoded(password)) return password;
		return "{" + scheme + "}" + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}

	/** The plain password; text without an encoding prefix is returned as it is. */
	public static String decode(String text) throws SasPasswordEncodingException {
		if (!isEncoded(text)) return text;
		try {
			return new String(Base64.getDecoder().decode(text.substring(text.indexOf('}') + 1)), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new SasPasswordEncodingException("not a valid encoded password");
		}
	}

	private static boolean isEncoded(String text) {
		return text != null && text.startsWith("{") && text.indexOf('}') > 1;
	}
}
