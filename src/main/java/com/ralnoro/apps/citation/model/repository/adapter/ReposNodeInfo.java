/*
 * Describes one repository node: its URL, display name, node type, and a sorting code that groups
 * the root first (-1), then nodes under the home folder (0), then all others (3). The name and
 * sorting code are computed once in the constructor, while the directory handle is fetched lazily
 * on first request and cached. Depth comes from the URL's component count minus an offset set
 * after construction. Ordering within a group uses the roots manager's URL comparator when one is
 * reachable, otherwise a locale-based case-insensitive one.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.util.Comparator;

/**
 * Read only metadata info about a repository node, independent of repository 
 * implementation.
 */
public class ReposNodeInfo implements Comparable {
    
    /**
     * The constructor is private, so the constants below are the only instances, and identity
     * comparison is enough to tell types apart.
     */
    static public final class Type {
        private final String _typeName;
        
        private Type(String typeName) {
            _typeName = typeName;
        }

        /**
         * @return true for all node types that have children. 
         */
        public boolean isFolder() {
            // Only these three types count as folders; SAS_FOLDER, INFO_MAP and the others return
            // false.
            return ((this == ReposNodeInfo.FOLDER) || 
                    (this == ReposNodeInfo.PERSONAL_FOLDER) ||
                    (this == ReposNodeInfo.REPOSITORY));
        }//isFolder
        
        public String toString() {
            return _typeName;
        }
    }//class
    
    static public final Type REPOSITORY = new Type("Repository");
    static public final Type FOLDER = new Type("Folder");
    static public final Type REPORT = new Type("Report");
    static public final Type INFO_MAP = new Type("InfoMap");
    static public final Type INFO_MAP_OLAP = new Type("InfoMapOLAP_unsupported");
    static public final Type PERSONAL_FOLDER = new Type("PersonalFolder");
    static public final Type SAS_FOLDER = new Type("SASFolder");
    static public final Type UNKNOWN = new Type("Unknown");
    
    private SessionScopeManager _session;
    private ReposRootsInfo _reposRootsInfo;
    private String _name;
    private Type _type;
    
    private CitationUrl _url;
    private int _sortingCode; //-1 for the root, 0 under the home folder, 3 otherwise
    
    private int _depthOffset;
    
    //Lazy init
    private CitationDirectoryInterface _citationFolder;
    
    /**
     * @param session
     * @param reposRootsInfo may be null
     * @param url
     * @param type
     */
    ReposNodeInfo(SessionScopeManager session, ReposRootsInfo reposRootsInfo,
                  CitationUrl url, Type type) {
        _session = session;
        _reposRootsInfo = reposRootsInfo;
        _url = url;
        _type = type;
        
        // If the display name cannot be read, the warning is logged and _name stays null, so
        // getName and toString then show null.
        try {
            _name = url.getFileNameForDisplay();
        } catch (CitationRepositoryException e) {
            getLog().log(Log.WARN, e);
        }//catch
        
        // Must run after _url and _reposRootsInfo are assigned, because it reads both.
        calcSortingCode();
    }//constructor (low level constructor)
    
    private void calcSortingCode() {
        // Start from 3 so that any exception thrown below leaves the node in the "other" group.
        _sortingCode = 3;
        try {
            // A URL with at most one component is a root; for example a single-component URL gets
            // -1 and returns before the home lookup.
            if (_url.getComponents().length <= 1) {
                _sortingCode = -1;
                return;
            }//if Root Folder
            
            CitationUrl home = getHomeFolderUrl();
            if (home != null) {
                if (_url.isDescendentOf(home)) {
                    _sortingCode = 0;
                }//if u descendent of home
            }//if know home
        } catch (Exception e) {
            //quiet (but this function shouldn't throw any exceptions)
        }//catch
    }//calcSortingCode
    
    /**
     * Returns null when there is no roots info or no manager, in which case calcSortingCode keeps
     * 3.
     */
    private CitationUrl getHomeFolderUrl() {
        CitationUrl rval = null;
        ReposRootsManager mgr = getReposRootsManager();
        if (mgr != null) {
            rval = mgr.getHomeFolderUrl();
        }//if can get to home
        return rval;
    }//getHomeFolderUrl
    
    private ReposRootsManager getReposRootsManager() {
        ReposRootsManager rval = null;
        if (_reposRootsInfo != null) {
            rval = _reposRootsInfo.getReposRootsManager();
        }//if reposRootsInfo available
        return rval;
    }//getReposRootsManager
    
    public int getDepth() {
        int rval;
        try {
            // For example, 5 components with an offset of 3 give depth 1, and with offset 0 give
            // depth 4; an unreadable URL gives depth 0.
            rval = _url.getComponents().length - _depthOffset - 1;
        } catch (CitationRepositoryException e) {
            rval = 0;
        }//catch
        return rval;
    }//getDepth
    void setDepthOffset(int depthOffset) {
        _depthOffset = depthOffset;
    }//setDepthOffset
    
    public Type getType() {
        return _type;
    }//getType
    
    public CitationDirectoryInterface getCitationFolder()
                        throws CitationRepositoryException {
        // A failed lookup throws and leaves the field null, so the next call tries again.
        if (_citationFolder == null) {
            _citationFolder = AdapterFactory.getRepository(this.getSession()).
                                    getDirectory(getUrl(), false);
        }//if null
        return _citationFolder;
    }//getCitationFolder
    
    public String getName() {
        return _name;
    }//getName
    public CitationUrl getUrl() {
        return _url;
    }//getUrl
    public int hashCode() {
        return _url.hashCode();
    }//hashCode
    public boolean equals(Object obj) {
        if (! (obj instanceof ReposNodeInfo)) {
            return false;
        }
        
        boolean rval = false;
        // Requires exactly the same class, so a subclass instance is never equal to a base
        // instance even when the URLs match; hashCode uses the same URL.
        if (this.getClass() == obj.getClass()) {   //default equality
            rval = (this._url.equals(((ReposNodeInfo) obj)._url));
        }//if
        return rval;
    }//equals
    
    public String toString() {
        StringBuffer rval = new StringBuffer(250);
        rval.append(_url).append(" = ").append(_name);
        return rval.toString();
    }//toString
    
    public int compareTo(Object obj) {
        ReposNodeInfo him = (ReposNodeInfo) obj;
        int rval;
        // The sorting code decides first, so the root (-1) precedes home descendants (0), which
        // precede all others (3); URLs only break ties. A non-ReposNodeInfo argument causes a
        // ClassCastException at the cast.
        if (this._sortingCode == him._sortingCode) {
            rval = getUrlComparator().compare(this.getUrl(),
                    him.getUrl());
        } else if (this._sortingCode < him._sortingCode) {
            rval = -1;
        } else {
            rval = 1;
        }//else
        return rval;
    }//compareTo
    
    Comparator getUrlComparator() {
		Comparator rval;
		// Using the manager's comparator keeps this ordering consistent with the roots maps built
		// from the same manager.
		if (getReposRootsManager()!= null) {
			rval = getReposRootsManager().getUrlComparator();     
		} else {
			rval = new CitationUrl.CaseInsensitiveLocaleURLComparator(getSession().getLocale());
		}//if else
		return rval;
    }//getUrlComparator
    
    SessionScopeManager getSession() {
        return _session;
    }//getSession
    /**
     * Depends on a non-null session, which is also needed by the constructor's warning path.
     */
    private Log getLog() {
        return getSession().getLog(this);
    }//getLog
    
}//class ReposNodeInfo
