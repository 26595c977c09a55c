package com.ralnoro.report.render.optimizer.management;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class provides a very basic template substitution implementation that
 * allows key/value pairs to be used to replace tokens (in the style of an
 * Object attribute) in an SQL statement.
 */
public final class StatementTemplate
{
    /**
     * The raw template text as read from the file. reset() restores _statement from it.
     */
    private String _templateText = null;

    private String _statement = null;

    /**
     * Public constructor.
     * 
     */
    public StatementTemplate()
    {
        super();
    }

    /**
     * Resets the statement to the text originally read for the template file.
     * 
     */
    public void reset()
    {
        _statement = _templateText;
    }

    /**
     * Sets a value for the specified token.
     * 
     * @param token String token name.
     * @param value String token value.
     */
    public void set(String token, String value)
    {
        // The token passes through regex replaceAll, so regex metacharacters in it change the
        // result; the value is quoted, so '$' and '\' in it are copied literally. Calling set
        // before read() fails because _statement is still null.
        _statement = _statement.replaceAll("\\$\\{" + token + "\\}", java.util.regex.Matcher.quoteReplacement(value));
    }

    /**
     * Returns the current statement text.
     * 
     * @return String current statement text.
     */
    public String getStatement()
    {
        return _statement;
    }

    /**
     * Reads the content of the specified file, which should be on the
     * classpath, into the template.
     * 
     * @param filename The String name of the template file to read; it is
     *        resolved as a resource relative to this class.
     * @throws IOException if there is a problem reading the file.
     */
    public void read(String filename) throws IOException
    {
        StringBuffer result = new StringBuffer();
        BufferedReader reader = null;

        try
        {
            // A missing resource yields a null stream, so construction fails here with an
            // exception instead of an IOException.
            reader = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(filename)));

            String nextLine = null;
            while ((nextLine = reader.readLine()) != null)
            {
                result.append(nextLine);
                // Lines are rejoined with "\n" whatever the original line endings were. The last
                // line always ends with one.
                result.append("\n");
            }
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ignored)
                {
                    // noop.
                }
            }
        }

        // Stored before reset(), so the working statement starts from the fresh text.
        _templateText = result.toString();

        // initializes _statement text.
        reset();
    }
}
