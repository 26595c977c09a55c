package com.ralnoro.apps.citation.model.converter;

import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shared helpers for report version converters, plus the version-dirty flag kept in the report
 * attribute extensions.
 */
public abstract class AbstractVersionConverter {

	/**
	 * WRS metadata key indicating whether a report needs to be updated to the new version
	 * once saved again.
	 */
	private static final String _VERSION_DIRTY_KEY = "webReportStudio:versionDirty";

	/**
	 * The value of the VERSION_DIRTY METADATA key when a WRS report still needs to be migrated to the
	 * latest version.
	 */
	private static final String _VERSION_DIRTY_VAULE_TRUE = "true";

	/**
	 * The value of the VERSION_DIRTY METADATA key when a WRS report does not need to be migrated to the
	 * latest version.
	 */
	private static final String _VERSION_DIRTY_VAULE_FALSE = "false";

	// * ********************* */
	// * Instance variables
	// * ********************* */
	private Log _log = null; // get access to the logger for this object


	/**
	 * Reads the passed report file and versions it up if necessary
	 * @param aSASReport the current report
	 * @return true if the repot version has been upgraded, false otherwise.
	 */	
	protected abstract boolean convertReport(SASReport aSASReport);


	/**
	 * Get the WRS log object, creating it if necessary.
	 */
	protected Log getLog() {
		// The logger is created lazily on first use and reused afterwards.
		if (_log == null) {
			_log = SessionScopeManager.getLogWOSession(this);
		}
		return _log;
	}
	
	/* API METHODS */

	/**
	 * Return a list of sections from a report.
	 * 
	 * @return list of Section Object of the report, or null if the report has no view. 
	 */
	public static List getSections(final SASReport aSASReport) {
		final View view = aSASReport.getView();
		// A report without a view yields null rather than an empty list, so callers must check.
		if (view == null)
			return null;
		return view.getSections();
	}

	/**
	 * Return a list of table that are in the section.
	 * 
	 * @param section
	 *            the Section object from a report.
	 * @return list of Table Object in the section. 
	 */
	public static List getTables(final Section section) {
		final List ves = CitationSection.getVisualElements(section);		
		final List tables = new ArrayList();
		//	eliminate VEs that are not tables
		for (int i = 0; i < ves.size(); i++) {
			if (ves.get(i) instanceof Table)
				tables.add(ves.get(i));
		}
		return tables;
	}

	/**
	 * Return the header object in the section.
	 * 
	 * @param section
	 *            the Section object from a report.
	 * @return the Header Object of the section.
	 */
	public static Header getHeader(final Section section) {
		return section.getHeader();
	}

	/**
	 * Return the footer object in the section.
	 * 
	 * @param section
	 *            the Section object from a report.
	 * @return the Footer Object of the section.
	 */
	public static Footer getFooter(final Section section) {
		return section.getFooter();
	}

	/**
	 * Return a list of text objects that are in the section.
	 * 
	 * @param section
	 *            the Section object from a report.
	 * @return list of Text Objects in the section.
	 */
	public static List getTexts(final Section section) {
		final List ves = CitationSection.getVisualElements(section);		// get all VEs
		final List texts = new ArrayList();
		//	eliminate VEs that are not texts
		for (int i = 0; i < ves.size(); i++) {
			if (ves.get(i) instanceof Text)
				texts.add(ves.get(i));
		}
		return texts;
	}

	/**
	 * Return a list of graph objects that are in the section.
	 * 
	 * @param section
	 *            the Section object from a report.
	 * @return list of Graph Objects in the section.
	 */
	public static List getGraphs(final Section section) {
		final List ves = CitationSection.getVisualElements(section);		// get all VEs
		final List graphs = new ArrayList();
		//	eliminate VEs that are not graphs
		for (int i = 0; i < ves.size(); i++) {
			if (ves.get(i) instanceof Graph)
				graphs.add(ves.get(i));
		}
		return graphs;
	}
	
	/**
	 * Get the report scheme of the report.
	 * 
	 * @return the report scheme Object of the report, or null if not found.
	 */

	public static Scheme getReportScheme(final SASReport aSASReport) {
		final List schemes = aSASReport.getSchemes();
		Scheme reportScheme = null;
		for (int i = 0; i < schemes.size(); i++) {
			// The report scheme is found by its fixed name; the first match wins.
			if ("_ReportScheme_".equals(((Scheme) schemes.get(i)).getName())) {
				reportScheme = (Scheme) schemes.get(i);
				break;
			}
		}
		return reportScheme;
	}	
	
	
	public static void setVersionDirty(final ReportElement reportElement) {
		setVersionDirty(reportElement, true);
	}
	
	public static void setVersionDirty(final ReportElement reportElement, final boolean isDirty) {
	    final SASReport aSASReport = reportElement.getSASReport();
	    final String dirtyString = (isDirty ? _VERSION_DIRTY_VAULE_TRUE : _VERSION_DIRTY_VAULE_FALSE);
		aSASReport.getAttributeExtensions().put(_VERSION_DIRTY_KEY, dirtyString);
	}
	
	public static void removeVersionDirtyFlag(final SASReport aSASReport) {
		aSASReport.getAttributeExtensions().remove(_VERSION_DIRTY_KEY);
	}	

	/**
	 * A missing flag counts as "false", so only an explicit "true" value reports dirty.
	 */
	public static boolean isVersionDirty(final SASReport aSASReport){
		return _VERSION_DIRTY_VAULE_TRUE.equals(
				aSASReport.getAttributeExtensions().getProperty(_VERSION_DIRTY_KEY, _VERSION_DIRTY_VAULE_FALSE));
	}
	
	public static boolean isVersionUpgradedAsWRSReport(final SASReport aSASReport){
		// True only when the report was last saved by WebReportStudio and still carries the dirty
		// flag.
		return ("WebReportStudio".equals(aSASReport.getLastRegisteredApplicationName()) && isVersionDirty(aSASReport));
	}	
	
    static Scheme getSchemeByName(final SASReport report, final String schemeName)
    {
    	final List schemes = report.getSchemes();
    	final Iterator it = schemes.iterator();
    	while (it.hasNext()) {
    		final Scheme scheme = (Scheme) it.next();
    		final String thisName = scheme.getName();
    		// Throws NullPointerException if any scheme has a null name, since thisName is
    		// dereferenced.
    		if (thisName.equals(schemeName)) {
    			return scheme;
    		}
    	}
    	return null;
    }

	static String getReportApplicationName(final ReportElement reportElement){
		return reportElement.getSASReport().getLastRegisteredApplicationName();
	}	
	
	static String getReportApplicationVersion(final ReportElement reportElement){
		return reportElement.getSASReport().getLastRegisteredApplicationVersion();
	}
	
	protected static double getReportVersionNumber(final ReportElement reportElement){
		// Throws NumberFormatException if the report version is not numeric, for example "4.2"
		// parses but "v4" does not.
		return Double.parseDouble(reportElement.getSASReport().getVersion());
	}	
	
}
