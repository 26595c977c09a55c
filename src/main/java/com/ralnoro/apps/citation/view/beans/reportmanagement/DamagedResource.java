/*
 * Records one map path found missing in the repository, with a status code, an optional
 * replacement path set later, and the labels of the sections that refer to it. Callers add labels
 * through the live collection returned by getReferenceSections. Because it is a set, a label added
 * twice is kept once.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/** Contains information about a resource URI that had been found 
 * missing in the repository. */
public final class DamagedResource {

    private Collection _sectionLabels = new HashSet();
    private String _oldMapPath = null;
    private String _newMapPath = null;
    private int    _status = 0;

    public DamagedResource(String mapPath, int status) {
        _oldMapPath = mapPath;
        _status = status;
    }

    public int getStatus() {
        return _status;
    }
    
    public CitationUrl getDamagedMap(SessionScopeManager ssm)
        throws CitationRepositoryException
    {
        // A null old path gives null instead of a CitationUrl. Otherwise each call builds a new
        // CitationUrl, which can throw CitationRepositoryException.
        return (_oldMapPath == null)?null:new CitationUrl(ssm, _oldMapPath);
    }

    public String getDamagedMapPath() {
        return _oldMapPath;
    }
    
    public String getUpdatedMapPath() {
        return _newMapPath;
    }

    public void setUpdatedMapPath(String path) {
        _newMapPath = path;
    }
    
    /**
     * Returns the internal set itself, so additions made through it change this record.
     */
    public Collection getReferenceSections() {
        return _sectionLabels;
    }

    public String toString() {
        StringBuffer outStr = new StringBuffer(500).
            append("Map path: \""). //$NON-NLS-1$
            append(_oldMapPath).append("\""); //$NON-NLS-1$
        // The new-path line appears only after setUpdatedMapPath has stored a non-null path.
        if (_newMapPath != null) {
            outStr.append("\n\tNew map path: \""). //$NON-NLS-1$   
                append(_newMapPath).append("\""); //$NON-NLS-1$
        }

        // Section lines follow the set's iteration order, which HashSet does not fix.
        Iterator itr = _sectionLabels.iterator();
        while(itr.hasNext()){
            outStr.append("\n\tin section=> ").append(itr.next()); //$NON-NLS-1$
        }
        return outStr.toString();
    }
} // class DamagedResource
