package com.ralnoro.report.render.optimizer;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.Map;

/**
 * The OptimizerInterface interface defines the functionality that any optimizer
 * must implement. The optimizer is the mechanism by which optimized data access
 * can be done.
 * 
 */
public interface OptimizerInterface {
    /**
     * Determines if the section should be optimized based on the current query
     * and report, and if so, performs the optimization.
     * 
     * @param sectionNumber
     *            The number of section to optimize.
     * @throws OptimizationException
     *             Thrown under the following conditions:
     *             <UL>
     *             <LI>general optimization error</LI>
     *             </UL>
     */
    public abstract void optimizeSection(int sectionNumber) throws OptimizationException;

    /**
     * Returns an optimized query if it is optimizable based on the current
     * query and report, or the query that was originally passed in if it is not
     * optimizable or optimization could otherwise be performed.
     * 
     * @param query
     *            The original query to retrieve an optimized version of.
     * @param sectionNumber
     *            The number of section associated with the query.
     * 
     * @throws OptimizationException
     *             Thrown under the following conditions:
     *             <UL>
     *             <LI>general optimization error</LI>
     *             </UL>
     * @return the Query equivalent of the original
     */
    public abstract BusinessQuery getChildQuery(BusinessQuery query, int sectionNumber) throws OptimizationException;

    /**
     * Returns an optimized query if it is optimizable based on the current
     * query and report, or the query that was originally passed in if it is not
     * optimizable or optimization could otherwise be performed.
     * 
     * @param query
     *            The query to retrieve an optimized version of.
     * @param sectionNumber
     *            The number of report section associated with the query.
     * @param filterContext
     *            The filter selections associated with the query.
     * 
     * @throws OptimizationException
     *             Thrown under the following conditions:
     *             <UL>
     *             <LI>general optimization error</LI>
     *             </UL>
     * @return the Query equivalent of the original
     */
    public abstract BusinessQuery getChildQuery(BusinessQuery query, int sectionNumber, Map filterContext)
            throws OptimizationException;

    /**
     * Returns whether or not the section was optimized in
     * optimizeSection(...).
     * 
     * @param sectionNumber
     *            The section to check optimization status for.
     * 
     * @return <code>true</code> if the section was optimized and
     *         <code>false</code> otherwise
     */
    public abstract boolean wasSectionOptimized(int sectionNumber);

    /**
     * Returns whether or not the optimizer is currently active. To be active,
     * the optimizer must be turned on and the section passed in must have been
     * optimized in the optimizeSection(...) call. 
     * 
     * @param sectionNumber
     *            The section to check active state of.
     * 
     * @return <code>true</code> if the optimizer is active and
     *         <code>false</code> otherwise
     */
    public abstract boolean isActive(int sectionNumber);

    /**
     * Returns the by group data item ID for the section specified.
     * The logical parent data item ID will be passed in, and the
     * optimized ID will be returned.
     * 
     * @param sectionNumber
     *            The section to check active state of.
     * @param parentByGroupDataItemId
     *            The ID of the logical parent by group data item.
     *          
     * @throws OptimizationException 
     *             In general, when errors occur in getting the optimized ID.
     *         
     * @return <code>String</code> identifier of the optimized by group
     *         data item. Will return the data item base ID if the
     *         section is optimized and <code>null</code> otherwise.
     */
    public abstract String getByGroupDataItemId(int sectionNumber, String parentByGroupDataItemId)
            throws OptimizationException;

    /**
     * Returns the by group data item ID for the section specified.
     * The logical parent data item will be passed in, and the
     * optimized ID will be returned.
     * 
     * @param sectionNumber
     *            The section to check active state of.
     * @param parentByGroupDataItem
     *            The logical parent by group data item.
     *          
     * @throws OptimizationException 
     *             In general, when errors occur in getting the optimized ID.
     *         
     * @return <code>String</code> identifier of the optimized by group
     *         data item. Will return the data item base ID if the
     *         section is optimized and <code>null</code> otherwise.
     */
    public abstract String getByGroupDataItemId(int sectionNumber, DataItem parentByGroupDataItem)
            throws OptimizationException;
    
    /**
     * Close the optimizer and release any resources that are no longer
     * needed. This should only be called by after the report is finished
     * with the optmizer.
     * 
     * @throws OptimizationException 
     *             In general, when errors occur in closing the optimizer.
     *
     */
    public abstract void close() throws OptimizationException;

}
