/*
 * Backs the Export Query dialog as a Struts form. It holds the chosen query type, the typed query
 * name, one selection from each of two name lists, and the two lists themselves. Dialog fields
 * write into it through plain setters. Each list has a whole-array accessor and a per-index
 * accessor, and the per-index ones read or write an array that must already be set and be large
 * enough. toString dumps every field and skips a list that is null.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import org.apache.struts.action.ActionForm;

/**
 * Holds the query data values and settings to the Export Query dialog.
 */
public class BuilderExportQueryDialogFormBean extends ActionForm {
    
    /* query type selection value */
    public static final String SHARED_QUERY = "shared";
    /**
     * The type starts as MY_QUERY, and setQueryType stores any string without checking it against
     * these two constants.
     */
    public static final String MY_QUERY = "my";
    private String _queryType = MY_QUERY;
    
    // the query name.
    private String _queryName = "";

    /* collection of query names available to this user or anyone else */
    private String[] _sharedQueryList = null;
    private String _sharedQuerySelection = "";
    
    /* collection of query names available only to this user */
    private String[] _myQueryList = null;
    /**
     * Both selections start as empty strings rather than null.
     */
    private String _myQuerySelection = "";
    
    public void setQueryName(String queryName)
    {
        _queryName = queryName;
    }
    public String getQueryName()
    {
        return _queryName;
    }

    public void setQueryType(String queryType)
    {
        _queryType = queryType;
    }
    public String getQueryType()
    {
        return _queryType;
    }
    
    public void setSharedQuerySelection(String queryName)
    {
        _sharedQuerySelection =  queryName;
    }
    public String getSharedQuerySelection()
    {
        return _sharedQuerySelection;
    }

    public void setMyQuerySelection(String queryName)
    {
        _myQuerySelection =  queryName;
    }
    public String getMyQuerySelection()
    {
        return _myQuerySelection;
    }


    public String []  getSharedQueryList() {
        return _sharedQueryList;
    }
    
     /**
      * Throws NullPointerException before a shared list is set, and ArrayIndexOutOfBoundsException
      * for an id outside the array.
      */
     public String getSharedQueryList(int id) {
        return _sharedQueryList[id];
    }
    
    public void setSharedQueryList(String[] value) {
        _sharedQueryList = value;
    }

    /**
     * Overwrites one slot in place and never grows the array, so the whole list must first be set
     * with the array form.
     */
    public void setSharedQueryList(int id, String value) {
        _sharedQueryList[id] = value;
    }

    public String []  getMyQueryList() {
        return _myQueryList;
    }
    
     public String getMyQueryList(int id) {
        return _myQueryList[id];
    }
    
    public void setMyQueryList(String[] value) {
        _myQueryList = value;
    }

    public void setMyQueryList(int id, String value) {
        _myQueryList[id] = value;
    }

    /**
     * Supports debugging a la com.ralnoro.apps.base.util.Stringizable.
     */
    public String toString() {
        final StringBuffer  outStr = new StringBuffer(500);
        outStr.append(this.getClass().getName()).append(" Content dump:");
        outStr.append("\n\t").append("Query type\t= ").append(_queryType);
        outStr.append("\n\t").append("Query name\t= ").append(_queryName);
        outStr.append("\n\t").append("Shared selection= ").append(_sharedQuerySelection);
        outStr.append("\n\t").append("My selection\t= ").append(_myQuerySelection);
        // Each list entry then starts with its own tab after this newline and tab, so entries
        // print one level deeper than the fields above.
        outStr.append("\n\t");
        String[] sharedList = getSharedQueryList();
        if( sharedList != null){
            for (int i = 0; i < sharedList.length; i++){
                outStr.append("\tshared queries[").append(i).append("]\t= ").append(sharedList[i]).append("\n\t");
            }
        }
         String[] myList = getMyQueryList();
        if( myList != null){
            for (int i = 0; i < myList.length; i++){
                outStr.append("\tmy queries[").append(i).append("]\t= ").append(myList[i]).append("\n\t");
            }
        }
        return (outStr.toString());
    }  
}
