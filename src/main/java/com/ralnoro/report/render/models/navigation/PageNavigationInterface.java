package com.ralnoro.report.render.models.navigation;

import com.ralnoro.report.render.models.DataConnectionException;

import java.util.Map;

/**
 * Retrieval of Page information such as total number of pages, the index number of a page,
 * the page titles, etc.
 * 
 */
public interface PageNavigationInterface {
    /**
     * Get the total page count.
     * 
     * @return page count
     */
    public int getPageCount() throws NavigationException;
    
    /**
     * Get the PageLocatorInterface to help identify the page characteristics.
     * 
     * @param pageIndex - index of the report page for which to return the page locator.
     * @return PageLocatorInterface for the provided page index.
     */
    public PageLocatorInterface getPageLocatorInterface(int pageIndex) throws NavigationException;

    /**
     * Provide the array of String names for the individual page groups.
     * 
     * @return String[] array of page group names.
     */
    public String[] getPageGroupNames() throws NavigationException;

    /**
     * Total count of page groups for which a request is made.
     * 
     * @return int count of page groups requested.
     */
    public int getPageGroupCount() throws NavigationException;
    
    /**
     * Returns the page number whose by-group values equal the given map, or -1 if none matches.
     */
    public int getPageIndex(Map byGroupValues) throws NavigationException;    
    
    /**
     * Retrieve and marshall the data, for this particular settings Object, for the section it represents.
     * 
     * @throws DataConnectionException - if error occurs while connecting to data or while manipulating metadata query objects.
     */
    public void retrieveData() throws DataConnectionException;
    
    /**
     * Retrieve and marshall the data, for this particular settings Object, for the section it represents.
     * 
     * @param refreshCache - boolean flags if data should be retrieved again if true, or only
     * retrieved if not yet retrieved if false.
     * @throws DataConnectionException - if error occurs while connecting to data or while manipulating metadata query objects.
     */
    public void retrieveData(boolean refreshCache) throws DataConnectionException;    

}
