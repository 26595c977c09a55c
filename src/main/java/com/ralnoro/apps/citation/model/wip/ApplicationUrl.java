/*
 * Parses a root url into protocol, host, port and path, and serves the parts from one lazily
 * created shared instance or from instances built with an explicit string. The private constructor
 * uses the override property when it is non-empty. Otherwise it asks the url generator bean for
 * the root url of the configured software component name, and sets no fields at all when that bean
 * is null. A parse failure is stored rather than thrown. Every parsed-part getter then rethrows
 * it, so callers only see the failure when they read a part.
 */
package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.model.services.configuration.UrlGeneratorBean;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.framework.config.UrlGeneratorInterface;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Manages the creation of application Urls.
*/
public class ApplicationUrl
{
    private static final String APP_URL_OVERRIDE = PropertyHelper.getProperty("wrs.applicationurl.urlOverride");

    private static final String SW_COMP_NAME = PropertyHelper.getProperty("wrs.softwareComponentName");

    private static ApplicationUrl _instance = null;

    /**
     * Synchronized so that concurrent first calls create and publish only one instance.
     */
    public static synchronized ApplicationUrl instance()
    {
        if (_instance == null)
        {
            _instance = new ApplicationUrl();
        }
        return _instance;
    }

    /**
     * Nulls out the static ref held by instance(). You should thus not call reset() except on JVM-per-session products like WRV
     * (probably just tests).
     */
    public static synchronized void reset()
    {
        // The next instance() call builds a new object, which reads the url generator again, but
        // the two property values read at class load stay fixed.
        _instance = null;
    }

    private URL _url;

    private String _urlStr;

    private String _protocol;

    private String _host;

    private int _port;

    private String _applicationPath;

    /**
     * Non-null only when init failed to parse; once set, the getters below throw it on every call.
     */
    private MalformedURLException _malformedUrlException;


    private ApplicationUrl()
    {
        // The override wins even when a url generator is available, so setting the property
        // bypasses it entirely.
        if (CommonUtils.isNotEmpty(APP_URL_OVERRIDE))
        {
            init(APP_URL_OVERRIDE);
        }
        else
        {
            UrlGeneratorInterface urlGenerator = UrlGeneratorBean.getUrlGenerator();
            if (urlGenerator != null)
            {
                String urlFromWIP = urlGenerator.getRootUrl(SW_COMP_NAME);
                init(urlFromWIP);          
            }
        }
    }

    public ApplicationUrl(String url)
    {
        init(url);
    }

    public URL getUrl() throws MalformedURLException
    {
        if (_malformedUrlException != null)
        {
            throw _malformedUrlException;
        }
        return _url;
    }

    public String getUrlStr()
    {
        return _urlStr;
    }

    public String getProtocol() throws MalformedURLException
    {
        if (_malformedUrlException != null)
        {
            throw _malformedUrlException;
        }

        return _protocol;
    }

    public String getHost() throws MalformedURLException
    {
        if (_malformedUrlException != null)
        {
            throw _malformedUrlException;
        }

        return _host;
    }

    public int getPort() throws MalformedURLException
    {
        if (_malformedUrlException != null)
        {
            throw _malformedUrlException;
        }

        return _port;
    }

    public String getApplicationPath() throws MalformedURLException
    {
        if (_malformedUrlException != null)
        {
            throw _malformedUrlException;
        }

        return _applicationPath;
    }

    /**
     * Returns the exception raised while parsing the url rather than throwing it.
     */
    public MalformedURLException getMalformedUrlException()
    {
        return _malformedUrlException;
    }

    private void init(String url)
    {
        _urlStr = url;
        try
        {
            _url = new URL(url);

            _protocol = _url.getProtocol();
            _host = _url.getHost();
            _port = _url.getPort();
            if (_port == -1)
                _port = _url.getDefaultPort();
            _applicationPath = _url.getPath();
        }
        catch (MalformedURLException e)
        {
            // On failure only _urlStr has been assigned, so the parsed fields keep their defaults:
            // null strings and port 0.
            _malformedUrlException = e;
        }
    }

    /**
     * Never throws, even after a parse failure, so it can show the raw string next to null parts
     * for diagnostics.
     */
    public String toString()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("fullUrl(").append(_urlStr);
        buf.append("), protocol (").append(_protocol);
        buf.append("), host (").append(_host);
        buf.append("), port (").append(_port);
        buf.append("), path (").append(_applicationPath);
        buf.append(")");
        return buf.toString();
    }
}
