package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.io.IOException;
import java.io.OutputStream;

/**
 * What the image servers share: the session, and the url template made from makeUrl.
 */
abstract class BaseImageServer implements ImageServerInterface {

    private static final String NAME_HOLDER = "{$imagename}";
    private static final String TYPE_HOLDER = "{$imagetype}";

    private SessionScopeManager _session;
    private String _urlTemplate = null;

    BaseImageServer(SessionScopeManager session) {
        _session = session;
    }

    protected final SessionScopeManager getSessionScopeManager() {
        return _session;
    }

    protected final void setSessionScopeManager(SessionScopeManager session) {
        _session = session;
    }

    /** Opens the stream an image of that file name is written to. */
    protected abstract OutputStream doOpenOutputStream(String fileName) throws IOException;

    /**
     * The template is built once, by passing the place holders as the image name and type, and is
     * kept until invalidateTemplate is called.
     */
    public synchronized String getURLTemplate() throws IOException {
        if (_urlTemplate == null) {
            _urlTemplate = makeUrl(NAME_HOLDER, TYPE_HOLDER);
        }
        return _urlTemplate;
    }

    /** The template is made again on next use (the folder has changed). */
    protected final synchronized void invalidateTemplate() {
        _urlTemplate = null;
    }
}
