package com.ralnoro.report.render.models.navigation.batch;

import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.batch.ByGroup;
import com.ralnoro.report.render.models.batch.Page;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The BatchPageNavigator class provides the interface to navigate a cursor
 * through a batch report section. The navigator includes operations to place
 * the a cursor on a page and to find the context of the cursor.
 * 
 */
public class BatchPageNavigator implements PageNavigationInterface {
	/**
	 * Counts, names and locators stay at their defaults until retrieveData runs; callers must call
	 * it before relying on them.
	 */
	private int _sectionIndex = 1;
	private List _pageLocators = null;
	private List _pageList = new ArrayList();	
	private int _pageCount = 0;
	private int _pageGroupCount = 0;
	private String[] _pageGroupNames = null;

	/**
	 * Initialize a new BatchPageNavigator for the section with the given
	 * pages.
	 * 
	 * @param sectionIndex
	 *            Index of the section associated with the navigator.
	 * @param pages
	 *            The pages of the section.
	 */
	public BatchPageNavigator(int sectionIndex, List pages) {
		_sectionIndex = sectionIndex;

        // An empty or missing page list is rejected here, which lets retrieveData read the first
        // page without a size check.
        if (pages == null || pages.size() == 0) {
            throw new IllegalStateException(
                    RenderTextResourceBundle.getStringResource("BatchPageNavigator.BatchPageNavigator.NoPageList.txt"));
        }
        
        _pageList = pages;
		
		return;
	}

	/**
     *  Overrides: 
     *  @see com.ralnoro.report.render.models.navigation.PageNavigationInterface#getPageCount()
     */
    public int getPageCount() throws NavigationException {
		// Returns 0 until retrieveData has set the count.
		return _pageCount;
	}

	/**
     *  Overrides: 
     *  @see com.ralnoro.report.render.models.navigation.PageNavigationInterface#getPageLocatorInterface(int)
     */
    public PageLocatorInterface getPageLocatorInterface(int pageIdx) throws NavigationException {
		BatchPageLocator pageLocator = null;

		if (_pageLocators != null) {
			// Throws if pageIdx is outside 0 to page count minus 1; before retrieveData this
			// returns null for any index.
			pageLocator = (BatchPageLocator) _pageLocators.get(pageIdx);
		}

		return (PageLocatorInterface) pageLocator;
	}

	/**
     *  Overrides: 
     *  @see com.ralnoro.report.render.models.navigation.PageNavigationInterface#getPageGroupNames()
     */
    public String[] getPageGroupNames() throws NavigationException {
		return _pageGroupNames;
	}

	/**
     *  Overrides: 
     *  @see com.ralnoro.report.render.models.navigation.PageNavigationInterface#getPageGroupCount()
     */
    public int getPageGroupCount() throws NavigationException {
		return _pageGroupCount;
	}

	/**
     *  Overrides: 
     *  @see com.ralnoro.report.render.models.navigation.PageNavigationInterface#getPageIndex(Map)
     */
    public int getPageIndex(Map groupValues) throws NavigationException {
		// Find the first page whose by groups match all of the given values
		int pageIdx = 0;
		// A page matches when every requested id names one of its by groups with an equal value.
		// An empty map matches the first page, giving index 0.
		for (Iterator pageIterator = _pageList.iterator(); pageIterator.hasNext(); ) {
			Page currentPage = (Page)pageIterator.next();
			boolean foundAllByGroups = true;
			List byGroups = currentPage.getByGroups();
			Set setKeys = groupValues.keySet();
			for (Iterator setIterator = setKeys.iterator(); setIterator.hasNext() && foundAllByGroups; ) {
				// Reset per key so that a key missing from this page's by groups leaves the flag
				// false and ends the key loop.
				foundAllByGroups = false;
				
				// Get current group and value
				String currentById = (String)setIterator.next();
				String currentByValue = (String)groupValues.get(currentById);
		        for (Iterator byGroupsIterator = byGroups.iterator(); byGroupsIterator.hasNext() && !foundAllByGroups; ) {
		            ByGroup currentByGroup = (ByGroup)byGroupsIterator.next();
		            if (currentByGroup.getName().equals(currentById)) {
		                // Values compare with equals on the page's value, so a by group whose
		                // value is null fails here with an exception.
		                if (currentByGroup.getValue().equals(currentByValue)) {
		                	foundAllByGroups = true;
		                }
		            }
		        }
			}
			
			// We found the page, break out of pageIterator
			if (foundAllByGroups) {
				break;
			}
			
			pageIdx++;
		}

		// If we could not find the page, set it to the first one
		if (pageIdx >= _pageList.size()) {
			// No match and a first-page match both give 0, so callers cannot tell the two apart
			// from the result.
			pageIdx = 0;
		}
		
		return pageIdx;
	}

	/**
	 * @see com.ralnoro.report.render.models.navigation.PageNavigationInterface#retrieveData()
	 */
	public void retrieveData() throws DataConnectionException {
	    // Builds the full navigation state; the metadata-only flag is accepted but not used to
	    // skip any step.
	    retrieveData(false);
	}

	/**
	 * @see com.ralnoro.report.render.models.navigation.PageNavigationInterface#retrieveData(boolean)
	 */
	public void retrieveData(boolean onlyMetadata) throws DataConnectionException {
		// Rebuilds all state from the page list, so calling again replaces earlier counts, names
		// and locators.
		_pageCount = _pageList.size();

		
		// Group count and names come from the first page only; later pages are assumed to carry
		// the same by groups in the same order.
		List byGroups = ((Page) _pageList.get(0)).getByGroups();
		_pageGroupCount = byGroups.size();

		List tempPageGroupNameList = new ArrayList();
        for (Iterator byGroupsIterator = byGroups.iterator(); byGroupsIterator.hasNext(); ) {
            ByGroup currentByGroup = (ByGroup) byGroupsIterator.next();
            tempPageGroupNameList.add(currentByGroup.getName());
        }

		_pageGroupNames = new String[tempPageGroupNameList.size()];
		tempPageGroupNameList.toArray(_pageGroupNames);

		// Page numbers are 1-based while locator indexes are 0-based: the locator at index 0
		// reports page 1.
		int pageNumber = 1;
		_pageLocators = new ArrayList(_pageCount);
		for (Iterator pageIterator = _pageList.iterator(); pageIterator.hasNext(); ) {
			_pageLocators.add(new BatchPageLocator(_sectionIndex, pageNumber, (Page)pageIterator.next()));
			pageNumber++;
		}
		

		return;
	}

}
