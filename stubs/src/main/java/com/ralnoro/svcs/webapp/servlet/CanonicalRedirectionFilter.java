// Stand-in for the platform's svcs.webapp.servlet: redirects requests that do not come through the application's canonical URL to it.
package com.ralnoro.svcs.webapp.servlet;

import com.ralnoro.framework.config.ConfigurationServiceInterface;
import java.io.IOException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CanonicalRedirectionFilter implements Filter {
	private boolean _disabled;
	private ConfigurationServiceInterface _configService;

	/** The init parameter "disabled" turns the filter off. */
	public void init(FilterConfig config) throws ServletException { _disabled = Boolean.parseBoolean(config.getInitParameter("disabled")); }
	public void destroy() { }
	public void setConfigurationService(ConfigurationServiceInterface s) { _configService = s; }
	protected ConfigurationServiceInterface getConfigurationService() { return _configService; }
	protected boolean isDisabled() { return _disabled; }
	/** The canonical base URL of the application (scheme://host:port/context), else null for none. */
	protected String getCanonicalUrl(String applicationName) { return null; }

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		if (!isDisabled() && request instanceof HttpServletRequest) {
			HttpServletRequest r = (HttpServletRequest) request;
			String canonical = getCanonicalUrl(r.getContextPath());
			String url = r.getRequestURL().toString();
			if (canonical != null && !url.startsWith(canonical)) {
				String path = r.getRequestURI().substring(r.getContextPath().length());
				String q = r.getQueryString();
				((HttpServletResponse) response).sendRedirect((canonical.endsWith("/") ? canonical.substring(0, canonical.length() - 1) : canonical) + path + (q == null ? "" : "?" + q));
				return;
			}
		}
		chain.doFilter(request, response);
	}
}
