/*
 * Keeps two-way links between original data items and their optimized counterparts, plus separate
 * column-to-item and percent-of-total lookups. buildMapping or addMapping fills the two-way maps.
 * getOptimizedDataItem then finds the original-side key that matches a given item through
 * getParentItem and returns that key's optimized value. Matching first compares result set IDs of
 * base items and then falls back to walking DataItemReference chains on both sides. The
 * DataItemHelper, replaceable through setDataItemHelper, decides what counts as a base item and as
 * an information map item.
 */
package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultDataItemMapper implements DataItemMapper {
	private static Class<DefaultDataItemMapper> MY_CLASS =
		DefaultDataItemMapper.class;

	/**
	 * Keyed by DataItem equals/hashCode; addMapping overwrites, so a repeated original key keeps
	 * only its latest optimized item.
	 */
	private Map _originalToOptimizedDataItemMapping;
	private Map _optimizedToOriginalDataItemMapping;
	private Map _columnToDataItemMapping;
	private Map _percentOfTotalDataItemMapping;
	private DataItemHelper _dataItemHelper;

	public DefaultDataItemMapper() {
		_originalToOptimizedDataItemMapping = new HashMap();

		_optimizedToOriginalDataItemMapping = new HashMap();

		_columnToDataItemMapping = new HashMap();

		_percentOfTotalDataItemMapping = new HashMap();

		_dataItemHelper = new DataItemUtil();
	}

	/**
	 * Pairs result items by position: the i-th result item of createTableDataSelection maps to the
	 * i-th of optimizedParentDataSelection. The loop is bounded by the first list, so a shorter
	 * second list makes get throw IndexOutOfBoundsException.
	 */
	public void buildMapping(DataSelection createTableDataSelection,
						   DataSelection optimizedParentDataSelection) {
		List parentTableResultItems = createTableDataSelection.getResultItems();
		List optimizedParentResultItems = optimizedParentDataSelection.getResultItems();
		for (int i = 0; i < parentTableResultItems.size(); i++) {

			DataItem parentDataItem = (DataItem)parentTableResultItems.get(i);
			DataItem childDataItem = (DataItem)optimizedParentResultItems.get(i);
			addMapping(parentDataItem, childDataItem);
		}
	}

	public void addMapping(DataItem originalDataItem, DataItem optimizedDataItem) {

		final String METHOD_NAME = "addMapping(...)";
		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.enterANDexit(MY_CLASS, this, METHOD_NAME,
					DataItemUtil.toString(originalDataItem),
					DataItemUtil.toString(optimizedDataItem));
		}

		// Both directions are written together; if one optimized item is added for two originals,
		// the reverse map keeps only the later original while the forward map holds both.
		_originalToOptimizedDataItemMapping.put(originalDataItem, optimizedDataItem);
		_optimizedToOriginalDataItemMapping.put(optimizedDataItem, originalDataItem);
	}

	public DataItem getOptimizedDataItem(DataItem originalDataItem) {
		return getOptimizedDataItem(originalDataItem, _originalToOptimizedDataItemMapping);
	}

	public DataItem getOriginalDataItem(DataItem optimizedDataItem) {
		 return (DataItem)_optimizedToOriginalDataItemMapping.get(optimizedDataItem);
	}

	/**
	 * Scans every optimized key, unwraps it through its DataItemReference chain to the base item,
	 * and returns the original mapped to the first key whose base ID equals dataItemID. HashMap
	 * order is unspecified, so which original wins among several matches is not defined; null
	 * means no match.
	 */
	public DataItem getOriginalDataItem(String dataItemID) {
		DataItem originalDataItem = null;
		Iterator i = _optimizedToOriginalDataItemMapping.keySet().iterator();
		while (i.hasNext()) {
			DataItem optimizedDataItem = (DataItem)i.next();
			DataItem baseDataItem = optimizedDataItem;
			// Navigate to the base DataItem
			while (baseDataItem instanceof DataItemReference) {
				baseDataItem = ((DataItemReference)baseDataItem).getBaseDataItem();
			}

			// An item whose getID throws InvalidIDException is skipped, so one bad item does not
			// stop the scan.
			try {
				if (baseDataItem.getID().equals(dataItemID)) {
					originalDataItem = (DataItem)_optimizedToOriginalDataItemMapping.get(optimizedDataItem);
					break;
				}
			} catch (InvalidIDException e) {
				// If this throws an InvalidIDException just ignore the data item
			}
		}
		return originalDataItem;
	}

	public DataItem getParentItem(DataItem dataItem) {
		return getParentItem(dataItem, _originalToOptimizedDataItemMapping);
	}


	/**
	 * Resolves the matching original-side key first, then looks it up; when no key matches, the
	 * lookup uses null and normally returns null.
	 */
	private DataItem getOptimizedDataItem(DataItem originalDataItem, Map childBaseMapping) {
		DataItem baseDataItem = getParentItem(originalDataItem, childBaseMapping);

		return (DataItem)childBaseMapping.get(baseDataItem);
	}

	/**
	 * Two nulls are equal, exactly one null is unequal, and otherwise equals of the first argument
	 * decides.
	 */
	public static boolean equalsNullSafe(Object one, Object two) {
		boolean result = false;
		if (one == two) {
			result = true;
		} else if (one != null && two != null) {
			result = one.equals(two);
		}
		return result;
	}

	/**
	 * Searches the keys of childBaseMapping in two phases. The fast phase applies only when
	 * dataItem is not an information map item: the first key whose base item has the same result
	 * set ID, and is itself not an information map item, wins. If that phase finds nothing, the
	 * reference-chain walk below runs.
	 */
	private DataItem getParentItem(DataItem dataItem, Map childBaseMapping) {

        boolean mapItem = _dataItemHelper.isInformationMapItem(dataItem);
        DataItem baseParentItem = null;

        // only try the more efficent way if the item is not an information map item
        if (!mapItem) {
			DataItem baseDataItem = _dataItemHelper.returnBaseDataItem(dataItem);

			// this is a check for any base item with a matching resultsID
			String resultSetID = baseDataItem.getResultSetID();


            Iterator  parentItems  =  childBaseMapping.keySet().iterator();

            // find a parent item with the same baseItem
            while ( parentItems.hasNext() && baseParentItem == null) {
				  DataItem parentItem = (DataItem)parentItems.next();

                DataItem currentBaseItem = _dataItemHelper.returnBaseDataItem(parentItem);

                if (resultSetID.equals(currentBaseItem.getResultSetID()) &&
                    (!_dataItemHelper.isInformationMapItem(currentBaseItem))) {
                    baseParentItem = parentItem;
                }
            }
        }

        // Since we have not found a matching item yet, look for a matching data Item.
        DataItem baseDataItem = dataItem;
		// Outer loop walks dataItem's chain (itself, then each base); for each level, every key
		// and every level of that key's chain is checked for the same object. For example,
		// dataItem R referencing B and key K referencing B match on the second outer pass,
		// provided R and K have equal labels and aggregation types.
		while (baseDataItem != null && baseParentItem == null) {
			Iterator  parentItems  =  childBaseMapping.keySet().iterator();
			while ( parentItems.hasNext() && baseParentItem == null) {
				  DataItem parentItem = (DataItem)parentItems.next();

				  // Now compare the comparison set of DataItems that are hooked to the parent with the
				  // base item currently being compared
				  DataItem currentBaseItem = parentItem;
				  while (currentBaseItem != null && baseParentItem == null) {
					  // First check to see if the base data items are physically the same
					  if(baseDataItem == currentBaseItem && dataItem != null ) {
						  // Now check to be sure that other aspects of the dataItem are the same
						  if (equalsNullSafe(dataItem.getLabel(),parentItem.getLabel()) &&
							  equalsNullSafe(dataItem.getAggregationType(),parentItem.getAggregationType())) {
							baseParentItem = parentItem;
						  }
					  }
					  // Advances one step down the key's reference chain; a non-reference item
					  // ends that chain.
					  if (currentBaseItem instanceof DataItemReference) {
						  currentBaseItem = ((DataItemReference)currentBaseItem).getBaseDataItem();
					  } else {
						  currentBaseItem = null;
					  }
				  }
			  }

			// progress backward to get an associated DataItem.
			if (baseDataItem instanceof DataItemReference) {
				baseDataItem = ((DataItemReference)baseDataItem).getBaseDataItem();
			} else {
				baseDataItem = null;
			}
		}
		return baseParentItem;
	}

	/**
	 * Nulls are rejected, so a null from getColumnMapping always means the column was never
	 * mapped.
	 */
	public void addColumnMapping(QualifiedColumn column, DataItem dataItem) {
		if (column == null || dataItem == null) {
			throw new NullPointerException();
		}
		_columnToDataItemMapping.put(column, dataItem);
	}

	public DataItem getColumnMapping(QualifiedColumn column) {
        return (DataItem)_columnToDataItemMapping.get(column);
    }

	/**
	 * Null arguments are rejected as in addColumnMapping, so getPercentOfTotalItem returns null
	 * only for unmapped items.
	 */
	public void addPercentOfTotalItem(DataItem dataItem, DataItem newDataItem) {
		if (dataItem == null || newDataItem == null) {
			throw new NullPointerException();
		}
		_percentOfTotalDataItemMapping.put(dataItem, newDataItem);
	}

	public DataItem getPercentOfTotalItem(DataItem dataItem) {
		return (DataItem)_percentOfTotalDataItemMapping.get(dataItem);
	}

	/**
	 * Clears only percent-of-total entries; the original/optimized and column mappings stay
	 * intact.
	 */
	public void clearPercentOfTotalDataItems() {
		_percentOfTotalDataItemMapping.clear();
	}


	/**
	 * Prints three of the four maps; the optimized-to-original map is not included.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(1024);

		printMap(buffer, "columnToDataItemMapping", _columnToDataItemMapping);
		printMap(buffer, "originalToOptimizedDataItemMapping",
							_originalToOptimizedDataItemMapping);
		printMap(buffer, "percentOfTotalDataItemMapping",
							_percentOfTotalDataItemMapping);
		return buffer.toString();
	}

	private void printMap(StringBuffer buffer,
						  String name,
						  Map columnToDataItemMapping) {
		buffer.append("*");
		buffer.append(name);
		buffer.append("*");
		buffer.append("\n");
		Iterator iter = columnToDataItemMapping.keySet().iterator();
		while (iter.hasNext()) {
			Object currentItem = iter.next();
			printItem(buffer, currentItem);
			buffer.append('=');
			Object resultItem = columnToDataItemMapping.get(currentItem);
			printItem(buffer, resultItem);
			buffer.append("\n");
		}
	}

	/**
	 * Data items print as label(result set ID), columns as label(Column), and anything else
	 * through StringBuffer.append(Object).
	 */
	private void printItem(StringBuffer buffer, Object item) {
		if (item instanceof DataItem) {
			DataItem dataItem = (DataItem)item;
			buffer.append(dataItem.getLabel());
			buffer.append('(');
			buffer.append(dataItem.getResultSetID());
			buffer.append(')');
		} else if (item instanceof Column){
			Column column = (Column)item;
			buffer.append(column.getLabel());
			buffer.append("(Column)");
		} else {
			buffer.append(item);
		}
	}

	/**
	 * Replacing the helper changes both phases of getParentItem, since both base item lookup and
	 * the information map item test go through it.
	 */
	public void setDataItemHelper(DataItemHelper dataItemHelper) {
		_dataItemHelper = dataItemHelper;
	}

}
