package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.adapter.image.ImageCacheMgr;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.render.ImageLoaderInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * During a report rendering, an image may be requested via the URL callback. In the case of the Citation Repository adapter
 * we do special SBIP [of a published file] and relative [of a file that is part of a report].
 */
public class SBIPImageLoader implements ImageLoaderInterface
{
	// lazily created loader for images that are relative to the report URL
	private RelativeLoader      _relativeLoader;
	SessionScopeManager         _session;
	CitationUrl                 _reportUrlOrNull;
	private boolean             _suppressHttpUrl;
	static private final byte[] EMPTY_BYTES = new byte[0];						

	/**	RelativeImageLoaders are tied to a single report, and can only be 'relative' to that report (reference 
	 * files in the parent report only). 
	 * @param session
	 * @param reportUrl
	 */
	static public SBIPImageLoader createRelativeImageLoader(SessionScopeManager session, CitationUrl reportUrl)
	{
		if(session == null || reportUrl == null)
			throw new IllegalArgumentException("CODE BUG: parameter passed");
		SBIPImageLoader rval = new SBIPImageLoader(session);
		rval.initialize(session.getSessionContext(), reportUrl.toUrlStr());
		return rval;
	}
	
	/** Construct a standard (i.e., including relative) ImageLoader.
	 */
	public SBIPImageLoader(SessionScopeManager session)
	{
		super();
		this._session = session;
	}

	public static String getSupportedProtocol()
	{
		return "SBIP";
	}

	private ImageCacheMgr getImageCacheMgr() { return BaseRepository.getImageCacheMgr(); }
	private BannerImageUrlCache getBannerImageUrlCache() { return BaseRepository.getBannerImageUrlCache(); }			
	
	public void initialize( SessionContextInterface sessionContextInterface)
	{
		if(sessionContextInterface == null)
			throw new IllegalArgumentException("non-null session required");
	}
	
	/** In addition to the session, we require the optionalSbipUrlStr parameter for 'relative' (i.e., the item is in the report)
	 * resources. 
	 */
	public void initialize(	SessionContextInterface sessionContextInterface, String optionalSbipUrlStr) throws IllegalArgumentException
	{
		if(sessionContextInterface == null)
			throw new IllegalArgumentException("non-null session required");
		// An empty or null URL leaves _reportUrlOrNull unchanged, so relative loads stay
		// unavailable.
		if(CommonUtils.isNotEmpty(optionalSbipUrlStr))
			try { _reportUrlOrNull = new CitationUrl(optionalSbipUrlStr); 
				  // Conversion needs _session, which the constructor sets before initialize is
				  // ever called from createRelativeImageLoader.
				  _reportUrlOrNull.convertTo92(_session);} 			// convert URLs of 9.1 and lower into 9.2 form 
			catch (CitationRepositoryException e)
			{
				IllegalArgumentException iae = new IllegalArgumentException("SBIP URL poorly formed ("+optionalSbipUrlStr+")");
				iae.initCause(e);
				throw iae;
			}
	}
	
	private RelativeLoader getRelativeLoader()
	{
		// "lazy" load the loader
		if(_relativeLoader == null)
			_relativeLoader = new RelativeLoader();
		return _relativeLoader;
	}
	
	/**	Completely read the indicated resource. If this is not 'relative load' (i.e., files in the report),
	 * then use the cache manager before return the byte[]. 
	 * @return the bytes for the indicated resource.
	 */
	public byte[] get( String sbipUrlStr)
	{
		byte[] rval = null;
		// A string that cannot be parsed as a CitationUrl is treated as non-relative and handed to
		// the image cache manager.
		if(needRelativeLoader(sbipUrlStr))
			rval = getRelativeLoader().get(sbipUrlStr);
		else
		{
			// call the cacheManager for the bytes
			rval = getImageCacheMgr().getImageBytes(_session, sbipUrlStr);
		}
		return rval;
	}
	
	/**	Names of the form (<name>.jpg) return <name>
	 * @return the name of the indicated resource.
	 */
	public String getImageName( String sbipUrlStr)
	{
		String rval = "unknown";
		try
		{
			String fName = new CitationUrl(sbipUrlStr).getFileName();
			int indexDot = fName.lastIndexOf('.');
			// Requiring a dot past position 0 keeps a name such as ".jpg" from producing an empty
			// string; it stays "unknown". Example: "logo.v2.jpg" gives "logo.v2".
			if(indexDot > 0)
				rval = fName.substring(0, indexDot);
		}
		catch(Exception e)
		{ getLog().log(Log.WARN, "SBIPImageLoader.getImageName() ignoring exception", e); }
		getLog().log(Log.DEBUG, "getImageName(", sbipUrlStr, ") returning (", rval, ")");
		return rval;
	}
	
	public String getImageType( String sbipUrlStr)
	{
		String rval = "gif";
		try
		{
			String fName = new CitationUrl(sbipUrlStr).getFileName();
			int indexDot = fName.lastIndexOf('.');
			// The type is everything after the last dot, so "a.tar.gz" gives "gz" and "x." gives
			// an empty string; with no dot the default "gif" is kept.
			if(indexDot > -1)
				rval = fName.substring(++indexDot);
		}
		catch(Exception e)
		{ getLog().log(Log.WARN, "SBIPImageLoader.getImageType() ignoring exception", e); }
		getLog().log(Log.DEBUG, "getImageType(", sbipUrlStr, ") returning (", rval, ")");
		return rval;
	}
	
	/**	For HTTP enabled images, return the URL the user browser can use to access the image.
	 * @return the HTTP URL for the resource. May be null if no such knowledge exists (or 'relative report' images)
	 */
	public String getHttpUrl( String sbipUrlStr)
	{
		if(_suppressHttpUrl)
			return null;
		
		String rval = null;
		try
		{
			// A parse failure here throws IllegalArgumentException, which the catch below turns
			// into a logged null.
			CitationUrl url = getCitationUrlForImage(sbipUrlStr);
			if( url.isRelativeForm())
				rval = null;
			else
			{
				// delegate to the cache manager. The exception is with "relative form" images.
				rval = ImageCacheMgr.instance().getImageUrlForBrowser(_session, url);
			}
		}
		catch (Exception e)
		{ 
			rval = null; 
			getLog().log(Log.WARN, e);
		}
		// An empty URL from the cache manager is normalized to null so callers test only one "no
		// URL" value.
		if("".equals(rval))
			rval = null;
		return rval;
	}
	
	/** After this call, getHttpUrl() always returns null.
	*/
	public void suppressHttpUrl()
	{
		_suppressHttpUrl = true;
	}
	
	/**	Relative resources are streamed from the report; all others are read completely and
	 * wrapped in a stream.
	 * @return the bytes for the indicated resource.
	 */	
	public InputStream getInputStream( String sbipUrlStr)
	{
		InputStream rval = null;
		if(needRelativeLoader(sbipUrlStr))
			rval = getRelativeLoader().getInputStream(sbipUrlStr);
		else
		{
			// Convert bytes to input stream. 
			byte[] cheatingBytes = get( sbipUrlStr);
			// Wraps whatever get() returned; a null result from the cache manager would make this
			// constructor fail, while the relative branch can return null instead.
			rval = new ByteArrayInputStream( cheatingBytes);
		}
		return rval;
	}
	
	// ****************************************************************************
	
	/** Given a sbipUrl, return a CitationUrl representing that path. If the banner image cache
	 * holds an equal CitationUrl, that cached instance is returned instead.  
	 */
	public CitationUrl getCitationUrlForImage( String sbipUrlStr) throws IllegalArgumentException
	{
		CitationUrl rval = null; 
		try
		{ 
			rval = new CitationUrl(sbipUrlStr);			// convert to our utility form
			String reposName = rval.getRepositoryName();// search the local banner cache for our banner info
			CitationRepositoryInterface repos = AdapterFactory.getRepository(_session);
			// Returning the cached instance lets callers share the object the banner cache already
			// holds; equality alone decides the match.
			CitationUrl[] urls = getBannerImageUrlCache().get(reposName, repos);
			for(int i = 0; i < urls.length; ++i)
				if(rval.equals(urls[i]))
				{
					rval = urls[i];				// success. Save time: recycle what the cache had.
					break;
				}
		}
		catch( Exception e)
		{
			String msg = L10N.getL10N(_session).getString("wrs.model.repository.adapter.excCouldNotAccessRepository.txt");
			getLog().log(Log.WARN, msg, e);
			// If the URL parsed but the repository or banner lookup failed, the freshly parsed URL
			// is still returned after logging; only an unparseable string throws.
			if(rval == null)		// notify creator (us) that something is amiss!
			{
				msg = L10N.getL10N(_session).processFormat("wrs.model.repository.adapter.cannotCreateUrlFrom.fmt.txt", sbipUrlStr);
				IllegalArgumentException iae = new IllegalArgumentException(msg);
				iae.initCause(e);
				throw iae;
			}
		}
		return rval;
	}
		
	// ****************************************************************************
	
	private Log getLog()
	{ return _session.getLog(this); }

	private boolean needRelativeLoader(String sbipUrlStr)
	{
		boolean rval = false;
		// Any CitationRepositoryException while parsing means "not relative", so callers never see
		// a parse failure from this check.
		try { CitationUrl url = new CitationUrl(sbipUrlStr); rval = url.isRelativeForm(); }
		catch (CitationRepositoryException e) { ; } 
		return rval;		
	}

	// ****************************************************************************

	/**
	 * RelativeLoader supports images that are contained in the report. This includes content
	 * referenced by the HTML form of the report.
	 */
	@SuppressWarnings("synthetic-access")
	private class RelativeLoader
	{
		public byte[] get( String relativeSbipUrlStr)
		{
			// Any failure, including a null stream from getInputStream, yields an empty array
			// rather than null.
			byte[] rval = EMPTY_BYTES; 
			try
			{
				InputStream in = getInputStream(relativeSbipUrlStr);
				ByteArrayOutputStream out = new ByteArrayOutputStream(5000);
				CommonUtils.copyAndCloseOutput(in, out);
				rval = out.toByteArray();
			}
			catch (Exception e)
			{ rval = EMPTY_BYTES;}
			return rval;
		}
		
		public InputStream getInputStream( String relativeSbipUrlStr)
		{
			InputStream rval = null; 
			try
			{
				CitationFileInterface mainReport = getReport();
				CacheItemInterface cacheItem = mainReport.getCacheItem(new CitationUrl(relativeSbipUrlStr), false);
				rval = cacheItem.getInputStream();
			}
			catch (Exception e)
			{
				getLog().log(Log.WARN, e);
				rval = null;
			}
			return rval;
		}		
	
		private CitationFileInterface getReport() throws IllegalStateException, CitationRepositoryException
		{
			// Only instances built through createRelativeImageLoader, or given a URL in
			// initialize, have a report URL; relative loads on a plain instance fail here and are
			// logged by getInputStream as a null stream.
			if(_reportUrlOrNull == null)
				throw new IllegalStateException( "CODE BUG: ImageLoader not initialized properly for 'relative' file load.");
			
			CitationRepositoryInterface repos = AdapterFactory.getRepository(_session);
			return repos.getFile(_reportUrlOrNull);
		}
	}
}
