/*
 * Filter manager for relational sections: only beans that are neither measures nor HTML web-link
 * enabled are filterable, measure-based filters are rejected, and static helpers find the data
 * item a filter or expression depends on.
 */
package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

/**
 * Relational Filter Manager Implementation
 *
 */
public class RelationalFilterManager extends AbstractFilterManager 
{
    RelationalFilterManager(SectionDataSelectionModel sectionDataModel) {
        super(sectionDataModel);
    }

    protected boolean isFilterable(DataItemBean dib) 
    {
       // A bean that is a measure or has HTML web links enabled cannot be filtered.
       return !dib.isMeasure() && !dib.isHTMLWebLinkEnabled();
    }
    
    protected boolean canBeApplied(FilterItem filter) 
    {
        if(!super.canBeApplied(filter))
            return false;
        
        // Filters that pass the base check are still rejected when measure-based.
        return !FilterRankUtil.isMeasureBased(filter);
    }
    
    public static DataItem getPrimaryDataItemDependency(FilterItem filter) 
    {
        // A compound filter yields null because it has no single primary data item.
        if(filter instanceof CompoundFilter)
            return null;
        
        return RelationalConditionHelper.getDataItemBasedOnCandidate(filter);
    }    
    
    /**
     * Unlike the FilterItem overload, this one does no compound check and always delegates to the
     * helper.
     */
    public static DataItem getPrimaryDataItemDependency(ExpressionInterface filterExpression) 
    {
        return RelationalConditionHelper.getDataItemBasedOnCandidate(filterExpression);
    }
}
