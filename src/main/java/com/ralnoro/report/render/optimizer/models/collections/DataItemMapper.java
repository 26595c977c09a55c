package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;

/**
 * This interface represents an object that can be used to map back and forth between data items
 * in the original query model and the optimized query model.
 * 
 */
public interface DataItemMapper {


	/**
	 * This method builds the mapping between the dataItems in the Parent dataSelection in the create table model
	 * and the new dataitems that have been created in the parent dataSelection in the new Parent model.
	 * @param model DataSelection the CreateTable data selection 
	 * @param parentQueryModel DataSelection the Parent query data selection
	 */
	void buildMapping(DataSelection model,
			DataSelection parentQueryModel);

	/**
	 * This method adds a new mapping to the DataItemMapper
	 * @param originalItem DataItem the original item
	 * @param parentItem Dataitem the new item
	 */
	void addMapping(DataItem originalItem, DataItem parentItem);

	/**
	 * This method returns the optimized DataItem that is mapped to the given original DataItem
	 * @param childId DataItem the original DataItem
	 * @return DataItem that maps as the new analog to the original data item
	 */
	DataItem getOptimizedDataItem(DataItem childId);

	/** The original item an optimized item was mapped from (null if none). */
	DataItem getOriginalDataItem(DataItem optimizedDataItem);

	/** The original item whose optimized item has the given base item ID (null if none). */
	DataItem getOriginalDataItem(String dataItemID);

	/**
	 * This method adds a mapping entry for a data item and a qualified column
	 * @param column QualifiedColumn the column in the physical database
	 * @param item DataItem the item in the logical query model
	 */
	void addColumnMapping(QualifiedColumn column, DataItem item);

	/**
	 * This method returns the DataItem for a QualifiedColumn
	 * @param column QualifiedColumn the column
	 * @return DataItem the item
	 */
	DataItem getColumnMapping(QualifiedColumn column);

	/**
	 * This method adds a mapping entry for a percent of total data item
	 * @param originalItem DataItem original item
	 * @param percentOfTotalItem DataItem made percent of total item
	 */
	void addPercentOfTotalItem(DataItem originalItem, DataItem percentOfTotalItem);

	/**
	 * This item retrieves a "Percent Of Item" dataItem
	 * @param originalItem DataItem dataItem to make percent of total
	 * @return dataItem new percent of total item
	 */
	DataItem getPercentOfTotalItem(DataItem originalItem);

	/**
	 * Clears the mapping for percentOfTotal dataItems
	 */
	void clearPercentOfTotalDataItems();
	
	/**
	 * Returns the mapped original item that the given data item derives from, or null if none.
	 */
	DataItem getParentItem(DataItem dataItem);

}
