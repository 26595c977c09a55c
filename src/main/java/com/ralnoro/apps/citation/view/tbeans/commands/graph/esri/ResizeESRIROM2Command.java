/*
 * Resizes a map and keeps the new size on both the map's report element and its viewer. After the
 * base resize, the width and height from the request are parsed with
 * ResizeGraphROM2Command.parseSizeInt, capped at the maximums in GeomapProperties and stored on
 * the element. The viewer is then set to the resulting size, keeping its current value for any
 * dimension not given. The element is found through the adapter's report session, rendering
 * callbacks and current section.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.commands.MapResizeCommand;
import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.ResizeGraphROM2Command;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.graphics.BaseGraphics;

import java.awt.Dimension;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides for resizing the ESRI map.
 */
public class ResizeESRIROM2Command extends MapResizeCommand {
	
	/**
	 * Map adapter given at construction and used to look up the map element.
	 */
	MDESRIMapAdapter _adapter = null;
	
	public ResizeESRIROM2Command(MDESRIMapAdapter esriadapter) {
		_adapter = esriadapter;
		try{
			// An AttributeSetException is logged as a warning and the command is still built.
			setAttribute("URL", "processReportCommand.do?");
		}catch(AttributeSetException ase){
			_getLog().log(Log.WARN, ase);
		}		
	}

	public final void execute(Object obj){
	    try{
	        super.execute(obj);
	    }catch(Exception e){
	        // If the base resize throws, neither the element nor the viewer is changed.
	        _getLog().log(Log.WARN, e);
	        return;
	    }
		
		CitationGeomap cgMap = this.getCitationGeomap();
		// If no element is found, neither the element nor the viewer is resized.
		if(cgMap == null){
		    return;
		}
		
		String widthInRequest = this.getWidth();
		// Starting from the viewer's current size means a missing or unparseable dimension keeps
		// its present value.
		BaseGraphics  mapViewer = this.getResizedColumns();
		Dimension dim = mapViewer.getSize();
		int height = dim.height;
		int width = dim.width;
		
		if(CommonUtils.isNotEmpty(widthInRequest)){
			try{
				width = ResizeGraphROM2Command.parseSizeInt(widthInRequest);
				// The cap is held as a string and parsed on each use; with a maximum of 800, for
				// example, a request of "1200px" is stored as 800.
				if (width > Integer.parseInt(GeomapProperties.MAXIMUM_MAP_WIDTH)) {
					width = Integer.parseInt(GeomapProperties.MAXIMUM_MAP_WIDTH);
				}
				cgMap.setWidth(width);
			}catch(NumberFormatException nfe){
				_getLog().log(Log.WARN, nfe);
			}
		}
		String heightInRequest = this.getHeight();
		
		if(CommonUtils.isNotEmpty(heightInRequest)){
			try{
				height = ResizeGraphROM2Command.parseSizeInt(heightInRequest);
				// Height is capped the same way as width, against its own maximum.
				if (height > Integer.parseInt(GeomapProperties.MAXIMUM_MAP_HEIGHT)) {
					height = Integer.parseInt(GeomapProperties.MAXIMUM_MAP_HEIGHT);
				}
				cgMap.setHeight(height);
			}catch(NumberFormatException nfe){
				_getLog().log(Log.WARN, nfe);
			}
		}
		
		// Runs even when neither dimension was requested, in which case the viewer is set to the
		// size it already has.
		mapViewer.setSize(width, height);
	}
			
	
	private CitationGeomap getCitationGeomap(){
		AbstractDynamicTransformationBeanAdapter tableAdapter = this.getAdapter();
		WRSReportHintsInterface reportHints = (WRSReportHintsInterface)tableAdapter.getReportSession().getReportHints();
		RenderingCallbacksInterface renderingCallbacks = reportHints.getRenderingCallbacks();
		CitationGeomap cgMap = null;
		try{
			CitationSection current = renderingCallbacks.getCurrentCitationSectionForCallback();
			// Only this lookup and cast are guarded; a failure is logged at error level and yields
			// null.
			cgMap = (CitationGeomap) current.lookupReportElement(this.getAdapter().getViewElement());
		}catch(Exception e){
			_getLog().log(Log.ERROR, e);
		}
		return cgMap;	
	}
	
	private AbstractDynamicTransformationBeanAdapter getAdapter(){
		return _adapter;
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
