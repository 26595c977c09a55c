package com.ralnoro.apps.citation.model.rom.parser;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * An expression could not be parsed. The reason code (kept as the exception code) tells why;
 * the token, the part of the text that failed, is in the message.
 */
public class ParserException extends CitationException {

    public ParserException(String message, int reasonCode, String token) {
        // The token is added in parentheses only when it is non-empty. For example, "Unexpected
        // token" with "OR" gives "Unexpected token (OR)". The reason code is passed on as its
        // decimal string.
        super(message + (token == null || token.length() == 0 ? "" : " (" + token + ")"), String.valueOf(reasonCode));
    }

    public ParserException(Throwable cause, String message, int reasonCode, String token) {
        super(cause, message + (token == null || token.length() == 0 ? "" : " (" + token + ")"), String.valueOf(reasonCode));
    }
}
