package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.ResourceManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Loads configuration properties from XML files on startup (including the files listed by
 * {@link #getKeyFiles}) and gives typed access to them. In addition, as a utility, there are methods to
 * load a properties file or stream into a Properties object.
 */
public final class PropertyManager {

  /**
   * @see #instance
   */
  private static Object _syncPoint = new Object();

  /**
   * Initial capacity of the servlet property map.
   */
  private static final int _ESTIMATED_PROPERTY_COUNT = 100;
  private static final String _PERSONAL_PROPERTIES = "/WEB-INF/PersonalProperties.xml";
  private static final String _COMMA = ",";

  /**
   * Embedded resource holding properties that are not read from the deployer's property files.
   */
  private static final String _SYSTEM_XML_RESOURCE_PATH =
	  "com/ralnoro/apps/citation/util/system.xml";

  private static final String _JUNIT_PROPERTIES =
	  "/../../UnitTest/Source/Java/com/ralnoro/apps/citation/util/JunitProperties.xml";

  /**
   * Order matters: forced presets are written with override, then preferred presets, then each
   * file only fills keys still unset, so the first writer of a key wins unless override is set.
   */
  private PropertyManager() {

	// Snapshot of the system property names before loading, so the summary log can list only the
	// keys this constructor added.
	Set initialKeys = new HashSet(System.getProperties().keySet());

	boolean override;
	Set entries;

	// preloaded things trump everything else
	override = true;
	// Presets are stored servlet-wide only; setPresetProperty never touches System properties.
	entries = _forcedPresets.entrySet();
	setPresets(entries, override);

	// then preferred presets trump property files
	override = false;
	entries = _preferredPresets.entrySet();
	setPresets(entries, override);

	// Later calls to processFile and processStream set properties, if they are
	// not already set.
	InputStream personalPropertiesStream =
		ResourceManager.openStream(_PERSONAL_PROPERTIES);

	// A missing personal file is skipped silently; it is read before the embedded resource and the
	// deployer files, so its values win over theirs.
	if (null != personalPropertiesStream) {
	  PropertyLoader.processStream(
		  personalPropertiesStream, _PERSONAL_PROPERTIES, null, false, null, PropertyHelper.IS_XML_FILE);
	}

	// properties from the embedded resource
	PropertyLoader.processEmbeddedFile(_SYSTEM_XML_RESOURCE_PATH, null, true);

	// properties only used by JUnit
	InputStream junitStream = ResourceManager.openStream(_JUNIT_PROPERTIES);
	if (null != junitStream) {
	  PropertyLoader.processStream(junitStream, _JUNIT_PROPERTIES, null, false, null, true);
	}

	// now roll over the files from the deployer
	String[] keyFiles = getKeyFiles();
	// Files are read in the order getKeyFiles returns; a key set by an earlier file is not
	// replaced by a later one.
	for (int i = 0; i < keyFiles.length; i++) {
	  String keyFile = keyFiles[i];

	  InputStream inputStream = ResourceManager.openStream(keyFile);

	  if (null != inputStream) {
		PropertyLoader.processStream(inputStream, keyFile, null, false, null, true);
	  }
	}

	if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_BEFORE_SUMMARY)) {
	  // log the original user properties
	  dumpKeys(PropertyLogger._LOG_LEVEL_BEFORE_SUMMARY,
			   ConfigurationMessages.createMessageInitialProperties(), initialKeys);
	}

	// Added keys are system plus servlet keys minus the startup snapshot; a system property that
	// was already present is not listed even if a preset set a servlet value for it.
	if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_AFTER_SUMMARY)) {
	  // log the added properties from the property file
	  Set wrsKeys = new HashSet(System.getProperties().keySet());
	  wrsKeys.addAll(_servletProperties.keySet());
	  wrsKeys.removeAll(initialKeys);
	  dumpKeys(PropertyLogger._LOG_LEVEL_AFTER_SUMMARY,
			   ConfigurationMessages.createMessageAddedProperties(), wrsKeys);
	}

	String message = ConfigurationMessages.createMessagePropertyManagerInitialized();
	PropertyLogger.log(PropertyLogger._LOG_LEVEL_BLATHERING, message);
  }

  /**
   * Every entry's key and value are turned into strings with toString, so a null key or value here
   * throws NullPointerException.
   */
  private static void setPresets(Set entries, boolean override) {
	for (Iterator iter = entries.iterator(); iter.hasNext();) {
	  Map.Entry entry = (Map.Entry) iter.next();
	  String propertyName = entry.getKey().toString();
	  String propertyValue = entry.getValue().toString();
	  setPresetProperty(propertyName, propertyValue, override);
	}
  }

  private static void setPresetProperty(String propertyName, String propertyValue, boolean override) {
	boolean vmwide = false;
	setProperty(propertyName, propertyValue, override, vmwide, _presetPropertySource);
  }

  /**
   * Presets a property.  If override==true, ensures the property is really that
   * value.
   * <p>
   * Effectively, this a way of telling any other code that runs in this
   * servlet container to use this property value even if it already exists.
   *
   * @param propertyName  The name of the property
   * @param propertyValue The new value for the property
   * @param override Whether to force the property to that value even if it
   *                 already exists
   * @return the presumed property value
   *     - if the PropertyManager has yet to be initialized, this is the
   *       propertyValue passed in when override is set, otherwise any value
   *       already preset for that name; after the PropertyManager is
   *       initialized, this will read the new property value
   */
  public static String presetProperty(String propertyName, String propertyValue, boolean override) {
	// Nulls are rejected up front because the preset maps, and setProperty's equals check, rely on
	// non-null names and values.
	if (propertyName == null) {
	  throw new IllegalArgumentException("properties must have a name");
	}
	if (propertyValue == null) {
	  throw new IllegalArgumentException("properties must have a value");
	}

	String rval = null;
	synchronized (_syncPoint) {
	  // Before initialization the value is only queued in a preset map and is applied when the
	  // constructor runs.
	  if (!isInitialized()) {
		// A later forced preset for the same name replaces an earlier one: last caller wins.
		if (override) {
		  rval = propertyValue;
		  _forcedPresets.put(propertyName, propertyValue);
		} else {
		  // A preferred preset never displaces an existing forced or preferred value; it re-stores
		  // whichever is in effect and returns it.
		  Object oldValue = _forcedPresets.get(propertyName);
		  if (oldValue == null) {
			oldValue = _preferredPresets.get(propertyName);
			if (oldValue == null) {
			  oldValue = propertyValue;
			}
		  }
		  rval = oldValue.toString();
		  _preferredPresets.put(propertyName, rval);
		}
	  } else {
		// After initialization the preset is applied at once and the effective value is read back,
		// which may differ when override is false.
		setPresetProperty(propertyName, propertyValue, override);
		rval = fetchProperty(propertyName);
	  }
	}
	return rval;
  }

  public static List getListOfConfigurationFilesUsed() {
	return PropertyLoader.getListOfConfigurationFilesUsed();
  }

  public static void notePropertySourceRead(Object record) {
	PropertyLoader.trackFilesRead(record);
  }


  /**
   * The constructor runs while holding _syncPoint, so presetProperty and isInitialized callers
   * block until loading completes.
   */
  public final static PropertyManager instance() {
	synchronized (_syncPoint) {
	  if (null == _instance) {
		_instance = new PropertyManager();

		// Wakes threads parked in waitUntilInitialized.
		_syncPoint.notifyAll();
	  }
	}

	return _instance;
  }

  /**
   * Returns null-safe results: an unset or blank property yields an empty array.
   */
  public static final String[] getCommaDelimitedProperty(String key) {
	PropertyManager.instance();

	String rawValue = PropertyManager.fetchProperty(key);

	return commaSplitter(rawValue);
  }

  public static String[] getCommaDelimitedProperty(String key, String defaultValue) {
	PropertyManager.instance();

	String rawValue = PropertyManager.getProperty(key, defaultValue);

	return commaSplitter(rawValue);
  }

  /**
   * StringTokenizer drops empty fields, and blank tokens are skipped too, so "a, ,b,," gives ["a",
   * "b"] with each value trimmed.
   */
  private static String[] commaSplitter(String rawValue) {
	if (CommonUtils.isEmptyOrWhiteSpace(rawValue)) {
	  return EMPTY_STRINGS;
	}

	StringTokenizer tokenizer = new StringTokenizer(rawValue, _COMMA);

	List values = new ArrayList(tokenizer.countTokens());
	while (tokenizer.hasMoreElements()) {

	  final String val = tokenizer.nextToken();

	  if (!CommonUtils.isEmptyOrWhiteSpace(val)) {
		values.add(val.trim());
	  }
	}

	return (String[]) values.toArray(new String[values.size()]);
  }

  /**
   * Get a {@link com.ralnoro.apps.citation.config.PropertyManager} property
   *
   * @param key The key of the property
   * @return The property value
   */
  public static final String getProperty(String key) {
	// Forces loading on first access so reads never see an empty map.
	PropertyManager.instance();

	return fetchProperty(key);
  }

  /**
   * Gets a property as a boolean.  The default value is used if the property
   * is not found or cannot be read as a boolean.
   *
   * @param key The key of the property
   * @param defaultValue The default value to use if the key is not present or
   *  does not correspond to a valid boolean
   * @return The property value
   */
  public final static boolean getPropertyAsBool(String key, boolean defaultValue) {
	// Nothing to do here except delegate to other code that has what we need.
	boolean rval = CommonUtils.asBool(getProperty(key), defaultValue);

	maybeLogGetProperty(key, rval);

	return rval;
  }

  private static void maybeLogGetProperty(String key, Object value) {
	if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_GETS)) {
	  String message = ConfigurationMessages.createMessageAccessedProperty(key, value);

	  PropertyLogger.log(PropertyLogger._LOG_LEVEL_GETS, message);
	}
  }


  /**
   * Gets a property. The default value is used if the property is not found.
   *
   * @param key The key of the property
   * @param defaultValue The default value to use if the key is not present
   * @return The property value
   */
  public final static String getProperty(String key, String defaultValue) {
	// Only null falls back to the default; an empty string is returned as is.
	String rval = getProperty(key);
	if (null == rval) {
	  rval = defaultValue;
	}
	maybeLogGetProperty(key, rval);
	return rval;
  }

  /**
   * Gets a property, unless the property is unset, has nothing but
   * whitespace, or looks unconfigured (it follows the 9.2 syntax @xxx@, the
   * pre-9.2 syntax $xxx$ convention, or is an unsubstituted ${xxx} variable).
   *
   * @param key The key of the property
   * @return The property value, or null
   */
  public final static String getPropertyIfNonEmptyAndProperlyConfigured(String key) {
	// Blank and placeholder-looking values are both treated as unset.
	String value = getProperty(key);

	if (CommonUtils.isEmptyOrWhiteSpace(value)) {
	  return null;
	}

	if (looksLikeUnconfiguredProperty(value)) {
	  return null;
	}

	return value;
  }

  /**
   * Gets a property, falling back to the default if the property cannot be
   * used (as determined by
   * {@link #getPropertyIfNonEmptyAndProperlyConfigured}).
   *
   * @param key The key of the property
   * @param defaultValue The default value.  No safety checks are performed.
   * @return The property value or the default value
   */
  public final static String getPropertyIfNonEmptyAndProperlyConfigured(String key,
																		String defaultValue) {
	String rval = getPropertyIfNonEmptyAndProperlyConfigured(key);

	if (null == rval) {
	  rval = defaultValue;
	}

	maybeLogGetProperty(key, rval);

	return rval;
  }

  /**
   * Checks whether the given value looks like an unconfigured properties
   * value (follows the @xxx@, $xxx$ or ${xxx} convention).
   *
   * @param value The String value to check
   * @return Whether it looks like it has an unconfigured property
   */
  private static boolean looksLikeUnconfiguredProperty(final String value) {
	// Values are trimmed first, so " @x@ " also counts as unconfigured.
	final String testvalue = value.trim();

	// Each pattern needs at least one character between the delimiters, so "@@" or "$$" alone do
	// not match.
	if (_92_REGEX.matcher(testvalue).matches()) {
	  return true;
	}
	if (_PRE_92_REGEX.matcher(testvalue).matches()) {
	  return true;
	}
	if (_UNSUB_VAR_REGEX.matcher(testvalue).matches()) {
	  return true;
	}

	return false;
  }

  /**
   * Gets a property as an integer. The default value is used if the property
   * is not found.
   *
   * @param key The key of the property
   * @param defaultValue The default value to use
   * @return The property value
   */
  public final static int getPropertyAsInt(String key, int defaultValue) {
	// Nothing to do here except delegate to other code that has what we need.
	int rval = CommonUtils.asInt(getProperty(key), defaultValue);
	maybeLogGetProperty(key, rval);
	return rval;
  }

  /**
   * Gets a property as a double. The default value is used if the property
   * is not found.
   *
   * @param key The key of the property
   * @param defaultValue The default value to use
   * @return The property value
   */
  public final static double getPropertyAsDouble(String key, double defaultValue) {
	// Nothing to do here except delegate to other code that has what we need.
	double rval = CommonUtils.asDouble(getProperty(key), defaultValue);
	maybeLogGetProperty(key, rval);
	return rval;
  }


  /**
   * Returns true only when the stored value changed. An unset key is always written; an equal
   * value is a no-op; a different value is replaced only with override, which is logged at the
   * critical level.
   */
  public final static boolean setProperty(String key, String value, boolean override, boolean vmWideInsteadOfServletWide,
										  PropertySourceInterface propertySource) {

	final String oldValue;

	// A key counts as set if it exists servlet-wide or as a system property, so a system property
	// blocks a non-override servlet value.
	if (null == fetchProperty(key)) {
	  setServletProperty(key, value, vmWideInsteadOfServletWide, propertySource);
	  if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_SETS)) {
		String message = ConfigurationMessages.createMessageSetProperty(key, value);

		PropertyLogger.log(PropertyLogger._LOG_LEVEL_SETS, message);
	  }
	  return true;
	} else if ((oldValue = fetchProperty(key)).equals(value)) {
	  return false;
	}

	if (override) {
	  setServletProperty(key, value, vmWideInsteadOfServletWide, propertySource);
	  String message = ConfigurationMessages.createMessageOverwroteProperty(key, value, oldValue);

	  PropertyLogger.log(PropertyLogger._LOG_LEVEL_CRITICAL, message);
	  return true;
	} else {
	  // not overriding: just note the collision
	  if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_COLLISIONS)) {
		String message = ConfigurationMessages.createMessageAttemptedPropertyOverwrite(
			key, value, oldValue);

		PropertyLogger.log(PropertyLogger._LOG_LEVEL_COLLISIONS, message);
	  }
	}
	return false;
  }

  /**
   * Stores the property and records its source; if requested, it is also set
   * as a system property.
   */
  final static void setServletProperty(String key, String value,
									   boolean vmWideInsteadOfServletWide, PropertySourceInterface propertySource) {
	// The servlet map is always written; the system property only when vm-wide. fetchProperty
	// reads the servlet map first, so a servlet value shadows a system property of the same name.
	_servletProperties.put(key, value);
	if (vmWideInsteadOfServletWide) {
	  System.setProperty(key, value);
	}
	// Every write is recorded, so an overridden key appears once for each time it was set.
	_propertySourceTracker.addProperty(key, value, vmWideInsteadOfServletWide, propertySource);
  }

  /**
   * Utility method for loading a file as a properties file.  This includes
   * doing property substition on the property values.
   *
   * @param file The file to load as a properties file
   * @param ishint if the file is probably XML
   * @return the Properties object
   */
  public final static Properties loadAndExpandProperties(File file, Boolean ishint) {
	return PropertyLoader.processFile(file, new Properties(), true, null, ishint);
  }

  /**
   * Utility method for loading an input stream as a properties file. This
   * includes performing property substitution on the property values.
   *
   * @param stream The input stream to load as a properties file
   * @param streamName The name of the stream(only used in error messages)
   * @param ishint if the stream is probably XML
   * @return the Properties object
   */
  public static Properties loadAndExpandProperties(InputStream stream, String streamName, boolean ishint) {
	return PropertyLoader.processStream(stream, streamName, new Properties(), true, null, ishint);
  }

  /**
   * Gets the list of XML files that are expected to hold key values from the
   * deployer. This list of files is processed in order.
   *
   * @return An array of the property files to process
   */
  public final static String[] getKeyFiles() {
	// A new array each call, so callers may change it without affecting later loads.
	String[] keys = {CITATION_PROPERTIES_FILENAME, WRV_PROPERTIES_FILENAME};

	return keys;
  }

  /**
   * Reset the singleton so that it appears as if it had never been
   * instantiated.  Wipes out all existing keys.  This is meant to be called
   * from JUnit tests, or conceivably a GUI application.
   * <p>
   * <strong>Note:</strong>
   * after calling this method, {@link #instance} must be called to
   * re-initialized the instance.
   */
  public final static void resetInstance() {
	// The preset maps are kept, so queued presets are applied again on the next instance() call.
	synchronized (_syncPoint) {
	  _instance = null;
	  _servletProperties = Collections.synchronizedMap(new HashMap(_ESTIMATED_PROPERTY_COUNT));
	  _propertySourceTracker.clear();
	}
  }

  /**
   * Returns whether the property manager has been initialized, without
   * blocking until that initialization has occurred.
   *
   * @return whether PropertyManager initialization has occurred
   */
  public final static boolean isInitialized() {
	synchronized (_syncPoint) {
	  return (null != _instance);
	}
  }

  /**
   * When code needs to ensure initialization is complete somewhere in code
   * that is rarely executed, this code will be called to ensure that was done.
   */
  public final static void waitUntilInitialized() {
	if (isInitialized()) {
	  return;
	}

	// Upper bound on waiting: 15 min = 900000 ms.
	final int minutes = 15;

	synchronized (_syncPoint) {
	  long giveUpTime =
		  System.currentTimeMillis() + (minutes * 60L * 1000L);

	  // Loops to handle spurious wakeups, recomputing the remaining time against a fixed deadline.
	  while (!isInitialized()) {
		try {
		  final long remaining = giveUpTime - System.currentTimeMillis();

		  if (remaining > 0) {
			_syncPoint.wait(remaining);
		  } else {
			throw new IllegalStateException(
				"Timeout initializing PropertyManager");
		  }
		} catch (InterruptedException e) {
		  // Interruption is turned into an unchecked exception rather than being swallowed.
		  throw new IllegalStateException(
			  "Unexpected/impossible", e);
		}
	  }
	}
  }

  private static void dumpKeys(int loglevel, String prompt, Set keys) {
	if (!PropertyLogger.wouldLog(loglevel)) {
	  return;
	}

	List sortedKeys = new ArrayList(keys);
	// Keys must be mutually comparable; a non-String key would make the sort throw.
	Collections.sort(sortedKeys);

	PropertyLogger.log(loglevel, prompt);

	for (Iterator iter = sortedKeys.iterator(); iter.hasNext();) {
	  String key = iter.next().toString();
	  String message = ConfigurationMessages.createMessageAccessedProperty(key, fetchProperty(key));
	  PropertyLogger.log(loglevel, message);
	}
  }

  /**
   * Useful hook for {@link #setProperty} and {@link #getProperty}
   *
   * @param key The property key
   * @return the property value, or null if the property is not set
   */
  public final static String fetchProperty(String key) {
	String rval = null;
	try {
	  // Lookup failures are logged and yield null rather than propagating to callers.
	  rval = (String) _servletProperties.get(key);
	  if (null == rval) {
		rval = System.getProperty(key);
	  }
	} catch (SecurityException e) {
	  // just display the warning; we must honor our contract about just noting things
	  handleErrorAccessingProperty(key, e);
	} catch (NullPointerException e) {
	  // just display the warning; we must honor our contract about just noting things
	  handleErrorAccessingProperty(key, e);
	} catch (IllegalArgumentException e) {
	  // just display the warning; we must honor our contract about just noting things
	  handleErrorAccessingProperty(key, e);
	} catch (ClassCastException e) {
	  // just display the warning; we must honor our contract about just noting things
	  handleErrorAccessingProperty(key, e);
	}

	if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_GETS)) {

	  String message = ConfigurationMessages.createMessageAccessedProperty(key, rval);

	  PropertyLogger.log(PropertyLogger._LOG_LEVEL_GETS, message);
	}

	return rval;
  }

  private static void handleErrorAccessingProperty(String key, Exception e) {
	if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_ERRORS)) {
	  String message = ConfigurationMessages.createMessageErrorAccessingProperty(key, e);

	  PropertyLogger.log(PropertyLogger._LOG_LEVEL_ERRORS, message);
	}
  }

  /**
   * Generates a report showing the source of each configuration property.
   *
   * @return a String with the report
   */
  public static String getPropertySourceReport() {
	return _propertySourceTracker.getReport();
  }

  static Map getServletProperties() {
	// Read-only view, but it is live: later puts show through, and after resetInstance it still
	// shows the old map.
	return Collections.unmodifiableMap(_servletProperties);
  }

  /**
   * Get a {@link com.ralnoro.apps.citation.config.PropertyManager} property
   * as an int and make sure it is in a range.
   *
   * @param key The key of the property
   * @param defaultValue the default value to use if the property is not found
   *                     or out of range
   * @param min the minimum acceptable value
   * @param max the maximum acceptable value
   * @return the property value
   */
  public static int getPropertyAsInt(String key, int defaultValue, int min,
									 int max) {

	final int rval;


	// Bounds given in reverse order are swapped with an xor swap, e.g. min=10,max=3 becomes
	// min=3,max=10.
	if (min > max) {
	  System.err.println(new StringBuilder()
							 .append("getPropertyAsInt called with min=")
							 .append(min)
							 .append(" and max=")
							 .append(max)
							 .append("; swapping")
							 .toString());
	  //fix the min and the max using xor trick
	  max = max ^ min;
	  min = max ^ min;
	  max = max ^ min;
	}

	// An out-of-range default is only reported, never corrected; it is still returned when the
	// property is out of range.
	if (defaultValue < min) {
	  System.err.println(new StringBuilder()
							 .append("getPropertyAsInt called with default value ")
							 .append(defaultValue)
							 .append(" less than minimum value ")
							 .append(min)
							 .toString());
	}

	if (defaultValue > max) {
	  System.err.println(new StringBuilder()
							 .append("getPropertyAsInt called with default value ")
							 .append(defaultValue)
							 .append(" greater than maximum value ")
							 .append(max)
							 .toString());
	}

	// do the work we came to do
	rval = getPropertyAsInt(key, defaultValue);

	// Bounds are inclusive.
	if (rval < min || rval > max) {
	  return defaultValue;
	}

	return rval;
  }


  /**
   * The singleton instance of the PropertyManager class that we're named for.
   */
  private static PropertyManager _instance = null;

  /**
   * The path to the XML file with the obviously important properties from the deployer that have to be correct.
   */
  private static final String CITATION_PROPERTIES_FILENAME = "/WEB-INF/WebReportStudioProperties.xml";

  /**
   * The name of the XML file with the obviously important properties from the deployer that have to be correct.
   */
  private static final String WRV_PROPERTIES_FILENAME = "/WEB-INF/WebReportViewerProperties.xml";

  /**
   * Map for putting anything that is NOT a system property.
   */
  private static volatile Map _servletProperties =
	  Collections.synchronizedMap(new HashMap(_ESTIMATED_PROPERTY_COUNT));
  /**
   * Records each write with its source, for getPropertySourceReport; cleared by resetInstance.
   */
  private static PropertySourceTracker _propertySourceTracker = new PropertySourceTracker();
  private static final String[] EMPTY_STRINGS = new String[0];

  private static final Pattern _92_REGEX = Pattern.compile("^[@].+[@]$");
  private static final Pattern _PRE_92_REGEX = Pattern.compile("^[$].+[$]$");
  private static final Pattern _UNSUB_VAR_REGEX =
	  Pattern.compile("^\\$\\{.+\\}$");

  /**
   * forcedPresets trumps everything
   */
  private static final Map _forcedPresets = new HashMap();
  /**
   * Preferred presets trumps other property values. But not established forced presets.
   */
  private static final Map _preferredPresets = new HashMap();
  private static final PropertySourceInterface _presetPropertySource =
	  new PropertySourceInterface() {
		public String getProviderResourceName(){
		  return "PropertyPresetter";
		}

		public String getProviderResourceType() {
		return "INTERNAL";
	  }
	  };

}
