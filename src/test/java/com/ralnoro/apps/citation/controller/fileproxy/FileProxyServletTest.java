/*
 * Checks that the file proxy servlet serves a session's temp file only to the session that owns
 * it. The servlet is built and initialised directly against the application's servlet context
 * instead of through a request mapping. The fetch helper sends a GET of /fileproxy carrying the
 * file parameter and answers the response body.
 */
package com.ralnoro.apps.citation.controller.fileproxy;

import static org.junit.Assert.assertEquals;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

/** /fileproxy serves a file of a user's temp folder to that user's session only. */
public class FileProxyServletTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Answers the body the servlet wrote; in the assertions below, an empty string is what a
     * refused request yields.
     */
    private static String fetch(FileProxyServlet servlet, HttpSession session, String file) throws Exception {
        MockHttpServletRequest request = app.request("GET", "/fileproxy", session);
        request.addParameter("file", file);
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response.getContentAsString();
    }

    @Test
    public void aSessionsTempFileIsServedToThatSessionOnly() throws Exception {
        FileProxyServlet servlet = new FileProxyServlet();
        servlet.init(new MockServletConfig(app.context(), "fileproxy"));
        HttpSession demo = app.logon("demo", "demo123");
        // The nanoTime suffix gives each run a fresh file name in demo's temp folder.
        File file = TempFileManager.createFile(SessionScopeManager.getSessionScopeManager(demo), "chart" + System.nanoTime() + ".png");
        Files.write(file.toPath(), "demo's chart".getBytes("UTF-8"));
        // Strips the temp root from the file's path; the remainder is the value the file parameter
        // carries.
        String path = TempFileManager.trimRootFrom(file);

        assertEquals("demo's chart", fetch(servlet, demo, path));
        // Another logged-on user and a request with no session both get an empty body for the same
        // path.
        assertEquals("", fetch(servlet, app.logon("webadmin", "webadmin1"), path));
        assertEquals("", fetch(servlet, null, path));
        file.delete();
    }
}
