package com.ralnoro.apps.citation;

import com.ralnoro.apps.citation.controller.listener.ContextListener;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.report.ProgramRun;

import java.io.File;
import java.nio.file.Paths;

import javax.servlet.Filter;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionServlet;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;

/**
 * The web application as web.xml sets it up (ContextListener, the backup service's Spring context and the Struts
 * ActionServlet on struts-config.xml), on a copy of src/main/webapp so that its jobs leave the tree as it is; the
 * tests of its jobs drive its Struts mappings through it. Use it as a @ClassRule.
 */
public class WebApplication extends ExternalResource {

    private final TemporaryFolder tmp = new TemporaryFolder();
    private MockServletContext context;
    private ContextListener listener;
    private ContextLoaderListener springListener;
    private ActionServlet servlet;

    @Override
    protected void before() throws Throwable {
        // This class is the rule, so it creates and deletes its own folder instead of declaring it
        // as a rule.
        tmp.create();
        // The "file:" prefix makes the base path a filesystem location. The copy means jobs that
        // write under the web application leave src/main/webapp untouched.
        context = new MockServletContext("file:" + ProgramRun.copy(Paths.get("src/main/webapp"), new File(tmp.getRoot(), "webapp").toPath()));
        listener = new ContextListener();
        listener.contextInitialized(new ServletContextEvent(context));
        context.addInitParameter("contextConfigLocation", "/WEB-INF/backupServiceContext.xml");
        springListener = new ContextLoaderListener();
        springListener.contextInitialized(new ServletContextEvent(context));
        // "action" is the servlet name the ActionServlet is configured under.
        MockServletConfig config = new MockServletConfig(context, "action");
        config.addInitParameter("config", "/WEB-INF/struts-config.xml");
        servlet = new ActionServlet();
        servlet.init(config);
    }

    @Override
    protected void after() {
        // Teardown runs in the reverse order of setup. The null checks cover a before() that
        // failed partway.
        if (servlet != null) servlet.destroy();
        if (springListener != null) springListener.contextDestroyed(new ServletContextEvent(context));
        if (listener != null) listener.contextDestroyed(new ServletContextEvent(context));
        tmp.delete();
    }

    public MockServletContext context() {
        return context;
    }

    /** The root of the web application's copy. */
    public File root() {
        return new File(tmp.getRoot(), "webapp");
    }

    /** A request for the path (a Struts mapping such as "/logon.do") in the session (none: a new one). */
    public MockHttpServletRequest request(String method, String path, HttpSession session) {
        MockHttpServletRequest request = new MockHttpServletRequest(context, method, path);
        // The mock request does not derive a servlet path from the URI, and Struts selects the
        // mapping by servlet path.
        request.setServletPath(path);
        // Without a session, the mock creates a new one the first time the request asks for it.
        if (session != null) request.setSession(session);
        return request;
    }

    /** Serves the request as the ActionServlet does. */
    public MockHttpServletResponse serve(MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    /** Serves the request through the filter (initialized with the init parameters of web.xml given as name, value...), then the ActionServlet. */
    public MockHttpServletResponse serve(Filter filter, MockHttpServletRequest request, String... initParameters) throws Exception {
        MockFilterConfig config = new MockFilterConfig(context);
        // Parameters are taken in pairs; an odd trailing name is ignored.
        for (int i = 0; i + 1 < initParameters.length; i += 2) config.addInitParameter(initParameters[i], initParameters[i + 1]);
        filter.init(config);
        MockHttpServletResponse response = new MockHttpServletResponse();
        // When the filter passes the request down its chain, the ActionServlet serves it.
        filter.doFilter(request, response, new MockFilterChain(servlet));
        return response;
    }

    /** Serves a request for the path in the session with the parameters given as name, value, name, value... */
    public MockHttpServletResponse serve(String method, String path, HttpSession session, String... parameters) throws Exception {
        MockHttpServletRequest request = request(method, path, session);
        for (int i = 0; i + 1 < parameters.length; i += 2) request.addParameter(parameters[i], parameters[i + 1]);
        return serve(request);
    }

    /** Posts the log-on form as the log-on page does: the one domain of metadata.xml and no browser time zone offset. */
    public MockHttpServletRequest logonRequest(String user, String password) {
        MockHttpServletRequest request = request("POST", "/logon.do", null);
        request.addParameter("username", user);
        request.addParameter("password", password);
        request.addParameter("domain", "DefaultAuth");
        request.addParameter("offsetInMinutesTZ", "-1");
        return request;
    }

    /** The current page of the session's open report, as the viewer shows it. */
    public String page(HttpSession session) throws Exception {
        return OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(session)).getPageContents().getPageContent();
    }

    /** Logs the user on and answers the session. */
    public HttpSession logon(String user, String password) throws Exception {
        MockHttpServletRequest request = logonRequest(user, password);
        serve(request);
        // getSession() creates a session if the logon did not, so a session comes back even after
        // a failed logon; check isLoggedOn.
        return request.getSession();
    }
}
