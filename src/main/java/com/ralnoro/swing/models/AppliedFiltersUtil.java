package com.ralnoro.swing.models;

import com.ralnoro.dataselectors.filterandrank.FilterAndRankModel;
import com.ralnoro.dataselectors.filterandrank.RankOrderEnum;
import com.ralnoro.dataselectors.filterandrank.RankTypeEnum;
import com.ralnoro.dataselectors.filters.BaseAdvancedFilterObjectFactory;
import com.ralnoro.dataselectors.filters.BaseFilterObjectFactory;
import com.ralnoro.dataselectors.filters.BusinessQueryToAdvancedFilterModelAdapter;
import com.ralnoro.dataselectors.filters.DefaultFilterItem;
import com.ralnoro.dataselectors.filters.FilterLogicTestNodeInterface;
import com.ralnoro.dataselectors.filters.FilterValueFormatter;
import com.ralnoro.dataselectors.filters.timebased.RelativeTimeFilterValueFormatter;
import com.ralnoro.dataselectors.filters.timebased.olap.OLAPTimeFilterUtil;
import com.ralnoro.iquery.IQueryServicesException;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.dataservices.IQDataServicesFactory;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.business.step.CompoundStep;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberPropertiesFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeFirstLastPeriodsFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeNParallelPeriodsFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeNPeriodsFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeRangeFilter;
import com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between;
import com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.TimeFilterFirstLastPeriodsExpression;
import com.ralnoro.iquery.metadata.expr.olap.TimeFilterNParallelPeriodsExpression;
import com.ralnoro.iquery.metadata.expr.olap.TimeFilterNPeriodsExpression;
import com.ralnoro.iquery.metadata.expr.olap.TimeRangeFilterExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.iquery.IQUeryUtil;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MemberLevelComparator;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PropertyInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.swing.visuals.dataselectors.Util;
import com.ralnoro.text.Message;
import com.ralnoro.text.SASFormat;
import com.ralnoro.util.Strings;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.log.fs.ServicesLogFactory;

import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds readable descriptions of the filters on relational, ROLAP and OLAP business queries.
 * Results are localized and can be styled for HTML output.
 */
public class AppliedFiltersUtil {

	/**
	  The key for translatable strings: "AppliedFiltersUtil."
	 */
	public static final String RB_KEY = "AppliedFiltersUtil.";

	private static StringExpressionUtil expressionUtil = StringExpressionUtil.getInstance();

	/**
	 * These four values are marker tokens, not markup. Span and non-breaking-space markers are put
	 * into the text first and turned into real markup only in encodeSpecialCharacters. That
	 * happens after XML quoting, so the markup is never escaped.
	 */
	private static final String START_SPAN_BEGIN = "XAF_#$%$#";
	private static final String START_SPAN_END = "XAF_!!789";
	private static final String END_SPAN = "XAF_$$**";
	private static final String NBSPACE = "XAF_%@$x$*";

	// Acceptable parameters for use in the Map parameter in the getAppliedFilters method

	/**
	 * Parameter for specifying CONDITION_FORMAT_SYMBOL.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String CONDITION_FORMAT_SYMBOL = "CONDITION_FORMAT_SYMBOL";
	
	/**
	 * Parameter for specifying CONDITION_FORMAT_TEXT.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String CONDITION_FORMAT_TEXT = "CONDITION_FORMAT_TEXT";

	/**
	 * Parameter for specifying CONDITION_FORMAT_SYMBOL_NO_LABEL.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String CONDITION_FORMAT_SYMBOL_NO_LABEL = "CONDITION_FORMAT_SYMBOL_NO_LABEL";

	/**
	 * Parameter for specifying CONDITION_FORMAT_TEXT_NO_LABEL.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String CONDITION_FORMAT_TEXT_NO_LABEL = "CONDITION_FORMAT_TEXT_NO_LABEL";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_EQUALS = "IS_EQUALS";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_NOT_EQUALS = "IS_NOT_EQUALS";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_IN_LIST = "IS_IN_LIST";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_NOT_IN_LIST = "IS_NOT_IN_LIST";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_LESS_THAN = "IS_LESS_THAN";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_LESS_THAN_OR_EQUAL = "IS_LESS_THAN_OR_EQUAL";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_GREATER_THAN = "IS_GREATER_THAN";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_GREATER_THAN_OR_EQUAL = "IS_GREATER_THAN_OR_EQUAL";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_BEFORE = "IS_BEFORE";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_BEFORE_OR_EQUAL = "IS_BEFORE_OR_EQUAL";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_AFTER = "IS_AFTER";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_AFTER_OR_EQUAL = "IS_AFTER_OR_EQUAL";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_BETWEEN = "IS_BETWEEN";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_NOT_BETWEEN = "IS_NOT_BETWEEN";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_NULL = "IS_NULL";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_NOT_NULL = "IS_NOT_NULL";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_MISSING_VALUE = "IS_MISSING_VALUE";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_NOT_MISSING_VALUE = "IS_NOT_MISSING_VALUE";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String CONTAINS = "CONTAINS";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String DOES_NOT_CONTAIN = "DOES_NOT_CONTAIN";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String LIKE = "LIKE";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String NOT_LIKE = "NOT_LIKE";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_IN_LIST_OR_EQUAL_TO = "IS_IN_LIST_OR_EQUAL_TO";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String IS_NOT_IN_LIST_OR_EQUAL_TO = "IS_NOT_IN_LIST_OR_EQUAL_TO";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String OLAP_EQUAL_TO = "OLAP_EQUAL_TO";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method,
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String OLAP_IS_NOT_EQUAL_TO = "OLAP_IS_NOT_EQUAL_TO";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String RANK_WITH_TIES = "RANK_WITH_TIES";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String RANK_WITHOUT_TIES = "RANK_WITHOUT_TIES";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String RANK_SUM_WITH_TIES = "RANK_SUM_WITH_TIES";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String RANK_SUM_WITHOUT_TIES = "RANK_SUM_WITHOUT_TIES";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String ROW_COLUMN_FILTER = "ROW_COLUMN_FILTER";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String STEP_FILTER = "STEP_FILTER";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String FILTER_TEXT_SPAN = "Filter_Text_Span";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String LOGICAL_OPERATOR_SPAN = "Logical_Operator_Span";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String FILTER_LABEL_SPAN = "Filter_Label_Span";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String TIME_LAST_PERIODS_RELATIVE_FILTER = "Time_Last_Periods_Relative_Filter";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String TIME_FIRST_PERIODS_RELATIVE_FILTER = "Time_First_Periods_Relative_Filter";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String TIME_LAST_PERIODS_FILTER = "Time_Last_Periods_Filter";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String TIME_FIRST_PERIODS_FILTER = "Time_First_Periods_Filter";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String TIME_PARALLEL_PERIODS_ABSOLUTE_TO_ABSOLUTE_FILTER = "Time_Parallel_Periods_Asolute_To_Absolute_Filter";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String TIME_PARALLEL_PERIODS_RELATIVE_TO_RELATIVE_FILTER = "Time_Parallel_Periods_Relative_To_Relative_Filter";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String TIME_PARALLEL_PERIODS_RELATIVE_TO_ABSOLUTE_FILTER = "Time_Parallel_Periods_Relative_To_Absolute_Filter";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String TIME_PARALLEL_PERIODS_ABSOLUTE_TO_RELATIVE_FILTER = "Time_Parallel_Periods_Asolute_To_Relative_Filter";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String TIME_RANGE_ABSOLUTE_TO_ABSOLUTE_FILTER = "Time_Range_Absolute_To_Absolute_Filter";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String TIME_RANGE_RELATIVE_TO_RELATIVE_FILTER = "Time_Range_Relative_To_Relative_Filter";

	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String TIME_RANGE_RELATIVE_TO_ABSOLUTE_FILTER = "Time_Range_Relative_To_Absolute_Filter";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method,
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String TIME_RANGE_ABSOLUTE_TO_RELATIVE_FILTER = "Time_Range_Absolute_To_Relative_Filter";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String OUTPUT_TYPE = "outputType";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  This parameter (and its value) are passed as 
	 * values in the Map object for the key value of OUTPUT_TYPE and indicates if the values of special characters should be 
	 * replaced with alternative values within the output.
	 */
	public static final String OUTPUT_TYPE_HTML = "outputTypeHTML";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  This parameter (and its value) are passed as 
	 * values in the Map object for the key value of OUTPUT_TYPE and indicates that the output should be plain text.  
	 */
	public static final String OUTPUT_TYPE_TEXT = "outputTypeTEXT";
	
	/**
	 * Parameter for use in the Map parameter in the getAppliedFilters method.  When using the Map parameter in the getAppliedFilters method, 
	 * this parameter (and its value) is passed as a key in the Map object.
	 */
	public static final String PROMPT_FORMAT = "PromptFormat";
	
	// End of acceptable parameters

	private static Map getConditionSymbolFormats(Locale aLocale) {
		Map conditionSymbolMap = new HashMap();

		conditionSymbolMap.put(IS_EQUALS, RB.getStringResource(RB_KEY, "IS_EQUALS.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_NOT_EQUALS, RB.getStringResource(RB_KEY, "IS_NOT_EQUALS.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_IN_LIST, RB.getStringResource(RB_KEY, "IS_IN_LIST.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_NOT_IN_LIST, RB.getStringResource(RB_KEY, "IS_NOT_IN_LIST.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_LESS_THAN, RB.getStringResource(RB_KEY, "IS_LESS_THAN.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_LESS_THAN_OR_EQUAL, RB.getStringResource(RB_KEY, "IS_LESS_THAN_OR_EQUAL.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_GREATER_THAN, RB.getStringResource(RB_KEY, "IS_GREATER_THAN.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_GREATER_THAN_OR_EQUAL, RB.getStringResource(RB_KEY, "IS_GREATER_THAN_OR_EQUAL.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_BETWEEN, RB.getStringResource(RB_KEY, "IS_BETWEEN.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_NOT_BETWEEN, RB.getStringResource(RB_KEY, "IS_NOT_BETWEEN.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_NULL, RB.getStringResource(RB_KEY, "IS_NULL.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_NOT_NULL, RB.getStringResource(RB_KEY, "IS_NOT_NULL.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_MISSING_VALUE, RB.getStringResource(RB_KEY, "IS_MISSING_VALUE.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_NOT_MISSING_VALUE, RB.getStringResource(RB_KEY, "IS_NOT_MISSING_VALUE.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(CONTAINS, RB.getStringResource(RB_KEY, "CONTAINS.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(DOES_NOT_CONTAIN, RB.getStringResource(RB_KEY, "DOES_NOT_CONTAIN.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(LIKE, RB.getStringResource(RB_KEY, "LIKE.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(NOT_LIKE, RB.getStringResource(RB_KEY, "NOT_LIKE.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_IN_LIST_OR_EQUAL_TO, RB.getStringResource(RB_KEY, "IS_IN_LIST_OR_EQUAL_TO.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(IS_NOT_IN_LIST_OR_EQUAL_TO, RB.getStringResource(RB_KEY, "IS_NOT_IN_LIST_OR_EQUAL_TO.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(OLAP_EQUAL_TO, RB.getStringResource(RB_KEY, "OLAP_EQUAL_TO.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(OLAP_IS_NOT_EQUAL_TO,RB.getStringResource(RB_KEY, "OLAP_IS_NOT_EQUAL_TO.SymbolFormat.txt", aLocale));
		conditionSymbolMap.put(ROW_COLUMN_FILTER, RB.getStringResource(RB_KEY, "ROW_COLUMN_FILTER.fmt.txt", aLocale));
		conditionSymbolMap.put(STEP_FILTER, RB.getStringResource(RB_KEY, "STEP_FILTER.fmt.txt", aLocale));
		conditionSymbolMap.put(RANK_WITH_TIES, com.ralnoro.dataselectors.filterandrank.RB.getStringResource("FilterAndRankModel.", "rankWithTiesFormat.txt.fmt", aLocale));
		conditionSymbolMap.put(RANK_WITHOUT_TIES, com.ralnoro.dataselectors.filterandrank.RB.getStringResource("FilterAndRankModel.", "rankWithoutTiesFormat.txt.fmt", aLocale));
		conditionSymbolMap.put(RANK_SUM_WITH_TIES, com.ralnoro.dataselectors.filterandrank.RB.getStringResource("FilterAndRankModel.", "rankSumWithTiesFormat.txt.fmt", aLocale));
		conditionSymbolMap.put(RANK_SUM_WITHOUT_TIES, com.ralnoro.dataselectors.filterandrank.RB.getStringResource("FilterAndRankModel.", "rankSumWithoutTiesFormat.txt.fmt", aLocale));
		conditionSymbolMap.put(IS_BEFORE, com.ralnoro.dataselectors.filters.RB.getStringResource("DefaultFilterCondition.", "IS_BEFORE.fmt.txt", aLocale));
		conditionSymbolMap.put(IS_BEFORE_OR_EQUAL, com.ralnoro.dataselectors.filters.RB.getStringResource("DefaultFilterCondition.", "IS_BEFORE_OR_EQUAL.fmt.txt", aLocale));
		conditionSymbolMap.put(IS_AFTER, com.ralnoro.dataselectors.filters.RB.getStringResource("DefaultFilterCondition.", "IS_AFTER.fmt.txt", aLocale));
		conditionSymbolMap.put(IS_AFTER_OR_EQUAL, com.ralnoro.dataselectors.filters.RB.getStringResource("DefaultFilterCondition.", "IS_AFTER_OR_EQUAL.fmt.txt", aLocale));
		conditionSymbolMap.put(PROMPT_FORMAT, RB.getStringResource(RB_KEY, "PROMPT_VALUES.fmt.txt", aLocale));

		return conditionSymbolMap;
	}

	/**
	 * Same keys as getConditionSymbolFormats, but the formats leave out the data item label. Every
	 * entry, rank and date ones included, comes from this class's bundle.
	 */
	private static Map getConditionSymbolFormatsNoLabel(Locale aLocale) {
		Map conditionSymbolMap = new HashMap();

		conditionSymbolMap.put(IS_EQUALS, RB.getStringResource(RB_KEY, "IS_EQUALS.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_NOT_EQUALS, RB.getStringResource(RB_KEY, "IS_NOT_EQUALS.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_IN_LIST, RB.getStringResource(RB_KEY, "IS_IN_LIST.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_NOT_IN_LIST, RB.getStringResource(RB_KEY, "IS_NOT_IN_LIST.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_LESS_THAN, RB.getStringResource(RB_KEY, "IS_LESS_THAN.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_LESS_THAN_OR_EQUAL, RB.getStringResource(RB_KEY, "IS_LESS_THAN_OR_EQUAL.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_GREATER_THAN, RB.getStringResource(RB_KEY, "IS_GREATER_THAN.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_GREATER_THAN_OR_EQUAL, RB.getStringResource(RB_KEY, "IS_GREATER_THAN_OR_EQUAL.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_BETWEEN, RB.getStringResource(RB_KEY, "IS_BETWEEN.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_NOT_BETWEEN, RB.getStringResource(RB_KEY, "IS_NOT_BETWEEN.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_NULL, RB.getStringResource(RB_KEY, "IS_NULL.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_NOT_NULL, RB.getStringResource(RB_KEY, "IS_NOT_NULL.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_MISSING_VALUE, RB.getStringResource(RB_KEY, "IS_MISSING_VALUE.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_NOT_MISSING_VALUE, RB.getStringResource(RB_KEY, "IS_NOT_MISSING_VALUE.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(CONTAINS, RB.getStringResource(RB_KEY, "CONTAINS.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(DOES_NOT_CONTAIN, RB.getStringResource(RB_KEY, "DOES_NOT_CONTAIN.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(LIKE, RB.getStringResource(RB_KEY, "LIKE.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(NOT_LIKE, RB.getStringResource(RB_KEY, "NOT_LIKE.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_IN_LIST_OR_EQUAL_TO, RB.getStringResource(RB_KEY, "IS_IN_LIST_OR_EQUAL_TO.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(IS_NOT_IN_LIST_OR_EQUAL_TO, RB.getStringResource(RB_KEY, "IS_NOT_IN_LIST_OR_EQUAL_TO.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(OLAP_EQUAL_TO, RB.getStringResource(RB_KEY, "OLAP_EQUAL_TO.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(OLAP_IS_NOT_EQUAL_TO,RB.getStringResource(RB_KEY, "OLAP_IS_NOT_EQUAL_TO.SymbolFormat_NoLabel.txt", aLocale));
		conditionSymbolMap.put(ROW_COLUMN_FILTER, RB.getStringResource(RB_KEY, "ROW_COLUMN_FILTER.fmt_NoLabel.txt", aLocale));
		conditionSymbolMap.put(STEP_FILTER, RB.getStringResource(RB_KEY, "STEP_FILTER.fmt_NoLabel.txt", aLocale));
		conditionSymbolMap.put(RANK_WITH_TIES, RB.getStringResource(RB_KEY, "rankWithTiesFormat_NoLabel.txt.fmt", aLocale));
		conditionSymbolMap.put(RANK_WITHOUT_TIES, RB.getStringResource(RB_KEY, "rankWithoutTiesFormat_NoLabel.txt.fmt", aLocale));
		conditionSymbolMap.put(RANK_SUM_WITH_TIES, RB.getStringResource(RB_KEY, "rankSumWithTiesFormat_NoLabel.txt.fmt", aLocale));
		conditionSymbolMap.put(RANK_SUM_WITHOUT_TIES, RB.getStringResource(RB_KEY, "rankSumWithoutTiesFormat_NoLabel.txt.fmt", aLocale));
		conditionSymbolMap.put(IS_BEFORE, RB.getStringResource(RB_KEY, "IS_BEFORE_NoLabel.fmt.txt", aLocale));
		conditionSymbolMap.put(IS_BEFORE_OR_EQUAL, RB.getStringResource(RB_KEY, "IS_BEFORE_OR_EQUAL_NoLabel.fmt.txt", aLocale));
		conditionSymbolMap.put(IS_AFTER,RB.getStringResource(RB_KEY, "IS_AFTER_NoLabel.fmt.txt", aLocale));
		conditionSymbolMap.put(IS_AFTER_OR_EQUAL, RB.getStringResource(RB_KEY, "IS_AFTER_OR_EQUAL_NoLabel.fmt.txt", aLocale));
		conditionSymbolMap.put(PROMPT_FORMAT, RB.getStringResource(RB_KEY, "PROMPT_VALUES.fmt.txt", aLocale));

		return conditionSymbolMap;
	}

	/**
	 * Builds the text-style condition formats, keyed the same way as the symbol maps.
	 */
	private static Map getConditionTextFormats(Locale aLocale) {
		Map conditionTextMap = new HashMap();

		conditionTextMap.put(IS_EQUALS, RB.getStringResource(RB_KEY, "IS_EQUALS.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_NOT_EQUALS, RB.getStringResource(RB_KEY, "IS_NOT_EQUALS.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_IN_LIST, RB.getStringResource(RB_KEY, "IS_IN_LIST.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_NOT_IN_LIST, RB.getStringResource(RB_KEY, "IS_NOT_IN_LIST.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_LESS_THAN,RB.getStringResource(RB_KEY, "IS_LESS_THAN.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_LESS_THAN_OR_EQUAL, RB.getStringResource(RB_KEY, "IS_LESS_THAN_OR_EQUAL.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_GREATER_THAN, RB.getStringResource(RB_KEY, "IS_GREATER_THAN.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_GREATER_THAN_OR_EQUAL,RB.getStringResource(RB_KEY, "IS_GREATER_THAN_OR_EQUAL.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_BETWEEN, RB.getStringResource(RB_KEY, "IS_BETWEEN.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_NOT_BETWEEN, RB.getStringResource(RB_KEY, "IS_NOT_BETWEEN.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_NULL, RB.getStringResource(RB_KEY, "IS_NULL.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_NOT_NULL, RB.getStringResource(RB_KEY, "IS_NOT_NULL.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_MISSING_VALUE, RB.getStringResource(RB_KEY, "IS_MISSING_VALUE.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_NOT_MISSING_VALUE, RB.getStringResource(RB_KEY, "IS_NOT_MISSING_VALUE.TextFormat.txt", aLocale));
		conditionTextMap.put(CONTAINS, RB.getStringResource(RB_KEY, "CONTAINS.TextFormat.txt", aLocale));
		conditionTextMap.put(DOES_NOT_CONTAIN, RB.getStringResource(RB_KEY, "DOES_NOT_CONTAIN.TextFormat.txt", aLocale));
		conditionTextMap.put(LIKE, RB.getStringResource(RB_KEY, "LIKE.TextFormat.txt", aLocale));
		conditionTextMap.put(NOT_LIKE, RB.getStringResource(RB_KEY, "NOT_LIKE.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_IN_LIST_OR_EQUAL_TO, RB.getStringResource(RB_KEY, "IS_IN_LIST_OR_EQUAL_TO.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_NOT_IN_LIST_OR_EQUAL_TO, RB.getStringResource(RB_KEY, "IS_NOT_IN_LIST_OR_EQUAL_TO.TextFormat.txt", aLocale));
		conditionTextMap.put(OLAP_EQUAL_TO, RB.getStringResource(RB_KEY, "OLAP_EQUAL_TO.TextFormat.txt", aLocale));
		conditionTextMap.put(OLAP_IS_NOT_EQUAL_TO,RB.getStringResource(RB_KEY, "OLAP_IS_NOT_EQUAL_TO.TextFormat.txt", aLocale));
		conditionTextMap.put(ROW_COLUMN_FILTER, RB.getStringResource(RB_KEY, "ROW_COLUMN_FILTER.fmt.txt", aLocale));
		conditionTextMap.put(STEP_FILTER, RB.getStringResource(RB_KEY, "STEP_FILTER.fmt.txt", aLocale));
		conditionTextMap.put(RANK_WITH_TIES, com.ralnoro.dataselectors.filterandrank.RB.getStringResource("FilterAndRankModel.", "rankWithTiesFormat.txt.fmt", aLocale));
		conditionTextMap.put(RANK_WITHOUT_TIES, com.ralnoro.dataselectors.filterandrank.RB.getStringResource("FilterAndRankModel.", "rankWithoutTiesFormat.txt.fmt", aLocale));
		conditionTextMap.put(RANK_SUM_WITH_TIES, com.ralnoro.dataselectors.filterandrank.RB.getStringResource("FilterAndRankModel.", "rankSumWithTiesFormat.txt.fmt", aLocale));
		conditionTextMap.put(RANK_SUM_WITHOUT_TIES,	com.ralnoro.dataselectors.filterandrank.RB.getStringResource("FilterAndRankModel.", "rankSumWithoutTiesFormat.txt.fmt", aLocale));
		conditionTextMap.put(IS_BEFORE, com.ralnoro.dataselectors.filters.RB.getStringResource("DefaultFilterCondition.", "IS_BEFORE.fmt.txt", aLocale));
		conditionTextMap.put(IS_BEFORE_OR_EQUAL, com.ralnoro.dataselectors.filters.RB.getStringResource("DefaultFilterCondition.", "IS_BEFORE_OR_EQUAL.fmt.txt", aLocale));
		conditionTextMap.put(IS_AFTER, com.ralnoro.dataselectors.filters.RB.getStringResource("DefaultFilterCondition.", "IS_AFTER.fmt.txt", aLocale));
		conditionTextMap.put(IS_AFTER_OR_EQUAL, com.ralnoro.dataselectors.filters.RB.getStringResource("DefaultFilterCondition.", "IS_AFTER_OR_EQUAL.fmt.txt", aLocale));
		conditionTextMap.put(PROMPT_FORMAT, RB.getStringResource(RB_KEY, "PROMPT_VALUES.fmt.txt", aLocale));

		return conditionTextMap;
	}

	/**
	 * Builds the text-style formats without labels. IS_GREATER_THAN reads the labelled text
	 * resource, unlike the other keys in this map.
	 */
	private static Map getConditionTextFormatsNoLabel(Locale aLocale) {
		Map conditionTextMap = new HashMap();

		conditionTextMap.put(IS_EQUALS, RB.getStringResource(RB_KEY, "IS_EQUALS.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_NOT_EQUALS, RB.getStringResource(RB_KEY, "IS_NOT_EQUALS.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_IN_LIST, RB.getStringResource(RB_KEY, "IS_IN_LIST.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_NOT_IN_LIST, RB.getStringResource(RB_KEY, "IS_NOT_IN_LIST.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_LESS_THAN,RB.getStringResource(RB_KEY, "IS_LESS_THAN.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_LESS_THAN_OR_EQUAL, RB.getStringResource(RB_KEY, "IS_LESS_THAN_OR_EQUAL.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_GREATER_THAN, RB.getStringResource(RB_KEY, "IS_GREATER_THAN.TextFormat.txt", aLocale));
		conditionTextMap.put(IS_GREATER_THAN_OR_EQUAL, RB.getStringResource(RB_KEY, "IS_GREATER_THAN_OR_EQUAL.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_BETWEEN, RB.getStringResource(RB_KEY, "IS_BETWEEN.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_NOT_BETWEEN, RB.getStringResource(RB_KEY, "IS_NOT_BETWEEN.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_NULL, RB.getStringResource(RB_KEY, "IS_NULL.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_NOT_NULL, RB.getStringResource(RB_KEY, "IS_NOT_NULL.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_MISSING_VALUE, RB.getStringResource(RB_KEY, "IS_MISSING_VALUE.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_NOT_MISSING_VALUE, RB.getStringResource(RB_KEY, "IS_NOT_MISSING_VALUE.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(CONTAINS, RB.getStringResource(RB_KEY, "CONTAINS.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(DOES_NOT_CONTAIN, RB.getStringResource(RB_KEY, "DOES_NOT_CONTAIN.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(LIKE, RB.getStringResource(RB_KEY, "LIKE.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(NOT_LIKE, RB.getStringResource(RB_KEY, "NOT_LIKE.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_IN_LIST_OR_EQUAL_TO, RB.getStringResource(RB_KEY, "IS_IN_LIST_OR_EQUAL_TO.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(IS_NOT_IN_LIST_OR_EQUAL_TO, RB.getStringResource(RB_KEY, "IS_NOT_IN_LIST_OR_EQUAL_TO.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(OLAP_EQUAL_TO, RB.getStringResource(RB_KEY, "OLAP_EQUAL_TO.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(OLAP_IS_NOT_EQUAL_TO,RB.getStringResource(RB_KEY, "OLAP_IS_NOT_EQUAL_TO.TextFormat_NoLabel.txt", aLocale));
		conditionTextMap.put(ROW_COLUMN_FILTER, RB.getStringResource(RB_KEY, "ROW_COLUMN_FILTER.fmt_NoLabel.txt", aLocale));
		conditionTextMap.put(STEP_FILTER, RB.getStringResource(RB_KEY, "STEP_FILTER.fmt_NoLabel.txt", aLocale));
		conditionTextMap.put(RANK_WITH_TIES, RB.getStringResource(RB_KEY, "rankWithTiesFormat_NoLabel.txt.fmt", aLocale));
		conditionTextMap.put(RANK_WITHOUT_TIES, RB.getStringResource(RB_KEY, "rankWithoutTiesFormat_NoLabel.txt.fmt", aLocale));
		conditionTextMap.put(RANK_SUM_WITH_TIES, RB.getStringResource(RB_KEY, "rankSumWithTiesFormat_NoLabel.txt.fmt", aLocale));
		conditionTextMap.put(RANK_SUM_WITHOUT_TIES,	RB.getStringResource(RB_KEY, "rankSumWithoutTiesFormat_NoLabel.txt.fmt", aLocale));
		conditionTextMap.put(IS_BEFORE, RB.getStringResource(RB_KEY, "IS_BEFORE_NoLabel.fmt.txt", aLocale));
		conditionTextMap.put(IS_BEFORE_OR_EQUAL, RB.getStringResource(RB_KEY, "IS_BEFORE_OR_EQUAL_NoLabel.fmt.txt", aLocale));
		conditionTextMap.put(IS_AFTER, RB.getStringResource(RB_KEY, "IS_AFTER_NoLabel.fmt.txt", aLocale));
		conditionTextMap.put(IS_AFTER_OR_EQUAL, RB.getStringResource(RB_KEY, "IS_AFTER_OR_EQUAL_NoLabel.fmt.txt", aLocale));
		conditionTextMap.put(PROMPT_FORMAT, RB.getStringResource(RB_KEY, "PROMPT_VALUES.fmt.txt", aLocale));

		return conditionTextMap;
	}

	/**
	 * Obtain the Map object used as an argument to the getAppliedFilters method
	 * 
	 * <p>This method returns the Map object that can be used as an argument in the getAppliedFilters method.
	 * 
	 * @param aLocale - The locale of the user
	 * @param conditionFormatType - The type of symbols to use within the text; this value is used as a key in the Map object.  Valid values are 
	 * CONDITION_FORMAT_SYMBOL, CONDITION_FORMAT_TEXT, CONDITION_FORMAT_SYMBOL_NO_LABEL, and CONDITION_FORMAT_TEXT_NO_LABEL.
	 * @param outputType - This value is used as a value in the Map object; it indicates if the values of special characters should be replaced 
	 * with alternative values within the output.  Valid values are OUTPUT_TYPE_HTML and OUTPUT_TYPE_TEXT.
	 * @return A Map of the defined values
	 */
	public static Map getFormatMap(Locale aLocale, String conditionFormatType, String outputType) {
		// The time filter formats go in whatever conditionFormatType is given.
		Map formatMap = new HashMap();

		formatMap.put(TIME_FIRST_PERIODS_FILTER, RB.getStringResource(RB_KEY, "TIME_FIRST_PERIODS_FILTER.fmt.txt", aLocale));
		formatMap.put(TIME_FIRST_PERIODS_RELATIVE_FILTER, RB.getStringResource(RB_KEY, "TIME_FIRST_PERIODS_RELATIVE_FILTER.fmt.txt", aLocale));
		formatMap.put(TIME_LAST_PERIODS_FILTER, RB.getStringResource(RB_KEY, "TIME_LAST_PERIODS_FILTER.fmt.txt", aLocale));
		formatMap.put(TIME_LAST_PERIODS_RELATIVE_FILTER, RB.getStringResource(RB_KEY, "TIME_LAST_PERIODS_RELATIVE_FILTER.fmt.txt", aLocale));
		formatMap.put(TIME_RANGE_ABSOLUTE_TO_ABSOLUTE_FILTER, RB.getStringResource(RB_KEY, "TIME_RANGE_ABSOLUTE_TO_ABSOLUTE_FILTER.fmt.txt", aLocale));
		formatMap.put(TIME_RANGE_ABSOLUTE_TO_RELATIVE_FILTER, RB.getStringResource(RB_KEY, "TIME_RANGE_ABSOLUTE_TO_RELATIVE_FILTER.fmt.txt", aLocale));
		formatMap.put(TIME_RANGE_RELATIVE_TO_ABSOLUTE_FILTER, RB.getStringResource(RB_KEY, "TIME_RANGE_RELATIVE_TO_ABSOLUTE_FILTER.fmt.txt", aLocale));
		formatMap.put(TIME_RANGE_RELATIVE_TO_RELATIVE_FILTER, RB.getStringResource(RB_KEY, "TIME_RANGE_RELATIVE_TO_RELATIVE_FILTER.fmt.txt", aLocale));

		// conditionFormatType is compared by reference. Only the public constants themselves
		// select a condition map. An equal string built elsewhere adds no condition formats, and
		// later lookups of those keys return null.
		if (conditionFormatType == CONDITION_FORMAT_TEXT) {
			formatMap.putAll(getConditionTextFormats(aLocale));

		} else if (conditionFormatType == CONDITION_FORMAT_SYMBOL) {
			formatMap.putAll(getConditionSymbolFormats(aLocale));
		}
		
		if (conditionFormatType == CONDITION_FORMAT_TEXT_NO_LABEL) {
			formatMap.putAll(getConditionTextFormatsNoLabel(aLocale));

		} else if (conditionFormatType == CONDITION_FORMAT_SYMBOL_NO_LABEL) {
			formatMap.putAll(getConditionSymbolFormatsNoLabel(aLocale));
		}

		// OUTPUT_TYPE is later compared by reference with OUTPUT_TYPE_HTML in encodeFilterText.
		// Only the constant itself turns on XML quoting.
		formatMap.put(OUTPUT_TYPE, outputType);
		return formatMap;
	}

	/**
	 * Obtain the Map object used an argument to the getAppliedFilters method
	 * 
	 * <p>This method returns the Map object that can be used as an argument in the getAppliedFilters method.
	 * 
	 * @param aLocale - The locale of the user
	 * @param conditionFormatType - The type of symbols to use within the text; this value is used as a key in the Map object.  Valid values are 
	 * CONDITION_FORMAT_SYMBOL, CONDITION_FORMAT_TEXT, CONDITION_FORMAT_SYMBOL_NO_LABEL, and CONDITION_FORMAT_TEXT_NO_LABEL.
	 * @return A Map of the defined values
	 */	
	public static Map getFormatMap(Locale aLocale, String conditionFormatType) {
		return getFormatMap(aLocale, conditionFormatType, OUTPUT_TYPE_TEXT);
	}

	/**
	 * Obtain a List of the filters applied to a business query, business query provider (for example, a report object) or data selection.
	 * 
	 * <p>For a relational query, this method recursively processes each step of each data item in the requested model to obtain the applied filters 
	 * for the requested model.  For OLAP, this method recursively processes the filters associated with the requested model to obtain the applied filters.
	 * 
	 * @param model - A business query, business query provider or data selection containing the applied filters
	 * @return A List of applied filters
	 */
	public static List getAppliedFilters(Object model) {
		return getAppliedFilters(model, Locale.getDefault(), true);
	}
	
	/**
	 * Obtain a List of the filters applied to a business query, business query provider (for example, a report object) or data selection.
	 * 
	 * <p>For a relational query, this method recursively processes each step of each data item in the requested model to obtain the applied filters
	 * for the requested model.  For OLAP, this method recursively processes the filters associated with the requested model to obtain the applied filters.
	 * 
	 * @param model - A business query, business query provider or data selection containing the applied filters.
	 * @param aLocale - The locale of the user
	 * @param wrapText - A boolean variable indicating whether to keep the relational filter text on one line instead of indenting it
	 * @return A List of applied filters
	 */
	public static List getAppliedFilters(Object model, Locale aLocale, boolean wrapText) {
		// The defaults are symbol formats, plain text output, no span styling, no value formatter
		// and ":" between label and text.
		return getAppliedFilters(model, aLocale, wrapText, null, getFormatMap(aLocale, CONDITION_FORMAT_SYMBOL), null, ":");
	}

	/**
	 * Obtain a List of the filters applied to a business query, business query provider (for example, a report object) or data selection.
	 * 
	 * <p>For a relational query, this method recursively processes each step of each data item in the requested model to obtain the applied filters 
	 * for the requested model.  For OLAP, this method recursively processes the filters associated with the requested model to obtain the applied filters.
	 * 
	 * @param model - A business query, business query provider or data selection containing the applied filters
	 * @param aLocale - The locale of the user
	 * @param wrapText - A boolean variable indicating whether to keep the relational filter text on one line instead of indenting it
	 * @param spanInfoMap - A Map of SPAN styles keyed by FILTER_TEXT_SPAN, LOGICAL_OPERATOR_SPAN or FILTER_LABEL_SPAN, or null
	 * @param conditionFormatMap - A Map of conditional strings words along with their translated counterparts, and other formatting information (for 
	 *        example SPAN styling). It can be obtained from the getFormatMap method
	 * @param relationalFilterValueFormatter - A Format object instance that formats individual relational filter values
	 * @param labelSeparator - A String value to indicate the separator character between the filter label and the filter text
	 * @return A List of applied filters
	 */	
	public static List getAppliedFilters(Object model, Locale aLocale, boolean wrapText, Map spanInfoMap, Map conditionFormatMap, Format relationalFilterValueFormatter, String labelSeparator) {
		// Relational output type 0 is the HTML layout in getFormattedExpressionString: the
		// non-breaking-space marker and HTML breaks.
		return getAppliedFilters(model, aLocale, wrapText, spanInfoMap, conditionFormatMap, relationalFilterValueFormatter, labelSeparator, 0);
	}
	
	public static List getAppliedFilters(Object model, Locale aLocale, boolean wrapText, Map spanInfoMap, Map conditionFormatMap, Format relationalFilterValueFormatter, String labelSeparator, int relationalOutputType) {
		return getAppliedFilters(model, null, aLocale, wrapText, spanInfoMap, conditionFormatMap, relationalFilterValueFormatter, labelSeparator, relationalOutputType);
	}

	public static List getAppliedFilters(Object model, DataItemRoleProvider provider, Locale aLocale, boolean wrapText, Map spanInfoMap, Map conditionFormatMap, Format relationalFilterValueFormatter, String labelSeparator, int relationalOutputType) 
	{
		return getAppliedFilters(model, provider, aLocale, wrapText, spanInfoMap, conditionFormatMap,relationalFilterValueFormatter, labelSeparator, relationalOutputType, false);
	}
	
	public static List getAppliedFilters(Object model, DataItemRoleProvider provider, Locale aLocale, boolean wrapText, Map spanInfoMap, Map conditionFormatMap, Format relationalFilterValueFormatter, 
										String labelSeparator, int relationalOutputType, boolean useUnfilteredMetadata) 
	{
		return getAppliedFilters(model, false, provider, aLocale, wrapText, spanInfoMap, conditionFormatMap,relationalFilterValueFormatter, labelSeparator, relationalOutputType, useUnfilteredMetadata);
	}

	/**
	 * Routes the model to the relational, ROLAP or OLAP path and returns encoded strings. A model
	 * of any other type gives an empty list, never null.
	 */
	public static List getAppliedFilters(Object model, boolean treatAsAncestorQuery, DataItemRoleProvider provider, Locale aLocale, boolean wrapText, Map spanInfoMap, Map conditionFormatMap, Format relationalFilterValueFormatter, 
										String labelSeparator, int relationalOutputType, boolean useUnfilteredMetadata) 
	{
		List filters = null;
		if (model instanceof BusinessQueryProviderInterface) {
			BusinessQuery query = ((BusinessQueryProviderInterface) model).getBusinessQuery();
			if (query != null && query.getBusinessModel() != null) {
				boolean hasOLAPInput = query.getBusinessModel().getStructure().isOLAP();
				boolean isRolap = false;
				// An exception here leaves isRolap false, so the query is then described as
				// relational or OLAP.
				try {
					isRolap = isROLAP(query);
				} catch (Exception e) {
					// Don't do anything; isRolap will be false
				}

				// The relational result is encoded and returned here, so it is not encoded a
				// second time at the end.
				if (!hasOLAPInput && !isRolap) {
					List relationalFilters = getAppliedRelationalFilters(query, aLocale, wrapText, spanInfoMap, conditionFormatMap, relationalFilterValueFormatter,	relationalOutputType);
					return (List) encodeFilterText(relationalFilters, conditionFormatMap);
				} else if (isRolap){
					filters =  getAppliedOLAPFilters(query, treatAsAncestorQuery, provider, aLocale, wrapText, spanInfoMap, conditionFormatMap, labelSeparator, isRolap, relationalOutputType, useUnfilteredMetadata );
					 
				// Process hasOLAPInput = true models
				} else if (model instanceof OLAPDataSetInterface){
					filters =  getAppliedOLAPFilters(model, treatAsAncestorQuery, provider, aLocale, wrapText, spanInfoMap, conditionFormatMap, labelSeparator, isRolap, relationalOutputType, useUnfilteredMetadata );
				}
			}

		} else if (model instanceof DataSelection) {
			DataSelection query = (DataSelection) model;
			boolean hasOLAPInput = query.getStructure().isOLAP();
			boolean isRolap = false;
			try {
				isRolap = isROLAP(query);
			} catch (Exception e) {
				// Don't do anything; isRolap will be false
			}

			if (!hasOLAPInput && !isRolap) {
				filters = getAppliedRelationalFilters(query, aLocale, wrapText, spanInfoMap, conditionFormatMap, relationalFilterValueFormatter, relationalOutputType);

			} else {
				filters =  getAppliedOLAPFilters(query, treatAsAncestorQuery, provider, aLocale, wrapText, spanInfoMap, conditionFormatMap, labelSeparator, isRolap, relationalOutputType, useUnfilteredMetadata );
			}
		}
		
		if (filters == null)
			filters = new ArrayList();

		// Encoding is done once on the final list. The unencoded helpers below must not encode, or
		// markers and entities would be quoted twice.
		filters = (List) encodeFilterText(filters, conditionFormatMap);
				
		return filters;
	}

	public static String getFilterItemDescription(BusinessQuery businessQuery, Map aFormatMap, Locale locale, FilterItem filterItem) {
		return getFilterItemDescription(businessQuery, aFormatMap, locale, filterItem, false);
	}
	
	/**
	 * Describes a single filter item in the way that matches the query's kind. On a metadata or
	 * services error the description is whatever was built before the error, "" if nothing was.
	 */
	public static String getFilterItemDescription(BusinessQuery businessQuery, Map aFormatMap, Locale locale, FilterItem filterItem, boolean useUnfilteredMetadata) {
		String description = "";
		MetadataInterface metadata = null;
		if (businessQuery != null && businessQuery.getBusinessModel() != null && filterItem != null) {

			boolean hasOLAPInput = businessQuery.getBusinessModel().getStructure().isOLAP();
			boolean isRolap = false;
			try {
				isRolap = isROLAP(businessQuery);
				if (!hasOLAPInput && !isRolap) {
					if (businessQuery instanceof DataSelection) {
						DataSelection dataSelection = (DataSelection) businessQuery;
						// The filter is described through a copy of the selection that holds only
						// this filter. This leaves the caller's filters untouched.
						DataSelection dsCopy = (DataSelection) dataSelection.copy();
						List list = new ArrayList(1);
						list.add(filterItem);
						dsCopy.setFilters(list);

						FilterValueFormatter formatter = FilterValueFormatter.getInstance(locale);
						Object promptFormat = aFormatMap.get(PROMPT_FORMAT);
						if (promptFormat != null)
							formatter.setPromptFormatString(promptFormat.toString());
						formatter.setBusinessQuery(dsCopy);

						List expressionList = getRelationalFilterMap(dsCopy, aFormatMap, formatter, 1, locale);
						if (expressionList != null && expressionList.size() > 0) {
							// Output type 1 with wrapText true gives one line of plain text for
							// the whole expression list.
							description = getFormattedExpressionString(expressionList, 1, 0, expressionList.size() - 1, null, true);
						}
					}
				} else if (isRolap) {
					List list = new ArrayList(1);
					list.add(filterItem);
					List filters = processRolapBusinessQueryFilters(businessQuery, list, locale, aFormatMap, null, 1);
					
					if ( filters != null && filters.size() > 0 && filters.get(0) != null) {
						description = filters.get(0).toString();
					}
				} else if (businessQuery instanceof DataSelection) {
					String cubeName = "";
					List dataSourceCubeList = ((DataSelection) businessQuery).getObjects(true, DataSourceCube.class);
					if (dataSourceCubeList.size() > 0) {
						cubeName = ((DataSourceCube) dataSourceCubeList.get(0)).getCube().getCubeName();
					}

					metadata = getMetadata(businessQuery, useUnfilteredMetadata);

					String expressionString = getTextForExpression(businessQuery, cubeName, filterItem.getExpression(), metadata, locale, aFormatMap, 1, useUnfilteredMetadata);
					List dataItemList = filterItem.getDataItems(1);
					Iterator iterator = dataItemList.iterator();
					// The label comes from the first data item of the filter that is not a
					// measure. With only measures the label is null and the text stands alone.
					DataItem dataItem = null;
					while (iterator.hasNext()) {
						DataItem currDataItem = (DataItem) iterator.next();
						if (currDataItem.getStructure() != StructureOfDataItem.STRUCTURE_MEASURE) {
							dataItem = currDataItem;
							break;
						}
					}
					String dataItemLabel = dataItem!=null?dataItem.getLabel():null;

					description = addLabelTextToFilterText(expressionString, dataItemLabel, "", aFormatMap, null);
				}
			} catch (MetadataException e) {
				CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(),
						new ServicesLogFactory());
				logger.error(e.getMessage(), e);
			} catch (IQueryServicesException e) {
				CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(),
						new ServicesLogFactory());
				logger.error(e.getMessage(), e);
			}finally {
				// Metadata fetched here is always released, including after an exception.
				if (metadata != null) {
					BusinessQueryOLAPUtil.releaseMetadataInterface(metadata);
				}
			}
		}

		description = (String) encodeFilterText(description, aFormatMap);

		return description;
	}

	/**
	 * With useUnfiltered, metadata comes from the nearest model in the parent chain that has no
	 * effective filters. If none qualifies, null is passed on to getMetadataInterface.
	 */
	private static MetadataInterface getMetadata(BusinessQuery bq, boolean useUnfiltered) 
		throws IQueryServicesException
	{
		if (bq != null) {
			if (useUnfiltered) {
				BusinessModel unfilteredModel = getUnfilteredBusinessModel(bq.getBusinessModel());
				return BusinessQueryOLAPUtil.getMetadataInterface(unfilteredModel);
			}
			else {
				return BusinessQueryOLAPUtil.getMetadataInterface(bq);
			}
		}
		
		return null;	
	}

	/**
	 * Walks from the given model up through its parents and returns the first unfiltered one, or
	 * null when every model in the chain is filtered.
	 */
	private static BusinessModel getUnfilteredBusinessModel(BusinessModel model) {
		while (model != null) {
			if (isNotFiltered(model)) {
				return model;
			}
			model = model.getParentBusinessModel();
		}
		
		return null;	
	}
	
	/**
	 * Only a BusinessQuery can count as filtered. Any other BusinessModel is treated as
	 * unfiltered.
	 */
	private static boolean isNotFiltered(BusinessModel businessModel) {
		
		if (businessModel instanceof BusinessQuery) {
			BusinessQuery query = (BusinessQuery)businessModel;
			List filters = query.getEffectiveFilters();
			if (filters != null && !filters.isEmpty()) {
				return false;
			}
		}
		
		return true;
	}



	public static String getAxisFilterDescription(BusinessQuery businessQuery, Map aFormatMap, Locale locale, Role role, StepInterface step) {
		return getAxisFilterDescription(businessQuery, aFormatMap, locale, role, step, false);
	}
	
	/**
	 * Describes one row or column step of an OLAP DataSelection. Any other query type gives "".
	 */
	public static String getAxisFilterDescription(BusinessQuery businessQuery, Map aFormatMap, Locale locale, Role role, StepInterface step, boolean useUnfilteredMetadata) {
		String description = "";
		MetadataInterface metadata = null;
		if (businessQuery instanceof DataSelection) {
			try {
				String cubeName = "";
				List dataSourceCubeList = ((DataSelection) businessQuery).getObjects(true, DataSourceCube.class);
				if (dataSourceCubeList.size() > 0) {
					cubeName = ((DataSourceCube) dataSourceCubeList.get(0)).getCube().getCubeName();
				}

				metadata = getMetadata(businessQuery, useUnfilteredMetadata);

				description = getBusinessQueryStepFilterDescription(businessQuery, cubeName, metadata, aFormatMap, locale, role, step, "", null, useUnfilteredMetadata);

			} catch (MetadataException e) {
				CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(),
						new ServicesLogFactory());
				logger.error(e.getMessage(), e);
			} catch (IQueryServicesException e) {
				CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(),
						new ServicesLogFactory());
				logger.error(e.getMessage(), e);
			}finally {
				if (metadata != null) {
					BusinessQueryOLAPUtil.releaseMetadataInterface(metadata);
				}
			}
		}

		description = (String) encodeFilterText(description, aFormatMap);

		return description;
	}
	
	public static String getDataItemStepFilterDescription(BusinessQuery businessQuery, Map aFormatMap, Locale locale, DataItem dataItem, StepInterface step) {
		return getDataItemStepFilterDescription(businessQuery, aFormatMap, locale, dataItem, step, false);	
	}

	/**
	 * Describes one data item step with the item's label in front and no label separator. Any
	 * query that is not a DataSelection gives "".
	 */
	public static String getDataItemStepFilterDescription(BusinessQuery businessQuery, Map aFormatMap, Locale locale, DataItem dataItem, StepInterface step, boolean useUnfilteredMetadata) {
		String description = "";
		MetadataInterface metadata = null;
		if (businessQuery instanceof DataSelection) {
			try {
				String cubeName = "";
				List dataSourceCubeList = ((DataSelection) businessQuery).getObjects(true, DataSourceCube.class);
				if (dataSourceCubeList.size() > 0) {
					cubeName = ((DataSourceCube) dataSourceCubeList.get(0)).getCube().getCubeName();
				}

				metadata = getMetadata(businessQuery, useUnfilteredMetadata);

				String expressionString = getTextForStepUnencoded(businessQuery, cubeName, step, metadata, locale, aFormatMap, useUnfilteredMetadata);
				
				String dataItemLabel = dataItem!=null?dataItem.getLabel():null;

				description = addLabelTextToFilterText(expressionString, dataItemLabel, "", aFormatMap, null);
				
			} catch (MetadataException e) {
				// This logger is looked up with a null log factory, unlike the ServicesLogFactory
				// used elsewhere.
				CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(), null);
				logger.error(e.getMessage(), e);
			} catch (IQueryServicesException e) {
				CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(), null);
				logger.error(e.getMessage(), e);
			}finally {
				if (metadata != null) {
					BusinessQueryOLAPUtil.releaseMetadataInterface(metadata);
				}
			}
		}

		description = (String) encodeFilterText(description, aFormatMap);

		return description;
	}
	
	/**
	 * Turns an OLAP filter expression into text. Unknown expression types and parallel-period
	 * filters give null, and callers then skip the entry.
	 */
	private static String getTextForExpression( Object model, String cubeName, ExpressionInterface expression, MetadataInterface metadata, Locale aLocale, Map aFormatMap, int outputTextType, boolean useUnfilteredMetadata) {
		String expressionString = null;
		
		if (expression instanceof MemberFilterExpression) {
			List memberNames = ((MemberFilterExpression) expression).getMemberNames();
			expressionString = getReadableTextForMembers(model ,cubeName, memberNames, metadata, aLocale, ", ", aFormatMap, useUnfilteredMetadata);
			if (((MemberFilterExpression) expression).isNegated()) {
				// The format map must hold OLAP_EQUAL_TO and OLAP_IS_NOT_EQUAL_TO. A missing key
				// throws NullPointerException here.
				String format = aFormatMap.get(OLAP_IS_NOT_EQUAL_TO).toString();
				expressionString = Message.format(format, expressionString);
			} else {
				String format = aFormatMap.get(OLAP_EQUAL_TO).toString();
				expressionString = Message.format(format, expressionString);
			}
		} else if (expression instanceof DataBasedFilterExpression) {
			String textFormat = RB.getStringResource(RB_KEY, "textFormat.fmt.txt",	aLocale)    ;
			String leftText = getReadableTextForMembers(model ,cubeName, ((DataBasedFilterExpression) expression)
					.getLeftExpression(), metadata, aLocale,".", aFormatMap, useUnfilteredMetadata );
			String rightText = getReadableText(((DataBasedFilterExpression) expression).getRightExpression(), aLocale);
			ComparisonOperator comparisonOperator = ((DataBasedFilterExpression) expression).getComparisonOperator();
			String comparisonOperatorString = ((DataBasedFilterExpression) expression)
					.getComparisonOperator().toString();
			String format = getFormatForOperator( comparisonOperator, aFormatMap );
			if ( format != null ) {
				expressionString = Message.format(format, leftText, rightText);

			} else {
				expressionString = Message.format(textFormat, leftText, comparisonOperatorString, rightText);
			}

		} else if (expression instanceof DataBasedFilterExpression_Between) {
			String textFormat = RB.getStringResource(RB_KEY, "textFormat.fmt.txt",	aLocale)    ;
			String whatToFilterText = getReadableTextForMembers(model ,cubeName, ((DataBasedFilterExpression_Between) expression)
				.getWhatToCompare(), metadata, aLocale,".", aFormatMap, useUnfilteredMetadata);
			((DataBasedFilterExpression_Between) expression).getLowerBound();
			String lowerboundExpressionText = getReadableText(((DataBasedFilterExpression_Between) expression)
				.getLowerBound(), aLocale);
			String upperboundExpressionText = getReadableText(((DataBasedFilterExpression_Between) expression)
				.getUpperBound(), aLocale);
			String format;
			// The between formats are read with toString(), so a missing IS_BETWEEN or
			// IS_NOT_BETWEEN key throws before the null check below.
			if (((DataBasedFilterExpression_Between) expression).isNegated())
				format = aFormatMap.get(IS_NOT_BETWEEN).toString();
			else
				format = aFormatMap.get(IS_BETWEEN).toString();
			
			if ( format != null ) {
				expressionString = Message.format(format, whatToFilterText, lowerboundExpressionText,
					upperboundExpressionText);
			} else {
				expressionString = Message.format(textFormat, whatToFilterText, lowerboundExpressionText, upperboundExpressionText);
			}

		} else if (expression instanceof TimeFilterNPeriodsExpression) {
			TimeFilterNPeriodsExpression timeNPeriodFilterExpression = (TimeFilterNPeriodsExpression)expression;
			int int_N = timeNPeriodFilterExpression.getnPeriods();
			String searchDirection = timeNPeriodFilterExpression.getSearchDirection();
			String dateMember = timeNPeriodFilterExpression.getDateMember();
			
			expressionString = getOLAPTimeFilterNPeriodsText(model, cubeName, metadata, aLocale, aFormatMap, int_N, searchDirection, dateMember, useUnfilteredMetadata);
		} else if (expression instanceof TimeFilterFirstLastPeriodsExpression) {
			TimeFilterFirstLastPeriodsExpression timeFirstLastPeriodsFilterExpression = (TimeFilterFirstLastPeriodsExpression)expression;
			int nthPeriod = timeFirstLastPeriodsFilterExpression.getnPeriods();
			String searchDirection  = timeFirstLastPeriodsFilterExpression.getSearchDirection();
			String levelName = timeFirstLastPeriodsFilterExpression.getLevelName();

			expressionString = getOLAPTimeFilterFirstLastPeriodsText(model, cubeName, metadata, aLocale, aFormatMap, nthPeriod, searchDirection, levelName, useUnfilteredMetadata);
			
		} else if (expression instanceof TimeFilterNParallelPeriodsExpression) {
			// parallel period filters have no description
		} else if (expression instanceof TimeRangeFilterExpression) {
			TimeRangeFilterExpression timeRangeFilterExpression = (TimeRangeFilterExpression)expression;
			String startDateMember = timeRangeFilterExpression.getStartDateMember();
			String endDateMember = timeRangeFilterExpression.getEndDateMember();
			String levelName = timeRangeFilterExpression.getLevel();
			
			expressionString = getOLAPTimeRangeFilterText(model, cubeName, metadata, aLocale, aFormatMap, startDateMember, endDateMember, levelName, useUnfilteredMetadata);
		}
		
		return expressionString;
	}
	
	public static String getTextForStep(Object model, String cubeName, StepInterface stepInterface, MetadataInterface metadata, Locale aLocale, Map aFormatMap) {
		return getTextForStep(model, cubeName, stepInterface, metadata, aLocale, aFormatMap, false);
	}
	
	public static String getTextForStep(Object model, String cubeName, StepInterface stepInterface, MetadataInterface metadata, Locale aLocale, Map aFormatMap, boolean useUnfilteredMetadata) {
		String expressionString =  getTextForStepUnencoded( model, cubeName, stepInterface, metadata, aLocale, aFormatMap, useUnfilteredMetadata);
			expressionString = (String) encodeFilterText(expressionString, aFormatMap);
		return expressionString;
	}

	/**
	 * Builds the text for a step without encoding it. Metadata fetched inside this method is
	 * released in the finally block. Metadata passed in by the caller is left for the caller to
	 * release.
	 */
	private static String getTextForStepUnencoded(Object model, String cubeName, StepInterface stepInterface, MetadataInterface metadata, Locale aLocale, Map aFormatMap, boolean useUnfilteredMetadata) {
		boolean createMetadata = false;
		String expressionString = null;
		try {
			// A compound step is joined as "(a) cond0 (b) cond1 (c)". Condition i follows step i
			// whenever it exists. A step that yields null is skipped together with its condition.
			if (stepInterface instanceof CompoundStep) {
				List steps = ((CompoundStep)stepInterface).getSteps();
				List stepConditions = ((CompoundStep)stepInterface).getStepsConditions();
				
				int sConditionsSize = stepConditions.size();
				int stepsSize = steps.size();
				for (int i = 0; i < stepsSize; i++) {
					StepInterface currStep  = (StepInterface) steps.get(i);
					String currExpressionString = getTextForStepUnencoded(model, cubeName, currStep, metadata, aLocale, aFormatMap, useUnfilteredMetadata);
					if (currExpressionString != null) {
						// wrap each step in parentheses when there are several
						if (stepsSize > 1) {
							currExpressionString = "(" + currExpressionString + ")";
						}
						if (expressionString == null) {
							expressionString = currExpressionString;
						} else {
							expressionString += currExpressionString;
						}
						// include the conditions that are in between steps
						if (sConditionsSize > i) {
							expressionString +=(" "+ stepConditions.get(i)+ " ");
						}
					}
				}
				
			} else if (stepInterface instanceof DataItemMemberFilter) {
				List memberNames = ((DataItemMemberFilter) stepInterface).getMemberNames();
				expressionString = getReadableTextForMembers(model ,cubeName, memberNames, metadata, aLocale, ", ", aFormatMap, useUnfilteredMetadata);
				if (((DataItemMemberFilter) stepInterface).isNegated()) {
					String format = aFormatMap.get(OLAP_IS_NOT_EQUAL_TO).toString();
					expressionString = Message.format(format, expressionString);
				} else {
					String format = aFormatMap.get(OLAP_EQUAL_TO).toString();
					expressionString = Message.format(format, expressionString);
				}
			} else if (stepInterface instanceof DataItemRankFilter) {
				DataItemRankFilter rankFilter = (DataItemRankFilter) stepInterface; 
				// Relational rank filter: order 0 means top ("T"), anything else bottom ("B").
				// Ranks are always by count, and ties are passed as "1" or "0".
				expressionString = Util.getLocalizedRankStatus( (rankFilter.getRankOrder() == 0 ?"T":"B"), rankFilter.getValue(), "C", (rankFilter.isIncludeTies()? "1" : "0"), null, aLocale );
			} else if (stepInterface instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) {
				expressionString = getRankStepText( model, (com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter)stepInterface, aLocale);
			} else if (stepInterface instanceof DataItemMemberPropertiesFilter) {
				String propName = ((DataItemMemberPropertiesFilter)  stepInterface).getmemberPropertyNameExpression();
				Filter propFilter = new Filter();
				propFilter.setPropertyName(propName);
				propFilter.setCubeName(cubeName);
				try {
					// Metadata is fetched only when the caller gave none and the model is a
					// BusinessQuery. This must match the release rule in the finally block.
					if (metadata == null && model instanceof BusinessQuery) {
						createMetadata = true;
						metadata = getMetadata( (BusinessQuery)model, useUnfilteredMetadata)	;
					}
					String propLabel = "";
					if (metadata != null) {
						PropertyInterface[] props = metadata.getProperties(propFilter);
						// The first property matching the name is used for the label. Without
						// metadata the label stays "".
						propLabel = props[0].getLabel();
					}
					String rightText = getReadableText(((DataItemMemberPropertiesFilter) stepInterface).getRightExpression(), aLocale);
					ComparisonOperator comparisonOperator =  ((DataItemMemberPropertiesFilter) stepInterface).getOperator();
					String comparisonOperatorString = ((DataItemMemberPropertiesFilter) stepInterface).getOperator().toString();
					String format = getFormatForOperator( comparisonOperator, aFormatMap );
					if ( format != null ) {
						expressionString = Message.format(format, propLabel, rightText);

					} else {
						String textFormat = RB.getStringResource(RB_KEY, "textFormat.fmt.txt",	aLocale)    ;
						expressionString = Message.format(textFormat, propLabel, comparisonOperatorString, rightText);
					}
				} catch (OLAPException e) {
					CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(),
							null);
					logger.error(e.getMessage(), e);
				} catch (MetadataException e) {
					CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(),
							null);
					logger.error(e.getMessage(), e);
				}
			} else if (stepInterface instanceof DataItemDataBasedFilter) {
				String leftText = getReadableTextForMembers(model,cubeName, ((DataItemDataBasedFilter) stepInterface)
										.getLeftExpression(), metadata, aLocale,".", aFormatMap, useUnfilteredMetadata );

				// Get the right text (operand) from the filters and apply the format
				String rightText = getFormattedDataValueFromExpression((DataItemDataBasedFilter) stepInterface, aLocale);
				ComparisonOperator comparisonOperator = ((DataItemDataBasedFilter) stepInterface).getOperator();
				String comparisonOperatorString = ((DataItemDataBasedFilter) stepInterface).getOperator().toString();
				String format = getFormatForOperator(comparisonOperator, aFormatMap);
				if (format != null) {
					expressionString = Message.format(format, leftText, rightText);

				} else {
					String textFormat = RB.getStringResource(RB_KEY, "textFormat.fmt.txt", aLocale);
					expressionString = Message.format(textFormat, leftText, comparisonOperatorString, rightText);
				}
			} else if (stepInterface instanceof DataItemTimeNPeriodsFilter) {
				DataItemTimeNPeriodsFilter timeNPeriodFilterItem = (DataItemTimeNPeriodsFilter)stepInterface;
				int int_N = timeNPeriodFilterItem.getnPeriods();
				String searchDirection = timeNPeriodFilterItem.getSearchDirection();
				String dateMember = timeNPeriodFilterItem.getDateMember();
				
				String expressionText = getOLAPTimeFilterNPeriodsText(model, cubeName, metadata, aLocale, aFormatMap, int_N, searchDirection, dateMember, useUnfilteredMetadata);
				expressionString = expressionText;
			} else if (stepInterface instanceof DataItemTimeFirstLastPeriodsFilter) {
				DataItemTimeFirstLastPeriodsFilter timeFirstLastPeriodFilterItem = (DataItemTimeFirstLastPeriodsFilter)stepInterface;
				int nthPeriod = timeFirstLastPeriodFilterItem.getnPeriods();
				String searchDirection = timeFirstLastPeriodFilterItem.getSearchDirection();
				String levelName = timeFirstLastPeriodFilterItem.getLevelName();

				String expressionText = getOLAPTimeFilterFirstLastPeriodsText(model, cubeName, metadata, aLocale, aFormatMap, nthPeriod, searchDirection, levelName, useUnfilteredMetadata);
				expressionString = expressionText;
				
			} else if (stepInterface instanceof DataItemTimeNParallelPeriodsFilter) {
				// parallel period filters have no description
			} else if (stepInterface instanceof DataItemTimeRangeFilter) {
				DataItemTimeRangeFilter timeRangeFilterItem = (DataItemTimeRangeFilter)stepInterface;
				String startDateMember = timeRangeFilterItem.getStartDateMember();
				String endDateMember = timeRangeFilterItem.getEndDateMember();
				String levelName = timeRangeFilterItem.getLevel();		
				
				String expressionText = getOLAPTimeRangeFilterText(model, cubeName, metadata, aLocale, aFormatMap, startDateMember, endDateMember, levelName, useUnfilteredMetadata);
				expressionString = expressionText;
			}
			
		} catch (IQueryServicesException iqse) {
			CommonLoggerInterface logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(),
					null);
			logger.error(iqse.getMessage(),iqse);
		} finally {
			if(createMetadata && metadata != null) {
				BusinessQueryOLAPUtil.releaseMetadataInterface(metadata);
			}
		}
			
		return expressionString;
	}
	

	/**
	 * Returns null for a null, blank or unknown format name. A RuntimeException from SASFormat
	 * also gives null, so callers fall back to raw text.
	 */
	private static SASFormat newSASFormat(String format, Locale l)
	{
		SASFormat theSASFormat = null;
		if(l == null)
			l = Locale.getDefault();
		if(format != null)
		{
			format = format.trim();
			if(format.length() > 0) {
				try{
					theSASFormat = SASFormat.getInstance(format,l);
				}catch(RuntimeException re){}
			}
		}
		return theSASFormat;
	}
	
	// This method should be used for data based filters only, not for
	// all relational filters.
	private static String getFormattedDataValueFromExpression(Object filter, Locale l)
	{
		if(filter == null) {
			return "";
		}
		
		List leftExps = null;
		if(filter instanceof DataItemDataBasedFilter) {
			leftExps = ((DataItemDataBasedFilter)filter).getLeftExpression();
		}else if(filter instanceof BusinessQueryDataBasedFilter) {
			leftExps = ((BusinessQueryDataBasedFilter)filter).getLeftExpression();
		}else if(filter instanceof DataBasedFilterExpression) {
			leftExps = ((DataBasedFilterExpression)filter).getLeftExpression();
		}
		
		List rightExps = null;
		if(filter instanceof DataItemDataBasedFilter) {
			rightExps = ((DataItemDataBasedFilter)filter).getRightExpression();
		}else if(filter instanceof BusinessQueryDataBasedFilter) {
			rightExps = ((BusinessQueryDataBasedFilter)filter).getRightExpression();
		}else if(filter instanceof DataBasedFilterExpression) {
			rightExps = ((DataBasedFilterExpression)filter).getRightExpression();
		}
		
		DataItem di = null;
		if(leftExps != null)
		{
			if(leftExps.size() == 1 && leftExps.get(0) instanceof DataItem)
				di = (DataItem)leftExps.get(0);
			else if(leftExps.size() == 2 && leftExps.get(1) instanceof DataItem)
				di = (DataItem)leftExps.get(1);
		}
		
		if(di != null)
		{
			SASFormat sasFormat = newSASFormat(di.getFormat(),l);
			// Only a single StringExpression operand is formatted. For example, text "1234.5" with
			// a DOLLAR10.2 item format comes out as "$1,234.50".
			if(sasFormat != null && rightExps != null && rightExps.size() == 1
				&& rightExps.get(0) instanceof StringExpression)
			{
				try 
				{
					String valueAsString = ((StringExpression)rightExps.get(0)).getText();
					Double doubleValue = new Double(valueAsString);
					// Non-numeric text throws here and falls through to the plain readable text.
					return sasFormat.format(doubleValue).trim();
				}
				catch(Exception e) 
				{
					// do nothing this is not a numeric
				}
					
			}
		}
		if(rightExps != null)
		{
			return getReadableText(rightExps, l);
		}
		
		return "";
	}

	/**
	 * Text for "N periods from a date member". The plural level name is used when nPeriod is above
	 * 1.
	 */
	private static String getOLAPTimeFilterNPeriodsText(Object model, String cubeName, MetadataInterface metadata, Locale aLocale, Map aFormatMap, int nPeriod, String searchDirection, String dateMember, boolean useUnfilteredMetadata)
	{
		String expressionString = "";
		List memberList = new ArrayList(1);
		memberList.add(dateMember);
		String currMemberText = getReadableTextForMembers(model ,cubeName, memberList, metadata, aLocale, ",", aFormatMap, useUnfilteredMetadata);
		
		List listLevelText = OLAPTimeFilterUtil.getReadableTextForTimeLevel(model, metadata, cubeName, null, dateMember, aLocale);
		String timeLevelNameSingular = "";
		String timeLevelNamePlural = "";
		// The level names are used only when exactly two are returned, singular first. Otherwise
		// both stay "".
		if (listLevelText != null && listLevelText.size() == 2) {
			timeLevelNameSingular = (String)listLevelText.get(0);
			timeLevelNamePlural = (String)listLevelText.get(1);
		}
		Object format = null;
		String localizedTimeLevelName = "";
		// Any direction other than exactly "BACKWARD" is treated as forward, including null. A
		// null direction throws on equals here.
		if (searchDirection.equals("BACKWARD")) {
			format = aFormatMap.get(TIME_LAST_PERIODS_FILTER);
			localizedTimeLevelName = (nPeriod > 1)?timeLevelNamePlural:timeLevelNameSingular;
		}
		else {
			format = aFormatMap.get(TIME_FIRST_PERIODS_FILTER);
			localizedTimeLevelName = (nPeriod > 1)?timeLevelNamePlural:timeLevelNameSingular;
		}

		if ( format != null ){
			expressionString = Message.format(format.toString(), Integer.toString(nPeriod), localizedTimeLevelName,	currMemberText);
		}
		
		return expressionString;
	}

	/**
	 * Text for "first/last N periods" relative to the first or last member of the level. The
	 * member comes from the level itself, not from a fixed date.
	 */
	private static String getOLAPTimeFilterFirstLastPeriodsText(Object model, String cubeName, MetadataInterface metadata, Locale aLocale, Map aFormatMap, int nPeriod, String searchDirection, String levelName, boolean useUnfilteredMetadata)
	{
		String expressionString = "";
		BusinessQuery query = null;
		
		if (model instanceof BusinessQuery) {
			query = (BusinessQuery) model;
		} else if (model instanceof BusinessQueryProviderInterface) {
			query = ((BusinessQueryProviderInterface) model).getBusinessQuery();
		}

		try {
			List listLevelText = OLAPTimeFilterUtil.getReadableTextForTimeLevel(model, metadata, cubeName, levelName, null, aLocale);
			String currMemberText = queryMetadataForRelativeMemberText(query , metadata, cubeName, levelName, searchDirection, useUnfilteredMetadata);
		
			String timeLevelNameSingular = "";
			String timeLevelNamePlural = "";
			if (listLevelText != null && listLevelText.size() == 2) {
				timeLevelNameSingular = (String)listLevelText.get(0);
				timeLevelNamePlural = (String)listLevelText.get(1);
			}
			
			LevelInterface level = OLAPTimeFilterUtil.getLevel(model, metadata, cubeName, levelName, null);
			// This level type is used when no level is found or its type cannot be read.
			int levelType = 32768;

			if (level != null) {
				try {
					levelType = level.getType();
				} catch (OLAPException e) {
					CommonLoggerInterface logger = LoggerRepository	.getLogger(
							AppliedFiltersUtil.class.getPackage().getName(),
							new ServicesLogFactory());					
					logger.error(e.getMessage(), e);
				}
			}
			// Index 0 asks for the "first" wording of the level type and index 1 for the "last"
			// wording.
			String localizedFirstLevel = RelativeTimeFilterValueFormatter.getReadableTextForTimeLevel(levelType, 0, aLocale);
			String localizedLastLevel = RelativeTimeFilterValueFormatter.getReadableTextForTimeLevel(levelType, 1, aLocale);
		
			Object format = null;
			String localizedTimeLevelName = (nPeriod > 1)?timeLevelNamePlural:timeLevelNameSingular;
			if (searchDirection.equals("BACKWARD")) {
				format = aFormatMap.get(TIME_LAST_PERIODS_RELATIVE_FILTER);
				if (format != null) {
					expressionString = Message.format(format.toString(), Integer.toString(nPeriod), localizedTimeLevelName, localizedLastLevel, currMemberText);
				} 
			} 
			else {
				format = aFormatMap.get(TIME_FIRST_PERIODS_RELATIVE_FILTER);
				if (format != null) {
					expressionString = Message.format(format.toString(), Integer.toString(nPeriod), localizedTimeLevelName, localizedFirstLevel, currMemberText);
				}
			}
		} catch (MetadataException e) {
			CommonLoggerInterface logger = LoggerRepository	.getLogger(
					AppliedFiltersUtil.class.getPackage().getName(),null);					
			logger.error(e.getMessage(), e);
		} catch (OLAPException e) {
			CommonLoggerInterface logger = LoggerRepository	.getLogger(
					AppliedFiltersUtil.class.getPackage().getName(),null);					
			logger.error(e.getMessage(), e);
		}
		
		return expressionString;
	}

	/**
	 * A null start or end member means that end of the range is relative. It is resolved to the
	 * level's first member for the start and its last member for the end.
	 */
	private static String getOLAPTimeRangeFilterText(Object model, String cubeName, MetadataInterface metadata, Locale aLocale, 
			Map aFormatMap, String startDateMember, String endDateMember, String levelName, boolean useUnfilteredMetadata)
	{
		boolean startMemberIsRelative = (startDateMember == null)?true:false;
		boolean endMemberIsRelative = (endDateMember == null)?true:false;
		
		String expressionString = "";
		BusinessQuery query = null;
		
		if (model instanceof BusinessQuery) {
			query = (BusinessQuery) model;
		} else if (model instanceof BusinessQueryProviderInterface) {
			query = ((BusinessQueryProviderInterface) model).getBusinessQuery();
		}
		try {
			String localizedTimeLevelNameSingular = "";
			String localizedTimeLevelNamePlural = "";
			List listLevelText = null;
			LevelInterface level = null;
			
			if (levelName != null) {
				listLevelText = OLAPTimeFilterUtil.getReadableTextForTimeLevel(model, metadata, cubeName, levelName, null, aLocale);
				level = OLAPTimeFilterUtil.getLevel(model, metadata, cubeName, levelName, null);
			} 
			else {
				// Without a level name, the level is taken from the start member, or from the end
				// member when the start is relative.
				String memberString = (startDateMember != null)?startDateMember:endDateMember;
				listLevelText = OLAPTimeFilterUtil.getReadableTextForTimeLevel(model, metadata, cubeName, null, memberString, aLocale);
				level = OLAPTimeFilterUtil.getLevel(model, metadata, cubeName, null, memberString);
			}
			
			if (listLevelText != null && listLevelText.size() == 2) {
				localizedTimeLevelNameSingular = listLevelText.get(0).toString();
				localizedTimeLevelNamePlural = listLevelText.get(1).toString();
			}
			
			int levelType = 32768; 
			if (level != null) {
				try {
					levelType = level.getType();
				}
				catch (OLAPException e) {
					CommonLoggerInterface logger = LoggerRepository	.getLogger(
							AppliedFiltersUtil.class.getPackage().getName(),
							new ServicesLogFactory());					
					logger.error(e.getMessage(), e);					
				}
			}
				
			String localizedFirstLevel = RelativeTimeFilterValueFormatter.getReadableTextForTimeLevel(levelType, 0, aLocale);
			String localizedLastLevel = RelativeTimeFilterValueFormatter.getReadableTextForTimeLevel(levelType, 1, aLocale);

			String currStartMemberText = "";
			if (startMemberIsRelative) {
				currStartMemberText = queryMetadataForRelativeMemberText(query, metadata, cubeName, levelName, "FORWARD", useUnfilteredMetadata);				
			} 
			else {
				List startMember = new ArrayList(1);
				startMember.add(startDateMember);
				currStartMemberText = getReadableTextForMembers(model ,cubeName, startMember, metadata, aLocale, ",", aFormatMap, useUnfilteredMetadata);
			}
			
			String currEndMemberText = "";
			if (endMemberIsRelative) {
				currEndMemberText = queryMetadataForRelativeMemberText(query, metadata, cubeName, levelName, "BACKWARD", useUnfilteredMetadata);
			} 
			else {
				List endMember = new ArrayList(1);
				endMember.add(endDateMember);
				currEndMemberText = getReadableTextForMembers(model ,cubeName,endMember, metadata, aLocale, ",", aFormatMap, useUnfilteredMetadata);
			}
			
			Object format = null;
			// The four combinations choose formats with different argument lists. Each format's
			// placeholders must match the order of arguments passed here.
			if (startMemberIsRelative == false && endMemberIsRelative == false) {
				format = aFormatMap.get(TIME_RANGE_ABSOLUTE_TO_ABSOLUTE_FILTER);
				if (format != null) {
					expressionString = Message.format(format.toString(), localizedTimeLevelNamePlural, currStartMemberText, currEndMemberText);
				}
			}
			else if (startMemberIsRelative == true && endMemberIsRelative == true) {
				format = aFormatMap.get(TIME_RANGE_RELATIVE_TO_RELATIVE_FILTER);
				if (format != null) {
					expressionString = Message.format(format.toString(), localizedTimeLevelNamePlural, localizedFirstLevel, currStartMemberText, localizedLastLevel, currEndMemberText);
				}
			}
			else if (startMemberIsRelative == true && endMemberIsRelative == false) {
				format = aFormatMap.get(TIME_RANGE_RELATIVE_TO_ABSOLUTE_FILTER);
				if (format != null) {
					expressionString = Message.format(format.toString(), localizedTimeLevelNamePlural, localizedFirstLevel, currStartMemberText, currEndMemberText);
				}
			}
			else if (startMemberIsRelative == false && endMemberIsRelative == true) {
				format = aFormatMap.get(TIME_RANGE_ABSOLUTE_TO_RELATIVE_FILTER);
				if (format != null) {
					expressionString = Message.format(format.toString(), localizedTimeLevelNamePlural, currStartMemberText, localizedLastLevel, currEndMemberText);
				}
			}
		} catch (MetadataException e) {
			CommonLoggerInterface logger = LoggerRepository	.getLogger(
					AppliedFiltersUtil.class.getPackage().getName(),
					new ServicesLogFactory());					
			logger.error(e.getMessage(), e);
		} catch (OLAPException e) {
			CommonLoggerInterface logger = LoggerRepository	.getLogger(
					AppliedFiltersUtil.class.getPackage().getName(),
					new ServicesLogFactory());					
			logger.error(e.getMessage(), e);
		}		
		
		return expressionString;
	}
	
	
	/**
	 * Returns at most one description per role: the first step that yields non-empty text.
	 */
	private static List getBusinessQueryFiltersForRole(Object model, String cubeName, Role role, MetadataInterface metadata, Locale aLocale, boolean wrapText, Map spanInfoMap, Map aFormatMap, String labelSeparator, boolean useUnfilteredMetadata) {
		BusinessQuery bQuery = null;
		List expressionStrings = new ArrayList();
		String expressionString = null;
		
		// Check for which type of model suits the object - BusinessQuery requires a direct BusinessQuery
		// or a parent object that implements BusinessQueryProviderInterface
		if (model instanceof BusinessQuery) { // model is not OLAPDataSet
			bQuery = (BusinessQuery) model;
		// model is OLAPDataSet or any parent object that implements BusinessQueryProviderInterface
		} else if (model instanceof BusinessQueryProviderInterface) { 
			bQuery = ((BusinessQueryProviderInterface) model).getBusinessQuery();
		} 

		
		if (bQuery != null) {
			List stepList = bQuery.getSteps(role);
			int stepListSize = stepList.size();
			
			for (int i = 0; i < stepListSize; i++) {
				StepInterface step = (StepInterface) stepList.get(i);
				expressionString = getBusinessQueryStepFilterDescription(bQuery, cubeName, metadata, aFormatMap, aLocale, role, step, labelSeparator, spanInfoMap, useUnfilteredMetadata); 
				// Only the first row/column filter is gathered
				if (expressionString != null && expressionString.length() > 0) {
					expressionStrings.add(expressionString);
					break;
				}
			}
		} 
		
		return expressionStrings;
	}

	/**
	 * Builds "<Rows|Columns><separator> <text>" for a data-based or rank step. Any other step
	 * type, or empty text, gives "".
	 */
	private static String getBusinessQueryStepFilterDescription(Object model, String cubeName, MetadataInterface metadata, Map aFormatMap, Locale aLocale, Role role, 
			StepInterface step, String labelSeparator, Map spanInfoMap, boolean useUnfilteredMetadata ) {
		String textFormat = RB.getStringResource(RB_KEY, "textFormat.fmt.txt",	aLocale)    ;
		String expressionString = null;
		if (step instanceof BusinessQueryDataBasedFilter) {
			String leftText = getReadableTextForMembers(model,cubeName, ((BusinessQueryDataBasedFilter) step)
									.getLeftExpression(), metadata, aLocale,".", aFormatMap, useUnfilteredMetadata );
			
			// Get the right text (operand) from the filters and apply the format
			String rightText = getFormattedDataValueFromExpression((BusinessQueryDataBasedFilter) step, aLocale);
			ComparisonOperator comparisonOperator = ((BusinessQueryDataBasedFilter) step).getOperator();
			String comparisonOperatorString = ((BusinessQueryDataBasedFilter) step).getOperator().toString();
			String format = getFormatForOperator(comparisonOperator, aFormatMap);
			if (format != null) {
				expressionString = Message.format(format, leftText, rightText);
			} else {
				// default format <left operand> <type of operator> <right operand>
				expressionString = Message.format(textFormat, leftText, comparisonOperatorString, rightText);
			}
		} else if (step instanceof BusinessQueryRankFilter) {
			expressionString = getRankStepText(model, cubeName, (BusinessQueryRankFilter)step, metadata, aLocale, aFormatMap, useUnfilteredMetadata);
		}

		String completeExpressionString = "";
		// Add the filter label and apply format for the row/column steps if exist
		if (expressionString != null && expressionString.length() > 0) {

			String filterLabel = "";
			if (role == Role.ROW) {
				filterLabel = RB.getStringResource(RB_KEY,
						"rows.txt", aLocale);
			} else if (role == Role.COLUMN) {
				filterLabel = RB.getStringResource(RB_KEY,
						"columns.txt", aLocale);
			}
			if (labelSeparator != null) {
				filterLabel += labelSeparator;
			}

			// The span styles wrap the label and text separately, before the ROW_COLUMN_FILTER
			// format joins them.
			filterLabel = addStyleInfo(filterLabel, spanInfoMap, FILTER_LABEL_SPAN);
			expressionString = addStyleInfo(expressionString, spanInfoMap, FILTER_TEXT_SPAN );

			Object rceFormat = aFormatMap.get(ROW_COLUMN_FILTER);			
			if (rceFormat != null) {
				completeExpressionString = Message.format(rceFormat.toString(), filterLabel, expressionString);
			} else {
				// default format <label> <filter text>
				completeExpressionString = filterLabel + " " + expressionString;
			}
		}

		return completeExpressionString;
	}

	/**
	 * Returns the format for the six comparison operators, or null for any other operator or a
	 * missing key. Callers then fall back to textFormat.fmt.txt with the raw operator string.
	 */
	private static String getFormatForOperator(ComparisonOperator comparisonOperator, Map aFormatMap) {
		String format = null;
		if (comparisonOperator != null && aFormatMap != null) {
			if (comparisonOperator == ComparisonOperator.COMPARE_EQ) {
				if (aFormatMap.containsKey(IS_EQUALS))
					format = aFormatMap.get(IS_EQUALS).toString();
			} else if (comparisonOperator == ComparisonOperator.COMPARE_NEQ) {
				if (aFormatMap.containsKey(IS_NOT_EQUALS))
					format = aFormatMap.get(IS_NOT_EQUALS).toString();
			} else if (comparisonOperator == ComparisonOperator.COMPARE_GT) {
				if (aFormatMap.containsKey(IS_GREATER_THAN))
					format = aFormatMap.get(IS_GREATER_THAN).toString();
			} else if (comparisonOperator == ComparisonOperator.COMPARE_GE) {
				if (aFormatMap.containsKey(IS_GREATER_THAN_OR_EQUAL))
					format = aFormatMap.get(IS_GREATER_THAN_OR_EQUAL).toString();
			} else if (comparisonOperator == ComparisonOperator.COMPARE_LT) {
				if (aFormatMap.containsKey(IS_LESS_THAN))
					format = aFormatMap.get(IS_LESS_THAN).toString();
			} else if (comparisonOperator == ComparisonOperator.COMPARE_LE) {
				if (aFormatMap.containsKey(IS_LESS_THAN_OR_EQUAL))
					format = aFormatMap.get(IS_LESS_THAN_OR_EQUAL).toString();
			}
		}
		return format;
	}
	
	private static String getRankStepText( Object model, String cubeName, BusinessQueryRankFilter rankFilter, MetadataInterface metadata, Locale aLocale, Map aFormatMap, boolean useUnfilteredMetadata) {
		String rankOrderStr = null;
		String rankTypeStr = null;
		// An order or type that matches no enum value leaves its code null when passed to
		// getLocalizedRankStatus.
		RankOrderEnum rankOrderEnum = FilterAndRankModel.getRankOrder(rankFilter.getRankOrder());
		if (rankOrderEnum == RankOrderEnum.TOP) {
			rankOrderStr = "T";
		} else if (rankOrderEnum == RankOrderEnum.BOTTOM) {
			rankOrderStr = "B";
		}
		RankTypeEnum rankTypeEnum = FilterAndRankModel.getRankType(rankFilter.getRankType());
		if (rankTypeEnum == RankTypeEnum.COUNT) {
			rankTypeStr = "C";
		} else if (rankTypeEnum == RankTypeEnum.PERCENT) {
			rankTypeStr = "P";
		} else if (rankTypeEnum == RankTypeEnum.SUM) {
			rankTypeStr = "S";
		}
		return Util.getLocalizedRankStatus(rankOrderStr, rankFilter.getValue(), rankTypeStr, (rankFilter.isIncludeTies()? "1" : "0"), getReadableTextForMembers(model ,cubeName, rankFilter.getRankQualifiers(), metadata, aLocale, ".", aFormatMap, useUnfilteredMetadata), aLocale );
	}	
	
	private static String getRankStepText( Object model, com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter rankFilter, Locale aLocale) {
		String rankTypeStr = null;
		// rank type: 0 = count, 1 = percent, 2 = sum
		switch (rankFilter.getRankType()) {
		case 0:
			rankTypeStr = "C";
			break;
		case 1:
			rankTypeStr = "P";
			break;
		case 2:
			rankTypeStr = "S";
			break;
		default:
			break;
		}
		// Qualifiers here are resolved with no cube name, metadata or format map, so a Prompt
		// qualifier gets no prompt format.
		String text = Util.getLocalizedRankStatus((rankFilter.getRankOrder() == 0 ?"T":"B"), rankFilter.getValue(), rankTypeStr, (rankFilter.isIncludeTies()? "1" : "0"), getReadableTextForMembers(model, null , rankFilter.getRankQualifiers(), null, aLocale, ".", null, false), aLocale );
		return text;
	}	

	/**
	 * Joins member labels with the separator and skips entries that resolve to empty text. A
	 * separator is added before every entry except index 0. If index 0 is empty, the result
	 * therefore starts with the separator.
	 */
	private static String getReadableTextForMembers(Object model, String cubeName, List memberNames, MetadataInterface metadata, Locale aLocale, String separator, Map conditionalFormats, boolean useUnfilteredMetadata) {
		String expressionString = "";
		BusinessQuery query = null;
		if (model instanceof BusinessQuery) {
			query = (BusinessQuery) model;
		} else if (model instanceof BusinessQueryProviderInterface) {
			query = ((BusinessQueryProviderInterface) model).getBusinessQuery();
		}
		boolean isRolap = false;
		try {
			// A null query or a metadata error counts as not ROLAP.
			isRolap = isROLAP(query);
		} catch ( MetadataException e ) {
			//Do Nothing
		}
		if (memberNames != null) {
			int size = memberNames.size();
			for (int i = 0; i < size; i++) {
				try {
					String memberText = null;
					Object nameObject = memberNames.get(i);
					// Deal with items that are represented by StringExpression objects
					if (nameObject instanceof StringExpression) {
						
						if (isRolap) {
							// For ROLAP the member name is the last bracketed part of the
							// expression text; a leading &T or &S prefix is dropped.
							String expText = ((StringExpression) nameObject)
									.getText();
							if (expText != null) {
								// For example, text "[Geo].[Region].[&TEast]" gives "East". With
								// no brackets, memberText stays null and the entry is skipped.
								int firstIndex = expText.lastIndexOf("[");
								int lastIndex = expText.lastIndexOf("]");
								if (firstIndex != -1 && lastIndex != -1) {
									memberText = expText.substring(firstIndex + 1,
											lastIndex).trim();
									if (memberText.length()>= 2 &&
											(memberText.startsWith("&T") || memberText.startsWith("&S") ))
									{
										memberText = memberText.substring(2);
									}
								}
							}
						} else {
						
							// Note that for regular databases (non hierarchies, expressionUtil.getReadableText returns
							// a formatted object, e.g. a StoredProcess parameter may have an STP metadata expression
							// so it will get formatted by this call
							String expressionStr = expressionUtil.getReadableText((StringExpression) nameObject);
						
							memberText = queryMetadataForMemberText(query , metadata, cubeName, expressionStr, useUnfilteredMetadata);
						}
					// Deal with items that are represented by Data Item objects
					} else if (nameObject instanceof DataItem) {
						memberText = ((DataItem) nameObject).getLabel();

					} else if (nameObject instanceof String) {
						String uniqueName = (String) nameObject;
						
						if (uniqueName.length() > 0){
							memberText = queryMetadataForMemberText(query , metadata, cubeName, uniqueName, useUnfilteredMetadata);
						}
					}
					else if (nameObject instanceof Prompt)
					{
						String promptFormatString = null;
						if(conditionalFormats != null && conditionalFormats.get(PROMPT_FORMAT) != null) {
							promptFormatString = conditionalFormats.get(PROMPT_FORMAT).toString();
						}
						
						memberText = FilterValueFormatter.getPromptDescription((Prompt)nameObject, query, promptFormatString, aLocale);
					}

					// A member that fails to resolve is logged and skipped. The remaining members
					// are still described.
					if (memberText != null && memberText.length() > 0) {
						if (i != 0) {
							expressionString += separator;
						}
						expressionString += memberText;
					}
				} catch (MetadataException e) {
					CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(),
							new ServicesLogFactory());
					logger.error(e.getMessage(), e);
				} catch (OLAPException e) {
					CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(),
							new ServicesLogFactory());
					logger.error(e.getMessage(), e);
				}
			}
		}
		return expressionString;
	}

	/**
	 * Returns the member's ancestors and the member itself, sorted by level and joined with ".",
	 * such as "All.USA.NC". Member type 2 is left out unless it is the only member returned.
	 * Returns "" when no metadata can be found.
	 */
	private static String queryMetadataForMemberText( BusinessQuery bq, MetadataInterface metadata, String cubeName, String uniqueMemberName, boolean useUnfilteredMetadata ) throws MetadataException, OLAPException
	{
		return queryMetadataForMemberText(bq, metadata, cubeName, uniqueMemberName, useUnfilteredMetadata, true);
	}

	/** As above; fullyQualified false gives the member's own label only (the last part). */
	private static String queryMetadataForMemberText( BusinessQuery bq, MetadataInterface metadata, String cubeName, String uniqueMemberName, boolean useUnfilteredMetadata, boolean fullyQualified ) throws MetadataException, OLAPException
	{
		String memberText = "";
		 Filter memberFilter = new Filter();
		 memberFilter.setTreeOperator(Filter.ANCESTORS_TREE_OPERATOR | Filter.SELF_TREE_OPERATOR);
		 memberFilter.setUniqueMemberName(uniqueMemberName);
		 memberFilter.setCubeName(cubeName);
		 boolean createMetadata = false;
		 try {
			 if (metadata == null && bq != null) {
				 createMetadata = true;
				 metadata = getMetadata(bq, useUnfilteredMetadata);
			 }
			 if (metadata != null) {
				 // Start 0 and count -1 ask for every matching member.
				 MemberInterface [] memberInterface = metadata.getMembers(memberFilter, 0, -1);
				 Arrays.sort(memberInterface, MemberLevelComparator.defaultInstance);
				 for (int j = 0;  j < memberInterface.length; j++) {
					// member type 2 is skipped unless it is the only member
					if (memberInterface[j].getType() != 2 || memberInterface.length == 1) {
						String memberTextPart = memberInterface[j].getLabel().trim();
						if (!fullyQualified) {
							memberText = memberTextPart;
						}
						else if (memberText != null) {
							if (memberText.length() > 0) {
								memberText += ".";
							}
							memberText += memberTextPart;
						}
						else {
							memberText = memberTextPart;
						}
					}
				 }
			 }
		 } catch (IQueryServicesException ie) {
			CommonLoggerInterface logger = LoggerRepository.getLogger(
					AppliedFiltersUtil.class.getPackage().getName(),
					new ServicesLogFactory());					
			logger.error(ie.getMessage(), ie);
			
		} finally {
			if (createMetadata && metadata != null) {
				BusinessQueryOLAPUtil.releaseMetadataInterface(metadata);
			}
		}
		 
		return memberText; 
	}

	
	/**
	 * Finds the first member of a level (any direction but "BACKWARD") or its last member, and
	 * returns its dotted label. Metadata created here is released before the label lookup. That
	 * lookup then fetches its own metadata if needed.
	 */
	private static String queryMetadataForRelativeMemberText( BusinessQuery model, MetadataInterface metadata, String cubeName, String uniqueLevelName, String searchDirection , boolean useUnfilteredMetadata) throws MetadataException, OLAPException
	{
		String memberText =  "";
		LevelInterface level = null;
		String uniqueMemberName =  null;
		MemberInterface[] relativeMember =  null;
		Filter levelFilter = new Filter();
		levelFilter.setUniqueLevelName(uniqueLevelName);
		levelFilter.setCubeName(cubeName);

		boolean createMetadata = false;
		try {
			if (metadata == null){
				createMetadata = true;
				metadata = getMetadata(model, useUnfilteredMetadata);
			}
			if (metadata != null ) {
				level = metadata.getLevel(levelFilter);
				if (level != null && searchDirection != null) {
					int index=0;
					if (searchDirection.equals("BACKWARD")) {
						try {
							// The last member is at memberCount - 1. If the count cannot be read,
							// index -1 skips the indexed lookup and the name comes from the MDX
							// query.
							index=level.getMemberCount() - 1;
						}
						catch (OLAPException e) {
							// fall back to an MDX query for the last member
							index=-1;
							uniqueMemberName = IQUeryUtil.getFirstLastMemberUniqueNameViaMDX(false, cubeName, uniqueLevelName, metadata.getConnection());
						}
					}
			
					if (index >= 0) {
						try {
							relativeMember = metadata.getMembers(levelFilter, index, 1);
						} catch (OLAPException ex) {
							// fall back to an MDX query for the first or last member
								uniqueMemberName = searchDirection.equals("BACKWARD")  ?
										IQUeryUtil.getFirstLastMemberUniqueNameViaMDX(false, cubeName, uniqueLevelName, metadata.getConnection()):
											IQUeryUtil.getFirstLastMemberUniqueNameViaMDX(true, cubeName, uniqueLevelName, metadata.getConnection());
						}
					}
					if (relativeMember != null && relativeMember.length > 0) {
						uniqueMemberName = relativeMember[0].getUniqueName();
					}
				}
			}
		}catch ( IQueryServicesException ie) {
			CommonLoggerInterface logger = LoggerRepository.getLogger(
					AppliedFiltersUtil.class.getPackage().getName(),
					new ServicesLogFactory());					
			logger.error(ie.getMessage(), ie);
		} finally {
			if ( createMetadata && metadata != null) {
				BusinessQueryOLAPUtil.releaseMetadataInterface(metadata);
				metadata = null;
			}
		}
		
		if (uniqueMemberName != null){
			memberText = queryMetadataForMemberText(model , metadata, cubeName, uniqueMemberName, useUnfilteredMetadata );
		}
		return memberText;
	}
	
	
	/**
	 * Joins expressions with ", ". Function calls are formatted by the filter factory so they read
	 * as written. An expression that fails is logged and left out.
	 */
	private static String getReadableText(List expressionList, Locale aLocale) {
		String expressionString = "";

		int size = expressionList.size();
		for (int i = 0; i < size; i++) {
			try {
				ExpressionInterface expression = (ExpressionInterface) expressionList.get(i);
				String expressionStr;
				if (expression instanceof FunctionCall) {
					expressionStr = BaseFilterObjectFactory.formatFunctionCall((FunctionCall) expression);
				} else {
					expressionStr = expressionUtil.getReadableText(expression);
				}
				if (expressionStr != null) {
					if (i != 0) {
						expressionString += ", ";
					}
					expressionString += expressionStr;
				}
			} catch (MetadataException e) {
				CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(),
						new ServicesLogFactory());
				logger.error(e.getMessage(), e);
			}
		}

		return expressionString;
	}

	/**
	 * Collects OLAP or ROLAP descriptions in this order: query filters, data item steps, column
	 * step, row step, then slicer content. Unencoded strings are returned.
	 */
	private static List getAppliedOLAPFilters(Object model, boolean treatAsAncestorQuery, DataItemRoleProvider provider, Locale aLocale, boolean wrapText, Map spanInfoMap, Map aFormatMap, 
												String labelSeparator, boolean isRolap, int relationalOutputType, boolean useUnfilteredMetadata ) {
		return getAppliedOLAPFilters(model, treatAsAncestorQuery, provider, aLocale, wrapText, spanInfoMap, aFormatMap, labelSeparator, 
				isRolap, relationalOutputType, useUnfilteredMetadata, true, true);
	}

	private static List getAppliedOLAPFilters(Object model, boolean treatAsAncestorQuery, DataItemRoleProvider provider, Locale aLocale, boolean wrapText, Map spanInfoMap, Map aFormatMap, 
												String labelSeparator, boolean isRolap, int relationalOutputType, boolean useUnfilteredMetadata,
												boolean fullyQualifyMembers, boolean includeSlicerContent ) {
		
		List expressionStrings = new ArrayList();
		BusinessQuery query = null;
		String cubeName = "";
		MetadataInterface metadata = null;

		if (model instanceof BusinessQueryProviderInterface) {
			query = ((BusinessQueryProviderInterface) model)
					.getBusinessQuery();
			
			if (model instanceof OLAPDataSetInterface) {
			// model is OLAPDataSet
				try {
					cubeName = ((OLAPDataSetInterface) model).getCubeName();
					// Metadata owned by the data set is never released here. Only metadata created
					// in helpers is released.
					metadata = ((OLAPDataSetInterface) model).getDatabaseMetadata();
				} catch (OLAPException e) {
					CommonLoggerInterface logger = LoggerRepository.getLogger(
							AppliedFiltersUtil.class.getPackage().getName(),
							new ServicesLogFactory());
					logger.error(e.getMessage(), e);
				}
			}
			 

		} else if (model instanceof DataSelection) {
			query = (DataSelection) model;
			try {

				List dataSourceCubeList = ((DataSelection) query).getObjects(
						true, DataSourceCube.class);
				if (dataSourceCubeList.size() > 0) {
					cubeName = ((DataSourceCube) dataSourceCubeList.get(0))
							.getCube().getCubeName();
				}
			} catch (MetadataException e) {
				CommonLoggerInterface logger = LoggerRepository.getLogger(
						AppliedFiltersUtil.class.getPackage().getName(),
						new ServicesLogFactory());
				logger.error(e.getMessage(), e);
			}

		}

		if (query != null) {
			
			if ( isRolap ) {
				expressionStrings.addAll( processRolapBusinessQueryFilters(query, query.getFilters(), aLocale, aFormatMap, spanInfoMap, relationalOutputType) );
			} else {
				// describe the query filters, skipping by-group filters
				List businessItemList = query.getFilters();
				Iterator itBusinessItem = businessItemList.iterator();
				while (itBusinessItem.hasNext()) {
					FilterItem businessItem = (FilterItem) itBusinessItem.next();
					// By-group filters are not shown as applied filters.
					if (!ByGroupCreator.isByGroupFilter(query, businessItem)) {
						String expressionString = getTextForExpression( query, cubeName, businessItem.getExpression(), metadata, aLocale, aFormatMap, 1, useUnfilteredMetadata);
						List dataItemList = businessItem.getDataItems(1);
						Iterator iterator = dataItemList.iterator();
						DataItem dataItem = null;
						while (iterator.hasNext()) {
							DataItem currDataItem = (DataItem) iterator.next();
							if (currDataItem.getStructure() != StructureOfDataItem.STRUCTURE_MEASURE) {
								dataItem = currDataItem;
								break;
							}
						}
						String dataItemLabel = dataItem!=null?dataItem.getLabel():null;
						
						String fullExpressionString = addLabelTextToFilterText(expressionString, dataItemLabel, "", aFormatMap, null);
						if (fullExpressionString != null) {
							expressionStrings.add(fullExpressionString);
						}
					}
				}
			}
			
			// Ancestor queries only describe their query filters
			if (treatAsAncestorQuery) {
				return expressionStrings;
			}

			List resultItemList = query.getResultItems();
			
			List filteredList = null;
			if (provider != null)
			{
				// The provider's slicer list gets its hidden items appended in place. The combined
				// list marks items whose last navigation step is skipped.
				filteredList = provider.getSlicerDataItems();
				filteredList.addAll(provider.getHiddenDataItems());
			}
			
			int resultItemListCount = resultItemList.size();
			for (int i = 0; i < resultItemListCount; i++) {
				BusinessItem businessItem = (BusinessItem) resultItemList.get(i);
				if (businessItem instanceof DataItem) {
					DataItem dataItem = (DataItem) businessItem;
	
					String stepExpressionString = null;
					List steps = dataItem.getSteps();
					List stepsObjectInfo = new ArrayList(4);
					boolean ignoreLastStepNavigationFilter = false;
					if (steps.size() > 1 && filteredList != null && filteredList.contains(dataItem))
					{
						Object lastStep = steps.get(steps.size()-1);
						if (lastStep instanceof DataItemNavigationFilter)
							ignoreLastStepNavigationFilter = true;
					}

					if (!ignoreLastStepNavigationFilter){
						// Steps are read from last to first and only the first step of each class
						// is described. For example, with steps A1, B, A2 only A2 and B appear.
						// Navigation filters are never described here.
						for (int j = steps.size() - 1; j >= 0; j--) {
							StepInterface step = (StepInterface) steps.get(j);
							Class stepClass = step.getClass();
							if ((!stepsObjectInfo.contains(stepClass))) {
								if (!(step instanceof DataItemNavigationFilter)) {
									// only one step of each type is described per data item
									stepsObjectInfo.add(stepClass);
									stepExpressionString = getTextForStepUnencoded( model, cubeName, step, metadata, aLocale, aFormatMap, useUnfilteredMetadata );
									String dataItemLabel = dataItem!=null?dataItem.getLabel():null;
		
									String fullExpressionString = addLabelTextToFilterText(stepExpressionString, dataItemLabel, labelSeparator, aFormatMap, spanInfoMap);
									if (fullExpressionString != null) {
										expressionStrings.add(fullExpressionString);
									}
								}
							}
						}
					}
				}
	        }

			expressionStrings.addAll(getBusinessQueryFiltersForRole(model,
					cubeName, Role.COLUMN, metadata, aLocale, wrapText, spanInfoMap, aFormatMap, labelSeparator, useUnfilteredMetadata));
			expressionStrings.addAll(getBusinessQueryFiltersForRole(model,
					cubeName, Role.ROW, metadata, aLocale, wrapText, spanInfoMap, aFormatMap, labelSeparator, useUnfilteredMetadata));
			
			OLAPDataSetInterface dataSet = null;
			if (model instanceof OLAPDataSetInterface) {
				dataSet = (OLAPDataSetInterface) model;
			}
			if (includeSlicerContent)
				expressionStrings.addAll(getSlicerContentUnencoded( provider, query, dataSet, spanInfoMap, aFormatMap, labelSeparator, aLocale, useUnfilteredMetadata, fullyQualifyMembers));
		}
		
		return expressionStrings;
	}

	
	/**
	 * Quotes special characters for XML only when OUTPUT_TYPE is the OUTPUT_TYPE_HTML constant.
	 * Markers are always turned into markup. Non-string and empty list entries pass through
	 * unchanged, such as the String[] pairs from the step filter list.
	 */
	private static Object encodeFilterText(Object toEncode, Map formatMap)
	{
		boolean encodingRequired = false; 
		if (formatMap != null && formatMap.get(OUTPUT_TYPE) == OUTPUT_TYPE_HTML) {
			encodingRequired = true;
		}

		if (toEncode instanceof String) {
			return encodeSpecialCharacters((String)toEncode, encodingRequired);
		} else if (toEncode instanceof List) {
			List listToEncode = (List) toEncode;
			List encodedList = new ArrayList(listToEncode.size());
			int size = listToEncode.size();
			for (int i = 0; i < size; i++) {
				Object obj = listToEncode.get(i);
				// Entries that are not non-empty strings are passed through unchanged
				if (obj instanceof String && ((String)obj).length() > 0) {
					encodedList.add(encodeSpecialCharacters((String)obj, encodingRequired));
				} else {
					encodedList.add(obj);
				}
			}
			return encodedList;
		} else {
			return toEncode;
		}
	}
	
	private static String encodeSpecialCharacters(String string, boolean encodingRequired)
	{
		if (string == null || string.length() == 0)  {
			return string;
		}

		if (encodingRequired) {
			// Quoting must come before the marker replacement. Doing it the other way round would
			// escape the span tags and the entity.
			string = Strings.quoteForXML(string);
		}
		
		int length = string.length();
		// The replacement range uses the length from before the first replacement. It is measured
		// after quoting.
		string = Strings.replace(string, 0, length - 1, START_SPAN_BEGIN, "<span ");
		string = Strings.replace(string, 0, length - 1, START_SPAN_END, ">");
		string = Strings.replace(string, 0, length - 1, END_SPAN, "</span>");
		string = Strings.replace(string, 0, length - 1, NBSPACE, "&#160;");

		return string;
	}
	

	/**
	 * Returns hierarchy label to member label for slicer hierarchies that are not used by any
	 * result item or filter data item, and whose top member cannot be read. Metadata or OLAP
	 * errors give the map as built so far.
	 */
	private static Map getSecuredSlicerInfo(BusinessQuery model, OLAPDataSetInterface dataSet, MetadataInterface metadata, String cubeName){
		
		Map resultMap = new HashMap();
		try{
			List businessItems = new ArrayList();
			// Without a data set every hierarchy of the cube is a candidate, with no member label
			// yet. With a data set only slicer hierarchies are candidates, each with its slicer
			// member's label.
			if (dataSet == null){
				Filter getfilter = new Filter();
				getfilter.setCubeName(cubeName);
				HierarchyInterface[] hiers = metadata.getHierarchies(getfilter);
				for (int j = 0; j < hiers.length; j++){
					resultMap.put(hiers[j].getUniqueName(),null);
				}
				businessItems = model.getResultItems(); 
			}
			else{				
				// axis -1 is the slicer axis
				AxisInterface slicerAxis = dataSet.getResultSetMetadata().getAxis(-1);
				String[] hiers = slicerAxis.getHierarchyNames();
				TupleInterface[] members = slicerAxis.getTuples(0, -1);
				for (int j = 0; j < hiers.length; j++){
					resultMap.put(hiers[j], members[0].getElement(j).getLabel().trim());
				}

				businessItems = model.getResultItems(Role.BACKGROUND);
				List hiddenItems = model.getResultItems(Role.HIDDEN);
				
				for (Iterator iter = hiddenItems.iterator(); iter.hasNext();){
					businessItems.add(iter.next());
				}
			}
			List filters = model.getEffectiveFilters();
			for (Iterator iter = filters.iterator(); iter.hasNext();){
				FilterItem fi = (FilterItem)iter.next();
				List dis = fi.getDataItems(0);
				for (Iterator iter2 = dis.iterator(); iter2.hasNext();){
					businessItems.add(iter2.next());
				}
			}
			
			for (int i = 0, size = businessItems.size(); i < size; i++){
				String hierName = BusinessQueryOLAPUtil.getHierarchyName(model.getBusinessModel(), (DataItem)businessItems.get(i));
				if (resultMap.containsKey(hierName)){
					resultMap.remove(hierName);
				}
			}
			
			// When the caller passed no metadata, the data set's metadata and cube are used.
			// dataSet must then be non-null.
			if (metadata == null){
				metadata = dataSet.getDatabaseMetadata();
				cubeName = dataSet.getCubeName();
			}
			resultMap = resolveTopMembers(metadata, cubeName, resultMap);	
		}catch (OLAPException oe){
		}catch ( MetadataException me ) {
		}
				
		return resultMap;
	}
	
	/**
	 * Keeps only hierarchies whose getTopMember throws, keyed by the hierarchy's label rather than
	 * its unique name. A null member is filled from the default member, and the hierarchy is
	 * dropped if even that fails.
	 */
	private static Map resolveTopMembers(MetadataInterface metadata, String cubeName, Map hierMap) throws OLAPException{
		Map returnMap = new HashMap();
		for (Iterator iter = hierMap.keySet().iterator(); iter.hasNext();){
			String hierName = (String)iter.next();
			Filter getfilter = new Filter();
			getfilter.setCubeName(cubeName);
			getfilter.setUniqueHierarchyName(hierName);
			HierarchyInterface hier = metadata.getHierarchy(getfilter);
			if (hier != null){				
				try{
					hier.getTopMember();
				}catch (Exception e){
					Object memName = hierMap.get(hierName);
					if (memName == null){
						// look for the default member for this hierarchy.
						try {
							memName = hier.getDefaultMember().getLabel().trim();
						}
						catch (Exception exc) {
							// skip hierarchies without a usable default member
							continue;
						}
					}

					returnMap.put(hier.getLabel(), memName);
				}	
			} 
		}
		
		return returnMap;
	}
	
	/**
	 * @param provider - May be <b><code>null</code></b>, in which case no slicer content is returned
	 * @param model
	 * @param dataSet - May be <b><code>null</code></b>
	 * @param spanInfoMap
	 * @param aFormatMap
	 * @param labelSeparator
	 * @param aLocale
	 */
	public static List getSlicerContent(	DataItemRoleProvider provider, 
											BusinessQuery model, 
											OLAPDataSetInterface dataSet, 
											Map spanInfoMap, 
											Map aFormatMap, 
											String labelSeparator, 
											Locale aLocale)
	{
		return getSlicerContent(provider, model, dataSet, spanInfoMap, aFormatMap, labelSeparator, aLocale, false);
	}

	/**
	 * Same as getSlicerContentUnencoded, but encoded using the format map's output type.
	 */
	public static List getSlicerContent(	DataItemRoleProvider provider, 
			BusinessQuery model, 
			OLAPDataSetInterface dataSet, 
			Map spanInfoMap, 
			Map aFormatMap, 
			String labelSeparator, 
			Locale aLocale,
			boolean useUnfilteredMetadata)
	{
		return getSlicerContent(provider, model, dataSet, spanInfoMap, aFormatMap, labelSeparator, aLocale, useUnfilteredMetadata, true);
	}

	/**
	 * As above; fullyQualified false names each member by its own label only, not its ancestors'.
	 */
	public static List getSlicerContent(DataItemRoleProvider provider, BusinessQuery model, OLAPDataSetInterface dataSet, Map spanInfoMap, 
			Map aFormatMap, String labelSeparator, Locale aLocale, boolean useUnfilteredMetadata, boolean fullyQualified)
	{
		List expressionStrings =  getSlicerContentUnencoded(provider, model, dataSet, spanInfoMap, aFormatMap, labelSeparator, aLocale, useUnfilteredMetadata, fullyQualified);
		expressionStrings = (List)encodeFilterText(expressionStrings, aFormatMap);
		return expressionStrings;
	}
	
	/**
	 * Describes slicer and hidden data items of an OLAP query as "label: member, member". A null
	 * provider, a non-OLAP input or no items give an empty list.
	 */
	private static List getSlicerContentUnencoded(	DataItemRoleProvider provider, 
													BusinessQuery model, 
													OLAPDataSetInterface dataSet, 
													Map spanInfoMap, 
													Map aFormatMap, 
													String labelSeparator, 
													Locale aLocale, 
													boolean useUnfilteredMetadata,
													boolean fullyQualified) {
		
		List expressionStrings = new ArrayList();
		if( model != null && model.getInputStructure().isOLAP() && provider != null )
		{
			List items = new ArrayList();

			items = provider.getSlicerDataItems();
			List hiddenItems = provider.getHiddenDataItems();
			// hiddenItems is kept separately, because hidden measures are left out below.
			items.addAll(hiddenItems);
			
			if (items.size() == 0) 
				return expressionStrings; 
			
			// Locate the metadata
			String cubeName = null;
			boolean createMetadata = false;
			MetadataInterface metadata = null;
			CommonLoggerInterface logger = LoggerRepository.getLogger(
					AppliedFiltersUtil.class.getPackage().getName(),
					new ServicesLogFactory());					

			try {
				if ( dataSet != null ) {
					try {
						metadata = dataSet.getDatabaseMetadata();
						cubeName = dataSet.getCubeName();
					} catch (OLAPException e) {
						logger.error(e.getMessage(), e);
					}
				} else  {
					createMetadata = true;
					metadata = getMetadata(model, useUnfilteredMetadata);
					if (model instanceof DataSelection) {
						List dataSourceCubeList = ((DataSelection) model).getObjects(true, DataSourceCube.class);
						if (dataSourceCubeList.size() > 0) {
							cubeName = ((DataSourceCube) dataSourceCubeList.get(0)).getCube().getCubeName();
						}
					}
				}
				
				String measureLabels = RB.getStringResource(RB_KEY, "measures.txt", aLocale);
				RB.getStringResource(RB_KEY, "allMembers.txt", aLocale);
				IQDataServices dataServices = IQDataServicesFactory.newService();
				
				int size = items.size();
				 for (int k = 0; k < size; k++) {
					 DataItem di = (DataItem) items.get(k);
					 
					 if (di.getStructure() != StructureOfDataItem.STRUCTURE_MEASURE
						|| (di.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE &&
						!hiddenItems.contains(di)))
					 {
	
						 String txtLabel = "";
						 String diLabel = "";
						 List steps = di.getSteps();
						 // only items without steps or ending with a navigation filter are described
						 if ( steps.size() > 0 && !(steps.get(steps.size()-1) instanceof DataItemNavigationFilter)) {
							 continue;
						 }
						 if (di.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE) {
							diLabel = measureLabels;
							txtLabel = di.getLabel();
						}
						else {
							diLabel = di.getLabel();
							List diSteps = di.getSteps();
							ExpressionInterface exp = di.getExpression();
							// A plain hierarchy with no steps filters nothing and is skipped.
							if ( exp instanceof Hierarchy && diSteps.size()==0)
								continue;
					
							// The members come from data services for the item. Each unique name
							// is turned into its dotted label with the metadata found above.
							List tupleElementInterfaceList = dataServices.getMembers(di, -999);
							int sizeTuple = tupleElementInterfaceList.size(); 
							for (int i = 0; i < sizeTuple; i++) {
								TupleElementInterface tupleElementInterface = (TupleElementInterface) tupleElementInterfaceList.get(i);
							
								String memberText = null;
								String memberUniqueName = tupleElementInterface.getName();
							
								if (memberUniqueName!= null)
									memberText = queryMetadataForMemberText(model , metadata, cubeName, memberUniqueName, useUnfilteredMetadata, fullyQualified);
							
								if (memberText != null && memberText.length() > 0) {
								
									if (i != 0) {
										txtLabel += ", ";
									}
									txtLabel += memberText;
								}
							}
						}
						 
						String expressionStr = addLabelTextToFilterText(txtLabel, diLabel, labelSeparator, aFormatMap, spanInfoMap);
						if (expressionStr != null) {
							expressionStrings.add(expressionStr);
						}
					 }
				}
			} catch (DataServicesException e) {
				logger.error(e.getMessage(), e);
			} catch (OLAPException e) {
				logger.error(e.getMessage(), e);
			} catch (MetadataException e) {
				logger.error(e.getMessage(), e);
			} catch (IQueryServicesException e) {
				logger.error(e.getMessage(), e);
			} finally {
				if ( createMetadata &&  metadata != null) {
					BusinessQueryOLAPUtil.releaseMetadataInterface(metadata);
				}
			}
			
		}
		
		return expressionStrings;
	}
	
	/**
	 * Describes slicer hierarchies left at a member other than their top member, as "hierarchy: =
	 * member". A non-OLAP model gives an empty list.
	 */
	public static List getSecuredSlicerMembersFilters(BusinessQuery model, OLAPDataSetInterface dataSet, Map spanInfoMap, Map aFormatMap, String labelSeparator){
		return getSecuredSlicerMembersFilters(model, dataSet, spanInfoMap, aFormatMap, labelSeparator, false);
	}
	
	public static List getSecuredSlicerMembersFilters(BusinessQuery model, OLAPDataSetInterface dataSet, Map spanInfoMap, Map aFormatMap, String labelSeparator, boolean useUnfilteredMetadata){
		
		if (model != null && ! model.getInputStructure().isOLAP())
			return new ArrayList();
		  
		List expressionStrings = new ArrayList();
		MetadataInterface metadata = null;
		String cubeName = null;
		boolean createMetadata = false;
		
		try{
			
			if ( dataSet != null ) {
				try {
					metadata = dataSet.getDatabaseMetadata();
					cubeName = dataSet.getCubeName();
				} catch (OLAPException e) {
					CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(),
							new ServicesLogFactory());
					logger.error(e.getMessage(), e);
				}
			} else  if (model != null){
				createMetadata = true;
				metadata = getMetadata(model, useUnfilteredMetadata);
				if (model instanceof DataSelection) {
					List dataSourceCubeList = ((DataSelection) model).getObjects(true, DataSourceCube.class);
					if (dataSourceCubeList.size() > 0) {
						cubeName = ((DataSourceCube) dataSourceCubeList.get(0)).getCube().getCubeName();
					}
				}
			}
			
			Map slicerHierarchyMap = getSecuredSlicerInfo(model, dataSet, metadata, cubeName);
			 
			if (slicerHierarchyMap != null && slicerHierarchyMap.size() > 0) {
				for (Iterator iter = slicerHierarchyMap.keySet().iterator(); iter.hasNext();) {
					String diLabel = (String)iter.next();
					String memText = (String)slicerHierarchyMap.get(diLabel);
					// The format map must hold OLAP_EQUAL_TO, or this throws NullPointerException.
					String format = aFormatMap.get(OLAP_EQUAL_TO).toString();
					String expressionStr = Message.format(format, memText);
					String fullExpressionStr = addLabelTextToFilterText(expressionStr, diLabel, labelSeparator, aFormatMap, spanInfoMap);
					if (fullExpressionStr != null) {
						expressionStrings.add(fullExpressionStr);
					}
				}
			}
		} catch ( MetadataException e ) {
			CommonLoggerInterface logger = LoggerRepository.getLogger(
					AppliedFiltersUtil.class.getPackage().getName(),
					new ServicesLogFactory());					
			logger.error(e.getMessage(), e);
		} catch ( IQueryServicesException e ) {
			CommonLoggerInterface logger = LoggerRepository.getLogger(
					AppliedFiltersUtil.class.getPackage().getName(),
					new ServicesLogFactory());					
			logger.error(e.getMessage(), e);
		}finally {
			if ( createMetadata &&  metadata != null) {
				BusinessQueryOLAPUtil.releaseMetadataInterface(metadata);
			}
		}
		
		expressionStrings = (List)encodeFilterText(expressionStrings, aFormatMap);
		
		return expressionStrings;
	}
	
	
	/**
	 * Returns null only when expressionStr is null. The separator is added only to a non-empty
	 * label. Without a STEP_FILTER format, the result is "label text" or just the text.
	 */
	private static String addLabelTextToFilterText(String expressionStr, String diLabel, String labelSeparator, Map aFormatMap, Map spanInfoMap) {
		String fullExpressionStr = null;
		if (expressionStr != null) {
			if (diLabel != null && diLabel.length() > 0 && labelSeparator != null) {
				diLabel += labelSeparator;
			}
			Object spanFormat = aFormatMap.get(STEP_FILTER);
			diLabel = addStyleInfo(diLabel, spanInfoMap, FILTER_LABEL_SPAN);
			expressionStr = addStyleInfo(expressionStr, spanInfoMap, FILTER_TEXT_SPAN);
			if (spanFormat != null) {
				fullExpressionStr = Message.format(spanFormat.toString(), diLabel, expressionStr);
			} else {
				// default format <label> <filter text>
				if (diLabel != null && diLabel.length() >0) {
					fullExpressionStr = diLabel;
				}
				if (expressionStr != null && expressionStr.length() >0) {
					if (fullExpressionStr != null && fullExpressionStr.length() > 0) {
						fullExpressionStr += " " + expressionStr;
					} else {
						fullExpressionStr = expressionStr;
					}
				}
			}
		}
		return fullExpressionStr;
	}

	/**
	 * Wraps text in span markers when spanInfoMap holds a non-empty String for the type. Otherwise
	 * the text is returned unchanged.
	 */
	private static String addStyleInfo(String text, Map spanInfoMap, String type) {
		String newString = text;
		if (text != null && spanInfoMap != null) {
			boolean convertString = false;
			StringBuffer toAppend = new StringBuffer();
			Object styleObject = spanInfoMap.get(type);
			if (styleObject instanceof String && ((String) styleObject).length() > 0) {
				convertString = true;
				toAppend.append(START_SPAN_BEGIN).append(styleObject).append(START_SPAN_END);
			}
			toAppend.append(text);
			if (convertString) {
				toAppend.append(END_SPAN); 
			}
			newString = toAppend.toString();
		}
		return newString;
	}
	
	/**
	 * Obtain a List of the filters applied to a business query, business query provider (for example, a report object) or data selection.
	 * 
	 * <p>This method recursively processes each step of each data item in the requested model to obtain the applied filters 
	 * for the requested model. It returns a List that maintains the relationships as applicable (for example, NOT, greater than, LIKE, IN LIST).
	 * For OLAP, this method recursively processes the filters associated with the requested model to obtain the applied filters.
	 * 
	 * @param businessQuery - A business query, business query provider or data selection containing the applied filters
	 * @param aLocale - The locale of the user
	 * @param spanInfoMap - A Map of SPAN styles keyed by FILTER_TEXT_SPAN, LOGICAL_OPERATOR_SPAN or FILTER_LABEL_SPAN, or null
	 * @param aFormatMap - A Map of conditional strings words along with their translated counterparts, and other formatting information (for 
	 *        example SPAN styling). It can be obtained from the getFormatMap method
	 * @param filterValueFormatter - A Format object instance that formats individual filter values
	 * @param labelSeparator - A String value to indicate the separator character between the filter label and the filter text
	 * @return A List of applied filters
	 */
	public static List getAppliedFiltersAndOperatorsList(BusinessQuery businessQuery, Locale aLocale, Map spanInfoMap, Map aFormatMap, Format filterValueFormatter, String labelSeparator) {
		return getAppliedFiltersAndOperatorsList(businessQuery, null, aLocale, spanInfoMap, aFormatMap, filterValueFormatter, labelSeparator);
	}

	/**
	 * Obtain a List of the filters applied to a business query, business query provider (for example, a report object) or data selection.
	 * 
	 * <p>This method recursively processes each step of each data item in the requested model to obtain the applied filters  for the requested model. It 
	 * returns a List that maintains the relationships as applicable (for example, NOT, greater than, LIKE, IN LIST). For OLAP, 
	 * this method recursively processes the filters associated with the requested model to obtain the applied filters.
	 * 
	 * @param businessQuery - A business query, business query provider or data selection containing the applied filters
	 * @param dataItemRoleProvider - An object that implements the DataItemRoleProvider interface that is used to retrieve the DataItem role
	 * @param aLocale - The locale of the user
	 * @param spanInfoMap - A Map of SPAN styles keyed by FILTER_TEXT_SPAN, LOGICAL_OPERATOR_SPAN or FILTER_LABEL_SPAN, or null
	 * @param aFormatMap - A Map of conditional strings words along with their translated counterparts, and other formatting information (for 
	 *        example SPAN styling). It can be obtained from the getFormatMap method
	 * @param filterValueFormatter - A Format object instance that formats individual filter values
	 * @param labelSeparator - A String value to indicate the separator character between the filter label and the filter text
	 * @return A List of applied filters
	 */
	public static List getAppliedFiltersAndOperatorsList(BusinessQuery businessQuery, DataItemRoleProvider dataItemRoleProvider, Locale aLocale, Map spanInfoMap, Map aFormatMap, Format filterValueFormatter, String labelSeparator) {
		return getAppliedFiltersAndOperatorsList(businessQuery,  dataItemRoleProvider, aLocale, spanInfoMap, aFormatMap, filterValueFormatter, labelSeparator, false);
	}
	
	public static List getAppliedFiltersAndOperatorsList(BusinessQuery businessQuery, DataItemRoleProvider dataItemRoleProvider, Locale aLocale, 
			Map spanInfoMap, Map aFormatMap, Format filterValueFormatter, String labelSeparator, boolean useUnfilteredData) {
		return getAppliedFiltersAndOperatorsList(businessQuery, false, dataItemRoleProvider, aLocale, spanInfoMap, 
				aFormatMap, filterValueFormatter, labelSeparator, useUnfilteredData);
	}

	/**
	 * For OLAP and ROLAP, the entries are separated by styled, localized "AND" items, so even
	 * indexes hold filters and odd indexes hold operators. Empty descriptions are dropped before
	 * the operators are inserted.
	 */
	public static List getAppliedFiltersAndOperatorsList(BusinessQuery businessQuery, boolean treatAsAncestorQuery, DataItemRoleProvider dataItemRoleProvider, Locale aLocale, 
			Map spanInfoMap, Map aFormatMap, Format filterValueFormatter, String labelSeparator, boolean useUnfilteredData) {
		return getAppliedFiltersAndOperatorsList(businessQuery, treatAsAncestorQuery, dataItemRoleProvider, aLocale, spanInfoMap, 
				aFormatMap, filterValueFormatter, labelSeparator, useUnfilteredData, true, true, "olapFiltersAll");
	}

	/**
	 * As above. fullyQualifyMembers false names slicer members by their own label only; hidden data
	 * items are described only with displayHiddenOLAPFilterItems; the OLAP output type
	 * "olapFiltersBusinessQueryStepsOnly" leaves the slicer content out ("olapFiltersAll" keeps it).
	 */
	public static List getAppliedFiltersAndOperatorsList(BusinessQuery businessQuery, boolean treatAsAncestorQuery, DataItemRoleProvider dataItemRoleProvider, Locale aLocale, 
			Map spanInfoMap, Map aFormatMap, Format filterValueFormatter, String labelSeparator, boolean useUnfilteredData,
			boolean fullyQualifyMembers, boolean displayHiddenOLAPFilterItems, String olapFilterOutputType) {
		List expressionStrings = new ArrayList();
		if (dataItemRoleProvider != null && !displayHiddenOLAPFilterItems) {
			final DataItemRoleProvider provider = dataItemRoleProvider;
			dataItemRoleProvider = new DataItemRoleProvider() {
				public List getHiddenDataItems() { return new ArrayList(); }
				public List getSlicerDataItems() { return provider.getSlicerDataItems(); }
			};
		}
		boolean includeSlicerContent = !"olapFiltersBusinessQueryStepsOnly".equals(olapFilterOutputType);
		
		if (businessQuery != null && businessQuery.getBusinessModel() != null) {
			boolean isRolap = false;
			try {
				isRolap = isROLAP(businessQuery);
			} catch (MetadataException e) {
				// ignore this exception; if it happens then isRolap will still be false
			}
			if (!isRolap && !businessQuery.getBusinessModel().getStructure().isOLAP()) {
			
				expressionStrings = getAppliedRelationalFilterAndOperatorList(businessQuery, aLocale, spanInfoMap, aFormatMap, filterValueFormatter, 1);
			} else {
				List list = getAppliedOLAPFilters(businessQuery, treatAsAncestorQuery, dataItemRoleProvider,aLocale, false,
					spanInfoMap, aFormatMap, labelSeparator, isRolap, 1, useUnfilteredData, fullyQualifyMembers, includeSlicerContent);
				
				// get logical operator for each of the items and the space character
				String labelLogicalOperator = com.ralnoro.dataselectors.filters.RB.getStringResource("Util.", "Boolean.AND.Label.txt", aLocale);
				labelLogicalOperator =  addStyleInfo(labelLogicalOperator, spanInfoMap, LOGICAL_OPERATOR_SPAN);
				int size = list.size();
				for (int i = 0; i < size; i++) {
					Object currString = list.get(i);
					if (currString instanceof String && ((String)currString).length() > 0) {
						if (expressionStrings.size() > 0) {
							expressionStrings.add(labelLogicalOperator);
						}
						expressionStrings.add(currString);
					}
				}				
			}
			
		}

		expressionStrings = (List)encodeFilterText(expressionStrings,aFormatMap);
		return expressionStrings;
	}

	/**
	 * Alternates each expression's "Text" with its "Cond", adding the condition only when it is
	 * non-empty. Step filters follow, joined by "AND".
	 */
	private static List getAppliedRelationalFilterAndOperatorList( BusinessQuery bQuery, Locale aLocale, Map spanInfoMap, Map aFormatMap, Format filterValueFormatter, int outputType) {
		List	filterList = null;
		List	expressionStrings = new ArrayList();

		if (bQuery != null) {
			List expressionList = getRelationalFilterMap( bQuery, aFormatMap, filterValueFormatter, outputType, aLocale );
			if(expressionList != null) 
			{
				int iSize = expressionList.size();
				Map currMap;
				String currExpressionString;
				for (int i = 0; i < iSize; i++) {
					currMap = (Map) expressionList.get(i);	
					currExpressionString = (String) currMap.get("Text");
					currExpressionString = addStyleInfo(currExpressionString, spanInfoMap, FILTER_TEXT_SPAN);
					expressionStrings.add(currExpressionString);
					
					currExpressionString = (String) currMap.get("Cond");
					currExpressionString =  addStyleInfo(currExpressionString, spanInfoMap, LOGICAL_OPERATOR_SPAN);
					if (currExpressionString != null && currExpressionString.length() > 0 ) {
						expressionStrings.add(currExpressionString);
					}
				}
			}
			filterList = getRelationalStepFiltersUnencoded(bQuery, aLocale, spanInfoMap, aFormatMap);
			if(filterList != null) 
			{
				String labelAND = com.ralnoro.dataselectors.filters.RB.getStringResource("Util.", "Boolean.AND.Label.txt", aLocale);
				labelAND = addStyleInfo(labelAND, spanInfoMap, LOGICAL_OPERATOR_SPAN);
								
				int filterSize = filterList.size();
				for (int i = 0; i < filterSize; i++) {
					// This cast assumes STEP_FILTER is in the format map. Without it,
					// getRelationalStepFiltersUnencoded adds String[] entries and this cast fails.
					String currStepFilter = (String) filterList.get(i);
					if (currStepFilter != null && currStepFilter.length() > 0 ) {
						if (expressionStrings.size() > 0) {
							expressionStrings.add(labelAND);
						}
						expressionStrings.add(currStepFilter);
					}
				}
			}
		}
		
		return expressionStrings;
	}
	
	/**
	 * Returns the expression info maps, each with "Text", "Cond" and "Nest" keys, for the query's
	 * filters. A query whose only filter is a by-group filter gives an empty list.
	 */
	private static List getRelationalFilterMap( BusinessQuery businessQuery, Map aFormatMap, Format filterValueFormatter, int outputType, Locale aLocale) {
		List expressionList = new ArrayList();
		if (businessQuery != null) {
			List currFilters = businessQuery.getFilters();
			
			// A single by-group filter is not displayed
			if (currFilters.size() == 1) {
				FilterItem oneFilter = (FilterItem) currFilters.get(0);
				if (ByGroupCreator.isByGroupFilter(businessQuery, oneFilter)) {
					return expressionList;
				}
			}

			BusinessModel bm = businessQuery.getBusinessModel();
			// Filter values are parsed in the model's data locale, which can differ from the
			// display locale.
			Locale dataLocale = bm != null ? bm.getDataLocale() : aLocale;
			
			BusinessQueryToAdvancedFilterModelAdapter queryAdapter = new BusinessQueryToAdvancedFilterModelAdapter(businessQuery, null, dataLocale);
			if (filterValueFormatter != null) {
				Iterator filtersItems = queryAdapter.getSelectionTree().getUnderstoodTestNodeList().iterator();
				while (filtersItems.hasNext()) {
					FilterLogicTestNodeInterface filterNode = (FilterLogicTestNodeInterface) filtersItems.next();
					Object filterItem = filterNode.getFilterItem();
					if (filterItem instanceof DefaultFilterItem) {
						DefaultFilterItem item = (DefaultFilterItem) filterItem;
						item.setUserValueFormatter(filterValueFormatter);
					}
				}
			}

			Object obj = queryAdapter.getFilterObjectFactory();
			if (obj instanceof BaseAdvancedFilterObjectFactory) 
			{
				BaseAdvancedFilterObjectFactory filterObjectFactory = (BaseAdvancedFilterObjectFactory) obj;
				// The caller's condition formats override the factory's defaults before the text
				// is produced.
				setConditionMessageFormats(filterObjectFactory, aFormatMap);
			}
			
			expressionList = com.ralnoro.dataselectors.filters.Util.getExpressionInfo(queryAdapter.getSelectionTree(), outputType, aLocale, false);
		}
		return expressionList;
	}
	
	/**
	 * All relational filters become a single entry, followed by one entry per data item that has a
	 * describable step.
	 */
	private static List getAppliedRelationalFilters( BusinessQuery bQuery, Locale aLocale, boolean wrapText, Map spanInfoMap, Map aFormatMap, Format filterValueFormatter, int outputType) {
		List	filterList = null;
		List	expressionStrings = new ArrayList();
		String fullExpressionString = "";
		
		List expressionList = getRelationalFilterMap( bQuery, aFormatMap, filterValueFormatter, outputType, aLocale );
		if(expressionList != null && expressionList.size() > 0) 
		{
			fullExpressionString = getFormattedExpressionString(expressionList, outputType, 0, expressionList.size()-1, spanInfoMap, wrapText);
			expressionStrings.add(fullExpressionString);
		}
		
		filterList = getRelationalStepFiltersUnencoded(bQuery, aLocale, spanInfoMap, aFormatMap);
		expressionStrings.addAll(filterList);
		
		
		return expressionStrings;
	}
	
	public static List getRelationalStepFilters(BusinessQuery bQuery, Locale aLocale, Map spanInfoMap, Map aFormatMap) {
		List	filterList = getRelationalStepFiltersUnencoded(bQuery, aLocale, spanInfoMap, aFormatMap);
		filterList = (List)encodeFilterText(filterList, aFormatMap);
		
		return filterList;
	}
	
	/**
	 * Each data item contributes at most one entry: its last step that yields text. Without a
	 * STEP_FILTER format, the entry is a String[] of label and unstyled text, not a String.
	 */
	private static List getRelationalStepFiltersUnencoded(BusinessQuery bQuery, Locale aLocale, Map spanInfoMap, Map aFormatMap) {
		List	filterList = new ArrayList();
		if (bQuery != null) {
			List resultItems = bQuery.getResultItems();
			for (int j = 0, size = resultItems.size(); j < size; j++) {
				BusinessItem businessItem = (BusinessItem) resultItems
						.get(j);
				if (businessItem instanceof DataItem) {
					DataItem dataItem = (DataItem) businessItem;
					List steps = dataItem.getSteps();
					for (int k = steps.size() - 1; k >= 0; k--) {
						StepInterface step = (StepInterface) steps.get(k);

						// No metadata or cube name is given, so member-based steps fetch their own
						// metadata through the query.
						String stepExpressionString = getTextForStepUnencoded( bQuery, null, step, null,  aLocale, aFormatMap, false );
						if (stepExpressionString != null) { 
							
							String diLabel = dataItem.getLabel() + " ";
							diLabel = addStyleInfo(diLabel, spanInfoMap, FILTER_TEXT_SPAN);
							
							String styledExpressionString = addStyleInfo(stepExpressionString, spanInfoMap, FILTER_TEXT_SPAN);

							Object spanFormat = aFormatMap.get(STEP_FILTER);
							if (spanFormat != null) {
								String fullExpressionStr = Message.format(spanFormat.toString(), diLabel, styledExpressionString);
								filterList.add(fullExpressionStr);
							} else {
								// add the label and the unstyled expression as two separate pieces
								String[] fullExpressionStr = new String[2];
								fullExpressionStr[0] = diLabel + " ";
								fullExpressionStr[1] = stepExpressionString;
								filterList.add(fullExpressionStr);
							}
							break;
						}
					}
				}
			}
		} 
		return filterList;
	}
	
	/**
	 * Counts as ROLAP when the input is relational and some result item has the ROW or BACKGROUND
	 * role.
	 */
	private static boolean isROLAP ( BusinessQuery businessQuery ) throws MetadataException {
		if ( businessQuery != null && businessQuery.getInputStructure().isRelational() ) {
			List dataItems = businessQuery.getResultItems();
			Iterator itDataItem = dataItems.iterator();
			while (itDataItem.hasNext()) {
				DataItem dataItem = (DataItem) itDataItem.next();
				Role role = businessQuery.getResultItemRole(dataItem);
				if ( _isRolapRole ( role ) ) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}
	
	private static boolean _isRolapRole(Role aRole) 
	{ 
		if(aRole != null)
		{
			return aRole.equals(Role.ROW) || aRole.equals(Role.BACKGROUND); 
		}
		return false;
	}
	
	/**
	 * Describes ROLAP query filters one by one. Data-based and list filters are formatted here.
	 * Between, comparison and compound filters go through a one-filter copy of a DataSelection, so
	 * for other query types they give no text.
	 */
	private static List processRolapBusinessQueryFilters ( BusinessQuery bQuery, List filters, Locale aLocale, Map aFormatMap, Map spanInfoMap, int outputType) {
		List expressionStrings = new ArrayList();
	
		if (bQuery != null && filters != null ){
			
			// Data based and list filters are described here; other relational
			// filters are described through a copy of the query holding only that filter.

			Iterator iter = filters.iterator();
			while (iter.hasNext()) {
				FilterItem filter = (FilterItem)iter.next();
			// Data based filter
				ExpressionInterface exp = filter.getExpression();
				if ( exp instanceof DataBasedFilterExpression ) {
					String advancedFilterExpressionString = null;
					// Get the left/right text (operands) and the comparison operator from the filters and 
					// apply the format
					ExpressionInterface whatToFilter = ((DataBasedFilterExpression)exp).getWhatToFilter();
					String leftText = getReadableTextForMembers(bQuery, null, 
							((DataBasedFilterExpression) exp)
							.getLeftExpression(), null, aLocale, ".", aFormatMap, false );
					if(whatToFilter instanceof DataItem)
						leftText = ((DataItem)whatToFilter).getLabel() + "." + leftText;
					String rightText = getFormattedDataValueFromExpression(exp, aLocale);
					ComparisonOperator comparisonOperator = ((DataBasedFilterExpression) exp).getComparisonOperator();
					String comparisonOperatorString = ((DataBasedFilterExpression) exp)
							.getComparisonOperator().toString();
					String format = getFormatForOperator( comparisonOperator, aFormatMap );
					if ( format != null ) {
						advancedFilterExpressionString = Message.format(format, leftText, rightText);
					} else{
						String textFormat = RB.getStringResource(RB_KEY, "textFormat.fmt.txt",	aLocale)    ;
						advancedFilterExpressionString = Message.format(textFormat, leftText, comparisonOperatorString, rightText);
					}
					advancedFilterExpressionString = addStyleInfo(advancedFilterExpressionString, spanInfoMap, FILTER_TEXT_SPAN);
					expressionStrings.add(advancedFilterExpressionString);
			// Data based between filter: described as the data based comparison is, with its two bounds
				} else if ( exp instanceof DataBasedFilterExpression_Between ) {
					DataBasedFilterExpression_Between between = (DataBasedFilterExpression_Between) exp;
					String leftText = getReadableTextForMembers(bQuery, null, between.getWhatToCompare(), null, aLocale, ".", aFormatMap, false );
					if(between.getWhatToFilter() instanceof DataItem)
						leftText = ((DataItem)between.getWhatToFilter()).getLabel() + "." + leftText;
					String format = aFormatMap.get(between.isNegated() ? IS_NOT_BETWEEN : IS_BETWEEN).toString();
					String advancedFilterExpressionString = Message.format(format, leftText,
							getReadableText(between.getLowerBound(), aLocale), getReadableText(between.getUpperBound(), aLocale));
					expressionStrings.add(addStyleInfo(advancedFilterExpressionString, spanInfoMap, FILTER_TEXT_SPAN));
			// List filter
				} else if ( exp instanceof SimpleConditionalExpression_In ) {
					String advancedFilterExpressionString = null;
					String leftText = "";
					ExpressionInterface whatToCompare = ((SimpleConditionalExpression_In)exp).getWhatToCompare();
					if(whatToCompare instanceof DataItem)
						leftText = ((DataItem)whatToCompare).getLabel();
					else if (whatToCompare instanceof FunctionCall)
						leftText = BaseFilterObjectFactory.formatFunctionCall((FunctionCall) whatToCompare);
					else{
						try{
							leftText = expressionUtil.getReadableText(whatToCompare);
						}catch(MetadataException e){
							CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(),
									new ServicesLogFactory());
							logger.error(e.getMessage(), e);
						}
					}
					String rightText = getReadableText(((SimpleConditionalExpression_In)exp).getComparisonList(), aLocale);
					// A list filter is always shown with the "in list or equal to" format,
					// whatever the list's size.
					String format = ((String)aFormatMap.get(IS_IN_LIST_OR_EQUAL_TO));
					if ( format != null ) {
						advancedFilterExpressionString = Message.format(format, leftText, rightText);

					} else{
						String textFormat = RB.getStringResource(RB_KEY, "textFormat.fmt.txt",	aLocale)    ;
						advancedFilterExpressionString = Message.format(textFormat, leftText, "", rightText);
					}
					advancedFilterExpressionString = addStyleInfo(advancedFilterExpressionString, spanInfoMap, FILTER_TEXT_SPAN);
					expressionStrings.add(advancedFilterExpressionString);
			// Between, comparison and compound filters
				} else if (   exp instanceof SimpleConditionalExpression_Between 
						   || exp instanceof SimpleConditionalExpression_Comparison
						   || exp instanceof CompoundConditionalExpression  ) {
				
					String newStringExpression = null;
					
					if(newStringExpression == null)
					{
						try{
							if ( bQuery instanceof DataSelection ){
								DataSelection dataSelection = (DataSelection)bQuery;
								DataSelection dsCopy = (DataSelection) dataSelection.copy();
								List list = new ArrayList(1);
								list.add(filter);
								dsCopy.setFilters(list);
								
								FilterValueFormatter formatter = FilterValueFormatter.getInstance(aLocale);
								if (aFormatMap != null && aFormatMap.get(PROMPT_FORMAT) != null) {
									formatter.setPromptFormatString(aFormatMap.get(
											PROMPT_FORMAT).toString());
								}
								
								formatter.setBusinessQuery(dsCopy);

								List expressionList = getRelationalFilterMap( dsCopy, aFormatMap, formatter, 1, aLocale );
								if(expressionList != null && expressionList.size() > 0) 
								{
									newStringExpression = getFormattedExpressionString(expressionList, 1, 0, expressionList.size()-1, null, true);
								}
							}
						} 
						catch(Exception e)
						{
							CommonLoggerInterface	logger = LoggerRepository.getLogger(AppliedFiltersUtil.class.getPackage().getName(),
									new ServicesLogFactory());
							logger.error(e.getMessage(), e);
						}
					}
					if (newStringExpression != null && newStringExpression.length() > 0) {
						expressionStrings.add(newStringExpression);
					}
				}
			}
		}
		return expressionStrings;
	}
	
	/**
	 * Copies any of the caller's condition formats onto the factory's conditions. CONTAINS,
	 * DOES_NOT_CONTAIN and LIKE also set their alternate conditions. NOT_LIKE sets only the
	 * alternate one.
	 */
	private static void setConditionMessageFormats(BaseAdvancedFilterObjectFactory filterObjectFactory, Map conditionMessageFormats)
	{
		if ( filterObjectFactory != null )
		{
			if (conditionMessageFormats.containsKey(IS_EQUALS))
				filterObjectFactory.IS_EQUALS.setConditionMessageFormat(conditionMessageFormats.get(IS_EQUALS).toString());
			if (conditionMessageFormats.containsKey(IS_NOT_EQUALS))
				filterObjectFactory.IS_NOT_EQUALS.setConditionMessageFormat(conditionMessageFormats.get(IS_NOT_EQUALS).toString());
			if (conditionMessageFormats.containsKey(IS_IN_LIST))
				filterObjectFactory.IS_IN_LIST.setConditionMessageFormat(conditionMessageFormats.get(IS_IN_LIST).toString());
			if (conditionMessageFormats.containsKey(IS_NOT_IN_LIST))
				filterObjectFactory.IS_NOT_IN_LIST.setConditionMessageFormat(conditionMessageFormats.get(IS_NOT_IN_LIST).toString());
			if (conditionMessageFormats.containsKey(IS_LESS_THAN))
				filterObjectFactory.IS_LESS_THAN.setConditionMessageFormat(conditionMessageFormats.get(IS_LESS_THAN).toString());
			if (conditionMessageFormats.containsKey(IS_LESS_THAN_OR_EQUAL))
				filterObjectFactory.IS_LESS_THAN_OR_EQUAL.setConditionMessageFormat(conditionMessageFormats.get(IS_LESS_THAN_OR_EQUAL).toString());
			if (conditionMessageFormats.containsKey(IS_GREATER_THAN))
				filterObjectFactory.IS_GREATER_THAN.setConditionMessageFormat(conditionMessageFormats.get(IS_GREATER_THAN).toString());
			if (conditionMessageFormats.containsKey(IS_GREATER_THAN_OR_EQUAL))
				filterObjectFactory.IS_GREATER_THAN_OR_EQUAL.setConditionMessageFormat(conditionMessageFormats.get(IS_GREATER_THAN_OR_EQUAL).toString());
			if (conditionMessageFormats.containsKey(IS_BEFORE))
				filterObjectFactory.IS_BEFORE.setConditionMessageFormat(conditionMessageFormats.get(IS_BEFORE).toString());
			if (conditionMessageFormats.containsKey(IS_BEFORE_OR_EQUAL))
				filterObjectFactory.IS_BEFORE_OR_EQUAL.setConditionMessageFormat(conditionMessageFormats.get(IS_BEFORE_OR_EQUAL).toString());
			if (conditionMessageFormats.containsKey(IS_AFTER))
				filterObjectFactory.IS_AFTER.setConditionMessageFormat(conditionMessageFormats.get(IS_AFTER).toString());
			if (conditionMessageFormats.containsKey(IS_AFTER_OR_EQUAL))
				filterObjectFactory.IS_AFTER_OR_EQUAL.setConditionMessageFormat(conditionMessageFormats.get(IS_AFTER_OR_EQUAL).toString());
			if (conditionMessageFormats.containsKey(IS_BETWEEN))
				filterObjectFactory.IS_BETWEEN.setConditionMessageFormat(conditionMessageFormats.get(IS_BETWEEN).toString());
			if (conditionMessageFormats.containsKey(IS_NOT_BETWEEN))
				filterObjectFactory.IS_NOT_BETWEEN.setConditionMessageFormat(conditionMessageFormats.get(IS_NOT_BETWEEN).toString());
			if (conditionMessageFormats.containsKey(IS_NULL))
				filterObjectFactory.IS_NULL.setConditionMessageFormat(conditionMessageFormats.get(IS_NULL).toString());
			if (conditionMessageFormats.containsKey(IS_NOT_NULL))
				filterObjectFactory.IS_NOT_NULL.setConditionMessageFormat(conditionMessageFormats.get(IS_NOT_NULL).toString());
			if (conditionMessageFormats.containsKey(CONTAINS))
			{
				filterObjectFactory.CONTAINS.setConditionMessageFormat(conditionMessageFormats.get(CONTAINS).toString());
				filterObjectFactory.ALT_CONTAINS.setConditionMessageFormat(conditionMessageFormats.get(CONTAINS).toString());
			}
			if (conditionMessageFormats.containsKey(DOES_NOT_CONTAIN))
			{
				filterObjectFactory.DOES_NOT_CONTAIN.setConditionMessageFormat(conditionMessageFormats.get(DOES_NOT_CONTAIN).toString());
				filterObjectFactory.ALT_NOT_CONTAINS.setConditionMessageFormat(conditionMessageFormats.get(DOES_NOT_CONTAIN).toString());
			}
			if (conditionMessageFormats.containsKey(LIKE))
			{
				filterObjectFactory.LIKE.setConditionMessageFormat(conditionMessageFormats.get(LIKE).toString());
				filterObjectFactory.ALT_LIKE.setConditionMessageFormat(conditionMessageFormats.get(LIKE).toString());
			}
			if (conditionMessageFormats.containsKey(NOT_LIKE))
				filterObjectFactory.ALT_NOT_LIKE.setConditionMessageFormat(conditionMessageFormats.get(NOT_LIKE).toString());
			if (conditionMessageFormats.containsKey(IS_NOT_IN_LIST_OR_EQUAL_TO))
				filterObjectFactory.IS_NOT_IN_LIST_OR_EQUAL_TO.setConditionMessageFormat(conditionMessageFormats.get(IS_NOT_IN_LIST_OR_EQUAL_TO).toString());
			if (conditionMessageFormats.containsKey(IS_IN_LIST_OR_EQUAL_TO))
				filterObjectFactory.IS_IN_LIST_OR_EQUAL_TO.setConditionMessageFormat(conditionMessageFormats.get(IS_IN_LIST_OR_EQUAL_TO).toString());
		}
	}	
	
	/**
	 * Joins expression maps from startSelection to endSelection into one string. An out-of-range
	 * or negative end is clamped to the last entry, and swapped bounds are reordered.
	 */
	private static String getFormattedExpressionString(List expressionList, int outputType, int startSelection, int endSelection, Map spanInfoMap, boolean wrapText) {
		if (expressionList == null) {
			return "";
		}
		StringBuffer stringBuffer = new StringBuffer();
 
		String nSpaceChar;
		String newline;
		// output type 0 is HTML
    	if(outputType == 0)
    	{
			nSpaceChar = NBSPACE ;
			newline = com.ralnoro.dataselectors.filters.Util.HTML_BREAK;
		}
		else
		{
			nSpaceChar = com.ralnoro.dataselectors.filters.Util.TEXT_SPACE;
			newline = com.ralnoro.dataselectors.filters.Util.TEXT_NEWLINE;
		}

		int iLastIndex = expressionList.size() - 1;
		int iStartIndex = startSelection;
		int iEndIndex = endSelection;
		
		if(iStartIndex < 0)
			iStartIndex = 0;
		if(iStartIndex > iLastIndex)
			iStartIndex = iLastIndex;
		
		if(iEndIndex < 0)
			iEndIndex = iLastIndex;
		if(iEndIndex > iLastIndex)
			iEndIndex = iLastIndex;
		
		if(iStartIndex > iEndIndex)
		{
			int tmpIndex = iStartIndex;
			iStartIndex = iEndIndex;
			iEndIndex = tmpIndex;
		}
				
		// widen the selection so that it starts and ends on top level entries
		Map startMap = (Map)expressionList.get(iStartIndex);
		int iStartIndent = ((Integer)(startMap.get("Nest"))).intValue();
		
		if(iStartIndent > 0)
		{
			while(iStartIndex > 0)
			{
				iStartIndex--;
				startMap = (Map)expressionList.get(iStartIndex);
				iStartIndent = ((Integer)(startMap.get("Nest"))).intValue();
				if(iStartIndent == 0) {
					iStartIndex++;
					break;
				}
			}
		}	
	
		Map endMap = (Map)expressionList.get(iEndIndex);
		int iEndIndent = ((Integer)(endMap.get("Nest"))).intValue();
		if(iEndIndent > 0)
		{
			while(iEndIndex < iLastIndex)
			{
				iEndIndex++;
				endMap = (Map)expressionList.get(iEndIndex);
				iEndIndent = ((Integer)(endMap.get("Nest"))).intValue();
				if(iEndIndent == 0) {
					iEndIndex--;
					break;
				}
			}
		}

		int iIndex;
		Map currMap;
		int iCurrIndent;
		int iPrevIndent;
		int iNestLevel = 0;
		iPrevIndent = 0;

		// The last entry is written after the loop without a condition, so the conditions appear
		// only between entries.
		for (iIndex = iStartIndex; iIndex < iEndIndex; iIndex++) 
		{
			currMap = (Map) expressionList.get(iIndex);
			iCurrIndent = ((Integer) (currMap.get("Nest"))).intValue();
			// The indent is the smaller of the previous and current Nest, two spaces per level.
			// For example, Nest 2 after Nest 1 indents four spaces.
			iNestLevel = (iCurrIndent > iPrevIndent? iPrevIndent: iCurrIndent);
			if (!wrapText) {

				for (int iIndex1 = 0; iIndex1 < iNestLevel; iIndex1++) {
					stringBuffer.append(nSpaceChar);
					stringBuffer.append(nSpaceChar);
				}
			}
			
			boolean convertString = false;
			if (spanInfoMap != null && spanInfoMap.containsKey(AppliedFiltersUtil.FILTER_TEXT_SPAN)) {
				Object styleObject = spanInfoMap.get(AppliedFiltersUtil.FILTER_TEXT_SPAN);
				if (styleObject instanceof String && ((String) styleObject).length() > 0) {
					convertString = true;
					stringBuffer.append(START_SPAN_BEGIN).append(styleObject).append(START_SPAN_END);
				}
			}
			String currExpressionString = (String) currMap.get("Text");
			if(outputType == 0)
			{
				// In HTML output, each double space becomes a non-breaking-space marker so
				// browsers keep the spacing.
				currExpressionString = replaceSpecialChars(currExpressionString);
			}
			stringBuffer.append(currExpressionString.trim());
			
			if (convertString) {
				stringBuffer.append(END_SPAN); 
				convertString = false;
			}

			if (!wrapText) {
				stringBuffer.append(newline);	
			}	
			if (iIndex <= iEndIndex - 1){
				Map nextMap = (Map) expressionList.get(iIndex + 1);
				int iNextIndent = ((Integer) (nextMap.get("Nest"))).intValue();
				// The condition is indented to the smaller of this entry's and the next entry's
				// Nest.
				iNestLevel = (iCurrIndent > iNextIndent? iNextIndent: iCurrIndent);
				if(!wrapText) {
		
					for (int iIndex1 = 0; iIndex1 < iNestLevel; iIndex1++) {
						stringBuffer.append(nSpaceChar);
						stringBuffer.append(nSpaceChar);
					}
				} else {
					stringBuffer.append(nSpaceChar);
				}
				
				if (spanInfoMap != null && spanInfoMap.containsKey(AppliedFiltersUtil.LOGICAL_OPERATOR_SPAN)) {
					Object styleObject = spanInfoMap.get(AppliedFiltersUtil.LOGICAL_OPERATOR_SPAN);
					if (styleObject instanceof String && ((String) styleObject).length() > 0) {
						convertString = true;
						stringBuffer.append(START_SPAN_BEGIN).append(styleObject).append(START_SPAN_END);
					}
				}
				stringBuffer.append((String) currMap.get("Cond"));
			
				if (convertString) {
					stringBuffer.append(END_SPAN); 
					convertString = false;
				}

				if (!wrapText) {
					stringBuffer.append(newline);
				} else {
					stringBuffer.append(nSpaceChar);
				}
			}
	
			iPrevIndent = iCurrIndent;
		}

		Map lastMap = (Map) expressionList.get(iEndIndex);
		iCurrIndent = ((Integer) (lastMap.get("Nest"))).intValue();
		iNestLevel = (iCurrIndent > iPrevIndent? iPrevIndent: iCurrIndent);
		if(!wrapText) {
	
			for (int iIndex1 = 0; iIndex1 < iNestLevel; iIndex1++) {

				stringBuffer.append(nSpaceChar);
				stringBuffer.append(nSpaceChar);
			}
		}

		boolean convertString = false;
		if (spanInfoMap != null && spanInfoMap.containsKey(AppliedFiltersUtil.FILTER_TEXT_SPAN)) {
			Object styleObject = spanInfoMap.get(AppliedFiltersUtil.FILTER_TEXT_SPAN);
			if (styleObject instanceof String && ((String) styleObject).length() > 0) {
				convertString = true;
				stringBuffer.append(START_SPAN_BEGIN).append(styleObject).append(START_SPAN_END);
			}
		}
		String currExpressionString = (String) lastMap.get("Text");
		if(outputType == 0)
		{
			currExpressionString = replaceSpecialChars(currExpressionString);
		}
		stringBuffer.append(currExpressionString);
		
		if (convertString) {
			stringBuffer.append(END_SPAN); 
		}
		
		return stringBuffer.toString();
	}
	
	/**
	 * Replaces each run of two spaces with the marker. The source must be non-null.
	 */
	private static String replaceSpecialChars(String source)
	{
		source = Strings.replace(source, 0, source.length() - 1, "  ",	NBSPACE);
		return source;
	}
}
