package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ImageLoaderInterface;
import com.ralnoro.report.render.ReportRenderException;

/**
 * An ImageCacheKey for images.
 * 
 */
public class RomImageCacheKey implements ImageCacheKey
{

	private String _originalName;
	private String _originalType;
	private String _uniqueIdentifier;
	private ImageLoaderFactory _imageLoaderFactory;
	
	/**
	 * Never changed after construction, so every key of this type reports itself as cached.
	 */
	private boolean _isCached = true;
	
	/**
	 * The constructor resolves the type, name and unique identifier
	 * of the image through the image loader for the image's url.
	 * 
	 * @param   image The image for which to create a cached key.
	 * @param   imageLoaderFactory The factory supplying the loader for the url's protocol.
     *
	 * @throws  ReportRenderException if image is null, the url is empty
	 *                                  or the name and type can't be found for the file's url.
	 */
	
	public RomImageCacheKey(Image image, ImageLoaderFactory imageLoaderFactory) throws ReportRenderException
    {
		
		if (image == null) {
            String message = RB.getStringResource("RomImageCacheKey.RomImageCacheKey.imageIsNull.exception.txt");
            throw new ReportRenderException(message);
		} else {
            String url = image.getFile();

			if (stringIsEmpty(url)) {
				throw new ReportRenderException();
			} else {
                this._imageLoaderFactory = imageLoaderFactory;
				
                // The type and name both have to resolve, or the key cannot be built; each lookup
                // goes through the loader for the url's protocol.
                this._originalType = resolveImageTypeFromLoader(url);
                this._originalName = generateImageNameFromLoader(url);
				
                if (this._originalType == null || this._originalName == null) {
                    String message = RB.getStringResource("RomImageCacheKey.RomImageCacheKey.originalTypeOrNameIsNull.exception.txt");
                    throw new ReportRenderException(message);
                } else {
                    // The identifier is built only after type and name are known to be non-null.
                    this._uniqueIdentifier = generateUniqueIdentifier(url, image);
                }
            }
		}
	}

    private String generateUniqueIdentifier(String url, final ViewElement image) throws ReportRenderException {
        String uniqueIdentifier;
        String protocol = this._imageLoaderFactory.getProtocol(url);
        //Packages are handled by appending the image's hash code. By default it is just the url.
        if (protocol.toUpperCase().equals(ImageLoaderFactory.SASPKG)) {
            // Package urls may be shared by several images, so the image's hash code is appended,
            // e.g. url "pkg/a.png" and hash 42 give "pkg/a.png42". The null check below is always
            // true.
            uniqueIdentifier = image.hashCode() + "";
            if (uniqueIdentifier != null) {
                uniqueIdentifier = url + uniqueIdentifier;
            }
        }
        else {
            // For other protocols images with the same url share one cache key.
            uniqueIdentifier = url;
        }
        return uniqueIdentifier;
    }

    /**
	 * Retrieve the original name of the image or null if
	 * one has not yet been set.
	 */
	public String getOriginalName() {
		return this._originalName;
	}
	/**
	 * Retrieve the resolved original type of the image or null if
	 * one has not yet been set.
	 */
	public String getOriginalType() {
		return this._originalType;
	}
	
	
	/**
	 * Retrieve the name of the image from the loader for the url's protocol.
	 * 
	 * @return  the name of the image as reported by the loader.
	 * @throws ReportRenderException 
	 */

	private String generateImageNameFromLoader(String url) throws ReportRenderException {
		String protocol = this._imageLoaderFactory.getProtocol(url);
		ImageLoaderInterface loader = this._imageLoaderFactory.getImageLoader(protocol);
		return loader.getImageName(url);
	}
	
	/**
	 * Determine the type of the image from the loader for the url's protocol.
	 * 
	 * @return  the originalType of the image as reported by the loader.
	 *
	 * @throws  ReportRenderException if the loader could not be obtained.
	 */
	private String resolveImageTypeFromLoader(String url) throws ReportRenderException {
   		String protocol = this._imageLoaderFactory.getProtocol(url);
   		ImageLoaderInterface loader = this._imageLoaderFactory.getImageLoader(protocol);
    	return loader.getImageType(url);
	}
	
	/**
	 * Returns the unique identifier for this cache key.
	 * The identifier is the image url, with the image's hash code
	 * appended for package images.
	 *
	 */
	
	public String getUniqueIdentifier()
	{
		return this._uniqueIdentifier;
	}

	
	
	
	/**
	 * Returns true if this is a cached image. A cached image
	 * is one that can be stored and retrieved from the cache.
	 */
	
	public boolean isCached()
    {
		 return this._isCached;
	}
	
	private boolean stringIsEmpty(String stringToCheck) {
		 return ( stringToCheck == null || stringToCheck.length() == 0);
	}
}
