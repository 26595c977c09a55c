package com.ralnoro.apps.citation.controller.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.controller.listener.ContextListener;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;
import com.ralnoro.report.ProgramRun;

import java.nio.file.Paths;
import java.util.Iterator;

import javax.servlet.ServletContextEvent;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;

/** Drives LogonAction through the real Struts mapping of /logon.do, as web.xml sets it up. */
public class LogonActionTest {

    private static MockServletContext context;
    private static ContextListener listener;
    private static ContextLoaderListener springListener;
    private static ActionServlet servlet;

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startApplication() throws Exception {
        // a copy of the web application, as the log-on writes the user's history into its repository content
        context = new MockServletContext("file:" + ProgramRun.copy(Paths.get("src/main/webapp"), tmp.getRoot().toPath()));
        listener = new ContextListener();
        listener.contextInitialized(new ServletContextEvent(context));
        // web.xml's second listener: the Spring context holding the themes the logon needs
        context.addInitParameter("contextConfigLocation", "/WEB-INF/backupServiceContext.xml");
        springListener = new ContextLoaderListener();
        springListener.contextInitialized(new ServletContextEvent(context));
        MockServletConfig config = new MockServletConfig(context, "action");
        config.addInitParameter("config", "/WEB-INF/struts-config.xml");
        servlet = new ActionServlet();
        servlet.init(config);
    }

    @AfterClass
    public static void stopApplication() {
        if (servlet != null) servlet.destroy();
        if (springListener != null) springListener.contextDestroyed(new ServletContextEvent(context));
        if (listener != null) listener.contextDestroyed(new ServletContextEvent(context));
    }

    private static MockHttpServletResponse logon(MockHttpServletRequest request, String user, String password) throws Exception {
        request.setServletPath("/logon.do");
        request.addParameter("username", user);
        request.addParameter("password", password);
        // as the logon page posts them: the one domain of metadata.xml and no browser time zone offset
        request.addParameter("domain", "DefaultAuth");
        request.addParameter("offsetInMinutesTZ", "-1");
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    @Test
    public void wrongPasswordForwardsToLogonFailureWithError() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", "/logon.do");
        MockHttpServletResponse response = logon(request, "demo", "wrong");
        assertEquals("/logonFailure.jsp", response.getForwardedUrl());
        ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
        assertNotNull("no errors saved", errors);
        Iterator<?> it = errors.get("Logon Failure");
        assertTrue("no logon failure error: " + errors, it.hasNext());
        // one logon domain in metadata.xml: the message without domain
        assertEquals("error.logon.authentication.error.nodomain.txt", ((ActionMessage) it.next()).getKey());
        assertFalse(SessionScopeManager.getSessionScopeManager(request).isLoggedOn());
    }

    @Test
    public void rightPasswordForwardsToWelcomeWhoseReportChooserListsTheSample() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", "/logon.do");
        MockHttpServletResponse response = logon(request, "demo", "demo123");
        assertEquals("/jsp/welcome.jsp", response.getForwardedUrl());
        assertNull(request.getAttribute(Globals.ERROR_KEY));
        assertTrue(SessionScopeManager.getSessionScopeManager(request).isLoggedOn());
        // the welcome page includes /selectReportToOpen.do, which writes the chooser of the session's reportChooserForm
        MockHttpServletRequest include = new MockHttpServletRequest(context, "GET", "/selectReportToOpen.do");
        include.setServletPath("/selectReportToOpen.do");
        include.setSession(request.getSession());
        response = new MockHttpServletResponse();
        servlet.service(include, response);
        assertEquals("/jsp/selectReportToOpen.jsp", response.getForwardedUrl());
        ReportChooser chooser = ((ChooseReportForm) include.getSession().getAttribute("reportChooserForm"))
                .getReportChooser(SessionScopeManager.getSessionScopeManager(include));
        chooser.setPageContext(new MockPageContext(context, include, response));
        chooser.write();
        assertTrue(response.getContentAsString(), response.getContentAsString().contains("Sample.srx(Report)"));
    }
}
