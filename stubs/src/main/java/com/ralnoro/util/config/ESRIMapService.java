// Stand-in for the platform's util part: the map configuration of a map service: its layer to field map.
package com.ralnoro.util.config;

import java.util.Map;

public class ESRIMapService implements java.io.Serializable {
	private final Map layerToFieldMap;

	public ESRIMapService(Map layerToFieldMap) {
		this.layerToFieldMap = layerToFieldMap;
	}

	public Map getLayerToFieldMap() {
		return layerToFieldMap;
	}
}
