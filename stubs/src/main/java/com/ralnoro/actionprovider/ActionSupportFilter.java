// Stand-in for the platform's actionprovider (action providers): what an action is asked for (viewer, area, support type) and its context.
package com.ralnoro.actionprovider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ActionSupportFilter {
	private String _actionSupportType;
	private String _areaType;
	private Object _viewer;
	private String _viewerId;
	private boolean _swing;
	private int _actionIndex = -1;
	private Locale _locale;
	private Object _delegate;
	private final Map _attributes = new HashMap();

	public ActionSupportFilter() {
	}

	public ActionSupportFilter(String actionSupportType, String areaType, Object viewer, boolean swing) {
		_actionSupportType = actionSupportType;
		_areaType = areaType;
		_viewer = viewer;
		_swing = swing;
	}

	public String getActionSupportType() { return _actionSupportType; }
	public void setActionSupportType(String type) { _actionSupportType = type; }
	public String getAreaType() { return _areaType; }
	public void setAreaType(String areaType) { _areaType = areaType; }
	public Object getViewer() { return _viewer; }
	public void setViewer(Object viewer) { _viewer = viewer; }
	public String getViewerId() { return _viewerId; }
	public void setViewerId(String viewerId) { _viewerId = viewerId; }
	public boolean isSwing() { return _swing; }
	public void setSwing(boolean swing) { _swing = swing; }
	public int getActionIndex() { return _actionIndex; }
	public void setActionIndex(int index) { _actionIndex = index; }
	public Locale getLocale() { return _locale; }
	public void setLocale(Locale locale) { _locale = locale; }
	/** The filter this one wraps, or null. */
	public Object getDelegate() { return _delegate; }
	public void setDelegate(Object delegate) { _delegate = delegate; }
	/** Context values ("model", "row", "imagemapinfo", ...). */
	public Object getAttribute(String name) { return _attributes.get(name); }
	public void setAttribute(String name, Object value) { _attributes.put(name, value); }
	public boolean containsAttributeNamed(String name) { return _attributes.containsKey(name); }
}
