package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.webreport.RendererException;

/**
 * Utility class for support of Stored Process, it centralizes logic often repeated for
 * executing/processing Stored Process(es) and Reports/Data Visualizations.
 * <br><br> "Stored Process" may have one of two possible meanings in this class:
 * <br> - metadata of /Stored Process/Stored Process type 
 * <br> - citation url where url is of spsvr protocol
 * <br>this ambiguity is unfortunate, but resolved with appropriate use of terms, and focusing
 * on the citation frame of reference where the url is "stored process", while
 * metadata is the reference frame where entity type is "stored process".
 * <br><br>See {@link CitationUrl} for full list of conceptual URLs and explanation of conversion
 * and semantics.
 */
public final class StoredProcessHelper
{

    /**
     * Static utility; not meant to be instantiated.
     */
    private StoredProcessHelper()
    {
    }


    /**
     * Return report/Data Visualization url representing the Stored Process that is defined
     * by url. 
     * @param spUrl Stored Process citation url to be converted into report/Data Viz url
     * @return conversion result
     * @throws CitationRepositoryException on unexpected failure resolving or converting URL
     * @throws IllegalArgumentException When url is not of Stored Process url form.  Use 
     * {@link CitationUrl#isStoredProcess()} for advanced determination of url form.
     */
    public static CitationUrl convertToReportUrl(CitationUrl spUrl) 
        throws CitationRepositoryException, IllegalArgumentException {
        
        // Checked first so a report-form url is rejected before conversion is attempted.
        if (! spUrl.isStoredProcess()) {
            throw new IllegalArgumentException("Expect Stored Process url [" + spUrl + "]");
        }
        return CitationUrl.convertToReportForm(spUrl);
    }
    
    /**
     * @param session on behalf of session we are operating, access to check existence
     * file of report
     * @param reportUrl Report or Data Visualization to be returned (see {@link #convertToReportUrl(CitationUrl)} 
     * @return true when a report exists for this url, false otherwise
     * @throws CitationRepositoryException on unexpected failure resolving or converting URL
     * @throws IllegalArgumentException When report is of stored process format
     */
    public static boolean reportFileExists(SessionScopeManager session, CitationUrl reportUrl)
        throws CitationRepositoryException, IllegalArgumentException {

        // The reverse guard of convertToReportUrl: only report-form urls may be checked for
        // existence.
        if (reportUrl.isStoredProcess()) {
            String msg = "Expect REPORT url, not STORED PROCESS [" + reportUrl + "]";
            throw new IllegalArgumentException(msg);
        }
        CitationUrl dirUrl = reportUrl.getParent();
        // The parent directory is looked up with false as the second argument, then the file name
        // is matched in it.
        CitationDirectoryInterface dir = 
            AdapterFactory.getRepository(session).getDirectory(dirUrl, false);
        // Matching ignores case, so a report differing only in letter case counts as existing.
        return dir.entryExistsIngoreCase(reportUrl.getFileName());
    }    

    /**
     * Convert a stored process URL to the URL for a report using the report 
     * naming conventions.
     * @param session on behalf of session we are operating, access to check existence
     * file of report
     * @param spUrl stored process url to convert
     * @param reportUrl destination report url, if null, will use default report name,
     * otherwise this should be report url, returned from {@link #convertToReportUrl(CitationUrl)}
     * would work, as well as any arbitrary report url
     * @return destination report url reflecting stored process inputs, typically
     * conversion target will be the same as report url parameter
     * @throws RendererException on problems rendering report
     * @throws CitationRepositoryException on problem writing target
     * @throws CitationReportException on unexpected failures of various nature in accessing url 
     */
    public static CitationUrl convertStoredProcessToReport(SessionScopeManager session, 
        CitationUrl spUrl, CitationUrl reportUrl) 
        throws CitationRepositoryException, IllegalArgumentException, RendererException, CitationReportException {

        // With no target given, the default report url derived from the stored process url is used
        // and returned.
        if (reportUrl == null) {
            reportUrl = convertToReportUrl(spUrl);
        }
        WRSReportUtil.createWRSReportFromStoredProcess(session, spUrl, reportUrl);
        return reportUrl;
    }

    
}
