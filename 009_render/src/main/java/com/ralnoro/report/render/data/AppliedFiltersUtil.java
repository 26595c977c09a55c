package com.ralnoro.report.render.data;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.swing.models.DataItemRoleProvider;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Provides an API for other code libraries.
 *
 */

public interface AppliedFiltersUtil {

    /**
     * @see com.ralnoro.swing.models.AppliedFiltersUtil#getFormatMap
     */
    Map getFormatMap(Locale locale, String sasFormat);
    
    /**
     * @see com.ralnoro.swing.models.AppliedFiltersUtil#getSecuredSlicerMembersFilters
     */
    List getSecuredSlicerMembersFilters(BusinessQuery businessQuery,
                                                   OLAPDataSetInterface slicerMemberLabelModel,
                                                   Map dataItemRVMap,
                                                   Map formatMap,
                                                   String labelSeperator) ;
    
    /**
     * @see com.ralnoro.swing.models.AppliedFiltersUtil#getSlicerContent
     */
    List getSlicerContent(DataItemRoleProvider dataItemRoleProvision, BusinessQuery securedBQForMdx, OLAPDataSetInterface slicerMembershipModel, 
            Map effAppliedFilterList, Map formatMap, String labelSeparator, Locale locale);
    
    /**
     * @see com.ralnoro.swing.models.AppliedFiltersUtil#getAppliedFiltersAndOperatorsList
     */

    List getAppliedFiltersAndOperatorsList(BusinessQuery businessQuery,
                                                          DataItemRoleProvider dataItemRoleProvision,
                                                          Locale locale,
                                                          Map rvMap,
                                                          Map formatMap,
                                                          String operationSeparator);
}
