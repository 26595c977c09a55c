// Stand-in for the platform's swing.models.remotefileselector2 (desktop component models): what a file search looks for (text, where, from which folder, dates).
package com.ralnoro.swing.models.remotefileselector2;

import java.util.Date;

public class RemoteFileSearchAttributes {
	private final String _searchText;
	private final String _searchContext;
	private final String _startingPath;
	private final boolean _recursive;
	private final String _dateSearchType;
	private final Date _startingDate;
	private final Date _endingDate;

	/** A search for the text in the context (name, description, keywords) under the path, with an optional date range. */
	public RemoteFileSearchAttributes(String searchText, String searchContext, String startingPath, boolean recursive, String dateSearchType, Date startingDate, Date endingDate) {
		_searchText = searchText;
		_searchContext = searchContext;
		_startingPath = startingPath;
		_recursive = recursive;
		_dateSearchType = dateSearchType;
		_startingDate = startingDate;
		_endingDate = endingDate;
	}

	public String getSearchText() { return _searchText; }
	public String getSearchContext() { return _searchContext; }
	public String getStartingPath() { return _startingPath; }
	public boolean getRecursive() { return _recursive; }
	public String getDateSearchType() { return _dateSearchType; }
	public Date getStartingDate() { return _startingDate; }
	public Date getEndingDate() { return _endingDate; }
}
