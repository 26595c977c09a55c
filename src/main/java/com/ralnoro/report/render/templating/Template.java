package com.ralnoro.report.render.templating;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;

/**
 * A text template read once (UTF-8) from a URL or a file. A template names its replaceable values
 * as {$name}; substitution returns a new text and leaves the template unchanged.
 */
public class Template
{
    private final String _text;

    public Template(URL templateUrl) throws IOException
    {
        // The stream is closed even when reading throws.
        try (InputStream input = templateUrl.openStream())
        {
            _text = new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public Template(File templateFile) throws IOException
    {
        _text = new String(Files.readAllBytes(templateFile.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * @return the text with every {$token} replaced by the value.
     */
    public String substitute(String token, String value)
    {
        // Plain text replacement, not a regex, so $ or \ in the value stay literal; a null value
        // throws NullPointerException.
        return _text.replace("{$" + token + "}", value);
    }

    /**
     * @return the text with each {$name} whose name is a key of the map replaced by the key's
     *         value (a null value as no text); other text is kept as it is.
     */
    public String substitute(Map replacementTokens)
    {
        String text = _text;
        for (Iterator iter = replacementTokens.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iter.next();
            // Entries apply in map iteration order, so a value holding another {$name} may be
            // replaced by a later entry.
            text = text.replace("{$" + entry.getKey() + "}", entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return text;
    }
}
