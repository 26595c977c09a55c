package com.ralnoro.apps.citation.view.tbeans.model;

import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.util.Strings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * JavaScriptNode that supports extended attributes and escapes its value
 * for JavaScript.
 *
 * @see com.ralnoro.servlet.tbeans.models.JavaScriptNode
 */
public class JavaScriptNode2 extends JavaScriptNode {
    /**
     * Created on the first set call, so a node that never gets an extended attribute carries no
     * map.
     */
    private Map _extendedAttributes = null;

    /**
     * Set an attribute to be used in addition to those supported by the
     * superclass JavaScriptNode 
     *
     * @param name  the name of extended attribute
     * @param value  the value of the attribute
     */
    public void setExtendedAttribrute(String name, Object value) {
        // The lazy creation itself is not guarded, so two threads setting the first attribute at
        // once may each create a map and one map's entries can be lost.
        if(_extendedAttributes == null) {
            _extendedAttributes = Collections.synchronizedMap(new HashMap());
        }
        _extendedAttributes.put(name, value);
    }

    /**
     * Get the value of the extended attribute 
     *
     * @return the object or string value of the attribute
     */
    public Object getExtendedAttribrute(String name) {
        // Returns null both when no attribute was ever set and when this name was never set.
        Object retval = null;
        if(_extendedAttributes != null) {
            retval = _extendedAttributes.get(name);
        }
        return retval;
    }

    /**
     * Returns the superclass constructor parameters with the node value
     * escaped for JavaScript.
     *
     * @see JavaScriptNode#getNodeConstructorParameters()
     */
    public Map getNodeConstructorParameters() {
        Map parms = super.getNodeConstructorParameters();
        // Only the value entry is replaced, and every other superclass parameter passes through
        // unchanged; a null value is stored as null rather than escaped.
        String val = getValue();
        if(val != null) {
            val = Strings.escapeForJavaScript(val);
        }
        parms.put("value", val);
        return parms;
    }


}
