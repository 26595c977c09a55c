/*
 * Serves as the time-of-day prompt. Every response and value passes through one locale-dependent
 * time format from PromptUtil, set to a fresh GMT zone, so times are normalized to GMT. Responses
 * become java.sql.Time values. Stored Date values are formatted directly, while stored strings are
 * reparsed, first with that conversion format and then with the locale's built-in time styles.
 * Other value types are logged and rejected with reason code 9. The hint text shows the conversion
 * format's localized pattern.
 */
package com.ralnoro.report.models.promptoverride.entities;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.report.models.promptoverride.CommonUtils;
import com.ralnoro.report.models.promptoverride.PromptException;
import com.ralnoro.report.models.promptoverride.PromptUtil;
import com.ralnoro.report.models.promptoverride.RB;
import com.ralnoro.report.models.promptoverride.SessionScopeManagerStub;
import com.ralnoro.report.models.promptoverride.TimePromptInterface;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class EntityBasedTimePrompt
extends EntityBasedPromptImpl 
implements TimePromptInterface
{	
	/**
	 * Handed out only as clones, because TimeZone is mutable and each new format receives its own
	 * copy.
	 */
	private final static TimeZone NORMALIZATION_TZ	= TimeZone.getTimeZone("GMT");
	
	EntityBasedTimePrompt(
					AttributeDescriptorInterface prompt,
					EntityInterface parentEntity,
					SessionScopeManagerStub smgr
					)
	{
		super(prompt, parentEntity, smgr);
	}
	
	protected Class getNativeValueType() {
		// Declared as java.util.Date, while convertResponseIntoValue actually yields
		// java.sql.Time, which is a subclass of it.
		return Date.class;
	}
	
	protected Object convertResponseIntoValue(String response) throws PromptException {		
		// A blank response converts to null instead of failing. validateResponse, by contrast,
		// rejects the same blank input with RESPONSE_REQUIRED.
		if (CommonUtils.isEmptyOrWhiteSpace(response)) {
			return(null);
		}
		
		SessionScopeManagerStub smgr	= getSessionScopeManager();
		DateFormat df	= _getConversionFormat(smgr.getLocale());
		
		try {
			Date javaDate	= df.parse(response);
			// Keeps the parsed millisecond instant, interpreted in GMT, and only rewraps it as a
			// java.sql.Time.
			return(
				new Time(javaDate.getTime())
				);
		} catch (ParseException exc) {
			throw new PromptException(PromptException.RESPONSE_INVALID, exc);
		}
	}	//	convertResponseIntoValue
	
	public void validateResponse(String response) throws com.ralnoro.report.models.promptoverride.PromptException {
		if (CommonUtils.isEmptyOrWhiteSpace(response)) {throw new PromptException(
			PromptException.RESPONSE_REQUIRED,
			RB.getStringResource("report.services.prompts.excNoDateValue.txt")
			);
		}
		
		SessionScopeManagerStub smgr	= getSessionScopeManager();
		DateFormat df	= _getConversionFormat(smgr.getLocale());
		
		try {
			// The parsed result is discarded. Since this is the same format the conversion uses, a
			// response that passes here also converts.
			df.parse(response);
		} catch (ParseException exc) {
			throw new PromptException(PromptException.RESPONSE_INVALID, exc);
		}
	}	//	validateResponse
	
	protected String convertValueIntoUserResponse(Object value) throws com.ralnoro.report.models.promptoverride.PromptException {
		String retval	= null;
		// Covers Time and Timestamp as well, since both are Date subclasses.
		if (value instanceof Date) {			
			Date valAsDate	= (Date)value;
			SessionScopeManagerStub smgr	= getSessionScopeManager();
			DateFormat df	= _getConversionFormat(smgr.getLocale());
			
			retval	= df.format(valAsDate);
		} else if (value instanceof String) {
			SessionScopeManagerStub smgr	= getSessionScopeManager();			
			// Falls back to the JVM default locale when no session manager is present.
			Locale locale	= smgr == null ? Locale.getDefault() : smgr.getLocale();			
			String dateStr	= (String)value;
			
			Date dateToFmt	= null;
			
			//	First, see if the time format can interpret it.
			try {				
				DateFormat df = _getConversionFormat(locale);
				// Tried first because strings produced by this prompt's own formatting round-trip
				// through the same format.
				dateToFmt	= new Time(df.parse(dateStr).getTime());
			} catch (Exception exc) {
				//	That didn't work, parse the string to see if it's a time.
				
				//	One small problem: we need to know what style of time
				//	the parse method should accept.
				Locale lcl	= getBestFitLocale();
				int[] dfStyles	= new int[]{
					DateFormat.SHORT,
					DateFormat.MEDIUM,
					DateFormat.LONG,
					DateFormat.FULL
					};
				
				// Styles run from SHORT to FULL, and the first one that parses wins. These formats
				// use the normalization zone, GMT, like the conversion format.
				for (
					int i = 0; i < dfStyles.length && dateToFmt == null; i++
				) {
					DateFormat tf	= DateFormat.getTimeInstance(dfStyles[i], lcl);
					tf.setTimeZone(_newNormalizationTimeZone());
					try {
						// A failed style leaves dateToFmt null so the loop tries the next one. The
						// first success ends the loop.
						dateToFmt	= tf.parse(dateStr);
					} catch (Exception parseExc) {
						//	ignore those styles that don't work.
					}
				}
			}
			
			//	Check to see what happened.
			if (dateToFmt == null) {
				// Reached when neither the conversion format nor any style parsed the string. The
				// problem is logged at level 30000 together with the value's type, then thrown.
				String msg	= RB.getStringResource("report.services.prompts.warnDateConvertFromString.txt");
				PromptException pe	= new PromptException (9, msg);
				
				SessionScopeManagerStub.getLog().log(
					30000,
					msg,
					CommonUtils.processFormat(
						"report.services.prompts.warnPromptTypeListing.fmt.txt",
						value.getClass().getName(),
						locale
						),
					pe
					);					
				throw pe;
			}
			
			// Always reformats with the conversion format, so a string that parsed in, say, LONG
			// style comes back in the session format's pattern.
			retval	= _getConversionFormat(locale).format(dateToFmt);
		} else {
			// Covers null and every type other than Date and String. A null value is listed as
			// "null" in the log message.
			String msg	= RB.getStringResource("report.services.prompts.warnDateConvert.txt");
			PromptException pe	= new PromptException (9, msg);

			SessionScopeManagerStub smgr	= getSessionScopeManager();			
			
			SessionScopeManagerStub.getLog().log(
				30000,
				msg,
				CommonUtils.processFormat(
					"report.services.prompts.warnPromptTypeListing.fmt.txt",
					value != null ? value.getClass().getName() : "null",
					smgr.getLocale()
					),
				pe
				);		
			
			throw pe;
		}
		
		return(retval);
	}	//	convertValueIntoUserResponse
	
	private String _getDatePattern(Locale locale) {
		// Stays empty when the format is not a SimpleDateFormat.
		String retval	= "";
		
		DateFormat df	= _getConversionFormat(locale);
		if (df instanceof SimpleDateFormat) {
			// The localized pattern uses the locale's own pattern letters, matching what the user
			// sees.
			retval	= ((SimpleDateFormat)df).toLocalizedPattern();
		}
		
		return(retval);
	}
	
	private static DateFormat _getConversionFormat(Locale locale) {
		return(
				PromptUtil.getTimeFormat(locale, _newNormalizationTimeZone())
	            );
	}
	
	private static TimeZone _newNormalizationTimeZone() {
		// The cast is needed because clone() returns Object.
		return((TimeZone)(EntityBasedTimePrompt.NORMALIZATION_TZ.clone()));
	}
	
	public String getHintText(Locale locale) {
		// Uses the locale passed in rather than the session locale, so the hint can differ from
		// the format actually used for parsing.
		String datePattern	= _getDatePattern(locale);
		String retval	= CommonUtils.processFormat(
			"prompts.type.time.expected.format.hint.fmt.txt",
			datePattern,
			locale
			);
		
		return(retval);
	}
	
	public DateFormat getTimeFormat() {
		// Uses the same session-locale fallback as convertValueIntoUserResponse, and returns a new
		// format on each call.
		Locale locale	= getSessionScopeManager() == null ? Locale.getDefault() : getSessionScopeManager().getLocale();
		return _getConversionFormat(locale);
	}
}	//	class EntityBasedTimePrompt.
