package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ImageLoaderInterface;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.SASPKGImageLoader;
import com.ralnoro.report.render.URLImageLoader;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * DefaultImageLoaderFactory to write out the factory of different image loaders.
 */
public class DefaultImageLoaderFactory implements ImageLoaderFactory {

    /**
     * These loader instances are static, so every factory shares them.
     */
    private static final ImageLoaderInterface PKGLOADER = new SASPKGImageLoader();
    private static final ImageLoaderInterface URLLOADER = new URLImageLoader();
    private Map _imageLoaderMap;

    /**
     * Default constructor for a DefaultImageLoaderFactory
     */
    public DefaultImageLoaderFactory() {
        _imageLoaderMap = new HashMap();
        addImageLoader("SASPKG", PKGLOADER);
        addImageLoader("HTTP", URLLOADER);
        addImageLoader("FILE", URLLOADER);
        addImageLoader("JAR", URLLOADER);
        addImageLoader("ZIP", URLLOADER);
        addImageLoader("WSJAR", URLLOADER);
        addImageLoader("VFSZIP", URLLOADER);
    }

    /**
     * Add ImageLoader for a specific type of protocol.
     * @param protocol        the protocol used to access information
     * @param imageLoader     the image loader used to process the image
     */
    public void addImageLoader(final String protocol, final ImageLoaderInterface imageLoader) {
        // Protocols are stored in upper case, so lookup does not depend on case. Adding a protocol
        // again replaces its loader. A null protocol throws NullPointerException.
        _imageLoaderMap.put(protocol.toUpperCase(Locale.ROOT), imageLoader);
    }

    /**
     * Get the ImageLoader for a specific type of protocol.
     * @param protocol     the protocol used to access the image loader
     * @return             the image loader
     */
    public ImageLoaderInterface getImageLoader(final String protocol) throws ReportRenderException {

        // A protocol that is not registered raises ReportRenderException rather than returning
        // null.
        final ImageLoaderInterface imageLoader = (ImageLoaderInterface)_imageLoaderMap.get(protocol.toUpperCase(Locale.ROOT));

        if (imageLoader == null) {            
            final String message = MessageFormat.format(RB.getStringResource("DefaultImageLoaderFactory.getImageLoader.imageLoaderIsNull.exception.fmt.txt"),
                                                  new Object[]{protocol});
            throw new ReportRenderException(message);
        }

        return imageLoader;
    }

    /**
     * Return the protocol being used, "http", "sasvfs", etc.
     * @param url    the URL referenced on the image
     * @return       the protocol begin used
     * @throws ReportRenderException If the input url is null. 
     */
    public String getProtocol(final String url) throws ReportRenderException {

        if (url == null) {
            final String message = RB.getStringResource("DefaultImageLoaderFactory.getProtocol.urlIsNull.exception.txt");                        
            throw new ReportRenderException(message);
        }

        String protocol = "file";
        final int index = url.indexOf(':');
        if (index > 1) { // a single letter before the colon is a drive, not a protocol
            protocol = url.substring(0, index);
        }
        return protocol;
    }
}
