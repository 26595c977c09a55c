// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): an OLAP map chart with its menu bar, drill state,
// measure choice ("MAPCOMPOSITE_MEASURE_DROPDOWN") and legend image ("MAPCOMPOSITE_LEGEND").
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.graphics.components.esrimap.ESRIMapOLAPDataModel;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class OLAPESRIMapComposite extends OLAPGraphComposite {
	private OLAPDataSetInterface _model;
	private boolean _resetMeasureModelAllowed;
	private boolean _useSession;

	public OLAPESRIMapComposite() {
		super(new OLAPESRIMapChart());
		setComponent("MAPCOMPOSITE_MEASURE_DROPDOWN", new com.ralnoro.servlet.tbeans.form.BaseChoiceBox());
		setComponent("MAPCOMPOSITE_LEGEND", new com.ralnoro.servlet.tbeans.html.Image());
	}

	/** The data set the map shows. */
	public OLAPDataSetInterface getModel() { return _model; }
	public void setModel(OLAPDataSetInterface model) {
		_model = model;
		((ESRIMapOLAPDataModel) getChart().getDataModel()).setModel(model);
	}
	/** Whether the measure shown may be reset when the data changes. */
	public boolean isResetMeasureModelAllowed() { return _resetMeasureModelAllowed; }
	public void setResetMeasureModelAllowed(boolean allowed) { _resetMeasureModelAllowed = allowed; }
	/** Whether the map keeps its state in the session. */
	public boolean isUseSession() { return _useSession; }
	public void setUseSession(boolean use) { _useSession = use; }
}
