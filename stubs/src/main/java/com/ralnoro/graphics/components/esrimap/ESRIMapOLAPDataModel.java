// Stand-in for the platform's graphics.components.esrimap (chart library): holds what it is given.
package com.ralnoro.graphics.components.esrimap;

public class ESRIMapOLAPDataModel extends ESRIMapDataModel {
	private com.ralnoro.graphics.components.CategorizationModel _categorizationModel;
	private com.ralnoro.graphics.map.ESRIConnection _eSRIConnection;
	public void setCategorizationModel(com.ralnoro.graphics.components.CategorizationModel value) {
		_categorizationModel = value;
	}
	public void setESRIConnection(com.ralnoro.graphics.map.ESRIConnection value) {
		_eSRIConnection = value;
	}
	private Object _layerToFieldMap;
	private Object _levelToLayerMap;
	public void setLayerToFieldMap(Object value) {
		_layerToFieldMap = value;
	}
	public void setLevelToLayerMap(Object value) {
		_levelToLayerMap = value;
	}
}
