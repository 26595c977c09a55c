package com.ralnoro.report.render.view.html;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * Image loader for SAS Package Files; loading the image bytes is not supported.
 */

public class SASPKGImageLoader implements ImageLoaderInterface {

	/**
	 * Create a new SASPKGImageLoader
	 */
	public SASPKGImageLoader()
	{
	}
	
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.ImageLoaderInterface#get(java.lang.String)
	 */
	public byte[] get(String imageRef) {
		// SAS Package images are unsupported
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.ImageLoaderInterface#getImageType(java.lang.String)
	 */
	public String getImageType(String imageRef) {
		// Find the imageType using imageRef
		int index = imageRef.lastIndexOf('.');
		// A dot at position 0 counts as no extension: ".png" gives null, "a/b.gif" gives "gif".
		return ( index > 0 ) ? imageRef.substring(index+1) : null;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.ImageLoaderInterface#getImageName(java.lang.String)
	 */
	public String getImageName(String imageRef) {
		// Find the imageName using the imageRef
		String noExt = null;
		// Example: "dir/pic.png" gives "pic". A name with no folder, such as "pic.png", gives
		// null, because a separator at position 0 or none is treated as not found.
		int index = imageRef.lastIndexOf('.');
		if ( index > 0 ) {
			noExt = imageRef.substring(0, index);
		}
		if ( noExt != null ) {
			// Both forward and back slashes are taken as separators.
			index = Math.max( noExt.lastIndexOf('/'), noExt.lastIndexOf('\\') );
			noExt = ( index > 0 ) ? noExt.substring(index+1) : null;
		}
		return noExt;
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.ImageLoaderInterface#initialize(com.ralnoro.services.session.SessionContextInterface)
	 */
	public void initialize(SessionContextInterface sessionContext) {
		// Do nothing, sas package images are not supported.
	}

}
