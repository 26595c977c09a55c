/*
 * Presents one named repository as a Repository by forwarding calls to a
 * RepositoryServiceInterface, with reposName as the key on each call. Directory and entry lookups
 * get back a path URL string from that service and wrap it in a new
 * DirectoryInterfaceServiceAdapter or EntryInterfaceServiceAdapter. The other services and the
 * server are passed along, so the returned objects work against the same set of services. Service
 * holder exceptions are logged and rethrown as the matching repository exception or
 * SecurityException. IllegalStateException and IllegalArgumentException are logged and rethrown
 * unchanged. Metadata and OMRID lookups go through the ServerInterface instead.
 */
package com.ralnoro.report.repository.adapter;

import com.ralnoro.report.repository.AgingPolicy;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.OMRID;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryMessager;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.report.repository.RepositoryUserInformation;
import com.ralnoro.report.repository.UrlChangeCode;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.svcs.reportrepository.client.CacheItemServiceInterface;
import com.ralnoro.svcs.reportrepository.client.CacheServiceInterface;
import com.ralnoro.svcs.reportrepository.client.CacheSetServiceInterface;
import com.ralnoro.svcs.reportrepository.client.DirectoryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.EntryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.ImportedEntryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.RepositoryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryNotFoundExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.SecurityExceptionHolder;

import java.io.FilenameFilter;
import java.rmi.RemoteException;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Implements the Repository object by delegating to the
 * report repository service interfaces.
 */
public class RepositoryServiceAdapter extends Repository {

	/**
	 * Shared by all instances; failures are logged here before being rethrown or translated.
	 */
	private static final Logger logger = Logger.getLogger(RepositoryServiceAdapter.class);

	/**
	 * Key that identifies this repository to reposService on every call. getMetadataObject also
	 * matches it against ISName, and getOMRID passes it to server.getRepository.
	 */
	protected String reposName;
	/**
	 * Metadata server used by getMetadataObject and getOMRID and handed to each adapter created
	 * here; getMetadataObject returns null when it is null.
	 */
	protected ServerInterface server;

	/**
	 * Only reposService is called directly in this class. The six services below are only passed
	 * on to the directory and entry adapters built by the lookup methods.
	 */
	protected RepositoryServiceInterface reposService;
	protected EntryServiceInterface entryService;
	protected ImportedEntryServiceInterface importedEntryService;
	protected DirectoryServiceInterface dirService;
	protected CacheSetServiceInterface cacheSetService;
	protected CacheServiceInterface cacheService;
	protected CacheItemServiceInterface cacheItemService;

	/**
	 * Stores every argument as given, without checks or copies.
	 */
	public RepositoryServiceAdapter(RepositoryServiceInterface reposService,
		EntryServiceInterface entryService, ImportedEntryServiceInterface importedEntryService,
		DirectoryServiceInterface dirService, CacheSetServiceInterface cacheSetService,
		CacheServiceInterface cacheService, CacheItemServiceInterface cacheItemService,
		String reposName, ServerInterface server) {
		this.reposName = reposName;
		this.server = server;
		this.reposService = reposService;
		this.entryService = entryService;
		this.importedEntryService = importedEntryService;
		this.dirService = dirService;
		this.cacheSetService = cacheSetService;
		this.cacheService = cacheService;
		this.cacheItemService = cacheItemService;
	}

	public String getName() {
		// The name is looked up through the service on each call and never cached.
		return this.reposService.getName(this.reposName);
	}

	public String toString() {
		// Uses the same service lookup as getName, so printing or logging this object calls the
		// repository service.
		return this.reposService.getName(this.reposName);
	}

	public String getRepositoryId() {
		return this.reposService.getRepositoryId(this.reposName);
	}

	public void close() {
		this.reposService.close(this.reposName);
	}

	public AgingPolicy getAgingPolicyForEntryType(String entryType) throws IllegalStateException,
			RepositoryNotFoundException {

		throw new UnsupportedOperationException();
	}

	public void setAgingPolicyForEntryType(String entryType, AgingPolicy agingPolicy) throws IllegalStateException,
			RepositoryNotFoundException {

		throw new UnsupportedOperationException();
	}

    /**
     * The IllegalStateException object is logged and rethrown as is; only the not-found holder is
     * turned into a new exception carrying its message.
     */
    public String getRootDirectory() throws IllegalStateException, RepositoryNotFoundException {
    	try {
    		return this.reposService.getRootDirectory(this.reposName);
    	} catch (IllegalStateException ise) {
    		logger.error(ise);
    		throw ise;
    	} catch(RepositoryNotFoundExceptionHolder ise) {
    		logger.error(ise);
    		throw new RepositoryNotFoundException(ise.getExceptionType().getMessage());
    	}
    }

    /**
     * Handles errors the same way as getRootDirectory: IllegalStateException passes through, and
     * the not-found holder becomes RepositoryNotFoundException.
     */
    public String getHomeDirectory() throws IllegalStateException, RepositoryNotFoundException {
    	try {
    		return this.reposService.getHomeDirectory(this.reposName);
    	} catch (IllegalStateException ise) {
    		logger.error(ise);
    		throw ise;
    	} catch(RepositoryNotFoundExceptionHolder ise) {
    		logger.error(ise);
    		throw new RepositoryNotFoundException(ise.getExceptionType().getMessage());
    	}
    }

    public String getUsersDirectory() throws IllegalStateException, RepositoryNotFoundException {

    	throw new UnsupportedOperationException();
    }

    /**
     * The service resolves the name to a directory path URL, which is wrapped in a new adapter on
     * each call, so two lookups of the same name give separate objects. SecurityException here is
     * java.lang.SecurityException, an unchecked type built from the holder's message.
     */
    public DirectoryInterface getDirectory(String name) throws RepositoryNotFoundException, RepositoryException,
    	SecurityException {
        String retDirPathUrl;
		try {
			retDirPathUrl = this.reposService.getDirectoryFromName(this.reposName, name);
	        return new DirectoryInterfaceServiceAdapter(this.dirService, this.entryService,
	        		this.importedEntryService, this.cacheSetService, this.cacheService,
	        		this.cacheItemService, retDirPathUrl, this.server, null);
		} catch (RepositoryNotFoundExceptionHolder ise) {
    		logger.error(ise);
    		throw new RepositoryNotFoundException(ise.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder ise) {
    		logger.error(ise);
    		throw new RepositoryException(ise.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder ise) {
    		logger.error(ise);
    		throw new SecurityException(ise.getExceptionType().getMessage());
		}
    }

    /**
     * Works like the name lookup, but the service receives the PathUrl's toString form. A null
     * dirPathUrl throws NullPointerException before the service is reached.
     */
    public DirectoryInterface getDirectory(PathUrl dirPathUrl) throws RepositoryNotFoundException, RepositoryException,
        	SecurityException {
    	String retDirPathUrl;
		try {
			retDirPathUrl = this.reposService.getDirectory(this.reposName, dirPathUrl.toString());
	        return new DirectoryInterfaceServiceAdapter(this.dirService, this.entryService,
	        		this.importedEntryService, this.cacheSetService, this.cacheService,
	        		this.cacheItemService, retDirPathUrl, this.server, null);
		} catch (RepositoryNotFoundExceptionHolder ise) {
    		logger.error(ise);
    		throw new RepositoryNotFoundException(ise.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder ise) {
    		logger.error(ise);
    		throw new RepositoryException(ise.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder ise) {
    		logger.error(ise);
    		throw new SecurityException(ise.getExceptionType().getMessage());
		}
    }

    public DirectoryInterface getDirectory(FolderInterface fi, PathUrl dirPathUrl) {
    	throw new UnsupportedOperationException();
    }

    /**
     * The resolved entry path URL is wrapped in an EntryInterfaceServiceAdapter. Its constructor
     * takes the entry and imported-entry services first, unlike the directory adapter's order. The
     * three holders map to the same exceptions as in getDirectory.
     */
    public EntryInterface getEntry(PathUrl entryPathUrl) throws RepositoryNotFoundException, RepositoryException,
            SecurityException {
    	try {
    		String retEntryPathUrl = this.reposService.getEntry(this.reposName, entryPathUrl.toString());
                return new EntryInterfaceServiceAdapter(this.entryService, this.importedEntryService,
                		this.dirService, this.cacheSetService, this.cacheService,
                		this.cacheItemService, retEntryPathUrl, this.server, null);
    	} catch (RepositoryNotFoundExceptionHolder ise) {
    		logger.error(ise);
    		throw new RepositoryNotFoundException(ise.getExceptionType().getMessage());
    	} catch (RepositoryExceptionHolder ise) {
    		logger.error(ise);
    		throw new RepositoryException(ise.getExceptionType().getMessage());
    	} catch (SecurityExceptionHolder ise) {
    		logger.error(ise);
    		throw new SecurityException(ise.getExceptionType().getMessage());
    	}
    }

    public boolean hasReportRepositoryService() {
    	// Answers from the service for this repository name on each call; nothing is cached.
    	return this.reposService.hasReportRepositoryService(this.reposName);
    }

    public RepositoryMessager getRepositoryMessager() {

    	throw new UnsupportedOperationException();
    }

    public RepositoryUserInformation getUserInformationProvider() {

    	throw new UnsupportedOperationException();
    }

    /**
     * Searches only the direct subfolders of the server's root folder and returns the first folder
     * repository that is an OMIRepositoryInterface and whose ISName equals reposName. It returns
     * null when server is null or nothing matches. Checked RemoteException and ServiceException
     * are wrapped in RuntimeException without logging.
     */
    public Object getMetadataObject() {
    	try {
        	if (this.server != null) {
				FolderInterface rootFolder = this.server.getRootFolder();
				for (Iterator iter = rootFolder.getSubfolders().iterator(); iter
				        .hasNext();) {
				    FolderInterface folder = (FolderInterface) iter.next();
				    RepositoryInterface ri = folder.getRepository();
				    if (ri instanceof OMIRepositoryInterface) {
				    	if (ri.getISName().equals(this.reposName)) {
				    		return ri;
				    	}
				    }
				}
			}
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		} catch (ServiceException e) {
			throw new RuntimeException(e);
		}
    	return null;
    }

    /**
     * Unlike getDirectory, a null dirPathUrl is sent to the service as null rather than failing
     * here. The returned path URL is wrapped in a new directory adapter, the same way as in the
     * lookup methods.
     */
    public DirectoryInterface ensurePath(PathUrl dirPathUrl) throws RepositoryException {
    	try {
    		String dirPath = (dirPathUrl != null) ? dirPathUrl.toString() : null;
    		String retDirPathUrl = this.reposService.
    			ensurePath(this.reposName, dirPath);
                return new DirectoryInterfaceServiceAdapter(this.dirService, this.entryService,
                		this.importedEntryService, this.cacheSetService, this.cacheService,
                		this.cacheItemService, retDirPathUrl, this.server, null);
    	} catch (RepositoryExceptionHolder ise) {
    		logger.error(ise);
    		throw new RepositoryException(ise.getExceptionType().getMessage());
    	}
    }

    /**
     * The IllegalArgumentException object passes through after logging; only the repository holder
     * is translated into RepositoryException.
     */
    public void ensureRepositoryContentExists() throws IllegalArgumentException, RepositoryException {
    	try {
			this.reposService.ensureRepositoryContentExists(this.reposName);
		} catch (IllegalArgumentException ise) {
    		logger.error(ise);
    		throw ise;
		} catch (RepositoryExceptionHolder ise) {
    		logger.error(ise);
    		throw new RepositoryException(ise.getExceptionType().getMessage());
		}
    }

    /**
     * Same as the one-argument form, but rootFolderName is also forwarded to the service
     * unchanged.
     */
    public void ensureRepositoryContentExists(String rootFolderName) throws IllegalArgumentException,
        	RepositoryException {
    	try {
			this.reposService.ensureRepositoryContentExists(this.reposName, rootFolderName);
		} catch (IllegalArgumentException ise) {
    		logger.error(ise);
    		throw ise;
		} catch (RepositoryExceptionHolder ise) {
    		logger.error(ise);
    		throw new RepositoryException(ise.getExceptionType().getMessage());
		}
    }

    /**
     * Both the old PathUrl and the UrlChangeCode are sent as their toString forms, so a null for
     * either throws NullPointerException before the service call.
     */
    public void refreshPathUrl(PathUrl oldPathUrl, UrlChangeCode changeType) throws RepositoryException {
    	try {
    		this.reposService.refreshPathUrl(this.reposName, oldPathUrl.toString(), changeType.toString());
		} catch (RepositoryExceptionHolder ise) {
    		logger.error(ise);
    		throw new RepositoryException(ise.getExceptionType().getMessage());
		}
    }

    public Iterator getSearchResults() {

    	throw new UnsupportedOperationException();
    }

    public boolean isSearchDone() {

    	throw new UnsupportedOperationException();
    }

    public void search(boolean isSynchronous) {

    	throw new UnsupportedOperationException();
    }

    public void setFilter(FilenameFilter filter) {

    	throw new UnsupportedOperationException();
    }

    public void setLevel(int level) {

    	throw new UnsupportedOperationException();
    }

    public void setPackageToSearch(String pathName) {

    	throw new UnsupportedOperationException();
    }

    public void setScope(int scope) {

    	throw new UnsupportedOperationException();
    }

    public void setSearch(String searchPattern) {

    	throw new UnsupportedOperationException();
    }

    public void setSearchItemLimit(long entries) {

    	throw new UnsupportedOperationException();
    }

    public void setSearchTimeLimit(long milliseconds) {

    	throw new UnsupportedOperationException();
    }

    public void setTotalSearchItemLimit(long entries) {

    	throw new UnsupportedOperationException();
    }

    /**
     * Asks the server for the repository under reposName and casts the result to Repository;
     * anything else from the server ends in ClassCastException. The OMRID comes from that object,
     * not from reposService. Both checked failures are logged and wrapped in RuntimeException.
     */
    public OMRID getOMRID() {
    	Repository _repos = null;
		try {
			_repos = (Repository)this.server.getRepository(this.reposName);
		} catch (ServiceException e) {
    		logger.error(e);
			throw new RuntimeException(e);
		} catch (RemoteException e) {
    		logger.error(e);
			throw new RuntimeException(e);
		}
    	return _repos.getOMRID();
    }
}
