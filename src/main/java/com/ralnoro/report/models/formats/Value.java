/*
 * Holds a single string and returns it unchanged from toString, so an unset value makes toString
 * return null rather than text.
 */
package com.ralnoro.report.models.formats;

import com.ralnoro.report.models.ViewElement;

public class Value extends ViewElement
{
    public String toString()
    {
		return _string;
	}

    /**
     *  set the string
     */
    public void setString(String string)
	{
		_string = string;
	}

    /**
     *  get the string
     */
    public String getString()
	{
		return _string;
	}

	private String  _string;
}
