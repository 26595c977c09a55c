/*
 * Produces the page list for one report section. A section with a by-group data selection gets one
 * PageLocator per by-group row fetched in retrieveData, numbered from 0 in row order; a section
 * without one gets a single page 0. retrieveData must run before the getters, because each of them
 * and getPageIndex throws NavigationException while the retrieved flag is false. The by-group
 * column IDs found during retrieval serve both as page group names and as the keys under which
 * each locator stores its values and labels.
 */
package com.ralnoro.report.render.models.navigation;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupDataExtractor;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupRowData;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.Optimizer;
import com.ralnoro.report.render.optimizer.OptimizerInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PageNavigator implements PageNavigationInterface {
	private List _pageLocatorList = new ArrayList();
	private String[] _pageGroupNames = null;
	private int _pageGroupCount = 0;
	private int _sectionIndex = -1;
	private BusinessQuery _dataSelection = null;
	/**
	 * Starts true and is cleared only by the constructor when no data selection is given, which
	 * routes retrieveData to the single-page branch.
	 */
	private boolean _byGroup = true;
	private boolean _dataRetrieved = false;
	private ReportModelInterface _reportModel = null;

	public PageNavigator(int sectionIndex, 
      BusinessQuery dataSelection,
      ReportModelInterface theReportModel){
		this.setSectionIndex(sectionIndex);
		this.setDataSelection(dataSelection);
		this.setReportModel(theReportModel);
		if (dataSelection == null) {// non by-grouped section
			this.setByGroup(false);
		}
	}

	public int getSectionIndex() {
		return _sectionIndex;
	}

	public void setSectionIndex(int sectionIndex) {
		_sectionIndex = sectionIndex;
	}

	public PageLocatorInterface getPageLocatorInterface(int i) throws NavigationException {
    Logger.info("API-usage: Entered PageNavigator.getPageLocatorInterface", this.getClass().getName());
		if (!this.isDataRetrieved()) {
			throw new NavigationException(RenderTextResourceBundle.getStringResource("PageNavigator.getPageLocatorInterface.NoData.txt"));
		}
		// The index is the zero-based page number; an index outside the list fails with the List's
		// IndexOutOfBoundsException rather than a NavigationException.
		return (PageLocatorInterface) _pageLocatorList.get(i);
	}
	
  private OptimizerInterface getOptimizer() {
    return this.getReportModel().getOptimizer();
  }  

  private ReportModelInterface getReportModel() {
    return this._reportModel;
  }

  private void setReportModel(ReportModelInterface theReportModel) {
    this._reportModel = theReportModel;
  }

	public int getPageCount() throws NavigationException {
    Logger.info("API-usage: Entered PageNavigator.getPageCount", this.getClass().getName());
		if (!this.isDataRetrieved()) {
			throw new NavigationException(RenderTextResourceBundle.getStringResource("PageNavigator.getPageCount.NoData.txt"));
		}
		return _pageLocatorList.size();
	}

	public boolean isDataRetrieved() {
		return _dataRetrieved;
	}

	public void setDataRetrieved(boolean dataRetrieved) {
		_dataRetrieved = dataRetrieved;
	}

	public boolean isByGroup() {
		return _byGroup;
	}

	public void setByGroup(boolean group) {
		_byGroup = group;
	}

	public void retrieveData() throws DataConnectionException { 
    Logger.info("API-usage: Entered PageNavigator.retrieveData ", this.getClass().getName());
    this.retrieveData(false);
	}

	public void retrieveData(boolean refreshCache) throws DataConnectionException { 
    Logger.info("API-usage: Entered PageNavigator.retrieveData (boolean)", this.getClass().getName());
    /*
     * Refresh the data if requested or not if retrieved
     */
    refreshCache = refreshCache || (!this.isDataRetrieved());

    /*
     * If we are supposed to refresh the data, do it
     */
    if (refreshCache) {
    	// The first call always rebuilds because the retrieved flag is still false; later calls
    	// rebuild only when refreshCache is true. Clearing first keeps pages from an earlier
    	// retrieval from being appended to.
    	_pageLocatorList.clear();

    	if (this.isByGroup()) { // IQ is retrieving the data
        Logger.info("API-usage: Entered PageNavigator.retrieveData (boolean=true, isBygroup=true)", this.getClass().getName());

    		ByGroupDataExtractor bgde = null;

        /*
         * Set the connection lifetime used for data retrieval
         */        
        QueryConnector dataRetrievalPolicy = new QueryConnector();
        dataRetrievalPolicy.getRetrievalPolicy().getConnectionConfiguration().setConnectionLifetime(1);

        // Initial setup, may change if optimized.
        BusinessQuery currSectionDataSelection = this.getDataSelection();
        
			  // The optimizer is consulted only when optimization is globally on and the report
			  // model supplies one. The section is optimized on demand, and the child query
			  // replaces the plain data selection only if the optimizer reports that this section
			  // was actually optimized.
			  if (Optimizer.isOn() && this.getOptimizer() != null) {         
          try{
            
            if(!this.getOptimizer().isActive(getSectionIndex())){
  			      // Optimize if not optimized
              this.getOptimizer().optimizeSection(getSectionIndex());
            } 			      
              
            BusinessQuery secOptimizedQuery = this.getOptimizer().getChildQuery(currSectionDataSelection, getSectionIndex());

            if (this.getOptimizer().wasSectionOptimized(getSectionIndex())) { //use optimized query			  
              currSectionDataSelection = secOptimizedQuery;
            }
                             
          }
          catch(OptimizationException ex){
            throw new DataConnectionException(ex, RenderTextResourceBundle.getStringResource("PageNavigator.retrieveData.optimizeQuery.txt"));				    
          }
			  }	
			    
    		try {
    			bgde = new ByGroupDataExtractor(currSectionDataSelection, dataRetrievalPolicy);
    		} catch (DataRetrievalException e) {
    			throw new DataConnectionException(e, RenderTextResourceBundle.getStringResource("PageNavigator.retrieveData.IsByGroup.txt"));
    		}

			  int pageIndex = 0;
        
    		List _bgDataItems = bgde.getDataItems();

			_pageGroupCount = _bgDataItems.size();
			_pageGroupNames = new String[_bgDataItems.size()];
			// Each by-group data item is reduced to its base data item's ID. These IDs become the
			// page group names and the keys under which every locator stores its value and label
			// for that position.
			for(int i=0; i < _bgDataItems.size(); i++){
        try {
          _pageGroupNames[i] = ByGroupCreator.returnBaseDataItem((DataItem)_bgDataItems.get(i)).getID();
        } catch (InvalidIDException e) {
          throw new DataConnectionException(e, RenderTextResourceBundle.getStringResource("PageNavigator.retrieveData.DataItems.txt"));
        }        
			}

      // One locator per row: with two by-group items and rows (East, A) and (West, B), page 0
      // holds East and A and page 1 holds West and B, each under the matching group name and
      // DataItem.
      Iterator rows = bgde.iterator();
      while (rows.hasNext()) { 
          ByGroupRowData pageGroupData = (ByGroupRowData) rows.next();
          // construct the intended data for this page
          PageLocator currentPageLocator = new PageLocator(this.getSectionIndex(), pageIndex);
          for (int itemIndex = 0; itemIndex < _bgDataItems.size(); itemIndex++) {
            currentPageLocator.addByGroupValue(_pageGroupNames[itemIndex], (DataItem)_bgDataItems.get(itemIndex), pageGroupData.getValue(itemIndex));
            currentPageLocator.addByGroupLabel(_pageGroupNames[itemIndex], pageGroupData.getLabel(itemIndex));
          }
          pageIndex++;
          _pageLocatorList.add(currentPageLocator);
      }
    	} else {
        Logger.info("API-usage: Entered PageNavigator.retrieveData (boolean=true, isBygroup=false)", this.getClass().getName());
    		// A section without by-groups always has exactly one page, numbered 0, holding no
    		// by-group values.
    		PageLocatorInterface page = new PageLocator(this.getSectionIndex(), 0);
    		_pageLocatorList.add(page);
    	}
    }
    // Set even when no refresh was needed; an exception thrown above skips this line and leaves
    // the flag at its earlier value.
    this.setDataRetrieved(true);
	}

	public int getPageGroupCount() throws NavigationException {
		int rv = 0;
		if (this.isDataRetrieved()) {
			// Stays 0 for a section that has never gone through the by-group branch.
			rv = _pageGroupCount;
		} else {
			throw new NavigationException(RenderTextResourceBundle.getStringResource("PageNavigator.getPageGroupCount.NoData.txt"));
		}
		return rv;
	}

	public String[] getPageGroupNames() throws NavigationException {
		String [] rv = null;
		if (this.isDataRetrieved()) {
      if (this.isByGroup()) {
			 rv = _pageGroupNames;
      } else {
        // Non-by-group sections report an empty array instead of the field's contents.
        rv = new String[] {};
      }
		} else {
			throw new NavigationException(RenderTextResourceBundle.getStringResource("PageNavigator.getPageGroupNames.NoData.txt"));
		}
		return rv;
	}

  /**
   * Linear search for the first locator whose DataItem-keyed value map equals the given map, so
   * the keys must be equal DataItems and the values the same strings. Returns -1 when no page
   * matches.
   */
  public int getPageIndex(Map byGroupValues) throws NavigationException {
    int rv = -1;
    if (this.isDataRetrieved()) {
      boolean found = false;
      Iterator pageIterator = _pageLocatorList.iterator();
      while (pageIterator.hasNext() && !found) {
        PageLocatorInterface currLoc = (PageLocatorInterface)pageIterator.next();
        found = (byGroupValues.equals(currLoc.getByGroupValues()));
        if (found) {
          rv = currLoc.getPageNumber();
        }
      }
    }
    else {
      throw new NavigationException(RenderTextResourceBundle.getStringResource("PageNavigator.getPageIndex.NoData.txt"));
    }
    return rv;
  }
 
	public BusinessQuery getDataSelection() {
		return _dataSelection;
	}

	public void setDataSelection(BusinessQuery dataSelection) {
		_dataSelection = dataSelection;
	}
}
