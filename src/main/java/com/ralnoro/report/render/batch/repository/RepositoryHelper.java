/*
 * Provides static helpers that connect a session's report repositories to SASReport objects.
 * getRepositories builds a name-keyed Repositories collection, and the other methods take it to
 * find entries relative to a repository's root directory. The entries are then read into reports,
 * written from a report, or listed as ReportDescriptor entries. openReport reads the entry's
 * stream and picks the package reader or the plain XML reader from the file extension, then binds
 * the report to the caller's session. extractPromptParameters combines these steps: it opens each
 * listed report and records prompt descriptors. Checked failures from the repository layer are
 * rethrown as RepositoryHelperException, many of them with a localized message.
 */
package com.ralnoro.report.render.batch.repository;

import com.ralnoro.entities.AggregateEntity;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.batch.core.EntryDescriptorList;
import com.ralnoro.report.render.batch.core.PromptDescriptorFactory;
import com.ralnoro.report.render.batch.core.PromptDescriptorInterface;
import com.ralnoro.report.render.batch.core.ReportDescriptor;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryAttributes;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.report.repository.RepositoryIllegalNameException;
import com.ralnoro.report.repository.RepositoryLockedException;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.report.repository.SBIPURL;
import com.ralnoro.report.services.ReportPackageException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Has no fields, so every method works only from its arguments and keeps nothing between calls.
 */
public final class RepositoryHelper {
	/**
	 * Creates a RepositoryFactory for the session, asks it for the report repositories and stores
	 * each one under its getName() value. Construction and lookup failures each map to their own
	 * localized message.
	 */
	public static Repositories getRepositories(
			SessionContextInterface session) throws RepositoryHelperException {

		RepositoryFactory rf = null;

		try {
			rf = new RepositoryFactory(session);
		} catch (RepositoryIOException e1) {
			throw new RepositoryHelperException(e1,
					RenderTextResourceBundle.getStringResource(
							"RepositoryHelper.getRepositories.RepositoryIO.txt")); //$NON-NLS-1$
		} catch (RepositoryException e1) {
			throw new RepositoryHelperException(e1,
					RenderTextResourceBundle.getStringResource(
							"RepositoryHelper.getRepositories.Repository.txt")); //$NON-NLS-1$
		}

		// The empty list is replaced by the factory's result on the next line; it is only an
		// initial value.
		java.util.List<Repository> repos = new java.util.ArrayList<Repository>();
		try {
			repos = rf.getReportRepositories();
		} catch (RepositoryException e) {
			throw new RepositoryHelperException(e,
					RenderTextResourceBundle.getStringResource(
							"RepositoryHelper.getRepositories.RepositoryFactory.txt")); //$NON-NLS-1$
		}

		Repositories rep = new Repositories();
		for (Iterator<Repository> i = repos.iterator(); i.hasNext();) {
			Repository repos2 = i.next();
			// Null elements in the factory's list are skipped, so they never reach setRepository.
			if (repos2 != null) {
				rep.setRepository(repos2.getName(), repos2);
			}
		}

		return rep;
	}

	/**
	 * openEntry resolves the URL and opens the entry's stream, and the extension of the URL's name
	 * chooses the reader. The stream is closed in the finally block whether parsing succeeds or
	 * fails.
	 */
	public static SASReport openReport(Repositories repository, String reportURL, SessionContextInterface session ) throws RepositoryHelperException {
		
	  	Logger.info("Entering openReport(Repository repository, String reportURL)", RepositoryHelper.class);
	  	InputStream uRLConnection = openEntry(repository, reportURL);

	    SASReport report = null;

	  	// Open report
	  	try
	  	{
	        //get the file type
		    PathUrl purl =  new PathUrl(reportURL);
			    String fileType = ""; //$NON-NLS-1$
			    String fileName = purl.getName();
	   	    if (fileName != null)
	   	    {
	   	    	//get the file type and convert to uppercase to match constant type
		    	int dotPos = fileName.lastIndexOf("."); //$NON-NLS-1$
		    	// With no dot, lastIndexOf gives -1 and substring(0) takes the whole name, so
		    	// "report" becomes "REPORT" and goes to readReport. A leading dot, as in ".srz",
		    	// gives 0 and leaves fileType empty. "q1.srz" gives dotPos 2 and "SRZ", which
		    	// selects readReportPackage.
		    	if (dotPos != 0)
		    	{
		    		fileType = fileName.substring(dotPos + 1, fileName.length()).toUpperCase();
		    	}
	   	   	 }

	   	    //Check the file type and call the correct XML method
	   	    if (fileType.equals("SRZ")) //$NON-NLS-1$
	    	{
		    	report = (SASReport)XML.readReportPackage(uRLConnection);
		}
	   	    else
	   	    {
			report = (SASReport)XML.readReport(uRLConnection);
		}
	   	    // The session is attached only after a successful parse; on an exception the catch
	   	    // blocks throw and no report is returned.
	   	    report.setSession(session);
	  	}
	  	catch (IOException ioEx)
	  	{
	  		throw new RepositoryHelperException(ioEx,
					RenderTextResourceBundle.getStringResource(
							"RepositoryHelper.openReport.CreateSASReport.txt")); //$NON-NLS-1$
	  	}
	    catch (ReportPackageException rpEx)
	    {
    		throw new RepositoryHelperException(rpEx,
					RenderTextResourceBundle.getStringResource(
							"RepositoryHelper.openReport.CreateSASReportFromPackage.txt")); //$NON-NLS-1$
	    }
	    finally
	    {
	    	// Close errors are swallowed so they cannot replace the parse exception being thrown
	    	// or discard a report already read.
	    	if (uRLConnection != null)
	    	{
	    		try
	    		{
	    			uRLConnection.close();
	    		}
	    		catch (IOException closeEx)
	    		{
	    			// the report has been read or has already failed; nothing more to do
	    		}
	    	}
	    }

	  	// Exit
	  	Logger.info("Exiting openReport(String reportURL)", RepositoryHelper.class);

	  	return report;
	}

	/**
	 * Works like the URL overload, but takes the stream and the extension from the given entry. If
	 * getInputStream throws a RepositoryIOException or SecurityException, the stack trace is
	 * printed and execution continues with a null stream, which is then passed to the XML reader.
	 */
	public static SASReport openReport(EntryInterface entry, SessionContextInterface session ) throws RepositoryHelperException {
		
	  	Logger.info("Entering openReport(Repository repository, String reportURL)", RepositoryHelper.class);
	  	InputStream uRLConnection = null;
	  	try {
			uRLConnection = entry.getInputStream();
		} catch (RepositoryIOException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

	    SASReport report = null;

	  	// Open report
	  	try
	  	{
	        //get the file type
		    	String fileType = ""; //$NON-NLS-1$
		    	String fileName;
				fileName = entry.getName();
		    	if (fileName != null)
		    	{
		    		//get the file type and convert to uppercase to match constant type
			    	int dotPos = fileName.lastIndexOf("."); //$NON-NLS-1$
			    	// Same extension rule as the URL overload: -1 (no dot) uppercases the whole
			    	// name, and 0 (leading dot) leaves the type empty.
			    	if (dotPos != 0)
			    	{
			    		fileType = fileName.substring(dotPos + 1, fileName.length()).toUpperCase();
			    	}
		    	 }
	
		    	//Check the file type and call the correct XML method
		    	if (fileType.equals("SRZ")) //$NON-NLS-1$
	    	{
		    		report = (SASReport)XML.readReportPackage(uRLConnection);
	    	}
		    else
		    {
		    	report = (SASReport)XML.readReport(uRLConnection);
		    }
	    	    report.setSession(session);
	  	}
	  	catch (IOException ioEx)
	  	{
	  		throw new RepositoryHelperException(ioEx,
					RenderTextResourceBundle.getStringResource(
							"RepositoryHelper.openReport.CreateSASReport.txt")); //$NON-NLS-1$
	  	}
	    catch (ReportPackageException rpEx)
	    {
			throw new RepositoryHelperException(rpEx,
					RenderTextResourceBundle.getStringResource(
							"RepositoryHelper.openReport.CreateSASReportFromPackage.txt")); //$NON-NLS-1$
	    }
	    finally
	    {
	    	if (uRLConnection != null)
	    	{
	    		try
	    		{
	    			uRLConnection.close();
	    		}
	    		catch (IOException closeEx)
	    		{
	    			// the report has been read or has already failed; nothing more to do
	    		}
	    	}
	    }

	  	// Exit
	  	Logger.info("Exiting openReport(String reportURL)", RepositoryHelper.class);

	  	return report;
	}

	/**
	 * Resolves a report URL to an open stream. The repository name comes from the SBIPURL, and the
	 * entry is looked up from that repository's root directory. The caller owns the returned
	 * stream and must close it.
	 */
	private static InputStream openEntry(Repositories repository, String reportURL)
			throws RepositoryHelperException {
		Logger.info(
				"Entering openEntry(Repository repository, String reportURL)", RepositoryHelper.class); //$NON-NLS-1$

		SBIPURL sbipURL = new SBIPURL(reportURL);
		String repositoryName = sbipURL.getRepository();

		Repository repos = repository.getRepository(repositoryName);

		// A repository name that is not among those loaded by getRepositories ends here, before
		// any directory access.
		if (repos == null) {
			// Repository is missing
			throw new RepositoryHelperException(
					RenderTextResourceBundle.getStringResource(
							"RepositoryHelper.openEntry.NoRepository.txt")); //$NON-NLS-1$
		}

		DirectoryInterface root = null;
		EntryInterface entry = null;

		try {
			root = repos.getDirectory(repos.getRootDirectory());
		
			String rootLocation = root.getLocationUrl().toString();
			// Anything from the first '(' onward is cut from the root location before comparing.
			// For example, "abc(def)" becomes "abc" with length 3, so "abc/r.srz" is looked up as
			// "/r.srz".
			int index = rootLocation.indexOf('(');
			if ( index > -1) {
				rootLocation = rootLocation.substring(0, index);
			}
			int rootLength = rootLocation.length();
			// indexOf returning 0 means the URL starts with the trimmed root location. A match
			// anywhere else, or none at all, falls to the SBIPURL file part.
			if (reportURL.indexOf(rootLocation) == 0) {
				// URL starts with the root location: look up the remainder relative to the root
				entry = root.getEntry(reportURL.substring(rootLength));
			} else {
				// otherwise look up the file part of the URL
			entry = root.getEntry(sbipURL.getFile());
			}
			
		} catch (RepositoryNotFoundException re) {
			throw new RepositoryHelperException(re);
		} catch (RepositoryException e) {
			throw new RepositoryHelperException(e);
		} catch (SecurityException e) {
			throw new RepositoryHelperException(e);
		}

		// A null result from getEntry is reported with the URL formatted into the localized
		// message. This is kept separate from the repository exceptions above.
		if (entry == null) {
			String args[] = { reportURL };
			throw new RepositoryHelperException(RenderTextResourceBundle
					.getMessageString("RepositoryHelper.openEntry.NoEntry.fmt.txt", //$NON-NLS-1$
							args));
		}

		InputStream inputStream = null;
		try {
			// Only RepositoryIOException is declared and wrapped here. The stream is handed back
			// unread.
			inputStream = entry.getInputStream();
		} catch (RepositoryIOException ioEx) {
			throw new RepositoryHelperException(ioEx);
		}

		Logger.info("Exiting openEntry(String reportURL)", RepositoryHelper.class); //$NON-NLS-1$

		return inputStream;
	}

	/**
	 * Finds an entry without opening it. PathUrl gives the repository, path and name, and the
	 * entry is looked up from the root as path + "/" + name. For example, path "/Reports" and name
	 * "q1.srz" give "/Reports/q1.srz".
	 */
	public static EntryInterface getReportEntry(Repositories repositories, String reportURL)
		throws RepositoryHelperException
	{
		PathUrl pathUrl = new PathUrl(reportURL);


		Repository repos = repositories.getRepository(pathUrl.getRepository());
		if (repos == null) {
			// Repository is missing
			throw new RepositoryHelperException(
					RenderTextResourceBundle.getStringResource(
							"RepositoryHelper.getReportEntry.NoRepository.txt")); //$NON-NLS-1$
		}

		DirectoryInterface rootDir = null;
		try {
			rootDir = repos.getDirectory(repos.getRootDirectory());
		} catch (RepositoryNotFoundException e) {
			throw new RepositoryHelperException(e);
		} catch (RepositoryException e) {
			throw new RepositoryHelperException(e);
		} catch (SecurityException e) {
			throw new RepositoryHelperException(e);
		}

		EntryInterface reportEntry = null;
		try {
			reportEntry = rootDir.getEntry(pathUrl.getPath() + "/" + pathUrl.getName()); //$NON-NLS-1$
		}
		catch (RepositoryIllegalNameException e) {
			throw new RepositoryHelperException(e);
		}
		catch (RepositoryException e) {
			throw new RepositoryHelperException(e);
		}
		// A missing report surfaces as a localized message that carries the URL, not as a null
		// return.
		if (reportEntry == null)
		{
			String args[] = { reportURL };
			throw new RepositoryHelperException(
					RenderTextResourceBundle.getMessageString("RepositoryHelper.getReportEntry.NoReport.fmt.txt", //$NON-NLS-1$
							args));
		}
		return reportEntry;
	}

	/**
	 * Writes the report as XML into the entry named by reportURI. The target directory must
	 * already exist, since only the entry is created when missing. The description is applied only
	 * to an entry this call creates.
	 */
	public static void saveReport(Repositories repositories, SASReport report, String reportURI,
			String description) throws RepositoryHelperException {

		PathUrl sasHtmlFile = new PathUrl(reportURI);

		Repository repository = repositories.getRepository(sasHtmlFile.getRepository());

		if (repository == null) {
			throw new RepositoryHelperException(RenderTextResourceBundle
					.getStringResource("RepositoryHelper.saveReport.NoRepository.txt")); //$NON-NLS-1$
		}

		DirectoryInterface root = null;
		DirectoryInterface rDir = null;
		EntryInterface rEntry = null;

		try {
			root = repository.getDirectory(repository.getRootDirectory());
		} catch (RepositoryNotFoundException e) {
			throw new RepositoryHelperException(e);
		} catch (RepositoryException e) {
			throw new RepositoryHelperException(e);
		} catch (SecurityException e) {
			throw new RepositoryHelperException(e);
		}

		try {
			rDir = root.getDirectory(sasHtmlFile.getPath());
		} catch (SecurityException e) {
			throw new RepositoryHelperException(e);
		} catch (RepositoryException e) {
			throw new RepositoryHelperException(e);
		}

		// A null directory means the path part of reportURI does not exist; this method does not
		// create directories.
		if (rDir == null) {
			throw new RepositoryHelperException(RenderTextResourceBundle
					.getStringResource("RepositoryHelper.saveReport.Location.txt")); //$NON-NLS-1$
		}

		// Create or update the file with this name.

		try {
			rEntry = rDir.getEntry(sasHtmlFile.getName());
		} catch (SecurityException e) {
			throw new RepositoryHelperException(e);
		} catch (RepositoryNotFoundException e) {
			// A not-found lookup is treated like a null result, so the creation branch below runs
			// for it too.
			rEntry = null;
		} catch (RepositoryException e) {
			throw new RepositoryHelperException(e);
		}

		if (rEntry == null) {
			boolean createEntry = true;
			try {
				rEntry = rDir.createEntry(sasHtmlFile.getName());
			} catch (RepositoryDuplicateNameException e) {
				createEntry = false;
			} catch (RepositoryException e) {
				throw new RepositoryHelperException(e);
			}

			if (createEntry == true) {
				// set description only when the entry is a newly created one
				Map attributes = new HashMap();
				attributes.put(EntryAttributes.DESCRIPTION, description);

				try {
					rEntry.setAttributes(attributes);
				} catch (SecurityException e) {
					throw new RepositoryHelperException(e);
				} catch (RepositoryLockedException e) {
					throw new RepositoryHelperException(e);
				} catch (RepositoryException e) {
					throw new RepositoryHelperException(e);
				}
			}

		}

		// write the report to the entry outputstream...
		OutputStream os;
		try {
			os = rEntry.getOutputStream();
		} catch (RepositoryException e) {
			throw new RepositoryHelperException(e);
		} catch (SecurityException e) {
			throw new RepositoryHelperException(e);
		}
		// A null stream is reported with its own localized message before any write is attempted.
		if (os == null) {
			throw new RepositoryHelperException(RenderTextResourceBundle
					.getStringResource("RepositoryHelper.saveReport.NoFileStream.txt")); //$NON-NLS-1$
		}

		try {
			XML.writeReport(report, os);
		} catch (IOException e) {
			throw new RepositoryHelperException(e);
		}
		try {
			// Unlike openReport, a failure while closing after the write is rethrown, not ignored.
			os.close();
		} catch (IOException e) {
			throw new RepositoryHelperException(e);
		}
	}

	/**
	 * Loads the repositories once and then visits every descriptor in the list, which must all be
	 * ReportDescriptor instances. For each non-null URL it opens the report and turns each
	 * modifiable, visible attribute of each entity into a prompt descriptor. A failing report
	 * becomes a warning on its descriptor plus a log entry, and the loop goes on to the next one.
	 * The same list instance is returned, changed in place.
	 */
	public static EntryDescriptorList extractPromptParameters(
			EntryDescriptorList rdl, SessionContextInterface session) throws RepositoryHelperException {
		Repositories repositories;
		// A failure to build the repositories is not caught in the loop and aborts the whole call.
		repositories = RepositoryHelper.getRepositories(session);

        Iterator it = rdl.iterator();
        while (it.hasNext())
        {
			ReportDescriptor rd;
			rd = (ReportDescriptor) it.next();

			SASReport report = null;
			try {
				String reportUrl = rd.getURL();
				// Descriptors without a URL are left unchanged and get no warning.
				if (reportUrl != null)
				{
					report = RepositoryHelper.openReport(repositories,
							reportUrl, session);
					AggregateEntity entities = report.getAggregateEntity();
					// Every prompt descriptor is built against this one metadata entity of the
					// aggregate, whichever entity the attribute belongs to.
					EntityInterface metaDataEntity = entities.getEntityInterface();

					// The entities are taken from the map's keys; the map's values are not read.
					Iterator itr = entities.getEntities().keySet().iterator();

					AttributeDescriptorInterface adis[] = null;
					while (itr.hasNext())
					{
						EntityInterface entityInterface = (EntityInterface) itr.next();
						adis = entityInterface.getAttributeDescriptors();

						// A null descriptor array counts as length 0, so an entity without
						// attributes adds nothing.
						int adisLength = 0;
						if (adis != null)
						{
							adisLength = adis.length;
						}
						for (int i = 0; i < adisLength; i++ )
						{
							AttributeDescriptorInterface adi = adis[i];
							if (adi.isModifiable() && adi.isVisible())
							{
								PromptDescriptorInterface pdi = PromptDescriptorFactory.newPromptDescriptor(adi, metaDataEntity);
								// Each parameter is stored under the name the prompt descriptor
								// reports.
								rd.addParameter(pdi.getName(), pdi);
							}
						}
					}
				}
			}
			catch (RepositoryHelperException rhEx)
			{
				// Both the warning and the log message include the report URL, so one unreadable
				// report does not stop the rest.
				String[] args = {rd.getURL()};
				rd.addWarning(RenderTextResourceBundle.getMessageString("RepositoryHelper.extractPromptParameters.NoReport.fmt.txt", args)); //$NON-NLS-1$
				Logger.error(RenderTextResourceBundle.getMessageString("RepositoryHelper.extractPromptParameters.NoReport.logging.fmt.txt", args), RepositoryHelper.class, rhEx); //$NON-NLS-1$
			}
		catch (AttributeSetException e) {
				String[] args = {rd.getURL()};
				// This warning text takes no arguments; only the log message is formatted with the
				// URL.
				rd.addWarning(RenderTextResourceBundle
						.getStringResource("RepositoryHelper.extractPromptParameters.AttributeSetException.txt")); //$NON-NLS-1$
				Logger.error(RenderTextResourceBundle
						.getMessageString("RepositoryHelper.extractPromptParameters.AttributeSetException.logging.fmt.txt", args), RepositoryHelper.class, e); //$NON-NLS-1$
		} catch (RemoteException e) {
			String[] args = {rd.getURL()};
			// As with AttributeSetException, the URL appears only in the logged message, not in
			// the warning.
			rd.addWarning(RenderTextResourceBundle
					.getStringResource("RepositoryHelper.extractPromptParameters.RemoteException.txt")); //$NON-NLS-1$
			Logger.error(RenderTextResourceBundle
					.getMessageString("RepositoryHelper.extractPromptParameters.RemoteException.logging.fmt.txt", args), RepositoryHelper.class, e); //$NON-NLS-1$
		}

        }
        return rdl;
	}


	/**
	 * Builds one descriptor per report-like entry. A directory contributes its filtered file
	 * names, each prefixed with its location URL and "/", so location "L" with files "a.xml" and
	 * "b.srz" gives "L/a.xml" and "L/b.srz". When recursive, subdirectories add their own results.
	 * Any other entry contributes one descriptor for its own URL.
	 */
	public static EntryDescriptorList listReports(EntryInterface entry, boolean retrieveRecursive) throws RepositoryHelperException
	{
		Logger.info(
				"Entering listReports(EntryInterface directory, boolean recursive)", RepositoryHelper.class); //$NON-NLS-1$

		EntryDescriptorList reportsList = new EntryDescriptorList();
		List<EntryInterface> folderList = new java.util.ArrayList<EntryInterface>();

		try {
			PathUrl pathUrl = entry.getLocationUrl();

			StringBuffer rdUrl = new StringBuffer();
			rdUrl.append(pathUrl.toString());

			// add all files to directory name, not the name itself
			if(entry instanceof DirectoryInterface){
				DirectoryInterface dir = (DirectoryInterface) entry;
				rdUrl.append("/"); //$NON-NLS-1$
				// Only the names accepted by ReportFilter are returned. They are bare names, which
				// the loop joins to the folder prefix.
				String[] fileList = dir.list(new ReportFilter());

				String folder = rdUrl.toString();
				for (int i = 0; i < fileList.length; i++) {
						String fileName = folder + fileList[i];
						ReportDescriptor descriptor = new ReportDescriptor(fileName);

						reportsList.addEntryDescriptor(descriptor);
				}
				if (retrieveRecursive){
					// listDirs is called with two null arguments. Each result is checked with
					// isDirectory before recursing, and the flag is passed down so the whole
					// subtree is walked.
					List folders = dir.listDirs(null, null);
					for (java.util.Iterator iter = folders.iterator(); iter
							.hasNext();) {
						EntryInterface f = (EntryInterface) iter.next();
						if(f.isDirectory()){
							// The child's list is merged into this one, so the order is this
							// directory's files first, then each subtree in listDirs order.
							reportsList.addAllEntryDescriptors(listReports(f,retrieveRecursive));
						}
					}
				}
			}else{
				// A non-directory entry gets no trailing "/"; its descriptor is its location URL
				// exactly.
				ReportDescriptor descriptor = new ReportDescriptor(rdUrl.toString());
				reportsList.addEntryDescriptor(descriptor);
			}





		} catch (RepositoryException e) {
			throw new RepositoryHelperException(e);
		} catch (SecurityException e) {
			throw new RepositoryHelperException(e);
		}

		Logger.info(
		"Exiting listReports(DirectoryInterface directory, boolean recursive)", RepositoryHelper.class); //$NON-NLS-1$


		return reportsList;
	}
}
