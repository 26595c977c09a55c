// Stand-in for the platform's graphics.map (chart library): the connection settings of a map service. The map server is
// outside this project and not reached here: its layers are those that the level-to-layer map asks for, each drawn as
// the map service decides.
package com.ralnoro.graphics.map;

import java.util.HashMap;

public class ESRIConnection {
	private String _server;
	private String _domain;
	private String _userId;
	private String _password;
	private String _mapServiceName;

	public void setConnectionProperties(String server, String domain, String userId, String password) {
		_server = server;
		_domain = domain;
		_userId = userId;
		_password = password;
	}

	public String getServer() { return _server; }
	public String getDomain() { return _domain; }
	public String getUserId() { return _userId; }
	public String getMapServiceName() { return _mapServiceName; }
	public void setMapServiceName(String name) { _mapServiceName = name; }

	/** The visibility of each layer that the level-to-layer map names (layer name to "UseMapServiceRules"). */
	public HashMap getLayerVisibilities(HashMap levelToLayerMap) {
		HashMap visibilities = new HashMap();
		for (Object layer : levelToLayerMap.values()) visibilities.put(layer, "UseMapServiceRules");
		return visibilities;
	}
}
