package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.DateDefinitionInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.ralnoro.apps.citation.util.Log;

/**
 * Base for date and time prompts. Subclasses supply one DateFormat that serves both parsing
 * responses and formatting stored values, so the two directions stay symmetric.
 */
abstract class AbstractDatePrompt extends BaseSASToWRSPromptAdapter {

  AbstractDatePrompt(
    DateDefinitionInterface sasPrompt,
    PromptValuesInterface valueStore,
    SessionScopeManager smgr
  ) {
    super(sasPrompt, valueStore, smgr);
  }

  /**
   * Validate user response on the prompt.
   * 
   * @param response String
   * @throws PromptException
   */
  public final void validateResponse(String response)
    throws PromptException {
    // Blank input is rejected here, even though convertResponseIntoValue in the subclasses maps
    // blank to null.
    if (CommonUtils.isEmptyOrWhiteSpace(response)) {
      throw new PromptException(PromptException.RESPONSE_REQUIRED,
                                L10N.getL10N(getSessionScopeManager())
                                    .getString("wrs.view.beans.report.prompts.excNoDateValue.txt"));
    }
    
    SessionScopeManager smgr = getSessionScopeManager();
    // A fresh format is built on every call, so no DateFormat instance is shared between calls.
    DateFormat df = getConversionFormat(smgr.getLocale());
    try {
      // Only parseability is checked. DateFormat.parse can stop before the end of the string, so
      // trailing text after a valid date is not reported.
      df.parse(response);
    } catch (ParseException exc) {
      throw new PromptException(PromptException.RESPONSE_INVALID, exc);
    }    
  }
  
  
  
  /**
   * Convert a value that is basically a <code>java.util.Date</code> or a 
   * <code>java.sql.Date</code> into a string-based user response.  Local 
   * format styles will be applied to this operation.
   * 
   * @param value Object
   * @return String 
   * @throws PromptException 
   */
  protected final String convertValueIntoUserResponse(Object value)
    throws PromptException {
    // A null value also fails this check and is logged with the type name "null".
    if (!(value instanceof Date)) {
      final String msg = L10N.getL10N(getSessionScopeManager())
                             .getString("wrs.view.beans.report.prompts.warnDateConvert.txt");         
      final PromptException pe = new PromptException(PromptException.VALUE_CONVERSION, msg);
      getLog().log(Log.WARN,
                   msg,
                   getResourceBundle()
                     .processFormat("wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
                                    value != null ? value.getClass().getName() : "null"),
                   pe);  
      throw pe;                               
    }
  
    Date valAsDate = (Date) value;
    SessionScopeManager smgr = getSessionScopeManager();
    DateFormat df = getConversionFormat(smgr.getLocale());  
    return df.format(valAsDate);
  }  
  

  /**
   * Returns an empty string when the format is not a SimpleDateFormat. Callers treat an empty
   * pattern as "no hint".
   */
  protected final String getDatePattern(Locale locale) {  
    String retval = "";
    final DateFormat df = getConversionFormat(locale);
    if (df instanceof SimpleDateFormat) {
      retval = ((SimpleDateFormat) df).toLocalizedPattern();
    }
    return retval;                       
  }

  /**
   * This method will return the conversion format for the prompt.  This
   * is needed for parsing and for formatting.
   * 
   * @param locale Locale
   * @return DateFormat
   */
  protected abstract DateFormat getConversionFormat(Locale locale);

}
