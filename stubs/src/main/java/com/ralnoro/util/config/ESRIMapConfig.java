// Stand-in for the platform's util part: the map configuration of a session: the map cubes and map services that the
// metadata server configures (metadata.remote.MdModel: each MapService object with its LayerFields "layer=field,...",
// each MapCube object, named after its cube, with its map Server, Domain, UserID, Password, MapService and LevelLayers
// "level=layer,..."). A data source has an active map cube when it draws from a configured cube; its geographic items
// are the levels of that cube's LevelLayers.
package com.ralnoro.util.config;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;

import java.util.HashMap;
import java.util.Map;

public class ESRIMapConfig implements java.io.Serializable {
	private final Map<String, ESRIMapCube> cubes = new HashMap<>();
	private final Map<String, ESRIMapService> services = new HashMap<>();

	public ESRIMapConfig(Object session) {
		for (MdRecord r : MdModel.get().search(null, "MapService", null)) {
			services.put(r.getName(), new ESRIMapService(pairs(r.attr("LayerFields"))));
		}
		for (MdRecord r : MdModel.get().search(null, "MapCube", null)) {
			cubes.put(r.getName(), new ESRIMapCube(r.attr("Server"), r.attr("Domain"), r.attr("UserID"), r.attr("Password"),
					r.attr("MapService"), pairs(r.attr("LevelLayers")), null));
		}
	}

	// "a=b,c=d" as a map.
	private static HashMap<String, String> pairs(String list) {
		HashMap<String, String> m = new HashMap<>();
		for (String p : list == null ? new String[0] : list.split(",")) {
			int eq = p.indexOf('=');
			if (eq > 0) m.put(p.substring(0, eq).trim(), p.substring(eq + 1).trim());
		}
		return m;
	}

	public ESRIMapCube getCube(String name) {
		return cubes.get(name);
	}

	public ESRIMapService getMapService(String name) {
		return services.get(name);
	}

	/** The name of the configured map cube of the data selection or business model, or null. */
	public String getActiveCubeName(Object dataSource) {
		if (!(dataSource instanceof BusinessModel)) return null;
		for (Object o : ((BusinessModel) dataSource).getObjects(true, DataSourceCube.class)) {
			try {
				String cube = ((DataSourceCube) o).getCube().getCubeName();
				if (cubes.containsKey(cube)) return cube;
			} catch (MetadataException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return null;
	}

	/** The map server of the active map cube of the data source, or null. */
	public String getActiveServerName(Object dataSource) {
		String cube = getActiveCubeName(dataSource);
		return cube == null ? null : cubes.get(cube).getServer();
	}

	/** Whether the item (or the item it refers to) is a level that the cube's map shows on a layer. */
	public boolean isGeographic(Object dataItem, String cubeName) {
		ESRIMapCube c = cubeName == null ? null : cubes.get(cubeName);
		if (c == null || !(dataItem instanceof DataItem)) return false;
		DataItem item = (DataItem) dataItem;
		while (item instanceof DataItemReference && ((DataItemReference) item).getBaseDataItem() != null) {
			item = ((DataItemReference) item).getBaseDataItem();
		}
		return c.getLevelToLayerMap().containsKey(com.ralnoro.iquery.metadata.business.impl.Ids.of(item));
	}

	public boolean isMapEnabled(String cubeName, String serverName) {
		ESRIMapCube c = cubes.get(cubeName);
		return c != null && serverName != null && serverName.equals(c.getServer()) && services.containsKey(c.getMapService());
	}
}
