/*
 * Turns the relative date values of a filter form into comparison and between expressions, and
 * recognises such expressions again so that a form can be refilled. Building goes through
 * newRelativeComparison or newBetweenComparison, then resolve(), which picks a factory boundary, a
 * subclass day resolver, or the Nth-period expression. Reading goes through asBetween, then
 * periodKind or nthPeriod, then findAlias, and ends with setAlias or setNPeriods writing the
 * DateValueForm. Recognition works by comparing prototype expressions with equals(). Nth periods
 * are found by building each candidate up to MAX_READABLE_N_PERIODS. The class keeps no state of
 * its own; everything comes from the subclass hooks.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.AbstractRelationalRelativeDateFilterFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.filterrank.ComparisonOperatorTypesInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit;

import java.util.Iterator;

/**
 * Builds relative time filter expressions from date value forms and reads them back. A subclass
 * fixes the precision (date or timestamp), its factory and the prototype expressions that the
 * is* checks compare against by equality.
 * <p>
 * A relative value is an alias (today, last month, ...) or N periods ago / from now. Compared
 * for equality, a value finer than the helper's precision is a point in time; any other value
 * stands for its whole period, stored as a between of the period's start and end ("in period").
 * The other comparisons use the start of the period (&gt;=, &lt;) or its end (&gt;, &lt;=).
 */
public abstract class AbstractRelativeTimeHelper {

  /**
   * N-period values are recognised by building candidates and comparing them, so only
   * multipliers up to this bound are read back.
   */
  private static final int MAX_READABLE_N_PERIODS = 366;

  // Period kinds found by the readers; the values are those of RelativeDateValueAlias.
  private static final int NONE_FOUND = -1;

  /**
   * The expression type tag that isRelativeDateExpression requires, alongside the instanceof test,
   * so a relative value of the other precision is not claimed.
   */
  protected abstract int getRelativeTimeExpressionType();

  /**
   * The finest period this helper supports; an equality comparison with a value of exactly this
   * period type compares a point in time instead of a period.
   */
  protected abstract PeriodType getPeriodTypeWithMostPrecision();

  /**
   * The readers walk this array in order and return the first type that matches, so the order
   * decides ties.
   */
  public abstract PeriodType[] getApplicablePeriodTypes();

  protected abstract AbstractRelationalRelativeDateFilterFactory getRelativeFilterFactory();

  protected abstract ExpressionInterface getNowExpression();

  /**
   * May return null; resolve() then falls back to the generic factory boundary for the DAY period
   * type.
   */
  protected abstract ExpressionInterface resolveRelativeDayValueStartPeriodAlignment(
      RelativeDateValueAlias relativeValueAlias, SessionScopeManager smgr) throws FilterRankException;

  protected abstract ExpressionInterface resolveRelativeDayValueEndPeriodAlignment(
      RelativeDateValueAlias relativeValueAlias, SessionScopeManager smgr) throws FilterRankException;

  /**
   * Used only for = and <> when isPointInTime holds; isNegated is true for <>.
   */
  protected abstract ExpressionInterface newEqualPointInTimeComparison(ExpressionInterface dateToCompare,
      DateValueForm dateValue, boolean isNegated, SessionScopeManager smgr) throws FilterRankException;

  protected abstract boolean isNow(ExpressionInterface expression);

  /**
   * Each of these is* checks compares the expression with the subclass's prototype for that
   * boundary and period type; both the in-period reader and the single-value reader depend on
   * them.
   */
  public abstract boolean isStartOfCurrentPeriod(ExpressionInterface testExpression, PeriodType periodType);

  public abstract boolean isEndOfCurrentPeriod(ExpressionInterface testExpression, PeriodType periodType);

  public abstract boolean isStartOfPreviousPeriod(ExpressionInterface testExpression, PeriodType periodType);

  public abstract boolean isEndOfPreviousPeriod(ExpressionInterface testExpression, PeriodType periodType);

  public abstract boolean isStartOfNextPeriod(ExpressionInterface testExpression, PeriodType periodType);

  public abstract boolean isEndOfNextPeriod(ExpressionInterface testExpression, PeriodType periodType);

  public abstract boolean isStartOfCurrentPeriodYearAgo(ExpressionInterface testExpression, PeriodType periodType);

  public abstract boolean isEndOfCurrentPeriodYearAgo(ExpressionInterface testExpression, PeriodType periodType);

  /** The query unit of the same name as the period type. */
  protected static TimeShiftUnit toTimeShiftUnit(PeriodType periodType) {
    // Relies on each PeriodType value naming a TimeShiftUnit constant.
    return TimeShiftUnit.valueOf(periodType.getValue());
  }

  // ---------------------------------------------------------------- building

  /**
   * Builds the comparison of an unformatted date or time with a relative value; see the class
   * comment for how each operator uses the value.
   */
  public ExpressionInterface newRelativeComparison(ExpressionInterface whatToCompare, String operatorKey,
      DateValueForm dateValue, SessionScopeManager smgr) throws FilterRankException {
    // The key table has no between keys, so between and not-between, like unknown keys, get null
    // and raise error 30 here; between conditions are built by newBetweenComparison.
    ComparisonOperator operator =
        ComparisonOperatorTypesInterface.ComparisonOperatorTypesUtil.toIqComparisonOperator(operatorKey);
    if (operator == null) {
      throw new FilterRankException(30, L10N.getThreadL10N().processFormat(
          "wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", operatorKey));
    }
    // The alias is resolved before the operator split, so an unrecognised relative type fails for
    // every operator, not only for equality.
    RelativeDateValueAlias alias = getAlias(dateValue);
    if (operator == ComparisonOperator.COMPARE_EQ || operator == ComparisonOperator.COMPARE_NEQ) {
      boolean negated = operator == ComparisonOperator.COMPARE_NEQ;
      // With a coarser value, equality means "within the period". For example, on a helper whose
      // finest type is not DAY, "= a day alias" becomes a between of that day's start and end, and
      // <> becomes the negated between.
      if (isPointInTime(alias, dateValue)) {
        return newEqualPointInTimeComparison(whatToCompare, dateValue, negated, smgr);
      }
      return RelationalFilterExpressionFactory.newBetweenExpression(whatToCompare,
          resolveRelativeValueStartPeriodAlignment(dateValue, smgr),
          resolveRelativeValueEndPeriodAlignment(dateValue, smgr), negated);
    }
    // > and <= use the end of the period, while >= and < use its start. So "> previous period"
    // means after the previous period's last instant, and "<= previous period" includes that whole
    // period.
    ExpressionInterface value = operator == ComparisonOperator.COMPARE_GT || operator == ComparisonOperator.COMPARE_LE
        ? resolveRelativeValueEndPeriodAlignment(dateValue, smgr)
        : resolveRelativeValueStartPeriodAlignment(dateValue, smgr);
    // The flag is always false here, because <> was already handled above as a negated between or
    // a negated point comparison.
    return RelationalFilterExpressionFactory.newComparisonExpression(whatToCompare, operator, value, false);
  }

  /**
   * Between two values, each explicit or relative; a relative start is aligned to the beginning
   * of its period and a relative end to the end of its period.
   */
  public ExpressionInterface newBetweenComparison(ExpressionInterface whatToCompare, DateValueForm startDate,
      DateValueForm endDate, boolean isNegated, SessionScopeManager smgr) throws FilterRankException {
    // isRelative only tests for the relative category, so any other category is read as an
    // explicit date, parsed in the session locale and the time zone from FilterRankUtil.
    ExpressionInterface min = isRelative(startDate) ? resolveRelativeValueStartPeriodAlignment(startDate, smgr)
        : TimeConditionFormProcessor.createConstantDateExpression(startDate.getExplicitDate(), smgr.getLocale(),
            FilterRankUtil.getTimeZone());
    ExpressionInterface max = isRelative(endDate) ? resolveRelativeValueEndPeriodAlignment(endDate, smgr)
        : TimeConditionFormProcessor.createConstantDateExpression(endDate.getExplicitDate(), smgr.getLocale(),
            FilterRankUtil.getTimeZone());
    return RelationalFilterExpressionFactory.newBetweenExpression(whatToCompare, min, max, isNegated);
  }

  /** The unformatted item between the start of the current period and now. */
  public ExpressionInterface newPeriodToDateExpression(DataItem itemToFilterOn, PeriodType periodType)
      throws FilterRankException {
    // Compares the raw, unformatted value; no character formatting is used even when the item has
    // no format.
    DataItemFormattingExpression whatToCompare = new DataItemFormattingExpression();
    whatToCompare.setDataItem(itemToFilterOn);
    whatToCompare.setIsFormatted(false);
    whatToCompare.setIsCharacterFormattedWhenNoFormat(false);
    AbstractRelationalRelativeDateFilterFactory factory = getRelativeFilterFactory();
    // The upper bound is now, not the end of the current period, so "period to date" stops at the
    // present moment.
    return RelationalFilterExpressionFactory.newBetweenExpression(whatToCompare,
        factory.newStartOfCurrentPeriodExpression(toTimeShiftUnit(periodType)), factory.newNowExpression(), false);
  }

  protected ExpressionInterface resolveRelativeValueStartPeriodAlignment(DateValueForm dateValue,
      SessionScopeManager smgr) throws FilterRankException {
    return resolve(dateValue, TimeShiftAlignment.BEGINNING_OF, smgr);
  }

  protected ExpressionInterface resolveRelativeValueEndPeriodAlignment(DateValueForm dateValue,
      SessionScopeManager smgr) throws FilterRankException {
    return resolve(dateValue, TimeShiftAlignment.END_OF, smgr);
  }

  private ExpressionInterface resolve(DateValueForm dateValue, TimeShiftAlignment alignment,
      SessionScopeManager smgr) throws FilterRankException {
    RelativeDateValueAlias alias = getAlias(dateValue);
    // Only BEGINNING_OF counts as a start here; any other alignment resolves to the end of the
    // period.
    boolean start = alignment == TimeShiftAlignment.BEGINNING_OF;
    int kind = alias.getPeriodAlignmentType();
    // N-period aliases skip the core period check below; their period type comes from the N-period
    // form and is checked in resolveNthPeriodRelativeToNowExpression.
    if (kind == RelativeDateValueAlias.TYPE_PREVIOUS_N_PERIODS || kind == RelativeDateValueAlias.TYPE_NEXT_N_PERIODS) {
      return resolveNthPeriodRelativeToNowExpression(dateValue.getRelativeNPeriodForm(),
          kind == RelativeDateValueAlias.TYPE_NEXT_N_PERIODS, alignment, smgr);
    }
    PeriodType periodType = alias.getCorePeriodType();
    // isApplicable is false for a null type, so an alias that has no core period type and is not
    // an N-period kind is rejected here.
    if (!isApplicable(periodType)) {
      throw new FilterRankException(30, "The relative value " + alias.getValue() + " does not apply to this item.");
    }
    // For DAY the subclass gets the first chance; only a null answer falls through to the factory.
    if (periodType == PeriodType.DAY) {
      ExpressionInterface day = start ? resolveRelativeDayValueStartPeriodAlignment(alias, smgr)
          : resolveRelativeDayValueEndPeriodAlignment(alias, smgr);
      if (day != null) return day;
    }
    AbstractRelationalRelativeDateFilterFactory factory = getRelativeFilterFactory();
    TimeShiftUnit unit = toTimeShiftUnit(periodType);
    // Each kind maps to a factory pair, one for the start and one for the end; any other kind
    // raises error 30.
    switch (kind) {
      case RelativeDateValueAlias.TYPE_CURRENT_PERIOD:
        return start ? factory.newStartOfCurrentPeriodExpression(unit) : factory.newEndOfCurrentPeriodExpression(unit);
      case RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD:
        return start ? factory.newStartOfPreviousPeriodExpression(unit) : factory.newEndOfPreviousPeriodExpression(unit);
      case RelativeDateValueAlias.TYPE_NEXT_PERIOD:
        return start ? factory.newStartOfNextPeriodExpression(unit) : factory.newEndOfNextPeriodExpression(unit);
      case RelativeDateValueAlias.TYPE_CURRENT_PERIOD_YEAR_AGO:
        return start ? factory.newStartOfCurrentPeriodYearAgoExpression(unit)
            : factory.newEndOfCurrentPeriodYearAgoExpression(unit);
      default:
        throw new FilterRankException(30, "The relative value " + alias.getValue() + " cannot be used here.");
    }
  }

  /**
   * The Nth period before (or after) the current one, aligned to its start, its end, or not at
   * all. The multiplier must be a whole number of at least 1.
   */
  protected ExpressionInterface resolveNthPeriodRelativeToNowExpression(RelativeNPeriodForm nPeriodForm,
      boolean isFromNow, TimeShiftAlignment alignment, SessionScopeManager smgr) throws FilterRankException {
    int multiplier;
    try {
      // A null multiplier throws NullPointerException on trim(), and non-numeric text throws
      // NumberFormatException. Both are caught as RuntimeException and turned into -1, so they
      // fail with error 1 just like "0" or "-3".
      multiplier = Integer.parseInt(nPeriodForm.getPeriodMultiplier().trim());
    } catch (RuntimeException e) {
      multiplier = -1;
    }
    if (multiplier < 1) {
      throw new FilterRankException(1, L10N.getThreadL10N().getString(
          "wrs.view.beans.rankfilter.validateComparisonValueConstantIsNumeric.txt"));
    }
    // If the lookup yields null, isApplicable below is false and error 30 is raised.
    PeriodType periodType = PeriodType.getPeriodTypeByValue(nPeriodForm.getPeriodType());
    if (!isApplicable(periodType)) {
      throw new FilterRankException(30, "The period type " + nPeriodForm.getPeriodType() + " does not apply to this item.");
    }
    return newNthPeriod(multiplier, toTimeShiftUnit(periodType), isFromNow, alignment);
  }

  private ExpressionInterface newNthPeriod(int n, TimeShiftUnit unit, boolean isFromNow, TimeShiftAlignment alignment) {
    AbstractRelationalRelativeDateFilterFactory factory = getRelativeFilterFactory();
    // NONE gives an unaligned shift, which is the form used for point-in-time values and for
    // reading them back with no expected alignment.
    if (alignment == TimeShiftAlignment.BEGINNING_OF)
      return factory.newStartOfNthPeriodRelativeToNowExpression(n, unit, isFromNow);
    if (alignment == TimeShiftAlignment.END_OF)
      return factory.newEndOfNthPeriodRelativeToNowExpression(n, unit, isFromNow);
    return factory.newNthPeriodRelativeToNowExpression(n, unit, isFromNow);
  }

  // ---------------------------------------------------------------- recognising

  /** A relative time value of this helper's kind (date or timestamp). */
  public boolean isRelativeDateExpression(ExpressionInterface expression) {
    // Both the class and the type tag must match.
    return expression instanceof AbstractRelativeTimeValueExpression
        && expression.getExpressionType() == getRelativeTimeExpressionType();
  }

  /** A plain between from the start of the current period to now. */
  public boolean isPeriodToDate(ExpressionInterface expression, PeriodType periodType) {
    // Only a non-negated between counts, with the start of the current period on the left and now
    // on the right, which mirrors newPeriodToDateExpression.
    SimpleConditionalExpression_Between between = asBetween(expression, false);
    return between != null && isStartOfCurrentPeriod(between.getLeftExpression(), periodType)
        && isNow(between.getRightExpression());
  }

  /** In the current, previous or next period of one of the types. */
  public boolean isInCurrentPeriod(ExpressionInterface expression, PeriodType[] periodTypes) {
    // periodKind checks the year-ago kind first and can return it; isNearPeriod filters that kind
    // out, so this method only accepts current, previous and next periods.
    return isNearPeriod(asBetween(expression, false), periodTypes);
  }

  public boolean isNotInCurrentPeriod(ExpressionInterface expression, PeriodType[] periodTypes) {
    return isNearPeriod(asBetween(expression, true), periodTypes);
  }

  public boolean isInCurrentPeriodYearAgo(ExpressionInterface expression, PeriodType[] periodTypes) {
    return periodKind(asBetween(expression, false), periodTypes, true) != null;
  }

  public boolean isNotInCurrentPeriodYearAgo(ExpressionInterface expression, PeriodType[] periodTypes) {
    return periodKind(asBetween(expression, true), periodTypes, true) != null;
  }

  public boolean isInRelativeNthPeriod(ExpressionInterface expression, PeriodType[] periodTypes) {
    return nthPeriod(asBetween(expression, false), periodTypes) != null;
  }

  public boolean isNotInRelativeNthPeriod(ExpressionInterface expression, PeriodType[] periodTypes) {
    return nthPeriod(asBetween(expression, true), periodTypes) != null;
  }

  private boolean isNearPeriod(SimpleConditionalExpression_Between between, PeriodType[] periodTypes) {
    Object[] found = periodKind(between, periodTypes, false);
    // Index 0 holds the kind and index 1 the period type, as periodKind builds them.
    return found != null && ((Integer) found[0]).intValue() != RelativeDateValueAlias.TYPE_CURRENT_PERIOD_YEAR_AGO;
  }

  protected boolean isInCurrentPeriodBoundaryPoints(PeriodType periodType, ExpressionInterface leftExpression,
      ExpressionInterface rightExpression) {
    return isStartOfCurrentPeriod(leftExpression, periodType) && isEndOfCurrentPeriod(rightExpression, periodType);
  }

  protected boolean isInPreviousPeriodBoundaryPoints(PeriodType periodType, ExpressionInterface leftExpression,
      ExpressionInterface rightExpression) {
    return isStartOfPreviousPeriod(leftExpression, periodType) && isEndOfPreviousPeriod(rightExpression, periodType);
  }

  protected boolean isInNextPeriodBoundaryPoints(PeriodType periodType, ExpressionInterface leftExpression,
      ExpressionInterface rightExpression) {
    return isStartOfNextPeriod(leftExpression, periodType) && isEndOfNextPeriod(rightExpression, periodType);
  }

  protected boolean isInCurrentPeriodYearAgoBoundaryPoints(PeriodType periodType,
      ExpressionInterface leftExpression, ExpressionInterface rightExpression) {
    return isStartOfCurrentPeriodYearAgo(leftExpression, periodType)
        && isEndOfCurrentPeriodYearAgo(rightExpression, periodType);
  }

  /**
   * The kind (a RelativeDateValueAlias TYPE_ value) and period type of an in-period between;
   * with yearAgoOnly only the year-ago kind is looked for. Null when none matches.
   */
  private Object[] periodKind(SimpleConditionalExpression_Between between, PeriodType[] periodTypes,
      boolean yearAgoOnly) {
    // The year-ago boundaries are tested first for each type. With yearAgoOnly the other kinds are
    // skipped with continue. The first type in array order that matches wins, and the result is
    // {Integer kind, PeriodType}.
    if (between == null || periodTypes == null) return null;
    ExpressionInterface l = between.getLeftExpression();
    ExpressionInterface r = between.getRightExpression();
    for (int i = 0; i < periodTypes.length; i++) {
      PeriodType pt = periodTypes[i];
      int kind = NONE_FOUND;
      if (isInCurrentPeriodYearAgoBoundaryPoints(pt, l, r)) kind = RelativeDateValueAlias.TYPE_CURRENT_PERIOD_YEAR_AGO;
      else if (yearAgoOnly) continue;
      else if (isInCurrentPeriodBoundaryPoints(pt, l, r)) kind = RelativeDateValueAlias.TYPE_CURRENT_PERIOD;
      else if (isInPreviousPeriodBoundaryPoints(pt, l, r)) kind = RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD;
      else if (isInNextPeriodBoundaryPoints(pt, l, r)) kind = RelativeDateValueAlias.TYPE_NEXT_PERIOD;
      if (kind != NONE_FOUND) return new Object[] {new Integer(kind), pt};
    }
    return null;
  }

  /** {multiplier, period type, from-now flag} of an Nth-period between, or null. */
  private Object[] nthPeriod(SimpleConditionalExpression_Between between, PeriodType[] periodTypes) {
    // The left side must be the start of some Nth period. The end is then rebuilt with the same n,
    // type and direction, and it must equal the right side. For example, the start of 3 periods
    // ago needs the end of 3 periods ago on the right; otherwise the next type is tried.
    if (between == null || periodTypes == null) return null;
    for (int i = 0; i < periodTypes.length; i++) {
      Object[] found = matchNth(between.getLeftExpression(), TimeShiftAlignment.BEGINNING_OF, periodTypes[i]);
      if (found != null) {
        boolean fromNow = ((Boolean) found[2]).booleanValue();
        ExpressionInterface end = newNthPeriod(((Integer) found[0]).intValue(), toTimeShiftUnit(periodTypes[i]),
            fromNow, TimeShiftAlignment.END_OF);
        if (end.equals(between.getRightExpression())) return found;
      }
    }
    return null;
  }

  /** Tries every multiplier up to MAX_READABLE_N_PERIODS, before and after now. */
  private Object[] matchNth(ExpressionInterface expression, TimeShiftAlignment alignment, PeriodType periodType) {
    if (expression == null || !isApplicable(periodType)) return null;
    TimeShiftUnit unit = toTimeShiftUnit(periodType);
    // Up to 366 × 2 candidates are built and compared for each type, first "ago" and then "from
    // now" for each n. A value 400 periods away is never recognised and gives null.
    for (int n = 1; n <= MAX_READABLE_N_PERIODS; n++) {
      if (newNthPeriod(n, unit, false, alignment).equals(expression))
        return new Object[] {new Integer(n), periodType, Boolean.FALSE};
      if (newNthPeriod(n, unit, true, alignment).equals(expression))
        return new Object[] {new Integer(n), periodType, Boolean.TRUE};
    }
    return null;
  }

  private static SimpleConditionalExpression_Between asBetween(ExpressionInterface expression, boolean negated) {
    if (!(expression instanceof SimpleConditionalExpression_Between)) return null;
    SimpleConditionalExpression_Between between = (SimpleConditionalExpression_Between) expression;
    // The negation flag must match exactly, so the plain readers never accept a negated between,
    // and the negated readers never accept a plain one.
    return between.isNegated() == negated ? between : null;
  }

  // ---------------------------------------------------------------- reading into forms

  /**
   * Reads an in-period between (plain or negated) into the relative value of the form: the
   * alias of the period, or N periods ago / from now.
   */
  public void readInPeriodCondition(ExpressionInterface inPeriodExpression, boolean isNegated,
      DateValueForm dateValue, PeriodType[] periodTypes, SessionScopeManager smgr) {
    SimpleConditionalExpression_Between between = asBetween(inPeriodExpression, isNegated);
    Object[] found = periodKind(between, periodTypes, false);
    if (found != null) {
      int kind = ((Integer) found[0]).intValue();
      PeriodType pt = (PeriodType) found[1];
      RelativeDateValueAlias alias = findAlias(kind, pt);
      // If a previous or next period has no alias for its type, it is written as 1 period ago or 1
      // period from now instead. A current or year-ago period with no alias throws instead.
      if (alias == null && kind == RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD) {
        setNPeriods(dateValue, 1, pt, false);
      } else if (alias == null && kind == RelativeDateValueAlias.TYPE_NEXT_PERIOD) {
        setNPeriods(dateValue, 1, pt, true);
      } else if (alias == null) {
        throw new IllegalArgumentException("No relative value stands for this period: " + pt);
      } else {
        setAlias(dateValue, alias);
      }
      return;
    }
    // Tried only when no boundary pair matched; if this fails as well, the expression is not a
    // relative in-period condition.
    Object[] nth = nthPeriod(between, periodTypes);
    if (nth == null) throw new IllegalArgumentException("Not a relative in-period condition.");
    setNPeriods(dateValue, ((Integer) nth[0]).intValue(), (PeriodType) nth[1], ((Boolean) nth[2]).booleanValue());
  }

  /**
   * Reads one relative value, expected to be aligned as given (NONE for a point in time), into
   * the form.
   */
  public void readRelativeDateValue(TimeShiftAlignment expectedAlignment, ExpressionInterface relativeDate,
      DateValueForm dateValueForm, SessionScopeManager smgr) {
    RelativeDateValueAlias alias = readRelativeDateValue_core(expectedAlignment, relativeDate, dateValueForm, smgr);
    // Unlike the builders, the readers report an unrecognised value with IllegalArgumentException,
    // not FilterRankException.
    if (alias == null) throw new IllegalArgumentException("Unrecognized relative date value.");
    // The core sets the N-period part itself; the alias is recorded for every value.
    setAlias(dateValueForm, alias);
  }

  /**
   * Reads the value of a comparison, with the alignment newRelativeComparison gives the operator.
   */
  public void readRelativeDateValueComparison(ComparisonOperator iqOperator, ExpressionInterface relativeDate,
      DateValueForm dateValueForm, SessionScopeManager smgr) {
    // = and <> keep NONE, so both boundaries are tried. The other mappings mirror the start and
    // end choice in newRelativeComparison.
    TimeShiftAlignment alignment = TimeShiftAlignment.NONE;
    if (iqOperator == ComparisonOperator.COMPARE_GT || iqOperator == ComparisonOperator.COMPARE_LE)
      alignment = TimeShiftAlignment.END_OF;
    else if (iqOperator == ComparisonOperator.COMPARE_GE || iqOperator == ComparisonOperator.COMPARE_LT)
      alignment = TimeShiftAlignment.BEGINNING_OF;
    readRelativeDateValue(alignment, relativeDate, dateValueForm, smgr);
  }

  /**
   * Finds the alias of a single relative value from the period boundaries of each applicable
   * type, then from the Nth period before or after now. With no alignment both boundaries are
   * tried. Null when nothing matches.
   */
  protected RelativeDateValueAlias readRelativeDateValue_core(TimeShiftAlignment expectedAlignmentIfAny,
      ExpressionInterface relativeDate, DateValueForm dateValueForm, SessionScopeManager smgr) {
    // NONE tries both boundaries, BEGINNING_OF tries only starts, and END_OF tries only ends.
    boolean tryStart = expectedAlignmentIfAny != TimeShiftAlignment.END_OF;
    boolean tryEnd = expectedAlignmentIfAny != TimeShiftAlignment.BEGINNING_OF;
    PeriodType[] types = getApplicablePeriodTypes();
    for (int i = 0; i < types.length; i++) {
      PeriodType pt = types[i];
      int kind = NONE_FOUND;
      if ((tryStart && isStartOfCurrentPeriod(relativeDate, pt)) || (tryEnd && isEndOfCurrentPeriod(relativeDate, pt)))
        kind = RelativeDateValueAlias.TYPE_CURRENT_PERIOD;
      else if ((tryStart && isStartOfPreviousPeriod(relativeDate, pt)) || (tryEnd && isEndOfPreviousPeriod(relativeDate, pt)))
        kind = RelativeDateValueAlias.TYPE_PREVIOUS_PERIOD;
      else if ((tryStart && isStartOfNextPeriod(relativeDate, pt)) || (tryEnd && isEndOfNextPeriod(relativeDate, pt)))
        kind = RelativeDateValueAlias.TYPE_NEXT_PERIOD;
      else if ((tryStart && isStartOfCurrentPeriodYearAgo(relativeDate, pt))
          || (tryEnd && isEndOfCurrentPeriodYearAgo(relativeDate, pt)))
        kind = RelativeDateValueAlias.TYPE_CURRENT_PERIOD_YEAR_AGO;
      // A kind that matches but has no alias for this type does not end the search; the loop goes
      // on to the next type and then to the Nth-period match.
      RelativeDateValueAlias alias = kind == NONE_FOUND ? null : findAlias(kind, pt);
      if (alias != null) return alias;
    }
    for (int i = 0; i < types.length; i++) {
      // The expected alignment is passed through, so with NONE only unaligned Nth-period values
      // can match here, not ones aligned to the start or end of a period.
      Object[] nth = matchNth(relativeDate, expectedAlignmentIfAny, types[i]);
      if (nth != null) {
        boolean fromNow = ((Boolean) nth[2]).booleanValue();
        // The multiplier and type are written here, before the alias is returned;
        // readRelativeDateValue then sets the same alias again.
        setNPeriods(dateValueForm, ((Integer) nth[0]).intValue(), types[i], fromNow);
        return fromNow ? RelativeDateValueAlias.N_PERIODS_FROM_NOW : RelativeDateValueAlias.N_PERIODS_AGO;
      }
    }
    return null;
  }

  // ---------------------------------------------------------------- helpers

  private static boolean isRelative(DateValueForm dateValue) {
    // A null category is not relative.
    return DateValueForm.VALUE_TYPE_CATEGORY_RELATIVE.equals(dateValue.getValueTypeCategory());
  }

  private static RelativeDateValueAlias getAlias(DateValueForm dateValue) throws FilterRankException {
    // An unknown relative type raises error 30 and stops every builder that calls this.
    RelativeDateValueAlias alias = RelativeDateValueAlias.getInstance(dateValue.getRelativeDateValueType());
    if (alias == null) {
      throw new FilterRankException(30, "Unrecognized relative date value: " + dateValue.getRelativeDateValueType());
    }
    return alias;
  }

  /** Equality with a value finer than this helper's precision compares a point, not a period. */
  private boolean isPointInTime(RelativeDateValueAlias alias, DateValueForm dateValue) {
    PeriodType pt = alias.getCorePeriodType();
    // An alias with no core period type takes the type from the form's N-period part. For example,
    // "N periods ago" whose period type equals the finest type compares a point in time.
    if (pt == null) pt = PeriodType.getPeriodTypeByValue(dateValue.getRelativeNPeriodForm().getPeriodType());
    return pt == getPeriodTypeWithMostPrecision();
  }

  private boolean isApplicable(PeriodType periodType) {
    PeriodType[] types = getApplicablePeriodTypes();
    // The periodType != null check stops a null type before the scan, so it gives false.
    for (int i = 0; periodType != null && i < types.length; i++) {
      if (types[i] == periodType) return true;
    }
    return false;
  }

  private static RelativeDateValueAlias findAlias(int kind, PeriodType periodType) {
    // A linear scan; the first alias with the same kind and core period type is returned.
    for (Iterator it = RelativeDateValueAlias.getAliases().iterator(); it.hasNext();) {
      RelativeDateValueAlias alias = (RelativeDateValueAlias) it.next();
      if (alias.getPeriodAlignmentType() == kind && alias.getCorePeriodType() == periodType) return alias;
    }
    return null;
  }

  private static void setAlias(DateValueForm dateValue, RelativeDateValueAlias alias) {
    // The category is set to relative as well, so the form later reads the value as relative and
    // not as an explicit date.
    dateValue.setValueTypeCategory(DateValueForm.VALUE_TYPE_CATEGORY_RELATIVE);
    dateValue.setRelativeDateValueType(alias.getValue());
  }

  private static void setNPeriods(DateValueForm dateValue, int n, PeriodType periodType, boolean fromNow) {
    setAlias(dateValue, fromNow ? RelativeDateValueAlias.N_PERIODS_FROM_NOW : RelativeDateValueAlias.N_PERIODS_AGO);
    // The multiplier is stored as a decimal string, which resolveNthPeriodRelativeToNowExpression
    // parses back with Integer.parseInt.
    dateValue.getRelativeNPeriodForm().setPeriodMultiplier(Integer.toString(n));
    dateValue.getRelativeNPeriodForm().setPeriodType(periodType.getValue());
  }
}
