package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.ResourceManager;
import com.ralnoro.apps.citation.util.sgml.ElementFactory;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;
import com.ralnoro.apps.citation.util.sgml.SGMLException;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class reports the versions of the JAR files in the web application's
 * library folder, as listed in an XML version file. The report is generated
 * on demand and cached.
 */
public class JarReporter {
    /**
     * The XML file being processed that contains the JAR version data.
     */
    private static final String _FILE = "/WEB-INF/loadVJRReport.xml";

    /**
     * The tag name of the element describing a JAR and its version.
     */
    private static final String _TAG = "file";

    /**
     * The attribute name of the JAR simple filename.
     */
    private static final String _NAME = "name";

    /**
     * The attribute name of the JAR version.
     */
    private static final String _VERSION = "version";

    /**
     * The directory where the JAR files may be found.
     */
    private static final String _CLASS_PATH = "/WEB-INF/lib/";

    /**
     * The line separator on this platform.
     */
    private static final String _LS 
        = System.getProperty("line.separator");

    /**
     * A single report instance for future use.
     */
    private static String _report = null;

    /**
     * Return the jar report. This report is generated on-demand and is cached.
     * @return The report.
     */
    public static String getReport() {
        // The report is built once and cached; later changes to the library folder are not shown.
        if (null == _report) {
            generateReport();
        }
        return _report;
    }

    /**
     * Regenerates the release version report. This operation should not be
     * called often.
     */
    private static void generateReport() {
        // The set returned for the library folder is changed in place below by removing entries.
        final Set libContents = ResourceManager.getResources(_CLASS_PATH);
        // An empty or missing library folder produces the fixed "cannot access" report instead of
        // an empty table.
        if (CommonUtils.isEmpty(libContents)) {
            generateNullReport();
            return;
        }

        /*
         * Remove all non-jar files.
         */
        for (Iterator iterator = libContents.iterator(); iterator.hasNext();) {
            final String libName = (String) iterator.next();
            if (!libName.endsWith(".jar")){
                iterator.remove();
            }
        }

        // A folder holding no JAR files is treated like an empty one.
        if (CommonUtils.isEmpty(libContents)) {
            generateNullReport();
            return;
        }        

        final L10N l10n = L10N.getDefaultL10N();
        final String unknown
        = l10n.getString("config.jar.reporter.unknown.version.txt");

        // A TreeMap sorts the report lines by JAR name, and JARs with the same simple name appear
        // once.
        final Map jarDate = new TreeMap();
        for (Iterator iterator = libContents.iterator(); iterator.hasNext();) {
            String absoluteName = (String) iterator.next();
            String simpleName = new File(absoluteName).getName();
            // Every JAR starts as unknown, so JARs missing from the version file still appear in
            // the report.
            jarDate.put(simpleName, unknown);
        }

        lookupJarVersions(jarDate);

        // Allocate at least 100 characters per row.
        final StringBuffer sb = new StringBuffer(100 * libContents.size());
        for (final Iterator iter = jarDate.entrySet().iterator();
                iter.hasNext(); /* */) {
            final Map.Entry entry = (Map.Entry) iter.next();
            final String line = l10n.processFormat(
                    "config.jar.reporter.error.report.line.fmt.txt",
                    entry.getKey(), entry.getValue());
            sb.append(line).append(_LS);
        }
        _report = sb.toString();
    }

    /**
     * Retrieve the version of a jar. If the jar is not listed in the version
     * data, the default version value is returned.
     *
     * @param jar The jar to get the version.
     * @param unknownString The default version value used in case the jar 
     * is not listed.
     * @return The listed version of the jar or the default version value.
     */
    public static String getJarVersion(String jar, String unknownString) {
        // A one-entry map reuses the lookup shared with the report and keeps the default when the
        // JAR is not listed.
        Map jars = new HashMap();
        jars.put(jar, unknownString);
        lookupJarVersions(jars);

        // A JAR listed without a version attribute may store null here, and toString would then
        // throw.
        return jars.get(jar).toString();
    }

    /**
     * Lookup the version String in an XML containing various versions of jars.
     * @param jarDate the already populated map.
     */
    private static void lookupJarVersions(final Map jarDate) {
        final L10N l10n = L10N.getDefaultL10N();
        try {
            // The stream opened here is not closed in this method.
            final InputStream is = ResourceManager.openStream(_FILE);
            final ElementFactory eFactory
            = ElementFactory.getDOMElementFactory();
            final ElementInterface top = eFactory.createTopElement(is);
            final List files = top.getChildElements(_TAG);
            String fileName;
            for (final Iterator iter = files.iterator(); iter.hasNext();) {
                final ElementInterface ele = (ElementInterface) iter.next();
                fileName = ele.getAttribute(_NAME);
                // Only JARs already in the map are updated, so the version file never adds JARs to
                // the report.
                if (jarDate.containsKey(fileName)) {
                    jarDate.put(fileName, ele.getAttribute(_VERSION));
                }
            }

        } catch (SGMLException e) {
            final Log log = SessionScopeManager
            .getLogWOSession(JarReporter.class);
            // A version file that cannot be parsed is logged and leaves every entry at its
            // default.
            log.log(Log.WARN, l10n.processFormat(
                    "config.jar.reporter.error.reading.version.data.fmt.txt",
                    e));
        }
    }

    /**
     * Create the error report when the jar information is not available.
     */
    private static void generateNullReport() {
        final L10N l10n = L10N.getDefaultL10N();
        _report = l10n.getString(
                "config.jar.reporter.error.cannot.access.jar.data.txt");
    }

    /**
     * This private constructor prevents this utility class from being
     * instantiable.
     */
    private JarReporter() {
        super();
    }
}
