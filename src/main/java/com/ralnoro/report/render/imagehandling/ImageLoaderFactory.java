/*
 * Declares how image URLs reach their loaders: a protocol name is derived from a URL and then used
 * to look up a registered loader. The constants name protocols that callers compare against.
 */
package com.ralnoro.report.render.imagehandling;

import com.ralnoro.report.render.ImageLoaderInterface;
import com.ralnoro.report.render.ReportRenderException;

public interface ImageLoaderFactory
{
	public static final String JAR = "JAR";
	public static final String FILE = "FILE";
	public static final String HTTP = "HTTP";
	public static final String SBIP = "SBIP";
	public static final String SASPKG = "SASPKG";
	public static final String ZIP = "ZIP";
	public static final String WSJAR = "WSJAR";
	public static final String VFSZIP = "VFSZIP";

    /**
     * RomImageCacheItem uppercases the returned protocol before comparing it with SASPKG.
     */
    public String getProtocol(String url) throws ReportRenderException;
	
	
	public ImageLoaderInterface getImageLoader(String protocol) throws ReportRenderException;
	public void addImageLoader(String protocol, ImageLoaderInterface imageLoaderInterface);


}
