/*
 * Implements FlattenedByGroupData as a holder with no BY-group data. Array-returning lookups
 * return shared zero-length arrays, and the map lookup returns the shared empty map. Single-value
 * lookups return null or an empty string, the two flattened-locator getters return null, and both
 * setters discard their argument. The object holds no state, so one eagerly built instance is
 * handed out through instance().
 */
package com.ralnoro.report.render.models.navigation;

import java.util.Collections;
import java.util.Map;

/**
 * A null object for {@link FlattenedByGroupData}.
 */
public class NullFlattenedByGroupData implements FlattenedByGroupData
{
	/**
	 * Both getPageLocators overloads return this array; a zero-length array has no elements to
	 * overwrite, so one copy serves every caller.
	 */
	private static final SimplePageLocator[] EMPTY_BY_GROUP_ROW_DATA = new SimplePageLocator[0];
	private static final String[] EMPTY_STRINGS = new String[0];
	
	
	/**
	 * Built during class initialization, so instance() never returns null and needs no locking.
	 */
	private static final FlattenedByGroupData INSTANCE = new NullFlattenedByGroupData();
	
	
	/**
	 * Private, so instance() is the only way to obtain this type.
	 */
	private NullFlattenedByGroupData()
	{
	}
	
	
	public static FlattenedByGroupData instance()
	{
		return INSTANCE;
	}


	/*
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getByGroupLabel(java.lang.String)
	 */
	public String[] getByGroupLabel(String byGroupValueId)
	{
		// An empty array rather than null, so a caller can loop over the labels without a null
		// check.
		return EMPTY_STRINGS;
	}


	/*
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getByGroupValue(java.lang.String)
	 */
	public String getByGroupValue(String byGroupItemId)
	{
		return null;
	}


	/*
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getUnformattedByGroupValue(java.lang.String)
	 */
	public Object getUnformattedByGroupValue(String byGroupItemId)
	{
		return null;
	}


	/*
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getByGroupValues()
	 */
	public Map getByGroupValues()
	{
		// Collections.EMPTY_MAP is immutable, so putting into the result throws
		// UnsupportedOperationException. Merging it with putAll adds nothing, for example in
		// PageLocator.getByGroupValues.
		return Collections.EMPTY_MAP;
	}


	/*
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getCurrentId(int)
	 */
	public String getCurrentId(int level)
	{
		// Returns the empty string for every level, including negative or out-of-range values.
		return "";
	}


	/*
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getPageLocators(java.lang.String)
	 */
	public SimplePageLocator[] getPageLocators(String byGroupValueId)
	{
		return EMPTY_BY_GROUP_ROW_DATA;
	}


	/*
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getPageLocators(java.lang.String, java.lang.String)
	 */
	public SimplePageLocator[] getPageLocators(String byGroupValueId, String currentId)
	{
		return EMPTY_BY_GROUP_ROW_DATA;
	}


	/*
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#setPageLocator(com.ralnoro.report.render.models.navigation.SimplePageLocator)
	 */
	public void setPageLocator(SimplePageLocator locator)
	{
	}

	/*
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getFlattenedByGroupPageLocators()
	 */
	public SimplePageLocator[][] getFlattenedByGroupPageLocators()
	{
		// Returns null, not an empty array like getPageLocators, so callers must test for null.
		return null;
	}

	/*
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#getCurrentFlattenedByGroupPageLocators()
	 */
	public SimplePageLocator[] getCurrentFlattenedByGroupPageLocators()
	{
		// Returns null as well, so callers must test for null.
		return null;
	}
	
	/*
	 * @see com.ralnoro.report.render.models.navigation.FlattenedByGroupData#setCurrentFlattenedByGroupPageLocators(com.ralnoro.report.render.models.navigation.SimplePageLocator[])
	 */
	public void setCurrentFlattenedByGroupPageLocators(SimplePageLocator[] locator)
	{

	}


}
