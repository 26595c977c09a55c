package com.ralnoro.apps.citation.controller.action.systemmgmt;

import static org.junit.Assert.assertEquals;

import com.ralnoro.apps.citation.WebApplication;

import org.junit.ClassRule;
import org.junit.Test;

/** The administrators' screen through its Struts mapping: granted to the Administrators group of metadata.xml only. */
public class UserManagementGrantsTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void userManagementAllowsTheAdministratorAndRefusesAReportUser() throws Exception {
        assertEquals("/jsp/userManagement.jsp", app.serve("GET", "/userManagement.do", app.logon("webadmin", "webadmin1")).getForwardedUrl());
        assertEquals("/jsp/welcome.jsp", app.serve("GET", "/userManagement.do", app.logon("demo", "demo123")).getForwardedUrl());
    }
}
