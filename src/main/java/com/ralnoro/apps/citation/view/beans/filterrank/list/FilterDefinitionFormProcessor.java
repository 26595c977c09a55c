/*
 * Turns a filter definition form into query filter expressions or ranking steps, checks the form
 * before building, and fills the form back in from an existing filter. The static build and
 * validate entry points both branch on the form's expression class id. Each builder reads the
 * operator, wraps the data item, turns the entered values into constants of the item's expression
 * type, and may apply upcase and then strip to both sides before calling
 * RelationalFilterExpressionFactory. Reading back uses a short-lived instance that holds the form
 * and session manager: it matches the filter expression's shape, then writes operator, class id,
 * values, formatted flag and filter type into the form. Every class id written while reading is
 * one that buildFilterExpression branches on.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.list;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterFormattingHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.ComparisonOperatorTypesInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.IsMissingConditionHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.DateValueForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.PeriodType;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.TimeConditionFormProcessor;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.BaseRelationalFilterFormProcessor;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import com.ralnoro.apps.citation.util.Log;

/**
 * Builds filter and rank expressions from a filter definition form, validates
 * the form, and initializes the form from an existing filter.
 * <br>
 * Editing of prompted filters is not supported. When the filter type is
 * recognized, the existing filter label is kept as the form's name.
 */
public class FilterDefinitionFormProcessor
	extends BaseRelationalFilterFormProcessor
	{
	/**
	 * Shared zero-length array used when a picklist selection has no values, so the form's
	 * selection setters get an empty array instead of null from this class; a zero-length array
	 * cannot be changed, so sharing it is harmless.
	 */
	private static final String[] _EMPTY_STRING_ARRAY = new String[0];

	/**
	 * The form being filled while an existing filter is read; set by the constructor, read through
	 * getFilterDefinitionForm and cleared by close.
	 */
	private FilterDefinitionForm _filterForm;
	/**
	 * Session manager for the current read; the In reader passes it to
	 * getConstantExpressionValues.
	 */
	private SessionScopeManager _sessionScopeManager;

	/**
	 * Only the static initialize creates an instance, and it lives for a single read of one
	 * filter.
	 */
	private FilterDefinitionFormProcessor( FilterDefinitionForm filterForm,
										   SessionScopeManager sessionManager )
		{
		_filterForm = filterForm;
		_sessionScopeManager = sessionManager;
		}

	private FilterDefinitionForm getFilterDefinitionForm()
		{
		return _filterForm;
		}

	private SessionScopeManager getSessionManager()
		{
		return _sessionScopeManager;
		}

	/**
	 * Once this runs, both getters return null, so the instance cannot be used for a second read.
	 */
	private void close()
		{
		_filterForm = null;
		_sessionScopeManager = null;
		}

	/////

	public static ExpressionInterface buildFilterExpression(
		DataItem itemToFilterOn,
		FilterDefinitionForm filterForm,
		SessionScopeManager sessionManager )
		throws FilterRankException
		{
        // Returns null for any class id not listed here, including a null id, because each test
        // calls equals on the literal. EXPR_CLASS_RANK is also not handled here; rankings are
        // built by buildRanking.
        ExpressionInterface retval = null;

        String exprClass = filterForm.getExpressionClassId();

		if( "EXPR_CLASS_IN".equals(exprClass) )
            {
            retval = buildInExpression(itemToFilterOn,filterForm);
            }
        else if( "EXPR_CLASS_CONTAINS".equals(exprClass) )
            {
            retval = buildContainsExpression(itemToFilterOn,filterForm);
            }
        else if( "EXPR_CLASS_LIKE".equals(exprClass) )
            {
            retval = buildLikeExpression(itemToFilterOn,filterForm);
            }
        else if( "EXPR_CLASS_COMPARISON".equals(exprClass) )
            {
            retval = buildComparisonExpression(itemToFilterOn,filterForm,sessionManager);
            }
        else if( "EXPR_CLASS_BETWEEN".equals(exprClass) )
            {
            retval = buildBetweenExpression(itemToFilterOn,filterForm);
            }
        else if( "EXPR_CLASS_MISSING".equals(exprClass) )
			{
			retval = buildMissingExpression( itemToFilterOn,
											 filterForm );
			}
		else if( "EXPR_CLASS_PERIOD_TO_DATE".equals(exprClass) )
			{
			retval = buildPeriodToDateExpression(itemToFilterOn, filterForm);
			}

		return retval;
		}

	//////////////////////////////////
	// IN!
	////
	private static ExpressionInterface buildInExpression(
		DataItem itemToFilterOn,
		FilterDefinitionForm filterForm )
		throws FilterRankException
		{
		// Equality against a list: OPERATOR_EQUAL gives a plain In expression, and
		// OPERATOR_NOT_EQUAL gives a negated one only when the form allows in-list negation.
		String operId = filterForm.getOperator();
		boolean isNegationCase = false;
		// Example: with negation not allowed, OPERATOR_NOT_EQUAL skips this branch, fails the
		// OPERATOR_EQUAL test below and is rejected like any unknown operator.
		if( filterForm.isInListFilterNegationAllowed()
			&& "OPERATOR_NOT_EQUAL".equals(operId) )
			{
			isNegationCase = true;
			}
		else if( !"OPERATOR_EQUAL".equals(operId) )
			{
            L10N msgSrc = L10N.getThreadL10N();

            String msg = msgSrc.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt",
                    operId);

			// The comparison operator does not map to one that we currently support.
			throw new FilterRankException( 30,
				msg );
			}

		boolean isFormattedComparison = filterForm.isFormattedComparison();
		ExpressionInterface whatToCompare = null;
		List valueExpressions = null;

        // The formatted flag decides whether the data item is compared as formatted text or as its
        // raw value, and therefore which picklist selection is read below.
        whatToCompare = buildDataItemExpression( itemToFilterOn,
                    isFormattedComparison );

		List valuesToMatch = filterForm.isFormattedComparison() ? filterForm.getSelectedFormattedValuesAsList() :
                                  filterForm.getSelectedUnformattedValuesAsList();
        // An empty selection is rejected here, so the factory never receives an empty value list.
        if( valuesToMatch.size() < 1 )
			{
            L10N msgSrc = L10N.getThreadL10N();

            String msg = msgSrc.getString("wrs.view.beans.rankfilter.validateNoFilterValuesSelected.txt");

			throw new FilterRankException( 30,
				msg );
			}

		// Each selected string becomes a constant of the compared expression's type, so the value
		// constants match the item's type.
		valueExpressions = new ArrayList( valuesToMatch.size() );
        for( Iterator valueItor = valuesToMatch.iterator(); valueItor.hasNext(); )
			{
			String valueToMatch = (String)valueItor.next();
			ExpressionInterface valueExpression = RelationalFilterExpressionFactory.newConstantExpression(
				valueToMatch,
				whatToCompare.getExpressionType() );
			valueExpressions.add( valueExpression );
			}

        //Strip & Upcase stuff...
        BusinessModel businessModel = itemToFilterOn.getBusinessModel();

        // Upcase is applied before strip, so when both apply the strip wraps the upcased
        // expression. Both the item and every value constant get the same wrapping, which keeps
        // the two sides comparable. The strip check sees the already upcased item expression.
        boolean upCase = isUpcaseTransformationOK(whatToCompare,businessModel,filterForm);
        if( upCase )
            {
		    whatToCompare = FilterRankUtil.toUpcaseExpression( whatToCompare,
			    businessModel );
            valueExpressions = FilterRankUtil.toUpcaseExpressions( valueExpressions,
		        businessModel );
            }

        boolean useStrip = isStripTransformationOK(whatToCompare,businessModel,filterForm);
        if( useStrip )
            {
			whatToCompare = FilterRankUtil.toStripExpression( whatToCompare, businessModel );
            valueExpressions = FilterRankUtil.toStripExpressions( valueExpressions, businessModel );
            }

        // isNegationCase is true only in the OPERATOR_NOT_EQUAL case allowed above.
        ExpressionInterface inExpression = RelationalFilterExpressionFactory.newInExpression( whatToCompare,
			valueExpressions,
			isNegationCase );

		return inExpression;
		}

	////////////////
	// MISSING
	///////////
	private static ExpressionInterface buildMissingExpression(
		DataItem itemToFilterOn,
		FilterDefinitionForm filterForm )
		throws FilterRankException
		{
        // Missing-value filters are refused for OLAP structures with a localized message.
        if( itemToFilterOn.getStructure().isOLAP() )
            {
            L10N msgSrc = L10N.getThreadL10N();

            String msg = msgSrc.getString("wrs.view.beans.rankfilter.validateMissingFilteringNotAllowedOnItem.fmt.txt");

            throw new FilterRankException(30,
                                          msg );
            }

		String operId = filterForm.getOperator();
		boolean isNegated = false;

		// Only NOT_MISSING negates; any other operator string, null included, yields a plain
		// is-missing condition.
		if( "NOT_MISSING".equals(operId) )
			{
			isNegated = true;
			}

		return IsMissingConditionHelper.newIsMissingCondition( itemToFilterOn,
			isNegated );
		}

	///// PERIOD TO DATE
	private static ExpressionInterface buildPeriodToDateExpression(
		DataItem itemToFilterOn,
		FilterDefinitionForm filterForm )
		throws FilterRankException
		{
		// Period-to-date filters are refused for OLAP structures.
		if (itemToFilterOn.getStructure().isOLAP())
			{
			throw new FilterRankException (30,
				"ERROR: Structure of itemToFilterOn is OLAP which is invalid for an expression of this type. ");
			}

		String formOperator = filterForm.getOperator();
		PeriodType periodType;
		// Only MONTH_TO_DATE selects the month period; every other operator value, including
		// YEAR_TO_DATE or null, falls through to the year period.
		if ("MONTH_TO_DATE".equals(formOperator))
			{
			periodType = PeriodType.MONTH;
			}
		else
			{
			periodType = PeriodType.YEAR;
			}
		// The relative time helper owned by the form builds the actual expression for the chosen
		// period.
		return filterForm.getRelativeTimeHelper().newPeriodToDateExpression(itemToFilterOn, periodType);
		}


	//////////////////////////////
	// CONTAINS
	/////////////////////////
	private static ExpressionInterface buildContainsExpression(
		DataItem itemToFilterOn,
		FilterDefinitionForm filterForm )
		throws FilterRankException
		{
		// Contains filters work on user-typed values rather than picklist selections and are
		// refused for OLAP structures.
		if (itemToFilterOn.getStructure().isOLAP())
			{
			throw new FilterRankException (30,
				"ERROR: Structure of itemToFilterOn is OLAP which is invalid for an expression of this type. ");
			}

		String operId = filterForm.getOperator();
		boolean isNegated;

		// Only the lowercase keys "contains" and "notcontains" are accepted; anything else gets
		// the illegal-operator message.
		if( "notcontains".equals(operId) )
			{
			isNegated = true;
			}
		else if( "contains".equals(operId) )
			{
			isNegated = false;
			}
		else
			{
            L10N msgSrc = L10N.getThreadL10N();

            String msg = msgSrc.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt",
                    operId);

			// The comparison operator does not map to one that we currently support.
			throw new FilterRankException( 30,
				msg );
			}
		ExpressionInterface whatToCompare = null;
		List valueExpressions = null;
        whatToCompare = buildDataItemExpression( itemToFilterOn,
                    filterForm.isFormattedComparison() );

		// The user-defined values are the free-text entries; an empty list goes to the else branch
		// and is rejected.
		List userValues = filterForm.getUserDefinedValuesAsList();

		int valueCount = userValues.size();
		if( valueCount > 0 )
			{
			// Each typed value becomes a constant of the item's expression type, as in the In
			// builder.
			valueExpressions = new ArrayList( valueCount );
            for( Iterator userIter = userValues.iterator(); userIter.hasNext(); )
				{
                String value = (String)userIter.next();
                ExpressionInterface expr = RelationalFilterExpressionFactory.newConstantExpression( value,
                        whatToCompare.getExpressionType() );
				valueExpressions.add( expr );
                }

            BusinessModel businessModel = itemToFilterOn.getBusinessModel();
            //It can't be an olap item because we checked that up above..
            boolean upCase = isUpcaseTransformationOK(whatToCompare,businessModel,filterForm);
            if(upCase)
				{
                whatToCompare = FilterRankUtil.toUpcaseExpression( whatToCompare,
                        businessModel );
				valueExpressions = FilterRankUtil.toUpcaseExpressions( valueExpressions,
                        businessModel );
				}

            boolean useStrip = isStripTransformationOK(whatToCompare,businessModel,filterForm);
            if(useStrip)
			    {
                whatToCompare = FilterRankUtil.toStripExpression( whatToCompare, businessModel );
				valueExpressions = FilterRankUtil.toStripExpressions( valueExpressions, businessModel );
			    }

			// Unlike the In and Like factories, the contains factory also receives the business
			// model.
			ExpressionInterface containsExpression = RelationalFilterExpressionFactory.newContainsExpression( businessModel,
				whatToCompare,
				valueExpressions,
				isNegated );
			return containsExpression;
			}
		else
			{
            L10N msgSrc = L10N.getThreadL10N();

            String msg = msgSrc.getString("wrs.view.beans.rankfilter.validateNoFilterValuesEntered.txt");

            throw new FilterRankException( 30,
                    msg );
			}
        }

	//////////////////////////////
	// LIKE
	/////////////////////////
	private static ExpressionInterface buildLikeExpression(
		DataItem itemToFilterOn,
		FilterDefinitionForm filterForm )
		throws FilterRankException
		{
		// Like filters follow the same steps as contains: OLAP refusal, operator check, typed
		// constants, optional upcase and strip, factory call.
		if (itemToFilterOn.getStructure().isOLAP())
			{
			throw new FilterRankException (30,
				"ERROR: Structure of itemToFilterOn is OLAP which is invalid for an expression of this type. ");
			}

		BusinessModel businessModel = itemToFilterOn.getBusinessModel();
		String operId = filterForm.getOperator();
		boolean isNegated;

		// Accepted operators are the lowercase keys "like" and "notlike".
		if( "notlike".equals(operId) )
			{
			isNegated = true;
			}
		else	if( "like".equals(operId) )
			{
			isNegated = false;
			}
		else
			{
            L10N msgSrc = L10N.getThreadL10N();

            String msg = msgSrc.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt",
                    operId);

			// The comparison operator does not map to one that we currently support.
			throw new FilterRankException( 30,
				msg );
			}

		ExpressionInterface whatToCompare = null;
		List valueExpressions = null;
        whatToCompare = buildDataItemExpression( itemToFilterOn,
                    filterForm.isFormattedComparison() );

        List userValues = filterForm.getUserDefinedValuesAsList();

		int valueCount = userValues.size();
		// With no typed values nothing is built and the localized no-values message is thrown.
		if( valueCount > 0 )
			{
			valueExpressions = new ArrayList( valueCount );
            for( Iterator userIter = userValues.iterator(); userIter.hasNext(); )
				{
                String value = (String)userIter.next();
                ExpressionInterface expr = RelationalFilterExpressionFactory.newConstantExpression( value,
                        whatToCompare.getExpressionType() );
				valueExpressions.add( expr );
                }

            //It can't be an olap item because we checked that up above..
            boolean upCase = isUpcaseTransformationOK(whatToCompare,businessModel,filterForm);
            if(upCase)
				{
				whatToCompare = FilterRankUtil.toUpcaseExpression( whatToCompare,
					businessModel );
				valueExpressions = FilterRankUtil.toUpcaseExpressions( valueExpressions,
					businessModel );
                }

            // The strip check sees the item expression after any upcase wrapping.
            boolean useStrip = isStripTransformationOK(whatToCompare,businessModel,filterForm);
            if(useStrip)
			    {
				whatToCompare = FilterRankUtil.toStripExpression( whatToCompare, businessModel );
				valueExpressions = FilterRankUtil.toStripExpressions( valueExpressions, businessModel );
			    }

			//Now Build Like

			ExpressionInterface likeExpression = RelationalFilterExpressionFactory.newLikeExpression( whatToCompare,
				valueExpressions,
				isNegated );
			return likeExpression;
			}
		else
			{
            L10N msgSrc = L10N.getThreadL10N();

            String msg = msgSrc.getString("wrs.view.beans.rankfilter.validateNoFilterValuesEntered.txt");

            throw new FilterRankException( 30,
				msg );
			}
		}

	// BETWEEN!
	////
	private static ExpressionInterface buildBetweenExpression(
		DataItem itemToFilterOn,
		FilterDefinitionForm filterForm )
		throws FilterRankException
		{
		// The OLAP refusal here is an unchecked IllegalArgumentException, not a
		// FilterRankException.
		if( itemToFilterOn.getStructure().isOLAP() )
			{
			throw new IllegalArgumentException( "ERROR: Structure of itemToFilterOn is OLAP which is invalid for an expression of this type. " );
			}

		String operId = filterForm.getOperator();
		boolean isBetweenNegated = false;

		// OPERATOR_NOT_BETWEEN negates, OPERATOR_BETWEEN does not, and any other operator is
		// rejected.
		if( "OPERATOR_NOT_BETWEEN".equals(operId) )
			{
			isBetweenNegated = true;
			}
		else if( !"OPERATOR_BETWEEN".equals(operId) )
			{
            L10N msgSrc = L10N.getThreadL10N();

            String msg = msgSrc.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt",
                    operId);

			// The comparison operator does not map to one that we currently support.
			throw new FilterRankException( 30,
				msg );
			}

		boolean isFormattedComparison = filterForm.isFormattedComparison();
		ExpressionInterface whatToCompare = null;
		ExpressionInterface minExpr = null;
		ExpressionInterface maxExpr = null;

		whatToCompare = buildDataItemExpression( itemToFilterOn,
			filterForm.isFormattedComparison() );
		// Unformatted date or time items skip the min and max text fields completely. Start and
		// end come from the form's date value forms, and the relative time helper builds the whole
		// between condition.
		if( !isFormattedComparison && DataItemBean.isDateOrTime(itemToFilterOn) )
			{
			return filterForm.getRelativeTimeHelper().newBetweenComparison( whatToCompare,
				filterForm.getStartDate(),
				filterForm.getEndDate(),
				isBetweenNegated,
				filterForm.getSessionScopeManager() );
			}

		String exprMinConstant = filterForm.getMinValue();
		String exprMaxConstant = filterForm.getMaxValue();

		// Raw numeric items have their user-entered bounds parsed and rewritten in the native
		// condition format. Any exception from either bound, for example a valid min with an
		// unparsable max, ends the build with reason code 1 and the is-numeric message.
		if( DataItemBean.isNumeric(itemToFilterOn) && !isFormattedComparison )
			{
			try
					{
					double parsedMin = filterForm.parseUserEnteredNumericValue(exprMinConstant);
					double parsedMax = filterForm.parseUserEnteredNumericValue(exprMaxConstant);

					exprMinConstant = filterForm.formatNumericValueForNativeCondition(parsedMin);
					exprMaxConstant = filterForm.formatNumericValueForNativeCondition(parsedMax);
					}
			catch( Exception pExc )
					{
					throw new FilterRankException( 1,
						L10N.getThreadL10N().getString("wrs.view.beans.rankfilter.validateComparisonValueConstantIsNumeric.txt"));
					}
			}

		// Both bounds become constants of the item's expression type, taken before any upcase or
		// strip wrapping.
		int constantExprType = whatToCompare.getExpressionType();

		minExpr = RelationalFilterExpressionFactory.newConstantExpression( exprMinConstant,
			constantExprType );
		maxExpr = RelationalFilterExpressionFactory.newConstantExpression( exprMaxConstant,
			constantExprType );

        BusinessModel businessModel = itemToFilterOn.getBusinessModel();
		// Upcase and strip are applied to the item and to both bounds, so all three sides of the
		// between stay consistent.
		boolean upCase = isUpcaseTransformationOK(whatToCompare,businessModel,filterForm);
        if(upCase)
			{
            whatToCompare = FilterRankUtil.toUpcaseExpression( whatToCompare,
				businessModel );
			minExpr = FilterRankUtil.toUpcaseExpression( minExpr, businessModel );
			maxExpr = FilterRankUtil.toUpcaseExpression( maxExpr, businessModel );
            }

		boolean useStrip = isStripTransformationOK(whatToCompare,businessModel,filterForm);
		if( useStrip )
			{
			whatToCompare = FilterRankUtil.toStripExpression( whatToCompare, businessModel );
			minExpr = FilterRankUtil.toStripExpression( minExpr, businessModel );
			maxExpr = FilterRankUtil.toStripExpression( maxExpr, businessModel );
            }

		ExpressionInterface betweenExpression = RelationalFilterExpressionFactory.newBetweenExpression( whatToCompare,
			minExpr,
			maxExpr,
			isBetweenNegated );

		return betweenExpression;
		}

	///////////////////////////
	// COMPARISON
	////////////////////
	private static ExpressionInterface buildComparisonExpression(
		DataItem itemToFilterOn,
		FilterDefinitionForm filterForm,
		SessionScopeManager sessionManager )
		throws FilterRankException
		{
		// Negation is always passed as false here; the mapped comparison operator alone decides
		// the test.
		boolean isNegated = false;
		String operId = filterForm.getOperator();
		// The form's operator key is mapped to a query comparison operator; a key with no mapping
		// is rejected.
		ComparisonOperator comparisonOperator = FilterDefinitionForm.getComparisonOperator( operId );
		if( comparisonOperator == null )
			{
            L10N msgSrc = L10N.getThreadL10N();

            String msg = msgSrc.processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt",
                    operId);

			// The comparison operator does not map to one that we currently support.
			throw new FilterRankException( 30,
				msg );
			}

		boolean isFormattedComparison = filterForm.isFormattedComparison();
		ExpressionInterface whatToCompare = null;
		ExpressionInterface valueExpression = null;

		whatToCompare = buildDataItemExpression( itemToFilterOn,
			isFormattedComparison );

		// Unformatted date or time items take the value from the form's date value instead of the
		// text field.
		if( !isFormattedComparison && DataItemBean.isDateOrTime(itemToFilterOn) )
			{
			DateValueForm dateValueInfo = filterForm.getDateValue();
			// A relative date value is passed whole to the relative time helper together with the
			// raw operator key, and that result is returned without the upcase or strip steps.
			if( "VALUE_TYPE_CATEGORY_RELATIVE".equals(dateValueInfo.getValueTypeCategory()) )
				{
				return filterForm.getRelativeTimeHelper().newRelativeComparison( whatToCompare, filterForm.getOperator(),
					dateValueInfo, filterForm.getSessionScopeManager() );
				}
			else
				{
				// An explicit date becomes a constant date expression, using the session locale
				// passed to this method and the query time zone from FilterRankUtil.
				valueExpression = TimeConditionFormProcessor.createConstantDateExpression( filterForm.getDateValue().getExplicitDate(),
					sessionManager.getLocale(), FilterRankUtil.getTimeZone() );
				}
			}
		else
			{
			String exprConstant = filterForm.getValue();

			// For raw numeric items the typed value is parsed and reformatted for the native
			// condition; a parse failure gives reason code 1.
			if( DataItemBean.isNumeric(itemToFilterOn) && !isFormattedComparison )
				{
				try
						{
						double parsedNumeric = filterForm.parseUserEnteredNumericValue(exprConstant);
						exprConstant = filterForm.formatNumericValueForNativeCondition(parsedNumeric);
						}
				catch( Exception pExc )
						{
						throw new FilterRankException( 1,
							L10N.getThreadL10N().getString("wrs.view.beans.rankfilter.validateComparisonValueConstantIsNumeric.txt"));
						}
				}

			valueExpression = RelationalFilterExpressionFactory.newConstantExpression( exprConstant,
				whatToCompare.getExpressionType() );
			}

		//Strips and Upcase
		BusinessModel businessModel = itemToFilterOn.getBusinessModel();

		// The explicit-date constant also goes through these upcase and strip checks, like any
		// other value.
		boolean upCase = isUpcaseTransformationOK(whatToCompare,businessModel,filterForm);
		if (upCase)
			{
			whatToCompare = FilterRankUtil.toUpcaseExpression( whatToCompare,
				businessModel );
			valueExpression = FilterRankUtil.toUpcaseExpression( valueExpression, businessModel );
			}

		boolean useStrip = isStripTransformationOK(whatToCompare,businessModel,filterForm);
		if( useStrip )
			{
			whatToCompare = FilterRankUtil.toStripExpression( whatToCompare, businessModel );
			valueExpression = FilterRankUtil.toStripExpression( valueExpression,
				businessModel );
			}

		ExpressionInterface comparisonExpression = RelationalFilterExpressionFactory.newComparisonExpression( whatToCompare, // what
			comparisonOperator, // operator
			valueExpression, // compare to what
			isNegated );
		return comparisonExpression;
		}

	/////
	public static StepInterface buildRanking(
		DataItem itemToRank,
		FilterDefinitionForm filterForm )
		throws FilterRankException
		{
		// RANKING_TYPE_BOTTOM gives rankOrder 1; every other ranking order value, null included,
		// is treated as top with rankOrder 0, and the matching top or bottom form fields are read.
		int rankOrder = "RANKING_TYPE_BOTTOM".equals( filterForm.getRankingOrder() ) ? 1 : 0;

		boolean isPercentageRank = rankOrder == 1 ? filterForm.isBottomPercentRanking() :
												   filterForm.isTopPercentRanking();
		// Example: a top ranking with percent set and amount "10" gives rankOrder 0, rankType 1,
		// amount 10, and percentage true.
		int rankType = isPercentageRank ? 1 : 0;
		int amount;

		try
				{
				// Any exception from parsing the amount is wrapped in a FilterRankException that
				// keeps the cause; the reason code is 11 for percent rankings and 10 otherwise.
				amount = rankOrder == 1 ? filterForm.parseRankAmount(filterForm.getBottomRankingAmount()) :
											   filterForm.parseRankAmount(filterForm.getTopRankingAmount());
				}
		catch( Exception rankAmountExc )
				{
				int reasonCode = isPercentageRank ? 11 : 10;
                L10N msgSrc = L10N.getThreadL10N();

                String msg = msgSrc.getString("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt");

                throw new FilterRankException( reasonCode,
                    rankAmountExc,
                    msg );
			    }

		// The factory's last argument is the negation of exclude-ties, so ties are included unless
		// the form asks to exclude them.
		boolean excludeTies = "RANKING_TYPE_BOTTOM".equals(filterForm.getRankingOrder()) ? filterForm.isBottomExcludeTies() :
													filterForm.isTopExcludeTies();

		return RelationalFilterExpressionFactory.newRanking( itemToRank, rankType, amount, rankOrder, isPercentageRank, !excludeTies );
		}


	////// Validation
	//
	public static void validateExpression( FilterDefinitionForm fdForm, SessionScopeManager smgr )
			throws FilterRankException
			{
			// prompted filters are not validated
			if( fdForm.isPrompted() )
					{
				return;
				}
			// Only BETWEEN, COMPARISON, IN and RANK are checked here. MISSING and every other
			// class id, such as CONTAINS, LIKE and PERIOD_TO_DATE, pass without checks; the
			// contains and like builders still reject an empty value list when building.
			String exprClass = fdForm.getExpressionClassId();

			if( "EXPR_CLASS_BETWEEN".equals(exprClass) )
					{
				validateBetweenExpression( fdForm, smgr );
				}
			else if( "EXPR_CLASS_COMPARISON".equals(exprClass) )
					{
				validateComparisonExpression( fdForm, smgr );
				}
			else if( "EXPR_CLASS_IN".equals(exprClass) )
					{
				validateInExpression( fdForm, smgr );
				}
			else if( "EXPR_CLASS_RANK".equals(exprClass) )
					{
				validateRankExpression( fdForm, smgr );
				}
			else if( "EXPR_CLASS_MISSING".equals(exprClass) )
					{
				}
			}

	protected static void validateInExpression( FilterDefinitionForm fdForm, SessionScopeManager smgr )
			throws FilterRankException
			{
		// Checks the same picklist selection, formatted or unformatted, that buildInExpression
		// later reads; an empty selection fails with reason code 5.
		List valuesToMatch = fdForm.isFormattedComparison() ? fdForm.getSelectedFormattedValuesAsList() : fdForm.getSelectedUnformattedValuesAsList();

		if( CommonUtils.isEmpty(valuesToMatch) )
					{
			throw new FilterRankException( 5,
										   smgr.getL10N().getString("wrs.view.beans.rankfilter.validateNoFilterValuesSelected.txt"));
				}

			}

	protected static void validateComparisonExpression( FilterDefinitionForm fdForm, SessionScopeManager smgr )
			throws FilterRankException
			{
		// A form without a data item fails first with reason code 7, before the operator is looked
		// at.
		DataItemBean itemToFilter = fdForm.getDataItemBean();
		if( itemToFilter == null )
					{
			throw new FilterRankException( 7,
										   smgr.getL10N().getString("wrs.view.beans.rankfilter.validateNoItemSpecifiedToFilter.txt"));
					}

		String operId = fdForm.getOperator();
		// Uses the same operator mapping as buildComparisonExpression, so any key that passes here
		// also maps there.
		ComparisonOperator comparisonOperator = FilterDefinitionForm.getComparisonOperator( operId );
		if( comparisonOperator == null )
					{
			throw new FilterRankException( 34,
										   smgr.getL10N().processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt",
														operId) );
					}

		boolean isFormattedComparison = fdForm.isFormattedComparison();
		// Unformatted date or time items are checked only on their explicit date fields; the typed
		// value is ignored on this path.
		if( !isFormattedComparison && itemToFilter.isDateOrTime() )
					{
			DateTimeFieldForm dateForm = fdForm.getDateValue().getExplicitDate();
			int[] dateFieldsEmpty = dateForm.emptyFieldsCheck();
			// The check fails when the first element of emptyFieldsCheck is 1, giving reason code
			// 3.
			if( dateFieldsEmpty[ 0 ] == 1 )
						{
				throw new FilterRankException( 3,
											   smgr.getL10N().getString("wrs.view.beans.rankfilter.validateAllRequiredDateFieldsSpecified.txt"));
						}
					}
		else
					{
			String filterValue = fdForm.getValue();
			// An empty value fails with reason code 5. A non-empty value for a raw numeric item
			// must also parse, but the parsed number is thrown away; the builder parses it again.
			if( CommonUtils.isEmpty(filterValue) )
						{
				throw new FilterRankException( 5,
											   smgr.getL10N().getString("wrs.view.beans.rankfilter.validateComparisonValueConstantSpecified.txt") );
						}

			if( itemToFilter.isNumeric() && !isFormattedComparison )
						{
				try
							{
					fdForm.parseUserEnteredNumericValue( filterValue );
								}
				catch( Exception pExc )
							{
					throw new FilterRankException( 1,
												   smgr.getL10N().getString("wrs.view.beans.rankfilter.validateComparisonValueConstantIsNumeric.txt"));
								}
						}
					}
				}

	protected static void validateBetweenExpression( FilterDefinitionForm fdForm, SessionScopeManager smgr )
			throws FilterRankException
			{
		// Between validation checks, in order, the item, the operator, and then either the date
		// bounds or the text bounds.
		DataItemBean itemToFilter = fdForm.getDataItemBean();
		if( itemToFilter == null )
					{
			throw new FilterRankException( 7,
										   smgr.getL10N().getString("wrs.view.beans.rankfilter.validateNoItemSpecifiedToFilter.txt"));
					}

		String operId = fdForm.getOperator();
		// Only the two between operator keys are accepted; anything else fails with reason code
		// 34.
		if( !"OPERATOR_BETWEEN".equals(operId) && !"OPERATOR_NOT_BETWEEN".equals(operId) )
					{
			throw new FilterRankException( 34,
										   smgr.getL10N().processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt",
														operId) );
					}

		// Date path: each explicit date must have its required fields filled (min checked first,
		// then max) and must convert to a date.
		if( !fdForm.isFormattedComparison() && itemToFilter.isDateOrTime() )
					{
			DateTimeFieldForm startDateForm = fdForm.getStartDate().getExplicitDate();
			int[] startDateFieldsEmpty = startDateForm.emptyFieldsCheck();
			if( startDateFieldsEmpty[ 0 ] == 1 )
						{
				throw new FilterRankException( 3,
											   smgr.getL10N().getString("rankAndFilter.validation.between.no.minimum.specified.txt"));
						}

			DateTimeFieldForm endDateForm = fdForm.getEndDate().getExplicitDate();
			int[] endDateFieldsEmpty = endDateForm.emptyFieldsCheck();
			if( endDateFieldsEmpty[ 0 ] == 1 )
						{
				throw new FilterRankException( 3,
											   smgr.getL10N().getString("rankAndFilter.validation.between.no.maximum.specified.txt"));
						}

			// make sure the date fields can be converted to a date object,
			// no cross-field validation to avoid a min/max inequality here
			Locale locale = smgr.getLocale();
			// Both dates are built with the session locale and the query time zone, the same
			// inputs used when date constants are made from the form. Either ParseException gives
			// reason code 2 with the exception as cause.
			TimeZone queryTz = FilterRankUtil.getTimeZone();
			try
						{
				startDateForm.createDate( locale, queryTz );
				endDateForm.createDate( locale, queryTz );
					}
			catch( ParseException pe )
						{
				throw new FilterRankException( 2,
											   pe );
					}
				}
		else
					{
			String exprMinConstant = fdForm.getMinValue();
			String exprMaxConstant = fdForm.getMaxValue();

			// Empty or whitespace-only bounds are rejected, min before max, each with its own
			// message.
			if( CommonUtils.isEmptyOrWhiteSpace(exprMinConstant) )
						{
				throw new FilterRankException( 3,
						smgr.getL10N().getString("rankAndFilter.validation.between.no.minimum.specified.txt") );
						}

			if( CommonUtils.isEmptyOrWhiteSpace(exprMaxConstant) )
						{
				throw new FilterRankException( 3,
						smgr.getL10N().getString("rankAndFilter.validation.between.no.maximum.specified.txt") );
						}

			// Raw numeric bounds are parsed one at a time so the message says whether the minimum
			// or the maximum is invalid.
			if( !fdForm.isFormattedComparison() && itemToFilter.isNumeric() )
						{
				try
							{
					fdForm.parseUserEnteredNumericValue( exprMinConstant );
								}
				catch( Exception pExc )
							{
					throw new FilterRankException( 1,
						smgr.getL10N().getString("rankAndFilter.validation.between.minimum.invalid.txt") );
								}

				try
							{
					fdForm.parseUserEnteredNumericValue( exprMaxConstant );
								}
				catch( Exception pExc )
							{
					throw new FilterRankException( 1,
						smgr.getL10N().getString("rankAndFilter.validation.between.maximum.invalid.txt") );
								}
						}
					}
				}

	protected static void validateRankExpression( FilterDefinitionForm fdForm, SessionScopeManager smgr )
			throws FilterRankException
			{
		// The ranked item must be set; otherwise reason code 7 with the rank-specific message.
		DataItemBean itemToFilter = fdForm.getDataItemBean();
		if( itemToFilter == null )
					{
			throw new FilterRankException( 7,
										   smgr.getL10N().getString("wrs.view.beans.rankfilter.validateNoItemSpecifiedToRank.txt") );
					}

		// Only RANKING_TYPE_TOP reads the top fields here; every other value reads the bottom
		// amount and percent flag.
		boolean isTopRanking = "RANKING_TYPE_TOP".equals( fdForm.getRankingOrder() );
		String strRankAmount = isTopRanking ? fdForm.getTopRankingAmount() : fdForm.getBottomRankingAmount();
		if( CommonUtils.isEmpty(strRankAmount) )
					{
			throw new FilterRankException( 9,
				smgr.getL10N().getString("wrs.view.beans.rankfilter.validate.all.required.filter.information.specified.txt") );
					}

		int rankAmountAsInt;
		try
					{
			// Only a ParseException is caught here; it becomes reason code 10 with the cause kept.
			rankAmountAsInt = fdForm.parseRankAmount( strRankAmount );
				}
		catch( ParseException pExc )
					{
            String msg = smgr.getL10N().getString("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt");

            throw new FilterRankException( 10,
							pExc,
                           msg );
				}

		boolean isPercentRank = isTopRanking ? fdForm.isTopPercentRanking() : fdForm.isBottomPercentRanking();
		if( isPercentRank )
					{
			// Percent amounts must lie in 0 to 100 inclusive: 100 passes, 101 and -1 fail with
			// reason code 11.
			if( rankAmountAsInt < 0 || rankAmountAsInt > 100 )
						{
                String msg = smgr.getL10N().getString("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt");

                throw new FilterRankException( 11,
							msg );
						}
					}
		else
					{
			// Count amounts only need to be non-negative; 0 and 500 pass, -1 fails with reason
			// code 11.
			if( rankAmountAsInt < 0 )
						{
                String msg = smgr.getL10N().getString("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt");

                throw new FilterRankException( 11,
                                               msg );
						}
					}
				}

	/////
	public static int initialize( FilterDefinitionForm fdForm, FilterItem filter, SessionScopeManager sessionMgr )
		{
		// Prompted filters are refused before any processor is created, so the form is left
		// untouched.
		if( FilterRankUtil.isPrompted(filter) )
			{
			throw new IllegalArgumentException("Detected prompts in filter definition. "
					+"Editing of prompted filters is not currently supported");
			}

		// The processor is closed only when _initialize returns normally; the returned filter type
		// comes from _initialize.
		FilterDefinitionFormProcessor processor = new FilterDefinitionFormProcessor(
			fdForm,
			sessionMgr );

		int rval = processor._initialize( filter );
		processor.close();
		return rval;
		}

	private int _initialize( FilterItem filter )
		{
		// The form must already have its data item, and that item must belong to the same business
		// model object as the filter, compared by reference.
		FilterDefinitionForm fdForm = getFilterDefinitionForm();
		DataItemBean itemToFilter = fdForm.getDataItemBean();
		if( itemToFilter == null )
			{
			throw new IllegalStateException( "DataItem must be set before invoking this method." );
			}

		BusinessModel filterBM = filter.getBusinessModel();
		if( itemToFilter.getDataItem().getBusinessModel() != filterBM )
			{
			throw new IllegalArgumentException( "Filter is not from same business model as item being filtered." );
			}

		ExpressionInterface filterExpr = filter.getExpression();
		// Filter type 1 is kept when no branch below recognizes the expression; every recognizing
		// branch returns 2.
		int filterType = 1;
		// The applicable period types are read once and shared by all six in-period and
		// not-in-period tests below.
		PeriodType[] applicablePeriodTypes = getApplicablePeriodTypes( fdForm );

		// The tests run in a fixed order and the first match wins. The non-negated missing test
		// comes first, and type tests such as Comparison come before the relative time checks. An
		// expression that is both a Comparison and a period-to-date shape is read as a comparison.
		if( IsMissingConditionHelper.isMissingCondition(filterExpr, false) )
			{
			filterType = initializeIsMissing( filter, false );
			}
		else if( IsMissingConditionHelper.isMissingCondition(filterExpr, true) )
			{
			filterType = initializeIsMissing( filter, true );
			}
		else if( filterExpr instanceof SimpleConditionalExpression_Comparison )
			{
			filterType = initialize( filter, (SimpleConditionalExpression_Comparison)filterExpr );
			}
		else if( filterExpr instanceof SimpleConditionalExpression_In )
			{
			filterType = initialize( filter, (SimpleConditionalExpression_In)filterExpr );
			}
		else if( fdForm.getRelativeTimeHelper().isPeriodToDate(filterExpr, PeriodType.MONTH) )
			{
			filterType = initializePeriodToDate( filterExpr, PeriodType.MONTH );
			}
		else if( fdForm.getRelativeTimeHelper().isPeriodToDate(filterExpr, PeriodType.YEAR) )
			{
			filterType = initializePeriodToDate( filterExpr, PeriodType.YEAR );
			}
		else if( fdForm.getRelativeTimeHelper().isInCurrentPeriod(filterExpr, applicablePeriodTypes)
				|| fdForm.getRelativeTimeHelper().isInCurrentPeriodYearAgo(filterExpr, applicablePeriodTypes)
				|| fdForm.getRelativeTimeHelper().isInRelativeNthPeriod(filterExpr, applicablePeriodTypes) )
			{
			filterType = initializeInPeriod( filterExpr, false );
			}
		else if( fdForm.getRelativeTimeHelper().isNotInCurrentPeriod(filterExpr, applicablePeriodTypes)
				|| fdForm.getRelativeTimeHelper().isNotInCurrentPeriodYearAgo(filterExpr, applicablePeriodTypes)
				|| fdForm.getRelativeTimeHelper().isNotInRelativeNthPeriod(filterExpr, applicablePeriodTypes) )
			{
			filterType = initializeInPeriod( filterExpr, true );
			}
		else if( filterExpr instanceof SimpleConditionalExpression_Between )
			{
			filterType = initialize( filter, (SimpleConditionalExpression_Between)filterExpr );
			}

		// Runs after the branch so it records the formatted flag that branch set; the missing
		// branch does not set the flag, so the form's earlier value is kept. Formatted comparisons
		// are then allowed so the edited filter can keep that mode.
		fdForm.setEditingExistingFormattedComparison( fdForm.isFormattedComparison() );
		if( fdForm.isEditingExistingFormattedComparison() )
			{
			fdForm.allowFormattedComparisons();
			}
		fdForm.setFilterType( filterType );

		// the existing label is only kept for a recognized filter type
		String filterName = "";
		if( filterType != 1 )
			{
			filterName = filter.getLabel();
			}
		fdForm.setName( filterName );
		// The form keeps a reference to the source filter item, whether or not its type was
		// recognized.
		fdForm.setModelItem( filter );
		return filterType;
		}

	private int initializePeriodToDate(ExpressionInterface periodExpression, PeriodType periodType)
			{
		FilterDefinitionForm fdForm = getFilterDefinitionForm();
		DataItemBean itemToFilter = fdForm.getDataItemBean();

		// The expression must depend directly on the form's data item; a null dependency list
		// counts as no dependency and is refused.
		List diRsrcDependencies = FilterRankUtil.findImmediateDataItemDependencies( periodExpression );
		if( diRsrcDependencies == null || diRsrcDependencies.contains(itemToFilter.getDataItem()) == false )
				throw new IllegalArgumentException( "Filter expression is not based on item to filter" );

			// These keys are the ones buildPeriodToDateExpression tests, so the read filter
			// rebuilds with the same period.
			String operatorKey = null;
		if( PeriodType.MONTH == periodType )
			operatorKey = "MONTH_TO_DATE";
		else if( PeriodType.YEAR == periodType )
			operatorKey = "YEAR_TO_DATE";

		    // Period-to-date filters are always stored as unformatted comparisons.
		    fdForm.setFormattedComparison( false );
		fdForm.setOperator( operatorKey );
		    fdForm.setExpressionClassId( "EXPR_CLASS_PERIOD_TO_DATE" );

		int filterType = 2;
		fdForm.setFilterType( filterType );
		return filterType;
			}


	private int initializeInPeriod( ExpressionInterface inPeriodExpression, boolean isNegated )
			{
		// In-period and not-in-period conditions are stored as comparisons, so rebuilding them
		// goes through buildComparisonExpression.
		FilterDefinitionForm fdForm = getFilterDefinitionForm();

		// let the time condition form processor read the (not) in period condition for us...
		TimeConditionFormProcessor tcProcessor = TimeConditionFormProcessor.getInstance( fdForm,
					fdForm.getSessionScopeManager() );

		// TimeConditionFormProcessor reads the period condition into this same form; afterwards
		// the formatted flag and class id are set here.
		tcProcessor.readInPeriodCondition( inPeriodExpression, isNegated );
		fdForm.setFormattedComparison( false );
        	    fdForm.setExpressionClassId( "EXPR_CLASS_COMPARISON" );

		int filterType = 2;
                    fdForm.setFilterType( filterType );
		return filterType;
			}

	private int initialize( FilterItem iqFilter, SimpleConditionalExpression_In inExpr )
		{
		FilterDefinitionForm fdForm = getFilterDefinitionForm();

        int filterType = 1;

        // The formatted flag is taken from the expression itself and decides which picklist
        // selection receives the values.
        boolean isFormattedComparison = FilterFormattingHelper.isFormattedDataItemComparison( inExpr );

		List comparisonList = inExpr.getComparisonList();
        filterType = 2;

		// Constant values from the In list are turned into strings and written to one picklist
		// selection, and the other selection is cleared.
		List userSuppliedValues = getConstantExpressionValues( comparisonList, getSessionManager() );
		_initBasedOnPickListValueSpecMethod_force( fdForm, userSuppliedValues, isFormattedComparison );

		fdForm.setFormattedComparison( isFormattedComparison );
			    // A negated In is stored as OPERATOR_NOT_EQUAL; buildInExpression accepts that key
			    // only when the form allows in-list negation.
			    fdForm.setOperator( inExpr.isNegated() ?
				"OPERATOR_NOT_EQUAL" :
											"OPERATOR_EQUAL" );

		    fdForm.setExpressionClassId( "EXPR_CLASS_IN" );

            fdForm.setFilterType( filterType );

			// Ignore-case is taken from the condition, so an upcased In can be shown as
			// case-insensitive.
			fdForm.setIgnoreCase(RelationalConditionHelper.isCaseInsensitiveCondition(inExpr));
		return fdForm.getFilterType();
		}

	// Fills either the formatted or the unformatted picklist selection,
	// based on isFormattedComparison, and clears the other one
	private static void _initBasedOnPickListValueSpecMethod_force( FilterDefinitionForm fdForm, List values,
																   boolean isFormattedComparison )
		{
		// Example: isFormattedComparison true with values [a, b] sets formatted [a, b] and
		// unformatted []; a null list gives two empty arrays.
		String[] formattedValues = null;
		String[] unformattedValues = null;

		if( isFormattedComparison )
			{
			formattedValues = values == null ? _EMPTY_STRING_ARRAY : (String[])values.toArray(
				new String[ values.size() ] );
			unformattedValues = _EMPTY_STRING_ARRAY;
			}
		else
			{
			formattedValues = _EMPTY_STRING_ARRAY;
			unformattedValues = values == null ? _EMPTY_STRING_ARRAY : (String[])values.toArray(
				new String[ values.size() ] );
			}

		fdForm.setSelectedFormattedValues( formattedValues );
		fdForm.setSelectedUnformattedValues( unformattedValues );
		}

	private int initialize( FilterItem iqFilter, SimpleConditionalExpression_Between betweenExpr )
			{
		// Reads both bounds of a between, refusing OLAP items with an unchecked exception.
		FilterDefinitionForm fdForm = getFilterDefinitionForm();
		DataItemBean itemToFilter = fdForm.getDataItemBean();

		if( itemToFilter.isOLAP() )
					{
			throw new IllegalArgumentException( "ERROR: Structure of itemToFilterOn is OLAP which is invalid for an expression of this type. " );
					}

		boolean isFormattedComparison = FilterFormattingHelper.isFormattedDataItemComparison( betweenExpr );

		// Min is read before max; each call writes only its own side of the form.
		_initSideOfBetweenExpression( fdForm, true, betweenExpr, isFormattedComparison );
		_initSideOfBetweenExpression( fdForm, false, betweenExpr, isFormattedComparison );

        fdForm.setOperator( betweenExpr.isNegated() ? "OPERATOR_NOT_BETWEEN" :
                                                      "OPERATOR_BETWEEN" );

		fdForm.setFormattedComparison( isFormattedComparison );

		    fdForm.setExpressionClassId( "EXPR_CLASS_BETWEEN" );

		int filterType = 2;
                fdForm.setFilterType( filterType );
		return filterType;
			}

	private static void _initSideOfBetweenExpression( FilterDefinitionForm fdForm, boolean isMin,
													  SimpleConditionalExpression_Between betweenExpr,
													  boolean isFormattedComparison )
			{
		// the constant expr could be on either side...
		ExpressionInterface maxExpression = FilterRankUtil.getMaxExpression( betweenExpr );
		// The max side is the expression FilterRankUtil reports as the maximum. The min side is
		// whichever operand is not that object, checked by reference. Example: if the left operand
		// is the max, the right one becomes the min.
		ExpressionInterface boundaryPointExpression = maxExpression;

		if( isMin )
					{
			ExpressionInterface leftExpression = betweenExpr.getLeftExpression();
			if( leftExpression != maxExpression )
						{
				boundaryPointExpression = leftExpression;
					}
			else
						{
				boundaryPointExpression = betweenExpr.getRightExpression();
					}
				}
		// A bound that is not a function call is resolved to the value component found inside it,
		// so wrappers such as upcase or strip around a constant do not hide it.
		if( !(boundaryPointExpression instanceof FunctionCall) )
					{
			boundaryPointExpression = (ExpressionInterface)FilterRankUtil.findDependencyByType( boundaryPointExpression,
						FilterRankUtil.IQ_CORE_FILTER_VALUE_COMPONENT_TYPES );
				}
		boolean isConstantExpression = boundaryPointExpression instanceof ConstantExpressionInterface;
		// Constants and string expressions give a text value; a StringExpression whose text can't
		// be read is logged at WARN level and refused.
		if( isConstantExpression || (boundaryPointExpression instanceof StringExpression) )
			{
			String betweenValue = null;
			if( isConstantExpression )
					{
				ConstantExpressionInterface constant = (ConstantExpressionInterface)boundaryPointExpression;
				betweenValue = constant.getValue();
				}
			else
					{
				try
						{
					betweenValue = ((StringExpression)boundaryPointExpression).getText();
						}
				catch( MetadataException exc )
						{
					fdForm.getLog().log( Log.WARN, exc );

					throw new IllegalArgumentException( "Could not obtain " + (isMin ? "MIN" : "MAX") + " value to compare against" );
						}
					}
			// For expression type 2 the native text is parsed and reformatted for the user, the
			// reverse of the formatting done when building.
			if( !CommonUtils.isEmptyOrWhiteSpace(betweenValue)
					&& 2 == boundaryPointExpression.getExpressionType() )
						{
				double parsedValue = fdForm.parseNumericValueFromNativeCondition( betweenValue );
				betweenValue = fdForm.formatNumericValueForUser( parsedValue );
					}
			if( isMin )
						{
				fdForm.setMinValue( betweenValue );
					}
			else
						{
				fdForm.setMaxValue( betweenValue );
					}
				}
		else if( boundaryPointExpression instanceof AbstractTimeValueExpression )
					{
			// An explicit time value fills the start or end date form with the session locale and
			// the query time zone and marks that side as explicit.
			DateValueForm dateValueForm = isMin ? fdForm.getStartDate() : fdForm.getEndDate();

			DateTimeFieldForm explicitDateForm = dateValueForm.getExplicitDate();

			explicitDateForm.initialize( ((AbstractTimeValueExpression)boundaryPointExpression).getValue(),
				explicitDateForm.getType(),
				fdForm.getSessionScopeManager().getLocale(),
				FilterRankUtil.getTimeZone() );

			dateValueForm.setValueTypeCategory( "VALUE_TYPE_CATEGORY_EXPLICIT" );
				}
		else if( fdForm.getRelativeTimeHelper().isRelativeDateExpression(boundaryPointExpression) )
				_readRelativeDateValueForBetweenBoundaryPoint( fdForm, isMin, boundaryPointExpression );
                else
			{
			throw new IllegalArgumentException( "Unrecognized or unsupported value expression detected." );
				}
			}

	private int initialize( FilterItem iqFilter, SimpleConditionalExpression_Comparison comparisonExpr )
			{
		FilterDefinitionForm fdForm = getFilterDefinitionForm();
		DataItemBean itemToFilter = fdForm.getDataItemBean();

		// Only the left side must depend on the form's data item; the right side holds the value.
		List diRsrcDependencies = FilterRankUtil.findImmediateDataItemDependencies( comparisonExpr.getLeftExpression() );
		if( diRsrcDependencies == null || diRsrcDependencies.contains(itemToFilter.getDataItem()) == false )
				throw new IllegalArgumentException( "Filter expression is not based on item to filter" );

		int filterType = 1;

		ComparisonOperator iqOperator = comparisonExpr.getComparisonOperator();
		// A query operator with no form key is refused, so only operators the form can show are
		// read.
		String formOperatorKey = ComparisonOperatorTypesInterface.ComparisonOperatorTypesUtil.toComparisonOperatorKey( iqOperator );
		if( formOperatorKey == null )
					{
			throw new IllegalArgumentException( "Unrecognized filter operator" );
				}
		boolean isFormattedComparison = FilterFormattingHelper.isFormattedDataItemComparison( comparisonExpr );

		ExpressionInterface rightExpr = comparisonExpr.getRightExpression();
		// The right side is resolved to its value component, stripping wrappers in the same way as
		// the between bounds.
		rightExpr = (ExpressionInterface)FilterRankUtil.findDependencyByType( rightExpr,
			FilterRankUtil.IQ_CORE_FILTER_VALUE_COMPONENT_TYPES );

		boolean isConstantExpression = rightExpr instanceof ConstantExpressionInterface;
		if( isConstantExpression || (rightExpr instanceof StringExpression) )
				{
			String valueToCompare = null;
			if( isConstantExpression )
						{
				ConstantExpressionInterface constant = (ConstantExpressionInterface)rightExpr;
				valueToCompare = constant.getValue();
					}
			else
						{
				try
							{
					valueToCompare = ((StringExpression)rightExpr).getText();
							}
				catch( MetadataException exc )
							{
					fdForm.getLog().log( Log.WARN, exc );

					throw new IllegalArgumentException( "Could not obtain value to compare against" );
							}
						}
			// Type-2 values are converted from native to user formatting before being placed in
			// the value field.
			if( !CommonUtils.isEmptyOrWhiteSpace(valueToCompare)
					&& 2 == rightExpr.getExpressionType() )
							{
				double parsedValue = fdForm.parseNumericValueFromNativeCondition( valueToCompare );
				valueToCompare = fdForm.formatNumericValueForUser( parsedValue );
							}
			fdForm.setValue( valueToCompare );
				}
		else if( rightExpr instanceof AbstractTimeValueExpression )
					{
			// An explicit time constant fills the single date value form and marks it explicit.
			DateValueForm dateValueForm = fdForm.getDateValue();
			dateValueForm.setValueTypeCategory( "VALUE_TYPE_CATEGORY_EXPLICIT" );

			DateTimeFieldForm explicitDateForm = dateValueForm.getExplicitDate();

			explicitDateForm.initialize( ((AbstractTimeValueExpression)rightExpr).getValue(),
				explicitDateForm.getType(),
				fdForm.getSessionScopeManager().getLocale(),
				FilterRankUtil.getTimeZone() );
					}
		else if( fdForm.getRelativeTimeHelper().isRelativeDateExpression(rightExpr) )
						readRelativeDateValueComparison( iqOperator,
							rightExpr,
							fdForm.getDateValue() );
						else
					{
			throw new IllegalArgumentException( "Unrecognized or unsupported value expression detected." );
					}

        fdForm.setFormattedComparison( isFormattedComparison );
			    fdForm.setOperator( formOperatorKey );
			    fdForm.setExpressionClassId( "EXPR_CLASS_COMPARISON" );


           filterType = 2;
        fdForm.setFilterType( filterType );
		return filterType;
        }

	void readRelativeDateValueComparison( ComparisonOperator iqOperator,
					  ExpressionInterface relativeDate,
					  DateValueForm dateValueForm )
				{
		// Passes the work to the form's relative time helper with the form's own session manager.
		FilterDefinitionForm fdForm = getFilterDefinitionForm();
		fdForm.getRelativeTimeHelper().readRelativeDateValueComparison( iqOperator,
					relativeDate,
										dateValueForm,
			fdForm.getSessionScopeManager() );
		}

	// the minimum point is aligned to the beginning of its period, the maximum to the end
	static void _readRelativeDateValueForBetweenBoundaryPoint( FilterDefinitionForm fdForm,
			boolean isMin, ExpressionInterface relativeBoundaryPoint )
		{
		// The start date form is paired with beginning-of alignment and the end date form with
		// end-of alignment, and the helper reads the expression into that form.
		TimeShiftAlignment expectedAlignment;
		DateValueForm boundaryPointForm;
		if( isMin )
			{
			expectedAlignment = TimeShiftAlignment.BEGINNING_OF;
			boundaryPointForm = fdForm.getStartDate();
			}
		else
			{
			expectedAlignment = TimeShiftAlignment.END_OF;
			boundaryPointForm = fdForm.getEndDate();
			}

		fdForm.getRelativeTimeHelper().readRelativeDateValue( expectedAlignment, relativeBoundaryPoint,
			boundaryPointForm, fdForm.getSessionScopeManager() );
		}

	private int initializeIsMissing( FilterItem iqFilter, boolean isNegated )
			{
		// Missing conditions carry no values; only the operator key, class id and filter type are
		// set.
		FilterDefinitionForm fdForm = getFilterDefinitionForm();

        fdForm.setOperator( isNegated ? "NOT_MISSING" :
                                            "MISSING" );

		fdForm.setExpressionClassId( "EXPR_CLASS_MISSING" );

		int filterType = 2;
                fdForm.setFilterType( filterType );
		return filterType;
			}

	protected static PeriodType[] getApplicablePeriodTypes( FilterDefinitionForm fdForm )
		{
		// Taken from the form's relational time condition form; _initialize uses it to limit which
		// period types the in-period tests accept.
		return fdForm.getRelationalTimeConditionForm().getApplicablePeriodTypes();
			}

		}
