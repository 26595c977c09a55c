package com.ralnoro.report.output.management.metadata.omr;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.JFJob;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.util.OutputManagementMetadataUtil;
import com.ralnoro.report.render.helpers.ReportRepositoryHelper;
import com.ralnoro.report.render.helpers.ReportRepositoryHelperException;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.util.ISEntityKey;
import com.ralnoro.services.information.util.ISUtility;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContext;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.List;

/**
 * Holds the PathUrl, metadata key, FQID and metadata object of a single
 * metadata object in the OMR repository, resolved at construction time.
 */
public class OmrMetadataEntity implements MetadataEntityInterface {

	/** Metadata manager id prefixed to an object id to form a repository name */
	private static final String REPOSITORY_METADATA_MANAGER_ID = "A0000001";

	/** This entity's SessionContext */
	private final SessionContextInterface _sessionContext;

	/**
	 * Set by every constructor. checkState requires it to be non-null only while hasPathUrl() is
	 * true.
	 */
	private PathUrl _pathUrl;

	/**
	 * Set by every constructor, and required to be non-null by checkState.
	 */
	private String _fqid;

	/**
	 * Set by every constructor, and required to be non-null by checkState.
	 */
	private String _metadataKey;

	/**
	 * Assigned only through setMetadataObject, so it is never set to null.
	 */
	private MetadataInterface _metadataObject;

	/** False for JFJobs, which have no PathUrl */
  private boolean _hasPathUrl = true;

	/**
	 * Construct this object from an existing metadata object. The
	 * constructor will throw a RuntimeException if invalid parameters are
	 * passed or the object cannot be initialized.
	 * 
	 * @param metadataObject
	 *          MetadataInterface whose metadata should be used for the fields.
	 */
	public OmrMetadataEntity( MetadataInterface metadataObject ) {
		// A null object is rejected before the try block, so it surfaces as
		// IllegalArgumentException rather than as a wrapped IllegalStateException.
		if (metadataObject == null) {	
			String errorMessage = RB.getStringResource("OmrMetadataEntity.constructor.IllegalPathUrl.exception.txt");	
			throw new IllegalArgumentException(errorMessage);
		}
		
		// setMetadataObject must run first because every following line reads through
		// getMetadataObject(). The session context is taken from the object's own repository. This
		// constructor does not call checkState, so a null key or FQID returned by the object is
		// kept as is.
		try {
			setMetadataObject(metadataObject);
			_sessionContext = getMetadataObject().getRepository().getUserContext().getSessionContext();
			_pathUrl = getMetadataObject().getPathUrl();
			_metadataKey = getMetadataObject().getEntityKey();
			_fqid = getFQIDFromMetadataObject();
		} catch (ServiceException e) {
			IllegalStateException ise = 
				new IllegalStateException(RB.getStringResource("OmrMetadataEntity.constructor.UnableToInitialize.exception.txt"));	
			ise.initCause(e);
			throw ise;
		} catch (RemoteException e) {	
			IllegalStateException ise = 
				new IllegalStateException(RB.getStringResource("OmrMetadataEntity.constructor.UnableToInitialize.exception.txt"));	
			ise.initCause(e);
			throw ise;
		} catch (IllegalStateException e) {	
			IllegalStateException ise = 
				new IllegalStateException(RB.getStringResource("OmrMetadataEntity.constructor.UnableToInitialize.exception.txt"));	
			ise.initCause(e);
			throw ise;
		}
	}
	
	/**
	 * Resolves the metadata object from a PathUrl. The key, FQID and PathUrl are then read back
	 * from the found object, and checkState validates them.
	 */
	public OmrMetadataEntity( SessionContextInterface sessionContext, PathUrl pathUrl ) {

		// A PathUrl whose string form is empty is rejected just like null.
		if ((pathUrl == null) || (pathUrl.toString().length() == 0)) {
			String errorMessage = RB.getStringResource("OmrMetadataEntity.constructor.IllegalPathUrl.exception.txt");	
			throw new IllegalArgumentException(errorMessage);
		}

		// The session context is checked and stored before initialization because the lookups
		// below read it through getSessionContext() and _sessionContext.
		checkSessionContext(sessionContext);
		_sessionContext = sessionContext;

		try {
			initializeFromPathUrl(pathUrl);
		} catch (ServiceException e) {
			IllegalStateException ise = 
				new IllegalStateException(RB.getStringResource("OmrMetadataEntity.constructor.UnableToInitialize.exception.txt"));	
			ise.initCause(e);
			throw ise;
		} catch (RemoteException e) {	
			IllegalStateException ise = 
				new IllegalStateException(RB.getStringResource("OmrMetadataEntity.constructor.UnableToInitialize.exception.txt"));	
			ise.initCause(e);
			throw ise;
		} catch (IllegalStateException e) {	
			IllegalStateException ise = 
				new IllegalStateException(RB.getStringResource("OmrMetadataEntity.constructor.UnableToInitialize.exception.txt"));	
			ise.initCause(e);
			throw ise;
		}

		checkState();
	}

	/**
	 * Construct this object with a SessionContext and an identifier, which may
	 * be a metadata key, a PathUrl or an FQID. The constructor will throw a
	 * RuntimeException if invalid parameters are passed.
	 * 
	 * The constructor will initialize all metadata stored within this object.
	 * @param sessionContext   SessionContext Object
	 * @param entityIdentifier metadata key, PathUrl string or FQID
	 */
	public OmrMetadataEntity( SessionContextInterface sessionContext, String entityIdentifier ) {

		if ((entityIdentifier == null) || (entityIdentifier.length() == 0)) {
			String errorMessage = RB.getStringResource("OmrMetadataEntity.constructor.IllegalIdentifier.exception.txt");	
			throw new IllegalArgumentException(errorMessage);
		}

		checkSessionContext(sessionContext);
		_sessionContext = sessionContext;

		try {
			// Detection order matters: an identifier accepted as a metadata key is never tried as
			// a PathUrl, and anything matching neither test is searched as an FQID.
			if (OutputManagementMetadataUtil.isMetaDataKey(entityIdentifier)) {
				initializeFromMetadataKey(entityIdentifier);
			} else if (OutputManagementMetadataUtil.isPathUrl(entityIdentifier)) {
				initializeFromPathUrl(new PathUrl(entityIdentifier));
			} else {
				// We'll assume it is a FQID if it is not a PathUrl or a metadataKey
				initializeFromFQID(entityIdentifier);
			}
		}
		catch (ServiceException e) {
			// throwInitializeException always throws. IllegalStateException raised during
			// initialization is not caught here, so it propagates without the identifier in its
			// message.
			throwInitializeException(e, entityIdentifier);
		} catch (RemoteException e) {
			throwInitializeException(e, entityIdentifier);
		}

		checkState();
	}
	
	/**
	 * Always throws. The message carries both the identifier and the exception text, and the
	 * original exception is kept as the cause.
	 */
	private void throwInitializeException(Exception e, String identifier){
		
		String messageFmt = RB.getStringResource("OmrMetadataEntity.constructor.UnableToInitialize.exception.fmt.txt");
		String message = MessageFormat.format(messageFmt, new Object[]{identifier, e});
		IllegalStateException ise = new IllegalStateException(message);
		ise.initCause(e);
		throw ise;
		
	}

	/**
	 * Fails if any required field is still null. The PathUrl is exempt only when _hasPathUrl was
	 * cleared for a JFJob.
	 */
	private void checkState(){
		if ((hasPathUrl() && getPathUrl() == null) 
				|| getMetadataKey() == null 
			  || getFQID() == null 
        || getMetadataObject() == null) 
        {
			String errorMessage = RB.getStringResource("OmrMetadataEntity.constructor.UnableToInitialize.exception.txt");	
			throw new IllegalStateException(errorMessage);
		}
	
	}

  public boolean hasPathUrl()
  {
    return _hasPathUrl;
  }
	
	private void checkSessionContext(SessionContextInterface sessionContext){
		if (sessionContext == null){
			throw new NullPointerException(RB.getStringResource("OmrMetadataEntity.constructor.IllegalSessionContext.exception.txt"));	
		}
	}

	private void initializeFromMetadataKey(String metadataKey) 
	throws ServiceException, RemoteException, IllegalStateException{

		// A key that resolves to no path stops initialization with a could-not-find
		// IllegalStateException.
		_pathUrl = ISUtility.getPathFromEntityKey(
				getSessionContext().getUserContext(), metadataKey);

		if (_pathUrl == null) {
			throwCouldNotFindMetadataObject(metadataKey);
		}
		// Set the pathUrl's type from the smart type of the key
		ISEntityKey isKey = new ISEntityKey(metadataKey);
		String smartType = isKey.getSmartType();
		// The PathUrl type comes from the smart type of the key, so the later path search sees
		// that type.
		_pathUrl.setType(smartType);

		_metadataKey = metadataKey;
		
		// The key is stored as given. The FQID is read only after the object is found, because it
		// comes from the object's repository entity.
		initializeMetadataObject(_pathUrl);
		
		_fqid = getFQIDFromMetadataObject();

	}

	private void initializeFromPathUrl(PathUrl pathUrl)
	throws ServiceException, RemoteException, IllegalStateException{
		// We have been passed a pathUrl
		
		initializeMetadataObject(pathUrl);
		
		// initializeMetadataObject throws when nothing is found, so this branch always runs. The
		// caller's PathUrl is replaced by the object's own.
		if (getMetadataObject() != null) {
			_pathUrl = getMetadataObject().getPathUrl();
			_metadataKey = getMetadataObject().getEntityKey();
			_fqid = getFQIDFromMetadataObject();
		}
		
	}

	private void initializeFromFQID(String fqid) 
	throws ServiceException, RemoteException, IllegalStateException{

		initializeMetadataObject(fqid);
		MetadataInterface metadataObject = getMetadataObject();

		// The FQID is kept exactly as passed rather than read back from the object.
		_fqid = fqid;
		_metadataKey = metadataObject.getEntityKey();

    // A JFJob is not in a folder and so has no PathUrl
    if (!(metadataObject.getRepositoryEntity() instanceof JFJob))
    {
      // A null result is not checked here. checkState rejects it afterwards, because _hasPathUrl
      // stays true.
      _pathUrl = ISUtility.getPathFromEntityKey(
          getSessionContext().getUserContext(), _metadataKey);
    }
    else
    {
      // Clearing this lets checkState accept the null PathUrl of a JFJob.
      _hasPathUrl = false;
    }

	}
	
	/**
	 * Returns the RepositoryInterface for the object implied by fqid, looked up
	 * by the repository name the auth server gives for the metadata manager id
	 * and the object part of the fqid.
	 * 
	 * Throws an IllegalStateException if the lookup fails with a ServiceException.
	 * 
	 * @param fqid FQID of the repositoryEntity.
	 * @return RepositoryInterface found for the fqid.
	 * @throws RemoteException 
	 */
	private RepositoryInterface getRepositoryFromFQID(String fqid) throws RemoteException{

		RepositoryInterface foundRepository = null;

		try{

			// The repository name is looked up as the manager id, a dot, then the object part. For
			// example, the FQID "AB.CD" is looked up as "A0000001.AB".
			String objectCompareId = getObjectCompareId(fqid);
			String repositoryName = getSessionContext().getUserContext().getAuthServer().getRepositoryName(
							new StringBuffer(REPOSITORY_METADATA_MANAGER_ID).append(".").append(objectCompareId)
									.toString());
			
			foundRepository = getSessionContext().getUserContext().getRepository(repositoryName);
		}catch (ServiceException e) {
			String msg = e.getMessage();
			throw new IllegalStateException(msg);
		} 

		return foundRepository;
	}
	
	/**
	 * Returns the part of the fqid before the first '.', or null if there is none.
	 * @param fqid FQID of the object to be compared.
	 */
	private String getObjectCompareId(String fqid){

		String fqidCompareId = null;
		
		// A dot in the first position also yields null, since indexOf must be greater than 0. For
		// example, "AB.CD" gives "AB".
		if ((fqid.indexOf('.') > 0) && (fqid.indexOf('.') < (fqid.length() + 1))){
			// Now chop off the object part
			fqidCompareId = fqid.substring(0, fqid.indexOf('.'));
		}
		return fqidCompareId;
	}


	/**
	 * Returns the part of the repository FQID after the first '.', or null if
	 * there is none.
	 */
	private String getRepositoryCompareId(String repositoryFQID){

		String repositoryCompareId = null;

		if ((repositoryFQID.indexOf('.') > 0) && (repositoryFQID.indexOf('.') < (repositoryFQID.length() + 1))){
			// For example, "AB.CD" gives "CD". A leading dot yields null.
			repositoryCompareId = repositoryFQID.substring(repositoryFQID.indexOf('.') + 1);
		}

		return repositoryCompareId;
	}

	private String getFQIDFromMetadataObject() throws RemoteException{
		String fqid = null;
		if (getMetadataObject() != null) {
			// The repository entity is cast to CMetadata. Any other entity type throws
			// ClassCastException.
			fqid = ((CMetadata) getMetadataObject().getRepositoryEntity()).getFQID();
		}
		
		return fqid;
	}

	/**
	 * This function returns a RepositoryInterface using the PathUrl. This
	 * function will solely use the ServerInterface.getRootFolder routine and
	 * getRepository method of a FolderInterface for a connection to the associate
	 * repository of a PathUrl.
	 * 
	 * Throws an IllegalStateException if it fails to find a RepositoryInterface.
	 * 
	 * @param pathUrl
	 *            PathUrl of repository to be found and returned.
	 * @return Repository assocated with PathUrl.
	 */
	private RepositoryInterface getRepository(PathUrl pathUrl) {

		RepositoryInterface repository = null;
		// Every failure in the lookup chain, including a null server or folder, becomes an
		// IllegalStateException. When the exception has no message, the PathUrl is named instead.
		try {
			InformationServiceInterface informationServices = UserContext
					.getInformationService();
			repository = informationServices.getServerForPath(
					_sessionContext.getUserContext(), pathUrl).getRootFolder()
					.getRepository();
		} catch (Exception e) {
			String msg = e.getMessage();
			if (msg == null || msg.length() < 1) {
				msg = MessageFormat
						.format(
								RB
										.getStringResource("OmrMetadataEntity.initializeMetadataObject.couldNotFindRepository.exception.fmt.txt"),
								new String[] { pathUrl.toString() });
			}
			throw new IllegalStateException(msg);
		}
		return repository;
	}

	/**
	 * This routine executes a search for a metadata object. This routine requires
	 * that the PathUrl be a valid PathUrl representing a RepositoryEntity
	 * 
	 * @param pathUrl
	 *            PathUrl to use for search to find the MetaDataObject.
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	private void initializeMetadataObject(PathUrl pathUrl)
			throws ServiceException, RemoteException {

		MetadataInterface metaDataObject = null;
		 
		//first check to see if transforms pathurl
		try {
		// A path the report helper can resolve wins over the plain OMR search. Helper failure is
		// ignored so the OMR search below can run.
		EntryInterface entry = ReportRepositoryHelper.findEntry(_sessionContext, pathUrl);
		metaDataObject = (MetadataInterface)entry.getMetadataObject();
		} catch (ReportRepositoryHelperException e)
		{
		//eat it - is OMR path
		}

		// Get the repository that the pathUrl resides in
		RepositoryInterface repository = getRepository(pathUrl);
		// The repository lookup and its check run even when the helper already found the object,
		// so an unresolvable repository still fails.
		checkRepository(pathUrl.toString(), repository);

		if (metaDataObject == null){
			// Find a MetadataObject for this pathUrl
			metaDataObject = OutputManagementMetadataUtil
				.getObjectByPath(repository, pathUrl);
		}

		if (metaDataObject == null) {
			throwCouldNotFindMetadataObject(pathUrl.toString());
		}

		setMetadataObject(metaDataObject);
	}
	
	private void throwCouldNotFindMetadataObject(String identifier){
		
		String errorMessage = MessageFormat
				.format(
						RB
								.getStringResource("OmrMetadataEntity.initializeMetadataObject.couldNotFindMetadataObject.exception.fmt.txt"),
						identifier);
		throw new IllegalStateException(errorMessage);
	}

	
	private void checkRepository(String identifier, RepositoryInterface repository){
		if (repository == null){
			String errorMessage = MessageFormat
			.format(
					RB
							.getStringResource("OmrMetadataEntity.initializeMetadataObject.couldNotFindRepository.exception.fmt.txt"),
					identifier);
			throw new IllegalStateException(errorMessage);
		}
		
	}

	private void initializeMetadataObject(String fqid)
			throws RemoteException, ServiceException {

		RepositoryInterface repository = getRepositoryFromFQID(fqid);
		checkRepository(fqid, repository);
		
		// Run the search on a repository related to the object
		InformationServiceInterface informationServices = UserContext.getInformationService();
		// Searches for an exact Id match on the FQID, within the repository derived from the FQID.
		Filter filter = new Filter("Id", 0, fqid);
		filter.setOMRRepository(repository.getBase());
		filter.setOMRFlags(385);
		List list = informationServices.search(getSessionContext().getUserContext(), filter);
		if (list == null || list.isEmpty()) {
			throwCouldNotFindMetadataObject(fqid);
		}
		
		// Only the first search hit is used. Any further hits are ignored.
		setMetadataObject((MetadataInterface) list.get(0));
	}

		private void setMetadataObject(MetadataInterface metadataObject) {
		if (metadataObject == null) {	
			String errorMessage = RB.getStringResource("OmrMetadataEntity.setMetadataObject.exception.txt");	
			throw new IllegalArgumentException(errorMessage);
		}
		_metadataObject = metadataObject;
	}
	
	public String getMetadataKey() {
		return _metadataKey;
	}
	
	public PathUrl getPathUrl() {
		return _pathUrl;
	}
	
	public String getFQID() {
		return _fqid;
	}

	public MetadataInterface getMetadataObject() {
		return _metadataObject;
	}

	public SessionContextInterface getSessionContext() {
		return _sessionContext;
	}

}
