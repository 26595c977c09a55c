package com.ralnoro.report.render.data;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Describes the filters applied to a query (and the slicer members of OLAP data) as texts.
 */
public interface AppliedFiltersUtil {

    Map getFormatMap(Locale locale, String sasFormat);
    
    List getSecuredSlicerMembersFilters(BusinessQuery businessQuery,
                                                   OLAPDataSetInterface slicerMemberLabelModel,
                                                   Map dataItemRVMap,
                                                   Map formatMap,
                                                   String labelSeperator) ;
    
    /**
     * The slicer members of the data, optionally from the unfiltered metadata and with fully
     * qualified member names.
     */
    List getSlicerContent(DataItemRoleProvider dataItemRoleProvision, BusinessQuery securedBQForMdx, OLAPDataSetInterface slicerMembershipModel, 
            Map effAppliedFilterList, Map formatMap, String labelSeparator, Locale locale, boolean useUnfilteredMetadata, boolean fullyQualified);

    List getAppliedFiltersAndOperatorsList(BusinessQuery businessQuery,
                                                          DataItemRoleProvider dataItemRoleProvision,
                                                          Locale locale,
                                                          Map rvMap,
                                                          Map formatMap,
                                                          String operationSeparator);

    /**
     * As the other form, with the query treated as an ancestor query or not, fully qualified
     * members, hidden OLAP filter items shown or not, and the given OLAP filter output type.
     */
    List getAppliedFiltersAndOperatorsList(BusinessQuery businessQuery, boolean treatAsAncestorQuery,
                                                          DataItemRoleProvider dataItemRoleProvision,
                                                          Locale locale,
                                                          Map rvMap,
                                                          Map formatMap,
                                                          String operationSeparator,
                                                          boolean fullyQualifyMembers,
                                                          boolean displayHiddenOLAPFilterItems,
                                                          String olapFilterOutputType);
}
