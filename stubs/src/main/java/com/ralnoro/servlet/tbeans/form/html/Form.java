// Stand-in for the platform's servlet.tbeans.form.html (web component library): an HTML form around its controls.
package com.ralnoro.servlet.tbeans.form.html;

import java.io.IOException;
import java.io.PrintWriter;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;

public class Form extends BaseCompositeTransformation {
	private String _action;
	private String _method = "post";

	public Form() {
	}

	public Form(String name) {
		super(name);
		setName(name);
	}

	public String getAction() { return _action; }
	public void setAction(String action) { _action = action; }
	public String getMethod() { return _method; }
	public void setMethod(String method) { _method = method; }

	public void writeHeader(PrintWriter out) {
		out.print("<form" + idAttributes() + (getName() != null ? " name=\"" + escape(getName()) + "\"" : "") + " method=\"" + escape(_method) + "\""
				+ (_action != null ? " action=\"" + escape(_action) + "\"" : "") + getStyleInfo("FORM", null).toAttributes() + ">");
	}

	public void writeFooter(PrintWriter out) { out.print("</form>"); }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		writeHeader(out);
		for (Object c : getComponents().values()) {
			TransformationInterface t = (TransformationInterface) c;
			if (t != null && t.isVisible()) t.write(out);
		}
		writeFooter(out);
	}
}
