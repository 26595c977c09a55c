/*
 * Keeps one listener list per parent look-through query model; adding for the same model replaces
 * the earlier list, and an unknown model returns null.
 */
package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.report.render.optimizer.models.LookThroughQueryModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ListenerCollection {
	private Map _listenersLists = new HashMap();

	public void addListernerList(LookThroughQueryModel parentLTModel, List listenersList){
		_listenersLists.put(parentLTModel, listenersList);
	}

	public List getListenerList(LookThroughQueryModel parentModel){
		return (List)_listenersLists.get(parentModel);
	}
}
