package com.ralnoro.report.render.helpers;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * A helper class that provides the ability to create a SASReport through a
 * static helper method.
 */
public final class SASReportCreationHelper
{

    /**
     * This allows the creation of a SASReport from an InputStream,
     * which presumably contains XML of a Report.  
     *  
     * @param reportDefinition The InputStream representing the definition object (i.e. XML)
     * @param sessionContext The session to store with the object
     * @return The SASReport constructed from the definition
     * @throws SASReportCreationHelperException if the definition cannot be read
     */
	public static SASReport createSASReport(InputStream reportDefinition, SessionContextInterface sessionContext)
        throws SASReportCreationHelperException
    {
		// The entry and exit messages bracket only successful runs; an IOException skips the exit
		// message.
		RendererLogger.info("Entering createSASReport(InputStream reportDefinition, SessionContextInterface sessionContext)",		        SASReportCreationHelper.class);
        SASReport sasReport;

        try
        {
            // The cast assumes the document is a report; any other result throws
            // ClassCastException, which is not wrapped.
            sasReport = (SASReport) XML.readReport( reportDefinition);
            // Set only after a successful read, so no report is ever returned without a session
            // assigned.
            sasReport.setSession(sessionContext);
        }
        catch (IOException e)
        {
            // Only IOException is wrapped, with the cause kept. Runtime failures pass through
            // unchanged.
            throw new SASReportCreationHelperException(e, RB
                    .getStringResource("SASReportCreationHelper.createSASReport.IO.txt"));
        }
        RendererLogger.info("Exiting createSASReport(InputStream reportDefinition, SessionContextInterface sessionContext)",		        SASReportCreationHelper.class);
        return sasReport;

    } 
}
