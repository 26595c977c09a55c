/*
 * Adapts a date prompt definition. getConversionFormat builds a new strict short-date format on
 * every call, set to GMT. The inherited validation and formatting use that format, as do this
 * class's parsing, hint text and getDateFormat. A non-blank response is parsed into a
 * java.sql.Date, and a blank response becomes null.
 */
package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.DatePromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.DateDefinitionInterface;
import com.ralnoro.servlet.tbeans.html.Calendar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class DatePrompt extends AbstractDatePrompt
  implements DatePromptInterface {

  /**
   * Parsing and formatting both use this zone, so a day parsed to midnight GMT formats back as the
   * same calendar day whatever the JVM default zone is.
   */
  private static final TimeZone NORMALIZATION_TZ = TimeZone.getTimeZone("GMT");
  
  /**
   * Constructor
   * 
   * @param sasPrompt DateDefinitionInterface
   * @param valueStore PromptValuesInterface
   * @param smgr SessionScopeManager
   */
  DatePrompt(
    DateDefinitionInterface sasPrompt,
    PromptValuesInterface valueStore,
    SessionScopeManager smgr
  ) {
    super(sasPrompt, valueStore, smgr);
  }

  protected DateFormat getConversionFormat(Locale locale) {
    final DateFormat outFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
    // The cast assumes that the SHORT date instance is a SimpleDateFormat; if it is not, a
    // ClassCastException is thrown here.
    Calendar.convertShortDateFormatTo4DigitYear( (SimpleDateFormat) outFormat);
    // Each format gets its own clone of the shared zone, so nothing done to one format's zone
    // object reaches the static constant or any other format.
    outFormat.setTimeZone(_newNormalizationTimeZone());
    // Strict parsing rejects out-of-range fields, such as a month of 13, instead of rolling them
    // into the next year.
    outFormat.setLenient(false);
    return outFormat;
  } 
  
  
  
  private static TimeZone _newNormalizationTimeZone() {
    return (TimeZone) NORMALIZATION_TZ.clone();  
  }

  /**
   * Convert a user response into a {@link java.sql.Date} object.
   * 
   * @param response String
   * @return Object
   * @throws PromptException
   */
  protected final Object convertResponseIntoValue(String response) 
    throws PromptException {
    Object retval;

    if (CommonUtils.isEmptyOrWhiteSpace(response)) {
      retval = null;
    }
    else {      
      SessionScopeManager smgr = getSessionScopeManager();
      DateFormat df = getConversionFormat(smgr.getLocale());
      try {
        Date javaDate = df.parse(response);
        // The java.sql.Date keeps the parsed millisecond value unchanged, which is midnight GMT of
        // the entered day.
        retval = new java.sql.Date(javaDate.getTime());
      }
      catch (ParseException exc) {
        throw new PromptException(PromptException.RESPONSE_INVALID, exc);
      }                 
    }
    
    return retval;
  }
  

  public String getHintText(Locale locale) {   
    final String datePattern = getDatePattern(locale);
    // getDatePattern returns an empty string when the format is not a SimpleDateFormat; in that
    // case no hint is offered.
    if  (CommonUtils.isEmptyOrWhiteSpace(datePattern)) {
      return "";
    } 
         
    // The hint text is localized for the given locale, which may differ from the session locale
    // used for parsing.
    final String retval = L10N.getL10N(locale)
                              .processFormat("prompts.type.date.expected.format.hint.fmt.txt",
                                             datePattern);
    return retval;
  }

  public DateFormat getDateFormat() {
    return getConversionFormat(getLocale());
  }



  /**
   * A candidate must be a date prompt before the base comparison runs.
   */
  public boolean isDefinitionEqual(PromptInterface candidatePrompt) {
    if (! (candidatePrompt instanceof DatePromptInterface) ) { return false; }  
    return super.isDefinitionEqual(candidatePrompt);    
  }

}
