package com.ralnoro.report.render.optimizer;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.management.TableManager;
import com.ralnoro.report.render.optimizer.management.TableManagerInterface;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.util.OptimizerUtil;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.List;
import java.util.Map;

/**
 * This is the main Optimizer class. It contains the logic that determines
 * whether a report can be optimized and carries out the optimization of the
 * report. It contains a list of section optimizers - each of which
 * represents a section in the report. Callers for a section
 * will use the methods to determine which and how the section
 * can be optimized. It holds helper classes, which assist the optimization
 * process. Namely, it uses a TableManager to manage the tables
 * that will be created.
 * 
 *
 */
public class Optimizer implements OptimizerInterface {

	// create an array of section optimizers - without any initialization,
  // array will be filled with null objects
  private SectionOptimizer[] _sectionOptimizers = null;

  // assume this is turned off - until it is determined otherwise
  private static boolean _isOn = false;

  /**
   * Private constructor - create a Optimizer for a given report
   *
   */
  private Optimizer (SASReport sasReport, SessionContextInterface sessionContext) {
  	// if this facility is actually Optimizing, then create data for a 
  	// section optimizer object. If we are not optimizing, then the sectionOptimizer array
  	// will remain null
    if (isOn()) {
      // load tableManagerInterface
      try {
        // Any IllegalStateException raised while building the table manager or the section
        // optimizers is caught below and turns optimization off globally.
        TableManagerInterface tableManager = TableManager.getInstance();

        // create array of lists that will contain the data for each section optimizer
        List[] sectionDataLists = OptimizerUtil.createSectionDataList(sasReport);

        // create section optimizers - one for each section
        _sectionOptimizers = new SectionOptimizer[sectionDataLists.length];
        // One section optimizer per entry of the section data list, so section indexes used by
        // callers must match the order of that list.
        for (int i = 0; i < _sectionOptimizers.length; i++) {
          // create a optimizer for a section
          _sectionOptimizers[i] = new SectionOptimizer(sasReport, sectionDataLists[i], sessionContext, tableManager);
        }

  		} catch (IllegalStateException e) {
  			// if a table manager could not be loaded, 
	      // optimization cannot continue for this report
	      // This will not scrutinize the internals of an exception, it will
        // just look to see if it is an IllegalStateException.
        RendererLogger.warn("TableManager could not be configured, turning optimization off", getClass());
        // turnOff() is static, so one failing report switches optimization off for every Optimizer
        // in the process, not just this one.
        turnOff();
        // Reset to null so every per-section call on this instance falls back to unoptimized
        // behaviour, even if some optimizers were already built.
        _sectionOptimizers = null;
  		}	      
    }
  }
  
  /**
   * The array of section optimizers is built only if optimization is on at construction time;
   * turning it on later does not fill an existing instance.
   */
  public static OptimizerInterface newInstance (SASReport sasReport, SessionContextInterface sessionContext)
  {
      return new Optimizer(sasReport, sessionContext);
  }

	/**
	 * Get the section optimizer for the given section index
	 * 
	 * @param sectionIndex
	 * 								index of section optimizer to return
	 *                
	 * @return optimizer for this section - if this section was selected for optimization
	 */
	private SectionOptimizer getSectionOptimizer(int sectionIndex) {
		// by default, assume a section was not optimized for this index
		SectionOptimizer sectionOptimizer = null;

		// check for null conditions
		if ((_sectionOptimizers != null) && (sectionIndex >= 0) &&
			  (sectionIndex < _sectionOptimizers.length) && 
			  (_sectionOptimizers[sectionIndex] != null)) {
			// Null is returned for a negative or out-of-range index, a null slot, or an instance
			// built while optimization was off.
			sectionOptimizer = _sectionOptimizers[sectionIndex];
		}
		return sectionOptimizer;
	}

	public void optimizeSection (int sectionIndex) throws OptimizationException {
		optimizeSection(sectionIndex, false, false);
	}

	public void optimizeSectionWithDataAsSpecified(int sectionIndex) throws OptimizationException {
		optimizeSection(sectionIndex, true, false);
	}

	public void optimizeSectionUseCacheWhenPossible(int sectionIndex) throws OptimizationException {
		optimizeSection(sectionIndex, false, true);
	}

  /**
   * Carry out the optimization. This will create in-memory tables, change
   * the filters in the child queries and substitute various aggregated columns
   * in the children with the real columns in the tables using additional
   * filtering mechanisms.
   *
   * If a section cannot be optimized, no error will be thrown - the report that
   * references this facility should see that these child queries are not referencing
   * tables created by this facility.
   *
   * @param sectionIndex
   *              tells which section to optimize
   */
  private void optimizeSection (int sectionIndex, boolean optimizeWithDataAsSpecified, boolean useQueryCacheWhenPossible)
    throws OptimizationException {

  	// The on-flag is checked on every call, so turning optimization off after construction makes
  	// this a silent no-op.
  	if (isOn() && (getSectionOptimizer(sectionIndex) != null)) {
	    // call the specific section optimizer to optimize this section
	    try {
	    	// Only AnalyzingException is wrapped; any other exception from the section optimizer
	    	// propagates unchanged.
	    	getSectionOptimizer(sectionIndex).optimizeSection(sectionIndex, optimizeWithDataAsSpecified, useQueryCacheWhenPossible);
	    } catch (AnalyzingException e) {
	      // create an optimization exception to wrap the analyzer exception - all
	      // classes will be using the optimizer exception to keep it all self contained
	      throw new OptimizationException(e, RB.getStringResource("Optimizer.optimizer.optimizeSection.OptimizationException.txt"));
	    }
    }
  }

  /**
   * This method will recreate the refresh tables in a section. It is used when the user
   * has changed one or more filters in the parent query. This will delete all the tables
   * in this section and re-select the data. 
   *
   * If a section cannot be refreshed, no error will be thrown - the report that
   * references this facility should see that these child queries are not referencing
   * tables created by this facility.
   *
   * @param sectionIndex
   *              tells which section to refresh
   */
  public void refreshSection (int sectionIndex) throws OptimizationException {
  	if (isOn() && (getSectionOptimizer(sectionIndex) != null)) {
	    // call the specific section optimizer to refresh this section
	    try {
	    	// Refresh failures reuse the optimizeSection message text when wrapped.
	    	getSectionOptimizer(sectionIndex).refreshSection(sectionIndex);
	    } catch (AnalyzingException e) {
	      // create an optimization exception to wrap the analyzer exception - all
	      // classes will be using the optimizer exception to keep it all self contained
	      throw new OptimizationException(e, RB.getStringResource("Optimizer.optimizer.optimizeSection.OptimizationException.txt"));
	    }
  	}
  }

	/**
	 * Return a business query for the initialized query that references the
	 * optimized business query -- that is, it uses the temp table to obtain
	 * its data. If the lookThroughBusinessQuery has not been optimized, then
	 * the query that is being analyzed is returned.
	 * 
	 * @param lookThroughBusinessQuery
	 *                such as table over-flow query that gives you back an
	 *                unoptimized query
	 * @param sectionIndex
	 * 								which section you want to retrieve the optimized childquery for							
	 * 
	 * @return a business query object
	 *  
	 * @throws OptimizationException
	 */
	public  BusinessQuery getChildQuery (BusinessQuery lookThroughBusinessQuery, int sectionIndex)
		throws OptimizationException {
		// A null by-group map is passed on, so any by-group filtering is left to the section
		// optimizer.
		return getChildQuery(lookThroughBusinessQuery, sectionIndex, null);
	}

	/**
	 * Return a business query for the initialized query that references the
	 * optimized business query -- that is, it uses the temp table to obtain
	 * its data. If the lookThroughBusinessQuery has not been optimized, then
	 * the query that is being analyzed is returned.
	 * 
	 * @param lookThroughBusinessQuery
	 *                such as table over-flow query that gives you back an
	 *                unoptimized query
	 * @param sectionIndex
	 * 								which section you want to retrieve the optimized childquery for							
	 * @param byGroupValues
	 *                Map containing by group data item names along with current
	 *                values that are to be used as filters 
	 *                Map - key: query item name, value: query item value
	 * 
	 * @return a business query object
	 * 
	 * @throws OptimizationException
	 */
	public  BusinessQuery getChildQuery (BusinessQuery lookThroughBusinessQuery, int sectionIndex, Map byGroupValues)
		throws OptimizationException {
		// by default, the return query will be the look though query
		// if there was optimization, then the businessQuery will be
		// the optimized one.
  	BusinessQuery childQuery = lookThroughBusinessQuery;

  	// When optimization is off or the section has no optimizer, the look-through query is returned
  	// as given, never null.
  	if (isOn() && (getSectionOptimizer(sectionIndex) != null)) {
	    // call a helper optimizer to get the optimized query
    	childQuery =  getSectionOptimizer(sectionIndex).getChildQuery(lookThroughBusinessQuery, byGroupValues);
  	} 
    return childQuery;
	}

	/**
	 * Return a business query for the parent query of a section.
	 * 
	 * @param sectionIndex
	 * 								which section you want to retrieve the parent query for							
	 * 
	 * @return a business query object - if a section was not optimized at that index
	 * null will be returned.
	 */
	public  BusinessQuery getParentQuery (int sectionIndex) {
		// by default, the return query will be null
		// if there was optimization, then the businessQuery will be
		// a query object.
  	BusinessQuery parentQuery = null;

  	// Returns null rather than the input when no section optimizer applies, so callers must check
  	// for null.
  	if (isOn() && (getSectionOptimizer(sectionIndex) != null)) {
	    // call a helper optimizer to get the query 
    	parentQuery =  getSectionOptimizer(sectionIndex).getParentQuery().getDataSelection();
  	}

    return parentQuery;
	}

	/**
	 * Turn the Optimization on
	 */
	public static synchronized void turnOn() {
		// init() runs first, so if it throws, the flag stays unchanged.
		init();
		_isOn = true;
	}

	/**
	 * Turn the Optimization off
	 */
	public static synchronized void turnOff() {
		// destroy() runs first; a missing session context throws and leaves optimization still on.
		destroy();
		_isOn = false;
	}

	/**
	 * Initialize the facility - this is not the report being optimized
	 */
	private static void init() {
		// ensure that we have a session context to work with
    if (TableManager.getSessionContext() == null) {
    	RendererLogger.error("SessionContext has not been set", Optimizer.class);
      // Both turnOn() and turnOff() require a session context set through setSessionContext
      // beforehand.
      throw new IllegalStateException("SessionContext has not been set!");
    } else {
    	// get instance to force table manager to be initialized
    	TableManager.getInstance();
    }			
	}

	/**
	 * Clean up the facility - this is not the report being optimized
	 */
	private static void destroy() {
		// ensure that we have a session context to work with
    if (TableManager.getSessionContext() == null) {
    	RendererLogger.error("SessionContext has not been set", Optimizer.class);
      throw new IllegalStateException("SessionContext has not been set!");
    } else {
    	// have the table manager delete its stale tables
    	TableManager.getInstance().deleteStaleTables();
    }			
	}

	/**
	 * Set the session context for this facility
	 * 
	 * @param sessionContext
	 *                        session parameters for a given client session
	 */
  public static synchronized void setSessionContext(SessionContextInterface sessionContext) {
  	// This is stored on TableManager statically, so it is shared by all Optimizer instances.
  	TableManager.setSessionContext(sessionContext);
  }
  
  /**
   * Check if the facility is turned on
   * 
   * @return true if the facility is turned on.
   */
  public static synchronized boolean isOn() {
  	return _isOn;
  }

  /**
   * Close this optimizer and clean up any data members
   */
  public void close() throws OptimizationException {

    // close each existing section optimizer
    if (_sectionOptimizers != null) {
      // Close runs even when optimization is off, so tables built earlier are still released; an
      // exception from one section stops closing the rest.
      for (int i = 0;  i < _sectionOptimizers.length; i++) {
      	if (_sectionOptimizers[i] != null) {
      		_sectionOptimizers[i].close();
      	}
      }
    }
  }
  
  /**
   * Returns true if the section was optimized. If a section was optimized - that 
   * still does not mean that every query in the section may have been optimized - but some 
   * (one or more) were.
   *
   * @param sectionIndex
   * The index of the section being examined.
   *
   * @return
   * True if the section was actually optimized (one way or another)
   */
  public boolean wasSectionOptimized (int sectionIndex) {
	  // by default, assume a section was not optimized for this index
		boolean wasSectionOptimized = false;

		// Unlike the query methods, this ignores the on-flag; isActive adds that check.
		if (getSectionOptimizer(sectionIndex) != null) {
			wasSectionOptimized =  getSectionOptimizer(sectionIndex).wasOptimized();
		}
  	return wasSectionOptimized;
  }
  
  /**
   * Returns true if optimization is on and a section was optimized. 	
   * 
   * @param sectionIndex
   * 								which section is being examined							
   */
  public boolean isActive (int sectionIndex) {
  	return (isOn() && wasSectionOptimized(sectionIndex));
  }

	/**
	 * Return a cloned copy of the optimized data item for a given by group data item
	 * 
	 * @param sectionIndex
	 * 								which section you want to retrieve the optimized data item for	
	 * @param dataItem
	 *                DataItem used in the report
	 * 
	 * @return DataItem 
	 * 
	 * @throws OptimizationException 
	 */
	public DataItem getByGroupDataItem (int sectionIndex, DataItem dataItem)
		throws OptimizationException {

		// null is returned if there is no 
		// optimizer for this section
		DataItem byGroupDataItem = null;
		
		// Does not check isOn(), so data item mapping still works after optimization is turned
		// off.
		if (getSectionOptimizer(sectionIndex) != null) {
			// get the reference to the dataItemMapper and use it to get the dataItem
			DataItemMapper dataItemMapper = getSectionOptimizer(sectionIndex).getDataItemMapper();
	    // Returns null when the section has no optimizer.
	    byGroupDataItem = dataItemMapper.getOptimizedDataItem(dataItem);
		}
    return byGroupDataItem;		
	}
	
	/**
	 * Return the original data item for a given optimized data item 
	 * in a specified section.
	 * 
	 * @param sectionIndex section that this data item should be associated with
	 * @param dataItem
	 *                optimized DataItem
	 * @return DataItem
	 */
	public DataItem getOriginalDataItem (int sectionIndex, DataItem dataItem) {
		DataItem byGroupDataItem = null;

		if (getSectionOptimizer(sectionIndex) != null) {
			// get the reference to the dataItemMapper and use it to get the dataItem
			DataItemMapper dataItemMapper = getSectionOptimizer(sectionIndex).getDataItemMapper();
			byGroupDataItem = dataItemMapper.getOriginalDataItem(dataItem);
		}
		return byGroupDataItem;
	}

	/**
	 * Return the original data item for a given optimized data item 
	 * id for a specified section. 
	 * 
	 * @param sectionIndex section that this data item should be associated with
	 * 
	 * @param dataItemId
	 *                DataItem id
	 *                
	 * @return DataItem
	 */
	public DataItem getOriginalDataItem (int sectionIndex, String dataItemId) {
		// null is returned if there is no 
		// optimizer for this section
		DataItem dataItem = null;
		
		if (getSectionOptimizer(sectionIndex) != null) {
			// get the reference to the dataItemMapper and use it to get the dataItem
			DataItemMapper dataItemMapper = getSectionOptimizer(sectionIndex).getDataItemMapper();
			dataItem = dataItemMapper.getOriginalDataItem(dataItemId);
		}
		return dataItem;
	}
}
