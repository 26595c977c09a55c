package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.report.render.optimizer.models.LookThroughQueryModelInterface;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The listeners taken off the business models of each look-through query model, kept so they can
 * be put back: query model -> (business model -> listener list).
 */
public final class ListenerCollection {
	/**
	 * Keyed by query model; each value is a LinkedHashMap, so business models keep the order in
	 * which their lists were added.
	 */
	private Map _listenersLists = new HashMap();

	/**
	 * The per-model map is created on first use; a second list for the same business model
	 * replaces the first.
	 */
	public void addListernerList(LookThroughQueryModelInterface parentLTModel, BusinessModel businessModel, List listenersList){
		Map map = getListenerMap(parentLTModel);
		if (map == null) {
			map = new LinkedHashMap();
			_listenersLists.put(parentLTModel, map);
		}
		map.put(businessModel, listenersList);
	}

	/** The listener lists of the query model by business model (null if none were recorded). */
	public Map getListenerMap(LookThroughQueryModelInterface parentModel){
		return (Map)_listenersLists.get(parentModel);
	}

	/**
	 * Null when nothing was recorded for the query model or for the business model.
	 */
	public List getListenerList(LookThroughQueryModelInterface parentModel, BusinessModel businessModel){
		Map map = getListenerMap(parentModel);
		return map == null ? null : (List)map.get(businessModel);
	}
}
