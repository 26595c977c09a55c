package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.ImageLoaderInterface;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.FileUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * DefaultImageHandler is a class that takes the responsibility for ImageCacheItems.
 * Registering ImageCacheItems with ImageHandler will assign it a file
 * URL within the supplied directory. The application is responsible for
 * processing those files and using them in the final output. The ImageHandler
 * is responsible for managing the temp files.
 */
public class DefaultImageHandler implements ImageHandler {

    // Stores unique identifier for the generated image and a reference to its 
    // matching ImageCacheItem
    private final Map _itemMap = new TreeMap<ImageCacheKey, ImageCacheItem>(new ImageCacheKeyComparator());
    // Stores the file name handed out for each cached image
    private final Map _nameMap = new TreeMap<ImageCacheKey, String>(new ImageCacheKeyComparator());
    /**
     * Holds the names already handed out, so no two images in the directory get the same file
     * name.
     */
    private final Set _filenameSet = new HashSet<String>();
    /**
     * Holds the files used in the current session, with no duplicates; it is cleared by
     * restartSession.
     */
    private final List _sessionItems = new ArrayList<File>();

    private ImageLoaderFactory _imageLoaderFactory;
    private File _tempDirectory = null;

    // Separate ImageProcessingUrl defined for default use only.
    public String _imageProcessingUrl;
    private String _defaultImageUrl;

    private boolean _uriPathEncode = false;

    /**
     *  setUriPathEncode(boolean uriPathEncode) is used to instruct the ImageHandler to 
     * either URI or URL encode the ImageCacheItem URLs.
     * @param uriPathEncode
     */
    public void setUriPathEncode(final boolean uriPathEncode) {
            _uriPathEncode = uriPathEncode;
    }

    /**
     *  isUriPathEncode is used to determine if the ImageCacheItem URLs are 
     * either to be URI or URL encoded by the Image Handler.
     * @return   true or false
     */
    public boolean isUriPathEncode() {
            return _uriPathEncode;
    }

    /**
     * setDefaultImageUrl sets the image url for the default image
     * @param defaultImageUrl    - URL for the default image
     */
    public void setDefaultImageUrl(String defaultImageUrl) {
        _defaultImageUrl = defaultImageUrl;
    }

    /**
     * Return the reference for the default image URL string.
     * @return     A reference to the URL string
     */
    public String getDefaultImageUrl() {
        return _defaultImageUrl;
    } 

    /**
     * DefaultImageHandler is the default constructor to initialize the handler.
     * @param imageLoaderFactory    A ImageLoaderFactory used to
     * resolve image urls.
     */
    public DefaultImageHandler(final ImageLoaderFactory imageLoaderFactory) {
        _imageLoaderFactory = imageLoaderFactory;
    }

    /**
     * Collection representing the files which were created by the ImageHandler
     * within the current session. Once a session has been
     * reset they should be reset.
     * @return    collection of session images
     */
    public File[] getSessionImages() {
        return (File[])_sessionItems.toArray(new File[_sessionItems.size()]);
    }

    /**
     * Place an image in the current cache. If it is already in the cache, then
     * the file will not be recreated, but the chart will refer to the original
     * file.
     * @param key    unique identifier for the image cache
     * @param item   the cache item identified by the key
     * @return       the cache item
     */
    public ImageCacheItem registerImage(final ImageCacheKey key, final ImageCacheItem item) throws ReportRenderException {

        if ((key == null) || (item == null)) {
            final String message = RB.getStringResource("DefaultImageHandler.registerImage.keyOrItemNull.exception.txt");                        
            throw new ReportRenderException(message);
        }

        ImageCacheItem returnedItem;
        returnedItem = item;

        // Only an item that has no URL yet is processed. An item that already has a URL is
        // returned unchanged, with no file written and no session entry added.
        if (returnedItem.getImageUrl() == null) {

            // not mapImage, write the file.
            // look for key in cache
            returnedItem = (ImageCacheItem)_itemMap.get(key);

            if (returnedItem == null) {
                // item is not in cache
                returnedItem = item;
                // The file is written here only on a cache miss; on a hit, the cached item and its
                // existing file are returned in place of the given item.
                addImage(key, returnedItem);
            }
        
            // Create the session item reference 
            // Current implementation does nothing to remove temp files
            // for cached images when the session repeats.
            final File tempFile = returnedItem.getImageFile();
            if (!_sessionItems.contains(tempFile)) {
                _sessionItems.add(tempFile);
            }
        }

        return returnedItem;
    }

    /**
     * Adds an image to the cache by writing the file to the temp directory.
     * @param key    unique identifier for the image cache
     * @param item   the cache item identified by the key
     */
    private void addImage(final ImageCacheKey key, final ImageCacheItem item) throws ReportRenderException {

        // Get a unique file name with no path, one that isn't
        // already in the cache
        final String uniqueName = generateFilename(key, item);

        try {
            writeToFile(item);
        } catch (final Exception e) {
            // The reserved name is released on failure so it can be reused. The exception is
            // rethrown with only its message, and the cause is lost.
            if(_filenameSet.contains(uniqueName)){
                _filenameSet.remove(uniqueName);
            }

            throw new ReportRenderException(e.getMessage());
        }

        // The item enters the map only after a successful write, so the map never points at a file
        // that failed to write.
        if (key.isCached()) {
            _itemMap.put(key, item);
            _nameMap.put(key, uniqueName);
        }
    }

    /**
     * Writes the image to its file.
     * @param item   the cache item of an image
     */
    private void writeToFile(final ImageCacheItem item) throws ReportRenderException {
        final File file = item.getImageFile();
        final byte[] bytes = item.getByteArray();

        try {
            FileUtil.write(file, bytes);
        } catch (final java.io.IOException e) {
            final String message = MessageFormat.format(RB.getStringResource("DefaultImageHandler.writeToFile.write.exception.fmt.txt"),
                                                  new Object[]{file.getAbsolutePath(), e.getMessage()});
            throw new ReportRenderException(message);
        }
    }

    /**
     * Generates a new filename that isn't already in the cache.
     * Candidate names are the original name if provided,
     * <br>then generated names.
     * 
     * The generated names have the pattern: "Image&lt;Number&gt;", where
     * number begins with 1 and increments until a unique name
     * is found.
     * @param key    unique identifier for the image cache
     * @return       the unique filename
     */
    private String generateFilename(final ImageCacheKey key, final ImageCacheItem item) {
       
        // Since we are using the key from the ImageCacheFactory
        // for the key of the image, the Name does not 
        // have to be different for the same image used in 
        // different contexts. 
        String name = key.getOriginalName();
        // A name already in use, for example a second "chart", falls back to the first free
        // "ImageN". A null original name is stored as null.
        if (_filenameSet.contains(name)) {
            name = generateUniqueFilename();
        }
        _filenameSet.add(name);

        // This throws IllegalStateException when no temp directory has been set, and it does so
        // after the name has already been added to the set.
        item.initializeReferences(name, key.getOriginalType(), getTempDirectory(),_imageProcessingUrl, _uriPathEncode);
        return name;
    }

    /**
     * Generates a unique filename that isn't already in the cache.
     * This is a name of the pattern: "Image&lt;Number&gt;", 
     * where "Number" begins with 1 and it increments until a 
     * unique name is found.
     * @return    a unique name
     */
    private String generateUniqueFilename() {
        // The search restarts from 1 on each call. With Image1 and Image2 taken, it returns
        // "Image3".
        int i = 1;
        String candidate = "Image" + String.valueOf(i++);
        while (_filenameSet.contains(candidate)) {
            candidate = "Image" + String.valueOf(i++);
        }
        return candidate;
    }

    /**
     * ImageHandler may do additional processing upon start of a session.
     * The URL returned from previous calls to registerImage should NOT
     * be used for the second session.
     */
    public void restartSession() {
        // Only the session list is reset; the cache, the reserved names and the files on disk are
        // kept.
        _sessionItems.clear();
    }

    /**
     * Set the name of the image processing servlet.
     * @param imageProcessingUrl    Name of the image processing servlet. 
     */
    public void setImageProcessingUrl(final String imageProcessingUrl) {
        _imageProcessingUrl = imageProcessingUrl;
    }

    public String getImageProcessingUrl() {
        return _imageProcessingUrl;
    }

    /**
     * Allows the user to set the location where files will be stored.
     * @param directory    the file
     */
    public void setImageTempDirectory(final File directory) {
        _tempDirectory = directory;
    }

    /**
     * Allows the user to get the image loader factory. 
     * @return The reference to image loader factory.
     */
    public ImageLoaderFactory getImageLoaderFactory() {
        return _imageLoaderFactory;
    }

    /**
     * Get the directory where files will be written.
     * @return   the directory
     */
    private File getTempDirectory() {
        if (_tempDirectory == null) {
            final String message = RB.getStringResource("DefaultImageHandler.getTempDirectory.nullTempDir.exception.txt");                        
            throw new IllegalStateException(message);
        }
        return _tempDirectory;
    }

    /**
     * Allows customizable ImageLoaders per url type (SASPKG|FILE).
     * For example, 
     * <p>addImageLoader("SASPKG", NEWSPKGLoaderInterface);
     * <br>addImageLoader("HTTP", NEWURLLoaderInterface);
     */
    public void addImageLoader(final String protocol, final ImageLoaderInterface imageLoader) {
        _imageLoaderFactory.addImageLoader(protocol, imageLoader);
    }

    /**
     * Remove a image cache based on the selected image.
     * @param image  the selected image
     */
    public void removeImageCache(final Image image) throws ReportRenderException {
        // Grab necessary references to factories and handlers
        final ImageCacheFactory imageCacheFactory = new DefaultImageCacheFactory(this.getImageLoaderFactory());

        String fileName = null;
        ImageCacheKey key  = null;

        key = imageCacheFactory.newImageCacheKey(image);

        // Look in the item map for the cache item and delete it 
        final ImageCacheItem returnedItem = (ImageCacheItem)_itemMap.get(key);

        if (returnedItem != null) {
            _itemMap.remove(key);
            final File tempFile = returnedItem.getImageFile();

            if(_sessionItems.contains(tempFile)) {
                _sessionItems.remove(tempFile);
            }

            fileName = (String)_nameMap.remove(key);
            if(_filenameSet.contains(fileName)){
                _filenameSet.remove(fileName);
            }
            try {
                // The boolean returned by delete is ignored, so a file that could not be deleted
                // goes unreported.
                tempFile.delete();
            } catch (final SecurityException se) {
                throw new ReportRenderException(se.getMessage());
            }
        }
    }
}
