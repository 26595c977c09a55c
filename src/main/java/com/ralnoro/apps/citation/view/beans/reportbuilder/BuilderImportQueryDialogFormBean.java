package com.ralnoro.apps.citation.view.beans.reportbuilder;

import org.apache.struts.action.ActionForm;

/**
 * Import query form bean used by Builder Import Query Dialog
 */
public class BuilderImportQueryDialogFormBean extends ActionForm
{
	/**
	 * Query Type Shared 
	 */
	public static final String SHARED_QUERY = "shared";

	/**
	 * Query Type "my"
	 */
	public static final String MY_QUERY = "my";


	/**
	 * Starts as MY_QUERY, so a form that never posts a type is treated as a private query.
	 */
	private String _queryType = MY_QUERY;
	/**
	 * Null until a list is set; the indexed accessors then throw, while toString skips null lists.
	 */
	private String[] _sharedQueryList = null;
	/**
	 * Selections start empty rather than null, so toString prints an empty value before any post.
	 */
	private String _myQuerySelection = "";
	private String[] _myQueryList = null;
	private String _sharedQuerySelection = "";

	/**
	 * Set query type
	 * @param queryType
	 */
	public void setQueryType(String queryType)
	{
		_queryType = queryType;
	}

	/**
	 * Get query type
	 * @return query type
	 */
	public String getQueryType()
	{
		return _queryType;
	}


	/**
	 * Set shared query selection
	 * @param sharedQuerySelection
	 */
	public void setSharedQuerySelection(String sharedQuerySelection)
	{
		_sharedQuerySelection = sharedQuerySelection;
	}

	/**
	 * Get shared query selection
	 * @return shared query selection
	 */
	public String getSharedQuerySelection()
	{
		return _sharedQuerySelection;
	}


	/**
	 * Set private query selection
	 * @param myQuerySelection
	 */
	public void setMyQuerySelection(String myQuerySelection)
	{
		_myQuerySelection = myQuerySelection;
	}

	/**
	 * Get private query selection
	 * @return private query selection
	 */
	public String getMyQuerySelection()
	{
		return _myQuerySelection;
	}


	/**
	 * Get shared query list
	 * @return shared query list
	 */
	public String[] getSharedQueryList()
	{
		return _sharedQueryList;
	}

	/**
	 * Get shared query list entry
	 * @param index
	 * @return shared query list entry
	 */
	public String getSharedQueryList(int index)
	{
		// Indexed access fails on a null list or an index outside the array; nothing here grows
		// the array.
		return _sharedQueryList[index];
	}

	/**
	 * Set shared query list
	 * @param values shared query list
	 */
	public void setSharedQueryList(String[] values)
	{
		_sharedQueryList = values;
	}

	/**
	 * Set shared query list
	 * @param index
	 * @param value
	 */
	public void setSharedQueryList(int index, String value)
	{
		// Writes into the existing array, which must already be set and long enough for the index.
		_sharedQueryList[index] = value;
	}


	/**
	 * Get my query List 
	 * @return my query list
	 */
	public String[] getMyQueryList()
	{
		return _myQueryList;
	}
	/**
	 * Get my query list entry
	 * @param index
	 * @return my query list entry
	 */
	public String getMyQueryList(int index)
	{
		return _myQueryList[index];
	}
	/**
	 * Set my query list
	 * @param values my query list
	 */
	public void setMyQueryList(String[] values)
	{
		_myQueryList = values;
	}
	/**
	 * Set my query list
	 * @param index
	 * @param value
	 */
	public void setMyQueryList(int index, String value)
	{
		_myQueryList[index] = value;
	}

	/**
	 * Provide debug output
	 * @return dump of content
	 */
	public String toString()
	{
		StringBuffer outStr = new StringBuffer(500).append(getClass().getName()).append(" Content dump:")
            .append("\n\t").append("Query type\t= ").append(_queryType).append("\n\t")
            .append("Shared selection= ").append(_sharedQuerySelection).append("\n\t")
            .append("My selection\t= ").append(_myQuerySelection).append("\n\t");
			String[] sharedList = getSharedQueryList();
			// Lists may still be null when no query list was supplied, so each one is checked
			// before its loop.
			if ( sharedList != null )
				for ( int i = 0; i < sharedList.length; i++ )
					outStr.append("\tshared queries[").append(i).append("]\t= ").append(sharedList[i]).append("\n\t");
			String[] myList = getMyQueryList();
			if ( myList != null )
				for ( int i = 0; i < myList.length; i++ )
					outStr.append("\tmy queries[").append(i).append("]\t= ").append(myList[i]).append("\n\t");
		return outStr.toString();
	}
};
