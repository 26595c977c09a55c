/*
 * After the base zoom-out runs, finds the graph element for the control acted on in the current
 * report. It then splits the zoom-out path into a string array and stores it as that element's
 * tile root path. Exceptions from the base command or the lookup are logged as warnings and end
 * the command.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph;

import com.ralnoro.actionprovider.support.graphics.ZoomOutCommand;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.servlet.tbeans.graphics.html.HtmlTileUtil;

import javax.servlet.http.HttpServletRequest;

public class TileZoomOutROM2Command extends ZoomOutCommand {

    public TileZoomOutROM2Command() {
        super();
    }
    
    
    public final void execute(Object obj) {
        CitationGraphElement cgElement = null;
        try {
            super.execute(obj);
            HttpServletRequest httpRequest = this.getCurrentHttpRequest();
                        
            // Find the graph adapter for the control      
            GraphAdapter graphAdapter = (GraphAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(httpRequest);
            
            // find the graph element in the WRS - citationGraphElement
            cgElement = (CitationGraphElement) CitationAdapterUtils.getROM2Object(graphAdapter);
        } catch (Exception e) {
            // Returning here leaves the tile root path unchanged when the base zoom or the lookup
            // fails.
            this._getLog().log(Log.WARN, e);
            return;
        }
        // No graph element for the adapter means there is nothing to update.
        if (cgElement == null) {
            return;              
        }
        /*
         * get zoom info from page, set tile root path
         */
        String[] tileRootPath = HtmlTileUtil.getStringArrayPath(this.getZoomOutPath());
        // This conversion and the store run outside the try block, so exceptions thrown here are
        // not caught by this method.
        cgElement.setTileRootPath(tileRootPath);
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
