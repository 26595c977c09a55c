/*
 * Builds the localized, human-readable sentence shown for a filter or rank definition taken from
 * the query metadata model. The public entry points accept a FilterItem, a DataItemStepMapping or
 * a BusinessQueryStepMapping. Each one tests the runtime type of the underlying expression or step
 * in a fixed order and hands it to a builder for that type. For BusinessQuery models, several
 * paths delegate to AppliedFiltersUtil with a format map, either first or as a fallback. Each
 * builder resolves the filtered data item's label, renders the operands through the formatting
 * helpers, picks one of the message keys below and fills it through L10N.processFormat. The only
 * mutable state is the lazily created log; everything else is static and computed per call.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeUtil;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between;
import com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.swing.models.AppliedFiltersUtil;
import com.ralnoro.swing.models.WRSAppliedFiltersTransform;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *	This class is responsible for showing descriptions of filters and ranks to the user in
 *  the form of a localized sentence.
 */
public class DescriptionHelper {

	/**
	 * Message keys for the axis word placed first in the argument array of business-query step
	 * descriptions; isRow decides which of the two is used.
	 */
	private static final String _COLUMNS = "rankAndFilter.crosstab.value.qualifier.entry.columns.txt"; //$NON-NLS-1$

	private static final String _ROWS = "rankAndFilter.crosstab.value.qualifier.entry.rows.txt"; //$NON-NLS-1$

	/**
	 * Prefixes that formatTupleString looks for after it strips the last bracket pair of a tuple
	 * member. The text after these two characters is what the user sees, so "&SEast" is shown as
	 * "East".
	 */
	private static final String _SUBTOTAL_INDICATOR = "&S"; //$NON-NLS-1$

	private static final String _TOTAL_INDICATOR = "&T"; //$NON-NLS-1$

	/**
	 * Rank keys without a measure qualifier, used only by createRelationalRankDescription with two
	 * arguments: the data item label and the rank value. Top or bottom, count or percent, and
	 * include or exclude ties give eight combinations, and each has its own key.
	 */
	private static final String _BOTTOM_COUNT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.bottom.count.excludeTies.fmt.txt"; //$NON-NLS-1$

	private static final String _BOTTOM_COUNT_INCLUDE_TIES = "rankAndFilter.description.category.rank.bottom.count.includeTies.fmt.txt"; //$NON-NLS-1$

	private static final String _BOTTOM_PERCENT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.bottom.percent.excludeTies.fmt.txt"; //$NON-NLS-1$

	private static final String _BOTTOM_PERCENT_INCLUDE_TIES = "rankAndFilter.description.category.rank.bottom.percent.includeTies.fmt.txt"; //$NON-NLS-1$

	/**
	 * Keys for simple filter sentences. The builders always put the filtered item's label at
	 * position 0 and the rendered value or values after it; between filters supply two bounds, and
	 * missing-value tests supply only the label.
	 */
	private static final String _CONTAINS = "rankAndFilter.description.filter.contains.fmt.txt"; //$NON-NLS-1$

	private static final String _DOES_NOT_CONTAIN = "rankAndFilter.description.filter.notcontains.fmt.txt"; //$NON-NLS-1$

	private static final String _DOES_NOT_MATCH_PATTERN = "rankAndFilter.description.filter.notmatches.fmt.txt"; //$NON-NLS-1$

	/**
	 * Filled with the MetadataException object itself as its argument; the resulting text is only
	 * written to the log, never returned to the user.
	 */
	private static final String _ERROR_PROCESSING_VALUE = "rankAndFilter.description.error.exception.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_BETWEEN = "rankAndFilter.description.filter.between.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_EQUAL = "rankAndFilter.description.filter.equalto.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_GREATER_THAN = "rankAndFilter.description.filter.greaterthan.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_GREATER_THAN_OR_EQUALS = "rankAndFilter.description.filter.greaterthanequalto.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_IN = "rankAndFilter.description.filter.in.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_IN_RANGE = "rankAndFilter.description.filter.inrange.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_LESS_THAN = "rankAndFilter.description.filter.lessthan.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_LESS_THAN_OR_EQUALS = "rankAndFilter.description.filter.lessthanequalto.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_MISSING = "rankAndFilter.description.filter.missing.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_NOT_BETWEEN = "rankAndFilter.description.filter.notbetween.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_NOT_EQUAL = "rankAndFilter.description.filter.notequalto.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_NOT_IN = "rankAndFilter.description.filter.notin.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_NOT_IN_RANGE = "rankAndFilter.description.filter.notinrange.fmt.txt"; //$NON-NLS-1$

	private static final String _IS_NOT_MISSING = "rankAndFilter.description.filter.notmissing.fmt.txt"; //$NON-NLS-1$

	private static final String _MATCHES_PATTERN = "rankAndFilter.description.filter.matches.fmt.txt"; //$NON-NLS-1$

	/**
	 * Measure comparison keys used only by createBusinessQueryFilterDescription, with arguments in
	 * the order axis word, joined measures, joined tuple values.
	 */
	private static final String _ROW_EQUALS = "rankAndFilter.description.row.with.measures.equalto.fmt.txt"; //$NON-NLS-1$

	private static final String _ROW_GREATER_THAN = "rankAndFilter.description.row.with.measures.greaterthan.fmt.txt"; //$NON-NLS-1$

	private static final String _ROW_GREATER_THAN_EQUALS = "rankAndFilter.description.row.with.measures.greaterthanequalto.fmt.txt"; //$NON-NLS-1$

	private static final String _ROW_INVALID_OPERATOR = "rankAndFilter.description.row.with.measures.invalidoperator.fmt.txt"; //$NON-NLS-1$

	private static final String _ROW_LESS_THAN = "rankAndFilter.description.row.with.measures.lessthan.fmt.txt"; //$NON-NLS-1$

	private static final String _ROW_LESS_THAN_EQUALS = "rankAndFilter.description.row.with.measures.lessthanequalto.fmt.txt"; //$NON-NLS-1$

	private static final String _ROW_NOT_EQUALS = "rankAndFilter.description.row.with.measures.notequalto.fmt.txt"; //$NON-NLS-1$

	private static final String _TOP_COUNT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.top.count.excludeTies.fmt.txt"; //$NON-NLS-1$

	private static final String _TOP_COUNT_INCLUDE_TIES = "rankAndFilter.description.category.rank.top.count.includeTies.fmt.txt"; //$NON-NLS-1$

	private static final String _TOP_PERCENT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.top.percent.excludeTies.fmt.txt"; //$NON-NLS-1$

	private static final String _TOP_PERCENT_INCLUDE_TIES = "rankAndFilter.description.category.rank.top.percent.includeTies.fmt.txt"; //$NON-NLS-1$

	/**
	 * The _WHERE_ keys take three or four arguments: the filtered label (or, for business-query
	 * ranks, the axis word), the qualifier list, and the value or bounds. They are shared by
	 * data-based filter expressions, DataItem data-based steps and both OLAP rank forms.
	 */
	private static final String _WHERE_BETWEEN = "rankAndFilter.description.category.filter.based.on.measure.between.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_BOTTOM_COUNT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.bottom.count.excludeTies.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_BOTTOM_COUNT_INCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.bottom.count.includeTies.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_BOTTOM_PERCENT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.bottom.percent.excludeTies.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_BOTTOM_PERCENT_INCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.bottom.percent.includeTies.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_IS_EQUAL = "rankAndFilter.description.category.filter.based.on.measure.equalto.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_IS_GREATER_THAN = "rankAndFilter.description.category.filter.based.on.measure.greaterthan.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_IS_GREATER_THAN_OR_EQUALS = "rankAndFilter.description.category.filter.based.on.measure.greaterthanequalto.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_IS_LESS_THAN = "rankAndFilter.description.category.filter.based.on.measure.lessthan.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_IS_LESS_THAN_OR_EQUALS = "rankAndFilter.description.category.filter.based.on.measure.lessthanequalto.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_IS_NOT_EQUAL = "rankAndFilter.description.category.filter.based.on.measure.notequalto.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_NOT_BETWEEN = "rankAndFilter.description.category.filter.based.on.measure.notbetween.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_TOP_COUNT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.top.count.excludeTies.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_TOP_COUNT_INCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.top.count.includeTies.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_TOP_PERCENT_EXCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.top.percent.excludeTies.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_TOP_PERCENT_INCLUDE_TIES = "rankAndFilter.description.category.rank.based.on.measure.top.percent.includeTies.fmt.txt"; //$NON-NLS-1$

	/**
	 * Filled with two comma-joined strings, the prompt labels and the prompt default values.
	 * formatDescriptionWithOptionalPrompts then appends the result after the main sentence.
	 */
	private static final String _PROMPTS = "rankAndFilter.description.prompts.fmt.txt"; //$NON-NLS-1$

	/**
	 * Error keys used when an expression type, comparator, filter type or data item cannot be
	 * resolved. The result is either logged or returned in place of a normal sentence.
	 */
	private static final String _INVALID_EXPRESSION_TYPE = "rankAndFilter.description.error.invalid.expression.fmt.txt"; //$NON-NLS-1$

	private static final String _MISSING_DATA_ITEM = "rankAndFilter.description.error.missingdata.txt"; //$NON-NLS-1$

	private static final String _UNKNOWN_COMPARATOR = "rankAndFilter.description.error.unknowncomparator.fmt.txt"; //$NON-NLS-1$

	private static final String _UNRECOGNIZED_FILTER_TYPE = "rankAndFilter.description.error.unknownfiltertype.fmt.txt"; //$NON-NLS-1$

	private static final String _WHERE_UNKNOWN_COMPARATOR = "rankAndFilter.description.error.unknownmeasurecomparator.fmt.txt"; //$NON-NLS-1$

	/**
	 * Static, so one instance is shared by all callers; getLog creates it on first use.
	 */
	private static Log _log;

	/**
	 * filter description; the stored description if set, otherwise a generated one
	 */
	public static String extractDescription(FilterItem fi, Locale locale, boolean useLabels) {
		// A stored description takes priority. Null, empty or whitespace-only text, as judged by
		// CommonUtils.isEmptyOrWhiteSpace, falls back to generated text, so blanking the stored
		// description brings back the generated one.
		if (!CommonUtils.isEmptyOrWhiteSpace(fi.getDescription())) {
			return fi.getDescription();
		}
		return generateDescription(fi, locale, useLabels);
	}

	/**
	 * data item description
	 */
	public static String generateDescription(DataItemStepMapping diStepMapping, Locale locale, boolean useLabels) {
		// The label is computed once up front because the four type-specific builders below all
		// take it as their first sentence argument. The model is kept to decide whether the shared
		// AppliedFiltersUtil code can be used.
		DataItem itemToFilter = diStepMapping.getDataItem();
		BusinessModel model = itemToFilter.getBusinessModel();
		String whatToCompareText = formatDataItem(itemToFilter, locale);
		StepInterface filter = diStepMapping.getStep();
		
		// Order matters here. When labels are not wanted and the model is a BusinessQuery, the
		// shared no-label code handles every step type before any type test. With labels, the OLAP
		// rank, relational rank, member and data-based builders win, and the shared labelled code
		// is only a fallback. A non-BusinessQuery model with any other step yields the
		// unrecognized-filter message naming the step's class.
		if (!useLabels && model instanceof BusinessQuery) {
			return AppliedFiltersUtil.getDataItemStepFilterDescription((BusinessQuery)model, getFormatMapWithoutLabels(locale), locale, itemToFilter, filter);
		} else if (filter instanceof DataItemRankFilter) {
			return createOLAPRankFilter(whatToCompareText, (DataItemRankFilter)filter, locale);
		} else if (filter instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) {
			return createRelationalRankDescription(whatToCompareText, (com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter)filter, locale);
		} else if (filter instanceof DataItemMemberFilter) {
			return createDataItemInDescription(whatToCompareText, (DataItemMemberFilter)filter, locale);
		} else if (filter instanceof DataItemDataBasedFilter) {
			return createDataItemDataBasedComparisonDescription(whatToCompareText, (DataItemDataBasedFilter)filter, locale);
		} else if (model instanceof BusinessQuery) {
			return AppliedFiltersUtil.getDataItemStepFilterDescription((BusinessQuery)model, getFormatMapWithLabels(locale), locale, itemToFilter, filter);
		} else {
			return formatUnrecognizedFilter(filter, locale);
		}
	}


	/**
	 * businessQuery description
	 */
	public static String generateDescription(BusinessQueryStepMapping bqStepMapping, Locale locale) {
		// Rank and data-based steps on an axis get local sentences. Any other step type is
		// described by AppliedFiltersUtil, using the labelled format map and the step's axis role.
		StepInterface axisStep = bqStepMapping.getStep();
		if (axisStep instanceof BusinessQueryRankFilter) {
			return createBusinessQueryRankExpression(bqStepMapping, locale);
		} else if (axisStep instanceof BusinessQueryDataBasedFilter) {
			return createBusinessQueryFilterDescription(bqStepMapping, locale);
		} else {
			return AppliedFiltersUtil.getAxisFilterDescription(bqStepMapping.getBusinessQuery(), getFormatMapWithLabels(locale), locale, bqStepMapping.getStepAxis(), axisStep);
		}
	}

	/**
	 * generateDescription
	 *
	 * @param fi the filter item
	 * @param locale 
	 * @param useLabels
	 */
	public static String generateDescription(FilterItem fi, Locale locale, 
			boolean useLabels) {

		// For a BusinessQuery model, the shared labeling code is tried first. Only a non-OLAP
		// query can return from this block, after its text has passed through
		// WRSAppliedFiltersTransform. For OLAP queries, or when a TransformException occurs,
		// control continues to the type-specific builders below; the same happens after any other
		// exception, which is logged as a warning.
		BusinessModel model = fi.getBusinessModel();
		if (model instanceof BusinessQuery) {
			try {
				// use shared labeling code (delegation to shared labeling code)
				Map formatMap = useLabels ? getFormatMapWithLabels(locale) : getFormatMapWithoutLabels(locale);

				String returnDescription = AppliedFiltersUtil.getFilterItemDescription((BusinessQuery) model, formatMap, locale, fi);
					
				// The transform is built with argument 1 and given the model before use. If it
				// throws a TransformException, the result is dropped without logging and the local
				// builders below produce the text instead.
				if (!((BusinessQuery) model).getStructure().isOLAP()) {
					// clean up the tags from the description, to ensure we have
					// safe, tagless text
					TransformInterface transform = new WRSAppliedFiltersTransform(1);
					// if this returns a WRSAppliedFiltersTransForm
					if (transform instanceof WRSAppliedFiltersTransform) {
						((WRSAppliedFiltersTransform) transform).setBusinessModel(model);
					}
					try {
						return transform.transform(returnDescription).toString();
					} catch (TransformException transformExc) {
					}
				}
			} catch (Exception exc) {
				// The exception is logged rather than rethrown, so a failure in the shared code
				// still leaves the local builders to produce a description.
				SessionScopeManager.getLogWOSession(DescriptionHelper.class).log(Log.WARN, exc);
			}
		}

		// CompoundFilter items are rendered whole by RelationalConditionHelper.filterToString.
		// They get no prompt suffix, because this return comes before any prompts are gathered.
		if (fi instanceof CompoundFilter) {
			return RelationalConditionHelper.filterToString(fi, locale);
		}

		// Prompts are read with argument 0 and turned into a suffix. For example, two prompts
		// labelled " Region " and "Year", where only Year has default 5, produce the strings
		// "Region, Year" and "5". The two lists need not line up one to one, because a prompt
		// without a set default adds no value.
		List promptList = fi.getPrompts(0);
		// Stays null when there are no prompts; formatDescriptionWithOptionalPrompts then returns
		// the bare sentence.
		String prompts = null;
		if (promptList.size() != 0) {
			List promptLabels = extractListOfPromptLabels(promptList);
			List promptDefaultValues = extractListOfPromptValues(promptList);
			prompts = obtainL10N(locale).processFormat(_PROMPTS,
					formatListOfStrings(promptLabels),
					formatListOfStrings(promptDefaultValues));
		}

		// Each of the nine expression types below has its own builder, and the first matching
		// instanceof test wins. getDataItemLabel tests the same nine types in the same order to
		// find the label.
		ExpressionInterface fExpression = fi.getExpression();
		if (fExpression instanceof SimpleConditionalExpression_In) {
			return createSimpleInExpressionDescription(
					(SimpleConditionalExpression_In) fExpression, locale, prompts);
		}

		if (fExpression instanceof SimpleConditionalExpression_Between) {
			return createSimpleBetweenExpressionDescription(
					(SimpleConditionalExpression_Between) fExpression, locale,
					prompts);
		}

		if (fExpression instanceof SimpleConditionalExpression_Comparison) {
			return createSimpleComparisonExpressionDescription(
					(SimpleConditionalExpression_Comparison) fExpression,
					locale, prompts);
		}

		if (fExpression instanceof SimpleConditionalExpression_Contains) {
			return createSimpleContainmentExpressionDescription(
					(SimpleConditionalExpression_Contains) fExpression, locale,
					prompts);
		}

		if (fExpression instanceof SimpleConditionalExpression_Like) {
			return createSimpleLikeExpressionDescription(
					(SimpleConditionalExpression_Like) fExpression, locale,
					prompts);
		}

		if (fExpression instanceof SimpleConditionalExpression_TestForNull) {
			return createSimpleMissingExpressionDescription(
					(SimpleConditionalExpression_TestForNull) fExpression,
					locale, prompts);
		}

		if (fExpression instanceof MemberFilterExpression) {
			return createMemberExpressionDescription(
					(MemberFilterExpression) fExpression, locale, prompts);
		}

		if (fExpression instanceof DataBasedFilterExpression) {
			return createDataBasedComparisonExpressionDescription(
					(DataBasedFilterExpression) fExpression, locale, prompts);
		}

		if (fExpression instanceof DataBasedFilterExpression_Between) {
			return createDataBasedBetweenExpressionDescription(
					(DataBasedFilterExpression_Between) fExpression, locale,
					prompts);
		}

		// Reached only for expression types that no builder above handles. The shared
		// BusinessQuery code is tried again, this time always with labels; if it throws, or the
		// model is not a BusinessQuery, the message names the expression's class.
		if (model instanceof BusinessQuery) {
			try {
				return AppliedFiltersUtil.getFilterItemDescription((BusinessQuery) model, getFormatMapWithLabels(locale), locale, fi);
			} catch (Exception exc) {
				SessionScopeManager.getLogWOSession(DescriptionHelper.class).log(Log.WARN, exc);
			}
		}

		return formatUnrecognizedFilter(fExpression, locale);
	}

	/**
	 * get the map for shared labeling code
	 */
	private static Map getFormatMapWithLabels (Locale locale) {
		// Starts from the AppliedFiltersUtil map for the CONDITION_FORMAT_TEXT set and adds a
		// PromptFormat entry whose pattern is only the first argument, {0}.
		Map formatMap = AppliedFiltersUtil.getFormatMap(locale, "CONDITION_FORMAT_TEXT"); //$NON-NLS-1$
		formatMap.put("PromptFormat" , "{0}"); //$NON-NLS-1$ //$NON-NLS-2$
		return formatMap;
	}
	

	/**
	 * get the map for shared labeling code
	 */
	private static Map getFormatMapWithoutLabels (Locale locale) {
		// Uses the CONDITION_FORMAT_TEXT_NO_LABEL set and, unlike the labelled map, adds no
		// PromptFormat entry.
		Map formatMap = AppliedFiltersUtil.getFormatMap(locale, "CONDITION_FORMAT_TEXT_NO_LABEL"); //$NON-NLS-1$
		return formatMap;
	}

	


	
	/**
	 * Identify the filter variable and format it for use in the description
	 * @param filter
	 * @param locale 
	 * @return data item label
	 */
	public static String getDataItemLabel(FilterItem filter, Locale locale) {
		ExpressionInterface expression = filter.getExpression();
		ExpressionInterface compared = null;

		// Picks the operand that names the filtered item: the left expression for comparisons, the
		// filtered expression for data-based filters, and the compared expression for the rest. An
		// unknown type returns the unrecognized-filter message instead of a label.
		if (expression instanceof SimpleConditionalExpression_In) {
			compared = ((SimpleConditionalExpression_In) expression).getWhatToCompare();
		} else if (expression instanceof SimpleConditionalExpression_Between) {
			compared = ((SimpleConditionalExpression_Between) expression).getWhatToCompare();
		} else if (expression instanceof SimpleConditionalExpression_Comparison) {
			compared = ((SimpleConditionalExpression_Comparison) expression).getLeftExpression();
		} else if (expression instanceof SimpleConditionalExpression_Contains) {
			compared = ((SimpleConditionalExpression_Contains) expression).getWhatToCompare();
		} else if (expression instanceof SimpleConditionalExpression_Like) {
			compared = ((SimpleConditionalExpression_Like) expression).getWhatToCompare();
		} else if (expression instanceof SimpleConditionalExpression_TestForNull) {
			compared = ((SimpleConditionalExpression_TestForNull) expression).getWhatToCompare();
		} else if (expression instanceof MemberFilterExpression) {
			compared = ((MemberFilterExpression) expression).getWhatToCompare();
		} else if (expression instanceof DataBasedFilterExpression) {
			compared = ((DataBasedFilterExpression) expression).getWhatToFilter();
		} else if (expression instanceof DataBasedFilterExpression_Between) {
			compared = ((DataBasedFilterExpression_Between) expression).getWhatToFilter();
		} else {
			return formatUnrecognizedFilter(expression, locale);
		}

		// If the operand is not itself a DataItem, its first DataItem dependency is used. When
		// none is found, formatDataItem returns the missing-data text.
		DataItem whatToCompare = extractDataItem(compared);
		return formatDataItem(whatToCompare, locale);
	}

	/**
	 * lazy load log.
	 */
	private static Log getLog() {
		// Created on first use and kept in the static field for every later call.
		if (_log == null) {
			_log = SessionScopeManager.getLogWOSession(DescriptionHelper.class);
		}
		return _log;
	}

	/**
	 * Create txt description for BusinessQueryStepMapping
	 * 
	 * @param bqStepMapping BusinessQueryStepMapping
	 * @param locale 
	 * @return txt description
	 */
	private static String createBusinessQueryFilterDescription(
			BusinessQueryStepMapping bqStepMapping, Locale locale) {
		// get iq businessQueryFilter
		BusinessQueryDataBasedFilter iqFilter = (BusinessQueryDataBasedFilter) bqStepMapping.getStep();
		
		// get left expression
		List measures = iqFilter.getLeftExpression();
		// The measures are joined with ", " through formatExpression; an empty list gives an empty
		// buffer.
		StringBuffer measuresBuffer = formatListOfExpressions(locale, measures);

		// get right expression
		List rightExprList = iqFilter.getRightExpression();
		// The right side holds tuple values. formatListOfTupleExpressions reduces bracketed member
		// names to their last segment without &S, &T or &n prefixes, so "[&TWest]" shows as
		// "West".
		StringBuffer measuresValueBuffer = formatListOfTupleExpressions(locale, rightExprList);

		boolean isRow;
		// The axis check runs after the operands are formatted. An axis that is neither ROW nor
		// COLUMN makes isRow throw, and the whole description is then replaced by the
		// unrecognized-filter message naming the mapping's class.
		try {
			isRow = isRow(bqStepMapping.getStepAxis());
		} catch (IllegalArgumentException iae) {
			return formatUnrecognizedFilter(bqStepMapping, locale);
		}

		L10N l10n = obtainL10N(locale);
		String rowOrColumn = l10n.getString(isRow ? _ROWS : _COLUMNS);

		// The argument order is fixed by the _ROW_ keys: position 0 is the axis word, 1 the
		// measures and 2 the values.
		Object[] data = {
			rowOrColumn,
			measuresBuffer,
			measuresValueBuffer
		};

		ComparisonOperator operator = iqFilter.getOperator();

		// The operator is tested without any negation. An operator that matches none of the six
		// gives the _ROW_INVALID_OPERATOR sentence, built with the same arguments.
		if (isEQ(operator)) {
			return l10n.processFormat(_ROW_EQUALS, data);
		} else if (isNEQ(operator)) {
			return l10n.processFormat(_ROW_NOT_EQUALS, data);
		} else if (isGT(operator)) {
			return l10n.processFormat(_ROW_GREATER_THAN, data);
		} else if (isGE(operator)) {
			return l10n.processFormat(_ROW_GREATER_THAN_EQUALS, data);
		} else if (isLT(operator)) {
			return l10n.processFormat(_ROW_LESS_THAN, data);
		} else if (isLE(operator)) {
			return l10n.processFormat(_ROW_LESS_THAN_EQUALS, data);
		} else {
			return l10n.processFormat(_ROW_INVALID_OPERATOR, data);
		}
	}

	/**
	 * Create txt description for a BusinessQueryRankFilter step
	 * 
	 * @param bqStepMapping
	 *           mapping holding a BusinessQueryRankFilter
	 * @param locale 
	 * @return txt description
	 */
	private static String createBusinessQueryRankExpression(
			BusinessQueryStepMapping bqStepMapping, Locale locale) {
		// get iq businessQueryRank
		BusinessQueryRankFilter iqRank = (BusinessQueryRankFilter) bqStepMapping.getStep();

		// Rank order and type are strings here, compared case-sensitively with "Top" and
		// "Percent". Any other value, including null, is treated as bottom and as count
		// respectively.
		boolean isTopRanking = "Top".equals(iqRank.getRankOrder()); //$NON-NLS-1$
		boolean isPercentRanking = "Percent" //$NON-NLS-1$
				.equals(iqRank.getRankType());
		boolean includeTies = iqRank.isIncludeTies();

		List qualifiers = iqRank.getRankQualifiers();
		StringBuffer qualifiersBuffer = formatListOfExpressions(locale, qualifiers);

		boolean isRow;
		// Same axis rule as the data-based step: a role other than ROW or COLUMN replaces the
		// sentence with the unrecognized-filter message.
		try {
			isRow = isRow(bqStepMapping.getStepAxis());
		} catch (IllegalArgumentException iae) {
			return formatUnrecognizedFilter(bqStepMapping, locale);
		}

		L10N l10n = obtainL10N(locale);
		String rowOrColumn = l10n.getString(isRow ? _ROWS : _COLUMNS);

		// The rank value is passed as whatever object getValue returns, so the message formatting
		// decides how it is rendered.
		Object[] data = {
			rowOrColumn,
			qualifiersBuffer,
			iqRank.getValue()
		};

		// Eight keys cover top or bottom, percent or count, and ties; the nested returns pick
		// exactly one. For example, order "Top", type "Count" and ties excluded give
		// _WHERE_TOP_COUNT_EXCLUDE_TIES.
		if (isTopRanking) {
			if (isPercentRanking) {
				if (includeTies) {
					return l10n.processFormat(_WHERE_TOP_PERCENT_INCLUDE_TIES, data);
				} else {
					return l10n.processFormat(_WHERE_TOP_PERCENT_EXCLUDE_TIES, data);
				}
			}
				
			if (includeTies) {
				return l10n.processFormat(_WHERE_TOP_COUNT_INCLUDE_TIES, data);
			} 
			return l10n.processFormat(_WHERE_TOP_COUNT_EXCLUDE_TIES, data);
					
		}
		if (isPercentRanking) {
			if (includeTies) {
				return l10n.processFormat(_WHERE_BOTTOM_PERCENT_INCLUDE_TIES, data);
			} 
			return l10n.processFormat(_WHERE_BOTTOM_PERCENT_EXCLUDE_TIES, data);	
		}
			
		if (includeTies) {
			return l10n.processFormat(_WHERE_BOTTOM_COUNT_INCLUDE_TIES, data);
		} 
		return l10n.processFormat(_WHERE_BOTTOM_COUNT_EXCLUDE_TIES, data);
			
		
	}

	/**
	 * Create txt description for DataBasedBetweenExpression.
	 * 
	 * @param fExpression
	 * @param locale 
	 * @param prompts to create txt description
	 * @return txt description
	 */
	private static String createDataBasedBetweenExpressionDescription(
			DataBasedFilterExpression_Between fExpression, Locale locale, String prompts) {
		ExpressionInterface expression = fExpression.getWhatToFilter();
		// The label comes from the filtered expression. The qualifier list and both bound lists
		// are each joined with ", ", so a two-value lower bound reads "10, 20".
		DataItem whatToCompare = extractDataItem(expression);
		String whatToCompareText = formatDataItem(whatToCompare, locale);

		List qualifiers = fExpression.getWhatToCompare();
		StringBuffer qualifiersBuffer = formatListOfExpressions(locale, qualifiers);

		List lowerBounds = fExpression.getLowerBound();
		StringBuffer lowerBoundsBuffer = formatListOfExpressions(locale, lowerBounds);

		List upperBounds = fExpression.getUpperBound();
		StringBuffer upperBoundsBuffer = formatListOfExpressions(locale, upperBounds);

		Object[] data = {
			whatToCompareText,
			qualifiersBuffer,
			lowerBoundsBuffer,
			upperBoundsBuffer
		};

		// The negation flag only switches the key; the arguments stay the same.
		String format = fExpression.isNegated()
				? _WHERE_NOT_BETWEEN
				: _WHERE_BETWEEN;

		return formatDescriptionWithOptionalPrompts(locale, format, data, prompts);
	}

	/**
	 * Create txt description for DataBasedComparisonExpression.
	 * 
	 * @param fExpression
	 * @param locale 
	 * @param prompts prompts to create txt description
	 * @return txt description
	 */
	private static String createDataBasedComparisonExpressionDescription(
			DataBasedFilterExpression fExpression, Locale locale, String prompts) {
		// The filtered expression supplies the label, the left list holds the qualifiers and the
		// right list the compared values, each joined with ", ".
		ExpressionInterface expression = fExpression.getWhatToFilter();
		DataItem whatToCompare = extractDataItem(expression);
		String whatToCompareText = formatDataItem(whatToCompare, locale);

		List qualifiers = fExpression.getLeftExpression();
		StringBuffer qualifiersBuffer = formatListOfExpressions(locale, qualifiers);

		List values = fExpression.getRightExpression();
		StringBuffer valuesBuffer = formatListOfExpressions(locale, values);

		ComparisonOperator operator = fExpression.getComparisonOperator();
		boolean isNegated = fExpression.isNegated();

		Object[] data = {
			whatToCompareText,
			qualifiersBuffer,
			valuesBuffer
		};

		// Negation is folded into the operator tests rather than into the keys. For example, a
		// negated filter with operator LE fails isEQ and isNEQ, then isGT(LE, true) checks for LE
		// and matches, so the filter is described as greater than.
		if (isEQ(operator, isNegated)) {
			return formatDescriptionWithOptionalPrompts(locale, _WHERE_IS_EQUAL, data, prompts);
		} else if (isNEQ(operator, isNegated)) {
			return formatDescriptionWithOptionalPrompts(locale, _WHERE_IS_NOT_EQUAL, data, prompts);
		} else if (isGT(operator, isNegated)) {
			return formatDescriptionWithOptionalPrompts(locale, _WHERE_IS_GREATER_THAN, data, prompts);
		} else if (isLE(operator, isNegated)) {
			return formatDescriptionWithOptionalPrompts(locale, _WHERE_IS_LESS_THAN_OR_EQUALS, data, prompts);
		} else if (isGE(operator, isNegated)) {
			return formatDescriptionWithOptionalPrompts(locale, _WHERE_IS_GREATER_THAN_OR_EQUALS, data, prompts);
		} else if (isLT(operator, isNegated)) {
			return formatDescriptionWithOptionalPrompts(locale, _WHERE_IS_LESS_THAN, data, prompts);
		} else {
			// Unknown operators get no prompt suffix and use the measure-specific
			// unknown-comparator key.
			return obtainL10N(locale).processFormat(_WHERE_UNKNOWN_COMPARATOR, data);
		}
	}

	/**
	 * Create txt description for DataItemDataBasedFilter.
	 * 
	 * @param whatToCompareText
	 *           data item label
	 * @param filter
	 * @param locale 
	 */
	private static String createDataItemDataBasedComparisonDescription(String whatToCompareText, DataItemDataBasedFilter filter, Locale locale) {
		List qualifier = filter.getLeftExpression();
		StringBuffer qualifierBuffer = formatListOfExpressions(locale, qualifier);

		// Uses the same _WHERE_ keys as data-based filter expressions, but no negation is
		// consulted, so the single-argument operator tests are used. An unknown operator yields
		// _UNKNOWN_COMPARATOR rather than the measure variant.
		ComparisonOperator operator = filter.getOperator();

		List values = filter.getRightExpression();
		StringBuffer valuesBuffer = formatListOfExpressions(locale, values);

		Object[] data = {
			whatToCompareText,
			qualifierBuffer,
			valuesBuffer
		};
		L10N l10n = obtainL10N(locale);

		if (isEQ(operator)) {
			return l10n.processFormat(_WHERE_IS_EQUAL, data);
		} else if (isNEQ(operator)) {
			return l10n.processFormat(_WHERE_IS_NOT_EQUAL, data);
		} else if (isGT(operator)) {
			return l10n.processFormat(_WHERE_IS_GREATER_THAN, data);
		} else if (isLE(operator)) {
			return l10n.processFormat(_WHERE_IS_LESS_THAN_OR_EQUALS, data);
		} else if (isGE(operator)) {
			return l10n.processFormat(_WHERE_IS_GREATER_THAN_OR_EQUALS, data);
		} else if (isLT(operator)) {
			return l10n.processFormat(_WHERE_IS_LESS_THAN, data);
		} else {
			return l10n.processFormat(_UNKNOWN_COMPARATOR, data);
		}
	}

	/**
	 * Create txt description for DataItemMemberFilter.
	 * 
	 * @param whatToCompareText
	 *           data item label
	 * @param filter
	 * @param locale 
	 */
	private static String createDataItemInDescription(String whatToCompareText, DataItemMemberFilter filter, Locale locale) {

		List memberNames = filter.getMemberNames();
		// Member names are joined by formatListOfExpressions, so Prompt entries show their label
		// and plain objects show their toString.
		StringBuffer memberNamesBuffer = formatListOfExpressions(locale, memberNames);
		Object[] data = {
			whatToCompareText,
			memberNamesBuffer
		};

		// In both branches, negation picks the "not" variant. Only member filter type 1 selects
		// the range keys; any other value selects the IN keys.
		boolean isNegated = filter.isNegated();
		String format;
		// member filter type 1 is a range filter
		if (filter.getMemberFilterType() == 1) {
			format = isNegated ? _IS_NOT_IN_RANGE : _IS_IN_RANGE;
		} else // IN
		{
			format = isNegated ? _IS_NOT_IN : _IS_IN;
		}

		return obtainL10N(locale).processFormat(format, data);
	}

	/**
	 * Create txt description for MemberExpression.
	 * 
	 * @param fExpression
	 * @param locale 
	 * @param prompts to create txt description
	 * @return txt description
	 */
	private static String createMemberExpressionDescription(
			MemberFilterExpression fExpression, Locale locale, String prompts) {
		// Unlike the step form in createDataItemInDescription, the expression form makes no range
		// distinction and always uses the IN keys, plus the optional prompt suffix.
		ExpressionInterface expression = fExpression.getWhatToCompare();
		DataItem whatToCompare = extractDataItem(expression);
		String whatToCompareText = formatDataItem(whatToCompare, locale);

		List expressions = fExpression.getMemberNames();
		StringBuffer expressionValueBuffer = formatListOfExpressions(locale, expressions);
		Object[] data = {
			whatToCompareText,
			expressionValueBuffer
		};
		String format = fExpression.isNegated()
				? _IS_NOT_IN
				: _IS_IN;

		return formatDescriptionWithOptionalPrompts(locale, format, data, prompts);
	}

	/**
	 * create description for iq rank filtering
	 * 
	 * @param whatToCompareText
	 *           data item label
	 * @param filter
	 * @param locale 
	 */
	private static String createOLAPRankFilter(String whatToCompareText, DataItemRankFilter filter, Locale locale) {
		// Qualifier expressions are preferred. The plain rank names are used only when the filter
		// returns null for the qualifiers.
		List qualifiers = filter.getRankQualifiers();
		StringBuffer qualifiersBuffer = null;
		if (null == qualifiers) {
			String[] rankNames = filter.getbyRankNames();
			// The capacity is the exact joined length: ", " for each gap plus every name's length.
			// For example, {"Sales", "Cost"} gives 2*(2-1) + 5 + 4 = 11, which matches "Sales,
			// Cost". An empty array gives 0 and an empty buffer.
			int bufferSize = rankNames.length == 0 ? 0 : 2 * (rankNames.length - 1);
			for (int k = 0; k < rankNames.length; k++)
				bufferSize += rankNames[k].length();
			qualifiersBuffer = new StringBuffer(bufferSize);
			for (int k = 0; k < rankNames.length; k++) {
				if (k != 0)
					qualifiersBuffer.append(", "); //$NON-NLS-1$
				qualifiersBuffer.append(rankNames[k]);
			}
		} else {
			qualifiersBuffer = formatListOfExpressions(locale, qualifiers);
		}

		// rank order 0 is top, rank type 0 is count
		boolean isTop = filter.getRankOrder() == 0;
		// Any rank order other than 0 counts as bottom, and any rank type other than 0 counts as
		// percent.
		boolean isCount = filter.getRankType() == 0;

		// Same three-argument layout as the business-query rank: label, joined qualifiers, then
		// the rank value object.
		Object[] data = {
			whatToCompareText,
			qualifiersBuffer,
			filter.getValue()
		};
		boolean includeTies = filter.isIncludeTies();
		L10N l10n = obtainL10N(locale);
		// Unlike the business-query rank, this nesting tests count before percent; the same eight
		// _WHERE_ keys are reachable.
		if (isTop) {
			if (isCount) {
				if (includeTies) {
					return l10n.processFormat(_WHERE_TOP_COUNT_INCLUDE_TIES, data);
				} 
				return l10n.processFormat(_WHERE_TOP_COUNT_EXCLUDE_TIES, data);
			}
			if (includeTies) {
				return l10n.processFormat(_WHERE_TOP_PERCENT_INCLUDE_TIES, data);
			} 
			return l10n.processFormat(_WHERE_TOP_PERCENT_EXCLUDE_TIES, data);
		}

		if (isCount) {
			if (includeTies) {
				return l10n.processFormat(_WHERE_BOTTOM_COUNT_INCLUDE_TIES, data);
			} 
			return l10n.processFormat(_WHERE_BOTTOM_COUNT_EXCLUDE_TIES, data);
					
		}
		if (includeTies) {
			return l10n.processFormat(_WHERE_BOTTOM_PERCENT_INCLUDE_TIES, data);
		} 
		return l10n.processFormat(_WHERE_BOTTOM_PERCENT_EXCLUDE_TIES, data);
	}

	/**
	 * generates a description for a relational rank filter.
	 * 
	 * @param whatToCompareText
	 * @param filter
	 * @param locale 
	 */
	private static String createRelationalRankDescription(
			String whatToCompareText, com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter filter, Locale locale) {

		// rank order 0 is top, rank type 0 is count
		boolean isTop = filter.getRankOrder() == 0;
		boolean isCount = filter.getRankType() == 0;
		boolean includeTies = filter.isIncludeTies();

		// The relational form has no qualifiers, so the two-argument keys without a measure are
		// used: the label and the rank value.
		Object[] data = {
			whatToCompareText,
			filter.getValue()
		};
		L10N l10n = obtainL10N(locale); 
		// For example, rank order 1, rank type 0 and ties included fall through to isCount and
		// return _BOTTOM_COUNT_INCLUDE_TIES.
		if (isTop) {
			if (isCount) {
				if (includeTies) {
					return l10n.processFormat(_TOP_COUNT_INCLUDE_TIES, data);
				} 
				return l10n.processFormat(_TOP_COUNT_EXCLUDE_TIES, data);
			}
			if (includeTies) {
				return l10n.processFormat(_TOP_PERCENT_INCLUDE_TIES, data);
			} 
			return l10n.processFormat(_TOP_PERCENT_EXCLUDE_TIES, data);
		}

		if (isCount) {
			if (includeTies) {
				return l10n.processFormat(_BOTTOM_COUNT_INCLUDE_TIES, data);
			} 
			return l10n.processFormat(_BOTTOM_COUNT_EXCLUDE_TIES, data);
					
		}
		if (includeTies) {
			return l10n.processFormat(_BOTTOM_PERCENT_INCLUDE_TIES, data);
		} 
		return l10n.processFormat(_BOTTOM_PERCENT_EXCLUDE_TIES, data);
	}

	/**
	 * Create txt description for SimpleConditionalExpression_Between.
	 * 
	 * @param fExpression
	 * @param locale 
	 * @param prompts
	 *           prompts to create txt description
	 * @return txt description
	 */
	private static String createSimpleBetweenExpressionDescription(
			SimpleConditionalExpression_Between fExpression, Locale locale, String prompts) {
		ExpressionInterface expression = fExpression.getWhatToCompare();
		DataItem whatToCompare = extractDataItem(expression);
		String whatToCompareText = formatDataItem(whatToCompare, locale);

		// The bounds are single expressions here, each rendered by formatExpression. A time value
		// bound is printed as a localized date in the FilterRankUtil.TIMEZONE_GMT zone, and a
		// constant as its raw value.
		ExpressionInterface minValue = fExpression.getLeftExpression();
		String minValueText = formatExpression(minValue, locale);

		ExpressionInterface maxValue = fExpression.getRightExpression();
		String maxValueText = formatExpression(maxValue, locale);

		Object[] data = {
			whatToCompareText,
			minValueText,
			maxValueText
		};

		// Negation only switches between the between and not-between keys; the three arguments are
		// unchanged.
		String format = fExpression.isNegated() ? _IS_NOT_BETWEEN : _IS_BETWEEN;
		return formatDescriptionWithOptionalPrompts(locale, format, data, prompts);
	}

	/**
	 * Create txt description for SimpleConditionalExpression_Comparison.
	 * 
	 * @param fExpression
	 * @param locale 
	 * @param prompts
	 * @return txt description
	 */
	private static String createSimpleComparisonExpressionDescription(
			SimpleConditionalExpression_Comparison fExpression, Locale locale, String prompts) {
		ExpressionInterface expression = fExpression.getLeftExpression();
		DataItem whatToCompare = extractDataItem(expression);
		// The left side must resolve to a data item label; the right side is a single value
		// rendered by formatExpression.
		String whatToCompareText = formatDataItem(whatToCompare, locale);

		ComparisonOperator operator = fExpression.getComparisonOperator();
		boolean isNegated = fExpression.isNegated();

		ExpressionInterface value = fExpression.getRightExpression();
		String valueText = formatExpression(value, locale);

		Object[] data = {
			whatToCompareText,
			valueText
		};

		// Negated comparisons are mapped to their complement. A negated GT fails isEQ, isNEQ and
		// isGT(GT, true), which checks for LE, and then matches isLE(GT, true), which checks for
		// GT, so it is described with the less-than-or-equal key.
		if (isEQ(operator, isNegated)) {
			return formatDescriptionWithOptionalPrompts(locale, _IS_EQUAL, data, prompts);
		} else if (isNEQ(operator, isNegated)) {
			return formatDescriptionWithOptionalPrompts(locale, _IS_NOT_EQUAL, data, prompts);
		} else if (isGT(operator, isNegated)) {
			return formatDescriptionWithOptionalPrompts(locale, _IS_GREATER_THAN, data, prompts);
		} else if (isLE(operator, isNegated)) {
			return formatDescriptionWithOptionalPrompts(locale, _IS_LESS_THAN_OR_EQUALS, data, prompts);
		} else if (isGE(operator, isNegated)) {
			return formatDescriptionWithOptionalPrompts(locale, _IS_GREATER_THAN_OR_EQUALS, data, prompts);
		} else if (isLT(operator, isNegated)) {
			return formatDescriptionWithOptionalPrompts(locale, _IS_LESS_THAN, data, prompts);
		} else {
			// Unknown operators get no prompt suffix.
			return obtainL10N(locale).processFormat(_UNKNOWN_COMPARATOR, data);
		}
	}

	/**
	 * Create txt description for SimpleConditionalExpression_Contains.
	 * 
	 * @param fExpression
	 * @param locale 
	 * @param prompts
	 * @return txt description
	 */
	private static String createSimpleContainmentExpressionDescription(
			SimpleConditionalExpression_Contains fExpression, Locale locale, String prompts) {
		ExpressionInterface expression = fExpression.getWhatToCompare();
		DataItem whatToCompare = extractDataItem(expression);
		// Both sides go through the shared helpers, so a contained value given as bracketed tuple
		// text is shown without its brackets.
		String whatToCompareText = formatDataItem(whatToCompare, locale);

		ExpressionInterface containedValue = fExpression.getWhatToContain();
		String containedValueText = formatExpression(containedValue, locale);

		Object[] data = {
			whatToCompareText,
			containedValueText
		};

		String format = fExpression.isNegated() ? _DOES_NOT_CONTAIN : _CONTAINS;

		return formatDescriptionWithOptionalPrompts(locale, format, data, prompts);
	}

	/**
	 * Create txt description for SimpleConditionalExpression_In.
	 * 
	 * @param fExpression
	 * @param locale 
	 * @param prompts
	 * @return txt description
	 */
	private static String createSimpleInExpressionDescription(
			SimpleConditionalExpression_In fExpression, Locale locale, String prompts) {
		ExpressionInterface expression = fExpression.getWhatToCompare();
		DataItem whatToCompare = extractDataItem(expression);
		// The comparison list is joined with ", "; prompts that appear in the list show their
		// label rather than a value.
		String whatToCompareText = formatDataItem(whatToCompare, locale);

		List expressions = fExpression.getComparisonList();
		StringBuffer expressionValueBuffer = formatListOfExpressions(locale, expressions);
		Object[] data = {
			whatToCompareText,
			expressionValueBuffer
		};
		String format = fExpression.isNegated() ? _IS_NOT_IN : _IS_IN;

		return formatDescriptionWithOptionalPrompts(locale, format, data, prompts);
	}

	/**
	 * Create txt description for like expression.
	 * 
	 * @param fExpression
	 * @param locale 
	 * @param prompts
	 * @return txt description
	 */
	private static String createSimpleLikeExpressionDescription(
			SimpleConditionalExpression_Like fExpression, Locale locale, String prompts) {
		ExpressionInterface expression = fExpression.getWhatToCompare();
		DataItem whatToCompare = extractDataItem(expression);
		// The pattern is rendered like any other value. A StringExpression pattern therefore also
		// passes through formatTupleString, which changes only text that ends in ']'.
		String whatToCompareText = formatDataItem(whatToCompare, locale);

		ExpressionInterface pattern = fExpression.getPatternExpression();
		String patternText = formatExpression(pattern, locale);

		Object[] data = {
			whatToCompareText,
			patternText
		};

		String format = fExpression.isNegated()
				? _DOES_NOT_MATCH_PATTERN
				: _MATCHES_PATTERN;

		return formatDescriptionWithOptionalPrompts(locale, format, data, prompts);
	}

	/**
	 * Create txt description for SimpleConditionalExpression_TestForNull.
	 * 
	 * @param fExpression
	 * @param locale 
	 * @param prompts
	 * @return txt description
	 */
	private static String createSimpleMissingExpressionDescription(
			SimpleConditionalExpression_TestForNull fExpression, Locale locale, String prompts) {
		ExpressionInterface expression = fExpression.getWhatToCompare();
		DataItem whatToCompare = extractDataItem(expression);
		// Only the label is needed, so the missing and not-missing keys take a single argument.
		String whatToCompareText = formatDataItem(whatToCompare, locale);

		Object[] data = {
			whatToCompareText
		};

		String format = fExpression.isNegated()
				? _IS_NOT_MISSING
				: _IS_MISSING;

		return formatDescriptionWithOptionalPrompts(locale, format, data, prompts);
	}
	
	/**
	 * extract dataItem from an expression
	 * 
	 * @param expression
	 * @return DataItem
	 */
	private static DataItem extractDataItem(ExpressionInterface expression) {
		// A null expression yields null, which formatDataItem later turns into the missing-data
		// text.
		if (expression == null)
			return null;
		if (expression instanceof DataItem)
			return (DataItem)expression;
		// For composite expressions, the first DataItem reported as a dependency stands for the
		// whole expression; any others are ignored.
		List dataItems = extractDataItemResourceDependencies(expression);
		if (dataItems.isEmpty())
			return null;

		return (DataItem)dataItems.get(0);
	}
	
	/**
	 * extract resource dependencies for DataItem-s
	 * 
	 * @param expression
	 * @return List of DataItems.
	 */
	private static List extractDataItemResourceDependencies(ExpressionInterface expression) {
		// Passes DataItem as the only requested resource type; extractDataItem casts the first
		// element it gets back.
		Class[] rsrcTypes = { DataItem.class };
		return FilterRankUtil.findResourceDependencies(expression, rsrcTypes);
	}

	/**
	 * extract prompt labels from prompts associated to a FilterItem.
	 * 
	 * @param promptList
	 * @return list of prompt labels
	 */
	private static List extractListOfPromptLabels(List promptList) {
		List labels = new ArrayList();
		for (Iterator iter = promptList.iterator(); iter.hasNext();) {
			// Labels are trimmed before joining, so " Region " is shown as "Region".
			labels.add(((Prompt) iter.next()).getLabel().trim());
		}
		return labels;
	}

	/**
	 * extract prompt default values from prompts associated to a FilterItem.
	 * 
	 * @param promptList
	 * @return list of prompt values
	 */
	private static List extractListOfPromptValues(List promptList) {
		List defaultValues = new ArrayList();
		for (Iterator iter = promptList.iterator(); iter.hasNext();) {
			// Each prompt may add zero, one or several entries, so this list can be shorter or
			// longer than the label list.
			addDefaultValues(defaultValues, (Prompt) iter.next());
		}
		return defaultValues;
	}

	/**
	 * get default values from a prompt, add values to passed list.
	 * 
	 * @param defaultValues
	 * @param prompt
	 */
	private static void addDefaultValues(List defaultValues, Prompt prompt) {
		PromptDefinitionInterface promptDefinition = prompt.getPromptDefinition();
		// A prompt adds nothing when it has no definition, when its default is not set, or when
		// the default value is null.
		if (promptDefinition == null || !promptDefinition.isDefaultValueSet()) {
			// default prompt value is not set
			return;
		}
		Object defaultValue = promptDefinition.getDefaultValue();
		if (defaultValue == null) {
			return;
		}
		// A Collection default adds its elements as they are, one entry each; any other object is
		// stored as its toString. formatListOfStrings later calls toString on every entry either
		// way.
		if (defaultValue instanceof Collection) {
			// we have multiple values for this prompt
			defaultValues.addAll((Collection) defaultValue);
		} else {
			// we have a single value for this prompt
			defaultValues.add(defaultValue.toString());
		}
	}

	/**
	 * Returns a formatted string representing the DataItem.
	 *
	 * @param dataItem
	 *           type DataItem
	 * @param locale 
	 * @return the Data Item label, or a missing-data message
	 */
	private static String formatDataItem(DataItem dataItem, Locale locale) {

		// A null item and a null label both produce the localized missing-data text rather than
		// null, so the sentence always has something in the label position.
		if (dataItem == null) {
			return formatMissingDataItem(locale);
		}
		String label = dataItem.getLabel();
		if (label == null) {
			return formatMissingDataItem(locale);
		}
		return label;
	}

	/**
	 * Format txt description optionally with prompts.
	 * 
	 * @param locale
	 * @param formatKey
	 * @param data
	 * @param prompts
	 */
	private static String formatDescriptionWithOptionalPrompts(Locale locale,
			String formatKey, Object[] data, String prompts) {
		// The prompt text is appended after one space only when it is not blank. The capacity is
		// the exact final length: a 20-character sentence with 15 characters of prompt text gives
		// 36.
		String string = obtainL10N(locale).processFormat(formatKey, data);
		if (CommonUtils.isEmptyOrWhiteSpace(prompts)) {
			return string;
		}
		StringBuffer buffer = new StringBuffer(string.length() + 1
				+ prompts.length());
		return buffer.append(string).append(' ').append(prompts).toString();
	}

	/**
	 * Format the expression
	 * 
	 * @param expression
	 * @param locale 
	 */
	private static String formatExpression(ExpressionInterface expression, Locale locale) {

		// Time values are tested before generic constants, so they get locale date formatting in
		// the GMT-named zone instead of their raw value.
		if (expression instanceof AbstractTimeValueExpression) {
			AbstractTimeValueExpression tvExpr = (AbstractTimeValueExpression) expression;
			return DateTimeUtil.formatDate(tvExpr.getValue(), locale, FilterRankUtil.TIMEZONE_GMT);
		}
		if (expression instanceof ConstantExpressionInterface) {
			return ((ConstantExpressionInterface) expression).getValue();
		}
		if (expression instanceof StringExpression) {
			try {
				// String expressions are trimmed and then reduced by formatTupleString. If reading
				// the text fails, a warning is logged and the expression's toString is shown
				// instead.
				String text = ((StringExpression) expression).getText().trim();
				return formatTupleString(text);
			} catch (MetadataException mext) {
				getLog().log(Log.WARN, formatMetadataException(locale, mext));
				return expression.toString();
			}
		}
		// A DataItem used as a value is shown by its label, or by the missing-data text if the
		// label is null.
		if (expression instanceof DataItem) {
			return formatDataItem((DataItem)expression, locale);
		}
		// Any other expression type is logged as invalid but still rendered through toString, so
		// the sentence is produced anyway.
		getLog().log(Log.WARN, formatInvalidExpressionError(expression, locale));
		return expression.toString();
	}

	/**
	 * Format error message for unrecognized expression.
	 * 
	 * @param valueExpr
	 * @param locale
	 */
	private static String formatInvalidExpressionError(ExpressionInterface valueExpr, Locale locale) {
		// Names the class of the offending expression; in this class the message is only logged,
		// never returned.
		return obtainL10N(locale).processFormat(_INVALID_EXPRESSION_TYPE, valueExpr.getClass().getName());
	}

	/**
	 * Format each expression in a list.
	 * 
	 * @param locale 
	 * @param expressions
	 */
	private static StringBuffer formatListOfExpressions(Locale locale, List expressions) {
		// The capacity estimate is 20 characters per element. Each ExpressionInterface element is
		// formatted and trimmed, so constants "A", " B " and "C" give "A, B, C". An empty list
		// gives an empty buffer.
		StringBuffer expressionValueBuffer = new StringBuffer(20 * expressions.size());
		for (Iterator iter = expressions.iterator(); iter.hasNext();) {
			Object o = iter.next();
			if (o instanceof ExpressionInterface) {
				ExpressionInterface value = (ExpressionInterface) o;
				expressionValueBuffer.append(formatExpression(value, locale).trim());
			} else if (o instanceof Prompt) {
				Prompt prompt = (Prompt) o;
				// Prompt labels are appended untrimmed here, unlike in
				// formatListOfTupleExpressions and extractListOfPromptLabels.
				expressionValueBuffer.append(prompt.getLabel());
			} else {
				// Anything else is appended through StringBuffer.append(Object), which uses its
				// string form.
				expressionValueBuffer.append(o);
			}
			if (iter.hasNext()) {
				expressionValueBuffer.append(", "); //$NON-NLS-1$
			}
		}
		return expressionValueBuffer;
	}

	/**
	 * Format list of values.
	 * 
	 * @param lists
	 */
	private static String formatListOfStrings(List lists) {
		// Each entry's toString is trimmed and ", " goes only between entries, so an empty list
		// yields "".
		StringBuffer buffer = new StringBuffer(20 * lists.size());
		for (Iterator iter = lists.iterator(); iter.hasNext();) {
			buffer.append(iter.next().toString().trim());
			if (iter.hasNext()) {
				buffer.append(", "); //$NON-NLS-1$
			}
		}
		return buffer.toString();
	}

	/**
	 * Format each tuple expression in a list.
	 * 
	 * @param locale 
	 * @param expressions
	 */
	private static StringBuffer formatListOfTupleExpressions(Locale locale, List expressions) {
		// Same joining rule as formatListOfExpressions, but every value goes through
		// formatTupleExpression, so constants also lose their tuple brackets and prefixes.
		StringBuffer expressionValueBuffer = new StringBuffer(20 * expressions.size());
		for (Iterator iter = expressions.iterator(); iter.hasNext();) {
			Object o = iter.next();
			if (o instanceof ExpressionInterface) {
				ExpressionInterface value = (ExpressionInterface) o;
				expressionValueBuffer.append(formatTupleExpression(value, locale).trim());
			} else if (o instanceof Prompt) {
				Prompt prompt = (Prompt) o;
				// Prompt labels are trimmed here before they are appended.
				expressionValueBuffer.append(prompt.getLabel().trim());
			} else {
				expressionValueBuffer.append(o);
			}
			if (iter.hasNext()) {
				expressionValueBuffer.append(", "); //$NON-NLS-1$
			}
		}
		return expressionValueBuffer;
	}

	/**
	 * Format a message to indicate that there was an Exception when processing
	 * a value.
	 * 
	 * @param locale 
	 * @param mext
	 *           the Exception
	 */
	private static String formatMetadataException(Locale locale, MetadataException mext) {
		// The exception object is passed directly as the single format argument.
		return obtainL10N(locale).processFormat(_ERROR_PROCESSING_VALUE, mext);
	}

	/**
	 * Format a message to indicate missing data item.
	 * 
	 * @param locale 
	 */
	private static String formatMissingDataItem(Locale locale) {
		// A plain lookup with no arguments; formatDataItem returns this text in place of a label.
		return obtainL10N(locale).getString(_MISSING_DATA_ITEM);
	}

	/**
	 * Format the tuple expression.
	 * 
	 * @param valueExpr
	 * @param locale 
	 */
	private static String formatTupleExpression(ExpressionInterface valueExpr, Locale locale) {
		// Only constants and string expressions are accepted; both are trimmed and run through
		// formatTupleString. Anything else, including time values and data items, is logged as
		// invalid and rendered through toString.
		if (valueExpr instanceof ConstantExpressionInterface) {
			String text = ((ConstantExpressionInterface) valueExpr).getValue().trim();
			return formatTupleString(text);
		} else if (valueExpr instanceof StringExpression) {
			try {
				String text = ((StringExpression) valueExpr).getText().trim();
				return formatTupleString(text);
			} catch (MetadataException mext) {
				getLog().log(Log.WARN, formatMetadataException(locale, mext));
				return valueExpr.toString();
			}
		}
		getLog().log(Log.WARN, formatInvalidExpressionError(valueExpr, locale));
		return valueExpr.toString();
	}

	/**
	 * Format tuple text string.
	 * 
	 * @param tupleString
	 */
	static String formatTupleString(String tupleString) {
		// Text that does not end in ']' is returned unchanged. Otherwise only the last bracketed
		// segment is kept, and its prefix is stripped. For example, "[Measures].[&2Revenue]" gives
		// "&2Revenue"; that is neither subtotal nor total but is a measure, so the result is
		// "Revenue".
		if (!tupleString.endsWith("]")) //$NON-NLS-1$
		{
			return tupleString;
		} else {
			// lastIndexOf keeps only the final segment, so "[Region].[East]" becomes "East". A
			// trailing ']' with no '[' anywhere leaves the text as it is.
			int leftBracketIndex = tupleString.lastIndexOf('[');
			if (leftBracketIndex == -1) {
				return tupleString;
			} else {
				// strip off brackets
				String cleanTuple = tupleString.substring(leftBracketIndex + 1,
						tupleString.length() - 1);
				// Subtotal is tested first, then total, then measure. A segment with none of these
				// prefixes, such as "East", is returned without its brackets only.
				if (isSubTotal(cleanTuple)) {
					return removeSubtotalIndicator(cleanTuple);
				} else if (isTotal(cleanTuple)) {
					return removeTotalIndicator(cleanTuple);
				} else if (isMeasure(cleanTuple)) {
					return removeMeasureIndicator(cleanTuple);
				} else {
					return cleanTuple;
				}
			}

		}
	}

	/**
	 * Remove measure indicator from a measure tuple.
	 * 
	 * @param cleanTuple
	 */
	private static String removeMeasureIndicator(String cleanTuple) {
		// Starts after the '&' at index 0 and skips every following digit, so "&12Cost" becomes
		// "Cost".
		int index = 1;
		while (Character.isDigit(cleanTuple.charAt(index))) {
			index++;
		}
		return cleanTuple.substring(index);
	}

	/**
	 * The tuple is a measure only if it starts with & followed by a digit.
	 * 
	 * @param cleanTuple
	 */
	private static boolean isMeasure(String cleanTuple) {
		// A measure needs '&' followed by a digit, so "&Total" or "&T2" are not treated as
		// measures here; the total check runs before this one.
		if (cleanTuple.startsWith("&") && Character.isDigit(cleanTuple.charAt(1))) //$NON-NLS-1$
		{
			return true;
		}
		return false;
	}

	/**
	 * Remove total indicator from a total tuple.
	 * 
	 * @param cleanTuple
	 */
	private static String removeTotalIndicator(String cleanTuple) {
		// Drops exactly the two characters of the indicator, so "&TWest" becomes "West".
		return cleanTuple.substring(_TOTAL_INDICATOR.length());
	}

	/**
	 * Remove subtotal indicator from a subtotal tuple.
	 * 
	 * @param cleanTuple
	 */
	private static String removeSubtotalIndicator(String cleanTuple) {
		// Drops the two-character subtotal indicator, so "&SEast" becomes "East".
		return cleanTuple.substring(_SUBTOTAL_INDICATOR.length());
	}

	/**
	 * The tuple is a total only if it starts with &T.
	 * 
	 * @param cleanTuple
	 */
	private static boolean isTotal(String cleanTuple) {
		return cleanTuple.startsWith(_TOTAL_INDICATOR);
	}

	/**
	 * The tuple is a subtotal only if it starts with &S.
	 * 
	 * @param cleanTuple
	 */
	private static boolean isSubTotal(String cleanTuple) {
		return cleanTuple.startsWith(_SUBTOTAL_INDICATOR);
	}

	/**
	 * Return error message for unrecognized filter object.
	 * 
	 * @param filter
	 * @param locale 
	 * @return error message
	 */
	private static String formatUnrecognizedFilter(Object filter, Locale locale) {
		// The message names the runtime class of whatever object could not be described: a step,
		// an expression or a mapping.
		return obtainL10N(locale).processFormat(_UNRECOGNIZED_FILTER_TYPE, filter.getClass().getName());
	}

	/**
	 * Check if this is an Equals operator, accounting for negation.
	 * Negated equals is NEQ.
	 * 
	 * @param operator
	 * @param isNegated
	 */
	private static boolean isEQ(ComparisonOperator operator, boolean isNegated) {
		// A negated equals means not-equal, so a negated filter with operator NEQ is described
		// with the equals key.
		if (isNegated)
			return isNEQ(operator);
		else
			return isEQ(operator);
	}

	private static boolean isEQ(ComparisonOperator operator) {
		return FilterRankUtil.isOperatorsEqual(operator, ComparisonOperator.COMPARE_EQ);
	}

	/**
	 * Check if this is a not-equals operator, considering whether its negated.
	 * 
	 * @param operator
	 * @param isNegated
	 */
	private static boolean isNEQ(ComparisonOperator operator, boolean isNegated) {
		// Defined through isEQ with the flag inverted: without negation it checks for NEQ, and
		// with negation it checks for EQ.
		return isEQ(operator, !isNegated);
	}

	private static boolean isNEQ(ComparisonOperator operator) {
		return FilterRankUtil.isOperatorsEqual(operator, ComparisonOperator.COMPARE_NEQ);
	}

	/**
	 * Check if this is a greater than condition or its negation
	 * Greater than is gt - negation of LE.
	 * 
	 * @param operator
	 * @param isNegated
	 */
	private static boolean isGT(ComparisonOperator operator, boolean isNegated) {
		// A negated greater-than means less-than-or-equal, so with negation the operator is
		// checked against LE.
		if (isNegated) {
			return isLE(operator);
		} else {
			return isGT(operator);
		}
	}

	private static boolean isGT(ComparisonOperator operator) {
		return FilterRankUtil.isOperatorsEqual(operator, ComparisonOperator.COMPARE_GT);
	}

	private static boolean isLE(ComparisonOperator operator, boolean isNegated) {
		// The mirror of isGT: without negation it checks for LE, and with negation it checks for
		// GT.
		return isGT(operator, !isNegated);
	}

	private static boolean isLE(ComparisonOperator operator) {
		return FilterRankUtil.isOperatorsEqual(operator, ComparisonOperator.COMPARE_LE);
	}

	/**
	 * Less than is lt - and the negated form is checked as GE.
	 * 
	 * @param operator
	 * @param isNegated
	 */
	private static boolean isLT(ComparisonOperator operator, boolean isNegated) {
		// A negated less-than means greater-than-or-equal, so with negation the operator is
		// checked against GE.
		if (isNegated) {
			return isGE(operator);
		} else {
			return isLT(operator);
		}
	}

	private static boolean isLT(ComparisonOperator operator) {
		return FilterRankUtil.isOperatorsEqual(operator, ComparisonOperator.COMPARE_LT);
	}

	/**
	 * The negation of lt is GE.
	 * 
	 * @param operator
	 * @param isNegated
	 */
	private static boolean isGE(ComparisonOperator operator, boolean isNegated) {
		// The mirror of isLT: without negation it checks for GE, and with negation it checks for
		// LT.
		return isLT(operator, !isNegated);
	}

	private static boolean isGE(ComparisonOperator operator) {
		return FilterRankUtil.isOperatorsEqual(operator, ComparisonOperator.COMPARE_GE);
	}

	/**
	 * Determine if we have ROW or COLUMN axis.
	 * 
	 * @param stepAxis
	 *           Role
	 * @return true if ROW
	 * @throws IllegalArgumentException if neither ROW nor COLUMN
	 */
	private static boolean isRow(Role stepAxis) {
		// The role is compared through FilterRankUtil.equals against ROW first and then COLUMN;
		// any other role ends in the exception below.
		if (FilterRankUtil.equals(Role.ROW, stepAxis)) {
			return true;
		} else if (FilterRankUtil.equals(Role.COLUMN, stepAxis)) {
			return false;
		} else {
			// Thrown without a message; both business-query builders catch it and return the
			// unrecognized-filter text.
			throw new IllegalArgumentException();
		}
	}

	private static L10N obtainL10N(Locale locale) {
		// The L10N instance is looked up again on every call; this class keeps no cached copy.
		return L10N.getL10N(locale);
	}
}
