package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Items never added count as not forced.
 */
public class FormattingInfo {
	private Map _formattingInfoMap = new HashMap();
	private Map _formatMap = new HashMap();
	
	public void add(DataItem item, boolean isForced){
		// Keyed by the DataItem object, so lookup relies on DataItem equality; re-adding an item
		// replaces its flag.
		_formattingInfoMap.put(item, new Boolean(isForced));
	}
	
	public boolean isFormattingForced(DataItem item){
		boolean isFormattingForced = false;
		
		if (_formattingInfoMap.containsKey(item)){
			isFormattingForced = ((Boolean)_formattingInfoMap.get(item)).booleanValue();
		}
		
		return isFormattingForced;
	}

	/**
	 * Records the item, with its format, and the same for each item down its reference chain that
	 * the filters use (a key of filterDataItemMap), so a filter on the base item finds them.
	 */
	public void add(DataItem item, boolean isForced, Map filterDataItemMap){
		add(item, isForced);
		_formatMap.put(item, item.getFormat());
		for (DataItem base = item; base instanceof DataItemReference;) {
			base = ((DataItemReference) base).getBaseDataItem();
			if (base != null && filterDataItemMap != null && filterDataItemMap.containsKey(base)) {
				add(base, isForced);
				_formatMap.put(base, item.getFormat());
			}
		}
	}

	/** The format the item had when it was added (null if none or not added). */
	public String getFormat(DataItem item){
		return (String) _formatMap.get(item);
	}
}
