package com.ralnoro.apps.citation.view.tbeans.html.datetime;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.datatypes.DateType;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Calendar;
import com.ralnoro.servlet.tbeans.html.DatePicker;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.swing.visuals.DateFormatter;
import com.ralnoro.text.Message;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.validators.Validator;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Date picker whose calendar follows the picker's own time zone and locale, with the today marker
 * and week numbers turned off and a localized message for invalid dates.
 */
public class WRSDatePicker extends DatePicker 
{
    /**
     * Kept here as well as in the superclass so getTimeZone returns exactly what setTimeZone was
     * given; it starts as the JVM default zone.
     */
    private TimeZone _timeZone = TimeZone.getDefault();

    // constructors
    public WRSDatePicker(String id)
    {
        super(id);
        _init(id);
    }
    
    public WRSDatePicker(String id, Locale locale, TimeZone timeZone, Date date, HttpServletRequest request,
        HttpServletResponse response)
    {
        super(id);
        setLocale(locale);
        setTimeZone(timeZone);
        setDate(date);
        setRequest(request);
        setResponse(response);
        // Runs after the locale is set so the invalid-date message is looked up in the caller's
        // locale rather than the default one.
        _init(id);
    }

    private void _init(String id)
    {
        Calendar displayCalendar = getCalendar();
        displayCalendar.setDisplayToday(false);
        displayCalendar.setDisplayWeekNumbers(false);
        
        Validator validator = (Validator)getValidator();
        // The message is attached only when the superclass supplies a validator; with none,
        // invalid input gets no custom message.
        if (validator != null)
        	validator.setValidationMessage(new Message(L10N.getL10N(getLocale()).getString("date.value.invalid.txt")));
    }

    /**
     * Sets the time zone for this date picker.
     *
     * @param timeZone  the time zone
     */
    public void setTimeZone(TimeZone timeZone)
    {
        _timeZone = timeZone;
        // Stores the zone locally before passing it on, so both copies hold the same value.
        super.setTimeZone(timeZone);
    }

    /**
     * Gets the time zone for this date picker.
     *
     * @return the time zone
     */
    public TimeZone getTimeZone()
    {
        return _timeZone;
    }

    /**
     * Returns the calendar component.
     */
    public Calendar getCalendar()
    {
        return (Calendar)getComponent("CALENDAR_COMPONENT");
    }

    /**
     * Returns the text entry component.
     */
    public TextEntry getTextEntry()
    {
        return (TextEntry)getComponent("TEXT_ENTRY_COMPONENT");
    }
    
    private void _writePhase1()
    {
        Calendar displayCalendar = getCalendar();
        if (displayCalendar != null)
        {
            // The calendar is synced with the picker's date on every write, so a date set after
            // construction still shows up.
            displayCalendar.setDate(getDate());
            java.util.Calendar currentCalendar = java.util.Calendar.
                getInstance(getTimeZone(), getLocale());
            int firstDay = currentCalendar.getFirstDayOfWeek();
            // week starts on Sunday (1) if the locale says so, otherwise on Monday (2)
            displayCalendar.setWeekStartingDay(firstDay == java.util.Calendar.SUNDAY ? 1 : 2);
        }
    }

    /**
     * Writes the date picker after preparing the calendar component.
     *
     * @param out the PrintWriter to write to
     */
    public void write(PrintWriter out) throws IOException
    {
        // Must run before super.write so the calendar has the current date and week start when it
        // is rendered.
        _writePhase1();
        super.write(out);
    }

    /**
     * Returns null when the request has no parameter for the picker id or when the value does not
     * parse; parse errors are swallowed and never reach the caller.
     */
    public static Date getDateValueFromCalendarControl(String datePickerId, HttpServletRequest request, TimeZone timeZone)
    {
        Date parsedDate = null;
        String date = request.getParameter(datePickerId);
        if (date != null)
        {
            // get date format from the date picker. If datePicker is null, create an instance of
            // DateType and use it's default date formatting object.
            DateFormat dateFormat = getDatePickerFormat(request, datePickerId, timeZone );

            // Use DateFormatter to parse date string to create Date value
            DateFormatter formatter = new DateFormatter(dateFormat, DateTypes.DATE, null, timeZone, request.getLocale());
            try
            {
                parsedDate = (Date)formatter.stringToValue(date);
            }
            catch (ParseException pe)
            {
                //set initial value to null on parse exception.
            }
        }
        return parsedDate;
    }

    /**
     * Same null rules as getDateValueFromCalendarControl, but parses with the DateFormat directly
     * instead of going through DateFormatter.
     */
    public static Date convertStringToDate(String datePickerId, String dateString, HttpServletRequest request, TimeZone timeZone)
    {
        Date parsedDate = null;
        if (dateString != null)
        {
            // get date format from the date picker. If datePicker is null, create an instance of
            // DateType and use it's default date formatting object.
            DateFormat dateFormat = getDatePickerFormat(request, datePickerId, timeZone);

            try 
            {
                parsedDate = dateFormat.parse(dateString);
            }
            catch (ParseException pe) 
            {
                //set initial value to null on parse exception.
            }
        }
        return parsedDate;
    }
    
    /**
     * Returns null for a null date; otherwise formats with the same format that the parse methods
     * use, so output can be parsed back.
     */
    public static String convertDateToString(String datePickerId, Date date, HttpServletRequest request, TimeZone timeZone) 
    {
        String dateString = null;
        if (date != null) 
        {
            DateFormat dateFormat = getDatePickerFormat(request, datePickerId, timeZone);
            dateString = dateFormat.format(date);
        }
        return dateString;
    }

    // get the date picker's date format object. If null, get the default object from DateType.
    private static DateFormat getDatePickerFormat(HttpServletRequest request, String pickerID, TimeZone timeZone)
    {
    	// Uses the format of the picker stored in the session under pickerID when there is one,
    	// and otherwise the DateType default for the request locale and the given zone.
    	DateFormat dateFormat = null;
        DateType type = new DateType(timeZone);
        TransformationInterface ti = (TransformationInterface)ComponentSessionManager.getSessionManager(request).get(pickerID);
        // Any session object that is not a DatePicker is ignored, and the default format is used.
        if (ti != null && ti instanceof DatePicker) 
        {
            DatePicker picker = (DatePicker)ti;
            dateFormat = picker.getFormat();
        }

        if (dateFormat == null)
        {
            dateFormat = (DateFormat)type.getDateFormatter(null, request.getLocale());
        }
        return dateFormat;
    }

}
