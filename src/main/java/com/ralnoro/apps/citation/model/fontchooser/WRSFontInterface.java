/*
 * A font's actual name, its display name and a session-localized name.
 */
package com.ralnoro.apps.citation.model.fontchooser;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

public interface WRSFontInterface {

    String getActualFont();

    String getDisplayFont();

    String getL10NFontName(SessionScopeManager ssm);
}
