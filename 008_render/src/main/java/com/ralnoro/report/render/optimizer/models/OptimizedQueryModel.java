/*
 * Wraps a data selection together with a table name and a physical access path, and keeps a map
 * from data item ID to data item for the selection's result items. initialize fills that map from
 * the result items already in the selection, and addResultItem adds each new result item to both
 * the selection and the map. The map keeps insertion order, which is the order getDataItemIndex
 * reports. Call initialize before looking items up by ID; until then getDataItem returns null for
 * any ID.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.optimizer.OptimizationException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OptimizedQueryModel implements OptimizedQueryModelInterface
{
	private String _sasTablename = null;
	private AccessPathToRelationalData _tableAccessPath = null;
	private DataSelection _dataSelection = null;
	/**
	 * Insertion-ordered, so a key's position is the order in which its ID was first put;
	 * getDataItemIndex depends on that order.
	 */
	private Map _dataItemMap = new LinkedHashMap();
	
	public OptimizedQueryModel(DataSelection query, String tablename,AccessPathToRelationalData tap)
	{
        setDataSelection(query);
		setTablename(tablename);
		setTableAccessPath(tap);
	}
	
	public void initialize() throws OptimizationException
	{
		try
		{
			List items = getDataSelection().getResultItems();
            DataItem pItem;

			for(Iterator it = items.iterator(); it.hasNext(); )
			{
				pItem = (DataItem)it.next();

				// If two result items share an ID, the later one replaces the value but the key
				// keeps its first position.
				getDataItemMap().put(pItem.getID(), pItem);		
			}			
		}
		catch (InvalidIDException e)
		{
			throw new OptimizationException(e, RenderTextResourceBundle.getStringResource("OptimizedQueryModel.optimizer.initialize.OptimizationException.txt"));	
		}		
	}
	
	private void setTablename(String m)
	{
		_sasTablename = m;
	}
	
	public DataSelection getDataSelection()
	{
		return _dataSelection;
	}
	
	public DataItem getDataItem(String id)
	{
		return (DataItem)getDataItemMap().get(id);
	}
	
	public DataItemReference newDataItemReference(DataItem item) throws MetadataException
	{
		return getDataSelection().newDataItemReference(item);		
	}
	
	public void addBusinessItem(DataItemReference item)throws MetadataException
	{
		getDataSelection().addBusinessItem(item);
	}
	
	public String addResultItem(DataItemReference item, Role role)throws MetadataException
	{
		String id = null;

		getDataSelection().addResultItem(item,role);
		
		// Assumes the selection appends the new result item at the end of its result list, so the
		// last element is the item just added.
		DataItem pItem = (DataItem)getDataSelection().getResultItems().get(getDataSelection().getResultItems().size() - 1);

		id = pItem.getID();
		
		getDataItemMap().put(id, pItem);		

		return id;
	}

	public Role getResultItemRole(DataItem item)throws MetadataException
	{
		Role role = getDataSelection().getResultItemRole(item);

		return role;
	}
	
	public String getTablename()
	{
		return _sasTablename;
	}
		
	public AccessPathToRelationalData getTableAccessPath()
	{
		return _tableAccessPath;	
	}
	
	public boolean isDirty()
	{
		return true;
	}
	
	/**
	 * Finds the index of a data item with the corresponding id.
	 * If the data item is not part of the model -1 will be returned.
	 * @param id, the data item id for which an index should be found.
	 * @return Returns the index of the data item with the corresponding 
	 * id or -1 if the data item is not part of the model.
	 */
	public int getDataItemIndex(String id)
	{
		// Walks the keys in insertion order and stops at the first match. For keys A, B, C, the ID
		// "B" gives 1. An unknown or null ID gives -1, because equals(null) is false.
		Object[] items = getDataItemMap().keySet().toArray();
		int idx = -1;
		
		for (int i = 0; i < items.length && idx == -1; i++)
		{
			if (((String)items[i]).equals(id))
				idx = i;
		}
		
		return idx;
	}
	
	private Map getDataItemMap()
	{
		return _dataItemMap;		
	}
	
	private void setDataSelection(DataSelection m)
	{
		_dataSelection = m;		
	}
	
	private void setTableAccessPath(AccessPathToRelationalData sap)
	{
		_tableAccessPath = sap;			
	}
}
