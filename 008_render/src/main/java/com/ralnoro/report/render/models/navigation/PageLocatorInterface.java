package com.ralnoro.report.render.models.navigation;

import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.Map;

public interface PageLocatorInterface {
	/**
	 * Both markers are separate, empty instances with section and page -1, so they differ only by
	 * identity.
	 */
	static final public PageLocatorInterface FIRST_PAGE = new PageLocator();
	static final public PageLocatorInterface LAST_PAGE = new PageLocator();

	public int getSectionIndex();

	public Map getByGroupValues();

	public void addByGroupValue(String byGroupID, DataItem displayedItem, String byGroupValue);

	public void addByGroupLabel(String byGroupID, String byGroupLabel);

	public String getByGroupValue(String byGroupID);

	public String getByGroupValue(int byGroupIndex);

	public String getByGroupLabel(String byGroupID);

	public String getByGroupLabel(int byGroupIndex);

	public String getByGroupValueId(int byGroupIndex);

	public int getPageNumber();
}
