/*
 * XXHelper reads and writes report repository entries through one session and one open entry at a
 * time. connect must run first: it resolves the metadata source into _srcDef and opens the session
 * in _session. openEntry then uses that session to build the repository handle _rr and turns the
 * URL into a folder and a file name. It looks up the entry there and sets _inStream or _outStream,
 * which openEntryToRead and openEntryToWrite return. read, write and setEntryAttribute act on
 * whichever entry openEntry last stored in _entry, and closeEntry and closeRepository release the
 * streams and the handle.
 */
package com.ralnoro.report.repository.sasxprrp;

import com.ralnoro.report.config.MetadataSourceDef;
import com.ralnoro.report.config.StartPFS;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.OMRID;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.report.repository.SBIPURL;
import com.ralnoro.report.repository.UtilReportReposService;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.commons.webservice.omrclient.DAVCredentialsHelper;
import com.ralnoro.svcs.reportrepository.client.RepositoryFactoryServiceInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.rmi.RemoteException;

public class XXHelper {

	public static final String OWNER            = "owner";
	public static final String AUTHOR           = "Author";
	public static final String USERIDS   = "userids";
	public static final String LAST_MODIFIED      = "Modified Date";
	public static final String COMMENTS      	   = "Comments";
	public static final String CREATION_DATE = "Creation Date";
	public static final String DESCRIPTION      = "description";
	public static final String NAME             = "name";
	public static final String LOCATION         = "location";
	public static final String REFERENCE_DATE           = "Reference Date";
	public static final String TYPE             = "type";
	public static final String KEYWORDS            = "keywords";  

	public static final String LOCALE        = "locale";  
	public static final String AUTHOR_CURRENT_USER     = "##CURRENT USER##";
	/**
	 * Set only by connect; getRepositoryAdapter reads its repository definition name, so connect
	 * must come before any openEntry that reaches the adapter branch.
	 */
	MetadataSourceDef _srcDef;
	SessionContextInterface _session;
	RepositoryFactoryServiceInterface _factory;
	EntryInterface _entry;

	/** Get a raw RepositoryAdapter for the repository of the current
	 *  metadata source definition.
	 *
	 *  @param userContext the user context of the session
	 *  @param pathUrl     the path url; nothing is returned when it is null
	 *                     or has no server
	 *  @return a RepositoryAdapter instance, or null
	 */
	private Repository getRepositoryAdapter (UserContextInterface userContext, PathUrl pathUrl) throws RemoteException, ServiceException
	{
		// The path URL only decides whether an adapter is returned at all; the repository chosen
		// comes from _srcDef, not from the URL.
		if (pathUrl == null) return null;
		if (pathUrl.getServer().length() == 0) return null;
	    String reposName = _srcDef.getRepositoryDefName();
		// A definition name such as "Main@node" becomes "Main"; a name without '@' is used
		// unchanged.
		int ptr = reposName.indexOf ('@');
		if (ptr != -1) {
			reposName = reposName.substring (0, ptr);        // Strip everything from '@' on.
		}
		return UtilReportReposService.getRepositoryAdapter (null, userContext, reposName);
	}

	public SessionContextInterface connect(String host, 
			 String port, 
			 String userid, 
			 String passwd, 
			 String repositoryName) throws InitializationException,
	                                           ServiceException,
	                                           MalformedURLException,
	                                           IOException,
	RepositoryException {
		_srcDef = StartPFS.getMetadataSourceDef(host, port, repositoryName);
		String pfsSoftwareComponent = StartPFS.getDefaultSoftwareComponentName();
		_session = StartPFS.openConnection(_srcDef, pfsSoftwareComponent, userid, passwd);
		return _session;
	}


	/**
	 * _inStream is set only when the entry exists and is not empty, so otherwise this returns
	 * whatever value the field already held, which is null after closeEntry.
	 */
	public InputStream openEntryToRead(String url, String cacheName, String cacheEntryName) throws RepositoryException, RemoteException, ServiceException {
		openEntry(url, true, cacheName, cacheEntryName);
		return _inStream;
	}

	/**
	 * In the cache branch _outStream is set only when the cache item is created, so otherwise the
	 * field's earlier value is returned.
	 */
	public OutputStream openEntryToWrite(String url, String cacheName, String cacheEntryName) throws RepositoryException, RemoteException, ServiceException {
		openEntry(url, false,cacheName, cacheEntryName);
		return _outStream;
	}

	public void openEntry(String url, boolean read, String cacheName, String cacheEntryName) throws RepositoryException {
        String path = null;
		try {
			// A URL that SBIPURL rejects with IllegalArgumentException is treated as a plain
			// repository path.
			SBIPURL sbip = new SBIPURL(url);
			path = sbip.getFile();
		}
		catch (IllegalArgumentException iae) {
			path = url;
		}
		// The handle is built on the first call and reused by later calls, even for a different
		// URL, until closeRepository clears it.
		if (_rr == null) {
			try {
                // Use the RepositoryFactory when a secured user is available or the
                // session's DAV credentials are not secured; otherwise fall back
                // to a raw repository adapter.

                boolean securedUserCredentialsAccessible = (OMRID.securedUserAvailable() || 
                                      (! DAVCredentialsHelper.credentialsSecured(_session.getUserContext())));

                // The factory route needs a non-null repository and fails with a RuntimeException
                // otherwise, while the adapter route may leave _rr null.
                if ( securedUserCredentialsAccessible ) {
                    RepositoryFactory myRepositoryFactory = new RepositoryFactory(_session);
                    if ( null == myRepositoryFactory ) {
                        throw new RuntimeException ("Unable to create RepositoryFactory object.");
                    } // if ( null == myRepositoryFactory ) {

                    _rr = myRepositoryFactory.getReportRepository(new PathUrl(url));
                    if ( null == _rr ) {
                        throw new RuntimeException(
                                "getReportRepository(\""+url+"\") returned null.  "+
                                "This often indicates that no root folders configured "+
                                "for content storage exist in this repository."
                            );
                    } // if ( null == _rr ) 

                } else {
                    _rr = getRepositoryAdapter(_session.getUserContext(), new PathUrl(url));
                }
			} 
			catch (RemoteException e) {
				// Each of the three setup failures is rewrapped as a RepositoryException with a
				// null message argument.
				throw new RepositoryException(e, null);
			}
			catch (ServiceException e) {
				throw new RepositoryException(e, null);
			}
			catch (IllegalStateException e) {
				throw new RepositoryException(e, null);
			}
		}

		// The leading slash is dropped so that the folder part is relative to the repository root.
		if ( path.startsWith("/"))
			path = path.substring(1);

		// A path with no '/' gives lastDelim -1, and the folder part is then empty.
		int lastDelim = path.lastIndexOf('/');
		// For "/Reports/Sales/q1.pdf" the trimmed path is "Reports/Sales/q1.pdf", lastDelim is 13,
		// the filename is "q1.pdf" and the folder becomes "Reports/Sales".
		String filename = path.substring(lastDelim+1);
		int startIndex = 0;
		path = path.substring(startIndex, Math.max(lastDelim, startIndex));

		DirectoryInterface leaf = _rr.getDirectory(path);
		
		try {
			// Any lookup failure is swallowed and leaves _entry null.
			_entry = leaf.getEntry(filename);
		}
		catch (Exception e) {
			_entry = null;
		}

		// An empty entry returns early, so no new input stream is opened for it.
		if (read) {
			if (_entry != null) {
				boolean empty = _entry.isEmpty();
                if (empty)
					return;
				_inStream = _entry.getInputStream();
			}
		}
		else {			
			// Both cache names must be non-empty for the cache branch; this branch writes into a
			// cache of the existing entry rather than replacing the entry.
			if ((cacheName != null) && (cacheEntryName != null) && (cacheName.length() > 0) && (cacheEntryName.length() > 0)) {
				CacheSetInterface cacheSet = _entry.getCacheSetInterface();
				CacheInterface cache = cacheSet.get(cacheName);
				// A missing cache is created on demand, and if creation also yields null the
				// method returns without opening any stream.
				if (cache == null) {
					cache = cacheSet.create(cacheName);
					if (cache == null)
						return;
				}
				CacheItemInterface cacheItem = cache.create(cacheEntryName);
				if (cacheItem != null) {
					_outStream = cacheItem.getOutputStream();		
				}
			}
			else {			
				// Writing without cache names replaces the entry: any existing one is deleted and
				// a new one is created and typed as a document file before its stream opens.
				if (_entry != null)
					_entry.delete();
				_entry = leaf.createEntry(filename);
				_entry.setAttribute("type", "Document File");				
				_outStream = _entry.getOutputStream();
			}
		}
	}

	/**
	 * Both fields are reset to null, so a later open starts without a stream left from this one.
	 */
	public void closeEntry() throws IOException {
		if (_inStream != null) {
			_inStream.close();
			_inStream = null;
		}
		if (_outStream != null) {
			_outStream.close();
			_outStream = null;
		}		
	}

	/**
	 * Delegates to the entry stored by the last openEntry call, so an open must come first.
	 */
	public int read(InputStream stream, byte[] data) throws RepositoryIOException {
		return _entry.read(stream, data);
	}

	public int write(OutputStream stream, byte[] data, int len) throws RepositoryIOException {
		return _entry.write(stream, data, len);
	}

	public void setEntryAttribute(String attribute, String value) throws RepositoryException {
		_entry.setAttribute(attribute, value);
	}

	/**
	 * Clearing _rr makes the next openEntry build a new repository handle.
	 */
	public void closeRepository() {
		if (_rr != null) {
			_rr.close();
			_rr = null;
		}
	}

	/**
	 * These fields are shared by every open, read, write and close call on the helper.
	 */
	InputStream _inStream  = null;
	OutputStream _outStream = null;
	Repository _rr = null;
}
