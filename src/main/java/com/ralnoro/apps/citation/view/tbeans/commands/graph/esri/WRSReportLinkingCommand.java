/*
 * Turns a click on a map into a report-linking request. After the base command runs, the map's
 * report element and its link action are found, and a new external HttpAction is set up from that
 * action. The clicked values are matched by level to the action's parameters and attached to it.
 * The generated URL is stored on the request as the attribute POST_COMMAND_EXECUTION_FORWARD_PATH.
 * Failures at either stage are logged as warnings.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.actionprovider.commands.MapReportLinkingCommand;
import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameter;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportLinkingHelper;
import com.ralnoro.report.models.actions.Parameter;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.URLEncoder;
import com.ralnoro.util.ListFactory;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class WRSReportLinkingCommand extends MapReportLinkingCommand {

    
    public WRSReportLinkingCommand() {
        super("report linking");
    }
    
    public final void execute(Object obj){
        try{
        super.execute(obj);
        }catch(Exception ex){
            // If the base command fails, no link URL is built.
            _getLog().log(Log.WARN, ex);
            return;
        }
        
        try{
            
            MDESRIMapAdapter esriAdapter = (MDESRIMapAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(this.getCurrentHttpRequest());
            CitationGeomap erisMap = (CitationGeomap) CitationAdapterUtils.getROM2Object(esriAdapter);
            // The action's parameter list defines which report parameters can be filled from the
            // click.
            List paramsList = erisMap.getAction().getParameterList();
            
            HttpAction action = new HttpAction();
            action.setExternal(true);
            ReportLinkingHelper.setupReportLinkingAction(erisMap.getAction(), action, esriAdapter, esriAdapter.getChartComponent());
            // getParmValues supplies the link elements held by the base command, each carrying
            // level and value pairs.
            fillInLinkActionParam(this.getParmValues(), paramsList, action);
            HttpServletRequest httpRequest = this.getCurrentHttpRequest();
            // Only reached when every step above succeeds; any exception leaves this attribute
            // unset.
            httpRequest.setAttribute("POST_COMMAND_EXECUTION_FORWARD_PATH", Util.generateURL(action));
        }catch(Exception e){
            _getLog().log(Log.WARN, e);
        }
    }
    /**
     * Builds one report parameter for each action parameter that gets at least one matching value.
     * Each action parameter's level is compared with every pair of each link element, and at most
     * one match per link element is taken. Example: a parameter at level L2 with link elements
     * holding (L1, X), (L2, A) and (L2, B) gets the values A and B, each converted for the prompt
     * manager.
     */
    private void fillInLinkActionParam(List linkParms, List paramsList, HttpAction action){
        Iterator itr = paramsList.iterator();
        List wrsParmElements = ListFactory.newList();
        while (itr.hasNext()) {
            Parameter parm = (Parameter) itr.next();
           
            // Each action parameter needs at least one value, since the level comes from index 0;
            // an empty list throws and is logged by execute.
            Parameter.Value value = (Parameter.Value) parm.getValueList().get(0);
            String level = value.getVariableLevel();
            
            String parmName = parm.getName();
            String encName;
            try {
                // The name is URL-encoded with the request's input character encoding; if that
                // encoding is unsupported the raw name is used.
                encName = URLEncoder.encodeURL(parmName, BaseUtil
                        .getInputCharacterEncoding(getCurrentHttpRequest()));
            } catch (UnsupportedEncodingException e) {
                encName = parmName;
            }
            
            Iterator lvlItr = linkParms.iterator(); 
            MapReportLinkingCommand.ReportLinkElement rle = null;
            List values = ListFactory.newList();
            while (lvlItr.hasNext()) {
                rle = (MapReportLinkingCommand.ReportLinkElement) lvlItr.next();
                MapReportLinkingCommand.LevelValuePair  pair = null;
                Iterator levelItr2 = rle.getLevelsAndValues().iterator();
                while (levelItr2.hasNext()) {
                    pair = (MapReportLinkingCommand.LevelValuePair)levelItr2.next();
                    if (level.equals(pair.getLevel())) {
                        Object pValue = pair.getValue();
                        
                        // The check runs on the value as read from the pair, before conversion.
                        if(!values.contains(pValue)){
                            //add the value but only once!
                            try {
                                
                                //the WRS is going to use the prompt value in the prompt manager
                                //so we need to go ahead and convert this from the "report value" to the "prompt manager value"
                                pValue = SASPromptUtil.toTransportableValue(pValue);
                                // A value whose conversion throws is logged and left out, and the
                                // search still moves on.
                                values.add(pValue);
                            } catch (Exception e) {
                                _getLog().log(Log.WARN, e);
                            }
                        }
                        // Only the first pair with a matching level in each link element is used.
                        break;
                        
                    }
                }
            }
            // Parameters with no matched value are left out rather than sent empty.
            if (!values.isEmpty()) {
                ReportParameter wrsReportParm = new ReportParameter(encName, values);
                wrsParmElements.add(wrsReportParm);
            }
        }
        
        // If nothing matched, the action's parameter list is not set at all.
        if (!wrsParmElements.isEmpty()) {
            ReportParameters wrsReportParms = new ReportParameters(wrsParmElements);
            ReportLinkingHelper.setActionParameterList(action, wrsReportParms);   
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
