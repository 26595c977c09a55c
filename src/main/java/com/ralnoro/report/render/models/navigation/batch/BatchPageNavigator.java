/*
 * Builds page navigation for one section over a fixed list of batch Page objects. The constructor
 * only stores the list, so retrieveData must run before the page count, group names and group
 * count hold anything but 0 or null, and before getPageLocatorInterface returns anything but null.
 * retrieveData takes the BY group names from the first page and builds one BatchPageLocator per
 * page with 1-based page numbers. getPageIndex works apart from that list and searches the stored
 * pages directly by BY group values.
 */
package com.ralnoro.report.render.models.navigation.batch;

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

/**
 * Implements page navigation specific to the batch Page model.
 */
public class BatchPageNavigator implements PageNavigationInterface {
    private int _sectionIndex; // index of section this navigator is working on
    private List _pageLocators = null; // list of PageLocators
    private List _pageList = new ArrayList();
    private int _pageCount; // number of pages
    private int _pageGroupCount;
    private String[] _pageGroupNames;

    /**
     * Creates a new BatchPageNavigator. It is also responsible for creating
     * one BatchPageLocator per returned batch page.
     * 
     * @param sectionIndex The section index.
     * @param pageList The list of batch Pages.
     */
    public BatchPageNavigator(int sectionIndex, List pageList) {
        _sectionIndex = sectionIndex;
        // An empty or missing list is rejected here because retrieveData reads the first page
        // without checking.
        if (pageList == null || pageList.size() == 0) {
            throw new IllegalStateException(RB.getStringResource("BatchPageNavigator.BatchPageNavigator.NoPageList.txt"));
        }
        _pageList = pageList;
    }

    public int getPageCount() throws NavigationException {
        return _pageCount;
    }

    public PageLocatorInterface getPageLocatorInterface(int pageIndex) throws NavigationException {
        BatchPageLocator pageLocator = null;
        if (_pageLocators != null) {
            // pageIndex is 0-based into the list built by retrieveData; an index outside it makes
            // List.get throw IndexOutOfBoundsException.
            pageLocator = (BatchPageLocator)_pageLocators.get(pageIndex);
        }
        return pageLocator;
    }

    public String[] getPageGroupNames() throws NavigationException {
        return _pageGroupNames;
    }

    public int getPageGroupCount() throws NavigationException {
        return _pageGroupCount;
    }

    /**
     * Returns the 0-based index of the first page whose BY groups hold every key of byGroupValues
     * with an equal value; a key the page lacks counts as no match. When no page matches, 0 is
     * returned, the same as a match on the first page, and an empty map also matches the first
     * page. Example: for {REGION=East} and pages [REGION=West], [REGION=East], the first page
     * fails and 1 is returned.
     */
    public int getPageIndex(Map byGroupValues) throws NavigationException {
        int pageIndex = 0;
        Iterator iterator = _pageList.iterator();
        while (iterator.hasNext()) {
            Page page = (Page)iterator.next();
            List pageBygroups = page.getByGroups();
            boolean byGroupFound = true;
            Iterator iter = byGroupValues.keySet().iterator();
            while (iter.hasNext() && byGroupFound) {
                // Reset for each key so the inner loop stops at the first ByGroup with this name
                // and value; if none is found the flag stays false and the remaining keys of this
                // page are skipped.
                byGroupFound = false;
                String key = (String)iter.next();
                String value = (String)byGroupValues.get(key);
                Iterator iterator2 = pageBygroups.iterator();
                while (iterator2.hasNext() && !byGroupFound) {
                    ByGroup byGroup = (ByGroup)iterator2.next();
                    String bygroupName = byGroup.getName();
                    if (bygroupName.equals(key)) {
                        String byGroupValue = byGroup.getValue();
                        if (byGroupValue.equals(value)) byGroupFound = true;
                    }
                }
            }
            if (byGroupFound) return pageIndex;
            pageIndex++;
        }
        return 0;
    }

    public void retrieveData() throws DataConnectionException {
        retrieveData(false);
    }

    public void retrieveDataAsSpecified() throws DataConnectionException {
        retrieveData(false);
    }

    public void retrieveData(boolean force) throws DataConnectionException {
        // Group names and count come from the first page only, so a later page with a different BY
        // group layout is not reflected in them.
        _pageCount = _pageList.size();
        Page page = (Page)_pageList.get(0);
        List byGroups = page.getByGroups();
        _pageGroupCount = byGroups.size();
        List pageGroupNames = new ArrayList();
        Iterator iterator = byGroups.iterator();
        while (iterator.hasNext()) {
            ByGroup byGroup = (ByGroup)iterator.next();
            pageGroupNames.add(byGroup.getName());
        }
        _pageGroupNames = new String[pageGroupNames.size()];
        pageGroupNames.toArray(_pageGroupNames);

        // Locator page numbers start at 1 while getPageLocatorInterface indexes from 0, so index i
        // holds page number i + 1; each call replaces the whole locator list with new locators.
        int pageNumber = 1;
        _pageLocators = new ArrayList(_pageCount);
        Iterator iter = _pageList.iterator();
        while (iter.hasNext()) {
            Page element = (Page)iter.next();
            _pageLocators.add(new BatchPageLocator(_sectionIndex, pageNumber, element));
            pageNumber++;
        }
    }
}
