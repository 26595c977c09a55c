package com.ralnoro.report.render.models.navigation;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ByGroupDataSelectionInfo;
import com.ralnoro.report.render.models.ByGroupResolver;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.data.ByGroupDataExtractor;
import com.ralnoro.report.render.models.navigation.data.ByGroupDataExtractorFactory;
import com.ralnoro.report.render.models.navigation.data.ByGroupRowDataInterface;
import com.ralnoro.report.render.models.navigation.data.DefaultByGroupDataExtractorFactory;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.Optimizer;
import com.ralnoro.report.render.optimizer.OptimizerInterface;
import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Concrete implementation of {@link PageNavigationInterface}.
 * 
 * As a part of data retrieval, it emits a data request to the target database
 * (based on the Data tab of the SAS Report Definition), extracts BY-group data 
 * sorted nominatively and creates an internal list of PageLocators which it 
 * uses as a resultant map to determine the current location for page requests 
 * from the view layer.
 */
public class PageNavigator implements PageNavigationInterface
{
	/**
	 * {@link ReportModelInterface}.
	 */
	private final ReportModelInterface _reportModel;
	
	/**
	 * Business query object with information regarding the BY-groups active.
	 */
	private ByGroupDataSelectionInfo _byGroupDataSelectionInfo;

	/**
	 * Index (within Report Definition) of the section which this PageNavigator serves.
	 */
	private final int _sectionIndex;

	/**
	 * List of PageLocators built from the data retrieved by the BY-group extraction process.
	 * Each PageLocator creates a key in the form of unique combinations of BY-group values found.
	 */
	private List _pageLocatorList = new ArrayList();
	
	/**
	 * Names (IDs) of the BY-groups retrieved. One entry per BY group. 
	 */
	private String [] _pageGroupNames = null;
	
	/**
	 * Quantity of BY-groups retrieved.
	 */
	private int _pageGroupCount = 0;
	
	/**
	 * Flag which indicates the successful outcome of the retrieveData
	 * process. The navigation queries refuse to answer until it is set.
	 */
	private boolean _isDataRetrieved = false;

	/**
	 * Factory which produces ByGroupDataExtractor instances.
	 */
	private ByGroupDataExtractorFactory _byGroupDataExtractorFactory; 
	
	/**
	 * Factory which builds PageLocator instances.
	 */
	private PageLocatorFactory _pageLocatorFactory;
	
	
	/**
	 * Constructor for PageNavigator class.
	 * It keeps the reference to the Section Index and the ReportModel
	 * 
	 * @param sectionIndex Index of the section currently active
	 * @param reportModel Parent {@link ReportModelInterface}.
	 */
	public PageNavigator(int sectionIndex, ReportModelInterface reportModel)
	{
		_byGroupDataExtractorFactory = new DefaultByGroupDataExtractorFactory();
		_pageLocatorFactory = new DefaultPageLocatorFactory();
		_sectionIndex = sectionIndex;
		_reportModel = reportModel;
	}
	
	/**
	 * Determine if there is a BY-group present
	 * 
	 *  @return true if there is a BY-group present
	 *  		false if there is no BY-group present
	 */
	private boolean isByGroup()
	{
		return _byGroupDataSelectionInfo != null && _byGroupDataSelectionInfo.getBusinessQuery() != null;
	}
	
	
	
	/*
	 *  @see com.ralnoro.report.render.models.navigation.PageNavigationInterface#getPageLocatorInterface(int)
	 */
	public PageLocatorInterface getPageLocatorInterface(int pageNumber) 
		throws NavigationException
	{
		// Every query refuses to answer until retrieveData has completed at least once.
		if (!_isDataRetrieved)
		{
			throw new NavigationException(RB.getStringResource("PageNavigator.getPageLocatorInterface.NoData.txt"));
		}
		// No bounds check; an index outside 0..getPageCount()-1 throws IndexOutOfBoundsException
		// from the list.
		return (PageLocatorInterface)_pageLocatorList.get(pageNumber);
	}
	

	/**
	 * Retrieve the current optimizer
	 * 
	 *  @return the current optimizer
	 */
	private OptimizerInterface getOptimizer()
	{
		return _reportModel.getOptimizer();
	}

	/**
	 * Retrieve the number of pages
	 * 
	 * @return The total number of pages calculated by the PageNavigator
	 */
	public int getPageCount() throws NavigationException
	{
		if (!_isDataRetrieved)
		{
			throw new NavigationException(RB.getStringResource("PageNavigator.getPageCount.NoData.txt"));
		}
		return _pageLocatorList.size();
	}

	/**
	 *  @see com.ralnoro.report.render.models.navigation.PageNavigationInterface#retrieveData()
	 */
	public void retrieveData() throws DataConnectionException
	{
		retrieveData(false);
	}
	
	/* 
	 * @see com.ralnoro.report.render.models.navigation.PageNavigationInterface#retrieveDataAsSpecified()
	 */
	public void retrieveDataAsSpecified() throws DataConnectionException
	{
		retrieveData(false, true);
	}
	
	/**
	 * Concrete implementation of retrieval of data for the purpose of determining the
	 * current state of the pages to navigate by instantiating a respective
	 * collaborator of class {@link ByGroupDataExtractor} and using it to extract
	 * BY-group data for processing it nominatively.<br><br>
	 * The navigation process performed by this class extracts the data from the 
	 * target database based on a method Template provided by the aforementioned 
	 * collaborator instance.<br><br>
	 * After the extraction, this method sets up and returns a PageLocator index 
	 * according to the complete set of BY-group within this section and labelling 
	 * each page with a PageLocator, combining the unique information of each 
	 * BY-group on a nominative basis.
	 */
	public void retrieveData(boolean replaceOldData) throws DataConnectionException
	{
		retrieveData(replaceOldData, false); 
	}
	
	/**
	 * Overloaded version of retrieveData with the optimizeWithDataAsSpecified parameter used with the
	 * replaceOldData parameter.
	 * @param replaceOldData
	 * @param optimizeWithDataAsSpecified
	 * @throws DataConnectionException
	 */
	public void retrieveData(boolean replaceOldData, boolean optimizeWithDataAsSpecified) throws DataConnectionException
	{
		// Data already retrieved is kept unless replaceOldData is true, so repeated calls are
		// cheap.
		if ((!_isDataRetrieved) || (replaceOldData))
		{
			_pageLocatorList.clear();
			// Cleared before the lookup so that a failure below leaves isByGroup() false rather
			// than pointing at stale state.
			_byGroupDataSelectionInfo = null;
			Map originalDataSelections = null;
			try
			{
				originalDataSelections = retrieveOriginalDataSelections();
				_byGroupDataSelectionInfo = retrieveByGroupDataSelection(originalDataSelections);
			}
			catch (ReportRenderException e)
			{
				throw new DataConnectionException(e.getMessage());
			}

			// Runs before isByGroup so the optimizer refreshes even for sections without BY
			// groups.
			refreshOptimizer();
			
			if (isByGroup())
			{
				BusinessQuery optimizedQuery = null;
				
				try
				{
					optimizedQuery = optimizeQuery(getDataSelection(), optimizeWithDataAsSpecified);
					
					// TODO: be nicer to change this to array, rather than ArrayList, since that's what it
					// really is
					List nonFlattenedItems = _byGroupDataSelectionInfo.getNonFlattenedItems();
					// Count and names cover only non-flattened items, matching the columns that
					// split pages.
					_pageGroupCount = nonFlattenedItems.size();
					_pageGroupNames = new String[nonFlattenedItems.size()];
					for (int i = 0; i < nonFlattenedItems.size(); i++)
					{
						try
						{
							DataItem byGroupItem = (DataItem)nonFlattenedItems.get(i);
							_pageGroupNames[i] = byGroupItem.getID();
						}
						catch(InvalidIDException e)
						{
							throw new DataConnectionException(e, RB.getStringResource("PageNavigator.retrieveData.DataItems.txt"));  
						}
						
					}

					// Creates an instance of ByGroupDataExtractor
					ByGroupDataExtractor byGroupDataExtractor = 
						_byGroupDataExtractorFactory.newByGroupDataExtractor(
							optimizedQuery, _reportModel.getQueryConnector());
			
					// Retrieve the BY-group data from the queried table
					ByGroupRowDataInterface [] byGroupData = byGroupDataExtractor.getByGroupData();
					// Needed for the construction of the PageLocator map
					DataItem [] dataItems = 
						(DataItem[] ) byGroupDataExtractor.getDataItems().toArray(new DataItem[0]);
					
					// Assumes the extractor returns the non-flattened items first in its column
					// order; -1 when there are none, making every row share the empty identifier
					// and form one page.
					int lastNonFlatIndex = nonFlattenedItems.size()-1;		
					
					_pageLocatorList = createPageLocators(byGroupData, dataItems, lastNonFlatIndex);
				}
				finally
				{
					// Release DataSelection
					if (getDataSelection() != null)
					{
						((DataSelection)getDataSelection()).dispose();
					}
					// The optimized query is disposed separately only when it is a different
					// object, so the shared query is never disposed twice.
					if (optimizedQuery != getDataSelection() && optimizedQuery != null)
					{
						((DataSelection)optimizedQuery).dispose();
					}
					if (originalDataSelections != null)
					{
						// Only listeners that are VisualComponentInterface instances are removed;
						// other listeners stay attached.
						removeListeners(originalDataSelections);
					}
				}
			}
			else
			{
				// Without a BY group the section is a single page 0 with no BY-group values.
				_pageLocatorList.add(_pageLocatorFactory.newPageLocator(_sectionIndex, 0));
			}
		}
		// Set even when nothing was re-read; an exception above leaves it unchanged.
		_isDataRetrieved = true;
	}
	
	/**
	 * Retrieve the data item information and dataIdsToKeep needed to get the BY-group values
	 * 
	 * @param originalDataSelections Map of data names to their BusinessQuery objects
	 */
	private ByGroupDataSelectionInfo retrieveByGroupDataSelection(Map originalDataSelections) 
		throws ReportRenderException
	{
		ByGroupResolver byGroupResolver = _reportModel.getByGroupResolver();
        // Assumes the section index is within the report's section list; otherwise the list get
        // throws.
        ByGroupDataSelectionInfo byGroupDataSelectionInfo = byGroupResolver.retrieveByGroupDataSelection((Section)_reportModel.getSASReport().getView().getSections().get(_sectionIndex), originalDataSelections);
       
        return byGroupDataSelectionInfo;
	}
	
	private Map retrieveOriginalDataSelections() throws ReportRenderException
	{
		SASReport sasReport = _reportModel.getSASReport();
		Map originalDataSelections = new HashMap();
		if (sasReport != null)
		{
			Data data = sasReport.getData();
			if (data != null)
			{
				List iqDataList = data.getIQDataList();
				
				for (Iterator iterator = iqDataList.iterator(); iterator.hasNext();)
				{
					IQData iqData = (IQData) iterator.next();
					iqData.setMetadataService(_reportModel.getIntelligentQueryMetadataService());
					String name = iqData.getName();
					BusinessQuery dataSelectionInterface;
					
					try
					{
						// Only the first business query of each data entry is used.
						dataSelectionInterface = iqData.getBusinessQuery(0);
					}
					catch (MetadataException e)
					{
						throw new ReportRenderException(e, e.getMessage());
					}
					
					// Entries sharing a name overwrite each other, so the last one wins.
					originalDataSelections.put(name, dataSelectionInterface);
				}
			}
		}
		return originalDataSelections;
	}
	
	private void removeListeners(Map originalDataSelections)
	{
		Iterator iter = originalDataSelections.values().iterator();
		while (iter.hasNext())
		{
			BusinessQuery businessQuery = (BusinessQuery) iter.next();
			if (businessQuery != null)
			{
				List listeners = businessQuery.getListeners();
				if (listeners != null)
				{
					// Removing through businessQuery while iterating its own list can throw
					// ConcurrentModificationException if getListeners returns the live list.
					for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
					{
						Object listener = iterator.next();
						if (listener instanceof VisualComponentInterface)
						{
							businessQuery.removeListener((PropertyChangeListener) listener);
						}
					}
				}
			}
		}
    }

	/**
	 * Iterate through the byGroupData from ByGroupDataExtractor, make a list per by-group,
	 * and pass it in to get a PageLocatorInterface.
	 *  
	 * @param byGroupData ByGroupRowDataInterface objects retrieved from ByGroupDataExtractor
	 * @param dataItems Data Items making up list of other by-group DataItems retrieved
	 * 		from ByGroupDataExtractor
	 * @param lastNonFlatIndex
	 *		Index of last non-flattened by-group column, used to build page locators
	 * @return A list of internal pages (i.e. page locators) to be the foundation of the PageMap
	 */
	private List createPageLocators
	(
		ByGroupRowDataInterface [] byGroupData,
		DataItem [] dataItems,
		int lastNonFlatIndex
	) throws DataConnectionException
	{
		// Relies on rows arriving sorted so that equal identifiers are adjacent; unsorted input
		// would split one page into several.
		List pageLocatorList = new ArrayList();
		
		int pageNumber = 0;

		List nextPageLocatorData = new ArrayList();
		
		for (int i = 0; i < byGroupData.length; i++)
		{
			nextPageLocatorData.add(byGroupData[i]);
			
			String identifier = getPageBreakItemsIdentifier(byGroupData[i], lastNonFlatIndex);
			// The suffix makes the last row's identifier always differ, so the final group is
			// always flushed into a page.
			String nextIdentifier = identifier + "ensureNotSame";
			
			if (i+1 < byGroupData.length)
			{
				nextIdentifier = getPageBreakItemsIdentifier(byGroupData[i+1], lastNonFlatIndex);
			}

			// A page closes when the next row's key differs; for example rows keyed A, A, B give
			// page 0 with two rows and page 1 with one.
			if (!identifier.equals(nextIdentifier))
			{
				PageLocatorInterface pageLocator = newPageLocator(pageNumber, dataItems, nextPageLocatorData, lastNonFlatIndex);
				pageLocatorList.add(pageLocator);
				pageNumber++;
				// Safe to clear because newPageLocator copies the list into an array first.
				nextPageLocatorData.clear();
			}
		}
		
		return pageLocatorList;
	}


	/**
	 * Creates a new PageLocator
	 * 
	 * @param pageNumber Page number for the new page locator.
	 * @param dataItems Array of DataItems for each BY-group column
	 * @param pageLocatorData BY-group data for the page being constructed
	 * @param lastNonFlatIndex  
	 * 		Index of last non-flattened by-group column, used to build page locators.
	 * @throws DataConnectionException
	 * @return A {@link PageLocatorInterface} instance
	 */
	private PageLocatorInterface newPageLocator(int pageNumber, DataItem[] dataItems, List pageLocatorData, int lastNonFlatIndex)
		throws DataConnectionException
	{
		ByGroupRowDataInterface[] byGroupDatas = (ByGroupRowDataInterface[])pageLocatorData.toArray(new ByGroupRowDataInterface[pageLocatorData.size()]);
		return _pageLocatorFactory.newPageLocator(_sectionIndex, pageNumber, dataItems, byGroupDatas, lastNonFlatIndex);
	}
	
	
	
	/**
	 * Create a String that represents the page(s) being created that this row of data will be added to
	 * 
	 * @param byGroupData One single row's By group value
	 * @param lastNonFlatIndex
	 * 
	 * @return Unique String that represents a page
	 */
	private String getPageBreakItemsIdentifier(ByGroupRowDataInterface byGroupData, int lastNonFlatIndex)
	{
		// Values are joined with no separator, so "a"+"bc" and "ab"+"c" produce the same key and
		// would merge into one page.
		StringBuffer buffer = new StringBuffer();
		
		for (int i=0; i <= lastNonFlatIndex; i++)
		{
			// A null value appends "null", which matches the text value "null".
			buffer.append(byGroupData.getValue(i));
		}
				
		return buffer.toString();
	}
	
	/**
	 * Refresh the optimizer if it is on and active for this section.
	 */
	private void refreshOptimizer()
		throws DataConnectionException
	{
		// The refresh happens only when the optimizer is on, present, and already active for this
		// section; otherwise nothing is done.
		if (Optimizer.isOn())
		{
			if (getOptimizer() != null)
			{
				if (getOptimizer().isActive(_sectionIndex))
				{
					try
					{
						getOptimizer().refreshSection(_sectionIndex);
					}
					catch (OptimizationException e)
					{
						throw new DataConnectionException(e, RB.getStringResource("PageNavigator.retrieveData.optimizeQuery.txt"));
					}
				}
			}
		}
	}
	
	/**
	 * Optimize the Query (if the optimizer is on and the query originates
	 * with a context). Return value is only a fully optimized query
	 * if the section is only query within the context whose data items are
	 * all contained with its context. This should be the only time this 
	 * method returns a fully optimized query. If not, it returns a singly
	 * optimized query (i.e., within the context but not within the query).
	 * 
	 * @param businessQuery
	 * @return a doubly optimized query
	 */
	private BusinessQuery optimizeQuery (
		BusinessQuery businessQuery,
		boolean optimizeWithDataAsSpecified)
		throws DataConnectionException
	{
		BusinessQuery optimizedQuery = businessQuery;

		if (Optimizer.isOn())
		{
			if (getOptimizer() != null)
			{
				try
				{
					// A section that is already active is not re-optimized; the cache setting
					// takes precedence over optimizeWithDataAsSpecified.
					if (!getOptimizer().isActive(_sectionIndex))
					{
						boolean useQueryCacheWhenPossible = false;
						
						if(_reportModel != null)
						{
							useQueryCacheWhenPossible = _reportModel.getUseQueryCacheWhenPossible();
						}
						
						if(useQueryCacheWhenPossible)
						{
							getOptimizer().optimizeSectionUseCacheWhenPossible(_sectionIndex);
						}
						else if(optimizeWithDataAsSpecified)
						{	
							getOptimizer().optimizeSectionWithDataAsSpecified(_sectionIndex);
						}
						else
						{

							getOptimizer().optimizeSection(_sectionIndex);
						}
					}
					
					// Note that getChildQuery() will return the passed-in query if no child is found (e.g.,
					// the query contains data items not in the query)
					BusinessQuery possibleOptimizedQuery = getOptimizer().getChildQuery(getDataSelection(), _sectionIndex);
					
                    /*
                     * A Section may be retrieve-from-context without generating a fully-optimized query.
                     * The result there is that OptimizerInterface.wasSectionOptimized() will return false
                     * because there is a context, but there is no fully-optimized query.
                     * We also use it here as a criterion - if the Section was optimized, replace the query
                     * with the optimized query.
                     */
					if(getOptimizer().wasSectionOptimized(_sectionIndex))
					{
                        // The child query is used only when the section counts as optimized;
                        // otherwise the original query is returned and the caller disposes only
                        // that one.
                        optimizedQuery = possibleOptimizedQuery;
					}
				}
				catch (OptimizationException e)
				{
					throw new DataConnectionException(e, RB.getStringResource("PageNavigator.retrieveData.optimizeQuery.txt"));
				}
			}
		}
		return optimizedQuery;
	}
	
	

	/**
	 * Returns the quantity of non-flattened BY-group columns
	 *
	 * @return Quantity of BY-groups retrieved during BY-group data extraction.
	 */
	public int getPageGroupCount() throws NavigationException
	{
		if (!_isDataRetrieved)
		{
			throw new NavigationException(RB.getStringResource("PageNavigator.getPageGroupCount.NoData.txt"));
		}
		return _pageGroupCount;
	}
	
	/**
	 * Return the identifiers for the non-flattened BY-group columns
	 *
	 * @return Names (IDs) of the BY-groups retrieved.
	 */
	public String[] getPageGroupNames() throws NavigationException
	{
		if (!_isDataRetrieved)
		{
			throw new NavigationException(RB.getStringResource("PageNavigator.getPageGroupNames.NoData.txt"));
		}
		
		String [] pageGroupNames;
		if (isByGroup())
		{
			pageGroupNames = _pageGroupNames;
		}
		else
		{
			// A fresh empty array when there is no BY group, even if names from an earlier
			// retrieval remain.
			pageGroupNames = new String[0];
		}
		return pageGroupNames;
	}

	/**
	 * Return the index for a page that matches a given map of
	 * BY-group values. Return -1 if a match is not found.
	 *
	 * @param byGroupValues The map that is used to find the matching page.
	 *
	 * @return The index for the matching Map. If not match was found, return -1.
	 */
	public int getPageIndex (Map byGroupValues) throws NavigationException
	{
		if (!_isDataRetrieved)
		{
			throw new NavigationException(RB.getStringResource("PageNavigator.getPageIndex.NoData.txt"));
		}
		
		int pageIndex = -1;

		Iterator iterator = _pageLocatorList.iterator();
		
		// Iterate through the page locator values until you find a map
		// we've requested, or run out of PageLocators.
		
		boolean compareOK = false;
		while (iterator.hasNext() && !compareOK)
		{
			PageLocatorInterface pageLocator = (PageLocatorInterface)iterator.next();
			Map pageLocation = pageLocator.getByGroupValues();
			// Compares with the locator's merged map, so the caller's map must hold the flattened
			// values as well to match.
			compareOK = byGroupValues.equals(pageLocation);
			
			if (compareOK == true)
			{
				pageIndex = pageLocator.getPageNumber();
			}
		}		
		
		return pageIndex;
	}
	

	/**
	 * Retrieves the BusinessQuery object of the BY-group data selection.
	 * 
	 * @return The parsed data tab information
	 */
	private BusinessQuery getDataSelection()
	{
		// Throws NullPointerException unless the selection info is set; callers check isByGroup
		// first.
		return _byGroupDataSelectionInfo.getBusinessQuery();
	}
	
	/**
	 * Allows the ByGroupDataExtractorFactory to be set (necessary for testing purposes)
	 * 
	 * @param byGroupDataExtractorFactory
	 *		Factory to be set
	 */

	public void setByGroupDataExtractorFactory(
		ByGroupDataExtractorFactory byGroupDataExtractorFactory)
	{
		this._byGroupDataExtractorFactory = byGroupDataExtractorFactory;
	}

	
	
}
