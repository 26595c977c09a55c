package com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest;

import com.ralnoro.apps.citation.model.wip.ApplicationUrl;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The application's own server address (protocol, host, port and application path), used to make
 * links that open a report absolute. It is read from the {@link ApplicationUrl}.
 */
public class AppServerInfo {

    private final ApplicationUrl _appUrl;

    public AppServerInfo(ApplicationUrl appUrl) {
        _appUrl = appUrl;
    }

    /**
     * @return the server info of this application, or null when no application url is known.
     */
    public static AppServerInfo newAppServerInfo() {
        ApplicationUrl appUrl = ApplicationUrl.instance();
        // Callers get null when the ApplicationUrl holds no url string, and must check for it.
        return (appUrl.getUrlStr() == null) ? null : new AppServerInfo(appUrl);
    }

    /**
     * Each getter reads the ApplicationUrl on every call and throws MalformedURLException when its
     * string is not a valid URL.
     */
    public URL getUrl() throws MalformedURLException {
        return _appUrl.getUrl();
    }

    public String getProtocol() throws MalformedURLException {
        return _appUrl.getProtocol();
    }

    /**
     * The server name is the host of the application URL.
     */
    public String getServerName() throws MalformedURLException {
        return _appUrl.getHost();
    }

    public int getPort() throws MalformedURLException {
        return _appUrl.getPort();
    }

    public String getApplicationPath() throws MalformedURLException {
        return _appUrl.getApplicationPath();
    }
}
