package com.ralnoro.report.repository.visuals;

import java.net.URL;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/** ImageHandler
 * This class provides the capability to act as a cache for images.  This
 * class maintains a cache of previously loaded images and will load
 * the image straight out of the cache if the same image is requested again.
 */

class ImageHandler {

    /**
     * Bundle key for the folder that is put in front of every image file name.
     */
    private static String RB_KEY_RELATIVE_IMAGE_PATH = "ImageLocation.notrans";

    // This is a cache of images already loaded, keyed by image path
    private static Hashtable m_imageCache = new Hashtable();

   /**
    * This method returns an image icon for the given bundle key.  The
    * icon is loaded as a system resource from the bundle's image location
    * and cached, so that if the same image is requested multiple times,
    * it is taken out of memory rather than loaded again.
    *
    */

    public static ImageIcon getImageIcon(ResourceBundle bundle, String key) {

        ImageIcon returnValue = null;

        //Get the filename to use...
        String filename = bundle.getString(key);

        // The cache key is the full path, so the same file under another location is cached
        // separately.
        String strIconPath = bundle.getString(RB_KEY_RELATIVE_IMAGE_PATH) + filename;

        // See if we already have the image loaded...
        returnValue = (ImageIcon)(m_imageCache.get(strIconPath));

        if (returnValue == null) {  // We've not loaded the image yet...

            // Try to load the image as a system resource
            try {
                URL url = ClassLoader.getSystemResource(strIconPath);
                // A resource that cannot be found gives a null url; ImageIcon then throws, which
                // is caught below, so null comes back and nothing is cached, and the next call
                // tries to load it again.
                returnValue = new ImageIcon(url);
            } catch (Exception e) {
                returnValue = null;
            }

            // If we loaded the image, then save it in the cache, mapped
            // to its path...
            if (returnValue != null) {
                m_imageCache.put(strIconPath, returnValue);
            }
        }

        return returnValue;
    }
}
