package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.commands.MapCommand;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

import javax.servlet.http.HttpServletRequest;

/**
 * Shows another measure on a geographic map: the measure selected on the map's viewer is stored
 * in the report's map.
 */
public class MeasureSelectionChangeCommand extends MapCommand {

    public MeasureSelectionChangeCommand() {
        setName("Change measure");
    }

    public void execute(Object obj) {
        HttpServletRequest request = (HttpServletRequest) getAttribute("request");
        try {
            CitationGeomap citationGeomap = (CitationGeomap) CitationAdapterUtils.getROM2Object(
                ReportElementActionManager.findReportElementAdapterInCurrentReport(request));
            OLAPESRIMapChart mapViewer = (OLAPESRIMapChart) getMapViewer();
            if (citationGeomap != null && mapViewer != null) {
                citationGeomap.setSelectedMeasure(mapViewer.getSelectedMeasure());
            }
        } catch (Exception exc) {
            (request != null ? SessionScopeManager.getLog(request, this) : SessionScopeManager.getLogWOSession(this)).log(30000, exc);
        }
    }
}
