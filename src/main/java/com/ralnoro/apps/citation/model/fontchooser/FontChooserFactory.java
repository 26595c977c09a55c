package com.ralnoro.apps.citation.model.fontchooser;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import com.ralnoro.apps.citation.util.Log;

/**
 * Class Purpose:
 * 
 * <p>
 * Singleton that supplies the lists of client and server fonts known to the
 * application.
 * 
 */
@SuppressWarnings("unchecked")
public final class FontChooserFactory implements FontChooserInterface
{
	/** Name of the local client fonts file */
	private static final String _CUSTOMER_CLIENT_FONT_FILENAME = "LocalClientFonts.xml";

	/** Name of the local server fonts file */
	private static final String _CUSTOMER_SERVER_FONT_FILENAME = "LocalServerFonts.xml";

	/** Location of the shipped client fonts file */
	private static final String _CLIENT_FONT_FILENAME = "/WEB-INF/ClientFonts.xml";
	
	/** Location of the shipped server fonts file */
	private static final String _SERVER_FONT_FILENAME = "/WEB-INF/ServerFonts.xml";

	/** The singleton instance of the font chooser factory. */
	private static final FontChooserFactory _INSTANCE =
		new FontChooserFactory();

	/** Local copy of the list of client fonts. */
	private FontCollective _clientFonts = null;

	/** Local copy of the list of server fonts. */
	private FontCollective _serverFonts = null;

	/**
	 * Sole CTOR. Private so only the singleton instance is allowed to exist.
	 */
	private FontChooserFactory()
	{
	}

	/**
	 * Retrieve the singleton instance of the font name chooser.
	 * 
	 * @return The singleton instance for this application.
	 */
	public static final FontChooserInterface getInstance()
	{
		// Created eagerly when the class loads, so every caller shares one instance and one set of
		// cached font lists.
		return _INSTANCE;
	}

	/**
	 * Create and return a <code>List</code>, initialized with the most likely
	 * supported client fonts first, and then with default client fonts
	 * afterwards.
	 * 
	 * @param session
	 *            The session scope manager for this application.
	 * @param locale
	 *            The locale of this application.
	 * @param styleFontNames
	 *            Comma-delimited list of actual client font names from an XML
	 *            export file, typically in the style section.
	 * @param currentFontName
	 *            An actual client font name currently in use by something. Will
	 *            be first in the generated list.
	 * @return A <code>List</code> of <code>WRSFontInterface</code>
	 *         objects, sorted based on the parameters entered into this method.
	 */
	public final List getListOfClientFonts(
		SessionScopeManager session,
		Locale locale,
		String styleFontNames,
		String currentFontName)
	{
		//make sure the client fonts are populated.
		populateClientFonts(session);
		// The cached list is loaded before it is read, because _clientFonts stays null until the
		// first populate call.
		return createListWithUserSuppliedFonts(
			styleFontNames,
			currentFontName,
			_clientFonts.getFontList(locale),
			session);
	}

	/**
	 * Returns a boolean indicating if the given actual font name is supported
	 * by the client.
	 * 
	 * @param actualName
	 *            The actual font name to be tested
	 * @param session
	 *            The session scope manager for this application.
	 * @param locale
	 *            The locale of this application.
	 * @return A boolean indicating if the given actual font name is supported
	 *         by the client.
	 */
	public final boolean isClientFont(
		String actualName,
		SessionScopeManager session,
		Locale locale)
	{
		// The name string may hold several comma-separated names. It counts as a client font if at
		// least one of them is known.
		return ! (selectClientFonts(actualName, session, locale).isEmpty());
	}
	
	/**
	 * Returns a boolean indicating if the given actual font name is supported
	 * by the server.
	 * 
	 * @param actualName
	 *            The actual font name to be tested
	 * @param session
	 *            The session scope manager for this application.
	 * @param locale
	 *            The locale of this application.
	 * @return A boolean indicating if the given actual font name is supported
	 *         by the server.
	 */
	public final boolean isServerFont(
		String actualName,
		SessionScopeManager session,
		Locale locale)
	{
		// This follows the same rule as isClientFont: one known name in the comma-separated string
		// is enough.
		return ! (selectServerFonts(actualName, session, locale).isEmpty());
	}
	

	/**
	 * Create and return a <code>List</code>, initialized with the most likely
	 * supported server fonts first, and then with default server fonts
	 * afterwards.
	 * 
	 * @param session
	 *            The session scope manager for this application.
	 * @param locale
	 *            The locale of this application.
	 * @param styleFontNames
	 *            Comma-delimited list of actual server font names from an XML
	 *            export file, typically in the style section.
	 * @param currentFontName
	 *            An actual server font name currently in use by something. Will
	 *            be first in the generated list.
	 * @return A <code>List</code> of <code>WRSFontInterface</code>
	 *         objects, sorted based on the parameters entered into this method.
	 */
	public final List getListOfServerFonts(
		SessionScopeManager session,
		Locale locale,
		String styleFontNames,
		String currentFontName)
	{
		//Make sure the server fonts are populated.
		populateServerFonts(session);
		return createListWithUserSuppliedFonts(
			styleFontNames,
			currentFontName,
			_serverFonts.getFontList(locale),
			session);
	}

	/**
	 * Given a display name of a server font, determine and return the actual
	 * name of that server font, in the specified locale.
	 * 
	 * @param displayName
	 *            The name of a server font as it would be displayed by itself
	 * @param session
	 *            The session scope manager for this application.
	 * @param locale
	 *            The language locale for which this font name is valid. Locale
	 *            is optional, and may be <code>null</code> if no locale is
	 *            available.
	 * @return The actual name of the server font, if found.
	 * @exception IllegalArgumentException
	 *                If the display name is invalid in the given locale.
	 */
	public String getActualServerFontName(
		String displayName,
		SessionScopeManager session,
		Locale locale)
		throws IllegalArgumentException
	{
		//make sure the server fonts are populated
		populateServerFonts(session);
		// The server list has to be loaded first, because the lookup runs against the cached
		// collective.
		return _serverFonts.lookupActualFontName(displayName, locale);
	}

	/**
	 * Obtain a server font with the given actual name.
	 * 
	 * @param actualName
	 *            Name of the server font in the local filesystem.
	 * @param session
	 *            Session scope manager.
	 * @param locale
	 *            Contains information about the locale.
	 * @return a server font fully populated with content based on the actual
	 *         name.
	 * @throws CitationException
	 *             if the given font does not exist.
	 */
	public WRSFontInterface getServerFontForActualName(
		String actualName,
		SessionScopeManager session,
		Locale locale)
		throws CitationException
	{
		//make sure the server fonts are populated
		populateServerFonts(session);
		return _serverFonts.getFontForActualName(actualName, session, locale);
	}

	/**
	 * Obtain a client font with the given actual name.
	 * 
	 * @param actualName
	 *            Name of the client font in the local filesystem.
	 * @param session
	 *            Session scope manager.
	 * @param locale
	 *            Contains information about the locale.
	 * @return a client font fully populated with content based on the actual
	 *         name.
	 * @throws CitationException
	 *             if the given font does not exist.
	 */
	public WRSFontInterface getClientFontForActualName(
		String actualName,
		SessionScopeManager session,
		Locale locale)
		throws CitationException
	{
		//make sure the client fonts are populated
		populateClientFonts(session);
		return _clientFonts.getFontForActualName(actualName, session, locale);
	}

	/**
	 * Given a display name of a client font, determine and return the actual
	 * name of that client font, in the specified locale.
	 * 
	 * @param displayName
	 *            The name of a client font as it would be displayed by itself
	 * @param session
	 *            The session scope manager for this application.
	 * @param locale
	 *            The language locale for which this font name is valid. Locale
	 *            is optional, and may be <code>null</code> if no locale is
	 *            available.
	 * @return The actual name of the client font, if found.
	 * @exception IllegalArgumentException
	 *                If the display name is invalid in the given locale.
	 */
	public String getActualClientFontName(
		String displayName,
		SessionScopeManager session,
		Locale locale)
		throws IllegalArgumentException
	{
		//ensure list is populated
		populateClientFonts(session);
		return _clientFonts.lookupActualFontName(displayName, locale);
	}

	/**
	 * Create and return a list sorted with the most likely supported client
	 * fonts first, and then with default fonts afterwards.
	 * 
	 * @param styleFontNames
	 *            Comma-delimited list of actual client font names from an XML
	 *            export file, typically in the style section.
	 * @param currentFontName
	 *            An actual client font name currently in use by something. Will
	 *            be first in the generated list.
	 * @param predefinedFonts
	 *            List of fonts to be used as the default list if no user
	 *            supplied actual style names are entered.
	 * @param sessionScopeManager
	 *            The session scope manager for this application.
	 * @return A list sorted based on the parameters entered into this method.
	 */
	private static List createListWithUserSuppliedFonts(
		String styleFontNames,
		String currentFontName,
		List predefinedFonts,
		SessionScopeManager sessionScopeManager)
	{
		// The result is ordered as follows: the current font names first, then the style names,
		// then every predefined font.
		final FontCollective fonts = new FontCollective();

		if (! CommonUtils.isEmptyOrWhiteSpace(currentFontName))
		{
			// currentFontName is split on commas as well, so it may name more than one font.
			for (Iterator iter = getFontNames(currentFontName);
				iter.hasNext();
				)
			{
				// Names that match no predefined font are still added, as new fonts that use the
				// name for both the actual and the display name.
				fonts.addFont(
					getFont(predefinedFonts, iter.next().toString()),
					sessionScopeManager);
			}
		}
		if (! CommonUtils.isEmptyOrWhiteSpace(styleFontNames))
		{
			for (Iterator iter = getFontNames(styleFontNames);
				iter.hasNext();
				)
			{
				fonts.addFont(
					getFont(predefinedFonts, iter.next().toString()),
					sessionScopeManager);
			}
		}
		// If no names were supplied, the predefined list is returned as the same object rather
		// than as a copy.
		if (fonts.isEmpty())
		{
			return predefinedFonts;
		}
		else
		{
			// The predefined fonts are appended after the user-supplied ones so they come last.
			for (Iterator iter = predefinedFonts.iterator(); iter.hasNext();)
			{
				fonts.addFont(
					(WRSFontInterface) iter.next(),
					sessionScopeManager);
			}
			return fonts.getRawFontList();
		}
	}

	/**
	 * Extract and return an iterator containing each of the actual font names
	 * in the given string.
	 * 
	 * @param commaDelimitedFontString
	 *            Input font string
	 * @return An iterator over the actual font names (individual
	 *         <code>String</code> objects) found between the delimiters.
	 */
	private static Iterator getFontNames(String commaDelimitedFontString)
	{
		// StringTokenizer skips empty fields between adjacent commas. For example, " Arial,
		// ,Courier " gives "Arial" and "Courier", because the whitespace-only token is dropped and
		// the others are trimmed.
		StringTokenizer tokenizer =
			new StringTokenizer(commaDelimitedFontString, ",");
		// countTokens is only a capacity hint. Blank tokens are skipped, so the list can end up
		// shorter.
		List names = new ArrayList(tokenizer.countTokens());
		while (tokenizer.hasMoreTokens())
		{
			String candidate = tokenizer.nextToken();
			if (!CommonUtils.isEmptyOrWhiteSpace(candidate))
			{
				names.add(candidate.trim());
			}
		}
		return names.iterator();
	}

	/**
	 * Get the font with the given font display or actual name. If no such font
	 * exists, a new font will be created with the given name as both actual
	 * and display font name. A returned font object is not guaranteed to pass
	 * the sanity check.
	 * 
	 * @param predefinedFonts
	 *            List of predefined fonts to check before creating a new font,
	 *            presumed to be ordered.
	 * @param fontName
	 *            The name of the font to be returned
	 * @return A font from the font list, if found, and a newly created font
	 *         otherwise.
	 */
	private static WRSFontInterface getFont(
		List predefinedFonts,
		String fontName)
	{
		for (Iterator iter = predefinedFonts.iterator(); iter.hasNext();)
		{
			WRSFontInterface predefinedFont = (WRSFontInterface) iter.next();
			// The match is exact and case-sensitive against either the display name or the actual
			// name. The first match in list order wins. This assumes that predefined fonts have
			// non-null names.
			if (predefinedFont.getDisplayFont().equals(fontName)
				|| predefinedFont.getActualFont().equals(fontName))
			{
				return predefinedFont;
			}
		}
		// This fallback font has no display key and no locales.
		WRSFont font = new WRSFont();
		font.setActualFont(fontName);
		font.setDisplayFont(fontName);
		return font;
	}

	/**
	 * Looks for each of the given actual names in the database of known fonts.
	 * 
	 * @param actualName
	 *            List of actual font names to be examined.
	 * @param fonts
	 *            Font collective populated with fonts to be tested against.
	 * @param locale
	 *            Specifies the locale for namespace disambiguation.
	 * @return The names from the given comma-delimited string that were found
	 *         in the provided font collection.
	 */
	private static List extractKnownFonts(
		String actualName,
		FontCollective fonts,
		Locale locale)
	{
		// The font count is only a capacity hint. At most one entry is added per name in
		// actualName.
		List knownFonts = new ArrayList(fonts.fontCount());
		for (Iterator iter = getFontNames(actualName); iter.hasNext();)
		{
			String fontName = iter.next().toString();
			// Names keep the order and repetition they have in the input string.
			if (fonts.isKnownFont(fontName, locale))
			{
				knownFonts.add(fontName);
			}
		}
		return knownFonts;
	}

	/**
	 * Populates the client fonts into the local data store if needed.
	 * 
	 * @param session
	 *            Locale specific information needed to load the client fonts.
	 */
	private void populateClientFonts(SessionScopeManager session)
	{
		// The fonts are loaded once and then reused until reset(). The session passed on the first
		// call decides what gets loaded.
		if (null == _clientFonts)
		{
			_clientFonts = getFonts(session, _CLIENT_FONT_FILENAME, _CUSTOMER_CLIENT_FONT_FILENAME);
		}
	}

	/**
	 * Populates the server fonts into the local data store if needed.
	 * 
	 * @param session
	 *            Locale specific information needed to load the server fonts.
	 */
	private void populateServerFonts(SessionScopeManager session)
	{
		if (null == _serverFonts)
		{
			// Same lazy load as the client fonts, but using the server file pair.
			_serverFonts = getFonts(session, _SERVER_FONT_FILENAME, _CUSTOMER_SERVER_FONT_FILENAME);
		}
	}

	/**
	 * Obtain a collection of fonts based on the given information
	 * 
	 * @param session
	 *            Contains information about the locale.
	 * @param shippedFileName
	 *            Location of the font list shipped with the application.
	 * @param customerFileName
	 *            Name of the optional customer-supplied font list.
	 * @return a new <code>FontCollective</code> containing font information
	 *         for the current session and locale.
	 */
	private static FontCollective getFonts(
		SessionScopeManager session,
		String shippedFileName,
		String customerFileName)
	{
		// The shipped file is always passed. The customer file is passed as null when none was
		// found.
		return new FontListBuilder(
			session,
			shippedFileName,
			getCustomerFile(session, customerFileName)).getFonts();
	}

	/**
	 * Obtain a handle to the customer-supplied font list xml file.
	 * 
	 * @return A <code>File</code> handle to the customer's xml file if one
	 *         exists, and <code>null</code> otherwise.
	 */
	private static File getCustomerFile(SessionScopeManager session,
		String customerFileName)
	{
		try
		{
			// A missing customer file is not an error. It simply means that only the shipped list
			// is used.
			return CommonUtils
				.locateCustomerFile(customerFileName, session);
		}
		catch (FileNotFoundException e)
		{
			return null;
		}

	}

	/**
	 * Wipe out the contents of the local variables so the font data is
	 * reloaded.
	 */
	final void reset()
	{
		// The next call to any lookup reloads both lists from the files.
		_clientFonts = null;
		_serverFonts = null;
	}

	/**
	 * Given a actual font name, check if it needs to be translated. If it does,
	 * then provide the translated name and log it.
	 * 
	 * @param actualFontName
	 *            The potential actual font name to translate
	 * @param session
	 *            Used to determine the locale and for logging.
	 * @return The translated font name if applicable, or the given name
	 *         otherwise.
	 */
	public static String updateActualFontName(
		String actualFontName,
		SessionScopeManager session)
	{
		final String translatedFontName =
			performTranslation(actualFontName, session);
		// A null translation is returned without being logged. The same holds for an unchanged
		// name.
		if (null != translatedFontName
			&& ! translatedFontName.equals(actualFontName))
		{
			logNameChange(actualFontName, session, translatedFontName);
		}
		return translatedFontName;
	}

	/**
	 * Write a log message noting that a font name was translated.
	 * 
	 * @param actualFontName
	 *            The old name of the font.
	 * @param session
	 *            Used for logging.
	 * @param translatedFontName
	 *            The new name of the font.
	 */
	private static void logNameChange(
		String actualFontName,
		SessionScopeManager session,
		String translatedFontName)
	{
		session.getLog(FontChooserFactory.class).log(
			Log.INFO,
			"translated actual font name from ",
			actualFontName,
			" to ",
			translatedFontName);
	}

	/**
	 * Generate the translated version of the font name if applicable. If it is
	 * not it will be the same.
	 * 
	 * @param actualFontName
	 *            The font name in the model
	 * @param session
	 *            Used to determine the locale
	 * @return The font name to use when doing the output generation
	 */
	private static String performTranslation(
		String actualFontName,
		SessionScopeManager session)
	{
		// session.getLocale() must not be null, because equals is called on it below.
		final Locale locale = session.getLocale();

		// "Thorndale AMT" is matched ignoring case, while "Monotype Sans" below must match
		// exactly.
		if ("Thorndale AMT".equalsIgnoreCase(actualFontName))
		{
			// Locale.JAPANESE is language-only ("ja"). A session locale of ja_JP is not equal to
			// it, so that locale gets no translation.
			if (locale.equals(java.util.Locale.JAPANESE))
			{
				return "Thorndale Duospace WT J";
			}
			else if (locale.equals(java.util.Locale.KOREAN))
			{
				return "Thorndale Duospace WT K";
			}
			else if (
				locale.equals(java.util.Locale.CHINESE)
					|| locale.equals(java.util.Locale.SIMPLIFIED_CHINESE))
			{
				return "Thorndale Duospace WT SC";
			}

			else if (
				locale.equals(java.util.Locale.TAIWAN)
					|| locale.equals(java.util.Locale.TRADITIONAL_CHINESE))
			{
				return "Thorndale Duospace WT TC";
			}
		}
		else if ("Monotype Sans".equals(actualFontName))
		{
			if (locale.equals(java.util.Locale.JAPANESE))
			{
				return "Monotype Sans WT J";
			}
			else if (locale.equals(java.util.Locale.KOREAN))
			{
				return "Monotype Sans WT K";
			}
			else if (
				locale.equals(java.util.Locale.CHINESE)
					|| locale.equals(java.util.Locale.SIMPLIFIED_CHINESE))
			{
				return "Monotype Sans WT SC";
			}

			else if (
				locale.equals(java.util.Locale.TAIWAN)
					|| locale.equals(java.util.Locale.TRADITIONAL_CHINESE))
			{
				return "Monotype Sans WT TC";
			}
		}

		// Any other name, or any other locale, falls through unchanged.
		return actualFontName;
	}

	/**
	 * Returns the given actual font name unchanged.
	 * 
	 * @param actualFontName
	 *            The actual font name.
	 * @return The same font name.
	 */
	public static String convertRealActualFontToFakeActualFont(final String actualFontName)
	{
		// Identity mapping: the result is always the argument.
		return actualFontName;
	}

	/**
	 * Returns a list of client fonts extracted from the given actual name
	 * 
	 * @param actualName
	 *            List of actual font names to be examined.
	 * @param session
	 *            The session scope manager for this application.
	 * @param locale
	 *            The language locale for which this font name is valid.
	 * @return A list of all known fonts found in the given string.
	 */
	public List selectClientFonts(
		String actualName,
		SessionScopeManager session,
		Locale locale)
	{
		//ensure the client fonts are populated
		populateClientFonts(session);
		return extractKnownFonts(actualName, _clientFonts, locale);
	}
	
	/**
	 * Returns a list of server fonts extracted from the given actual name
	 * 
	 * @param actualName
	 *            List of actual font names to be examined.
	 * @param session
	 *            The session scope manager for this application.
	 * @param locale
	 *            The language locale for which this font name is valid.
	 * @return A list of all known fonts found in the given string.
	 */
	public List selectServerFonts(
		String actualName,
		SessionScopeManager session,
		Locale locale)
	{
		//ensure the server fonts are populated
		populateServerFonts(session);
		return extractKnownFonts(actualName, _serverFonts, locale);
	}
}
