// Stand-in for the platform's util part: the map configuration of a session: map cubes and map services by name.
// No map server configuration is read here, so it holds no cubes unless they are added.
package com.ralnoro.util.config;

import java.util.HashMap;
import java.util.Map;

public class ESRIMapConfig implements java.io.Serializable {
	private final Map<String, ESRIMapCube> cubes = new HashMap<>();
	private final Map<String, ESRIMapService> services = new HashMap<>();

	public ESRIMapConfig(Object session) {
	}

	public void addCube(String name, ESRIMapCube cube) {
		cubes.put(name, cube);
	}

	public void addMapService(String name, ESRIMapService service) {
		services.put(name, service);
	}

	public ESRIMapCube getCube(String name) {
		return cubes.get(name);
	}

	public ESRIMapService getMapService(String name) {
		return services.get(name);
	}

	/** The name of the configured map cube of the data selection or business model: the one whose name it gives. */
	public String getActiveCubeName(Object dataSource) {
		String name = nameOf(dataSource);
		return name != null && cubes.containsKey(name) ? name : null;
	}

	public String getActiveServerName(Object dataSource) {
		ESRIMapCube c = cubes.get(getActiveCubeName(dataSource));
		return c == null ? null : c.getServer();
	}

	/** Whether the data item's level is mapped to a layer in the cube. */
	public boolean isGeographic(Object dataItem, String cubeName) {
		ESRIMapCube c = cubes.get(cubeName);
		return c != null && dataItem != null && c.getLevelToLayerMap() != null && c.getLevelToLayerMap().containsKey(nameOf(dataItem));
	}

	public boolean isMapEnabled(String cubeName, String serverName) {
		ESRIMapCube c = cubes.get(cubeName);
		return c != null && serverName != null && serverName.equals(c.getServer());
	}

	private static String nameOf(Object o) {
		if (o == null) return null;
		try {
			Object n = o.getClass().getMethod("getName").invoke(o);
			return n == null ? null : n.toString();
		} catch (ReflectiveOperationException e) {
			return o.toString();
		}
	}
}
