package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInfo;
import com.ralnoro.services.information.metadata.FolderInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This Class manages the SAS Reports-based repositories.  It is responsible for opening and closing the repositories, and
 * returning them.
 *
 * Remember that repositories must be closed.
 * 
 */
public class MultiReposMgr {

	private SessionScopeManager _session;
	// internal object that mediates between citationRepos & report/metadata repos.
	private CitationRepositoryInterface _wrsRepository;
	private Server _server;
	private RepositoryFactory _reportRepositoryFactory;
	/**
	 * Keys are of two kinds in the same map: repository name Strings registered by init, and
	 * CitationUrl top-level folders added later as urls are resolved. Lookups by url therefore
	 * depend on CitationUrl equals/hashCode.
	 */
	private Map				_reposMappings = 
	    Collections.synchronizedMap(new HashMap(50)); // key repos name or top folder url, value ReposInfo
    private List			_reposInfo; // a list of ReposInfo objects.
    
	
	/**
	 * The ONLY method to access the per-session instance.
	 */
	public static MultiReposMgr getMultiReposMgr(SessionScopeManager session) throws CitationRepositoryException {
	    // Double-checked creation under the session's repository lock, so concurrent requests in
	    // one session share a single manager. init runs before the manager is published on the
	    // session, so other threads never see one whose init has not run.
	    MultiReposMgr rval = (MultiReposMgr)session.getMultiRepositoryMgr();
	    if(rval == null) {
	        synchronized(session.getLocks().getRepositoryLock()) {
	            rval = (MultiReposMgr)session.getMultiRepositoryMgr();
	            if(rval == null) {
			        rval = new MultiReposMgr(session);
			        rval.init();
			        session.setMultiRepositoryMgr(rval);
			        rval.getLog().log(Log.INFO, rval);
	            }
	        }
	    }
		return (rval);
	}
	
	private MultiReposMgr(SessionScopeManager session) {
		_session = session;
	}
	
	
	/**
	 * Closes the underlying repositories and removes this MultiReposMgr from the session.
	 * Afterwards no Report/'repository' objects that came from here should be used.
	 */
	public void close() {
	    synchronized(_session.getLocks().getRepositoryLock()) {
	        ReposInfo reposInfo;
	        // Each repository is closed separately so that one failure still lets the rest close;
	        // the manager is then detached from the session so the next getMultiReposMgr builds a
	        // new one.
	        for(Iterator iterator = _reposInfo.iterator(); iterator.hasNext();) {
	            try {
	              reposInfo = (ReposInfo)iterator.next();
	              if(reposInfo.getReportRepos() != null) {
	                  reposInfo.getReportRepos().close();
	              }
	            } catch(RuntimeException e) {
	                // ignored, so the remaining repositories still get closed
	            }
	        }
	        // set the MultiReposMgr off of the session.
	        _session.setMultiRepositoryMgr(null);
	    }
	}
	
	
	/**
	 * @return the repository that the citation repository code uses to perform its operations.
	 */
	public CitationRepositoryInterface getRepository() throws CitationRepositoryException {
	    return (_wrsRepository);
	}
	
	/**
	 * @return the underlying report repository for commands specific to reports/repository.
	 */
	public Repository getReportRepository(CitationUrl url) throws CitationRepositoryException {
		ReposInfo reposInfo = findInitializedInfo(url);
		Repository rval = reposInfo.getReportRepos();
		return (rval);
	}
	
	/**
	 * A convenience to get the info service repository for the url.
	 */
	public OMIRepositoryInterface getInfoServiceRepository(CitationUrl url) throws CitationRepositoryException {
	    ReposInfo reposInfo = findInitializedInfo(url);
	    OMIRepositoryInterface rval = reposInfo.getInfoServiceRepos();
	    return(rval);
	}
	
	void clearLowLevelReposCache() {
	    synchronized(_session.getLocks().getRepositoryLock()) {
	        _reportRepositoryFactory.clearCache();
	    }
	}
	

	
	
	/**
	 * Creates the citation repository and report repository factory, and registers a ReposInfo
	 * for every repository the server knows about.
	 */
	private void init() throws CitationRepositoryException {
		Server server = getServer();
		
		try {
		    _wrsRepository = new RRBasedCitationRepository(getSession(), this);
		    _reportRepositoryFactory = new RepositoryFactory(getSession().getSessionContext());
		    // One ReposInfo per server repository is registered by name; their repositories are
		    // not opened yet and get filled in lazily by findInitializedInfo.
		    RepositoryInfo[] platformInfo = server.getRepositoryInfo();
		    _reposInfo = new ArrayList(platformInfo.length);
		    for(int i = 0; i < platformInfo.length; i++) {
		    	String reposName = platformInfo[i].getName();
		    	String reposType = platformInfo[i].getType();
		    	ReposInfo info = new ReposInfo(reposName, reposType);
		    	_reposInfo.add(info);
		    	_reposMappings.put(reposName, info);
		    }

		} catch(CitationRepositoryException e) {
		    throw (e);
		} catch(Exception e) {
			throw(new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Access to repository failed"));
		}
	}
	
	private ReposInfo findInfoForReposName(String reposName) throws CitationRepositoryException {
	    try {
		    ReposInfo rval = (ReposInfo)_reposMappings.get(reposName);
		    
		    if(rval == null) {
		        throw new CitationRepositoryException(CitationRepositoryException.INTERNAL_ERROR, 
		                "Unexpected repository name(" + reposName + ")");
		    }
		    return (rval);
	    } catch(CitationRepositoryException e) {
	        throw (e);
	    } catch(Exception e) {
	        throw(new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Access to repository failed"));
	    }
	}
	
	/**
	 * Calculate the initialized information from the URL...
	 * 
	 * @return Non-null ReposInfo object, with its repositories assigned.
	 */
	private ReposInfo findInitializedInfo(CitationUrl url) throws CitationRepositoryException {
	    try {
			// Every url is reduced to its two-level top folder, so all files under the same top
			// folder share one ReposInfo.
			CitationUrl topLevelFolder = url.toUrl2Level();
			ReposInfo rval = (ReposInfo)_reposMappings.get(topLevelFolder);
			// A top folder with fewer than two components is the topmost root. It maps to the
			// foundation repository, which gets only an info service repository and no report
			// repository.
			if((rval==null) && urlIsTopmostRoot(topLevelFolder)) {
				// special case 'root' folder case of having no repository
				String reposName = getServer().getFoundationRepositoryName();
				rval = findInfoForReposName(reposName);
				rval.setInfoServiceRepos(getServer().getFoundationRepository());
				storeUrlMapping(url, rval);
			}
			
			if(rval == null) {
			    rval = finalizeInfoAndStore(topLevelFolder);
			} else if(!rval.hasValidRepos()) {
			    finalizeInfo(rval, topLevelFolder);
			}
		
			return (rval);
	    } catch (CitationRepositoryException e) {
	        throw (e);
	    } catch(Exception e) {
	        throw(new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Access to repository failed"));
	    }
	}
	
	private boolean urlIsTopmostRoot(CitationUrl topLevelFolder) throws CitationRepositoryException {
		return (topLevelFolder.getComponents().length < 2);
	}
	
	/**
	 * @param topLevelFolder url of the top-level repos/folder; the topmost root gets no report repository
	 */
	private void finalizeInfo(ReposInfo info, CitationUrl topLevelFolder) throws Exception {
		String reposName = info.getReposName();
		
		// retain the initialize order
		
		OMIRepositoryInterface infoServiceRepos = getISRepositoryFromInfoService(reposName);
		info.setInfoServiceRepos(infoServiceRepos);
		String infoServiceName = infoServiceRepos.getISName();
		info.setReposISName(infoServiceName);

		Repository reportRepos = getReportRepositoryFromFactory(topLevelFolder);
		info.setReportRepos(reportRepos);
	}
	
	private ReposInfo finalizeInfoAndStore(CitationUrl topLevelFolder)
		throws CitationRepositoryException, Exception {
		FolderInterface rootFolder = getServer().getRootFolder();
		String folderName = topLevelFolder.getFileName();
		// The top folder must be an existing subfolder of the server root; its repository name
		// decides which registered ReposInfo is used. A name unknown to init throws error code 13.
		FolderInterface subFolder = rootFolder.getSubfolder(folderName);
		
		if(subFolder == null) {
			throw(new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, topLevelFolder.toUrlStr()));
		}
		
		String reposName = subFolder.getRepositoryName();
	    ReposInfo rval = findInfoForReposName(reposName);
	    
	    if(!rval.hasValidRepos()) {
	        finalizeInfo(rval, topLevelFolder);
	    }
	    storeUrlMapping(topLevelFolder, rval);
	    return(rval);
	}
	
	private void storeUrlMapping(CitationUrl topLevelFolder, ReposInfo rval) {
	    Object current = _reposMappings.get(topLevelFolder);
	    // Skips the write when the same ReposInfo is already mapped, so repeated lookups do not
	    // rewrite the synchronized map.
	    if(rval != current) {
	        _reposMappings.put(topLevelFolder, rval);
	    }
	}
	
	private Repository getReportRepositoryFromFactory(CitationUrl topLevelFolder) throws CitationRepositoryException {
		try {
			Repository rval;
			if(urlIsTopmostRoot(topLevelFolder)) {
				rval = null;
			} else {
				rval = _reportRepositoryFactory.getReportRepository(topLevelFolder.toPathUrl());			
			}
			return (rval);
		} catch(Exception e) {
			throw(new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, topLevelFolder.toUrlStr()));
		}
	}
	
	private OMIRepositoryInterface getISRepositoryFromInfoService(String reposName) throws CitationRepositoryException {
		try {
			OMIRepositoryInterface rval = getServer().getInfoServiceRepository(reposName);
			return (rval);	
		} catch(Exception e) {
			throw(new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Access to repository failed"));
		}
	}

	
	private Server getServer() throws CitationRepositoryException {
		// Fetched lazily and kept, so the server is obtained at most once per manager.
		if(_server == null) {
			_server = Server.getServer(getSession());
		}
		return (_server);
	}
	
	private SessionScopeManager getSession() {
	    return (_session);
	}
	
	private Log getLog() {
	    return (getSession().getLog(this));
	}
	
	public String toString() {
		StringBuffer rval = new StringBuffer(100);
		int len = (_reposInfo==null) ? 0 : _reposInfo.size();
		rval.append("MultiReposMgr: there are (").append(len).append(") repositories: ");
		if(len >0) {
			ReposInfo reposInfo;
			for(Iterator iter=_reposInfo.iterator(); iter.hasNext(); ) {
				reposInfo = (ReposInfo)iter.next();
				rval.append(reposInfo.getReposName()).append(", ");				
			}
			// Trims the trailing ", " left after the last name before closing with a period, e.g.
			// "(2) repositories: A, B.".
			rval.setLength(rval.length() - 2);
			rval.append(".");
		}
		return (rval.toString());
	}
}
