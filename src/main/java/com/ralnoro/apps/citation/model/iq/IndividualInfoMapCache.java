package com.ralnoro.apps.citation.model.iq;

import com.ralnoro.apps.citation.util.cache.CacheLoaderException;
import com.ralnoro.apps.citation.util.cache.CacheLoaderInterface;
import com.ralnoro.apps.citation.util.cache.LoadingCacheBase;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.InformationMapFactory;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import com.ralnoro.apps.citation.util.Log;

/**
 * This class manages a cache of information maps.
 */
 class IndividualInfoMapCache extends LoadingCacheBase implements CacheLoaderInterface
	{
	/**
	 * Creates a new information map cache.
	 * @param maxAgeSec the maximum allowed age of items in this cache.
	 */
	public IndividualInfoMapCache (int maxAgeSec)
		{ 
		// The loader is this object itself; it cannot be passed to the superclass constructor
		// because this is not usable before that call returns.
		super ("IndividualInfoMap cache", null); 
		setLoader (this);
		setMaxAgeSec (maxAgeSec);
		}
	
	/**
	 * Get an information map.
	 * @param pathUrlStr the path url [information map identifier]
	 * @param infoMapMgr the information map manager [connection based]
	 * @return the information map
	 * @throws CitationIQException if an error occurs
	 */
	public InformationMap get (String pathUrlStr, InfoMapManager infoMapMgr)
		throws CitationIQException
		{
		try 
			{
			// The manager travels as the loader's misc argument and is cast back in loadObject;
			// the locale is the third argument, passed alongside the key.
			return (InformationMap)getOrLoadObject (pathUrlStr, infoMapMgr, 
				infoMapMgr.getSessionScopeManager().getLocale());
			} 
		catch (CacheLoaderException cle)
			{ throw new CitationIQException (cle, CitationIQException.LOADER); }
		}
	

	/**
	 * This method supplies an information map from the cache based on the 
	 * the information contained within the BriefInformationMap object.  If 
	 * the desired InformationMap is not available in the cache then
	 * a new InformationMap is created and cached.
	 * 
	 * @param briefInfoMap the BriefInformationMap object containing the PathUrl of the information map to get.
	 * @param infoMapMgr the information map manager
	 * @return an InformationMap
	 * @throws CitationIQException if an error occurs
	 */
	public InformationMap get (BriefInformationMap briefInfoMap, InfoMapManager infoMapMgr)
		throws CitationIQException
		{
		String pathUrlStr;
		// The path url string is the cache key, so both get overloads share entries for the same
		// information map.
		try { pathUrlStr = briefInfoMap.getPathUrl().toString(); }
		catch (RemoteException re)
			{ throw new CitationIQException (re, CitationIQException.REMOTE); }
		catch (ServiceException se)
			{ throw new CitationIQException (se, CitationIQException.SERVICE); }

		// An unlocked read first avoids locking on a hit; the second read under the lock stops two
		// threads that both missed from each building and storing the same map.
		InformationMap rval = (InformationMap)getObjectNoLoad (pathUrlStr);
		if (rval == null)
			{
			synchronized (this) 
				{
				rval = (InformationMap)getObjectNoLoad (pathUrlStr);
				if (rval == null)
					{
					// Loading happens while holding the cache's monitor, so every miss through
					// this method waits for a load already in progress, whatever the key.
					rval = loadInfoMap (briefInfoMap, infoMapMgr);
					putObject (pathUrlStr, rval);
					}
				}
			}
		return rval;
		}

	/**
	 * Load the object identified by the specified key
	 * @param key the key identifying the object to reload.
	 * @param misc opaque user specified data
	 * @return the newly loaded object
	 * @throws ClassCastException if the key specifies an incorrect type. 
	 * @throws CacheLoaderException if an error occurs while loading the object
	 */
	public Object loadObject (Object key, Object misc)
		throws CacheLoaderException, ClassCastException
		{
		// Every failure, including a bad cast of key or misc, comes back as a
		// CacheLoaderException, which get(String, ...) turns into reason LOADER.
		try { return loadInfoMap ((String)key, (InfoMapManager)misc); }
		catch (Exception ex)
			{ throw new CacheLoaderException (ex, "Failure loading info map"); }
		}
	
	
	/**
	 * Load the specified information map
	 * @param briefInfoMap the object identifying the information map
	 * @param infoMapMgr the information map manager
	 * @return the information map
	 * @throws CitationIQException if a failure occurs
	 */
	private InformationMap loadInfoMap (BriefInformationMap briefInfoMap, InfoMapManager infoMapMgr)
		throws CitationIQException
		{
		InformationMap rval;
		try 
			{
			PathUrl pathUrl = briefInfoMap.getPathUrl();
			infoMapMgr.getSessionScopeManager().getLog (this).log (Log.INFO, "  start loadInfoMap(BriefInformationMap [for ", pathUrl, "])");
	    	IntelligentQueryMetadataServiceInterface iqMetadataService = infoMapMgr.getIntelligentQueryMetadataService();
	        InformationMapFactory mapFactory = infoMapMgr.getInformationMapFactory();
		    rval = mapFactory.newInformationMap (infoMapMgr.getSessionScopeManager().getSessionContext(), iqMetadataService, briefInfoMap);
			infoMapMgr.getSessionScopeManager().getLog (this).log (Log.INFO, "  end   loadInfoMap(BriefInformationMap [for ", pathUrl, "])");
			}
		catch (RemoteException re) 
			{ 
			infoMapMgr.getSessionScopeManager().getLog (this).log (Log.ERROR, "A remote object failure occurred while loading info map ", re);
			// Remote, service and metadata failures all map to SERVICE here, although the log text
			// differs for each.
			throw new CitationIQException (re, CitationIQException.SERVICE); 
			}
		catch (ServiceException se) 
			{ 
			infoMapMgr.getSessionScopeManager().getLog (this).log (Log.ERROR, "A repository error occurred while loading info map ", se);
			throw new CitationIQException (se, CitationIQException.SERVICE); 
			}
		catch (MetadataException e)
			{ 
			infoMapMgr.getSessionScopeManager().getLog (this).log (Log.ERROR, "A repository error occurred while loading info map ", e);
			throw new CitationIQException (e, CitationIQException.SERVICE); 
			}
		
		return rval;
		}
	

	/**
	 * Load the specified information map
	 * @param pathUrlStr the object identifying the information map
	 * @param infoMapMgr the information map manager
	 * @return the information map
	 * @throws CitationIQException if a failure occurs
	 */
	private InformationMap loadInfoMap (String pathUrlStr, InfoMapManager infoMapMgr)
		throws CitationIQException
		{
		InformationMap rval;
		// The start entry is logged before the try, but the end entry only on success; a metadata
		// failure logs at 40000 instead and throws METADATA.
		infoMapMgr.getSessionScopeManager().getLog (this).log (Log.INFO, "  start loadInfoMap(pathUrl [", pathUrlStr, "])");
   		try 
   			{
    		IntelligentQueryMetadataServiceInterface iqMetadataService = infoMapMgr.getIntelligentQueryMetadataService();
       		InformationMapFactory mapFactory = infoMapMgr.getInformationMapFactory();
   		    // The map is built from a PathUrl parsed from the key string, unlike the overload that
   		    // takes the BriefInformationMap straight from its caller.
   		    rval = mapFactory.newInformationMap (infoMapMgr.getSessionScopeManager().getSessionContext(), iqMetadataService, new PathUrl (pathUrlStr));
    		}
    	catch (MetadataException me) 
    		{ 
    		infoMapMgr.getSessionScopeManager().getLog (this).log (Log.ERROR, "A failure occurred while accessing info map from the MetadataService ", me);
			throw new CitationIQException (me, CitationIQException.METADATA); 
    		}
		infoMapMgr.getSessionScopeManager().getLog (this).log (Log.INFO, "  end   loadInfoMap(pathUrl [", pathUrlStr, "])");
		return rval;
		}
	}
