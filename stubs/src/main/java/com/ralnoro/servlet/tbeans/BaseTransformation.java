// Stand-in for the platform's servlet.tbeans (web component library): the base of every bean that writes HTML.
package com.ralnoro.servlet.tbeans;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class BaseTransformation implements TransformationInterface, StyleInterface {
	private String _id;
	private String _name;
	private String _styleClass;
	private String _styleClassPrefix = "";
	private String _customAttributes;
	private boolean _visible = true;
	private boolean _enabled = true;
	private StyleInfo _styleInfo;
	private final Map _styleMap = new HashMap();
	private Locale _locale;
	private HttpServletRequest _request;
	private HttpServletResponse _response;
	private PageContext _pageContext;
	private boolean _cleanUpResourcesOn = true;
	private String _description;
	private String _tagProlog;
	private String _tagEpilog;

	public BaseTransformation() {
	}

	public BaseTransformation(String id) { _id = id; }

	public String getId() { return _id; }
	public void setId(String id) { _id = id; }
	public String getName() { return _name != null ? _name : _id; }
	public void setName(String name) { _name = name; }
	public boolean isVisible() { return _visible; }
	public void setVisible(boolean visible) { _visible = visible; }
	public boolean isEnabled() { return _enabled; }
	public void setEnabled(boolean enabled) { _enabled = enabled; }
	public StyleInfo getStyleInfo() { return _styleInfo; }
	public void setStyleInfo(StyleInfo styleInfo) { _styleInfo = styleInfo; }
	public String getStyleClass() { return _styleClass; }
	public void setStyleClass(String styleClass) { _styleClass = styleClass; }
	public String getStyleClassPrefix() { return _styleClassPrefix; }
	public void setStyleClassPrefix(String prefix) { _styleClassPrefix = prefix == null ? "" : prefix; }
	public String getCustomAttributes() { return _customAttributes; }
	public void setCustomAttributes(String attributes) { _customAttributes = attributes; }
	public String getDescription() { return _description; }
	public void setDescription(String description) { _description = description; }
	/** Markup written before and after the bean's own markup. */
	public String getTagProlog() { return _tagProlog; }
	public void setTagProlog(String prolog) { _tagProlog = prolog; }
	public String getTagEpilog() { return _tagEpilog; }
	public void setTagEpilog(String epilog) { _tagEpilog = epilog; }
	/** Styles by area name (String to StyleInfo). */
	public Map getStyleMap() { return _styleMap; }
	public Locale getLocale() { return _locale != null ? _locale : Locale.getDefault(); }
	public void setLocale(Locale locale) {
		_locale = locale;
		setLocaleDependentProperties(getLocale());
	}

	/** Called when the locale is set, for the texts that depend on it. */
	protected void setLocaleDependentProperties(Locale locale) {
	}
	public HttpServletRequest getRequest() { return _request; }
	public void setRequest(HttpServletRequest request) { _request = request; }
	public HttpServletResponse getResponse() { return _response; }
	public void setResponse(HttpServletResponse response) { _response = response; }
	public void setPageContext(PageContext pageContext) {
		_pageContext = pageContext;
		if (pageContext != null) {
			if (pageContext.getRequest() instanceof HttpServletRequest) _request = (HttpServletRequest) pageContext.getRequest();
			if (pageContext.getResponse() instanceof HttpServletResponse) _response = (HttpServletResponse) pageContext.getResponse();
		}
	}

	/** Whether the request, response and page context are let go after the bean is written. */
	public boolean isCleanUpResourcesOn() { return _cleanUpResourcesOn; }
	public void setCleanUpResourcesOn(boolean on) { _cleanUpResourcesOn = on; }

	/** Lets go of the request, response and page context. */
	public void cleanUpResources() {
		_request = null;
		_response = null;
		_pageContext = null;
	}

	/** Writes this bean's HTML to the writer. */
	public void write(Writer out) throws IOException {
		PrintWriter pw = out instanceof PrintWriter ? (PrintWriter) out : new PrintWriter(out);
		write(pw);
		pw.flush();
	}

	/** Writes this bean's HTML; a bare bean has no markup of its own. */
	public void write(PrintWriter out) throws IOException {
	}

	/** Writes this bean's HTML to the page context's writer. */
	public void write() throws IOException {
		if (_pageContext == null) throw new IllegalStateException("no page context set");
		write(_pageContext.getOut());
	}

	public String getHTML() {
		StringWriter sw = new StringWriter();
		try {
			write(sw);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return sw.toString();
	}

	/** The style for an area: the style map's entry, else this bean's style, else the prefixed class name. */
	protected StyleInfo getStyleInfo(String area, String defaultClass) {
		Object si = _styleMap.get(area);
		if (si instanceof StyleInfo) return (StyleInfo) si;
		if (_styleInfo != null) return _styleInfo;
		return defaultClass == null ? new StyleInfo() : new StyleInfo(_styleClassPrefix + defaultClass);
	}

	/** The id, name and custom attributes for an HTML tag (with leading blanks). */
	protected String idAttributes() {
		StringBuilder sb = new StringBuilder();
		if (_id != null) sb.append(" id=\"").append(escape(_id)).append('"');
		if (_customAttributes != null && _customAttributes.length() > 0) sb.append(' ').append(_customAttributes);
		return sb.toString();
	}

	/** HTML-escapes text and attribute values. */
	public static String escape(String s) {
		if (s == null) return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
