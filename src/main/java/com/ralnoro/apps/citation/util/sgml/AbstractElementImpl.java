/*
 * Holds an element's name, parent link, ordered children and attributes, plus separate by-name
 * indexes of both, which subclasses fill through the package-level setters and adders. Lookups by
 * name read only the indexes, while getAllChildElements walks the ordered child list recursively.
 * The ordered list and the name index are updated independently, so a child added with only one of
 * addChild or addChildByName is seen by only some lookups.
 */
package com.ralnoro.apps.citation.util.sgml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shared implementation for concrete element types.
 * 
 *
 * @see ElementInterface
 * @see SAXElement
 */
abstract class AbstractElementImpl implements ElementInterface {
    private List/*<ElementInterface>*/ _children;
    private List/*<AttributeInterface>*/ _attributes;
    private String _name;
    /**
     * Maps each name to a list because several children can share a name; addChildByName creates
     * each list on first use.
     */
    private Map/*<String,List<ElementInterface>>*/ _childrenByName;
    /**
     * Holds only values, keyed by name, so a later attribute with the same name replaces the
     * earlier value.
     */
    private Map/*<String,String>*/ _attributesByName;
    private AbstractElementImpl _parent;

    AbstractElementImpl(String name, AbstractElementImpl parent) {
        _name = name;
        _parent = parent;
        _children = new ArrayList();
        _attributes = new ArrayList();
        _childrenByName = new HashMap();
        _attributesByName = new HashMap();
    }

    // sub-class construction methods
    final void addAttributeByName(AttributeInterface attribute) {
        _attributesByName.put(attribute.getName(), attribute.getValue());
    }

    final void setAttributesByName(Map/*<String, String>*/ attributes) {
        // The given map replaces the index outright, so values added earlier through
        // addAttributeByName are dropped.
        _attributesByName = attributes;
    }

    final void setChildrenByName(Map/*<String, List<ElementInterface>>*/ childrenByName) {
        _childrenByName = childrenByName;
    }

    final void addChild(ElementInterface child) {
        _children.add(child);
    }

    final void addChildByName(ElementInterface childElement) {
        String name = childElement.getName();
        List namedChildren = (List)_childrenByName.get(name);

        if( null == namedChildren ) {
            namedChildren = new ArrayList();
            _childrenByName.put(name, namedChildren);
        }

        namedChildren.add(childElement);
    }

    final void setChildren(List/*<ElementInterface>*/ children) {
        _children = children;
    }

    final boolean hasSingleChild() {
        // Also checks for null, since setChildren stores whatever list it is given.
        return null != _children && 1 == _children.size();
    }

    final ElementInterface getSingleChild() {
        // Needs at least one child, or get(0) throws, so callers check hasSingleChild first.
        return (ElementInterface)_children.get(0);
    }

    final void setAttributes(List/*<AttributeInterface>*/ attributes) {
        _attributes = attributes;
    }

    // public methods
    public final List getChildElements() {
        // Returns the stored list itself, so a caller's changes alter this element's children.
        return _children;
    }

    public final boolean hasChildren() {
        return false == _children.isEmpty();
    }

    public final List getAttributes() {
        return _attributes;
    }

    public final boolean hasAttributes() {
        return false == _attributes.isEmpty();
    }

    public final String getName() {
        return _name;
    }

    /** @see ElementInterface#getChildElements(java.lang.String) */
    public List getChildElements(String name) {
        List children = (List)_childrenByName.get(name);
        // An unknown name yields an empty list; a known one yields a read-only view that still
        // shows children added later.
        return (null == children) ? Collections.emptyList() : Collections.unmodifiableList(children);
    }

    /** @see ElementInterface#getAttribute(java.lang.String) */
    public String getAttribute(String name) {
        String value = (String)_attributesByName.get(name);
        // A missing attribute reads as an empty string, the same as an attribute whose value is
        // empty.
        return (null == value) ? "" : value;
    }

    /** @see ElementInterface#getAllChildElements(java.lang.String) */
    public List getAllChildElements(String name) {
        List namedChildren = (List)_childrenByName.get(name);
        // copy, so the stored list of named children is not changed
        List children = (null == namedChildren) ? new ArrayList() : new ArrayList(namedChildren);

        // Example: for name "x", if this element has children x1 and y, and y has child x2, the
        // result is [x1, x2]: x1 comes from the index, and x2 comes from recursing into y.
        Iterator iter = _children.iterator();

        while( iter.hasNext() ) {
            ElementInterface child = (ElementInterface)iter.next();
            children.addAll(child.getAllChildElements(name));
        }

        return children;
    }

    /** @see ElementInterface#delete() */
    public final void delete() {
        execDelete(_parent, this);
        // Clearing the parent makes a second delete do nothing.
        _parent = null;
    }

    static void execDelete(AbstractElementImpl parent, ElementInterface child) {
        if( null == parent ) {
            return;
        }

        parent._children.remove(child);
        // The name's list in the parent's index is left in place even when this removal empties
        // it.
        List childrenByName = (List)parent._childrenByName.get(child.getName());

        if( null != childrenByName ) {
            childrenByName.remove(child);
        }
    }

    // object method
    public final String toString() {
        return WritableXMLElement.write(this);
    }
}
