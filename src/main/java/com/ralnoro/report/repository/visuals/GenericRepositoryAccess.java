/*
 * Gives dialog code one object for browsing report repositories and reading or writing their
 * entries. Construction needs a session id. It builds a RepositoryFactory, loads the factory's
 * repository list, and takes the messager and user-information provider from the first repository.
 * Navigation calls (getRepositoryFolders, setCurrentLocation, checkLocation, updateFolderData)
 * move the shared reportRepository, rootDirectory, currentDirectory and currentEntry fields. They
 * also append display rows to a caller's vector while keeping typeData parallel to those rows.
 * Entry operations such as accessFile, get/setAttribute, renameEntry, deleteEntry, addFolder and
 * pasteEntry resolve names against currentDirectory, so a navigation call must run first. The two
 * static stream methods build their own factory from a full SBIP URL and use no instance state.
 */
package com.ralnoro.report.repository.visuals;

import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryCreateException;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.report.repository.RepositoryFilter;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.report.repository.RepositoryIllegalNameException;
import com.ralnoro.report.repository.RepositoryLockedException;
import com.ralnoro.report.repository.RepositoryMessager;
import com.ralnoro.report.repository.RepositoryNotDirectoryException;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.report.repository.RepositoryResource;
import com.ralnoro.report.repository.RepositoryUserInformation;
import com.ralnoro.report.repository.SBIPURL;
import com.ralnoro.report.repository.SortOrder;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
*
*    The Generic Dialog Toolkit gives developers the ability to use
*    our visual components to display Repository information.  The GenericDialogBox
*    give developers easy access to the Repository without needed to write
*    code to provide repository navigation.
*
*    This package allows end use to create
*    Save As and Open dialogs.  There are hooks which allow there to be a visual element
*    or to directly access the Repository through this toolkit
*
*   @see GenericDialog
*   @see NavigationFrame
*/


 class GenericRepositoryAccess {

    /**
     * Repository being browsed. It is replaced by isValidRepository, checkLocation,
     * setCurrentLocation and the repository branch of updateFolderData, and getRoot and disconnect
     * read it; it stays null until one of those calls assigns it.
     */
    private Repository reportRepository;

    private RepositoryFactory repositoryFactory;
    /**
     * Error sink for user-facing messages, first taken from the first listed repository and later
     * replaced by setCurrentLocation with the selected repository's messager; most instance
     * methods call it without a null check, so it must be set before they run.
     */
    private RepositoryMessager messager;
    private RepositoryUserInformation  userInformationProvider;  // for username
    /**
     * Listing filter set by setFilter; null means every entry is listed, and setCurrentLocation
     * and the index fallback in updateFolderData pass it to the directory listing.
     */
    private RepositoryFilter currentFilter = null;
    /**
     * Root directory of reportRepository, refreshed through getRoot, which also assigns this field
     * itself on success.
     */
    private DirectoryInterface rootDirectory;
    /**
     * Directory that relative entry names are resolved against by getEntryType, getAttribute,
     * setAttribute, accessFile, renameEntry, deleteEntry and addFolder; null before navigation and
     * after getRepositoryFolders.
     */
    private DirectoryInterface currentDirectory;
    /**
     * Source directory captured by storeDirectory and read by pasteEntry; it holds the same
     * reference, so it follows any later change to that directory object.
     */
    private DirectoryInterface storedDirectory;

    /**
     * Entry most recently navigated to; it is a destination for pasteEntry moves and supplies
     * getPathURL, getCurrentEntryName and the current-location getters.
     */
    private EntryInterface currentEntry;
    private String folderTypeString;
    private String currentSelection = null;
    private String rootfolder;
    private String reportRepositoryName;
    private String sessionId;

    private Object fileStream;
	private List folders;
    /**
     * Rows built by getRepositoryFolders, one Vector per repository in the order name, type,
     * author, created, modified.
     */
    private Vector entryData;
    /**
     * Type label per display row, appended by setDataRows together with each row so index i labels
     * row i; cleared by setErrorVector and setDataVector before a rebuild.
     */
    private Vector typeData;
    /**
     * Repository objects from the factory in factory order; getRepositoryFolders stores their
     * names in repositories in the same order, which lets updateFolderData use a name index to
     * fetch the object.
     */
    private Vector repositoryList;
    /**
     * String names of the repositories, filled only by getRepositoryFolders; getType and
     * updateFolderData test membership here to decide whether a selection names a repository.
     */
    private Vector repositories;
    /**
     * True while the shown listing is the repository list; set true by initRepository and
     * getRepositoryFolders, recomputed by getType and updateFolderData, and set false after a
     * successful setCurrentLocation.
     */
    private boolean isRepository;
	private GenericDialog dialog;
	/**
	 * Prefix joined to resource keys in getRepositoryFolders, for example producing
	 * "GenericRepositoryAccessnoRepAuthor.txt".
	 */
	private String pgm = "GenericRepositoryAccess";
    /**
     * Localized message texts fetched once per instance, when the fields are initialized.
     */
    private String factorerr1 = RepositoryResource.getStringResource("factorerr1.txt");
    private String repobjerr1 = RepositoryResource.getStringResource("repobjerr1.txt");
    private String dirnull = RepositoryResource.getStringResource("dirnull.txt");
    private String emptyRList = RepositoryResource.getStringResource("emptyRepositoryList.txt");
    private String repStr = RepositoryResource.getStringResource("repStr.txt");
    private String rrConnectErrorMessage2 = RepositoryResource.getStringResource("rrConnectErrorMessage2.txt");
    private String rrConnectErrorMessage1 = RepositoryResource.getStringResource("rrConnectErrorMessage1.txt");
    private String rrConnectErrorTitle = RepositoryResource.getStringResource("rrConnectErrorTitle.txt");
    private String folderStr = RepositoryResource.getStringResource("folderStr.txt");
    private String entryStr = RepositoryResource.getStringResource("entryStr.txt");
    private String doesExist = RepositoryResource.getStringResource("doesExist.txt");
    /**
     * Attribute keys as stored in the repository; getAttribute, setAttribute and setDataVector
     * compare attribute names against these exact strings, so changing one changes which stored
     * attribute is read or written.
     */
    private String typeRef = "type";
    private String createdRef = "Creation Date";
    private String lastModRef = "Modified Date";
    private String lastRefRef = "Reference Date";
    private String nameRef = "name";
    private String descRef = "description";
    private String authorRef = "Author";
    private String XMLfile = RepositoryResource.getStringResource("XMLfile.txt");
    private String fileName = null;
    /**
     * Position into the filtered listing of currentDirectory, set by setEntryIndex and used by
     * updateFolderData only when a name lookup returns null; it must be within that listing's
     * bounds.
     */
    private int entryIndexNumber;


    /**
     *  Dialog Toolkit constructor with GenericDialog visual object.
     */

    public GenericRepositoryAccess (GenericDialog dialog, String sessionId) throws NoRepositoryServiceException
    {
        // The dialog is kept so accessFile can ask about overwriting and so the constructor can
        // dispose it when the service is unavailable.
        this.dialog = dialog;
		// sessionId has to be assigned before initRepository, which refuses to build a factory
		// without it.
		this.sessionId = sessionId;
        try{
         initRepository();
        }catch (NoRepositoryServiceException e) {
          // On failure the visual dialog is closed before the exception leaves the constructor, so
          // callers get no half-initialized window.
          dialog.dispose();
          // A new exception is thrown, so the cause of the original failure is not carried along.
          throw new NoRepositoryServiceException();
        }
    }

    /**
     *  Dialog Toolkit constructor without GenericDialog visual object.
     */

    public GenericRepositoryAccess () throws NoRepositoryServiceException
    {
        try{
         initRepository();
        }catch (NoRepositoryServiceException e) {
          // Any initialization failure reaches the caller only as a new
          // NoRepositoryServiceException.
          throw new NoRepositoryServiceException();
        }

    }




    /**
     *    This method is used to change which objects are displayed
     *    in the contents of directory by adding a filter to the
     *    folder listings.
     *    @param valueToFind string to filter on
     */


     public void setFilter(String valueToFind){

        // The "all" entry from the resources acts as the choice that removes filtering.
        String _val = RepositoryResource.getStringResource("allFStr.txt");

        // Choosing the "all" text clears the filter to null; any other text becomes a new
        // SetFilter built from that value.
        if(valueToFind.equals(_val)) {
            currentFilter = null;
        }
        else {
            // The local variable has the same name as the field, so the next statement's this
            // qualifier is what stores it.
            SetFilter currentFilter = new SetFilter(valueToFind);
            this.currentFilter = currentFilter;
        }
     }

    /**
     *    This method is returns a filter for further navigation.
     *    folder listings.
     *    @param valueToFind string to filter on
     *    @param typeOfFind type of filter to be done.
     */

     public RepositoryFilter getFilter(String valueToFind,int typeOfFind){

        // Both parameters are ignored; the result is whatever setFilter last stored, possibly
        // null.
        return currentFilter;
     }

   /**
    *       Returns a repository messager which may be used by developers
    *       to write errors.
    *       @return  RepositoryMessager messager
    */


      public RepositoryMessager getMessager() {
      // Null only if initialization did not reach the point where the first repository's messager
      // is read.
      return messager;
      }

   /**
    *     Builds the SBIP URL of the current entry.
    *     @return URL string, or null if there is no current entry.
    */

   public String getPathURL() {
     PathUrl _path = null;
     StringBuffer buffer = new StringBuffer();

     // No navigation yet or a cleared entry gives null, as does any failure to read the location
     // URL.
     if(currentEntry == null) return null;
     try{
       _path = currentEntry.getLocationUrl();
     }catch(RepositoryException e) {
       return null;
     }
     if(_path == null) {
        return null;
     }
     String repository    = _path.getRepository();
      buffer.append("SBIP://"+repository);
     String dirPath       = _path.getPath();
     if( dirPath != null) {
         buffer.append("/"+dirPath);
     }
     String entryName     = _path.getName();
     if( entryName != null) {
         buffer.append("/"+entryName);
     }
     return buffer.toString();
  }

  /**
   * Accessor for the user-information provider that initRepository took from the first listed
   * repository.
   */
  private RepositoryUserInformation getUserInformationProvider() {
    return userInformationProvider;
  }

   /**
    *     Returns a user name for the current logged in user.
    *     @return login name of user.
    *     @exception Exception
    */

  public String getUserName() throws Exception{

    String _userName = null;
    try {
       // Both SecurityException and any other failure are rethrown as a bare Exception without
       // message or cause, so callers only learn that the name could not be read.
       _userName = userInformationProvider.getUserName();
    }catch (SecurityException esc){
       throw new Exception();
    }catch (Exception esc) {
       throw new Exception();
    }
     return _userName;
  }



    /**
     *  Get a listing of the current Folder
     */


    public Vector getFolderListing() {

        // The directory fills the caller-supplied vector in place with its entries.
        Vector _directoryListing = new Vector();
        try{
            currentDirectory.list(_directoryListing);
        }catch (RepositoryException ex) {
            // A repository error yields null rather than an empty vector, so callers must check
            // for null separately from an empty folder.
            return null;
        }
        return _directoryListing;
    }

    public void disconnect () {
       // Closing only happens once a repository has been selected; the field is left as it is, so
       // later calls still see the closed repository.
       if (reportRepository != null) {
        reportRepository.close();
        }
    }

     /**
     *        Sets an attribute on an entry.
     *        @param attributeName repository attribute
     *        @param attributeValue value to be put in repository attribute
     *        @param selectedEntry selected repository object
     */

     public void setAttribute(String attributeName, String attributeValue, String selectedEntry) throws Exception{

        EntryInterface _e = null;
        try{
          // Resolves the entry name within currentDirectory; lookup failures are written to the
          // messager and surface as a bare Exception.
          _e = currentDirectory.getEntry(selectedEntry);
        }catch (SecurityException ex){
          messager.error(ex.getMessage());
          throw new Exception();
        }catch(RepositoryException ex) {
          messager.error(ex.getMessage());
          throw new Exception();
        }

        // When the lookup returns null the method returns without changing anything and without
        // reporting an error.
        if(_e != null) {
          try{

           // Maps the dialog's upper-case attribute names onto repository keys, for example TYPE
           // to "type" and DESCRIPTION to "description"; a name not listed here is silently
           // ignored.
           if(attributeName.equals("TYPE")) {
               _e.setAttribute(typeRef,attributeValue);
           }else if(attributeName.equals("DESCRIPTION")) {
               _e.setAttribute(descRef,attributeValue);
           }else if(attributeName.equals("LOCALE")) {
               _e.setAttribute("locale",attributeValue);
           }else if(attributeName.equals("AUTHOR")) {
               _e.setAttribute("Author",attributeValue);
           }else if(attributeName.equals("COMMENTS")) {
               _e.setAttribute("Comments",attributeValue);
           } else if (attributeName.equals("KEYWORD")) {
               try{
                 // Keywords are replaced, not merged: all existing keywords are removed first, so
                 // an empty or blank value leaves the entry with none.
                 _e.removeAllKeywords();
               }catch(RepositoryException ex) {
                 messager.error(ex.getMessage());
                 throw new Exception();
               }
               // Splits the value on commas. For "a,b,c" the loop adds "a" and calls addKeywords
               // with [a], then [a,b], then adds the last piece "c" and calls with [a,b,c]. _keys
               // is never cleared, so each call receives every keyword collected so far.
               String trimmed = attributeValue.trim();
               if(!trimmed.equals("")) {
                 boolean _loop = true;
                 int _indexInt = 0;
                 Vector _keys = new Vector();

                 while(_loop) {
                   _indexInt = trimmed.indexOf(",");
                   if(_indexInt == -1) {
                      // Only the final piece, the text after the last comma, is checked for length
                      // before being added.
                      if(trimmed.length() > 0) {
                        _keys.addElement(trimmed);
                        try{
                          _e.addKeywords(_keys);
                        }catch(RepositoryException ex) {
                          messager.error(ex.getMessage());
                          throw new Exception();
                        }
                      }
                      _loop = false;
                   } // index
                   else {
                     try {
                        _keys.addElement(trimmed.substring(0,_indexInt));
                        _e.addKeywords(_keys);
                        // Drops the consumed piece and its comma so the next pass finds the
                        // following comma.
                        trimmed = trimmed.substring(_indexInt+1);
                     }catch(RepositoryException ex) {
                        messager.error(ex.getMessage());
                        throw new Exception();
                     }
                   }
                 } // loop
               }
           } // keywords


          }catch (SecurityException ex){
            // Security and repository failures raised while setting the attribute are logged and
            // turned into a bare Exception.
            messager.error(ex.getMessage());
            throw new Exception();
          }catch(RepositoryException ex) {
            messager.error(ex.getMessage());
            throw new Exception();
          }
        } // e
     }


      /**
       *        Find an entry in repository.
       *        @return ArrayList  list of repository objects which match
       *        find request.
       */

     public List findEntry(ArrayList criteria) {

        // The criteria are not consulted; the result is always a new empty list.
        List foundEntries = new ArrayList();
        return foundEntries;
     }


     /**
      *        Get the attributes for an entry.
      *        @param  selectedEntry selected entry string.
      *        @return Iterator iterator for Map data structure.
      */

     public  Iterator getAttributes(String  selectedEntry) {
        EntryInterface entry;
        try{
           // Lookup is relative to currentDirectory; a repository error is logged and null is
           // returned instead of throwing.
           entry = currentDirectory.getEntry(selectedEntry);
        }catch (RepositoryException ex){
             messager.error(ex.getMessage());
             return null;
        }
        // A missing entry is reported with the nullFile message, which takes the selected name as
        // its single argument.
        if(entry == null) {
             String _argString[] = {selectedEntry};
             String _message = RepositoryResource.getMessageString("nullFile.txt",1,_argString);
             messager.error(_message);
             return null;
        }
        Iterator _it =null;
        try {
           // setDataVector reads such iterators as Map.Entry items keyed by attribute name.
           _it = entry.getAttributes();
        } catch (RepositoryException exc) {
             messager.error(exc.getMessage());
             return null;
        }
        return _it;
     }

     /**
      *    Get the attribute for a selected entry.
      *        @param attributeName repository attribute
      *        @param selectedEntry selected repository object
      *        @return requested attribute.
     */

      public  String getAttribute(String  attributeName, String selectedEntry) {
         String _attributeValue=null;
         EntryInterface entry;
          try{
           entry = currentDirectory.getEntry(selectedEntry);
         }catch (SecurityException ex){
            messager.error(ex.getMessage());
            return null;
         }catch(RepositoryException ex) {
            messager.error(ex.getMessage());
            return null;
         }

         if(entry == null) {
            String _argString[] = {selectedEntry};
            String _message = RepositoryResource.getMessageString("nullFile.txt",1,_argString);
            messager.error(_message);
            return null;
         }

         try{
           // Picks the repository key for the requested name; a name matching none of the branches
           // leaves the result null.
           if (attributeName.equals("LOCATION")) {
              _attributeValue = (String)entry.getAttribute("location");
           }else if(attributeName.equals("TYPE")) {
              _attributeValue = (String)entry.getAttribute(typeRef);
           }else if(attributeName.equals("LOCALE")) {
              _attributeValue = (String)entry.getAttribute("locale");
           }else if(attributeName.equals("DESCRIPTION")) {
              _attributeValue = (String)entry.getAttribute(descRef);
           }else if(attributeName.equals("KEYWORD")) {
              // Builds a comma list. Keywords k1 and k2 give "k1,k2,", and the final comma is cut
              // off, giving "k1,k2". With no keywords, or a null iterator, the result is the empty
              // string.
              _attributeValue = "";
              Iterator iter = entry.getKeywords();
              if(iter != null) {
                 while (iter.hasNext()) {
                 String keyword = iter.next().toString();
                 _attributeValue = _attributeValue+keyword+",";
                 }
                 int length = _attributeValue.length();
                 if(length > 0) {
                   _attributeValue = _attributeValue.substring(0,length-1);
                 }
              }else{
                 _attributeValue = "";
              }
           }else if(attributeName.equals("AUTHOR")) {
              _attributeValue = (String)entry.getAttribute(authorRef);
           }else if(attributeName.equals("COMMENTS")) {
              _attributeValue = (String)entry.getAttribute("Comments");
           }else if(attributeName.equals("CREATION_DATE")) {
              // The stored value is cast to Date; a time of zero or earlier leaves the result
              // null, so an unset date shows as null rather than the epoch.
              Date d = (Date)entry.getAttribute(createdRef);
              if(d.getTime() > 0) _attributeValue = d.toString();
           }else if(attributeName.equals("REFERENCE_DATE")) {
              Date d = (Date)entry.getAttribute(lastRefRef);
              if(d.getTime() > 0) _attributeValue = d.toString();
           }else if(attributeName.equals("LAST_MODIFIED")) {
              Date d = (Date)entry.getAttribute(lastModRef);
              if(d.getTime() > 0) _attributeValue = d.toString();
         }
      }catch(RepositoryException ex) {
           messager.error(ex.getMessage());
           return null;
        }
        return _attributeValue;
     }


   /**
    *     Opens a  stream for a selected entry.
    *     @param selectedFile repository selected entry.
    *     @param typeOfProcess saveas=1/open=2.
    *     @param typeOfExt  type of file XML/Pack/etc.
    *     @return Object Input or Output Stream.
    *     @exception IllegalSaveException object does not exist.
    *     @exception IllegalOpenException object does not exist.
    *     @exception DuplicateNameException  object exists already.
    *     @exception IllegalNameException string contains `,\ etc.
    *     @exception NotFoundException  object does not exist.
    */


   public Object accessFile(String selectedFile,int typeOfProcess, String typeOfExt)
            throws IllegalSaveException,IllegalOpenException,
            DuplicateNameException,IllegalNameException,NotFoundException {

        EntryInterface _saveEntry = null;
        Object _fout = null;
        // Removes everything from the first dot on, so "report.v2.xml" becomes "report"; the
        // shortened name is used only as the argument of user messages, while repository calls
        // keep the given name.
        String _tempName = selectedFile;
        if(selectedFile.indexOf(".")!= -1) {
           _tempName = selectedFile.substring(0,selectedFile.indexOf("."));
        }
        String _argString[] = {_tempName};
        // Without a current directory there is nowhere to resolve the name; the same message is
        // logged and the exception type depends on whether this is a save or an open.
        if(currentDirectory == null) {
           // typeOfProcess 1 means save as; every other value is handled as open.
           if(typeOfProcess == 1) {
             String text = RepositoryResource.getMessageString("replocerr.txt",1,_argString);
             messager.error(text);
             throw new IllegalSaveException();
           }else {
             String text = RepositoryResource.getMessageString("replocerr.txt",1,_argString);
             messager.error(text);
             throw new IllegalOpenException();
           }
        }else if(typeOfProcess == 1) {  // save as

           try{
              // Save as tries to create a new entry. Each specific repository failure gets its own
              // message, and these handlers are matched before the general RepositoryException
              // handler at the end.
              _saveEntry = currentDirectory.createEntry(selectedFile.trim());
           }catch (SecurityException ex) {
              String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveSecurity.txt",1,_argString);
              messager.error(text);
              throw new IllegalSaveException();
           }catch (RepositoryNotDirectoryException ex) {
              String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveDirNotFound.txt",1,_argString);
              messager.error(text);
              throw new IllegalSaveException();
           }catch (RepositoryLockedException ex) {
              String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveRepLock.txt",1,_argString);
              messager.error(text);
              throw new IllegalSaveException();
           }catch (RepositoryIllegalNameException ex) {
              throw new IllegalNameException();
           }catch (RepositoryDuplicateNameException ex) {
              // Without a dialog nobody can confirm an overwrite, so a name clash goes straight
              // back to the caller.
              if (dialog == null) throw new DuplicateNameException();
               String _message = RepositoryResource.getMessageString("doesExist.txt",1,_argString);
               // Result 0 reuses the existing entry so it is overwritten; result 1 cancels with
               // DuplicateNameException. Any other result falls through with _saveEntry still
               // null, so no attributes are set and the method returns null.
               int result =  dialog.showWarnDialog(_message);
               switch (result) {


                 case 0: // Yes, write over file

                    try{
                       _saveEntry = currentDirectory.getEntry(selectedFile);
                    }catch (SecurityException exc) {
                       String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveSecurity.txt",1,_argString);
                       messager.error(text);
                       throw new IllegalNameException();

                    }catch (RepositoryNotFoundException exc) {
                       throw new NotFoundException();
                    }catch (RepositoryIllegalNameException exc) {
                       throw new IllegalNameException();
                    }catch (RepositoryException exc) {
                       String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveBadRep.txt",1,_argString);
                       messager.error(text);
                       throw new IllegalNameException();
                    }
                    break;

                  case 1:  // cancel

                    throw new DuplicateNameException();

                default:
                   break;

            }
         }catch (RepositoryException ex){
            String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveBadRep.txt",1,_argString);
            messager.error(text);
            throw new IllegalSaveException();
         }

         // Runs for both a newly created and a reused entry; a null typeOfExt defaults to the XML
         // type from the resources before the type attribute is written.
         if(_saveEntry != null) {
             if(typeOfExt == null) {
                typeOfExt = RepositoryResource.getStringResource("xmlType.txt");
             }
             Map _attributes = new HashMap();
             _attributes.put(typeRef,typeOfExt);
             try{
               _saveEntry.setAttributes(_attributes);
             }catch (RepositoryException ex) {
               String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveBadRep.txt",1,_argString);
               messager.error(text);
               throw new IllegalSaveException();
             }
            boolean getStream = true;
            // Store and iq types are saved without a stream, so for them the method returns null
            // even when the save succeeded.
            if (typeOfExt.equals(RepositoryResource.getStringResource("storeType.txt"))) {
               getStream = false;
            } else if (typeOfExt.equals(RepositoryResource.getStringResource("iqType.txt"))) {
               getStream = false;
            }
            if(getStream) {
              try {
                 // The output stream is returned as an Object; the caller must cast it and is
                 // responsible for closing it.
                 OutputStream _fileStream = _saveEntry.getOutputStream();
                 _fout = _fileStream;
              }catch (RepositoryException ex){
                String text = RepositoryResource.getMessageString("GenericRepositoryAccessstreamBadRep.txt",1,_argString);
                messager.error(text);
                throw new IllegalSaveException();
              }
            }

         }
        }else { //open

           EntryInterface _openEntry;

            try{
               // Open resolves the name in currentDirectory, turning not-found and illegal-name
               // errors into the toolkit's own exceptions.
               _openEntry = currentDirectory.getEntry(selectedFile);
            }catch (SecurityException ex) {
              String text = RepositoryResource.getMessageString("GenericRepositoryAccessopenSecurity.txt",1,_argString);
              messager.error(text);
              throw new IllegalOpenException();
            }catch (RepositoryNotFoundException ex) {
              throw new NotFoundException();
            }catch (RepositoryIllegalNameException ex) {
              throw new IllegalNameException();
            }catch (RepositoryException ex) {
              String text = RepositoryResource.getMessageString("GenericRepositoryAccessopenBadRep.txt",1,_argString);
              messager.error(text);
              throw new IllegalOpenException();
            }
            boolean getStream = true;
            // The same store and iq rule applies to opening: those types return null instead of an
            // input stream.
            if (typeOfExt.equals(RepositoryResource.getStringResource("storeType.txt"))) {
               getStream = false;
            } else if (typeOfExt.equals(RepositoryResource.getStringResource("iqType.txt"))) {
               getStream = false;
            }

            // A null lookup result is reported as NotFoundException before any stream is
            // requested.
            if (_openEntry == null) {
               throw new NotFoundException();
            }

            if(getStream) {
            try {
              // Only RepositoryIOException is translated here; it is logged and becomes
              // IllegalOpenException.
              InputStream _fileStream = _openEntry.getInputStream();
              _fout = _fileStream;
             }catch (RepositoryIOException ex){
              String text = RepositoryResource.getMessageString("GenericRepositoryAccessstreamBadRep.txt",1,_argString);
              messager.error(text);
              throw new IllegalOpenException();
             }
            }
        }

        // The result is an OutputStream for save as, an InputStream for open, or null for
        // stream-less types and unconfirmed overwrites.
        return _fout;
   }




 /**
  *     Returns a boolean, if the listing being returned is a
  *     repository listing.
  *     @return boolean
  */

   public boolean isRepository() {
     // Reflects the last computation of the flag by getType, getRepositoryFolders,
     // setCurrentLocation or updateFolderData.
     return isRepository;
   }

 /**
   *     This method adds a folder to the repository.  If a folder
   *     currently exists an exception will be thrown.
   *     @param  newFolder name of the folder to create
   *     @exception InvalidNewFolderException folder was not a valid name.
   *     @exception DuplicateNameException  object exists already.
   */

    public void addFolder(String newFolder) throws InvalidNewFolderException,
                                 DuplicateNameException{

        DirectoryInterface _new = null;
        try {
           // The folder is created inside currentDirectory. A duplicate name becomes
           // DuplicateNameException; every other failure becomes InvalidNewFolderException
           // carrying the repository's message.
           _new = currentDirectory.createDirectory(newFolder);

        }catch (SecurityException exc) {
           throw new InvalidNewFolderException(exc.getMessage());
        } catch  (RepositoryCreateException exc) {
           throw new InvalidNewFolderException(exc.getMessage());
        } catch(RepositoryLockedException exc) {
           throw new InvalidNewFolderException(exc.getMessage());
        }catch(RepositoryIllegalNameException exc) {
           throw new InvalidNewFolderException(exc.getMessage());
        }catch(RepositoryDuplicateNameException exc) {
           throw new DuplicateNameException();
        }catch(RepositoryException ex) {
           throw new InvalidNewFolderException(ex.getMessage());
        }
        // The root is fetched again after the change; on failure getRoot logs the error and this
        // assignment stores null.
        rootDirectory = getRoot();

    }



  private void initRepository() throws NoRepositoryServiceException {

        // Collections are created fresh, so an instance always starts with empty rows, names and
        // types.
        repositories = new Vector();
		entryData = new Vector();
		typeData = new Vector();
        folders = new ArrayList();
		isRepository = true;

        // Without a session no factory can be built; messages go to standard output because no
        // messager exists yet.
        if (sessionId == null) {
		System.out.println(RepositoryResource.getStringResource("GenericRepositoryAccessnotFactNoSession.txt"));
        System.out.println(factorerr1);
        throw new NoRepositoryServiceException();
	    }

    try{
      // The factory is scoped to the caller's session id.
      repositoryFactory = new RepositoryFactory(sessionId);
    }catch (RepositoryException e) {
      System.out.println(RepositoryResource.getStringResource("factorException.txt"));
      System.out.println(factorerr1);
      throw new NoRepositoryServiceException();
    }

    if(repositoryFactory == null) {
        System.out.println(factorerr1);
        System.out.println(RepositoryResource.getStringResource("factornull.txt"));
        throw new NoRepositoryServiceException();
    }

    try {
       // The factory's list is copied into a Vector, keeping factory order, which
       // getRepositoryFolders later relies on.
       List rList = repositoryFactory.getReportRepositories();
       repositoryList = new Vector();
       repositoryList.addAll(rList);
    }catch (RepositoryException e) {
          System.out.println(RepositoryResource.getStringResource("errorRepositoryList.txt"));
          throw new NoRepositoryServiceException();
    }

    // An empty list is treated as no repository service at all.
    if(repositoryList.size() == 0) {
       System.out.println(emptyRList);
       throw new NoRepositoryServiceException();
    }
	// The messager and user-information provider come from the first repository and serve every
	// instance method until setCurrentLocation replaces the messager.
	Repository _rR = (Repository)repositoryList.get(0);
    messager = _rR.getRepositoryMessager();
    userInformationProvider = _rR.getUserInformationProvider();

    if(repositoryList == null) {
       reportRepositoryName = rrConnectErrorMessage1;
       setErrorVector(repositoryList);
         throw new NoRepositoryServiceException();
      }
    }


     /**
     *     Opens a stream on an entry in a repository without calling
     *     a GUI component in the Dialog Toolbox which makes for display
     *     at openTime.
     *     This method will return only a OutputStream.
     *     @param fullFileName full path file name.
     *     @param sessionId Calling program's SessionId.
     *  @return OutputStream Objects output stream.
     */

    public static OutputStream getOutputStreamOnly(String fullFileName, String sessionId)
    throws NoRepositoryServiceException,IllegalSaveException,NotFoundException,OutputStreamException{
        // Two parallel tables: entry i of typePointers is a file extension and entry i of
        // typeLabels its type label, so "html" and "htm" share the HTML label, as do "tif" and
        // "tiff".
        Vector typeLabels = new Vector();
        Vector typePointers = new Vector();
        String _argString[] = {fullFileName};

        typePointers.addElement("xml");
        typePointers.addElement("pck");
        typePointers.addElement("erp");
        typePointers.addElement("erf");
        typePointers.addElement("html");
        typePointers.addElement("htm");
        typePointers.addElement("jpeg");
        typePointers.addElement("pdf");
        typePointers.addElement("tif");
        typePointers.addElement("tiff");
        typePointers.addElement("gif");

        typeLabels.addElement(RepositoryResource.getStringResource("xmlType.txt"));
        typeLabels.addElement(RepositoryResource.getStringResource("pckType.txt"));
        typeLabels.addElement(RepositoryResource.getStringResource("erpType.txt"));
        typeLabels.addElement(RepositoryResource.getStringResource("erfType.txt"));
        typeLabels.addElement(RepositoryResource.getStringResource("htmlType.txt"));
        typeLabels.addElement(RepositoryResource.getStringResource("htmlType.txt"));
        typeLabels.addElement(RepositoryResource.getStringResource("jpegType.txt"));
        typeLabels.addElement(RepositoryResource.getStringResource("pdfType.txt"));
        typeLabels.addElement(RepositoryResource.getStringResource("tifType.txt"));
        typeLabels.addElement(RepositoryResource.getStringResource("tifType.txt"));
        typeLabels.addElement(RepositoryResource.getStringResource("gifType.txt"));

        RepositoryFactory factory = null;
        // This static path builds its own factory from the session id and shares no state with any
        // instance.
        if (sessionId == null) {
		    System.out.println(RepositoryResource.getStringResource("GenericRepositoryAccessnotFactNoSession.txt"));
            System.out.println(RepositoryResource.getStringResource("factorerr1.txt"));
            throw new NoRepositoryServiceException();
	    }

        try {
           factory = new RepositoryFactory(sessionId);
        }catch (RepositoryException e) {
           String _message = RepositoryResource.getMessageString("GenericRepositoryAccessnotFact.txt",1,_argString);
            System.out.println(_message);
            throw new NoRepositoryServiceException();
         }

        if(factory == null) {
            System.out.println(RepositoryResource.getStringResource("factorerr1.txt"));
            throw new NoRepositoryServiceException();
         }
        // The full name is parsed as an SBIP URL; its repository part picks the repository and its
        // file part the entry.
        SBIPURL sbipUrl = new SBIPURL(fullFileName);
        Repository repo = null;
        try {
           repo = factory.getRepository(sbipUrl.getRepository());
        }catch (RepositoryException ex) {
           String _message = RepositoryResource.getMessageString("GenericRepositoryAccessopenBadRep.txt",1,_argString);
           System.out.println(_message);
           throw new NoRepositoryServiceException();
        }
        DirectoryInterface _root = null;
        DirectoryInterface _location = null;
        EntryInterface _saveEntry = null;

        if (repo == null) {
            System.out.println(RepositoryResource.getStringResource("factorerr1.txt"));
            throw new NoRepositoryServiceException();
        }

        try{
            // Each failure to reach the root is printed to standard output and reported as
            // NoRepositoryServiceException.
            _root = repo.getDirectory(repo.getRootDirectory());
        }catch (RepositoryNotFoundException ex) {
            String _message = RepositoryResource.getMessageString("GenericRepositoryAccesssaveDirNotFound.txt",1,_argString);
            System.out.println(_message);
            throw new NoRepositoryServiceException();
        }catch (RepositoryException ex) {
            String _message = RepositoryResource.getMessageString("GenericRepositoryAccessopenBadRep.txt",1,_argString);
            System.out.println(_message);
            throw new NoRepositoryServiceException();
        }catch (SecurityException ex) {
            String _message = RepositoryResource.getMessageString("GenericRepositoryAccessopenSecurity.txt",1,_argString);
            System.out.println(_message);
            throw new NoRepositoryServiceException();
        }

      // parse directory

        String _fullDir = sbipUrl.getFile();

        // Splits the file part at its last "/", or at its last backslash if there is no slash;
        // "dir/sub/report.xml" gives directory "dir/sub" and name "report.xml".
        int _pos = _fullDir.lastIndexOf("/");
        if (_pos == -1) _pos = _fullDir.lastIndexOf("\\");
        String _currentDir = _fullDir.substring(0,_pos);

        String _fileName = _fullDir.substring(_pos+1);

        try {
            // The directory part is resolved relative to the repository root; any failure or a
            // null result becomes NotFoundException.
            _location = _root.getDirectory(_currentDir);
        }catch (SecurityException exc) {
           String _message = RepositoryResource.getMessageString("GenericRepositoryAccessopenSecurity.txt",1,_argString);
           System.out.println(_message);
           throw new NotFoundException();
        }catch (RepositoryException exc) {
           String _message = RepositoryResource.getMessageString("GenericRepositoryAccesssaveDirNotFound.txt",1,_argString);
           System.out.println(_message);
           throw new NotFoundException();
        }

        if (_location == null) {
           String _message = RepositoryResource.getMessageString("GenericRepositoryAccesssaveDirNotFound.txt",1,_argString);
           System.out.println(_message);
           throw new NotFoundException();
        }

         try{
              // A not-found error is not fatal here: it leaves _saveEntry null so the entry is
              // created below.
              _saveEntry = _location.getEntry(_fileName);
         }catch (SecurityException exc) {
              String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveSecurity.txt",1,_argString);
              System.out.println(text);
              throw new IllegalSaveException();
         }catch (RepositoryNotFoundException exc) {
              _saveEntry = null;
         }catch (RepositoryException exc) {
              String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveBadRep.txt",1,_argString);
              System.out.println(text);
              throw new IllegalSaveException();
         }

         if(_saveEntry == null) {
              boolean _updateAttributes = true;
              try{
                 // New entries are created in the resolved directory and then given the XML type
                 // attribute; an existing entry keeps its current type.
                 _saveEntry = _location.createEntry(_fileName);
              }catch (RepositoryDuplicateNameException ex) {
                 _updateAttributes = true;
              }catch (RepositoryException ex){
                String _message = RepositoryResource.getMessageString("GenericRepositoryAccesssaveBadRep.txt",1,_argString);
                System.out.println(_message);
                throw new NoRepositoryServiceException();
              }
              if(_updateAttributes) {
                  Map _attributes = new HashMap();
                  _attributes.put("type",RepositoryResource.getStringResource("xmlType.txt"));
                  try{
                    _saveEntry.setAttributes(_attributes);
                  }catch (SecurityException ex) {
                    String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveSecurity.txt",1,_argString);
                    System.out.println(text);
                    throw new IllegalSaveException();
                  }catch (RepositoryLockedException ex) {
                    String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveRepLock.txt",1,_argString);
                    System.out.println(text);
                    throw new IllegalSaveException();
                  }catch (RepositoryException ex){
                      String _message = RepositoryResource.getMessageString("GenericRepositoryAccesssaveBadRep.txt",1,_argString);
                      System.out.println(_message);
                      throw new IllegalSaveException();
                  }

              }
         }

         OutputStream _fileStream;

         try{
            // Security and repository failures while opening the stream both become
            // OutputStreamException, as does a null stream.
            _fileStream = _saveEntry.getOutputStream();
          }catch (RepositoryException ex) {
            String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveBadRep.txt",1,_argString);
            System.out.println(text);
            throw new OutputStreamException();
          }catch (SecurityException ex) {
            String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveSecurity.txt",1,_argString);
            System.out.println(text);
            throw new OutputStreamException();
          }


          if(_fileStream == null) {
            String text = RepositoryResource.getMessageString("GenericRepositoryAccessstreamBadRep.txt",1,_argString);
            System.out.println(text);
            throw new OutputStreamException();
          }

          // The repository is closed before the stream is handed back; the caller owns the
          // returned stream and must close it.
          repo.close();
		return _fileStream;
    }



    /**
     *     Opens a stream on an entry in a repository without calling
     *     a GUI component in the Dialog Toolbox which makes for display
     *     at openTime.
     *     This method will return a InputStream.
     *     @param fullFileName full path file name.
     *     @param sessionId Calling program's SessionId.
     *  @return InputStream Objects input stream.
     */


    public  static InputStream getInputStreamOnly(String fullFileName, String sessionId)
    throws NoRepositoryServiceException,IllegalOpenException,
    InputStreamException,NotFoundException{

      RepositoryFactory factory = null;
      String _argString[] = {fullFileName};

      // Same session, factory and repository resolution as getOutputStreamOnly, again using
      // standard output for messages.
      if (sessionId == null) {
          System.out.println(RepositoryResource.getStringResource("GenericRepositoryAccessnotFactNoSession.txt"));
          System.out.println(RepositoryResource.getStringResource("factorerr1.txt"));
          throw new NoRepositoryServiceException();
      }

      try {
         factory = new RepositoryFactory(sessionId);
      }catch (RepositoryException e) {
         String _message = RepositoryResource.getMessageString("GenericRepositoryAccessnotFact.txt",1,_argString);
         System.out.println(_message);
         throw new NoRepositoryServiceException();
     }

      if(factory == null) {
         System.out.println(RepositoryResource.getStringResource("factorerr1.txt"));
         throw new NoRepositoryServiceException();
     }

      SBIPURL sbipUrl = new SBIPURL(fullFileName);
      Repository repo = null;
      try {
         repo = factory.getRepository(sbipUrl.getRepository());
      }catch (RepositoryException ex) {
         String _message = RepositoryResource.getMessageString("GenericRepositoryAccessopenBadRep.txt",1,_argString);
         System.out.println(_message);
         throw new NoRepositoryServiceException();
      }

     DirectoryInterface _root = null;
     EntryInterface _entry = null;

     if (repo == null) {
        System.out.println(RepositoryResource.getStringResource("factorerr1.txt"));
        throw new NoRepositoryServiceException();
     }

        try{
           // A missing root becomes NotFoundException here, while other root failures become
           // IllegalOpenException.
           _root = repo.getDirectory(repo.getRootDirectory());
        }catch (RepositoryNotFoundException ex) {
           String _message = RepositoryResource.getMessageString("GenericRepositoryAccesssaveDirNotFound.txt",1,_argString);
           System.out.println(_message);
           throw new NotFoundException();
        }catch (RepositoryException ex) {
           String _message = RepositoryResource.getMessageString("GenericRepositoryAccessopenBadRep.txt",1,_argString);
           System.out.println(_message);
           throw new IllegalOpenException();
         }catch (SecurityException ex) {
           String text = RepositoryResource.getMessageString("GenericRepositoryAccessopenSecurity.txt",1,_argString);
           System.out.println(text);
           throw new IllegalOpenException();
         }

     try {
          // Unlike the output variant, the whole file part is passed to the root's getEntry
          // without being split into directory and name.
          _entry = _root.getEntry(sbipUrl.getFile());
     }catch (SecurityException ex) {
          String text = RepositoryResource.getMessageString("GenericRepositoryAccessopenSecurity.txt",1,_argString);
          System.out.println(text);
          throw new IllegalOpenException();
     }catch (RepositoryException ex) {
          String text = RepositoryResource.getMessageString("GenericRepositoryAccessopenBadRep.txt",1,_argString);
          System.out.println(text);
          throw new IllegalOpenException();
     }
     // A null entry is reported as IllegalOpenException rather than NotFoundException.
     if (_entry == null) {
          String text = RepositoryResource.getMessageString("GenericRepositoryAccessopenBadRep.txt",1,_argString);
          System.out.println(text);
          throw new IllegalOpenException();
     }

     InputStream _fileStream;

     try{
        // Failures while opening the input stream, and a null stream, all surface as
        // InputStreamException.
        _fileStream = _entry.getInputStream();
    }catch (RepositoryException ex){
         String _message = RepositoryResource.getMessageString("GenericRepositoryAccesssaveBadRep.txt",1,_argString);
         System.out.println(_message);
         throw new InputStreamException();
    }catch (SecurityException ex) {
         String text = RepositoryResource.getMessageString("GenericRepositoryAccesssaveSecurity.txt",1,_argString);
         System.out.println(text);
         throw new InputStreamException();
    }

    if(_fileStream == null) {
              String text = RepositoryResource.getMessageString("GenericRepositoryAccessopenBadRep.txt",1,_argString);
              System.out.println(text);
              throw new InputStreamException();
    }
    // The repository is closed before return; the caller owns and must close the returned stream.
    repo.close();
	return _fileStream;
    }


     public void storeDirectory() {
       // Marks the copy or cut source; pasteEntry later looks names up in this directory.
       storedDirectory = currentDirectory;
     }


     public void pasteEntry(String entryName, boolean isMove) throws InvalidPasteException,
                         DuplicateNameException,IllegalNameException,NoNewLocationException,
                 NoPasteEntryException,NotFoundException {

        // A paste needs a destination (currentEntry) and a source (storedDirectory), checked in
        // that order.
        if(currentEntry == null) throw new NoNewLocationException();
        if(storedDirectory == null) throw new NoPasteEntryException();
        EntryInterface _e;
        try{
          // The name is resolved in the stored source directory, not the current one; a null
          // result is NotFoundException.
          _e = storedDirectory.getEntry(entryName);
        }catch(RepositoryException ex) {
          throw new InvalidPasteException(ex.getMessage());
        }
        if(_e == null) throw new NotFoundException();

        // A copy goes into currentDirectory, while a move goes to currentEntry; the assignment
        // shows a directory is itself an EntryInterface.
        if(!isMove) {
          EntryInterface _d = currentDirectory;
          try{
            _e.copyTo(_d);
          }catch (RepositoryIllegalNameException ex) {
            throw new IllegalNameException();
          }catch (RepositoryNotFoundException ex) {
            throw new InvalidPasteException(ex.getMessage());
          }catch (RepositoryDuplicateNameException ex) {
            throw new DuplicateNameException();
          }catch (RepositoryLockedException ex) {
            throw new InvalidPasteException(ex.getMessage());
          }catch (RepositoryException ex) {
            throw new InvalidPasteException(ex.getMessage());
          }

        }else {
          try{
            _e.moveTo(currentEntry);
          }catch (RepositoryIllegalNameException ex) {
            throw new IllegalNameException();
          }catch (RepositoryNotFoundException ex) {
            throw new InvalidPasteException(ex.getMessage());
          }catch (RepositoryDuplicateNameException ex) {
            throw new DuplicateNameException();
          }catch (RepositoryLockedException ex) {
            throw new InvalidPasteException(ex.getMessage());
          }catch (RepositoryException ex) {
            throw new InvalidPasteException(ex.getMessage());
          }
        }

     }


     public String getParent() throws Exception {
        String parentStr = null;
        try {
            // The parent is reported as a string; a repository error is logged and rethrown as a
            // bare Exception.
            parentStr =  currentDirectory.getParent();
        } catch (RepositoryException exc) {
            messager.error(exc.getMessage());
            throw new Exception();
        }
        return parentStr;
     }



    /**
     *  Gets the current repository information.
     *  @param entryName selected entry name.
     *  @return type of the current entry.
     */


    public String getEntryType(String entryName) {
        EntryInterface entry = null;
        String _type = null;
        // With no current directory, or when lookup fails, entry stays null and the fallback below
        // classifies it.
        if(currentDirectory != null) {
            try{
              entry = currentDirectory.getEntry(entryName);
            }catch (RepositoryException exc) {
              _type = null;
              entry = null;
            }
        }


        if(entry != null) {
          try{
              // A stored type attribute wins; only when it is absent or unreadable is the type
              // derived from the entry itself.
              _type =  (String)entry.getAttribute(typeRef);
          }catch (RepositoryException ex) {
              _type = null;
          }
        }
       if(_type != null) {
         return _type;
       }else {
         // For a null entry getType returns the folder label, or the repository label when the
         // repository list is empty.
         return  getType(entry);
       }
    }



    private String getType(EntryInterface entry) {
      // Checks run in order: empty repository list, known repository name, null entry, then
      // directory versus plain entry.
      if(repositoryList.size() == 0) return repStr;
      // Side effect: this overwrites the shared isRepository flag on every call, including calls
      // made while building listing rows.
      isRepository = entry != null && repositories.contains(entry.toString());
      if(isRepository) return repStr;
      if(entry == null) return folderStr;
      boolean _isfolder = entry.isDirectory();
      if (_isfolder) {
            return folderStr;
      }
      else {
            return entryStr;
      }
    }



    /**
     *  Gets the root of current repository.
     *  @return DirectoryInterface repository root.
     */

    public  DirectoryInterface getRoot() {

        try {
        // Reads the root name from reportRepository and then fetches it; on success this also
        // updates the rootDirectory field.
        String _home = reportRepository.getRootDirectory();
        rootDirectory =  reportRepository.getDirectory(_home);
        }catch (IllegalStateException ex) {
           messager.error(ex.getMessage());
           return null;
        } catch  (RepositoryNotFoundException ex) {
           messager.error(ex.getMessage());
             return null;
        } catch (RepositoryException ex) {
           messager.error(ex.getMessage());
           return null;
        }

        return rootDirectory;
    }

   /**
    *  Gets the list of existing repositories available.
    *  @return Vector list of repositories in the repository factory.
    */


   public  Vector getRepositoryFolders() {
        // Resets navigation: with currentDirectory null, getRepositoryProtocol returns "SBIP:",
        // which setCurrentLocation and checkLocation treat as the repository list.
        entryData.clear();
        repositories.clear();
        reportRepositoryName = null;
        currentDirectory = null;
        currentEntry = null;
        typeData.clear();
        isRepository = true;
        // One row per repository: its name, the repository label and three placeholder texts. The
        // same label is appended to typeData, and reportRepositoryName ends up as the last name in
        // the list.
        for(int j=0; j<repositoryList.size(); j++) {
            Vector _entryDataRow = new Vector();
            String _name =  repositoryList.get(j).toString();
            repositories.add(_name);
            _entryDataRow.add(_name);
            reportRepositoryName = _name;
            _entryDataRow.add(repStr);
            String _noRepAuthor = RepositoryResource.getStringResource(pgm+"noRepAuthor.txt");
            String _noRepCre = RepositoryResource.getStringResource(pgm+"noRepCre.txt");
            String _noRepMod = RepositoryResource.getStringResource(pgm+"noRepMod.txt");
            _entryDataRow.add(_noRepAuthor);
            _entryDataRow.add(_noRepCre);
            _entryDataRow.add(_noRepMod);
            entryData.add(_entryDataRow);
            typeData.add(repStr);
        }
        // The shared field itself is returned, so a later call to this method clears and refills
        // the caller's vector.
        return entryData;
   }

   /**
    *  Gets the entry representation.
    *  @return entry string.
    */

   public String getCurrentLocation() {
      // Same result as getCurrentEntryString: the entry's string form, or null before navigation.
      if(currentEntry != null)
      return currentEntry.toString();
      else
      return null;
   }

    /**
     *  Gets the current entry's (folder) directory.
     *  @return DirectoryInterface folder.
     */

    public  DirectoryInterface getCurrentFolder() {
        return currentDirectory;
    }


   /**
    *  Gets the current folder's path name.
    *  @return string path name.
    */


   public String getCurrentPathName() {
        // An empty string, not null, signals that no directory is selected.
        if(currentDirectory != null) {
           DirectoryInterface _folder = currentDirectory;
           return _folder.toString();
        }else {
           return "";
        }

   }


    public String getFolderName() {
        // Returns the raw selection recorded by updateFolderData, not a resolved entry name.
        return currentSelection;
    }

   /**       gets the current entries toString.
    *        @return  String entry location.
    */

   public String getCurrentEntryString() {
      // Null when nothing has been navigated to.
      if(currentEntry != null)
      return currentEntry.toString();
      else
      return null;
   }





    /**
     *  Gets the current entry.
     *  @return EntryInterface entry location.
     */

    public EntryInterface getCurrentEntry() {
        // Live reference to the navigation state; it changes with every navigation call.
        return currentEntry;
    }

   /**
    *     Gets the current name of the entry in the repository
    *     this entry may be a Object, folder or Repository.
    *     @return name of selected entry.
    */


   public String getCurrentEntryName() {
      PathUrl _path = null;
      String name = null;
      // Uses the name part of the entry's location URL; when that is null, as for a repository
      // root, the repository name is used instead.
      if(currentEntry == null) return name;
      try{
            _path = currentEntry.getLocationUrl();
            if(_path != null) {
         name = _path.getName();
      }
      if(name == null && _path != null) {
         name = _path.getRepository();
      }

      }catch(RepositoryException e) {
         return name;
      }
        return name;
}




 /**
  *       Checks whether the repository named in the location can be
  *       obtained, and makes it the current repository.
  *       @param location String of location of a repository
  *       @return true if the repository was found.
  */


   public boolean isValidRepository(String location) {

        SBIPURL sbipUrl = new SBIPURL(location);
        if(sbipUrl == null) return false;
        try{
              // Side effect: reportRepository is replaced by the lookup result, including a null
              // result when the repository is unknown.
              reportRepository = repositoryFactory.getRepository(sbipUrl.getRepository());
              if(reportRepository != null) {
                return true;
              } else {
                return false;
              }
        }catch (RepositoryException e) {
                return false;
        }
    }

   public boolean checkLocation(String location) {
      String _currentProtocol = getRepositoryProtocol();
      // When no directory is selected the protocol is "SBIP:", so that exact text is accepted
      // without changing any state.
      if(location.equals(_currentProtocol)) {

         return true;
      }


      SBIPURL sbipUrl = new SBIPURL(location);
      try{
         // Switches reportRepository to the repository named in the URL before the root is
         // checked.
         reportRepository = repositoryFactory.getRepository(sbipUrl.getRepository());
         if(reportRepository == null) {
               return false;
         }
      }catch (RepositoryException e) {
            return false;
      }

      reportRepositoryName = reportRepository.toString();
      String _fileName = null;
      rootDirectory = getRoot();
      if(rootDirectory == null) return false;
      // A location equal to the root's string makes the root both the current directory and the
      // current entry.
      if(!rootDirectory.toString().equals(location)) {
            try{
              _fileName = sbipUrl.getFile();

              // File parts naming the tree itself are accepted without moving the current entry.
              if(_fileName.equals("BIP Tree/")) return true;
              if(_fileName.equals("BIP Tree")) return true;
              // An empty file part clears currentDirectory and still counts as valid.
              if(_fileName.equals("")) {
                  _fileName = null;
                  currentDirectory = null;
                  return true;
              }
              // Otherwise only currentEntry moves; currentDirectory keeps its previous value.
              currentEntry = rootDirectory.getEntry(_fileName);
              return true;
            }catch (RepositoryException ex) {
              return false;
            }catch (SecurityException ex) {
              return false;
            }
       } else {
              currentDirectory = rootDirectory;
              currentEntry = rootDirectory;
              return true;
       }




   }



   public Vector setCurrentLocation(String location) {
        Vector parList = new Vector();

        String _currentProtocol = getRepositoryProtocol();

        // With no current directory the protocol is "SBIP:", so that value lists the repositories
        // and then moves to the root of the current reportRepository, when there is one.
        if(location.equals(_currentProtocol)) {
            parList = getRepositoryFolders();
            if(reportRepository != null) {
            rootDirectory = getRoot();
            currentEntry = rootDirectory;
            currentDirectory = rootDirectory;
            reportRepositoryName = reportRepository.toString();
            }

            return  parList;
        } else {
                 // Any other location is parsed as an SBIP URL whose repository part selects the
                 // repository to browse.
                 SBIPURL sbipUrl = new SBIPURL(location);
                 try{
                  reportRepository = repositoryFactory.getRepository(sbipUrl.getRepository());
                  if(reportRepository == null) {
                    setErrorVector(parList);
                    return parList;
                  }

                  // Later errors are sent to the selected repository's messager.
                  messager = reportRepository.getRepositoryMessager();
                 }catch (RepositoryException e) {
                    // The lookup failed, so this message goes to the messager that was current
                    // before the call.
                    messager.error(e.getMessage());
                    setErrorVector(parList);
                    return parList;
                  }

                  reportRepositoryName = reportRepository.toString();
                  String _fileName = null;
                  // A repository whose root cannot be read produces the single error row.
                  rootDirectory = getRoot();
                  if(rootDirectory == null) {
                      setErrorVector(parList);
                      return parList;
                  }
                  // A location equal to the root's string lists the root; otherwise the file part
                  // is resolved below.
                  if(rootDirectory.toString().equals(location)) {
                   currentDirectory = rootDirectory;
                   currentEntry = rootDirectory;

                  } else {
                     // Cleared first so that a failed lookup leaves no stale entry behind for the
                     // cast further down.
                     currentEntry = null;
                     try{
                      _fileName = sbipUrl.getFile();
                      if(_fileName.equals("")) {
                        _fileName = null;
                        currentDirectory = null;
                      } else {
                       currentEntry = rootDirectory.getEntry(_fileName);
                      }
                     }catch (RepositoryException ex) {
                              // Only lookups that had a non-empty file part are logged.
                              if(_fileName != null)
                              messager.error(ex.getMessage());
                     }catch (SecurityException ex) {
                              messager.error(ex.getMessage());
                     }
                     // The cast runs even when getEntry failed above, in which case currentEntry
                     // is null and so the directory is null too.
                     currentDirectory = (DirectoryInterface)currentEntry;
                 }
                 // Covers an empty file part, a failed lookup and a null entry: each ends with
                 // only the error row in parList.
                 if(currentDirectory == null) {
                     setErrorVector(parList);
                     return parList;
                 }

                 Vector _dir = new Vector();
                 try{
                   // The listing is filtered by currentFilter and sorted ascending, so rows appear
                   // in sorted order.
                   currentDirectory.list(_dir,currentFilter,SortOrder.ASCENDING);
                 }catch (RepositoryException e) {
                     messager.error(e.getMessage());
                     setErrorVector(parList);
                     return parList;
                 }
                     try{
                        // Appends one row per entry to parList and rebuilds typeData; unreadable
                        // attributes replace the result with the error row.
                        setDataVector(_dir,parList);
                     }catch (InvalidDirectoryException exc) {
                        setErrorVector(parList);
                        return parList;
                     }
                 // The returned rows now describe folder contents rather than repositories.
                 isRepository = false;
                 return parList;
          }
   }

     public Vector getTypeData () {
        // Live vector: its contents change whenever rows are rebuilt.
        return typeData;
     }

     public void setTypeData (Vector inTypeData) {
        // Later calls to setDataRows append to the vector given here, and setErrorVector and
        // setDataVector clear it.
        typeData = inTypeData;
     }

   /*
    *    Gets the name of the repository
    *    @return String repository name.
    */

   public String getRepositoryName () {
        // The repository name is parsed from the current directory's string form, so a directory
        // must be selected.
        String _loc = currentDirectory.toString();
        SBIPURL sbipUrl = new SBIPURL(_loc);

        return sbipUrl.getRepository();
   }

   public String getFullRepositoryName () {
        String fullRepName = null;
        if (currentDirectory!=null) {
          String _loc = currentDirectory.toString();
          SBIPURL sbipUrl = new SBIPURL(_loc);
          fullRepName = sbipUrl.getProtocol()+"://"+sbipUrl.getRepository();
        }
        return fullRepName;
   }

   /*
    *    Gets the selected repository's protocol.
    *    @return string protocol.  Basicly SBIP.
    */

   public String getRepositoryProtocol() {

      // "SBIP:" is the marker the navigation methods compare against to mean the repository list.
      if(currentDirectory == null) return "SBIP:";

      String _loc = currentDirectory.toString();
      SBIPURL sbipUrl = new SBIPURL(_loc);
      return sbipUrl.getProtocol();
      }

   /**
    *  Gets the list of available repositories.
    *  @return Vector list of repositories.
    */

    public Vector getRepositories() {
        return repositories;
    }

  /**
   *       This method allows the developer to rename an object
   *       in the repository.
   *       @param selection name of selected object.
   *       @param newName new string name.
   *       @exception InvalidRenameException folder was not renamed correctly.
   *       @exception DuplicateNameException  object exists already.
   *     @exception IllegalNameException string contains `,\ etc.
   */


    public void renameEntry(String selection, String newName) throws InvalidRenameException,
                                     DuplicateNameException,IllegalNameException{
        String _argString[] = {newName};

        EntryInterface _ent;

        try {
            // The old name is resolved in currentDirectory; a lookup failure is logged with the
            // new name as argument.
            _ent = currentDirectory.getEntry(selection);
        }catch (RepositoryException exc) {
           messager.error(RepositoryResource.getMessageString("nogetErr.txt",1,_argString));
           throw new InvalidRenameException(exc.getMessage());
        }

        try{
                // Each failure kind logs its own message with the new name and maps to the toolkit
                // exception; a general repository error is rethrown without logging.
                _ent.renameTo(newName);
        }catch(RepositoryIllegalNameException ex) {
           messager.error(RepositoryResource.getMessageString("illegalErr.txt",1,_argString));
           throw new IllegalNameException();
        }catch (RepositoryLockedException ex) {
           messager.error(RepositoryResource.getMessageString("lockErr.txt",1,_argString));
           throw new InvalidRenameException(ex.getMessage());
        }catch (SecurityException ex) {
           messager.error(RepositoryResource.getMessageString("securityErr.txt",1,_argString));
           throw new InvalidRenameException(ex.getMessage());
        }catch (RepositoryDuplicateNameException ex){
           messager.error(RepositoryResource.getMessageString("duplicateErr.txt",1,_argString));
           throw new DuplicateNameException();
        }catch (RepositoryException exc){
           throw new InvalidRenameException(exc.getMessage());
        }
        return;

     } // end renameEntry



  /**
   *       Deletes the selected entry from the repository.
   *       @param selection name of selected object.
   *       @exception InvalidDeletionException folder is not found.
   *       @exception NotFoundException  object does not exist.
   */

    public void deleteEntry(String selection)
                     throws InvalidDeletionException,NotFoundException{

        EntryInterface _ent = null;
        String _argString[] = {selection};

        try{
            // Lookup failures are split by kind: illegal name, not found and security get their
            // own messages before being rethrown.
            _ent = currentDirectory.getEntry(selection);
        }catch (RepositoryIllegalNameException ex) {
            messager.error(RepositoryResource.getMessageString("illegalErr.txt",1,_argString));
            throw new InvalidDeletionException(ex.getMessage());
        }catch (RepositoryNotFoundException ex) {
            messager.error(RepositoryResource.getMessageString("notFoundErr.txt",1,_argString));
            throw new NotFoundException();
        }catch (SecurityException ex) {
            messager.error(RepositoryResource.getMessageString("securityErr.txt",1,_argString));
            throw new InvalidDeletionException(ex.getMessage());
        }catch (RepositoryException exc){
            throw new InvalidDeletionException(exc.getMessage());
        }

        // A null lookup result is reported as a deletion failure, not as not-found.
        if(_ent == null) {
            throw new InvalidDeletionException(RepositoryResource.getStringResource("rrIsNull.txt"));
        }

        try{
            // A failed delete is logged with the selected name and rethrown with the repository's
            // message.
            _ent.delete();
        }catch (RepositoryException exc){
            messager.error(RepositoryResource.getMessageString("delerr1.txt",1,_argString));
            throw new InvalidDeletionException(exc.getMessage());
        }

        return;

    } // end deleteEntry


    public void setEntryIndex(int entryIndexNumber) {
        // Read only by updateFolderData, when looking up a name in the current directory returns
        // null.
        this.entryIndexNumber = entryIndexNumber;
    }


  /**
   *       Updates the folders in the selected repository as
   *       defined by the selection.
   *       @param folderList Vector the list of folders
   *       @param selection name or location of selected object.
   *       @param hasFullPathName boolean.
   *       @exception Exception
   */


    public void updateFolderData (Vector folderList,String selection, boolean hasFullPathName) throws Exception {

         isRepository = repositories.contains(selection);

         if((!isRepository)&&(selection.length() >= 7)) {
            String prefix = selection.substring(0,7);
            if(prefix.equals("SBIP://")) {
                String shortSelection = selection.substring(7);
                isRepository = repositories.contains(shortSelection);
                if(isRepository)
                selection=shortSelection;
            }
         }


         String _file = null;
         // Index of the repository name, or -1 when the selection is not a repository; it matches
         // repositoryList because getRepositoryFolders stores names in list order.
         int _rsel = repositories.indexOf(selection);
         rootDirectory = null;

         currentSelection = selection;
        currentEntry = null;


            // Selecting the error row just rebuilds the error row.
            if(selection.equals(rrConnectErrorMessage1)) {
            if(!hasFullPathName) folderList.clear();
            setErrorVector(folderList);
            return;
          }

         // Full-path mode resolves the selection from the current repository's root instead of
         // from currentDirectory.
         if(hasFullPathName) {
                rootDirectory = getRoot();
                EntryInterface entry = rootDirectory;
                 String _rootString = null;
                 PathUrl _path = null;
             try{
               _path = entry.getLocationUrl();
             }catch(RepositoryException e) {
             }

             if(_path != null) {
                  _rootString = "SBIP://"+_path.getRepository();
             }

             if(isRepository) selection = _rootString+"/BIP Tree";
             isRepository = false;

        SBIPURL sbipUrl = new SBIPURL(selection);
        _file = sbipUrl.getFile();

        StringBuffer _SRP = new StringBuffer();
        _SRP.append(sbipUrl.getProtocol()+"://"+sbipUrl.getRepository()+"/"+_file);
        String _SRPA = _SRP.toString();




        if (_file != null) {
          // Builds a root-relative path. Tree "BIP Tree", path "a" and name "b" give "/a/b";
          // another tree "T" gives "T/a/b". When nothing is appended, _file keeps the URL's file
          // part.
          PathUrl _filePath = new PathUrl(_SRPA);
          StringBuffer buffer = new StringBuffer();
          String rootTree    = _filePath.getRootTree();
          if( !rootTree.equals("BIP Tree")) {
              buffer.append(rootTree);
          } // tree
          String dirPath       = _filePath.getPath();
          if( dirPath != null) {
            buffer.append("/"+dirPath);
          }// dir
          String entryName     = _filePath.getName();
          if( entryName != null) {
            buffer.append("/"+entryName);
          }// entry
          if((buffer != null)&&(buffer.length() > 0)) {
              _file = buffer.toString();
          } // buffer
        } // file


        if (rootDirectory.toString().equals(selection)) {
          currentDirectory = rootDirectory;
          currentEntry = rootDirectory;

        }
        else if(_file.equals("BIP Tree")) {
             currentDirectory = rootDirectory;
             currentEntry = rootDirectory;
        }
        else if (selection.equals(_rootString)) {
           currentDirectory = rootDirectory;
           currentEntry = rootDirectory;
        } else {
              try{
                // Any other path is resolved from the root; a lookup error is logged and surfaces
                // as a bare Exception.
                currentEntry = rootDirectory.getEntry(_file);

              }catch (RepositoryException ex) {
                messager.error(ex.getMessage());
                throw new Exception();
              }
              // A missing entry leaves currentDirectory unchanged and appends the error row.
              if(currentEntry == null) {
                  setErrorVector(folderList);
                  return;
              }

              selection = currentEntry.toString();


              // The resolved entry becomes the current directory through a cast, so it is expected
              // to be a directory.
              currentDirectory = (DirectoryInterface)currentEntry;

        }


    } else { // hasfullpath
         // In relative mode a non-repository selection is resolved inside currentDirectory.
         if(!isRepository) {
               try{
                  currentEntry = currentDirectory.getEntry(selection);
               }catch (RepositoryException ex) {
                  messager.error(ex.getMessage());
                  throw new Exception();
               }

               // When the name lookup returns null, the entry at entryIndexNumber in the filtered
               // listing is tried instead; the index comes from setEntryIndex.
               if(currentEntry == null) {
                  String[] _directoryListing = currentDirectory.list(currentFilter);
                  String _tryagainItem = _directoryListing[entryIndexNumber];

                  try{
                    currentEntry = currentDirectory.getEntry(_tryagainItem);
                  }catch (RepositoryException ex) {
                    messager.error(ex.getMessage());
                    throw new InvalidDirectoryException(ex.getMessage());
                  }

                  if(currentEntry == null) {
                    if(!hasFullPathName) folderList.clear();
                    setErrorVector(folderList);
                    return;
                  }
                  currentDirectory = (DirectoryInterface)currentEntry;
               }

                  // On the path where the first lookup succeeds, the entry becomes the current
                  // directory through this cast.
                  currentDirectory = (DirectoryInterface)currentEntry;

               } else {

                  // The repository's position among the names selects the Repository object and
                  // makes it current.
                  if(repositoryList != null) {

                        reportRepository = (Repository)repositoryList.get(_rsel);
                        if(reportRepository == null ) {
                                  if(!hasFullPathName) folderList.clear();
                                        setErrorVector(folderList);
                                        return;
                         }
                         reportRepositoryName = reportRepository.getName();

                  }

                  // The repository's root becomes both current directory and current entry; an
                  // unreadable root gives the error row.
                  rootDirectory = getRoot();
                  if(rootDirectory == null) {
                           if(!hasFullPathName) folderList.clear();
                           setErrorVector(folderList);
                           return;
                  }
                  currentEntry = rootDirectory;
                  currentDirectory = rootDirectory;

                  if ( rootDirectory == null) {
                            if(!hasFullPathName) folderList.clear();
                            setErrorVector(folderList);
                            throw new Exception();
                   }

               }  // p
       } // full path
          // Lists the new current directory without the filter. The caller's rows are cleared only
          // in relative mode, so full-path mode appends to them.
          Vector _directoryListing = new Vector();
          currentDirectory.list(_directoryListing);
            if(!hasFullPathName)
            folderList.clear();
          try{
             // A failure to read attributes replaces the rows with the error row and surfaces as a
             // bare Exception.
             setDataVector(_directoryListing,folderList);
          }catch (InvalidDirectoryException exc) {
             setErrorVector(folderList);
             throw new Exception();
          }

   }

   private void setErrorVector(Vector errorList) {
        // The error is logged and typeData cleared, then one row of message and repository label
        // is appended; the caller's list is not cleared here.
        messager.error(rrConnectErrorMessage1);
        typeData.clear();
        String errorRow[] = {rrConnectErrorMessage1,repStr};
        setDataRows(errorRow,errorList,repStr);
   }

    /**
     * Copies the elements into a new row Vector and appends its type, keeping typeData
     * index-aligned with the list's rows.
     */
    public void setDataRows (String[] elements, Vector list, String type) {
        Vector _rows = new Vector();
        for (int i=0; i<elements.length; i++)
            _rows.add(elements[i]);
        list.addElement(_rows);
        typeData.add(type);
    }

   private void setDataVector (Vector strList, Vector folderList)
   throws InvalidDirectoryException
   {
       // Only typeData is cleared here; clearing folderList is up to the caller, so rows may be
       // appended after existing ones.
       typeData.clear();
       EntryInterface _entryListItem = null;
       String _name = null;
       String _type = null;
       String _author = null;
       String _lastMod = null;
       String _created = null;
       Object key;
       Object _value;
       for(int i=0; i<strList.size(); i++) {
            // Each listing item is cast to EntryInterface, so the vector must hold entries as
            // filled by the directory's list method.
            _entryListItem = (EntryInterface) strList.get(i);
            Iterator _it = null;
            try{
               _it = _entryListItem.getAttributes();
             }catch (RepositoryException exc)
             {
                 messager.error(exc.getMessage());
                 throw new InvalidDirectoryException(exc.getMessage());
             }
             // Reset for every entry so that a value missing on one entry is not carried over from
             // the previous one.
             _type = null;
             _name = null;
             _author = null;
             _lastMod = null;
             _created = null;
             if(_it != null)
            {
                while(_it.hasNext())
                {
                    Map.Entry e = (Map.Entry) _it.next();
                    key = e.getKey();
                    _value = e.getValue();
                    // Null values are skipped and keys are compared by string; keys other than the
                    // five known ones are ignored.
                    if (_value!=null) {
                        if(key.toString().equals(typeRef))
                            _type = _value.toString();
                        else if(key.toString().equals(authorRef))
                            _author = _value.toString();
                        else if(key.toString().equals(lastModRef))
                            _lastMod = _value.toString();
                        else if(key.toString().equals(createdRef))
                            _created = _value.toString();
                        else if(key.toString().equals(nameRef))
                            _name = _value.toString();
                    }
                }
           }
           // Entries without a stored type get the derived label, which also updates the shared
           // isRepository flag.
           if (_type == null)
              _type = getType(_entryListItem);

           // Row order matches getRepositoryFolders: name, type, author, created, modified. For
           // example, a folder with only a name "Q1" yields ["Q1", folder label, null, null,
           // null].
           String[] row = {_name,_type,_author,_created,_lastMod};
           setDataRows(row,folderList,_type);

       }
   }
}
