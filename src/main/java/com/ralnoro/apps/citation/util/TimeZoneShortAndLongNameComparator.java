package com.ralnoro.apps.citation.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders time zone names (TimeZoneHelper.ShortAndLong) by long name, then by short name, as the
 * locale sorts text.
 */
public class TimeZoneShortAndLongNameComparator implements Comparator {

    private final Collator _collator;

    public TimeZoneShortAndLongNameComparator(Locale locale) {
        // A null locale sorts as the JVM's default locale.
        _collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
    }

    public int compare(Object o1, Object o2) {
        // Any object other than ShortAndLong throws ClassCastException.
        TimeZoneHelper.ShortAndLong a = (TimeZoneHelper.ShortAndLong) o1;
        TimeZoneHelper.ShortAndLong b = (TimeZoneHelper.ShortAndLong) o2;
        int rval = _collator.compare(a.getLongName(), b.getLongName());
        // The short name decides only between equal long names.
        return rval != 0 ? rval : _collator.compare(a.getShortName(), b.getShortName());
    }
}
