/*
 * Lists, resolves, saves and deletes report templates kept under one repository folder, and acts
 * as the storage that each ReposTemplateInfo reads through. The template list and key map are
 * built lazily from a flattened tree of that folder. They stay cached until an expiry deadline
 * passes, or until clear runs after a save, delete, reset or repository change under the root.
 * Files that pass isTemplate become templates, and image files sharing a template's base name
 * become its previews. Reading a file copies it from the repository into a temporary file that is
 * registered for cleanup; its holder reuses that copy until shortly before the cleanup time.
 */
package com.ralnoro.apps.citation.model.repository.adapter.reporttemplate;

import com.ralnoro.apps.citation.controller.fileproxy.FileProxyServlet;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TempFileManager;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A repository-agnostic template manager.  Templates are kept in a given template folder
 * url.  An Image to use a template preview is also kept in the template folder.
 * 
 * <p> templateDirUrl - a citation url to the root folder to search for templates.  Should
 *                      be approriate for both getting written, as well as read.
 */
class ReposTemplateManager implements TemplateManagerInterface, SimpleStorageInterface, RepositoryChangeInterface
{
   /**
    * The property gives minutes, with a default of 60. ensureTemplatesInitialized turns this into
    * milliseconds, so 60 becomes 3600000.
    */
   private static final int EXPIRE_MINUTES = PropertyHelper.getPropertyAsInt("wrs.reposTemplateManager.timeoutMinutes",
                                                                             60);

   /**
    * A null root turns templates off. getTemplates returns an empty list, getTemplateByKey and
    * saveAsTemplate throw, exists returns false, and change events are ignored.
    */
   private CitationUrl _templatesRootUrl;

   // Maintain a sorted list of all templates for the storage.  create new on every refresh
   private List        _templates;

   // created during refresh, then used to resolve.
   private Map         _templatesByKey;

   // for when there is no template folder... cheap initialization indicator
   private Boolean     _reposFolderExists;

   // shared or personal pointer for code
   private String      _storageCode;

   // need to optimize images in personal directory cases to use sessions.
   private boolean     _isShared;

   // expire the template branch on change.
   private long        _expireTime;

   /**
    * storageCode must not be null, because equals is called on it. Being shared decides whether
    * temporary copies are created with or without the session.
    */
   ReposTemplateManager(CitationUrl templatesRootUrl, String storageCode)
   {
      _templatesRootUrl = templatesRootUrl;
      _storageCode = storageCode;
      _isShared = storageCode.equals(TemplateManager.SHARED_STR);
   }

   public synchronized List getTemplates(SessionScopeManager session, Object sharedOrPersonal)
   {
      if (_templatesRootUrl == null)
         return Collections.EMPTY_LIST;
      else
      {
         // This may rebuild the cache. The list returned is either unmodifiable or the shared
         // empty list.
         ensureTemplatesInitialized(session);
         return _templates;
      }
   }

   public synchronized TemplateInfo getTemplateByKey(SessionScopeManager session, String key)
         throws IllegalStateException
   {
      if (_templatesRootUrl == null)
         throw new IllegalStateException(
               "Unexpected, no templates allowed for this object, hence request illegal for key ("
                     + key + ")");

      ensureTemplatesInitialized(session);
      // The map holds only keys produced by TemplateInfo.getKey. An unknown key throws rather than
      // returning null.
      TemplateInfo rval = (TemplateInfo) _templatesByKey.get(key);
      if (rval == null)
         throw new IllegalStateException("Unexpected: did not find template (" + key + ")");
      return rval;
   }

   public void reset(SessionScopeManager session, Object sharedOrPersonal)
   {
      // clear sets the expiry to zero, so the next access builds the cache again.
      clear(); // touch timeout to force reinitialization.
   }

   public void saveAsTemplate(SessionScopeManager session, Object sharedOrPersonal,
         ReportDescription reportDesc, InputStream templateBytes)
         throws CitationRepositoryException
   {
      if (_templatesRootUrl == null)
      {
         String msg = session.getL10N().getString(
               "wrs.model.repository.adapter.reporttemplatemanager.NoPermission.txt");
         throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION_DIR,
               msg);
      }

      Log log = session.getLog(this);
      // Creation is tried whenever existence is unknown or was last seen as missing. The flag
      // becomes true only if that call does not throw.
      if (_reposFolderExists == null || _reposFolderExists.equals(Boolean.FALSE))
      {
         getOrCreateReposFolder(session);
         _reposFolderExists = Boolean.TRUE;
      }

      // Set the directory
      if (CommonUtils.isEmpty(reportDesc.getDirectoryPath()))
      {
         // This check comes after the folder step, so a missing path fails only after the folder
         // may have been created.
         throw new IllegalArgumentException("reportDesc: must have directory path set");
      }
      CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
      CitationFileInterface template = repos.createFile(reportDesc);

      // write out
      try
      {
         // Copy failures are wrapped as OPERATION_FAILED, and the cache is left uncleared in that
         // case.
         CommonUtils.copyAndCloseOutput(templateBytes, template.getOutputStream());
      }
      catch (IOException e)
      {
         throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
               e, "TemplateUpload");
      }
      // Clearing makes the next listing include the newly written template.
      clear();
      log.log(Log.INFO, "uploaded Report Template: ", reportDesc);
   }

   SimpleStorageInterface getSimpleStorage()
   {
      return this;
   }

   /**
    * PRE: non-null
    */
   private void ensureTemplatesInitialized(SessionScopeManager session)
   {
      long now = System.currentTimeMillis();
      // _expireTime is zero at first and after clear, so the first call always opens a new window.
      // For example, with 60 minutes and now = T, the deadline becomes T + 3600000.
      if (now > _expireTime)
      {
         clear();
         _expireTime = now + (60 * 1000 * EXPIRE_MINUTES);
      }
      // The cache is rebuilt only when clear has dropped the list, whether by expiry, a change or
      // an explicit call.
      if (_templates == null)
      {
         BrowseMetadataTreeNode reposFolder = getReposFolderTree(session);
         if (reposFolder != null)
         {
            // The folder tree is flattened into one array of entries before matching templates and
            // images.
            NameAndInfo[] files = BrowseMetadataHelper.flattenTree(reposFolder, false);
            establishTemplates(files);
            // establishTemplates has just assigned _templates; wrapping it stops callers from
            // changing the cached list.
            _templates = Collections.unmodifiableList(_templates);
         }
         else
         {
            // A folder that cannot be listed yields an empty list, and the key map stays unbuilt.
            _templates = Collections.EMPTY_LIST;
         }
      }
   }

   private void establishTemplates(NameAndInfo[] files)
   {
      List templates = new ArrayList(files.length);
      Map templatesMap = new HashMap(); // <ReposTemplateInfo>
      List unassociated = new LinkedList();
      for (int i = 0; i < files.length; ++i)
      {
         FileHolder holder = new FileHolder(files[i]);
         // Templates are keyed by base name, so a later template with the same base name replaces
         // an earlier one.
         if (ReportDescription.isTemplate(holder.getFileName()))
         {
            ReposTemplateInfo info = new ReposTemplateInfo(this, holder);
            templatesMap.put(holder.getFileNameWOExtension(), info);
         }
         else
            unassociated.add(holder);
      }
      // go through all found remaining and consider other files with the same name prefix.
      for (Iterator iter = unassociated.iterator(); iter.hasNext();)
      {
         FileHolder holder = (FileHolder) iter.next();
         // For example, a template "sales.rpt" and an image "sales.png" share the base "sales".
         // Non-image files, and files with no matching template, are dropped. If several images
         // match, the last one wins.
         ReposTemplateInfo info = (ReposTemplateInfo)templatesMap.get(holder.getFileNameWOExtension());
         if (info != null && ReportDescription.isImageTypeFileName(holder.getFileName()))
            info.addImageFile(holder);
      }

      templates.addAll(templatesMap.values());
      // Sorting uses the natural order of TemplateInfo, so the list order does not depend on the
      // repository's listing order.
      Collections.sort(templates);
      _templates = templates;
      // clear sets the map to null before each rebuild, so a fresh map is created here, sized at
      // 1.5 times the template count.
      if (_templatesByKey == null)
         _templatesByKey = new HashMap((int) (templatesMap.size() * 1.5));

      for (Iterator iter = templates.iterator(); iter.hasNext();)
      {
         TemplateInfo info = (TemplateInfo) iter.next();
         // If two templates share a key, the later one in sorted order overwrites the earlier.
         _templatesByKey.put(info.getKey(), info);
      }
   }

   /**
    * Create the template folder if it doesn't exist, return the folder.
    */
   private CitationDirectoryInterface getOrCreateReposFolder(SessionScopeManager session)
         throws CitationRepositoryException
   {
      CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
      return repos.getDirectory(_templatesRootUrl, true);
   }

   /**
    * request a tree for the fileurl from the session.
    */
   private BrowseMetadataTreeNode getReposFolderTree(SessionScopeManager session)
   {
      BrowseMetadataTreeNode rval = null;
      try
      {
         // If listing fails, the directory is requested once more and a second failure is only
         // logged. rval stays null either way, so the caller falls back to an empty list.
         rval = BrowseMetadataHelper.getFilesAsTree(_templatesRootUrl, session, null, true);
      }
      catch (CitationRepositoryException e)
      {
         try
         {
            AdapterFactory.getRepository(session).getDirectory(_templatesRootUrl, true);
         }
         catch (CitationRepositoryException e1)
         {
            // wasn't there before, and still not there.
            String msg = session.getL10N().getString(
                  "wrs.generalException.ignoringUnexpectedException.txt");
            session.getLog(this).log(Log.WARN, msg, e1);
         }
      }
      // Records whether the last listing succeeded, so saveAsTemplate knows whether to try
      // creating the folder.
      _reposFolderExists = (rval == null) ? Boolean.FALSE : Boolean.TRUE;
      return rval;
   }

   public synchronized void delete(SessionScopeManager session, TemplateInfo templateInfo)
         throws CitationRepositoryException
   {
      // Any TemplateInfo not made by this manager fails this cast.
      ReposTemplateInfo reposInfo = (ReposTemplateInfo) templateInfo;

      templateInfo = null; // we've destroyed this object
      // The cache is cleared before deleting, so the next access rebuilds it even if a deletion
      // below throws.
      clear();

      FileHolder templateFile = reposInfo.getTemplateHolder();
      FileHolder imageFile = reposInfo.getImageHolder();

      if (templateFile != null)
      {
         CitationUrl url = templateFile.getUrl();
         if (url != null)
         {
            // The template is deleted before the image. If deleting the template throws, the image
            // is not attempted.
            AdapterFactory.getRepository(session).delete(url);
         }
      }

      if (imageFile != null)
      {
         CitationUrl url = imageFile.getUrl();
         if (url != null)
         {
            AdapterFactory.getRepository(session).delete(url);
         }
      }
   }

   private synchronized void clear()
   {
      _templates = null;
      _templatesByKey = null;
      _expireTime = 0;
   }

   public boolean isSane(SessionScopeManager session)
   {
      // Always returns true, without checking the repository.
      return true;
   }

   public boolean exists(SessionScopeManager session, TemplateInfo templateInfo,
         String fileName)
   {
      if (fileName == null || _templatesRootUrl == null)
         return false;
      boolean rval = false;
      ReposTemplateInfo reposInfo = (ReposTemplateInfo) templateInfo;
      templateInfo = null;
      // The template name is matched first. A name matching neither the template nor the image
      // gives false.
      if (fileName.equals(reposInfo.getTemplateFileName()))
      {
         rval = exists(session, reposInfo.getTemplateHolder());
      }
      else
      {
         if (fileName.equals(reposInfo.getImageFileName()))
            rval = exists(session, reposInfo.getImageHolder());
      }

      return rval;
   }

   private boolean exists(SessionScopeManager session, FileHolder holder)
   {
      boolean rval;
      if (holder == null)
         rval = false;
      else
      {
         // A local copy is checked on disk, since it may have been removed after it was made.
         File localFile = holder.getLocalFile();
         if (localFile != null)
            rval = localFile.exists();
         else
         { // otherwise handle holders from the repos...
            // Within five minutes of the last confirmation, the entry is assumed to exist without
            // asking the repository.
            if (!holder.isReposFileTimedOut())
               rval = true; // it was _just_ valid
            else
            {
               NameAndInfo info = holder.getReposFileInfo();
               String entityKey = info.getKey();
               try
               {
                  // there's no timeout for this call, hopefully it doesn't choke.
                  BrowseMetadataInterface newBrowse = BrowseMetadataHelper.getSingleEntry(entityKey,
                                                                                          session);
                  // The entry is confirmed only if a lookup by key returns one with the same name.
                  // Resetting it opens a new five-minute window, and any exception counts as
                  // missing.
                  if (newBrowse != null && info.getName().equals(newBrowse.getName()))
                  {
                     rval = true;
                     holder.setReposFileInfo(info); // restart the timeout, based on this call.
                  }
                  else
                     rval = false;
               }
               catch (Exception e)
               {
                  rval = false;
               }
            }
         }
      }
      return rval;
   }

   public InputStream getInputStream(SessionScopeManager session,
         TemplateInfo templateInfo, String fileName) throws CitationRepositoryException
   {
      try
      {
         // The caller owns the returned stream and must close it. A file name not held by this
         // template throws IllegalArgumentException, which is not wrapped.
         return new FileInputStream(getLocalFile(session, (ReposTemplateInfo) templateInfo,
                                                 fileName));
      }
      catch (IOException e)
      {
         throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
               e, "Unexpected IO Exception");
      }
   }

   public String getHttpRelativeUrl(SessionScopeManager session,
         TemplateInfo templateInfo, String fileName)
   {
      try
      {
         ReposTemplateInfo reposInfo = (ReposTemplateInfo) templateInfo;
         File localFile = getLocalFile(session, reposInfo, fileName);
         // If the temp directory lookup fails, this stays empty and the path starts with "/".
         String folderRelativeStr = "";
         try
         {
            // make a form that is processable by the servlet context.
            folderRelativeStr = _isShared ? TempFileManager.getTempDirAsRelativeString(null)
                                         : TempFileManager.getTempDirAsRelativeString(session);
         }// ignored
         catch (IOException e)
         {
         }
         String localFileName = localFile.getName();
         StringBuffer buf = new StringBuffer(folderRelativeStr.length()
               + localFileName.length() + 1);
         // The path given to the servlet is the temp-directory string, then "/", then the
         // requested file name.
         buf.append(folderRelativeStr).append('/').append(fileName);

         return FileProxyServlet.createURL(session, buf.toString());
      }
      catch (Exception e)
      {
         // Any failure, including a missing copy, is logged and turned into an empty URL.
         session.getLog(this).log(Log.WARN, "unexpected", e);
         return "";
      }
   }

   /**
    * Get a local disk copy of the file.
    * 
    * @throws CitationRepositoryException
    */
   private File getLocalFile(SessionScopeManager session,
         ReposTemplateInfo reposInfo, String fileName)
         throws CitationRepositoryException
   {
      // Throws IllegalArgumentException for a file name that belongs to neither holder.
      FileHolder holder = reposInfo.getFileHolder(fileName);
      File rval = holder.getLocalFile();
      if (rval == null)
      {
         try
         {
            CitationUrl url = holder.getReposFileInfo().getUrl();
            CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
            CitationFileInterface reposFile = repos.getFile(url);
            // The holders are cached across sessions, so a shared template's copy is made without
            // a session and can be reused by later callers.
            SessionScopeManager sessionIfPersonal = _isShared ? null : session;
            File tempFile = TempFileManager.createFile(sessionIfPersonal, fileName);
            FileCleanup.getInstance().registerFileForDeletion(tempFile,
                                                              1);
            CommonUtils.copyAndCloseOutput(reposFile.getInputStream(),
                                           new FileOutputStream(tempFile));
            Date expireDate = FileCleanup.getInstance().getTerminationDate(tempFile);
            // The local copy stops being handed out three minutes (180000 ms) before its cleanup
            // date. A cleanup at time T gives a holder deadline of T - 180000.
            long timeout = expireDate.getTime() - 3 * 60 * 1000; // 3 minute grace
            holder.setLocalFile(tempFile, timeout);
            rval = tempFile;
         }
         catch (CitationRepositoryException e)
         {
            // Repository exceptions pass through unchanged; any other failure is wrapped as
            // OPERATION_FAILED.
            throw e;
         }
         catch (Exception e)
         {
            throw new CitationRepositoryException(
                  CitationRepositoryException.OPERATION_FAILED, e,
                  "unexpected local file failure");
         }
      }
      return rval;
   }

   public String getStorageCode()
   {
      return _storageCode;
   }

   public void updateCache(RepositoryChangeData change)
   {
      if (_templatesRootUrl == null)
         return;
      // A positive _expireTime means a cache window is open, since clear sets it to zero. Changes
      // outside the root are ignored.
      if (_expireTime > 0 && change.getUrl().isDescendentOf(_templatesRootUrl))
      {
         SessionScopeManager.getLogWOSession(this).log(Log.INFO,
                                                       "repos event effecting template manager: ",
                                                       change);
         clear();
      }
   }

   public void noticeTimeEvent(RepositoryChangeData event)
   {
      if (_templatesRootUrl == null)
         return;
      // Clears the cache when the event was created after the current window's deadline. When no
      // window is open, nothing happens.
      if (event.getCreationTime() > _expireTime && _expireTime > 0)
         clear();
   }
}
