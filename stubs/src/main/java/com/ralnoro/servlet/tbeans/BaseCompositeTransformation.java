// Stand-in for the platform's servlet.tbeans (web component library): a bean made of named sub-beans, written in order.
package com.ralnoro.servlet.tbeans;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseCompositeTransformation extends BaseActionTransformation implements CompositeComponentInterface {
	private final Map _components = new LinkedHashMap();
	private String _template;
	private HashMap _templateDictionary = new HashMap();
	private String _templateFileName;
	private String _templateLocation;
	private String _templateKey;

	public BaseCompositeTransformation() {
	}

	public BaseCompositeTransformation(String id) { super(id); }

	public TransformationInterface getComponent(String key) { return (TransformationInterface) _components.get(key); }
	public TransformationInterface setComponent(String key, TransformationInterface component) { return (TransformationInterface) _components.put(key, component); }
	public TransformationInterface removeComponent(String key) { return (TransformationInterface) _components.remove(key); }
	/** The sub-beans by key, in the order they were set. */
	public Map getComponents() { return _components; }
	/** The layout template: markup with "%KEY" where the component of the key goes. */
	public String getTemplate() { return _template; }
	public void setTemplate(String template) { _template = template; }
	/** Sets the template to the text of the file. */
	public void setTemplate(File file) {
		try {
			_template = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException("template " + file, e);
		}
	}
	/** Templates by key (see setTemplateKey). */
	public HashMap getTemplateDictionary() { return _templateDictionary; }
	public void setTemplateDictionary(HashMap dictionary) { _templateDictionary = dictionary == null ? new HashMap() : dictionary; }
	public String getTemplateKey() { return _templateKey; }
	public void setTemplateKey(String key) { _templateKey = key; }
	public String getTemplateFileName() { return _templateFileName; }
	public void setTemplateFileName(String name) { _templateFileName = name; }
	/** The folder (class path or file) of the template file. */
	public String getTemplateLocation() { return _templateLocation; }
	public void setTemplateLocation(String location) { _templateLocation = location; }

	/** The template used when none is set: each component on a line of its own. */
	public String getDefaultTemplate() {
		StringBuilder sb = new StringBuilder("<div" + idAttributes() + getStyleInfo("COMPOSITE", null).toAttributes() + ">");
		for (Object k : _components.keySet()) sb.append("<div>%").append(k).append("</div>");
		return sb.append("</div>").toString();
	}

	/** The composite's template: the one set, else the dictionary's for the key, else the application's template of the key
	 * (class path resource templates/KEY.html), else the template file, else the default. */
	protected String resolveTemplate() {
		if (_template != null) return _template;
		if (_templateKey != null && _templateDictionary.get(_templateKey) != null) return String.valueOf(_templateDictionary.get(_templateKey));
		if (_templateKey != null) {
			String keyed = readTemplate("templates/" + _templateKey + ".html"); // the application's templates by key, on the class path
			if (keyed != null) return keyed;
		}
		if (_templateFileName != null) {
			String path = (_templateLocation == null ? "" : _templateLocation.endsWith("/") ? _templateLocation : _templateLocation + "/") + _templateFileName;
			String text = readTemplate(path);
			if (text != null) return text;
		}
		return getDefaultTemplate();
	}

	/** The template at the path (class path resource, else file), kept in TemplateSupport's cache; null when there is none. */
	private static String readTemplate(String path) {
		String cached = TemplateSupport.getTemplate(path);
		if (cached != null) return cached;
		try {
			InputStream in = BaseCompositeTransformation.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
			if (in == null && new File(path).isFile()) in = new FileInputStream(path);
			if (in == null) return null;
			try {
				String text = new String(in.readAllBytes(), "UTF-8");
				TemplateSupport.putTemplate(path, text);
				return text;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("template " + path, e);
		}
	}

	/** Writes the composite's template (see applyTemplate), with each "%KEY" of the extra values (when given) replaced by the value. */
	public void writeTemplate(BaseCompositeTransformation composite, Map extraValues, PrintWriter out) {
		String text = applyTemplate(composite);
		if (extraValues != null) for (Object o : extraValues.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			text = text.replace("%" + e.getKey(), String.valueOf(e.getValue()));
		}
		out.print(text);
	}

	/**
	 * The composite's template with each "%KEY" replaced by the HTML of the visible component of the key (longer keys
	 * first); a "%KEY" of the template that names no component (one the composite left unset) is left out.
	 */
	public String applyTemplate(BaseCompositeTransformation composite) {
		String text = composite.resolveTemplate();
		List keys = new ArrayList(composite.getComponents().keySet());
		Collections.sort(keys, (a, b) -> String.valueOf(b).length() - String.valueOf(a).length());
		java.util.regex.Matcher unset = java.util.regex.Pattern.compile("%([A-Z][A-Z0-9_]*)").matcher(text);
		StringBuffer kept = new StringBuffer();
		while (unset.find()) {
			boolean named = false;
			for (Object k : keys) named |= unset.group(1).startsWith(String.valueOf(k));
			unset.appendReplacement(kept, named ? java.util.regex.Matcher.quoteReplacement(unset.group()) : "");
		}
		text = unset.appendTail(kept).toString();
		for (Object k : keys) {
			String marker = "%" + k;
			if (text.indexOf(marker) < 0) continue;
			TransformationInterface t = composite.getComponent(String.valueOf(k));
			String html = "";
			if (t != null && t.isVisible()) {
				// the sub-bean writes for the composite's current request (a kept bean may hold an earlier one)
				if (composite.getRequest() != null && t.getRequest() != composite.getRequest()) t.setRequest(composite.getRequest());
				if (composite.getResponse() != null) t.setResponse(composite.getResponse());
				StringWriter sw = new StringWriter();
				try {
					t.write(sw);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				html = sw.toString();
			}
			text = text.replace(marker, html);
		}
		return text;
	}

	/** Writes the template with the visible sub-beans in it. */
	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		out.print(applyTemplate(this));
	}
}
