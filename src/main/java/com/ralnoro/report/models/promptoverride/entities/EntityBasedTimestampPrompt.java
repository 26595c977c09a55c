package com.ralnoro.report.models.promptoverride.entities;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.report.models.promptoverride.CommonUtils;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.models.promptoverride.PromptUtil;
import com.ralnoro.report.models.promptoverride.RB;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;
import com.ralnoro.report.models.promptoverride.TimestampPromptInterface;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Timestamp prompt whose stored responses are parsed and formatted with the session locale's
 * timestamp format, always in GMT, so the same text maps to the same instant whatever the server's
 * default zone.
 */
class EntityBasedTimestampPrompt extends EntityBasedPromptImpl
        implements TimestampPromptInterface {
    /**
     * Shared prototype only; callers get clones from _newNormalizationTimeZone so nothing can
     * alter this instance.
     */
    private static final TimeZone NORMALIZATION_TZ =
            TimeZone.getTimeZone("GMT");

    EntityBasedTimestampPrompt(AttributeDescriptorInterface promptAD,
            EntityInterface valueStoreEntity, SessionScopeManagerStub smgr) {
        super(promptAD, valueStoreEntity, smgr);

    }


    /**
   * {@inheritDoc}
   * 
   * @return <code>java.util.Date.class</code>
   */
    protected Class getNativeValueType() {
        return Date.class;
    }

    /**
   * Overrides method in EntityBasePromptImpl to return a Date as the object
   * representation.
   * 
   * @return A Date converted from the response string using
   *         {@link PromptUtil#getTimestampFormat(Locale, TimeZone) a system defined format}.
   * @throws PromptException
   *           if the conversion to a date object fails.
   */
    protected Object convertResponseIntoValue(String response)
            throws PromptException {
        // Blank or whitespace-only text means no value, so null is returned instead of a parse
        // error.
        if (CommonUtils.isEmptyOrWhiteSpace(response))
            return null;

        SessionScopeManagerStub smgr = getSessionScopeManager();

        DateFormat df = _getConversionFormat(smgr.getLocale());

        try {
            Date javaDate = df.parse(response);
            // Wrapped as a java.sql.Timestamp, a subclass of Date, so callers expecting a Date
            // still work.
            return new Timestamp(javaDate.getTime());
        } catch (ParseException exc) {
            // Code 4 marks a response that does not match the conversion format; the
            // ParseException is kept as the cause.
            throw new PromptException(PromptException.RESPONSE_INVALID, exc);
        }
    }

    /**
   * {@inheritDoc}
   */
    public void validateResponse(String response) throws PromptException {
        // Unlike convertResponseIntoValue, a blank response is an error here, because validation
        // requires a value.
        if (CommonUtils.isEmptyOrWhiteSpace(response))
            throw new PromptException(PromptException.RESPONSE_REQUIRED, RB
                    .getStringResource("report.services.prompts.excNoDateValue.txt"));

        SessionScopeManagerStub smgr = getSessionScopeManager();

        DateFormat df = _getConversionFormat(smgr.getLocale());

        try {
            // Parse only to check the text; the result is discarded.
            df.parse(response);
        } catch (ParseException exc) {
            throw new PromptException(PromptException.RESPONSE_INVALID, exc);
        }
    }

    /**
   * Overrides method in EntityBasedPromptImpl to convert java.util.Date
   * objects, or strings holding a date, into a user response.
   * 
   * @param value
   *          java.util.Date instance or date string to be converted into a user
   *          response. Any other type of object results in an exception.
   * @return a user response string.
   * @throws PromptException
   *           If the supplied object cannot be converted into its user response
   *           format.
   */
    protected String convertValueIntoUserResponse(Object value)
            throws PromptException {
        String retval = null;
        // Dates, Timestamps included, are formatted straight into the normalized GMT form.
        if (value instanceof java.util.Date) {
            java.util.Date valAsDate =
                    (java.util.Date) value;
            SessionScopeManagerStub smgr = getSessionScopeManager();
            DateFormat df = _getConversionFormat(smgr.getLocale());
            retval = df.format(valAsDate);
        }
        // Be more forgiving of String values
        //
        else if (value instanceof String) {
            SessionScopeManagerStub smgr = getSessionScopeManager();
            // The String branch copes with a missing session manager by using the JVM default
            // locale; the Date branch does not.
            Locale locale =
                    smgr == null ? Locale.getDefault() : smgr.getLocale();

            String dateStr = (String) value;

            Date dateToFmt = null;
            // First try with a conversion format to match what our normal
            // stored value expectations
            try {
                DateFormat df = _getConversionFormat(locale);
                dateToFmt = df.parse(dateStr);
            } catch (Exception exc) {
                // Fallback: the text was not in the normalized format, so try the locale's
                // standard date and time styles instead.
                Locale lcl = getBestFitLocale();

                // Try date and time styles from shortest to longest
                int[] dfStyles =
                        { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG,
                                DateFormat.FULL };

                // Tries all 16 date and time style pairs, SHORT/SHORT first, and stops at the
                // first one that parses.
                for (int i = 0; i < dfStyles.length && dateToFmt == null; i++) {
                    for (int j = 0; j < dfStyles.length && dateToFmt == null; j++) {
                        DateFormat tf =
                                DateFormat.getDateTimeInstance(dfStyles[i],
                                        dfStyles[j], lcl);
                        tf.setTimeZone(_newNormalizationTimeZone());
                        try {
                            dateToFmt = tf.parse(dateStr);
                        } catch (Exception parseExc) {}
                    }
                }

            }

            // No format accepted the string, so log a warning with the value's type and throw code
            // 9.
            if (dateToFmt == null) {
                String msg =
                        RB
                                .getStringResource("report.services.prompts.warnDateConvertFromString.txt");

                PromptException pe =
                        new PromptException(PromptException.VALUE_CONVERSION,
                                msg);

                SessionScopeManagerStub.getLog()
                        .log(
                                30000,
                                msg,
                                CommonUtils
                                        .processFormat("report.services.prompts.warnPromptTypeListing.fmt.txt",
                                                value.getClass().getName(),
                                                locale),
                                pe);
                throw pe;
            }
            // A string that did parse is re-emitted in the normalized format, so stored responses
            // have one shape.
            retval = _getConversionFormat(locale).format(dateToFmt);
        } else {
            // Anything other than a Date or String, null included, cannot become a response.
            String msg =
                    RB
                            .getStringResource("report.services.prompts.warnDateConvert.txt");

            PromptException pe =
                    new PromptException(PromptException.VALUE_CONVERSION, msg);

            SessionScopeManagerStub smgr = getSessionScopeManager();

            SessionScopeManagerStub.getLog()
                    .log(
                            30000,
                            msg,
                            CommonUtils
                                    .processFormat("report.services.prompts.warnPromptTypeListing.fmt.txt",
                                            ((value != null)
                                                    ? value.getClass().getName()
                                                    : "null"),
                                            smgr.getLocale()),
                            pe);

            throw pe;
        }

        return retval;
    }

    /**
     * Returns an empty pattern when the format is not a SimpleDateFormat, since only that class
     * exposes a pattern.
     */
    private String _getDatePattern(Locale locale) {
        String retval = "";

        DateFormat df = _getConversionFormat(locale);

        if (df instanceof SimpleDateFormat) {
            retval = ((SimpleDateFormat) df).toLocalizedPattern();
        }

        return retval;
    }

    /**
     * A new format is built on each call with its own GMT zone; DateFormat is not thread safe, so
     * no instance is shared.
     */
    private static DateFormat _getConversionFormat(Locale locale) {
        return PromptUtil.getTimestampFormat(locale, _newNormalizationTimeZone());
        
    }

    private static TimeZone _newNormalizationTimeZone() {
        // Hand out a copy so the shared time zone cannot be modified
        return (TimeZone) NORMALIZATION_TZ.clone();
    }

    /**
   * Provides a hint to present to users to help them to respond correctly.
   * <p>
   * This implementation of the hint text will include information regarding the
   * expected date format for conversion in the given locale.
   * </p>
   * 
   * @param locale
   *          The locale that will be used as the most likely intended one from
   *          the perspective of the user. It will be used to help identify the
   *          expected date format.
   */
    public String getHintText(Locale locale) {
        // The hint shows the locale's localized pattern, so users see the same format that parsing
        // expects.
        String datePattern = _getDatePattern(locale);

        return CommonUtils.processFormat("prompts.type.timestamp.expected.format.hint.fmt.txt", datePattern, locale);
    }

    public DateFormat getTimestampFormat() {
        
        // Uses the default locale when there is no session manager, matching the String branch of
        // convertValueIntoUserResponse.
        Locale locale = getSessionScopeManager() == null ? Locale.getDefault() : getSessionScopeManager().getLocale(); 
        return _getConversionFormat(locale);
    }
}
