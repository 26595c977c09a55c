package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.AbstractRelationalRelativeDateFilterFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalRelativeTimestampFilterExpressionFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper methods for working with relative timestamp expressions and 
 * forms.
 */
public class RelativeTimestampHelper extends AbstractRelativeTimeHelper {

  
  /**
   * The 'now' relative date--this can be used to represent timestamp
   * fields that occurred at 'the current timestamp'.
   *
   * {@link RelativeTimestampHelper#isCurrentDateTime(ExpressionInterface)}
   * {@link RelativeTimestampHelper#getNowExpression()}
   */
  private static final ExpressionInterface _EXPRESSION_NOW = 
    _getRelativeFilterFactory().newCurrentDateTimeExpression();


  // the 'current-date-time' of the previous year.
  private static final ExpressionInterface _EXPRESSION_CURRENT_DATETIME_OF_PREVIOUS_YEAR = 
    _getRelativeFilterFactory().newCurrentDateTimeOfPreviousYearExpression();
  
  
  // the precalculated start boundaries of the current period for an 
  // instant-in-time.  goal here is to precalculate things.  this map caches 
  // 'start of current period' relative expressions for all applicable period 
  // types for instant-time.
  //
  // {@link RelativeTimestampHelper#isStartOfCurrentPeriod(ExpressionInterface, PeriodType)}
  private static final Map _START_OF_CURRENT_PERIOD_MAP;
  
  // the precalculated end boundaries of the current period for an 
  // instance-in-time.  goal here is to precalculate things.  this map caches
  // 'end of current period' relative expressions for all applicable period 
  // types for instant-time.
  //
  // {@link RelativeTimestampHelper#isEndOfCurrentPeriod(ExpressionInterface, PeriodType)}
  private static final Map _END_OF_CURRENT_PERIOD_MAP;
  
  
  // the precalculated start boundaries of the previous period for an 
  // instant-in-time.  goal here is to precalculate things.  this map caches
  // 'start of previous period' relative expressions for all applicable period 
  // types for instant-time.
  //
  // {@link RelativeTimestampHelper#isStartOfPreviousPeriod(ExpressionInterface, PeriodType)}
  private static final Map _START_OF_PREVIOUS_PERIOD_MAP;
  
  // the precalculated end boundaries of the previous period for an 
  // instant-in-time.  goal here is to precalculate things.  this map caches
  // 'end of previous period' relative expressions for all applicable period 
  // types for instant-time.
  //
  // {@link RelativeTimestampHelper#isEndOfPreviousPeriod(ExpressionInterface, PeriodType)}
  private static final Map _END_OF_PREVIOUS_PERIOD_MAP;
  
  // the precalculated start boundaries of the next period for an 
  // instant-in-time.  goal here is to precalculate things.  this map caches
  // 'start of next period' relative expressions for all applicable period 
  // types for instant-time.
  //
  // {@link RelativeTimestampHelper#isStartOfNextPeriod(ExpressionInterface, PeriodType)}
  private static final Map _START_OF_NEXT_PERIOD_MAP;
  
  // the precalculated end boundaries of the next period for an 
  // instant-in-time.  goal here is to precalculate things.  this map caches
  // 'end of next period' relative expressions for all applicable period 
  // types for instant-time.
  //
  // {@link RelativeTimestampHelper#isEndOfNextPeriod(ExpressionInterface, PeriodType)}
  private static final Map _END_OF_NEXT_PERIOD_MAP;

  // the precalculated start boundaries of the current period of last year 
  // for an instant-in-time.  goal here is to precalculate things.  this map 
  // caches
  // 'start of current period of last year' relative expressions for all 
  // applicable period 
  // types for instant-time.
  //
  // {@link RelativeTimestampHelper#isStartOfCurrentPeriodYearAgo(ExpressionInterface, PeriodType)}
  private static final Map _START_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP;
  
  
  // the precalculated end boundaries of the current period of last year 
  // for an instant-in-time.  goal here is to precalculate things.  this map 
  // caches
  // 'end of current period of last year' relative expressions for all 
  // applicable period 
  // types for instant-time.
  //
  // {@link RelativeTimestampHelper#isEndOfCurrentPeriodYearAgo(ExpressionInterface, PeriodType)}
  private static final Map _END_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP;

  
  // static initializer for the various period boundary maps.
  static {
    // The static fields above this block are initialized in textual order, so the factory and the
    // period types are fetched here before __INSTANCE is built; moving __INSTANCE above this block
    // would not change the maps, since they are filled only from static calls.
    final PeriodType[] dateTypes = _getApplicablePeriodTypes();
    // Capacity is length / 0.75, rounded, so each map holds one entry per period type at HashMap's
    // default load factor without rehashing; e.g. 8 types give a capacity of 11.
    final int mapCapacity = Math.round(dateTypes.length / 0.75f);
    
    // Start Of current period
    Map socpMap = new HashMap(mapCapacity);
    // Each map is keyed by PeriodType and built only from the timestamp period types, so a lookup
    // with any other period type yields null.
    for (int i = 0; i < dateTypes.length; i++) {
      final PeriodType periodType = dateTypes[i];
      final TimeShiftUnit tsu = toTimeShiftUnit(periodType);
      final ExpressionInterface e = 
        _getRelativeFilterFactory().newStartOfCurrentPeriodExpression(tsu);
      
      // One expression is built per period type here and then shared; the is...Period checks
      // compare against these same cached expressions by equality.
      socpMap.put(periodType, e);
    }
    // The maps are assigned to final fields only after they are filled, and they are never written
    // again after class initialization.
    _START_OF_CURRENT_PERIOD_MAP = socpMap;
    
    // End of current period.
    Map eocpMap = new HashMap(mapCapacity);
    for (int i = 0; i < dateTypes.length; i++) {
      final PeriodType periodType = dateTypes[i];
      final TimeShiftUnit tsu = toTimeShiftUnit(periodType);
      final ExpressionInterface e = 
        _getRelativeFilterFactory().newEndOfCurrentPeriodExpression(tsu);
      
      eocpMap.put(periodType, e);
    }
    _END_OF_CURRENT_PERIOD_MAP = eocpMap;

    // Start of previous period.
    Map soppMap = new HashMap(mapCapacity);
    for (int i = 0; i < dateTypes.length; i++) {
      final PeriodType periodType = dateTypes[i];
      final TimeShiftUnit tsu = toTimeShiftUnit(periodType);
      final ExpressionInterface e = 
        _getRelativeFilterFactory().newStartOfPreviousPeriodExpression(tsu);
      
      soppMap.put(periodType, e);
    }
    _START_OF_PREVIOUS_PERIOD_MAP = soppMap;
    
    // End of previous period
    Map eoppMap = new HashMap(mapCapacity);
    for (int i = 0; i < dateTypes.length; i++) {
      final PeriodType periodType = dateTypes[i];
      final TimeShiftUnit tsu = toTimeShiftUnit(periodType);
      final ExpressionInterface e = 
        _getRelativeFilterFactory().newEndOfPreviousPeriodExpression(tsu);
      
      eoppMap.put(periodType, e);
    }
    _END_OF_PREVIOUS_PERIOD_MAP = eoppMap;
    
    // Start Of next period
    Map sonpMap = new HashMap(mapCapacity);
    for (int i = 0; i < dateTypes.length; i++) {
      final PeriodType periodType = dateTypes[i];
      final TimeShiftUnit tsu = toTimeShiftUnit(periodType);
      final ExpressionInterface e = 
        _getRelativeFilterFactory().newStartOfNextPeriodExpression(tsu);
      
      sonpMap.put(periodType, e);
    }
    _START_OF_NEXT_PERIOD_MAP = sonpMap;
    
    // End of next period
    Map eonpMap = new HashMap(mapCapacity);
    for (int i = 0; i < dateTypes.length; i++) {
      final PeriodType periodType = dateTypes[i];
      final TimeShiftUnit tsu = toTimeShiftUnit(periodType);
      final ExpressionInterface e = 
        _getRelativeFilterFactory().newEndOfNextPeriodExpression(tsu);
      
      eonpMap.put(periodType, e);
    }
    _END_OF_NEXT_PERIOD_MAP = eonpMap;

    // Start of current period of last year
    Map socppyMap = new HashMap(mapCapacity);
    for (int i = 0; i < dateTypes.length; i++) {
      final PeriodType periodType = dateTypes[i];
      final TimeShiftUnit tsu = toTimeShiftUnit(periodType);
      final ExpressionInterface e = 
        _getRelativeFilterFactory().newStartOfCurrentPeriodYearAgoExpression(tsu);
      
      socppyMap.put(periodType, e);
    }
    _START_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP = socppyMap;
    
    // End of current period of last year
    Map eocppyMap = new HashMap(mapCapacity);
    for (int i = 0; i < dateTypes.length; i++) {
      final PeriodType periodType = dateTypes[i];
      final TimeShiftUnit tsu = toTimeShiftUnit(periodType);
      final ExpressionInterface e = 
        _getRelativeFilterFactory().newEndOfCurrentPeriodYearAgoExpression(tsu);
      
      eocppyMap.put(periodType, e);
    }
    _END_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP = eocppyMap;
  }
  
  
  /**
   * The singleton instance for this helper.
   */
  private static RelativeTimestampHelper __INSTANCE = 
    new RelativeTimestampHelper();
  
  
  
  /**
   * @return the singleton instance for this helper.
   */
  public static RelativeTimestampHelper getInstance() {
    return __INSTANCE;
  }

  // constructor is private--clients should use the static getInstance() 
  // method to get the singleton instance of this class.
  private RelativeTimestampHelper() {}
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected int getRelativeTimeExpressionType() {
    // Type code handed to the base helper to pick the kind of relative time expression; it stays a
    // bare literal here.
    return 6;
  }    
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected PeriodType getPeriodTypeWithMostPrecision() {
    // Seconds are the finest unit a timestamp carries, unlike a date helper whose finest unit
    // would be the day.
    return PeriodType.SECOND;
  }
  
  /**
   * @return the period types supported by this helper.
   */
  public PeriodType[] getApplicablePeriodTypes() {
    return _getApplicablePeriodTypes();
  }
  
  // returns the applicable period types for this helper.
  private static PeriodType[] _getApplicablePeriodTypes() {
    // The static block and getApplicablePeriodTypes both go through here, so the cached maps and
    // the types reported to callers always come from the same list.
    return PeriodType.getTimestampTypes();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected AbstractRelationalRelativeDateFilterFactory getRelativeFilterFactory() {
    return _getRelativeFilterFactory();
  }
  
  // gets/returns the relative timestamp filter factory.
  private static RelationalRelativeTimestampFilterExpressionFactory _getRelativeFilterFactory(){
    return RelationalRelativeTimestampFilterExpressionFactory.getInstance();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected ExpressionInterface getNowExpression() {
    return _EXPRESSION_NOW;
  }

  /**
   * {@inheritDoc}
   */
  protected ExpressionInterface resolveRelativeValueEndPeriodAlignment(DateValueForm dateValue, 
                                                                       SessionScopeManager smgr) 
    throws FilterRankException {
    // The alias is looked up from its string form; cases not handled below go to the base class
    // unchanged.
    final String relativeValueAliasAsString = dateValue.getRelativeDateValueType();
    final RelativeDateValueAlias relativeValueAlias =  
      RelativeDateValueAlias.getInstance(relativeValueAliasAsString);

    // handle 'current_date_time'
    if (RelativeDateValueAlias.CURRENT_DATE_TIME == relativeValueAlias) {
      // An exact point in time has no period, so the end alignment and the start alignment below
      // both resolve to the same 'now' expression.
      return _getRelativeFilterFactory().newCurrentDateTimeExpression();
    }        
    // handle 'date_time_year_ago'
    if (RelativeDateValueAlias.CURRENT_DATE_TIME_YEAR_AGO ==
                    relativeValueAlias) {
      return _getRelativeFilterFactory().newCurrentDateTimeOfPreviousYearExpression();
    }
    // handle current hour.
    if (RelativeDateValueAlias.CURRENT_HOUR == relativeValueAlias) {
      // Hour cases are handled here because the base class has no hour handling of its own; the
      // end side uses the end of the hour, the start side below uses the start.
      return this.getRelativeFilterFactory().newEndOfCurrentPeriodExpression(TimeShiftUnit.HOUR);
    }
    // handle last hour.
    if (RelativeDateValueAlias.LAST_HOUR == relativeValueAlias) {
      return this.getRelativeFilterFactory().newEndOfPreviousPeriodExpression(TimeShiftUnit.HOUR);
    }
    
    // base functionality
    return super.resolveRelativeValueEndPeriodAlignment(dateValue, smgr);
  }
  
  /**
   * {@inheritDoc}
   */
  protected ExpressionInterface resolveRelativeValueStartPeriodAlignment(DateValueForm dateValue, 
                                                                         SessionScopeManager smgr)
    throws FilterRankException {
    // Mirrors resolveRelativeValueEndPeriodAlignment, with each hour case mapped to its period
    // start instead of its end.
    final String relativeValueAliasAsString = dateValue.getRelativeDateValueType();
    final RelativeDateValueAlias relativeValueAlias =
      RelativeDateValueAlias.getInstance(relativeValueAliasAsString);
    
    
    // handle 'current_date_time'
    if (RelativeDateValueAlias.CURRENT_DATE_TIME == relativeValueAlias) {
      return _getRelativeFilterFactory().newCurrentDateTimeExpression();
    }    
    // handle 'date_time_year_ago'
    if (RelativeDateValueAlias.CURRENT_DATE_TIME_YEAR_AGO == 
          relativeValueAlias) {
      return _getRelativeFilterFactory().newCurrentDateTimeOfPreviousYearExpression();
    }
    // handle 'current hour'
    if (RelativeDateValueAlias.CURRENT_HOUR == relativeValueAlias) {
      return this.getRelativeFilterFactory().newStartOfCurrentPeriodExpression(TimeShiftUnit.HOUR);
    } 
    // handle 'last hour'
    if (RelativeDateValueAlias.LAST_HOUR == relativeValueAlias) {
      return this.getRelativeFilterFactory().newStartOfPreviousPeriodExpression(TimeShiftUnit.HOUR);
    } 
    
    // base functionality
    return super.resolveRelativeValueStartPeriodAlignment(dateValue, smgr);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected ExpressionInterface resolveRelativeDayValueStartPeriodAlignment(RelativeDateValueAlias relativeValueAlias,  
                                                                            SessionScopeManager smgr)
    throws FilterRankException {
    // Stays null for any alias other than the four day aliases, and null is what the caller then
    // receives.
    ExpressionInterface resolvedAlias = null;
    
    if (RelativeDateValueAlias.TODAY == relativeValueAlias) {
      resolvedAlias = this.getRelativeFilterFactory().newStartOfCurrentPeriodExpression(TimeShiftUnit.DAY);
    } else if (RelativeDateValueAlias.TOMORROW == relativeValueAlias) {
      // Tomorrow is built as the 1st day period counted forward from now; the true flag marks the
      // forward direction, just as it does for N_PERIODS_FROM_NOW below.
      resolvedAlias = _getRelativeFilterFactory().newStartOfNthPeriodRelativeToNowExpression(1, TimeShiftUnit.DAY, true);
    } else if (RelativeDateValueAlias.YESTERDAY == relativeValueAlias) {
      resolvedAlias = this.getRelativeFilterFactory().newStartOfPreviousPeriodExpression(TimeShiftUnit.DAY);
    } else if (RelativeDateValueAlias.TODAY_YEAR_AGO == relativeValueAlias) {
      resolvedAlias = this.getRelativeFilterFactory().newStartOfCurrentPeriodYearAgoExpression(TimeShiftUnit.DAY);
    }
    
    return resolvedAlias;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected ExpressionInterface resolveRelativeDayValueEndPeriodAlignment(RelativeDateValueAlias relativeValueAlias,  
                                                                          SessionScopeManager smgr)
    throws FilterRankException {
    // Same alias set as the start version; the result is null for any other alias.
    ExpressionInterface resolvedAlias = null;
    
    if (RelativeDateValueAlias.TODAY == relativeValueAlias) {
      resolvedAlias = this.getRelativeFilterFactory().newEndOfCurrentPeriodExpression(TimeShiftUnit.DAY);
    } else if (RelativeDateValueAlias.TOMORROW == relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newEndOfNthPeriodRelativeToNowExpression(1, TimeShiftUnit.DAY, true);
    } else if (RelativeDateValueAlias.YESTERDAY == relativeValueAlias) {
      resolvedAlias = this.getRelativeFilterFactory().newEndOfPreviousPeriodExpression(TimeShiftUnit.DAY);
    } else if (RelativeDateValueAlias.TODAY_YEAR_AGO == relativeValueAlias) {
      resolvedAlias = this.getRelativeFilterFactory().newEndOfCurrentPeriodYearAgoExpression(TimeShiftUnit.DAY);
    }
    
    return resolvedAlias;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected ExpressionInterface newEqualPointInTimeComparison(ExpressionInterface dateToCompare, DateValueForm dateValue, 
                                                              boolean isNegated, SessionScopeManager smgr)
    throws FilterRankException {
    final String relativeValueAliasAsString = dateValue.getRelativeDateValueType();
    final RelativeDateValueAlias relativeValueAlias =
      RelativeDateValueAlias.getInstance(relativeValueAliasAsString);
    
    // Only point-in-time aliases can be compared by equality; any other alias leaves this null and
    // ends in IllegalArgumentException.
    ExpressionInterface resolvedAlias = null;

    if (RelativeDateValueAlias.CURRENT_DATE_TIME == relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newCurrentDateTimeExpression();
    } else if (RelativeDateValueAlias.CURRENT_DATE_TIME_YEAR_AGO == 
        relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newCurrentDateTimeOfPreviousYearExpression();
    } else if (RelativeDateValueAlias.TODAY_YEAR_AGO == relativeValueAlias) {
      // TODAY_YEAR_AGO compared by equality resolves to the exact date-time a year back, not to a
      // whole day, the same as CURRENT_DATE_TIME_YEAR_AGO.
      resolvedAlias = _getRelativeFilterFactory().newCurrentDateTimeOfPreviousYearExpression();
    } else if (RelativeDateValueAlias.N_PERIODS_AGO == relativeValueAlias) {
      // NONE alignment keeps the shifted value an exact instant rather than snapping it to a
      // period boundary, which is what an equality test needs.
      resolvedAlias = this.resolveNthPeriodRelativeToNowExpression(dateValue.getRelativeNPeriodForm(),
                                                                   false, TimeShiftAlignment.NONE, smgr);
    } else if (RelativeDateValueAlias.N_PERIODS_FROM_NOW == relativeValueAlias) {
      resolvedAlias = this.resolveNthPeriodRelativeToNowExpression(dateValue.getRelativeNPeriodForm(),
                                                                   true, TimeShiftAlignment.NONE, smgr);
    }    
    if (resolvedAlias == null){
      // Reached for aliases with no point-in-time meaning, such as period aliases like TODAY.
      throw new IllegalArgumentException();
    }
    // isNegated picks not-equal over equal, so one method serves both 'is' and 'is not' filters.
    final ComparisonOperator operator = isNegated ? ComparisonOperator.COMPARE_NEQ 
                                                  : ComparisonOperator.COMPARE_EQ;
    
    return RelationalFilterExpressionFactory.newComparisonExpression(dateToCompare, 
                                                                     operator, 
                                                                     resolvedAlias,
                                                                     false);
  }  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isRelativeDateExpression(ExpressionInterface expression) {
    // current date-time
    if (this.isCurrentDateTime(expression)) {
      // 'Now' is checked first because the base check is not relied on to recognize the timestamp
      // form of the current date-time.
      return true;
    }
    
    // base functionality
    return super.isRelativeDateExpression(expression); 
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  protected RelativeDateValueAlias readRelativeDateValue_core(TimeShiftAlignment expectedAlignmentIfAny,
                                                              ExpressionInterface relativeDate, 
                                                              DateValueForm dateValueForm,
                                                              SessionScopeManager smgr) {
    // check for 'current-date-time'
    if (this.isCurrentDateTime(relativeDate)) {
      // The exact-instant forms are matched before the base class, so they are never read back as
      // a period alias.
      return RelativeDateValueAlias.CURRENT_DATE_TIME;
    }    
    // check for 'date-time - 1 year'
    if (this.isCurrentDateTimeOfPreviousYear(relativeDate)) {
      return RelativeDateValueAlias.CURRENT_DATE_TIME_YEAR_AGO;
    }
    
    // base functionality
    return super.readRelativeDateValue_core(expectedAlignmentIfAny, relativeDate, dateValueForm, smgr);
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isNow(ExpressionInterface expression) {
    // check for 'current-date-time'
    return isCurrentDateTime(expression);
  }  
  
  /**
   * @param expression
   * @return true if, and only if, the given expression is 'current date time'
   */
  public boolean isCurrentDateTime(ExpressionInterface expression) {
    // Relies on ExpressionInterface equality against the cached instance; a null argument gives
    // false.
    return getNowExpression().equals(expression);
  }
  
  /**
   * @param expression
   * @return true if, and only if, the given expression is 
   * 'current date time of previous year'
   */
  public boolean isCurrentDateTimeOfPreviousYear(ExpressionInterface expression) {
    // Compared against the cached instance built at class load, by equality rather than identity.
    return _EXPRESSION_CURRENT_DATETIME_OF_PREVIOUS_YEAR.equals(expression);
  }
  
  
  // helper method
  private static ExpressionInterface _getExpression(final Map map, final Object key) {
    // Returns null when the period type has no entry, meaning it is not a timestamp type.
    return (ExpressionInterface)map.get(key);
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isStartOfCurrentPeriod(final ExpressionInterface testExpression, 
                                        final PeriodType periodType) {
    final ExpressionInterface targetExpression = 
      _getExpression(_START_OF_CURRENT_PERIOD_MAP, periodType); 
    // A null from the map for a non-timestamp type is also compared null-aware, so a null test
    // expression with such a type is counted as a match.
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEndOfCurrentPeriod(final ExpressionInterface testExpression, 
                                      final PeriodType periodType) {
    final ExpressionInterface targetExpression = 
      _getExpression(_END_OF_CURRENT_PERIOD_MAP, periodType); 
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isStartOfPreviousPeriod(final ExpressionInterface testExpression, 
                                         final PeriodType periodType) {
    final ExpressionInterface targetExpression = 
      _getExpression(_START_OF_PREVIOUS_PERIOD_MAP, periodType); 
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEndOfPreviousPeriod(final ExpressionInterface testExpression, 
                                       final PeriodType periodType){
    final ExpressionInterface targetExpression = 
      _getExpression(_END_OF_PREVIOUS_PERIOD_MAP, periodType); 
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isStartOfNextPeriod(final ExpressionInterface testExpression, 
                                     final PeriodType periodType) {
    final ExpressionInterface targetExpression = 
      _getExpression(_START_OF_NEXT_PERIOD_MAP, periodType); 
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEndOfNextPeriod(final ExpressionInterface testExpression, 
                                   final PeriodType periodType) {
    final ExpressionInterface targetExpression = 
      _getExpression(_END_OF_NEXT_PERIOD_MAP, periodType); 
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isStartOfCurrentPeriodYearAgo(final ExpressionInterface testExpression, 
                                               final PeriodType periodType) {
    final ExpressionInterface targetExpression = 
      _getExpression(_START_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP, periodType); 
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }
  

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEndOfCurrentPeriodYearAgo(final ExpressionInterface testExpression, 
                                             final PeriodType periodType) {
    final ExpressionInterface targetExpression = 
      _getExpression(_END_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP, periodType); 
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isInCurrentPeriodYearAgoBoundaryPoints( final PeriodType periodType,  
                                                            final ExpressionInterface leftExpression, 
                                                            final ExpressionInterface rightExpression) {
    // handle special case of current date time - 1 year.
    if (this.isCurrentDateTimeOfPreviousYear(leftExpression) && 
        this.isCurrentDateTimeOfPreviousYear(rightExpression)) {
      return true;
    }
    
    // base functionality.
    return super.isInCurrentPeriodYearAgoBoundaryPoints(periodType, 
                                                        leftExpression, 
                                                        rightExpression);
  }
  
}
