package com.ralnoro.report.render.helpers;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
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
import com.ralnoro.report.repository.RepositoryUtils;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ReportRepositoryHelper provides a general repository helper class. 
 * It contains static methods that perform various operations on repositories.
 * 
 * See also {@link com.ralnoro.report.render.helpers.Repositories}.
 *
 */
public final class ReportRepositoryHelper{
	
	/**
	 * Chunk size in bytes for each read in copy.
	 */
	final static int BUFFER_SIZE = 4096;

	static private Class reportRepositoryHelperClass = 
		ReportRepositoryHelper.class;   

	/**
	 * Retrieves a hashtable of repositories for the current session.
	 * @param sci A SessionContextInterface object.
	 * @return A hashtable of repositories.
	 */
	static public Repositories getRepositories(SessionContextInterface sci) 
	throws ReportRepositoryHelperException{ 

		// Factory construction and listing failures are each wrapped with their own message so
		// callers can tell which step failed.
		Repository repository = null;
		RepositoryFactory factory;
		try {
			factory = new RepositoryFactory(sci);
		} catch (RepositoryIOException e) {
			throw new ReportRepositoryHelperException(e, RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.getRepositories.RepositoryIO.txt"));
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException(e, RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.getRepositories.Repository.txt"));
		}
		// This empty list is always replaced by the factory result or the method throws.
		List reportRepositories = new ArrayList();
		try {
			reportRepositories = factory.getReportRepositories();
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException(e, RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.getRepositories.RepositoryFactory.txt"));
		}
		Repositories repositories = new Repositories();
		// Create a hashtable of repositories.
		for( Iterator iterator = reportRepositories.iterator() ;iterator.hasNext(); ) {
			repository = (Repository)iterator.next();
			// Null repositories in the factory list are skipped; a later repository with the same
			// name replaces an earlier one.
			if( repository != null )
				repositories.setRepository( repository.getName(), repository );
		}
		return repositories;
	}

	/**
	 * Creates a SASReport object from the specified URL.
	 * @param repositories Hashtable of active repositories.
	 * @param reportURL URL of the report definition file.
	 * @param sessionContext Session context
	 * @return A SASReport object.
	 */
	static public SASReport openReport(Repositories repositories, String reportURL, SessionContextInterface sessionContext) 
	throws ReportRepositoryHelperException{
		Logger.info("Entering openReport(Repository repository, String reportURL)", reportRepositoryHelperClass);
		// The stream from openEntry is handed to the parser and never closed in this method.
		InputStream reportDefinition = openEntry(repositories, reportURL );
		SASReport report = null;
		try {
			report = SASReportCreationHelper.createSASReport(reportDefinition, sessionContext);
		} catch (SASReportCreationHelperException e) {
			throw new ReportRepositoryHelperException(e, RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.openReport.CreateSASReport.txt"));
		}
		Logger.info("Exiting openReport(String reportURL)", reportRepositoryHelperClass);
		return report;
	}

	/**
	 * Creates an input stream from an entry defined by the specified URL.
	 * @param repositories The hashtable of active repositories.
	 * @param reportURL The URL of the report definition file.
	 * @return An InputStream.
	 */
	static public InputStream openEntry(Repositories repositories, String reportURL) 
	throws ReportRepositoryHelperException{
		Logger.info("Entering openReport(Repository repository, String reportURL)", reportRepositoryHelperClass);
		PathUrl url = new PathUrl(reportURL);
		Repository repository = repositories.getRepository(url.getRepository());
		if( repository == null )
			throw new ReportRepositoryHelperException(RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.openEntry.NoRepository.txt"));
		EntryInterface entry = null;
		DirectoryInterface directory = null;
		try {
			// The entry path is built from the URL's path and name joined with "/" and looked up
			// from the repository root.
			directory = repository.getDirectory(repository.getRootDirectory()); 
			entry = directory.getEntry(url.getPath()+"/"+url.getName());
		} catch (RepositoryNotFoundException e) {
			throw new ReportRepositoryHelperException(e);
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException(e);
		} catch (SecurityException e) {
			throw new ReportRepositoryHelperException(e);
		}
		// A null entry here means the lookup reported no error but found nothing; the message has
		// no format arguments filled in, so the URL is not shown to the user.
		if( entry == null ){
			//no report/entry at this location
			String[] message = {reportURL};
			throw new ReportRepositoryHelperException(RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.openEntry.NoEntry.fmt.txt"));
		}
		// The returned stream is open and the caller owns it and must close it.
		InputStream reportDefinition = null;
		try {
			reportDefinition = entry.getInputStream();
		} catch (RepositoryIOException e) {
			throw new ReportRepositoryHelperException(e);
		}
		Logger.info("Exiting openReport(String reportURL)", reportRepositoryHelperClass);
		return reportDefinition;
	}

	/**
	 * Gets an EntryInterface object for the specified URL.
	 * @param repositories The hashtable of active repositories.
	 * @param reportURL The URL of the entry
	 * @return An object based on EntryInterface.
	 */
	static public EntryInterface getReportEntry(Repositories repositories, String reportURL) 
	throws ReportRepositoryHelperException{
		Repository repository = null;
		PathUrl url = new PathUrl(reportURL);
		repository = repositories.getRepository(url.getRepository());
		if( repository == null ) {
			throw new ReportRepositoryHelperException(RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.getReportEntry.NoRepository.txt"));
		}
		EntryInterface entry = null;
		DirectoryInterface directory = null;
		try {
			directory = repository.getDirectory( repository.getRootDirectory() ); 
		} catch (RepositoryNotFoundException e) {
			throw new ReportRepositoryHelperException( e );
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException( e );
		} catch (SecurityException e) {
			throw new ReportRepositoryHelperException( e );
		}
		try {
			entry = directory.getEntry( url.getPath()+"/"+url.getName() );
		} catch (RepositoryIllegalNameException e) {
			throw new ReportRepositoryHelperException( e );
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException( e );
		}
		if( entry == null ){
			//no report/entry at this location
			String[] strs = {reportURL};
			throw new ReportRepositoryHelperException(RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.EntryInterface.NoReport.fmt.txt"));
		}
		return entry;
	}

	/**
	 * saveReport creates entry in the repository and writes the passed in report model into that entry.
	 * If the entry exists, it is overwritten and its description is left unchanged.
	 * @param repositories The hashtable of active repositories.
	 * @param report The reference for SASReport object.
	 * @param reportURL The URL for the entry to be saved in.
	 * @param description The description of the report being saved.
	 */
	static public void saveReport(Repositories repositories, SASReport report, String reportURL, String description) 
	throws ReportRepositoryHelperException{ 
		Repository repository = null;
		PathUrl url = new PathUrl(reportURL);
		repository = repositories.getRepository(url.getRepository());
		if( repository == null ){
			throw new ReportRepositoryHelperException(RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.saveReport.NoRepository.txt"));
		}
		Map attributes = null;
		EntryInterface entry = null;
		DirectoryInterface directory = null;
		DirectoryInterface db = null;

		//Get the root directory
		try {
			directory = repository.getDirectory( repository.getRootDirectory() ); 
		} catch (RepositoryNotFoundException e) {
			throw new ReportRepositoryHelperException( e );
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException( e );
		} catch (SecurityException e) {
			throw new ReportRepositoryHelperException( e );
		}
		//Get the directory where the entry is to be saved
		try {
			// The target directory is looked up relative to the root; a null result means the path
			// does not exist and saving stops without creating it.
			db = directory.getDirectory( url.getPath() );
		} catch (SecurityException e) {
			throw new ReportRepositoryHelperException( e );
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException( e );
		}
		if( db == null )
			throw new ReportRepositoryHelperException(RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.saveReport.Location.txt"));
		//If entry exists, retrieve it
		try {
			entry = db.getEntry( url.getName() ) ;
		} catch (SecurityException e) {
			throw new ReportRepositoryHelperException( e );
		} catch (RepositoryNotFoundException e) {
			// If it doesn't exist, create it
			entry = null;
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException( e );
		}
		// A null entry means getEntry found nothing or threw RepositoryNotFoundException; either
		// way a new entry is created here.
		if( entry == null ){
			// Create the entry in the directory
			boolean result = true;
			try {
				entry = db.createEntry( url.getName() );
			} catch (RepositoryDuplicateNameException e) {
				// If another writer created the name between the lookup and createEntry, entry
				// stays null and the getOutputStream call below throws NullPointerException rather
				// than a helper exception.
				result = false;
			} catch (RepositoryException e) {
				throw new ReportRepositoryHelperException( e );
			}
			// The description is set only on an entry this call created, so an existing entry that
			// is overwritten keeps its old description.
			if( result == true ){
				// Set the attributes
				attributes = new HashMap();
				attributes.put( EntryAttributes.DESCRIPTION, description );
				try {
					entry.setAttributes( attributes );
				} catch (SecurityException e) {
					throw new ReportRepositoryHelperException( e );
				} catch (RepositoryLockedException e) {
					throw new ReportRepositoryHelperException( e );
				} catch (RepositoryException e) {
					throw new ReportRepositoryHelperException( e );
				}
			}
		}
		// open the output stream of the entry
		OutputStream out = null;
		try {
			out = entry.getOutputStream();
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException( e );
		} catch (SecurityException e) {
			throw new ReportRepositoryHelperException( e );
		} 
		if( out == null ){
			throw new ReportRepositoryHelperException( RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.saveReport.NoFileStream.txt") );
		}
		// The entry was already created before writing, so a failure while writing leaves an entry
		// with partial or empty contents in the repository.
		try {
			XML.writeReport(report, out);	
		} catch (IOException e){
			throw new ReportRepositoryHelperException( e );
		}
		// The stream is closed only after a successful write; if writeReport throws, the stream is
		// left open.
		try {
			out.close();
		} catch (IOException e) {
			throw new ReportRepositoryHelperException( e );
		} 
	}

	/**
	 * saveEntry creates the specified repository entry and writes the 
	 * contents of input stream (passed in) into that entry. If the entry
	 * exists, it is overwritten and its description is left unchanged.
	 * @param repositories The hashtable of active repositories.
	 * @param entryContents The input stream containing the entry contents.
	 * @param reportURL The URL for the entry to be saved in.
	 * @param description The description of the report being saved.
	 */
	static public void saveEntry(Repositories repositories, InputStream entryContents, String reportURL, String description) 
	throws ReportRepositoryHelperException{
		Repository repository = null;
		PathUrl url = new PathUrl(reportURL);
		repository = repositories.getRepository(url.getRepository());
		if( repository == null ){
			throw new ReportRepositoryHelperException( RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.saveEntry.NoRepository.txt") );
		}
		Map attributes = null;
		EntryInterface entry = null;
		DirectoryInterface directory = null;
		DirectoryInterface db = null;

		//Get the root directory
		try {
			directory = repository.getDirectory( repository.getRootDirectory() ); 
		} catch (RepositoryNotFoundException e) {
			throw new ReportRepositoryHelperException( e );
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException( e );
		} catch (SecurityException e) {
			throw new ReportRepositoryHelperException( e );
		}

		//Get the directory where the entry is to be saved
		try {
			db = directory.getDirectory( url.getPath() ) ;
		} catch (SecurityException e) {
			throw new ReportRepositoryHelperException( e );
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException( e );
		}
		if( db == null )
			throw new ReportRepositoryHelperException( RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.saveEntry.Location.txt") );

		//If entry exists, retrieve it
		try {
			entry = db.getEntry( url.getName() ) ;
		} catch (SecurityException e) {
			throw new ReportRepositoryHelperException( e );
		} catch (RepositoryNotFoundException e) {
			// If it doesn't exist, create it
			entry = null;
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException( e );
		}
		// Same create-if-missing order as saveReport: look up, create on a miss, then set the
		// description only on a new entry.
		if( entry == null ){
			// Create the entry in the directory
			boolean result = true;
			try {
				entry = db.createEntry( url.getName() );
			} catch (RepositoryDuplicateNameException e) {
				result = false;
			} catch (RepositoryException e) {
				throw new ReportRepositoryHelperException( e );
			}
			if( result == true ){
				// Set the attributes
				attributes = new HashMap();
				attributes.put( EntryAttributes.DESCRIPTION, description );
				try {
					entry.setAttributes( attributes );
				} catch (SecurityException e) {
					throw new ReportRepositoryHelperException( e );
				} catch (RepositoryLockedException e) {
					throw new ReportRepositoryHelperException( e );
				} catch (RepositoryException e) {
					throw new ReportRepositoryHelperException( e );
				}
			}
		}
		// open the output stream of the entry
		OutputStream out = null;
		try {
			out = entry.getOutputStream();
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException( e );
		} catch (SecurityException e) {
			throw new ReportRepositoryHelperException( e );
		} 
		if( out == null ){
			throw new ReportRepositoryHelperException( RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.saveEntry.NoFileStream.txt") );
		}
		//write report
		try {
			copy(entryContents, out);	
		} catch (IOException e){
			throw new ReportRepositoryHelperException( e );
		}
		// As in saveReport, the output is closed only when the copy succeeded.
		try {
			out.close();
		} catch (IOException e) {
			throw new ReportRepositoryHelperException( e );
		} 
	}

	/**
	 * Copies until read returns -1, writing only the c bytes actually read each time, so a short
	 * final read never writes stale buffer bytes. Flushes the buffered wrapper so nothing stays in
	 * memory, and closes the input, but leaves closing the output to the caller.
	 */
	private static void copy(InputStream in, OutputStream out)
	throws IOException {

		/*
		 * copy contents of input stream to output stream
		 */
		BufferedInputStream findata = new BufferedInputStream(in);
		BufferedOutputStream fout = new BufferedOutputStream(out);
		byte buffer[] = new byte[BUFFER_SIZE];
		int c = 0;  
		while((c = findata.read(buffer, 0, BUFFER_SIZE)) != -1)
			fout.write(buffer, 0, c);
		// flush the output and close the input stream
		fout.flush();
		// Closing the buffered wrapper also closes the caller's input stream, so entryContents
		// cannot be reused after saveEntry.
		findata.close();

	}


	/**
	 * The repository factory of the session.
	 * @param sci A SessionContextInterface object.
	 */
	static public RepositoryFactory getRepositoryFactory(SessionContextInterface sci)
	throws ReportRepositoryHelperException{
		try {
			return new RepositoryFactory(sci);
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException(e, RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.getRepositories.Repository.txt"));
		}
	}

	/**
	 * The URL as a 9.2 URL: on the metadata server the session is authenticated to (a URL of an
	 * earlier release names the repository's server). The URL is returned unchanged when the
	 * session has no such server.
	 */
	static public PathUrl upgradeUrlTo92(SessionContextInterface sci, PathUrl pathUrl)
	throws ReportRepositoryHelperException{
		try {
			return PathUrl.newPathUrlFromExistingUrl(sci.getUserContext().getAuthServer(), pathUrl);
		} catch (java.rmi.RemoteException e) {
			throw new ReportRepositoryHelperException(e);
		}
	}

	/**
	 * The entry at the URL (upgraded to 9.2) in its report repository.
	 */
	static public EntryInterface findEntry(SessionContextInterface sci, PathUrl pathUrl)
	throws ReportRepositoryHelperException{
		PathUrl url = upgradeUrlTo92(sci, pathUrl);
		EntryInterface entry = null;
		try {
			Repository repository = getRepositoryFactory(sci).getReportRepository(url);
			if (repository == null) {
				throw new ReportRepositoryHelperException(RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.getReportEntry.NoRepository.txt"));
			}
			entry = repository.getEntry(url);
		} catch (RepositoryException e) {
			throw new ReportRepositoryHelperException(e);
		} catch (SecurityException e) {
			throw new ReportRepositoryHelperException(e);
		}
		if (entry == null) {
			throw new ReportRepositoryHelperException(RenderTextResourceBundle.getStringResource("ReportRepositoryHelper.EntryInterface.NoReport.fmt.txt"));
		}
		return entry;
	}

	/**
	 * Opens the contents of the entry at the URL; the caller closes the stream.
	 */
	static public InputStream openEntry(SessionContextInterface sci, String url)
	throws ReportRepositoryHelperException{
		try {
			return findEntry(sci, new PathUrl(url)).getInputStream();
		} catch (RepositoryIOException e) {
			throw new ReportRepositoryHelperException(e);
		}
	}

	/**
	 * Whether the entry is a report (a file with a report extension, or a metadata server entry of type Report; not a directory).
	 */
	static public boolean isReportEntry(EntryInterface entry)
	{
		if (entry == null || entry.isDirectory()) return false;
		if (entry.getName() != null && RepositoryUtils.isReportType(entry.getName())) return true;
		try {
			return "Report".equals(entry.getLocationUrl().getType());
		} catch (RepositoryException e) {
			return false;
		}
	}
}
