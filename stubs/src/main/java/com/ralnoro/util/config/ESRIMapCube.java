// Stand-in for the platform's util part: the map configuration of a cube: the map server log-on, map service and layer maps.
package com.ralnoro.util.config;

import java.util.Map;

public class ESRIMapCube implements java.io.Serializable {
	private final String server, domain, userid, password, mapService;
	private final Map levelToLayerMap, layerToFieldMap;

	public ESRIMapCube(String server, String domain, String userid, String password, String mapService, Map levelToLayerMap, Map layerToFieldMap) {
		this.server = server;
		this.domain = domain;
		this.userid = userid;
		this.password = password;
		this.mapService = mapService;
		this.levelToLayerMap = levelToLayerMap;
		this.layerToFieldMap = layerToFieldMap;
	}

	public String getServer() { return server; }

	public String getDomain() { return domain; }

	public String getUserid() { return userid; }

	public String getPassword() { return password; }

	public String getMapService() { return mapService; }

	public Map getLevelToLayerMap() { return levelToLayerMap; }

	public Map getLayerToFieldMap() { return layerToFieldMap; }
}
