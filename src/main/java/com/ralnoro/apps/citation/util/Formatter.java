/*
 * Static helpers that turn values into text for logs: joining string arrays, zero-padding
 * integers, and showing arrays, collections, maps and servlet requests one entry per line.
 * toString(Object) passes a two-space indent to the two-argument form, and an Object array becomes
 * a list so it takes the collection path.
 */
package com.ralnoro.apps.citation.util;

/**
 * Formats values for logs and messages.
 */
public final class Formatter {

    private Formatter() {
    }

    /** The values joined by ", ". */
    public static String toCSVString(String[] values) {
        StringBuilder sb = new StringBuilder();
        // A null array gives the empty string, and null elements appear as "null".
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /** The number with leading zeros to the given width, e.g. (7, 2) gives "07". */
    public static String toPaddedString(int value, int width) {
        // The sign is dropped before padding and put back after it, so width counts digits only:
        // (-7, 3) builds "7", pads it to "007" and returns "-007"; a wider number is left as is.
        StringBuilder sb = new StringBuilder(String.valueOf(Math.abs(value)));
        while (sb.length() < width) {
            sb.insert(0, '0');
        }
        return value < 0 ? "-" + sb : sb.toString();
    }

    public static String toString(int value) {
        return String.valueOf(value);
    }

    /** The object's text; an array, collection or map shown element by element, a request with its parts. */
    public static String toString(Object obj) {
        return toString(obj, "  ");
    }

    /** As toString(Object), with each element on a line of its own after the indent. */
    public static String toString(Object obj, String indent) {
        // Arrays of primitives are not Object[] and fall through to String.valueOf.
        if (obj instanceof Object[]) {
            return toString(java.util.Arrays.asList((Object[]) obj), indent);
        }
        if (obj instanceof java.util.Collection) {
            StringBuilder sb = new StringBuilder("[");
            for (java.util.Iterator it = ((java.util.Collection) obj).iterator(); it.hasNext();) {
                // Elements use their own toString and are not formatted by this method: "a" and
                // "b" with indent "  " give "[\n  a\n  b ]", and an empty collection gives "[ ]".
                sb.append('\n').append(indent).append(it.next());
            }
            return sb.append(" ]").toString();
        }
        if (obj instanceof java.util.Map) {
            StringBuilder sb = new StringBuilder("{");
            for (java.util.Iterator it = ((java.util.Map) obj).entrySet().iterator(); it.hasNext();) {
                java.util.Map.Entry e = (java.util.Map.Entry) it.next();
                sb.append('\n').append(indent).append(e.getKey()).append(" = ").append(e.getValue());
            }
            return sb.append(" }").toString();
        }
        if (obj instanceof javax.servlet.http.HttpServletRequest) {
            javax.servlet.http.HttpServletRequest r = (javax.servlet.http.HttpServletRequest) obj;
            StringBuilder sb = new StringBuilder();
            sb.append(r.getMethod()).append(' ').append(r.getRequestURI());
            if (r.getQueryString() != null) {
                sb.append('?').append(r.getQueryString());
            }
            for (java.util.Enumeration e = r.getParameterNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                sb.append('\n').append(indent).append("param ").append(name).append(" = ")
                  .append(java.util.Arrays.asList(r.getParameterValues(name)));
            }
            // The null test covers a container that gives no header names.
            for (java.util.Enumeration e = r.getHeaderNames(); e != null && e.hasMoreElements();) {
                String name = (String) e.nextElement();
                sb.append('\n').append(indent).append("header ").append(name).append(": ").append(r.getHeader(name));
            }
            return sb.toString();
        }
        // Anything else, null included, goes through String.valueOf, so null gives "null".
        return String.valueOf(obj);
    }
}
