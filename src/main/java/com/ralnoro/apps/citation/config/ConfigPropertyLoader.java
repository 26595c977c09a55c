package com.ralnoro.apps.citation.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Handles loading a property file into a Properties collection.
 */
final class ConfigPropertyLoader {
    /**
     * The property key/name prefix denoting the value should be expanded as a
     * file path.
     */
    private static final String _FILE_EXPANSION_PREFIX = "[ExpandAsFile]";

    /**
     * The property key/name prefix denoting the value should be expanded as a
     * "file://" url.
     */
    private static final String _URL_EXPANSION_PREFIX = "[ExpandAsURL]";

    /**
     * The property key/name prefix denoting the property should be written
     * VM-wide.
     */
    private static final String _WRITE_VM_WIDE_PREFIX = "[VMWide]";


    /**
     * Reads the properties from the specified stream and adds them to
     * the specified Properties collection. If a property name starts with a
     * special prefix such as "[ExpandAsFile]", the prefix is removed and the
     * matching expansion is applied to that property. The stream is closed
     * afterwards.
     *
     * @param inputStream The stream from which to read the properties.
     * @param props The properties collection to update.
     * @param readWeb Passed through when adding each property.
     * @param currentOptions The options already active at this point in
     *        processing.
     * @param source The source of the properties.
     * @throws IOException If a problem occurs reading from the specified stream.
     */
    static void processPropertyFile(final InputStream inputStream,
            final Properties props, boolean readWeb,
            final PropertyExpansion currentOptions,
            final PropertySourceInterface source) throws IOException {

        // The stream is closed in the finally block even when loading or adding a property fails.
        try {
            final Properties installProps = new Properties();
            installProps.load(inputStream);

            // Entries are added in the iteration order of a Properties table, which does not
            // follow their order in the file.
            final Iterator iter = installProps.entrySet().iterator();
            while (iter.hasNext()) {
                addProperty(props, readWeb, currentOptions,
                        (Map.Entry) iter.next(), source);
            }
        } finally {
            // A null stream reaches load and fails there, but the close is still skipped rather
            // than raising a second error.
            if (null != inputStream) {
                inputStream.close();
            }
        }
    }

    /**
     * Reads the properties from the specified file and adds them to
     * the specified Properties collection. If a property name starts with a
     * special prefix such as "[ExpandAsFile]", the prefix is removed and the
     * matching expansion is applied to that property.
     *
     * @param filePath The file from which to read the properties.
     * @param props The properties collection to update.
     * @param readWeb Passed through when adding each property.
     * @param currentOptions The options already active at this point in
     *        processing.
     * @throws IOException If a problem occurs reading from the specified file.
     */
    static void processPropertyFile(final File filePath,
            final Properties props, final boolean readWeb,
            final PropertyExpansion currentOptions) throws IOException {
        // The stream opened here is closed by the overload it is passed to.
        processPropertyFile(new FileInputStream(filePath),
                props, readWeb,
                currentOptions,
                new FilePropertySource(filePath));
    }

    /**
     * Adds a new property with the name (key) and value of the specified entry
     * to the properties collection. If the name (key) begins with a special
     * token, the token is removed and the matching expansion is set on a copy
     * of the current options.
     *
     * @param props The collection of properties to update.
     * @param readWeb Passed through when adding the property.
     * @param currentOptions The current options, copied before any change.
     * @param entry The property name, possibly qualified with a configuration
     *        token, and its value.
     * @param source The source of the property.
     */
    private static void addProperty(final Properties props,
            final boolean readWeb,
            final PropertyExpansion currentOptions,
            final Map.Entry entry,
            final PropertySourceInterface source) {

        // Only one prefix is removed per key, so a key such as [VMWide][ExpandAsFile]name keeps
        // the second prefix in its name.
        String key = (String) entry.getKey();

        // Each property works on its own copy, so a prefix on one key never changes the options of
        // the others or of the caller.
        final PropertyExpansion clonedExpansion =
                new PropertyExpansion(currentOptions);

        if (key.startsWith(_FILE_EXPANSION_PREFIX)) {
            // setExpansion only raises the level, so an inherited URL expansion is kept even under
            // this file prefix.
            clonedExpansion.setExpansion(PropertyExpansion._FILE_EXPANSION);
            key = key.substring(_FILE_EXPANSION_PREFIX.length());
        } else if (key.startsWith(_URL_EXPANSION_PREFIX)) {
            clonedExpansion.setExpansion(PropertyExpansion._URL_EXPANSION);
            key = key.substring(_URL_EXPANSION_PREFIX.length());
        } else if (key.startsWith(_WRITE_VM_WIDE_PREFIX)) {
            clonedExpansion.setVMWide(true);
            key = key.substring(_WRITE_VM_WIDE_PREFIX.length());
        }

        // Values are passed as read; the expansion is applied by PropertyLoader using the copied
        // options.
        PropertyLoader.addProperty(key, (String) entry.getValue(),
                clonedExpansion, props, readWeb, source);
    }
}
