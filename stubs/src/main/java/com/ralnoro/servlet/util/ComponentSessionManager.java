// Stand-in for the platform's servlet.util (web component library): the beans a session keeps by id.
package com.ralnoro.servlet.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ComponentSessionManager implements Serializable {
	private static final String KEY = ComponentSessionManager.class.getName();

	private final Map _components = new HashMap();

	/** The session's manager (made when first asked for). */
	public static synchronized ComponentSessionManager getSessionManager(HttpServletRequest request) {
		HttpSession session = request.getSession(true);
		ComponentSessionManager m = (ComponentSessionManager) session.getAttribute(KEY);
		if (m == null) session.setAttribute(KEY, m = new ComponentSessionManager());
		return m;
	}

	public synchronized Object get(String id) { return _components.get(id); }
	public synchronized void put(String id, Object component) { _components.put(id, component); }
	public synchronized Object remove(String id) { return _components.remove(id); }
}
