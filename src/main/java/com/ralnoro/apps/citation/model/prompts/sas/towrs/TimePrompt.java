/*
 * Adapts a date definition as a time-of-day prompt. getConversionFormat builds a new strict MEDIUM
 * time format on every call, set to GMT. The inherited validation and formatting use that format,
 * as do this class's parsing, hint text and getTimeFormat. A non-blank response becomes a
 * java.sql.Time, and a blank response becomes null.
 */
package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimePromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.DateDefinitionInterface;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class TimePrompt extends AbstractDatePrompt
  implements TimePromptInterface {

  /**
   * Both parsing and formatting use this zone, so a parsed time prints back as the same clock time
   * whatever the JVM default zone is.
   */
  private static final TimeZone NORMALIZATION_TZ = TimeZone.getTimeZone("GMT");

  /**
   * Constructor
   * 
   * @param sasPrompt Prompt Interface reference
   * @param valueStore The store where prompt values are emitted.
   * @param smgr Session scope manager instance where this prompt is getting
   *             its user information from 
   */
  TimePrompt(
    DateDefinitionInterface sasPrompt,
    PromptValuesInterface valueStore,
    SessionScopeManager smgr
  ) {
    super(sasPrompt, valueStore, smgr);
  }
  
  
  protected DateFormat getConversionFormat(Locale locale) {
    // Uses the MEDIUM time style, which includes seconds, and makes no year adjustment because the
    // format has no date fields.
    final DateFormat outFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);     
    // A clone is used so that no format shares the static zone object.
    outFormat.setTimeZone(_newNormalizationTimeZone());
    // Strict parsing rejects values such as minute 75 instead of carrying them into the next hour.
    outFormat.setLenient(false);
    return outFormat;
  } 
  

  private static TimeZone _newNormalizationTimeZone() {
    return (TimeZone) NORMALIZATION_TZ.clone();  
  }
  
 
  /**
   * Convert a user response into a {@link java.sql.Time} object.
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
        // The date fields are unset, so the value is measured from the epoch day in GMT; 15:04:05
        // becomes 15×3,600,000 + 4×60,000 + 5,000 = 54,245,000 ms.
        retval = new Time(javaDate.getTime());
      }
      catch (ParseException exc) {
        throw new PromptException(PromptException.RESPONSE_INVALID, exc);
      }                 
    }
    
    return retval;
  }


  public String getHintText(Locale locale) {
    // The pattern comes from the time format, so the hint shows the expected time layout; it is
    // empty when the format is not a SimpleDateFormat.
    final String datePattern = getDatePattern(locale);
    if  (CommonUtils.isEmptyOrWhiteSpace(datePattern)) {
      return "";
    } 
         
    final String retval = L10N.getL10N(locale)
                              .processFormat("prompts.type.time.expected.format.hint.fmt.txt",
                                             datePattern);
    return retval;
  }


  public DateFormat getTimeFormat() {
    return getConversionFormat(getLocale());
  }

  /**
   * A candidate must be a time prompt before the base comparison runs.
   */
  public boolean isDefinitionEqual(PromptInterface candidatePrompt) {
    if (! (candidatePrompt instanceof TimePromptInterface) ) { return false; }  
    return super.isDefinitionEqual(candidatePrompt);    
  }

}
