package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.commands.MapCommand;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDESRIMapAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

import javax.servlet.http.HttpServletRequest;
import com.ralnoro.apps.citation.util.Log;

/**
 * Shows another measure on a geographic map: the map's adapter assigns the measure chosen in the map's
 * drop-down (or selected on the map's viewer) to the report's map.
 */
public class MeasureSelectionChangeCommand extends MapCommand {

    public MeasureSelectionChangeCommand() {
        setName("Change measure");
    }

    public void execute(Object obj) {
        // The request may be null; the catch below then logs without a session.
        HttpServletRequest request = (HttpServletRequest) getAttribute("request");
        try {
            VisualAdapterInterface adapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
            // If the viewer is of another type, the cast throws and the error is logged as a
            // warning.
            OLAPESRIMapChart mapViewer = (OLAPESRIMapChart) getMapViewer();
            // the measure chosen in the map's drop-down ("measure": its result set id), else the one selected on the map's viewer
            String measure = getAttribute("measure") != null ? (String) getAttribute("measure") : mapViewer != null ? mapViewer.getSelectedMeasure() : null;
            // Nothing changes when the adapter is not a geographic map adapter or no measure could
            // be found.
            if (adapter instanceof CitationViewMDESRIMapAdapter && measure != null) {
                ((CitationViewMDESRIMapAdapter) adapter).updateAssignedMeasure(measure);
            }
        } catch (Exception exc) {
            (request != null ? SessionScopeManager.getLog(request, this) : SessionScopeManager.getLogWOSession(this)).log(Log.WARN, exc);
        }
    }
}
