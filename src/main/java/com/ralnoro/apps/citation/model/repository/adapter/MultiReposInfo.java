/*
 * Keeps an ordered list of ReposInfo entries, copied when it is built, and exposes it read-only.
 * Entries can be looked up by name or printed as a numbered list.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds a list of ReposInfo objects.
 */
public class MultiReposInfo {
    private List        _reposInfo;
    
    MultiReposInfo() {
        this(null);
    }
    
    MultiReposInfo(List reposInfo) {
        // A null argument gives an empty, growable list.
        if(reposInfo == null) {
            _reposInfo = new ArrayList();
        } else {
            // make a defensive copy.
            _reposInfo = new ArrayList(reposInfo);
        }
    }
    
    
    
    /**
     * @return non-null (unmodifiable) List of ReposInfo objects.
     */
    public List getReposInfoList()
    {
	    // A read-only view, so entries added later through addRepos show up in it.
	    return (Collections.unmodifiableList(_reposInfo));
    }
    
    void addRepos(ReposInfo reposInfo) {
        _reposInfo.add(reposInfo);
    }
    
    /**
     * @param reposName never null nor empty.
     * @return the ReposInfo bean matching reposName, never null (throws if there is no match)
     */
    public ReposInfo getReposInfo(String reposName) throws CitationRepositoryException {
        ReposInfo rval = null;
        Iterator iter = _reposInfo.iterator();
        ReposInfo info;

        // Linear scan in list order; with duplicate names the first entry wins.
        while(iter.hasNext()) {
            info = (ReposInfo)iter.next();
            if(info.getReposName().equals(reposName)) {
                rval = info;
                break;
            }
        }

        // No match throws NOT_FOUND instead of returning null.
        if(rval == null) {
            throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, 
                    "Code bug? could not locate repository info (" + reposName + ").");
        }
        return (rval);
    }
    
    public String toString() {
        StringBuffer rval = new StringBuffer(500);
        int index = 0;
        Iterator iter = _reposInfo.iterator();
        ReposInfo info;

        while(iter.hasNext()) {
            info = (ReposInfo)iter.next();
            // Numbering starts at 1, e.g. two entries give "1. a\n2. b\n"; an empty list gives "".
            rval.append((index + 1)).append(". ");
            rval.append(info);
            rval.append("\n");
            index++;
        }
        return (rval.toString());
    }
}
