/*
 * Presents one report-repository entry, identified by a path string, through the EntryInterface
 * and ImportedEntryInterface contracts by forwarding calls to remote service clients keyed by that
 * path. Each forwarding method passes pathUrl to a service client and turns the service's Holder
 * faults into the matching local repository, security, argument or service exception, logging the
 * fault first. Content is fetched whole into memory for reading and buffered in memory for
 * writing, with the bytes sent only when the returned stream is closed. pathUrl is state that all
 * methods share; renameTo replaces it, so every later call addresses the renamed entry. Adapters
 * for the cache set and the parent directory are built from the same service clients.
 */
package com.ralnoro.report.repository.adapter;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.report.repository.AgingPolicy;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.ImportedEntryInterface;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.report.repository.RepositoryIllegalNameException;
import com.ralnoro.report.repository.RepositoryLockedException;
import com.ralnoro.report.repository.RepositoryNotDirectoryException;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.services.ServiceException;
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
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryDuplicateNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIOExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIllegalNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryLockedExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryNotFoundExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.SecurityExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.ServiceExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.UnsupportedOperationExceptionHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Many EntryInterface operations here throw UnsupportedOperationException. Because that is
 * unchecked, callers see it even though only repository and security exceptions are declared.
 */
public class EntryInterfaceServiceAdapter extends BaseMetadataAdapter
	implements EntryInterface, ImportedEntryInterface 
{

	/**
	 * A single logger is shared by all instances. Every translated service fault is logged here
	 * before it is rethrown as a local exception.
	 */
	private static final Logger logger = Logger.getLogger(EntryInterfaceServiceAdapter.class);
	
	/**
	 * The six service clients are set once in the constructor. They are handed on unchanged to the
	 * cache-set and directory adapters that this class creates.
	 */
	protected EntryServiceInterface entryService;
	protected ImportedEntryServiceInterface importedEntryService;
	protected DirectoryServiceInterface dirService;
	protected CacheSetServiceInterface cacheSetService;
	protected CacheServiceInterface cacheService;
	protected CacheItemServiceInterface cacheItemService;
	
	/**
	 * The entry path, server and metadata object go to the base adapter. The methods below read
	 * the path back as this.pathUrl, and getParentEntry reads the server back the same way.
	 */
	public EntryInterfaceServiceAdapter(
		EntryServiceInterface entryService, 
		ImportedEntryServiceInterface importedEntryService, 
		DirectoryServiceInterface dirService,
		CacheSetServiceInterface cacheSetService,
		CacheServiceInterface cacheService, 
		CacheItemServiceInterface cacheItemService, 
		String entryPathUrl, 
		ServerInterface server, 
		MetadataInterface smartObj)
	{

		super(entryPathUrl, server, smartObj);

		this.entryService = entryService;
		this.importedEntryService = importedEntryService;
		this.dirService = dirService;
		this.cacheSetService = cacheSetService;
		this.cacheService = cacheService;
		this.cacheItemService = cacheItemService;

	}

	/**
	 * The keyword, copy, create, generation and application-data operations all throw straight
	 * away. None of them contacts a service.
	 */
	public void addKeyword(String keyword)
		throws
			RepositoryLockedException,
			RepositoryDuplicateNameException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public void addKeyword(String keyword, String keywordDescription)
		throws
			RepositoryLockedException,
			RepositoryDuplicateNameException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public void addKeywords(List keywords)
		throws
			RepositoryLockedException,
			RepositoryDuplicateNameException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Aging is not forwarded to any service; the call always throws.
	 */
	public void age(long generationIncrement)
		throws RepositoryException, SecurityException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * canRead throws rather than answering. Only canWrite makes a real authorization check.
	 */
	public boolean canRead() throws SecurityException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Answers whether the metadata object grants the "WriteMetadata" permission. getOutputStream()
	 * calls this before it hands out a writable stream.
	 */
	public boolean canWrite() throws SecurityException
	{

		MetadataInterface mdObj =
			(MetadataInterface) this.getMetadataObject();
		try {
			// The metadata object comes from the base adapter. If that object is null, this call
			// fails with a NullPointerException rather than returning false.
			return mdObj.isAuthorized("WriteMetadata");
		}
		catch (ServiceException e) {
			logger.error("OMREntryError.notrans", e);
			// initCause returns Throwable, so the cast is needed to throw the declared
			// SecurityException. The cast also keeps the original failure attached as the cause.
			throw (SecurityException) new SecurityException(e.getMessage()).initCause(e);
		}
		catch (RemoteException e) {
			logger.error("OMREntryError.notrans", e);
			throw (SecurityException) new SecurityException(e.getMessage()).initCause(e);
		}

	}

	public void copyTo(EntryInterface entry)
		throws
			RepositoryIllegalNameException,
			RepositoryNotFoundException,
			RepositoryDuplicateNameException,
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public void copyWithoutCaches(EntryInterface destEntry)
		throws
			RepositoryIllegalNameException,
			RepositoryNotFoundException,
			RepositoryDuplicateNameException,
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public EntryInterface createEntry(String entryName)
		throws
			RepositoryIllegalNameException,
			RepositoryNotDirectoryException,
			RepositoryLockedException,
			RepositoryDuplicateNameException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public EntryInterface createEntry(
		String entryName,
		AgingPolicy agePolicy)
		throws
			RepositoryIllegalNameException,
			RepositoryNotDirectoryException,
			RepositoryLockedException,
			RepositoryDuplicateNameException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public EntryInterface createEntry(Object entryMetadataObject)
		throws
			RepositoryIllegalNameException,
			RepositoryNotDirectoryException,
			RepositoryLockedException,
			RepositoryDuplicateNameException,
			RepositoryException,
			SecurityException
	{

		throw new UnsupportedOperationException();
	}

	public void delete(long generation)
		throws
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Checks for a child named entryName under this entry's path. It does not check whether this
	 * entry itself exists.
	 */
	public boolean entryExists(String entryName)
		throws
			RepositoryIllegalNameException,
			RepositoryException,
			SecurityException
	{
		try {
			// Only the three fault types caught below are translated. Each keeps just the message
			// from the holder's exception type, not the holder itself as the cause.
			return entryService.entryExists(
				this.pathUrl,
				entryName);
		}
		catch (RepositoryIllegalNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryIllegalNameException(
				e.getExceptionType().getMessage());
		}
		catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(
				e.getExceptionType().getMessage());
		}
		catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(
				e.getExceptionType().getMessage());
		}
	}

	public AgingPolicy getAgingPolicy()
		throws RepositoryException, SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public String getApplicationData(String applicationDataName)
		throws RepositoryException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * A new adapter is built on every call. It receives the path string as it is at that moment,
	 * so an adapter obtained before renameTo keeps addressing the old path.
	 */
	public CacheSetInterface getCacheSetInterface()
		throws RepositoryException
	{

		return new CacheSetInterfaceServiceAdapter(
			cacheSetService,
			cacheService,
			cacheItemService,
			this.pathUrl);
	}

	public EntryInterface getEntry(String entryName)
		throws
			RepositoryIllegalNameException,
			RepositoryNotFoundException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public EntryInterface getEntry(
		String entryName,
		long generation)
		throws
			RepositoryIllegalNameException,
			RepositoryNotFoundException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public EntryInterface getGeneration(long generation)
		throws
			RepositoryNotFoundException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public Iterator getKeywords()
		throws RepositoryException, SecurityException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * A new PathUrl is parsed from the current path string on each call. Changes made to the
	 * returned object therefore do not affect this entry.
	 */
	public PathUrl getLocationUrl() throws RepositoryException
	{
		return new PathUrl(this.pathUrl);
	}

	/**
	 * This overload forwards deleteCaches to setContentWithOption. Unlike getOutputStream(), it
	 * makes no canWrite check before returning the stream.
	 */
	public OutputStream getOutputStream(boolean deleteCaches)
		throws SecurityException, RepositoryIOException
	{
		// The buffered content is sent to the service when the stream is closed.
		return new ByteArrayOutputStream()
		{
			// This replaces ByteArrayOutputStream.close, which normally does nothing. Each call
			// sends the whole buffer again, so closing twice uploads the content twice.
			public void close() throws IOException 
			{
				try {
					// pathUrl is read when close runs, not when the stream was created. A rename
					// done in between therefore sends the bytes to the new path.
					entryService.setContentWithOption(
						pathUrl,
						this.toByteArray(),
						deleteCaches);
				}
				catch (RepositoryIOExceptionHolder e) {
					logger.error(e);
					// Service faults become RuntimeException rather than IOException. As a result
					// they pass straight through close(OutputStream) without being wrapped as
					// RepositoryIOException.
					throw new RuntimeException(
						e.getExceptionType().getMessage());
				}
				catch (SecurityExceptionHolder e) {
					logger.error(e);
				throw new RuntimeException(
						e.getExceptionType().getMessage());
				}
			}
		};
	}

	public String getParent()
		throws RepositoryNotFoundException, RepositoryException, SecurityException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Forwarded as is. Unlike most methods here, no Holder faults are caught or translated.
	 */
	public boolean isDirectory()
	{
		return this.entryService.isDirectory(this.pathUrl);
	}

	public boolean isKeyword(String keyword)
		throws RepositoryException, SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public void moveTo(EntryInterface entry)
		throws
			RepositoryIllegalNameException,
			RepositoryNotFoundException,
			RepositoryDuplicateNameException,
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * refresh throws, so no cached state in this adapter can be reloaded through it.
	 */
	public void refresh()
	{
		throw new UnsupportedOperationException();
	}

	public void removeAllKeywords()
		throws
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public void removeKeyword(String keyword)
		throws
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The order of steps matters here. The service renames first, so if it raises a fault, pathUrl
	 * and the metadata object stay as they were.
	 */
	public void renameTo(String newContentName)
		throws
			RepositoryIllegalNameException,
			RepositoryDuplicateNameException,
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{

		try {

			entryService.renameTo(this.pathUrl, newContentName);

			// Only the name part of the path is replaced, which leaves the parent location
			// unchanged. For example, renaming an entry named "sales" to "q1" keeps the same
			// directory and sets the name to "q1".
			PathUrl pathUrlObj = new PathUrl(this.pathUrl);
			pathUrlObj.setName(newContentName);

			// From here on, every method sends the new path to the services.
			this.pathUrl = pathUrlObj.toString();

			// The reset happens after pathUrl changes, so the base adapter no longer holds the
			// metadata object that belonged to the old path.
			this.resetMetadataObject();

			// Listeners are notified last. When they react, this adapter already reports the new
			// path.
			fireModifiedEvents(this);

		}
		catch (RepositoryIllegalNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryIllegalNameException(
				e.getExceptionType().getMessage());
		}
		catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(
				e.getExceptionType().getMessage());
		}
		catch (RepositoryDuplicateNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryDuplicateNameException(
				e.getExceptionType().getMessage());
		}
		catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(
				e.getExceptionType().getMessage());
		}
		catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(
				e.getExceptionType().getMessage());
		}
		catch (IllegalArgumentExceptionHolder e) {
			logger.error(e);
			// The service may reject newContentName as an argument. That rejection is raised as an
			// unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e.getExceptionType().getMessage());
		}

	}

	public void setAgingPolicy(AgingPolicy agingPolicy)
		throws
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public void setApplicationData(
		String applicationDataName,
		String value)
		throws RepositoryException
	{

		throw new UnsupportedOperationException();
	}

	public void setApplicationData(
		String applicationDataName,
		String value,
		boolean transientData,
		boolean updateTimestamps)
		throws RepositoryException
	{

		throw new UnsupportedOperationException();
	}

	public void setKeyword(String keyword, String keywordDescription)
		throws
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public void setKeyword(String keyword)
		throws
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	public void setKeywords(List keywords)
		throws
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Turns the IOException of any stream into RepositoryIOException. Runtime exceptions, such as
	 * those thrown by the buffered streams' close, are not converted.
	 */
	public void close(OutputStream stream) throws RepositoryIOException
	{
		try {
			stream.close();
		}
		catch (IOException e) {
			throw new RepositoryIOException(e, e.getMessage());
		}
	}

	/**
	 * Records what is needed for the deletion event before the entry is removed. After
	 * entryService.delete, the entry at pathUrl is gone.
	 */
	public void delete()
		throws
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{

		try {

			Map objectMap = null;
			MdFactory mdFactory = null;
			// When there is no metadata object, the entry is still deleted but no deletion event
			// is fired.
			MetadataInterface mi = (MetadataInterface) this.getMetadataObject();
			if(mi != null){
				// The repository entity is cast to Transformation. An entity of any other type
				// makes this cast throw before anything is deleted.
				Transformation trans = (Transformation) mi.getRepositoryEntity();
				// The map holds exactly one pair: the transformation's id mapped to its metadata
				// type. That is the form the factory event carries.
				objectMap = new HashMap(1);
				objectMap.put(trans.getId(), trans.getCMetadataType());
				mdFactory = trans.getObjectStore().getFactory();
			}

			// The event code below only runs if this call returns normally. A failed delete
			// therefore notifies no listeners.
			entryService.delete(this.pathUrl);

			// Notify listeners that the metadata object has been deleted
			if(objectMap != null && mdFactory != null)
				mdFactory.fireMdObjectsDeleted(new MdFactoryEvent(mdFactory, objectMap));

		}
		catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(
				e.getExceptionType().getMessage());
		}
		catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(
				e.getExceptionType().getMessage());
		}
		catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(
				e.getExceptionType().getMessage());
		} catch (RemoteException e) {
			// A RemoteException can only come from the metadata lookups above. It is wrapped
			// unchecked because the signature does not declare it.
			logger.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Clears the content at pathUrl through the service. Unlike delete, it fires no metadata
	 * event.
	 */
	public void deleteContent()
		throws
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{

		try {
			entryService.deleteContent(this.pathUrl);
		}
		catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(
				e.getExceptionType().getMessage());
		}
		catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(
				e.getExceptionType().getMessage());
		}
		catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(
				e.getExceptionType().getMessage());
		}
	}

	/**
	 * Fetches one attribute value through the service and converts it to the caller's form. The
	 * same conversion, with the same flag, is used in getAttributes.
	 */
	public Object getAttribute(String attribName)
		throws
			RepositoryNotFoundException,
			RepositoryException,
			SecurityException
	{
		try {
			Object attrValue =
				entryService.getAttribute(
					this.pathUrl,
					attribName);

			return UtilAttrValueConverter
				.convertFromServiceAttrValue(
					attrValue,
					true);
		}
		catch (RepositoryNotFoundExceptionHolder e) {
			logger.error(e);
			throw new RepositoryNotFoundException(
				e.getExceptionType().getMessage());
		}
		catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(
				e.getExceptionType().getMessage());
		}
		catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(
				e.getExceptionType().getMessage());
		}
	}

	/**
	 * Returns Map.Entry items that pair each attribute name with its converted value. An empty
	 * service list gives an empty iterator.
	 */
	public Iterator getAttributes()
		throws RepositoryException, SecurityException
	{

		try {

			// The results pass through a HashMap, so iteration order does not follow the service's
			// order. If a name appears more than once, the last value wins.
			Map attrMap = new HashMap();
			List attrs = this.entryService.getAttributes(this.pathUrl);
			Iterator iter = attrs.iterator();
			while (iter.hasNext()) {

				AttributeEntryType attr =
					(AttributeEntryType) iter.next();
				String attrName = attr.getAttrName();
				Object attrValue = attr.getAttrValue();

				attrValue =
					UtilAttrValueConverter.convertFromServiceAttrValue(
						attrValue,
						true);

				attrMap.put(attrName, attrValue);
			}

			return attrMap.entrySet().iterator();

		}
		catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(
				e.getExceptionType().getMessage());
		}
		catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(
				e.getExceptionType().getMessage());
		}

	}

	public String getContentLocation() throws RepositoryException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Fetches the whole content in one service call and serves reads from memory. Later changes on
	 * the server are not seen through an open stream.
	 */
	public InputStream getInputStream()
		throws RepositoryIOException, SecurityException
	{
		try {
			byte[] contents = this.entryService.getContent(this.pathUrl);
			return new ByteArrayInputStream(contents);
		}
		catch (RepositoryIOExceptionHolder e) {
			logger.error(e);
			throw new RepositoryIOException(
				e.getExceptionType().getMessage());
		}
		catch (SecurityExceptionHolder e) {
			logger.error(e);			
			throw new SecurityException(
				e.getExceptionType().getMessage());
		}

	}

	public String getName()
	{
		return this.entryService.getName(this.pathUrl);
	}

	/**
	 * Checks authority up front with canWrite. An authorization lookup that fails surfaces from
	 * canWrite as SecurityException before any stream exists.
	 */
	public OutputStream getOutputStream()
		throws SecurityException, RepositoryIOException
	{
		if(this.canWrite())
		{
			return new ByteArrayOutputStream()
			{
				public void close() throws IOException 
				{
					try {
						// The content is sent only when close runs, not at each write. If the
						// stream is never closed, nothing reaches the service.
						entryService.setContent(
							pathUrl,
							this.toByteArray());
					}
					catch (RepositoryIOExceptionHolder e) {
						logger.error(e);
						throw new RuntimeException(
							e.getExceptionType().getMessage());
					}
					catch (SecurityExceptionHolder e) {
						logger.error(e);
						throw new RuntimeException(
							e.getExceptionType().getMessage());
					}
				}
			};
		}
		else {
			// A refused write is reported as SecurityException.
			throw new SecurityException("Operation failed. No WRITEMETADATA authority.");
		}
	}

	/**
	 * Resolves the parent path through the service and wraps it in a directory adapter. The new
	 * adapter shares this object's service clients and server.
	 */
	public EntryInterface getParentEntry()
		throws
			RepositoryNotFoundException,
			RepositoryException,
			SecurityException
	{

		try {

			String retDirPathUrl =
				this.entryService.getParentEntry(this.pathUrl);

			// The directory adapter takes dirService first, which differs from this class's
			// constructor order. It is given null for its metadata object.
			return new DirectoryInterfaceServiceAdapter(
				dirService,
				entryService,
				importedEntryService,
				cacheSetService,
				cacheService,
				cacheItemService,
				retDirPathUrl,
				server,
				null);

		}
		catch (RepositoryNotFoundExceptionHolder e) {
			logger.error(e);
			throw new RepositoryNotFoundException(
				e.getExceptionType().getMessage());
		}
		catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(
				e.getExceptionType().getMessage());
		}
		catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(
				e.getExceptionType().getMessage());
		}
	}

	/**
	 * Size comes from the service, not from a local buffer. The service may report that sizing is
	 * unsupported, which is rethrown as UnsupportedOperationException.
	 */
	public long getSizeOfContent()
		throws UnsupportedOperationException, RepositoryException
	{
		try {

			return this.entryService.getSizeOfContent(this.pathUrl);

		}
		catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(
				e.getExceptionType().getMessage());
		}
		catch (UnsupportedOperationExceptionHolder e) {
			logger.error(e);
			throw new UnsupportedOperationException(
				e.getExceptionType().getMessage());
		}
	}

	/**
	 * Emptiness is decided by the service for the current path. Only a repository fault is
	 * translated.
	 */
	public boolean isEmpty() throws RepositoryException
	{
		try {

			return this.entryService.isEmpty(this.pathUrl);

		}
		catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(
				e.getExceptionType().getMessage());
		}
	}

	/**
	 * Returns the result of InputStream.read unchanged: the number of bytes read, or -1 at the end
	 * of the stream.
	 */
	public int read(InputStream stream, byte[] data)
		throws RepositoryIOException
	{
		try {
			return stream.read(data);
		}
		catch (IOException e) {
			throw new RepositoryIOException(e, e.getMessage());
		}
	}

	/**
	 * The value is converted together with the attribute name and the current path before sending.
	 * Local objects are therefore translated into the form the service stores.
	 */
	public void setAttribute(String attributeName, Object attributeValue)
		throws
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{
		try {

			attributeValue =
				UtilAttrValueConverter.convertToServiceAttrValue(
					attributeName,
					attributeValue,
					this.pathUrl);

			entryService.setAttribute(pathUrl, attributeName, attributeValue);
		}
		catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(
				e.getExceptionType().getMessage());
		}
		catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(
				e.getExceptionType().getMessage());
		}
		catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(
				e.getExceptionType().getMessage());
		}
		catch (IllegalArgumentExceptionHolder e) {
			logger.error(e);
			throw new IllegalArgumentException(
				e.getExceptionType().getMessage());
		}
	}

	/**
	 * All attributes go to the service in one call. Each map key is cast to String, so a key of
	 * any other type throws ClassCastException before anything is sent.
	 */
	public void setAttributes(Map attributes)
		throws
			RepositoryLockedException,
			RepositoryException,
			SecurityException
	{
		try {

			AttributesType attrsService =
				new ObjectFactory().createAttributesType();

			// An empty map still sends one call, with an empty AttributesType.
			Iterator iter = attributes.entrySet().iterator();
			while (iter.hasNext()) {

				Map.Entry entry = (Map.Entry) iter.next();

				String attrName = (String) entry.getKey();
				Object attrValue = entry.getValue();

				attrValue =
					UtilAttrValueConverter.convertToServiceAttrValue(
						attrName,
						attrValue,
						this.pathUrl);

				AttributeEntryType attrService =
					new ObjectFactory().createAttributeEntryType();
				attrService.setAttrName(attrName);
				attrService.setAttrValue(attrValue);

				attrsService.getAttributeEntry().add(attrService);

			}

			// Faults raised by the service apply to the batch as a whole. This method reports no
			// result for individual attributes.
			entryService.setAttributes(this.pathUrl, attrsService);
		}
		catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(
				e.getExceptionType().getMessage());
		}
		catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(
				e.getExceptionType().getMessage());
		}
		catch (SecurityExceptionHolder e) {
			logger.error(e);
			throw new SecurityException(
				e.getExceptionType().getMessage());
		}
		catch (IllegalArgumentExceptionHolder e) {
			logger.error(e);
			throw new IllegalArgumentException(
				e.getExceptionType().getMessage());
		}
	}

	/**
	 * Writes the first len bytes of data and reports len as written. A len larger than data.length
	 * makes the stream throw IndexOutOfBoundsException, which is not converted.
	 */
	public int write(OutputStream stream, byte[] data, int len)
		throws RepositoryIOException
	{
		try {
			stream.write(data, 0, len);
			return len;
		}
		catch (IOException e) {
			throw new RepositoryIOException(e, e.getMessage());
		}
	}

	/**
	 * Goes through the imported-entry service, the only place this class uses that client. Its
	 * service fault is mapped to ServiceException.
	 */
	public void deleteTransientData()
		throws
			RepositoryException,
			RemoteException,
			ServiceException
	{

		try {
			importedEntryService.deleteTransientData(this.pathUrl);
		}
		catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(
				e.getExceptionType().getMessage());
		}
		catch (ServiceExceptionHolder e) {
			logger.error(e);
			throw new ServiceException(
				e.getExceptionType().getMessage());
		}

	}
	
	/**
	 * Shows the entry path when one is set, so log lines name the entry. Without a path it falls
	 * back to the inherited form.
	 */
	public String toString(){
		
		if(this.pathUrl != null){
			return this.pathUrl;
		}
		
		return super.toString();
	}

}
