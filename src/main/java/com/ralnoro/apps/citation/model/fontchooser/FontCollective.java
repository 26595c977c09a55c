package com.ralnoro.apps.citation.model.fontchooser;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * An ordered set of fonts (WRSFontInterface), one per actual font name, from which the fonts
 * offered for a locale are picked: fonts listed for no locale are offered everywhere, the others
 * only for the languages they are listed for.
 */
public class FontCollective
{
    private final List _fonts = new ArrayList();

    public FontCollective()
    {
    }

    /** Adds the font unless a font with the same actual name is already held. */
    public void addFont(WRSFontInterface font, SessionScopeManager session)
    {
        // A font without an actual name is dropped, since every lookup matches on that name.
        if (font == null || font.getActualFont() == null) return;
        // The check ignores locale, so the first font added under a name wins; later ones are
        // dropped even when listed for other languages.
        if (_find(font.getActualFont(), null) == null) _fonts.add(font);
    }

    public int fontCount()
    {
        return _fonts.size();
    }

    public boolean isEmpty()
    {
        return _fonts.isEmpty();
    }

    /** All the fonts, in the order they were added. */
    public List getRawFontList()
    {
        // A copy: changing the returned list does not change the collective.
        return new ArrayList(_fonts);
    }

    /** The fonts offered for the locale, in the order they were added. */
    public List getFontList(Locale locale)
    {
        List out = new ArrayList(_fonts.size());
        for (Iterator it = _fonts.iterator(); it.hasNext();) {
            WRSFontInterface font = (WRSFontInterface) it.next();
            if (_appliesTo(font, locale)) out.add(font);
        }
        return out;
    }

    private static boolean _appliesTo(WRSFontInterface font, Locale locale)
    {
        // A null locale offers every font, and fonts that are not WRSFont carry no locale here, so
        // they are offered everywhere.
        if (locale == null || !(font instanceof WRSFont)) return true;
        WRSFont wrsFont = (WRSFont) font;
        return wrsFont.hasNoLocale() || wrsFont.matchesLanguage(locale.getLanguage());
    }

    private WRSFontInterface _find(String actualName, Locale locale)
    {
        for (Iterator it = _fonts.iterator(); it.hasNext();) {
            WRSFontInterface font = (WRSFontInterface) it.next();
            // A null locale skips the locale test; actualName must not be null.
            if (actualName.equals(font.getActualFont()) && (locale == null || _appliesTo(font, locale))) return font;
        }
        return null;
    }

    /** Whether a font with that actual name is offered for the locale. */
    public boolean isKnownFont(String actualName, Locale locale)
    {
        return actualName != null && _find(actualName, locale) != null;
    }

    /**
     * The actual name of the font offered for the locale under the display name.
     *
     * @throws IllegalArgumentException when no such font is offered
     */
    public String lookupActualFontName(String displayName, Locale locale) throws IllegalArgumentException
    {
        // Only fonts offered for the locale are searched, and the first match in adding order
        // wins; a null display name matches nothing.
        for (Iterator it = getFontList(locale).iterator(); it.hasNext();) {
            WRSFontInterface font = (WRSFontInterface) it.next();
            if (font.getDisplayFont() != null && font.getDisplayFont().equals(displayName)) return font.getActualFont();
        }
        throw new IllegalArgumentException("No font is displayed as \"" + displayName + "\"");
    }

    /**
     * The font offered for the locale with the actual name.
     *
     * @throws CitationException when no such font is offered
     */
    public WRSFontInterface getFontForActualName(String actualName, SessionScopeManager session, Locale locale) throws CitationException
    {
        // A null name is reported the same way as an unknown one.
        WRSFontInterface font = (actualName == null) ? null : _find(actualName, locale);
        if (font == null) throw new CitationException("Unknown font: " + actualName);
        return font;
    }
}
