package com.ralnoro.report.render.optimizer;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.Map;

/**
 * <p>This is the interface to the Optimizer.</p>
 * 
 *
 */
public interface OptimizerInterface {

  /**
   * <p>Performs data optimization on the section specified by the section index.</p>
   * 
   * @param sectionIndex The index of the section in the report.
   * @throws OptimizationException If there is a problem during optimization.
   */
  void optimizeSection (int sectionIndex) throws OptimizationException;

	/**
   * <p>Performs data optimization using a filter based on the active query filters and the currently selected 
   * value of the by groups.</p>
   * 
   * @param sectionIndex The index of the section in the report.
	 *   
	 * @throws OptimizationException
	 */
	void optimizeSectionWithDataAsSpecified (int sectionIndex) throws OptimizationException;

	/**
   * <p>Use the query cache to perform optimization when possible</p>
   * 
   * @param sectionIndex The index of the section in the report.
   * 
   * @throws OptimizationException If there is a problem during optimization.
   */
	void optimizeSectionUseCacheWhenPossible (int sectionIndex) throws OptimizationException;

  /**
   * <p>Return the {@link com.ralnoro.iquery.metadata.business.BusinessQuery BusinessQuery} with the optimized data in it.</p>
   * 
   * @param lookThroughBusinessQuery The look through query that contains the optimized data in its children and filters.
   * @param sectionIndex The index of the section in the report. 
   * 
   * @return A BusinessQuery with the optimized data in it.
   * @throws OptimizationException If there is a problem during query creation.  
   */
  BusinessQuery getChildQuery (BusinessQuery lookThroughBusinessQuery, int sectionIndex) 
    throws OptimizationException;

  /**
   * <p>This method returns a BusinessQuery with one extra filter applied. This filter is
   * based on the active query filters and the currently selected value of the by groups.</p>
   * 
   * @param lookThroughBusinessQuery The current BusinessQuery that has values for the current by group selections.  
   * @param sectionIndex The index of the section in the report.
   * @param byGroupValues
   *                Map containing by group data item names along with current
   *                values that are to be used as filters 
   *                Map - key: query item name, value: query item value
   *            
   * @return
   *   BusinessQuery
   * 
   * @throws OptimizationException 
   */
	BusinessQuery getChildQuery (BusinessQuery lookThroughBusinessQuery, int sectionIndex, Map byGroupValues) 
		throws OptimizationException;

	/**
	 * <p>Return a BusinessQuery for the parent query of a section.</p> 
	 * 
   * @param sectionIndex The index of the section in the report.  
	 * 	
	 * @return A BusinessQuery
	 */
	BusinessQuery getParentQuery (int sectionIndex);

  /**
   * <p>Returns true if the section has been optimized by the optimizer.</p>
   *   
   * @param sectionIndex
   * 								The index of the section being examined.
   * 
   * @return
   *   True if the section was actually optimized (one way or another)
   */
  boolean wasSectionOptimized (int sectionIndex);

  /**
   * <p>Returns true if the query cache is being used and the section has had its data optimized by the optimizer.</p>
   * 
   * @param sectionIndex The section number.
   * 
   * @return True if the query cache is being used and the section has had its data optimized by the optimizer.
   */
  boolean isActive (int sectionIndex);

	/**
	 * <p>Return a cloned copy of the optimized data item for a given by group data item.</p>
	 * 
   * @param sectionIndex The index of the section in the report.
   * @param dataItem The byGroup data item
	 * @return A cloned by group data item.
   * 
	 * @throws OptimizationException 
	 */
	DataItem getByGroupDataItem (int sectionIndex, DataItem dataItem) throws OptimizationException;

  /**
   * <p>Cleans up the optimizer - tables and other objects.</p>
   * 
   * @throws OptimizationException If there is a problem closing the optimizer.
   */
  void close() throws OptimizationException;

  /**
   * <p>This method will recreate the refresh tables in a section. It is used when the user
   * has changed one or more filters in the parent query. This will delete all the tables
   * in this section and re-select the data. </p>
   *
   * <p>If a section cannot be refreshed, no error will be thrown - the report that
   * references this facility should see that these child queries are not referencing
   * tables created by this facility.</p>
   *
   * @param sectionIndex :
   *              tells which section to refresh
   *              
   * @throws OptimizationException If there is a problem during optimization.
   */
  public void refreshSection (int sectionIndex) throws OptimizationException;
  
	/**
	 * <p>Return a DataItem for an optimized DataItem with a specified section.</p> 
	 * 
	 * @param sectionIndex Section that this data item should be associated with
	 * @param id DataItem id
	 *                
	 * @return The original DataItem.
	 */
	DataItem getOriginalDataItem (int sectionIndex, String id);

	/**
	 * <p>Return the original data item for a given optimized data item in a specified section.</p>
	 * 
	 * @param sectionIndex Section that this data item should be associated with
	 * @param dataItem
	 *                optimized DataItem
	 * @return DataItem
	 */
	DataItem getOriginalDataItem (int sectionIndex, DataItem dataItem);
}
