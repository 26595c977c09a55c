package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import com.ralnoro.apps.citation.util.Log;

/**
 * Collects the top folder nodes (my folder, core roots, optional and current
 * paths) shown when browsing a repository.<br>
 * Methods that return collections do so via arrays.<br>
 */
public class ReposRootsInfo {
    
	private SessionScopeManager _session;
	private SortedMap _myFolder;
	private SortedMap _mySharedFolder;
	private SortedMap _coreRoots;
	private SortedMap _optionalPath;  //optional custom path: inserted near other default items
	private SortedMap _currentPath;   //dynamic custom path inserted near other default items
	private CitationUrl _currentPathUrl;
	
	private boolean _optionalPathNeeded;
	private boolean _currentPathNeeded;
	private boolean _showCurrent = true;
    //use case of the browse, e.g. reports
    private ReposRootsManager.ReposTypes _reposUseCaseType; 
	private BrowseMetadataFilterInterface _midtierFilter;
    
    private ReposRootsManager _reposRootsManager;
    
    ReposRootsInfo(SessionScopeManager session,
                   ReposRootsManager reposRootsManager) {
        _session = session;
        _reposRootsManager = reposRootsManager;
    }//constructor
    
    //Copy constructor: the node maps are copied, the nodes themselves are shared.
    ReposRootsInfo(ReposRootsInfo source) {
		_session = source._session;
		if (source._myFolder != null) {
			_myFolder = new TreeMap(source._myFolder);
		}//if
		if (source._mySharedFolder != null) {
			_mySharedFolder = new TreeMap(source._mySharedFolder);
		}//if
		if (source._coreRoots != null) {
			_coreRoots = new TreeMap(source._coreRoots);
		}//if
		if (source._optionalPath != null) {
			_optionalPath = new TreeMap(source._optionalPath);
		}//if
		if (source._currentPath != null) {
			_currentPath = new TreeMap(source._currentPath);
		}//if
		_currentPathUrl = source._currentPathUrl;
		_showCurrent = source._showCurrent;
		_reposUseCaseType = source._reposUseCaseType;
		_reposRootsManager = source._reposRootsManager;
	}//close of copy constructor
                    
    /**
     * Builds a complete, sorted list of the root nodes each time the call is made,
     * mixing in the current and optional paths where they belong.
	 */
    synchronized public ReposNodeInfo[] listNodes() {
		List rval = new LinkedList();
		// These flags are consumed by addNodesMixingInAsNeeded so each extra path is merged into
		// at most one branch per call.
		_currentPathNeeded = _showCurrent;
		_optionalPathNeeded = (ReposRootsManager.OPTIONAL_PATHS_ALLOWED) &&
							   (! isEmpty(_optionalPath));
		addNodesMixingInAsNeeded(rval, getMyFolder());
		// My folder is visited before the core roots, so a path that falls under both is merged
		// into my folder.
		addNodesMixingInAsNeeded(rval, getCoreRoots());

        ReposNodeInfo[] results = new ReposNodeInfo[rval.size()];
        results = (ReposNodeInfo[])rval.toArray(results);
        // The final order comes from the nodes' compareTo, not from the order in which the
        // branches were added.
        Arrays.sort(results);
        return results;
    }//listNodes
    
    void setUseCase(ReposRootsManager.ReposTypes reposUseCaseType) {
        _reposUseCaseType = reposUseCaseType;
    }//setUseCase
    public ReposRootsManager.ReposTypes getUseCaseType() {
        return _reposUseCaseType;
    }//getUseCaseType
	
	void setMidtierFilter(BrowseMetadataFilterInterface midtierFilter) {
		_midtierFilter = midtierFilter;
	}//setMidtierFilter
	public BrowseMetadataFilterInterface getMidtierFilter() {
		return _midtierFilter;
	}//getMidtierFilter
                    
    //Human readable debug info
    public String toString() {
        StringBuffer rval = new StringBuffer(250);
        ReposNodeInfo[] nodes = listNodes();
        rval.append("roots info (");
        if (this.getUseCaseType() != null) {
            rval.append(getUseCaseType()).append(" - ");
        }//if
        rval.append(nodes.length).append(") folders: [");
        for (int i = 0; i < nodes.length; i++) {
            rval.append("\n\t").append(i + 1).append(". ").append(nodes[i]);
        }//for
        rval.append("]");
        return rval.toString();
    }//toString
    
    ReposRootsManager getReposRootsManager() {
        return _reposRootsManager;
    }//getReposRootsManager
    
    Comparator getUrlComparator() {
		Comparator rval;
		if (getReposRootsManager() != null) {
			rval = getReposRootsManager().getUrlComparator();     
		} else {
			rval = new CitationUrl.CaseInsensitiveLocaleURLComparator(getSession().getLocale());
		}//if else
		return rval;
    }//getUrlComparator
    
    private void addNodesMixingInAsNeeded(List rval, SortedMap branch) {
		if (isEmpty(branch)) {
			return;
		}//if

		// The current path joins a branch only when its first node lies under the branch's first
		// node; otherwise it is left out of the list.
		if ((_currentPathNeeded) && (! getCurrentPath().isEmpty())) {
			ReposNodeInfo first = getFirst(getCurrentPath());
			if (shouldBeUnder(first.getUrl(), branch)) {
				SortedMap temp = new TreeMap(getCurrentPath());
				// Branch entries are put last so they replace current path entries with the same
				// url key, keeping the branch's own node types.
				temp.putAll(branch);
				branch = temp;
				_currentPathNeeded = false;
			}//if
		}//if current path needed
		if ((_optionalPathNeeded) && (! getOptionalPath().isEmpty())) {
			ReposNodeInfo first = getFirst(getOptionalPath());
			if (shouldBeUnder(first.getUrl(), branch)) {
				SortedMap temp = new TreeMap(getOptionalPath());
				temp.putAll(branch);
				branch = temp;
				_optionalPathNeeded = false;
			}//if
		}//if optional path needed

		
		rval.addAll(branch.values());
    }//addNodesMixingInAsNeeded

	void createMyFolderNodes(CitationUrl url) throws CitationRepositoryException {
	    SortedMap roots = getMyFolder();
	    createUrlNodes(roots, url, ReposNodeInfo.PERSONAL_FOLDER);
	}//createMyFolderNodes
	void createCorePathNodes(CitationUrl url) throws CitationRepositoryException {
	    SortedMap roots = getCoreRoots();
	    createUrlNodes(roots, url, ReposNodeInfo.SAS_FOLDER);
	}//createCorePathNodes
	void createOptionalPathNodes(CitationUrl url) throws CitationRepositoryException {
        // A null url is ignored here, while the other create methods pass it on.
        if (url == null) return; 
		SortedMap roots = getOptionalPath();
		createUrlNodes(roots, url, ReposNodeInfo.FOLDER);
	}//createOptionalPathNodes
	//Adds nodes for url and its parents; for home folder paths, stops before
	//reaching the home folder depth offset.
    private void createUrlNodes(SortedMap roots, CitationUrl url, ReposNodeInfo.Type type) {
        
        int urlSize;
		try {
			urlSize = url.getComponents().length;
		} catch (CitationRepositoryException e) {
			// Read as a state error because the url is expected to be already resolved at this
			// point.
			throw new IllegalStateException("Impossible Exception?", e);
		}//catch

        int loops = urlSize;
        int depthOffset = 0;
        boolean isHomeDescendent = needsHomeFolderOffset(url, type);
        if (isHomeDescendent) {
            depthOffset = getHomeFolderDepthOffset();
            // Example: five components and an offset of 3 give one loop, so only the url itself is
            // added and the parents up to the home level are skipped.
            loops = urlSize - depthOffset - 1;
        }//if
        for (; loops > 0; loops--) {
            //tolerate multiple phase calls.
            ReposNodeInfo current = (ReposNodeInfo) roots.get(url);
            // An existing entry means its parents are already present as well, so the walk stops
            // here and repeated calls add nothing.
            if (current != null) { 
                break;
            }//if exists, so doesn't overlap deeper components
            ReposNodeInfo node = new ReposNodeInfo(getSession(), this, url, type);
            node.setDepthOffset(depthOffset);
            roots.put(url, node);
            // The parent is not fetched on the last loop, which avoids asking the root for its
            // parent.
            if (loops > 1) {
                try {
                    url = url.getParent();
                } catch (CitationRepositoryException e) {
                    break;
                }//catch
            }//if need to go up
        }//for each parent directory
    }//createUrlNodes
    
    private boolean needsHomeFolderOffset(CitationUrl url, ReposNodeInfo.Type type) { 
        // Personal folder nodes always get the offset, whatever their url.
        if (type.equals(ReposNodeInfo.PERSONAL_FOLDER)) {
            return true;
        }//if
        ReposRootsManager mgr = getReposRootsManager();
        boolean rval = false;
        if ((mgr != null) && (url != null)) {
            rval = url.isDescendentOf(mgr.getHomeFolderUrl());
        }//if can get to home
        return rval;
    }//needsHomeFolderOffset
    
    int getHomeFolderDepthOffset() { 
        int rval;
		if (getReposRootsManager() != null) {
			rval = getReposRootsManager().getHomeFolderDepthOffset();
		} else {
			// Default used when there is no manager to supply the offset.
			rval = 3;
		}//else
        return rval;
    }//getHomeFolderDepthOffset

    /**
     * Controls whether current node will appear in the initial display list from listNodes<br>
     * For more info on current node, see setCurrent and getCurrentNode.<br>
     * 
     * @param showCurrent 
     */
    public void setShowCurrent(boolean showCurrent) {
        _showCurrent = showCurrent;
    }//setShowCurrent
    
    /**
     * Sets the current node, marking the url as a folder.<br>
     * Depending on setShowCurrent, the current node may or may not be 
     * gathered into listNodes.<br> 
     */
    public synchronized void setCurrent(CitationUrl url) 
                                throws CitationRepositoryException {
        if (url != null) {
            url.setTypeFolder();
        }//if
        _currentPathUrl = url;
        // Clearing the map makes getCurrentPath rebuild the nodes from the new url on next use.
        _currentPath = null;
    }//setCurrent
    
    /**
     * Makes the best fitting listed node for target (see getBestFitRoot) the
     * current node, if there is one.
     */
    public synchronized CitationUrl setCurrentBestFit(CitationUrl target) 
                    throws CitationRepositoryException {
        CitationUrl bestCandidateUrl = getBestFitRoot(target);
        if (bestCandidateUrl != null) {
            setCurrent(bestCandidateUrl);
        }//if
        return bestCandidateUrl;
    }//setCurrentBestFit
    
    /**
     * Returns the listed node url equal to target, otherwise the deepest listed
     * ancestor of target, or null if there is none.
     */
    public synchronized CitationUrl getBestFitRoot(CitationUrl target) 
                    throws CitationRepositoryException {
        ReposNodeInfo[] candidates = listNodes();
        CitationUrl bestCandidateUrl = null;
        int bestCandidateLength = 0; 
        for (int i = 0; i < candidates.length; i++) {
            ReposNodeInfo candidate = candidates[i];
            try {
                
                CitationUrl candidateUrl = candidate.getUrl();
                // An exact match wins straight away; otherwise the ancestor with the most
                // components is kept.
                if (target.equals(candidateUrl)) {
                    bestCandidateUrl = candidateUrl;
                    break;
                }//if
                
                if (target.isDescendentOf(candidateUrl)) {
                    int length = candidateUrl.getComponents().length;
                    if (length > bestCandidateLength) {
                        bestCandidateUrl = candidateUrl;
                        bestCandidateLength = length;
                    }//if
                }//if
            } catch (RuntimeException e) {
                //skip the candidate, but continue with next
            }//catch
        }//for
        return bestCandidateUrl;
    }//getBestFitRoot

    public synchronized ReposNodeInfo getCurrentNode() {
        ReposNodeInfo rval = null;
        if (_currentPathUrl != null) {
            // Looking this up builds the current path nodes on first use.
            rval = (ReposNodeInfo) getCurrentPath().get(_currentPathUrl);
        }//if
        return rval;
    }//getCurrentNode

	/**
	 * Returns, in order of preference:
	 * 1. The current path url.
	 * 2. For the reports use case, the folder of the most recent report.
	 * 3. The deepest node of the optional path.
	 * 4. The first listed node.
	 * If no current path was set, the result becomes the current path.
	 */
	public synchronized CitationUrl getCurrentOrDefaultUrl() throws CitationRepositoryException {
		CitationUrl rval = _currentPathUrl;
		if ((rval == null) && (useCaseIsReportOriented()))  {
			CitationUrl report = _session.getReportHistory().getMostRecent();
			if (report != null) {
				try {
					rval = report.getParent();
				} catch (CitationRepositoryException e) {
					_session.getLog(this).log(Log.WARN, e);
				}//catch
			}//if not null
		}//if not current set
		if ((rval == null) && (! isEmpty(_optionalPath))) {
		    ReposNodeInfo deepest = (ReposNodeInfo) 
		            _optionalPath.get(_optionalPath.lastKey());
		    rval = deepest.getUrl();
		}//if null and have optional path we care about
		if (rval == null) {
		    ReposNodeInfo[] allNodes = listNodes();
		    if ((allNodes != null) && (allNodes.length > 0)) {
		        rval = allNodes[0].getUrl();
		    }//if
		}//if still null 		
		// Storing the default makes later calls return the same url without searching again.
		if ((_currentPathUrl == null) && (rval != null)) {
			setCurrent(rval);
		}//if
		return rval;
	}//getCurrentOrDefaultUrl

    public CitationUrl getRootFolderUrl() throws CitationRepositoryException {
        Server server = Server.getServer(_session);
        return server.getRootFolderUrl();
    }//getRootFolderUrl
    
    private boolean useCaseIsReportOriented() {
        boolean rval = false;
        if (_reposUseCaseType == ReposRootsManager.REPOS_TYPE_REPORTS) {
            rval = true;
        }//if
        return rval;
    }//useCaseIsReportOriented

    
    private static boolean shouldBeUnder(CitationUrl url, SortedMap folder) {
		boolean rval = false;
		if ((! isEmpty(folder)) && (url != null)) {
			ReposNodeInfo node = getFirst(folder);
			if (node != null) {
				rval = url.isDescendentOf(node.getUrl());
			}//if
		}//if
		return rval;
	}//shouldBeUnder
    
	private static boolean isEmpty(SortedMap map) {
        return ((map == null) || map.isEmpty());
    }//isEmpty
    

	private static ReposNodeInfo getFirst(SortedMap folder) {
		ReposNodeInfo node = null;
		// Callers must pass a non-empty map: firstKey throws on an empty map.
		Object firstKey = folder.firstKey();
		if (firstKey != null) {
			node = (ReposNodeInfo) folder.get(firstKey);
		}//if
		return node;
	}//getFirst
    
    SessionScopeManager getSession() {
        return _session;
    }//getSession
    
    private SortedMap getCoreRoots() {
        if (_coreRoots == null) {
            _coreRoots = new TreeMap(getUrlComparator());
        }//if null
        return _coreRoots;
    }//getCoreRoots
    
    private SortedMap getCurrentPath() {
        if (_currentPath == null) {
            _currentPath = new TreeMap(getUrlComparator());
            if (_currentPathUrl != null) {
                createUrlNodes(_currentPath, _currentPathUrl, ReposNodeInfo.FOLDER);
            }//if current url
        }//if null
        return _currentPath;
    }//getCurrentPath
    
    private SortedMap getMyFolder() {
        if (_myFolder == null) {
            _myFolder = new TreeMap(getUrlComparator());
        }//if null
        return _myFolder;
    }//getMyFolder
    
	private SortedMap getOptionalPath() {
		if (_optionalPath == null) {
			_optionalPath= new TreeMap(getUrlComparator());
		}//if null
		return _optionalPath;
	}//getOptionalPath
    
}//class ReposRootsInfo
