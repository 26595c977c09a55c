package com.ralnoro.report.models.promptoverride.entities;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeTypeUtility;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.report.models.promptoverride.CommonUtils;
import com.ralnoro.report.models.promptoverride.DatePromptInterface;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.models.promptoverride.PromptUtil;
import com.ralnoro.report.models.promptoverride.RB;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.apache.log4j.Level;

/**
 * @exclude <p> This class is the Entity implementation of the DatePromptInterface.
 *          It representing a Date prompt definition.
 */
class EntityBasedDatePrompt extends EntityBasedPromptImpl implements DatePromptInterface
{  
  /**
   * Constructor which accepts an AttributeDescriptorInterface standing in for a
   * prompt definition, the EntityInterface on which this prompt object is 
   * acting on and the current SessionScopeManagerStub object.
   */
  EntityBasedDatePrompt(
      AttributeDescriptorInterface prompt,
      EntityInterface parentEntity,
      SessionScopeManagerStub smgr)
  {
    super(prompt, parentEntity, smgr);
  }
  
  @Override
  protected Class getNativeValueType()
  {
    return Date.class;
  }

  @Override
  protected Object convertResponseIntoValue(
      String response) throws PromptException
  {
    // Blank responses mean no date and convert to null.
    if (CommonUtils.isEmptyOrWhiteSpace(response))
    {
      return null;
    }
    
    SessionScopeManagerStub smgr = getSessionScopeManager();
    DateFormat df = _getConversionFormat(smgr.getLocale());

    try
    {
      Date javaDate = df.parse(response);
      // The result is a java.sql.Date holding the same millisecond instant, parsed in GMT.
      return new java.sql.Date(javaDate.getTime());
    }
    catch (ParseException exc)
    {
      // Recourse: try a more lenient approach using attribute type utility
      try
      {
        // Only reached when the locale format rejects the text; this parse path is more lenient
        // than validateResponse, which has no such fallback.
        return AttributeTypeUtility.convertToDate(response);
      }
      catch (Exception atuExc)
      {
        throw new PromptException(PromptException.RESPONSE_INVALID, atuExc);
      }
    }
  }

  @Override
  public void validateResponse(
      String response) throws PromptException
  {
    if (CommonUtils.isEmptyOrWhiteSpace(response))
    {
      // Unlike conversion, validation rejects blank input with code 0.
      throw new PromptException(PromptException.RESPONSE_REQUIRED,
        RB.getStringResource("report.services.prompts.excNoDateValue.txt"));
    }
    
    // Make sure response can be parsed by given date formatting
    SessionScopeManagerStub smgr = getSessionScopeManager();
    DateFormat df = _getConversionFormat(smgr.getLocale());
    try
    {
      df.parse(response);
    }
    catch (ParseException exc)
    {
      throw new PromptException(PromptException.RESPONSE_INVALID, exc);
    }

  }

  @Override
  protected String convertValueIntoUserResponse(
      Object value) throws PromptException
  {
    String retval = null;
    // Stringify the Date value
    if (value instanceof Date)
    {
      Date valAsDate = (Date) value;
      SessionScopeManagerStub smgr = getSessionScopeManager();
      
      DateFormat df = _getConversionFormat(smgr.getLocale());
      retval = df.format(valAsDate);
    }
    else
    {
      // If not a Date, try to interpret a String value
      if (value instanceof String)
      {
        String dateStr = (String) value;
        Date dateToFmt = null;
        
        // Try the attribute type utility first, then fall back to the locale's date styles.
        try
        {
          // The cast assumes the utility returns a Date for this prompt's type; a
          // ClassCastException lands in the fallback below.
          dateToFmt = (Date) AttributeTypeUtility.transformDefaultValue(dateStr, getPromptDescriptor().getType());
        }
        catch (Exception exc)
        {
          // Fallback: try each date style of the best-fit locale
          Locale lcl = getBestFitLocale();
          int[] dfStyles =
          {
            DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL
          };
          
          // Styles are tried from SHORT to FULL and the loop stops at the first one that parses.
          for (int i = 0; i < dfStyles.length && null == dateToFmt; i++)
          {
            DateFormat df = DateFormat.getDateInstance(dfStyles[i], lcl);
            df.setTimeZone(_newNormalizationTimeZone());
            try
            {
              dateToFmt = df.parse(dateStr);
            }
            catch (Exception parseExc)
            {
              // Move on to the next style.
              df = null;
            }
          }
        }

        // Get the locale, for exception purposes
        SessionScopeManagerStub smgr = getSessionScopeManager();
        // A null session manager falls back to the JVM default locale here, though
        // getSessionScopeManager is assumed non-null elsewhere.
        Locale locale = (null == smgr ? Locale.getDefault() : smgr.getLocale());

        if (null == dateToFmt)
        {
          String msg = RB.getStringResource("report.services.prompts.warnDateConvertFromString.txt");
          PromptException pe = new PromptException(PromptException.VALUE_CONVERSION, msg);
          SessionScopeManagerStub.getLog().log(Level.WARN_INT, msg,
            CommonUtils.processFormat("report.services.prompts.warnPromptTypeListing.fmt.txt", value.getClass().getName(), locale),
            pe);
          throw pe;
        }
        
        // If has Date instance, format it into a conventional string.
        retval = _getConversionFormat(locale).format(dateToFmt);
      }
      else
      {
        SessionScopeManagerStub smgr = getSessionScopeManager();
        Locale locale = (null == smgr ? Locale.getDefault() : smgr.getLocale());
        
        String msg = RB.getStringResource("report.services.prompts.warnDateConvert.txt");
        PromptException pe = new PromptException(PromptException.VALUE_CONVERSION, msg);
        SessionScopeManagerStub.getLog().log(Level.WARN_INT, msg,
          CommonUtils.processFormat("report.services.prompts.warnPromptTypeListing.fmt.txt", (null != value ? value.getClass().getName() : "null"), locale),
          pe);
        throw pe;
      }
    }

    return retval;
  }
  
  private String _getDatePattern(
      Locale locale)
  {
    String retval = "";
    DateFormat df = _getConversionFormat(locale);
    if (df instanceof SimpleDateFormat)
    {
      // An empty string results when the format is not a SimpleDateFormat, leaving the hint
      // without a pattern.
      retval = ((SimpleDateFormat) df).toLocalizedPattern();
    }

    return retval;
  }

  /**
   * Returns the date format for the given locale, normalized to the GMT time zone,
   * used for string to/from Date conversion.
   */
  private static DateFormat _getConversionFormat(
      Locale locale)
  {
    // Every parse and format uses GMT so a date does not shift by a day across server time zones.
    return PromptUtil.getDateFormat(locale, _newNormalizationTimeZone());
  }

  private static TimeZone _newNormalizationTimeZone()
  {
    // A clone is handed out so a format cannot change the shared GMT instance's state.
    return (TimeZone) NORMALIZATION_TZ.clone();
  }

  @Override
  public String getHintText(
      Locale locale)
  {
    String datePattern = _getDatePattern(locale);
    return CommonUtils.processFormat("prompts.type.date.expected.format.hint.fmt.txt", datePattern, locale);
  }
  
  @Override
  public DateFormat getDateFormat()
  {
    return _getConversionFormat(getSessionScopeManager().getLocale());
  }

  private static final TimeZone NORMALIZATION_TZ = TimeZone.getTimeZone("GMT");
}
