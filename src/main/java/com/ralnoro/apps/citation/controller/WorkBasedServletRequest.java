/*
 * Wraps a request with its own editable copy of the parameter map, taken once at construction, so
 * parameters can be set or removed. Every parameter getter reads that copy instead of the wrapped
 * request.
 */
package com.ralnoro.apps.citation.controller;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A request wrapper whose parameters can be changed, used to replay the
 * parameters of a deferred work request.
 */
public class WorkBasedServletRequest extends HttpServletRequestWrapper {
    
    /**
     * Null only when the wrapped request gave no map; setParameter creates it when the first
     * non-null value arrives.
     */
    private Map _parameterMap;

    public WorkBasedServletRequest(HttpServletRequest request) {
        super(request);
        Map rMap = request.getParameterMap();
        if (rMap == null) {
            _parameterMap = null;
        } else {
            // Shallow copy: entries can be added or removed here without touching the wrapped
            // request's map.
            _parameterMap = new HashMap(rMap);
        }
    }
    
    public void clearParameters() {
        if (_parameterMap != null) {
            _parameterMap.clear();
        }
    }
    
    /**
     * A null values array removes the name; on a null map it does nothing.
     */
    public void setParameter(String parameterName, String[] values) {
        if (_parameterMap == null) {
            if (values != null) {
                _parameterMap = new HashMap();
                _parameterMap.put(parameterName, values);
            }
        } else {
            if (values == null) {
                _parameterMap.remove(parameterName);
            } else {
                _parameterMap.put(parameterName, values);
            }
        }
    }
    
    /**
     * Null both for an unknown name and for an empty array.
     */
    public String getParameter(String name) {
        String[] paramArray = getParameterValues(name);
        if ((paramArray != null) && (paramArray.length > 0)) {
            return paramArray[0];
        }
        return null;
    }

    public Map getParameterMap() {
        return (_parameterMap == null) ? Collections.emptyMap() :
            Collections.unmodifiableMap(_parameterMap);
    }

    public Enumeration getParameterNames() {
        if (_parameterMap != null) {
            return Collections.enumeration(_parameterMap.keySet());
        }
        return Collections.enumeration(Collections.EMPTY_SET);
    }

    /**
     * A stored String "a" is returned as {"a"}; other objects become their toString in a
     * one-element array.
     */
    public String[] getParameterValues(String name) {
        if (_parameterMap == null) {
            return null;
        }
        Object mapValue = _parameterMap.get(name);
        if (mapValue instanceof String[]) {
            return (String[])mapValue;
        }
        if (mapValue instanceof String) {
            return new String[] {(String)mapValue};
        }
        return (mapValue != null) ? new String[] {mapValue.toString()} : null;
    }
    
}
