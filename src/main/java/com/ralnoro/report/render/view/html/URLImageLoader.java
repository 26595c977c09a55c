package com.ralnoro.report.render.view.html;

import com.ralnoro.services.session.SessionContextInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads an image from a URL; references without a scheme are treated as files.
 */

public class URLImageLoader implements ImageLoaderInterface {

	/**
	 * Reads are copied in 4096-byte chunks.
	 */
	static final int BUFFER_SIZE = 4*1024;

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.ImageLoaderInterface#get(java.lang.String)
	 */
	public byte[] get(String imageRef) {
		// ensure that the passed url is a complete, valid URL; a value with no scheme, or only a
		// drive letter, is a local file path.
		int colonIndex = imageRef.indexOf(':');
		if (colonIndex < 0 || colonIndex == 1)
			imageRef = new java.io.File(imageRef).toURI().toString();
		
		URL URLSource = null;
		try {
			URLSource = new URL(imageRef);
		} catch (MalformedURLException e) {
			return null;
		}
		InputStream is = null;
		try {
			is = URLSource.openStream();
		} catch (IOException e) {
			// A malformed URL or an open failure gives null, never an exception.
			return null;
		}
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte buffer[] = new byte[BUFFER_SIZE];
		int count = 0;
		try {
			while ((count = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
				baos.write(buffer, 0, count);
			}
			baos.flush();
			// The stream is closed only on success; after a read error it stays open.
			bis.close();
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return baos.toByteArray();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.ImageLoaderInterface#getImageType(java.lang.String)
	 */
	public String getImageType(String imageRef) {
		// Find the imageType using imageRef
		int index = imageRef.lastIndexOf('.');
		// The reference is used as given, so a query string after the extension stays in the type.
		return ( index > 0 ) ? imageRef.substring(index+1) : null;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.ImageLoaderInterface#getImageName(java.lang.String)
	 */
	public String getImageName(String imageRef) {
		// Find the imageName using the imageRef
		String noExt = null;
		int index = imageRef.lastIndexOf('.');
		if ( index > 0 ) {
			noExt = imageRef.substring(0, index);
		}
		if ( noExt != null ) {
			// Both slash kinds are taken as separators; a name with no folder gives null.
			index = Math.max( noExt.lastIndexOf('/'), noExt.lastIndexOf('\\') );
			noExt = ( index > 0 ) ? noExt.substring(index+1) : null;
		}
		return noExt;
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.ImageLoaderInterface#initialize(com.ralnoro.services.session.SessionContextInterface)
	 */
	public void initialize(SessionContextInterface sessionContext) {
		// Nothing to do.
	}
	
}
