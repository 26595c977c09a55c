/*
 * Gathers the failures of a multi-item operation into one exception whose reason code starts as
 * MULTIPLE_ERRORS. The constructor records the first failure, and addException adds more, keyed by
 * URL in insertion order. getReasonStr joins the reasons of all stored exceptions.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Return only if multiple operations were specified and an exception occurred
 * during each.
 * 
 */
public class CitationRepositoryMultiException extends CitationRepositoryException {
    /**
     * Map of exceptions, keyed on CitationUrl of offending object.
     */
    private Map _exceptions = new LinkedHashMap(4);
    
    private List _successes = null;
    
    public CitationRepositoryMultiException(CitationUrl urlAffected, CitationRepositoryException initialException, String message) {
        // The initial exception is also the root cause, so if it reports itself cancelled, the
        // superclass sets the code to CANCELLED instead.
        super (MULTIPLE_ERRORS, initialException, message);
        addException(urlAffected, initialException);
    }
    
    public final void addException(CitationUrl urlAffected, CitationRepositoryException newException) {
        _exceptions.put(urlAffected, newException);
    }
    
    public CitationRepositoryException[] getExceptions() {
        int size = _exceptions.size();
        return (CitationRepositoryException[]) _exceptions.values().toArray(new CitationRepositoryException[size]);
    }
    
    /**
     * Returns the live map, so a caller's changes show up in getExceptions and getReasonStr.
     */
    public Map getExceptionsMap() {
        return _exceptions;
    }

    public String getReasonStr() {
        StringBuffer rval = new StringBuffer(300);
        // This is the numeric code, not its text.
        rval.append(super.getReasonCode());
        rval.append(" [ ");
        CitationRepositoryException[] exceptions = getExceptions();
        for (int i = 0; i < exceptions.length; i++) {
            rval.append(exceptions[i].getReasonStr()).append(", ");
        }
        // Drops the trailing ", " left by the loop, so a single exception X gives "15 [ X ]".
        rval.setLength(rval.length() - 2);
        rval.append(" ]");
        return rval.toString();
    }
    
    public void setSuccesses(List successes) {
        _successes = successes;
    }
    
    public List getSuccesses() {
        return _successes;
    }
}
