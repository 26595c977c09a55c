package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.nls.collator.SASCollatorFactory;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class to obtain a string from the resource bundle given a key.
 */
public class L10N {

  private ResourceBundle _resourceBundle;
  private ResourceBundle _dimensionResourceBundle;
  private ResourceBundle _timeZoneResourceBundle;
  private Locale _locale;

  // locale to function object mapping
  private static Map _L10Ns = new HashMap();

  // to put the dimensions in their own bundle
  private static final String _DIMENSION_PROPERTY_NAME = "com.ralnoro.apps.citation.CitationWebDimensions";
  private static final String _MESSAGES_PROPERTY_NAME = "com.ralnoro.apps.citation.CitationWebMessages";
  private static final String _TIME_ZONE_PROPERTY_NAME = "com.ralnoro.apps.citation.CitationWebTimeZones";

  private static Map _defaultReportNames = new HashMap();

  /**
   * Threads that never call setThreadLocale get the JVM default locale.
   */
  private static ThreadLocal _threadLocale = new ThreadLocal() {
    protected synchronized Object initialValue() {
      return Locale.getDefault();
    }
  };

  /**
   * The time zone bundle is not loaded here; it is fetched lazily on first use.
   */
  private L10N(Locale locale_) {
    _locale = locale_;
    _resourceBundle = fetchBundle(_MESSAGES_PROPERTY_NAME);
    _dimensionResourceBundle = fetchBundle(_DIMENSION_PROPERTY_NAME);
  }

  /**
   * This returns null when the bundle is missing instead of throwing. Every reader must handle a
   * null bundle.
   */
  private ResourceBundle fetchBundle(String propertyName) {
    ResourceBundle rval = null;
    try {
      rval = ResourceBundle.getBundle(propertyName, _locale);
    }
    catch(MissingResourceException e) {
      // Ok, this bundle doesn't exist.  Lets see which one was
      // trying to be found.
      System.out.println(new StringBuffer()
              .append("Couldn't find resource bundle \"")
              .append(propertyName)
              .append("\"")
              .toString());
      e.printStackTrace(System.out);
    } // end of "catch(MissingResourceException e)"

    return rval;

  } // end of fetchBundle(String)

  /**
   * Set the locale for this thread
   *
   * @param locale_ the locale to use
   */
  public static void setThreadLocale(Locale locale_) {
    Locale specifiedLocale = locale_;
    // A null locale means the JVM default, so the thread-local value is never null once set here.
    if (specifiedLocale == null) {
      specifiedLocale = Locale.getDefault();
    }
    _threadLocale.set(specifiedLocale);
  }

  /**
   * @return The L10N to use (or create it if it hasn't already been created).
   */
  public static L10N getL10N(Locale locale) {
    L10N rval;
    // A null locale resolves to the current thread's locale, then uses the same per-locale cache.
    if (locale == null) {
      rval = getL10N(getLocaleThreadLocal());
    }
    else {
      synchronized (_L10Ns) {
        rval = (L10N) _L10Ns.get(locale);
        if (rval == null) {
          rval = new L10N(locale);
          _L10Ns.put(locale, rval);
        } // end of "if (rval == null)"
      } // end of "synchronized (_L10Ns)"

    } // end of "else [!= null]"

    return rval;

  } // end of getL10N(Locale)

  private static Locale getLocaleThreadLocal() {
    Locale rval = (Locale) _threadLocale.get();
    if (rval == null) {
      // Lets try the VM's default to see if we can find the default
      // locale
      rval = Locale.getDefault();
    }
    return rval;
  } // end of getLocaleThreadLocal()


  /**
   *	given a session, get the appropriate locale
   */
  public static Locale getLocale(SessionScopeManager session) {
    Locale rval;
    if (session != null) {
      rval = session.getLocale();
    }
    else {
      rval = getLocaleThreadLocal();
    }
    return rval;
  } // end of getLocale(SessionScopeManager)

  /**
   * @return the locale this L10N instance is using
   */
  public Locale getLocale() {
    return _locale;
  } // end of getLocale()

  /**
   * A null manager uses the thread's locale; otherwise the manager's locale is used.
   */
  public static L10N getL10N(SessionScopeManager manager) {
    L10N rval;
    if (manager == null) {
      // No explicit manager.
      // We'll use the thread's locale

      rval = getL10N((Locale)null);
    }
    else {
      rval = getL10N(manager.getLocale());
    }
    return rval;

  } // end of getL10N(SessionScopeManager manager)

  /**
   * @return The L10N specific to the thread.
   */
  public static L10N getThreadL10N() {
    return getL10N((Locale)null);
  }

  /**
   *	Get the comparator to use for sorting.
   */
  public Comparator getStringComparator() {
    return SASCollatorFactory.createCollator(_locale);
  } // end of getStringComparator()

  /**
   * Get the dimension string for this key.
   *
   * @param key The key to find the string.
   * @return The dimension string for this key, or the key if not found
   */
  public String getDimensionString(String key) {

    if (key == null)
      throw new NullPointerException();

    // If the bundle or key is missing, the key itself is returned, and a short stack trace is
    // printed to locate the caller.
    String rval = key;
    try {
      if (null == _dimensionResourceBundle) {
        // Ok, this bundle doesn't exist.
        System.out.println(new StringBuffer()
                .append("Couldn't find resource bundler \"")
                .append(_DIMENSION_PROPERTY_NAME)
                .append("\"")
                .toString());
        String stackTrace = LogImpl.generateShortStackTrace(3);
        System.out.println(stackTrace);
      }
      else
        rval = _dimensionResourceBundle.getString(key);
    }
    catch(MissingResourceException e){
      // Ok, this property doesn't exist.  Lets see what message was
      // trying to be found.
      System.out.println(new StringBuffer()
              .append("Couldn't find property \"")
              .append(key)
              .append("\"")
              .toString());
      String stackTrace = LogImpl.generateShortStackTrace(3);
      System.out.println(stackTrace);

      // This property doesn't exist, leave it as is (ie, return the
      // key)
    }
    return rval;
  } // end of getDimensionString(String)

  /**
   * The lookup is retried on every call while the bundle is still missing, because a null result
   * is not cached.
   */
  private void ensureTimeZoneResourceBundle() {
    if (null == _timeZoneResourceBundle) {
      _timeZoneResourceBundle = fetchBundle(_TIME_ZONE_PROPERTY_NAME);
    } // end of "if (null == _timeZoneResourceBundle)"
  } // end of ensureTimeZoneResourceBundle()

  /**
   * defaultValue is returned when the bundle or key is missing.
   */
  public String getTimeZoneString(String key, String defaultValue) {
    String rval = defaultValue;
    try {
      ensureTimeZoneResourceBundle();
      if (_timeZoneResourceBundle != null)
        rval = _timeZoneResourceBundle.getString(key);
    }
    catch(MissingResourceException e){
      System.out.println(new StringBuffer()
              .append("Couldn't find property \"")
              .append(key)
              .append("\"")
              .toString());
      rval = defaultValue;
    }
    return rval;
  } // end of getTimeZoneString(String, String)

  /**
   * @param key The key to find the message.
   * @param args The arguments to plug into the format
   * @return The formatted message for this key
   */
  public String processTimeZoneFormat(String key, Object[] args) {

    ensureTimeZoneResourceBundle();
    // A missing bundle returns the key unformatted, without printing anything.
    if (_timeZoneResourceBundle == null) {
      return key;
    } // end of "if (_timeZoneResourceBundle == null)"

    String rval = key;
    try {
      // The caller's args array is modified in place: each Throwable element is replaced by its
      // stack-trace text, so MessageFormat renders it as a string.
      if (args != null) {
        // Lets make sure we can accept exceptions
        for (int j=0; j < args.length; j++) {
          if (args[j] instanceof Throwable) {
            Throwable throwable = (Throwable)args[j];
            args[j] = CitationException.generateStackTrace(throwable, null).toString();
          }
        }
      }
      String fmt = _timeZoneResourceBundle.getString(key);
      MessageFormat format = new MessageFormat(fmt, _locale);
      rval = format.format(args);
    }
    catch(MissingResourceException e) {
      // Ok, this property doesn't exist.  Lets see what message was
      // trying to be found.
      System.out.println(new StringBuffer()
              .append("Couldn't find time zone property \"")
              .append(key)
              .append("\"")
              .toString());
      // This property doesn't exist, leave it as is (ie, return the
      // key)
    }
    catch(RuntimeException e){
      // We don't want problems in error processing to abort
      // everything so we'll put the "message" in
      System.out.println(new StringBuffer()
              .append("Unexpected error formatting data with format property \"")
              .append(key)
              .append("\" error is ")
              .append(e)
              .append("and data is ")
              .append(Formatter.toString(args, "    "))
              .toString());
    }
    return rval;
  } // end of processTimeZoneFormat(String, Object[])

  /**
   * Obtain the string formattable message for this key.
   *
   * @param key The key to find the message.
   * @return The formattable message for this key
   */
  public String getString(String key)
          throws NullPointerException {

    if (key == null)
      throw new NullPointerException();

    // A missing bundle or key returns the key itself rather than throwing.
    String rval = key;
    try {
      rval = rawGetString(key);
    }
    catch(MissingResourceException e){
      // Ok, this property doesn't exist.  Lets see what message was
      // trying to be found.
      System.out.println(new StringBuffer()
              .append("Couldn't find property \"")
              .append(key)
              .append("\"")
              .toString());
      String stackTrace = LogImpl.generateShortStackTrace(3);
      System.out.println(stackTrace);

      // This property doesn't exist, leave it as is (ie, return the
      // key)
    }
    return rval;
  } // end of getString(String)

  /**
   * Fetch it out of the key/value pairs without error processing.
   *
   * @param key The key to find the message.
   * @return The formattable message for this key
   */
  public String rawGetString(String key) throws MissingResourceException
  {
    // A missing messages bundle is reported as MissingResourceException, so callers use one error
    // path for a missing bundle and a missing key.
    if (null == _resourceBundle) {
      // Ok, the bundle doesn't exist.
      throw new MissingResourceException("Couldn't find resource bundler",
              _MESSAGES_PROPERTY_NAME, null);
    }
    else
      return _resourceBundle.getString(key);
  } // end of rawGetString(String)

  /**
   * Obtain the string formattable message for this key.
   *
   * @param key The key to find the message.
   * @return The formattable message for this key
   */
  public static String getString(String key,
                                 String defaultString,
                                 Locale locale) {
    // This builds a new L10N on each call and reloads the bundles, bypassing the per-locale cache.
    // defaultString is returned for a missing bundle or key.
    String rval;
    try {
      // A null locale is passed straight to ResourceBundle.getBundle, which throws
      // NullPointerException rather than MissingResourceException.
      L10N l10n = new L10N(locale);
      rval = l10n.rawGetString(key);
    }
    catch(MissingResourceException e) {
      rval = defaultString;
    }
    return rval;

  } // end of getString(String, String, Locale)

  /**
   * Obtain the string formattable message for this key and format it with
   * the provided <code>Object</code> array.
   *
   * @param formatKey The key to find the format.
   * @param args The arguments to plug into the format
   * @return The formatted message for this key
   */
  public String processFormat(String formatKey, Object[] args)
          throws NullPointerException {
    return internalProcessFormat(formatKey, args);
  } // end of processFormat(String, Object[])

  /**
   * The fixed-arity overloads only wrap their arguments into an array. Element j fills placeholder
   * {j} in the pattern.
   */
  public String processFormat(String formatKey,
                              Object o0)
          throws NullPointerException {
    Object[] args = new Object[] {o0};
    return internalProcessFormat(formatKey, args);
  } // end of processFormat(String, Object)

  public String processFormat(String formatKey,
                              Object o0,
                              Object o1)
          throws NullPointerException {
    Object[] args = new Object[] {o0,o1};
    return internalProcessFormat(formatKey, args);
  } // end of processFormat(String, Object, Object)

  public String processFormat(String formatKey,
                              Object o0,
                              Object o1,
                              Object o2)
          throws NullPointerException {
    Object[] args = new Object[] {o0,o1,o2};
    return internalProcessFormat(formatKey, args);
  } // end of processFormat(String, Object, Object, Object)

  public String processFormat(String formatKey,
                              Object o0,
                              Object o1,
                              Object o2,
                              Object o3)
          throws NullPointerException {
    Object[] args = new Object[] {o0,o1,o2,o3};
    return internalProcessFormat(formatKey, args);
  } // end of processFormat(String, Object, Object, Object, Object)

  public String processFormat(String formatKey,
                              Object o0,
                              Object o1,
                              Object o2,
                              Object o3,
                              Object o4)
          throws NullPointerException {
    Object[] args = new Object[] {o0,o1,o2,o3,o4};
    return internalProcessFormat(formatKey, args);
  } // end of processFormat(String, Object, Object, Object,
  // Object, Object)

  public String processFormat(String formatKey,
                              Object o0,
                              Object o1,
                              Object o2,
                              Object o3,
                              Object o4,
                              Object o5)
          throws NullPointerException {
    Object[] args = new Object[] {o0,o1,o2,o3,o4,o5};
    return internalProcessFormat(formatKey, args);
  } // end of processFormat(String, Object, Object, Object, Object,
  // Object, Object)

  public String processFormat(String formatKey,
                              Object o0,
                              Object o1,
                              Object o2,
                              Object o3,
                              Object o4,
                              Object o5,
                              Object o6)
          throws NullPointerException {
    Object[] args = new Object[] {o0,o1,o2,o3,o4,o5,o6};
    return internalProcessFormat(formatKey, args);
  } // end of processFormat(String, Object, Object, Object, Object,
  // Object, Object, Object)

  public String processFormat(String formatKey,
                              Object o0,
                              Object o1,
                              Object o2,
                              Object o3,
                              Object o4,
                              Object o5,
                              Object o6,
                              Object o7)
          throws NullPointerException {
    Object[] args = new Object[] {o0,o1,o2,o3,o4,o5,o6,o7};
    return internalProcessFormat(formatKey, args);
  } // end of processFormat(String, Object, Object, Object, Object,
  // Object, Object, Object, Object)

  public String processFormat(String formatKey,
                              Object o0,
                              Object o1,
                              Object o2,
                              Object o3,
                              Object o4,
                              Object o5,
                              Object o6,
                              Object o7,
                              Object o8)
          throws NullPointerException {
    Object[] args = new Object[] {o0,o1,o2,o3,o4,o5,o6,o7,o8};
    return internalProcessFormat(formatKey, args);
  } // end of processFormat(String, Object, Object, Object, Object,
  // Object, Object, Object, Object, Object)

  public String processFormat(String formatKey,
                              Object o0,
                              Object o1,
                              Object o2,
                              Object o3,
                              Object o4,
                              Object o5,
                              Object o6,
                              Object o7,
                              Object o8,
                              Object o9)
          throws NullPointerException {
    Object[] args = new Object[] {o0,o1,o2,o3,o4,o5,o6,o7,o8,o9};
    return internalProcessFormat(formatKey, args);
  } // end of processFormat(String, Object, Object, Object, Object,
  // Object, Object, Object, Object, Object, Object)

  /**
   *	exposes the underlying messages resource bundle
   */
  public ResourceBundle getInternalResourceBundle() {
    return _resourceBundle;
  } // end of getInternalResourceBundle()

  /**
   * @param key The key to find the format.
   * @param args The arguments to plug into the format
   * @return The formatted message for this key
   */
  private String internalProcessFormat(String key, Object[] args) {

    // Only a null key throws. A missing key, missing bundle or bad pattern returns the key, so the
    // method never fails because of the message bundle.
    if (key == null)
      throw new NullPointerException();

    String rval = key;
    try {
      if (args != null) {
        // Lets make sure we can accept exceptions
        for (int j=0; j < args.length; j++) {
          // The caller's array is modified in place: each Throwable element is replaced by its
          // stack-trace text.
          if (args[j] instanceof Throwable) {
            Throwable throwable = (Throwable)args[j];
            args[j] = CitationException.generateStackTrace(throwable, null).toString();
          }
        }
      }
      String fmt = rawGetString(key);
      MessageFormat format = new MessageFormat(fmt, _locale);
      rval = format.format(args);
    }
    catch(MissingResourceException e){
      // Ok, this property doesn't exist.  Lets see what message was
			// trying to be found.
      System.out.println(new StringBuffer()
              .append("Couldn't find format property \"")
              .append(key)
              .append("\"")
              .toString());
			// The depth is one more than in getString because this method is reached through
			// processFormat.
			String stackTrace = LogImpl.generateShortStackTrace(4);
			System.out.println(stackTrace);

			// This property doesn't exist, leave it as is (ie, return the key)
		}
		catch(RuntimeException e){
			// We don't want problems in error processing to abort
			// everything so we'll put the "message" in
			System.out.println(new StringBuffer()
						.append("Unexpected error formatting data with format property \"")
						.append(key)
						.append("\" error is ")
						.append(e)
						.append("and data is ")
						.append(Formatter.toString(args, "    "))
						.toString());
		}
		return rval;
	} // end of internalProcessFormat(String, Object[])

	/**
	 * This is the same as getThreadL10N: the current thread's locale.
	 */
	public static L10N getDefaultL10N(){
		return getL10N((Locale)null);
	} // end of getDefaultL10N()

	/**
	 *	localized default report name, cached per locale
	 */
	public String getDefaultReportName()
	{
		// An empty cached value counts as absent, so it is recomputed.
		String rval = (String)_defaultReportNames.get(_locale);
		if (CommonUtils.isNotEmpty(rval))
			return rval;

		// A missing key yields the key text itself, which is then cleaned and cached like any
		// other name.
		String defaultReportName = getString("builder.report.name.default.lcl");
		defaultReportName = ReportDescription.replaceIllegalChars(defaultReportName, ' ');

		// copy-on-write
		Map newDefaults = new HashMap(_defaultReportNames);
		newDefaults.put(_locale, defaultReportName);
		_defaultReportNames = newDefaults;

		rval = defaultReportName;
		return rval;
	} // end of getDefaultReportName()

	/**
	 *	create a number format helper for the given locale
	 */
	public static NumberFormatHelper createNumberFormatHelper(Locale locale)
	{
		return new NumberFormatHelper(locale);
	} // end of createNumberFormatHelper()

} // End of class L10N
