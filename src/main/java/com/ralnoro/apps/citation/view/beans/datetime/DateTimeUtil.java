package com.ralnoro.apps.citation.view.beans.datetime;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Utility class for building date/time value list options.
 */
public class DateTimeUtil
{
	/**
	 * The class name prefix keeps this session attribute key apart from other attributes.
	 */
	private static final String NUMBER_FORMAT_MAP_KEY = DateTimeUtil.class.getName() + "NUMBER_FORMAT_MAP_KEY";

	/**
	 * The epoch month is one-based here; createTime subtracts 1 before calling Calendar.set.
	 */
	private static final int _EPOCH_YEAR = 1970;
	private static final int _EPOCH_MONTH = 1;
	private static final int _EPOCH_DATE = 1;

	// Map used to record the availability of the SimpleDateFormat class based
	// on the locale key, which is an instance of the Locale class
	private static Map SIMP_DATE_FMT_AVAILABILITY_MAP = new HashMap();

	/**
	 * Simple utility routine to create a {@link java.sql.Date Date} instance from the prescribed year <code>year</code>
	 * month <code>month</code> and numeric value <code>day</code> of month using the given calendar
	 * <code>calendar</code>. In addition to the date information provided, the time value is initialized to 00:00:00
	 * (seconds, minutes and hours initialized to zero).
	 * 
	 * @param year Year component of the {@link java.sql.Date Date} value. This is a value equivalent to the four digit
	 *        value of a fully qualified year value. For example, 2005 represents the year 2005.
	 * @param month Numeric value of the month.
	 * @param day Numeric value of the day of the month. Day 1 represents the first day of the month.
	 * @param calendar Calendar instance used to compute the date value returned.
	 * @return {@link java.sql.Date Date}
	 */
	public static java.sql.Date createDate( int year, int month, int day, Calendar calendar )
	{
		// month is zero-based as in Calendar (0 = January). The passed calendar is changed. The
		// explicit millisecond reset is needed because set(...) leaves the millisecond field
		// unchanged.
		calendar.set( year, month, day, 0, 0, 0 );
		calendar.set( Calendar.MILLISECOND, 0 );
		return new java.sql.Date( calendar.getTime().getTime() );
	}// eof createDate()

	/**
	 * Same as the date variant, but it keeps the time of day and returns a plain java.util.Date.
	 */
	public static java.util.Date createDate( int year, int month, int day, int hour, int minute, int second,
			Calendar calendar )
	{
		calendar.set( year, month, day, hour, minute, second );
		calendar.set( Calendar.MILLISECOND, 0 );
		return new java.util.Date( calendar.getTimeInMillis() );
	}

	/**
	 * Simple utility routine to create a {@link Time Time} instance from the prescribed hour <code>hour</code> minute
	 * <code>minute</code> and second. The prescribed numeric date portion is initialized to the epoch year, epoch month,
	 * and epoch day (Jan 1, 1970).
	 * 
	 * @param hour Hour component of the {@link Time Time} value. Valid values span the range (0 <= <code>hour</code> <=
	 *        23).
	 * @param minute Minute component of the minute portion of the {@link Time Time} value. Valid values span the range
	 *        (0 <= <code>minute</code> <= 59).
	 * @param second Second component of the minute portion of the {@link Time Time} value. Valid values span the range
	 *        (0 <= <code>second</code> <= 59).
	 * @param calendar Calendar instance used to compute the time value returned.
	 * @return {@link Time Time}
	 */
	public static Time createTime( int hour, int minute, int second, Calendar calendar )
	{
		// The epoch day is taken in the calendar's own zone, so the result is offset by that zone.
		// For example, 08:30:00 in UTC gives 30,600,000 ms.
		calendar.set( _EPOCH_YEAR, ( _EPOCH_MONTH - 1 ), _EPOCH_DATE, hour, minute, second );
		calendar.set( Calendar.MILLISECOND, 0 );
		return new Time( calendar.getTime().getTime() );
	}

	/**
	 * Simple utility routine to create a {@link Timestamp Timestamp} instance from the prescribed year, month, day of
	 * month, hour, minute and second using the given calendar <code>calendar</code>. Milliseconds and nanoseconds are
	 * initialized to zero.
	 * 
	 * @param year Year component of the {@link Timestamp Timestamp} value.
	 * @param month Numeric value of the month.
	 * @param day Numeric value of the day of the month. Day 1 represents the first day of the month.
	 * @param hour Hour of the day.
	 * @param minute Minute of the hour.
	 * @param second Second of the minute.
	 * @param calendar Calendar instance used to compute the timestamp value returned.
	 * @return {@link Timestamp Timestamp}
	 */
	public static Timestamp createTimestamp( int year, int month, int day, int hour, int minute, int second,
			Calendar calendar )
	{
		calendar.set( year, month, day, hour, minute, second );
		calendar.set( Calendar.MILLISECOND, 0 );
		Timestamp ts = new Timestamp( calendar.getTime().getTime() );
		// Keeps the fractional second at exactly zero.
		ts.setNanos( 0 );
		return ts;
	}

	/**
	 * Answers a new date-time calendar instance consistent with locale in effect for a user session.
	 * 
	 * @param smgr {@linkplain SessionScopeManager session scope utility}.
	 * @return {@link Calendar}
	 */
	public static Calendar newCalendar( SessionScopeManager smgr )
	{
		return newCalendar( smgr.getLocale(), smgr.getTimeZone() );
	}// eof newCalendar()

	/**
	 * Simple utility routine to answer a new date-time calendar instance consistent with the specified
	 * <code>locale</code>. The <code>timeZone</code> is currently not consulted.
	 * 
	 * @param locale {@linkplain Locale locale} from which to draw the periodic values (and corresponding internal
	 *        names) characteristic of the new calendar
	 * @return {@link Calendar}
	 */
	public static Calendar newCalendar( Locale locale, TimeZone timeZone )
	{
		// The calendar uses the default time zone; timeZone is not applied.
		Calendar calendar = Calendar.getInstance( locale );
		return calendar;
	}// eof newCalendar()

	/**
	 * Simple utility routine to answer a new date-time calendar instance consistent with the specified
	 * <code>locale</code>.
	 * 
	 * @param locale {@linkplain Locale locale} from which to draw the periodic values (and corresponding internal
	 *        names) characteristic of the new calendar
	 * @return {@link Calendar}
	 */
	public static Calendar newCalendar( Locale locale )
	{
		return Calendar.getInstance( locale );
	}

	/**
	 * Simple utility routine to answer the prescribed date field <code>dateField</code> value of <code>date</code> in
	 * text form using the given formatter <code>dateFormat</code>. This routine is used to format text form for an HTML
	 * rendered page.
	 * 
	 * @param dateFormat a SimpleDateFormat instance
	 * @param date the date from which to draw the prescribed <code>dateField</code> value
	 * @param dateField a {@link DateFormat} field constant
	 * @return String the "date field" as text
	 */
	private static String formatDateField( DateFormat dateFormat, java.util.Date date, int dateField, Locale locale )
	{
		StringBuffer formattedText = new StringBuffer( 10 );
		FieldPosition fp = new FieldPosition( dateField );

		dateFormat.format( date, formattedText, fp );
		// Returns only the characters of dateField. When the field is absent from the pattern,
		// both indexes are 0 and the result is empty.
		return formattedText.substring( fp.getBeginIndex(), fp.getEndIndex() );
	}// eof formatDateField()

	/**
	 * Formats a date value for display, using the full time, date-time or date style of the session locale depending
	 * on whether <code>date</code> is a {@link Time}, a {@link Timestamp} or another date.
	 * 
	 * @param date a date which can be a {@link java.sql.Date java.sql.Date}, a {@link Time time} or a
	 *        {@link Timestamp timestamp}
	 * @param smgr {@linkplain SessionScopeManager session context}. The locale and time zone are extracted from this
	 *        object instance.
	 * @return String formatted in compliance with the formatting entry points of {@link DateFormat DateFormat}.
	 */
	public static String formatDate( java.util.Date date, SessionScopeManager smgr )
	{
		return formatDate( date, smgr.getLocale(), smgr.getTimeZone() );
	}

	public static String formatDate( final java.util.Date date, final Locale locale, final TimeZone timezone )
	{
		DateFormat format;
		if ( date instanceof Time )
			format = _getTimeFormat( locale );
		else if ( date instanceof Timestamp )
			format = _getDateTimeFormat( locale );
		else
			format = _getDateFormat( locale );
		format.setTimeZone( timezone );
		StringBuffer formattedText = new StringBuffer( 10 );
		// The field position is required by the format call, but the whole formatted text is
		// returned.
		FieldPosition fp = new FieldPosition( DateFormat.DATE_FIELD );

		format.format( date, formattedText, fp );
		return formattedText.toString();
	}

	/**
	 * Simple utility routine to answer the prescribed hour <code>hour</code> value in text form using the given
	 * dateFormat <code>dateFormat</code>. This routine is used to format text form for an HTML rendered page.
	 * 
	 * @param dateFormat a SimpleDateFormat instance
	 * @param hour the prescribed hour
	 * @return String the "hour" as text
	 */
	public static String formatHour( int hour, DateFormat dateFormat, SessionScopeManager smgr )
	{
		Calendar calendar = DateTimeUtil.newCalendar( smgr );
		// Only the hour is read back from this date, so the other fields need only be values the
		// calendar accepts.
		calendar.set( _EPOCH_YEAR, _EPOCH_MONTH, _EPOCH_DATE, hour, calendar.getMinimum( Calendar.MINUTE ),
				calendar.getMaximum( Calendar.SECOND ) );
		java.util.Date date = calendar.getTime();
		return formatDateField( dateFormat, date, DateFormat.HOUR_OF_DAY0_FIELD, smgr.getLocale() );
	}// eof formatHour()

	/**
	 * Simple utility routine to answer the prescribed minute <code>minute</code> value in text form using the given
	 * dateFormat <code>dateFormat</code>. This routine is typically used to format text form for an HTML rendered page.
	 * 
	 * @param dateFormat a SimpleDateFormat instance
	 * @param minute the prescribed minute value
	 * @return String the "minute" as text
	 */
	public static String formatMinute( int minute, DateFormat dateFormat, SessionScopeManager smgr )
	{
		Calendar calendar = DateTimeUtil.newCalendar( smgr );
		calendar.set( _EPOCH_YEAR, _EPOCH_MONTH, _EPOCH_DATE,
				calendar.getMinimum( Calendar.HOUR_OF_DAY ), minute, calendar.getMaximum( Calendar.SECOND ) );
		java.util.Date date = calendar.getTime();
		return formatDateField( dateFormat, date, DateFormat.MINUTE_FIELD, smgr.getLocale() );
	}

	/**
	 * Simple utility routine to answer the prescribed second <code>second</code> value in text form using the given
	 * dateFormat <code>dateFormat</code>. This routine is typically used to format text form for an HTML rendered page.
	 * 
	 * @param dateFormat a SimpleDateFormat instance
	 * @param second the prescribed second value
	 * @return String the "second" as text
	 */
	public static String formatSecond( int second, DateFormat dateFormat, SessionScopeManager smgr )
	{
		Calendar calendar = DateTimeUtil.newCalendar( smgr );
		calendar.set( _EPOCH_YEAR, _EPOCH_MONTH, _EPOCH_DATE,
				calendar.getMinimum( Calendar.HOUR_OF_DAY ), calendar.getMinimum( Calendar.MINUTE ), second );
		java.util.Date date = calendar.getTime();
		return formatDateField( dateFormat, date, DateFormat.SECOND_FIELD, smgr.getLocale() );
	}// eof formatSecond()

	/**
	 * Answers an appropriately formatted numeric representation associated with <code>number</code>.The formatter is
	 * prescribed by <code>smgr</code> session context.
	 * 
	 * @param number
	 * @param smgr {@linkplain SessionScopeManager}
	 * @return {@link String} of <code>number</code> formatted using the formatter associated with
	 *         <code>locale</code>.
	 */
	public static String formatNumber( Number number, SessionScopeManager smgr )
	{
		NumberFormat formatter = _getNumberFormat( smgr.getLocale(), smgr );
		return formatter.format( number );
	}// eof format Number()

	/**
	 * Simple utility routine to answer a full style date-time formatter consistent with the specified
	 * <code>locale</code> parameter.
	 *
	 * @param locale
	 *            {@linkplain Locale locale} for which the date-time formatter is to be built.
	 * @return {@link DateFormat}
	 */
	private static DateFormat _getDateTimeFormat( Locale locale )
	{
		return DateFormat.getDateTimeInstance( DateFormat.FULL, DateFormat.FULL, locale );
	}// eof method _getDateTimeFormat()

	/**
	 * Simple utility routine to answer a full style time formatter consistent with the specified <code>locale</code>
	 * parameter.
	 *
	 * @param locale
	 *            {@linkplain Locale locale} for which the time formatter is to be built.
	 * @return {@link DateFormat}
	 */
	private static DateFormat _getTimeFormat( Locale locale )
	{
		return DateFormat.getTimeInstance( DateFormat.FULL, locale );
	}// eof method _getTimeFormat()

	/**
	 * Simple utility routine to answer a full style date formatter consistent with the specified <code>locale</code>
	 * parameter.
	 *
	 * @param locale
	 *            {@linkplain Locale locale} for which the date formatter is to be built.
	 * @return {@link DateFormat}
	 */
	private static DateFormat _getDateFormat( Locale locale )
	{
		return DateFormat.getDateInstance( DateFormat.FULL, locale );
	}// eof method _getDateFormat()

	/**
	 * Simple utility to answer a {@link NumberFormat} instance associated with the specified {@link Locale}. If call is
	 * sponsored by a particular {@link SessionScopeManager session} then the format is looked-up in the cache;
	 * otherwise, a new number format instance is returned.
	 */
	private static NumberFormat _getNumberFormat( Locale locale, SessionScopeManager smgr )
	{
		NumberFormat nf = null;
		// if smgr is "live" then search for cached number format for given locale
		if ( smgr != null )
		{
			// Formatters are cached per HTTP session in a map keyed by Locale. The map is created
			// and stored on first use.
			Map formatMap = (Map) smgr.getHttpSession().getAttribute( NUMBER_FORMAT_MAP_KEY );
			if ( formatMap == null )
			{
				formatMap = new HashMap();
				smgr.getHttpSession().setAttribute( NUMBER_FORMAT_MAP_KEY, formatMap );
			}
			if ( formatMap.containsKey( locale ) )
			{
				nf = (NumberFormat) formatMap.get( locale );
			}
			else
			{
				// An integer instance rounds fractional numbers when formatting.
				nf = NumberFormat.getIntegerInstance( locale );
				formatMap.put( locale, nf );
			}
		}
		// if null then build a new general integer format
		if ( nf == null )
			nf = NumberFormat.getIntegerInstance( locale );
		return nf;
	}// eof _getNumberFormat()

	/**
	 * Simple utility routine to answer an ascending sequence of day numbers of the month suitable for user selection,
	 * ranging from the minimum to the maximum {@link Calendar#DAY_OF_MONTH} value of a calendar for <code>locale</code>.
	 * 
	 * @param locale locale of the calendar consulted
	 * @return int [] numeric values of the day of month selection
	 */
	public static int[] getDayChoices( Locale locale )
	{
		return getDayChoices( newCalendar( locale ) );
	}// eof getDayChoices()

	/**
	 * Simple utility routine to answer an ascending sequence of day numbers of the month suitable for user selection,
	 * ranging from the minimum to the maximum {@link Calendar#DAY_OF_MONTH} value of <code>calendar</code>.
	 * 
	 * @param calendar calendar consulted
	 * @return int [] numeric values of the day of month selection
	 */
	public static int[] getDayChoices( Calendar calendar )
	{
		int minChoice = calendar.getMinimum( Calendar.DAY_OF_MONTH );
		// getMaximum is the largest value over all months (31 in the Gregorian calendar). The list
		// therefore always runs to 31, and a lenient parse rolls short-month overflows into the
		// next month.
		int maxChoice = calendar.getMaximum( Calendar.DAY_OF_MONTH );
		return _buildChoices( minChoice, maxChoice );
	}// eof getDayChoices()

	/**
	 * Simple utility routine to answer an ascending sequence of cardinal month numbers of the year suitable for user
	 * selection.
	 * 
	 * @param locale locale of the calendar consulted
	 * @return int [] numeric values of the month selection
	 */
	public static int[] getMonthChoices( Locale locale )
	{
		return getMonthChoices( newCalendar( locale ) );
	}// eof getMonthChoices()

	/**
	 * Simple utility routine to answer an ascending sequence of cardinal month numbers of the year suitable for user
	 * selection, ranging from the minimum to the maximum {@link Calendar#MONTH} value of <code>calendar</code>.
	 * 
	 * @param calendar calendar consulted
	 * @return int [] numeric values of the month selection
	 */
	public static int[] getMonthChoices( Calendar calendar )
	{
		// MONTH values are zero-based: 0..11 for the Gregorian calendar.
		int minChoice = calendar.getMinimum( Calendar.MONTH );
		int maxChoice = calendar.getMaximum( Calendar.MONTH );
		return _buildChoices( minChoice, maxChoice );
	}// eof getMonthChoices()

	/**
	 * Simple utility routine to answer an ascending sequence of cardinal hour numbers suitable for user selection.
	 * 
	 * @param locale locale of the calendar consulted
	 * @return int [] numeric values of the hour selection
	 */
	public static int[] getHourChoices( Locale locale )
	{
		return getHourChoices( newCalendar( locale ) );
	}// eof getHourChoices()

	/**
	 * Simple utility routine to answer an ascending sequence of cardinal hour numbers suitable for user selection,
	 * ranging from the minimum to the maximum {@link Calendar#HOUR_OF_DAY} value of <code>calendar</code>.
	 * 
	 * @param calendar calendar consulted
	 * @return int [] numeric values of the hour selection
	 */
	public static int[] getHourChoices( Calendar calendar )
	{
		int minChoice = calendar.getMinimum( Calendar.HOUR_OF_DAY );
		int maxChoice = calendar.getMaximum( Calendar.HOUR_OF_DAY );
		return _buildChoices( minChoice, maxChoice );
	}

	/**
	 * Simple utility routine to answer an ascending sequence of cardinal minute numbers of an hour suitable for user
	 * selection.
	 * 
	 * @param locale locale of the calendar consulted
	 * @return int [] numeric values of the minute selection
	 */
	public static int[] getMinuteChoices( Locale locale )
	{
		return getMinuteChoices( newCalendar( locale ) );
	}// eof getMinuteChoices()

	/**
	 * Simple utility routine to answer an ascending sequence of cardinal minute numbers of an hour suitable for user
	 * selection, ranging from the minimum to the maximum {@link Calendar#MINUTE} value of <code>calendar</code>.
	 * 
	 * @param calendar calendar consulted
	 * @return int [] numeric values of the minute selection
	 */
	public static int[] getMinuteChoices( Calendar calendar )
	{
		int minChoice = calendar.getMinimum( Calendar.MINUTE );
		int maxChoice = calendar.getMaximum( Calendar.MINUTE );
		return _buildChoices( minChoice, maxChoice );
	}// eof getMinuteChoices()

	/**
	 * Simple utility routine to answer an ascending sequence of cardinal second numbers of a minute suitable for user
	 * selection.
	 * 
	 * @param locale locale of the calendar consulted
	 * @return int [] numeric values of the second selection
	 */
	public static int[] getSecondChoices( Locale locale )
	{
		return getSecondChoices( newCalendar( locale ) );
	}// eof getSecondChoices()

	/**
	 * Simple utility routine to answer an ascending sequence of cardinal second numbers of a minute suitable for user
	 * selection, ranging from the minimum to the maximum {@link Calendar#SECOND} value of <code>calendar</code>.
	 * 
	 * @param calendar calendar consulted
	 * @return int [] numeric values of the second selection
	 */
	public static int[] getSecondChoices( Calendar calendar )
	{
		int minChoice = calendar.getMinimum( Calendar.SECOND );
		int maxChoice = calendar.getMaximum( Calendar.SECOND );
		return _buildChoices( minChoice, maxChoice );
	}

	/**
	 * Simple utility routine to answer an ascending sequence of cardinal numbers starting with minimun value and ending
	 * with the maximum value
	 * 
	 * @param min minimum value
	 * @param max maximum value
	 * @return int the array values whose first element is the minimum value and the last element is the maximum value
	 */
	private static int[] _buildChoices( int min, int max )
	{
		// The array holds max - min + 1 values; for 0..59 that is 60 entries. If min > max the
		// size is negative and the allocation throws.
		int[] choices = new int[max - min + 1];
		int choiceIndex = 0;
		for ( int i = min; i <= max; i += 1 )
			choices[choiceIndex++] = i;
		return choices;
	}// eof _buildChoices()

	/**
	 * A simple utility routine to test the availability of the {@link SimpleDateFormat} class for the specified
	 * <code>locale</code>. The initial availability test is performed using the {@link SimpleDateFormat} available
	 * locales list {@link SimpleDateFormat#getAvailableLocales()}. Subsequent tests use the result already cached for
	 * <code>locale</code> (avoiding repeated exhaustive consultations of the {@link SimpleDateFormat} available locales
	 * list).
	 * 
	 * @param locale Locale whose correspondence to a locale provide by the {@link SimpleDateFormat} is being tested.
	 * @return boolean <code>true</code> if <code>locale</code> is one of the locales available to
	 *         {@link SimpleDateFormat}, <code>false</code> otherwise.
	 */
	public static boolean isSimpleDateFormatAvailable( Locale locale )
	{
		boolean retval = false;

		// The static HashMap is shared by all threads, so both the read and the insert stay inside
		// this lock. The locale list is scanned only once per locale.
		synchronized ( SIMP_DATE_FMT_AVAILABILITY_MAP )
		{
			// first check the availability cache to see if we've already made this
			// determination (our approach needs synchronized access to the cache since
			// multiple threads need access)
			Boolean isAvail = (Boolean) SIMP_DATE_FMT_AVAILABILITY_MAP.get( locale );
			if ( isAvail != null )
				// cached result
				retval = isAvail.booleanValue();
			else
			{ // initial query of simple date format
				Locale[] availLocales = SimpleDateFormat.getAvailableLocales();
				if ( availLocales != null )
				{
					// The scan does not stop at a match; only whether any element equals locale
					// matters.
					for ( int i = availLocales.length - 1; i >= 0; i--)
					{
						// A null locale throws NullPointerException here.
						if ( locale.equals( availLocales[i] ) )
							retval = true;
					}// eo for all available locales
				}
				// Time to update the availability cache
				SIMP_DATE_FMT_AVAILABILITY_MAP.put( locale, new Boolean( retval ) );
			}// eo not had already been queried
		}// eo synchronized block
		return retval;
	}// eof isSimpleDateFormatAvailable

}// eof class DateTimeUtil
