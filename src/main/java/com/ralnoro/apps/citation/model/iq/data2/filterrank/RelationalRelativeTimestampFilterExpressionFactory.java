package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.RelativeTimestampValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit;
import com.ralnoro.apps.citation.util.Log;

/**
 * Expression factory for RelationalRelativeTimestampFilterDefinition and related classes.
 */
public class RelationalRelativeTimestampFilterExpressionFactory
	extends AbstractRelationalRelativeDateFilterFactory
{
	/**
	 * Created when the class loads, so the shared instance is always ready and needs no locking.
	 */
	private static RelationalRelativeTimestampFilterExpressionFactory __INSTANCE = new RelationalRelativeTimestampFilterExpressionFactory();
	RelationalRelativeTimestampFilterExpressionFactory() { }
	/**
	 * Obtain the singleton instance of this class
	 * 
	 * @return
	 *     The instance to use
	 */
	public static RelationalRelativeTimestampFilterExpressionFactory getInstance()
	{
		return __INSTANCE;
	}

	/**
	 * Constructs a relative timestamp value expression using the specific parameter values given.
	 */
	protected ExpressionInterface newNativeRelativeDateTimeValue(
		ExpressionInterface referenceDate,
		TimeShiftUnit periodType,
		TimeShiftDirection shiftDirection,
		int periodCount,
		TimeShiftAlignment shiftAlignment
		)
	{
		// Builds a timestamp expression rather than a date one, so the shift keeps the time of
		// day.
		RelativeTimestampValueExpression relativeDate = new RelativeTimestampValueExpression(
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
			// Hands out a copy of the shared DATETIME constant so that callers who edit it do not
			// affect each other; failure yields null after logging.
			return (ExpressionInterface) RelativeTimestampValueExpression.DATETIME.clone();
		} catch (Exception exc) {
			getLog().log(Log.ERROR, "<UNEXPECTED>", exc);
			return null;
		}
	}

	/**
	 * Equivalent to {@link #newNowExpression()}
	 */
	public ExpressionInterface newCurrentDateTimeExpression()
	{
		// Delegates so that both names always produce the same expression.
		return newNowExpression();
	}

	/**
	 * <p>
	 * Equivalent to {@link #newNowOfLastYearExpression()}
	 * </p>
	 * 
	 * @see #newNowOfLastYearExpression()
	 */
	public ExpressionInterface newCurrentDateTimeOfPreviousYearExpression()
	{
		return newNowOfLastYearExpression();
	}
}
