package com.ralnoro.report.render.models.navigation.batch;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.models.batch.ByGroup;
import com.ralnoro.report.render.models.batch.Page;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The BatchPageLocator class encapsulates the ability to place a cursor on
 * a batch report at the granularity of a single page. Once the cursor is
 * in position, the underlying features for the page are exposed. Those
 * features include the by group values associated with the page.
 */
public class BatchPageLocator implements PageLocatorInterface {
    /**
     * Holds the section index as given; the locator does not range-check it.
     */
    private int _sectionIndex = 1;
    private Map _byGroupValues = new HashMap();
    private Map _byGroupLabels = new HashMap();
    private int _pageNumber = 1;
    private Page _page = null;
    private List byGroups = null;


    /**
     * Takes page as required: a null page, or a page with a null by-group list, fails here. Each
     * by group's value and label are stored under its name, so a duplicate name keeps only the
     * last value and label.
     */
    public BatchPageLocator(int sectionIndex, int pageNumber, Page page)
    {
    	_sectionIndex = sectionIndex;
    	_pageNumber = pageNumber;
    	_page = page;

        byGroups = _page.getByGroups();
        for (Iterator byGroupsIterator = byGroups.iterator(); byGroupsIterator.hasNext(); ) {
            ByGroup currentByGroup = (ByGroup) byGroupsIterator.next();
            // No DataItem is available from a Page, so the by-group item is passed as null;
            // addByGroupValue ignores it.
            addByGroupValue(currentByGroup.getName(), null, currentByGroup.getValue());
            addByGroupLabel(currentByGroup.getName(), currentByGroup.getLabel());
        }
    }


    public int getSectionIndex() {
        return _sectionIndex;
    }


    /**
     *  Overrides: 
     *  @see com.ralnoro.report.render.models.navigation.PageLocatorInterface#getByGroupValues()
     */
    public Map getByGroupValues() {
        return _byGroupValues;
    }

    /**
     *  Overrides: 
     *  @see com.ralnoro.report.render.models.navigation.PageLocatorInterface#getByGroupValue(String)
     */
    public String getByGroupValue(String id) {
        return (String)_byGroupValues.get(id);
    }


    /**
     * Index-based lookup reads the page's by-group list directly, in page order, and throws if the
     * index is outside that list.
     */
    public String getByGroupValue(int groupIdx) {
        return ((ByGroup)byGroups.get(groupIdx)).getValue();  
        
    }
    
    public String getByGroupValueId(int groupIdx) {
        return ((ByGroup)byGroups.get(groupIdx)).getName();        
    }


    /**
     *  Overrides: 
     *  @see com.ralnoro.report.render.models.navigation.PageLocatorInterface#getPageNumber()
     */
    public int getPageNumber() {
        return _pageNumber;
    }


    /**
     *  Overrides: 
     *  @see com.ralnoro.report.render.models.navigation.PageLocatorInterface#addByGroupValue(String, DataItem, String)
     */
    public void addByGroupValue(String byGroupId, DataItem byGroup, String byValue) {
        // The DataItem argument is not stored; only the id-to-value pair is kept, replacing any
        // earlier value for the same id.
        _byGroupValues.put(byGroupId, byValue);
    }


    /**
     *  Overrides: 
     *  @see com.ralnoro.report.render.models.navigation.PageLocatorInterface#addByGroupLabel(String, String)
     */
    public void addByGroupLabel(String byGroupId, String byLabel) {
        _byGroupLabels.put(byGroupId, byLabel);
    }
    

    /**
     *  Overrides: 
     *  @see com.ralnoro.report.render.models.navigation.PageLocatorInterface#getByGroupLabel(String)
     */
    public String getByGroupLabel(String id) {
        return (String)_byGroupLabels.get(id);
    }
    
    /**
     * Resolves the index to the by-group name first, so the label comes from the name-keyed map
     * and follows the same last-wins rule for duplicate names.
     */
    public String getByGroupLabel(int groupIdx) {
        String groupValueId = getByGroupValueId(groupIdx);
        return (String)_byGroupLabels.get(groupValueId);
    }
}
