// Stand-in for the platform's graphics.components.esrimap (chart library): the data of a map chart from an OLAP data set: the map service connection, which layer shows which level and field, and how values are classed.
package com.ralnoro.graphics.components.esrimap;

import java.util.Map;

import com.ralnoro.graphics.components.CategorizationModel;
import com.ralnoro.graphics.map.ESRIConnection;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class ESRIMapOLAPDataModel extends ESRIMapDataModel {
	private OLAPDataSetInterface _model;
	private ESRIConnection _connection;
	private CategorizationModel _categorizationModel;
	private Map _layerToFieldMap;
	private Map _levelToLayerMap;

	public OLAPDataSetInterface getModel() { return _model; }
	public void setModel(OLAPDataSetInterface model) { _model = model; }
	public ESRIConnection getESRIConnection() { return _connection; }
	public void setESRIConnection(ESRIConnection connection) { _connection = connection; }
	public CategorizationModel getCategorizationModel() { return _categorizationModel; }
	public void setCategorizationModel(CategorizationModel model) { _categorizationModel = model; }
	public Map getLayerToFieldMap() { return _layerToFieldMap; }
	public void setLayerToFieldMap(Map map) { _layerToFieldMap = map; }
	public Map getLevelToLayerMap() { return _levelToLayerMap; }
	public void setLevelToLayerMap(Map map) { _levelToLayerMap = map; }
}
