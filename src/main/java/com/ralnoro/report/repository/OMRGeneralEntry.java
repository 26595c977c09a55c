package com.ralnoro.report.repository;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * This is an adapter for generating general entries.   Subclasses
 * need to implement the following methods:
 * <ul>
 *  <li>isValidType( String publicType)</li>
 *  <li>isValidEntry()</li>
 *  <li>getImportFileName()</li>
 * </ul>
 * <P>
 * For use with pre-existing smart objects:
 * @see OMRGeneralEntryAdapter  
 * <P>
 */
public abstract class OMRGeneralEntry extends OMREntry implements EntryInstantiatorInterface
{

    /**
     * Public type, transform role and usage version are passed to createSmartObject by create();
     * null and 0.0 mean "not set".
     */
    private String _publicType = null;
    private String _transformRole = null;
    private double _usageVersion = 0.0;
    
    private static final Logger log = Logger.getLogger(OMRGeneralEntry.class);
            
    /**
     * Constructor with no public type.
     * <P>
     * @param omrRepositoryId the true name of the repository
     * smart object.
     */
    public OMRGeneralEntry(OMRID omrRepositoryId) {
        // The public type is left unset, so create() passes null unless set_publicType is called
        // first.
        super(omrRepositoryId);
        this._publicType = null;
    }
    /**
     * Constructor that sets the public type.
     * <P>
     * @param omrRepositoryId the true name of the repository
     * smart object.
     * <P>
     * @param publicType public type of smart object
     * <P>
     * @throws IllegalArgumentException if the public type is already set
     */
    public OMRGeneralEntry(OMRID omrRepositoryId, String publicType) 
    {
        super(omrRepositoryId);
        // The field is still null at this point because no superclass constructor code here
        // assigns it, so this branch is always taken and the exception is never thrown.
        if (null == this._publicType)
        {
            this._publicType = publicType;
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Constructor that sets the public type, transform role and usage version.
     * <P>
     * @param omrRepositoryId the true name of the repository
     * smart object.
     * <P>
     * @param publicType public type of smart object
     * <P>
     * @param transformRole  transform role of the smart object
     * <P>
     * @param usageVersion usage version of the smart object.
     * <P>
     * @throws IllegalArgumentException if any of these values is already set
     */
    public OMRGeneralEntry(OMRID omrRepositoryId, String publicType, String transformRole, double usageVersion) 
    {
        super(omrRepositoryId);
        // As in the two-argument constructor, all three fields still hold their defaults here, so
        // each check passes and the values are simply stored.
        if (null == this._publicType)
        {
            this._publicType = publicType;
        }
        else
        {
            throw new IllegalArgumentException();
        }
        if (null == this._transformRole)
        {
            this._transformRole = transformRole;
        }
        else
        {
            throw new IllegalArgumentException();
        }
        // A usage version of 0.0 is treated as "not set"; passing 0.0 stores the same default.
        if (0.0 == this._usageVersion)
        {
            this._usageVersion = usageVersion;
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Get or create a general OMR entry
     * <P>
     * @param entryName full uri name of service repository
     * <P>
     * @param omrRepositoryId the true name of the repository
     * smart object.
     * <P>
     * @param content the contents of the entry
     * <P>
     * @throws RepositoryException if the repository is locked.
     * @throws RemoteException if problems occur with remote repository
     */
    public OMRGeneralEntry(String entryName, OMRID omrRepositoryId, 
        ContentInterface content)
        throws RepositoryException, RemoteException
    {
        super(entryName, omrRepositoryId, content);
    }

    /**
     * Constructor for adapting an existing, general smart object
     * <P>
     * @param entryObject the smart object to be adapted
     * <P>
     * @param omrRepositoryId the true name of the repository
     * smart object.
     * <P>
     * @param content the contents of the entry
     * <P>
     * @throws RepositoryException if the repository is locked.
     * @throws RemoteException if problems occur with remote repository
     */
    public OMRGeneralEntry(MetadataInterface entryObject,
        OMRID omrRepositoryId, ContentInterface content) 
        throws RepositoryException, RemoteException
    {
        super(entryObject, omrRepositoryId, content);
    }

    /**
     * Constructor for creating a new, general smart object
     * <P>
     * @param mi a MetadataInterface whose name is used for the smart object
     * <P>
     * @param omrRepositoryId the true name of the repository
     * smart object.
     * <P>
     * @param content the contents of the entry
     * <P>
     * @param publicType public type of smart object
     * <P>
     * @param transformRole role of the smart object
     * <P>
     * @param inUsageVersion usage version of the smart object
     * <P>
     * @throws RepositoryException if the smart object can't be created.
     * @throws RemoteException if problems occur with remote repository
     */
    public OMRGeneralEntry(MetadataInterface mi, OMRID omrRepositoryId,
        ContentInterface content, String publicType, String transformRole,
        double inUsageVersion) 
        throws RepositoryException, RemoteException 

    {
        // This entry is built around a newly created smart object, so only the repository id goes
        // to the superclass and the smart object is made below.
        super(omrRepositoryId);
        setOMRID(omrRepositoryId);

        this.myContent = content;

        String name = mi.getName();

        // The log message receives the MetadataInterface itself; only its name is used to create
        // the smart object.
        log.debug( RBUtil.getStringResource( "OMREntrygetName.notrans", mi, this.repositoryId.getRepositoryId()));

        try
        {
            // The public type, role and version come from the arguments and are not stored in this
            // entry's fields, so get_publicType() still returns null afterwards.
            MetadataInterface smartObj = 
                this.repositoryId.createSmartObject(name, repositoryId.getOMIRepository(),
                    publicType, transformRole, inUsageVersion);
            this.setMetadataObject(smartObj);
        }
        catch (RemoteException x)
        {
            log.error( RBUtil.getStringResource("OMREntryError.notrans", x));
            throw new RepositoryException(x, x.getMessage());
        }
        catch (ServiceException x)
        {
            // A ServiceException is logged at debug level while a RemoteException is logged as an
            // error; both are rethrown as RepositoryException with the original as cause.
            log.debug( RBUtil.getStringResource("OMREntryError.notrans", x));
            throw new RepositoryException(x, x.getMessage());
        }
    }

    /**
     * Constructor for adapting a pre-existing smart object by name.
     * The public type and usage version are taken over from the
     * adapted smart object.
     * <P>
     * @param entryName full uri name of the entry
     * <P>
     * @param publicType public type of smart object
     * <P>
     * @param omrRepositoryId the true name of the repository
     * smart object.
     * <P>
     * @param content the contents of the entry
     * <P>
     * @param omiRepository the smart object factory
     * <P>
     * @throws RepositoryException if there is a problem gaining access
     * to the smart object.
     * @throws RemoteException if problems occur with remote repository
     */
    public OMRGeneralEntry(String entryName, String publicType, OMRID omrRepositoryId,
        ContentInterface content, OMIRepositoryInterface omiRepository)
        throws RepositoryException, RemoteException
    {
        super(entryName, publicType, omrRepositoryId, content, omiRepository);
        // The type and usage version are copied into this entry's fields so that the getters
        // reflect the adapted smart object; the superclass constructor must first set
        // metadataObject, or the next line fails.
        this.set_publicType(publicType);
        // The usage version object is stored in its encoded double form.
        this.set_usageVersion(this.metadataObject.getUsageVersion().encode());
    }

    /**
     * Sets the OMR location of this entry.
     * <P>
     * @param reposId the OMR ID for the library containing the
     * entry
     */
    private void setOMRID(OMRID reposId)
    {
        this.repositoryId = reposId;
    }

    /**
     * Creates the smart object for a general OMREntry
     * <P>
     * @param entryName full uri name of service repository
     * <P>
     * @param omrRepositoryId the true name of the repository
     * smart object.
     * <P>
     * @param ci the contents of the entry
     * <P>
     * @throws RepositoryException if the smart object can't be created.
     */
    public OMREntry create(String entryName, OMRID omrRepositoryId,
        ContentInterface ci) throws RepositoryException
    {
        // create() reuses this instance: it sets the location and content, then attaches a new
        // smart object built from the fields set by the constructor or setters.
        this.setOMRID(omrRepositoryId);
        this.myContent = ci;

        log.debug( RBUtil.getStringResource( "OMREntrygetName.notrans", entryName, this.repositoryId.getRepositoryId()));

        try
        {
            MetadataInterface smartObj = 
                this.repositoryId.createSmartObject(entryName, repositoryId.getOMIRepository(),
                    this._publicType, this._transformRole, this._usageVersion);
            this.setMetadataObject(smartObj);
        }
        catch (RemoteException x)
        {
            log.error( RBUtil.getStringResource("OMREntryError.notrans", x));
            throw new RepositoryException(x, x.getMessage());
        }
        catch (ServiceException x)
        {
            log.debug( RBUtil.getStringResource("OMREntryError.notrans", x));
            throw new RepositoryException(x, x.getMessage());
        }
        // Returns this instance rather than a new entry.
        return (this);        
    }

    public String get_publicType()
    {
        return _publicType;
    }

    public void set_publicType(String type)
    {
        this._publicType = type;
    }

    public String get_transformRole()
    {
        return _transformRole;
    }

    public void set_transformRole(String role)
    {
        this._transformRole = role;
    }

    public double get_usageVersion()
    {
        return _usageVersion;
    }

    public void set_usageVersion(double version)
    {
        this._usageVersion = version;
    }
    /**
     * Sets the OMREntry instance variables from an existing
     * smart object.
     */
    public OMREntry get(String publicType, MetadataInterface entryObject,
        OMRID repositoryID, ContentInterface ci) throws RepositoryException
        {
            // No repository call is made here; the supplied smart object is attached as it is, and
            // publicType is not used.
            this.setOMRID(repositoryID);
            this.myContent = ci;
            this.setMetadataObject(entryObject);
            
            return (this);
        }

    /**
     * Validates that the specified metadata type can be handled by
     * this OMRGeneralEntry adapter.
     * <P>
     * @param metaType an metadata type.
     * 
     * @return true if this adapter can handle this type or false
     * if it can't.
     */
    public abstract boolean isValidType(String metaType);
    
    /**
     * Validates that this adapter can/should handle an OMR entry.
     * <P>
     * @return true if it can handle the OMR entry or false if it can't.
     */
    public abstract boolean isValidEntry();

    /**
     * Returns the full, case sensitive import key for this adapter's smart object.
     * <P>
     * @return the import key or null if not specified by the adapter.
     */
    public abstract String getImportFileName();

	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.repository.EntryInstantiatorInterface#entryExists(java.lang.String, com.ralnoro.report.repository.EntryInstantiatorInterface)
	 */
	public boolean entryExists(String entryName, EntryInstantiatorInterface ei) throws RepositoryIllegalNameException,
			RepositoryException, SecurityException {
		// This is a name match only: the repository is not queried and ei is ignored.
		return getName().equals(entryName);
	}
}
