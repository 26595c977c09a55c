package com.ralnoro.report.render.data;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Encodes the values an application stores as data of a repository entry so that any text
 * (line breaks, markup, non-ASCII characters) survives the store: URL encoding of the UTF-8
 * bytes. decode undoes encode; a value that is not so encoded is returned as it is.
 */
public final class ApplicationDataEncoder
{
    private static final String CHARSET = "UTF-8";

    private ApplicationDataEncoder()
    {
    }

    public static String encode(String value)
    {
        // Null passes through both encode and decode unchanged.
        if (value == null)
        {
            return null;
        }
        try
        {
            // Spaces become "+", and reserved or non-ASCII characters become %XX escapes of their
            // UTF-8 bytes, e.g. "ä b" gives "%C3%A4+b".
            return URLEncoder.encode(value, CHARSET);
        }
        catch (UnsupportedEncodingException e)
        {
            // Every JVM supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e.getMessage());
        }
    }

    public static String decode(String value)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            return URLDecoder.decode(value, CHARSET);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
        catch (IllegalArgumentException e)
        {
            // A malformed escape, such as a lone "%", means the value was never encoded, so it is
            // kept as it is.
            return value;
        }
    }
}
