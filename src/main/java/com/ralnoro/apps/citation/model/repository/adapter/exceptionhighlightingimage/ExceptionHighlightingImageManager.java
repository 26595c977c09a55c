/*
 * Keeps one process-wide, lazily built cache of the exception highlighting images held in a
 * repository folder; all sessions share it through static methods that delegate to a single
 * instance. The first fetch, or any fetch or lookup after a purge, has ImageUploader upload
 * deployed images, then lists the repository folder, wraps each entry, sorts the entries by file
 * name and fills an array plus two maps, one keyed by browser url and one by repository url. The
 * instance registers itself for repository events. A change to a cached image, or the end of the
 * time limit, empties the cache so the next call rebuilds it.
 */
package com.ralnoro.apps.citation.model.repository.adapter.exceptionhighlightingimage;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageCacheMgr;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Caches the exception highlighting images found in the repository, uploading
 * the deployed images first, and keeps lookups by http and sbip url.
 */
public class ExceptionHighlightingImageManager implements RepositoryChangeInterface {

    /**
     * Returns the cached array itself, sorted by file name, and builds it first when it is empty;
     * all callers share that array, and it is empty when the folder holds no usable images.
     */
    public static ExceptionHighlightingImageInterface[] getImages(SessionScopeManager sessionScopeManager) {
        return _instance.fetchImages(sessionScopeManager);
    }

    public static ExceptionHighlightingImageInterface lookupImageFromHttpUrl(
            SessionScopeManager sessionScopeManager, String imageUrl) {
        // May trigger a full rebuild before the lookup; null means no cached image has exactly
        // this browser url.
        return _instance.lookupImageByHttpKey(sessionScopeManager, imageUrl);
    }

    public static ExceptionHighlightingImageInterface lookupImageFromSbipUrl(
            SessionScopeManager sessionScopeManager, String imageSbipUrl) {
        // The key must match the image's toUrlStr form exactly; null means no match.
        return _instance.lookupImageBySbipKey(sessionScopeManager, imageSbipUrl);
    }

    public static CitationUrl getImageRepositoryFOlder(SessionScopeManager sessionScopeManager) {
        // Both this cache and ImageUploader read the folder from here, so they always work on the
        // same repository folder.
        return sessionScopeManager.getPathHelper().getWRSExceptionHighlightingImages();
    }

    /**
     * Throws away the cached images once they have been held longer than the time limit,
     * so the cache doesn't keep growing.
     */
    public synchronized void noticeTimeEvent(RepositoryChangeData event) {
        // Before the first build, or after a purge, there is nothing to expire.
        if (notLoaded())
            return;
        if (loadedALongTimeAgo()) {
            purgeManagedImages();
        }
    }

    private boolean loadedALongTimeAgo() {
        // Example: with a load at 1000 ms and a limit of 60000 ms, this is false at 61000 and true
        // from 61001 on.
        return (_lastLoaded + _TIMELIMIT) < now();
    }

    private boolean notLoaded() {
        return _lastLoaded == _NOTLOADED;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private void purgeManagedImages() {
        // Resetting the marker and dropping the array is what makes the next fetchImages rebuild;
        // the emptied maps also make updateCache ignore every change until then.
        _lastLoaded = _NOTLOADED;
        _images = null;
        _imagesMappedByHttpUrl.clear();
        _imagesMappedBySbipUrl.clear();
    }

    /**
     * If an image in our cache has been updated, we need to throw away
     * our current info so the next fetch re-reads them.
     * 
     * Our constructor registers this instance for the repository events.
     */
    public synchronized void updateCache(RepositoryChangeData change) {
        if (isUninterestingChange(change))
            return;
        purgeManagedImages();
    }

    private boolean isUninterestingChange(RepositoryChangeData change) {
        // A change counts only if its url, rendered with toUrlStr, is the key of a cached image;
        // while nothing is loaded the map is empty, so every change is ignored.
        return (ExceptionHighlightingImageInterface) _imagesMappedBySbipUrl.get(change.getUrl().toUrlStr()) == null;
    }

    private ExceptionHighlightingImageManager() {
        // Runs once, when the class initializes _instance; the instance fields are set before this
        // body runs, so an event that arrives at once finds the maps in place.
        MultiSessionManager.instance().addSingletonEventListener(this);
    }

    /**
     * Also used by ImageUploader to compare deployed files with the repository. Returns the
     * folder's child nodes, or an empty list when the folder has no children or when listing
     * fails; a failure is logged as a warning.
     */
    static List getListOfImagesInRepository(SessionScopeManager sessionScopeManager) {
        try {
            BrowseMetadataTreeNode tree = new ImageHelper(sessionScopeManager).getImageFoldersAndFiles(
                    getImageRepositoryFOlder(sessionScopeManager), false);
            if (tree.hasChildren())
                return tree.getChildren();
        } catch (CitationRepositoryException e) {
            sessionScopeManager.getLog(ExceptionHighlightingImageManager.class).log(Log.WARN, e);
        }
        return Collections.EMPTY_LIST;
    }

    private void ensureImagesAreUploaded(SessionScopeManager sessionScopeManager) {
        ImageUploader.ensureImagesAreUploaded(sessionScopeManager);
    }

    private static final ExceptionHighlightingImageInterface[] _EMPTY_IMAGE_ARRAY = new ExceptionHighlightingImageInterface[0];

    private synchronized ExceptionHighlightingImageInterface[] fetchImages(SessionScopeManager sessionScopeManager) {
        if (_images == null) {
            // The upload runs before the listing so that images deployed just now appear in this
            // build.
            ensureImagesAreUploaded(sessionScopeManager);
            // A HashSet of LocalImpl2 merges entries with the same file name, because equality
            // compares names only.
            Set images = new HashSet();
            List myImages = getListOfImagesInRepository(sessionScopeManager);
            for (Iterator iter = myImages.iterator(); iter.hasNext();) {
                BrowseMetadataTreeNode child = (BrowseMetadataTreeNode) iter.next();
                try {
                    ExceptionHighlightingImageInterface image = new LocalImpl2(child.getInfo().getUrl(), sessionScopeManager);
                    images.add(image);
                } catch (CitationRepositoryException e) {
                    // An entry whose wrapper can't be built is logged and left out; the other
                    // entries still load.
                    getLog(sessionScopeManager).log(Log.WARN, e);
                }
            }
            ExceptionHighlightingImageInterface[] imagesArray = convertToSortedArray(images);
            setCache(sessionScopeManager, imagesArray);
        }
        return _images;
    }

    private synchronized void setCache(SessionScopeManager sessionScopeManager, ExceptionHighlightingImageInterface[] imagesArray) {
        // Rebuilds both maps from scratch; when two images share a key, the one later in name
        // order wins.
        _imagesMappedByHttpUrl.clear();
        _imagesMappedBySbipUrl.clear();
        for (int i = 0; i < imagesArray.length; i++) {
            ExceptionHighlightingImageInterface image = imagesArray[i];
            _imagesMappedByHttpUrl.put(image.getHttpUrl(sessionScopeManager), image);
            _imagesMappedBySbipUrl.put(image.getSbipUrl(sessionScopeManager), image);
        }
        _images = imagesArray;
        // The stamp is taken after the build, so the time limit counts from the end of the build.
        _lastLoaded = now();
    }

    private Log getLog(SessionScopeManager sessionScopeManager) {
        return sessionScopeManager.getLog(this);
    }

    private ExceptionHighlightingImageInterface[] convertToSortedArray(Set images) {
        List sortableImages = new ArrayList(images);
        // Relies on LocalImpl2.compareTo, so a.gif comes before b.gif; the zero-length array makes
        // toArray return a typed array.
        Collections.sort(sortableImages);
        return (ExceptionHighlightingImageInterface[]) sortableImages.toArray(_EMPTY_IMAGE_ARRAY);
    }

    private ExceptionHighlightingImageInterface lookupImage(SessionScopeManager sessionScopeManager, String key, Map imageMap) {
        // Fills the maps first when needed; the map read happens after that call returns.
        fetchImages(sessionScopeManager);
        return (ExceptionHighlightingImageInterface) imageMap.get(key);
    }

    private ExceptionHighlightingImageInterface lookupImageByHttpKey(SessionScopeManager sessionScopeManager, String key) {
        return lookupImage(sessionScopeManager, key, _imagesMappedByHttpUrl);
    }

    private ExceptionHighlightingImageInterface lookupImageBySbipKey(SessionScopeManager sessionScopeManager, String key) {
        return lookupImage(sessionScopeManager, key, _imagesMappedBySbipUrl);
    }

    /**
     * Keyed by the url a browser uses; filled only by setCache.
     */
    private Map _imagesMappedByHttpUrl = new HashMap();
    /**
     * Keyed by the toUrlStr form of the repository url, which updateCache also uses to decide
     * whether a change matters.
     */
    private Map _imagesMappedBySbipUrl = new HashMap();
    /**
     * Holds the time of the last build, or -1 when nothing is loaded.
     */
    private long _lastLoaded = _NOTLOADED;
    private static final long _NOTLOADED = -1;

    /**
     * PERFORMANCE TUNING!
     * 
     * We will cache images for this amount of time, in milliseconds.
     */
    private static final long _TIMELIMIT = 1000L * ImageCacheMgr.MAX_IN_MEM_EXCEPTION_HIGHLIGHTING_IMAGES_SEC;

    /**
     * Null means the cache must be rebuilt; fetchImages tests only this field.
     */
    private ExceptionHighlightingImageInterface[] _images = null;

    /**
     * Creating the single instance during class initialization is also what registers it for
     * repository events.
     */
    private static final ExceptionHighlightingImageManager _instance = new ExceptionHighlightingImageManager();

    /**
     * Holds one repository entry. Its name, browser url and repository url are computed once in
     * the constructor, so the getters ignore their session argument. Equality, hashing and
     * ordering use the file name alone.
     */
    static class LocalImpl2 implements ExceptionHighlightingImageInterface, Comparable {
        LocalImpl2(CitationUrl imageUrl, SessionScopeManager sessionScopeManager) throws CitationRepositoryException {
            _name = imageUrl.getFileName();
            // Can throw CitationRepositoryException, which fetchImages logs before it skips the
            // entry.
            _httpUrl = ImageCacheMgr.instance().getImageUrlForBrowser(sessionScopeManager, imageUrl);
            _sbipUrl = imageUrl.toUrlStr();
        }

        public String getHttpUrl(SessionScopeManager sessionScopeManager) {
            return _httpUrl;
        }

        public String getSbipUrl(SessionScopeManager sessionScopeManager) {
            return _sbipUrl;
        }

        public boolean equals(Object o) {
            if (null == o)
                return false;
            if (!(o instanceof LocalImpl2)) {
                return false;
            }
            return _name.equals(((LocalImpl2) o)._name);
        }

        public int hashCode() {
            return _name.hashCode();
        }

        public int compareTo(Object o) {
            // Casts without a check, so comparing with anything other than a LocalImpl2 throws
            // ClassCastException.
            return _name.compareTo(((LocalImpl2) o)._name);
        }

        private String _httpUrl;

        private String _sbipUrl;

        private String _name;
    }
}
