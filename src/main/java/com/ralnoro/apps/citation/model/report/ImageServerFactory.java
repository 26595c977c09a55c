package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Makes image servers: for the browser (images served from the session's temp folder), or for
 * images written to a folder of files.
 */
public final class ImageServerFactory {

    private ImageServerFactory() {
    }

    /** A server whose images the browser gets through the file proxy servlet. */
    public static ImageServerInterface createWebImageServer(SessionScopeManager session) {
        // Images are reached through the file proxy servlet rather than a folder the caller names.
        return new WebBasedImageServer(null, session, true);
    }

    /** A server that writes its images into the given folder. */
    public static ImageServerInterface createImageServer(SessionScopeManager session, String folder) {
        return new FileBasedImageServer(folder, session);
    }

    /** A new server of the same kind as the template. */
    public static ImageServerInterface copyFromTemplate(ImageServerInterface template) {
        // Which kind of server results is left to the template's copyMyself. A null template
        // throws NullPointerException.
        return template.copyMyself();
    }
}
