package com.ralnoro.report.render.models.navigation;

import java.util.Map;

/**
 * Current-position view over by group rows where levels after lastNonFlattenedIndex are flattened
 * onto a page. Implementations keep a current value per by group data item id.
 */
public interface FlattenedByGroupData {

	/**
	 * @return Map of By group ids to by group values.
	 */
	public Map getByGroupValues();

	/**
	 * @param level The number of flattened levels to include.
	 * @return Returns the formatted page identifier string.
	 */
	public String getCurrentId(int level);

	/**
	 * Get the string value for the given byGroupDataItemId.
	 * @param byGroupDataItemId
	 * @return The string value of the by group for the given id.
	 */
	public String getByGroupValue(String byGroupDataItemId);

	
	/**
	 * Get the unformatted value for the given byGroupDataItemId.
	 * @param byGroupDataItemId
	 * @return The Object value of the unformatted by group for the given id.
	 */
	public Object getUnformattedByGroupValue(String byGroupDataItemId);	
	
	/**
	 * Get the labels for the given byGroupDataItemId.
	 * @param byGroupDataItemId
	 * @return The string array of labels for the given id.
	 */
	public String[] getByGroupLabel(String byGroupDataItemId);

	/**
	 * Returns array of page locators for the given data item.
	 * 
	 * @param dataItemId The data item id to retrieve page locators for.
	 * 
	 * @return Array of page locators
	 */
	public SimplePageLocator[] getPageLocators(String dataItemId);

	/**
	 * Set the state of this FlattenedByGroupData to the state described
	 * by the given pageLocator.
	 * @param pageLocator the SimplePageLocator describing the new state of this FlattenedByGroupData.
	 */
	public void setPageLocator(SimplePageLocator pageLocator);

	/**
	 * Returns a 2D Array of By Group data where one dimension is a row and the other
	 * dimension is a column.
	 * @return 2D Array of By Group data of type FlattenedByGroupPageLocator.
	 */
	public SimplePageLocator[][] getFlattenedByGroupPageLocators();

	/**
	 * Gets the SimplePageLocator object for the By Group values that are currently
	 * being flattened.  The values from the current page of output are returned.
	 * @return The page locators of the current page of output.
	 */
	public SimplePageLocator[] getCurrentFlattenedByGroupPageLocators();

	/**
	 * Sets the SimplePageLocator object for the By Group values that are currently
	 * being flattened.
	 * @param currentPageLocators The pagelocators to set as the current page of output.
	 */
	public void setCurrentFlattenedByGroupPageLocators(SimplePageLocator[] currentPageLocators);
}
