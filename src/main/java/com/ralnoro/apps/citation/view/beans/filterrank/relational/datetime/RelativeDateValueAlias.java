/*
 * Defines a fixed set of named relative-date aliases, such as today, last week or N periods ago.
 * Each alias pairs a persisted string value with a resource-bundle label key, a TYPE_ alignment
 * code and a core PeriodType. Every private constructor call adds the new instance to an ordered
 * list and to a value-keyed map, which getInstance, getAliases and the two filter methods then
 * read. The three get...RelativeValueAliases methods turn chosen aliases into localized Struts
 * LabelValueBean arrays for time, date and timestamp fields, using the L10N label as the label and
 * the alias value as the option value. The registries are filled by static field initializers, so
 * they must be declared above the alias constants.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.util.L10N;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.struts.util.LabelValueBean;

/**
 * The constructor is private, so the only instances are the static constants declared below. Since
 * equals is not overridden, two references to the same alias are equal only when they are the same
 * object.
 */
public final class RelativeDateValueAlias {
    /**
     * Maps each persisted value to its alias. Static initializers run in textual order, so this
     * field must stay above the alias constants; otherwise it would still be null when their
     * constructors call put. A requested capacity of 28 becomes a 32-slot table with a resize
     * threshold of 24, so all 21 entries fit without a resize.
     */
    private static Map __VALUE_TO_INSTANCES= new HashMap( 28 );
    /**
     * Holds every alias in declaration order, which is the order getAliases and the filter methods
     * return. The initial capacity of 21 matches the number of constants declared below.
     */
    private static List  _ALIASES = new ArrayList (21);

    /**
     * Lookup a RelativeDateValueAlias by its value
     * @param relativeDateValueAlias a String value to be looked up
     * @return a RelativeDateValueAlias, or null if no lookup succeeds.
     */
    public static RelativeDateValueAlias getInstance( String  relativeDateValueAlias ) {
        // The match is exact and case-sensitive on the persisted value. An unknown or null string
        // returns null, because no alias is registered under a null key.
        return (RelativeDateValueAlias)__VALUE_TO_INSTANCES.get( relativeDateValueAlias );
    } // getInstance

    /**
     * Obtains a List of RelativeDateValueAlias objects, does not return a list object that can be normally modified.
     */
    public static List getAliases() {
        // Returns a read-only view over the live registry, so add, remove or set on the result
        // throws UnsupportedOperationException.
        return Collections.unmodifiableList(_ALIASES);
    }

    /**
     * Obtains a List of RelativeDateValueAlias objects matching the given alignmentType.
     */
    public static List getAliasesByPeriodAlignmentType(int alignmentType) {
        // Filters the full registry, so the result follows declaration order.
        return RelativeDateValueAlias.getAliasesByPeriodAlignmentType(_ALIASES, alignmentType);
    }

    /**
     * @param aliases a List of RelativeDateValueAlias objects
     * @param alignmentType a period alignment type
     */
    public static List getAliasesByPeriodAlignmentType(List aliases, int alignmentType) {
        // Builds a new, modifiable list sized to the input so it never has to grow. For example,
        // TYPE_PREVIOUS_PERIOD over all aliases yields YESTERDAY, LAST_WEEK, LAST_MONTH,
        // LAST_QUARTER, LAST_YEAR and LAST_HOUR, in that order.
        List outList = new ArrayList(aliases.size());
        Iterator aliasItor = aliases.iterator();
        RelativeDateValueAlias alias;

        while (aliasItor.hasNext() ) {
            alias = (RelativeDateValueAlias)aliasItor.next();
            // This is a plain int comparison, so an alignment code that no alias carries yields an
            // empty list rather than an error.
            if ( alias.getPeriodAlignmentType() == alignmentType )
                outList.add(alias);
        } // while

        return outList;
    } // getAliasesByPeriodAlignmentType

    /**
     * @param aliases a List of RelativeDateValueAlias objects
     * @param corePeriodType a core period type
     */
    public static List getAliasesByCorePeriodType(List aliases, PeriodType corePeriodType ) { 
        // Returns a new list holding the matches in input order. For example, PeriodType.DAY over
        // all aliases yields TODAY, TOMORROW, YESTERDAY and TODAY_YEAR_AGO.
        List outList = new ArrayList(aliases.size());
        Iterator aliasItor = aliases.iterator();
        RelativeDateValueAlias alias;

        while (aliasItor.hasNext() ) {
            alias = (RelativeDateValueAlias)aliasItor.next();
            // Compares by reference. Passing null therefore matches exactly N_PERIODS_AGO and
            // N_PERIODS_FROM_NOW, the two aliases whose core period type is null.
            if ( alias.getCorePeriodType() == corePeriodType )
                outList.add(alias);
        } // while

        return outList;
    } // getAliasesByCorePeriodType

    // FIELDS

    public static final int TYPE_MISC      = 0; //misc
    /**
     * Alignment codes stored in _periodAlignmentType. The two N_PERIODS codes go with a null core
     * period type, while the other codes used below each pair with a concrete PeriodType.
     */
    public static final int TYPE_CURRENT_PERIOD = 1;
    public static final int TYPE_CURRENT_PERIOD_YEAR_AGO = 2;
    public static final int TYPE_PREVIOUS_PERIOD = 3;
    public static final int TYPE_PREVIOUS_N_PERIODS = 4;
    public static final int TYPE_NEXT_PERIOD          = 5;
    public static final int TYPE_NEXT_N_PERIODS     = 6;

    /**
     * @summary The core period type of the alias
     */
    private PeriodType _corePeriodType;
    /**
     * Holds one of the TYPE_ constants and is what getAliasesByPeriodAlignmentType matches on.
     */
    private int           _periodAlignmentType;
    /**
     * The persisted string, which also serves as the key in __VALUE_TO_INSTANCES. Each constant
     * below uses a distinct value.
     */
    private String        _value;
    /**
     * The full resource-bundle key, passed to L10N.getString by getLabel and by the LabelValueBean
     * builders.
     */
    private String      _labelKey;
    /** see getResourceBundleDescriptor */
    private String      _resourceBundleDescriptor;

    /**
     * INTERNAL USE ONLY
     */
    private RelativeDateValueAlias(final String value,
                                   final String labelKey,
                                   final int    periodAlignmentType,
                                   final PeriodType corePeriodType,
                                   final String resourceBundleDescriptor ) {
        _value        = value;
        _labelKey     = labelKey;
        _periodAlignmentType = periodAlignmentType;
        _corePeriodType = corePeriodType;
        _resourceBundleDescriptor = resourceBundleDescriptor;
        // Registers the alias in the list before the map. If two aliases shared a value, the list
        // would keep both while getInstance would return only the one constructed later.
        _ALIASES.add( this );
        
        // Map writes are done under the map's own monitor.
        synchronized( __VALUE_TO_INSTANCES ) {
            __VALUE_TO_INSTANCES.put(value, this);
        } // synchronized
    } // <init>

    /**
     * The String value used to persist the alias.
     * @summary gets the value used to persist the alias.
     */
    public String getValue() {
        return _value;
    } // getValue()

    /**
     * The i18n property for label
     * @summary The label key used for lookup in a resource bundle.
     */
    String getLabelKey() {
        // Package-private, so only code in this package can read the raw key; other callers get
        // resolved text through getLabel.
        return _labelKey;
    } // getLabelKey

    /**
     * @summary Gets the period alignment type, one of the TYPE_ constants
     */
    public int getPeriodAlignmentType() {
        return _periodAlignmentType;
    } // getPeriodAlignmentType()

    /**
     * @summary Gets the 'real' core period type
     */
    public PeriodType getCorePeriodType() {
        return _corePeriodType;
    } // getCorePeriodType()

    /**
     * Retrieves the appropriate label for display
     * @param locale The locale to use for retrieving the lable
     * @return The appropriately localized label
     */
    public String getLabel( final Locale locale ) {
        // Resolves the label through L10N for the given locale each time it is called; this object
        // holds only the key.
        return L10N.getL10N( locale ).getString( _labelKey );
    } // getLabel

    /**
     * The resource bundle descriptor of the alias
     */
    String getResourceBundleDescriptor() {
        return _resourceBundleDescriptor;
    } // getResourceBundleDescriptor()

    // end key accessor methods

    public static final LabelValueBean[] getTimeRelativeValueAliases(Locale locale) {
        // The time-only option list is fixed at four entries: CURRENT_HOUR, LAST_HOUR,
        // N_PERIODS_AGO and N_PERIODS_FROM_NOW.
        L10N resourceBundle = L10N.getL10N(locale);
        LabelValueBean[]    outValues;

        outValues = new LabelValueBean[4];
        outValues[0] = new LabelValueBean( resourceBundle.getString(CURRENT_HOUR.getLabelKey()),
        CURRENT_HOUR.getValue() );
        outValues[1] = new LabelValueBean( resourceBundle.getString(LAST_HOUR.getLabelKey()),
            LAST_HOUR.getValue() );
        outValues[2] = new LabelValueBean( resourceBundle.getString(N_PERIODS_AGO.getLabelKey()),
            N_PERIODS_AGO.getValue() );
        outValues[3] = new LabelValueBean( resourceBundle.getString(N_PERIODS_FROM_NOW.getLabelKey()),
            N_PERIODS_FROM_NOW.getValue() );
        return outValues;
    } // getTimeRelativeValueAliases( java.util.Locale )

    public static final LabelValueBean[] getDateRelativeValueAliases(Locale locale) {
        L10N resourceBundle = L10N.getL10N(locale);
        // The capacity of 17 equals the number of entries _getCommonDateTimestampLabelValueBeans
        // appends, so the date list is exactly the common set.
        final List outValues = new ArrayList( 17 );
        _getCommonDateTimestampLabelValueBeans( outValues, resourceBundle );
        final LabelValueBean[] lvs;

        // Copies into an array sized exactly to the list, so toArray fills the given array instead
        // of allocating a new one.
        lvs = new LabelValueBean[outValues.size()];
        outValues.toArray(lvs);
        return lvs;
    } // getDateRelativeValueAliases( java.util.Locale )

    public static final LabelValueBean[] getTimestampRelativeValueAliases(Locale locale)
    {
        L10N resourceBundle = L10N.getL10N(locale);

        // The 19 initial slots cover two timestamp-only entries plus the 17 common ones. The two
        // hour entries added later bring the list to 21, and the ArrayList grows to make room.
        final List outValues = new ArrayList( 19 );
        // The two date-time entries come first, ahead of the common day, week, month, quarter and
        // year entries.
        LabelValueBean labelValue = new LabelValueBean( resourceBundle.getString(CURRENT_DATE_TIME.getLabelKey()),
            CURRENT_DATE_TIME.getValue() );
        outValues.add( labelValue );
        labelValue = new LabelValueBean( resourceBundle.getString(CURRENT_DATE_TIME_YEAR_AGO.getLabelKey()),
                CURRENT_DATE_TIME_YEAR_AGO.getValue() );
        outValues.add(labelValue);
        _getCommonDateTimestampLabelValueBeans( outValues, resourceBundle );
        
        // locate the N_PERIODS_AGO alias location
        int insertionIndex = -1;
        // Searches from the end for the N_PERIODS_AGO entry. With the current contents it sits at
        // index 17 (2 leading entries plus 15 common ones before it), so the hour entries are
        // inserted at 17 and 18, and the two N-period entries shift to 19 and 20.
        for ( int i = outValues.size()-1; i >= 0; i--  ) {
            LabelValueBean existingEntry = (LabelValueBean)outValues.get( i );
            if ( N_PERIODS_AGO.getValue().equals(existingEntry.getValue() ) ) {
                insertionIndex = i;
                break;
            } // if
        } // for
        
        // If N_PERIODS_AGO is not present, the hour entries are appended at the end instead of
        // failing.
        if ( insertionIndex == -1 ) {
            insertionIndex = outValues.size();
        } // if

        labelValue = new LabelValueBean( resourceBundle.getString(CURRENT_HOUR.getLabelKey()),
            CURRENT_HOUR.getValue() );
        // The post-increment places LAST_HOUR directly after CURRENT_HOUR, so both appear just
        // before the N-period entries.
        outValues.add(insertionIndex++, labelValue );
        labelValue = new LabelValueBean( resourceBundle.getString(LAST_HOUR.getLabelKey()),
            LAST_HOUR.getValue() );
        outValues.add(insertionIndex++, labelValue );

        final LabelValueBean[] lvs = new LabelValueBean[outValues.size()];
        outValues.toArray( lvs );
        return lvs;
    } // getTimestampRelativeValueAliases( java.util.Locale )

    /**
     * Appends 17 beans in a fixed order: days, then weeks, months, quarters and years, then the
     * two N-period entries. It returns the same list it was given, and both callers ignore that
     * return value.
     */
    private static List _getCommonDateTimestampLabelValueBeans(final List accumulationList,
                                                               final L10N resourceBundle) {
            LabelValueBean labelValue = new LabelValueBean( resourceBundle.getString(TODAY.getLabelKey()),
                TODAY.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(TOMORROW.getLabelKey()),
                TOMORROW.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(YESTERDAY.getLabelKey()),
                YESTERDAY.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(TODAY_YEAR_AGO.getLabelKey()),
                TODAY_YEAR_AGO.getValue() );
            accumulationList.add( labelValue );

            labelValue = new LabelValueBean( resourceBundle.getString(CURRENT_WEEK.getLabelKey()),
                CURRENT_WEEK.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(LAST_WEEK.getLabelKey()),
                        LAST_WEEK.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(CURRENT_WEEK_YEAR_AGO.getLabelKey()),
                CURRENT_WEEK_YEAR_AGO.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(CURRENT_MONTH.getLabelKey()),
                CURRENT_MONTH.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(LAST_MONTH.getLabelKey()),
                LAST_MONTH.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(CURRENT_MONTH_YEAR_AGO.getLabelKey()),
                CURRENT_MONTH_YEAR_AGO.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(CURRENT_QUARTER.getLabelKey()),
                CURRENT_QUARTER.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(LAST_QUARTER.getLabelKey()),
                LAST_QUARTER.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(CURRENT_QUARTER_YEAR_AGO.getLabelKey()),
                CURRENT_QUARTER_YEAR_AGO.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(CURRENT_YEAR.getLabelKey()),
                CURRENT_YEAR.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(LAST_YEAR.getLabelKey()),
                LAST_YEAR.getValue() );
            accumulationList.add( labelValue );
            // N_PERIODS_AGO must remain in this list for getTimestampRelativeValueAliases to find
            // its insertion point; if it were missing, the hour entries would be appended at the
            // end instead.
            labelValue = new LabelValueBean( resourceBundle.getString(N_PERIODS_AGO.getLabelKey()),
                N_PERIODS_AGO.getValue() );
            accumulationList.add( labelValue );
            labelValue = new LabelValueBean( resourceBundle.getString(N_PERIODS_FROM_NOW.getLabelKey()),
                N_PERIODS_FROM_NOW.getValue() );
            accumulationList.add( labelValue );

            return accumulationList;
    } // _getCommonDateTimestampLabelValueBeans( java.util.List, L10N )

    /**
     * Returns the persisted value of the alias.
     */
    public String toString() {
        // Any display or string concatenation of an alias therefore produces the persisted value,
        // not the localized label.
        return getValue();
    } // toString()

/**
 * Each constant below is built in declaration order, so this order becomes the registry order.
 */
public static final RelativeDateValueAlias TODAY = new RelativeDateValueAlias(
    /*_value              =*/"TODAY",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias."
            + "today"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_CURRENT_PERIOD,
                    /*_corePeriodType      =*/PeriodType.DAY,
                        /*_resourceBundleDescriptor=*/"today" );

public static final RelativeDateValueAlias TOMORROW = new RelativeDateValueAlias(
    /*_value              =*/"TOMORROW",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." + 
            "tomorrow"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_NEXT_PERIOD,
                    /*_corePeriodType      =*/PeriodType.DAY,
                        /*_resourceBundleDescriptor=*/"tomorrow" );

public static final RelativeDateValueAlias YESTERDAY = new RelativeDateValueAlias(
    /*_value              =*/"YESTERDAY",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "yesterday"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_PREVIOUS_PERIOD,
                    /*_corePeriodType      =*/PeriodType.DAY,
                        /*_resourceBundleDescriptor=*/"yesterday" );

public static final RelativeDateValueAlias TODAY_YEAR_AGO = new RelativeDateValueAlias(
    /*_value              =*/"TODAY_YEAR_AGO",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "todayYearAgo"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_CURRENT_PERIOD_YEAR_AGO,
                    /*_corePeriodType      =*/PeriodType.DAY,
                        /*_resourceBundleDescriptor=*/"todayYearAgo" );

public static final RelativeDateValueAlias CURRENT_WEEK = new RelativeDateValueAlias(
    /*_value              =*/"CURRENT_WEEK",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "currentWeek"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_CURRENT_PERIOD,
                    /*_corePeriodType      =*/PeriodType.WEEK,
                        /*_resourceBundleDescriptor=*/"currentWeek" );

public static final RelativeDateValueAlias LAST_WEEK = new RelativeDateValueAlias(
    /*_value              =*/"LAST_WEEK",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "previousWeek"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_PREVIOUS_PERIOD,
                    /*_corePeriodType      =*/PeriodType.WEEK,
                        /*_resourceBundleDescriptor=*/"previousWeek" );

public static final  RelativeDateValueAlias CURRENT_WEEK_YEAR_AGO = new RelativeDateValueAlias(
    /*_value              =*/"CURRENT_WEEK_YEAR_AGO",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "currentWeekYearAgo"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_CURRENT_PERIOD_YEAR_AGO,
                    /*_corePeriodType      =*/PeriodType.WEEK,
                        /*_resourceBundleDescriptor=*/"currentWeekYearAgo" );

public static final RelativeDateValueAlias CURRENT_MONTH = new RelativeDateValueAlias(
    /*_value              =*/"CURRENT_MONTH",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "currentMonth"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_CURRENT_PERIOD,
                    /*_corePeriodType      =*/PeriodType.MONTH,
                        /*_resourceBundleDescriptor=*/"currentMonth" );

public static final RelativeDateValueAlias LAST_MONTH = new RelativeDateValueAlias(
    /*_value              =*/"LAST_MONTH",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "previousMonth"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_PREVIOUS_PERIOD,
                    /*_corePeriodType      =*/PeriodType.MONTH,
                        /*_resourceBundleDescriptor=*/"previousMonth" );

public static final RelativeDateValueAlias CURRENT_MONTH_YEAR_AGO = new RelativeDateValueAlias(
    /*_value              =*/"CURRENT_MONTH_YEAR_AGO",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "currentMonthYearAgo"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_CURRENT_PERIOD_YEAR_AGO,
                    /*_corePeriodType      =*/PeriodType.MONTH,
                        /*_resourceBundleDescriptor=*/"currentMonthYearAgo" );

public static final RelativeDateValueAlias CURRENT_QUARTER = new RelativeDateValueAlias(
    /*_value              =*/"CURRENT_QUARTER",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "currentQuarter"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_CURRENT_PERIOD,
                    /*_corePeriodType      =*/PeriodType.QUARTER,
                        /*_resourceBundleDescriptor=*/"currentQuarter" );

public static final RelativeDateValueAlias LAST_QUARTER = new RelativeDateValueAlias(
    /*_value              =*/"LAST_QUARTER",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "previousQuarter"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_PREVIOUS_PERIOD,
                    /*_corePeriodType      =*/PeriodType.QUARTER,
                        /*_resourceBundleDescriptor=*/"previousQuarter" );

public static final RelativeDateValueAlias CURRENT_QUARTER_YEAR_AGO = new RelativeDateValueAlias(
    /*_value              =*/"CURRENT_QUARTER_YEAR_AGO",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "currentQuarterYearAgo"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_CURRENT_PERIOD_YEAR_AGO,
                    /*_corePeriodType      =*/PeriodType.QUARTER,
                        /*_resourceBundleDescriptor=*/"currentQuarterYearAgo" );

public static final RelativeDateValueAlias CURRENT_YEAR = new RelativeDateValueAlias(
    /*_value              =*/"CURRENT_YEAR",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "currentYear"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_CURRENT_PERIOD,
                    /*_corePeriodType      =*/PeriodType.YEAR,
                        /*_resourceBundleDescriptor=*/"currentYear" );

public static final RelativeDateValueAlias LAST_YEAR = new RelativeDateValueAlias(
    /*_value              =*/"LAST_YEAR",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "previousYear"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_PREVIOUS_PERIOD,
                    /*_corePeriodType      =*/PeriodType.YEAR,
                        /*_resourceBundleDescriptor=*/"previousYear" );

/**
 * Has a null core period type, so it carries no PeriodType of its own. Together with
 * N_PERIODS_FROM_NOW, it is what getAliasesByCorePeriodType returns for a null argument.
 */
public static final RelativeDateValueAlias N_PERIODS_AGO = new RelativeDateValueAlias(
    /*_value              =*/"N_PERIODS_AGO",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "nPeriodsAgo"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_PREVIOUS_N_PERIODS,
                    /*_corePeriodType      =*/null,
                        /*_resourceBundleDescriptor=*/"nPeriodsAgo" );

public static final RelativeDateValueAlias N_PERIODS_FROM_NOW = new RelativeDateValueAlias(
    /*_value              =*/"N_PERIODS_FROM_NOW",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "nPeriodsFromNow"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_NEXT_N_PERIODS,
                    /*_corePeriodType      =*/null,
                        /*_resourceBundleDescriptor=*/"nPeriodsFromNow" );

/**
 * The SECOND-based aliases appear only in the timestamp option list, as its first two entries.
 */
public static final RelativeDateValueAlias CURRENT_DATE_TIME = new RelativeDateValueAlias(
    /*_value              =*/"CURRENT_DATE_TIME",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "currentDateTime"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_CURRENT_PERIOD,
                    /*_corePeriodType      =*/PeriodType.SECOND,
                        /*_resourceBundleDescriptor=*/"currentDateTime" );

public static final RelativeDateValueAlias CURRENT_DATE_TIME_YEAR_AGO = new RelativeDateValueAlias(
    /*_value              =*/"CURRENT_DATE_TIME_YEAR_AGO",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "currentDateTimeYearAgo"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_CURRENT_PERIOD_YEAR_AGO,
                    /*_corePeriodType      =*/PeriodType.SECOND,
                        /*_resourceBundleDescriptor=*/"currentDateTimeYearAgo" );
/**
 * The hour aliases appear in the time and timestamp option lists but not in the date list.
 */
public static final RelativeDateValueAlias CURRENT_HOUR = new RelativeDateValueAlias(
    /*_value              =*/"CURRENT_HOUR",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "currentHour"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_CURRENT_PERIOD,
                    /*_corePeriodType      =*/PeriodType.HOUR,
                        /*_resourceBundleDescriptor=*/"currentHour" );

public static final RelativeDateValueAlias LAST_HOUR = new RelativeDateValueAlias(
    /*_value              =*/"LAST_HOUR",
        /*_labelKey           =*/"rankAndFilter.filter.relative.date.value.alias." +
            "previousHour"
            + ".txt",
                /*_periodAlignmentType    =*/TYPE_PREVIOUS_PERIOD,
                    /*_corePeriodType      =*/PeriodType.HOUR,
                        /*_resourceBundleDescriptor=*/"previousHour" );

} // RelativeDateValueAlias
