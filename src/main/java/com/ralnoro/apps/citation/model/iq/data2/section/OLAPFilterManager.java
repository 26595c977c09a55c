/*
 * Filter manager for OLAP sections: no data item counts as filterable, and a filter applies only
 * when the base check passes and it is not measure-based.
 */
package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.iquery.metadata.business.FilterItem;

/**
 * OLAP Filter Manager Implementation
 *
 */
public class OLAPFilterManager extends AbstractFilterManager 
{
    OLAPFilterManager(SectionDataSelectionModel sectionDataModel) 
    {
        super(sectionDataModel);
    }
    

    /**
     * Returns false for every bean.
     */
    protected boolean isFilterable(DataItemBean dib) 
    {
        // We currently don't support filtering in OLAP.
        return false;
    }

    protected boolean canBeApplied(FilterItem filter) 
    {
        if(!super.canBeApplied(filter))
            return false;
        
        return !FilterRankUtil.isMeasureBased(filter);
    }
}
