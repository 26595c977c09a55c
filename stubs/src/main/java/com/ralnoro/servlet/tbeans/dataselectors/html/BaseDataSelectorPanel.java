// Stand-in for the platform's servlet.tbeans.dataselectors.html (web component library): the panel of a data selector: its controls, its selector model, and the script that tells the page of changes.
package com.ralnoro.servlet.tbeans.dataselectors.html;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;

public class BaseDataSelectorPanel extends BaseCompositeTransformation {
	private Object _selectorModel;
	private String _parameterPrefix;
	private String _remoteScriptURL;
	private String _formName;
	private String _iframeName;
	private Map _lastChange;

	/** The model the panel edits (a selector model of the data selectors). */
	public Object getSelectorModel() { return _selectorModel; }
	public void setSelectorModel(Object model) { _selectorModel = model; }
	/** The prefix of the names of the panel's request parameters (the id and "_", or "" without an id). */
	public String getParameterPrefix() { return _parameterPrefix != null ? _parameterPrefix : getId() == null ? "" : getId() + "_"; }
	public void setParameterPrefix(String prefix) { _parameterPrefix = prefix; }
	/** The URL the panel's page posts its changes to. */
	public String getRemoteScriptURL() { return _remoteScriptURL; }
	public void setRemoteScriptURL(String url) { _remoteScriptURL = url; }
	public String getFormName() { return _formName; }
	public void setFormName(String name) { _formName = name; }
	public String getIframeName() { return _iframeName; }
	public void setIframeName(String name) { _iframeName = name; }

	/** Keeps the event of a change of the model (what changed, by name), for the script commands. */
	public void contentsChanged(Map eventInfo) { _lastChange = eventInfo; }

	/** Writes the script that gives the page the last change (by name, values as text). */
	public void writeRemoteScriptCommands(PrintWriter out) {
		JSONObject o = new JSONObject();
		if (_lastChange != null) for (Iterator it = _lastChange.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			o.put(String.valueOf(e.getKey()), e.getValue() == null ? JSONObject.NULL : String.valueOf(e.getValue()));
		}
		out.print("<script type=\"text/javascript\">parent.dataSelectorContentsChanged('" + escape(getId()) + "', " + o.toString().replace("</", "<\\/") + ");</script>");
		out.flush();
	}
}
