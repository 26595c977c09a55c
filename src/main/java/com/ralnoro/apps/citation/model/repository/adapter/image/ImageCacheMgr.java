package com.ralnoro.apps.citation.model.repository.adapter.image;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.File;
import com.ralnoro.apps.citation.util.Log;

/**
 * Singleton for getting images for display. It is a thin wrapper that picks the appropriate
 * SBIPImageCache instance (banner, exception highlighting, personal or shared) for a given URL.
 */
public class ImageCacheMgr implements RepositoryChangeInterface {

  private static final int MAX_IN_MEM_BANNER_IMAGES_SEC = PropertyHelper.getPropertyAsInt(
      "wrs.imageCacheMgr.bannerImage.memTimeoutSec", 10 * 60);
  private static final int MAX_IN_MEM_SHARED_IMAGES_SEC = PropertyHelper.getPropertyAsInt(
      "wrs.imageCacheMgr.sharedImage.memTimeoutSec", 2 * 60);

  private static final int MAX_IN_MEM_PERSONAL_IMAGES_SEC = PropertyHelper.getPropertyAsInt(
      "wrs.imageCacheMgr.personalImage.memTimeoutSec", 60);

  public static final int MAX_IN_MEM_EXCEPTION_HIGHLIGHTING_IMAGES_SEC = PropertyHelper.getPropertyAsInt(
      "wrs.imageCacheMgr.exceptionHighlightingImage.memTimeoutSec", 10 * 60);

  private static final boolean ALLOW_TRUE_SHARED_IMAGES = PropertyHelper.getPropertyAsBool(
      "wrs.imageCacheMgr.allowTrueSharedImages", false);

  /**
   * The instance is created eagerly when the class loads. Its constructor registers it for
   * repository change events.
   */
  private static ImageCacheMgr _instance = new ImageCacheMgr();

  private SBIPImageCache _bannerImageCache;
  private SBIPImageCache _sharedCache;
  private SBIPImageCache _exceptionHighlightingImageCache;

  private ImageCacheMgr() {
    MultiSessionManager.instance().addSingletonEventListener(this);
  }

  public static ImageCacheMgr instance() {
    return _instance;
  }

  // this is just a hook to facilitate unit testing
  public static void unitTestReset() {
    // This replaces the instance, but the old one stays registered as a listener.
    _instance = new ImageCacheMgr();
  }

  /**
   * Get the bytes of the specified image.
   * 
   * @param session
   * @param urlStr
   * @return
   */
  public byte[] getImageBytes(SessionScopeManager session, String urlStr) {
    return this.getBytes(session, urlStr, false);
  }

  /**
   * Get the bytes of the thumbnail for the specified image.
   * 
   * @param session
   * @param urlStr
   * @return
   */
  public byte[] getThumbnailBytes(SessionScopeManager session, String urlStr) {
    return this.getBytes(session, urlStr, true);
  }

  /**
   * Get the bytes of (the specified image or the thumbnail).
   * 
   * @param session
   * @param urlStr
   * @param wantThumbnail
   * @return
   */
  private byte[] getBytes(SessionScopeManager session, String urlStr, boolean wantThumbnail) {
    // If the URL is bad, no cache is found, or the lookup fails, an empty result is returned
    // rather than null or an exception.
    byte[] bytes = SBIPImageCache.EMPTY_RESULT;
    try {
      CitationUrl url = new CitationUrl(urlStr);
      if (wantThumbnail) {
        // Subtype code 1 selects the thumbnail variant of the same image URL.
        url.setSubTypeCode(1);
      }
      SBIPImageCache responsibleCache = locateCache(session, url);
      if (responsibleCache != null) {
        bytes = responsibleCache.getImageBytes(session, url);
      }
    } catch (CitationRepositoryException e) {
      session.getLog(this).log(Log.WARN, "missing image", e);
    }
    return bytes;
  }

  /**
   * Get a browser-readable URL for the specified image.
   * 
   * @param session
   * @param url
   * @return
   * @throws CitationRepositoryException
   */
  public String getImageUrlForBrowser(SessionScopeManager session, CitationUrl url)
      throws CitationRepositoryException {
    SBIPImageCache responsibleCache = locateCache(session, url);
    if (responsibleCache == null) {
      throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, new StringBuffer().append("No image loader for ").append(url).toString());
    } else {
      return responsibleCache.getUrlForBrowser(session, url);
    }
  }
  
  /**
   * Get a browser-readable URL for the thumbnail of the specified image.
   * 
   * @param session
   * @param url
   * @return
   * @throws CitationRepositoryException
   */
  public String getThumbnailUrlForBrowser(SessionScopeManager session, CitationUrl url)
      throws CitationRepositoryException {
    // The URL is copied so that setting the thumbnail subtype does not change the caller's URL.
    CitationUrl thumbnailUrl = new CitationUrl(url);
    thumbnailUrl.setSubTypeCode(1);
    return getImageUrlForBrowser(session, thumbnailUrl);
  }

  /**
   * Figure out which cache would be caching the specified CitationUrl.
   * 
   * @param session
   * @param url
   * @return
   */
  private SBIPImageCache locateCache(SessionScopeManager session, CitationUrl url) {
    return locateCache(session, url, true);
  }

  /**
   * Figure out which cache is caching the specified CitationUrl. Don't create a non-existent cache.
   * 
   * @param session
   * @param url
   * @return
   */
  private SBIPImageCache locateCacheButDontCreate(SessionScopeManager session, CitationUrl url) {
    return locateCache(session, url, false);
  }

  /**
   * Figure out which cache would be caching the specified CitationUrl.
   * 
   * @param session
   * @param url
   * @param createIfNecessary true if the personal cache should be created if necessary
   * @return
   */
  private SBIPImageCache locateCache(SessionScopeManager session, CitationUrl url, boolean createIfNecessary) {
    SBIPImageCache candidate;
    candidate = getBannerImageCache(session);
    if (isAcceptableCandidate(url, candidate)) {
      return candidate;
    }
    candidate = getExceptionHighlightingImageCache(session);
    if (isAcceptableCandidate(url, candidate)) {
      return candidate;
    }
    candidate = getPersonalImageCache(session, createIfNecessary);
    if (isAcceptableCandidate(url, candidate)) {
      return candidate;
    }
    // this one passes all the tests (it is a catch-all)
    candidate = getSharedImageCache(session);
    return candidate;
  }

  private boolean isAcceptableCandidate(CitationUrl url, SBIPImageCache candidate) {
    return (candidate != null && candidate.isResponsibleFor(url));
  }

  private SBIPImageCache getBannerImageCache(SessionScopeManager session) {
    // This is lazily built on the first call that has a session. Until then it returns null, and
    // callers must allow for that.
    if (_bannerImageCache == null && session != null) {
      PathHelper pathHelper = session.getPathHelper();
      CitationUrl bannerImageUrl = pathHelper.getWRSBannerImageDir();
      _bannerImageCache = new SafeSBIPImageCache(bannerImageUrl);
      _bannerImageCache.setMaxInMemTimeoutSec(MAX_IN_MEM_BANNER_IMAGES_SEC);
    }
    return _bannerImageCache;
  }

  private SBIPImageCache getExceptionHighlightingImageCache(SessionScopeManager session) {
    if (_exceptionHighlightingImageCache == null && session != null) {
      PathHelper pathHelper = session.getPathHelper();
      CitationUrl exceptionHighlightingImageUrl = pathHelper.getWRSExceptionHighlightingImages();
      _exceptionHighlightingImageCache = new SafeSBIPImageCache(exceptionHighlightingImageUrl);
      _exceptionHighlightingImageCache.setMaxInMemTimeoutSec(MAX_IN_MEM_EXCEPTION_HIGHLIGHTING_IMAGES_SEC);
    }
    return _exceptionHighlightingImageCache;
  }

  private SBIPImageCache getSharedImageCache(SessionScopeManager session) {
    if (_sharedCache == null && session != null) {
      CitationUrl sharedImageUrl = getSharedImageUrlRoot(session);
      _sharedCache = new SBIPImageCache(sharedImageUrl);
      _sharedCache.setMaxInMemTimeoutSec(MAX_IN_MEM_SHARED_IMAGES_SEC);
    }
    return _sharedCache;
  }

  private CitationUrl getSharedImageUrlRoot(SessionScopeManager session) {
    PathHelper pathHelper = session.getPathHelper();
    CitationUrl sharedImageUrl = pathHelper.getRootFolderUrl();
    return sharedImageUrl;
  }

  private SBIPImageCache getPersonalImageCache(SessionScopeManager session,
      boolean createIfNecessary) {
    SBIPImageCache personalCache = null;
    if (session != null) {
      personalCache = (SBIPImageCache) session.getPersonalImageCache();
      if (personalCache == null && createIfNecessary) {
        CitationUrl personalImageDir;
        // By default the personal cache is rooted at the same folder as the shared cache. It only
        // uses the user's own folder when the property is set.
        if (ALLOW_TRUE_SHARED_IMAGES) {
          personalImageDir = session.getPathHelper().getMyFolder();
        } else {
          personalImageDir = getSharedImageUrlRoot(session);
        }
        personalCache = new SBIPImageCache(personalImageDir);
        personalCache.setMaxInMemTimeoutSec(MAX_IN_MEM_PERSONAL_IMAGES_SEC);
        // Only personal caches get retention code 1. The shared and safe caches keep their default
        // retention.
        personalCache.setFileRetentionCode(1);
        // The cache is stored on the session, so its lifetime follows that session, not this
        // singleton.
        session.setPersonalImageCache(personalCache);
      }
    }
    return personalCache;
  }

  /**
   * RepositoryChangeInterface implementation: drops the changed URL from the cache holding it.
   */
  public void updateCache(RepositoryChangeData change) {
    CitationUrl url = change.getUrl();
    if (url != null) {
      try {
        // A null session means no cache is created here: only caches that already exist can be
        // found. The personal cache is never found, because it is reached through a session.
        SBIPImageCache imageCache = locateCacheButDontCreate(null, url);
        if (imageCache != null) {
          imageCache.removeFromCache(url);
        }
      } catch (RuntimeException e) {
        // ignored
      }
    }
  }

  /**
   * RepositoryChangeInterface implementation
   * 
   * @param event
   */
  public void noticeTimeEvent(RepositoryChangeData event) {
    // Personal caches are held by each session, not here, so this sweep never reaches them. It
    // only covers the three singleton caches, and only once they have been built.
    noticeTimeEvent(_bannerImageCache);
    noticeTimeEvent(_sharedCache);
    noticeTimeEvent(_exceptionHighlightingImageCache);
  }

  private void noticeTimeEvent(SBIPImageCache cache) {
    if (cache != null) {
      cache.removeStaleEntries();
    }
  }

  public File getRecognizedSafeImageFile(String imagePath) {
    //
    // is imagePath in a SafeFolder that we manage?
    //    
    File file = null; // assume unsuccessful till proven otherwise
    try {
      // With no slash, indexOf gives -1 and substring(0, -1) throws. The exception is caught below
      // and the result stays null. Example: "banner/logo.png" splits into "banner" and "logo.png".
      int index = imagePath.indexOf('/');
      String folderName = imagePath.substring(0, index);
      String fileName = imagePath.substring(index + 1); // skip the slash
      
      SessionScopeManager admin = MultiSessionManager.instance().getSessionForMetadataWrite();
      // The cast holds because both the banner and exception highlighting caches are always built
      // as SafeSBIPImageCache.
      SafeSBIPImageCache cache = (SafeSBIPImageCache) getBannerImageCache(admin);
      if (cache.isMySafeFolder(folderName)) {
        file = cache.getSafeImageFile(admin, fileName);
      } else {
        cache = (SafeSBIPImageCache) getExceptionHighlightingImageCache(admin);
        if (cache.isMySafeFolder(folderName)) {
          file = cache.getSafeImageFile(admin, fileName);
        }
      }
    } catch (Exception e) {
      // unrecognized path: no file
    }
    return file;
  }

} // end ImageCacheMgr
