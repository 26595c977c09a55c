package com.ralnoro.report.render.helpers;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * SASReportCreationHelper provides a general model object creation helper class. 
 * The methods create instances of {@link SASReport} objects. 
 * See {@link com.ralnoro.report.render.helpers.Repositories} and 
 * {@link com.ralnoro.report.render.helpers.ReportRepositoryHelper} classes also.
 *
 */

public final class SASReportCreationHelper 
{

	/**
	 * Resolved once at class load; a missing class surfaces as NoClassDefFoundError while loading
	 * this class.
	 */
	static private Class sasReportCreationHelperClass = 
		classForName("com.ralnoro.report.render.helpers.SASReportCreationHelper");

	/**
	 * Creates a SASReport object from the specified report definition. 
	 * See {@link com.ralnoro.report.models} for additional
	 * information on the SASReport model.
	 * @param reportDefinition Input stream that describes a SASReport model.
	 * @param sessionContext SessionContext.
	 * @return A SASReport object.
	 */
	static public SASReport createSASReport(InputStream reportDefinition, SessionContextInterface sessionContext) 
	throws SASReportCreationHelperException {

		Logger.info("Entering createSASReport(InputStream reportDefinition, SessionContextInterface sessionContext)", sasReportCreationHelperClass.getName());
		SASReport report = null;
		try {
			// Only IOException is wrapped; the cast assumes the parsed model is a SASReport and
			// throws ClassCastException otherwise.
			report = (SASReport)XML.readReport(reportDefinition);
			// The session must be attached before the report is returned, since callers get the
			// report already bound to this context.
			report.setSession(sessionContext);
		} catch (IOException e) {
			throw new SASReportCreationHelperException(e, RenderTextResourceBundle.getStringResource("SASReportCreationHelper.createSASReport.IO.txt"));
		}

		Logger.info("Exiting createSASReport(InputStream reportDefinition, SessionContextInterface sessionContext)", sasReportCreationHelperClass.getName());

		return report;

	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			NoClassDefFoundError error = new NoClassDefFoundError(e.getMessage());
			throw error;
		}
	}

}
