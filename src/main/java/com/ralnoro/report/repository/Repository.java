package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;

/**
 * Abstract base for a report repository over a SAS system; subclasses supply the name, directory
 * access and entry lookup.
 */
public abstract class Repository implements SearchInterface {

	private String name = null;

	public String getName() {
		return this.name;
	}

	/**
	 * Returns the name, which is null until setName is called.
	 */
	public String toString() {
		return this.name;
	}
	
	protected void setName(String name) {
		this.name = name;
	}

	/**
	 Returns the repository version.
	 @return The repository version string from the resource bundle.
	 */
	public String getVersion(){
		// The version comes from the resource bundle, not from the underlying server.
		return RB.getStringResource("RepositoryVersion.txt");
	}

	abstract public String getRepositoryId();


	/**
	 Closes and frees up any resources associated with this repository.
	 */
	public abstract void close();

	/**
	 Gets the aging policy for the given entry type.
	 @param entryType The entry type about which to return the aging policy.
	 @return The aging policy for the given entry type.
	 @exception IllegalStateException This exception is thrown if garbage collection is not
	 supported on the underlying SAS System.
	 @exception RepositoryNotFoundException Thrown if the reference to the underlying SAS System
	 is no longer valid.
	 */
	public abstract AgingPolicy getAgingPolicyForEntryType(String entryType)
	throws IllegalStateException, RepositoryNotFoundException;

	/**
	 Sets the aging policy for the given entry type on the underlying SAS System.
	 @param entryType The entry type about which the aging policy will be set.
	 @param agingPolicy The aging policy to associate with the given entry type.
	 @exception IllegalStateException This exception is thrown if garbage collection is not
	 supported on the underlying SAS System.
	 @exception RepositoryNotFoundException Thrown if the reference to the underlying SAS System
	 is no longer valid.
	 */
	public abstract void setAgingPolicyForEntryType(String entryType, AgingPolicy agingPolicy)
	throws IllegalStateException, RepositoryNotFoundException;

	/**
	 Returns the path to the root directory of the repository.
	 @return The path to the root directory of the repository.
	 @exception RepositoryNotFoundException Thrown if the reference to the underlying SAS System
	 is no longer valid.
	 @see #getHomeDirectory
	 @see #getUsersDirectory
	 */
	public abstract String getRootDirectory()
	throws IllegalStateException, RepositoryNotFoundException;

	/**
	 Returns the path to the home directory of the repository.
	 @return The path to the home directory of the repository.
	 @exception RepositoryNotFoundException Thrown if the reference to the underlying SAS System
	 is no longer valid.
	 @see #getUsersDirectory
	 @see #getRootDirectory
	 */
	public abstract String getHomeDirectory()
	throws IllegalStateException, RepositoryNotFoundException;

	/**
	 Returns the path to the users' home directory of the repository.
	 @return The path to the user directory of the repository.
	 @exception RepositoryNotFoundException Thrown if the reference to the underlying SAS System
	 is no longer valid.
	 @see #getHomeDirectory
	 @see #getRootDirectory
	 */
	public abstract String getUsersDirectory()
	throws IllegalStateException, RepositoryNotFoundException;

	/**
	 Returns the directory object associated with the given path.
	 @param path The path to the desired directory.
	 @return The directory object associated with the given path.
	 @exception RepositoryNotFoundException Thrown if the reference to the underlying SAS System
	 is no longer valid.
	 @exception RepositoryException Thrown if the repository could not access the path.
	 @exception SecurityException
	 */
    public abstract DirectoryInterface getDirectory(String path)
    throws RepositoryNotFoundException, RepositoryException, SecurityException;

	/**
	 Returns the directory object associated with the given URL.
	 @param pathUrl The PathUrl to the desired directory.
	 @return The directory object associated with the given PathUrl.
	 @exception RepositoryNotFoundException Thrown if the reference to the underlying SAS System
	 is no longer valid.
	 @exception RepositoryException Thrown if the repository could not access the URL.
	 @exception SecurityException
	 */
    public abstract DirectoryInterface getDirectory(PathUrl pathUrl)
    throws RepositoryNotFoundException, RepositoryException, SecurityException;

	/**
	 Returns the directory object associated with the given parent directory and URL.
	 @param parentDirectory The parent directory of the desired directory.
	 @param pathUrl The PathUrl to the desired directory.
	 @return The directory object associated with the given PathUrl.
	 @exception RepositoryNotFoundException Thrown if the reference to the underlying SAS System
	 is no longer valid.
	 @exception RepositoryException Thrown if the repository could not access the URL.
	 @exception SecurityException
	 */
    public abstract DirectoryInterface getDirectory(FolderInterface parentDirectory, PathUrl pathUrl)
       throws RepositoryNotFoundException, RepositoryException, SecurityException;


	/**
	 Returns the report entry object associated with the given PathUrl.
	 @param pathUrl The PathUrl to the desired report entry.
	 @return The report entry object associated with the given PathUrl.
	 @exception RepositoryNotFoundException Thrown if the reference to the underlying SAS System
	 is no longer valid.
	 @exception RepositoryException Thrown if the repository could not access the URL.
	 @exception SecurityException
	 */
	public abstract EntryInterface getEntry(PathUrl pathUrl)
	throws RepositoryNotFoundException, RepositoryException, SecurityException;

	/**
	 Returns a boolean indicating whether or not a report repository service resides on
	 the underlying SAS System.
	 @return true if the underlying SAS System supports report repository services.
	 */
	public abstract boolean hasReportRepositoryService();

	/**
	 Returns the messager object that will handle any repository messages.
	 @return The messager object that will handle any repository messages.
	 */
	public abstract RepositoryMessager getRepositoryMessager();


	/**
	 Returns the information provider that supplies repository with information about users.
	 @return The information provider that supplies repository with information about users.
	 */
	public abstract RepositoryUserInformation getUserInformationProvider();

	/**
	 Returns the metadata object for the underlying SAS system.
	 @return The metadata object for the underlying SAS system.
	 */
	public abstract Object getMetadataObject();

	/**
	 Creates a directory node for the given PathUrl.
	 @param pathUrl The PathUrl for which to create a node.
	 @exception RepositoryException Thrown if the repository's ensurePath fails.
	 */
	public abstract DirectoryInterface ensurePath(PathUrl pathUrl) throws RepositoryException;
	
	/**
	 Ensures that repository content exists.
	 @exception RepositoryException Thrown if the repository could not ensure that repository
	 content exists.
	 */
	public abstract void ensureRepositoryContentExists() throws IllegalArgumentException, RepositoryException;


	/**
	 Ensures that repository content exists.
	 @param baseDirectory
	 @exception RepositoryException Thrown if the repository could not ensure that repository
	 content exists.
	 */
	public abstract void ensureRepositoryContentExists(String baseDirectory) throws IllegalArgumentException, RepositoryException;


	/**
	 * Updates the repository's view of the given PathUrl according to the kind of change reported
	 * by urlChangeCode.
	 */
	public abstract void refreshPathUrl(PathUrl pathUrl, UrlChangeCode urlChangeCode) throws RepositoryException;

	
	/**
	 * Identifies the metadata repository this repository is bound to.
	 */
	public abstract OMRID getOMRID();
	
}	//end class Repository
