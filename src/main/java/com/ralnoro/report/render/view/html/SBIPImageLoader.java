package com.ralnoro.report.render.view.html;

import com.ralnoro.report.render.helpers.ReportRepositoryHelper;
import com.ralnoro.report.render.helpers.ReportRepositoryHelperException;
import com.ralnoro.report.render.helpers.Repositories;
import com.ralnoro.report.repository.SBIPURL;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an image from an SBIP repository entry.
 */

public class SBIPImageLoader implements ImageLoaderInterface {

	/**
	 * Stays null until set by the constructor or initialize(); while it is null, get() returns
	 * null.
	 */
	private Repositories _repositories = null;

	/**
	 * Reads are copied in 4096-byte chunks.
	 */
	static final int BUFFER_SIZE = 4*1024;

	/**
	 * Create a new SBIPImageLoader without a repositories object.  The initialize 
	 * method must be called before any images can be retrieved from a repository.
	 */
	public SBIPImageLoader()
	{
	}
	
	/**
	 * Create a new SBIPImageLoader using an already retrieved Repositories object.
	 */
	public SBIPImageLoader(Repositories repositories)
	{
		_repositories = repositories;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.ImageLoaderInterface#get(java.lang.String)
	 */
	public byte[] get(String imageRef) {
		byte[] imageBytes = null;
		if ( _repositories != null ) {
			InputStream is = null;
			try {
				is = ReportRepositoryHelper.openEntry(_repositories, imageRef);
			} catch (ReportRepositoryHelperException e) {
				// Any failure to open or read the entry gives null, never an exception.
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
				// The stream is closed only when reading succeeds; after an IOException it stays
				// open.
				bis.close();
			}
			catch (IOException e) {
				return null;
			}
			imageBytes = baos.toByteArray();
		}
		return imageBytes;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.ImageLoaderInterface#getImageType(java.lang.String)
	 */
	public String getImageType(String imageRef) {
		
		// Use SBIPURL to get SBIPURL.getFile
		SBIPURL url = new SBIPURL(imageRef);
		// The file part of the SBIP reference is used, so the type comes from the entry name and
		// not the whole reference.
		String file = url.getFile();
		
		// Find the imageType using url.getFile
		int index = file.lastIndexOf('.');
		return ( index > 0 ) ? file.substring(index+1) : null;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.ImageLoaderInterface#getImageName(java.lang.String)
	 */
	public String getImageName(String imageRef) {
		// Use SBIPURL to get SBIPURL.getFile
		SBIPURL url = new SBIPURL(imageRef);
		String file = url.getFile();

		// Find the imageName using url.getFile
		String noExt = null;
		int index = file.lastIndexOf('.');
		if ( index > 0 ) {
			noExt = file.substring(0, index);
		}
		if ( noExt != null ) {
			// Only forward slashes are treated as separators here. "/folder/pic.png" gives "pic";
			// "pic.png" gives null.
			index = noExt.lastIndexOf('/');
			noExt = ( index > 0 ) ? noExt.substring(index+1) : null;
		}
		return noExt;
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.view.html.ImageLoaderInterface#initialize(com.ralnoro.services.session.SessionContextInterface)
	 */
	public void initialize(SessionContextInterface sessionContext) {
		// Retrieve repositories from SessionContext
		try {
			// If this fails, the error is printed and the repositories stay unchanged, so get()
			// keeps returning null when none were given before.
			_repositories = ReportRepositoryHelper.getRepositories(sessionContext);
		} catch (ReportRepositoryHelperException e) {
			e.printStackTrace();
		}
	}
}
