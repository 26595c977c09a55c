package com.ralnoro.apps.citation.model.repository.adapter.image;

import com.ralnoro.apps.citation.controller.fileproxy.SafeFileProxyServlet;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.io.IOException;
import com.ralnoro.apps.citation.util.Log;

/**
 * Specialization of Image cache as the safe holder.
 */
public class SafeSBIPImageCache extends SBIPImageCache {
	
	/**
	 * the folder name in the static file area where our 
	 * data files are kept.
	 */
	private String _mySafeFolderName;
	
	/**
	 * the actual java File object associated with {@link #_mySafeFolderName}.
	 */
	private File __mySafeFolder;

	public SafeSBIPImageCache( final CitationUrl topOfResponsibilityTree ) {
		super( topOfResponsibilityTree );
		
		try {
			// If the file name cannot be read, _mySafeFolderName stays null. The folder is then
			// created by TempFileManager with a null name, and isMySafeFolder never matches.
			_mySafeFolderName = topOfResponsibilityTree.getFileName();
		} 
		catch ( CitationRepositoryException e ) {
			SessionScopeManager.getLogWOSession( this ).log( Log.ERROR, e );
		}
	}

	protected Holder createHolder( 
		    final SessionScopeManager sessionForTempUse, 
		    final CitationUrl url, 
		    final byte[] image ) 
		    throws CitationRepositoryException {

		SessionScopeManager admin = null;
		try {
			admin = MultiSessionManager.instance().getSessionForMetadataWrite();
		}
		catch ( CitationLogonException e ) {
		    sessionForTempUse.getLog( this ).log( Log.ERROR, e );
		}
		
		// if we can't get a metadata-write session, fall back to the passed-in session;
		//  the holder uses this to check the metadata for timestamps
		final SessionScopeManager sessionToUse = ( admin != null ) ? admin : sessionForTempUse;
		return new SafeHolder( 
	        sessionToUse, 
	        url, 
	        image );
	}

	/**
	 * Creates and returns the folder for thumbnails, creating
	 * them physically if necessary.
	 * 
	 * @return the folder, which can then be used to find files.
	 */
	private File getMySafeFolder() {
		// The folder is created only once, on first use. If creation fails, the field stays null
		// and creation is attempted again on the next call.
		if ( __mySafeFolder == null ) {
		    try {
    			__mySafeFolder = TempFileManager.createDir( (SessionScopeManager) null, _mySafeFolderName );
		    }
		    catch ( IOException e ) {
		        SessionScopeManager.getLogWOSession( this ).log( Log.ERROR, e );
		    }
		}
		
		return __mySafeFolder;
		
	}

	protected class SafeHolder extends Holder {

		SafeHolder( 
		    final SessionScopeManager sessionForTempUse, 
		    final CitationUrl url,
		    final byte[] image )
		    throws CitationRepositoryException {
		    
			super( sessionForTempUse, url, image );
		}

		/**
		* @return a browser URL for a file, or null if the local file is empty. 
		*/
	    public String getUrlForBrowser( final SessionScopeManager ssm )
	        throws CitationRepositoryException {
	        
            if ( getLocalFileBrowserUrl() == null ) {
               try {
                    final File localFile = getFile();
                    if ( localFile.length() == 0 ) {
                        // 'missing image'
                        return null;
                    }
                    final String relativePath = TempFileManager.trimRootFrom( localFile );

                    setLocalFileBrowserUrl( SafeFileProxyServlet.createURL( ssm, relativePath ) );
               }
               catch ( IOException e ) {
                   throw new CitationRepositoryException( CitationRepositoryException.OPERATION_FAILED,
                       e, "Local image file URL" );
               }
            }
        
            return getLocalFileBrowserUrl();
	    }

		@Override
		protected File createLocalFile() {
			final File localDir = getMySafeFolder();

			String fileName;
			final CitationUrl repositoryUrl = getCitationUrl();
			try {
				fileName = repositoryUrl.getFileName();
				// Thumbnails get a "thumb_" prefix so they do not collide with the full image of
				// the same name in the shared folder. If the name lookup fails, the method returns
				// null, and getFile then fails when it opens the output.
				if ( repositoryUrl.getSubTypeCode() == 1 ) {
					fileName = "thumb_" + fileName;
				}
			} 
			catch ( CitationRepositoryException e ) {
				SessionScopeManager.getLogWOSession( this ).log( Log.ERROR, e );
				return null;
			}
			
			final File rval = new File( localDir, fileName );

			// log the file for eventual deletion
			FileCleanup.getInstance().registerFileForDeletion( 
                rval, 
                getLocalFileRetentionCode() );
			
			return rval;
		}
		

	}
	
	/**
	 * @param folderName
	 * @return true if this cache's safe folder is the passed in parameter.
	 */
	boolean isMySafeFolder( final String folderName ) {
		return folderName.equals( _mySafeFolderName );
	}

	/**
	 * fetches a thumbnail or repository file from a safe filename associated with the
     * repository item, e.g. thumb_1.jpg or picture.jpg
     * 
	 * @return a java file, or null if not available which the caller can
	 * use to stream locally.
	 */
	File getSafeImageFile( final SessionScopeManager admin, final String fileName ) {
		
		final File safeFolder = getMySafeFolder();
		
		File rval = new File( safeFolder, fileName );
		
		// Names such as "../x" resolve outside the folder and are refused before any file is
		// opened or loaded.
		if ( !isWithinFolder( safeFolder, rval ) ) {
			admin.getLog( this ).log( Log.WARN,
				"image file name outside of image folder: ", fileName );
			return null;
		}
		
		if ( !rval.exists() ) {
			try {
				final CitationUrl repositoryFileUrl = new CitationUrl( getTopOfResponsibilityTree(), fileName );
				
				// next call should cause the file to be created for us in our local
				// safe folder.
				SafeHolder holder = ( SafeHolder ) getOrLoadObject( repositoryFileUrl, admin, admin.getLocale() );
				rval = holder.getFile();
				
				// The cached holder may point to a file that cleanup has deleted. The entry is
				// evicted and loaded once more, and null is returned if the file is still absent
				// after that.
				if ( !rval.exists() ) {
					// the cached entry may point to a file that is gone, so
					// we just do this again...
					removeFromCache( repositoryFileUrl );
					
					holder = ( SafeHolder ) getOrLoadObject( repositoryFileUrl, admin, admin.getLocale() );
					rval = holder.getFile();

					if ( !rval.exists() ) {
                        admin.getLog( this ).log( Log.WARN,
                            "could not access temporary file for image (", repositoryFileUrl,
                            ")" );
						rval = null;
					}
				}
				
			}
			catch ( Exception e ) {
				admin.getLog( this ).log( Log.WARN, e );
				rval = null;
			}
		}
		return rval;
	}

	/**
	 * @return true if the file resolves to a location below the folder.
	 */
	private static boolean isWithinFolder( final File folder, final File file ) {
		try {
			final String base = ( folder != null ? folder : new File( "" ) ).getCanonicalPath();
			// A trailing separator is required so that a sibling folder sharing the same name
			// prefix does not count as inside. The folder itself also fails, because its canonical
			// path does not end in a separator.
			final String prefix = base.endsWith( File.separator ) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith( prefix );
		}
		catch ( IOException e ) {
			return false;
		}
	}

}
