package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface covers operations dealing with a single file (java file, not
 * BI file) within a repository. On top of the File.java operations, it adds
 * operations for associations, metadata, and privileged operations (as defined
 * by each adapter.)
 * 
 */
public interface CitationFileInterface extends CitationEntryInterface {

	/**
	 * Prefix of the names of standard EG cache associations.
	 */
	static final String STANDARD_EG_ASSOCIATION_PREFIX = "EG_Cache";

	/**
	 * Value to pass as the transientItem argument of getCacheItem when the looked-up item should
	 * be transient.
	 */
	boolean TRANSIENT = true;

	/**
	 * Value to pass as the transientItem argument of getCacheItem when the item should not be
	 * transient.
	 */
	boolean NOT_TRANSIENT = false;

	/**
	 * Return an input stream. Be sure to ask {@link #exists()} before calling
	 * this, because if not exists, we get back a null InputStream (v.s. through
	 * out of exception.) If we return an inputstream, the caller is responsible
	 * for closing it.
	 * 
	 * @return input stream to the file
	 * @throws CitationRepositoryException
	 *             if exists is false.
	 */
	InputStream getInputStream() throws CitationRepositoryException;

	/**
	 * Get an outputstream. Be sure to ask {@link #exists()} before calling this
	 * because if not exists we get back a null OutputStream v.s getting back a
	 * valid stream when it is fine to overwrite.
	 * 
	 * @return If we return an OutputStream, the caller is responsible for
	 *         closing it.
	 * @throws CitationRepositoryException
	 *             if exists is false.
	 */
	OutputStream getOutputStream() throws CitationRepositoryException;

	/**
	 * Get a Report description for this file. If file is not of a supported
	 * type, get back a null ReportDescription, not an error.
	 * 
	 * @throws CitationRepositoryException
	 *             if problem occurs while looking at file.
	 */
	ReportDescription getReportDescription() throws CitationRepositoryException;

	/**
	 * Return the creation date; only called if the caller has an open this
	 * file's stream and called CitationFileInterface.exists() to
	 * 
	 * @throws RuntimeException
	 *             if date not supported on this file
	 */
	long getCreationDate();

	/**
	 * Return the last modified date; only called if the caller has an open this
	 * file's stream and called CitationFileInterface.exists() to
	 * 
	 * @throws RuntimeException
	 *             if date not supported on this file
	 */
	long getLastModifiedDate();

	/**
	 * Are we the "owner" of this file? It has wildly different meanings, device
	 * by device (EG, Metadata). The result is especially inaccurate in EG.;
	 * It's only used when deleting app data stored in a package. If we're not
	 * the owner of this file, we don't want to delete application data
	 * associated with this package, since someone else may depend on it.)
	 * 
	 * @return true if the current user is the owner
	 */
	boolean iAmTheOwner();

	/**
	 * Update metadata about this report. Because we affect so few properties at
	 * a time and setter methods are so common, we decided not to provide
	 * setters on {@link ReportDescription}, so there's one chokepoint for
	 * metadata updates.
	 * 
	 * @param rptDesc
	 *            the updated description
	 * @throws CitationRepositoryException
	 * @throws IllegalArgumentException
	 *             if this file is not a report package
	 * @see {@link #updateMetadataReportHints(ReportDescription)}
	 */
	void updateMetadata(ReportDescription rptDesc) throws CitationRepositoryException;

	/**
	 * Update only the special report hint properties (TODO currently
	 * reportpackage and batch exclude) of rptDesc. Other properties are ignored
	 * if present in reportDesc.
	 * 
	 * This routine is called each time the above is modified, so the overhead
	 * of DOM-level access would be unacceptable.
	 * 
	 * Apps should call {@link #updateMetadata(ReportDescription)} unless there
	 * are performance issues.
	 * 
	 * @throws CitationRepositoryException
	 */
	void updateMetadataReportHints(ReportDescription rptDesc) throws CitationRepositoryException;

	/**
	 * Is this a batch report? This is a quicker test (less expensive) than
	 * getting the batch rpt impl and checking if not null.
	 */
	boolean isBatchReport() throws CitationRepositoryException;

	/**
	 * Is this an excel batch report?
	 */
	boolean isBatchExcelReport() throws CitationRepositoryException;

	/**
	 * Get the batch report for this file. Call {@link #isBatchReport()} to
	 * check whether this returns null before invoking this routine. This routine
	 * will only return null if the caller has incorrectly set the batch report
	 * indicator via a call to
	 * {@link #updateMetadataReportHints(ReportDescription)}
	 * 
	 * This routine will only return the source generic epregen report; the
	 * caller is responsible for feeding in the needed parameters from
	 * {@link PackageProperties}.
	 * 
	 * If user does not have permission on batch report, returns null.
	 */
	CacheInterface getBatchReportImpl() throws CitationRepositoryException;

	/**
	 * Get the cache for the bi export, if this is a MSE, the cache for the MSE
	 * (TODO) etc. Call {@link #isBatchExcelReport()} to check whether this
	 * returns null before invoking this routine. This routine will only return
	 * null if the caller has incorrectly set the batch report indicator via a
	 * call to {@link #updateMetadataReportHints(ReportDescription)}
	 * 
	 * This routine will only return the source generic epregen report; the
	 * caller is responsible for feeding in the needed parameters from
	 * {@link PackageProperties}.
	 * 
	 * If user does not have permission, returns null.
	 */
	CacheInterface getExcelBatchReportImpl() throws CitationRepositoryException;

	/**
	 * Delete the batch report (all caches, in EG) in the case the user has
	 * permission.
	 */
	boolean deleteBatchReport() throws CitationRepositoryException;

	/**
	 * Get the cache for the thumnail. Since we will be calling the file's
	 * fillCacheItem method, be sure to passe unused. Use url itself to get the
	 * url, then when caller uses cache item, be sure to provide name unused.
	 * Here we will be caching ReportDescriptions, so there is one
	 * ReportDescription per file, not per file plus URL. Call {@link #exists()}
	 * before calling this method;
	 * 
	 * @param local the description involves the local collection; if false, it inolves the global collection instead.
	 */
	public CacheItemInterface getThumnailImpl(boolean local) throws CitationRepositoryException;

	/**
	 * Return the size of the file's content as reported by it's java.io.File
	 * impl
	 * 
	 * @return file size, similar to as returned by java.io.File.length().
	 * @throws CitationRepositoryException
	 *             if a problem occurs getting the file length, or this file
	 *             doesn't have a content (e.g. a folder in metadata.)
	 */
	long getSizeOfContent() throws CitationRepositoryException;

	/**
	 * Might return false/file by any of these mechanisms. <br>
	 * 1) If you're a zip file extension. <br>
	 * 2) In EG if this catalog folder marker file exists and it is marked. Note
	 * that this is not necessarily a "Catalog" repository, but a marker file
	 * that allows users with the right permission to create catalogs, etc.
	 * EG_No_Packaging throws it out, even if this file lurks.
	 * 
	 * @return true:a package; false (regular file, not package.)
	 */
	boolean isPackage() throws CitationRepositoryException;

	/**
	 * Recomputes this entry's URL path and reports the outcome as a boolean; implementations
	 * decide what true means.
	 */
	public abstract boolean recalculateUrlPath();
	
	/**
	 * Reloads this entry's metadata, so values read afterwards reflect the repository rather than
	 * anything held from an earlier read.
	 */
	public abstract void refreshMetadata();
	/**
	 * Set application-specific data for citation, for this entry. Pass null
	 * value to delete this bit of data. API does not work on non-citation
	 * properties, so conflicts cannot occur. Multiple simultaneous modifies of
	 * this property, while supported, may mess up transaction integrity when
	 * used in conjunction, so app logic should serialize updates.
	 * 
	 * Be sure to ask {@link #exists()} before calling this.
	 * 
	 * TODO Need to search for these like for associations, just to make sure we
	 * don't have name collisions.
	 * 
	 * @param key
	 *            required key; will match to associated data if you're dealing
	 *            with a cache, else valid only while in product version used.
	 * @param value
	 * @param matchToAssociation
	 *            true: name tied to a particular association, probably, one
	 *            that has multiple privelege levels. false: generic citation
	 *            name including version.
	 * @throws IllegalArgumentException
	 *             if key or value are empty
	 * @throws CitationRepositoryException
	 *             if exists called returns false.
	 */
	void setApplicationData(String key, String value, boolean matchToAssociation)
			throws CitationRepositoryException;

	/**
	 * Get application-specific data for citation, for this entry. The vendor
	 * mechanisms do not readily support storage of more than one property of
	 * like name, so we storage all repeatable elements in a value param of the
	 * single citation property; the user should get in a serialized string,
	 * convert via {@link SerializationUtils} methods (cheaper) or
	 * {@link CommonUtils#deserializeStr(String)} (more expensive.)
	 * 
	 * @param key
	 * @return the value
	 * @throws CitationRepositoryException
	 */
	String getApplicationData(String key) throws CitationRepositoryException;

	/**
	 * This method will attempt to lookup an item in a repository. It uses a
	 * class variable to store items that are previously looked up so the
	 * repository round trip only needs to be made once. If the caller is in the
	 * process of updating a particular AssociatedItemData (even through another
	 * adaptor instace), this routine might return either the old or the new
	 * value for that entry.
	 * 
	 * @param lookupName
	 * @return The cached item requested.
	 * @throws CitationRepositoryException
	 *             for a standard error retrieving the AssociatedItemData
	 */
	CacheItemInterface getCacheItem(CitationUrl lookupName, boolean transientItem)
			throws CitationRepositoryException;

	/**
	 * Remove all caches in this repository matching the filter. Currently it
	 * will delete things of the form "[filter]*...." e.g. "MyOutput" will match
	 * "MyOutputter" or "MyOutputxyx", but "MyOutput" will not match
	 * "myOutputter" so be careful what you match on.
	 * 
	 * @param filter
	 *            String to match cache items with.
	 * @return int representing the number of items removed.
	 * @throws CitationRepositoryException
	 */
	int removeCachesByPrefix(String filter) throws CitationRepositoryException;

	/**
	 * This method should only be used during the SPK import process. It will
	 * replicate top level EG caches and set associations for the new entry.
	 * 
	 * @param emptyImportedReport
	 *            the CitationUrl of temporary entry created during SPK import.
	 *            This file should not yet have any associations.
	 * @throws CitationRepositoryException
	 */
	int replicateEGCaches(CitationUrl emptyImportedReport) throws CitationRepositoryException;
}
