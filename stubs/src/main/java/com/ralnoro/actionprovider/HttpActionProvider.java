// Stand-in for the platform's actionprovider (action providers): keeps the actions and order lists registered for viewers (an action bound again replaces its like) and runs an action's command when its URL comes back.
package com.ralnoro.actionprovider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.actionprovider.support.HttpViewerSupport;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileToolBar;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSelector;
import com.ralnoro.util.SimpleTemplate;

public class HttpActionProvider {
	/** The request parameter that names the action to run (the id the pages send). */
	public static final String ACTION_ID_PARAMETER = "CMDID";

	private static final java.util.concurrent.atomic.AtomicInteger NEXT_NAME = new java.util.concurrent.atomic.AtomicInteger();
	/** The provider's name (the APNAME of its actions' links, the session key it is kept under): unique unless set. */
	private String _name = "HttpActionProvider" + NEXT_NAME.incrementAndGet();
	private Locale _locale;
	private String _controllerURL;
	private String _imageLocation;
	private boolean _authoritativeOverridesEnabled;
	private int _nextId;
	private final Map _actionsById = new LinkedHashMap();
	private final Map _actionsByViewer = new IdentityHashMap();
	private final Map _areas = new IdentityHashMap();
	private final Map _orderLists = new HashMap();
	private final Map _externalParameters = new IdentityHashMap();
	private final Map _globalParameters = new LinkedHashMap();

	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	public Locale getLocale() { return _locale; }
	public void setLocale(Locale locale) { _locale = locale; }
	public String getControllerURL() { return _controllerURL; }
	public void setControllerURL(String url) { _controllerURL = url; }
	public String getImageLocation() { return _imageLocation; }
	public void setImageLocation(String location) { _imageLocation = location; }
	public boolean isAuthoritativeOverridesEnabled() { return _authoritativeOverridesEnabled; }
	public void setAuthoritativeOverridesEnabled(boolean enabled) { _authoritativeOverridesEnabled = enabled; }

	/** A new action of the type for the support type and area (a selector action for export types). */
	public BaseAction newActionInstance(String supportType, String areaType, String actionType) {
		HttpAction a = actionType != null && actionType.startsWith("EXPORT") ? new SelectorAction() : new HttpAction();
		a.setActionType(actionType);
		a.setActionProvider(this);
		if (_locale != null) a.putValue("Locale", _locale);
		return a;
	}

	/** Binds the action to the area of each viewer (or context object) given. */
	public void setAction(HttpAction action, Collection viewers, Area area) {
		if (action.getId() == null) action.setId(String.valueOf(++_nextId));
		_actionsById.put(action.getId(), action);
		action.setActionProvider(this);
		_areas.put(action, area);
		if (viewers == null) return;
		for (Iterator it = viewers.iterator(); it.hasNext();) {
			Object viewer = it.next();
			List l = (List) _actionsByViewer.get(viewer);
			if (l == null) _actionsByViewer.put(viewer, l = new ArrayList());
			// an action like one bound there before (a view drawn again binds its action again) replaces it
			for (Iterator b = l.iterator(); b.hasNext();) {
				HttpAction bound = (HttpAction) b.next();
				if (bound != action && action.getActionType() != null && action.getActionType().equals(bound.getActionType()) && eq(area.getAreaType(), ((Area) _areas.get(bound)).getAreaType())
						&& eq(action.getURLBase(), bound.getURLBase()) && action.getAttributes().equals(bound.getAttributes())) b.remove();
			}
			if (!l.contains(action)) l.add(action);
		}
	}

	/** The actions registered for an area type (and support type, where an action's viewer gives one). */
	public Collection listDefaultActions(String supportType, String areaType) {
		List out = new ArrayList();
		for (Iterator it = _actionsById.values().iterator(); it.hasNext();) {
			HttpAction a = (HttpAction) it.next();
			Area area = (Area) _areas.get(a);
			if (area != null && eq(area.getAreaType(), areaType) && supports(a, supportType)) out.add(a);
		}
		return out;
	}

	/** The registered action of the type for the support type and area, else a new one of that type. */
	public BaseAction getDefaultAction(String supportType, String areaType, String actionType) {
		for (Iterator it = listDefaultActions(supportType, areaType).iterator(); it.hasNext();) {
			BaseAction a = (BaseAction) it.next();
			if (eq(a.getActionType(), actionType)) return a;
		}
		return newActionInstance(supportType, areaType, actionType);
	}

	/** The action of the type bound last to the filter's viewer (and area), or null. */
	public BaseAction getAction(String actionType, ActionSupportFilter filter) {
		List l = filter == null ? null : (List) _actionsByViewer.get(filter.getViewer());
		if (l == null) return null;
		for (int i = l.size() - 1; i >= 0; i--) {
			HttpAction a = (HttpAction) l.get(i);
			Area area = (Area) _areas.get(a);
			if (eq(a.getActionType(), actionType) && (filter.getAreaType() == null || area == null || eq(area.getAreaType(), filter.getAreaType()))) {
				putURL(a, filter.getViewer());
				return a;
			}
		}
		return null;
	}

	/**
	 * Sets the action's "URL" value from the viewer's URL template (a file selector's tool bar uses its selector's):
	 * CMDID is the action's id, APNAME the provider's name, DYNAMICATTRS the action's external values and the
	 * viewer's external request parameters as URL parameters. A viewer without a template leaves the action as it is.
	 */
	private void putURL(HttpAction a, Object viewer) {
		Object v = viewer instanceof BaseRemoteFileToolBar ? ((BaseRemoteFileToolBar) viewer).getModel() : viewer;
		SimpleTemplate t = v instanceof RemoteFileSelector ? ((RemoteFileSelector) v).getURLTemplate()
				: v instanceof HttpViewerSupport ? ((HttpViewerSupport) v).getURLTemplate() : null;
		if (t == null) return;
		Map params = new LinkedHashMap();
		AttributeDescriptorInterface[] ds = a.getAttributeDescriptors();
		for (int i = 0; i < ds.length; i++) {
			if (Boolean.TRUE.equals(ds[i].getSupplementalProperty("EXTERNAL")) && a.getValue(ds[i].getName()) != null)
				params.put(ds[i].getName(), a.getValue(ds[i].getName()));
		}
		params.putAll(getExternalRequestParameters(viewer));
		StringBuilder dyn = new StringBuilder();
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue() == null) continue;
			if (dyn.length() > 0) dyn.append('&');
			dyn.append(enc(String.valueOf(e.getKey()))).append('=').append(enc(String.valueOf(e.getValue())));
		}
		Map values = new HashMap();
		values.put("CMDID", a.getId());
		values.put("APNAME", _name);
		values.put("DYNAMICATTRS", dyn.toString());
		a.putValue("URL", t.format(values));
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The actions bound to the viewer, in the order they were bound. */
	public List listActions(Object viewer) {
		List l = (List) _actionsByViewer.get(viewer);
		return l == null ? new ArrayList() : new ArrayList(l);
	}

	/** The active actions bound to the filter's viewer (in the filter's area, when it names one). */
	public ActionList getActions(ActionSupportFilter filter) {
		ActionList list = new ActionList();
		for (Iterator it = listActions(filter.getViewer()).iterator(); it.hasNext();) {
			HttpAction a = (HttpAction) it.next();
			Area area = (Area) _areas.get(a);
			if (a.isActive() && (filter.getAreaType() == null || area == null || eq(area.getAreaType(), filter.getAreaType()))) list.getActions().add(a);
		}
		return list;
	}

	/** All registered actions; only the active ones if asked. */
	public ActionList getActionList(boolean activeOnly) {
		ActionList list = new ActionList();
		for (Iterator it = _actionsById.values().iterator(); it.hasNext();) {
			BaseAction a = (BaseAction) it.next();
			if (!activeOnly || a.isActive()) list.getActions().add(a);
		}
		return list;
	}

	/** The area types that have actions or order lists for the support type. */
	public Collection listAreaTypes(String supportType) {
		LinkedHashSet out = new LinkedHashSet();
		for (Iterator it = _actionsById.values().iterator(); it.hasNext();) {
			HttpAction a = (HttpAction) it.next();
			Area area = (Area) _areas.get(a);
			if (area != null && supports(a, supportType)) out.add(area.getAreaType());
		}
		for (Iterator it = _orderLists.keySet().iterator(); it.hasNext();) {
			List key = (List) it.next();
			if (eq(key.get(0), supportType)) out.add(key.get(2));
		}
		return out;
	}

	public void setActionOrderList(String supportType, ActionOrderList list, Object viewer, String areaType) { _orderLists.put(key(supportType, viewer, areaType), list); }

	/** The order list set for the viewer's area, else the one set for the support type's area, else an empty one named after the area (the viewer's default: no actions ordered yet). */
	public ActionOrderList getActionOrderList(String supportType, Object viewer, String areaType) {
		ActionOrderList l = (ActionOrderList) _orderLists.get(key(supportType, viewer, areaType));
		if (l == null) l = (ActionOrderList) _orderLists.get(key(supportType, null, areaType));
		return l != null ? l : new ActionOrderList(areaType);
	}

	public void addExternalRequestParameter(Object viewer, String name, String value) {
		Map m = viewer == null ? _globalParameters : (Map) _externalParameters.get(viewer);
		if (m == null) _externalParameters.put(viewer, m = new LinkedHashMap());
		m.put(name, value);
	}

	/** The request parameters added for all viewers. */
	public Map getExternalRequestParameters() { return new LinkedHashMap(_globalParameters); }

	/** The request parameters added for all viewers and for this viewer. */
	public Map getExternalRequestParameters(Object viewer) {
		Map m = new LinkedHashMap(_globalParameters);
		Map v = (Map) _externalParameters.get(viewer);
		if (v != null) m.putAll(v);
		return m;
	}

	/** Binds the action to this provider (its image location and parameters apply) and applies its strategy to it for the filter's context. */
	public void processAction(BaseAction action, ActionSupportFilter filter, AttributeDescriptorInterface[] descriptors, boolean swing) {
		action.setActionProvider(this);
		ActionStrategyInterface s = action.getActionStrategy();
		if (s != null) s.setActionAttributes(action, filter);
	}

	/** Forgets the actions, order lists and parameters of a viewer; "ALL_VIEWERS" forgets those of every viewer. */
	public void flush(Object viewer) {
		if ("ALL_VIEWERS".equals(viewer)) {
			_actionsByViewer.clear();
			_externalParameters.clear();
			_orderLists.clear();
			return;
		}
		List l = (List) _actionsByViewer.remove(viewer);
		_externalParameters.remove(viewer);
		for (Iterator it = _orderLists.keySet().iterator(); it.hasNext();) {
			if (((List) it.next()).get(1) == viewer) it.remove();
		}
		if (l != null) for (Iterator it = l.iterator(); it.hasNext();) {
			HttpAction a = (HttpAction) it.next();
			boolean used = false;
			for (Iterator v = _actionsByViewer.values().iterator(); v.hasNext() && !used;) used = ((List) v.next()).contains(a);
			if (!used) {
				_actionsById.remove(a.getId());
				_areas.remove(a);
			}
		}
	}

	/**
	 * Runs the command of the action named by the request's CMDID: the command is given the request and response, the
	 * action's attributes (a request parameter of the same name, else the action's value of it), the request's other
	 * parameters (e.g. the "column" of a column header's action), the action's constant attributes (values put with an
	 * attribute descriptor) and, unless the action gives one, the model of the
	 * viewer the link was written for (an action is shared by the viewers it is bound to);
	 * a selector action's command gets its selector ("selector"), and the selector the action's id as its command;
	 * then the command is executed with the context. Returns the command run, or null when the request names no
	 * registered action with a command.
	 */
	public DynamicAttributeCommandInterface executeCommand(HttpServletRequest request, HttpServletResponse response, Object context) {
		String id = request.getParameter(ACTION_ID_PARAMETER);
		HttpAction action = id == null ? null : (HttpAction) _actionsById.get(id);
		if (action == null || action.getCommand() == null) return null;
		DynamicAttributeCommandInterface command = action.getCommand();
		try {
			command.setAttribute("request", request);
			command.setAttribute("response", response);
			for (Iterator it = action.getAttributes().entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				String name = (String) e.getKey();
				String v = request.getParameter(name);
				command.setAttribute(name, v != null ? v : e.getValue());
			}
			for (java.util.Enumeration en = request.getParameterNames(); en.hasMoreElements();) {
				String name = (String) en.nextElement();
				if (!action.getAttributes().containsKey(name)) command.setAttribute(name, request.getParameter(name));
			}
			// the action's constant attributes: values put with an attribute descriptor (e.g. the viewer's model)
			AttributeDescriptorInterface[] constants = action.getAttributeDescriptors();
			for (int i = 0; i < constants.length; i++) {
				String name = constants[i].getName();
				if (!action.getAttributes().containsKey(name) && request.getParameter(name) == null && action.getValue(name) != null)
					command.setAttribute(name, action.getValue(name));
			}
			Object model = action.getValue("model") == null ? modelOf(viewerOf(action, request)) : null;
			if (model != null) command.setAttribute("model", model);
			// a selector action's command fills and commits the action's selector, whose form runs the action again
			if (action instanceof SelectorAction && ((SelectorAction) action).getSelector() != null) {
				command.setAttribute("selector", ((SelectorAction) action).getSelector());
				if (((SelectorAction) action).getSelector() instanceof com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelector)
					((com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelector) ((SelectorAction) action).getSelector()).setCommandId(action.getId());
			}
		} catch (AttributeSetException ex) {
			throw new IllegalStateException(ex);
		}
		if (!(command instanceof BaseCommand)) throw new UnsupportedOperationException("command cannot be run: " + command.getClass().getName());
		((BaseCommand) command).execute(context);
		return command;
	}

	/** The first viewer the action is bound to, else null. */
	public Object viewerOf(HttpAction action) {
		for (Iterator it = _actionsByViewer.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (((List) e.getValue()).contains(action)) return e.getKey();
		}
		return null;
	}

	/** The viewer bound to the action whose external request parameters the request carries, else the first one bound to it. */
	private Object viewerOf(HttpAction action, HttpServletRequest request) {
		for (Iterator it = _actionsByViewer.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Map params = (Map) _externalParameters.get(e.getKey());
			if (params == null || params.isEmpty() || !((List) e.getValue()).contains(action)) continue;
			boolean carried = true;
			for (Iterator p = params.entrySet().iterator(); p.hasNext() && carried;) {
				Map.Entry pe = (Map.Entry) p.next();
				carried = String.valueOf(pe.getValue()).equals(request.getParameter(String.valueOf(pe.getKey())));
			}
			if (carried) return e.getKey();
		}
		return viewerOf(action);
	}

	/** The data model of a viewer (a pop-up menu's model is its bean's): what its getModel() answers, else null. */
	private static Object modelOf(Object viewer) {
		if (viewer instanceof com.ralnoro.servlet.tbeans.features.ActionProviderPopupMenuFeature) viewer = ((com.ralnoro.servlet.tbeans.features.ActionProviderPopupMenuFeature) viewer).getViewer();
		if (viewer == null) return null;
		try {
			return viewer.getClass().getMethod("getModel").invoke(viewer);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** The request parameters of a registered action: the external ones of its viewers, its id (CMDID), the provider's name (APNAME) and its attributes. */
	Map getURLParameters(HttpAction action) {
		Map m = new LinkedHashMap(_globalParameters);
		for (Iterator it = _actionsByViewer.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Map v = (Map) _externalParameters.get(e.getKey());
			if (v != null && ((List) e.getValue()).contains(action)) m.putAll(v);
		}
		if (action.getId() != null) m.put(ACTION_ID_PARAMETER, action.getId());
		if (_name != null) m.put("APNAME", _name);
		for (Iterator it = action.getAttributes().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue() != null) m.put(e.getKey(), String.valueOf(e.getValue()));
		}
		return m;
	}

	private boolean supports(HttpAction a, String supportType) {
		if (supportType == null) return true;
		for (Iterator it = _actionsByViewer.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (((List) e.getValue()).contains(a) && e.getKey() instanceof ActionProviderViewInterface
					&& !supportType.equals(((ActionProviderViewInterface) e.getKey()).getActionSupportType())) return false;
		}
		return true;
	}

	private static List key(String supportType, Object viewer, String areaType) {
		List k = new ArrayList(3);
		k.add(supportType);
		k.add(viewer);
		k.add(areaType);
		return k;
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Tells the provider's listeners that the data behind its viewers changed; no listener can register with this stand-in, so none is told. */
	public void fireContentsChanged(ActionProviderEvent event) {
	}
}
