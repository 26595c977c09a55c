// Stand-in for the platform's servlet.tbeans (web component library): a bean made of named sub-beans, written in order.
package com.ralnoro.servlet.tbeans;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseCompositeTransformation extends BaseActionTransformation implements CompositeComponentInterface {
	private final Map _components = new LinkedHashMap();
	private String _template;

	public BaseCompositeTransformation() {
	}

	public BaseCompositeTransformation(String id) {
		super(id);
	}

	public TransformationInterface getComponent(String key) { return (TransformationInterface) _components.get(key); }
	public TransformationInterface setComponent(String key, TransformationInterface component) { return (TransformationInterface) _components.put(key, component); }
	public TransformationInterface removeComponent(String key) { return (TransformationInterface) _components.remove(key); }
	/** The sub-beans by key, in the order they were set. */
	public Map getComponents() { return _components; }
	public String getTemplate() { return _template; }
	public void setTemplate(String template) { _template = template; }

	/** Writes the visible sub-beans in a div, in the order they were set. */
	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		out.print("<div" + idAttributes() + getStyleInfo("COMPOSITE", null).toAttributes() + ">");
		for (Object c : _components.values()) {
			TransformationInterface t = (TransformationInterface) c;
			if (t != null && t.isVisible()) {
				if (t instanceof BaseTransformation && getRequest() != null && t.getRequest() == null) ((BaseTransformation) t).setRequest(getRequest());
				t.write(out);
			}
		}
		out.print("</div>");
	}
}
