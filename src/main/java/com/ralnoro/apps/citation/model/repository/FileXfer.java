/*
 * Moves files between a local directory and a repository directory, with direction, scope and
 * locations taken from "citation.xfer." properties read in the constructor. runIt either creates
 * the comma-separated folders listed in dirsToCreate, or resolves the remote and local directories
 * and moves one named file or every file through doFileXfer, which dispatches to uploadFile or
 * downloadFile. Each file travels with its report metadata, kept locally as a sibling file ending
 * in "_metadata" or "_metadata.txt". main runs one pass from the properties, and
 * specialImageUploadIfNeeded reuses the same path once per class load for a banner images
 * directory.
 */
package com.ralnoro.apps.citation.model.repository;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescriptionMemento;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class FileXfer
{
   /**
    * Suffixes of local metadata sidecar files: directory uploads skip any file ending in either,
    * and downloads always write the first.
    */
   public   static final String METADATA_SUFFIX_1 = "_metadata";
   public   static final String METADATA_SUFFIX_2 = "_metadata.txt";
   private  static final String PREFIX = ("citation.xfer.");
   private  static final String BANNER_IMAGES_UPLOAD_DIR =
               PropertyHelper.getProperty (PREFIX + "bannerImageUploadDir", "BannerImagesUpload");
   /**
    * Shared by every instance and session; it is cleared before the check runs, so a check that
    * fails is not retried while the class stays loaded.
    */
   private  static       boolean _needSpecialUploadCheck     = true;

   /**
    * True sends local files to the repository; false fetches repository files into the local
    * directory.
    */
   private   boolean _upload;
   /**
    * On upload this is passed to createFile; on download it deletes an existing local file first,
    * since otherwise createNewFile refuses an existing file and the transfer throws.
    */
   private   boolean _overwrite;
   private   boolean _xferEntireDir;
   private   String  _fname;
   private   String  _localDir;
   private   String  _reposDir;
   /**
    * Comma-separated repository paths; when non-empty, runIt only creates these folders and
    * transfers nothing.
    */
   private   String  _dirsToCreate;
   private   SessionScopeManager _session;
   private   Log     _log;


   public FileXfer (SessionScopeManager sessionOrNull)
   throws Exception
   {
      // A null session falls back to the unit-test session, which is how main runs.
      _session                   = (sessionOrNull == null) ? SessionScopeManager.getUnitTestImpl () : sessionOrNull;
      _log                       = _session.getLog (this);
      // With no properties set, one pass uploads SampleReport.xml from ./xfer into /ReportStudio
      // without overwriting.
      _upload                    = PropertyHelper.getPropertyAsBool (PREFIX + "upload",        true);
      _overwrite                 = PropertyHelper.getPropertyAsBool (PREFIX + "overwrite",     false);
      _xferEntireDir             = PropertyHelper.getPropertyAsBool (PREFIX + "xferEntireDir", false);
      _fname                     = PropertyHelper.getProperty       (PREFIX + "fname",         "SampleReport.xml");
      _localDir                  = PropertyHelper.getProperty       (PREFIX + "localdir",      "./xfer");
      _reposDir                  = PropertyHelper.getProperty       (PREFIX + "repositorydir", "/ReportStudio");
      _dirsToCreate              = PropertyHelper.getProperty       (PREFIX + "dirsToCreate",  "");
   }


   /**
    *  If the banner images upload dir is located, its files are uploaded to
    *  the repository's banner images folder and the dir is renamed.  Only checked once.
    */
   public static void specialImageUploadIfNeeded (SessionScopeManager session)
   {
      if (!_needSpecialUploadCheck)  return;
      _needSpecialUploadCheck = false;

      Log log = SessionScopeManager.getLogWOSession (FileXfer.class);
      try {
         // Any exception from the lookup, the constructor or the check is logged as a warning and
         // swallowed, so callers never see a failure here.
         File dir = TempFileManager.findFileOrDir (null, BANNER_IMAGES_UPLOAD_DIR);
         log.log (Log.DEBUG, "Checking for banner images at (", dir, ")");
         if (dir.isDirectory())
            new FileXfer(session).doSpecialImageUpload (dir);
      }
      catch (Exception e) {
         log.log (Log.WARN, e);
      }
   }


   /**
    * Overrides this instance's settings to upload every file in dir. _reposDir reads the same
    * property key as the constructor with only a different default, so a configured repositorydir
    * wins over the BannerImages folder; dirsToCreate is left from properties, and if non-empty
    * runIt creates folders instead of uploading.
    */
   private void doSpecialImageUpload (File dir)
   {
      _log.log (Log.WARN, _session.getL10N().processFormat ("wrs.model.repository.xferBannerImages.fmt.txt", dir));
      try {
         _upload      = true;
         _xferEntireDir = true;
         _localDir    = dir.getPath();
         _reposDir    = PropertyHelper.getProperty (PREFIX + "repositorydir", "/ReportStudio/BannerImages");
         runIt();
      }
      catch (Exception e) {
         _log.log (Log.INFO, "Banner image upload failed...continuing\n", e);
      }
      finally {
         L10N l10n = L10N.getL10N(_session);

         File newDirName = null;
         try {
            newDirName = new File (dir.getPath() + "_complete");
            // The boolean result of renameTo is not checked, so the completion message is logged
            // even when the rename did not happen.
            dir.renameTo (newDirName);
         }
         catch (Exception e) {
            _log.log (Log.ERROR, l10n.getString ("wrs.model.repository.dirRenameError.txt"), e);
         }

         String msg;
         msg = l10n.processFormat ("wrs.model.repository.uploadComplete.fmt.txt", dir, newDirName);
         _log.log (Log.WARN, msg);
      }
   }


   private void createRequestedDirs() throws CitationRepositoryException
   {
      // Splits on commas, trims each token and drops empty ones: " a, ,b " yields [a, b].
      List dirs = new ArrayList();
      StringTokenizer tok = new StringTokenizer (_dirsToCreate.trim(), ",");
      while (tok.hasMoreTokens()) {
         String dir = tok.nextToken().trim();
         if (CommonUtils.isNotEmpty (dir))
            dirs.add (dir);
      }

      CitationRepositoryInterface repos = AdapterFactory.getRepository(_session);
      _log.log (Log.INFO, "Creating requested folders:", dirs);
      Iterator iter = dirs.iterator();
      // Folders are created in listed order; the first exception stops the loop and leaves later
      // entries uncreated.
      while (iter.hasNext())
         repos.createDirectoryFromRoot (iter.next().toString());

      _log.log (Log.INFO, "SUCCESS.  Completed create/fetch of:", dirs);
   }


   private CitationDirectoryInterface getRemoteDir ()
   throws CitationRepositoryException
   {
      CitationRepositoryInterface repos = AdapterFactory.getRepository(_session);

      _log.log (Log.DEBUG, "Verifying required directories exist on repos");
      // Required directories are ensured before _reposDir is resolved, so the target lookup runs
      // against a repository with its base folders present.
      repos.ensureRequiredDirsExist();

      CitationUrl                  dirUrl = repos.pathToCitationUrl (_reposDir);
      CitationDirectoryInterface rval = repos.getDirectory (dirUrl, true);
      _log.log (Log.DEBUG, "Located remote directory: ", rval);
      return rval;
   }


   private File getLocalDir ()
   throws IOException
   {
      File rval = new File (_localDir);
      // A missing local directory is created with all parents; if the path names an existing
      // regular file, mkdirs fails and a FileNotFoundException carrying the localized message is
      // thrown.
      if (!rval.isDirectory()) {
         L10N l10n = L10N.getL10N(_session);

         String msg = l10n.processFormat ("wrs.model.repository.createLocalDir.fmt.txt", rval);
         _log.log (Log.WARN, msg);
         boolean success = rval.mkdirs();
         if (!success)
            throw new FileNotFoundException (msg);
      }
      return rval;
   }


   private void runIt ()
   throws Exception
   {
      _log.log (Log.DEBUG, "Locating local & remote directories: ", this);

      // A non-empty folder list takes precedence over any transfer settings.
      if (CommonUtils.isNotEmpty (_dirsToCreate)) {
         _log.log (Log.WARN, L10N.getL10N(_session).getString ("wrs.model.repository.xferDirectoryCreating.txt"));
         createRequestedDirs();
      }
      else {
         CitationDirectoryInterface remoteDir = getRemoteDir();
         File                     localDir  = getLocalDir();

         if (_xferEntireDir) doDirXfer (remoteDir, localDir);
         else                doFileXfer (remoteDir, localDir, _fname);
      }

      _log.log (Log.INFO, "*** DONE ***");
   }


   private void doDirXfer (CitationDirectoryInterface remoteDir, File localDir)
   throws Exception
   {
      String []  fileNames = getXferFNames (remoteDir, localDir);
      List       successes = new ArrayList();
      List       failures  = new ArrayList();

      // Each file's exception is caught and collected so one bad file does not stop the rest; only
      // exceptions from listing the names reach the caller.
      for (int i=0; i<fileNames.length; i++) {
         try {
            doFileXfer (remoteDir, localDir, fileNames[i]);
            successes.add ("  Transferred " + fileNames[i]);
         }
         catch (Exception e) {
            failures.add (e);
         }
      }

      L10N l10n = L10N.getL10N(_session);
      StringBuffer buf = new StringBuffer (200);
      buf.append ("\n\n------------- ");
      buf.append (_upload ?
                        l10n.getString ("wrs.model.repository.upload.txt") :
                        l10n.getString ("wrs.model.repository.download.txt"));

      String failuresTxt = l10n.processFormat ("wrs.model.repository.xferFailure.fmt.txt", Integer.toString (failures.size()));
      String successesTxt = l10n.processFormat ("wrs.model.repository.xferSuccess.fmt.txt", Integer.toString (successes.size()));
      buf.append (l10n.getString ("wrs.model.repository.xferReport.txt"));
      buf.append (failuresTxt).append ("\n");
      buf.append (successesTxt);
      // The summary is logged at WARN; the numbered failure list follows at WARN after the failure
      // count at ERROR, and successes are listed only when INFO logging is enabled.
      _log.log (Log.WARN, buf);

      if (!failures.isEmpty()) {
         _log.log (Log.ERROR, failuresTxt);
         int count=1;
         for (Iterator iter=failures.iterator(); iter.hasNext(); ) {
            _log.log (Log.WARN, l10n.processFormat ("wrs.model.repository.xferFileNotCopied.fmt.txt",
                                                        Integer.toString(count), iter.next()));
            count++;
         }
      }

      if (_log.willLog (Log.INFO) && !successes.isEmpty()) {
         _log.log (Log.INFO, successesTxt);
         int count=1;
         for (Iterator iter=successes.iterator(); iter.hasNext(); ) {
            _log.log (Log.INFO, new Integer (count), ". ---- ", iter.next());
            count++;
         }
      }
   }


   private String [] getXferFNames (CitationDirectoryInterface remoteDir,
                                    File                   localDir)
   throws Exception
   {
      String [] rval;
      if (_upload) {
         // Upload names are the regular files in the local directory, excluding metadata sidecars
         // so they are sent with their data file rather than as reports of their own.
         File [] localFiles = localDir.listFiles (new FileFilter() {
            public boolean accept (File test) {
               return test.isFile() &&
                      !test.getName().endsWith (METADATA_SUFFIX_1) &&
                      !test.getName().endsWith (METADATA_SUFFIX_2);
            }
         });

         rval = new String [localFiles.length];
         for (int i=0; i<localFiles.length; i++)
            rval[i] = localFiles[i].getName();
      }
      else {
         CitationFileInterface [] remoteFiles = remoteDir.getFiles();
         rval = new String [remoteFiles.length];
         for (int i=0; i<remoteFiles.length; i++) {
            String name = remoteFiles[i].getName();
            // Download names are cut at the last "(Report)", so "Sales(Report)" becomes "Sales",
            // and that shortened name is later passed to remoteDir.getFile and used as the local
            // file name.
            int      idx = name.lastIndexOf ("(Report)");
            if (idx != -1)
               name = name.substring (0, idx);
            rval[i] = name;
         }
      }

      return rval;
   }


   private void doFileXfer (CitationDirectoryInterface remoteDir,
                            File                   localDir,
                            String                 fname)
   throws Exception
   {
      if (_upload) uploadFile   (remoteDir, localDir, fname);
      else         downloadFile (remoteDir, localDir, fname);
   }


   private void uploadFile (CitationDirectoryInterface remoteDir,
                            File                   localDir,
                            String                 fname)
   throws Exception
   {
      File source = new File (localDir, fname);
      // The source must be a regular file; a directory or missing path raises
      // FileNotFoundException with a localized message.
      if (!source.isFile()) {
         throw new FileNotFoundException
                        (L10N.getL10N(_session).processFormat ("wrs.model.repository.cannotLocateSrc.fmt.txt", source));
      }

      CitationFileInterface    remoteFile = remoteDir.createFile (fname, _overwrite);
      InputStream              in = new FileInputStream (source);
      // transfer closes both streams itself once the copy finishes.
      transfer (in, remoteFile.getOutputStream());

      // now locate the ReportDescription metadata and upload it
      File metadataSourceOrNull    = locateMetadata (localDir, fname);

      // The remote file's current description is overlaid with the local sidecar when one exists,
      // and is written back by updateMetadata in either case.
      ReportDescription    rd = remoteFile.getReportDescription();
      if (metadataSourceOrNull != null) {
         ReportDescriptionMemento memento = new ReportDescriptionMemento();
         memento.load (metadataSourceOrNull);
         _log.log (Log.DEBUG, "uploading metadata: ", memento);
         memento.updateDescriptionsMetadata (rd);
      }

      remoteFile.updateMetadata (rd);
   }


   /** Returns either:
    *    - null                     // not found
    *    - *_metadata               // if it exists
    *    - *_metadata.txt           // otherwise, if it exists
    */
   private File locateMetadata (File localDir, String fnameOfData)
   {
      File  rval = null;
      String   metadataFName = fnameOfData + METADATA_SUFFIX_1;
      File     metadataSource = new File (localDir, metadataFName);
      if (metadataSource.exists())
         rval = metadataSource;
      else {
         metadataFName  = fnameOfData + METADATA_SUFFIX_2;
         metadataSource = new File (localDir, metadataFName);
         if (metadataSource.exists())
            rval = metadataSource;
      }
      return rval;
   }


   private void downloadFile (CitationDirectoryInterface remoteDir,
                              File                   localDir,
                              String                 fname)
   throws Exception
   {
      L10N l10n = L10N.getL10N(_session);

      File destination = new File (localDir, fname);
      // If the delete fails, createNewFile below returns false and the method throws.
      if (_overwrite && destination.exists()) {
         _log.log (Log.WARN, l10n.processFormat ("wrs.model.repository.overwriteLocal.fmt.txt", destination));
         destination.delete();
      }
      // Without overwrite, an existing local file makes this return false, so the IOException is
      // thrown before any repository access.
      boolean success = destination.createNewFile();
      if (!success)
         throw new IOException (l10n.processFormat ("wrs.model.repository.failedLocalCreate.fmt.txt", destination));

      CitationFileInterface sourceFile = remoteDir.getFile (fname);
      transfer (sourceFile.getInputStream(), new FileOutputStream (destination));

      // now grab metadata
      final ReportDescription rd = sourceFile.getReportDescription();
      ReportDescriptionMemento memento = new ReportDescriptionMemento(rd);
      // Metadata is always saved with the "_metadata" suffix, which locateMetadata checks first,
      // so a downloaded directory can be uploaded again with its metadata.
      File metadataFile = new File (localDir, fname + METADATA_SUFFIX_1);
      memento.save (metadataFile);
      _log.log (Log.INFO, "Metadata downloaded to ", metadataFile);
   }


   private void transfer (InputStream in, OutputStream out)
   throws Exception
   {
      final int      size = 1000;
      byte [] buf = new byte [size];

      int bytesTransferred=0;
      // Copies in 1000-byte chunks until read returns -1, writing only the bytes read in each pass
      // so a short final chunk is not padded.
      for (int justRead; (justRead = in.read(buf)) != -1; ) {
         out.write (buf, 0, justRead);
         bytesTransferred += justRead;
      }
      // Both streams are closed here on success, so callers must not reuse them afterwards.
      in.close();
      out.close();
      _log.log (Log.INFO, "**\n** Transferred " + bytesTransferred + " bytes\n**");
   }


   public String toString()
   {
      StringBuffer rval = new StringBuffer(200);
      rval.append ("FileXfer tool: upload(") .append (_upload)
          .append ("), xferEntireDir(")      .append (_xferEntireDir)
          .append ("), filename(")           .append (_fname)
          .append ("), localDir(")           .append (_localDir)
          .append ("), repositoryDir(")      .append (_reposDir)
          .append ("), overwrite(")          .append (_overwrite) .append (").");
      return rval.toString();
   }


   public static void main (String [] args) throws Exception
   {
      // Exceptions from the constructor propagate out of main; exceptions from runIt are logged as
      // fatal and end the process with status 1, success with status 0.
      FileXfer me = new FileXfer (null);
      try {
         me.runIt();
      }
      catch (Exception e) {
         me._log.log (Log.FATAL, "Exception caught: ", e);
         System.exit (1);
      }
      System.exit (0);
   }
}
