/*
 * Holds the request property paths and DOM element ids used by the relational time condition
 * panel, and writes the panel's stylesheet and script includes once per request. Each property
 * path joins a date-value form prefix (simple comparison, range start or range end) with one of
 * the same five suffixes, so the three value sections expose matching fields under different
 * prefixes. writeSharedPanelContent keeps a flag in a request attribute, so the includes are
 * written only once however many panels call it.
 */
package com.ralnoro.apps.citation.view.contentgeneration.filterrank.relational;

import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormInterface;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * Provides HTML content and constants for the relational time conditions panel.
 */
public class RelationalTimeConditionPanelContentGenerator
{
    /**
     * Keys for locating the panel and triggering its initialization; each string value equals its
     * constant's name.
     */
    public static final String TIME_CONDITION_PROVIDER_KEY = "TIME_CONDITION_PROVIDER_KEY";

    public static final String TIME_CONDITION_PANEL_ID = "TIME_CONDITION_PANEL_ID";
    
    public static final String INIT_PANEL = "INIT_PANEL";

    /**
     * Key for which end of a between range a value belongs to, with the MIN and MAX constants
     * below as its two values.
     */
    public static final String TIME_RANGE_END_POINT_TYPE_KEY = "TIME_RANGE_END_POINT_TYPE_KEY";

    public static final String TIME_RANGE_END_POINT_TYPE_MIN = "TIME_RANGE_END_POINT_TYPE_MIN";

    public static final String TIME_RANGE_END_POINT_TYPE_MAX = "TIME_RANGE_END_POINT_TYPE_MAX";

    public static final String TIME_CONDITION_FORM_PROPERTY = "relationalTimeConditionForm";
    
    /**
     * Resolves to relationalTimeConditionForm.operatorSelector.operator.
     */
    public static final String OPERATOR_PROPERTY =
        TIME_CONDITION_FORM_PROPERTY + ".operatorSelector.operator";
    
    public static final String CORE_OPERATOR_SELECTOR_ID = "_timeCondition_operatorSelector";

    /**
     * Suffixes appended after a date-value form prefix; the simple, min and max groups below each
     * combine their prefix with all five.
     */
    private static final String _CORE_VALUE_OPTION_PROPERTY = "valueTypeCategory";

    private static final String _CORE_RELATIVE_DATE_ALIAS_PROPERTY = "relativeDateValueType";

    private static final String _CORE_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY =
        "relativeNPeriodForm.periodMultiplier";

    private static final String _CORE_RELATIVE_N_PERIOD_TYPE_PROPERTY =
        "relativeNPeriodForm.periodType";

    private static final String _CORE_EXPLICIT_DATE_PROPERTY = "explicitDate";

    /**
     * Prefix for the single date of a simple comparison; for example,
     * SIMPLE_COMP_VALUE_OPTION_PROPERTY resolves to
     * relationalTimeConditionForm.dateValue.valueTypeCategory.
     */
    public static final String SIMPLE_COMP_DATE_VALUE_FORM_PROPERTY = 
        TIME_CONDITION_FORM_PROPERTY + ".dateValue";

    public static final String SIMPLE_COMP_VALUE_OPTION_PROPERTY =
        SIMPLE_COMP_DATE_VALUE_FORM_PROPERTY + "." + _CORE_VALUE_OPTION_PROPERTY;

    public static final String SIMPLE_COMP_RELATIVE_DATE_ALIAS_PROPERTY =
        SIMPLE_COMP_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_DATE_ALIAS_PROPERTY;

    public static final String SIMPLE_COMP_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY =
        SIMPLE_COMP_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY;

    public static final String SIMPLE_COMP_RELATIVE_N_PERIOD_TYPE_PROPERTY =
        SIMPLE_COMP_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_N_PERIOD_TYPE_PROPERTY;

    public static final String SIMPLE_COMP_EXPLICIT_DATE_PROPERTY =
        SIMPLE_COMP_DATE_VALUE_FORM_PROPERTY + "." + _CORE_EXPLICIT_DATE_PROPERTY;

    /**
     * Element ids for the simple comparison value controls; the sc infix keeps them apart from the
     * between-range ids.
     */
    public static final String CORE_SIMPLE_COMP_VALUE_OPTIONS_CONTAINER_ID =
        "_timeCondition_scValueOptionsContainer";
        
    public static final String CORE_SIMPLE_COMP_VALUE_OPTION_EXPLICIT_ID =
        "_timeCondition_scExplicitValueOption";
        
    public static final String CORE_SIMPLE_COMP_VALUE_OPTION_RELATIVE_ID =
        "_timeCondition_scRelativeValueOption";
        
    public static final String CORE_SIMPLE_COMP_RELATIVE_DATE_ALIAS_SELECTOR_ID =
        "_timeCondition_scRelativeDateAliasSelector";
        
    public static final String CORE_SIMPLE_COMP_RELATIVE_N_PERIODS_CONTAINER_ID =
        "_timeCondition_scRelativeNPeriodsContainer";
        
    public static final String CORE_SIMPLE_COMP_RELATIVE_N_PERIODS_MULTIPLIER_ID =
        "_timeCondition_scRelativeNPeriodsMultiplier";
        
    public static final String CORE_SIMPLE_COMP_RELATIVE_N_PERIODS_PERIOD_TYPE_SELECTOR_ID =
        "_timeCondition_scRelativeNPeriodsPeriodTypeSelector";
        
    public static final String CORE_SIMPLE_COMP_EXPLICIT_VALUE_OPTIONS_CONTAINER_ID =
        "_timeCondition_scExplicitDateValueOptionsContainer";
    
    /**
     * Container id for the between-range controls that enclose the min and max groups.
     */
    public static final String CORE_BETWEEN_VALUE_OPTIONS_CONTAINER_ID = 
        "_timeCondition_bcValueOptionsContainer";
    
    /**
     * Prefix for the range start; for example, MIN_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY resolves
     * to relationalTimeConditionForm.startDate.relativeNPeriodForm.periodMultiplier.
     */
    public static final String MIN_DATE_VALUE_FORM_PROPERTY = 
        TIME_CONDITION_FORM_PROPERTY + ".startDate";

    public static final String MIN_VALUE_OPTION_PROPERTY =
        MIN_DATE_VALUE_FORM_PROPERTY + "." + _CORE_VALUE_OPTION_PROPERTY;

    public static final String MIN_RELATIVE_DATE_ALIAS_PROPERTY =
        MIN_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_DATE_ALIAS_PROPERTY;

    public static final String MIN_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY =
        MIN_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY;

    public static final String MIN_RELATIVE_N_PERIOD_TYPE_PROPERTY =
        MIN_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_N_PERIOD_TYPE_PROPERTY;

    public static final String MIN_EXPLICIT_DATE_PROPERTY =
        MIN_DATE_VALUE_FORM_PROPERTY + "." + _CORE_EXPLICIT_DATE_PROPERTY;

    /**
     * Min-side element ids mirror the simple comparison ids with a between infix and a _min
     * suffix; the max-side ids below end in _max instead.
     */
    public static final String CORE_MIN_VALUE_OPTIONS_CONTAINER_ID = 
        "_timeCondition_between_valueOptionsContainer_min";

    public static final String CORE_MIN_VALUE_OPTION_EXPLICIT_ID =
        "_timeCondition_between_explicitValueOption_min";

    public static final String CORE_MIN_VALUE_OPTION_RELATIVE_ID =
        "_timeCondition_between_relativeValueOption_min";

    public static final String CORE_MIN_RELATIVE_DATE_ALIAS_SELECTOR_ID =
        "_timeCondition_between_relativeDateAliasSelector_min";
        
    public static final String CORE_MIN_RELATIVE_N_PERIODS_CONTAINER_ID =
        "_timeCondition_between_relativeNPeriodsContainer_min";
        
    public static final String CORE_MIN_RELATIVE_N_PERIODS_MULTIPLIER_ID =
        "_timeCondition_between_relativeNPeriodsMultiplier_min";
        
    public static final String CORE_MIN_RELATIVE_N_PERIODS_PERIOD_TYPE_SELECTOR_ID =
        "_timeCondition_between_relativeNPeriodsPeriodTypeSelector_min";
        
    public static final String CORE_MIN_EXPLICIT_VALUE_OPTIONS_CONTAINER_ID =
        "_timeCondition_between_explicitDateValueOptionsContainer_min";
    
    /**
     * Prefix for the range end, combined with the same five suffixes as the range start.
     */
    public static final String MAX_DATE_VALUE_FORM_PROPERTY = 
        TIME_CONDITION_FORM_PROPERTY + ".endDate";
    
    public static final String MAX_VALUE_OPTION_PROPERTY =
        MAX_DATE_VALUE_FORM_PROPERTY + "." + _CORE_VALUE_OPTION_PROPERTY;
    
    public static final String MAX_RELATIVE_DATE_ALIAS_PROPERTY =
        MAX_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_DATE_ALIAS_PROPERTY;
    
    public static final String MAX_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY =
        MAX_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_N_PERIODS_MULTIPLIER_PROPERTY;
    
    public static final String MAX_RELATIVE_N_PERIOD_TYPE_PROPERTY =
        MAX_DATE_VALUE_FORM_PROPERTY + "." + _CORE_RELATIVE_N_PERIOD_TYPE_PROPERTY;
    
    public static final String MAX_EXPLICIT_DATE_PROPERTY =
        MAX_DATE_VALUE_FORM_PROPERTY + "." + _CORE_EXPLICIT_DATE_PROPERTY;
    
    /**
     * Unlike the dotted property paths, this name joins the end-date explicit date path with
     * underscores and ends in a date picker calendar suffix.
     */
    public static final String MAX_EXPLICIT_DATE_VALUE_PROPERTY = 
        "relationalTimeConditionForm_endDate_explicitDate_datePicker_Calendar";
    
    public static final String CORE_MAX_VALUE_OPTIONS_CONTAINER_ID = 
        "_timeCondition_between_valueOptionsContainer_max";
        
    public static final String CORE_MAX_VALUE_OPTION_EXPLICIT_ID =
        "_timeCondition_between_explicitValueOption_max";
        
    public static final String CORE_MAX_VALUE_OPTION_RELATIVE_ID =
        "_timeCondition_between_relativeValueOption_max";

    public static final String CORE_MAX_RELATIVE_DATE_ALIAS_SELECTOR_ID =
        "_timeCondition_between_relativeDateAliasSelector_max";

    public static final String CORE_MAX_RELATIVE_N_PERIODS_CONTAINER_ID =
        "_timeCondition_between_relativeNPeriodsContainer_max";

    public static final String CORE_MAX_RELATIVE_N_PERIODS_MULTIPLIER_ID =
        "_timeCondition_between_relativeNPeriodsMultiplier_max";

    public static final String CORE_MAX_RELATIVE_N_PERIODS_PERIOD_TYPE_SELECTOR_ID =
        "_timeCondition_between_relativeNPeriodsPeriodTypeSelector_max";
        
    public static final String CORE_MAX_EXPLICIT_VALUE_OPTIONS_CONTAINER_ID =
        "_timeCondition_between_explicitDateValueOptionsContainer_max";

    public static final String EMPTY_STRING = "";
    
    /**
     * Private, so the class is used only through its constants and static methods.
     */
    private RelationalTimeConditionPanelContentGenerator()
    {
        // empty.
    }
    
    /**
     * Writes the CSS include first and then the script include into out. The flag lives in this
     * request's attributes, so request must be the one being rendered. out must be a JspWriter,
     * because the script include casts it to one.
     */
    public static void writeSharedPanelContent(RelationalTimeConditionFormInterface timeConditionForm,
        Writer out, HttpServletRequest request) throws IOException
    {
        // A second call within the same request finds the flag and writes nothing.
        if (request.getAttribute(_SHARED_CONTENT_INCLUDE_STATUS_KEY) != null)
        {
            // this content has already been included:
            return;
        }
        _writeCssIncludes(out, request);
        _writeJavascriptIncludes(out, request);
        // Set only after both writes return, so if either one throws, a later call in the same
        // request writes the includes again.
        request.setAttribute(_SHARED_CONTENT_INCLUDE_STATUS_KEY, Boolean.TRUE);
    }

    /**
     * Prefixed with the class name so the flag is unlikely to collide with request attributes that
     * other classes set.
     */
    private static final String _SHARED_CONTENT_INCLUDE_STATUS_KEY =
        RelationalTimeConditionPanelContentGenerator.class.getName()
        + "_JAVASCRIPT_INCLUDE_STATUS_KEY";

    /**
     * Passed to ViewUtils.includeJS without an extension, whereas the stylesheet name below
     * includes .css.
     */
    private static final String _PANEL_JS_INCLUDE_FILENAME =
        "citation_relationalTimeConditionPanel";

    private static final String _PANEL_CSS_INCLUDE_FILENAME =
        "citation_relationalTimeConditionPanel.css";

    private static void _writeJavascriptIncludes(Writer out, HttpServletRequest request)
        throws IOException
    {
        // The newlines on either side put the include on its own line in the generated page.
        out.write("\n");
        ViewUtils.includeJS((JspWriter)out, _PANEL_JS_INCLUDE_FILENAME);
        out.write("\n");
    }

    private static void _writeCssIncludes(Writer out, HttpServletRequest request)
        throws IOException
    {
        // ThemeUtils builds the full import markup from the request and the file name, and that
        // markup is written as-is between newlines.
        String includeStatement = ThemeUtils.getCitationThemableStyleSheetImportHtml(request,
            _PANEL_CSS_INCLUDE_FILENAME);
        out.write("\n");
        out.write(includeStatement);
        out.write("\n");
    }
}
