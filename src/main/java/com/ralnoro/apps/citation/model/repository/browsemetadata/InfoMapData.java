package com.ralnoro.apps.citation.model.repository.browsemetadata;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.List;

/** simple class used to return information map-based data to the caller
 */
public class InfoMapData
{
	/** {@link InfoMapType} of the information map */
	private InfoMapType _infoMapType;
	
	/** optional list of physical table names */
	private List _tableNames;
	
	/** optional cube name */
	private String _cubeName;
	
	/** OLAP server name; set together with the cube name */
	private String _olapServerName;
	
	
	/**
	 * Only the server name is normalized to non-null. The cube name is stored as given and
	 * normalized on read by getCubeName().
	 */
	public InfoMapData(InfoMapType infoMapType, String cubeName, String olapServerName)
	{
		_infoMapType = infoMapType;
		_cubeName = cubeName;
		_olapServerName = CommonUtils.nonNull(olapServerName);
	}

	/**
	 * The list is kept by reference, so later changes to it by the caller show up in
	 * getTableNames().
	 */
	public InfoMapData(InfoMapType infoMapType, List tableNames)
	{
		_infoMapType = infoMapType;
		_tableNames = tableNames;
	}
	
	public String getCubeName()
	{
		return CommonUtils.nonNull(_cubeName);
	}
	
	public String getOlapServerName()
	{
		return CommonUtils.nonNull(_olapServerName);
	}
	
	private static final String[] EMPTY_NAMES = new String[0];
	public String[] getTableNames()
	{
		// Without table names, one shared zero-length array is returned, so callers never receive
		// null.
		if (_tableNames == null)
		{
			return EMPTY_NAMES;
		}
		else
		{
			// Every element must be a String or toArray throws ArrayStoreException.
			return (String[])_tableNames.toArray(new String[_tableNames.size()]);
		}
	}
	
	public InfoMapType getInfoMapType()
	{
		return _infoMapType;
	}
	
	public String toString()
	{
		StringBuffer rval = new StringBuffer(150);
		
		rval.append("InfoMapData: type(");
		rval.append(_infoMapType);
		
		if (_tableNames != null)
		{
			rval.append("), physical table name(s)(");
			rval.append(_tableNames);
		}
		
		// The server name is printed only when a non-empty cube name is present.
		if (CommonUtils.isNotEmpty(_cubeName))
		{
			rval.append("), cube name(");
			rval.append(_cubeName);
			rval.append("), OLAP Server Name(");
			rval.append(_olapServerName);
		}
		
		rval.append(")");
		
		return rval.toString();
	}
	
}
