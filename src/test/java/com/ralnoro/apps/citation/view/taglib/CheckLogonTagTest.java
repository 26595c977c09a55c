/*
 * Logs a session off, waits until it no longer counts as logged on, and confirms that default.do
 * still forwards to the welcome page, which holds a checkLogon tag. The test then runs that tag by
 * hand on a mock page for the same request. It expects the tag to skip the rest of the page and
 * forward to the log-on failure page.
 */
package com.ralnoro.apps.citation.view.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.tagext.Tag;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/** After logoff.do, the page that default.do forwards to runs its checkLogon tag, which sends the browser to the log-on page. */
public class CheckLogonTagTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void afterLogOffThePageGoesToTheLogOnPage() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // logoff.do itself forwards straight to the log-on failure page.
        assertEquals("/logonFailure.jsp", app.serve("GET", "/logoff.do", session).getForwardedUrl());
        MockHttpServletRequest request = app.request("GET", "/default.do", session);
        // Polls every 50 ms for at most 100 tries, about five seconds, and stops as soon as the
        // request's session is no longer logged on.
        for (int i = 0; i < 100 && SessionScopeManager.isLoggedOn(request); i++) Thread.sleep(50); // the log-off runs in a thread of its own
        MockHttpServletResponse response = app.serve(request);
        // default.do still forwards the logged-off session to the welcome page, so it is the tag
        // in that page that sends the browser on.
        assertEquals("/jsp/welcome.jsp", response.getForwardedUrl());
        assertTrue(new String(Files.readAllBytes(new File(app.root(), "jsp/welcome.jsp").toPath()), "UTF-8").contains("<wrs:checkLogon"));

        MockPageContext page = new MockPageContext(app.context(), request, new MockHttpServletResponse());
        CheckLogonTag tag = new CheckLogonTag();
        tag.setPageContext(page);
        // doStartTag is called first, as a JSP container would call it, before doEndTag answers
        // SKIP_PAGE.
        tag.doStartTag();
        assertEquals(Tag.SKIP_PAGE, tag.doEndTag());
        assertEquals("/logonFailure.jsp", ((MockHttpServletResponse) page.getResponse()).getForwardedUrl());
    }
}
