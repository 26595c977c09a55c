package com.ralnoro.report.render.models.navigation;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.Map;

public interface PageLocatorInterface {
	/**
	 * Both markers are separate instances with section and page -1, so they differ only by
	 * identity.
	 */
	static final public PageLocatorInterface FIRST_PAGE = new PageLocator(-1, -1);
	static final public PageLocatorInterface LAST_PAGE = new PageLocator(-1, -1);

	public int getSectionIndex();

	public int getPageNumber();

	public Map getByGroupValues();

	public String getByGroupValue(String byGroupID);

	public String getByGroupValue(int byGroupIndex);

	public Object getUnformattedByGroupValue(DataItem byGroupItem) throws MetadataException;

	public String getByGroupLabel(String byGroupID);

	public String getByGroupLabel(int byGroupIndex);

	public String getByGroupLabel(DataItem byGroupItem) throws MetadataException;

	public String[] getByGroupLabels(int byGroupIndex);

	public String getByGroupValueId(int byGroupIndex);

	/**
	 * @return the values of the flattened by groups of the page.
	 */
	public FlattenedByGroupData getFlattenedByGroupData();

	/**
	 * @return the id of the current value of the flattened by group at the level.
	 */
	public String getCurrentId(int level);

	/**
	 * @return the number of by group values of the page.
	 */
	public int count();
}
