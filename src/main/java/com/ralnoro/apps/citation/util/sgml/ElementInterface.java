package com.ralnoro.apps.citation.util.sgml;

import java.util.List;

/** 
 * General interface between SGML parser and
 * XML processor.
 */
public interface ElementInterface {
    /** @return A list of child {@link ElementInterface}, or an empty list. The order of children is not defined in this interface.
     * The type of the list is not defined by this interface.
     * */
    List getChildElements();

    /** @return A list of child {@link ElementInterface} with the given name, which will be empty if none. The order of children is not defined in this interface.
     * The type of the list is not defined by this interface.
     * */
    List getChildElements(String name);

    /** @return false if the list returned by {@link #getChildElements()} is empty. */
    boolean hasChildren();

    /** @return A list of child {@link AttributeInterface}s, or an empty list. The order of the attributes is implementation-specific.
     * The type of the list is not defined by this interface.
     * */
    List /*<AttributeInterface>*/ getAttributes();

    /** @return The value of the attribute with the given name, or an empty string if none.
     * */
    String getAttribute(String name);

    /** @return false if the list returned by {@link #getAttributes()} is empty. */
    boolean hasAttributes();

    /** @return The name of this element. */
    String getName();

    /** @return The "value" of this element. e.g., The text value of a text element type, or the text value of an element with a single child text element type.
     * @see #isTextType()
     */
    String getValue();

    /** @return true if this is a basic element type, which will have children and attributes as well as a name. */
    boolean isElementType();

    /** @return true if this is a text type with no structure except its value, i.e., no nested element structure, no attributes, and no children. */
    boolean isTextType();

    /** Get the list of all child elements by name, including all children. Results may have duplicate elements if elements
     *  are nested.
     *  <p>@see #getChildElements(String)</p>
     */
    List getAllChildElements(String name);

    /** Deletes the element from the parent that it exists in by removing it from the parent. If the element does not have a parent,
     * it will silently do nothing.
     */
    void delete();
}
