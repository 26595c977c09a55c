/*
 * Implements HttpServletRequest around a fixed session and a private attribute map, so code that
 * reads request state can run with no container. Only the attributes and the character encoding
 * can change. Every other accessor gives a fixed empty answer (null, -1, an empty string, an empty
 * enumeration or the default locale). Container services such as login, async and upgrade throw.
 * The session is handed in once and may be null, and getSession returns it as given whatever
 * create says.
 */
package com.ralnoro.apps.citation.util.servlet;

import java.io.BufferedReader;
import java.io.StringReader;
import java.security.Principal;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

/**
 * A request with no browser behind it, for work done outside a request (scheduled runs). It has
 * the given session and its own attributes; it carries no parameters, headers, cookies or body.
 */
public class StubHttpServletRequest implements HttpServletRequest {

    /**
     * This may be null; the methods that read the requested session id, validity and servlet
     * context check for that.
     */
    private final HttpSession _session;
    /**
     * Guarded by this object's lock: all four attribute methods are synchronized.
     */
    private final Map<String, Object> _attributes = new HashMap<String, Object>();
    /**
     * Null until setCharacterEncoding is called; it is only stored and handed back.
     */
    private String _characterEncoding = null;

    public StubHttpServletRequest(HttpSession session) {
        _session = session;
    }

    // --- session
    public HttpSession getSession(boolean create) { return _session; }
    /**
     * Neither getSession form creates a session: both return the constructor's session, null
     * included.
     */
    public HttpSession getSession() { return _session; }
    /**
     * The id is fixed by the session object, so this request cannot change it.
     */
    public String changeSessionId() { throw new UnsupportedOperationException("a stub session keeps its id"); }
    /**
     * Gives the given session's own id as the requested one, or null when there is no session.
     */
    public String getRequestedSessionId() { return _session == null ? null : _session.getId(); }
    /**
     * True exactly when a session was given; whether that session has been invalidated is not
     * asked.
     */
    public boolean isRequestedSessionIdValid() { return _session != null; }
    /**
     * No cookie or URL carried the id, so both sources report false.
     */
    public boolean isRequestedSessionIdFromCookie() { return false; }
    public boolean isRequestedSessionIdFromURL() { return false; }
    @SuppressWarnings("deprecation")
    public boolean isRequestedSessionIdFromUrl() { return false; }

    // --- attributes
    public synchronized Object getAttribute(String name) { return _attributes.get(name); }
    public synchronized Enumeration<String> getAttributeNames() {
        // Enumerates a copy of the keys, so callers may set or remove attributes while walking it
        // without a ConcurrentModificationException.
        return Collections.enumeration(new HashMap<String, Object>(_attributes).keySet());
    }
    public synchronized void setAttribute(String name, Object o) {
        // A null value removes the name, as the servlet API defines setAttribute with null.
        if (o == null) {
            _attributes.remove(name);
        } else {
            _attributes.put(name, o);
        }
    }
    public synchronized void removeAttribute(String name) { _attributes.remove(name); }

    // --- parameters, headers, body: there are none
    public String getParameter(String name) { return null; }
    /**
     * Enumerations and maps come back empty rather than null, so callers can loop without a check;
     * single-value lookups return null.
     */
    public Enumeration<String> getParameterNames() { return Collections.emptyEnumeration(); }
    public String[] getParameterValues(String name) { return null; }
    public Map<String, String[]> getParameterMap() { return Collections.emptyMap(); }
    public String getHeader(String name) { return null; }
    public Enumeration<String> getHeaders(String name) { return Collections.emptyEnumeration(); }
    public Enumeration<String> getHeaderNames() { return Collections.emptyEnumeration(); }
    /**
     * -1 is the servlet API's answer for a date or int header that is not present.
     */
    public long getDateHeader(String name) { return -1; }
    public int getIntHeader(String name) { return -1; }
    /**
     * Null is what the API gives for a request with no cookies; ServletUtils.getCookieValue checks
     * for it.
     */
    public Cookie[] getCookies() { return null; }
    public String getCharacterEncoding() { return _characterEncoding; }
    public void setCharacterEncoding(String env) { _characterEncoding = env; }
    /**
     * -1 means the content length is unknown.
     */
    public int getContentLength() { return -1; }
    public long getContentLengthLong() { return -1; }
    public String getContentType() { return null; }
    /**
     * Only code that reads the raw stream fails here; getReader instead gives a reader that is at
     * its end at once.
     */
    public ServletInputStream getInputStream() { throw new UnsupportedOperationException("a stub request has no body"); }
    public BufferedReader getReader() { return new BufferedReader(new StringReader("")); }
    public Collection<Part> getParts() { return Collections.emptyList(); }
    public Part getPart(String name) { return null; }

    // --- where the request came from: nowhere
    public String getMethod() { return null; }
    public String getAuthType() { return null; }
    public String getPathInfo() { return null; }
    public String getPathTranslated() { return null; }
    /**
     * The context path, request URI and servlet path are empty strings rather than null, so code
     * that builds or tests paths from them gets no null.
     */
    public String getContextPath() { return ""; }
    public String getQueryString() { return null; }
    public String getRemoteUser() { return null; }
    public boolean isUserInRole(String role) { return false; }
    public Principal getUserPrincipal() { return null; }
    public String getRequestURI() { return ""; }
    /**
     * A new empty buffer on each call, since callers may append to what they get.
     */
    public StringBuffer getRequestURL() { return new StringBuffer(); }
    public String getServletPath() { return ""; }
    public String getProtocol() { return null; }
    public String getScheme() { return null; }
    public String getServerName() { return null; }
    /**
     * -1 stands for each port, as no connection lies behind the request.
     */
    public int getServerPort() { return -1; }
    public String getRemoteAddr() { return null; }
    public String getRemoteHost() { return null; }
    public int getRemotePort() { return -1; }
    public String getLocalName() { return null; }
    public String getLocalAddr() { return null; }
    public int getLocalPort() { return -1; }
    /**
     * Falls back to the JVM default locale, as a container does for a request without
     * Accept-Language.
     */
    public Locale getLocale() { return Locale.getDefault(); }
    public Enumeration<Locale> getLocales() { return Collections.enumeration(Collections.singletonList(Locale.getDefault())); }
    public boolean isSecure() { return false; }
    /**
     * Reaches the context through the session; StubHttpSession returns null here, so with that
     * session the context is null too.
     */
    public ServletContext getServletContext() { return _session == null ? null : _session.getServletContext(); }
    /**
     * Reported as an ordinary REQUEST dispatch.
     */
    public DispatcherType getDispatcherType() { return DispatcherType.REQUEST; }

    // --- what needs a container
    public RequestDispatcher getRequestDispatcher(String path) { return null; }
    @SuppressWarnings("deprecation")
    public String getRealPath(String path) { return null; }
    /**
     * Authentication, login, logout and upgrade need a container, so they throw
     * UnsupportedOperationException.
     */
    public boolean authenticate(HttpServletResponse response) { throw new UnsupportedOperationException("no container"); }
    public void login(String username, String password) { throw new UnsupportedOperationException("no container"); }
    public void logout() { throw new UnsupportedOperationException("no container"); }
    public <T extends HttpUpgradeHandler> T upgrade(Class<T> handlerClass) { throw new UnsupportedOperationException("no container"); }
    /**
     * The async calls throw IllegalStateException, which agrees with isAsyncSupported returning
     * false.
     */
    public AsyncContext startAsync() { throw new IllegalStateException("a stub request is not asynchronous"); }
    public AsyncContext startAsync(ServletRequest request, ServletResponse response) { throw new IllegalStateException("a stub request is not asynchronous"); }
    public boolean isAsyncStarted() { return false; }
    public boolean isAsyncSupported() { return false; }
    public AsyncContext getAsyncContext() { throw new IllegalStateException("a stub request is not asynchronous"); }
}
