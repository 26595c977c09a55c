// Stand-in for the platform's svcs.webapp.servlet: the filter that makes the theme of a request available (themes are resolved by the application here).
package com.ralnoro.svcs.webapp.servlet;

import java.io.IOException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ThemeSupportFilter implements Filter {
	public void init(FilterConfig config) throws ServletException { }
	public void destroy() { }
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		chain.doFilter(request, response);
	}
}
