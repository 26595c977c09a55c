package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.util.Log;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CreateFolderFormBean extends AbstractFileOperationFormBean
{
   private String                         _targetFormAction = null;
   private String                         _parentFolderUrl  = null; //parent in which new folder will be created
   private String                         _newFolderName    = null;//name of the new folder to be created
   private String                         _newFolderDescription=null;//description of the new folder to be created

   public CreateFolderFormBean()
   {
      super();
   }

   /**
    * STEPS for createFolder...
    * <li>get the repository</li>
    * <li>use repository.getDirectory(parentUrl, false) to get the directory handle</li>
    * <li>call folder.createDirectory(newName) to create the node in that dir</li>
    *
    * @param repository
    *            - the repository against which the file operation will be performed.
    * @return the result of the file operation attempted.
    */
   public FileOperationResult doFileOperation(CitationRepositoryInterface repository)
   {
      Log logger = getLog();
      logger.log(Log.DEBUG, "Entering doFileOperation....\n\n");

      FileOperationResult outResult;

      String parentFolderUrl = getParentFolderUrl();
      String newFolderName = getNewFolderName();
      String newFolderDescription = getNewFolderDescription();

      try
      {
         // false is passed through to getDirectory unchanged. A missing or invalid parent surfaces
         // as a CitationRepositoryException, which becomes an error result rather than a thrown
         // exception.
         CitationDirectoryInterface dir = repository.getDirectory(parentFolderUrl, false);
         CitationDirectoryInterface newFolder = dir.createDirectory(newFolderName);

         // The description is applied only after the folder exists. If setting it fails, the
         // folder has already been created, yet an error result is returned.
         if (newFolderDescription != null)
         {
            newFolder.setDescription(newFolderDescription);
         }

         // The stored name is replaced with the name the repository reports, which may differ from
         // the name that was entered.
         setNewFolderName(newFolder.getName());
         outResult = new FileOperationResult(newFolder);
      }
      catch (CitationRepositoryException exc)
      {
         // Repository rejections are expected user-level outcomes, so they are logged at 20000 and
         // not treated as faults.
         logger.log(Log.INFO, "THIS IS NOT AN ERROR ===>\n", exc);
         outResult = new FileOperationResult(transformRepositoryException(exc), exc.getReasonCode());
      }

      logger.log(Log.DEBUG, "\n\nExiting doFileOperation....\n");

      return outResult;
   }

   /**
    * Returns the NewFolderName value.
    * 
    * @return Returns newFolderName.
    */
   public String getNewFolderName()
   {
      return _newFolderName;
   }
   
   

   /**
    * Returns the NewFolderDescription value.
    * 
    * @return Returns newFolderDescription.
    */
   public String getNewFolderDescription()
   {
      return _newFolderDescription;
   }

   /**
    * Returns the ParentFolderUrl value.
    *
    * @return Returns parentFolderUrl.
    */
   public String getParentFolderUrl()
   {
      return _parentFolderUrl;
   }

   /**
    * Sets the NewFolderName value.
    * 
    * @param newFolderName
    *            The newFolderName to set.
    */
   public void setNewFolderName(String newFolderName)
   {
      _newFolderName = newFolderName;
   }

   /**
    * Sets the NewFolderDescription value.
    *
    * @param newFolderDescription
    *            The newFolderDescription to set.
    */
   public void setNewFolderDescription(String newFolderDescription)
   {
      _newFolderDescription = newFolderDescription;
   }

   /**
    * @param parentFolderUrl
    */
   public void setParentFolderUrl(String parentFolderUrl)
   {
      this._parentFolderUrl = parentFolderUrl;
   }

   /**
    * The name of the action (or forward) that will continue this
    * createFolder operation. Typically this is the name of a
    * naming sub-dialog through which the user can enter a
    * name for a folder to add.
    *
    * @return getTargetFormAction
    */
   public String getTargetFormAction()
   {
      return _targetFormAction;
   }

   /**
    * Set targetFormAction.
    *
    * @param targetFormAction -
    */
   public void setTargetFormAction(String targetFormAction)
   {
      _targetFormAction = targetFormAction;
   }


   protected ActionMessage transformRepositoryException(CitationRepositoryException repositoryException)
   {
      final int reasonCode = repositoryException.getReasonCode();
      final ActionMessage outError;

      switch(reasonCode){
         case CitationRepositoryException.BAD_NAME:
            // The listed characters are passed as the format argument so the message can show
            // which characters are rejected.
            outError = new ActionMessage("error.folder.illegalCharacters.fmt.txt", "\\\\ / : * ? \" < > | @ # &");
            break;
         case CitationRepositoryException.ALREADY_EXISTS:
            outError = new ActionMessage("error.createFolder.folderAlreadyExists.txt");
            break;
         case CitationRepositoryException.NO_PERMISSION:
            outError = new ActionMessage("error.createFolder.noPermission.txt");
            break;
         case CitationRepositoryException.NO_PERMISSION_DIR:
            outError = new ActionMessage("error.createFolder.noPermission.folder.txt");
            break;
         // Codes 10 and 11 get folder-creation wording here and never reach the base class's
         // generic permission messages.
         default:
            outError = super.transformRepositoryException(repositoryException);
      }

      return outError;
   }

   public void reset(ActionMapping actionMapping, HttpServletRequest request)
   {
      super.reset(actionMapping, request);
      // Only the name is cleared between requests; the parent URL, description and target action
      // keep their values.
      _newFolderName = null;
   }

}//end class CreateFolderFormBean
