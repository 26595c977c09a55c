package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.servlet.tbeans.features.Feature;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

/**
 * Emits an inline script that either attaches or detaches the graph resize handlers for one
 * adapter and graph image pair.
 */
public class GraphResizingFeature implements Feature {
	
	private String _adapterId = null;
	private String _graphImageId = null;
	
	/*
	 * Determines whether or not to set or remove the graph resize events
	 */
	private boolean _setEventHandlers = true;
	
	/*
	 * Indicates whether the current report is ESRI
	 */
	private boolean _isESRI = false;
	
	public GraphResizingFeature() {
	}

	public void write (HttpServletRequest request, Writer out) throws IOException{
		
		// Both branches pass the same three arguments, so the browser script functions must take
		// the same signature.
		if (_setEventHandlers) {		
			out.write(getStartScript());
			// The ids are put inside single quotes as they are, so an id containing a quote breaks
			// the script. A null id becomes the text 'null'.
			out.write("setGraphResizingEvents('" + getAdapterId() + "','" + getGraphImageId() + "'," + isESRI() + ");");
			out.write(getEndScript());
		}
		else {
			out.write(getStartScript());
			out.write("removeGraphResizingEvents('" + getAdapterId() + "','" + getGraphImageId() + "'," + isESRI() + ");");
			out.write(getEndScript());			
		}	
	}
	
	/**
	 * The getAdapterId method gets the adapter id.
	 * @return the adapter id
	 */
	public String getAdapterId() {
		return _adapterId;
	}

	/**
	 * The setAdapterId method sets the adapter id.
	 * @param adapterId
	 */
	public void setAdapterId(String adapterId){
		_adapterId = adapterId;
	}

	/**
	 * The getGraphImageId method gets the graph image id in the element.
	 * 
	 * @return the graph image id property
	 */	
	public String getGraphImageId() {
		return _graphImageId;
	}
	
	/**
	 * The setGraphImageId method sets the graph image id in the element.
	 * 
	 * @param graphImageId   Graph image Id
	 */	
	public void setGraphImageId(String graphImageId) {
		this._graphImageId = graphImageId;
	}	

    /** Creates a script start tag.
     *  @return <code>&lt;script type="text/javascript"&gt;/&#42;&lt;![CDATA[&#42;/</code>.
     */
    private String getStartScript() {
        // The CDATA markers sit inside JavaScript comments, so the script parses both as HTML and
        // as XHTML.
        return "<script type=\"text/javascript\">/*"+"<![CDATA[*/";
    }

    /**
     *  Creates a script end tag.
     *  @return <code>/&#42;]]&gt;&#42;/&lt;/script&gt;</code>.
     */
    private String getEndScript() {
        return "/*]]>*/</script>";
    }	
    
	/**
	 * The isSetEventHandlers method gets whether or not just to set the graph resize event handlers.  
	 * If false, they will be removed.  
	 * 
	 * @return the property
	 */	
	public boolean isSetEventHandlers() {
		return _setEventHandlers;
	}
	
	/**
	 * The setSetEventHandlers method sets whether or not just to set the graph resize event handlers.  
	 * If false, they will be removed.  
	 * 
	 * @param setEventHandlers  Boolean flag indicating whether to set (true) or remove (false) the event handlers.
	 */	
	public void setSetEventHandlers(boolean setEventHandlers){
		this._setEventHandlers = setEventHandlers;
	}
	
	/**
	 * The isESRI method gets whether or not the report query is ESRI.  
	 * 
	 * @return the property
	 */	
	public boolean isESRI() {
		return _isESRI;
	}
	
	/**
	 * The setIsESRI method sets whether or not the report query is ESRI.  
	 * 
	 * @param isESRI  Boolean flag indicating whether or not the report query is ESRI.
	 */	
	public void setIsESRI(boolean isESRI){
		this._isESRI = isESRI;
	}
	

}
