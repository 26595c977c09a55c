/*
 * Declares a download in two calls: beginDownload starts it from a URL, and waitForResult waits up
 * to maxWaitSec for the status.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.util.CitationException;
import java.io.IOException;

public interface DownloadMgrAssistantInterface {

    void beginDownload(String origUrl) throws CitationException;

    HolderDownloadStatus waitForResult(UserCredential credential, String claimTicket, int maxWaitSec) throws IOException, CitationRepositoryException;
}
