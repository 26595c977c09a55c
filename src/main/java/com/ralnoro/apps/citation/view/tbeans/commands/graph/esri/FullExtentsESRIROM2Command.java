/*
 * After the base full-extents command runs, finds the map's report element for the control acted
 * on in the current report and clears its stored zoom coordinates. Any exception from these steps,
 * including the casts, is logged as a warning and the command returns normally.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.commands.MapFullExtentsCommand;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDESRIMapAdapter;

import javax.servlet.http.HttpServletRequest;

public class FullExtentsESRIROM2Command extends MapFullExtentsCommand
{

	public FullExtentsESRIROM2Command() {
		super("fullextents");
	}
	
	public final void execute(Object obj) {
		try{	
			// The base command runs first, so a failure there skips clearing the coordinates.
			super.execute(obj);
			HttpServletRequest httpRequest = this.getCurrentHttpRequest();
			
			// Find the graph adapter for the control		
	        CitationViewMDESRIMapAdapter graphAdapter = (CitationViewMDESRIMapAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(httpRequest);
	        
	        // find the geomap element in the WRS - citationGeomap
	        CitationGeomap cgElement = (CitationGeomap) CitationAdapterUtils.getROM2Object(graphAdapter);
	        
	        // Once the coordinates are removed, the map element no longer holds the extents saved
	        // by earlier zoom or pan commands.
	        cgElement.removeZoomCoordinates();
		}catch(Exception e){
			_getLog().log(Log.WARN, e);
		}
	}
	
    private Log _getLog(){
        // With a "request" attribute the log is session-bound; otherwise a sessionless log is
        // used.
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
