// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): an OLAP map chart with its menu bar and drill state.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class OLAPESRIMapComposite extends OLAPGraphComposite {
	private OLAPDataSetInterface _model;
	private boolean _resetMeasureModelAllowed;
	private boolean _useSession;

	public OLAPESRIMapComposite() { super(new OLAPESRIMapChart()); }

	/** The data set the map shows. */
	public OLAPDataSetInterface getModel() { return _model; }
	public void setModel(OLAPDataSetInterface model) { _model = model; }
	/** Whether the measure shown may be reset when the data changes. */
	public boolean isResetMeasureModelAllowed() { return _resetMeasureModelAllowed; }
	public void setResetMeasureModelAllowed(boolean allowed) { _resetMeasureModelAllowed = allowed; }
	/** Whether the map keeps its state in the session. */
	public boolean isUseSession() { return _useSession; }
	public void setUseSession(boolean use) { _useSession = use; }
}
