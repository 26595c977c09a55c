/*
 * Overrides the PublishFileBase createResultPackage hook for a PDF that already exists on disk. A
 * null file is rejected. Otherwise the package gets the description, when one is set, and exactly
 * one binary entry typed application/pdf and labelled with the file's own name.
 */
package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.render.publish.PublishException;
import com.ralnoro.services.publish.BinaryFileEntry;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.io.File;
import java.rmi.RemoteException;

/**
 * Publishes a PDF file as a binary entry of a result package.
 */
class PublishPdfFileImpl extends PublishFileBase {


    /**
     * Class constructor.
     * @param session The current user's session.
     */
    public PublishPdfFileImpl(SessionScopeManager session) {
        super(session);
    }


    /* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.view.report.publish.PublishFileBase#createResultPackage(java.io.File)
	 */
	protected ResultPackageInterface createResultPackage(File file) throws PublishException {

        // A null file fails at once as a PublishException wrapping an IllegalArgumentException,
        // before any package or entry is built.
        if (null == file) {
            throw new PublishException(new IllegalArgumentException(), "file cannot be null");
        }

        try {
            ResultPackageInterface retval = new ResultPackage();
            String description = this.getDescription();
            if (null != description) {
                retval.setDescription(description);
            }

            BinaryFileEntryInterface binEntry = new BinaryFileEntry(file);
            binEntry.setMIMEType("application/pdf");
            // The entry label is the bare file name, so a file at /tmp/x/sales.pdf is described as
            // sales.pdf.
            binEntry.setDescription(file.getName());
            retval.addEntry(binEntry);

            return retval;
        } catch (RemoteException re) {
            // Remote failures from building the package or its entry reach callers as
            // PublishException with the same message.
            throw new PublishException(re, re.getMessage());
        }
    }

}
