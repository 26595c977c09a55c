// Stand-in for the platform's actionprovider (action providers): action URLs, labels and action-list markup.
package com.ralnoro.actionprovider;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import com.ralnoro.servlet.tbeans.BaseTransformation;

public class Util {
	/** The action's URL: its base (else the dialog it opens, "cwDlgUrl", else its provider's controller URL) with the action's id and attributes as parameters. */
	public static String generateURL(HttpAction action) {
		return generateURL(action, null);
	}

	/** The action's URL with the arguments (e.g. the column of a column header) as further parameters. */
	public static String generateURL(HttpAction action, Map arguments) {
		HttpActionProvider ap = action.getActionProvider() instanceof HttpActionProvider ? (HttpActionProvider) action.getActionProvider() : null;
		Object dialog = action.getValue("cwDlgUrl");
		String base = action.getURLBase() != null ? action.getURLBase() : dialog != null ? String.valueOf(dialog) : ap != null ? ap.getControllerURL() : null;
		if (base == null) return null;
		Map params = new java.util.LinkedHashMap(ap != null ? ap.getURLParameters(action) : action.getAttributes());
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

	/** Writes the active actions of a list as an HTML list of links (to the action's URL value, else its generated URL; nested lists for sub-lists). */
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
			Object name = a.getValue("Label") != null ? a.getValue("Label") : a.getValue("Name");
			String label = BaseTransformation.escape(getDisplayLabel(name == null ? a.getActionType() : String.valueOf(name)));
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
