package com.ralnoro.apps.citation.model.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * A servlet filter whose subclass does its work in filterNow(); it keeps its filter configuration.
 */
public abstract class FilterBase implements Filter {

    private FilterConfig _filterConfig = null;

    public void init(FilterConfig filterConfig) throws ServletException {
        _filterConfig = filterConfig;
    }

    protected FilterConfig getFilterConfig() {
        return _filterConfig;
    }

    /**
     * Final, so every subclass filters through filterNow; a subclass that does not call the chain
     * ends the request there.
     */
    public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        filterNow(request, response, chain);
    }

    /** Filters the request; the subclass passes it on along the chain (or answers it). */
    public abstract void filterNow(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException;

    /**
     * After destroy getFilterConfig returns null, as it does before init.
     */
    public void destroy() {
        _filterConfig = null;
    }
}
