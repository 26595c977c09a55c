package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimestampPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import com.ralnoro.apps.citation.util.Log;

/**
 * Adapts the native (entities-level) prompt definition for prompting a timestamp
 * value and manages the state of its single response value.
 *
 */
class EntityBasedTimestampPrompt extends EntityBasedPromptImpl implements TimestampPromptInterface {

  /**
   * TimeZone for normalization of date/time values.
   */
  static private final TimeZone NORMALIZATION_TZ = TimeZone.getTimeZone("GMT");

  /**
   * Constructor
   * 
   * @param smgr The scope instance associated with the user's session.
   * @param promptDef The delegate prompt definition.
   */
  EntityBasedTimestampPrompt(AttributeDescriptorInterface promptDef,
                             EntityInterface parentQuery,
                             SessionScopeManager smgr) {
    // The definition, parent query and session scope are handed unchanged to the base class; this
    // class keeps no state of its own.
    super(promptDef, parentQuery, smgr);
   }
  
  
  /**
   * @see com.ralnoro.apps.citation.model.prompts.entities.EntityBasedPromptImpl#getNativeValueType()
   */
  protected Class getNativeValueType() {
    return Date.class;
  }
  
  /**
   * Converts the user response value into a native java.sql.Timestamp object.
   * 
   * @param response The user response value to convert.
   * @return the native java.sql.Timestamp object representing the specified user response value.
   * @throws PromptException if the <code>response</code> is not a properly-formatted date string.
   */
  protected Object convertResponseIntoValue(String response) throws PromptException {
    // the user's date string is converted to a normalized date object.
    if (CommonUtils.isEmptyOrWhiteSpace(response))
      return null;
    
    // Parsing uses the session locale with the strict short-date / medium-time pattern in GMT. So
    // the same string gives the same instant whatever the server's default zone is.
    SessionScopeManager smgr = getSessionScopeManager();
    DateFormat df = _getConversionFormat(smgr.getLocale()); 
    try {
      Date javaDate = df.parse(response);
      // Timestamp keeps the millisecond instant from the parse. An input in the GMT-based pattern
      // becomes a value with no local offset applied.
      Timestamp sqlDate = new Timestamp(javaDate.getTime());
      
      return sqlDate;
    }
    catch (ParseException exc) {
      // A string that doesn't match the strict pattern is reported with code 4, with the
      // ParseException kept as the cause.
      throw new PromptException(PromptException.RESPONSE_INVALID, exc);
    }
  }

  /**
   * @see com.ralnoro.apps.citation.model.prompts.entities.EntityBasedPromptImpl#validateResponse(java.lang.String)
   */
  public void validateResponse(String response) throws PromptException {
    // Unlike conversion, which maps a blank response to null, validation rejects blank input. A
    // response is therefore required.
    if (CommonUtils.isEmptyOrWhiteSpace(response)) {
      // null not acceptable
      throw new PromptException(PromptException.RESPONSE_REQUIRED, 
                                L10N.getL10N(getSessionScopeManager()).getString("wrs.view.beans.report.prompts.excNoDateValue.txt"));
    }
    // This uses the same format as convertResponseIntoValue, so any string that passes here will
    // also convert.
    SessionScopeManager smgr = getSessionScopeManager();
    DateFormat df = _getConversionFormat(smgr.getLocale()); 
    try {
      df.parse(response);
    }
    catch (ParseException exc) {
      throw new PromptException(PromptException.RESPONSE_INVALID, exc);
    }

  }
  
  /**
   * Converts the native value (from a user session or the default value)
   * into a formatted user response string.
   * 
   * @param value The native value to convert.
   * @return the value formatted with the conversion format of the prompt's locale.
   * @throws PromptException if <code>value</code> is a type not support by
   *         this prompt, or if a <code>value</code> can't be converted into a date.
   */
  protected String convertValueIntoUserResponse(Object value) throws PromptException {
    String retval = null;
    
    // Covers java.sql.Timestamp as well, since it extends Date. The value is rendered in the
    // session locale's conversion format.
    if (value instanceof Date) {
      Date valAsDate = (Date) value;
      
      SessionScopeManager smgr = getSessionScopeManager();
      DateFormat df = _getConversionFormat(smgr.getLocale()); 
      retval = df.format(valAsDate);
    }
    else if (value instanceof String) {
      SessionScopeManager smgr = getSessionScopeManager();
      // Only this branch and getTimestampFormat fall back to the JVM default locale when there is
      // no session scope. The Date branch calls getLocale on the scope directly.
      Locale locale = smgr == null ? Locale.getDefault() : smgr.getLocale(); 
      
      // a string... attempt a variety of parse operations with it to derive a date from
      // it; if a date is derived, perform the formal formatting otherwise fail.
      Date dateToFmt = null;
      String dateStr = (String) value;
      
      // first try to produce a date using the locale used by the prompt
      try {
        // A strict parse in the prompt's own format is tried first. This string is most likely the
        // one formatLocale produced earlier.
        DateFormat df = _getConversionFormat(locale); 
        dateToFmt = df.parse(dateStr);
      }
      catch (Exception exc) {
        // allow next technique to kick-in...
      }
      
      if (dateToFmt == null) {
        // parse wasn't possible using any of the attempts from above.  
        // Next, we try the best-suited locale for parse attempts...
        // using each combination of DateFormat styles (short, medium, long, and full)
        // for the date and the time parts, attempt to parse...
        Locale lcl = getBestFitLocale();
        // The fallback tries all 4 x 4 = 16 date/time style pairs in the best-fit locale, stopping
        // at the first pair that parses. These formats keep their default leniency but use the
        // normalization time zone.
        int[] dfStyles = new int[] { DateFormat.SHORT, 
                                     DateFormat.MEDIUM, 
                                     DateFormat.LONG, 
                                     DateFormat.FULL };
        
        
        for (int i = 0; i < dfStyles.length && dateToFmt == null; i ++) {
          for (int j = 0; j < dfStyles.length && dateToFmt == null; j ++) {
            DateFormat tf = DateFormat.getDateTimeInstance(dfStyles[i], dfStyles[j], lcl);
            tf.setTimeZone(_newNormalizationTimeZone());
            try {
              dateToFmt = tf.parse(dateStr);
            }
            catch (Exception parseExc) {
              // do nothing; continue with the next iteration
            }
          }
        }
      }
      
      // Whichever parse succeeded, the output is always re-rendered in the GMT conversion format
      // of the prompt locale. Stored strings end up in one form.
      if (dateToFmt != null)
        // it was possible to parse the string in order to format it;
        // so do it so!
        retval = _getConversionFormat(locale).format(dateToFmt);
      else {
        String msg = L10N.getL10N(getSessionScopeManager()).getString("wrs.view.beans.report.prompts.warnDateConvertFromString.txt");
        PromptException pe = new PromptException(PromptException.VALUE_CONVERSION, msg);
        // The failure is logged at level 30000 before it is thrown, so callers that swallow the
        // exception still leave a trace.
        getLog().log(Log.WARN, msg,
                     L10N.getL10N(getSessionScopeManager()).processFormat("wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
                                                                          value.getClass().getName()),
                     pe);
        throw pe;
      }
    }
    else {
      // Null and unsupported types end up here. The log names the class, or the word "null".
      String msg = L10N.getL10N(getSessionScopeManager()).getString("wrs.view.beans.report.prompts.warnDateConvert.txt");
      PromptException pe = new PromptException(PromptException.VALUE_CONVERSION, msg);
      getLog().log(Log.WARN, msg,
                   L10N.getL10N(getSessionScopeManager()).processFormat("wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
                                                                        value != null 
                                                                        ? value.getClass().getName() 
                                                                        : "null"),
                   pe);
      throw pe;
    }
    
    return retval;
  }

  
  private String _getDatePattern(Locale locale) {
    // Starts empty so that getHintText shows no hint when the format is not a SimpleDateFormat.
    String retval = "";
    
    DateFormat df = _getConversionFormat(locale); 
    if (df instanceof SimpleDateFormat)
      retval = ((SimpleDateFormat) df).toLocalizedPattern();
    
    return retval;
  }
  
  private static DateFormat _getConversionFormat(Locale locale) {
    // A new instance is built on every call. DateFormat is not thread-safe, so sharing one
    // instance across sessions would be unsafe.
    DateFormat outFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                          DateFormat.MEDIUM,
                                                          locale);
    // Each format gets its own clone of the zone, so changing one format's zone cannot affect the
    // shared constant.
    outFormat.setTimeZone(_newNormalizationTimeZone());
    // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them over.
    outFormat.setLenient(false);
    
    return outFormat;
  }

  /**
   * Creates a new TimeZone instance suitable for date/time normalization.
   * 
   * @return a clone of the normalization TimeZone ("GMT").
   */
  private static TimeZone _newNormalizationTimeZone() {
    // TimeZone is mutable. The cast is needed because clone() returns Object.
    return (TimeZone) NORMALIZATION_TZ.clone();
  }
  
  /**
   * The localized prompt hint message.
   */
  public String getHintText(Locale locale) {
    String datePattern = _getDatePattern(locale);
    if (CommonUtils.isEmptyOrWhiteSpace(datePattern))
      return "";
     
    String retval = L10N.getL10N(locale).processFormat("prompts.type.timestamp.expected.format.hint.fmt.txt",
                                                       datePattern);
    
    return retval;
  }
  
  /**
   * Returns a new format on each call, so callers may change it freely.
   */
  public DateFormat getTimestampFormat() {
    Locale locale = getSessionScopeManager() == null 
                  ? Locale.getDefault()
                  : getSessionScopeManager().getLocale();
    
    return _getConversionFormat(locale);
  }

  /**
   * @see com.ralnoro.apps.citation.model.prompts.entities.EntityBasedPromptImpl#isDefinitionEqual(com.ralnoro.apps.citation.model.prompts.PromptInterface)
   */
  public boolean isDefinitionEqual(PromptInterface candidatePrompt) {
    // Only checks the base definition after the candidate is also confirmed to be a timestamp
    // prompt. Prompts of other types are never treated as equal.
    boolean defEquals = candidatePrompt instanceof TimestampPromptInterface;
    if (defEquals)
      defEquals = super.isDefinitionEqual(candidatePrompt);
    
    return defEquals;
  }
}
