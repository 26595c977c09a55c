package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.RelativeDateValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit;
import com.ralnoro.apps.citation.util.Log;

/**
 * Expression factory for RelationalRelativeDateFilterDefinition and related classes.
 */
public class RelationalRelativeDateFilterExpressionFactory
	extends AbstractRelationalRelativeDateFilterFactory
{
	/**
	 * Eagerly created when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static RelationalRelativeDateFilterExpressionFactory __INSTANCE = new RelationalRelativeDateFilterExpressionFactory();
	/**
	 * Package-private so callers outside this package go through getInstance.
	 */
	RelationalRelativeDateFilterExpressionFactory() { }
	/**
	 * Obtain the singleton instance of this class
	 * 
	 * @return
	 *     The instance to use
	 */
	public static RelationalRelativeDateFilterExpressionFactory getInstance()
	{
		return __INSTANCE;
	}

	/**
	 * Constructs a relative date value expression using the specific parameter values given.
	 */
	protected ExpressionInterface newNativeRelativeDateTimeValue(
		ExpressionInterface referenceDate,
		TimeShiftUnit periodType,
		TimeShiftDirection shiftDirection,
		int periodCount,
		TimeShiftAlignment shiftAlignment
		)
	{
		RelativeDateValueExpression relativeDate = new RelativeDateValueExpression(
			referenceDate,
			periodType,
			shiftDirection,
			periodCount,
			shiftAlignment
			);
		return relativeDate;
	}

	/**
	 * Constructs an expression for representing now.
	 */
	public ExpressionInterface newNowExpression()
	{
		try
		{
			// Returns a clone rather than the shared TODAY constant, so a caller that changes the
			// result cannot alter the value other callers receive.
			return (ExpressionInterface) RelativeDateValueExpression.TODAY.clone();
		} catch (Exception exc) {
			// Any failure to clone is logged and reported as null, so callers must handle a null
			// result.
			getLog().log(Log.ERROR, "<UNEXPECTED>", exc);
			return null;
		}
	}

	/**
	 * Equivalent to {@link #newNowExpression()}, but for when the time portion is not desired.
	 */
	public ExpressionInterface newTodayExpression()
	{
		// Shares the same expression as now, so the date and the now forms cannot differ.
		return newNowExpression();
	}

	/**
	 * Constructs an expression for representing tomorrow.
	 */
	public ExpressionInterface newTomorrowExpression()
	{
		try
		{
			// Cloned for the same reason as TODAY: the shared constant must stay unmodified.
			return (ExpressionInterface) RelativeDateValueExpression.TOMORROW.clone();
		} catch (Exception exc) {
			getLog().log(Log.ERROR, "<UNEXPECTED>", exc);
			return null;
		}
	}

	/**
	 * Constructs an expression for representing yesterday.
	 */
	public ExpressionInterface newYesterdayExpression()
	{
		try
		{
			// Cloned so the shared YESTERDAY constant is never handed out directly.
			return (ExpressionInterface) RelativeDateValueExpression.YESTERDAY.clone();
		} catch (Exception exc) {
			getLog().log(Log.ERROR, "<UNEXPECTED>", exc);
			return null;
		}
	}

	/**
	 * <p>
	 * Equivalent to {@link #newNowOfLastYearExpression()}
	 * </p>
	 * 
	 * @see #newNowOfLastYearExpression()
	 */
	public ExpressionInterface newTodayOfPreviousYearExpression()
	{
		return newNowOfLastYearExpression();
	}
}
