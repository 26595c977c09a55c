package com.ralnoro.apps.citation.model.iq;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.repository.Factory;
import com.ralnoro.apps.citation.model.repository.IQHelperInterface;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataTreeNode;
import com.ralnoro.apps.citation.model.repository.browsemetadata.InfoMapHelper;
import com.ralnoro.apps.citation.model.user.LogoffListenerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.InformationMapFactory;
import com.ralnoro.iquery.metadata.business.MapFolder;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Session-scoped manager for information maps: loads maps through a per-session cache, builds
 * their display trees, and remembers which path URLs proved valid. Listens for logoff and
 * repository changes so the cache can be cleared or trimmed.
 */
public class InfoMapManager implements InfoMapManagerInterface, LogoffListenerInterface, RepositoryChangeInterface
{

	/**
	 * Delimeter to separate Names/Keys and Descriptions
	 */	
	static public final String HEADER_DELIMETER       = ":";

	/**
	 * Delimeter to separate nodes in the ID string
	 */
	static public final String NODE_DELIMETER         = ".";

	/**
	 * Delimeter to start Node in the ID String
	 */
	static public final String NODE_START_DELIMETER   = "[";

	/**
	 * Delimeter to end Node in the ID String
	 */
	static public final String NODE_END_DELIMETER     = "]";

	/**
	 * Delimeter to separate levels in the ID String
	 */
	static public final String LEVEL_DELIMETER        = ";";

	/**
	 * Special String to mark a level node
	 */
	static public final String LEVEL_HEADER           = "LEVELS:";
	
	/**
	 * Delimeters enclosing a data type marker
	 */
	static public final String DATA_TYPE_START_DELIMETER = "<";

	static public final String DATA_TYPE_END_DELIMETER   = ">";

	/**
	 * Special String to mark a dimension node
	 */
	static public final String DIMENSION_DATA_TYPE     = DATA_TYPE_START_DELIMETER + "dimension" + DATA_TYPE_END_DELIMETER;

	/**
	 * Special String to mark a hierarchy node
	 */
	static public final String HIERARCHY_DATA_TYPE     = DATA_TYPE_START_DELIMETER + "hierarchy" + DATA_TYPE_END_DELIMETER;

	/**
	 * Special String to mark a level node
	 */
	static public final String LEVEL_DATA_TYPE         = DATA_TYPE_START_DELIMETER + "level    " + DATA_TYPE_END_DELIMETER;

	/**
	 * Special String to mark a category node
	 */
	static public final String CATEGORY_DATA_TYPE      = DATA_TYPE_START_DELIMETER + "category " + DATA_TYPE_END_DELIMETER;

	/**
	 * Special String to mark a measure node
	 */
	static public final String MEASURE_DATA_TYPE       = DATA_TYPE_START_DELIMETER + "measure  " + DATA_TYPE_END_DELIMETER;

	/**
	 * Marks a measure that is a calculated item; buildMapTree appends the item's structure string
	 * after it, as with the other measure markers.
	 */
	static public final String CALCULATED_MEASURE_DATA_TYPE
	                                                  = DATA_TYPE_START_DELIMETER + "calc_meas" + DATA_TYPE_END_DELIMETER;
	/**
	 * Special String to mark a detail node
	 */
	static public final String DETAIL_DATA_TYPE        = DATA_TYPE_START_DELIMETER + "detail   " + DATA_TYPE_END_DELIMETER;
	
	/**
	 * Special String to mark a folder node
	 */
	static public final String FOLDER_DATA_TYPE        = DATA_TYPE_START_DELIMETER + "folder   " + DATA_TYPE_END_DELIMETER;


	/**
	 * Cache lifetime comes from properties. The seconds setting wins when it is positive;
	 * otherwise the minutes setting is converted, so the defaults give 10 * 60 = 600 seconds.
	 */
	private static final int CACHE_AGE_IN_MINUTES = PropertyHelper.getPropertyAsInt("wrs.infoMapCacheMinutes", 10);
	private static final int CACHE_AGE_IN_SECONDS = PropertyHelper.getPropertyAsInt("wrs.infoMapCacheSeconds", 0);
	
	private SessionScopeManager _sessionScopeManager;
	private IntelligentQueryMetadataServiceInterface _iqMetadataService = null;		

	private Log _log;
	private IndividualInfoMapCache _individualInfoMapCache = null;
	/**
	 * Positive validity results are cached per path URL for the life of this manager and are never
	 * removed, not even when the map cache is cleared. Failures are not cached, so a map that later
	 * becomes loadable is checked again.
	 */
	private Map _infoMapValidity = Collections.synchronizedMap(new HashMap());
	private InformationMapFactory _informationMapFactory = null; 
			
	/**
	 * Constructor for the class.
	 */	
	InfoMapManager(SessionScopeManager sessionScopeManager) throws IllegalStateException
	{	
		// The log and shutdown registration below both need the session manager, so a null one is
		// rejected before anything else is set.
		if (sessionScopeManager == null)
		{
			throw new IllegalStateException("SessionScopeManager must be non-null");
		}

		_sessionScopeManager = sessionScopeManager;
		_log = _sessionScopeManager.getLog(this);
	
		_sessionScopeManager.registerForShutdown(this);
		try {
			// Registering as a repository listener lets noticeTimeEvent purge stale cache entries.
			// When no repository is available the manager still works, but it relies only on the
			// cache's own aging.
			AdapterFactory.getRepository(sessionScopeManager).addListener(this); // Catches repository changes
		} catch (CitationRepositoryException t) 
		{
			// no repository, nothing to listen for
		}
		_informationMapFactory = InformationMapFactory.getInstance();
	}

	/**
	 * gets session scope manager for this object
	 * @return session scope manager
	 */	
	public SessionScopeManager getSessionScopeManager()
	{
		return _sessionScopeManager;
	}

	/**
	 * gets an InformationMapFactory
	 * @return InformationMapFactory
	 */		
	public InformationMapFactory getInformationMapFactory() 
	{
		return _informationMapFactory;
	}

	/**	 
	 * gets the InfoMapsAsTree
	 * 
	 * @return InfoMapsAsTree
	 */		
	public BrowseMetadataTreeNode getInfoMapsAsTree(CitationUrl infoMapsUrl, boolean recursive) throws CitationRepositoryException
	{		
		InfoMapHelper helper = new InfoMapHelper();

		return helper.getInfoMapsAsTree(infoMapsUrl, getSessionScopeManager(), recursive);
	}	

	/**
	 * gets an InformationMap
	 * @param briefInfoMap - brief information map 
	 * @return InformationMap
	 * @throws CitationIQException
	 */	
	public InformationMap getInformationMap(BriefInformationMap briefInfoMap) throws CitationIQException
	{
		throwIfCancelled("getInformationMap()");
		InformationMap infoMap = null;

		// The log text names getInformationMapTree even though this is getInformationMap.
		_log.log(Log.INFO, "Entered getInformationMapTree with BriefInformationMap" );

		infoMap = getIndividualInfoMapCache().get(briefInfoMap, this); 
		
		_log.log(Log.INFO, "Leaving getInformationMap with BriefInformationMap" );

		return infoMap;
	}

	/**
	 * gets an InformationMap for specified pathUrl
	 * @param pathUrl
	 * @return InformationMap
	 * @throws CitationIQException
	 */		
	public InformationMap getInformationMap(String pathUrl) throws CitationIQException 
	{
		throwIfCancelled("getInformationMap()");
		
		_log.log(Log.INFO, "Entered getInformationMap with PathURL <", pathUrl, ">" );

		InformationMap infoMap = null;

		// An empty path URL is logged and answered with null instead of an exception, so callers
		// must handle a null map.
		if (CommonUtils.isEmpty(pathUrl)) {
			// null or bad PathURL - possibly from stored defaults - print a meaningful error message
			_log.log(Log.INFO, L10N.getL10N(getSessionScopeManager()).getString("wrs.model.iq.errorBadUrl.txt") );
		} else {
			infoMap = getIndividualInfoMapCache().get(pathUrl, this);
		}

		_log.log(Log.INFO, "Leaving getInformationMap with PathURL <", pathUrl, ">" );

		return infoMap;
	}

	/**
	 * evaluates if InformationMap is valid for specified pathUrl
	 * @param pathUrl
	 * @return true if map specified by pathUrl is valid, false otherwise 
	 * @throws CitationIQException
	 */		
	public boolean isInfoMapValid(String pathUrl) throws CitationIQException
	{
	
		// A cached answer is returned before the cancel check, so a repeated query still answers
		// after the user cancels.
		Boolean priorResult = (Boolean)_infoMapValidity.get(pathUrl);
		if (priorResult != null) 
		{
			return priorResult.booleanValue();
		}
		throwIfCancelled("isInfoMapValid()");
		
		_log.log(Log.INFO, "Entered isInfoMapValid with PathURL <", pathUrl, ">" );
		boolean rval = true;
		try
		{
			// Any exception while loading, including a cancel or a null result that is not an
			// exception, decides the result: a failure gives false and is not stored, while a null
			// map counts as valid.
			getInformationMap(pathUrl); 
		} catch (Exception e)
		{
			_log.log(Log.INFO, e);
			rval = false;
		}
		
		Boolean validity = rval? Boolean.TRUE: Boolean.FALSE;
		if (rval)
		{
			_infoMapValidity.put(pathUrl, validity);
		}

		_log.log(Log.INFO, "Leaving isInfoMapValid with PathURL <", pathUrl, ">, result: ", validity );
		
		return rval;
	}

	/**
	 * gets an InformationMap Tree
	 * @param briefInfoMap
	 * @return CitationTree
	 * @throws CitationIQException
	 */		
	public CitationTree getInformationMapTree(BriefInformationMap briefInfoMap) throws CitationIQException 
	{
		InformationMap infoMap = null;
		try
		{
			_log.log(Log.INFO, "Entered getInformationMapTree with BriefInformationMap <",  briefInfoMap.getName() , ">" );
	
			infoMap = getInformationMap(briefInfoMap);
	
			_log.log(Log.INFO, "Leaving getInformationMapTree with BriefInformationMap" );

			// Only RemoteException is translated here; a CitationIQException from loading or tree
			// building passes through unchanged.
			return getInformationMapTree(infoMap);

		}
		catch (RemoteException re)
		{
			_log.log(Log.ERROR, L10N.getL10N(getSessionScopeManager()).processFormat(
						"wrs.model.iq.errorRemoteObjectTree.fmt.txt", re));
			throw new CitationIQException(re, CitationIQException.REMOTE);
		}
	}

	/**
	 * gets an InformationMap Tree
	 * @param infoMap
	 * @return CitationTree
	 * @throws CitationIQException
	 */		
	public CitationTree getInformationMapTree(InformationMap infoMap) throws CitationIQException 
	{
		throwIfCancelled("getInformationMapTree()");
		_log.log(Log.INFO, "Entered getInformationMapTree with InformationMap <",  infoMap.getLabel() , ">" );

			// Create a CitationTree for the InformationMap
		TreeNode nodeRoot = new TreeNode(infoMap.getLabel());
		nodeRoot.setURL(nodeRoot.getName());
		nodeRoot.setUserObject(infoMap);
		nodeRoot.setAllowsChildren(true);
		CitationTree tree = new CitationTree(nodeRoot);
		
		try 
		{
			buildMapTree(tree, nodeRoot, infoMap.getRootMapFolder());
		} 
		catch (MetadataException me)
		{
			_log.log(Log.WARN, L10N.getL10N(getSessionScopeManager()).processFormat(
					"wrs.model.iq.errorGetTree.fmt.txt", me))	;
			throw new CitationIQException( me, CitationIQException.METADATA );
		}
		_log.log(Log.INFO, "Leaving getInformationMapTree with InformationMap <" );

		return tree;
	}
	
	public boolean isOLAP(InformationMap infoMap)
	{	
		boolean isOLAP = false;
		try 
		{
			// get only the first datasource
			DataSource firstDataSource = (DataSource)infoMap.getObjects(true,DataSource.class).get(0);
			isOLAP = firstDataSource.getStructure().isOLAP();
		}
		catch (Exception ex) 
		{
			getSessionScopeManager().getLog(this).log(Log.WARN, "Could not determine if data source was OLAP", ex);
		}
		return isOLAP;
	}

	/**
	 * gets an InformationMap Tree for specified pathUrl
	 * @param pathUrl
	 * @return CitationTree
	 * @throws CitationIQException
	 */		
	public CitationTree getInformationMapTree(String pathUrl) throws CitationIQException 
	{
		throwIfCancelled("getInformationMapTree()");

		CitationTree citationTree = null;
		
		_log.log(Log.INFO, "Entered getInformationMapTree with pathUrl <",  pathUrl, ">" );

		if (CommonUtils.isEmpty(pathUrl)) {
			// null or bad PathURL - possibly from stored defaults - print a meaningful error message
			_log.log(Log.WARN, L10N.getL10N(getSessionScopeManager()).getString("wrs.model.iq.errorBadUrl.txt") );
			// An empty path gives an empty tree instead of null, unlike getInformationMap.
			citationTree = new CitationTree();
		} else {
			InformationMap infoMap = getInformationMap(pathUrl);
	
			citationTree = getInformationMapTree(infoMap);
		}

		return citationTree;
	}

	/**
	 * gets default InfoMap key
	 * @return default InfoMap key
	 */		
	public String getDefaultInfoMapKey() throws CitationIQException, CitationRepositoryException 
	{
		_log.log(Log.INFO, "Entered getDefaultInfoMapKey()" );

		String rval = null;
		try
		{
			UserPreferences prefs = getSessionScopeManager().getUserPreferences();
			String defaultMapName = prefs.getDataSourceForCreateReport();
			if (!CommonUtils.isEmptyOrWhiteSpace(defaultMapName)) 
			{
				// The preferred map must load and also build a tree. If it fails, the last-used
				// map is tried, unless it is empty or the same name. When that one succeeds, the
				// preferred setting is cleared so the fallback is not logged again. If neither
				// works the result is null.
				if (isMapValidAndLoadable(defaultMapName)) 
				{
					rval = defaultMapName;
				}
				if (rval == null) 
				{
					// the preferred map is not usable; fall back to the last used map if that one loads
					String lastUsed = prefs.getDataSourceLastUsed();
					if (CommonUtils.isNotEmpty(lastUsed) && !lastUsed.equals(defaultMapName)) 
					{
						if (isMapValidAndLoadable(lastUsed)) 
						{
							rval = lastUsed;
							String msg = L10N.getL10N(_sessionScopeManager).processFormat(
								"wrs.model.iq.missingDataSourceOverrideToLastUsed.fmt.txt", defaultMapName);
							_log.log(Log.WARN, msg);
							prefs.setDataSourcePreferred(null); // clear the old default	
						}
					}
				}
			}
		}
		catch (Exception e) 
		{
			// Every failure, including a cancel raised while checking, is wrapped as error code 7,
			// so the cancelled flag of an inner exception is not carried on directly.
			throw new CitationIQException(CitationIQException.UNKNOWN, e, "");
		}	
		
		_log.log(Log.INFO, "The default map key is <",  rval, ">" );
		_log.log(Log.INFO, "Leaving getDefaultInfoMapKey()" );

		return rval;
	}

	/**
	 * returns true if map specified by provided pathUrl is valid & can be loaded
	 * @param mapUrl
	 * @return true if map specified by provided pathUrl is valid & can be loaded
	 */		
	public boolean isMapValidAndLoadable(String mapUrl)
	{
		boolean rval = false;
		try
		{
			if (isInfoMapValid(mapUrl))
			{
				InformationMap infoMap = getInformationMap(mapUrl);
				// The tree is built only to prove the map is usable; the result is thrown away.
				getInformationMapTree(infoMap);
				rval = true;
			}
		} catch (Exception e) 
		{
			// only used to evaluate, so catch and debug, then ignore
			_log.log(Log.INFO, "Ignoring exception in isMapValidAndLoadable(", mapUrl, ") ", e);
		}
		return rval;
	}

	/**
	 * Gets an IntelligentQueryMetadataService
	 * @return IntelligentQueryMetadataService
	 */		
	IntelligentQueryMetadataServiceInterface getIntelligentQueryMetadataService() throws MetadataException
	{
		// The service is created lazily, once per manager, with no synchronization.
		if (_iqMetadataService == null)
		{
			IQHelperInterface iqHelper = Factory.getIQHelper(getSessionScopeManager());
			_iqMetadataService = iqHelper.getNewIQService();
		}	
		return _iqMetadataService;
	}

	/**
	 * Gets an  IndividualInfoMapCache
	 * @return  IndividualInfoMapCache
	 */		
	private IndividualInfoMapCache getIndividualInfoMapCache()
	{
		// The cache is created lazily with the lifetime fixed at first use; noticeTimeEvent may be
		// the call that creates it.
		if (_individualInfoMapCache == null)
		{
			int seconds;
			if (CACHE_AGE_IN_SECONDS > 0) 
			{
				seconds = CACHE_AGE_IN_SECONDS;
			} 
			else 
			{
				seconds = CACHE_AGE_IN_MINUTES * 60;
			}
			_individualInfoMapCache = new IndividualInfoMapCache( seconds);
		}
		return _individualInfoMapCache;
	}
	
	/**
	 * Adds subfolders first, each followed by its recursive contents, and then the exposable data
	 * items of this folder. Items that are not DataItem or are not exposable are skipped. OLAP
	 * categories are typed as hierarchies, tagged with their dimension name in brackets.
	 */
	private void buildMapTree(CitationTree tree, TreeNode treeNode, MapFolder mapFolder) throws CitationIQException, MetadataException
	{
		_log.log(Log.INFO, "Entered buildMapTree with treeNode <",  treeNode.getText(), "> mapFolder <", mapFolder.getLabel(), ">" );
		List itemsList =  mapFolder.getItems();
		List dataItemList = new ArrayList();
		
		for (Iterator<BusinessItem> items = itemsList.iterator();  items.hasNext();)
		{
			BusinessItem mapItem = items.next();
			if (mapItem instanceof DataItem) {
				DataItem di = (DataItem)mapItem;
				if (DataItemWrapper.isExposable(di)) {
					dataItemList.add(di);
				}
			}
		}
		List subFolders = mapFolder.getSubfolders();
		try 
		{
			for (Iterator<MapFolder> folderItems = subFolders.iterator();  folderItems.hasNext();)
			{
				MapFolder folderItem = folderItems.next();

				_log.log(Log.DEBUG, "Adding mapFolder <", folderItem.getLabel(), ">" );
				
				TreeNode folderNode = new TreeNode(folderItem.getLabel());
				
				folderNode.setURL(folderItem.getDisplayPath());
				folderNode.setImageLocation(ThemeUtils.getImageDir(getSessionScopeManager()));
				folderNode.setTitle(folderItem.getDescription());
				folderNode.setUserObject(folderItem);
				folderNode.setAllowsChildren(true);
				folderNode.setDefaultImage(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_Folder"));
				folderNode.setExpandedImage(ThemeUtils.getImageFileNameAndSubFolders(getSessionScopeManager(), "wrs_folderOpen"));
				folderNode.setNodeType(FOLDER_DATA_TYPE);
				
				tree.addNode(treeNode, folderNode);
				buildMapTree(tree, folderNode, folderItem);
			}

			// data items are added after the subfolders
			for (Iterator<DataItem> items = dataItemList.iterator();  items.hasNext();)
			{
				DataItem mapItem = items.next();
				_log.log(Log.INFO, "BusinessItem name <",  mapItem.getLabel() , ">" );

				_log.log(Log.DEBUG, "Adding dataItem <", mapItem.getLabel(), ">" );

				TreeNode itemNode = new TreeNode(mapItem.getLabel());
				itemNode.setTitle(mapItem.getDescription());
				itemNode.setURL(mapItem.getID());
				itemNode.setUserObject(mapItem);
				itemNode.setAllowsChildren(false);
					
				// Set the node type for the data item
				if (DataItemWrapper.isCategory(mapItem)) 
				{
					if (DataItemWrapper.isOLAP(mapItem)) 
					{
						try
						{
							String dimensionName = BusinessQueryOLAPUtil.getDimensionName(mapItem.getBusinessModel(),
								mapItem);
							itemNode.setNodeType(HIERARCHY_DATA_TYPE + LEVEL_HEADER + NODE_START_DELIMETER
								+ dimensionName + NODE_END_DELIMETER );
							_log.log(Log.DEBUG, "Adding Category dataItem <", mapItem.getLabel(), "> with ID <", mapItem.getID());
						} catch (MetadataException mde)
						{
							_log.log(Log.WARN, L10N.getL10N(getSessionScopeManager()).processFormat(
									"wrs.model.iq.errorRemoteObject.fmt.txt", mde));
							throw new CitationIQException(mde, CitationIQException.METADATA);
						}
					}
					else
					{
						itemNode.setNodeType( CATEGORY_DATA_TYPE + mapItem.getStructure().toString());
					}
				} 
				else if (DataItemBean.isMeasure(mapItem)) 
				{
					if (mapItem.isCalculatedItem()) 
					{
						_log.log(Log.DEBUG, "Adding computed Measure dataItem <", mapItem.getLabel(), "> with ID <", mapItem.getID(), ">" );
						itemNode.setNodeType( CALCULATED_MEASURE_DATA_TYPE + mapItem.getStructure().toString());
					}
					else 
					{
						_log.log(Log.DEBUG, "Adding Measure dataItem <", mapItem.getLabel(), "> with ID <", mapItem.getID(), ">" );
						itemNode.setNodeType( MEASURE_DATA_TYPE + mapItem.getStructure().toString());
					}
				}
				else
				{
					// shouldn't occur, here to prevent hidden problems
					_log.log(Log.DEBUG, "Adding Unknown dataItem <", mapItem.getLabel(), "> with ID <", mapItem.getID(), ">" );
					// Unknown item kinds get the plain measure marker, so the tree never holds a
					// node without a type.
					itemNode.setNodeType( MEASURE_DATA_TYPE + mapItem.getStructure().toString());
				}

				_log.log(Log.DEBUG, "Adding dataitem to list" );
				itemNode.setDefaultImage(ViewUtils.getDataItemImage(mapItem, getSessionScopeManager()));
				tree.addNode(treeNode, itemNode);									
			}
		} 
		catch (InvalidIDException invID) 
		{
			_log.log(Log.ERROR, L10N.getL10N(getSessionScopeManager()).processFormat("wrs.model.iq.errorGetTree.fmt.txt", invID))	;
			throw new CitationIQException( invID, CitationIQException.METADATA );
		}
		_log.log(Log.INFO, "Leaving buildMapTree" );
	}

	/* 
	 * throws a cancelled CitationIQException if the user has cancelled
	 * the current operation
	 */
	private void throwIfCancelled(String operation) throws CitationIQException 
	{
		// Checked at entry points so that a user cancel stops long loads; the thrown exception
		// carries code 6 and has its cancelled flag set.
		if (getSessionScopeManager().getProgressUpdateInterface().isCancelled()) 
		{
			getSessionScopeManager().getLog(this).log(Log.INFO, "User Cancel Noted, throwing suitable exception");
			CitationIQException e = new CitationIQException(CitationIQException.CANCELLED, operation);
			e.setCancelled(true);
			throw e;
		}
	}	
	
	/**
	 * reclaims memory when the session logs off
	 * @param mgr session manager
	 */	
	public synchronized void logoffInProcess(SessionScopeManager mgr)
	{
		// Logoff uses urgency 2, but reclaimMemory ignores urgency and always clears the whole map
		// cache.
		reclaimMemory( mgr, 2);
	}
	/**
	 * attempt to reclaim memory associated with session manager
	 * @param mgr session manager
	 * @param urgencyCodeIgnored urgency code - urgency code of this memory reclamation attempt
	 */	
	public void reclaimMemory( SessionScopeManager mgr, int urgencyCodeIgnored)
	{
		// The cache is only cleared, not dropped, and the validity map is kept.
		if (_individualInfoMapCache != null) {
			_individualInfoMapCache.clear();
		}
	}

	public void updateCache(RepositoryChangeData change)
	{
		// no action here. Cache updates on demand
	}
	
	/**
	 * time event - flush out stale cache entry(s)
	 * @param event repository change data
	 */	
	public void noticeTimeEvent(RepositoryChangeData event)
	{
		// Creates the cache if needed, then removes the entries older than its lifetime.
		getIndividualInfoMapCache().removeStaleEntries();
	}

	
	/**
	 * recursively walk the Mapfolders of an infomap
	 * 
	 * for each element, call VisitorInterface.visit()
	 * 
	 * @param folder map folder
	 * @param visitor object
	 */	
	
	public static void walk(MapFolder folder, VisitorInterface visitor) 
	{
		visitor.visit(folder);
		Collection subFolders = folder.getSubfolders();
		if (!CommonUtils.isEmpty(subFolders)) 
		{
			for (Iterator sfItor = subFolders.iterator(); sfItor.hasNext();) 
			{
				MapFolder subFolder = (MapFolder)sfItor.next();
				walk(subFolder, visitor);
			}
		}

		Collection folderItems = folder.getItems();
		if (!CommonUtils.isEmpty(folderItems)) 
		{
			for (Iterator itemItor = folderItems.iterator(); itemItor.hasNext();) 
			{
				Object item = itemItor.next();
				visitor.visit(item);
			}
		}
	}
}
