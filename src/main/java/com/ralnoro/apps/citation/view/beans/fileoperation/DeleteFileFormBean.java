/*
 * Deletes every file held by the form in one repository call, after turning its URL strings into
 * CitationUrls. A malformed URL stops the operation with an IllegalStateException. A failed delete
 * instead becomes a FileOperationResult that carries a user message and a reason code. The error
 * mapping adds messages for missing entries and open files, and hands all other codes to the
 * superclass.
 */
package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryMultiException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

import java.util.Arrays;

import org.apache.struts.action.ActionMessage;
import com.ralnoro.apps.citation.util.Log;

public class DeleteFileFormBean extends AbstractFileOperationFormBean
{
   public DeleteFileFormBean()
   {
      super();
   }

   public FileOperationResult doFileOperation(CitationRepositoryInterface repository)
   {
      getLog().log(Log.DEBUG, this);

      FileOperationResult outResult = null;

      CitationUrl[] fileToDeleteUrls = null;
      try{
         // generateFileCitationUrls returns an empty array when no URLs are set, so delete is then
         // called with an empty list.
         fileToDeleteUrls = generateFileCitationUrls(repository);
      }
      catch(CitationRepositoryException exc){
         StringBuffer logMsg = new StringBuffer("Could not construct a syntactically valid url from the given fileUrl(")
                                      .append(getFileUrl()).append(")\n");
         getLog().log(Log.INFO, logMsg.toString(), exc);
         //Log the message first and then throw an IllegalStateException
         //(rather than a CitationRepositoryException) wrapping the cause.
         IllegalStateException ise = new IllegalStateException();
         // The no-argument constructor takes no cause, so initCause attaches the repository
         // exception to keep it on the thrown error.
         ise.initCause(exc);
         throw ise;
      }

      try{
         // All files go to the repository in a single call, and on success the result carries the
         // same URL array.
         repository.delete(Arrays.asList(fileToDeleteUrls));
         outResult = new FileOperationResult(fileToDeleteUrls);
      }
      catch(CitationRepositoryException exc){
         getLog().log(Log.INFO, "THIS IS NOT AN ERROR ===>\n", exc);
         // Only the first nested failure of a multi-exception is reported; if it holds none,
         // outResult stays null and null is returned.
         if(exc instanceof CitationRepositoryMultiException){
            final CitationRepositoryMultiException ex = (CitationRepositoryMultiException)exc;
            final CitationRepositoryException[] exceptions = ex.getExceptions();
            if(exceptions.length > 0)
               outResult = new FileOperationResult(transformRepositoryException(exceptions[0]), exceptions[0]
                     .getReasonCode());
         }else
            outResult = new FileOperationResult(transformRepositoryException(exc), exc.getReasonCode());
      }

      return outResult;
   }

   
   protected ActionMessage transformRepositoryException(CitationRepositoryException repositoryException) {
         final int reasonCode = repositoryException.getReasonCode();
         final ActionMessage outError;

         switch (reasonCode) {
            case CitationRepositoryException.NOT_FOUND:
               outError = new ActionMessage("error.fileOperation.entry.missing.txt");
               break;
            case CitationRepositoryException.FILE_CURRENTLY_OPEN:
               // A warning is logged only when the exception names both the open report and its
               // folder; the user gets the in-use message either way.
               logBlockedAction(repositoryException, "error.fileoperation.deleteblocked.fmt.txt");
               outError = new ActionMessage("error.fileOperation.inUse.txt");
               break;
            default:
               // Other codes, such as NO_PERMISSION, use the base mapping, which ends at the
               // generic failure message.
               outError = super.transformRepositoryException(repositoryException);
         }

         return outError;
      }

}//end class DeleteFileFormBean
