package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimePromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import com.ralnoro.apps.citation.util.Log;

class EntityBasedTimePrompt extends EntityBasedPromptImpl implements TimePromptInterface {

   /** 
    * Date normalization time zone. 
    */
   private static final TimeZone NORMALIZATION_TZ = TimeZone.getTimeZone("GMT");
   
   /***
    * Initializes me with a prompt object.
    */
   EntityBasedTimePrompt(
      AttributeDescriptorInterface prompt,
      EntityInterface parentEntity,
      SessionScopeManager smgr
   ) {
      
      super(prompt, parentEntity, smgr);
      
   }
   
   /***
    * @return Date.class
    */
   protected Class getNativeValueType() {
      
      return Date.class;
      
   }
   
   /***
    * Converts the response target into its value representation.
    */
   protected Object convertResponseIntoValue(String response) throws PromptException {
      
      if (CommonUtils.isEmptyOrWhiteSpace(response)) {
         return null;
      }
      
      SessionScopeManager smgr = getSessionScopeManager();
      DateFormat df = _getConversionFormat(smgr.getLocale());
      try {
         
         Date javaDate = df.parse(response);
         // Wrapped as java.sql.Time so the value matches the TIME SQL type of the attribute.
         return new java.sql.Time(javaDate.getTime());
         
      }
      catch (ParseException exc) {
         throw new PromptException(PromptException.RESPONSE_INVALID, exc);
      }
      
   }
   
   /***
    * Overridden to check to make sure that the time is in the correct format and not blank.
    * @param response response string.
    * @throws PromptException thrown if bad format/conversion.
    */
   public void validateResponse(String response) throws PromptException {
      
      // Unlike convertResponseIntoValue, which maps a blank response to null, validation rejects a
      // blank response.
      if (CommonUtils.isEmptyOrWhiteSpace(response)) {
         throw new PromptException(
            PromptException.RESPONSE_REQUIRED, 
            L10N.getL10N(getSessionScopeManager()).getString("wrs.view.beans.report.prompts.excNoDateValue.txt")
         );
      }
      SessionScopeManager smgr = getSessionScopeManager();
      DateFormat df = _getConversionFormat(smgr.getLocale());
      try {
         df.parse(response); 
      }
      catch (ParseException exc) {
         throw new PromptException(PromptException.RESPONSE_INVALID, exc);
      }
      
   }
   
   /***
    * Converts the parameter value into a response via the native locale-specific
    * time conversion format.
    */
   protected String convertValueIntoUserResponse(Object value) throws PromptException {
        
      String retval = null;
      if (value instanceof Date) {

            Date valAsDate = (Date)value;
            SessionScopeManager smgr = getSessionScopeManager();
            DateFormat df = _getConversionFormat(smgr.getLocale());
            retval = df.format(valAsDate);
            
        }
        else if (value instanceof String) {
            
            SessionScopeManager smgr = getSessionScopeManager();
            // This branch allows a null session manager, while the Date branch above would fail on
            // one.
            Locale locale = (smgr == null ? Locale.getDefault() : smgr.getLocale());
            String dateStr = (String)value;
            Date dateToFmt = null;
            try {                
                DateFormat df = _getConversionFormat(locale);
                dateToFmt = df.parse(dateStr);
                dateToFmt = new java.sql.Time(dateToFmt.getTime());
            }
            catch (Exception exc) {
           
                Locale lcl = getBestFitLocale();
                int dfStyles[] = {DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL};
                for (int i = 0; (i < dfStyles.length) && (dateToFmt == null); i++) {
                    DateFormat tf = DateFormat.getTimeInstance(dfStyles[i], lcl);
                    tf.setTimeZone(_newNormalizationTimeZone());
                    try {
                        // Times parsed in this fallback are normalized to GMT but are not
                        // wrapped as java.sql.Time.
                        dateToFmt = tf.parse(dateStr);
                    }
                    catch (Exception parseExc) {
                        // no-op.
                    }
                }
           
            }
            
            if (dateToFmt == null) {
               
               String msg = L10N.getL10N(getSessionScopeManager()).getString("wrs.view.beans.report.prompts.warnDateConvertFromString.txt");
               PromptException pe = new PromptException(PromptException.VALUE_CONVERSION, msg);
               getLog().log(
                  Log.WARN, 
                  msg, 
                  L10N.getL10N(getSessionScopeManager()).processFormat(
                     "wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt", value.getClass().getName()
                  ),
                  pe
               );
               throw pe;
               
            }
            // The output is always written back in the session-locale MEDIUM form, whichever style
            // parsed the input.
            retval = _getConversionFormat(locale).format(dateToFmt);
            
        }
        else {
            
            // A null value also lands here and is reported as "null" in the log.
            String msg = L10N.getL10N(getSessionScopeManager()).getString("wrs.view.beans.report.prompts.warnDateConvert.txt");
            PromptException pe = new PromptException(PromptException.VALUE_CONVERSION, msg);
            getLog().log(
               Log.WARN, msg, 
               L10N.getL10N(getSessionScopeManager()).processFormat(
                  "wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt", 
                  (value != null ? value.getClass().getName() : "null")
               ),
               pe
            );
            throw pe;
            
        }
        return retval;
        
   }
    
    /***
     * Retrieves the date pattern string value associated with the date format.
     * @param locale Locale to extract date pattern for.
     * @return String
     */
    private String _getDatePattern(Locale locale) {
        
        String retval = "";
        DateFormat df = _getConversionFormat(locale);
        if (df instanceof SimpleDateFormat) {
            // Only a SimpleDateFormat exposes a pattern; any other format gives an empty pattern,
            // and then no hint is shown.
            retval = ((SimpleDateFormat)df).toLocalizedPattern();
        }
        return retval;
        
    }
    
    /***
     * Obtains the locale-specific time format for processing.
     * @return DateFormat
     */
    private static DateFormat _getConversionFormat(Locale locale) {
        
        DateFormat outFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        outFormat.setTimeZone(_newNormalizationTimeZone());
        // Non-lenient parsing rejects out-of-range fields such as minute 75 instead of rolling
        // them over.
        outFormat.setLenient(false);
        return outFormat;
        
    }
    
    /***
     * Helper method to create a new instance of the normalization time zone.
     */
    private static TimeZone _newNormalizationTimeZone() {
        // A clone is handed out so that no format can change the shared static zone.
        return (TimeZone)NORMALIZATION_TZ.clone();
    }
    
    /***
     * Overridden to provide hint text indicating the expected time format.
     * @param locale locale to use for the hint text.
     * @return String value.
     */
    public String getHintText(Locale locale) {
       
       String datePattern = _getDatePattern(locale);
       if (CommonUtils.isEmptyOrWhiteSpace(datePattern)) {
          return "";
       }
       return L10N.getL10N(locale).processFormat("prompts.type.time.expected.format.hint.fmt.txt", datePattern);
       
    }
   
   /***
    * @return Date format associated with prompt response.
    */
   public DateFormat getTimeFormat() {

      // A null session manager falls back to the default locale of the JVM.
      Locale locale = (getSessionScopeManager() == null ? Locale.getDefault() : getSessionScopeManager().getLocale());
      return EntityBasedTimePrompt._getConversionFormat(locale);

   }
   
   /***
    * Indicates if the definitions of this prompt and the candidate are equal
    * to one another.
    */
   public boolean isDefinitionEqual(PromptInterface candidatePrompt) {
      
      if (! (candidatePrompt instanceof TimePromptInterface)) {
         return false;
      }
      return super.isDefinitionEqual(candidatePrompt);
      
   }         
   
}
