package com.ralnoro.apps.citation.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class TimeZoneHelper {

    private static final boolean ATTEMPT_TO_MAP_BROWSER_TIME_TO_DEFAULT_TIMEZONE =
            PropertyHelper.getPropertyAsBool("wrs.timezonehelper.attemptToMapBrowserTimezoneToDefaultTimezone", true);

    private boolean _attemptToMapBrowserTZToDefaultTZ = ATTEMPT_TO_MAP_BROWSER_TIME_TO_DEFAULT_TIMEZONE;
    private Locale _locale;
    private Date _date;

    private TimeZoneHelper2 _tzHelper2;


    /** Constructor

    @param locale date's locale or null for system default
    @param date date to use or null for .now */
    public TimeZoneHelper(Locale locale, Date date) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        if (date == null) {
            date = new Date();
        }

        _locale = locale;
        _date = date;

        _tzHelper2 = new TimeZoneHelper2(L10N.getL10N(locale), date);
    }


    /** Determine the timezone the user is likely to want based on their browser's reported tz offset.
     */
    public TimeZone determineTimeZoneFromBrowserOffset(String tzOffsetInMinutesStr) {
        // The value "-1" is a sentinel that selects the server default zone rather than a real
        // offset of one minute.
        if ("-1".equals(tzOffsetInMinutesStr)) {
            return TimeZone.getDefault();
        }

        TimeZone rval;

        try {
            int offsetInMinutes = Integer.parseInt(tzOffsetInMinutesStr);

            // Browser offsets count minutes behind GMT, so the sign is flipped; a reported 300
            // becomes -300, i.e. GMT-05:00.
            offsetInMinutes *= -1;
            int tzOffsetInMSec = offsetInMinutes * TimeZoneHelper2.MINUTE_MSEC;
            // The browser value includes daylight savings while the candidate name is matched by
            // raw offset, so the default zone's DST savings are removed when it is in daylight
            // time at the helper's date.
            int tzOffsetInMsecAdjusted = browserOffsetToLikelyJavaTzOffsetInMSec(tzOffsetInMSec);
            if (tzOffsetInMSec != tzOffsetInMsecAdjusted) {
                offsetInMinutes = tzOffsetInMsecAdjusted / TimeZoneHelper2.MINUTE_MSEC;
            }
            // Zero gives "-", producing "GMT-00:00", which still resolves to a zero-offset zone.
            String whichDirection = (offsetInMinutes > 0) ? "+" : "-";
            // Integer division truncates toward zero, so -330 minutes gives hours 5 and minutes 30
            // after abs, i.e. "GMT-05:30".
            String hours = Formatter.toPaddedString(Math.abs(offsetInMinutes / 60), 2);
            String minutes = Formatter.toPaddedString(Math.abs(offsetInMinutes % 60), 2);
            String candidateName = new StringBuffer().append("GMT").append(whichDirection)
                    .append(hours).append(":").append(minutes)
                    .toString();

            rval = TimeZone.getTimeZone(candidateName);
            if (_attemptToMapBrowserTZToDefaultTZ) {
                // can we map onto the default?  this lets the system default setting
                // take precedence over information obtained from the browser.
                TimeZone defaultTZ = TimeZone.getDefault();
                int defaultRawOffset = defaultTZ.getRawOffset();
                int gmtRawOffset = rval.getRawOffset();
                // Only raw offsets are compared, so any default zone sharing the raw offset wins
                // regardless of its daylight rules.
                if (defaultRawOffset == gmtRawOffset) {
                    rval = defaultTZ;
                }
            }
        }
        catch (RuntimeException e) { // NumberFormat, Security Exceptions
            rval = TimeZone.getDefault();
        }

        return rval;
    }


    /** Determine the java tz offset millisecond value expected for the given browser
        reported offset value.  This amounts to subtracting the default timezone's DST
        savings when that timezone is in daylight time at the date used. */
    public int browserOffsetToLikelyJavaTzOffsetInMSec(int browserReportedOffsetMSec) {
        int rval = browserReportedOffsetMSec;
        TimeZone defaultTZ = TimeZone.getDefault();
        // The check uses the helper's date, not the current time, so results are stable for a
        // given date.
        boolean inDaylightSavings = defaultTZ.inDaylightTime(_date);
        if (inDaylightSavings) {
            int dstSavings = defaultTZ.getDSTSavings();
            rval -= dstSavings;
        }
        return rval;
    }


    /** Return all timezones having the given raw offset.
        The javaRawTZOffset should be the guess for getRawOffset() performed
        by or as if it was performed by Java (eg TimeZone.getDefault().getRawOffset());  the
        given raw offset value is used to search for matching timezones. */
    public TimeZone[] allTimeZonesAtOffset(int javaRawTZOffset) {
        // Matching is on raw offset only; zones currently in daylight time are not adjusted.
        String[] allTZIdsCurrentOffset = TimeZone.getAvailableIDs(javaRawTZOffset);
        int len = allTZIdsCurrentOffset.length;
        TimeZone[] matchingTZs = new TimeZone[len];
        for (int i = 0; i < len; i++) {
            matchingTZs[i] = TimeZone.getTimeZone(allTZIdsCurrentOffset[i]);
        }
        return matchingTZs;
    }

    /** same as allTimeZonesAtOffset, but with a different calling convention.  Here, the actual timezone
    is given.  we return all timezones that have the same current offset (including daylight savings). */
    public TimeZone[] allTimeZonesAtOffset(TimeZone usersCurrentTimeZone) {
        // Unlike the int overload this uses the full offset at the helper's date, daylight savings
        // included, and reads a shared cache built from the current time instead of that date.
        int currentDSTOffset = usersCurrentTimeZone.getOffset(_date.getTime());
        return _tzHelper2.getZonesByDaylightOffset(currentDSTOffset);
    }


    /** same as allTimeZonesAtOffset, but with a different calling convention.  Here, a timezone
    name is provided by the user.  we return all timezones that are the same. */
    public TimeZone[] allTimeZonesAtOffset(String usersCurrentTimeZoneId) {
        // An unknown id resolves to GMT through TimeZone.getTimeZone, so GMT-offset zones are
        // returned.
        TimeZone current = getTimeZone(usersCurrentTimeZoneId);
        return allTimeZonesAtOffset(current);
    }

    /** get the given timezone using the id given */
    public TimeZone getTimeZone(String timeZoneId) {
        return TimeZone.getTimeZone(timeZoneId);
    }

    /** return a short name representation of the given timezone object */
    public String toShortName(TimeZone tz) {
        boolean inDaylightNow = tz.inDaylightTime(_date);
        String shortName = tz.getDisplayName(inDaylightNow, TimeZone.SHORT, _locale);
        return shortName;
    }


    /** return a long name for the timezone HOURS_OFFSET Display Name
     */
    public String toLongName(TimeZone tz) {
        return toShortAndLongName(tz).getLongName();
    }

    /** return the long (GMT offset + pretty display name of timezone) and
        short (eg, "EST", "CST") names for the given timezone.
    */
    public ShortAndLong toShortAndLongName(TimeZone tz) {
        boolean inDaylightNow = tz.inDaylightTime(_date);
        String shortName = tz.getDisplayName(inDaylightNow, TimeZone.SHORT, _locale);
        String gmtAndLongName = _tzHelper2.tzToGMTHoursAndDisplayName(tz);
        return new ShortAndLong(shortName, gmtAndLongName);
    }


    /** return long and short display names for all timezones supplied, ordered in the default sorted order
    if desired. */
    public ShortAndLong[] toUniqueShortAndLongName(TimeZone[] tzs, boolean sort) {
        // Duplicates collapse through ShortAndLong.equals, which needs both names equal; hashCode
        // uses only the long name, which keeps the two consistent.
        Set uniqueNames = new HashSet();
        int len = tzs.length;
        for (int i = 0; i < len; i++) {
            uniqueNames.add(toShortAndLongName(tzs[i]));
        }
        len = uniqueNames.size();
        ShortAndLong[] rval = new ShortAndLong[len];
        rval = (ShortAndLong[]) uniqueNames.toArray(rval);
        if (sort) {
            Arrays.sort(rval);
        }
        return rval;
    }

    /** return a new string corresponding to the timezones GMT Hours + TimeZone Display Name
        but using tz.getID() for the name, rather than the display name.
     */
    public String tzToGMTHoursAndIDName(TimeZone tz) {
        return _tzHelper2.tzToGMTHoursAndIDName(tz);
    }

    /** identify all time zones whose short name (case insensitive) or GMT/long display name (exact)
    matches the supplied name; if sort is true, sort the results based on the long display name
    of the timezone. */
    public TimeZone[] getAllTimeZonesMatchingName(int longOrShort, String name, boolean sort) {
        List matches;
        // Any value other than TimeZone.SHORT is treated as the long form.
        if (longOrShort == TimeZone.SHORT) {
            String[] allIDs = TimeZone.getAvailableIDs();
            int len = allIDs.length;
            matches = new ArrayList(len);
            for (int i = 0; i < len; i++) {
                TimeZone tz = TimeZone.getTimeZone(allIDs[i]);
                boolean inDaylight = tz.inDaylightTime(_date);
                String dispName = tz.getDisplayName(inDaylight, longOrShort, _locale);
                // Short names compare case-insensitively; long names in the other branch must
                // match exactly.
                if (dispName.equalsIgnoreCase(name)) {
                    matches.add(tz);
                }
            }
        } else { // longOrShort == TimeZone.LONG:
            matches = _tzHelper2.getAllTimeZonesMatchingGmtDisplayName(name);
        }

        TimeZone[] rval = new TimeZone[matches.size()];
        rval = (TimeZone[]) matches.toArray(rval);
        if (sort) {
            Arrays.sort(rval, new Comparator() {
                public int compare(Object o1, Object o2) {
                    TimeZone t1 = (TimeZone) o1;
                    TimeZone t2 = (TimeZone) o2;
                    // Sorting uses the daylight name for any zone that ever observes DST, not the
                    // name at the helper's date.
                    return t1.getDisplayName(t1.useDaylightTime(), TimeZone.LONG, _locale).compareTo(
                            t2.getDisplayName(t2.useDaylightTime(), TimeZone.LONG, _locale));
                }
            });
        }
        return rval;
    }

    /** get all time zones supported */
    public TimeZone[] getAllTimeZones() {
        String[] allIDs = TimeZone.getAvailableIDs();
        int len = allIDs.length;
        TimeZone[] rval = new TimeZone[len];
        for (int i = 0; i < len; i++) {
            rval[i] = TimeZone.getTimeZone(allIDs[i]);
        }
        return rval;
    }


    /** get the IDs for all of the given timezones, sorted if desired */
    public String[] getIDs(TimeZone[] zones, boolean sort) {
        int len = zones.length;
        String[] rval = new String[len];
        for (int i = 0; i < len; i++) {
            rval[i] = zones[i].getID();
        }
        if (sort) {
            Arrays.sort(rval);
        }
        return rval;
    }


    /** short display name and GMT offset + long display name of a timezone; the short
	name depends on the date used, since it differs between standard and daylight time. */
    public static class ShortAndLong implements Comparable {

        private String _shortName;
        private String _gmtAndLongName;

        public ShortAndLong(String shortName, String gmtAndLongName) {
            // Both names are required non-null because hashCode, equals and compareTo dereference
            // them without checks.
            if (shortName == null || gmtAndLongName == null) {
                throw new IllegalArgumentException("null short or long name not allowed");
            }
            _shortName = shortName;
            _gmtAndLongName = gmtAndLongName;
        }

        public String getLongName() {
            return getGmtAndLongName();
        }

        public String getShortName() {
            return _shortName;
        }

        public String getGmtAndLongName() {
            return _gmtAndLongName;
        }

        public String toPresentableFormat() {
            StringBuffer rval = new StringBuffer(_gmtAndLongName.length() + _shortName.length() + 3);
            rval.append(_gmtAndLongName).append(" (").append(_shortName).append(")");
            return rval.toString();
        }

        public String toString() {
            return toPresentableFormat();
        }

        // start of methods to support TreeMap and HashMap searching and sorting
        public int hashCode() {
            return getGmtAndLongName().hashCode();
        }

        public boolean equals(Object obj) { // implement treemap/hashmap sort functionality
            if (obj == null || obj.getClass() != getClass()) {
                return false;
            }
            ShortAndLong him = (ShortAndLong) obj;
            return getShortName().equals(him.getShortName())
                    && getGmtAndLongName().equals(him.getGmtAndLongName());
        }

        public int compareTo(Object obj) { // implement treemap/hashmap sort functionality
            ShortAndLong him = (ShortAndLong) obj;
            int rval = getGmtAndLongName().compareTo(him.getGmtAndLongName());
            if (rval == 0) {
                rval = getShortName().compareTo(him.getShortName());
            }
            return rval;
        }

    }

    /** return the date used */
    public Date getDate() {
        return _date;
    }


    /** override whether browser timezones are mapped onto the system default timezone; returns the previous setting */
    boolean overrideBrowserToSystemTZMapping(boolean override) {
        boolean rval = _attemptToMapBrowserTZToDefaultTZ;
        _attemptToMapBrowserTZToDefaultTZ = override;
        return rval;
    }

}
