/*
 * Resizes a graph and records the new size on the matching graph element of the report. The base
 * resize runs first. The width and height from the request are then parsed, with an optional px
 * suffix, and stored on the element. The element is found through the adapter's report session,
 * rendering callbacks and current section. A failed base resize or lookup ends the command, while
 * a bad value skips only that dimension.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph;

import com.ralnoro.actionprovider.support.graphics.ResizeCommand;
import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides for resizing the graph.
 */
public class ResizeGraphROM2Command extends ResizeCommand {
	
	/**
	 * Adapter given at construction; its report session and view element are how the graph element
	 * is found.
	 */
	AbstractDynamicTransformationBeanAdapter _adapter = null;
	
	public ResizeGraphROM2Command(AbstractDynamicTransformationBeanAdapter viewer) {
		_adapter = viewer;
		try{
			// An AttributeSetException is logged as a warning and the command is still built.
			setAttribute("URL", "processReportCommand.do?");
		}catch(AttributeSetException ase){
			_getLog().log(Log.WARN, ase);
		}
		
	}

	/**
	 * Runs the base resize and then stores the requested width and height
	 * on the graph element of the current section.
	 * 
	 * @param obj the object passed to the base command
	 */
	public final void execute(Object obj){
	    // If the base resize throws, nothing is stored on the graph element.
	    try{
	        super.execute(obj);
	    }catch(Exception e){
	        _getLog().log(Log.WARN, e);
	        return;
	    }
		
		CitationGraphElement cgElement = this.getCitationGraphElement();
		// With no element there is nowhere to keep the size, so the command ends here.
		if(cgElement == null){
		    return;
		}
		
		String widthInRequest = this.getWidth();
		if(CommonUtils.isNotEmpty(widthInRequest)){
			// Width and height are handled separately, so a bad width such as "auto" is logged and
			// the height is still stored.
			try{
				int width = parseSizeInt(widthInRequest);
				cgElement.setWidth(width);
			}catch(NumberFormatException nfe){
				_getLog().log(Log.WARN, nfe);
			}
		}
		String heightInRequest = this.getHeight();
		
		if(CommonUtils.isNotEmpty(heightInRequest)){
			try{
				int height = parseSizeInt(heightInRequest);
				cgElement.setHeight(height);
			}catch(NumberFormatException nfe){
				_getLog().log(Log.WARN, nfe);
			}
		}
	}
	
	/**
	 * Strips one trailing px and parses the rest, so "640px" and "640" both give 640, while "12.5"
	 * throws NumberFormatException. The value must be non-null; execute checks it with
	 * CommonUtils.isNotEmpty first.
	 */
	public static int parseSizeInt(String size){
		if(size.endsWith("px"))
			size = size.substring(0, size.length()-2);
		return Integer.parseInt(size);
	}	
	
	private CitationGraphElement getCitationGraphElement(){
		AbstractDynamicTransformationBeanAdapter tableAdapter = this.getAdapter();
		WRSReportHintsInterface reportHints = (WRSReportHintsInterface)tableAdapter.getReportSession().getReportHints();
		RenderingCallbacksInterface renderingCallbacks = reportHints.getRenderingCallbacks();
		CitationGraphElement cge = null;
		// Only the section lookup and the cast are guarded; a failure there is logged at error
		// level and leaves the result null.
		try{
			CitationSection current = renderingCallbacks.getCurrentCitationSectionForCallback();
			cge = (CitationGraphElement) current.lookupReportElement(this.getAdapter().getViewElement());
		}catch(Exception e){
			_getLog().log(Log.ERROR, e);
		}
		return cge;	
	}
	
	private AbstractDynamicTransformationBeanAdapter getAdapter(){
		return _adapter;
	}
	
	private Log _getLog(){
		// Reads the request stored as the "request" attribute; with it the log is tied to the
		// session, without it a sessionless log is used.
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
