// Stand-in for the platform's framework.webapp.servlet (web framework): a filter that runs its work once per request.
package com.ralnoro.framework.webapp.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public abstract class OncePerRequestFilter implements Filter {
	private FilterConfig _config;

	public void init(FilterConfig config) throws ServletException {
		_config = config;
	}

	protected FilterConfig getFilterConfig() { return _config; }

	public final void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		String key = getClass().getName() + ".FILTERED";
		if (req.getAttribute(key) != null) {
			chain.doFilter(req, resp);
			return;
		}
		req.setAttribute(key, Boolean.TRUE);
		try {
			onDoFilter(req, resp, chain);
		} finally {
			req.removeAttribute(key);
		}
	}

	/** The filter's work; it passes the request on down the chain itself. */
	protected abstract void onDoFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException;

	public void destroy() {
	}
}
