/*
 * Converts relative date choices made in a DateValueForm into relational filter expressions from
 * the relative date factory, and recognizes such expressions when a filter is read back into a
 * form. Fixed expressions for today, yesterday, tomorrow and today a year ago, plus eight maps of
 * period-boundary expressions keyed by date PeriodType, are built once at class load. The is*
 * checks match a given expression against these with equals. Day-level aliases are handled here,
 * and anything else goes to the inherited AbstractRelativeTimeHelper logic. A single shared
 * instance serves all callers.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.AbstractRelationalRelativeDateFilterFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalRelativeDateFilterExpressionFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit;

import java.util.HashMap;
import java.util.Map;

public class RelativeDateHelper extends AbstractRelativeTimeHelper {

  /**
   * Holds the factory's today expression; getNowExpression returns it, and isToday and isNow match
   * against it.
   */
  private static final ExpressionInterface _EXPRESSION_NOW = _getRelativeFilterFactory()
      .newTodayExpression();

  private static final ExpressionInterface _EXPRESSION_YESTERDAY = _getRelativeFilterFactory()
      .newYesterdayExpression();

  private static final ExpressionInterface _EXPRESSION_TOMORROW = _getRelativeFilterFactory()
      .newTomorrowExpression();

  private static final ExpressionInterface _EXPRESSION_TODAY_OF_PREVIOUS_YEAR = 
    _getRelativeFilterFactory().newTodayOfPreviousYearExpression();

  /**
   * Each boundary map has one entry per date period type, DAY through YEAR; sub-day types have no
   * entry, so a lookup for them yields null.
   */
  private static final Map _START_OF_CURRENT_PERIOD_MAP;

  private static final Map _END_OF_CURRENT_PERIOD_MAP;

  private static final Map _START_OF_PREVIOUS_PERIOD_MAP;

  private static final Map _END_OF_PREVIOUS_PERIOD_MAP;

  private static final Map _START_OF_NEXT_PERIOD_MAP;

  private static final Map _END_OF_NEXT_PERIOD_MAP;

  private static final Map _START_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP;

  private static final Map _END_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP;

  static {
    PeriodType[] dateTypes = _getApplicablePeriodTypes();

    // Sized so five entries fit without rehash: 5 / 0.75 rounds to 7, which HashMap raises to a
    // table of 8 with a resize threshold of 6.
    int mapCapacity = Math.round(dateTypes.length / 0.75f);

    Map socpMap = new HashMap(mapCapacity);
    Map eocpMap = new HashMap(mapCapacity);
    Map soppMap = new HashMap(mapCapacity);
    Map eoppMap = new HashMap(mapCapacity);
    Map sonpMap = new HashMap(mapCapacity);
    Map eonpMap = new HashMap(mapCapacity);
    Map socppyMap = new HashMap(mapCapacity);
    Map eocppyMap = new HashMap(mapCapacity);

    for (int i = 0; i < dateTypes.length; i++) {
      PeriodType periodType = dateTypes[i];
      // toTimeShiftUnit is inherited; each period type yields one unit shared by all eight
      // boundary expressions for that type.
      TimeShiftUnit tsu = toTimeShiftUnit(periodType);

      // For DAY, for example, eight expressions are made: the start and end of the current,
      // previous and next day, and of the current day a year ago.
      ExpressionInterface socp = _getRelativeFilterFactory().newStartOfCurrentPeriodExpression(tsu);
      socpMap.put(periodType, socp);

      ExpressionInterface eocp = _getRelativeFilterFactory().newEndOfCurrentPeriodExpression(tsu);
      eocpMap.put(periodType, eocp);

      ExpressionInterface sopp = _getRelativeFilterFactory()
          .newStartOfPreviousPeriodExpression(tsu);
      soppMap.put(periodType, sopp);

      ExpressionInterface eopp = _getRelativeFilterFactory().newEndOfPreviousPeriodExpression(tsu);
      eoppMap.put(periodType, eopp);

      ExpressionInterface sonp = _getRelativeFilterFactory().newStartOfNextPeriodExpression(tsu);
      sonpMap.put(periodType, sonp);

      ExpressionInterface eonp = _getRelativeFilterFactory().newEndOfNextPeriodExpression(tsu);
      eonpMap.put(periodType, eonp);
      
      ExpressionInterface socppy = _getRelativeFilterFactory().newStartOfCurrentPeriodYearAgoExpression(tsu);
      socppyMap.put(periodType, socppy);
      
      ExpressionInterface eocppy = _getRelativeFilterFactory().newEndOfCurrentPeriodYearAgoExpression(tsu);
      eocppyMap.put(periodType, eocppy);
    }
    // The fields are assigned only after every map is filled, so the final fields never expose a
    // half-built map.
    _START_OF_CURRENT_PERIOD_MAP = socpMap;
    _END_OF_CURRENT_PERIOD_MAP = eocpMap;
    _START_OF_PREVIOUS_PERIOD_MAP = soppMap;
    _END_OF_PREVIOUS_PERIOD_MAP = eoppMap;
    _START_OF_NEXT_PERIOD_MAP = sonpMap;
    _END_OF_NEXT_PERIOD_MAP = eonpMap;
    _START_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP = socppyMap;
    _END_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP = eocppyMap;
  }

  /**
   * Declared after the static block, so the instance is created only once all maps exist.
   */
  private static RelativeDateHelper __INSTANCE = new RelativeDateHelper();

  /**
   * Returns the one instance created at class load; the constructor is private.
   */
  public static RelativeDateHelper getInstance() {
    return __INSTANCE;
  }

  private RelativeDateHelper() {
    super();
  }

  /**
   * Fixed type code this helper reports to the shared base logic.
   */
  protected int getRelativeTimeExpressionType() {
    return 4;
  }

  /**
   * DAY is the finest unit among the date types this helper supports.
   */
  protected PeriodType getPeriodTypeWithMostPrecision() {
    return PeriodType.DAY;
  }

  public PeriodType[] getApplicablePeriodTypes() {
    return _getApplicablePeriodTypes();
  }

  /**
   * Static so the class initializer can call it before any instance exists.
   */
  private static PeriodType[] _getApplicablePeriodTypes() {
    return PeriodType.getDateTypes();
  }

  protected AbstractRelationalRelativeDateFilterFactory getRelativeFilterFactory() {
    return _getRelativeFilterFactory();
  }

  /**
   * Static for the same reason; the instance accessor above wraps it for the base class.
   */
  private static RelationalRelativeDateFilterExpressionFactory _getRelativeFilterFactory() {
    return RelationalRelativeDateFilterExpressionFactory.getInstance();
  }

  protected ExpressionInterface getNowExpression() {
    return _EXPRESSION_NOW;
  }

  /**
   * Maps a day alias to its start-of-period expression; any alias outside the four listed gives
   * null, leaving the caller to handle it.
   */
  protected ExpressionInterface resolveRelativeDayValueStartPeriodAlignment(
      RelativeDateValueAlias relativeValueAlias, SessionScopeManager smgr)
      throws FilterRankException {
    ExpressionInterface resolvedAlias = null;

    if (RelativeDateValueAlias.TODAY == relativeValueAlias) {
      // Builds a new expression on each call instead of returning the cached constant.
      resolvedAlias = _getRelativeFilterFactory().newTodayExpression();
    } else if (RelativeDateValueAlias.TOMORROW == relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newTomorrowExpression();
    } else if (RelativeDateValueAlias.YESTERDAY == relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newYesterdayExpression();
    } else if (RelativeDateValueAlias.TODAY_YEAR_AGO == relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newTodayOfPreviousYearExpression();
    }

    return resolvedAlias;
  }

  /**
   * Differs from the start variant only for TODAY, which resolves to newNowExpression instead of
   * newTodayExpression.
   */
  protected ExpressionInterface resolveRelativeDayValueEndPeriodAlignment(
      RelativeDateValueAlias relativeValueAlias, SessionScopeManager smgr)
      throws FilterRankException {
    ExpressionInterface resolvedAlias = null;

    if (RelativeDateValueAlias.TODAY == relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newNowExpression();
    } else if (RelativeDateValueAlias.TOMORROW == relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newTomorrowExpression();
    } else if (RelativeDateValueAlias.YESTERDAY == relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newYesterdayExpression();
    } else if (RelativeDateValueAlias.TODAY_YEAR_AGO == relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newTodayOfPreviousYearExpression();
    }

    return resolvedAlias;
  }

  protected ExpressionInterface newEqualPointInTimeComparison(ExpressionInterface dateToCompare,
      DateValueForm dateValue, boolean isNegated, SessionScopeManager smgr)
      throws FilterRankException {
    // The alias comes through DateValueForm's getter, so date type 1 yields the explicit-category
    // constant instead of a stored alias.
    String relativeValueAliasAsString = dateValue.getRelativeDateValueType();
    RelativeDateValueAlias relativeValueAlias = RelativeDateValueAlias
        .getInstance(relativeValueAliasAsString);

    ExpressionInterface resolvedAlias = null;

    if (RelativeDateValueAlias.TODAY == relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newTodayExpression();
    } else if (RelativeDateValueAlias.TOMORROW == relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newTomorrowExpression();
    } else if (RelativeDateValueAlias.YESTERDAY == relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newYesterdayExpression();
    } else if (RelativeDateValueAlias.TODAY_YEAR_AGO == relativeValueAlias) {
      resolvedAlias = _getRelativeFilterFactory().newTodayOfPreviousYearExpression();
    } else if (RelativeDateValueAlias.N_PERIODS_AGO == relativeValueAlias) {
      resolvedAlias = resolveNthPeriodRelativeToNowExpression(dateValue.getRelativeNPeriodForm(),
          false, TimeShiftAlignment.NONE, smgr);
    } else if (RelativeDateValueAlias.N_PERIODS_FROM_NOW == relativeValueAlias) {
      resolvedAlias = resolveNthPeriodRelativeToNowExpression(dateValue.getRelativeNPeriodForm(),
          true, TimeShiftAlignment.NONE, smgr);
    }

    // Any alias other than the six handled above, including a null alias, ends in an
    // IllegalArgumentException with no message.
    if (resolvedAlias == null) {
      throw new IllegalArgumentException();
    }

    // Negation swaps equality for inequality rather than wrapping the comparison.
    ComparisonOperator operator = isNegated ? ComparisonOperator.COMPARE_NEQ
        : ComparisonOperator.COMPARE_EQ;

    return RelationalFilterExpressionFactory.newComparisonExpression(dateToCompare, operator,
        resolvedAlias, false);
  }

  public boolean isRelativeDateExpression(ExpressionInterface expression) {
    // The three single-day shortcuts are checked first; the year-ago day and all other shapes go
    // to the inherited check.
    if (isToday(expression) || isTomorrow(expression) || isYesterday(expression)) {
      return true;
    }

    return super.isRelativeDateExpression(expression);
  }

  protected RelativeDateValueAlias readRelativeDateValue_core(
      TimeShiftAlignment expectedAlignmentIfAny, ExpressionInterface relativeDate,
      DateValueForm dateValueForm, SessionScopeManager smgr) {

    // Checked in this order, and the first match wins; an expression matching none is read by the
    // base class.
    if (isToday(relativeDate)) {
      return RelativeDateValueAlias.TODAY;
    }

    if (isYesterday(relativeDate)) {
      return RelativeDateValueAlias.YESTERDAY;
    }

    if (isTomorrow(relativeDate)) {
      return RelativeDateValueAlias.TOMORROW;
    }
    
    if (isTodayOfPreviousYear(relativeDate)) {
      return RelativeDateValueAlias.TODAY_YEAR_AGO;
    }

    return super.readRelativeDateValue_core(expectedAlignmentIfAny, relativeDate, dateValueForm,
        smgr);
  }

  /**
   * For this helper the now point is the today expression, so isNow and isToday agree.
   */
  protected boolean isNow(ExpressionInterface expression) {
    return isToday(expression);
  }

  public boolean isToday(ExpressionInterface expression) {
    // Matching uses equals, not identity, against the cached constant.
    return getNowExpression().equals(expression);
  }

  public boolean isYesterday(ExpressionInterface expression) {
    return _EXPRESSION_YESTERDAY.equals(expression);
  }

  public boolean isTomorrow(ExpressionInterface expression) {
    return _EXPRESSION_TOMORROW.equals(expression);
  }
  
  public boolean isTodayOfPreviousYear(ExpressionInterface expression) {
    return _EXPRESSION_TODAY_OF_PREVIOUS_YEAR.equals(expression);
  }

  /**
   * Unchecked cast; every value stored in the boundary maps is an ExpressionInterface.
   */
  private static ExpressionInterface _getExpression(Map map, Object key) {
    return (ExpressionInterface) map.get(key);
  }

  /**
   * True when the test expression equals the cached start of the current period for the given
   * type, such as the start of the current WEEK.
   */
  public boolean isStartOfCurrentPeriod(ExpressionInterface testExpression, PeriodType periodType) {
    ExpressionInterface targetExpression = _getExpression(_START_OF_CURRENT_PERIOD_MAP, periodType);
    // A period type without an entry compares the test expression against null.
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }

  public boolean isEndOfCurrentPeriod(ExpressionInterface testExpression, PeriodType periodType) {
    ExpressionInterface targetExpression = _getExpression(_END_OF_CURRENT_PERIOD_MAP, periodType);
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }

  public boolean isStartOfPreviousPeriod(ExpressionInterface testExpression, PeriodType periodType) {
    ExpressionInterface targetExpression = _getExpression(_START_OF_PREVIOUS_PERIOD_MAP, periodType);
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }

  public boolean isEndOfPreviousPeriod(ExpressionInterface testExpression, PeriodType periodType) {
    ExpressionInterface targetExpression = _getExpression(_END_OF_PREVIOUS_PERIOD_MAP, periodType);
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }

  protected boolean isInPreviousPeriodBoundaryPoints(PeriodType periodType,
      ExpressionInterface leftExpression, ExpressionInterface rightExpression) {
    // Two yesterday endpoints count as the previous period for any period type, before the base
    // class gets the full range check.
    if (isYesterday(leftExpression) && isYesterday(rightExpression)) {
      return true;
    }
    return super.isInPreviousPeriodBoundaryPoints(periodType, leftExpression, rightExpression);
  }

  public boolean isStartOfNextPeriod(ExpressionInterface testExpression, PeriodType periodType) {
    ExpressionInterface targetExpression = _getExpression(_START_OF_NEXT_PERIOD_MAP, periodType);
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }

  public boolean isEndOfNextPeriod(ExpressionInterface testExpression, PeriodType periodType) {
    ExpressionInterface targetExpression = _getExpression(_END_OF_NEXT_PERIOD_MAP, periodType);
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }

  protected boolean isInNextPeriodBoundaryPoints(PeriodType periodType,
      ExpressionInterface leftExpression, ExpressionInterface rightExpression) {
    // Likewise, a tomorrow-to-tomorrow range counts as the next period for any period type.
    if (isTomorrow(leftExpression) && isTomorrow(rightExpression)) {
      return true;
    }
    return super.isInNextPeriodBoundaryPoints(periodType, leftExpression, rightExpression);
  }

  public boolean isStartOfCurrentPeriodYearAgo(ExpressionInterface testExpression, PeriodType periodType) {
    ExpressionInterface targetExpression = _getExpression(_START_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP, periodType);
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }

  public boolean isEndOfCurrentPeriodYearAgo(ExpressionInterface testExpression, PeriodType periodType) {
    ExpressionInterface targetExpression = _getExpression(_END_OF_CURRENT_PERIOD_PREVIOUS_YEAR_MAP, periodType);
    return CommonUtils.equalsConsiderNull(testExpression, targetExpression);
  }

  protected boolean isInCurrentPeriodYearAgoBoundaryPoints(PeriodType periodType,
      ExpressionInterface leftExpression, ExpressionInterface rightExpression) {
    // Same shortcut for a range whose two ends are both today a year ago.
    if (isTodayOfPreviousYear(leftExpression) && isTodayOfPreviousYear(rightExpression)) {
      return true;
    }
    return super.isInCurrentPeriodYearAgoBoundaryPoints(periodType, leftExpression, rightExpression);
  }
}
