/*
 * Wraps a report Image as a cache item that yields the image's bytes and an HTTP URL for it. Each
 * path asks the ImageLoaderFactory for the protocol of the image's file URL and uses the loader
 * registered for it. Package URLs are read through a PackageLoader by their last path segment
 * instead. When a loader returns no bytes, the item falls back to the URL given to
 * setDefaultImageUrl.
 */
package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.render.DefaultPackageLoader;
import com.ralnoro.report.render.ImageLoaderInterface;
import com.ralnoro.report.render.PackageLoader;
import com.ralnoro.report.render.ReportRenderException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class models an Image as an ImageCacheItem.
 *
 */
public class RomImageCacheItem extends AbstractImageCacheItem
{
	
	private final Image _image;
	private ImageLoaderFactory _imageLoaderFactory;
    /**
     * Fetched when a loader returns zero bytes; it also ends the fallback when the default itself
     * yields zero bytes.
     */
    private String _defaultImageUrl;

    public void setDefaultImageUrl(String defaultImageUrl) {
        this._defaultImageUrl = defaultImageUrl;
    }

    private PackageLoader _packageLoader;


    public RomImageCacheItem(final Image image, ImageLoaderFactory imageLoaderFactory) throws ReportRenderException
    {
        super();

        // Can be replaced through setPackageLoader, for example before the first getByteArray call
        // on a package image.
        this._packageLoader = new DefaultPackageLoader();
        _image = image;
        _imageLoaderFactory = imageLoaderFactory;
        // Checked after assignment, but the throw leaves no usable object, so _image is never null
        // on a constructed item.
        if (_image == null) {
            String message = RB.getStringResource("RomImageCacheItem.RomImageCacheItem.imageIsNull.exception.txt");
            throw new ReportRenderException(message);
        }

        //Try to get the url
        String url = image.getFile();

        if (stringIsEmpty(url))
		{
            String message = RB.getStringResource("RomImageCacheItem.RomImageCacheItem.emptyUrl.exception.txt");
            throw new ReportRenderException(message);
		}
    }
	
    /**
     * Caches the converted URL in the superclass field; a null result from getHttpUrl is not
     * cached, so it is retried on each call.
     */
    public String getImageUrl()
    {
        if (getInternalImageUrl() == null) {
            setInternalImageUrl(getHttpUrl(_image.getFile()));

        }
        return getInternalImageUrl();
    }

    public String getHttpUrl(final String url) {
        String httpUrl = null;
    try {
        String protocol = this._imageLoaderFactory.getProtocol(url);
        ImageLoaderInterface imageLoader = this._imageLoaderFactory.getImageLoader(protocol);
        httpUrl = imageLoader.getHttpUrl(url);

        } catch (ReportRenderException ignored) {
        //A failure here is not fatal; null is returned instead.
    }
        return httpUrl;

    }

	
	public byte[] getByteArray() throws ReportRenderException {
        byte[] bytes = null;
        String imageUrl =  this._image.getFile();
        String protocol = this._imageLoaderFactory.getProtocol(imageUrl);

        //Packages are handled differently.
        if (protocol.toUpperCase().equals(ImageLoaderFactory.SASPKG)) {
            int indexOfImagePath = 0;
            // For "a/b/logo.png" lastIndexOf gives 3 and the entry name is "logo.png"; a URL
            // without a slash gives -1, so the whole URL is used.
            indexOfImagePath  = imageUrl.lastIndexOf("/");
            String imageUrlName = imageUrl.substring(indexOfImagePath + 1);
            InputStream imageStream = this._packageLoader.getInputStreamFromPackageEntry(_image, imageUrlName);
            try {
                bytes = readImageData(imageStream);
            } catch (IOException e) {
                throw new ReportRenderException(e, e.getMessage());
            }
        }
		else {
            bytes = getImageData(imageUrl);
        }

        return bytes;
	}
    
    public void setPackageLoader(PackageLoader packageLoader) {
         this._packageLoader = packageLoader;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1; closing the buffered wrapper
     * also closes the package stream.
     */
    private byte[] readImageData(InputStream imageStream) throws IOException
    {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(imageStream);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int numberOfBytesRead = 0;

        while ((numberOfBytesRead = bufferedInputStream.read(buffer, 0, 4096)) != -1) {
            byteArrayOutputStream.write(buffer, 0, numberOfBytesRead);
        }

        bufferedInputStream.close();

        return byteArrayOutputStream.toByteArray();
    }

    private byte[] getImageData(String imageURL) throws ReportRenderException
    {
        String protocol = this._imageLoaderFactory.getProtocol(imageURL);
        ImageLoaderInterface imageLoader = this._imageLoaderFactory.getImageLoader(protocol);
        byte[] imageData =imageLoader.get(imageURL);
        // Null is treated as an error, unlike an empty array, which triggers the default image.
        if( imageData == null )
        {
            String message = RB.getStringResource("RomImageCacheItem.getImageData.bytestreamIsNull.exception.txt");
            throw new ReportRenderException(message);
        }
        else if( imageData.length == 0 )
        {
            // An empty result for the default URL itself is returned as is, so the recursion stops
            // after at most one fallback.
            if(imageURL.equals(this._defaultImageUrl)) {
                return imageData;
            } else {
                imageData = getImageData(this._defaultImageUrl);
            }
        }

        return imageData;
    }
	
	private boolean stringIsEmpty(String stringToCheck) {
		return ( stringToCheck == null || stringToCheck.length() == 0);
	}
}
