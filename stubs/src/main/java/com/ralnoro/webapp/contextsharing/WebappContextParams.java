// Stand-in for the platform's webapp.contextsharing (web application support): the URL that hands a shared session over to another web application, with its return links.
package com.ralnoro.webapp.contextsharing;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ralnoro.services.session.SessionContextInterface;

public class WebappContextParams {
	private final SessionContextInterface _session;
	private final String _url;
	private List _backUrls = new ArrayList();
	private List _backLabels = new ArrayList();
	private String _pathUrl;
	private String _source;

	public WebappContextParams(SessionContextInterface session, String url) {
		_session = session;
		_url = url;
	}

	public SessionContextInterface getSession() { return _session; }
	public void setParamRequestBackurlList(List urls) { _backUrls = urls == null ? new ArrayList() : urls; }
	public void setParamRequestBacklabelList(List labels) { _backLabels = labels == null ? new ArrayList() : labels; }
	public void setParamRequestPathUrl(String url) { _pathUrl = url; }
	public void setParamRequestSource(String source) { _source = source; }

	/** The web application's URL (a directive's after the address of the directives' web application, the system property
	 *  ralnoro.directives.url) with the path, source, back URLs and back labels as parameters. */
	public String getURL() {
		StringBuilder sb = new StringBuilder(System.getProperty("ralnoro.directives.url", "") + _url);
		char sep = _url.indexOf('?') >= 0 ? '&' : '?';
		sep = add(sb, sep, "pathUrl", _pathUrl);
		sep = add(sb, sep, "source", _source);
		for (Iterator it = _backUrls.iterator(); it.hasNext();) sep = add(sb, sep, "backUrl", String.valueOf(it.next()));
		for (Iterator it = _backLabels.iterator(); it.hasNext();) sep = add(sb, sep, "backLabel", String.valueOf(it.next()));
		return sb.toString();
	}

	private static char add(StringBuilder sb, char sep, String name, String value) {
		if (value == null) return sep;
		try {
			sb.append(sep).append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return '&';
	}
}
