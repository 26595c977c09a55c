// Stand-in for the platform's metadata.remote: a pool of reusable maps.
package com.ralnoro.metadata.remote;

import java.util.HashMap;
import java.util.Map;

public class MapPool {
	public static Map getMap() { return new HashMap(); }
	/** Gives a map back; it is cleared for reuse. */
	public static void returnMap(Map map) { if (map != null) map.clear(); }
}
