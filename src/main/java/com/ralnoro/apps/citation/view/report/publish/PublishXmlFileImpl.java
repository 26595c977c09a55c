/*
 * Overrides the PublishFileBase createResultPackage hook for an XML report file that is already on
 * disk. The package is tagged type=report and takes the description only when one is set. It holds
 * one text/xml entry labelled with the file's own name. Unlike PublishReportBase, nothing is
 * written here, and the entry keeps the file's real name and extension instead of a .srx label.
 */
package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.render.publish.PublishException;
import com.ralnoro.services.publish.EntryInterface;
import com.ralnoro.services.publish.ResultPackage;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.publish.TextFileEntry;
import com.ralnoro.services.publish.TextFileEntryInterface;
import com.ralnoro.services.util.AttributeMap;
import com.ralnoro.services.util.AttributeMapInterface;

import java.io.File;
import java.rmi.RemoteException;

/**
 * Creates a <code>ResultPackageInterface<code> instance using the XML raw data
 *  report as part of the result package. 
 *
 */
class PublishXmlFileImpl extends PublishFileBase {

	/**
	 * The session is only passed up to PublishFileBase.
	 */
	PublishXmlFileImpl(SessionScopeManager session) {
		super(session);
	}
	
	 /* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.view.report.publish.PublishFileBase#createResultPackage(java.io.File)
	 */
	protected ResultPackageInterface createResultPackage(File file) throws PublishException {

         try {
             ResultPackageInterface retval = new ResultPackage();
             AttributeMapInterface nv = new AttributeMap();
             nv.setAttribute("type", "report");
             String description = this.getDescription();
             // With no description, the package description is left unset, whereas
             // PublishReportBase falls back to the report name.
             if (null != description) {
                 retval.setDescription(description);
             }
             retval.setNameValuePairs(nv);

             // create TextFileEntry from input
             TextFileEntryInterface fileEntry = new TextFileEntry(file);
             // The entry label is the bare file name, so /tmp/a/report.xml is described as
             // report.xml.
             fileEntry.setDescription(file.getName());
             fileEntry.setMIMEType("text/xml");
             // The cast selects the publish service's EntryInterface, the type addEntry takes.
             retval.addEntry((EntryInterface) fileEntry);

             return retval;

        } catch (RemoteException e) {
            // Remote failures from building the package or its entry surface as PublishException
            // with the same message.
            throw new PublishException(e, e.getMessage());
        }
    }
}
