// Stand-in for the platform's actionprovider (action providers): action URLs, labels (the platform's own in this package's Resources) and action-list markup.
package com.ralnoro.actionprovider;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.util.RBBase;

public class Util {
	/** The values an action's text is taken from, in turn: its display label, its name, its tooltip. */
	private static final String[] LABEL_KEYS = { "Label", "Name", "ShortDescription" };
	private static final Texts TEXTS = new Texts();

	/** The platform's labels of its own action types: the Resources bundle of this package. */
	private static final class Texts extends RBBase {
		String get(String key, Locale locale) { return key == null ? null : _getStringResource(key, locale); }
	}

	/**
	 * The action's URL: its base (else the dialog it opens, "cwDlgUrl", else the page its URL template opens, else its
	 * provider's controller URL) with the action's id and attributes as parameters.
	 */
	public static String generateURL(HttpAction action) {
		return generateURL(action, null);
	}

	/** The action's URL with the arguments (e.g. the column of a column header) as further parameters. */
	public static String generateURL(HttpAction action, Map arguments) {
		HttpActionProvider ap = action.getActionProvider() instanceof HttpActionProvider ? (HttpActionProvider) action.getActionProvider() : null;
		Object dialog = action.getValue("cwDlgUrl");
		String opened = pageOpened(action);
		String base = action.getURLBase() != null ? action.getURLBase() : dialog != null ? String.valueOf(dialog) : opened != null ? opened
				: ap != null ? ap.getControllerURL() : null;
		if (base == null) return null;
		Map params = new java.util.LinkedHashMap(ap != null ? ap.getURLParameters(action) : action.getAttributes());
		// the action's visible external values (custom attributes, e.g. the target of a report link) are parameters too
		AttributeDescriptorInterface[] ds = action.getAttributeDescriptors();
		for (int i = 0; i < ds.length; i++) {
			if (Boolean.TRUE.equals(ds[i].getSupplementalProperty("EXTERNAL")) && ds[i].isVisible() && action.getValue(ds[i].getName()) != null && !params.containsKey(ds[i].getName()))
				params.put(ds[i].getName(), action.getValue(ds[i].getName()));
		}
		if (arguments != null) params.putAll(arguments);
		StringBuilder sb = new StringBuilder(base);
		char sep = base.indexOf('?') >= 0 ? '&' : '?';
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue() == null) continue;
			sb.append(sep).append(enc(String.valueOf(e.getKey()))).append('=').append(enc(String.valueOf(e.getValue())));
			sep = '&';
		}
		return sb.toString();
	}

	/** The page a script of the action's URL template opens with the action's parameters ("...('openESRIIdentifyDialog.do%QUERYSTRING', ..."), or null. */
	private static String pageOpened(HttpAction action) {
		java.util.regex.Matcher m = action.getURLTemplate() == null || action.getURLTemplate().getTemplate() == null ? null
				: java.util.regex.Pattern.compile("'([\\w/]+\\.do)%QUERYSTRING'").matcher(action.getURLTemplate().getTemplate());
		return m != null && m.find() ? m.group(1) : null;
	}

	/** A label without its mnemonic marker ('&' before the mnemonic letter; "&&" stands for '&'). */
	public static String getDisplayLabel(String label) {
		if (label == null) return null;
		StringBuilder sb = new StringBuilder(label.length());
		for (int i = 0; i < label.length(); i++) {
			char c = label.charAt(i);
			if (c == '&' && i + 1 < label.length()) c = label.charAt(++i);
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * The text of an action's link: its display label ("Label"), else its "Name", else its tooltip ("ShortDescription"),
	 * the first one not empty; else the label of its type in this package's Resources (the platform's own actions), else
	 * its type. The mnemonic marker is dropped, then each %name%() or %name field is filled from the text values of the
	 * area the link is written for (areaValue: the label of the column or cell).
	 */
	public static String getActionLabel(BaseAction action, Map areaValues) {
		String text = null;
		for (int i = 0; i < LABEL_KEYS.length && (text == null || text.length() == 0); i++) {
			Object v = action.getValue(LABEL_KEYS[i]);
			text = v == null ? null : String.valueOf(v);
		}
		if (text == null || text.length() == 0) {
			Object locale = action.getValue("Locale");
			text = TEXTS.get(action.getActionType(), locale instanceof Locale ? (Locale) locale : null);
			if (text == null) text = action.getActionType();
		}
		text = getDisplayLabel(text);
		if (text != null && areaValues != null) for (Iterator it = areaValues.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue() instanceof String) text = text.replace("%" + e.getKey() + "%()", (String) e.getValue()).replace("%" + e.getKey(), (String) e.getValue());
		}
		return text;
	}

	/** Writes the active actions of a list as an HTML list of links (to the action's URL value, else its generated URL; nested lists for sub-lists), their labels filled from the arguments' text values. */
	public static void writeActionList(ActionList list, PrintWriter out, Map arguments) {
		writeActionList(list, out, arguments, null);
	}

	/** As above, the URLs carrying the request parameters of the viewer whose menu it is (an action shared by viewers names this one). */
	public static void writeActionList(ActionList list, PrintWriter out, Map arguments, Map viewerParameters) {
		out.print("<ul>");
		for (Iterator it = list.getActions().iterator(); it.hasNext();) {
			Object o = it.next();
			if (o == ActionList.SEPARATOR) {
				out.print("<li class=\"separator\"></li>");
				continue;
			}
			BaseAction a = (BaseAction) o;
			if (!a.isActive()) continue;
			String label = BaseTransformation.escape(getActionLabel(a, arguments));
			out.print("<li>");
			Object link = a.getValue("URL");
			String url = !(a instanceof HttpAction) || !a.isEnabled() ? null : link != null ? String.valueOf(link) : generateURL((HttpAction) a, viewerParameters);
			if (url != null) out.print("<a href=\"" + BaseTransformation.escape(url) + "\">" + label + "</a>");
			else out.print(label);
			if (a instanceof ActionList) writeActionList((ActionList) a, out, arguments, viewerParameters);
			out.print("</li>");
		}
		out.print("</ul>");
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
