package com.ralnoro.report.models.xml;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XMLDateUtil
{
	/**
	 * Returns null for empty or blank input; unparseable text also gives null because parse with a
	 * ParsePosition does not throw.
	 */
	public static Date stringToJavaDate (String dVal)
	{
		Date dateObj = null;
        dVal = dVal.trim();

        if (dVal.length() > 0)
        {
            // The ISO 8601 string carries a ":" in the GMT offset that the formatter cannot parse.
            StringBuffer sb = new StringBuffer(dVal);
            // Index 22 is the colon in an offset such as "2020-01-01T10:00:00-05:00"; removing it
            // gives "-0500", which the Z pattern accepts.
            if (sb.length() > GMT_INDEX + 1)
            {
                char ch = sb.charAt(GMT_INDEX);
                if (ch == ':')
                    sb.deleteCharAt (GMT_INDEX); // remove ":" from GMT difference (e.g., removes ":" from "-05:00")
                dVal = sb.toString();
            }            
            ParsePosition pos = new ParsePosition(0);
            synchronized (_fullDateFormatter)
            {
                dateObj = _fullDateFormatter.parse(dVal, pos);
            }
        }
        
        return dateObj;
	}
	
	/**
	 * Produces, for example, "2020-01-01T10:00:00-0500", then inserts a colon at index 22 to give
	 * "-05:00".
	 */
	public static String javaDateToString (Date dateObj)
	{
        if (dateObj == null)
        	return null;
        
		String dVal;
		synchronized (_fullDateFormatter)
		{
			dVal = _fullDateFormatter.format(dateObj);
		}
        // Need to insert a ":" into the dVal, so as to make it consistent with the String SAS generates
        StringBuffer sb = new StringBuffer(dVal);
        if (sb.length() > 23)
        {
            sb.insert(22,':');
            dVal = sb.toString();
        }
        return dVal;
	}
	
	/**
	 * SimpleDateFormat is not thread-safe, and this shared instance is used by both static
	 * methods.
	 */
	private static final SimpleDateFormat _fullDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final int GMT_INDEX = 22;
}
