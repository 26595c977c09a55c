/*
 * Turns a report into a result package and publishes it. Three kinds of input are accepted, and
 * all of them funnel into publish(ReportElement). A repository entry is first parsed into a
 * report, a renderer supplies its SASReport, and a ReportElement is used as is.
 * createResultPackage writes the report as XML to a temporary file and wraps it as a text/xml
 * entry, tagged type=report and given a description. The inherited publishResultPackage then sends
 * it. Subclasses may override the entry or renderer paths.
 */
package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.render.publish.PublishException;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.publish.TextFileEntry;
import com.ralnoro.services.publish.TextFileEntryInterface;
import com.ralnoro.services.util.AttributeMap;
import com.ralnoro.services.util.AttributeMapInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * The base class for the publishing process that handles reports.
 */
abstract class PublishReportBase
    extends PublishBase
    implements IPublishReport{

    /**
     * Creates the base <code>PublishReport</code> instance.
     * @param session The current user's session.
     */
    protected PublishReportBase(SessionScopeManager session) {
        super(session);
    }

    /**
     * Publishes the supplied report to the metadata server.
     */
    public void publish(ReportElement report) throws PublishException {
        // A null report is rejected before any temporary file is written.
        if (null == report) {
            throw new PublishException(new IllegalArgumentException(),
                "report cannot be null");
        }

        // The package is fully built, with its XML file already on disk, before publishing starts.
        ResultPackageInterface resultPkg = this.createResultPackage(report);

        // Do the actual publishing.
        this.publishResultPackage(resultPkg);
    }

    /**
     * Publishes the supplied entry to the metadata server.
     */
    public void publish(EntryInterface entry) throws PublishException {
        // A null entry is rejected before its stream is opened.
        if (null == entry) {
            throw new PublishException(new IllegalArgumentException(),
                "entry cannot be null");
        }

        // The parsed report goes through the same ReportElement path, so publishing an entry and
        // publishing a report build identical packages.
        ReportElement report = extractReportFromEntry(entry);
        this.publish(report);
    }

    /**
     * Extracts a report from the repository entry.
     */
    protected ReportElement extractReportFromEntry(EntryInterface entry)
        throws PublishException {
        ReportElement retval = null;

        try {
            InputStream is = entry.getInputStream();
            // The report is given a PublishReposEntryHolderImpl over the same entry and session,
            // through whose getInput the entry's content can be read again.
            retval = ReportUtil.createSASReport(is,
                this.getSessionScopeManager(),
                new PublishReposEntryHolderImpl(entry, this.getSessionScopeManager()));
            is.close();
        } catch (RepositoryIOException e) {
            // Repository, I/O and rendering failures are all rethrown as PublishException carrying
            // the original message.
            throw new PublishException(e, e.getMessage());
        } catch (IOException e) {
            throw new PublishException(e, e.getMessage());
        } catch (RendererException e) {
            throw new PublishException(e, e.getMessage());
        }

        return retval;
    }

    /**
     * Creates a ResultPackage from the supplied report, to be sent to the metadata server.
     */
    protected ResultPackageInterface createResultPackage(
        ReportElement report) throws PublishException {

        ResultPackageInterface retval = null;

         try {
             retval = new ResultPackage();

             String name = report.getName();
             // A null or empty report name falls back to getUniqueName, a string of millisecond
             // digits.
             if (null == name || name.length() == 0) {
                 name = this.getUniqueName();
             }

             // File.createTempFile requires a prefix of at least three characters, so short names
             // are padded: a report named ab gives the prefix ab___, and the file gets a generated
             // middle part and the suffix .xml.
             File file = File.createTempFile(name.length() < 3 ? name + "___" : name, ".xml");

             // make sure this file is only temporary.
             file.deleteOnExit();

             // write a file holding the contents of the report to be stored into the metadata.
             XML.writeReport(report, file);

             AttributeMapInterface nv = new AttributeMap();
             // Every package built here is tagged type=report in its name-value pairs.
             nv.setAttribute("type", "report");
             String description = this.getDescription();
             // Without an explicit description, the package is described by the report name or by
             // its generated fallback.
             if (null == description ) {
                 retval.setDescription(name);
             } else {
                 retval.setDescription(description);
             }
             retval.setNameValuePairs(nv);

             // create TextFileEntry from input
             TextFileEntryInterface fileEntry = new TextFileEntry(file);
             // The entry is labelled with the name plus .srx, e.g. Sales.srx, although the file on
             // disk ends in .xml.
             fileEntry.setDescription(new StringBuffer().append(name)
                     .append(".srx").toString());
             fileEntry.setMIMEType("text/xml");
             // The cast selects the publish service's EntryInterface, which is a different type
             // from the repository EntryInterface imported in this file.
             retval.addEntry((com.ralnoro.services.publish.EntryInterface) fileEntry);

        } catch (RemoteException e) {
            throw new PublishException(e, e.getMessage());
        } catch (IOException e) {
            throw new PublishException(e, e.getMessage());
        }

         return retval;
    }

    /**
     * Creates a name from the current time in milliseconds.
     */
    protected String getUniqueName() {
        // Returns the milliseconds since the epoch as decimal digits, so two calls within the same
        // millisecond return the same name.
        return String.valueOf( new Date().getTime() );
    }

    /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.view.report.publish.IPublish#publish(com.ralnoro.apps.citation.model.report.RenderingInterface)
     */
    public void publish(RenderingInterface renderer) throws PublishException {
        // A null renderer is rejected before its report is requested.
        if (null == renderer) {
            throw new PublishException(new IllegalArgumentException(),
                "renderer cannot be null");
        }

        try {
            // The renderer's SASReport is published through the ReportElement path, and a
            // RendererException becomes a PublishException with the same message.
            SASReport report = renderer.getSASReport();
            this.publish(report);
        } catch (RendererException re) {
            throw new PublishException(re, re.getMessage());
        }
    }
}
