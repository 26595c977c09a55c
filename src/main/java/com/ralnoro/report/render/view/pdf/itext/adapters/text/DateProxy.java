package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Date;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Render a ROM date object in the PDF.
 * 
 * @see Date
 */
public class DateProxy extends AbstractProxy {

    /**
     * Construct a DateProxy.
     * 
     * @param romDate Date object
     * @param reportSession ReportSession object
     * @param style - the style of the text
     */
    public DateProxy(Date romDate, ReportSession reportSession, Style style) {
        super(style);
        // Setting the text is skipped only on null; an empty string is still set and gives no
        // visible text.
        String value = resolveDateString(romDate, reportSession.getLocale(), reportSession.getTimeZone());
        if (value != null) {
            setText(value);
        }
    }

    /**
     * Resolve a ROM Date object into a String with a formatted date or time.
     */
    private static String resolveDateString(Date date, Locale locale, TimeZone zone) {
        java.util.Date dateValue = null;
        // A null value means the date is filled in at render time, using the current time.
        if (date.getValue() == null) {
            //If Date is an auto-generated date/time value
            dateValue = new java.util.Date();
        } else {
            dateValue = date.getValue();
        }

        String value = "";
        if (date.isShowDate() || date.isShowTime()) {
            // Do internationalization of date and time based on locale
            DateFormat dateFormatter = null;
            if (date.isShowDate() && date.isShowTime()) {
                // Bundled: FULL Date, FULL Time
                dateFormatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
            } else if (date.isShowDate()) {
                // Date: FULL Date
                dateFormatter = DateFormat.getDateInstance(DateFormat.FULL, locale);
            } else if (date.isShowTime()) {
                // Time: FULL Time
                dateFormatter = DateFormat.getTimeInstance(DateFormat.FULL, locale);
            }
            // always set time zone, date only, and time only
            dateFormatter.setTimeZone(zone);

            value = dateFormatter.format(dateValue);
        }
        return value;
    }
}
