// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): an OLAP map chart with its menu bar, drill state,
// measure choice ("MAPCOMPOSITE_MEASURE_DROPDOWN", in a form that posts the chosen measure to the map's change of measure) and
// legend image ("MAPCOMPOSITE_LEGEND").
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.graphics.components.esrimap.ESRIMapOLAPDataModel;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class OLAPESRIMapComposite extends OLAPGraphComposite {
	private OLAPDataSetInterface _model;
	private boolean _resetMeasureModelAllowed;
	private boolean _useSession;

	public OLAPESRIMapComposite() {
		super(new OLAPESRIMapChart());
		setComponent("MAPCOMPOSITE_MEASURE_DROPDOWN", new MeasureChoiceBox());
		setComponent("MAPCOMPOSITE_LEGEND", new com.ralnoro.servlet.tbeans.html.Image());
	}

	/**
	 * The measure choice: a form around the drop-down ("measure": the chosen measure's value) that posts to the map's action
	 * of changing its measure ("SETMEASURE_ACTION" of its other area, when it has one that is enabled).
	 */
	private class MeasureChoiceBox extends com.ralnoro.servlet.tbeans.form.BaseChoiceBox {
		MeasureChoiceBox() { setName("measure"); }

		public void write(java.io.PrintWriter out) throws java.io.IOException {
			com.ralnoro.actionprovider.BaseAction change = getActionProvider() == null ? null
					: getActionProvider().getAction("SETMEASURE_ACTION", new com.ralnoro.actionprovider.ActionSupportFilter(null, "MAP_OTHER_AREA", getChart(), false));
			String url = change instanceof com.ralnoro.actionprovider.HttpAction && change.isEnabled() ? com.ralnoro.actionprovider.Util.generateURL((com.ralnoro.actionprovider.HttpAction) change, getActionProvider().getExternalRequestParameters(getChart())) : null;
			if (!isVisible() || url == null) {
				super.write(out);
				return;
			}
			out.print("<form method=\"post\" action=\"" + escape(url) + "\">");
			super.write(out);
			out.print("<input type=\"submit\" value=\"OK\"></form>");
		}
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
