// Stand-in for the platform's actionprovider.support (action providers): gives a viewer that is not a transformation bean what an action provider needs (support type, id, visible actions).
package com.ralnoro.actionprovider.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.util.SimpleTemplate;

public class HttpViewerSupport implements HttpActionProviderViewInterface {
	private final Object _viewer;
	private HttpActionProvider _actionProvider;
	private String _actionSupportType;
	private static int _lastId;
	/** Each viewer has an id of its own until one is set (e.g. the image map names of two images on a page differ). */
	private Object _uniqueId = nextId();
	private SimpleTemplate _urlTemplate;
	private final Set _hiddenActions = new HashSet();

	public HttpViewerSupport(Object viewer) { _viewer = viewer; }

	private static synchronized Integer nextId() { return Integer.valueOf(++_lastId); }

	public Object getViewer() { return _viewer; }
	public HttpActionProvider getActionProvider() { return _actionProvider; }
	public void setActionProvider(HttpActionProvider actionProvider) { _actionProvider = actionProvider; }
	public String getActionSupportType() { return _actionSupportType; }
	public void setActionSupportType(String type) { _actionSupportType = type; }
	public Object getUniqueId() { return _uniqueId; }
	public void setUniqueId(Object id) { _uniqueId = id; }
	/** The template of the URLs of the viewer's actions. */
	public SimpleTemplate getURLTemplate() { return _urlTemplate; }
	public void setURLTemplate(SimpleTemplate template) { _urlTemplate = template; }

	/** The area types the provider has actions for, for this support type. */
	public Collection listAreaTypes() { return _actionProvider == null ? new ArrayList() : _actionProvider.listAreaTypes(_actionSupportType); }

	/** The types of the provider's actions for an area. */
	public List listActionTypes(String areaType) {
		List out = new ArrayList();
		if (_actionProvider != null) for (Iterator it = _actionProvider.listDefaultActions(_actionSupportType, areaType).iterator(); it.hasNext();) {
			out.add(((BaseAction) it.next()).getActionType());
		}
		return out;
	}

	public boolean isActionVisible(String areaType, String actionType) { return !_hiddenActions.contains(areaType + "\u0000" + actionType); }

	public void setActionVisible(String areaType, String actionType, boolean visible) {
		if (visible) _hiddenActions.remove(areaType + "\u0000" + actionType);
		else _hiddenActions.add(areaType + "\u0000" + actionType);
	}
}
