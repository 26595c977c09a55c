package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.render.publish.PublishException;
import com.ralnoro.services.publish.BinaryFileEntry;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Handles publishing a report in to the metadata, but does so as a PDF file.
 */
class PublishPdfReportImpl
 extends PublishReportBase {
    /**
     * The mime type of the file to be published.
     */
    private static final String _PDF_MIME_TYPE = "application/pdf";

    /**
     * The name of the temporary folder that will be used to
     *  store the generated PDF files.
     */
    private static final String _PDF_FOLDER = "publishPDF";

    /**
     * The file extension that will be used for PDF publish files.
     */
    private static final String _PDF_EXTENSION = ".pdf";

    /**
     * The number of characters in the PDF file extension value.
     */
    private static final int _PDF_EXTENSION_LENGTH = _PDF_EXTENSION.length();

    /**
     * Class constructor.
     * @param session The user's session.
     */
    PublishPdfReportImpl(SessionScopeManager session) {
        super(session);
    }

   /* (non-Javadoc)
     * @see com.ralnoro.apps.citation.view.report.publish.PublishReportBase#publish(com.ralnoro.apps.citation.model.report.RenderingInterface)
     */
    public void publish(RenderingInterface renderer) throws PublishException {

        // Overrides the base behaviour: the report is rendered to PDF instead of being written as
        // report XML.
        if (null == renderer) {
            throw new PublishException(new IllegalArgumentException(),
                "renderer can not be null");
        }
        try {
        	// Create the PDF file to be added to the result package.
            File file = createFile(renderer);

            // Create a binary entry to hold the file.
            BinaryFileEntryInterface binEntry = makeBinaryEntry(file);

            // Create the result package.
            ResultPackageInterface resultPackage = makeResultPackage(binEntry);

            // Publish the results.
            publishResultPackage(resultPackage);
        } catch (PublishException pe) {
            // Do nothing just let this pass through
            throw pe;
        }
    }

    /**
     * Creates a file to send to the publish service from the supplied renderer.
     */
    private File createFile(RenderingInterface renderer)
        throws PublishException {

        String fileName = makeFileName();
        // The name is made before the file, so a report name that is already in use maps to the
        // same on-disk path.
        File file = makeFile(fileName);

        try {
            // Render the report as PDF
            renderer.writePDFToFile(true, file.getAbsolutePath(), false);

        } catch (RendererException e) {
            throw new PublishException(e, e.getMessage());
        }
        return file;
    }

    /**
     * Makes the file object to be used for the publishing process.
     * @param fullName The full name of the file.
     * @return The file object.
     * @throws PublishException If an error happens while creating the file.
     */
    private File makeFile(String fullName) throws PublishException {
        File folder;
        try {
            // Make the file folder for the pdf files.
            folder =
                FileCleanup.getInstance().newTemporaryFolder(
                    this.getSessionScopeManager(),
                    1,
                    _PDF_FOLDER,
                    false);
        } catch (IOException e) {
            throw new PublishException(e, e.getMessage());
        }
        File file = new File(folder, fullName);

        // A file left behind with the same name is removed first; if it cannot be removed,
        // publishing stops rather than sending stale content.
        if (file.exists()) {
            boolean delete = file.delete();
            if (!delete || file.exists()) {
                throw new PublishException(
                    new IOException(),
                    "file deletion failed");
            }
        }

        return file;
    }

    /**
     * Creates a <code>BinaryFileEntryInterface</code> entry to use for
     *  publishing the received <code>File</code>
     * @param file the <code>File</code> to create a binary entry for.
     * @return The entry that can be used for publishing.
     */
    private BinaryFileEntryInterface makeBinaryEntry(File file)
        throws PublishException {
        BinaryFileEntryInterface binEntry;

        try {
            binEntry = new BinaryFileEntry(file);
            binEntry.setMIMEType(_PDF_MIME_TYPE);
            binEntry.setDescription(file.getName());
        } catch (java.lang.IllegalArgumentException iae) {
            throw new PublishException(iae, iae.getMessage());
        } catch (java.lang.IllegalStateException ise) {
            throw new PublishException(ise, ise.getMessage());
        } catch (java.rmi.RemoteException re) {
            throw new PublishException(re, re.getMessage());
        }

        return binEntry;
    }

    /**
     * Makes the <code>ResultPackageInterface</code> that will be used
     *  to publish the report.
     * @return <code>ResultPackageInterface</code> to use for the publishing
     *  process.
     */
    private ResultPackageInterface makeResultPackage(BinaryFileEntryInterface binEntry)
        throws PublishException {
        ResultPackageInterface reportPkg;

        try {
            reportPkg = new ResultPackage();

            // Set the binary entry
            reportPkg.addEntry(binEntry);

            // Set the description
            String description = this.getDescription();
            if (null != description) {
                reportPkg.setDescription(description);
            }
        } catch (java.rmi.RemoteException re) {
            throw new PublishException(re, re.getMessage());
        }
        return reportPkg;
    }

    /**
     * Constructs the file name for the PDF file.
     * @return As described.
     */
    private String makeFileName() {
        String name = getReportName();
        // A null or empty report name falls back to the current time in milliseconds, e.g.
        // 1700000000000.pdf.
        if (CommonUtils.isEmpty(name)) {
            name = this.getUniqueName();
        }

        // we now have a base name, get a file name to use on disk.
        StringBuffer fullNameBuffer = new StringBuffer(
                name.length() + _PDF_EXTENSION_LENGTH);
        fullNameBuffer.append(name).append(_PDF_EXTENSION);
        return fullNameBuffer.toString();
    }
}
