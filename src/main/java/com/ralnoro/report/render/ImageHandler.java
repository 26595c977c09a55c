package com.ralnoro.report.render;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.render.imagehandling.ImageCacheItem;
import com.ralnoro.report.render.imagehandling.ImageCacheKey;
import com.ralnoro.report.render.imagehandling.ImageLoaderFactory;

import java.io.File;

/****************************************************************
 * File: ImageHandler.java
 * 
 * Purpose: This interface defines the public methods on the ImageHandler
 *
 ****************************************************************/

public interface ImageHandler
{
	/**
	 * This method will register an image
	 * If the itemToAdd has already been registered, this will
	 * return the ImageCacheItem that was previously added.
	 * 
	 * @param key the key of the image
	 * @param itemToAdd the image being registered
	 * @return the ImageCacheItem associated with the key passed in.
	 * @throws ReportRenderException
	 */
	public ImageCacheItem registerImage (ImageCacheKey key, ImageCacheItem itemToAdd)
	throws ReportRenderException;

	/**
	 * This method will return an array of all the images in the ImageCache for this session.
	 * @return an array of File objects
	 */
	public File[] getSessionImages ();

	/**
	 * This method will restart the session.
	 */
	public void restartSession ();
	
	/**
	 * This method sets the processing url on this ImageHandler.
	 * 
	 * @param processingUrl a string representing the processing url
	 */
	public void setImageProcessingUrl (String processingUrl);

	
	/**
	 * This method sets the temporary directory on this ImageHandler. 
	 * 
	 * @param dir the temporary directory for images
	 */
	public void setImageTempDirectory(File dir); 

	
	/**
	 * This method returns the processing url of this ImageHandler
	 * 
	 * @return the string representation of the processing url
	 */
	public String getImageProcessingUrl ();
	
	/**
	 * This method returns the ImageLoaderFactory used by this ImageHandler
	 * 
	 * @return the ImageLoaderFactory
	 */
	public ImageLoaderFactory getImageLoaderFactory ();
	
	/**
	 * This method adds the passed in ImageLoader to this ImageHandler
	 * 
	 * @param protocol the protocol that is handled by the ImageLoader
	 * @param loader the ImageLoader that is being added
	 */
	public void addImageLoader (String protocol, ImageLoaderInterface loader);

	/**
	 * This method gets the default URL for this instance.
	 * @return String of the default URL
	 */
	public String getDefaultImageUrl ();
	
	/**
	 * This method sets the default URL for this instance.
	 */
	public void setDefaultImageUrl (String url);
	
	/**
	 * This method will remove the instance of the image from the cache
	 * @param image the image to remove
	 * @throws ReportRenderException
	 */
	public void removeImageCache(Image image) throws ReportRenderException;
}
