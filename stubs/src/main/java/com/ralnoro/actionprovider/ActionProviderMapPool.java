// Stand-in for the platform's actionprovider (action providers): reusable argument maps (a map is cleared when it is returned).
package com.ralnoro.actionprovider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionProviderMapPool {
	private static final List _pool = new ArrayList();

	/** An empty map, from the pool when it has one. */
	public static synchronized Map getMap() { return _pool.isEmpty() ? new HashMap() : (Map) _pool.remove(_pool.size() - 1); }

	/** Clears the map and keeps it for the next getMap. */
	public static synchronized void returnMap(Map map) {
		if (map == null) return;
		map.clear();
		if (_pool.size() < 16) _pool.add(map);
	}
}
