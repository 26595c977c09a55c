/*
 * Maps the repository's directory interface onto remote report-repository service clients. Each
 * adapter holds a path string, pathUrl, naming one directory. Calls send that path plus their
 * arguments to the directory or entry service. Child directories and entries come back as new
 * adapters, built from the path string the service returns and given the same six clients and
 * server. Service failures arrive as holder types; each is logged and rethrown as the matching
 * local exception, carrying only the holder's message. Attribute values pass through
 * UtilAttrValueConverter in both directions. Many of the remaining interface methods throw
 * UnsupportedOperationException.
 */
package com.ralnoro.report.repository.adapter;

import com.ralnoro.report.repository.AgingPolicy;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInstantiatorInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryCreateException;
import com.ralnoro.report.repository.RepositoryDeleteException;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryFilter;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.report.repository.RepositoryIllegalNameException;
import com.ralnoro.report.repository.RepositoryLockedException;
import com.ralnoro.report.repository.RepositoryMetadataFilter;
import com.ralnoro.report.repository.RepositoryNotDirectoryException;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.report.repository.SortOrder;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.svcs.reportrepository.client.CacheItemServiceInterface;
import com.ralnoro.svcs.reportrepository.client.CacheServiceInterface;
import com.ralnoro.svcs.reportrepository.client.CacheSetServiceInterface;
import com.ralnoro.svcs.reportrepository.client.DirectoryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.EntryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.ImportedEntryServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.AttributeEntryType;
import com.ralnoro.svcs.reportrepository.client.domain.AttributesType;
import com.ralnoro.svcs.reportrepository.client.domain.IllegalArgumentExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.ObjectFactory;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryCreateExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryDeleteExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryDuplicateNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIllegalNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryLockedExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryNotDirectoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryNotFoundExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.SecurityExceptionHolder;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Takes pathUrl and server from BaseMetadataAdapter, since neither is declared here. pathUrl is
 * the only state that changes after construction, and only renameTo changes it; every other method
 * reads it to address the service.
 */
public class DirectoryInterfaceServiceAdapter extends BaseMetadataAdapter 
	implements DirectoryInterface {
	
	/**
	 * Every translated service failure is written here at error level before it is rethrown, so
	 * the holder's details reach the log even though only its message text reaches the caller.
	 */
	private static final Logger logger = Logger.getLogger(
			DirectoryInterfaceServiceAdapter.class);
	
	/**
	 * The client behind the directory operations: create, get, exists, rename, move and delete.
	 * Each call sends pathUrl as its first argument.
	 */
	protected DirectoryServiceInterface dirService;
	/**
	 * Attribute reads and writes go through this entry-level client, with the directory's own
	 * pathUrl as the target. It is also handed to every child entry adapter.
	 */
	protected EntryServiceInterface entryService;
	/**
	 * In the code shown, this client and the three cache clients below are never called by this
	 * class. They are only passed on to the constructors of child directory and entry adapters.
	 */
	protected ImportedEntryServiceInterface importedEntryService;
	protected CacheSetServiceInterface cacheSetService;
	protected CacheServiceInterface cacheService;
	protected CacheItemServiceInterface cacheItemService;
	
	public DirectoryInterfaceServiceAdapter(
			DirectoryServiceInterface dirService,
			EntryServiceInterface entryService,
			ImportedEntryServiceInterface importedEntryService,
			CacheSetServiceInterface cacheSetService,
			CacheServiceInterface cacheService,
			CacheItemServiceInterface cacheItemService,
			String dirPathUrl, 
			ServerInterface server,
			MetadataInterface smartObj) {
		
		// The superclass takes the path, server and metadata object. Children built by this class
		// pass null for the metadata, so only an adapter built directly by other code can carry
		// one.
		super(dirPathUrl, server, smartObj);
		
		// The clients are stored as given, with no null checks. A null client fails only later,
		// when a method that uses it is called.
		this.dirService = dirService;
		this.entryService = entryService;
		this.importedEntryService = importedEntryService;
		this.cacheSetService = cacheSetService;
		this.cacheService = cacheService;
		this.cacheItemService = cacheItemService;
	}

	/**
	 * Creates a subdirectory through the service and returns a new adapter for it. Unlike
	 * createEntry, no created events are fired here. Any service failure is translated by the
	 * catch clauses below, and no adapter is built in that case.
	 */
	public DirectoryInterface createDirectory(String dstRepDirName)
			throws RepositoryCreateException, RepositoryIllegalNameException,
			RepositoryLockedException, RepositoryDuplicateNameException,
			RepositoryException, SecurityException {
		
		try {
			
			// The service decides the new directory's path. The adapter uses the returned string
			// as it stands and does not join pathUrl and dstRepDirName itself.
			String retDirPathUrl = dirService.createDirectory(pathUrl, dstRepDirName);			
			
			// The child gets this adapter's own client and server references, so a whole tree of
			// adapters talks to the service through one set of clients.
			return new DirectoryInterfaceServiceAdapter(dirService, entryService, 
					importedEntryService, cacheSetService, cacheService, cacheItemService,
					retDirPathUrl, server, null);
			
		} catch (RepositoryCreateExceptionHolder e) {		
			// Each catch follows the same pattern. It logs the holder, then throws the local
			// exception of the same kind, built only from getExceptionType().getMessage(), so the
			// holder itself is not attached as a cause.
			logger.error(e);
			throw new RepositoryCreateException(e.getExceptionType().getMessage());
		} catch (RepositoryIllegalNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryIllegalNameException(e.getExceptionType().getMessage());
		} catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(e.getExceptionType().getMessage());
		} catch (RepositoryDuplicateNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryDuplicateNameException(e.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder e) {
			// The general repository holder is caught after the specific ones. If the specific
			// holders extend it, each one still keeps its own local exception type.
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder e) {
			logger.error(e);
			// This is java.lang.SecurityException, an unchecked type, since no repository
			// SecurityException is imported. It is listed in the throws clause only for
			// documentation.
			throw new SecurityException(e.getExceptionType().getMessage());
		} catch (IllegalArgumentExceptionHolder e) {
			logger.error(e);
			// An argument the service rejects comes back to the caller as the standard unchecked
			// IllegalArgumentException.
			throw new IllegalArgumentException(e.getExceptionType().getMessage());
		}
	}

	/**
	 * Deletes the contents of this directory through the service when no filter is given. Only the
	 * delete and general repository holders are translated here.
	 */
	public void delete(RepositoryMetadataFilter filter)
			throws RepositoryDeleteException, RepositoryException {
		
		// Only an unfiltered delete is supported by the service
		if (filter == null) {
			try {
				// The service call names only this directory's path, so nothing from the caller
				// besides the null filter affects what is removed.
				dirService.deleteWithNoFilter(pathUrl);
			} catch (RepositoryDeleteExceptionHolder e) {
				logger.error(e);
				throw new RepositoryDeleteException(e.getExceptionType().getMessage());
			} catch (RepositoryExceptionHolder e) {
				logger.error(e);
				throw new RepositoryException(e.getExceptionType().getMessage());
			}			
		} else {
			// A non-null filter fails here before any service call is made, so nothing is deleted
			// in that case.
			throw new UnsupportedOperationException();			
		}
	}

	public DirectoryInterface ensurePath(PathUrl name)
			throws RepositoryException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Looks up an existing subdirectory by name and wraps the path the service returns in a new
	 * adapter. No events fire, and a missing name surfaces as RepositoryNotFoundException.
	 */
	public DirectoryInterface getDirectory(String name)
			throws RepositoryNotFoundException, RepositoryException,
			SecurityException {
		
		try {
			// The name is resolved on the service side against this directory's pathUrl, so the
			// same name under another adapter reaches a different directory.
			String retDirPathUrl = dirService.getDirectory(pathUrl, name);			
			return new DirectoryInterfaceServiceAdapter(dirService, entryService, importedEntryService,
					cacheSetService, cacheService, cacheItemService,
					retDirPathUrl, server, null);
		} catch (RepositoryNotFoundExceptionHolder e) {
			logger.error(e);
			throw new RepositoryNotFoundException(e.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(e.getExceptionType().getMessage());
		}		
	}

	public String[] list() throws RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}
	
	public void list(List repDirContents) throws RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	public String[] list(RepositoryFilter filter) throws RepositoryException,
			SecurityException {
		throw new UnsupportedOperationException();
	}

	public void list(List repDirContents, RepositoryFilter filter,
			SortOrder sortOrder) throws RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	public List listDirs(RepositoryFilter sortByFn, SortOrder sortOrder)
			throws RepositoryException, SecurityException {
		throw new UnsupportedOperationException();		
	}

	public List listFiles(RepositoryFilter sortByFn, SortOrder sortOrder)
			throws RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Creates an entry under this directory. The steps run in order: the service call, then
	 * building the entry adapter, then firing created events. A failure in the service call
	 * translates the holder and skips both later steps, so listeners hear only of entries the
	 * service actually created.
	 */
	public EntryInterface createEntry(String entryName)
			throws RepositoryIllegalNameException,
			RepositoryNotDirectoryException, RepositoryLockedException,
			RepositoryDuplicateNameException, RepositoryException,
			SecurityException {
		
		try {
			String retEntryPathUrl = dirService.createEntry(pathUrl, entryName);
			// EntryInterfaceServiceAdapter takes its clients in a different order from this class,
			// with the entry service first and the directory service third. The arguments must
			// follow that order, not the one used for DirectoryInterfaceServiceAdapter.
			EntryInterface ei = new EntryInterfaceServiceAdapter(entryService, 
					importedEntryService, dirService, cacheSetService, 
					cacheService, cacheItemService, retEntryPathUrl, server, null);
			// The event is fired with the new adapter, and before it is returned, so listeners see
			// the same object the caller receives.
			fireCreatedEvents(ei);
			return ei;
		} catch (RepositoryIllegalNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryIllegalNameException(e.getExceptionType().getMessage());
		} catch (RepositoryNotDirectoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryNotDirectoryException(e.getExceptionType().getMessage());
		} catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(e.getExceptionType().getMessage());
		} catch (RepositoryDuplicateNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryDuplicateNameException(e.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(e.getExceptionType().getMessage());
		} catch (IllegalArgumentExceptionHolder e) {
			logger.error(e);
			throw new IllegalArgumentException(e.getExceptionType().getMessage());
		}			
	}
	
	/**
	 * Answers from the service on each call, without caching, so the result reflects the
	 * repository at that moment. An illegal name surfaces as RepositoryIllegalNameException rather
	 * than as false.
	 */
	public boolean entryExists(String entryName)
			throws RepositoryIllegalNameException,
			RepositoryException, SecurityException {
		
		try {
			return dirService.entryExists(pathUrl, entryName);
		} catch (RepositoryIllegalNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryIllegalNameException(e.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(e.getExceptionType().getMessage());
		}					
	}

	/**
	 * Resolves an existing entry by name and returns a new adapter for the path the service gives
	 * back. Unlike createEntry, this fires no events.
	 */
	public EntryInterface getEntry(String entryName)
			throws RepositoryIllegalNameException,
			RepositoryNotFoundException, RepositoryException,
			SecurityException {
		
		try {
			String retEntryPathUrl = dirService.getEntry(pathUrl, entryName);			
			return new EntryInterfaceServiceAdapter(entryService, importedEntryService, 
					dirService, cacheSetService, cacheService, cacheItemService,
					retEntryPathUrl, server, null);
		} catch (RepositoryIllegalNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryIllegalNameException(e.getExceptionType().getMessage());
		} catch (RepositoryNotFoundExceptionHolder e) {
			logger.error(e);
			throw new RepositoryNotFoundException(e.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(e.getExceptionType().getMessage());
		}			
	}

	/**
	 * Renames the directory on the service, then updates the local pathUrl. Later calls on this
	 * adapter then address the renamed directory rather than the old path.
	 */
	public void renameTo(String newName)
			throws RepositoryIllegalNameException,
			RepositoryDuplicateNameException, RepositoryLockedException,
			RepositoryException, SecurityException {
		
		try {
			// The service call comes first. If it throws, control jumps to a catch before the
			// local path is touched, so pathUrl keeps the old name whenever the rename failed.
			dirService.renameTo(pathUrl, newName);
			// Keep the local path in step with the renamed directory
			PathUrl pathUrlObj = new PathUrl(pathUrl);
			pathUrlObj.setName(newName);
			pathUrl = pathUrlObj.toString();
		} catch (RepositoryIllegalNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryIllegalNameException(e.getExceptionType().getMessage());
		} catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(e.getExceptionType().getMessage());
		} catch (RepositoryDuplicateNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryDuplicateNameException(e.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(e.getExceptionType().getMessage());
		} catch (IllegalArgumentExceptionHolder e) {
			logger.error(e);
			throw new IllegalArgumentException(e.getExceptionType().getMessage());
		}				
	}

	/**
	 * Asks the service to move this directory to the location of dst. The destination is passed as
	 * a path string taken from its getLocationUrl.
	 */
	public void moveTo(EntryInterface dst)
			throws RepositoryIllegalNameException,
			RepositoryNotFoundException, RepositoryDuplicateNameException,
			RepositoryLockedException, RepositoryException, SecurityException {
		
		try {
			// dst is read before the service call. A null dst throws NullPointerException here and
			// never reaches the service.
			dirService.moveTo(pathUrl, dst.getLocationUrl().toString());
		} catch (RepositoryIllegalNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryIllegalNameException(e.getExceptionType().getMessage());
		} catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(e.getExceptionType().getMessage());
		} catch (RepositoryDuplicateNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryDuplicateNameException(e.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(e.getExceptionType().getMessage());
		}		
	}

	/**
	 * Deletes this directory through the service. The adapter keeps its pathUrl afterwards, so
	 * later calls still name the deleted path and rely on the service to report it.
	 */
	public void delete() throws RepositoryLockedException, RepositoryException,
			SecurityException {
		
		try {
			dirService.delete(pathUrl);
		} catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(e.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(e.getExceptionType().getMessage());
		}	
	}

	/**
	 * Asks the service for the name each time, rather than parsing pathUrl locally. No holder
	 * exceptions are caught, so the service method declares no checked exceptions.
	 */
	public String getName() {
		return dirService.getName(pathUrl);
	}

	public boolean isDirectory() {		
		return dirService.isDirectory(pathUrl);
	}

	public void addKeyword(String keyword) throws RepositoryLockedException,
			RepositoryDuplicateNameException, RepositoryException,
			SecurityException {
		throw new UnsupportedOperationException();
	}

	public void addKeyword(String keyword, String description)
			throws RepositoryLockedException,
			RepositoryDuplicateNameException, RepositoryException,
			SecurityException {
		throw new UnsupportedOperationException();
	}

	public void addKeywords(List keywords) throws RepositoryLockedException,
			RepositoryDuplicateNameException, RepositoryException,
			SecurityException {
		throw new UnsupportedOperationException();
	}

	public void age(long ageLimit) throws RepositoryException,
			SecurityException {
		throw new UnsupportedOperationException();
	}

	public boolean canRead() throws SecurityException {
		throw new UnsupportedOperationException();
	}

	public boolean canWrite() throws SecurityException {
		throw new UnsupportedOperationException();
	}

	public void copyTo(EntryInterface dst)
			throws RepositoryIllegalNameException,
			RepositoryNotFoundException, RepositoryDuplicateNameException,
			RepositoryLockedException, RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	public void copyWithoutCaches(EntryInterface dst)
			throws RepositoryIllegalNameException,
			RepositoryNotFoundException, RepositoryDuplicateNameException,
			RepositoryLockedException, RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	public EntryInterface createEntry(String entryName, AgingPolicy agingPolicy)
			throws RepositoryIllegalNameException,
			RepositoryNotDirectoryException, RepositoryLockedException,
			RepositoryDuplicateNameException, RepositoryException,
			SecurityException {
		throw new UnsupportedOperationException();
	}

	public EntryInterface createEntry(Object entryMetadataObject)
			throws RepositoryIllegalNameException,
			RepositoryNotDirectoryException, RepositoryLockedException,
			RepositoryDuplicateNameException, RepositoryException,
			SecurityException {
		throw new UnsupportedOperationException();
	}

	public void delete(long generationThreshold) throws RepositoryLockedException,
			RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	public AgingPolicy getAgingPolicy() throws RepositoryException,
			SecurityException {
		throw new UnsupportedOperationException();
	}

	public String getApplicationData(String key) throws RepositoryException {
		throw new UnsupportedOperationException();
	}

	public CacheSetInterface getCacheSetInterface() throws RepositoryException {
		throw new UnsupportedOperationException();
	}

	public EntryInterface getEntry(String entryName, long generation)
			throws RepositoryIllegalNameException, RepositoryNotFoundException,
			RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	public EntryInterface getGeneration(long specifiedGeneration)
			throws RepositoryNotFoundException, RepositoryException,
			SecurityException {
		throw new UnsupportedOperationException();
	}

	public Iterator getKeywords() throws RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Builds a fresh PathUrl from the stored string on each call, so it reflects any rename.
	 * Changes made to the returned object do not alter this adapter's path.
	 */
	public PathUrl getLocationUrl() throws RepositoryException {
		return new PathUrl(pathUrl);
	}

	public OutputStream getOutputStream(boolean compressed) throws SecurityException,
			RepositoryIOException {
		throw new UnsupportedOperationException();
	}

	public String getParent() throws RepositoryNotFoundException,
			RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	public boolean isKeyword(String keyword) throws RepositoryException,
			SecurityException {
		throw new UnsupportedOperationException();
	}

	public void refresh() {
		throw new UnsupportedOperationException();
	}

	public void removeAllKeywords() throws RepositoryLockedException,
			RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	public void removeKeyword(String keyword) throws RepositoryLockedException,
			RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	public void setAgingPolicy(AgingPolicy agingPolicy)
			throws RepositoryLockedException, RepositoryException,
			SecurityException {
		throw new UnsupportedOperationException();
	}

	public void setApplicationData(String key, String value)
			throws RepositoryException {
		throw new UnsupportedOperationException();
	}

	public void setApplicationData(String key, String value, boolean cascade,
			boolean flush) throws RepositoryException {
		throw new UnsupportedOperationException();
	}

	public void setKeyword(String keyword, String description)
			throws RepositoryLockedException, RepositoryException,
			SecurityException {
		throw new UnsupportedOperationException();
	}

	public void setKeyword(String keyword) throws RepositoryLockedException,
			RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	public void setKeywords(List keywords) throws RepositoryLockedException,
			RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	public void close(OutputStream stream) throws RepositoryIOException {
		throw new UnsupportedOperationException();
	}

	public void deleteContent() throws RepositoryLockedException,
			RepositoryException, SecurityException {	
		throw new UnsupportedOperationException();
	}

	/**
	 * Reads one attribute of this directory through the entry service and converts the service's
	 * value form back into the form callers use.
	 */
	@SuppressWarnings("unchecked")
	public Object getAttribute(String key) throws RepositoryNotFoundException,
			RepositoryException, SecurityException {
		
		try {
			// The directory's own pathUrl is the target, because attributes are kept per path
			// whether the path is a directory or an entry.
			Object attrValue = entryService.getAttribute(pathUrl, key);			
			// The converter turns the service-side representation back into a local value. The
			// same flag is passed here and in getAttributes, so both read paths convert values the
			// same way.
			attrValue = UtilAttrValueConverter.convertFromServiceAttrValue(attrValue, true);			
			return attrValue;
		} catch (RepositoryNotFoundExceptionHolder e) {
			logger.error(e);
			throw new RepositoryNotFoundException(e.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(e.getExceptionType().getMessage());
		}		
	}

	/**
	 * Fetches all attributes in one service call and returns an iterator of Map.Entry pairs
	 * mapping each attribute name to its converted value.
	 */
	@SuppressWarnings("unchecked")
	public Iterator getAttributes() throws RepositoryException, SecurityException {
				
		try {
			
			// A HashMap gives no ordering guarantee, so callers must not rely on the iteration
			// order matching the order the service returned.
			Map attrMap = new HashMap();			
			List attrs = entryService.getAttributes(pathUrl);		
			
			Iterator iter = attrs.iterator();			
			while (iter.hasNext()) {
				// Each element of the raw list is cast to AttributeEntryType. Any other element
				// type fails with ClassCastException, partway through the loop.
				AttributeEntryType attr = (AttributeEntryType) iter.next();
				String attrName = attr.getAttrName();
				Object attrValue = attr.getAttrValue();				
				attrValue = UtilAttrValueConverter.convertFromServiceAttrValue(attrValue, true);				
				// Names act as keys, so if the service returned the same name twice, the later
				// value replaces the earlier one. For example, a, then b, then a again yields two
				// pairs, with a holding its second value.
				attrMap.put(attrName, attrValue);
			}
			
			// An empty attribute list yields an empty iterator rather than null.
			return attrMap.entrySet().iterator();
			
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(e.getExceptionType().getMessage());
		}		
	}

	public String getContentLocation() throws RepositoryException {
		throw new UnsupportedOperationException();
	}

	public InputStream getInputStream() throws RepositoryIOException,
			SecurityException {
		return null;
	}

	public OutputStream getOutputStream() throws SecurityException,
			RepositoryIOException {
		return null;
	}

	public EntryInterface getParentEntry() throws RepositoryNotFoundException,
			RepositoryException, SecurityException {
		throw new UnsupportedOperationException();
	}

	public long getSizeOfContent() throws UnsupportedOperationException,
			RepositoryException {
		throw new UnsupportedOperationException();
	}

	public boolean isEmpty() throws RepositoryException {
		throw new UnsupportedOperationException();
	}

	public int read(InputStream stream, byte[] b) throws RepositoryIOException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Converts the value into the service's form, then writes it in a single service call. A
	 * failure during conversion means nothing is sent.
	 */
	public void setAttribute(String key, Object value)
			throws RepositoryLockedException, RepositoryException,
			SecurityException {
		try {			
			
			// The converter gets the key and this directory's path as well as the value, so the
			// same value can be converted differently depending on which attribute and path it is
			// meant for.
			value = UtilAttrValueConverter.convertToServiceAttrValue(key, value, pathUrl);
			
			entryService.setAttribute(pathUrl, key, value);					
			
		} catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(e.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(e.getExceptionType().getMessage());
		} catch (IllegalArgumentExceptionHolder e) {
			logger.error(e);
			throw new IllegalArgumentException(e.getExceptionType().getMessage());
		}
	}

	/**
	 * Sends every attribute in the map as one batch in a single service call, instead of one call
	 * per attribute.
	 */
	@SuppressWarnings("unchecked")
	public void setAttributes(Map attrs) throws RepositoryLockedException, RepositoryException,
			SecurityException {
		try {			
			
			// One AttributesType collects all the entries. An empty map still causes one call,
			// carrying an empty batch.
			AttributesType attrsService = (new ObjectFactory()).createAttributesType();
			
			Iterator iter = attrs.entrySet().iterator();
			while (iter.hasNext()) {			
				Map.Entry entry = (Map.Entry)iter.next();				
				// Keys must be Strings. Any other key type throws ClassCastException during the
				// loop, before the service has been called, so nothing is written.
				String attrName = (String)entry.getKey();
				Object attrValue = entry.getValue();
				
				attrValue = UtilAttrValueConverter.convertToServiceAttrValue(attrName, attrValue, pathUrl);
				
				// Each pair becomes its own AttributeEntryType. For a map with a mapped to 1 and b
				// mapped to 2, two converted entries are appended to getAttributeEntry, in the
				// map's iteration order.
				AttributeEntryType attrService = (new ObjectFactory()).createAttributeEntryType();
				attrService.setAttrName(attrName);
				attrService.setAttrValue(attrValue);
				
				attrsService.getAttributeEntry().add(attrService);
			}
			
			// The batch is sent only after every value has been converted, so a failure while
			// converting one value leaves all attributes unchanged on the service.
			entryService.setAttributes(pathUrl, attrsService);
			
		} catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(e.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(e.getExceptionType().getMessage());
		} catch (IllegalArgumentExceptionHolder e) {
			logger.error(e);
			throw new IllegalArgumentException(e.getExceptionType().getMessage());
		}
	}

	public int write(OutputStream stream, byte[] b, int len)
			throws RepositoryIOException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the path string, which renameTo keeps current, and falls back to the superclass's
	 * toString only when pathUrl is null.
	 */
	public String toString() {		
		if (pathUrl != null) {
			return pathUrl;
		} else {
			return super.toString();
		}
	}

	/**
	 * Follows the same order of steps as createEntry(String): first create on the service, then
	 * wrap the returned path in an entry adapter, then fire created events. The exception
	 * translation also matches, holder for holder.
	 */
	public EntryInterface createEntry(String entryName, EntryInstantiatorInterface ei)
			throws RepositoryCreateException,
			RepositoryIllegalNameException, RepositoryLockedException,
			RepositoryDuplicateNameException, RepositoryException,
			SecurityException {
		
		try {
			String retEntryPathUrl = dirService.createEntry(pathUrl, entryName);
			EntryInterface entryi = new EntryInterfaceServiceAdapter(entryService, 
					importedEntryService, dirService, cacheSetService, cacheService,
					cacheItemService, retEntryPathUrl, server, null);
			// Events fire only after the service has created the entry and the adapter exists. A
			// translated failure above skips this step.
			fireCreatedEvents(entryi);
			return entryi;			
		} catch (RepositoryIllegalNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryIllegalNameException(e.getExceptionType().getMessage());
		} catch (RepositoryNotDirectoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryNotDirectoryException(e.getExceptionType().getMessage());
		} catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(e.getExceptionType().getMessage());
		} catch (RepositoryDuplicateNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryDuplicateNameException(e.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		} catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(e.getExceptionType().getMessage());
		} catch (IllegalArgumentExceptionHolder e) {
			logger.error(e);
			throw new IllegalArgumentException(e.getExceptionType().getMessage());
		}		
	}

	public EntryInterface getEntry(String entryName, EntryInstantiatorInterface ei)
			throws RepositoryIllegalNameException,
			RepositoryNotFoundException, RepositoryException,
			SecurityException {
		return null;
	}

	public boolean entryExists(String entryName, EntryInstantiatorInterface ei)
			throws RepositoryIllegalNameException, 
			RepositoryException,
			SecurityException {
		return false;
	}

}
