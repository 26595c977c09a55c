package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.util.Log;

/**
 * This class is intended to be used by operations like
 * "movefilebelow" and "copyfilebelow" that can be done
 * with or without overwriting any matching files at
 * the destination.
 *
 * In this class, the overwriteExisting flag is used to
 * decide which method -- _doFundamentalOperation(...)
 * or _doOverwriteOperation(...) -- should be called.
 */
abstract public class AbstractOverwriteFileOperationFormBean
      extends AbstractFileOperationFormBean
{
   private boolean _bOverwriteExisting;

   /**
    * Constructor
    */
   public AbstractOverwriteFileOperationFormBean()
   {
      super();

      // Starts in non-overwrite mode, so a form that never receives the flag takes the
      // fundamental, non-overwriting path.
      setOverwriteExisting(false);
   }

   /**
    * Get flag indicating whether to overwrite existing reports without
    * warning.
    *
    * @return boolean -
    */
   public boolean isOverwriteExisting()
   {
      return _bOverwriteExisting;
   }

   /**
    * Set flag indicating whether to overwrite existing reports without
    * warning.
    *
    * @param bOverwrite -
    */
   public void setOverwriteExisting(boolean bOverwrite)
   {
      _bOverwriteExisting = bOverwrite;
   }

   /**
    * Convenience method for setting the "overwrite existing [files]" flag
    * from a String value. "TRUE" (case-insensitive) corresponds to TRUE.  If the parameter
    * is any other value, the overwrite flag will be set to FALSE.
    *
    * @param bOverwrite
    */
   public void setOverwriteExisting(String bOverwrite)
   {
      // Any value other than "true", including null, turns overwrite off.
      _bOverwriteExisting = "TRUE".equalsIgnoreCase(bOverwrite);
   }

   /**
    * AbstractFileOperationFormBean sub-classes should implement the doFileOperation(...) method
    * declared in FileOperationFormInterface to perform the appropriate file operation against the
    * given repository object.
    *
    * @param repository
    *            - the repository against which the file operation will be performed.
    * @return the result of the file operation attempted.
    *
    * @see AbstractFileOperationFormBean#doFileOperation(CitationRepositoryInterface)
    */
   public FileOperationResult doFileOperation(CitationRepositoryInterface repository)
   {
      // toString walks every stored file, so this call builds the full dump even when level 10000
      // is not being logged.
      getLog().log(Log.DEBUG, toString());//Involves building the toString content...

      FileOperationResult outResult = null;
      // The flag alone picks the branch; each subclass supplies both variants.
      if (isOverwriteExisting())
         outResult = _doOverwriteOperation(repository);
      else
         outResult = _doFundamentalOperation(repository);

      return outResult;
   }//end doFileOperation(...)


   abstract protected FileOperationResult _doFundamentalOperation(CitationRepositoryInterface repository);
   abstract protected FileOperationResult _doOverwriteOperation(CitationRepositoryInterface repository);

}//end class AbstractOverwriteFileOperationFormBean
