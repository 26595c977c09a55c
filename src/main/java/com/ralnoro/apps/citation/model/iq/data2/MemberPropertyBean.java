package com.ralnoro.apps.citation.model.iq.data2;

import java.util.HashMap;
import java.util.Map;

/**
 * A member property of an OLAP level, as the user interface lists it, with transient UI state.
 */
public class MemberPropertyBean {

    private final String _name;
    /**
     * Unset keys give null, as does a key set to null. The map is not synchronized.
     */
    private final Map _transientProperties = new HashMap();

    public MemberPropertyBean(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public Object getTransientProperty(String key) {
        return _transientProperties.get(key);
    }

    public void setTransientProperty(String key, Object value) {
        _transientProperties.put(key, value);
    }
}
