package com.ralnoro.apps.citation.model.repository.adapter.image;

import com.ralnoro.apps.citation.controller.fileproxy.FileProxyServlet;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TempFileManager;
import com.ralnoro.apps.citation.util.cache.CacheLoaderException;
import com.ralnoro.apps.citation.util.cache.CacheLoaderInterface;
import com.ralnoro.apps.citation.util.cache.LoadingCacheBase;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import com.ralnoro.apps.citation.util.Log;

/**
 * Cache of repository images keyed by CitationUrl, with each entry holding the image bytes, a
 * local file copy and a repository timestamp. Bytes in memory, the local file and the entry itself
 * each have their own expiry, and bytes are the first to go.
 */
class SBIPImageCache extends LoadingCacheBase {

    /**
     * the value returned if an error occurs in trying to load an image from the repository.
     */
    static final byte[] EMPTY_RESULT = new byte[0];

    /**
     * object lifetime before we consider checking repository for update. 
     */
    private static final long REPOS_CHECK_MSEC =
        PropertyHelper.getPropertyAsInt( "wrs.sbipImageCache.reposCheckSeconds", 300 ) * 1000; // five minutes

    private CitationUrl _topOfResponsibilityTree;

    private long _inMemImageTimeoutMsec = 600000; // 10 minutes

    private long _inMemLargeImageTimeoutMsec = 60000; // 1 minute

    private long _nextStaleEntryScanDue;

    private int _localFileRetentionCode;

    public SBIPImageCache( final CitationUrl topOfResponsibilityTree ) {
        super( "SBIPImageCache for " + topOfResponsibilityTree, null );
        _topOfResponsibilityTree = topOfResponsibilityTree;
        setLoader( new Loader() );

        setFileRetentionCode( 2 );
    }

    /**
     * Converts the retention code to minutes through FileCleanup and makes entries expire five
     * minutes before their files are deleted, with a floor of one minute. For example, 60 minutes
     * gives a max age of 55*60 = 3300 seconds, and 3 minutes gives 60 seconds.
     */
    final void setFileRetentionCode( final int retentionCode ) {
        _localFileRetentionCode = retentionCode;

        final int fileTimeoutMinutes = (int) FileCleanup.getInstance()
            .getFileDeletionRetentionInMinutes( retentionCode );

        // we'll declare this an invalid object a smidge before we delete the underlying file.
        super.setMaxAgeSec( 60 * Math.max( 1, fileTimeoutMinutes - 5 ) );
    }

    /**
     * Code 1 expires the in-memory bytes so they are reread from the local file, and code 2
     * expires the local file so it is rewritten. Any other code throws IllegalArgumentException,
     * but only when a holder was found.
     */
    void debugForceTimeout(
        final SessionScopeManager session,
        final CitationUrl requestUrl,
        final int code )
        throws CitationRepositoryException {

        final Holder holder = getHolder( session, requestUrl );
        if ( holder != null ) {
            switch ( code ) {
                case 1: {
                    holder._imageTimeout = 0;
                    break;
                }
                case 2: {
                    holder._localFileTimeout = 0;
                    break;
                }
                default: {
                    throw new IllegalArgumentException( "Code expected 1 or 2" );
                }
            }

        }
    }

    /**
     * tests whether the cache believes it is responsible for this url
     * @param url
     * @return
     */
    public boolean isResponsibleFor( final CitationUrl url ) {
        return url.isDescendentOf( _topOfResponsibilityTree );
    }

    CitationUrl getTopOfResponsibilityTree() {
        return _topOfResponsibilityTree;
    }

    /**
     * returns an object from the cache, creating one if absent or stale
     * @param session
     * @param url
     * @return the object from cache
     * @throws CitationRepositoryException
     */
    private Holder getHolder(
        final SessionScopeManager session,
        final CitationUrl url )
        throws CitationRepositoryException {
        // An entry that fails isValid is dropped without notification and loaded again, so callers
        // never get a holder whose local file has expired or whose repository copy has changed.
        try {
            Holder holder =
                (Holder) getOrLoadObject( url, session, session.getLocale() );

            if ( !holder.isValid( session ) ) {
                // remove the cached copy and reload
                super.removeObjectNoNotify( url );
                holder =
                    (Holder) getOrLoadObject( url, session, session.getLocale() );
            }

            return holder;
        }
        catch ( CacheLoaderException e ) {
            // Loader failures come wrapped in CacheLoaderException. A wrapped
            // CitationRepositoryException is rethrown as it is so callers keep its code, and any
            // other cause is wrapped with code 2.
            final Throwable cause = e.getCause();
            if ( cause instanceof CitationRepositoryException ) {
                throw (CitationRepositoryException) cause;
            }
            throw new CitationRepositoryException( 
                CitationRepositoryException.OPERATION_FAILED,
                cause, 
                "Image Load Failure" );
        }
    }

    /**
     * A malformed URL string and a failed load both return EMPTY_RESULT and never throw, so
     * callers have to treat a zero-length array as "no image".
     */
    public byte[] getImageBytes( final SessionScopeManager session, final String urlString ) {

        byte[] rval;
        try {
            final CitationUrl url = new CitationUrl( urlString );
            rval = getImageBytes( session, url );
        }
        catch ( CitationRepositoryException e ) {
            session.getLog( this ).log( Log.INFO,
                "Could not locate image: ", urlString, ", returning empty image" );
            rval = EMPTY_RESULT;
        }
        return rval;
    }

    /**
     * get image bytes from repository. if 'session' is out of date, we'll try re-connect.
     * 
     * @param session
     * @param url
     * @return
     */
    public byte[] getImageBytes( final SessionScopeManager session, final CitationUrl url ) {
        byte[] rval;
        // The first attempt may fail on a stale session. If a holder was obtained before the
        // failure, it is dropped so the retry loads a fresh one. A failure on the second attempt
        // is logged and returns EMPTY_RESULT.
        try {
            Holder holder = null;
            // we'll retry once if there is a possible session failure
            try {
                holder = getHolder( session, url );
                rval = holder.getImage();
            }
            catch ( CitationRepositoryException e ) {
                if ( holder != null ) {
                    // possible connection failure, so remove
                    removeObjectNoNotify( url );
                    holder = null;
                }
                holder = getHolder( session, url );
                rval = holder.getImage();
            }
        }
        catch ( Exception e ) {
            // log and return empty image...
            session.getLog( this ).log(
                Log.INFO,
                "Could not locate image: ",
                url,
                ", returning empty image" );

            rval = EMPTY_RESULT;
        }

        return rval;
    }

    public void removeFromCache( final CitationUrl url ) {

        removeObject( url );

    }

    /**
     * Returns a url to an image that browser can load.
     * @return url or null if no image available.
     */
    public String getUrlForBrowser( 
        final SessionScopeManager session, 
        final CitationUrl url )
        throws CitationRepositoryException {

        Holder holder = null;
        String rval;
        // Same single retry as getImageBytes, but here a failure on the second attempt propagates
        // to the caller.
        try {
            holder = getHolder( session, url );
            rval = holder.getUrlForBrowser( session );
        }
        catch ( CitationRepositoryException e ) {
            // retry once in case session needs restarting
            // obviously this doesn't work right for superfluous retrievals 
            // of non-existent images...
            if ( holder != null ) { // likely a handle to deleted file, so whack it
                removeObjectNoNotify( url );
                holder = null;
            }
            holder = getHolder( session, url );
            rval = holder.getUrlForBrowser( session );
        }

        return rval;
    }

    /**
     * this value effects the lifetime of objects that have bytes in memory, that is, 
     * while those bytes are cached until they age out. Once they age out, they are
     * still available locally, until the full lifetime of this cached information is
     * exceed, based on {@link #_localFileRetentionCode}.
     * 
     * @param memTimeoutSec timeout in seconds. default is 10 minutes.
     */
    void setMaxInMemTimeoutSec( final int memTimeoutSec ) {
        // The large-image timeout can only drop here, never rise. For example, setting 30 seconds
        // gives 30000 ms for both timeouts, and a later call with 600 seconds raises only the
        // regular one.
        _inMemImageTimeoutMsec = 1000 * memTimeoutSec;
        // large images are never cached longer than the regular timeout
        _inMemLargeImageTimeoutMsec = Math.min( _inMemImageTimeoutMsec, _inMemLargeImageTimeoutMsec );
    }

    public int removeStaleEntries() {
        
        // Runs after the base sweep so that only surviving entries are scanned for in-memory bytes
        // to drop.
        final int rval = super.removeStaleEntries();
        
        // clean up objects that only have the expensive byte array.
        // it may be several minutes after the 'invalid-check' that we actually clean up. 
        // but this only sets the byte array to null, so while the file  may disappear,
        // the items are not removed from this cache, and thus we will 
        // get a call to #getHolder in #getImageBytes, which handles 
        // the creation of the local file.
        myRemoveStaleInMemoryEntries();
        
        return rval;
        
    }
    
    protected Holder createHolder( 
        final SessionScopeManager sessionForTempUse, 
        final CitationUrl url, 
        final byte[] image ) 
        throws CitationRepositoryException {
        return new Holder( sessionForTempUse, url, image );
    }

    /**
     * drops the in-memory bytes of holders whose memory timeout has passed,
     * scanning at most once per in-memory timeout period.
     */
    private synchronized void myRemoveStaleInMemoryEntries() {
        // The next scan is due at the earliest memory timeout among the holders, capped at one
        // regular timeout from now. Holders that were just emptied report Long.MAX_VALUE, so they
        // never pull the scan earlier.
        if ( now() < _nextStaleEntryScanDue ) {
            return;
        }

        long nextScanDue = now() + _inMemImageTimeoutMsec;

        final Collection keys = getKeys();
        final Iterator iter = keys.iterator();
        while ( iter.hasNext() ) {
            final Object key = iter.next();
            final Holder holder = (Holder) super.getObjectNoLoad( key );
            if ( holder != null ) {
                holder.maybeRemoveFromMemory();
                nextScanDue = Math.min( nextScanDue, holder.getMemTimeout() );
            }
        }

        _nextStaleEntryScanDue = nextScanDue;
    }
    
    private class Loader implements CacheLoaderInterface {

        public Object loadObject( final Object urlObj, final Object sessionObject )
            throws CacheLoaderException {
            SessionScopeManager sessionForTempUse = null;
            try {
                sessionForTempUse = (SessionScopeManager) sessionObject;
                final CitationUrl url = (CitationUrl) urlObj;

                // Any failure, including a bad cast of the key or session, becomes a
                // CacheLoaderException with a localized message. getHolder unwraps it again.
                final byte[] image = loadImageBytes( sessionForTempUse, url );
                return createHolder( sessionForTempUse, url, image );
            }
            catch ( Exception e ) {

                throw new CacheLoaderException( e,
                    L10N.getL10N( sessionForTempUse )
                        .getString( "wrs.model.repository.adapter.errorSharedImages.txt" ) );

            }

        }

        private byte[] loadImageBytes( 
            final SessionScopeManager session, final CitationUrl url )
            throws CitationRepositoryException {

            final CitationRepositoryInterface repository =
                AdapterFactory.getRepository( session );
            
            // get this for the data file, not the thumbnail...
            CitationUrl urlForFileAccess = url;
            // The repository file is always fetched with sub-type 0. For a thumbnail request
            // (sub-type 1), the stored thumbnail is read from that file's entry.
            if ( url.getSubTypeCode() != 0 ) {
                urlForFileAccess = new CitationUrl( url );
                urlForFileAccess.setSubTypeCode( 0 );
            }
            
            final CitationFileInterface imageFile = repository.getFile(  urlForFileAccess );

            byte[] rval = null;
            try {
                if ( url.getSubTypeCode() == 1 ) {
                    // we want the thumbnail...
                    
                    final CacheItemInterface thumbnail = imageFile.getThumnailImpl(false);
                    // If the stored thumbnail is missing or unreadable, rval stays null and a
                    // thumbnail is generated and stored.
                    if ( thumbnail != null ) {
                        // we have a pointer to the thumbnail.
                        try {
                            rval = CommonUtils.read( thumbnail.getInputStream() );
                        }
                        catch ( Exception e ) {
                            // rval will be null.
                        }
                    }
                    if ( rval == null ) {
                        rval = createAndUploadThumbnail( session, imageFile );
                    }

                } else {
                    rval = CommonUtils.read( imageFile.getInputStream() );
                }
                
            }
            catch ( CitationRepositoryException e ) {
                throw e;
            }
            catch ( Exception e ) {
                throw new CitationRepositoryException( CitationRepositoryException.OPERATION_FAILED,
                    e, "Loading Thumbnail" );
            }

            return rval;
        }

        private byte[] createAndUploadThumbnail(
            final SessionScopeManager session, 
            final CitationFileInterface imageFile ) {
            
            // get the full image - recursing is convenient here, as it 
            // is possible this has already been called for this image...
            final CitationUrl url = imageFile.getCitationUrl();
            // This changes the sub-type on the URL object returned by the file itself. The full
            // image is then fetched through this cache, so it is also cached under its own key.
            url.setSubTypeCode( 0 );
            final byte[] image = getImageBytes( session,  url  );
            
            ByteArrayInputStream imageIn = new ByteArrayInputStream( image );
            // have to use explicit variable here due to based on doc:
            //  public ByteArrayOutputStream()  -- will create a buffer of 32 bytes
            //public ByteArrayOutputStream(int size) -- creates a buffer of the specified size.
            ByteArrayOutputStream thumbOut = new ByteArrayOutputStream( 1000 );
    
            // now it's time to generate the thumbnail
            boolean thumbOK = new ImageHelper( session ).createThumbnail( imageIn, thumbOut );
            
            final byte[] thumbBytes;
            if ( thumbOK ) {
                // store it back to repos
                thumbBytes = thumbOut.toByteArray();
                // The references are cleared so that the source and output buffers can be
                // collected while the upload runs.
                thumbOut = null;
                imageIn = null;
                try {
                    final CacheItemInterface thumbnail = imageFile.getThumnailImpl( true );
                    if ( thumbnail != null ) { // likely !
    
                        final OutputStream reposOut = thumbnail.getOutputStream();
                        CommonUtils.copyAndCloseOutput( 
                            new ByteArrayInputStream( thumbBytes ), reposOut );
                    }
                }
                catch ( Exception e ) {
                    // I'll swallow this
                }
    
            } else {
                // if thumbOK is false, it may be due to unintelligible data in the file
                // such as .xls. We'll store a zero length byte array.
                thumbBytes = new byte[ 0 ];
            }

            return thumbBytes;
        }

    }

	/**
	 * a remote handle to an object stored on the repository that can
	 *  1) re-acquire when stale
	 *  2) make available by local caching or copying to browser
	 *  3) cleanup local file copies
	 */
	protected class Holder {

		/**
		 * the local file - cached if valid.
		 */
		private File _localFile;
		private long _localFileTimeout;
		private String _localFileBrowserUrl;

		/**
		 * equivalent to a handle to a repository object.
		 */
		private CitationUrl _citationUrl;

		/**
		 * timestamp for most recent metadata traversal of the repository -
		 *  use only as a snapshot to compare to a new reading, not as a timestamp
		 *  for the underlying object
		 */
		private long _reposTimestamp;

		/**
		 * cached bytes, if availabel.
		 */
		private byte[] _image;

		/**
		 * the time at which this object's expensive bytes 
		 *  should be removed from memory (but perhaps not
		 *  the object itself, if there is a local file). 
		 */
		private long _imageTimeout;

		/**
		 * next time at which repos check for data should be performed based on
		 *  a 'cached metadata'.
		 */
		private long _timeOfNextReposCheck;

		/**
		 * local caches of the data associated with a repository entry
		 *  
		 * @param sessionForTempUse
		 *    needed to query the repository metadata.
		 * @param url
		 *    reference of repository for this image. 
		 * @param image
		 *    local in-memory cache of image.
		 * @throws CitationRepositoryException
		 */
		Holder( 
		    final SessionScopeManager sessionForTempUse, 
		    final CitationUrl url,
			final byte[] image )
		    throws CitationRepositoryException {

			// The order matters. getReposTimestamp reads _citationUrl, and getFile writes _image
			// to disk, so both have to be set first.
			_citationUrl = url;
			_image = image;

			// snapshot of the repository's last-modified date, compared in #isValid
			_reposTimestamp = getReposTimestamp( sessionForTempUse );

			bumpMemTimeout();
			
			// trigger creation of local file
            getFile();
			
		}
		
		/**
		 * validates against the repository by either time-out or direct check of last-modified 
		 * 
		 * @param sessionForTempUse
		 *    to query the repository, if needed. 
		 *    
		 * @return true if in cache have the same metadata as in the repository, and 
		 * falls within the time-out period.
		 */
		public boolean isValid( final SessionScopeManager sessionForTempUse ) {

		    final long now = SBIPImageCache.now();
		    
			// An expired local file makes the holder invalid without a repository query. Otherwise
			// the holder is valid only if the repository timestamp is not newer than the snapshot,
			// and a failed lookup also counts as invalid.
			boolean rval = now < _localFileTimeout;

			if ( rval ) { // haven't hit the absolute time-out limit that will have caused us to remove the local copy
				try {
					rval = getReposTimestamp( sessionForTempUse ) <= _reposTimestamp;
				}
				catch ( CitationRepositoryException e ) {
					// invalid
				    sessionForTempUse.getLog( this ).log( Log.WARN, e );
					rval = false;
				}
			}

			return rval;

		}

	    /**
	     * gets the latest timestamp, either a cached version or from
	     * the server. 
	     * @param session
	     * @return
	     * @throws CitationRepositoryException
	     */
        private final long getReposTimestamp(
            final SessionScopeManager session )
            throws CitationRepositoryException {
            
            long rval;

            final long now = SBIPImageCache.now();
            
            // Between checks, the snapshot is returned, so isValid compares it with itself and
            // passes. At most one repository query is made per REPOS_CHECK_MSEC, which defaults to
            // 300 s.
            if ( now < _timeOfNextReposCheck ) {
                // not time to check yet.
                rval = _reposTimestamp;
            }
            else {
                // time to get fresh metadata
                session.getSessionReconnector().maybePing();
                BrowseMetadataInterface browseData = BrowseMetadataHelper.getSingleEntry( _citationUrl, session );
                
                // do the following to refresh the session
                if ( browseData == null ) {
                    // probable bad session -- retry once
                    session.getSessionReconnector().sendPing();
                    browseData = BrowseMetadataHelper.getSingleEntry( _citationUrl, session );
                    if ( browseData == null ) {
                        throw new CitationRepositoryException( CitationRepositoryException.OPERATION_FAILED,
                            "Unexpected repos failure" );
                    }
                    session.getLog( this ).log( Log.INFO,
                        "Successfully reconnected session while processing: ", _citationUrl );
                }
                final NameAndInfo info = new NameAndInfo( session, browseData, _citationUrl );
                
                rval = info.getModifiedDate().getTime();
                _timeOfNextReposCheck = now + REPOS_CHECK_MSEC;
            }
            return rval;
        }
		
		/**
		 * returns the local cache of repository data - either cached or re-created.
		 * @return
		 *    byte array.
		 * @throws CitationRepositoryException 
		 */
		public synchronized byte[] getImage()
		    throws CitationRepositoryException {
			
	           // After maybeRemoveFromMemory, _image is null, and the bytes are reread from the
	           // local file. That file is assumed to still exist because the holder passed
	           // isValid.
	           if ( _image == null || SBIPImageCache.now() > _imageTimeout ) {
	                // re-acquire the byte array since we've timed out.
	                try {
                        final FileInputStream in = new FileInputStream( _localFile );
    	                _image = CommonUtils.read( in );
                    }
    	            catch ( IOException e ) {
    	                throw new CitationRepositoryException( 
    	                    CitationRepositoryException.OPERATION_FAILED, e,
    	                    "Local image" );
    	            }
	           }
	            
	            // reset timestamp
	            bumpMemTimeout();
	            
	            return _image;
		}
		
		/**
		 * returns a cached local file or creates one
         * @return the cached file or newly created file.
         * @throws CitationRepositoryException 
		 */
		public synchronized File getFile()
		    throws CitationRepositoryException {
            
           // The file is rewritten from _image once its timeout passes, so _image must not be null
           // at that point. Its timeout is set to 300000 ms (five minutes) before the cleanup
           // termination date, and the browser URL is cleared because it named the old file.
           if ( _localFile == null || SBIPImageCache.now() > _localFileTimeout ) {
               // we don't have one, or it is a prospective candidate for deletion
               // so, we'll create a new one instead.

               try {
    			    final InputStream imageSrc = new ByteArrayInputStream( _image );
    			    final File temp = createLocalFile();
    			    final OutputStream out = new FileOutputStream( temp );
    			    CommonUtils.copyAndCloseOutput( imageSrc, out );
               
    			    // set these after creation
    			    _localFile = temp;
    			    _localFileTimeout = FileCleanup.getInstance()
    			        .getTerminationDate( _localFile ).getTime() - 300000;
    			    
    			    setLocalFileBrowserUrl( null );

               }
               catch ( Exception e ) {
                   // this doesn't work as for now we have very little chance of recovery
                   //  possible next step:  download thumbnail or make up thumbnail and 
                   // continue if IMAGE, but otherwise throw exception
                   throw new CitationRepositoryException( 
                       CitationRepositoryException.OPERATION_FAILED, e, "Local image file" );
               }
               
           }
           
            return _localFile;
		}
        protected File createLocalFile() {

            final String fileExtension;
            {
                // URLs without an extension get ".jpg", so the temporary file always has an
                // extension.
                String fext = _citationUrl.getFileNameExtensionOnly();
                if ( CommonUtils.isEmpty( fext ) ) {
                    fext = "jpg";
                }
                fileExtension = "." + fext;
            }

            return FileCleanup.getInstance().newTemporaryFile( 
                _localFileRetentionCode, 
                "image",
                fileExtension );      
        }

        protected CitationUrl getCitationUrl() {
            return _citationUrl;
        }

        protected int getLocalFileRetentionCode() {
            return SBIPImageCache.this._localFileRetentionCode;
        }

		public String getUrlForBrowser( final SessionScopeManager ssm ) 
		    throws CitationRepositoryException {
			
			if ( getLocalFileBrowserUrl() == null ) {
			    try {
    			    final File localFile = getFile();
    			    // A zero-length file comes from an empty image, such as a thumbnail that could
    			    // not be generated, and is reported as null instead of a URL.
    			    if ( localFile.length() == 0 ) {
    			        // 'missing image'
    			        return null;
    			    }
				    final String relativePath = TempFileManager.trimRootFrom( localFile );

				    setLocalFileBrowserUrl( FileProxyServlet.createURL( ssm, relativePath ) );
			    }
			    catch ( IOException e ) {
			        throw new CitationRepositoryException( CitationRepositoryException.OPERATION_FAILED,
			            e, "Local image file URL" );
			    }
			}

			return getLocalFileBrowserUrl();
		}
		
		/**
		 * marks last time we should have required in-memory access to the image.
		 */
		private void bumpMemTimeout() {
		    // Images under 20000 bytes stay in memory for the regular timeout. Larger ones, and a
		    // null array, use the shorter large-image timeout.
		    if ( _image != null && _image.length < 20000 ) {
		        _imageTimeout = SBIPImageCache.now()
		            + SBIPImageCache.this._inMemImageTimeoutMsec;
		    }
		    else {
                _imageTimeout = SBIPImageCache.now()
                    + SBIPImageCache.this._inMemLargeImageTimeoutMsec;
            }
		}
		
		/**
		 * gets the time at which the image data should be removed from memory.
		 * @return the time in milliseconds (makes comparison easy)
		 *   at which the expensive bytes should be removed, or Long.MAX if this
		 *   is not in cache. 
		 */
		public long getMemTimeout() {
		    return _imageTimeout;
		}
		
		/**
		 * notes that we may have reached stale point, in which the
		 * data should be removed from memory. Leaves a local file if present.
		 */
		private void maybeRemoveFromMemory() {
		    if ( _image != null && SBIPImageCache.now() > getMemTimeout() ) {
		        _image = null;
		        // if all subsequent 'maybes' are false, we'll terminate quickly
		        _imageTimeout = Long.MAX_VALUE; 
		    }
		    
		}

        protected void setLocalFileBrowserUrl( final String localFileBrowserUrl ) {
            this._localFileBrowserUrl = localFileBrowserUrl;
        }

        protected String getLocalFileBrowserUrl() {
            return _localFileBrowserUrl;
        }

	}

    private static long now() {
        return System.currentTimeMillis();
    }

}
