package com.ralnoro.apps.citation.facade.webservices;

/** WRS web service interface.
 *  Uses Holder pattern for return values.
 *
 */
public interface WebServiceReposInterface {
    /**
     * These are bit-mask values for the optionsBitMask argument of createFile. OPTION_NONE means
     * no bits are set.
     */
    int OPTION_NONE = 0; //Performs NO overwriting
    int OPTION_OVERWRITE = 1; //Will overwrite existing file (only if the txfm allows it)


    /** This is the get authentication domain you use to log in Users who are in the WRS server. */
    public String getAuthenticationDomain();


/**
 * logon() simply logs on to the repository with the credentials.  Gets required information
 * required like the pillar home.
 */
    public Status logon(UserCredential credential);
    /**
     * This overload supplies the authentication domain separately from the one in the credential.
     */
    public Status logon(UserCredential credential, String authenticationDomain);
    /**
     * This call has no return status. Implementations may log off through SessionManager, which
     * does nothing when the id or password does not match.
     */
    public void logoff(UserCredential credential);

//Returns trusted and untrusted paths for:
//a. Folders, stored process and other pillar items (ie: objects)
//b. WRS target subfolder root
//c. Stored Process sub-repository
//d. ResultsWorkspace folder
    public HolderUrlsStatus getKeyUrls(String sessionId);

    /**
     * This is the prefix for association names used by the associated-file calls below.
     */
    public String getStandardAssociationPrefix();
//Create a folder
    //Validates the name and if its valid, then creates it with all the appropriate rwm extensions,
    //though presumably the meta data will be blank
    //Name to be created is ALWAYS relative to the Results Workspace folder path
    //on success, will return the URLs
    //This operation is "safe" only in that if it returns with no error, then nothing changed
    //though depending on how the transformer was implemented that is only "reasonably" guaranteed
    public HolderUrlStatus createFolder(UserCredential userCredential, String desiredFolderNameParts);

//Create a new/replace existing RWD item
    //Code MUST set the attachment BaseName to the same value as fileNameRelStored
    //Only restrictions is that it cant be a duplicate of a SAS folder name or SAS file name
    //on success, will return the URLs
      public HolderUrlStatus createFile(UserCredential userCredential, String fileNameRelStored, String alternateFileExtension, int optionsBitMask, Attachment attachment);
//Retrieve meta data of names and values on a RWD item
    //(requires access to both constants and field look and feel definitions for LabelType, ValueType, Order and FieldName)
    public HolderMetadataStatus getFileMetadata(UserCredential userCredential, String fileNameRelStored);
//Update meta data stored on a RWD item
    //(requires access to both constants and field look and feel definitions for LabelType, ValueType, Order and FieldName)
    public Status setFileMetadata(UserCredential userCredential, String fileNameRelStored, FileMetadata metadata);
//Retrieve a RWD item from MetaData server
    //NOTE its up to the implementation of the transformer to make sure that the transformed value is
    //returned in an Attachment that has a base name of fileNameRel
    public HolderAttachmentStatus getFile(UserCredential userCredential, String fileNameRel);

//Delete RWD item or folder from MetaData server
    public Status delete(UserCredential userCredential, String fileOrFolderNameRel);


    /**Add a new file to the list of file in an association.  Will create the association (and the file container
     * directory) if it doesnt exist.
     * @param addedFileName is where to store the file, if you want it stored with the default naming convention, pass in an empty string
     * or null.
     */
    public Status addAssociatedFile(UserCredential credential,
                String fileNameRel,
                String associationName,
                String addedFileName,
                com.ralnoro.apps.citation.facade.webservices.Attachment attachment);

    /**After calls to addAssociatedFile, you must call commit so that changes
     * get sync'd to disc.
     */
    public Status commitAssociatedFiles(UserCredential credential,  String fileNameRel, String associationName);


    /**Returns a list of the files.
     */
    public HolderListStatus getAssociatedFileList(UserCredential credential,
                String fileNameRel,
                String associationName);
    /**Get an associated file and return it as an attachment.
     */
    public com.ralnoro.apps.citation.facade.webservices.HolderAttachmentStatus getAssociatedFile(UserCredential securityCredential,
                String fileNameRel, String associationName, String fileName);

    /**Download files contained in the supplied file link and return a status pointing to a temporary
     * file on this system. This files existance is not garunteed indefinitely and the user
     * is responsible for moving it if they expect it elsewhere.
     *
     * If the working user does not have access to the files that are contained in file
     * fileNameRel, an Unexpected exception is returned in the response
     * Status.
     *
     * NOTE This is the SYNCHRONOUS version, may fail if the time to download and prepare the file takes
     * longer than the communication deployment time out.  See downloadWithDataBegin() for the
     * background version.
     */
    public HolderDownloadStatus downloadWithDataSynchronous(UserCredential securityCredential,
                String fileNameRel, String segmentationXmlData);


    /**Similar to downloadWithDataSynchronous, except you get screenInfo for the status bar info
     * and can do lengthy tasks on the server without fearing your http connection will time out.
     * As such, it does return a Status of WARN, STATUS_WARN_TASK_NOT_COMPLETE, and a reference
     * to then call downloadWithDataPickup() to check for status and get the info.
     */
    public HolderDownloadStatus downloadWithDataBegin(UserCredential securityCredential,
                String fileNameRel, String segmentationXmlData);

    /**Access the result of a downloadWithDataBegin() prior call.
     *The ScreenInfo in the HolderDownloadStatus will be updated with the
     *info that got supplied by the transformer executing the request.
     *
     * @param taskReference is the key that came back in the status info from
     *   downloadWithDataBegin();
     */
    public HolderDownloadStatus downloadWithDataPickup(UserCredential securityCredential, String taskReference, int timeOutSecs);

}
