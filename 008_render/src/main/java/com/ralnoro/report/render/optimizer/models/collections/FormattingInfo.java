package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Items never added count as not forced.
 */
public class FormattingInfo {
	private Map _formattingInfoMap = new HashMap();
	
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
}
