// Stand-in for the platform's svcs.webapp.servlet: the filter in front of secured pages: restores the application information of the request and passes it on.
package com.ralnoro.svcs.webapp.servlet;

import java.io.IOException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class SecurityFilter implements Filter {
	private FilterConfig _config;

	public void init(FilterConfig config) throws ServletException { _config = config; }
	public void destroy() { }
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		if (request instanceof HttpServletRequest) reconnectApplicationInformation((HttpServletRequest) request);
		chain.doFilter(request, response);
	}
	/** The request's URL with its query string, as a page to come back to. */
	protected String appendParameters(HttpServletRequest request) {
		String q = request.getQueryString();
		return request.getRequestURL() + (q == null ? "" : "?" + q);
	}
	protected void reconnectApplicationInformation(HttpServletRequest request) { }
	protected FilterConfig getFilterConfig() { return _config; }
}
