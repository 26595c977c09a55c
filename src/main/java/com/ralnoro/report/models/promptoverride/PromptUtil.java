/*
 * Builds SimpleDateFormat instances for date, time and timestamp input, each tied to the given
 * locale and time zone. The pattern comes from a localized resource for each kind, and a built-in
 * default is used when that lookup returns null. If SimpleDateFormat rejects the resource pattern,
 * the default is tried as a second fallback. A new formatter is built on every call. The class
 * also renders the committed values of a list of prompts as one text block for logging.
 */
package com.ralnoro.report.models.promptoverride;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.apache.log4j.Level;

public class PromptUtil
{
	/**
	 * Kind codes passed from the public factories to the two pattern helpers; both switches treat
	 * any other code as a date.
	 */
	private static final int FMT_TYPE_DATE=0;
	private static final int FMT_TYPE_TIME=1;  
	private static final int FMT_TYPE_TIMESTAMP=2;
	private static final String DEFAULT_DATE_PATTERN = "MM/dd/yyyy";
	private static final String DEFAULT_TIME_PATTERN = "HH:mm:ss";
	private static final String DEFAULT_TIMESTAMP_PATTERN = "MM/dd/yyyy HH:mm:ss";

	public static DateFormat getDateFormat(Locale locale, TimeZone timeZone)
	{
		return _newDateTimeFormat(FMT_TYPE_DATE /*date*/, locale, timeZone);
	}  
      
	public static DateFormat getTimeFormat(Locale locale, TimeZone timeZone)
	{
		return _newDateTimeFormat(FMT_TYPE_TIME /*time*/, locale, timeZone);
	}  

	public static DateFormat getTimestampFormat(Locale locale, TimeZone timeZone)
	{
		return _newDateTimeFormat(FMT_TYPE_TIMESTAMP /*timestamp*/, locale, timeZone);
	}  

	/**
	 * If the resource pattern throws during construction, the default pattern for that kind is
	 * logged and tried instead; if that also throws, the error is logged and null is returned, so
	 * callers must handle a null formatter.
	 */
	private static DateFormat _newDateTimeFormat(int fmtType, Locale locale, TimeZone timeZone)
	{
		String pattern = _getDateFormatPattern(fmtType, locale);
		/* If the pattern fetched from the resources is invalid, fall back to the default. */
		SimpleDateFormat retval=null;    
		try    
		{ /* Assumed prompt properties file had a valid pattern */
			retval = new SimpleDateFormat(pattern, locale);
			retval.setTimeZone(timeZone);
		}    
		catch(Exception exc)    
		{   
			
			String defaultPattern = _getDefaultDateFormatPattern(fmtType);
			Log logger = _getClassLog();
			logger.log(Level.INFO_INT, "Invalid pattern found in property file; Pattern := " , pattern, "\n Attempting default pattern --> ", defaultPattern);
			try    
			{       
				retval = new SimpleDateFormat(defaultPattern, locale);
				retval.setTimeZone(timeZone);
			}    
			catch (Exception exc2)    
			{       
				logger.log(Level.ERROR_INT, exc2);
			}
		}  
		return retval;
	}  

	private static String _getDateFormatPattern(int fmtType, Locale locale)
	{
		String retval;
		// For example, FMT_TYPE_TIME reads "prompt.type.time.input.pattern.txt" for the locale and
		// falls back to "HH:mm:ss" when that lookup yields null.
		switch(fmtType)      
		{  
			case FMT_TYPE_DATE: 
				retval = RB.getStringResource("prompt.type.date.input.pattern.txt", locale);    
				if (retval == null) retval = DEFAULT_DATE_PATTERN;
				break;
			case FMT_TYPE_TIME: 
				retval = RB.getStringResource("prompt.type.time.input.pattern.txt", locale);
				if (retval == null) retval = DEFAULT_TIME_PATTERN;    
				break;
			case FMT_TYPE_TIMESTAMP:
				retval = RB.getStringResource("prompt.type.timestamp.input.pattern.txt", locale);
				if (retval == null) retval = DEFAULT_TIMESTAMP_PATTERN;    
				break;
			default: 
				retval = RB.getStringResource("prompt.type.date.input.pattern.txt", locale);
				if (retval == null) retval = DEFAULT_DATE_PATTERN;    
				break;
		}    
		return retval;
	}  

	private static String _getDefaultDateFormatPattern(int fmtType)
	{
		String retval;
		switch(fmtType)    
		{  
			case FMT_TYPE_DATE: 
				retval = DEFAULT_DATE_PATTERN;    
				break;
			case FMT_TYPE_TIME: 
				retval = DEFAULT_TIME_PATTERN;    
				break;
			case FMT_TYPE_TIMESTAMP: 
				retval = DEFAULT_TIMESTAMP_PATTERN;    
				break;
			default: 
				retval = DEFAULT_DATE_PATTERN;    
				break;
		}    
		return retval;
	}  

	private static Log _getClassLog()
	{
		return SessionScopeManagerStub.getLog();
	}

	/**
	 * A null list yields only the header and the two rule lines; every element must be a
	 * PromptInterface, and a dashed separator follows each prompt's own dump.
	 */
	public static String dumpCommittedValues(List prompts)
	{
		StringBuffer msg = new StringBuffer("\n$$$$ Committed Values $$$$");
		msg.append("\n____________________________________");
		if (prompts != null)
	    {
	      for (Iterator promptsItor = prompts.iterator(); promptsItor.hasNext(); )
		{
		  PromptInterface prompt = (PromptInterface)promptsItor.next();
		  msg.append(prompt.dumpCommittedValues());
	          msg.append("\n-----------------\n");
		}
	    }
	    msg.append("\n____________________________________");
	    return msg.toString();
	}
}
