/*
 * Declares how the font chooser lists the client or server fonts for a session and locale, given
 * the style's font names and the current font.
 */
package com.ralnoro.apps.citation.model.fontchooser;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import java.util.List;
import java.util.Locale;

public interface FontChooserInterface {

    List getListOfClientFonts(SessionScopeManager session, Locale locale, String styleFontNames, String currentFontName);

    List getListOfServerFonts(SessionScopeManager session, Locale locale, String styleFontNames, String currentFontName);
}
