/*
 * Fixed set of eight period units, second through year, each pairing a stored value with a
 * localization key for its label. Static arrays group them by the kind of date field they suit,
 * and a value lookup maps a stored string back to its constant.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

/**
 * The private constructor limits instances to the constants below, so identity comparison with ==
 * is valid.
 */
public final class PeriodType {

  public static final PeriodType SECOND = new PeriodType("SECOND",
      "rankAndFilter.filter.date.periodType.seconds.txt");
  public static final PeriodType MINUTE = new PeriodType("MINUTE",
      "rankAndFilter.filter.date.periodType.minutes.txt");
  public static final PeriodType HOUR = new PeriodType("HOUR",
      "rankAndFilter.filter.date.periodType.hours.txt");
  public static final PeriodType DAY = new PeriodType("DAY",
      "rankAndFilter.filter.date.periodType.days.txt");
  public static final PeriodType WEEK = new PeriodType("WEEK",
      "rankAndFilter.filter.date.periodType.weeks.txt");
  public static final PeriodType MONTH = new PeriodType("MONTH",
      "rankAndFilter.filter.date.periodType.months.txt");
  public static final PeriodType QUARTER = new PeriodType("QUARTER",
      "rankAndFilter.filter.date.periodType.quarters.txt");
  public static final PeriodType YEAR = new PeriodType("YEAR",
      "rankAndFilter.filter.date.periodType.years.txt");

  private static final PeriodType[] __PERIOD_TYPES = {SECOND, MINUTE, HOUR, DAY, WEEK, MONTH,
      QUARTER, YEAR};
  /**
   * The time and timestamp lists are the very same array as the full list; only the date list
   * drops the sub-day units.
   */
  private static final PeriodType[] __TIME_TYPES = __PERIOD_TYPES;
  private static final PeriodType[] __DATE_TYPES = {DAY, WEEK, MONTH, QUARTER, YEAR};
  private static final PeriodType[] __TIMESTAMP_TYPES = __PERIOD_TYPES;

  public static PeriodType[] getTimeTypes() {
    return __TIME_TYPES;
  }

  public static PeriodType[] getDateTypes() {
    return __DATE_TYPES;
  }

  public static PeriodType[] getTimestampTypes() {
    return __TIMESTAMP_TYPES;
  }

  public static PeriodType[] getTypes() {
    return __PERIOD_TYPES;
  }

  /**
   * Scans all eight constants in order and returns the first whose value matches, or null when
   * none does; for example, "WEEK" yields WEEK.
   */
  public static PeriodType getPeriodTypeByValue(String periodTypeValue) {
    for (int i = 0; i < __PERIOD_TYPES.length; i++) {
      PeriodType pt = __PERIOD_TYPES[i];
      if (CommonUtils.equalsConsiderNull(periodTypeValue, pt.getValue())) {
        return pt;
      }
    }
    return null;
  }

  private String _value;
  private String _labelKey;

  private PeriodType(String value, String labelKey) {
    _value = value;
    _labelKey = labelKey;
  }

  public String getValue() {
    return _value;
  }

  public String getLabel(Locale locale) {
    // The label is looked up by key through L10N for the given locale, not stored here.
    return L10N.getL10N(locale).getString(_labelKey);
  }

  public String toString() {
    return getValue();
  }
}
