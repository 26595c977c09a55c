package com.ralnoro.apps.citation.view.beans.datetime;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Form holding the textual components of a simple {@link java.sql.Date Date} value, a simple
 * {@link java.sql.Time Time} value or a simple {@link java.sql.Timestamp Timestamp} value.
 */
public class DateTimeFieldForm
{
	/**
	 * Each form owns its MessageFormat instances. The separators here must match the
	 * SimpleDateFormat patterns below, because the assembled text is parsed with them. For example
	 * "{0}:{1}:{2}" with "08","30","00" gives "08:30:00", which "HH:mm:ss" accepts.
	 */
	private final MessageFormat _DATE_PATTERN_FMT = new MessageFormat( "{0}.{1}.{2}" );
	private final MessageFormat _TIME_PATTERN_FMT = new MessageFormat( "{0}:{1}:{2}" );
	private final MessageFormat _TIMESTAMP_PATTERN_FMT = new MessageFormat( "{0}.{1}.{2} {3}:{4}:{5}" );

	/**
	 * "MMMM" is the full month name for the formatter's locale. The month field therefore holds
	 * name text, and it must be parsed back with a formatter for the same locale.
	 */
	private static final String _datePattern = "dd.MMMM.yyyy";

	private static final String _timePattern = "HH:mm:ss";

	private static final String _timestampPattern = "dd.MMMM.yyyy HH:mm:ss";

	private String _year;

	private String _month;

	private String _day;

	private String _hour;

	private String _minute;

	private String _second;

	/**
	 * Denotes the type of value to be represented by this {@link DateTimeFieldForm} instance is a simple {@link Date}
	 * value.
	 */
	public final static int TYPE_DATE = 0;

	/**
	 * Denotes the type of value to be represented by this {@link DateTimeFieldForm} instance is a {@link Time}.
	 */
	public final static int TYPE_TIME = 1;

	/**
	 * Denotes the type of value to be represented by this {@link DateTimeFieldForm} instance is a {@link Timestamp}.
	 */
	public final static int TYPE_TIMESTAMP = 2;

	/**
	 * A new form is a date form until a time or timestamp type is set.
	 */
	private int _type = TYPE_DATE;

	private Date _date;

	public DateTimeFieldForm()
	{
		super();
	}

	/**
	 * Copies the six text fields and the type; _date is not copied.
	 */
	public DateTimeFieldForm( DateTimeFieldForm dt )
	{
		this();

		setDay( dt.getDay() );
		setHour( dt.getHour() );
		setMinute( dt.getMinute() );
		setMonth( dt.getMonth() );
		setSecond( dt.getSecond() );
		setType( dt.getType() );
		setYear( dt.getYear() );
	}

	/**
	 * Sets the {@link DateTimeFieldForm} type. Value assignments are limited to the values {@link #TYPE_DATE},
	 * {@link #TYPE_TIME}, and {@link #TYPE_TIMESTAMP}.
	 * 
	 * @param type
	 */
	public void setType( int type )
	{
		// An unknown type code is ignored, and the current type is kept.
		if ( _isValidType( type ) )
			_type = type;
	}

	/**
	 * Returns the type of value this {@link DateTimeFieldForm} instance represents.
	 * 
	 * @return the form type
	 */
	public int getType()
	{
		return _type;
	}

	/**
	 * Simple utility routine to check that the specified type is one of: {@link #TYPE_DATE}, {@link #TYPE_TIME}, or
	 * {@link #TYPE_TIMESTAMP}.
	 * 
	 * @param type Type to be verified.
	 * @return boolean <code>true</code> if the specified type is one of: {@link #TYPE_DATE}, {@link #TYPE_TIME}, or
	 *         {@link #TYPE_TIMESTAMP}. Returns <code>false</code> if not one of the prescribed types.
	 */
	private boolean _isValidType( int type )
	{
		return ( ( type == TYPE_DATE ) || ( type == TYPE_TIME ) || ( type == TYPE_TIMESTAMP ) );
	}// eof method _isValidType()

	/**
	 * Initializes a {@link DateTimeFieldForm} form with the time value represented by <code>time</code>.
	 * 
	 * @param time
	 * @param locale
	 * @param timeZone
	 */
	public void initialize( Time time, Locale locale, TimeZone timeZone )
	{
		_init( time, TYPE_TIME, locale, timeZone );
	}

	/**
	 * Initializes a {@link DateTimeFieldForm} form with the timestamp value represented by <code>timeStamp</code>.
	 * 
	 * @param timeStamp
	 * @param locale
	 * @param timeZone
	 */
	public void initialize( Timestamp timeStamp, Locale locale, TimeZone timeZone )
	{
		_init( timeStamp, TYPE_TIMESTAMP, locale, timeZone );
	}

	/**
	 * Initializes a {@link DateTimeFieldForm} form with the supplied <code>date</code> value and prescribed date form
	 * type.
	 * 
	 * @param date Value from which to initialize this form. Each {@link java.sql.Date Date} component of this
	 *        {@link Date} supplied value is used to initialize the corresponding {@link java.sql.Date Date} component
	 *        of this form instance.
	 * @param type Prescribed type of simple date form represented by this form instance.The <code>type</code> parameter
	 *        must be one of the three values {@link #TYPE_DATE}, {@link #TYPE_TIME}, or {@link #TYPE_TIMESTAMP}.
	 * @param locale {@link Locale} in effect for the user interface.
	 * @param timeZone TimeZone time zone to be used for this form instance.
	 */
	public void initialize( Date date, int type, Locale locale, TimeZone timeZone )
	{
		// The delegate first sets the type from the runtime class of date; a valid explicit type
		// then overrides it, and an invalid one leaves the inferred type in place.
		initialize( date, locale, timeZone );
		setType( type );
	}

	/**
	 * Initializes a form from <code>date</code> argument.
	 * <p>
	 * The <code>initialize</code> operation executes as follows:
	 * <ul>
	 * <li>If <code>date</code> is a {@link java.sql.Time Time} instance, then calls
	 * {@link #initialize(Time, Locale, TimeZone)}.
	 * <li>If <code>date</code> is a {@link java.sql.Timestamp Timestamp} instance, then calls
	 * {@link #initialize(Timestamp, Locale, TimeZone)}.
	 * <li>Otherwise, calls {@link #_init(Date, Locale, TimeZone)}.
	 * </ul>
	 * <p>
	 * For cases where <code>date</code> is neither a {@link java.sql.Time Time} instance nor a {@link java.sql.Timestamp
	 * Timestamp} instance, the prescribed date form type is set to {@link #TYPE_DATE}.
	 * <p>
	 * 
	 * @param date
	 * @param locale
	 * @param timeZone
	 */
	public void initialize( Date date, Locale locale, TimeZone timeZone )
	{
		// Time and Timestamp are separate subclasses of java.util.Date, so the order of these two
		// tests does not matter.
		if ( date instanceof Time )
			initialize( (Time) date, locale, timeZone );
		else if ( date instanceof Timestamp )
			initialize( (Timestamp) date, locale, timeZone );
		else
			// default type
			_init( date, locale, timeZone );
	}

	/**
	 * Initializes a {@link DateTimeFieldForm} form with the {@link java.sql.Date Date} value <code>date</code>.
	 * 
	 * @param date Value from which to initialize this form. Each component of the {@link java.sql.Date Date} supplied
	 *        value is used to initialize the corresponding {@link java.sql.Date Date} component of this form instance.
	 * @param locale {@link Locale} in effect for the user interface.
	 * @param timeZone TimeZone time zone to be used for this form instance.
	 */
	public void _init( Date date, Locale locale, TimeZone timeZone )
	{
		// use the default type
		_init( date, TYPE_DATE, locale, timeZone );
	}

	/**
	 * Initializes a {@link DateTimeFieldForm} form with the {@link Date} value <code>date</code> and the prescribed form
	 * <code>type</code>.<strong>Clients should call {@link #initialize(Date, Locale, TimeZone)} instead of this
	 * method.</strong>
	 * 
	 * @param date Value from which to initialize this form. Each component of the {@link java.sql.Date Date} supplied
	 *        value is used to initialize the corresponding {@link java.sql.Date Date} component of this form instance.
	 * @param type Prescribed type of simple date form represented by this form instance.The <code>type</code> parameter
	 *        must be one of the three values {@link #TYPE_DATE}, {@link #TYPE_TIME}, or {@link #TYPE_TIMESTAMP}.
	 * @param locale {@link Locale} in effect for the user interface.
	 * @param timeZone TimeZone time zone to be used for this form instance.
	 */
	public void _init( Date date, int type, Locale locale, TimeZone timeZone )
	{
		Date dateToFmt = date;
		// The full timestamp pattern is always used, so all six fields are filled whatever the
		// type; the type only decides which fields are read back later.
		DateFormat df = _newInternalTimestampFormat( locale );
		df.setTimeZone( timeZone );
		// Day comes out as two digits ("dd"), month as a full name, year per "yyyy", and hour as
		// 00-23 ("HH").
		setDay( _dateFieldAsString( df, DateFormat.DATE_FIELD, dateToFmt ) );
		setMonth( _dateFieldAsString( df, DateFormat.MONTH_FIELD, dateToFmt ) );
		setYear( _dateFieldAsString( df, DateFormat.YEAR_FIELD, dateToFmt ) );
		setHour( _dateFieldAsString( df, DateFormat.HOUR_OF_DAY0_FIELD, dateToFmt ) );
		setMinute( _dateFieldAsString( df, DateFormat.MINUTE_FIELD, dateToFmt ) );
		setSecond( _dateFieldAsString( df, DateFormat.SECOND_FIELD, dateToFmt ) );

		// set the user specified form type
		setType( type );
	}

	/**
	 * Creates a {@link Date} object (a SQL date, time or timestamp depending on the form type) using the value of this
	 * {@link DateTimeFieldForm} instance.
	 * 
	 * @param locale {@link Locale} for which this form value is to be created
	 * @param timeZone TimeZone time zone to be used for this form instance.
	 * @return instance of the value represented by this form object
	 */
	public Date createDate( Locale locale, TimeZone timeZone ) throws ParseException
	{
		Date retval = null;
		// Any type other than time or timestamp is built as a SQL date.
		switch ( this.getType() )
		{
			case TYPE_TIME:
				retval = this._createTime( locale, timeZone );
				break;
			case TYPE_TIMESTAMP:
				retval = this._createTimestamp( locale, timeZone );
				break;
			default:
				retval = this._createSqlDate( locale, timeZone );
		}
		return retval;
	}

	/**
	 * Creates a {@link Time Time} object use the value of this {@link DateTimeFieldForm} instance.
	 * 
	 * @param locale {@link Locale} for which this time value is to be created
	 * @param timeZone TimeZone time zone to be used for this form instance.
	 * @return instance of the {@link Time Time} represented by this form object
	 * @throws ParseException if any of the time component values cannot be parsed from the corresponding form field or
	 *         if a component value in the form field cannot be interpreted.
	 */
	private Date _createTime( Locale locale, TimeZone timeZone ) throws ParseException
	{
		// time formatting pattern is used to assemble a textual time
		// representation. The assembled time representation text stream is then
		// parsed.
		// The SQL time constructor which yields the indicated {@link Time}
		// component values is then called.

		// Only the time fields are prepared for parsing.
		Object[] dateFieldVals =
			{
					getHour(), getMinute(), getSecond()
			};

		// assemble the time components into a Time textual representation
		StringBuffer dateBuffer = _getTimePatternFmt().format( dateFieldVals, new StringBuffer(),
				new FieldPosition( 0 ) );

		// The round trip through text lets SimpleDateFormat check the fields. A non-numeric or
		// null field (MessageFormat writes null as "null") throws ParseException. The parser is
		// lenient by default, so out-of-range numbers roll over: minute "75" becomes 15 minutes
		// into the next hour.
		DateFormat parserFmt = _newInternalTimeFormat( locale );
		parserFmt.setTimeZone( timeZone );
		Date parsedDate = parserFmt.parse( dateBuffer.toString() );
		// The parser's own calendar already carries the time zone; it is reused and changed by the
		// create call.
		Calendar calendar = parserFmt.getCalendar();
		// use the Date returned by the parser to set the calendar fields
		calendar.setTime( parsedDate );
		// Only hour, minute and second are taken; createTime replaces the date part with the epoch
		// day.
		Time retval = DateTimeUtil.createTime( calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ),
				calendar.get( Calendar.SECOND ), calendar );
		return retval;
	}// eof method _createTime()

	/**
	 * Creates a {@link Timestamp Timestamp} object use the value of this {@link DateTimeFieldForm} instance.
	 * 
	 * @param locale {@link Locale} for which this timestamp value is to be created
	 * @param timeZone TimeZone time zone to be used for this form instance.
	 * @return instance of the timestamp represented by this form object
	 * @throws ParseException if any of the timestamp component values cannot be parsed from the corresponding form field
	 *         or if a component value in the form field cannot be interpreted.
	 */
	private Date _createTimestamp( Locale locale, TimeZone timeZone ) throws ParseException
	{
		// timestamp formatting pattern is used to assemble a textual timestamp
		// representation. The assembled timestamp representation text stream is
		// then parsed.
		// The SQL timestamp constructor which yields the indicated
		// {@link Timestamp Timestamp} component values is then called.

		// Both the date and the time fields are prepared for parsing.
		Object[] dateFieldVals =
			{
					getDay(), getMonth(), getYear(), getHour(), getMinute(), getSecond()
			};

		// assemble the timestamp components into a textual representation
		StringBuffer dateBuffer = _getTimestampPatternFmt().format( dateFieldVals, new StringBuffer(),
				new FieldPosition( 0 ) );

		DateFormat parserFmt = _newInternalTimestampFormat( locale );
		parserFmt.setTimeZone( timeZone );
		Date parsedDate = parserFmt.parse( dateBuffer.toString() );
		Calendar calendar = parserFmt.getCalendar();
		// use the Date returned by the parser to set the calendar fields
		calendar.setTime( parsedDate );
		// Calendar.MONTH is zero-based and is passed unchanged into createTimestamp, which hands
		// it back to Calendar.set.
		Timestamp retval = DateTimeUtil.createTimestamp( calendar.get( Calendar.YEAR ),
				calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ),
				calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ), calendar.get( Calendar.SECOND ),
				calendar );
		return retval;

	}// eof method _createTimestamp()

	/**
	 * Creates a {@link java.sql.Date Date} object use the value of this {@link DateTimeFieldForm} instance.
	 * 
	 * @param locale {@link Locale} for which this SQL Date value is to be created
	 * @param timeZone TimeZone time zone to be used for this form instance.
	 * @return instance of the {@link java.sql.Date Date} represented by this form object
	 * @throws ParseException if any of the date component values cannot be parsed from the corresponding form field or
	 *         if a component value in the form field cannot be interpreted.
	 */
	private java.sql.Date _createSqlDate( Locale locale, TimeZone timeZone ) throws ParseException
	{
		// simple date formatting pattern is used to assemble a textual date
		// representation. The assembled date representation text stream is then
		// parsed.
		// The SQL date constructor which yields the indicated {@link Date
		// Date} component values is then called.

		// Only the date fields are prepared for parsing
		Object[] dateFieldVals =
			{
					getDay(), getMonth(), getYear()
			};

		// Field order day, month, year must match "{0}.{1}.{2}" and "dd.MMMM.yyyy".
		StringBuffer dateBuffer = _getSimpleDatePatternFmt().format( dateFieldVals, new StringBuffer(),
				new FieldPosition( 0 ) );

		DateFormat parserFmt = _newInternalSimpleDateFormat( locale );

		parserFmt.setTimeZone( timeZone );
		Date parsedDate = parserFmt.parse( dateBuffer.toString() );
		Calendar calendar = parserFmt.getCalendar();
		// use the Date returned by the parser to set the calendar fields
		calendar.setTime( parsedDate );
		java.sql.Date retval = DateTimeUtil.createDate( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ),
				calendar.get( Calendar.DAY_OF_MONTH ), calendar );

		return retval;
	}

	/**
	 * Carves out the textual representation of the given {@link Date Date} field <code>dateField</code> from the
	 * textual representation of {@link Date} <code>date</code> associated with the {@link DateFormat DateFormat}
	 * instance <code>df</code>.
	 * 
	 * @param df the {@link DateFormat DateFormat} instance which prescribes the format of <code>date</code>
	 * @param dateField a {@link DateFormat} field constant
	 * @param date
	 * @return textual representation of <code>dateField</code> carved out from <code>date</code> consistent with the
	 *         formatting policy prescribed by <code>df</code>
	 */
	private String _dateFieldAsString( DateFormat df, int dateField, Date date )
	{
		String retval = null;
		// Only an initial capacity; the buffer grows as needed.
		StringBuffer fmtTxtBuffer = new StringBuffer( 10 );
		FieldPosition fp = new FieldPosition( dateField );

		// format the date date, using the locale-specific {@link DateFormat
		// DateFormat} object <code>df</code>, into the text buffer
		// <code>fmtTxtBuffer</code>. As a side effect, the {@link FieldPosition
		// fp} class instance (used by {@link DateFormat#format(Date , StringBuffer
		// , FieldPosition) df.format(..)} method) is set positioned to point to the
		// field specified by the
		// <code>dateField</code>. By pointing to the <code>dateField</code>, the
		// desired value of the date field can be extracted from the
		// {@link StringBuffer} instance <code>fmtTxtBuffer</code> by calling
		//
		// fmtTxtBuffer.substring(fp.getBeginIndex(),fp.getEndIndex());
		//
		df.format( date, fmtTxtBuffer, fp );
		// If the field does not occur in the formatter's pattern, both indexes stay 0 and an empty
		// string is returned.
		retval = fmtTxtBuffer.substring( fp.getBeginIndex(), fp.getEndIndex() );
		return retval;
	}// eof method _dateFieldAsString()

	/**
	 * Constructs appropriate instance of a {@link DateFormat} object use for formatting the given simple date type
	 * <code>type</code>. The <code>type</code> parameter must be one of the three values {@link #TYPE_DATE},
	 * {@link #TYPE_TIME}, or {@link #TYPE_TIMESTAMP}.
	 * 
	 * @param type Prescribed type of simple date form represented by this form instance.The <code>type</code> parameter
	 *        must be one of the three values {@link #TYPE_DATE}, {@link #TYPE_TIME}, or {@link #TYPE_TIMESTAMP}.
	 * @param locale {@link Locale} in effect for this user interface.
	 * @return {@link DateFormat}
	 */
	public static DateFormat newDateFormat( int type, Locale locale )
	{
		// Any type other than date or time, including invalid codes, gets the timestamp format.
		switch ( type )
		{
			case TYPE_DATE:
				return _newInternalSimpleDateFormat( locale );
			case TYPE_TIME:
				return _newInternalTimeFormat( locale );
			default:
				return _newInternalTimestampFormat( locale );
		}
	}// eof newDateFormat()

	/**
	 * Simple utility routine to create a new simple date formatting instance for the {@linkplain Locale locale}
	 * <code>locale</code>. Should no simple date format be available for <code>locale</code>, then the default locale
	 * is used.
	 * 
	 * @param locale Locale
	 * @return SimpleDateFormat instance whose formatting characteristics are prescribed by <code>locale</code>.
	 */
	private static DateFormat _newInternalSimpleDateFormat( Locale locale )
	{
		DateFormat df;
		// Falls back to the default locale when the requested one is not listed. Month names are
		// then written and parsed in the default locale's language.
		if ( DateTimeUtil.isSimpleDateFormatAvailable( locale ) )
			df = new SimpleDateFormat( _getSimpleDatePattern(), locale );
		else
			df = new SimpleDateFormat( _getSimpleDatePattern(), Locale.getDefault() );
		return df;
	}// eof method _newInternalSimpleDateFormat()

	/**
	 * Simple utility routine to create a new simple time formatting instance for the {@linkplain Locale locale}
	 * <code>locale</code>. Should no simple date format be available for <code>locale</code>, then the default locale
	 * is used.
	 * 
	 * @param locale Locale
	 * @return SimpleDateFormat instance whose formatting characteristics are prescribed by <code>locale</code>.
	 */
	private static DateFormat _newInternalTimeFormat( Locale locale )
	{
		DateFormat df;
		if ( DateTimeUtil.isSimpleDateFormatAvailable( locale ) )
			df = new SimpleDateFormat( _getTimePattern(), locale );
		else
			df = new SimpleDateFormat( _getTimePattern(), Locale.getDefault() );
		return df;
	}

	/**
	 * Simple utility routine to create a new timestamp formatting instance for the {@linkplain Locale locale}
	 * <code>locale</code>. Should no simple date format be available for <code>locale</code>, then the default locale
	 * is used.
	 * 
	 * @param locale Locale
	 * @return SimpleDateFormat instance whose formatting characteristics are prescribed by <code>locale</code>.
	 */
	private static DateFormat _newInternalTimestampFormat( Locale locale )
	{
		DateFormat df;
		if ( DateTimeUtil.isSimpleDateFormatAvailable( locale ) )
			df = new SimpleDateFormat( _getTimestampPattern(), locale );
		else
			df = new SimpleDateFormat( _getTimestampPattern(), Locale.getDefault() );
		return df;
	}

	/**
	 * Returns the type as defined using the normalized code constants defined by this class for the specified
	 * {@link DataItemWrapper} instance.
	 * 
	 * @param dataItem
	 * @return the form type
	 */
	public static int getSimpleDateTimeType( DataItemWrapper dataItem )
	{
		if ( dataItem.isTime() )
			return TYPE_TIME;
		else if ( dataItem.isTimestamp() )
			return TYPE_TIMESTAMP;
		else
			// Default it
			return TYPE_DATE;
	}

	/**
	 * @return the day
	 */
	public String getDay()
	{
		return _day;
	}

	/**
	 * @param day the day to set
	 */
	public void setDay( String day )
	{
		this._day = day;
	}

	/**
	 * @return the hour
	 */
	public String getHour()
	{
		return _hour;
	}

	/**
	 * @param hour the hour to set
	 */
	public void setHour( String hour )
	{
		this._hour = hour;
	}

	/**
	 * @return the minute
	 */
	public String getMinute()
	{
		return _minute;
	}

	/**
	 * @param minute the minute to set
	 */
	public void setMinute( String minute )
	{
		this._minute = minute;
	}

	/**
	 * @return the month
	 */
	public String getMonth()
	{
		return _month;
	}

	/**
	 * @param month the month to set
	 */
	public void setMonth( String month )
	{
		this._month = month;
	}

	/**
	 * @return the year
	 */
	public String getYear()
	{
		return _year;
	}

	/**
	 * @param year the year to set
	 */
	public void setYear( String year )
	{
		this._year = year;
	}

	/**
	 * @return the second
	 */
	public String getSecond()
	{
		return _second;
	}

	/**
	 * @param second the second to set
	 */
	public void setSecond( String second )
	{
		this._second = second;
	}

	/**
	 * Check to see if the form is currently empty
	 * 
	 * @return <code>true</code> if one of the fields required by the form type is empty
	 */
	public boolean isFieldEmpty()
	{
		int[] fieldCheck = this.emptyFieldsCheck();
		// Only the status code is read; which field was empty is discarded.
		return fieldCheck[0] == 1;
	}

	/**
	 * Check to see if the form is currently empty
	 * 
	 * @return int array as follows<br>
	 *         code = int[0] <br>
	 *         0 - there is valid data<br>
	 *         1 - there is no valid data<br>
	 *         <br>
	 *         and if code = 1<br>
	 *         field = int[1] <br>
	 *         1 - the year field missing<br>
	 *         2 - the month field missing<br>
	 *         3 - the date field missing<br>
	 *         6 - the minute field missing<br>
	 *         7 - the second field missing<br>
	 *         16 - the hour field missing<br>
	 */
	public int[] emptyFieldsCheck()
	{
		// Default result {0, -1} means no required field is empty.
		int[] retval =
			{
					0, -1
			};
		int formType = this.getType();
		// Day, month and year are checked in that order, and only the first empty one is reported.
		if ( ( DateTimeFieldForm.TYPE_DATE == formType ) || ( DateTimeFieldForm.TYPE_TIMESTAMP == formType ) )
		{
			if ( CommonUtils.isEmptyOrWhiteSpace( this.getDay() ) )
			{
				retval[0] = 1;
				retval[1] = 3;
			}
			else if ( CommonUtils.isEmptyOrWhiteSpace( this.getMonth() ) )
			{
				retval[0] = 1;
				retval[1] = 2;
			}
			else if ( CommonUtils.isEmptyOrWhiteSpace( this.getYear() ) )
			{
				retval[0] = 1;
				retval[1] = 1;
			}
		}
		// For a timestamp an empty time field overwrites a result already set by the date checks,
		// so the time field wins.
		if ( ( DateTimeFieldForm.TYPE_TIME == formType ) || ( DateTimeFieldForm.TYPE_TIMESTAMP == formType ) )
		{
			if ( CommonUtils.isEmptyOrWhiteSpace( this.getHour() ) )
			{
				retval[0] = 1;
				retval[1] = 16;
			}
			else if ( CommonUtils.isEmptyOrWhiteSpace( this.getMinute() ) )
			{
				retval[0] = 1;
				retval[1] = 6;
			}
			else if ( CommonUtils.isEmptyOrWhiteSpace( this.getSecond() ) )
			{
				retval[0] = 1;
				retval[1] = 7;
			}
		}
		return retval;
	}

	public Date getDateInstance()
	{
		return this._date;
	}

	/**
	 * Replaces only day, month and year; the hour, minute and second strings are left as they
	 * were.
	 */
	public void updateDayMonthYear( Date date, Locale locale, TimeZone timeZone )
	{
		Date dateToFmt = date;
		DateFormat df = _newInternalTimestampFormat( locale );
		df.setTimeZone( timeZone );
		this.setDay( _dateFieldAsString( df, DateFormat.DATE_FIELD, dateToFmt ) );
		this.setMonth( _dateFieldAsString( df, DateFormat.MONTH_FIELD, dateToFmt ) );
		this.setYear( _dateFieldAsString( df, DateFormat.YEAR_FIELD, dateToFmt ) );
		if ( !_isValidType( getType() ) )
			this.setType( TYPE_DATE );
	}// eof updateDayMonthYear()

	/**
	 * Answers the {@link MessageFormat} instance used to form a simple date from its date component parts.
	 * 
	 * @return {@link MessageFormat}
	 */
	private MessageFormat _getSimpleDatePatternFmt()
	{
		return this._DATE_PATTERN_FMT;
	}

	/**
	 * Answers the fixed internationalized pattern used to form a simple date. That is, the values contained in
	 * particular implementation of a {@link java.text.Format Format}-derived instance have no bearing on the pattern
	 * returned by this method.
	 * 
	 * @return String
	 */
	private static String _getSimpleDatePattern()
	{
		// TODO: The prescribed simple date pattern needs to be read from a locale
		// dependent properties bundle instead. This is the "localized pattern
		// symbol" as defined by SimpleDateFormat class
		return _datePattern;
	}

	/**
	 * Answers the {@link MessageFormat} instance used to form a simple time from its date component parts.
	 * 
	 * @return {@link MessageFormat}
	 */
	private MessageFormat _getTimePatternFmt()
	{
		return _TIME_PATTERN_FMT;
	}// eof method _getTimePatternFmt()

	/**
	 * Answers the fixed internationalized pattern used to form a simple time. That is, the values contained in a
	 * particular implementation of a {@link java.text.Format Format}-derived instance have no bearing on the pattern
	 * returned by this method.
	 * 
	 * @return String
	 */
	private static String _getTimePattern()
	{
		// TODO: The prescribed simple time pattern needs to be read from a locale
		// dependent properties bundle. This is is the "localized pattern symbol"
		// as defined by SimpleDateFormat class
		return _timePattern;
	}// eof method _getTimePattern()

	/**
	 * Answers the {@link MessageFormat} instance used to form a simple timestamp from its date component parts.
	 * 
	 * @return {@link MessageFormat}
	 */
	private MessageFormat _getTimestampPatternFmt()
	{
		return _TIMESTAMP_PATTERN_FMT;
	}// eof method _getTimestampPatternFmt()

	/**
	 * Answers the fixed internationalized pattern used to form a simple timestamp. That is, the values contained in a
	 * particular implementation of a {@link java.text.Format Format}-derived instance have no bearing on the pattern
	 * returned by this method.
	 * 
	 * @return String
	 */
	private static String _getTimestampPattern()
	{
		// TODO: The prescribed simple timestamp pattern needs to be read from a
		// locale dependent properties bundle. This is is the "localized pattern
		// symbol" as defined by SimpleDateFormat class
		return _timestampPattern;
	}// eof method _getTimestampPattern()

	/**
	 * A utility routine to answers the value of the current date and time in the specified time zone.
	 * 
	 * @param timeZone {@linkplain TimeZone time zone} for which the date and time instance of "now" is desired.
	 * @return {@link Date} representing the instant of "now" (aka today, the current day) in the specified
	 *         <code>timeZone</code>.
	 */
	public static Date nowInTimeZone( TimeZone timeZone )
	{
		// The returned Date is an absolute instant, the same in every zone; the zone only affects
		// the calendar fields, which are not returned.
		Calendar calendar = Calendar.getInstance( timeZone );
		return calendar.getTime();

	}// eof nowInTimeZone()

	/**
	 * A utility routine to answers the value of the current date and time in the time zone prescribed by the specified
	 * user
	 * 
	 * @param smgr {@linkplain SessionScopeManager session scope utility}.
	 * 
	 * @return {@link Date} representing the instant of "now" (aka today, the current day) in the specified
	 *         <code>timeZone</code>.
	 */
	public static Date nowInTimeZone( SessionScopeManager smgr )
	{
		return DateTimeFieldForm.nowInTimeZone( smgr.getTimeZone() );
	}// eof nowInTimeZone()

}// eof class DateTimeFieldForm
