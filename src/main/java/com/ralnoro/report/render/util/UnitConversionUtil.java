package com.ralnoro.report.render.util;

import com.ralnoro.report.models.ReportConstants;
import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.render.RendererLogger;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utility class which has functions for unit conversions from source unit to 
 * the target unit and returns the converted value.
 */
public class UnitConversionUtil  {

    /**
     * Only static members; no instances are created.
     */
    private UnitConversionUtil() {}

    /**
     * Used to convert the points to pixels
     */
    public static final float POINTS_PER_INCH = 72.0f;

    /**
     * Used to convert the pixels to points.
     */
    public static final float PIXELS_PER_INCH = 96.0f;

    /**
     * Used to convert the millimeter to points
     */
    public static final float MM_PER_INCH = 25.4f;
    /**
     * About 2.8346 points per millimetre (72 / 25.4).
     */
    public static final float POINTS_PER_MM = POINTS_PER_INCH / MM_PER_INCH;

    /**
     * Suffixes tested by getUnit in this order, and the first match wins. No entry is a suffix of
     * another, so reordering gives the same results as long as that holds.
     */
    private static final String[] UNIT_NAMES = {"em","ex","px","in","cm","mm","pt","pc","%"};

    /**
     * Converts pixels to points.
     * @param px Pixels
     * @return Points
     */
    public static float pixelsToPoints(float px) {
        // 96 px is one inch, which is 72 pt, so 96px gives 72pt and 1px gives 0.75pt.
        return (px * POINTS_PER_INCH / PIXELS_PER_INCH);
    }

    /**
     * Converts points to pixels.
     * @param pt Points
     * @return Pixels
     */
    public static float pointToPixels(float pt) {
        return (pt * PIXELS_PER_INCH / POINTS_PER_INCH);
    }

    /**
     * Converts inches to points.
     * @param in Inch
     * @return Points
     */
    public static float inchesToPoint(float in) {
        return (in * POINTS_PER_INCH);
    }

    /**
     * Converts millimeter to points.
     * @param mm Millimeter
     * @return Points
     */
    public static float mmToPoint(float mm) {
        // Example: 10mm is 10 * 72 / 25.4, about 28.35pt.
        return (mm * POINTS_PER_MM);
    }

    /**
     * Converts em to points.  We assume the size passed in is the desired point
     * size of the font.
     * @param em Em
     * @param size Font size in points
     * @return Points
     */
    public static float emToPoint(float em, float size) {
        // Example: 1.5em with a 10pt font gives 15pt.
        return (em * size);
    }

    /**
     * Get the size in points.  Sizes in pixels, millimeters and inches are
     * converted; pixel measurements assume 96 pixels per inch.
     * @param size String in font size format.  Assumes a unit measurement
     * is attached to the size.
     * @return float representing size in points.
     */
    public static final float getPointSize(String size) {
        // The number is read from the front of the string and the trailing unit is ignored, so
        // "12pt" gives 12.
        float pointSize = getMagnitude(size);
        String unit = getUnit(size);
        // Only px, mm and in are scaled. Any other unit, or none, keeps the bare number.
        pointSize = convertToPoints(pointSize, unit);
        return pointSize;
    }

    /**
     * Get the font size in points.  Takes in sizes that are possibly expressed as 'em'.
     * @param size String in font size format.  Assumes a unit measurement
     * is attached to the size.
     * @param fontSize  The size of the font in which something is to be measured
     *                  expressed as points (i.e. 9pt --> 9.0).
     * @return float representing size in points.
     */
    public static final float getPointSize(String size , float fontSize) {
        float pointSize = getMagnitude(size);
        String unit = getUnit(size);
        // Only em is scaled here. Other units, including px, keep the bare number.
        pointSize = convertToPoints(pointSize, unit , fontSize);
        return pointSize;
    }
    
    /**
     * Size as a number with a unit or a CSS absolute keyword, in points. Example with a 12pt
     * default: "large" gives 14.4 and "xx-small" gives 12 / 1.728, about 6.94. The keywords end in
     * no known unit, so the px, mm and in scaling never applies to them.
     */
    public static final float getFontSize(String size, float defaultPointFontSize) {
        float pointSize = getFontMagnitude(size, defaultPointFontSize);
        String unit = getUnit(size);
        pointSize = convertToPoints(pointSize, unit);
        return pointSize;
    }

    /**
     * Converts other units of measure to points
     * @param pointSize  The float representing size, which is then converted to
     *                   points and returned.
     * @param unit   The unit of measure represented by sourceValue that will be
     *               converted to points
     * @return float unit represented in points.
     */
    private static float convertToPoints(float pointSize, String unit) {
        // A null unit, meaning no recognised suffix, returns the value unchanged.
        if (unit != null) {
            if (unit.equals("px")) {
                pointSize = pixelsToPoints(pointSize);
            }

            else if (unit.equals("mm")) {
                pointSize = mmToPoint(pointSize);
            }

            else if (unit.equals("in")) {
                pointSize = inchesToPoint(pointSize);
            }
        }

        return pointSize;
    }
    
    /**
     * Converts other units of measure to points.  Can convert em.
     * @param pointSize  The float representing size, which is then converted to
     *                   points and returned.
     * @param unit   The unit of measure represented by sourceValue that will be
     *               converted to points
     * @param fontSize  The size of the font in which something is to be measured
     *                  expressed as points (i.e. 9pt --> 9.0).
     * @return float unit represented in points.
     */
    private static float convertToPoints(float pointSize, String unit , float fontSize){
        if (unit != null && unit.equals("em")){
            pointSize= emToPoint(pointSize, fontSize);
        }
        return pointSize;
    }

    /**
     * Get the unit of measure expressed in the font size representation.
     * @param size String in font size format.
     * @return String indicating unit of measure or null, if the measure is not
     * present in the size
     */
    public static String getUnit(String size) {
        // Matching ignores case and surrounding spaces. A null size throws NullPointerException.
        String sizeStr = size.trim().toLowerCase();
        for (int i=0; i < UNIT_NAMES.length; i++) {
            if (sizeStr.endsWith(UNIT_NAMES[i])) {
                return UNIT_NAMES[i];
            }
        }
        return null;
    }

    /**
     * Get the magnitude of the font size, which is expressed as a float
     * followed by a unit of measure. "auto" yields 0; an unparsable value
     * yields 9.
     * @param size String in font size format.
     * @return float representing the size in the unit of measure given.
     */
    private static float getMagnitude(String size) {
        // Fallback kept when parsing fails, so an unreadable size becomes 9 in whatever unit
        // follows.
        float result = 9;
        
        if (size.equalsIgnoreCase("auto")) {
            result = 0.f;
        }
        else {
            try {
                // A fixed locale keeps the decimal separator the same whatever the user's locale
                // is.
                Number number = NumberFormat.getInstance(
                        ReportConstants.XML_SERIALIZATION_LOCALE).parse(size);
                result = number.floatValue();
            }
            catch (ParseException ex) {
                String message = RB.getStringResource("UnitConversionUtil.getMagnitude.ParseException.txt");
                RendererLogger.warn(message, UnitConversionUtil.class, ex);
            }
        }
        
        return result;
    }
    
    /**
     * An unreadable value falls back to defaultPointFontSize rather than 9. Relative keywords such
     * as "smaller" reach the number parse and take that fallback.
     */
    private static float getFontMagnitude(String size, float defaultPointFontSize) {
        float result = defaultPointFontSize;
        // Each keyword step scales by 1.2, and medium is the base.
        float absoluteScaleFactor = 1.2f;
        /*
         * Absolute Sizes: xx-small, x-small, small, medium, large, x-large, xx-large
         */
        if ("xx-small".equalsIgnoreCase(size)) {
            result = (float) (result / Math.pow(absoluteScaleFactor, 3));
        }
        else if ("x-small".equalsIgnoreCase(size)) {
            result = (float) (result / Math.pow(absoluteScaleFactor, 2));
        }
        else if ("small".equalsIgnoreCase(size)) {
            result = result / absoluteScaleFactor;
        }
        else if ("medium".equalsIgnoreCase(size)) {
            // no change - medium is the default point size
        }
        else if ("large".equalsIgnoreCase(size)) {
            result = result * absoluteScaleFactor;
        }
        else if ("x-large".equalsIgnoreCase(size)) {
            result = (float) (result * Math.pow(absoluteScaleFactor, 2));
        }
        else if ("xx-large".equalsIgnoreCase(size)) {
            result = (float) (result * Math.pow(absoluteScaleFactor, 3));
        }
        /*
         * Relative Sizes: smaller, larger
         * - No handling of relative sizes at this time
         */
        /*
         * Default: numbers
         */
        else {
            try {
                Number number = NumberFormat.getInstance(
                        ReportConstants.XML_SERIALIZATION_LOCALE).parse(size);
                result = number.floatValue();
            }
            catch (ParseException ex) {
                String message = RB.getStringResource("UnitConversionUtil.getMagnitude.ParseException.txt");
                RendererLogger.warn(message, UnitConversionUtil.class, ex);
                result = defaultPointFontSize;
            }
        }
        
        return result;
    }
    
    
    /**
     * Returs the magnitude and unit of measure expressed in the nodeValue.  The
     *     nodeValue is expected to have the magnitude first followed by a valid
     *     unit of measure.  Only properly expresed measurements will be taken
     *     into account.
     * @param nodeValue<String> The String to derive unit of measure and magnitude
     *                          from.  Example: 1.4em.
     * @return Distance representing the magnitude and unit of measure derived
     *          from nodeValue, or null for a null or "auto" value.
     */
    public static Distance getDistance(String nodeValue) throws ParseException{
        if(nodeValue == null)
        {
            return null;
        }
        if(nodeValue.toLowerCase().equals("auto")) return null;
        // A value with no letter or % is taken as pixels.
        String unit = "px"; //in case none is specified
        double magnitude=0;
        
        try {
            Number number = NumberFormat.getInstance(
                    ReportConstants.XML_SERIALIZATION_LOCALE).parse(nodeValue);
            magnitude = number.doubleValue();
            
            //  Get the unit of measure, if one has been included in the value.
            //      The unit is expected to followed the magnitude of the length
            int size = nodeValue.length();
            // The unit is everything from the first letter or %, so "1.4em" gives magnitude 1.4
            // and unit "em". A leading '-' is not a letter, so it stays with the number.
            for (int index = 0; index < size; index++) {
                char c = nodeValue.charAt(index);
                if (Character.isLetter(c) || c == '%') {
                    unit = nodeValue.substring(index);
                    break;
                }
            }
        }
        catch (ParseException e) {
            // A value with no leading number propagates to the caller rather than defaulting.
            throw e;
        }
        return new Distance(magnitude, unit);
    }
    
   /**
    * Takes a Date object from the default timezone and converts it to GMT.
    * @param date
    * @return the Date object in GMT
    * @throws Exception
    */
    public static Date normalizeToGMT(Date date) throws Exception {
        return normalizeDateToGMT(date , TimeZone.getDefault());
    }
    
   /**
    * Takes a Time object from the default timezone and converts it to GMT.
    * @param time
    * @return the Time object in GMT
    * @throws Exception
    */
    public static Time normalizeToGMT(Time time) throws Exception {
        return normalizeTimeToGMT(time , TimeZone.getDefault());
    }
    
   /**
    * Takes a Timestamp object from the default timezone and converts it to GMT.
    * @param tStamp
    * @return the Timestamp object in GMT
    * @throws Exception
    */
    public static Timestamp normalizeToGMT(Timestamp tStamp) throws Exception {
        return normalizeTimestampToGMT(tStamp , TimeZone.getDefault());
    }
    
   /**
    * Takes a fully specified Date object with an expected timezone and converts it to GMT.
    * @param tStamp
    * @param origTZ
    * @return the Date object in GMT
    * @throws Exception
    */
    public static Date normalizeDateToGMT(Date tStamp , TimeZone origTZ) throws Exception {
        return normalizeDateTo(tStamp, origTZ, TimeZone.getTimeZone("GMT"));
    }
    
    public static Date normalizeDateTo(Date tStamp, TimeZone origTZ, TimeZone destTZ) throws Exception {
        Date destTZDate = null;
        // The 'Z' is quoted, so it is a literal and carries no offset. Parsing the text in destTZ
        // therefore reads the same wall-clock digits as a destTZ time. Example: 10:00 in UTC+2
        // becomes 10:00 GMT, which moves the instant by 2 hours.
        String pattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'"  ;
        // Formatters are built on each call because SimpleDateFormat holds mutable state.
        SimpleDateFormat origTzDateFormat = new SimpleDateFormat(pattern);
        origTzDateFormat.setTimeZone(origTZ);
        SimpleDateFormat destTZDateFormat = new SimpleDateFormat(pattern);
        destTZDateFormat.setTimeZone(destTZ);
        
        String tStrOrigTz = origTzDateFormat.format(tStamp);
        // The parsed result is discarded. The formatter's calendar holds the parsed fields and is
        // read next.
        destTZDateFormat.parse(tStrOrigTz);
        Calendar gmtCalendar =  destTZDateFormat.getCalendar();
        // The pattern has second precision, so the sub-second part is always zero in the result.
        gmtCalendar.set(Calendar.MILLISECOND, 0);
        destTZDate = gmtCalendar.getTime();
        return destTZDate;
    }

    
   /**
    * Takes a fully specified Date object with an expected timezone and converts it to GMT.
    * @param tStamp
    * @param origTZ
    * @return the Timestamp object in GMT
    * @throws Exception
    */
    public static Timestamp normalizeTimestampToGMT(Date tStamp , TimeZone origTZ) throws Exception {
        return normalizeTimestampTo(tStamp, origTZ, TimeZone.getTimeZone("GMT"));
    }
    
    
    public static Timestamp normalizeTimestampTo(Date tStamp, TimeZone origTZ, TimeZone destTZ) throws Exception {
        Timestamp destTZTstamp = null;
        String pattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'"  ;
        SimpleDateFormat origTzDateFormat = new SimpleDateFormat(pattern);
        origTzDateFormat.setTimeZone(origTZ);
        SimpleDateFormat destTZDateFormat = new SimpleDateFormat(pattern);
        destTZDateFormat.setTimeZone(destTZ);
        
        String tStrOrigTz = origTzDateFormat.format(tStamp);
        destTZDateFormat.parse(tStrOrigTz);
        Calendar gmtCalendar =  destTZDateFormat.getCalendar();
        gmtCalendar.set(Calendar.MILLISECOND, 0);
        Date gmtDate = gmtCalendar.getTime();
        Timestamp outTs = new Timestamp(gmtDate.getTime());
        // This also clears any nanoseconds, keeping the value on whole seconds.
        outTs.setNanos(0);
        destTZTstamp = outTs;
        return destTZTstamp;
    }

    /**
    * Takes a fully specified Time object with an expected timezone and converts it to GMT.
    * @param time
    * @param origTZ
    * @return the Time object in GMT
    * @throws Exception
    */
    public static Time normalizeTimeToGMT(Time time , TimeZone origTZ) throws Exception {
        return normalizeTimeTo(time, origTZ, TimeZone.getTimeZone("GMT"));
    }
    
    public static Time normalizeTimeTo(Time time, TimeZone origTZ, TimeZone destTZ) throws Exception {
        Time destTZTime = null;
        String pattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'"  ;
        SimpleDateFormat origTzDateFormat = new SimpleDateFormat(pattern);
        origTzDateFormat.setTimeZone(origTZ);
        SimpleDateFormat destTZDateFormat = new SimpleDateFormat(pattern);
        destTZDateFormat.setTimeZone(destTZ);
        // The date portion of the Time takes part too, so the wall-clock shift uses the offset in
        // force on that date.
        String tStrOrigTz = origTzDateFormat.format(time);
        destTZDateFormat.parse(tStrOrigTz);
        Calendar gmtCalendar =  destTZDateFormat.getCalendar();
        gmtCalendar.set(Calendar.MILLISECOND, 0);
        Date gmtDate = gmtCalendar.getTime();
        Time outTime = new Time(gmtDate.getTime());
        destTZTime = outTime;
        return destTZTime;
    }
 
}
