package com.ralnoro.report.render.optimizer.management;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;

/**
 * Abstraction for SQL statement templates.
 * 
 */
public final class StatementTemplate
{
	// -- Instance fields --
	private String _templateText = null;
	/**
	 * This stays null until read() is called. Calling set() before read() throws
	 * NullPointerException.
	 */
	private String _statement = null;

	// -- Constructors and inner classes --

	/**
	 * Creates template.
	 */
	public StatementTemplate()
	{
	}

	/**
	 * Resets template so that all "set" replacements are removed.
	 */
	public void reset()
	{
		// This restores the text last read, so the same template can be filled again with new
		// values.
		this._statement = this._templateText;
	}

	/**
	 * Finds and replaces all instances of "${key}" with the specified value.
	 * 
	 * @param key Key to use in the substitution. The key string will be  embedded in the string "${key}".
	 * @param value Value to substitute.
	 */
	public void set(final String key, final String value)
	{
		// The key is part of a regular expression; the value is quoted so that '$' or '\' in it is
		// copied literally.
		this._statement = this._statement.replaceAll("\\$\\{" + key + "\\}", Matcher.quoteReplacement(value));
	}

	/**
	 * Gets the statement with all substitutions performed.
	 * 
	 * @return statement.
	 */
	public String getStatement()
	{
		return this._statement;
	}

	/**
	 * Reads a statement template from the specified resource.
	 * 
	 * @param templateName name of the statement template resource to retrieve.
	 * @throws IOException if the resource could not be loaded.
	 */
	public void read(final String templateName) throws IOException
	{
		final StringBuffer buffer = new StringBuffer();
		BufferedReader reader = null;
		try
		{
			// Read the template from the classpath, not an external file
			reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(templateName)));
			String string = null;
			while ((string = reader.readLine()) != null)
			{
				buffer.append(string);
				// Every line, the last one included, ends with "\n".
				buffer.append("\n");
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
				catch(final IOException ignored)
				{
				}
			}
		}
		this._templateText = buffer.toString();
		// The statement starts equal to the freshly read text, dropping any earlier substitutions.
		reset();
	}
}
