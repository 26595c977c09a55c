package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Base Struts form for repository file operations. It keeps three parallel lists (URL, name, dir
 * path), where index i in each describes the same file, and subclasses supply doFileOperation.
 */
public abstract class AbstractFileOperationFormBean extends ActionForm
   implements FileOperationFormInterface
{
   private List _fileUrls     = null;
   private List _fileNames    = null;
   private List _filePaths    = null;
   private boolean   _bIsFolder  = false;
   /**
    * Transient, so the manager is not carried through serialization; a deserialized or never-wired
    * bean has it null, and getLog/getL10N must cope with that.
    */
   private transient SessionScopeManager _sessionScopeManager;


   public void setSessionScopeManager(SessionScopeManager sessionScopeManager){
     _sessionScopeManager = sessionScopeManager;
   }

   /**
    * Get the active SessionScopeManager
    * @return SessionScopeManage activeSessionScopeManager
    */
   protected SessionScopeManager getSessionScopeManager(){
     return _sessionScopeManager;
   }

   /**
    * Falls back to a session-less log when no manager is set, so logging works before
    * setSessionScopeManager is called.
    */
   public Log getLog(){
     return _sessionScopeManager == null ?
         SessionScopeManager.getLogWOSession(this) :
         _sessionScopeManager.getLog(this);
   }

   public L10N getL10N(){
     return  L10N.getL10N(_sessionScopeManager);
   }

   /**
    * Returns the name of the first file represented by this FormBean.
    * @see setFileUrl for more details on how this FormBean may
    * represent a single file or multiple files.
    * Returns "null" if this FormBean represents no files.
    */
   public String getFileName()
   {
      String outName = null;

      if (!CommonUtils.isEmpty(_fileNames))
         outName = (String) _fileNames.get(0);

      return outName;
   }

   /**
    * If this FormBean represents a single file, this method returns the name of
    * that File without the extension (if present). If this form bean instead
    * represents 2 or more files, this method returns a localized text giving
    * the number of files represented by this FormBean. @see setFileUrl for more
    * details on how this FormBean may represent a single file or multiple files.
    * Returns "" if this FormBean represents no files.
    *
    * @return
    */
   public String getFileNameWOExtension()
   {
      if (CommonUtils.isEmpty(_fileNames))
         return "";

      final int fileCount = _fileNames.size();
      if (fileCount > 1) {
         // The multi-file branch goes through getL10N, which copes with a missing manager.
         // Example: three files give the localized multiple-items text with 3, with quotes
         // escaped for embedding.
         return PagePropertyBean.escapeQuotes(getL10N()
                                       .processFormat("moveCopy.dialog.multipleItems.fmt.txt",
                                                      new Integer(fileCount)));
      }

      String outName = getFileName();
      if (outName == null)
         outName = "";
      else if (!isFolder())
         outName = ReportDescription.determineChooseReportDisplayName(outName);//no ext

      return outName;
   }

   /**
    * Builds one CitationUrl per stored URL, in list order, so result index i matches
    * getFileUrls()[i]. The first unparsable URL throws and no partial array is returned. No URLs
    * gives an empty array, never null.
    */
   protected synchronized CitationUrl[] generateFileCitationUrls(CitationRepositoryInterface repository)
         throws CitationRepositoryException
   {
      CitationUrl[] outCitUrls = null;

      if (CommonUtils.isEmpty(_fileUrls))
         outCitUrls = new CitationUrl[0];
      else {
         outCitUrls = new CitationUrl[_fileUrls.size()];

         int urlIndex = 0;
         for (Iterator urlItor = _fileUrls.iterator(); urlItor.hasNext(); urlIndex++) {
            final String strFileUrl = (String) urlItor.next();
            getLog().log(Log.DEBUG, "Attempting to construct CitationUrl from url String -->",
                         strFileUrl);
            outCitUrls[urlIndex] = new CitationUrl(strFileUrl);
         }
      }

      return outCitUrls;
   }

   /**
    * The lists start null and are created lazily, on the first setFileUrls call that has input.
    */
   private void _ensureInternalFileListsNonNull()
   {
      if (_fileUrls == null)
         _fileUrls = ListFactory.newList();
      if (_fileNames == null)
         _fileNames = ListFactory.newList();
      if (_filePaths == null)
         _filePaths = ListFactory.newList();
   }

   public String[] getFileUrls()
   {
      if (_fileUrls == null)
         return CommonUtils.EMPTY_STRING_ARRAY;
      // The array is sized to the list, so toArray fills it rather than allocating another.
      return (String[])_fileUrls.toArray(new String[_fileUrls.size()]);
   }

   /**
    * When sending a user-chooseable list of files, call this method with an array of File URLs
    * rather than the setFileUrl() method for a single file URL.  The File URLs must be in the
    * following form:
    *    https://server.example/port/BIV9.1/METAREPOSITORY/reports/blue.png?__pdf=on
    * @param fileUrls
    */
   public void setFileUrls(String[] fileUrls)
   {
      // Clearing before reloading means each call replaces the previous set of files instead of
      // appending. A null or empty argument leaves the bean with no files.
      if (!CommonUtils.isEmpty(_fileUrls)) _fileUrls.clear();
      if (!CommonUtils.isEmpty(_fileNames)) _fileNames.clear();
      if (!CommonUtils.isEmpty(_filePaths)) _filePaths.clear();

      //  Extract corresponding file names and paths from the URLs and store
      //  the 3 lists in the appropriate member variables. (URLs that are not
      //  valid CitationUrls get an empty file name and path.)
      if (!CommonUtils.isEmpty(fileUrls)) {
         _ensureInternalFileListsNonNull();

         for (int fileIndex=0; fileIndex<fileUrls.length; fileIndex++) {
            final String fileUrl = fileUrls[fileIndex];
            String fileName = null, filePath = null;
            try {
               CitationUrl fileCitationUrl = new CitationUrl(fileUrl);
               fileName = fileCitationUrl.getFileName();
               filePath = fileCitationUrl.getDirPath();
            }
            catch (CitationRepositoryException cre) {
               fileName = "";  filePath = "";
            }

            _fileUrls.add(fileUrl);
            _fileNames.add(fileName);
            _filePaths.add(filePath);
         }
      }//end if list contains URLs
   }//end setFileUrls(...)

   /**
    * A FileOperationFormBean may contain data for an operation on a single report (or folder)
    * or an operation on two or many reports (or folder).  Typically used as the "standard"
    * way to indicate conveniently that this FormBean represents an operation on only a single
    * File.  This method delegates to the setFileUrls(...) method by throwing
    * the given single String into a single element String[] and calling the more comprehensive
    * setFileUrls method.
    *
    */
   public void setFileUrl(String strFileUrl)
   {
      // A null URL becomes a one-element array holding null and is stored like any other entry;
      // its name and path come from the CitationUrl constructor or the catch block.
      String[] fileUrls = new String[] {strFileUrl};
      setFileUrls(fileUrls);
   }

   public String getFileUrl()
   {
      String outUrl = null;
      // Only the first URL is returned, even when several are held.
      if (!CommonUtils.isEmpty(_fileUrls))
         outUrl = (String) _fileUrls.get(0);

      return outUrl;
   }

   /**
    * Return the number of file operations that this FormBean represents.
    * Returns "0" for no file operations (of course, still valid), or 1+ for one or more
    * file operations.
    *
    * @return int
    */
   public int getFileCount()
   {
      if (CommonUtils.isEmpty(_fileUrls))
         return 0;
      else
         return _fileUrls.size();
   }

   /**
    * Is this operation on a folder as opposed to a simple File?
    * @return
    */
   public boolean isFolder()
   {
      return _bIsFolder;
   }

   /**
    * Property used to distinguish between an operation on a folder
    * vs. an operation on a simple File.
    *
    * @param isFolder -
    */
   public void setFolder(boolean isFolder)
   {
      _bIsFolder = isFolder;
   }

   /**
    * Property used to distinguish between an operation on a folder
    * vs. an operation on a simple File.  Accepts the "isFolder"
    * boolean value as a String for convenience.
    *
    * @param isFolder -
    */
   public void setFolder(String isFolder)
   {
      // Any value other than "true" in any case, including null, means not a folder.
      _bIsFolder = "TRUE".equalsIgnoreCase(isFolder);
   }

   /**
    * AbstractFileOperationFormBean sub-classes should implement the
    * doFileOperation(...) method declared in FileOperationFormInterface to
    * perform the appropriate file operation against the given
    * repository object.
    *
    * @param repository - the repository against which the file operation
    *    will be performed.
    * @return the result of the file operation attempted.
    *
    */
   abstract public FileOperationResult doFileOperation(CitationRepositoryInterface repository);


   /**
    * Struts validate method; no validation is performed here.
    *
    * @param mapping - struts mapping from ActionServlet
    * @param request - servlet request
    * @return A non-null, though possibly empty, ActionErrors object.
    */
   public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
   {
      // Always returns an empty error set, so Struts never rejects this form at the validation
      // stage.
      ActionErrors errors = new ActionErrors();

      return errors;
   }

   /**
    * For debugging purposes
    *
    * @see Object#toString()
    */
   public String toString()
   {
      final StringBuilder outStr = new StringBuilder(300);

      outStr.append("\n").append(getClass().getName()).append(" Content dump:")
            .append("\n--------------------------------------")
            .append("\n\t").append("isFolder = ").append(isFolder());

      // The lists are read defensively by index, since toString is used for logging and must not
      // throw on mismatched sizes.
      String fileUrl = null, fileName = null, filePath = null;
      if (CommonUtils.isEmpty(_fileUrls))
         outStr.append("\n\t").append("fileName = ")
               .append("\n\t").append("filePath = ")
               .append("\n\t").append("fileUrl = ");
      else {
         final int fileUrlCount = _fileUrls.size();
         final int fileNameCount = CommonUtils.isEmpty(_fileNames) ? 0 : _fileNames.size();
         final int filePathCount = CommonUtils.isEmpty(_filePaths) ? 0 : _filePaths.size();
         for (int fileIndex=0; fileIndex<fileUrlCount; fileIndex++){
            fileUrl = (String)_fileUrls.get(fileIndex);
            fileName = fileIndex<fileNameCount ? (String)_fileNames.get(fileIndex) : null;
            filePath = fileIndex<filePathCount ? (String)_filePaths.get(fileIndex) : null;

            outStr.append("\n\n")
                  .append("\n\t").append("fileName[").append(fileIndex).append("] = ").append(fileName)
                  .append("\n\t").append("filePath[").append(fileIndex).append("] = ").append(filePath)
                  .append("\n\t").append("fileUrl[").append(fileIndex).append("] = ").append(fileUrl);
         }//end for all URLs
      }//end else URLs present

      outStr.append("\n--------------------------------------");

      return outStr.toString();
   }//end toString()

   /**
    * This method is used by FileOperationFormBean sub-classes to conveniently transform a
    * CitationRepositoryException that was caught in their doFileOperation(...) implementation method
    * into an ActionMessage.  In this way, the FileOperationFormBeans can easily display a user-friendly
    * error message and decouple itself from the underlying raw CitationRepositoryInterface exceptions.
    * <p>
    * If sub-classes require transform capabilities other than this one, such sub-classes may override
    * this method and fall back to super for the remaining reason codes.
    * </p>
    *
    * @param repositoryException - the CitationRepositoryException for which to form an ActionMessage
    * @return ActionMessage - a user-friendly error message associated with the given repositoryException
    */
   protected ActionMessage transformRepositoryException(CitationRepositoryException repositoryException)
   {
      // Codes not listed fall to the generic failed message. Subclasses handle their own codes
      // first and then delegate here.
      final int reasonCode = repositoryException.getReasonCode();
      final ActionMessage outError;

      switch(reasonCode){
         case CitationRepositoryException.NEED_IMPL:
            outError = new ActionMessage("error.fileOperation.notYetImplemented.txt");
            break;
         case CitationRepositoryException.NO_PERMISSION:
            outError = new ActionMessage("error.fileOperation.noPermission.txt");
            break;
         case CitationRepositoryException.NO_PERMISSION_DIR:
            outError = new ActionMessage("error.fileOperation.noPermission.folder.txt");
            break;
         case CitationRepositoryException.FOLDER_DELETE_FAIL:
            outError = new ActionMessage("error.folder.delete.partial.txt");
            break;
         case CitationRepositoryException.NO_PERMISSION_ROOT_DIR:
            outError = new ActionMessage("error.fileOperation.noPermission.rootFolder.txt");
            break;
         default:
            outError = new ActionMessage("error.fileOperation.failed.txt");
      }

      return outError;
   }
   
   
   /**
    * Log information as WARNING for blocked actions.
    * 
    * <p>
    * Description is retrieved from CitationRepositoryException. Log message text is defined by formatString. 
    * </p>
    * @param repositoryException
    * @param formatString
    */
   
   protected void logBlockedAction(CitationRepositoryException repositoryException,
         String formatString) {
      CitationUrl openReport = repositoryException.getOpenReport();
      CitationUrl containingFolder = repositoryException
            .getContainingFolder();
         // Logs only when both the open report and its folder are known; otherwise nothing is
         // logged. The format string receives the folder as the first argument and the report as
         // the second.
         if (null != openReport && null != containingFolder) {
            getLog().log(Log.WARN,
                  getL10N().processFormat(formatString ,containingFolder, openReport));   
         }
   }   
   


}
