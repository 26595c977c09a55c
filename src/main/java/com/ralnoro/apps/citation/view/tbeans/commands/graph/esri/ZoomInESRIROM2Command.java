/*
 * After the base zoom-in runs, reads the map viewer's current extents. It stores them as zoom
 * coordinates on the map's report element for the control acted on in the current report. Any
 * exception from these steps is logged as a warning and the command returns normally.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.commands.MapZoomInCommand;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

import javax.servlet.http.HttpServletRequest;

public class ZoomInESRIROM2Command extends MapZoomInCommand
{

    public ZoomInESRIROM2Command() {
        super("zoomin");
    }
    
    public final void execute(Object obj) {
        try{ 
            super.execute(obj);
            HttpServletRequest httpRequest = this.getCurrentHttpRequest();
            
            // Find the graph adapter for the control       
            CitationViewMDESRIMapAdapter graphAdapter = (CitationViewMDESRIMapAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(httpRequest);
            
            // find the graph element in the WRS - citationGeomap
            CitationGeomap citationGeomap = (CitationGeomap) CitationAdapterUtils.getROM2Object(graphAdapter);
            
            // The extents are read after super.execute, so they reflect the viewer after the zoom;
            // the viewer must be of the chart type cast to here.
            OLAPESRIMapChart mapBeanViewer = (OLAPESRIMapChart)getMapViewer();
            double[] coords = mapBeanViewer.getMapExtents();
            // The first four extents entries are passed in order; fewer than four throws and is
            // logged.
            citationGeomap.updateZoomCoordinates(coords[0], coords[1], coords[2], coords[3]);
        }catch(Exception e){
            // A failure at any step is only logged, so a zoom that succeeded in the base command
            // may not be recorded on the element.
            _getLog().log(Log.WARN, e);
        }
    }
    
   
    
    private Log _getLog(){
        // Uses the session-bound log when a "request" attribute is present, otherwise a
        // sessionless one.
        HttpServletRequest httpReq = getCurrentHttpRequest();
        if (httpReq != null)
            return (SessionScopeManager.getLog(httpReq, this));
        else
            return (SessionScopeManager.getLogWOSession(this));          
    }
    
    private HttpServletRequest getCurrentHttpRequest() {
        return (HttpServletRequest) getAttribute("request");
    }
}
