package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit;

/**
 * Builds relative date (or timestamp) values for relational filters: now, and the start or end
 * of periods counted from now (current, previous, next, n-th, a year ago). The subclass makes the
 * native value of its kind.
 */
public abstract class AbstractRelationalRelativeDateFilterFactory {

    /** The native relative value: the reference shifted by count periods in the direction, aligned. */
    protected abstract ExpressionInterface newNativeRelativeDateTimeValue(ExpressionInterface referenceDate,
            TimeShiftUnit periodType, TimeShiftDirection shiftDirection, int periodCount, TimeShiftAlignment shiftAlignment);

    /** Now (or today). */
    public abstract ExpressionInterface newNowExpression();

    /**
     * The log has no session and is keyed by the runtime subclass.
     */
    protected Log getLog() {
        return SessionScopeManager.getLogWOSession(getClass());
    }

    private ExpressionInterface shifted(TimeShiftUnit unit, TimeShiftDirection direction, int count,
            TimeShiftAlignment alignment) {
        // Each call builds a fresh now expression for the reference.
        return newNativeRelativeDateTimeValue(newNowExpression(), unit, direction, count, alignment);
    }

    /** Now, a year ago. */
    public ExpressionInterface newNowOfLastYearExpression() {
        return shifted(TimeShiftUnit.YEAR, TimeShiftDirection.BACKWARD, 1, TimeShiftAlignment.NONE);
    }

    public ExpressionInterface newStartOfCurrentPeriodExpression(TimeShiftUnit unit) {
        // A shift of 0 periods plus alignment picks the period that holds now. With unit MONTH
        // this is the start of this month.
        return shifted(unit, TimeShiftDirection.BACKWARD, 0, TimeShiftAlignment.BEGINNING_OF);
    }

    public ExpressionInterface newEndOfCurrentPeriodExpression(TimeShiftUnit unit) {
        return shifted(unit, TimeShiftDirection.BACKWARD, 0, TimeShiftAlignment.END_OF);
    }

    public ExpressionInterface newStartOfPreviousPeriodExpression(TimeShiftUnit unit) {
        // One period back, then aligned. With unit MONTH this is the start of last month.
        return shifted(unit, TimeShiftDirection.BACKWARD, 1, TimeShiftAlignment.BEGINNING_OF);
    }

    public ExpressionInterface newEndOfPreviousPeriodExpression(TimeShiftUnit unit) {
        return shifted(unit, TimeShiftDirection.BACKWARD, 1, TimeShiftAlignment.END_OF);
    }

    public ExpressionInterface newStartOfNextPeriodExpression(TimeShiftUnit unit) {
        // Same as the previous-period case, but forward one period.
        return shifted(unit, TimeShiftDirection.FORWARD, 1, TimeShiftAlignment.BEGINNING_OF);
    }

    public ExpressionInterface newEndOfNextPeriodExpression(TimeShiftUnit unit) {
        return shifted(unit, TimeShiftDirection.FORWARD, 1, TimeShiftAlignment.END_OF);
    }

    /** The period of the unit that holds now a year ago: its start. */
    public ExpressionInterface newStartOfCurrentPeriodYearAgoExpression(TimeShiftUnit unit) {
        // Now is first moved back a year, then aligned within the unit with a shift of 0. With
        // unit QUARTER this is the start of the quarter that held the date a year ago.
        return newNativeRelativeDateTimeValue(newNowOfLastYearExpression(), unit, TimeShiftDirection.BACKWARD, 0,
            TimeShiftAlignment.BEGINNING_OF);
    }

    public ExpressionInterface newEndOfCurrentPeriodYearAgoExpression(TimeShiftUnit unit) {
        return newNativeRelativeDateTimeValue(newNowOfLastYearExpression(), unit, TimeShiftDirection.BACKWARD, 0,
            TimeShiftAlignment.END_OF);
    }

    /** n periods from now (forward) or before now. */
    public ExpressionInterface newNthPeriodRelativeToNowExpression(int n, TimeShiftUnit unit, boolean isFromNow) {
        // The direction comes from isFromNow, not from the sign of n. For example, n = 3 with
        // isFromNow false is three periods back, unaligned.
        return shifted(unit, isFromNow ? TimeShiftDirection.FORWARD : TimeShiftDirection.BACKWARD, n, TimeShiftAlignment.NONE);
    }

    public ExpressionInterface newStartOfNthPeriodRelativeToNowExpression(int n, TimeShiftUnit unit, boolean isFromNow) {
        // Same shift as the unaligned form, moved to the start of that period.
        return shifted(unit, isFromNow ? TimeShiftDirection.FORWARD : TimeShiftDirection.BACKWARD, n,
            TimeShiftAlignment.BEGINNING_OF);
    }

    public ExpressionInterface newEndOfNthPeriodRelativeToNowExpression(int n, TimeShiftUnit unit, boolean isFromNow) {
        return shifted(unit, isFromNow ? TimeShiftDirection.FORWARD : TimeShiftDirection.BACKWARD, n,
            TimeShiftAlignment.END_OF);
    }
}
