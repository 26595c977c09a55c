// Stand-in for the platform's actionprovider (action providers): the order of the action types (and nested lists) of an area.
package com.ralnoro.actionprovider;

import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class ActionOrderList extends Vector {
	private String _name;
	private String _actionType;
	private Locale _locale;
	private Map _rootRenderInfoMap;
	private boolean _enabledIfEmpty = true;

	public ActionOrderList() {
	}

	public ActionOrderList(String name) { _name = name; }

	public ActionOrderList(String name, int initialCapacity) {
		super(initialCapacity);
		_name = name;
	}

	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public String getActionType() { return _actionType; }
	public void setActionType(String actionType) { _actionType = actionType; }
	public Locale getLocale() { return _locale; }
	public void setLocale(Locale locale) { _locale = locale; }
	public Map getRootRenderInfoMap() { return _rootRenderInfoMap; }
	public void setRootRenderInfoMap(Map map) { _rootRenderInfoMap = map; }
	public boolean isEnabledIfEmpty() { return _enabledIfEmpty; }
	public void setEnabledIfEmpty(boolean enabled) { _enabledIfEmpty = enabled; }

	/**
	 * Equality and hash go by identity instead of Vector's element-by-element versions, so two
	 * lists with the same entries are never equal.
	 */
	public synchronized boolean equals(Object o) { return o == this; }
	public synchronized int hashCode() { return System.identityHashCode(this); }
}
