package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.sgml.SGMLException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

final class PropertyLoader {
	private static final String _CITATION_PROPERTY_LOGLEVEL = "com.ralnoro.apps.citation.util.propertyhelper.debuglevel";

	private static ClassLoader _loader = null;

	private static final String _XML_FILE_SUFFIX = ".xml";
	private static final String _PROPERTY_FILE_SUFFIX = ".config";

	/**
	 * Holds both File objects and stream names, so readers of the list must not assume a single
	 * element type; every access locks on this list.
	 */
	private static final List _filesRead = new ArrayList();

	static Properties processEmbeddedFile(final String filename,
		Properties properties,
		final boolean force) {
		// The class loader is resolved lazily and cached once; a race here only assigns the same
		// loader twice.
		if (null == _loader) {
			_loader = PropertyLoader.class.getClassLoader();
		}
		// A missing resource is not an error: the properties are returned unchanged and the miss
		// is logged only at the most verbose level.
		final InputStream input = _loader.getResourceAsStream(filename);
		if (null == input) {
			if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_BLATHERING)) {
				final String message = ConfigurationMessages.createMessageCannotReadEmbeddedFile(filename);
				PropertyLogger.log(PropertyLogger._LOG_LEVEL_BLATHERING, message);
			}
			return properties;
		} else if (filename.endsWith(".xml")) {
			try {
				XMLPropertyLoader.processXMLFile(input, properties, force,
					null, new FilePropertySource(filename));
			} catch (final SGMLException e) {
				PropertyLoader.logErrorLoadingFile(filename, e);
			}
		} else if (filename.endsWith(".config")) {
			PropertyLoader.maybeLogReadingPropertyFile(filename);
			try {
				ConfigPropertyLoader.processPropertyFile(input, properties, force,
					null, new FilePropertySource(filename));
			} catch (final IOException e) {
				PropertyLoader.logErrorLoadingFile(filename, e);
			}
		} else {
			PropertyLoader.maybeLogReadingUnknownFile(filename);
			try {
				XMLPropertyLoader.processXMLFile(input, properties, force,
					null, new FilePropertySource(filename));
			} catch (final SGMLException e) {
				// The fallback opens the resource again, so the property parse starts from the
				// beginning rather than where the XML parser stopped.
				try {
					ConfigPropertyLoader.processPropertyFile(_loader.getResourceAsStream(filename), properties,
						force, null, new FilePropertySource(filename));
				} catch (final IOException e2) {
					PropertyLoader.logErrorLoadingFile(filename, e2);
				}
			}
		}
		return properties;
	}

	private static void logErrorLoadingFile(final String filename, final Exception e) {
		final String message = ConfigurationMessages.createMessageErrorLoadingProperties(filename, e);
		PropertyLogger.log(PropertyLogger._LOG_LEVEL_CRITICAL, message);
	}

	private static void logErrorLoadingStream(final String streamName, final Exception e) {
		final String message = ConfigurationMessages.createMessageErrorLoadingProperties(streamName,
			e);
		PropertyLogger.log(PropertyLogger._LOG_LEVEL_CRITICAL, message);
	}

	private static void maybeLogReadingUnknownFile(final String filename)
		throws NullPointerException {
		if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_BLATHERING)) {
			final String message = ConfigurationMessages.createMessageReadingUnknownFile(filename);
			PropertyLogger.log(PropertyLogger._LOG_LEVEL_BLATHERING, message);
		}
	}

	private static void maybeLogReadingPropertyFile(final String filename)
		throws NullPointerException {
		if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_BLATHERING)) {
			final String message = ConfigurationMessages.createMessageReadingPropertyFile(filename);
			PropertyLogger.log(PropertyLogger._LOG_LEVEL_BLATHERING, message);
		}
	}

	private static void maybeLogReadingPropertyStream(final String streamName)
		throws NullPointerException {
		if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_BLATHERING)) {
			final String message = ConfigurationMessages.createMessageReadingPropertyFile(streamName);
			PropertyLogger.log(PropertyLogger._LOG_LEVEL_BLATHERING, message);
		}
	}

	private static void maybeLogReadingXMLFile(final File file) throws NullPointerException {
		if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_BLATHERING)) {
			final String message = ConfigurationMessages.createMessageReadingXMLFile(file);
			PropertyLogger.log(PropertyLogger._LOG_LEVEL_BLATHERING, message);
		}
	}

	private static void maybeLogReadingXMLStream(final String streamName)
		throws NullPointerException {
		if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_BLATHERING)) {
			final String message = ConfigurationMessages.createMessageReadingXMLStream(streamName);
			PropertyLogger.log(PropertyLogger._LOG_LEVEL_BLATHERING, message);
		}
	}

	static Properties processFile(final File file,
		Properties properties,
		final boolean force,
		final PropertyExpansion originalExpansion,
		Boolean hint) {
		if (null == file) {
			return properties;
		}

		boolean assumeXML = false;
		boolean assumeProperties = false;

		final String filename = file.getName();
		if (filename.endsWith(".xml")) {
			assumeXML = true;
		} else if (filename.endsWith(".config")) {
			assumeProperties = true;
		} else if (null != hint) {
			if (PropertyHelper.IS_XML_FILE.booleanValue() == hint.booleanValue()) {
				assumeXML = true;
			} else {
				assumeProperties = true;
			}
		}

		if (assumeXML) {
			PropertyLoader.maybeLogReadingXMLFile(file);
			try {
				XMLPropertyLoader.processXMLFile(file, properties, force,
					originalExpansion);
				PropertyLoader.trackFilesRead(file);
			} catch (final SGMLException e) {
				// A partial parse still counts as a read file, so the file is listed as used even
				// though the error is logged as critical.
				if (null == e.getPartialResults()) {
					// No properties were read at all.
				} else {
					// This is probably a file which is partially XML and
					// partially name=value pairs.
					// Since we were able to read some data from this file, add it to the list
					// of files we've successfully read.
					PropertyLoader.trackFilesRead(file);
				}
				PropertyLoader.logErrorLoadingFile(filename, e);
			}
		} else if (assumeProperties) {
			PropertyLoader.maybeLogReadingPropertyFile(filename);
			try {
				ConfigPropertyLoader.processPropertyFile(file, properties, force,
					originalExpansion);
				PropertyLoader.trackFilesRead(file);
			} catch (final IOException e) {
				PropertyLoader.logErrorLoadingFile(filename, e);
			}
		} else {
			// The file does not end with one of the known suffixes.
			// Try XML just to see if it works.
			// If XML fails, assume name=value handling will work.
			PropertyLoader.maybeLogReadingUnknownFile(filename);
			try {
				XMLPropertyLoader.processXMLFile(file, properties, force,
					originalExpansion);
				PropertyLoader.trackFilesRead(file);
			} catch (final SGMLException e) {
				// The XML attempt has already consumed from a file handle of its own; the fallback
				// reopens the file by passing the File, so the property parse starts from the
				// beginning.
				try {
					boolean readThisFile = false;
					if (null == e.getPartialResults()) {
						// The file failed to be xml-like.
						// We'll assume it's a traditional name=value property file.
					} else {
						// This is probably a file which is partially XML and
						// partially name=value pairs.
						// Since we were able to read some data from this file, add it to the list
						// of files we've successfully read.
						PropertyLoader.trackFilesRead(file);
						readThisFile = true;
					}
					ConfigPropertyLoader.processPropertyFile(file, properties, force,
						originalExpansion);
					// Guards against listing the same file twice when a partial XML read already
					// tracked it before the property parse succeeded.
					if (!readThisFile) {
						// If processPropertyFile also fails, we'll never get here.
						PropertyLoader.trackFilesRead(file);
					}
				} catch (final IOException e2) {
					// Neither XML nor property-pair will read in this file.
					// Nothing to do but report a problem.
					PropertyLoader.logErrorLoadingFile(filename, e2);
				}
			}
		}

		return properties;
	}

	static Properties processStream(final InputStream stream,
		final String streamName,
		Properties properties,
		final boolean force,
		final PropertyExpansion originalExpansion,
		final boolean hint) {
		// A null stream is ignored; otherwise the stream is always closed here, whichever branch
		// runs and whether parsing succeeds or fails.
		if (null == stream) {
			return properties;
		}

		final PropertySourceInterface propertySource = new FilePropertySource(streamName);
		// Streams have no name suffix to inspect, so the hint alone chooses the parser and there
		// is no fallback to the other format.
		if (PropertyHelper.IS_XML_FILE.booleanValue() == hint) {
			PropertyLoader.maybeLogReadingXMLStream(streamName);
			try {
				XMLPropertyLoader.processXMLFile(stream, properties, force,
					originalExpansion, propertySource);
				PropertyLoader.trackStreamsRead(streamName);
			} catch (final SGMLException e) {
				if (null == e.getPartialResults()) {
					// No properties were read at all.
				} else {
					// This is probably a file which is partially XML and
					// partially name=value pairs.
					// Since we were able to read some data from this file, add it to the list
					// of files we've successfully read.
					PropertyLoader.trackStreamsRead(streamName);
				}
				PropertyLoader.logErrorLoadingStream(streamName, e);
			} finally {
				try {
					stream.close();
				} catch (final IOException ignore) {
				}
			}
		} else {
			PropertyLoader.maybeLogReadingPropertyStream(streamName);
			try {
				ConfigPropertyLoader.processPropertyFile(stream, properties, force,
					originalExpansion, propertySource);
				PropertyLoader.trackStreamsRead(streamName);
			} catch (final IOException e) {
				PropertyLoader.logErrorLoadingStream(streamName, e);
			} finally {
				try {
					stream.close();
				} catch (final IOException ignore) {
				}
			}
		}

		return properties;
	}

	static void trackFilesRead(final Object file) {
		synchronized (PropertyLoader._filesRead) {
			PropertyLoader._filesRead.add(file);
		}
	}

	static void trackStreamsRead(final String streamName) {
		synchronized (PropertyLoader._filesRead) {
			PropertyLoader._filesRead.add(streamName);
		}
	}

	/**
	 * When properties is null the value goes to the shared PropertyManager store instead, subject
	 * to the force rule; a non-null map is always overwritten.
	 */
	static void addProperty(final String key,
		final String value,
		final PropertyExpansion expander,
		Properties properties,
		final boolean force,
		final PropertySourceInterface propertySource) {
		// Expansion runs before the null check, so a value that expands to null is dropped and
		// never replaces an existing entry.
		final String expandedValue = expander.executeExpansion(value);
		if (expandedValue == null) {
			// The value was null, or it expanded to null. Don't save the result.
			return;
		}

		if (null != properties) {
			properties.setProperty(key, expandedValue);
		} else {
			String val = expandedValue;
			// Server property change.
			if (null == PropertyManager.fetchProperty(key)) {
				// This property does not currently exist.
				final String message = ConfigurationMessages.createMessageSetProperty(key, val);
				PropertyLoader.setServletProperty(key, expander, val, message,
					PropertyLogger._LOG_LEVEL_SETS, propertySource);
			} else {
				// Fetches again rather than reusing the first lookup; both reads must see the same
				// existing value for the overwrite message to be accurate.
				final String oldValue = PropertyManager.fetchProperty(key);
				if (force) {
					// Overwriting is explicitly permitted.
					final String message = ConfigurationMessages.createMessageOverwroteProperty(key,
						val,
						oldValue);
					PropertyLoader.setServletProperty(key, expander, val, message,
						PropertyLogger._LOG_LEVEL_CRITICAL, propertySource);
				} else {
					// Without force, an existing server property is kept and the attempt is only
					// logged, even when the new value is identical.
					if (PropertyLogger.wouldLog(PropertyLogger._LOG_LEVEL_COLLISIONS)) {
						final String message = ConfigurationMessages.createMessageAttemptedPropertyOverwrite(key,
							val,
							oldValue);
						PropertyLogger.log(PropertyLogger._LOG_LEVEL_COLLISIONS, message);
					}
					// Overwriting is not explicitly permitted, so we do not change this property.
					// Note that we cannot reasonably tell the difference between an attempt to
					// overwrite an existing property with a different value (an error)
					// and an attempt to overwrite an existing property with the same value (no
					// error).
				}
			}
		}
	}

	private static void setServletProperty(final String key,
		final PropertyExpansion expander,
		final String val,
		final String message,
		final int logLevel,
		final PropertySourceInterface propertySource) {

		// Check to see if this is a vm-wide property or a servlet-specific property.
		final boolean vmWide = expander.vmWide();
		PropertyManager.setServletProperty(key, val, vmWide, propertySource);

		// Should this property set or override the log level?
		if (key.equals(PropertyLoader._CITATION_PROPERTY_LOGLEVEL)) {
			PropertyLogger.setLogLevel(val);
		}
		PropertyLogger.log(logLevel, message);
	}

	static List getListOfConfigurationFilesUsed() {
		synchronized (PropertyLoader._filesRead) {
			// The view is backed by the live list, so entries added later still appear in it and
			// iterating it without holding the same lock can race with trackFilesRead.
			return Collections.unmodifiableList(PropertyLoader._filesRead);
		}
	}
}
