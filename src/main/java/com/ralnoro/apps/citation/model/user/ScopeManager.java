/*
 * Base for scope holders: each instance keeps a key-value map taken from MapPool, counts reads and
 * writes through getByKey and setByKey, and combines those counts with the subclass's descriptions
 * and creation count to build a diagnostic toString.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.MapPool;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class ScopeManager {
    /**
     * Taken from MapPool rather than created here; every keyed read and write goes through this
     * map.
     */
    private Map _properties = MapPool.getMap();
    private int _attributeGets = 0;
    private int _attributeSets = 0;
    
    protected ScopeManager() {
    }
    
    protected abstract int numMyClassCreated();
        
    protected abstract String myClassDescription();
    
    protected abstract String myScopeDescription();

    protected abstract boolean isSingleton();
    
    /**
     * Return the HTTP HttpSession object from an HTTP Servlet Request, or
     * null if the request is null.
     */
    public static HttpSession toSession(HttpServletRequest request) {
        // The no-argument getSession creates a session when the request has none, so a non-null
        // request always yields a session.
        HttpSession rval = null;
        if (request != null) {
            rval = request.getSession();
        }
        
        return rval;
    }
    
    /*
     * Provide a key mechanism to store properties within this scope.
     */
    public Object getByKey(Object key) {
        // The counters only feed toString.
        _attributeGets++;
         return _properties.get(key);
     }
    
    public void setByKey(Object key, Object value) {
        _attributeSets++;
        _properties.put(key, value);
    }
    
    public String toString() {
        StringBuffer rval = new StringBuffer();
        rval.append(myClassDescription())
            .append(" for (").append(myScopeDescription()).append(") ")
            .append("\n\tAttribute Get calls: ").append(_attributeGets)
            .append("\n\tAttribute Set calls: ").append(_attributeSets)
            .append("\n\tA total of ").append(numMyClassCreated()).append(" ")
            .append(myClassDescription()).append("(s) have been created");

        return rval.toString();
    }
    
    /**
     * Removes every stored value but keeps the same map; the get and set counters are not reset.
     */
    void nullAllValues() {
        _properties.clear();
    }
}
