/*
 * Zooms the map out through the inherited command, then copies the viewer's new extents onto the
 * report's geomap model so the stored zoom matches the displayed map. execute runs the parent zoom
 * first. It then finds the actioned report element adapter for the current request, resolves its
 * model object and reads the four extents from the map viewer. The request comes from the
 * "request" attribute, and any failure is logged as a warning instead of being thrown.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.commands.MapZoomOutCommand;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

import javax.servlet.http.HttpServletRequest;

/**

 * Zooms out the ESRI map.

 */

public class ZoomOutESRIROM2Command extends MapZoomOutCommand {

	public ZoomOutESRIROM2Command() {

		super("zoomout");
	}

	public final void execute(Object request) {

		try {
			// The parent zoom has to run before the extents are read; otherwise the geomap would
			// keep the pre-zoom extent.
			super.execute(request);
			HttpServletRequest httpRequest = getCurrentHttpRequest();

			CitationViewMDESRIMapAdapter esriAdapter = (CitationViewMDESRIMapAdapter) ReportElementActionManager
					.findReportElementAdapterInCurrentReport(httpRequest);
			CitationGeomap esriChart = (CitationGeomap) CitationAdapterUtils.getROM2Object(esriAdapter);

			// write out new map extent to the geomap
			OLAPESRIMapChart map = (OLAPESRIMapChart) getMapViewer();
			double[] extents = map.getMapExtents();
			// The extents are passed in array order, indices 0 to 3, so the array needs at least
			// four entries; a shorter one ends in the catch below.
			esriChart.updateZoomCoordinates(extents[0], extents[1], extents[2], extents[3]);
		} catch (Exception e) {
			_getLog().log(Log.WARN, e);
		}
	}

	private Log _getLog() {
		HttpServletRequest request = getCurrentHttpRequest();
		// Without a request attribute there is no session, so the session-less log is used
		// instead.
		return request != null ? SessionScopeManager.getLog(request, this) : SessionScopeManager.getLogWOSession(this);

	}

	private HttpServletRequest getCurrentHttpRequest() {

		return (HttpServletRequest) getAttribute("request");
	}
}
