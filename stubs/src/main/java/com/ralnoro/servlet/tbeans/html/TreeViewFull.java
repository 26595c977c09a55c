// Stand-in for the platform's servlet.tbeans.html (web component library): a tree view whose nodes are loaded from the server (the remote script form carries the request).
package com.ralnoro.servlet.tbeans.html;

import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ralnoro.servlet.tbeans.form.html.Form;

public class TreeViewFull extends TreeView {
	/** The form that requests a node's children: its parameters are sent with the request. */
	public static class RemoteScriptForm extends Form {
		private final Map _parms = new LinkedHashMap();

		public RemoteScriptForm(String name) {
			super(name);
		}

		public void addParm(String name, String value) { _parms.put(name, value); }
		public Map getParms() { return _parms; }
		/** The URL the node requests go to (the form's action). */
		public void setRemoteScriptURL(String url) { setAction(url); }

		public void writeHeader(PrintWriter out) {
			super.writeHeader(out);
			for (Object o : _parms.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				out.print("<input type=\"hidden\" name=\"" + escape(String.valueOf(e.getKey())) + "\" value=\"" + escape(String.valueOf(e.getValue())) + "\"/>");
			}
		}
	}

	public TreeViewFull() {
	}

	public TreeViewFull(String id) { super(id); }
}
