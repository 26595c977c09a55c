/*
 * Gives an image's address for a session, either as an http url or as an sbip url.
 */
package com.ralnoro.apps.citation.model.repository.adapter.exceptionhighlightingimage;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

public interface ExceptionHighlightingImageInterface {

    String getHttpUrl(SessionScopeManager sessionScopeManager);

    String getSbipUrl(SessionScopeManager sessionScopeManager);
}
