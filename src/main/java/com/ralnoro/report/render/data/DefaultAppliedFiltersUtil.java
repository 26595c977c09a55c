/*
 * Implements AppliedFiltersUtil by forwarding each call to the static methods of the swing-models
 * AppliedFiltersUtil. The full getAppliedFiltersAndOperatorsList builds a FilterValueFormatter for
 * the locale and query and passes it on with the caller's options. The short overload fills in
 * fixed defaults and calls the full one. getFormatMap, getSecuredSlicerMembersFilters and
 * getSlicerContent pass their arguments through, and the secured-slicer call adds one fixed flag.
 */
package com.ralnoro.report.render.data;

import com.ralnoro.dataselectors.filters.FilterValueFormatter;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * AppliedFiltersUtil implementation delegating to
 * com.ralnoro.swing.models.AppliedFiltersUtil.
 * 
 * 
 */
public class DefaultAppliedFiltersUtil implements AppliedFiltersUtil
{
    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.data.AppliedFiltersUtil#getAppliedFiltersAndOperatorsList(com.ralnoro.iquery.metadata.business.BusinessQuery,
     *      boolean, com.ralnoro.swing.models.DataItemRoleProvider, java.util.Locale, java.util.Map, java.util.Map,
     *      java.lang.String, boolean, boolean, java.lang.String)
     */
    public List getAppliedFiltersAndOperatorsList(BusinessQuery bq, boolean treatAsAncestorQuery, DataItemRoleProvider dataItemRoleProvider, Locale locale, Map spanInfo, Map conditionFormatMap, String labelSeparator, boolean fullyQualifyMembers, 
    		boolean displayHiddenOLAPFilterItems, String olapFilterOutputType)
    {
        // A new formatter is made on each call for the given locale, with its second argument
        // fixed at false; no formatter is shared between calls.
        FilterValueFormatter filterValueFormatter = FilterValueFormatter.getInstance(locale, false);

        // The formatter is bound to the same query that goes to the delegate below, before the
        // delegate receives it.
        filterValueFormatter.setBusinessQuery(bq);        
        
        // Arguments keep the caller's order, with the formatter inserted after the condition
        // format map and a fixed true after the label separator that callers of this class cannot
        // change.
        return com.ralnoro.swing.models.AppliedFiltersUtil.getAppliedFiltersAndOperatorsList(
        		bq, 
        		treatAsAncestorQuery, 
        		dataItemRoleProvider,
        		locale, 
        		spanInfo, 
        		conditionFormatMap, 
        		filterValueFormatter,
        		labelSeparator, 
        		true,
        		fullyQualifyMembers, 
        		displayHiddenOLAPFilterItems, 
        		olapFilterOutputType);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.data.AppliedFiltersUtil#getAppliedFiltersAndOperatorsList(com.ralnoro.iquery.metadata.business.BusinessQuery,
     *      com.ralnoro.swing.models.DataItemRoleProvider, java.util.Locale, java.util.Map, java.util.Map, java.lang.String)
     */
    public List getAppliedFiltersAndOperatorsList(BusinessQuery bq, DataItemRoleProvider dataItemRoleProvider, Locale locale, Map spanInfo, Map conditionFormatMap, String labelSeparator)
    {
        // Defaults used by the short form: not treated as an ancestor query, members fully
        // qualified, hidden OLAP filter items shown, and output type olapFiltersAll.
        return getAppliedFiltersAndOperatorsList(
        		bq, 
        		false,
        		dataItemRoleProvider, 
        		locale, 
        		spanInfo, 
        		conditionFormatMap, 
        		labelSeparator, 
        		true, 
        		true,
        		"olapFiltersAll");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.render.data.AppliedFiltersUtil#getFormatMap(java.util.Locale,
     *      java.lang.String)
     */
    public Map getFormatMap(Locale locale, String conditionFormatType)
    {
        return com.ralnoro.swing.models.AppliedFiltersUtil.getFormatMap(locale, conditionFormatType);
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.report.render.data.AppliedFiltersUtil#getSecuredSlicerMembersFilters(com.ralnoro.iquery.metadata.business.BusinessQuery, com.ralnoro.storage.olap.OLAPDataSetInterface, java.util.Map, java.util.Map, java.lang.String)
     */
    public List getSecuredSlicerMembersFilters(
    		BusinessQuery bq, 
    		OLAPDataSetInterface dsi, 
    		Map spanInfo, 
    		Map conditionFormatMap, 
    		String labelSeparator)
    {
        // Adds a fixed true as the last argument; the other values pass through unchanged.
        return com.ralnoro.swing.models.AppliedFiltersUtil.getSecuredSlicerMembersFilters(
        		bq, 
        		dsi, 
        		spanInfo, 
        		conditionFormatMap, 
        		labelSeparator,
        		true);
    }

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.data.AppliedFiltersUtil#getSlicerContent(com.ralnoro.swing.models.DataItemRoleProvider, com.ralnoro.iquery.metadata.business.BusinessQuery, com.ralnoro.storage.olap.OLAPDataSetInterface, java.util.Map, java.util.Map, java.lang.String, java.util.Locale, boolean, boolean)
	 */
	public List getSlicerContent(DataItemRoleProvider dataItemRoleProvider, BusinessQuery bq, OLAPDataSetInterface dataSet, 
		Map spanInfo, Map conditionFormatMap, String labelSeparator, Locale locale, boolean useUnfilteredMetadata, boolean fullyQualified) {
		
		// Passes every argument through in the same order.
		return com.ralnoro.swing.models.AppliedFiltersUtil.getSlicerContent(dataItemRoleProvider, bq, dataSet, 
				spanInfo, conditionFormatMap, labelSeparator, locale, useUnfilteredMetadata, fullyQualified);
	}

}
