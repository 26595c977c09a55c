package com.ralnoro.report.repository;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Login;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.ResponsibleParty;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Factory;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.svcs.events.client.senders.LocalEventSender;

import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * An entry backed by a metadata object, with optional content and caches.
 */
class OMREntry extends com.ralnoro.report.repository.Entry implements ImportedEntryInterface {

	/**
	 * This holds the throttle window for updateLastModifiedTime, in milliseconds.
	 */
	private static final long TIMESTAMP_WINDOW_IN_MILLIS;


	/**
	 * The note with this name holds the Comments attribute and is never treated as transient.
	 */
	private static final String COMMENT_TEXT_STORE_NAME = "###-COMMENT-ATTRIBUTE-###";

	/**
	 * Note text starting with this marker survives deleteTransientApplicationData.
	 */
	private static final String NOT_TRANSIENT_PREFIX = "###-NOT-TRANSIENT-###";

	static {
		// The timestamp window defaults to 10 seconds. A property value that does not parse falls
		// back to 10 after the stack trace is printed.
		long sec = 10;
		try {
			String secStr = System.getProperty("sas.report.repository.timestampWindowInSec");
			// Property set.
			if (secStr != null)
				sec = Long.parseLong(secStr);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// The value is stored in milliseconds. For example, a property value of 30 gives 30000.
		TIMESTAMP_WINDOW_IN_MILLIS = sec * 1000;
	}
	// Need to declare an int instead of boolean so caching can be done.
	private int canWriteEntry = -1;

	/**
	 * The marker length is used to strip the marker.
	 */
	private static final int NOT_TRANSIENT_PREFIX_LENGTH = NOT_TRANSIENT_PREFIX.length();

	/**
	 * These are fixed object ids for report types, used in events.
	 */
	public static final long Report = 98;
	public static final long ReportComponent = 99;
	public static final long ReportImage = 100;
	public static final long ReportBI = 106;

	/**
	 * The cacheset is built on demand.
	 */
	private CacheSetInterface myCacheSet;

	private com.ralnoro.report.repository.RepositoryInputStream myEntryInputStream;

	private com.ralnoro.report.repository.RepositoryOutputStream myEntryOutputStream;

	protected com.ralnoro.report.repository.OMRID repositoryId;

	/**
	 * Holds the time of the last successful timestamp update.
	 */
	private long myLastModifiedUpdate;

	protected com.ralnoro.report.repository.ContentInterface myContent;

	private static final Logger log = Logger.getLogger(com.ralnoro.report.repository.OMREntry.class);

	/**
	 * The event sender, looked up once.
	 */
	private LocalEventSender sender;
	/**
	 * Becomes false after the first sender lookup.
	 */
	private boolean checkEventSender = true;

	/**
	 * Sets the id only, with no metadata object.
	 */
	protected OMREntry(OMRID omrRepositoryId) {
		log.debug("OMREntry(OMRID omrRepositoryId)");
		setOMRID(omrRepositoryId);
	}

	/**
	 * Creates a new report smart object by name.
	 */
	public OMREntry(String entryName, OMRID omrRepositoryId,
			ContentInterface content) throws RepositoryException,
			RemoteException {
		log.debug("OMREntry(String entryName, OMRID omrRepositoryId,");

		setOMRID(omrRepositoryId);
		myContent = content;

		log.debug(RBUtil.getStringResource("OMREntrygetName.notrans", entryName,
				repositoryId.getRepositoryId()));

		try {
			MetadataInterface smartObj = repositoryId
					.createReportSmartObject(entryName);
			setMetadataObject(smartObj);
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Creates a new report smart object in the given repository.
	 */
	public OMREntry(String entryName, OMRID omrRepositoryId,
			ContentInterface content, OMIRepositoryInterface omiRepository)
			throws RepositoryException, RemoteException {
		log.debug("OMREntry(String entryName, OMRID omrRepositoryId");

		setOMRID(omrRepositoryId);
		myContent = content;

		log.debug(RBUtil.getStringResource("OMREntrygetName.notrans", entryName,
				repositoryId.getRepositoryId()));

		try {
			MetadataInterface smartObj = repositoryId.createReportSmartObject(
					entryName, omiRepository);
			setMetadataObject(smartObj);

		} catch (RemoteException e) {
			log.error(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Creates a new report smart object with the given public type.
	 */
	public OMREntry(String entryName, String publicType, OMRID omrRepositoryId,
			ContentInterface content, OMIRepositoryInterface omiRepository)
			throws RepositoryException, RemoteException {
		log
				.debug(" OMREntry(String entryName, String publicType, OMRID omrRepositoryId,");

		setOMRID(omrRepositoryId);
		myContent = content;

		log.debug(RBUtil.getStringResource("OMREntrygetName.notrans", entryName,
				repositoryId.getRepositoryId()));

		try {
			MetadataInterface smartObj = repositoryId.createReportSmartObject(
					entryName, publicType, omiRepository);
			setMetadataObject(smartObj);

		} catch (RemoteException e) {
			log.error(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Wraps an existing metadata object.
	 */
	public OMREntry(MetadataInterface entryObject, OMRID omrRepositoryId,
			ContentInterface content) throws RepositoryException,
			RemoteException {
		log
				.debug("OMREntry(MetadataInterface entryObject, OMRID omrRepositoryId,");
		setOMRID(omrRepositoryId);
		myContent = content;
		// Report entry objects are used directly. Otherwise the transform role and type decide
		// whether a report smart object is built.
		if (entryObject instanceof OMRReportEntry) {
			log.debug("entryObject instance of OMRReportEntry -> "
					+ entryObject.getClass().getName());
			setMetadataObject(entryObject);
		} else {
			Transformation omEntryObject = (Transformation) entryObject
					.getRepositoryEntity();
			log.debug("entryObject not instance of OMRReportEntry -> "
					+ entryObject.getClass().getName());
			String role = omEntryObject.getTransformRole();
			// Report role.
			if (role.equals("Report")) {
				try {
					setMetadataObject(createReportEntrySmartObject(omEntryObject));
				} catch (java.rmi.RemoteException e) {
					log.error(RBUtil.getStringResource(
							"OMREntryError.txt", e));
					throw new RepositoryException(e, e.getMessage());
				} catch (ServiceException e) {
					log.debug(RBUtil.getStringResource("OMREntryError.notrans",
							e));
					throw new RepositoryException(e, e.getMessage());
				}
			} else {
				// Types containing any excluded name, such as "InformationMap.OLAP", keep the
				// plain metadata object even if a report type descriptor exists for them.
				String type = entryObject.getType();
				List<String> excludeTypes = new ArrayList<String>();
				// Excluded types.
				excludeTypes.add("Report.StoredProcess");
				excludeTypes.add("InformationMap.OLAP");
				excludeTypes.add("InformationMap.Relational");
				excludeTypes.add("InformationMap");
				excludeTypes.add("StoredProcess");
				
				boolean setupMetadataObject = true;
				Iterator excludeTypeIterator = excludeTypes.iterator();
				while(excludeTypeIterator.hasNext()){
					// Substring match.
					if(type.contains(excludeTypeIterator.next().toString())){
						setupMetadataObject= false;
					}
				}
				ServerInterface server;
				try {
					server = omrRepositoryId.getOMIRepository().getServer();
				} catch (ServiceException e) {
					log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
					throw new RepositoryException(e, e.getMessage());
				}
				Collection<String> allTypeNamesWithReportTypeDescriptor = ReportTypeDescriptor.getAllPublicTypes(server);
				// A report smart object is built only for types that have a report type descriptor
				// and are not excluded.
				if (allTypeNamesWithReportTypeDescriptor.contains(type) && setupMetadataObject) {
					try {
						setMetadataObject(createReportEntrySmartObject(omEntryObject));
					} catch (ServiceException e) {
						log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
						throw new RepositoryException(e, e.getMessage());
					}
				} else {
					setMetadataObject(entryObject);
				}
			}
		}
		log.debug(RBUtil.getStringResource("OMREntrygetName.notrans", getName(),
				repositoryId.getRepositoryId()));
	}

	/**
	 * This method will use the current MetadataInterface object to generate a
	 * smart object for the transform.
	 * 
	 * @return The smart object that this entry should use for metadata storage.
	 * @throws RemoteException
	 * @throws ServiceException
	 * @throws RepositoryException
	 */
	private MetadataInterface createReportEntrySmartObject(
			Transformation trans) throws RemoteException, ServiceException,
			RepositoryException {
		MetadataInterface returnVal;
		try {
			// A non-report result of the factory turns into a RepositoryException.
			com.ralnoro.report.repository.OMRReportEntry reportEntry = (com.ralnoro.report.repository.OMRReportEntry) Factory
					.getInstance().processWithRepository(trans,
							repositoryId.getOMIRepository());
			// The smart object is linked back to this entry.
			reportEntry.setEntryInterface(this, repositoryId);
			returnVal = reportEntry;
		} catch (ClassCastException e) {
			throw new RepositoryException(e, RBUtil
					.getStringResource("OMREntrynoSmartObject.txt"));
		}
		// Returns the report entry.
		return returnVal;
	}

	/**
	 * Stores the repository id.
	 */
	private void setOMRID(OMRID repositoryId) {
		this.repositoryId = repositoryId;
	}

	/**
	 * Get all of the defined attributes for this entry.
	 * 
	 * @return An iterator over the entry's attribute names and values. The
	 *         iterator is an entrySet of a java.util.Map.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#getAttributes
	 */
	public Iterator getAttributes() throws com.ralnoro.report.repository.RepositoryException,
			SecurityException {
		return getAttributesAsMap().entrySet().iterator();
	}

	Map getAttributesAsMap()
			throws com.ralnoro.report.repository.RepositoryException,
			SecurityException {
		Map attributeMap = new HashMap();

		// These fixed attributes are put first. User-defined attributes are added next and can
		// replace them, and location and name are put last so they always win.
		attributeMap.put("type", getAttribute("type"));
		attributeMap.put("description", getAttribute("description"));
		attributeMap.put("Comments", getAttribute("Comments"));
		attributeMap.put("Author", getAttribute("Author"));
		attributeMap.put("userids", getAttribute("userids"));
		attributeMap.put("locale", getAttribute("locale"));
		attributeMap.put("Creation Date", getAttribute("Creation Date"));
		attributeMap.put("Modified Date", getAttribute("Modified Date"));
		attributeMap.put("Reference Date", getAttribute("Reference Date"));

		MetadataInterface mdObj = (MetadataInterface) getMetadataObject();
		repositoryId.addUserDefinedAttributesToMap(attributeMap, mdObj);

		attributeMap.put("location", getLocation());
		attributeMap.put("name", getAttribute("name"));

		// Returns the attribute map.
		return attributeMap;
	}

	/**
	 * Get a specific entry attribute.
	 * 
	 * @param attribName
	 *            The attribute name.
	 * @return The attribute value.
	 * @throws com.ralnoro.report.repository.RepositoryNotFoundException
	 *             if the attribute does not exist.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 *             if operation fails.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#getAttribute
	 */
	public Object getAttribute(String attribName)
			throws com.ralnoro.report.repository.RepositoryNotFoundException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
		try {
			// Name.
			if (attribName.equals("name")) {
				String name = omEntryObject.getName();
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans", name, attribName, name));
				return name;
			}
			
			// Type.
			if (attribName.equals("type")) {
				String type = getType_p();
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans", getName(), attribName,
						type));
				return type;
			}
			
			// Location.
			if (attribName.equals("location")) {
				String location = getLocation();
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans", getName(), attribName,
						location));
				return location;
			}
			
			// Description.
			if (attribName.equals("description")) {
				String description = omEntryObject.getDescription();
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans", getName(), attribName,
						description));
				return description;
			}
			
			// Comments.
			if (attribName.equals("Comments")) {
				// A missing comment note reads as "", not null.
				String theComments = getNote(COMMENT_TEXT_STORE_NAME);
				// Missing.
				if (theComments == null) {
					// Null becomes "".
					theComments = "";
				}
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans", getName(), attribName,
						theComments));
				return theComments;
			}
			
			// Author.
			if (attribName.equals("Author")) {
				String author = omEntryObject.getModifiedBy();
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans", getName(), attribName,
						author));
				return author;
			}
			
			// Modified by.
			if (attribName.equals("Modified By")) {
				String author = omEntryObject.getModifiedBy();
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans", getName(), attribName,
						author));
				return author;
			}

			// Created by.
			if (attribName.equals("Created By")) {
				String author = omEntryObject.getCreatedBy();
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans", getName(), attribName,
						author));
				return author;
			}
			
			// User ids.
			if (attribName.equals("userids")) {
				List userIds = getUserIds_p();
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans", getName(), attribName,
						userIds));
				return userIds;
			}
			
			// Locale.
			if (attribName.equals("locale")) {
				String locale = getLocale_p();
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans", getName(), attribName,
						locale));
				return locale;
			}
			
			// Creation date.
			if (attribName.equals("Creation Date")) {
				Date d = omEntryObject.getCreateDate();
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans", getName(), attribName,
						d.toString()));
				return d;
			}
			
			// Modified date.
			if (attribName.equals("Modified Date")) {
				Date d = omEntryObject.getModifyDate();
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans", getName(), attribName,
						d.toString()));
				return d;
			}
			// Metadata updated.
			if (attribName.equals("MetadataUpdated")) {
				String _metadataUpdated = getMetadataUpdated();
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans",
						getName(), attribName,
						_metadataUpdated));
				return _metadataUpdated;
			}		
			// Reference date.
			if (attribName.equals("Reference Date")) {
				// Reference Date reports the modify date.
				Date d = omEntryObject.getModifyDate();
				log.debug(RBUtil.getStringResource(
						"OMREntrygetAttribute.notrans", getName(), attribName,
						d.toString()));
				return d;
			}

			// Keywords.
			if (attribName.equals("keywords")) {
				return getKeywords();
			} else {
				Object value = repositoryId.getUserDefinedProperty(
						omEntryObject, attribName);
				// Unknown names with no user-defined property throw not-found rather than
				// returning null.
				if (value == null) {
					throw new com.ralnoro.report.repository.RepositoryNotFoundException(
							RBUtil.getStringResource(
									"OMREntryattributeNotFound.txt",
									attribName));
				} else {
					return value;
				}
			}
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e
					.getMessage());
		} catch(ServiceException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Set entry attributes.
	 * 
	 * @param attributes
	 *            Attributes to be set
	 * @throws com.ralnoro.report.repository.RepositoryException
	 *             if operation fails
	 * @see com.ralnoro.report.repository.EntryInterface#setAttributes
	 */
	public void setAttributes(Map attributes)
			throws com.ralnoro.report.repository.RepositoryException {
		// The update runs even when a setter throws, so attributes set before the failure are
		// saved.
		Set attributeSet = attributes.entrySet();
		try {
			Iterator itor = attributeSet.iterator();
			while (itor.hasNext()) {
				Map.Entry mapEntry = (Map.Entry) itor.next();
				setAttribute_p((String) mapEntry.getKey(), mapEntry.getValue());
			}
		} finally {
			// The metadata is saved.
			updateMetadataAll();
		}
	}

	/**
	 * Set a specific entry attribute.
	 * 
	 * @param attribName
	 *            The attribute name.
	 * @param value
	 *            The attribute value.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 *             if the entry is locked.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 *             if illegal operation or if operation fails.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#setAttribute
	 */
	public void setAttribute(String attribName, Object value)
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// Sets the attribute and then saves it.
		setAttribute_p(attribName, value);
		updateMetadataAll();
	}

	/**
	 * Return the aging policy or null if no aging policy defined.
	 * 
	 * @return The aging policy.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#getAgingPolicy
	 */
	public AgingPolicy getAgingPolicy() throws SecurityException {
		// There is no aging policy, so null is always returned.
		return null;
	}

	/**
	 * Set the aging policy of an entry.
	 * 
	 * @param agingPolicy
	 *            The aging policy.
	 * @throws SecurityException
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 * @see com.ralnoro.report.repository.EntryInterface#setAgingPolicy
	 */
	public void setAgingPolicy(AgingPolicy agingPolicy)
			throws SecurityException,
			com.ralnoro.report.repository.RepositoryLockedException {

	}

	/**
	 * Get all of the keywords for an entry.
	 * 
	 * @return An iterator over the keywords. Each entry through the iterator is
	 *         of type String.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#getKeywords
	 */
	public Iterator getKeywords() throws com.ralnoro.report.repository.RepositoryException,
			SecurityException {
		return getKeywordsAsList().iterator();
	}

	List getKeywordsAsList() throws com.ralnoro.report.repository.RepositoryException,
			SecurityException {
		MetadataInterface entryObject = (MetadataInterface) getMetadataObject();
		try {
			return entryObject.getKeywords();
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Return true if keyword is associated with entry.
	 * 
	 * @param keywordValue
	 *            The keyword.
	 * @return True if keyword is associated with entry.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#isKeyword
	 */
	public boolean isKeyword(String keywordValue)
			throws com.ralnoro.report.repository.RepositoryException, SecurityException {
		Iterator keyIterator = getKeywords();
		while (keyIterator.hasNext()) {
			String key = (String) keyIterator.next();
			// Compares keywords exactly.
			if ((keywordValue.compareTo(key)) == 0) {
				return true;
			}
		}
		// No match was found.
		return false;
	}

	/**
	 * Replaces the list of existing keywords with the new list.
	 * 
	 * @param keywords
	 *            The list of new keywords. Entries in list are of type String.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#setKeywords
	 */
	public void setKeywords(List keywords)
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// Existing keywords are removed first, so the list replaces them rather than merging. A
		// duplicate-name failure is rethrown as a plain RepositoryException.
		removeAllKeywords_p();
		try {
			addKeywords(keywords);
		} catch (com.ralnoro.report.repository.RepositoryDuplicateNameException ex) {
			throw new com.ralnoro.report.repository.RepositoryException(ex, ex.getMessage());
		}
	}

	/**
	 * This method is deprecated, not supported.
	 * 
	 * @param keywordName
	 * @param keywordDescription
	 */
	public void setKeyword(String keywordName, String keywordDescription)
			throws SecurityException,
			com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException {
		throw new com.ralnoro.report.repository.RepositoryException(
				"setKeyword() is no longer supported");
	}

	/**
	 * Set a keyword for an entry.
	 * 
	 * @param keyword
	 *            The keyword to be set. The keyword name must not be blank.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#setKeyword
	 */
	public void setKeyword(String keyword)
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// A null or all-blank keyword is rejected before anything is removed.
		if (keyword == null || keyword.trim().length() == 0)
			throw new IllegalArgumentException(RBUtil.getStringResource(
					"OMREntryillegalKeywordName.txt"));

		// This replaces all keywords with the single one given.
		removeAllKeywords_p();
		addKeyword_p(keyword);
		// Saves the replacement keyword.
		updateMetadataAll();
	}

	/**
	 * Add keywords to an entry.
	 * 
	 * @param keywords
	 *            The keywords to be added. Entries in list are of type String.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 * @throws com.ralnoro.report.repository.RepositoryDuplicateNameException
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#addKeywords
	 */
	public void addKeywords(List keywords)
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryDuplicateNameException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		Iterator keywordIterator = keywords.iterator();
		while (keywordIterator.hasNext()) {
			String keywordValue = (String) keywordIterator.next();
			// Blank keywords are rejected as they are reached, so keywords before a blank one are
			// already added locally but not updated.
			if (isBlankString(keywordValue))
				throw new IllegalArgumentException(
						RBUtil
								.getStringResource("OMREntryillegalKeywordName.txt"));
			addKeyword_p(keywordValue);
		}
		// One update covers all added keywords.
		updateMetadataAll();
	}
	
	/**
	 * Sends an event once a sender has been found.
	 */
	protected void generateEvent(String eventName, Map<String, Object> eventInfo) {
		// The event sender is looked up at most once per entry. If that first lookup returns null,
		// events are never sent from this entry.
		if ((sender == null) && checkEventSender)
			sender = Alert.getEventSender();
		checkEventSender = false;
		// Sender found.
		if (sender != null) {
			try {
				MetadataInterface mi = (MetadataInterface) getMetadataObject();
				// Deleted events skip the metadata details, because the object is gone by then.
				if ((mi != null) && (!eventName.equals("SAS.Content.Deleted"))) {
					addMetadataInfo(mi, eventInfo);
				}
			}
			catch(ServiceException e)  { log.warn(e.getMessage()); }
			catch(RemoteException e) { log.warn(e.getMessage()); }
			Alert.generateEvent(eventName, eventInfo);
		}
	}
	
	/**
	 * Adds the object details to the event.
	 */
	protected void addMetadataInfo(MetadataInterface mi, Map<String, Object> eventInfo) throws RemoteException, ServiceException {
		String typeName = mi.getType();
		eventInfo.put("objectId", mi.getGUID());
		eventInfo.put("objectId", mi.getReposKey());
		eventInfo.put("objectTypeName", typeName);
		eventInfo.put("objectTypeId", getObjectId(typeName));
		eventInfo.put("modifiedDate", mi.getModifyDate().toString());
		eventInfo.put("createdBy", mi.getCreatedBy());
		eventInfo.put("createdDate", mi.getCreateDate().toString());
		eventInfo.put("modifiedBy", mi.getModifiedBy());
	}
	
	/**
	 * Known report types map to fixed object ids, and any other type gives 0.
	 */
	private long getObjectId(String type) {
		// Exact type.
		if (type.equals("Report.BI"))
			return ReportBI;
		if (type.equals("Report"))
			return Report;
		if (type.equals("Report.image"))
			return ReportImage;
		if (type.equals("Report.component"))
			return ReportComponent;
		return 0; 
	}


	/**
	 * Add keyword to an entry.
	 * 
	 * @param keywordName
	 *            The keyword to be added.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 * @throws com.ralnoro.report.repository.RepositoryDuplicateNameException
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#addKeyword
	 */
	public void addKeyword(String keywordName)
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryDuplicateNameException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// Blank.
		if (keywordName == null || keywordName.trim().length() == 0)
			throw new IllegalArgumentException(RBUtil.getStringResource(
					"OMREntryillegalKeywordName.txt"));
		// No metadata update happens here, so the keyword is saved by the next update.
		addKeyword_p(keywordName);
	}

	/**
	 * This method is deprecated, not supported.
	 * 
	 * @param keywordName
	 * @param keywordDescription
	 */
	public void addKeyword(String keywordName, String keywordDescription)
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryDuplicateNameException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		throw new com.ralnoro.report.repository.RepositoryException(
				"setKeyword() is no longer supported");
	}

	/**
	 * Remove keyword from an entry.
	 * 
	 * @param keywordValue
	 *            The keyword to be removed.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#removeKeyword
	 */
	public void removeKeyword(String keywordValue)
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// Removes the keyword and then saves.
		removeKeyword_p(keywordValue);
		updateMetadataAll();
	}

	/**
	 * Removes all keywords from an entry.
	 * 
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#removeAllKeywords
	 */
	public void removeAllKeywords()
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// Removes all keywords and then saves.
		removeAllKeywords_p();
		updateMetadataAll();
	}

	/**
	 * Return the location of the content for this entry.
	 * 
	 * @return The location of the content for this entry, or null if the entry
	 *         has no location.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 *             if the location cannot be resolved.
	 * @see com.ralnoro.report.repository.EntryInterface#getContentLocation
	 */
	public String getContentLocation() throws com.ralnoro.report.repository.RepositoryException {
		try {
			com.ralnoro.services.information.metadata.PathUrl sbipLocationUrl = getLocationUrl();
			String contentLocation = null;
			// Has a location.
			if (sbipLocationUrl != null) {
				contentLocation = repositoryId.resolveName(sbipLocationUrl);
			}
			// Returns the location or null.
			return contentLocation;
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Returns the input stream for an entry. The input stream reads from the
	 * content file that is represented by an entry. If a previous input stream
	 * is still open, it is closed and a new one is created. A repository entry
	 * for which a location has not been specified when the entry was created
	 * does not have entry content and cannot have an input stream.
	 * 
	 * @return An input stream for reading the content file that represents an
	 *         entry.
	 * @throws com.ralnoro.report.repository.RepositoryIOException
	 *             if the content cannot be read.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#getInputStream
	 */
	public InputStream getInputStream()
			throws com.ralnoro.report.repository.RepositoryIOException, SecurityException {
		InputStream iStream = getInputStream_p();

		// Another input stream is still open. Create a new one.
		if (iStream == null) {
			// Previous stream.
			if (this.myEntryInputStream != null) {
				try {
					this.myEntryInputStream.close();
				} catch (Exception e) {
					// Ignore
				}
				this.myEntryInputStream = null;
			}
			iStream = getInputStream_p();
		}
		// Returns the stream, which may be null.
		return iStream;
	}

	/**
	 * Opens a stream if none is open and returns null otherwise.
	 */
	private InputStream getInputStream_p()
			throws com.ralnoro.report.repository.RepositoryIOException, SecurityException {

		String name = getName();
		log.debug(RBUtil.getStringResource("OMREntryinputStream.notrans", name));

		InputStream iStream = null;

		// A stream is opened only when the entry has content and no open stream exists. Otherwise
		// this returns null.
		if (myContent != null
				&& (myEntryInputStream == null || myEntryInputStream.isClosed())) {
			try {
				PathUrl pathUrl;
				try {
					pathUrl = getLocationUrl();
				} catch (com.ralnoro.report.repository.RepositoryException e) {
					throw new com.ralnoro.report.repository.RepositoryIOException(e, e
							.getMessage());
				}
				String type = pathUrl.getType();

				StringBuffer buf = new StringBuffer();
				buf.append(name);
				// The content name is "name(type)" when the path has a type. For example, "Sales"
				// with type "Report" gives "Sales(Report)", and without a type it is just "Sales".
				if (type != null) {
					buf.append("(").append(type).append(")");
				}
				String nameAndType = buf.toString();

				iStream = getRepositoryInputStream(myContent.get(nameAndType));
			} catch (ContentFileException e) {
				throw new com.ralnoro.report.repository.RepositoryIOException(e, e.getMessage());
			} catch (ContentNameNotFoundException e) {
				throw new com.ralnoro.report.repository.RepositoryIOException(e, e.getMessage());
			} catch (ContentException e) {
				throw new com.ralnoro.report.repository.RepositoryIOException(e, e.getMessage());
			}
		}

		// Returns the stream or null.
		return iStream;
	}

	protected InputStream getRepositoryInputStream(InputStream iStream) {
		// Each opened stream is wrapped and remembered so that delete and reopen can check whether
		// it is still open.
		this.myEntryInputStream = new com.ralnoro.report.repository.RepositoryInputStream(iStream);
		return myEntryInputStream;
	}

	/**
	 * Returns the output stream for an entry. If an output stream is already
	 * open, that stream is returned. The last modified time of the entry is
	 * updated, and if requested the transient caches and transient
	 * application data are deleted. A repository entry for which a location
	 * has not been specified when the entry was created does not have entry
	 * content and cannot have an output stream.
	 * 
	 * @return An output stream for writing to the the content file that
	 *         represents an entry.
	 * @throws com.ralnoro.report.repository.RepositoryIOException
	 *             if the stream cannot be opened or the caches cannot be
	 *             deleted.
	 * @throws SecurityException
	 *             if the entry is not writable.
	 * @see com.ralnoro.report.repository.EntryInterface#getOutputStream
	 */
	public OutputStream getOutputStream(boolean deleteCaches)
			throws com.ralnoro.report.repository.RepositoryIOException, SecurityException {
		// Write permission is checked before any stream is opened or any cache is touched.
		if (!canWrite()) {
			throw new SecurityException();
		}

		// An already-open output stream is returned as is, and a new one is opened only if none is
		// open.
		if (myContent != null
				&& (myEntryOutputStream == null || myEntryOutputStream
						.isClosed())) {
			String name = getName();
			String nameAndType = null;
			try {
				PathUrl pathUrl;
				try {
					pathUrl = getLocationUrl();
				} catch (com.ralnoro.report.repository.RepositoryException e) {
					throw new com.ralnoro.report.repository.RepositoryIOException(e, e
							.getMessage());
				}
				// The path is needed.
				if (pathUrl == null) {
					throw new com.ralnoro.report.repository.RepositoryIOException(RBUtil
							.getStringResource("OMREntryNullPathUrl.fmt.txt",
									name));
				}

				String type = pathUrl.getType();

				StringBuffer buf = new StringBuffer();
				buf.append(name);
				// Typed.
				if (type != null) {
					buf.append("(").append(type).append(")");
				}
				nameAndType = buf.toString();

				this.myEntryOutputStream = new com.ralnoro.report.repository.RepositoryOutputStream(
						myContent.write(nameAndType));

				log.debug(RBUtil.getStringResource("OMREntryoutputStream.notrans",
						nameAndType));
			} catch (ContentFileException ex) {
				throw new com.ralnoro.report.repository.RepositoryIOException(ex, ex
						.getMessage());
			} catch (ContentException ex) {
				throw new com.ralnoro.report.repository.RepositoryIOException(ex, ex
						.getMessage());
			}
		}
		// The timestamp is updated even when an existing stream is reused. The update is throttled
		// by the timestamp window.
		updateLastModifiedTime();
		// Transient caches are deleted before transient notes. A failure in either becomes a
		// RepositoryIOException.
		if (deleteCaches) {
			try {
				getCacheSetInterface().deleteTransient();
			} catch (com.ralnoro.report.repository.RepositoryException e) {
				throw new com.ralnoro.report.repository.RepositoryIOException(e, e
						.getMessage());
			}
			try {
				deleteTransientApplicationData();
			} catch (Exception e) {
				throw new com.ralnoro.report.repository.RepositoryIOException(e, e
						.getMessage());
			}
		}
		// Returns the stream, which may be null.
		return this.myEntryOutputStream;
	}

	/**
	 * Removes transient notes only.
	 */
	public void deleteTransientData() throws com.ralnoro.report.repository.RepositoryIOException {
		try {
			deleteTransientApplicationData();
		} catch (Exception e) {
			throw new com.ralnoro.report.repository.RepositoryIOException(e, e
					.getMessage());
		}
	}

	private void deleteTransientApplicationData()
			throws com.ralnoro.report.repository.RepositoryException, RemoteException,
			ServiceException {
		List objectsToDelete = new ArrayList();

		AssociationList notesList = getNotesList();

		Iterator iter = notesList.iterator();
		while (iter.hasNext()) {
			Object note = iter.next();
			if (note instanceof TextStore) {
				TextStore textStore = (TextStore) note;
				String key = textStore.getName();
				String storedText = textStore.getStoredText();
				// Notes survive when their text carries the not-transient prefix or when they are
				// the comment store. Every other TextStore note is deleted as transient
				// application data.
				boolean persist = (storedText
						.startsWith(NOT_TRANSIENT_PREFIX))
						|| (key.equals(COMMENT_TEXT_STORE_NAME));
				// Delete.
				if (!persist) {
					// Delete.
					objectsToDelete.add(textStore);
				}
			}
		}
		// All transient notes are removed in one delete call.
		OMIRepositoryInterface omiRepos = repositoryId.getOMIRepository();
		omiRepos.deleteEntities(objectsToDelete);
	}

	/**
	 * Returns that specific generation of entry content. Generations are not
	 * supported; this always returns null.
	 * 
	 * @param generation
	 *            The generation.
	 * @throws com.ralnoro.report.repository.RepositoryNotFoundException
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#getGeneration
	 */
	public com.ralnoro.report.repository.EntryInterface getGeneration(long generation)
			throws com.ralnoro.report.repository.RepositoryNotFoundException, SecurityException {
		// Generations are not supported.
		return null; // Not implemented
	}

	/**
	 * Increment the generation number for this entry by the amount indicated.
	 * 
	 * @param generationIncrement
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#age
	 */
	public void age(long generationIncrement) throws SecurityException {
		// Generations are not supported; nothing to do.
	}

	/**
	 * Creates a subentry of a directory entry.
	 * 
	 * @param entryName
	 *            The entry name. The entry name must not be blank and must not
	 *            contain any of the following characters: / \ : ; | *<p>
	 *            The length of the entry name must be less than the constant
	 *            NAME_MAX.
	 * @return The subentry of a directory entry.
	 * @throws com.ralnoro.report.repository.RepositoryIllegalNameException
	 *             if the directory entry does not exist in the server
	 *             repository, entryName is not valid, illegal operation.
	 * @throws com.ralnoro.report.repository.RepositoryNotDirectoryException
	 *             if entry is not a directory.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 *             if the directory entry is locked.
	 * @throws com.ralnoro.report.repository.RepositoryDuplicateNameException
	 *             if the directory entry already exists.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#createEntry
	 */
	public EntryInterface createEntry(String entryName)
			throws com.ralnoro.report.repository.RepositoryIllegalNameException,
			com.ralnoro.report.repository.RepositoryNotDirectoryException,
			com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryDuplicateNameException, SecurityException {
		// Plain entries cannot contain entries.
		throw new com.ralnoro.report.repository.RepositoryNotDirectoryException(RBUtil
				.getStringResource("OMREntrynotDir.txt", this.getName()));
	}

	/**
	 * Creates a subentry of a directory entry.
	 * 
	 * @param entryName
	 *            The entry name. The entry name must not be blank and must not
	 *            contain any of the following characters: / \ : ; | *<p>
	 *            The length of the entry name must be less than the constant
	 *            NAME_MAX.
	 * @param agingPolicy
	 *            Specific aging policy.
	 * @return The subentry of a directory entry.
	 * @throws com.ralnoro.report.repository.RepositoryIllegalNameException
	 *             if the directory entry does not exist in the server
	 *             repository, entryName is not valid, illegal operation.
	 * @throws com.ralnoro.report.repository.RepositoryNotDirectoryException
	 *             if entry is not a directory.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 *             if the directory entry is locked.
	 * @throws com.ralnoro.report.repository.RepositoryDuplicateNameException
	 *             if the directory entry already exists.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#createEntry
	 */
	public EntryInterface createEntry(String entryName, AgingPolicy agingPolicy)
			throws com.ralnoro.report.repository.RepositoryIllegalNameException,
			com.ralnoro.report.repository.RepositoryNotDirectoryException,
			com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryDuplicateNameException, SecurityException {
		throw new com.ralnoro.report.repository.RepositoryNotDirectoryException(RBUtil
				.getStringResource("OMREntrynotDir.txt", this.getName()));
	}

	/**
	 * Creates a subentry of a directory entry.
	 * 
	 * @param entryMetadataObject
	 *            The entry metadata object. The contents of the metadata object
	 *            may contain:
	 *            <p>
	 *            EXAMPLE:
	 *            <p>
	 *            && Map attributeMap java.util.HashMap<p>
	 *            attributeMap.put("entryName", String)// required<p>
	 *            entryMetadataObject.setAttributes(attributeMap);<p>
	 *            attributeMap.clear();<p>
	 *            attributeMap.put("description", String);// optional<p>
	 *            attributeMap.put("locale", String);// optional<p>
	 *            attributeMap.put("type", String);// optional<p>
	 *            [..., other user attributes];<p>
	 *            entryMetadataObject.setAttributes(attributeMap);<p>
	 *            entryMetadataObject.setKeywords(List<String>// optional<p>
	 *            entryMetadataObject.setUserIds(List<String>)// optional<p>
	 * @return The subentry of a directory entry.
	 * @throws com.ralnoro.report.repository.RepositoryIllegalNameException
	 *             if the directory entry does not exist in the server
	 *             repository, entryName is not valid, illegal operation.
	 * @throws com.ralnoro.report.repository.RepositoryNotDirectoryException
	 *             if entry is not a directory.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 *             if the directory entry is locked.
	 * @throws com.ralnoro.report.repository.RepositoryDuplicateNameException
	 *             if the directory entry already exists.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#createEntry
	 */
	public EntryInterface createEntry(Object entryMetadataObject)
			throws com.ralnoro.report.repository.RepositoryIllegalNameException,
			com.ralnoro.report.repository.RepositoryNotDirectoryException,
			com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryDuplicateNameException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		throw new com.ralnoro.report.repository.RepositoryNotDirectoryException(RBUtil
				.getStringResource("OMREntrynotDir.txt", this.getName()));
	}

	/**
	 * Returns true if the entry exists.
	 * 
	 * @param entryName
	 *            The entry name.
	 * @return True if the entry exists.
	 * @throws com.ralnoro.report.repository.RepositoryIllegalNameException
	 *             if the directory entry does not exist in the server
	 *             repository, entryName is not valid, illegal operation.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#entryExists
	 */
	public boolean entryExists(String entryName)
			throws com.ralnoro.report.repository.RepositoryIllegalNameException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// A plain entry contains only itself, so this is a name comparison.
		return (getName().equals(entryName));
	}

	/**
	 * Return the entry given the entry name.
	 * 
	 * @param entryName
	 *            The entry name. The entry name must not be blank and must not
	 *            contain any of the following characters: / \ : ; | *<p>
	 *            The length of the entry name must be less than the constant
	 *            NAME_MAX.
	 * @return The entry
	 * @throws com.ralnoro.report.repository.RepositoryIllegalNameException
	 *             if if the entry does not exist in the server repository,
	 *             entryName is not valid, illegal operation.
	 * @throws com.ralnoro.report.repository.RepositoryNotFoundException
	 *             if entry cannot be found.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 *             if entry is not a directory and operation is valid only for
	 *             directory entries or illegal operation on directory entry.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#getEntry
	 */
	public EntryInterface getEntry(String entryName)
			throws com.ralnoro.report.repository.RepositoryIllegalNameException,
			com.ralnoro.report.repository.RepositoryNotFoundException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// A trailing "(type)" suffix is accepted only when the type is Report. For example,
		// "Sales(Report)" matches an entry named "Sales", while "Sales(Image)" is not found.
		int openParenNdx = entryName.lastIndexOf("(");
		// Suffix.
		if (openParenNdx > -1) {
			int len = entryName.length();
			// This takes the text between the last "(" and the final character, which is assumed
			// to be ")".
			String type = entryName.substring(openParenNdx + 1, len - 1);
			// Only Report.
			if (!type.equals("Report")) {
				throw new RepositoryNotFoundException(RBUtil
						.getStringResource("OMREntrynotFound.txt", entryName));
			}
			// Strips the suffix.
			entryName = entryName.substring(0, openParenNdx);
		}

		// Matches by name.
		if (entryName.equals(getName())) {
			log.debug(RBUtil.getStringResource("OMREntrygetEntry.notrans",
					this.toString()));
			return this;
		}

		// No other entry is found.
		throw new com.ralnoro.report.repository.RepositoryNotFoundException(RBUtil
				.getStringResource("OMREntrynotFound.txt", entryName));
	}

	/**
	 * Returns true if the entry has a content reference but no content is
	 * stored for it.
	 * 
	 * @return true if the entry's content does not exist.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 */
	public boolean isEmpty() throws com.ralnoro.report.repository.RepositoryException {
		boolean there = false;

		// Content.
		if (myContent != null) {
			String nameWithType = getNameWithType();
			try {
				// True means content is expected but missing. Entries without content report
				// false.
				there = !myContent.exists(nameWithType);
			} catch (ContentException e) {
				throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
			}
		}

		// Returns whether the content is missing.
		return there;
	}

	/**
	 * Returns the entry for the specified generation.
	 * 
	 * @param entryName
	 *            The entry name. The entry name must not be blank and must not
	 *            contain any of the following characters: / \ : ; | *<p>
	 *            The length of the entry name must be less than the constant
	 *            NAME_MAX.
	 * @param generation
	 *            If the value is RVERSION_LATEST, the latest version of the
	 *            named entry is returned, otherwise the version of the entry
	 *            matching the specified generation value is returned. Only the
	 *            least significant 32 bits of the generation value are used.
	 * @return The entry
	 * @throws com.ralnoro.report.repository.RepositoryIllegalNameException
	 *             if the entry does not exist in the server repository,
	 *             entryName is not valid, illegal operation.
	 * @throws com.ralnoro.report.repository.RepositoryNotFoundException
	 *             if the specified generation is invalid, or the specified
	 *             entry name does not exist, or there is no entry of that name
	 *             has the desired generation.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 *             if entry is not a directory and operation is valid only for
	 *             directory entries or illegal operation on directory entry.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#getEntry
	 */
	public EntryInterface getEntry(String entryName, long generation)
			throws com.ralnoro.report.repository.RepositoryIllegalNameException,
			com.ralnoro.report.repository.RepositoryNotFoundException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// The generation is ignored, and only the name is matched.
		if (entryName.equals(getName())) {
			log.debug(RBUtil.getStringResource("OMREntrygetEntry.notrans",
					this.toString()));
			return this;
		}

		throw new com.ralnoro.report.repository.RepositoryNotFoundException(RBUtil
				.getStringResource("OMREntrynotFound.txt", entryName));
	}

	/**
	 * Renames the entry.
	 * 
	 * @param newName
	 *            The new name. The entry name must not be blank and must not
	 *            contain any of the following characters: / \ : ; | *<p>
	 *            The length of the entry name must be less than the constant
	 *            NAME_MAX.
	 * @throws com.ralnoro.report.repository.RepositoryIllegalNameException
	 *             if the entry does not exist in the server repository, newName
	 *             is not valid, illegal operation.
	 * @throws com.ralnoro.report.repository.RepositoryDuplicateNameException
	 *             if the operation ends in an entry with a duplicate name.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 *             if the directory entry is locked.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 *             if illegal operation on directory entry.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#renameTo
	 */
	public void renameTo(String newName)
			throws com.ralnoro.report.repository.RepositoryIllegalNameException,
			com.ralnoro.report.repository.RepositoryDuplicateNameException,
			com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		OMRDirectory srcParentDirectory = null;
		String oldName = null;

		// Metadata is refreshed and the cacheset reset first, so the checks below see current
		// server state.
		refresh();

		// Validate the new name.
		Entry.validateName(newName);

		// Check that an entry with the desired-name does not already exist.
		srcParentDirectory = (OMRDirectory) getParentEntry();

		// If the new name does not have a suffix, try to auto-append it.
		String typeSuffix = srcParentDirectory.getKnownTypeSuffix(newName);
		// A known suffix means the name already carries its type and is checked as given.
		// Otherwise the entry's base type is appended. For example, type "Report.BI" gives the
		// check name newName + "(Report)".
		if (typeSuffix != null) {
			if (srcParentDirectory.entryExists(newName)) {
				// Checks the name as given.
				throw new com.ralnoro.report.repository.RepositoryDuplicateNameException(
						RBUtil.getStringResource("OMREntryexists.txt", newName));
			}
		} else {
			MetadataInterface srcEntryObject = (MetadataInterface) this
					.getMetadataObject();
			try {
				typeSuffix = srcEntryObject.getType();
				int subTypeSuffix = typeSuffix.lastIndexOf('.');
				// The sub-type is dropped only when the dot is not the first character.
				if (subTypeSuffix > 0)
					typeSuffix = typeSuffix.substring(0, subTypeSuffix);

				// Checks the name with its type.
				if (srcParentDirectory.entryExists(newName + "(" + typeSuffix + ")")) {
					throw new com.ralnoro.report.repository.RepositoryDuplicateNameException(
							RBUtil.getStringResource("OMREntryexists.txt",
									newName));
				}
			} catch (RemoteException e) {
				throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
			}
		}

		// Check if parent directory is writable.
		try {
			// The parent folder must be writable for a rename.
			if (!srcParentDirectory.canWrite()) {
				throw new com.ralnoro.report.repository.RepositoryCreateException(RBUtil
						.getStringResource("OMREntrynoWriteMetadata.txt"));
			}
		} catch (SecurityException e) {
			RepositoryCreateException ex = new com.ralnoro.report.repository.RepositoryCreateException(e
					.getMessage());
			// The cause is kept.
			ex.initCause(e);
			throw ex;
		}

		// Check if the entry is writable.
		try {
			// The entry itself must also be writable.
			if (!canWrite()) {
				throw new com.ralnoro.report.repository.RepositoryCreateException(RBUtil
						.getStringResource("OMREntrynoWriteMetadata.txt"));
			}
		} catch (SecurityException e) {
			RepositoryCreateException ex = new com.ralnoro.report.repository.RepositoryCreateException(e
					.getMessage());
			// The cause is kept.
			ex.initCause(e);
			throw ex;
		}

		// Rename the metadata object, but keep track of all old stuff so that
		// we can undo it if necessary.
		try {
			oldName = getName();
			String oldLocation = getLocation();
			PathUrl oldLocationUrl = getLocationUrl();

			// The name is changed first so that invalidatePathUrl and the following getLocation
			// produce the new location used for the content and cache renames.
			setName(newName);

			invalidatePathUrl();
			String location = getLocation();
			PathUrl locationUrl = getLocationUrl();

			String oldContentLocation = repositoryId.resolveName(oldLocationUrl);
			String newContentLocation = repositoryId.resolveName(locationUrl);
			String oldNameAndType = getNameWithType(oldContentLocation);
			String newNameAndType = getNameWithType(newContentLocation);
			boolean contentRenamed = false;

			// Rename the content object, but keep track of all old stuff so
			// that we can undo it if necessary.
			if (myContent != null && oldContentLocation.length() > 0
					&& !oldContentLocation.equals(newContentLocation)) {
				try {
					// Only existing content is renamed.
					if (myContent.exists(oldNameAndType)) {
						// The content is renamed.
						myContent.renameTo(oldNameAndType, newNameAndType);
						contentRenamed = true;
					}
				} catch (ContentException ee) {
					throw new com.ralnoro.report.repository.RepositoryException(ee, ee
							.getMessage());
				}
			}

			// Rename the cacheset object, but keep track of all old stuff so
			// that we can undo it if necessary.
			OMRCacheSet cs = (OMRCacheSet) getCacheSetInterface();
			// The cacheset is renamed along with the entry.
			cs.rename(oldNameAndType, newNameAndType);

			// Rename the entry in the cache.
			ReportManagementCache cache = repositoryId.getCache();
			// The entry cache is keyed by location string, so a rename must move the key.
			cache.remove(oldLocation);
			cache.put(location, this);

			// Update the metadata. If it fails, log an error and undo the
			// renaming of the content object, cacheset object, and the
			// ReportEntry object.
			try {
				// The metadata is saved.
				updateMetadataAll();

				Map<String, Object> eventInfo = new HashMap<String, Object>();
				eventInfo.put("name", oldName);
				// The event reports the parent folder.
				eventInfo.put("path", this.getParent());
				eventInfo.put("newName", newName);

				generateEvent("SAS.Content.Renamed", eventInfo);

			} catch (com.ralnoro.report.repository.RepositoryException e) {
				// If the metadata update fails, the cache keys, cacheset names, content name and
				// entry name are restored in reverse order before the original exception is
				// rethrown, so the entry looks unrenamed in memory.
				log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));

				cache.remove(location);
				cache.put(oldLocation, this);

				cs.rename(newNameAndType, oldNameAndType);

				// Content is renamed back only when it was really renamed above. If the content
				// did not exist under the old name, there is nothing to undo.
				if (contentRenamed) {
					try {
						myContent.renameTo(newNameAndType, oldNameAndType);
					} catch (ContentException ee) {
						throw new com.ralnoro.report.repository.RepositoryException(ee, ee
								.getMessage());
					}
				}

				setName(oldName);
				invalidatePathUrl();

				// The original exception is rethrown.
				throw e;
			}
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (Exception e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Moves a directory entry to a specified destination.
	 * 
	 * @param destEntry
	 *            The entry to which the operation is performed. If the
	 *            destination entry is a directory and an entry with the name of
	 *            this entry does not exist, a new entry is created within the
	 *            destination directory with the same name as this entry. If a
	 *            destination entry does not exist, its entire path must already
	 *            exist and it must have a generation of zero. If a destination
	 *            entry already exists, it must match the name of this entry and
	 *            have a generation of zero.
	 * @throws com.ralnoro.report.repository.RepositoryIllegalNameException
	 *             if the directory entry does not exist in the server
	 *             repository, invalid destEntry, illegal operation or if
	 *             destEntry is not valid.
	 * @throws com.ralnoro.report.repository.RepositoryNotFoundException
	 *             if entry cannot be found.
	 * @throws com.ralnoro.report.repository.RepositoryDuplicateNameException
	 *             if the destEntry already exists.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 *             if the directory entry is locked.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 *             if not moved between the same repository.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#moveTo
	 */
	public void moveTo(EntryInterface destEntry)
			throws com.ralnoro.report.repository.RepositoryIllegalNameException,
			com.ralnoro.report.repository.RepositoryNotFoundException,
			com.ralnoro.report.repository.RepositoryDuplicateNameException,
			com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// Refreshes the entry before moving.
		refresh();

		FolderInterface destParentFolder = null;
		FolderInterface srcParentFolder = null;

		MetadataInterface destEntryObject = (MetadataInterface) destEntry
				.getMetadataObject();
		MetadataInterface srcEntryObject = (MetadataInterface) this
				.getMetadataObject();

		OMRDirectory destParentDirectory = null;
		OMRDirectory srcParentDirectory = null;

		PathUrl destPathUrl = null;
		PathUrl srcPathUrl = null;

		String destLocation = null;
		String destName = null;
		String destPathNameAndType = null;
		String srcLocation = null;
		String srcName = null;
		String srcPathNameAndType = null;
		String srcNameAndType = null;

		// The paramter "destEntry" of the method could be one of two things:
		// 1) A fully qualified path to a file inside a directory that has the
		// same name as "this".
		// 2) The path to a directory in which a subdirectory or file having the
		// same name as "this" will be created.
		// Figure out which use case well be working with.
		boolean destIsADir = destEntry.isDirectory();

		// Find all of the information we need about the source entry.
		try {
			srcName = srcEntryObject.getName();

			// Get the type/suffix of the entry
			String srcType = srcEntryObject.getType();
			// The source type may be null.
			if (srcType != null) // could be null for a directory
			{
				// The name with its base type is built for the duplicate check. For example,
				// "Sales" of type "Report.BI" gives "Sales(Report)".
				srcNameAndType = srcName + "(" + srcType + ")";
				int subType = srcType.lastIndexOf(".");
				// Sub-type.
				if (subType > 0) {
					srcNameAndType = srcName + "("
							+ srcType.substring(0, subType) + ")";
				}
			}

			// Generate the PathUrl for the source entry.
			srcPathUrl = srcEntryObject.getPathUrl();
			// The path is needed.
			if (srcPathUrl == null)
				throw new com.ralnoro.report.repository.RepositoryNotFoundException(RBUtil
						.getStringResource("OMREntryNullPathUrl.fmt.txt",
								srcName));
			srcLocation = srcPathUrl.toString();

			// Generate a content-style pathname for the source entry.
			srcPathNameAndType = getPathNameWithType(srcPathUrl);

			// Generate the PathUrl for the destination entry.
			if (destIsADir) {
				// this handles a directory or file being moved into another
				// directory of the same name
				destName = srcName;
				// The destination path is built under the folder.
				destPathUrl = buildPathUrl(destEntryObject, destName, srcPathUrl.getType());
				destLocation = destPathUrl.toString();
			} else {
				// this handled a directory being moved to full-path location
				// for a nonexisting entry of the same name
				destPathUrl = destEntryObject.getPathUrl();
			}
			// For a directory destination this recomputes the same values. For a file destination
			// it takes the name and location from the existing entry's path.
			destLocation = destPathUrl.toString();
			destName = destPathUrl.getName();

			// Generate a content-style pathname for the destination entry.
			destPathNameAndType = getPathNameWithType(destPathUrl);
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}

		// Find some references to the equivalent entry and folder objects of
		// the source entry.
		srcParentDirectory = (OMRDirectory) getParentEntry();
		srcParentFolder = (FolderInterface) srcParentDirectory
				.getMetadataObject();

		// An empty source location is rejected after the parent lookup.
		if (srcLocation == null || srcLocation.length() <= 0) {
			throw new com.ralnoro.report.repository.RepositoryIllegalNameException(RBUtil
					.getStringResource("OMREntrysourceNull.txt"));
		}

		// Find some references to the equivalent entry and folder objects of
		// the destination entry.
		if (destIsADir) {
			// Directory.
			destParentDirectory = (OMRDirectory) destEntry;
		} else {
			destParentDirectory = (OMRDirectory) destEntry.getParentEntry();
		}

		try {
			// The destination folder must be writable.
			if (!destParentDirectory.canWrite()) {
				throw new com.ralnoro.report.repository.RepositoryCreateException(RBUtil
						.getStringResource("OMREntrynoWriteMetadata.txt"));
			}
		} catch (SecurityException e) {
			RepositoryCreateException ex = new com.ralnoro.report.repository.RepositoryCreateException(e
					.getMessage());
			// The cause is kept.
			ex.initCause(e);
			throw ex;
		}

		destParentFolder = (FolderInterface) destParentDirectory
				.getMetadataObject();

		// The empty check for the destination runs after the write check.
		if (destLocation == null || destLocation.length() <= 0) {
			throw new com.ralnoro.report.repository.RepositoryIllegalNameException(RBUtil
					.getStringResource("OMREntrydestNull.txt"));
		}

		// Figure out whether this is an in-place move, or a move to a different
		// folder location.
		if (srcLocation.equals(destLocation)) {
			// Same location.
			throw new com.ralnoro.report.repository.RepositoryException(RBUtil
					.getStringResource("OMREntrydestSourceSame.txt"));
		}

		// If the destination entry is in a different repository from the source
		// entry, this is unsupported.
		if (!RepositoryUtils.sameRepository(destParentFolder, srcParentFolder)) {
			// Different repository.
			throw new com.ralnoro.report.repository.RepositoryBetweenRepositoriesException(RBUtil
					.getStringResource("OMREntrymoveTonotSupported.txt"));
		}

		ReportManagementCache cache = repositoryId.getCache();

		// If the destination is a directory, an entry of the same name can't
		// already exist in it.
		if (destIsADir) {
			// The duplicate check uses the name with its base type.
			if (destParentDirectory.entryExists(srcNameAndType)) {
				throw new com.ralnoro.report.repository.RepositoryDuplicateNameException(RBUtil
						.getStringResource("OMREntryexists.txt", srcName));
			}
		}

		// If the destination is a specific item, it must have the same name as
		// the source
		else {
			// A move into an existing entry must keep the same name, and that entry is deleted
			// before the move begins.
			if (!destName.equals(srcName)) {
				throw new com.ralnoro.report.repository.RepositoryException(RBUtil
						.getStringResource("OMREntrymoveToWithRename.txt",
								srcName, destName));
			}
			// The destination is deleted before the source is detached, so a later failure cannot
			// bring back the deleted destination.
			destEntry.delete();
		}

		try {
			// remove the entry inside its parent folder
			srcParentFolder.removeItem(srcEntryObject);
			ContentInterface srcRoot = getRootContent(srcPathUrl);
			ContentInterface destRoot = getRootContent(destPathUrl);
			boolean contentMoved = false;
			try {
				// The content is moved.
				srcRoot.moveTo(srcPathNameAndType, destRoot, destPathNameAndType);
				contentMoved = true;
			} catch (ContentNameNotFoundException e) {
				try {
					// TODO: See if this needs to be snagged from the cache
					String srcPathName = getPathName(srcPathUrl);
					// The untyped name is moved.
					srcRoot.moveTo(srcPathName, destRoot, destPathNameAndType);
					contentMoved = true;
				} catch (ContentNameNotFoundException e2) { }
				log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			}

			// Change this entry's content reference in case the content has
			// changed.
			ContentInterface oldContent = myContent;
			// The content interface is rebuilt for the new parent folder, because content roots
			// depend on location. It is null when the new folder location resolves to nothing.
			myContent = getNewContentInterface(destParentDirectory
					.getLocationUrl());

			// Add the metadata object to the new folder location.
			destParentFolder.addItem(srcEntryObject);
			// For a replaced destination, the old destination object is made to point at the moved
			// metadata, and its cacheset is rebuilt on next access.
			if (!destIsADir) {
				OMREntry omrEntry = (OMREntry) destEntry;
				omrEntry.setMetadataObject(srcEntryObject);
				omrEntry.forceCacheSetRefresh();
			}

			// Try to update the cacheset content (the content object should
			// have been moved already).
			OMRCacheSet cs = (OMRCacheSet) getCacheSetInterface();
			// The cacheset follows the moved content.
			cs.move(srcRoot, srcPathNameAndType, destRoot, destPathNameAndType);

			// Update the entry cache
			cache.remove(srcLocation);
			// The cache entry is moved before invalidatePathUrl, so the location values computed
			// earlier are the keys used.
			cache.put(destLocation, this);
			invalidatePathUrl();

			// Try to update the metadata. If it fails, undo everything.
			try {
				// The metadata is saved.
				updateMetadataAll();

				Map<String, Object> eventInfo = new HashMap<String, Object>();
				eventInfo.put("name", getName());
				// The event reports the old folder.
				eventInfo.put("path", srcParentDirectory.getLocation());
				eventInfo.put("newName", destName);
				eventInfo.put("newPath", destParentDirectory.getLocation());

				generateEvent("SAS.Content.Moved", eventInfo);
			} catch (com.ralnoro.report.repository.RepositoryException e) {
				// If the metadata update fails, each earlier step is undone in reverse order: the
				// entry cache, the cacheset, the content reference and, only if it actually moved,
				// the content itself. A replaced destination entry then gets its old metadata
				// object back before the original exception is rethrown.
				log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
				cache.remove(destLocation);
				cache.put(srcLocation, this);
				cs.move(destRoot, destPathNameAndType, srcRoot, srcPathNameAndType);
				myContent = oldContent;
				// Content moved.
				if (contentMoved) {
					try {
						destRoot.moveTo(destPathNameAndType, srcRoot, srcPathNameAndType);
					} catch (ContentException ee) {
						throw new com.ralnoro.report.repository.RepositoryException(ee, ee
								.getMessage());
					}
				}
				// Replace.
				if (!destIsADir) {
					OMREntry omrEntry = (OMREntry) destEntry;
					omrEntry.setMetadataObject(destEntryObject);
					omrEntry.forceCacheSetRefresh();
				}
				// The original exception is rethrown.
				throw e;
			}
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (ContentException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
		log.debug(RBUtil.getStringResource("OMREntrymoveTo.notrans", srcPathNameAndType,
				destPathNameAndType));
	}

	/**
	 * This method causes the entry to be refreshed in memory.
	 */
	public void refresh() {
		// Perform a refresh on the underlying metadata object
		MetadataInterface mdObj = (MetadataInterface) getMetadataObject();
		// Refresh errors are only logged, and the cacheset is still reset.
		if (mdObj != null) {
			try {
				// Refreshes the metadata.
				mdObj.refresh();
			} catch (Exception e) {
				log.warn("Error.txt", e);
			}
		}

		// Force the cacheset to recreate children and managers
		// on the next access.
		myCacheSet = null;
	}

	/**
	 * Builds content for a folder path.
	 */
	private ContentInterface getNewContentInterface(PathUrl pathUrl)
			throws com.ralnoro.report.repository.RepositoryException {
		try {
			String contentLocation = repositoryId.resolveName(pathUrl);
			// An empty or unresolved location means the folder has no content, so null is
			// returned.
			if (contentLocation == null || contentLocation.length() == 0)
				return null;
			OMRID.ContentInfo contentInfo = repositoryId
					.getContentInfo(pathUrl);
			String userId = contentInfo.getUserId();
			String pw = contentInfo.getPassword();
			// Content is opened with the stored credentials.
			return ContentFactory.create(repositoryId, contentLocation, userId,
					pw);
		} catch (ContentException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Makes a copy of the entry.
	 * 
	 * @param destEntry
	 *            The entry to which the operation is performed. If the
	 *            destination entry is a directory and an entry with the name of
	 *            this entry does not exist, a new entry is created within the
	 *            destination directory with the same name as this entry. If a
	 *            destination entry does not exist, its entire path must already
	 *            exist and it must have a generation of zero. If a destination
	 *            entry already exists, it must match the name of this entry and
	 *            have a generation of zero.
	 * @throws com.ralnoro.report.repository.RepositoryIllegalNameException
	 *             if the entry does not exist in the server repository or for
	 *             illegal operation.
	 * @throws com.ralnoro.report.repository.RepositoryNotFoundException
	 *             if entry cannot be found.
	 * @throws com.ralnoro.report.repository.RepositoryDuplicateNameException
	 *             if the destEntry already exists.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 *             if the directory entry is locked.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 *             if an illegal operation.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#copyTo
	 */
	public void copyTo(EntryInterface destEntry)
			throws com.ralnoro.report.repository.RepositoryIllegalNameException,
			com.ralnoro.report.repository.RepositoryNotFoundException,
			com.ralnoro.report.repository.RepositoryDuplicateNameException,
			com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// Copies the caches too.
		copyEntry(destEntry, true);
	}

	/**
	 * Makes a copy of the entry without copying its caches.
	 * 
	 * @param destEntry
	 *            The entry to which the operation is performed. If the
	 *            destination entry is a directory and an entry with the name of
	 *            this entry does not exist, a new entry is created within the
	 *            destination directory with the same name as this entry. If a
	 *            destination entry does not exist, its entire path must already
	 *            exist and it must have a generation of zero. If a destination
	 *            entry already exists, it must match the name of this entry and
	 *            have a generation of zero.
	 * @throws com.ralnoro.report.repository.RepositoryIllegalNameException
	 *             throws if entry does not exist in the server repository or
	 *             for illegal operation.
	 * @throws com.ralnoro.report.repository.RepositoryNotFoundException
	 *             if entry cannot be found.
	 * @throws com.ralnoro.report.repository.RepositoryDuplicateNameException
	 *             if destEntry already exists.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 *             if the directory entry is locked.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 *             if an illegal operation.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#copyWithoutCaches
	 */
	public void copyWithoutCaches(EntryInterface destEntry)
			throws com.ralnoro.report.repository.RepositoryIllegalNameException,
			com.ralnoro.report.repository.RepositoryNotFoundException,
			com.ralnoro.report.repository.RepositoryDuplicateNameException,
			com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// Skips the caches.
		copyEntry(destEntry, false);
	}

	/**
	 * Deletes an entry. If it is a directory entry, it must be empty or an
	 * error is thrown. When the returns, the entry no longer exists.
	 * <p>
	 * EXAMPLE:
	 * <p>
	 * if (entry is directory) {<p>
	 * java.util.Iterator iter = entry.getContents();<p>
	 * while (iter.hasNext()) {<p>
	 * entry.getEntry((String)iter.next()).delete();<p>
	 * }<p>
	 * }<p>
	 * entry.delete();// entry does not exist<p>
	 * 
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 *             if the directory entry is locked.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 *             if this entry is not a directory, or contains entries.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#delete
	 */
	public void delete() throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// Starts the delete without a retry.
		delete_p(false);
	}

	/**
	 * When retryInProgress is true, a failed write check is rethrown instead of being retried.
	 */
	private void delete_p(boolean retryInProgress)
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
		// An entry with no metadata object, for example one already deleted, is a no-op.
		if (omEntryObject == null) {
			// Nothing to delete.
			return;
		}

		// Debug.
		if (log.isDebugEnabled()) {
			try {
				log.debug(RBUtil.getStringResource("OMREntrygetDelete.notrans",
						omEntryObject.getName()));
			} catch (Exception e) {
				log
						.debug(RBUtil.getStringResource("OMREntryError.notrans",
								e));
			}
		}

		// Refresh the metadata object
		refresh();
		// Fail if there is an open stream.
		if ((myEntryInputStream != null) && (myEntryInputStream.isOpen())) {
			throw new com.ralnoro.report.repository.RepositoryLockedException(RBUtil
					.getStringResource("OMREntryreading.txt"));
		}

		// Writing.
		if ((myEntryOutputStream != null) && (myEntryOutputStream.isOpen())) {
			throw new com.ralnoro.report.repository.RepositoryLockedException(RBUtil
					.getStringResource("OMREntrywriting.txt"));
		}

		// Fail if the metadata is not writable
		ReportManagementCache cache = repositoryId.getCache();
		String location = getLocation();
		boolean ableToWrite = false;

		// If the write check fails, drop the cached entry and retry once
		// with a freshly looked-up entry.
		try {
			ableToWrite = canWrite();
		} catch (SecurityException e) {
			// On a second failure the exception is rethrown, so the retry runs at most once and
			// cannot recurse without limit.
			if (retryInProgress)
				throw e;
			// The cached entry may hold stale authorization state. It is dropped and the entry is
			// looked up again through the parent, and that fresh entry performs the delete.
			cache.remove(location);
			DirectoryInterface parentDir = (DirectoryInterface) getParentEntry();
			String name = getName();
			OMREntry entry = (OMREntry) parentDir.getEntry(name);
			// The retried entry is a different object, so this entry's own state is left as it
			// was.
			entry.delete_p(true);
			return;
		}
		// Not writable.
		if (!ableToWrite) {
			throw new com.ralnoro.report.repository.RepositoryException(RBUtil
					.getStringResource("OMREntrynoWriteMetadata.txt"));
		}

		try {
			// The name is captured before deletion.
			String dName = omEntryObject.getName();
			// The path is captured before deletion.
			String dPath = omEntryObject.getParent().toString();
			// The key is captured before deletion.
			String dID = omEntryObject.getReposKey();

			// Every associated object is collected first, so notes, timestamps, properties with
			// their types, keywords and the object itself go in one delete call.
			repositoryId.findTransformationAndAssociations(omEntryObject);
			List objectsToDelete = new ArrayList();

			objectsToDelete.addAll(repositoryId.getNotes(omEntryObject, false));
			objectsToDelete.addAll(repositoryId.getTimestamps(omEntryObject));
			AssociationList propList = repositoryId
					.getProperties(omEntryObject);
			// Properties are added too.
			objectsToDelete.addAll(propList);
			Iterator propIter = propList.iterator();
			while (propIter.hasNext()) {
				Property property = (Property) propIter.next();
				objectsToDelete
						.addAll(repositoryId.getPropertyTypes(property));
			}
			objectsToDelete
					.addAll(repositoryId.getKeywords(omEntryObject, false));
			Object jomaObject = omEntryObject.getRepositoryEntity();
			// The object itself is added.
			objectsToDelete.add(jomaObject);

			OMRCacheSet cacheSet = (OMRCacheSet) getCacheSetInterface();
			// Remove the cache items of the entry being deleted so they can
			// no longer be reached through this object.
			cacheSet.setAllowMetadataWrites(false);
			// The caches are removed.
			cacheSet.deleteAll();

			// A failure to mark the object for deletion is only logged, so the metadata and
			// content are still deleted.
			try {
				RepositoryFactory.markForDeletion(jomaObject);
			} catch (Exception e) {
				log.warn(RBUtil.getStringResource(
						"OMREntrymarkForDeletionFailed.txt", e));
			}

			OMIRepositoryInterface omiRepos = repositoryId.getOMIRepository();
			// The objects are deleted.
			omiRepos.deleteEntities(objectsToDelete);

			// The cache entry is removed and the metadata object cleared only after the metadata
			// deletes succeed. After this, getMetadataObject returns null and a second delete
			// returns at once.
			cache.remove(location);
			// The metadata object is cleared.
			setMetadataObject(null);

			// The location is captured before the metadata object is cleared, because getLocation
			// cannot be derived afterwards.
			deleteContent_p(location);

			Map<String, Object> eventInfo = new HashMap<String, Object>();
			eventInfo.put("name", dName);
			eventInfo.put("path", dPath);
			// The event gets the current time.
			eventInfo.put("modifiedDate", new Date().toString());
			eventInfo.put("objectId", dID);
			// The principal is added as modifiedBy only when an authentication exists and its
			// principal is non-null. Otherwise the event carries no modifiedBy.
			Authentication auth = SecurityContextHolder.getContext()
					.getAuthentication();
			Object principalUser = null;
			// Authenticated.
			if (auth != null) {
				principalUser = SecurityContextHolder.getContext()
						.getAuthentication().getPrincipal();
				// Principal.
				if (principalUser != null)
					eventInfo.put("modifiedBy", principalUser.toString());
			}
			// For this event name, generateEvent skips addMetadataInfo, because the metadata
			// object is already null here.
			generateEvent("SAS.Content.Deleted", eventInfo);

		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (ServiceException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Deletes the content for an entry. When this returns, the entry no longer
	 * has content.
	 * 
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 *             if the directory entry is locked.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 *             if this entry is a directory.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#deleteContent
	 */
	public void deleteContent() throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException {

		// Without metadata there is no location, so nothing is deleted.
		MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
		if (omEntryObject == null) {
			// Nothing to delete.
			return;
		}

		String location = getLocation();
		deleteContent_p(location);
	}

	/**
	 * Deletes content under a location.
	 */
	private void deleteContent_p(String location)
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException {
		// Reading.
		if ((myEntryInputStream != null) && (myEntryInputStream.isOpen())) {
			throw new com.ralnoro.report.repository.RepositoryLockedException(RBUtil
					.getStringResource("OMREntryreading.txt"));
		}

		// Writing.
		if ((myEntryOutputStream != null) && (myEntryOutputStream.isOpen())) {
			throw new com.ralnoro.report.repository.RepositoryLockedException(RBUtil
					.getStringResource("OMREntrywriting.txt"));
		}

		// Content and location.
		if (myContent != null && location != null) {
			try {
				String nameWithType = getNameWithType(location);
				try {
					// The typed name is deleted.
					myContent.delete(nameWithType);
				} catch (ContentNameNotFoundException ex) {
					// If the typed name is missing, the name is retried without its trailing
					// "(type)". For example, "Sales(Report)" becomes "Sales". A name whose only
					// parenthesis is at index 0, or that has none, is not retried.
					int lastOpenParen = nameWithType.lastIndexOf('(');
					// No suffix.
					if (lastOpenParen <= 0) {
						// Missing content is rethrown.
						throw ex;
					}
					// The untyped name is deleted.
					myContent.delete(nameWithType.substring(0, lastOpenParen));
				}
			} catch (ContentNameNotFoundException e) {
				// Content that is already absent is not an error for a delete.
				return; // It wasn't there in the first place
			} catch (ContentFileException e) {
				throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
			} catch (ContentException e) {
				throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
			}
		}
	}

	/**
	 * Deletes a generation of entry content. Generations are not supported;
	 * this always throws.
	 * 
	 * @param generation
	 *            The generation.
	 * @throws com.ralnoro.report.repository.RepositoryLockedException
	 * @throws com.ralnoro.report.repository.RepositoryException
	 *             always.
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#delete
	 */
	public void delete(long generation)
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// Deleting by generation always fails.
		throw new com.ralnoro.report.repository.RepositoryException(RBUtil
				.getStringResource("OMREntrydeleteNoThereYet.txt"));
	}

	/**
	 * Returns the path of the directory entry that is the parent of this entry.
	 * 
	 * @return The parent as a string.
	 * @throws com.ralnoro.report.repository.RepositoryNotFoundException
	 *             if the entry does not exist in the server repository.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#getParent
	 */
	public String getParent()
			throws com.ralnoro.report.repository.RepositoryNotFoundException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// Fails if there is no parent.
		EntryInterface parentEntry = getParentEntry();
		// Returns the parent as a string.
		return parentEntry.toString();
	}

	/**
	 * Returns the directory entry that is the parent of this entry. It could be
	 * null if entry is the root entry.
	 * 
	 * @return The parent directory entry.
	 * @throws com.ralnoro.report.repository.RepositoryNotFoundException
	 *             if the entry does not exist in the server repository.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @throws SecurityException
	 * @see com.ralnoro.report.repository.EntryInterface#getParentEntry
	 */
	public EntryInterface getParentEntry()
			throws com.ralnoro.report.repository.RepositoryNotFoundException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		FolderInterface parentFolder = null;
		EntryInterface parentEntry = null;

		try {
			// Fails if there is no metadata object.
			MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
			// There are no parents for the root folder.
			List parents = omEntryObject.getParents();

			// When an entry has several parent folders, only the first is used. Parent directories
			// are cached by path URL, so repeated calls share one OMRDirectory.
			if (parents.size() > 0) { // there can be more than one parent;
				// the first one is used
				parentFolder = (FolderInterface) parents.get(0);
				// Parents are cached by path URL.
				String key = parentFolder.getPathUrl().toString();
				ReportManagementCache cache = repositoryId.getCache();
				parentEntry = (EntryInterface) cache.get(key);

				// A null result is returned for the root folder, which has no parents.
				if (parentEntry == null) {
					// Creates and caches a parent directory.
					parentEntry = new OMRDirectory(parentFolder, repositoryId);
					cache.put(key, parentEntry);
				}
			}
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}

		log.debug(RBUtil.getStringResource("OMREntrygetParent.notrans",
				this.getName(), parentEntry));

		// Returns the parent or null.
		return parentEntry;
	}

	/**
	 * Is this entry a directory?
	 * 
	 * @return always false, since this entry is not a directory.
	 * @see com.ralnoro.report.repository.EntryInterface#isDirectory
	 */
	public boolean isDirectory() {
		// An OMREntry is never a directory.
		return false;
	}

	/**
	 * Returns the repository id.
	 */
	public OMRID getOMRID() {
		// The repository id is shared with callers, not copied.
		return repositoryId;
	}

	/**
	 * Returns an interface to the cacheset of the entry.
	 * 
	 * @return The cacheset of the entry.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @see com.ralnoro.report.repository.EntryInterface#getCacheSetInterface
	 */
	public CacheSetInterface getCacheSetInterface()
			throws com.ralnoro.report.repository.RepositoryException {
		// The cacheset is created lazily. refresh and forceCacheSetRefresh null it so that it is
		// rebuilt from current metadata.
		if (myCacheSet == null) {
			myCacheSet = new com.ralnoro.report.repository.OMRCacheSet(this);
		}
		// Returns the cacheset.
		return myCacheSet;
	}

	/*----------------------------------------------------------------
	The following are the methods for the get/set operations for the entry
	attributes that are maintained by this entry, but not supported by
	the SetAttribute or GetAttribute methods of the repository API. Some
	of these attributes include keywords, userid association, etc.
	----------------------------------------------------------------*/
	private String getType_p()
			throws com.ralnoro.report.repository.RepositoryException {
		MetadataInterface omEntry = (MetadataInterface) getMetadataObject();
		String t = null;
		try {
			t = repositoryId.getProperty(omEntry, "type");

			// If there is no "type" property, the transform role of the underlying object is used.
			// A result that is still missing is returned as "".
			if (t == null) {
				Root r = (Root) omEntry.getRepositoryEntity();

				// Transform.
				if (r instanceof Transformation) {
					Transformation trans = (Transformation) r;
					t = trans.getTransformRole();
				} else if (r instanceof ClassifierMap) {
					ClassifierMap trans = (ClassifierMap) r;
					t = trans.getTransformRole();
				}

			}
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}

		// Returns the type or "".
		return (t == null) ? "" : t;
	}

	/**
	 * A null type is stored as "".
	 */
	private void setType_p(String type)
			throws com.ralnoro.report.repository.RepositoryException {
		// Null becomes "".
		if (type == null)
			type = "";

		try {
			repositoryId.setProperty((MetadataInterface) getMetadataObject(),
					"type", type);
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	// TextStore Methods

	private AssociationList getNotesList()
			throws com.ralnoro.report.repository.RepositoryException {
		AssociationList aList = null;

		try {
			MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();

			// Only notes attached to this entry are returned.
			aList = repositoryId.getNotes(omEntryObject);
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}

		// Returns the notes.
		return aList;
	}

	/**
	 * Finds a note by name.
	 */
	private TextStore getTextStore(AssociationList aList, String textStoreName)
			throws com.ralnoro.report.repository.RepositoryException {
		try {
			TextStore retValue = null;
			Iterator iter = aList.iterator();

			while (iter.hasNext()) {
				Object note = iter.next();

				if (note instanceof TextStore) {
					TextStore textStore = (TextStore) note;

					// The first note with a matching name wins.
					if (textStoreName.equals(textStore.getName())) {
						retValue = textStore;
						break;
					}
				}
			}
			// Returns the note or null.
			return retValue;
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Returns null when no note with that name exists.
	 */
	private String getNote(String textStoreName)
			throws com.ralnoro.report.repository.RepositoryException {
		String retValue = null;
		AssociationList notesList = getNotesList();
		TextStore textStore = getTextStore(notesList, textStoreName);

		if (textStore != null) {
			try {
				retValue = textStore.getStoredText();
			} catch (RemoteException e) {
				throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
			}
		}
		// Returns the text or null.
		return retValue;
	}

	/**
	 * Sets, creates or deletes a note.
	 */
	private void setNote(String textStoreName, String textStoreValue)
			throws com.ralnoro.report.repository.RepositoryException {
		AssociationList notesList = getNotesList();

		TextStore textStore = getTextStore(notesList, textStoreName);

		try {
			// Existing note.
			if (textStore != null) {
				// A null value removes an existing note, and a null value for a missing note does
				// nothing.
				if (textStoreValue == null) {
					OMIRepositoryInterface repository = repositoryId
							.getOMIRepository();
					repository.deleteEntity(textStore);
				} else {
					textStore.setStoredText(textStoreValue);
				}
			} else if (textStoreValue != null) {
				// A new note is created with the Note role and attached to the entry's notes list.
				// It is persisted by the caller's later metadata update.
				MetadataInterface mdi = repositoryId.createMetadataObject(
						textStoreName, "TextStore");
				textStore = (TextStore) mdi.getRepositoryEntity();
				textStore.setStoredText(textStoreValue);
				textStore.setTextRole("Note");
				notesList.add(textStore);
			}
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (ServiceException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Collects a person and login pair for each owner login.
	 */
	private List getUserIds_p()
			throws com.ralnoro.report.repository.RepositoryException {
		List userIds = new ArrayList();
		MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();

		try {
			AssociationList authors = repositoryId
					.getResponsibleParties(omEntryObject);
			// Null lists at any level are treated as empty.
			for (int i = 0; (authors != null) && (i < authors.size()); i++) {
				ResponsibleParty author = (ResponsibleParty) authors.get(i);
				AssociationList persons = repositoryId.getPersons(author);
				// Persons.
				for (int j = 0; (persons != null) && (j < persons.size()); j++) {
					Person person = (Person) persons.get(j);
					AssociationList logins = repositoryId.getLogins(person);
					// Logins.
					for (int k = 0; (logins != null) && (k < logins.size()); k++) {
						Login login = (Login) logins.get(k);
						userIds.add(new com.ralnoro.report.repository.UserId(person.getName(), login
								.getUserID()));
					}
				}
			}
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
		// Returns the user ids.
		return userIds;
	}

	/**
	 * Returns the names of people holding the given role.
	 */
	private Iterator getAuthors_p(String role)
			throws com.ralnoro.report.repository.RepositoryException {
		// Return the names of the people holding the given role for this
		// entry.
		List people = new ArrayList();

		MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
		try {
			AssociationList authors = repositoryId
					.getResponsibleParties(omEntryObject);
			// Authors.
			for (int i = 0; i < authors.size(); i++) {
				ResponsibleParty possibleAuthor = (ResponsibleParty) authors
						.get(i);
				// Compares roles.
				if (possibleAuthor.getRole().equals(role)) {
					AssociationList persons = repositoryId
							.getPersons(possibleAuthor);
					// Persons.
					for (int j = 0; j < persons.size(); j++) {
						Person person = (Person) persons.get(j);
						people.add(person.getName());
					}
				}
			}
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}

		// Returns the people.
		return people.iterator();
	}

	/**
	 * Sets the report owner to the named person.
	 */
	private void setAuthors_p(String name)
			throws com.ralnoro.report.repository.RepositoryException, SecurityException, RemoteException {
		Person person = null;

		// The special name "##CURRENT USER##" means the caller. If the caller has no person
		// object, the lookup throws NullPointerException and the user name is used for the lookup
		// by name instead.
		if (name.equals("##CURRENT USER##")) {
			try {
				person = repositoryId.getCurrentPersonObject();
			} catch (NullPointerException e) {
				// If the current user does not have a person object
				// associated with the userid, we'll end up here.
				// In this case, just use the name.
				name = repositoryId.getUserName();
			}
		}

		// No person yet.
		if (person == null) {
			// Look the person up by name.
			MetadataInterface personMdObj = repositoryId.findPerson(name);
			// Found.
			if (personMdObj != null) {
				person = (Person) personMdObj.getRepositoryEntity();
			}
		}

		MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
		AssociationList rpListForReport = repositoryId.getResponsibleParties(omEntryObject);
		// When no person is found, owners are removed and none is added.
		if (person == null) {
			// The owners are removed.
			removeResponsibleParties(rpListForReport);
		} else {
			AssociationList rpListForPerson = repositoryId.getResponsibilitiesForPerson(person);
			ResponsibleParty authorRP = getAuthorResponsibleParty(rpListForPerson);
			// The person's existing owner responsible party is reused. A new one is created only
			// if none exists.
			if (authorRP == null) {
				MetadataInterface mdiObj =
					repositoryId.createMetadataObject("Author", "ResponsibleParty");
				authorRP = (ResponsibleParty)mdiObj.getRepositoryEntity();
				// A new responsible party gets the owner role.
				authorRP.setRole("owner");
				// The new owner is attached to the person.
				rpListForPerson.add(authorRP);
			}
			else {
				// An author who is already the report's owner leaves the list unchanged.
				if (rpListForReport.contains(authorRP)) {
					// The owner is already set.
					return;
				}
			}
			// The old owners are removed.
			removeResponsibleParties(rpListForReport);
			// The new owner is attached to the report.
			rpListForReport.add(authorRP);
		}

	}
	
	/**
	 * Removes owner responsible parties from this report.
	 */
	private void removeResponsibleParties(AssociationList rpListForReport)
	throws RemoteException, com.ralnoro.report.repository.RepositoryException {
	    Iterator rpIter = rpListForReport.iterator();
	    while (rpIter.hasNext()) {
	        ResponsibleParty oldRP = (ResponsibleParty)rpIter.next();
	        // Owner only.
	        if (oldRP.getRole().equals("owner")) { 
		        if (oldRP != null) {
		            try {
		                AssociationList reportsForRP = repositoryId.getReportsForResponsibleParty(oldRP);
		                // A responsible party is deleted from the server only if at most this
		                // report uses it. It is always detached from this report.
		                if (reportsForRP.size() <= 1) {
		                    // Delete only if there are no other reports using the RP
		                    OMIRepositoryInterface omiRepos = repositoryId.getOMIRepository();
		                    // The responsible party is deleted.
		                    omiRepos.deleteEntity(oldRP);
		                }
		            } catch (ServiceException e) {
		                log.warn("Error.notrans", e);
		            }
			    }
		        // It is removed from this report.
		        rpListForReport.remove(oldRP);
	        }
	    }
	}
	
	/**
	 * Finds an owner responsible party in the given list.
	 */
	private ResponsibleParty getAuthorResponsibleParty(AssociationList rpList)
	throws RemoteException {
		ResponsibleParty authorRP = null;
		Iterator rpIter = rpList.iterator();
		while ( (authorRP == null) && rpIter.hasNext()) {
		    ResponsibleParty rp = (ResponsibleParty)rpIter.next();
		    // The first owner responsible party is returned, and null entries are skipped.
		    if ((rp != null) && ("owner".equals(rp.getRole()))) {
		        authorRP = rp;
		    }
		}
		// Returns the owner or null.
		return authorRP;
	}

	/**
	 * Returns the stored locale or "en_us".
	 */
	private String getLocale_p()
			throws com.ralnoro.report.repository.RepositoryException {
		String locale = null;

		try {
			locale = repositoryId.getProperty(
					(MetadataInterface) getMetadataObject(), "locale");
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}

		// Without a stored locale, "en_us" is returned.
		if ((locale == null) || (locale.length() <= 0))
			locale = "en_us";

		// Returns the locale.
		return locale;
	}

	/**
	 * The value is stored as given, including null.
	 */
	private void setLocale_p(String value)
			throws com.ralnoro.report.repository.RepositoryException {
		try {
			repositoryId.setProperty(
					(MetadataInterface) getMetadataObject(), "locale", value);
		} catch (RemoteException e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}
	
	/**
	 * Checks the parent folder for the name.
	 */
	private boolean checkDuplicateName(String name) throws com.ralnoro.report.repository.RepositoryException {
		MetadataInterface entryObject = (MetadataInterface) getMetadataObject();
		try {
			// This checks the first parent's subfolders and items for the name. It throws if the
			// entry has no parent.
			List parentList = entryObject.getParents();
			FolderInterface parentFolder = (FolderInterface)parentList.get(0);  
			List subtrees = parentFolder.getSubfolders();
			
			Iterator subtreeIterator = subtrees.iterator();
			while (subtreeIterator.hasNext()) {
				MetadataInterface tree = (MetadataInterface)subtreeIterator.next(); 
				// Compares names.
				if (name.equals(tree.getName())) {
					return true;
				}
			}
			
			List members = parentFolder.getItems();
			Iterator memberIterator = members.iterator();
			while (memberIterator.hasNext()) {
				MetadataInterface member = (MetadataInterface)memberIterator.next(); 
				// Compares names.
				if (name.equals(member.getName())) {
					return true;
				}
			}
			
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
		// No match was found.
		return false;
	}
	
	/**
	 * The keyword is added unless it is already present.
	 */
	protected void addKeyword_p(String keywordName)
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryDuplicateNameException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
		try {
			List keywords = omEntryObject.getKeywords();
			// A keyword that is already present is skipped with a debug log and no exception, so
			// adding duplicates is harmless.
			for (Iterator it = keywords.iterator(); it.hasNext();) {
				String keyword = (String) it.next();
				// Compares keywords.
				if (keywordName.equals(keyword)) {
					log.debug(RBUtil
							.getStringResource(
									"OMREntryduplicateKeywordName.txt",
									keywordName, omEntryObject.getName()));
					// The keyword is already present.
					return;
				}
			}

			omEntryObject.addKeyword(keywordName);
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * The keyword is removed locally and saved on the next update.
	 */
	private void removeKeyword_p(String keywordValue)
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		MetadataInterface entryObject = (MetadataInterface) getMetadataObject();
		try {
			entryObject.removeKeyword(keywordValue);
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * All keywords are removed locally.
	 */
	private void removeAllKeywords_p()
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
		try {
			List keywords = omEntryObject.getKeywords();
			// This removes keywords one at a time from the list returned by getKeywords.
			for (Iterator it = keywords.iterator(); it.hasNext();) {
				String keyword = (String) it.next();
				omEntryObject.removeKeyword(keyword);
			}
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Applies one attribute locally without a metadata update.
	 */
	protected void setAttribute_p(String attribName, Object value)
			throws com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException {
		MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
		try {
			// Setting "name" renames the entry through renameTo, which performs its own metadata
			// update and rollback.
			if (attribName.equals("name")) {
				repositoryId.verifyStringType(attribName, value);
				log.debug(RBUtil.getStringResource(
						"OMREntrysetAttribute.notrans", getName(), attribName,
						value));
				this.renameTo((String) value);
			} else if (attribName.equals("location")) {
				throw new IllegalArgumentException(RBUtil.getStringResource(
						"OMREntryattributeReadonly.txt", attribName));
			} else if (attribName.equals("type")) {
				repositoryId.verifyStringType(attribName, value);
				log.debug(RBUtil.getStringResource(
						"OMREntrysetAttribute.notrans", getName(), attribName,
						value));
				setType_p((String) value);
			} else if (attribName.equals("description")) {
				repositoryId.verifyStringType(attribName, value);
				log.debug(RBUtil.getStringResource(
						"OMREntrysetAttribute.notrans", getName(), attribName,
						value));
				omEntryObject.setDescription((String) value);
			} else if (attribName.equals("Comments")) {
				repositoryId.verifyStringType(attribName, value);
				log.debug(RBUtil.getStringResource(
						"OMREntrysetAttribute.notrans", getName(), attribName,
						value));
				setNote(COMMENT_TEXT_STORE_NAME, (String) value);
			} else if (attribName.equals("locale")) {
				repositoryId.verifyStringType(attribName, value);
				log.debug(RBUtil.getStringResource(
						"OMREntrysetAttribute.notrans", getName(), attribName,
						value));
				setLocale_p((String) value);
			} else if (attribName.equals("Author")) {
				log.debug(RBUtil.getStringResource(
						"OMREntrysetAttribute.notrans", getName(), attribName,
						value));
			}
			// The field Userids is a list and is supposed to represent the
			// object identified with Author
			// changing it will have no affect.
			else if (attribName.equals("userids")) {
				log.debug(RBUtil.getStringResource(
						"OMREntrysetAttribute.notrans", getName(), attribName,
						value.toString()));
			} else if (attribName.equals("Creation Date")) {
				// The creation date cannot be changed; ignore it.
			} else if (attribName.equals("Modified Date")) {
				// The value must be a Date, but only its presence matters. The stored stamp comes
				// from setMetadataUpdated, not from this value.
				Date d = (Date) value;
				log.debug(RBUtil.getStringResource(
						"OMREntrysetAttribute.notrans", getName(), attribName,
						d.toString()));
				try {
					setMetadataUpdated();
				} catch (RemoteException e) {
					log.error("setLastModDateFailed.txt", e);
				}
			} else if (attribName.equals("Reference Date")) {
				// Ignored.
			} else if (attribName.equals("keywords")) {
				repositoryId.verifyListType(attribName, value);
				java.util.List keywordList = (java.util.List) value;
				log.debug(RBUtil.getStringResource(
						"OMREntrysetAttribute.notrans", getName(), attribName,
						keywordList.toString()));
				setKeywords(keywordList);
			} else {
				repositoryId.setUserDefinedProperty(omEntryObject, attribName,
						value);
			}
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Sends pending local changes to the server.
	 */
	private void updateMetadataAll()
			throws com.ralnoro.report.repository.RepositoryException {
		// All setters change the metadata object locally. Nothing reaches the server until this
		// update.
		MetadataInterface omEntryObject = (MetadataInterface) getMetadataObject();
		try {
			// Sends the update to the server.
			omEntryObject.update();
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	// Method creates a clone of an Report ( OMREntry class Object) and creates
	// a new Report entry in the Specified Location ( OMRDirectory class Object)
	// Also Includes the SmartObject ( NOTE ) and Report content
	protected void copyEntry(EntryInterface destEntry, boolean copyCaches)
			throws com.ralnoro.report.repository.RepositoryIllegalNameException,
			com.ralnoro.report.repository.RepositoryNotFoundException,
			com.ralnoro.report.repository.RepositoryDuplicateNameException,
			com.ralnoro.report.repository.RepositoryLockedException,
			com.ralnoro.report.repository.RepositoryException, SecurityException {
		// Refreshes the entry before copying.
		refresh();

		MetadataInterface destEntryObject = (MetadataInterface) destEntry.getMetadataObject();
		MetadataInterface srcEntryObject = (MetadataInterface) this.getMetadataObject();

		OMRDirectory destParentDirectory = null;
		PathUrl destPathUrl = null;
		PathUrl srcPathUrl = null;

		String destLocation = null;
		String destName = null;
		String destPathNameAndType = null;
		String srcLocation = null;
		String srcName = null;
		String srcPathNameAndType = null;
		String srcNameAndType = null;
		boolean destIsADir;

		try {
			srcPathUrl = srcEntryObject.getPathUrl();
			srcLocation = srcPathUrl.toString();
			srcName = srcEntryObject.getName();
			String srcType = srcEntryObject.getType();
			// The source type may be null.
			if (srcType != null) // could be null for a directory
			{
				srcNameAndType = srcName + "(" + srcType + ")";
				int subType = srcType.lastIndexOf(".");
				if (subType > 0) {
					srcNameAndType = srcName + "("
							+ srcType.substring(0, subType) + ")";
				}
			}

			srcPathNameAndType = getPathNameWithType(srcPathUrl);

			destIsADir = destEntry.isDirectory();
			// Directory.
			if (destIsADir) {
				// The destination path is built under the folder with the source name and type.
				destPathUrl = buildPathUrl(destEntryObject, srcName, srcPathUrl.getType());
			} else {
				destPathUrl = destEntryObject.getPathUrl();
			}
			destLocation = destPathUrl.toString();
			// The destination name comes from the destination path, which matters when replacing.
			destName = destPathUrl.getName();

			destPathNameAndType = getPathNameWithType(destPathUrl);
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}

		// Checks the source.
		if (srcLocation == null || srcLocation.length() <= 0) {
			throw new com.ralnoro.report.repository.RepositoryIllegalNameException(RBUtil
					.getStringResource("OMREntrysourceNull.txt"));
		}

		// Directory.
		if (destIsADir) {
			destParentDirectory = (OMRDirectory) destEntry;
		} else {
			destParentDirectory = (OMRDirectory) destEntry.getParentEntry();
		}
		// Checks the destination.
		if (destLocation == null || destLocation.length() <= 0) {
			throw new com.ralnoro.report.repository.RepositoryIllegalNameException(RBUtil
					.getStringResource("OMREntrydestNull.txt"));
		}

		// Copying onto itself is rejected, but only after the destination check and before
		// cloning.
		if (srcLocation.equals(destLocation)) {
			// Same location.
			throw new com.ralnoro.report.repository.RepositoryException(RBUtil
					.getStringResource("OMREntrydestSourceSame.txt"));
		}

		// Phase 1. Prepare to create the destination.
		// The destination metadata object is actually a clone of the entire
		// source report, including
		// the transformation. When the clone is finalized, though, its name
		// will have to be set.
		// All of this has to be done before the clone for the final destination
		// entry is actually ready to be made
		MetadataInterface destEntryObjectNew = null;
		// Phase 1 clones the whole source into the destination's repository before any destination
		// check. A clone made here stays even if a later duplicate check throws.
		try {
			destEntryObjectNew = repositoryId.cloneMetadataObject(srcEntryObject, (OMIRepositoryInterface)destEntryObject.getRepository());
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}

		// Phase 2. Get the final destination reference ready for copying
		// Now for the destination, if its the case that the destination is an
		// existing
		// directory, make sure that a file-entry with the same name doesn't
		// already exist
		if (destIsADir) {
			// The name with its base type is checked in the destination folder.
			if (destParentDirectory.entryExists(srcNameAndType)) {
				throw new com.ralnoro.report.repository.RepositoryDuplicateNameException(RBUtil
						.getStringResource("OMREntryexists.txt", srcName));
			}
		} else // Destination is an existing file
		{
			// delete this exisitng file, and set the name of the destination
			// entry-clone to the
			// name of the destination, so it will replace it when it is
			// created.
			destEntry.delete();
			try {
				// The clone takes the destination's name.
				destEntryObjectNew.setName(destName);
			} catch (RemoteException e) {
				log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
				throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
			}
		}

		// Phase 3. Create the final entry before copying the rest of the
		// information over to it.
		OMREntry destEntryNew = (OMREntry) destParentDirectory
				.createEntry(destEntryObjectNew);

		Map<String, Object> eventInfo = new HashMap<String, Object>();
		eventInfo.put("name", getName());
		// The event reports the source location.
		eventInfo.put("path", srcLocation);
		eventInfo.put("newName", destEntryNew.getName());
		eventInfo.put("newPath", destParentDirectory.toString());

		// The Copied event is sent as soon as the entry is created, before attributes, keywords,
		// notes and content are copied. A later failure does not retract it.
		generateEvent("SAS.Content.Copied", eventInfo);

		// Get an iterator over all of the attributes of the source entry to be
		// copied.
		Map srcAttributeList = new HashMap();
		Iterator iterator = getAttributes();
		while (iterator.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();

			// Skip the name, location, comments, author, and
			// ##CACHE_NAME_LIST## if not doing a full copy.
			String mapKey = (String) mapEntry.getKey();
			// The name and location come from the new entry itself. Comments travel with the notes
			// copied below, and Author is not copied. The cache name list is copied only for a
			// full copy.
			boolean skipThisAttribute = mapKey.equals("name")
					|| mapKey.equals("location")
					|| mapKey.equals("Comments")
					|| mapKey.equals("Author")
					|| (mapKey.equals("##CACHE_NAME_LIST##") && (!copyCaches));
			// Copy.
			if (!skipThisAttribute) {
				// Copy.
				srcAttributeList.put(mapEntry.getKey(), mapEntry.getValue());
			}
		}

		// Get an iterator over all of the keywords of the source entry to be
		// copied.
		try {
			// The source keywords are added to the clone.
			List srcKeywords = srcEntryObject.getKeywords();
			Iterator iter = srcKeywords.iterator();
			while (iter.hasNext()) {
				destEntryObjectNew.addKeyword((String) iter.next());
			}
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (ServiceException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}

		// Now, copy over the text comments
		try {
			AssociationList srcTextStores = repositoryId
					.getNotes(srcEntryObject);

			AssociationList destTextStores = repositoryId
					.getNotes(destEntryObjectNew);

			Iterator iter = srcTextStores.iterator();
			while (iter.hasNext()) {
				Object note = iter.next();

				if (note instanceof TextStore) {
					// Each note is recreated in the destination repository with the Note role, and
					// its text is copied over. The comment store is included, which is why
					// Comments is skipped as an attribute.
					TextStore srcStore = (TextStore) note;
					MetadataInterface mdObj = repositoryId
							.createMetadataObject(srcStore, (OMIRepositoryInterface) destEntryObject.getRepository());
					TextStore destStore = (TextStore) mdObj.getRepositoryEntity();
					destStore.setTextRole("Note");
					destTextStores.add(mdObj.getRepositoryEntity());
					destStore.setStoredText(srcStore.getStoredText());
				}

			}
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}

		// Set the attribute list of the new destination entry from the
		// attributes of the source entry.
		destEntryNew.setAttributes(srcAttributeList);

		// Now for the Fun Part: Copy the content
		try {
			ContentInterface srcRoot = getRootContent(srcPathUrl);
			ContentInterface destRoot = destEntryNew.getRootContent(destPathUrl);
			try {
				// The content is copied.
				srcRoot.copyTo(srcPathNameAndType, destRoot, destPathNameAndType);
			} catch (ContentNameNotFoundException e) {
				try {
					// TODO: See if this needs to be snagged from the cache
					String srcPathName = getPathName(srcPathUrl);
					// The untyped name is copied.
					srcRoot.copyTo(srcPathName, destRoot, destPathNameAndType);
				} catch (ContentNameNotFoundException e2) { }
				log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			}
			// Caches are copied only for a full copy.
			if (copyCaches) {
				OMRCacheSet cs = (OMRCacheSet) getCacheSetInterface();
				// The caches are copied.
				cs.copy(srcRoot, srcPathNameAndType, destRoot, destPathNameAndType);
			}
		} catch (RemoteException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		} catch (ContentException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
		// A replaced destination is pointed at the new entry's metadata, and its cacheset is
		// rebuilt on next access.
		if (!destIsADir) {
			OMREntry omrEntry = (OMREntry) destEntry;
			omrEntry.setMetadataObject(destEntryNew.getMetadataObject());
			omrEntry.forceCacheSetRefresh();
		}
		log.debug(RBUtil.getStringResource("OMREntrycopyTo.notrans", srcPathNameAndType,
				destPathNameAndType));
	}

	/**
	 * The cacheset is rebuilt from current metadata on next access.
	 */
	private void forceCacheSetRefresh() {
		// The cacheset is reset.
		myCacheSet = null;
	}

	/**
	 * Checks for the Report or Transformation type.
	 */
	private boolean isValidReportType(MetadataInterface omEntryObject) throws RemoteException {
		String entryType = omEntryObject.getType();
		// Only the exact types Report and Transformation count.
		if (entryType.compareTo("Report") == 0) {
			return true;
		} else if (entryType.compareTo("Transformation") == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the content root for a path.
	 */
	private ContentInterface getRootContent(PathUrl pathUrl)
			throws com.ralnoro.report.repository.RepositoryException, ContentException,
			RemoteException {
		// The path URL is cloned before its name, path and type are cleared, so the caller's URL
		// is left unchanged. What remains resolves to the content root.
		pathUrl = (PathUrl) pathUrl.clone();
		// The name is cleared.
		pathUrl.setName(null);
		// The path is cleared.
		pathUrl.setPath(null);
		// The type is cleared.
		pathUrl.setType(null);
		String rootPath = repositoryId.resolveName(pathUrl);
		OMRID.ContentInfo contentInfo = repositoryId.getContentInfo(pathUrl);
		String userId = contentInfo.getUserId();
		String pw = contentInfo.getPassword();
		// Content is opened with the stored credentials.
		return ContentFactory.create(repositoryId, rootPath, userId, pw);
	}

	/**
	 * Builds a path under a folder with the given name and type.
	 */
	private PathUrl buildPathUrl(MetadataInterface mdObj, String name, String type)
			throws RemoteException, ServiceException {
		// The folder's own name becomes the last path segment. For example, a folder at path "a"
		// named "b" gives path "a/b", and the new name and type go in its place.
		PathUrl newPathUrl = (PathUrl)mdObj.getPathUrl().clone();
		String newPath = newPathUrl.getName();
		String oldPath = newPathUrl.getPath();
		// A top-level folder with no path gives a path of just its name.
		if (oldPath != null) {
			StringBuffer buf = new StringBuffer();
			// Joins the path and name.
			buf.append(oldPath).append("/").append(newPath);
			newPath = buf.toString();
		}
		// Sets the path.
		newPathUrl.setPath(newPath);
		// Sets the name.
		newPathUrl.setName(name);
		// Sets the type.
		newPathUrl.setType(type);
		return newPathUrl;
	}

	/**
	 * Returns true if the current user may write the metadata of this entry.
	 * The result of the first check is cached.
	 * 
	 * @return True if the entry is writable.
	 * @see com.ralnoro.report.repository.EntryInterface#canWrite
	 * @throws SecurityException
	 *             if the authorization check fails.
	 */
	public boolean canWrite() throws SecurityException {
		MetadataInterface mdObj = (MetadataInterface) getMetadataObject();

		try {
			// The authorization result is cached in a three-state int. The value -1 means
			// unchecked, 1 means writable and 0 means not writable. Once set, it is never
			// rechecked for this object, which is why delete_p re-fetches the entry when the check
			// throws.
			if (canWriteEntry == 1) {
				return true;
			}
			// Cached false.
			if (canWriteEntry == 0) {
				return false;
			}
			// See if we can write in the entry or not
			boolean retVal = mdObj
					.isAuthorized("WriteMetadata");
			// Cache the result.
			if (retVal) {
				canWriteEntry = 1;
			} else {
				canWriteEntry = 0;
			}
			return retVal;

		} catch (ServiceException e) {
			log.error("OMREntryError.notrans", e);
			// The cause is kept.
			throw (SecurityException) new SecurityException(e.getMessage())
					.initCause(e);
		} catch (RemoteException e) {
			log.error("OMREntryError.notrans", e);
			// The cause is kept.
			throw (SecurityException) new SecurityException(e.getMessage())
					.initCause(e);
		}
	}

	/**
	 * Returns the size of the content in bytes.
	 * 
	 * @return The size of the content in bytes.
	 * @throws com.ralnoro.report.repository.RepositoryException
	 * @see com.ralnoro.report.repository.EntryInterface#getSizeOfContent
	 */
	public long getSizeOfContent()
			throws com.ralnoro.report.repository.RepositoryException {
		// An entry without content has no size, which is an error here rather than 0.
		if (myContent == null) {
			throw new com.ralnoro.report.repository.RepositoryException(RBUtil
					.getStringResource("OMREntrycontentNull.txt"));
		}
		String nameWithType = getNameWithType();
		try {
			return myContent.getSizeInBytes(nameWithType);
		} catch (Exception e) {
			throw new com.ralnoro.report.repository.RepositoryException(e, e.getMessage());
		}
	}

	/**
	 * Updates the modified date unless it was set recently.
	 */
	void updateLastModifiedTime() {
		long now = System.currentTimeMillis();
		Date d;
		try {
			// Any failure reading the date counts as "no date", so the timestamp is rewritten
			// rather than skipped.
			d = (Date) getAttribute("Modified Date");
		} catch (Exception e) {
			d = null;
		}

		// Timestamp writes are throttled. With the default 10 second window, a Modified Date of
		// 12:00:05 and a current time of 12:00:12 means 12:00:05 is later than 12:00:02, so
		// nothing is written and no event is sent.
		if ((d != null)
				&& (d.getTime() > now - TIMESTAMP_WINDOW_IN_MILLIS)) {
			return;
		}
		Date today = new Date(now);
		try {
			setAttribute_p("Modified Date", today);
			// The metadata is saved.
			updateMetadataAll();

			Map<String, Object> eventInfo = new HashMap<String, Object>();
			eventInfo.put("name", getName());
			// The event reports the parent folder.
			eventInfo.put("path", getParent());
			eventInfo.put("method", "updateLastModifiedTime()");

			generateEvent("SAS.Content.Changed", eventInfo);

			// This is set only after the metadata update and the event both succeed.
			myLastModifiedUpdate = now;
		} catch (com.ralnoro.report.repository.RepositoryException e) // Ignore
		{
			log
					.error(RBUtil.getStringResource(
							"OMREntrysetLastModDateFailed.txt", e));
		}
	}

	/**
	 * The destination entry is found by path URL and then copied.
	 */
	void copyTo(PathUrl destPathUrl) throws RemoteException,
			com.ralnoro.report.repository.RepositoryException {
		EntryInterface dest = getReposObjectFromPathUrl(destPathUrl);
		copyTo(dest);
	}

	void copyWithoutCaches(PathUrl destPathUrl) throws RemoteException,
			com.ralnoro.report.repository.RepositoryException {
		EntryInterface dest = getReposObjectFromPathUrl(destPathUrl);
		copyWithoutCaches(dest);
	}

	/**
	 * The destination entry is found by path URL and then moved.
	 */
	void moveTo(PathUrl destPathUrl) throws RemoteException,
			com.ralnoro.report.repository.RepositoryException {
		EntryInterface dest = getReposObjectFromPathUrl(destPathUrl);
		moveTo(dest);
	}

	/**
	 * Finds an entry by path URL, using the cache first.
	 */
	private EntryInterface getReposObjectFromPathUrl(PathUrl destPathUrl)
			throws RemoteException, com.ralnoro.report.repository.RepositoryException {
		ReportManagementCache rmc = repositoryId.getCache();
		String key = destPathUrl.toString();
		// The entry cache is checked first. A lookup through the root directory is cached only if
		// it finds something.
		EntryInterface retVal = (EntryInterface) rmc.get(key);
		// Not cached.
		if (retVal == null) {
			String rootDirName = destPathUrl.getRootTree();
			DirectoryInterface rootDir = repositoryId
					.getRootOMRDirectory(rootDirName);
			// The sub-path includes the type.
			String subPathName = getPathNameWithType(destPathUrl);
			retVal = rootDir.getEntry(subPathName);
			// Found.
			if (retVal != null) {
				rmc.put(key, retVal);
			}
		}
		// Returns the entry or null.
		return retVal;
	}

	/**
	 * Returns the data that was specified upon an earlier application of
	 * setApplicationData to this entry. If setApplicationData was not called,
	 * this method returns null.
	 * 
	 * @return The data specified by an earlier application of setApplicationData
	 *         to this entry.
	 * @throws RepositoryException
	 */
	public String getApplicationData(String applicationDataName)
			throws RepositoryException {
		// Blank names are rejected before any repository access.
		if (isBlankString(applicationDataName)) {
			throw new IllegalArgumentException(RBUtil.getStringResource(
					"OMREntryIllegalAppDataName.txt"));
		}

		String value = getNote(applicationDataName);
		// The not-transient marker is stripped, so callers get back exactly the value they stored.
		// A value stored as transient is returned unchanged.
		if ((value != null) && (value.startsWith(NOT_TRANSIENT_PREFIX))) {
			// Strips the marker.
			value = value.substring(NOT_TRANSIENT_PREFIX_LENGTH);
		}

		// Returns the value.
		return value;
	}

	/**
	 * Save an opaque data value in the repository entry.
	 * <p>
	 * The value is stored as transient data and the metadata timestamps are
	 * not updated. To control either behavior, use
	 * setApplicationData(name, value, transientData, updateTimestamps)
	 * instead.
	 * <p>
	 * 
	 * @param applicationDataName
	 *            The name of the value to be set. Names beginning with "##" are
	 *            reserved for opaque data managed by
	 *            com.ralnoro.report.repository, such as the cache name list.
	 * @throws RepositoryException
	 * @see com.ralnoro.report.repository.EntryInterface#setApplicationData
	 */
	public void setApplicationData(String applicationDataName, String value)
			throws RepositoryException {
		// The defaults are transient data and no timestamp update.
		setApplicationData(applicationDataName, value, true, false);
	}

	/**
	 * Save an opaque data value in the repository entry.
	 * <p>
	 * For setting stateless values, such as a thumbnail update or an event
	 * listener, they only need to persist for the current runtime operation of
	 * a web tier or application. They should be flagged with transient==true,
	 * so they are cleared out the next time the cache name changes. Values such
	 * as the H40 cache name or a viewer bookmark need to persist for multple
	 * operations on the report. If they are not cleared when the cache name is
	 * changed, they should be set with transient==false.
	 * <p>
	 * Updating the timestamps is useful for financial auditing purposes. This
	 * will prevent timestamps from being changed due to updates under the hood
	 * for stateless items. Changes for stateless items can be still be seen
	 * with the "##CACHE_NAME_LIST##" attribute, which is updated every time an
	 * entry's cacheset output-stream or getEntry of a cache-able entry is
	 * returned. The default for this parameter in the un-updateTimestamps-ed
	 * version of this method is false.
	 * 
	 * 
	 * @param applicationDataName
	 * @param value
	 * @param transientData
	 * @param updateTimestamps
	 * @throws RepositoryException
	 */
	public void setApplicationData(String applicationDataName, String value,
			boolean transientData, boolean updateTimestamps)
			throws RepositoryException {
		// Blank.
		if (isBlankString(applicationDataName)) {
			throw new IllegalArgumentException(RBUtil.getStringResource(
					"OMREntryIllegalAppDataName.txt"));
		}

		// The value is converted to its stored form before it is saved.
		String persistedValue = getApplicationDataValue(value, transientData);
		setNote(applicationDataName, persistedValue);
		// The timestamp is updated before the single metadata update, so both changes go in the
		// same update call.
		if (updateTimestamps) {
			updateLastModifiedTime();
		}
		// The metadata is saved.
		updateMetadataAll();
	}

	/**
	 * Returns the stored form of a value.
	 */
	private String getApplicationDataValue(String value, boolean transientData) {
		// Transient values and null are stored as given. A null value deletes the note in setNote.
		if (transientData || value == null) {
			return value;
		}
		StringBuffer buf = new StringBuffer();
		// Non-transient values get the marker so that deleteTransientApplicationData keeps them.
		// For example, "abc" is stored as the prefix followed by "abc".
		buf.append(NOT_TRANSIENT_PREFIX).append(value);
		// Returns the value with the marker.
		return buf.toString();
	}

	/**
	 * This uses exceptions for control flow only to map lookup failures to false.
	 */
	public boolean equals(Object obj) {
		try {
			// Null.
			if (obj == null) {
				return false;
			}
			// Type.
			if (!(obj instanceof OMREntry)) {
				return false;
			}
			OMREntry other = (OMREntry) obj;
			String otherLoc = other.getLocation();
			String loc = getLocation();
			// Equality is by location only. Entries whose location cannot be read are unequal.
			return (loc.equals(otherLoc));
		} catch (com.ralnoro.report.repository.RepositoryException e) {
			log.debug(RBUtil.getStringResource("OMREntryError.notrans", e));
			return false;
		}

	}

}
