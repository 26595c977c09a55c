package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.services.information.OMIRepositoryInterface;

/**
 * Base level interface for "Nodes" in the url keyspace / namespace
 * The ability to uniquely name, create, destroy, touch do things with
 * Entries relative to their hierarchial parents, etc... is provided here.
 *
 * This is a CitationRepositoryAdapter based client interface, intentionally
 * more abstract than CitationFileInterface and CitationDirectoryInterface.
 */
public interface CitationEntryInterface {
    // security code: public users may only read
    final static int SECURITY_PUBLIC_READONLY = 2;
    // security code: remove restrictions for public users
    final static int SECURITY_REMOVE_PUBLIC_RESTRICTIONS = 3;
    
    // ===== basic behaviors =================================================
    
    
    /**
     * A nice simple (possibly non-unique) friendly way to refer to this
     * object on a continuous basis
     */
    public String getName();

    /**
     * A (hopefully!) Unique String Url that is usable to refer to this object
     * in the keyspace of the "physically" related proxied objects that are behind
     * this interface.
     */
    public String getUrl();

    /**
     * SBIP URL without folder type.
     */
    public String getUrlWOType();

     /**
     * the url of this entry as a CitationUrl
     */
    public CitationUrl getCitationUrl();

    /**
     * gets the metadata id key that this object can be referred to by
     */
    public String getMetadataEntityKey() throws CitationRepositoryException;
     

    /**
     * the directory that contains this entry
     */
    public CitationDirectoryInterface getParent() throws CitationRepositoryException;

    /**
     * the repository this entry belongs to
     */
    public CitationRepositoryInterface getCitationRepository();
    
    /**
     * the report repository behind this entry
     */
    public Repository getReportRepository() throws CitationRepositoryException;
    
    /**
     * the information service repository behind this entry
     */
    public OMIRepositoryInterface getInfoServiceRepository() throws CitationRepositoryException;
    
    
    /**
     * Lifecycle, of course - throws if operation would result in improper state
     */
    public void delete() throws CitationRepositoryException;

    /**
     * Says whether this entry is a directory; may throw.
     */
    public boolean isDirectory() throws CitationRepositoryException;
    /**
     * Says whether this entry is a file; may throw.
     */
    public boolean isFile() throws CitationRepositoryException;

    /**
     * clients would ideally avoid using this
     */
    public EntryInterface getImpl() throws CitationRepositoryException;
    
    /**
     * whether the current user may write this entry
     */
    public boolean canWrite() throws CitationRepositoryException;    

    /**
     * Takes a security code such as SECURITY_PUBLIC_READONLY or
     * SECURITY_REMOVE_PUBLIC_RESTRICTIONS declared above; these values differ from
     * BaseRepository's directive constants.
     */
    public void setSecurity(int securityCode) throws CitationRepositoryException;
    
    /**
     * the lock that guards the repository this entry belongs to
     */
    public Object getRepositoryLock();

     /**
      * throws because it might be difficult to get to sometimes.
      */
      public String getGUID() throws CitationRepositoryException;
}
