package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;

import java.util.HashMap;
import java.util.Map;

/**
 * The forced formatting and format of the result items of a data selection, taken before the
 * optimizer strips them; a result item's information is also recorded for the filter data items
 * it is built on. Items never added count as not forced.
 */
public class FormattingInfo {
	private Map _formattingInfoMap = new HashMap();
	private Map _formatMap = new HashMap();

	/**
	 * Records the item and, for each item down its reference chain that the filters use (a key of
	 * filterDataItemMap), the same information for that filter item.
	 */
	public void add(DataItem item, boolean isForced, Map filterDataItemMap){
		put(item, isForced, item.getFormat());
		for (DataItem base = item; base instanceof DataItemReference;) {
			base = ((DataItemReference) base).getBaseDataItem();
			if (base != null && filterDataItemMap != null && filterDataItemMap.containsKey(base)) {
				put(base, isForced, item.getFormat());
			}
		}
	}

	public void add(DataItem item, boolean isForced){
		add(item, isForced, null);
	}

	private void put(DataItem item, boolean isForced, String format){
		_formattingInfoMap.put(item, Boolean.valueOf(isForced));
		_formatMap.put(item, format);
	}
	
	public boolean isFormattingForced(DataItem item){
		Boolean forced = (Boolean) _formattingInfoMap.get(item);
		return forced != null && forced.booleanValue();
	}

	/** The format the item had when it was added (null if none or not added). */
	public String getFormat(DataItem item){
		return (String) _formatMap.get(item);
	}
}
