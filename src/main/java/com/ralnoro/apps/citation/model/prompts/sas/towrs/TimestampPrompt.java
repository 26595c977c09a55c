package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.TimestampPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.DateDefinitionInterface;
import com.ralnoro.servlet.tbeans.html.Calendar;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date prompt whose values are java.sql.Timestamp instances.
 */
class TimestampPrompt extends AbstractDatePrompt implements TimestampPromptInterface {

    /**
    * INTERNAL: shared GMT time zone; only clones of it are handed out so callers cannot alter it
    */
    private static final TimeZone NORMALIZATION_TZ = TimeZone.getTimeZone("GMT");

    TimestampPrompt(DateDefinitionInterface sasDatePrompt,
                          PromptValuesInterface values,
                          SessionScopeManager smgr) {

        super(sasDatePrompt,values,smgr);
    }

    /**
     * Internal: returns a strict, GMT based date-time format for the locale, using a 4 digit year.
     */
    protected DateFormat getConversionFormat(Locale locale)  {
        // Short date with medium time; the short date pattern is widened to a 4 digit year before
        // use, so two digit years in a response do not parse under this format.
        DateFormat outFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale);
        Calendar.convertShortDateFormatTo4DigitYear((SimpleDateFormat)outFormat);
        // Each format gets its own clone of the GMT zone, so setting it here never changes the
        // shared static instance.
        outFormat.setTimeZone(_newNormalizationTimeZone());
        // Strict parsing: out-of-range fields such as a 13th month raise ParseException instead of
        // rolling over.
        outFormat.setLenient(false);
        return outFormat;
    }

    /**
    * INTERNAL: return a fresh copy of the GMT time zone
    */
    private static TimeZone _newNormalizationTimeZone() {
         return (TimeZone)NORMALIZATION_TZ.clone();
    }

    /** Subclass hook -- which parses the String response as a java.sql.Timestamp according to the session locale's format.
     *  @param response String from which we create this prompt's value
     *  @throws PromptException thrown if we cannot map a String response to a value.
     *  @return Object which represents the value of the prompt.
     **/
    protected final Object convertResponseIntoValue(String response) throws PromptException {
        // Blank or whitespace-only responses mean "no value" and map to null rather than an error.
        if (CommonUtils.isEmptyOrWhiteSpace(response)) {
            return null;
        }
        SessionScopeManager smgr = getSessionScopeManager();
        // A new format is built per call; DateFormat is not thread-safe, so sharing one would be
        // unsafe across requests.
        DateFormat df = getConversionFormat(smgr.getLocale());

        try {
            Date javaDate = df.parse(response);
            // The parsed instant is taken as GMT, so the Timestamp holds that GMT wall time.
            return new Timestamp(javaDate.getTime());
        } catch (ParseException exc) {
           // Any text that does not fully fit the locale's pattern surfaces as PromptException
           // code 4, wrapping the parse error.
           throw new PromptException(PromptException.RESPONSE_INVALID,exc);
        }
    }

    /**
     * Returns nicely formatted text to inform the user of what the proper date-time format looks like
     **/
    public String getHintText(Locale locale) {

        String datePattern = getDatePattern(locale);
        // With no pattern for the locale there is nothing to show, so the hint is an empty string,
        // never null.
        if (CommonUtils.isEmptyOrWhiteSpace(datePattern)) {
            return "";
        }

        String retval =
            L10N.getL10N(locale).processFormat("prompts.type.timestamp.expected.format.hint.fmt.txt",datePattern);
        return retval;
    }

    /**
     * Returns a date format configured to parse text using our conventional format.
     */
    public DateFormat getTimestampFormat() {
        return getConversionFormat(getLocale());
    }

    public boolean isDefinitionEqual(PromptInterface candidatePrompt)
    {
        // Only timestamp prompts can match; a plain date prompt with the same definition compares
        // unequal.
        if(!(candidatePrompt instanceof TimestampPromptInterface))
        {
            return false;
        }
        return super.isDefinitionEqual(candidatePrompt);
    }
}
