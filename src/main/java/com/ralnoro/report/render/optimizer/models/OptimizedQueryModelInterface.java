package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.report.render.optimizer.OptimizationException;

/**
 * Operations the optimizer needs on a query model: adding items to the
 * underlying data selection, and table details.
 */
public interface OptimizedQueryModelInterface
{
	public DataItemReference newDataItemReference(DataItem item) throws OptimizationException;
	
	/** Adds the item to the data selection and returns the item as added. */
	public BusinessItem addBusinessItem(BusinessItem item) throws OptimizationException;
	
	/**
	 * Returns the ID of the added result item, which is then available to getDataItemIndex.
	 */
	public String addResultItem(DataItemReference item, Role role)throws MetadataException;

	public Role getResultItemRole(DataItem item)throws MetadataException;
	
	public String getTablename();
	
	public DataSelection getDataSelection();
	
	public AccessPathToRelationalData getTableAccessPath();
	
	public boolean isDirty();
	
	/**
	 * Returns -1 when no item has the ID.
	 */
	public int getDataItemIndex(String id);
}
