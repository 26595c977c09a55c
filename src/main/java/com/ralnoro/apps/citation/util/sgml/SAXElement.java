package com.ralnoro.apps.citation.util.sgml;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * <p>{@link ElementInterface} implementation using
 * data from a sax parse event
 * <p>Lookups are O(1), constructions is O(n).
 * <p>Names are lowercased if requested at construction;
 * attribute local names are used, falling back to
 * qualified names when the local name is empty.
 *
 */
final class SAXElement
    extends AbstractElementImpl
{
    private static final String _NO_VALUE = "";
    private boolean _lowercase;

    /** Base constructor. */
    SAXElement(
        String name,
        Attributes attributes,
        AbstractElementImpl parent,
        boolean lowercase)
    {
        super(processName(name, lowercase), parent);
        _lowercase = lowercase;

        // The super constructor's lists are replaced. Children start in an empty list with
        // capacity 0, since many elements have none.
        setChildren(new ArrayList(0));
        setChildrenByName(new HashMap());

        int attributeCount = (null == attributes ? 0 : attributes.getLength());
        boolean missingAttributes = (0 == attributeCount);

        if( missingAttributes ) {
            // Elements with no attributes share the immutable empty list and map, which saves
            // allocation on attribute-free elements.
            setAttributes(Collections.EMPTY_LIST);
            setAttributesByName(Collections.EMPTY_MAP);
        } else {
            setAttributesByName(new HashMap());
            List tmpAttributes = new ArrayList(attributeCount);

            for( int i=0; i<attributeCount; i++ ) {
                String attributeName = attributes.getLocalName(i);
                
                if( CommonUtils.isEmptyOrWhiteSpace(attributeName) ) {
                    // The qualified name is used when the parser is not namespace-aware and so
                    // gives no local name.
                    attributeName = attributes.getQName(i);
                }

                // This lowercases using the _lowercase field, which was already set above. The
                // attribute name then follows the same rule as the element name.
                attributeName = processName(attributeName);
                AttributeInterface attribute =
                    new SAXAttributeImpl(
                        attributeName, attributes.getValue(i));

                tmpAttributes.add(attribute);
                addAttributeByName(attribute);
            }

            setAttributes(Collections.unmodifiableList(tmpAttributes));
        }
    }

    /** Alternative constructor, fewer args, to construct with lowercase=false. */
    SAXElement(String name) {
        this(name, null, null, false);
    }

    /** Copy constructor - builds a sax element with
     * the data from the given element except for
     * children elements
     * 
     * @param element The element to copy 
     */
    SAXElement(ElementInterface element, AbstractElementImpl parent) {
        // The name is copied without processing, so a copied element keeps its source's casing.
        super(element.getName(), parent);

        if( element instanceof SAXElement ) {
            _lowercase = ((SAXElement)element)._lowercase;
        }

        setChildren(new ArrayList(0));
        setChildrenByName(new HashMap());
        setAttributesByName(new HashMap());
        Iterator iter = element.getAttributes().iterator();

        while( iter.hasNext() ) {
            AttributeInterface attribute = (AttributeInterface)iter.next();
            addAttributeByName(attribute);
        }

        // The source's attribute list is shared, not copied.
        setAttributes(element.getAttributes());
    }

    final void addChildElement(ElementInterface element) {
        addChild(element);
        addChildByName(element);
    }

    //----- ElementInterface implementation -----

    /** @see ElementInterface#getValue() */
    public final String getValue() {
        if( hasSingleChild() ) {
            ElementInterface child = getSingleChild();

            if( child.isTextType() ) {
                return child.getValue();
            }
        }

        return _NO_VALUE;
    }

    /** @see ElementInterface#getAllChildElements(java.lang.String) */
    public final List getAllChildElements(String name) {
        // The lookup name is normalized the same way names were at construction, so lookups on
        // lowercased elements ignore case.
        return super.getAllChildElements(processName(name));
    }

    /** {@inheritDoc} */
    public final String getAttribute(String name) {
        return super.getAttribute(processName(name));
    }

    /** {@inheritDoc} */
    public final List getChildElements(String name) {
        return super.getChildElements(processName(name));
    }

    /** @return true */
    public final boolean isElementType() {
        return true;
    }

    /** @return false */
    public final boolean isTextType() {
        return false;
    }


    // ----- Helper methods -----

    /** Processes the input name, lower-casing if necessary. */
    private String processName(String name) {
        return processName(name, _lowercase);
    }

    private static String processName(String name, boolean lowercase) {
        if( false == lowercase ) {
            return name;
        }

        // Locale.US keeps the lowercasing independent of the default locale. For example, under a
        // Turkish default, "I" would otherwise not become "i".
        return name.toLowerCase(Locale.US);
    }
}
