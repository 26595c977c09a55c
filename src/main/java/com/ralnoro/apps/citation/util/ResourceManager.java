package com.ralnoro.apps.citation.util;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * Reads the web application's own files (paths such as "/WEB-INF/lib/") through the servlet
 * context; outside a web application, through the class path.
 */
public final class ResourceManager {

    /**
     * Stays null outside a web application, so the class path is used instead.
     */
    private static ServletContext _servletContext = null;

    private ResourceManager() {
    }

    public static void setServletContext(ServletContext servletContext) {
        _servletContext = servletContext;
    }

    /** The folder the web application runs from, or null when it is not known. */
    public static String getRootForDisplay() {
        return _servletContext == null ? null : _servletContext.getRealPath("/");
    }

    public static boolean exists(String path) {
        if (_servletContext != null) {
            try {
                // The servlet API throws MalformedURLException for a path not starting with '/';
                // such a path counts as absent.
                return _servletContext.getResource(path) != null;
            } catch (MalformedURLException e) {
                return false;
            }
        }
        // A path with a leading '/' is looked up from the class path root; without one, relative
        // to this class's package.
        return ResourceManager.class.getResource(path) != null;
    }

    /** A stream of the file, or null when there is none. */
    public static InputStream openStream(String path) {
        if (_servletContext != null) {
            return _servletContext.getResourceAsStream(path);
        }
        return ResourceManager.class.getResourceAsStream(path);
    }

    /** The paths of the entries of a folder (path ending in "/"); empty when unknown. */
    public static Set getResources(String folderPath) {
        // Outside a web application no folder can be listed, so the answer is an empty set.
        Set paths = _servletContext == null ? null : _servletContext.getResourcePaths(folderPath);
        // A copy, so the caller may change the set.
        return paths == null ? new HashSet() : new HashSet(paths);
    }
}
