package com.ralnoro.apps.citation.model.repository.adapter.image;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.user.AsyncTaskManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CancellableRunnable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.report.repository.CacheItemInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper for uploading images (with optional thumbnails) to the repository, browsing image
 * folders and getting image data or browser URLs through ImageCacheMgr.
 */
public class ImageHelper {
  private static final int FILE_LONGEVITY_HINT = PropertyHelper.getPropertyAsInt(
      "wrs.imageHelper.cacheLongevityHint", 2);
  private static final boolean CREATE_THUMBNAIL_SEPARATE_THREAD = PropertyHelper.getPropertyAsBool(
      "wrs.imageHelper.createThumbnailSeparateThread", true);

  private SessionScopeManager _session;

  public static final boolean RECURSIVE = true;
  public static final boolean NON_RECURSIVE = false;

  /**
   * Constructor
   * 
   * @param session - SessionScopeManager
   */
  public ImageHelper(SessionScopeManager session) {
    super();
    _session = session;
  }

  /**
   * get the URL for the folder where shared images live
   * 
   * @return
   */
  public CitationUrl getSharedImageUrl() {
    PathHelper pathHelper = _session.getPathHelper();
    CitationUrl sharedUrl = pathHelper.getWRSLegacyImagesDir(true);
    return sharedUrl;
  }

  /**
   * Upload the given image to the repository, and create an accompanying thumbnail version
   * 
   * @param imageData InputStream of image data
   * @param description image description
   * @param fileName the desired file name for the uploaded image
   * @param destFolder CitationUrl of the target folder; if null, the shared image folder is used
   * @return CitationUrl instance for the uploaded image file
   * @throws CitationRepositoryException on parameter checking and creation/upload failures
   */
  public CitationUrl uploadImage(InputStream imageData, String description, String fileName,
      CitationUrl destFolder) throws CitationRepositoryException {
    return uploadImageAndMaybeThumbnail(imageData, description, fileName, destFolder, true);
  }

  /**
   * Upload the given image to the repository, and *don't* create an accompanying thumbnail version
   * 
   * @param imageData InputStream of image data
   * @param description image description
   * @param fileName the desired file name for the uploaded image
   * @param destFolder CitationUrl of the target folder; if null, the shared image folder is used
   * @return CitationUrl instance for the uploaded image file
   * @throws CitationRepositoryException on parameter checking and creation/upload failures
   */
  public CitationUrl uploadImageWOThumbnail(InputStream imageData, String description,
      String fileName, CitationUrl destFolder) throws CitationRepositoryException {
    return uploadImageAndMaybeThumbnail(imageData, description, fileName, destFolder, false);
  }

  /**
   * Upload the given image to the repository, and maybe create an accompanying thumbnail version
   * 
   * @param imageData InputStream of image data
   * @param description image description
   * @param fileName the desired file name for the uploaded image
   * @param destFolder CitationUrl of the target folder; if null, the shared image folder is used
   * @param createAndUploadThumbnail
   * @return CitationUrl instance for the uploaded image file
   * @throws CitationRepositoryException on parameter checking and creation/upload failures
   */
  private CitationUrl uploadImageAndMaybeThumbnail(InputStream imageData, String description,
      String fileName, CitationUrl destFolder, boolean createAndUploadThumbnail)
      throws CitationRepositoryException {
    Log log = _session.getLog(this);
    CachingIOStream imageCacheStream = null;
    CitationUrl uploadedUrl;
    try {
      Time setupTime = new Time("setup and local cachre image");
      // A null destination means the shared image folder.
      if (destFolder == null) {
        destFolder = getSharedImageUrl();
      }
      uploadedUrl = new CitationUrl(destFolder, fileName);
      uploadedUrl.setTypeReport();
      ReportDescription reportDesc = new ReportDescription();
      reportDesc.setUrl(uploadedUrl.toUrlStr(), true);
      reportDesc.setDescription(description);

      // Overwriting is allowed, so uploading the same name again replaces the existing file.
      reportDesc.setOverwriteAllowed(true);
      // The name is checked only after the URL has been set on the description, because the
      // file-name check reads from that description.
      if (!reportDesc.isImageTypeFileName()) {
        throw new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, new StringBuffer().append(fileName).append(" not image").toString());
      }

      String fileExtension = reportDesc.getRealFileNameExtension();
      // The image is first spooled to a temporary file. The upload and the thumbnail step each
      // need to read it again, and the input stream can only be read once.
      File tmpImageFile = getNewTempFile(fileExtension);
      imageCacheStream = new CachingIOStream(tmpImageFile);
      CommonUtils.copyAndCloseOutput(imageData, imageCacheStream.getOutputStream());
      setupTime.end();

      Time uploadTime = new Time("create repos file, upload image");
      CitationRepositoryInterface repos = AdapterFactory.getRepository(_session);
      CitationFileInterface reposFile = repos.createFile(reportDesc);
      CommonUtils.copyAndCloseOutput(imageCacheStream.getInputStream(), 
          reposFile.getOutputStream());
      uploadTime.end();

      log.log(Log.INFO, "DEBUG: uploadImage() times:\n", setupTime, "\n", uploadTime);

      // Once the thumbnail step has been handed imageCacheStream, it owns it and disposes of it,
      // even on the async path. Setting the local to null keeps the finally block from disposing
      // of it while the thumbnail thread may still be reading it.
      if (createAndUploadThumbnail) {
        boolean createThumbnailSeparateThread = CREATE_THUMBNAIL_SEPARATE_THREAD;
        if (createThumbnailSeparateThread) {
          // On the async path, thumbnail failures are only logged inside the runnable and never
          // reach this caller. The uploaded URL is returned before the thumbnail exists.
          createAndUploadThumbnailInSeparateThread(log, imageCacheStream, reposFile);
        } else {
          createAndUploadThumbnail(log, imageCacheStream, reposFile);
        }          
        // the thumbnail step disposes of imageCacheStream
        imageCacheStream = null;
      }
    } catch (CitationRepositoryException e) {
      // Repository exceptions are rethrown as they are. Anything else is wrapped as code 2.
      throw e;
    } catch (Exception e) {
      throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Image upload");
    } finally {
      // This is reached only when no thumbnail step took ownership of the stream, or when an error
      // happened before the handoff.
      if (imageCacheStream != null) {
        imageCacheStream.disposeTempResources();
      }
    }
    return uploadedUrl;
  }

  /**
   * Make a thumbnail from the just-uploaded image in a separate thread.
   * 
   * @param log
   * @param imageCacheStream
   * @param reposFile
   */
  private void createAndUploadThumbnailInSeparateThread(Log log, CachingIOStream imageCacheStream,
      CitationFileInterface reposFile) {
    SessionScopeManager session = reposFile.getCitationRepository().getSessionManager();
    AsyncTaskManager.instance().executeAsynchronously(session,  
        new ThumbnailCreationRunnable(log, imageCacheStream, reposFile));
  }

  /**
   * Create the thumbnail from the main image stream.
   */
  class ThumbnailCreationRunnable implements CancellableRunnable {

    private Log _log;
    private CachingIOStream _imageCacheStream;
    private CitationFileInterface _reposFile;

    private ThumbnailCreationRunnable(Log log, CachingIOStream imageCacheStream,
        CitationFileInterface reposFile) {
      _log = log;
      _imageCacheStream = imageCacheStream;
      _reposFile = reposFile;
    }

    public void run() {
      try {
        _log.log(Log.INFO, "Image Upload --in separate thread--");
        createAndUploadThumbnail(_log, _imageCacheStream, _reposFile);
      } catch (CitationRepositoryException e) {
        _log.log(Log.WARN, e);
      }
    }

    /**
     * Cancellation is not supported; does nothing.
     */
    public void cancel() {
    }
  }

  /**
   * Create a thumbnail from the cached image, upload it, and dispose of both temporary streams.
   * 
   * @param log for logging
   * @param imageCacheStream
   * @param reposFile
   * @throws CitationRepositoryException 
   */
  private void createAndUploadThumbnail(Log log, CachingIOStream imageCacheStream,
      CitationFileInterface reposFile) throws CitationRepositoryException {
    CachingIOStream thumbnailCacheStream = null;
    try {
      // Thumbnail creation and upload hold the repository lock, which serializes them against
      // other users of that lock.
      synchronized (reposFile.getRepositoryLock()) {
        Time thumbTime = new Time("create & local cache thumbnail");
        // The thumbnail is always written as a .jpg temp file, whatever the source type.
        File tmpThumbnailFile = getNewTempFile("jpg");
        thumbnailCacheStream = new CachingIOStream(tmpThumbnailFile);
        OutputStream thumbOut = thumbnailCacheStream.getOutputStream();
        boolean thumbOK = createThumbnail(imageCacheStream.getInputStream(), thumbOut);
        // close thumbOut early, before reading it back
        try {
          thumbOut.close();
        } catch (IOException e) {
          // ignored
        }
        thumbOut = null;
        thumbTime.end();

        Time thumbUploadTime = new Time("upload thumbnail");
        // If thumbnail creation failed, nothing is uploaded and no error is raised. The image
        // simply has no thumbnail.
        if (thumbOK) {
          CacheItemInterface thumbnail = reposFile.getThumnailImpl(true);
          CommonUtils.copyAndCloseOutput(
              thumbnailCacheStream.getInputStream(), thumbnail.getOutputStream());
        }
        thumbUploadTime.end();
        log.log(Log.INFO, "DEBUG: uploadImage() times:\n", thumbTime, "\n", thumbUploadTime);
      }
    } catch (CitationRepositoryException e) {
      throw e;
    } catch (Exception e) {
      throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "thumbnail upload failed");
    } finally {
      // Both temp streams are disposed here in all cases, including the imageCacheStream passed in
      // by the caller.
      if (imageCacheStream != null) {
        imageCacheStream.disposeTempResources();
      }
      if (thumbnailCacheStream != null) {
        thumbnailCacheStream.disposeTempResources();
      }
    }
  }

  /**
   * @param imageIn image source
   * @param thumbOut image sink
   * @return true if the thumbnail was created
   */
  public boolean createThumbnail(InputStream imageIn, OutputStream thumbOut) {
    // All exceptions are turned into false and logged, so callers only need to check the flag.
    boolean succeeded;
    try {
      CitationImage.createThumbnail(imageIn, thumbOut);
      succeeded = true;
    } catch (Exception e) {
      _session.getLog(this).log(Log.WARN, "Thumbnail creation failed", e);
      succeeded = false;
    }
    return succeeded;
  }

  /**
   * Get the image folders (folders only) under the given folder, recursively.
   * 
   * @param url CitationUrl of the top folder; if null, the shared image folder is used
   * @return BrowseMetadataTreeNode the root node
   */
  public BrowseMetadataTreeNode getImageFoldersRecursive(CitationUrl url) {
    if (url == null) {
      url = getSharedImageUrl();
    }
    return BrowseMetadataHelper.createMetadataTreeFoldersOnly(url, _session);
  }

  /**
   * Get the image folders and files under the given folder.
   * 
   * @param url CitationUrl of the top folder; if null, the shared image folder is used
   * @param recursive boolean whether to descend into subfolders
   * @return BrowseMetadataTreeNode the root node
   */
  public BrowseMetadataTreeNode getImageFoldersAndFiles(CitationUrl url, boolean recursive) 
      throws CitationRepositoryException {
    if (url == null) {
      url = getSharedImageUrl();
    }
    return BrowseMetadataHelper.getFilesAsTree(url, _session, null, recursive);
  }

  /**
   * Get a browser-readable URL for the specified image.
   * 
   * @param url the CitationUrl of the image
   * @return String URL for the browser
   */
  public String getImageUrlForBrowser(CitationUrl url) throws CitationRepositoryException {
    return ImageCacheMgr.instance().getImageUrlForBrowser(_session, url);
  }

  /**
   * Get a browser-readable URL for the thumbnail of the specified image.
   * 
   * @param url the CitationUrl of the image
   * @return String URL for the browser
   */
  public String getThumbnailUrlForBrowser(CitationUrl url) throws CitationRepositoryException {
    return ImageCacheMgr.instance().getThumbnailUrlForBrowser(_session, url);
  }

  /**
   * direct this call to ImageCacheMgr.instance().getImageBytes()
   * 
   * @param urlStr
   * @return bytes
   */
  public byte[] getImageBytes(String urlStr) {
    return ImageCacheMgr.instance().getImageBytes(_session, urlStr);
  }

  /**
   * direct this call to ImageCacheMgr.instance().getThumbnailBytes()
   * 
   * @param urlStr
   * @return bytes
   */
  public byte[] getThumbnailBytes(String urlStr) {
    return ImageCacheMgr.instance().getThumbnailBytes(_session, urlStr);
  }

  /**
   * get a citation file for an image
   * 
   * @param url the CitationUrl to get the file for
   * @return CitationFileInterface for the image.
   */
  public CitationFileInterface getImageFile(CitationUrl url) throws CitationRepositoryException {
    CitationRepositoryInterface repos = AdapterFactory.getRepository(_session);
    return repos.getFile(url);
  }

  private static final String TMP_FILE_PREFIX = "tmpimage";

  private File getNewTempFile(String imageType) {
    // The extension may be given with or without the dot. For example, "png" becomes ".png", and
    // ".gif" is left as it is.
    if (!imageType.startsWith(".")) {
      imageType = new StringBuffer().append('.').append(imageType).toString();
    }
    // FILE_LONGEVITY_HINT (default 2) is passed to the temp-file cleaner, which handles leftover
    // files if disposal is missed.
    File tempFile = FileCleanup.getInstance().newTemporaryFile(FILE_LONGEVITY_HINT, 
        TMP_FILE_PREFIX, imageType);
    return tempFile;
  }

} // end ImageHelper
