/*
 * Derives an image's type and base name from the text of its URL; the data-fetching methods return
 * null and the initialize methods do nothing.
 */
package com.ralnoro.report.render;

import com.ralnoro.services.session.SessionContextInterface;

import java.io.InputStream;

public class SASPKGImageLoader implements ImageLoaderInterface
{


	@Override
	public byte[] get(String imageURL) {
		return null;
	}
	
    /* (non-Javadoc)
     * @see com.ralnoro.report.drawingformats.ImageLoaderInterface#getImageType(java.lang.String)
     */
    public String getImageType(String imageURL)
    {
		int index = imageURL.lastIndexOf('.');
		// The type is the text after the last dot; no dot, or a dot only at index 0, gives null,
		// e.g. "img/logo.png" gives "png".
		String extension = (index > 0) ? imageURL.substring(index + 1) : null;
        return extension;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.drawingformats.ImageLoaderInterface#getImageName(java.lang.String)
     */
    public String getImageName(String imageURL)
    {
		int index = imageURL.lastIndexOf('.');
		// As in getImageType, a URL with no dot or only a leading dot gives null.
		String name = (index > 0) ? imageURL.substring(0, index) : null;
		// remove path
		if (name != null) {
			int index1 = name.lastIndexOf('/');
			int index2 = name.lastIndexOf('\\');
			// Cuts at whichever separator, forward slash or backslash, appears last, so
			// "a\b/c.gif" yields "c".
			index = (index1 > index2) ? index1 : index2;
			name = (index >= 0) ? name.substring(index + 1) : name;
		}

        return name;
    }


	@Override
	public void initialize(SessionContextInterface sessionContextInterface) {
		
	}

	@Override
	public void initialize(SessionContextInterface sessionContext,
			String optionalUrl) {
		// Initializing with a URL is not supported
	}

	public InputStream getInputStream(String connectionURL) {
		// Not provided by this loader
		return null;
	}

	@Override
	public String getHttpUrl(String imageUrl) {
		return null;
	}


	

}
