package com.ralnoro.apps.citation.model.rom2.text;

/**
 * The text to parse holds nothing.
 */
public class EmptyTextException extends Exception {

    /**
     * The message is always "empty text"; the exception carries no further detail.
     */
    public EmptyTextException() {
        super("empty text");
    }
}
