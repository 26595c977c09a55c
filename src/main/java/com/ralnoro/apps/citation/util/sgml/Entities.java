package com.ralnoro.apps.citation.util.sgml;

/**
 * Character references for characters that must not appear as they are in markup.
 */
public final class Entities {

    private Entities() {
    }

    /** The numeric character reference of the character, e.g. "&amp;#10;" for a newline. */
    public static String toEntity(char c) {
        // The decimal code of the one UTF-16 unit, e.g. '<' gives "&#60;".
        return "&#" + (int) c + ";";
    }

    public static void appendEntity(char c, StringBuffer buf) {
        buf.append("&#").append((int) c).append(';');
    }
}
