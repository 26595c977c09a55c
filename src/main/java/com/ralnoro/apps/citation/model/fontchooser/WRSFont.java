package com.ralnoro.apps.citation.model.fontchooser;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Class Purpose:
 * 
 * <p>
 * A font descriptor class which encodes the meta data about fonts.
 */
final class WRSFont implements WRSFontInterface
{
	/** The actual font name */
	private String _actualFont = null;

	/** The display font name */
	private String _displayFont = null;

	/** The resource key for the name of this font */
	private String _displayKey = null;
	
	/** Contains a list of all locales in which this font can occur */
	private Set _localeData = new HashSet();

	/** {@inheritDoc} */
	public final String getActualFont()
	{
		return _actualFont;
	}

	/** {@inheritDoc} */
	public final String getDisplayFont()
	{
		return _displayFont;
	}

	/** {@inheritDoc} */
	public final String getDisplayKey()
	{
		return _displayKey;
	}
	
	/** {@inheritDoc} */
	public final String getL10NFontName(SessionScopeManager ssm)
	{
		// With no display key, the plain display name is used.
		if (CommonUtils.isEmptyOrWhiteSpace(_displayKey))
		{
			return _displayFont;
		}
		final String rval = L10N.getL10N(ssm).getString(_displayKey);
		// A lookup result equal to the key itself is treated as a missing translation, so the
		// display name is used instead.
		if (rval.equals(_displayKey))
		{
			return _displayFont;
		}
		return rval;
	}

	/**
	 * Determine if this object is ready to be used. Stated differently, this
	 * method will return true if invocations to the getField() methods will
	 * return valid data.
	 * 
	 * @return boolean if this object is sane
	 */
	final boolean isSane()
	{
		return isActualFontSane() && isDisplayFontSane();
	}

	/**
	 * Set the actual font name
	 * 
	 * @param actualFont
	 *            The actual font name to be loaded into this font.
	 * @return boolean test for success
	 */
	final boolean setActualFont(String actualFont)
	{
		if (null == actualFont)
		{
			return false;
		}
		// The name is stored trimmed even when the sanity check then fails, so a rejected value
		// still replaces the old one.
		_actualFont = actualFont.trim();
		return isActualFontSane();
	}

	/**
	 * Set the display font name
	 * 
	 * @param displayFont
	 *            The display font name to be loaded into this font
	 * @return boolean test for success
	 */
	final boolean setDisplayFont(String displayFont)
	{
		if (null == displayFont)
		{
			return false;
		}
		// As with the actual name, the trimmed value is stored before it is checked.
		_displayFont = displayFont.trim();
		return isDisplayFontSane();
	}

	/**
	 * Set the resource key for <code>displayFont</code>.
	 * 
	 * @param displayKey
	 *            The key from the string bundle representing a localized version
	 *            of <code>displayFont</code>.
	 */
	final void setDisplayKey(String displayKey)
	{
		// The key is trimmed. Null stays null, which getL10NFontName treats as "no key".
		_displayKey = null==displayKey?null:displayKey.trim();
	}

	/**
	 * Test the actual font name
	 * 
	 * @return Boolean test result
	 */
	private boolean isActualFontSane()
	{
		return ! CommonUtils.isEmpty(_actualFont);
	}

	/**
	 * Test the display font name
	 * 
	 * @return Boolean test result
	 */
	private boolean isDisplayFontSane()
	{
		return ! CommonUtils.isEmpty(_displayFont);
	}

	/**
	 * Loads the given string representing a locale into the list of locales for
	 * this object.
	 * 
	 * @param attribute
	 *            String containing locale information
	 */
	final void setLocale(final String attribute)
	{
		if (CommonUtils.isEmpty(attribute))
		{
			return;
		}
		// The attribute is a comma-separated list of locales. Blank entries are skipped.
		final StringTokenizer tokenizer = new StringTokenizer(attribute, ",");
		while (tokenizer.hasMoreTokens())
		{
			final String rawLocale = tokenizer.nextToken().trim();
			if (CommonUtils.isEmpty(rawLocale))
			{
				continue;
			}
			StringTokenizer localeTokenizer =
				new StringTokenizer(rawLocale, "_");
			Locale locale = null;
			// For example, "en" gives Locale("en"), and "en_US" gives language en with country US.
			// Any third part, as in "en_US_X", is ignored.
			locale =
				(1 == localeTokenizer.countTokens())
					? new Locale(rawLocale, "", "")
					: new Locale(
						localeTokenizer.nextToken(),
						localeTokenizer.nextToken(),
						"");
			// Because the locales are kept in a Set, duplicate entries collapse into one.
			_localeData.add(locale);
		}
	}

	/**
	 * Return a boolean value that indicates if the given language matches one
	 * of the languages in the list of locales for this object.
	 * 
	 * @param language
	 *            Language name to match
	 * @return boolean indicating result of compare operation
	 */
	final boolean matchesLanguage(final String language)
	{
	    if (hasNoLocale()) {
	        return false;
	    }
	    
		for (final Iterator iter = _localeData.iterator(); iter.hasNext();)
		{
			Locale locale = (Locale) iter.next();
			// Locale stores the language in lower case, so callers should pass a lower-case
			// language code.
			if (language.equals(locale.getLanguage()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Return a boolean value that indicates if the given language and country
	 * match one of the languages and countries in the list of locales for this
	 * object.
	 * 
	 * @param language
	 *            Language name to match
	 * @param country
	 *            Country name to match
	 * @return Boolean indicating result of compare operation
	 */
	final boolean matchesLanguageAndCountry(
		final String language,
		final String country)
	{
	    if (hasNoLocale()) {
	        return false;
	    }
	    
		for (final Iterator iter = _localeData.iterator(); iter.hasNext();)
		{
			Locale locale = (Locale) iter.next();
			// Both parts must match. A locale with language only has country "", so it matches
			// only when country is "".
			if (language.equals(locale.getLanguage())
					&& country.equals(locale.getCountry()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Determine if any locales have been set
	 * 
	 * @return <code>true</code> if no locales have been set
	 */
	final boolean hasNoLocale()
	{
	    return _localeData.isEmpty();
	}

	/**
	 * Returns an iterator over the internal list of locales
	 * 
	 * @return An iterator containing this object's internal list of locales.
	 */
	final Iterator getLocales()
	{
		return _localeData.iterator();
	}

	/**
	 * A hash code for objects of this class, based on the display font name.
	 * 
	 * @return The hash code.
	 */
	public final int hashCode()
	{
		// This uses the display name only, so the display name must be set before the font goes
		// into a hash collection.
		return _displayFont.hashCode();
	}

	/**
	 * Comparison method for use in comparing fonts.
	 * 
	 * @param o
	 *            Model object to compare against.
	 * @return <code>true</code> if <code>o</code> is a font with an equivalent
	 *         display font name.
	 */
	public final boolean equals(final Object o)
	{
		// Only other fonts can be equal.
		if (null == o || ! (o instanceof WRSFont))
		{
			return false;
		}

		// Same instance.
		if (o == this)
		{
			return true;
		}

		// Equality uses only the display name, matching hashCode. Two fonts with different actual
		// names can therefore still be equal.
		return _displayFont.equals(((WRSFont) o)._displayFont);
	}

}
