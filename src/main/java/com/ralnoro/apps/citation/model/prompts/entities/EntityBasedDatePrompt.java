package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.DatePromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeTypeUtility;
import com.ralnoro.entities.EntityInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import com.ralnoro.apps.citation.util.Log;

/**
 * ============================================================================
 *  This class represents a DatePromptInterface specialization of an
 * EntityBasedPromptImpl instance.  EntityBasedPromptImpl is the base for
 * value-typing on the EntityInterface object, this level provides the date
 * interaction with the user.
 * ============================================================================
 */
class EntityBasedDatePrompt extends EntityBasedPromptImpl implements DatePromptInterface
{
  /**
   * This is a shared template; each format gets a clone, so the shared zone is never handed out to
   * be changed.
   */
  private final static TimeZone NORMALIZATION_TZ =
    TimeZone.getTimeZone("GMT");

  
  /**
   * Create a new EntityBasedDatePrompt instance.
   */
  /*package*/ EntityBasedDatePrompt( AttributeDescriptorInterface prompt,
                                     EntityInterface parentEntity,
                                     SessionScopeManager smgr)
  {
    super(prompt, parentEntity, smgr);
  }

  /* (non-Javadoc)
   * @see com.ralnoro.apps.citation.model.prompts.entities.EntityBasedPromptImpl#getNativeValueType()
   */
  protected Class getNativeValueType()
  {
    return Date.class;
  }
  
  /**
   * Used to make a native entity value out of a user-specified response.
   *
   * @param  response The user-specified response.
   *
   * @return Returns an native-typed prompt value for the bound
   * parameter created from the user's response.
   */
  protected Object convertResponseIntoValue(String response) throws PromptException
  {
	  Object entityValue = null;

    // An empty response means send back null
	  if (CommonUtils.isEmptyOrWhiteSpace(response))
	  {
	    return null;
	  }
	  else
	  {
      SessionScopeManager smgr = getSessionScopeManager();
      DateFormat df = _getConversionFormat(smgr.getLocale());
      
      // Right, first, try to parse the date string into a date in this
      // locale.  Failing that, let AttributeTypeUtility convert it.
      try
      {
        Date javaDate = df.parse(response);
        // The result is converted to java.sql.Date at the same millisecond instant.
        entityValue = new java.sql.Date(javaDate.getTime());
      }
      catch (ParseException exc)
      {
        // The fallback is used only when the strict locale SHORT parse fails; its result type is
        // whatever AttributeTypeUtility returns.
        try
        {
          entityValue = AttributeTypeUtility.convertToDate(response);
        }
        catch (Exception atuExc)
        {
          throw new PromptException( PromptException.RESPONSE_INVALID,
                                     atuExc );
        }
      }
	  }
	  return entityValue;
  }

  /**
   * Used to validiate the user's response.  Throws an exception if
   * the response doesn't validate.
   *
   * @param  response  The user-specified response.
   *
   * @throws PromptException if the response cannot be used to create
   * a properly-typed parameter prompt value.
   */
  public void validateResponse(String response) throws PromptException
  {
    // Datum: An 'empty' date value is invalid for obvious reasons
    if (CommonUtils.isEmptyOrWhiteSpace(response))
    {
      throw new PromptException(
        PromptException.RESPONSE_REQUIRED,
        L10N.getL10N(this.getSessionScopeManager()).getString(
          "wrs.view.beans.report.prompts.excNoDateValue.txt") );
    }
    
    // We have a value - but it needs to be convertable
    SessionScopeManager smgr = getSessionScopeManager();
    DateFormat df = _getConversionFormat(smgr.getLocale());
    
    // The date string has to parse in this locale
    try
    {
      // Validation accepts only the strict locale SHORT format, not the AttributeTypeUtility
      // fallback that the conversion step allows.
      df.parse(response);
    }
    catch (ParseException exc)
    {
      throw new PromptException( PromptException.RESPONSE_INVALID,
                                 exc );
    }
  }

  /**
   * Generates a valid, user-visible response from a given entity value.
   *
   * @param  value The entity value.
   *
   * @return  Generated user-visible response.
   */
  protected String convertValueIntoUserResponse(Object value) throws PromptException
  {
    String retval = null;
  
    if (value instanceof Date)
    {
      Date valAsDate = (Date)value;
        
      // Select format
      final SessionScopeManager smgr = getSessionScopeManager();
      final DateFormat df = _getConversionFormat(smgr.getLocale());
      
      // Now produce it            
      retval = df.format(valAsDate);      
    }
    else if (value instanceof String)
    {
      String dateStr = (String)value;
      
      // What we're going to try to do is picky first, less picky
      // second and so-on and so-forth until we've got something
      
      // First, try the attribute type's own conversion
      Date dateToFmt = null;
      try
      {
        // The string is first converted by the descriptor's own type; if that throws, the locale
        // formats are tried from the strictest style to the longest.
        dateToFmt = 
          (Date)AttributeTypeUtility.transformDefaultValue( 
                  dateStr, 
                  getPromptDescriptor().getType() );
      }
      catch (Exception exc)
      {
        // We'll now do the next pass against the locale's date formats
        int dfStyles[] = { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL };
        // DateFormat parse stops at the first match; the loop ends once dateToFmt is set.
        Locale lcl = getBestFitLocale();          
        for (int i = 0; i < dfStyles.length && dateToFmt == null; i ++)
        {
          DateFormat df = DateFormat.getDateInstance(dfStyles[i], lcl);
          df.setTimeZone(_newNormalizationTimeZone());
          
          try
          {
            dateToFmt = df.parse(dateStr);
          }
          catch (Exception parseExc)
          {
            df = null;
          }                    
        }
      }

      // So... if we have a modicum of parse involved 
      if (dateToFmt != null)
      {
        SessionScopeManager smgr = getSessionScopeManager();
        // A null session manager falls back to the JVM default locale, unlike the Date branch
        // above, which dereferences it directly.
        Locale locale = (smgr == null? Locale.getDefault(): smgr.getLocale());            
        retval = _getConversionFormat(locale).format(dateToFmt);
      }
      else
      {
        String msg = L10N.getL10N(this.getSessionScopeManager())
                         .getString("wrs.view.beans.report.prompts.warnDateConvertFromString.txt");
        PromptException pe = new PromptException( PromptException.VALUE_CONVERSION, msg);
        getLog().log(
                   Log.WARN,
                   msg,
                   L10N.getL10N(this.getSessionScopeManager())
                       .processFormat( "wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
                                       (value.getClass().getName()) ),
                   pe );
      	throw pe;
      }      
    }
    else
    {
      String msg = L10N.getL10N(this.getSessionScopeManager())
                       .getString("wrs.view.beans.report.prompts.warnDateConvert.txt");
      PromptException pe = new PromptException( PromptException.VALUE_CONVERSION, msg);
      getLog().log(
                 Log.WARN,
                 msg,
                 L10N.getL10N(this.getSessionScopeManager())
                     .processFormat( "wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
                                     (value!=null ? value.getClass().getName() : "null") ),
                 pe );  
    	throw pe;      
    }
    
    return retval;
  }

  private String _getDatePattern(Locale locale)
  {
    String retval = "";            
    
    DateFormat df = _getConversionFormat(locale);
    // A non-SimpleDateFormat gives an empty pattern, so getHintText returns "".
    if (df instanceof SimpleDateFormat)
    {
      retval = ((SimpleDateFormat)df).toLocalizedPattern();
    }
    
    return retval;
  }
  
  
  /**
   * Create a date exchange format that can be used to reliably transform
   * date strings into date objects (and vice-versa).
   *
   * @param  locale  The locale to use for creating the format.
   *
   * @return  A format that can be used to produce date strings.
   */
  private static DateFormat _getConversionFormat(Locale locale)
  {
    // A new format is built on every call, since DateFormat is not thread-safe and these are never
    // shared.
    final DateFormat outFormat = 
      DateFormat.getDateInstance(DateFormat.SHORT, locale);
    
    // Normalize to GMT so the day on the calendar does not shift
    // with the local time zone
    outFormat.setTimeZone(_newNormalizationTimeZone());
    
    // We want this to fail on bad/ odd input
    outFormat.setLenient(false);
    
    return outFormat;    
  }
  
  private static TimeZone _newNormalizationTimeZone()
  {
    return (TimeZone)NORMALIZATION_TZ.clone();
  }

  public String getHintText(Locale locale)
  {        
    String datePattern = _getDatePattern(locale);

    if (CommonUtils.isEmptyOrWhiteSpace(datePattern))
    {
      return "";
    }
    else
    {
      final String retval =
        L10N.getL10N(locale).processFormat(
          "prompts.type.date.expected.format.hint.fmt.txt",
          datePattern );
      return retval;
    }
  }

  public DateFormat getDateFormat()
  {
    return _getConversionFormat(this.getSessionScopeManager().getLocale());
  }
  
  /**
   * Check if another DatePromptInterface instance is the same
   * as the current prompt.
   *
   * @param  candidatePrompt  The candidate prompt to compare with.
   *
   * @return  Returns <code>true</code> if <code>candidatePrompt</code> is the
   *          same as the current prompt. Otherwise it returns
   *          <code>false</code>.
   */
  public boolean isDefinitionEqual(PromptInterface candidatePrompt)
  {
    if (!(candidatePrompt instanceof DatePromptInterface))
    {
      return false;
    }
    else
    {
      return super.isDefinitionEqual(candidatePrompt);
    }      
  }
}
