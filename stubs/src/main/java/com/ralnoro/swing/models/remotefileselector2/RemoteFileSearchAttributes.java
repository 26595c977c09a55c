// Stand-in for the platform's swing.models.remotefileselector2 (desktop component models): holds what it is given.
package com.ralnoro.swing.models.remotefileselector2;

public class RemoteFileSearchAttributes {
	private String _dateSearchType;
	private java.util.Date _endingDate;
	private boolean _recursive;
	private String _searchContext;
	private String _searchText;
	private java.util.Date _startingDate;
	private Object _startingPath;
	public String getDateSearchType() {
		return _dateSearchType;
	}
	public java.util.Date getEndingDate() {
		return _endingDate;
	}
	public boolean getRecursive() {
		return _recursive;
	}
	public String getSearchContext() {
		return _searchContext;
	}
	public String getSearchText() {
		return _searchText;
	}
	public java.util.Date getStartingDate() {
		return _startingDate;
	}
	public Object getStartingPath() {
		return _startingPath;
	}
}
