// Stand-in for the platform's util part: the map configuration of a session: the map cubes and map services that the
// metadata server configures. No map server configuration is available here, so no cube is configured: no data source
// has an active map cube, no item is geographic and no map is enabled.
package com.ralnoro.util.config;

import java.util.HashMap;
import java.util.Map;

public class ESRIMapConfig implements java.io.Serializable {
	private final Map<String, ESRIMapCube> cubes = new HashMap<>();
	private final Map<String, ESRIMapService> services = new HashMap<>();

	public ESRIMapConfig(Object session) {
	}

	public ESRIMapCube getCube(String name) {
		return cubes.get(name);
	}

	public ESRIMapService getMapService(String name) {
		return services.get(name);
	}

	/** The name of the configured map cube of the data selection or business model, or null. */
	public String getActiveCubeName(Object dataSource) {
		return null;
	}

	public String getActiveServerName(Object dataSource) {
		return null;
	}

	public boolean isGeographic(Object dataItem, String cubeName) {
		return false;
	}

	public boolean isMapEnabled(String cubeName, String serverName) {
		ESRIMapCube c = cubes.get(cubeName);
		return c != null && serverName != null && serverName.equals(c.getServer());
	}
}
