/*
 * Builds page locators from a section index and a page index. The by-group form also takes the
 * data items, their row data and the last non-flattened index, and only it declares
 * DataConnectionException.
 */
package com.ralnoro.report.render.models.navigation;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.navigation.data.ByGroupRowDataInterface;

/**
 * Creates page locators.
 */
public interface PageLocatorFactory
{
    PageLocatorInterface newPageLocator(int sectionIndex, int pageIndex, DataItem[] bygroupDataItems, ByGroupRowDataInterface[] byGroupRowDatas, int lastNonFlattenedIndex) throws DataConnectionException;

    PageLocatorInterface newPageLocator(int sectionIndex, int pageIndex);
}
