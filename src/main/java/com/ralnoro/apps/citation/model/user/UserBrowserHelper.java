package com.ralnoro.apps.citation.model.user;

import javax.servlet.http.HttpServletRequest;

/**
 * Derives browser name, major version and display restrictions from a User-Agent value.
 */
public class UserBrowserHelper
{
	private static final int UNKNOWN_VERSION = -1;
	private static final String IE = "Microsoft Internet Explorer";
	private static final String FIREFOX = "FireFox";
	private static final String UNKNOWN = "Unknown";

	private String _browserAppName;
	private int _browserMajorVersion;
	private boolean _isFirefox;
	private boolean _isIE;
	private boolean _isIE8CompatibilityMode;

	private boolean _restrictVisibleColsAndRows;

	/**
	 * Constructs an object directly from a user agent value.
	 * @param testValue - user agent test value
	 */
	public UserBrowserHelper(final String testValue) 
	{
		initialize(testValue);
	}

	/**
	 * @param request - request whose User-Agent header is inspected; null means unknown browser
	 */
	public UserBrowserHelper(final HttpServletRequest request)
	{
		if ( request == null )
		{
			initializeForUnknownBrowser();
		}
		else
		{
			// EXTRACT browser type from request
			final String userAgent = request.getHeader("User-Agent");
			initialize(userAgent);
		}
	}

	/**
	 * Unknown browsers are restricted by default; this is also used for a null request or a null
	 * User-Agent header.
	 */
	private void initializeForUnknownBrowser()
	{
		_browserAppName = UNKNOWN;
		_browserMajorVersion = UNKNOWN_VERSION;
		_isFirefox = false;
		_isIE = false;
		_isIE8CompatibilityMode = false;
		_restrictVisibleColsAndRows = true;
	}

	private void initialize(final String userAgent)
	{
		if ( null == userAgent )
		{
			initializeForUnknownBrowser();
		}
		else // Extract app name, version
		{
			// MSIE is checked before Firefox, so a value containing both tokens is treated as IE.
			final int indexOfMSIE = userAgent.indexOf("MSIE");
			if ( indexOfMSIE != -1 ) // FOUND - IE
			{
				initializeForIE(userAgent, indexOfMSIE);
			}
			else
			{
				final int indexOfFirefox = userAgent.indexOf("Firefox/");
				if ( indexOfFirefox != -1 ) // FOUND - FIREFOX
				{
					initializeForFirefox(userAgent, indexOfFirefox);
				}
				else // NOT FOUND
				{
					initializeForUnknownBrowser();
				}
			}
		}
	}

	private void initializeForFirefox(final String userAgent, final int indexOfFirefox)
	{
		_browserAppName = FIREFOX;
		// Skips the 8 characters of "Firefox/" so the version text starts at the first digit, e.g.
		// "Firefox/3.6.13" yields "3.6.13" and major version 3.
		initializeMajorVersion(userAgent.substring(indexOfFirefox + 8));
		
		// Firefox and IE are mutually exclusive...
		_isFirefox = true;
		_isIE = false;
		
		_isIE8CompatibilityMode = false;

		_restrictVisibleColsAndRows = ( false );
	}

	private void initializeForIE(final String userAgent, final int indexOfMSIE)
	{
		_browserAppName = IE;

		// Firefox and IE are mutually exclusive...
		_isFirefox = false;
		_isIE = true;

		// EXTRACT I.E. 8 COMPATIBILITY MODE Override Version
		if ( userAgent.indexOf("Trident/4.0") != -1 )
		{
			_browserMajorVersion = 8; // Set version, looking at raw user agent string.
			_isIE8CompatibilityMode = true;
			_restrictVisibleColsAndRows = false; // IE 8 in compatibility mode behaves like IE 8 NOT 7.
		}
		else // Initialize version and compatibility mode from raw user agent string
		{
			// Skips the 5 characters of "MSIE " (including the space), e.g. "MSIE 7.0; Windows"
			// yields "7.0; Windows" and major version 7.
			initializeMajorVersion(userAgent.substring(indexOfMSIE + 5));
			_isIE8CompatibilityMode = false;
			// Only IE versions below 8 are restricted; an unparsable version gives -1 and is
			// therefore restricted too.
			_restrictVisibleColsAndRows = ( _browserMajorVersion < 8 );
		}
	}

	// Expects version segment of User-Agent containing '.', ex: "8.0.6001.18702"
	private void initializeMajorVersion(final String fullVersion)
	{
		// Only the text before the first '.' is parsed; a value with no '.' gives -1 even if it is
		// all digits.
		final int majorVersionOffset = fullVersion.indexOf(".");
		if ( majorVersionOffset != -1 )
		{
			try
			{
				final String majorVersion = fullVersion.substring(0, majorVersionOffset);
				_browserMajorVersion = Integer.parseInt(majorVersion);
			}
			catch (final RuntimeException e)
			{
				// We made the best effort we could to determine the major version.
				_browserMajorVersion = UNKNOWN_VERSION;
			}
		}
		else // no '.' found
		{
			_browserMajorVersion = UNKNOWN_VERSION;
		}
	}

	public String getBrowserAppName()
	{
		return _browserAppName;
	}

	public int getBrowserMajorVersion()
	{
		return _browserMajorVersion;
	}

	public boolean isBrowserFireFox()
	{
		return _isFirefox;
	}

	public boolean isBrowserIE()
	{
		return _isIE;
	}

	public boolean isBrowserIE8CompatibilityMode()
	{
		return _isIE8CompatibilityMode;
	}

	public boolean restrictVisibleColsAndRows()
	{
		return _restrictVisibleColsAndRows;
	}

	/**
	 * Debug utility method to display App Name and version of this object, example: "Microsoft Internet Explorer version 8".
	 * @return String - representation of App Name and version of this object.
	 */
	public String toString()
	{
		return new StringBuffer().append(getBrowserAppName()).append(" version ").append(getBrowserMajorVersion()).toString();
	}
}
