package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * What the web services keep with a session: the address of the servlet the client reached.
 */
public class WebServicesAssocData {

    private static final String KEY_ME = "citation_WebServicesAssocData";

    private String _servletHttpUrl = null;

    private WebServicesAssocData() {
    }

    /** The data of the session, made the first time it is asked for. */
    public static WebServicesAssocData fetch(SessionScopeManager session) {
        // Locking on the session makes the lookup and the store one step, so two requests of one
        // session cannot each create and keep their own instance.
        synchronized (session) {
            WebServicesAssocData rval = (WebServicesAssocData) session.getByKey(KEY_ME);
            if (rval == null) {
                rval = new WebServicesAssocData();
                session.setByKey(KEY_ME, rval);
            }
            return rval;
        }
    }

    public String getServletHttpUrl() {
        return _servletHttpUrl;
    }

    public void setServletHttpUrl(String servletHttpUrl) {
        _servletHttpUrl = servletHttpUrl;
    }
}
