package com.ralnoro.apps.citation.util.sgml;

import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * An abstract implementation that forms the basis of the {@link WritableXHTMLElement} class
 * and the {@link WritableXMLElement} class.
 * <p>
 * Elements are not thread-safe and need to be synchronized externally
 * when used in such a context.
 * <p>
 * When an element is created, it is added to no parent.  This means
 * that there is no relationship between the element and other elements
 * until <a href="#addChildElement(com.ralnoro.apps.citation.util.sgml.WritableElement)">addChildElement()</a> is called.
 * <p>
 * Placing an element inside a second parent while it still has a parent is not allowed.
 * It results in an <code>IllegalArgumentException</code>, since an element may only
 * have one parent at a time.
 * <p>
 * Using an element to create a recursive relationship (e.g. E2 child of E1,
 * and E1 a child of E2) would result in a cycle.  Cycles are not allowed and also result
 * in an <code>IllegalArgumentException</code>.
 */
abstract class WritableElement implements ElementInterface {

    private static final String _UTF_8 = "UTF-8";

    private static final String _ADD_CHILD_WOULD_CREATE_CYCLE = "add child would create cycle";
    private static final String _ATTRIBUTE_NAME_MUST_BE_UNIQUE = "attribute name must be unique";
    private static final String _CAN_NOT_ADD_NULL_CHILD_ELEMENT = "can not add null child element";
    private static final String _CAN_NOT_REPARENT_CHILD_ELEMENT = "can not reparent child element";
    private static final String _CAN_NOT_WRITE_NULL_ELEMENT = "can not write null element";
    private static final String _ILLEGAL_NAME = "illegal name: ";
    private static final String _NULL_STREAM = "null stream";

    private static final String _START_OPEN_ELEMENT = "<";
    private static final String _END_OPEN_ELEMENT = ">";
    private static final String _START_CLOSE_ELEMENT = "</";
    private static final String _END_CLOSE_ELEMENT = ">";
    private static final String _START_EMPTY_ELEMENT = "<";
    private static final String _END_EMPTY_ELEMENT = "/>";
    private static final String _SPACE = " ";
    private static final String _EQUALS_QUOTE = "=\"";
    private static final String _QUOTE = "\"";
    private static final String _EOL = System.getProperty("line.separator");
    private final static String _INDENT = "  ";
    private static final String _XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    // Legal element and attribute names
    private static final Pattern _NAME_REGEX = Pattern.compile("^[A-Za-z_:][A-Za-z0-9\\-._:]*$");

    // Make sure name does not start with "xml" or "xmlX" or any other case variation
    private static final Pattern _ILLEGAL_NAME_REGEX = Pattern.compile("^[Xx][Mm][Ll].*$");

    private String _name;
    private String _value;
    private List _attributes;
    private Map _attributesByName; // needed to enforce unique names for attributes (and for hasAttribute() method)
    private List _children;
    private WritableElement _parent;
    private boolean _flattenOutput;

    
    /**
     * Create an element that has no name.
     */
    protected WritableElement() {
        // The no-name constructor builds a text node: its name stays empty so write() outputs only
        // the escaped value, and its immutable empty collections mean it can never take attributes
        // or children.
        _name = "";
        // Collections.EMPTY_LIST rejects add(), so calling addAttribute() or addChildElement() on
        // a text node throws UnsupportedOperationException instead of silently growing it.
        _attributes = Collections.EMPTY_LIST;
        _attributesByName = Collections.EMPTY_MAP;
        _children = Collections.EMPTY_LIST;
        _parent = null;
        _value = "";
        _flattenOutput = false;
    }
    
    /**
     * Create an element.
     * 
     * @param name the name.
     */
    protected WritableElement(String name) throws IllegalArgumentException {
        _name = validateName(name);
        // AttributeList and ChildElementList are given this element so that list mutations call
        // back into addAttribute(AttributeInterface) and addElement(), keeping the name map and
        // parent links in step with the lists.
        _attributes = new AttributeList(this);
        _attributesByName = new HashMap();
        _children = new ChildElementList(this);
        _parent = null;
        _value = "";
        _flattenOutput = false;
    }
        
    /**
     * @see ElementInterface#addAttribute(String, String)
     */
    public void addAttribute(String name, String value) throws IllegalArgumentException, NullPointerException {
        String attributeName = validateName(name);
        String attributeValue = null == value ? "" : value;
        AttributeInterface attribute = new SAXAttributeImpl(attributeName, attributeValue);
        // Uniqueness is checked by the list callback, not here, so adding a duplicate name throws
        // IllegalArgumentException from inside the add.
        _attributes.add(attribute); // adding the attribute to the list forces addAttribute(AttributeInterface) to get called
    }

    /**
     * @see ElementInterface#addChildElement(WritableElement)
     */
    public void addChildElement(WritableElement element) throws IllegalArgumentException, NullPointerException {
        // Null, reparenting and cycle checks all run in addElement() through the list callback;
        // adding the same child to the same parent again passes validation because its parent is
        // already this.
        _children.add(element); // adding the element to the list forces addElement() to get called
    }

    /**
     * @see ElementInterface#forceFlattenedOutput()
     */
    public void forceFlattenedOutput() {
        // The flag is pushed down to every current child, but children added later keep their own
        // setting, so call this after the tree is built.
        _flattenOutput = true;
        Iterator iter = _children.iterator();
        while (iter.hasNext()) {
            WritableElement child = (WritableElement) iter.next();
            child.forceFlattenedOutput();
        }
    }
    
    /**
     * @see ElementInterface#hasAttribute(String)
     */
    public boolean hasAttribute(String name) {
        if (CommonUtils.isEmpty(name)) {
            return false;
        }

        // Names are stored trimmed, so " id " and "id" find the same attribute.
        return _attributesByName.containsKey(name.trim());
    }

    /**
     * Sets the value of the element.  If the last child of the element
     * is a text element, the value is appended to that child element.
     * Otherwise, the value is set in a new child text element.
     * <p>
     * Calling <a href="#setValue(java.lang.Object)">setValue()</a> repeatedly therefore appends
     * each additional value to the same text node.
     * <p>
     * Note that this method does *not* support the ability to remove text elements.  If that is needed,
     * call the <a href="#addChildElement(com.ralnoro.apps.citation.util.sgml.WritableElement)">addChildElement()</a> method directly instead of using this method.
     *
     * @param value the new value, or null if no value should be set.
     */
    public void setValue(Object value) throws IllegalArgumentException {
        if (null == value) {
            return;
        }

        // Only the last child is examined, so text added after a nested element starts a new text
        // node rather than joining earlier text.
        if (hasChildren()) {
            // this might be a text element, in which case we should append this new value to the element
            int indexOfLastChild = _children.size() - 1;
            WritableElement lastChild = (WritableElement) _children.get(indexOfLastChild);
            if (lastChild.isTextType() && CommonUtils.isEmpty(lastChild._name)) {
                // edit the child directly instead of creating and deleting a new one right away
                lastChild._value = new StringBuffer().append(lastChild._value).append(value).toString();
                return;
            }
        }
        
        // otherwise create a new text element holding the value
        WritableElement child = createWritableElement();
        // value.toString() is stored raw; escaping happens only when the tree is written.
        child._value = value.toString();
        addChildElement(child);
    }

    /**
     * Return this element, represented as a string.
     *
     * @return this element as a string.
     */
    public String toString() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            write(stream);
        }
        catch (IOException e) {
            // discard this exception - won't happen for ByteArrayOutputStream
        }
        // Bytes are encoded as UTF-8 by createWriter() but decoded here with the platform default
        // charset, so non-ASCII output is exact only when those agree; escaping keeps written
        // characters within printable ASCII.
        return stream.toString();
    }
    
    /**
     * @see ElementInterface#write(OutputStream)
     */
    public void write(OutputStream stream) throws IOException, NullPointerException {
        if (null == stream) {
            throw new NullPointerException(_NULL_STREAM);
        }

        // Closing the writer first flushes buffered characters; the outer finally still closes the
        // stream if creating or closing the writer throws. Either way the caller's stream is
        // always closed after one write.
        try {
            OutputStreamWriter writer = createWriter(stream);

            try {
                if (writeXMLDeclaration()) {
                    writer.write(_XML_DECLARATION);
                    writeEndOfLine(writer);
                }
                write(writer, 0);
            }
            finally {
                writer.close();
            }
        }
        finally {
            stream.close();
        }
    }
    
    /**
     * Delete this element from its parent.
     */
    public void delete() {
        if (null == _parent) {
            return;
        }
                
        // Removing through the list lets ChildElementList react to the removal before the parent
        // link is cleared.
        _parent._children.remove(this);
        _parent = null;
    }
    
    /**
     * @see ElementInterface#getAllChildElements(java.lang.String)
     */
    public List getAllChildElements(String name) {
        // getChildElements() returns a fresh list, so appending descendants to it leaves this
        // element's children untouched. Order is direct matches first, then each child's subtree
        // in turn.
        List namedChildren = getChildElements(name);
        
        Iterator iter = _children.iterator();
        while (iter.hasNext()) {
            WritableElement child = (WritableElement) iter.next();
            namedChildren.addAll(child.getAllChildElements(name));
        }
        
        return namedChildren;
    }

    /**
     * @see ElementInterface#getAttribute(String)
     */
    public String getAttribute(String name) {
        // A null name throws NullPointerException here, unlike hasAttribute(), which returns
        // false.
        Object o = _attributesByName.get(name.trim());
        if (null == o) {
            return "";
        }
        return ((AttributeInterface) o).getValue();
    }

    /**
     * @see ElementInterface#getAttributes()
     */
    public List getAttributes() {
        // Callers get a copy, so changing the returned list never bypasses the attribute
        // callbacks.
        return new ArrayList(_attributes);
    }

    /**
     * @see ElementInterface#getChildElements()
     */
    public List getChildElements() {
        return new ArrayList(_children);
    }

    /**
     * @see ElementInterface#getChildElements(java.lang.String)
     */
    public List getChildElements(String name) {
        List namedChildren = new ArrayList();
        Iterator iter = _children.iterator();
        while (iter.hasNext()) {
            WritableElement element = (WritableElement) iter.next();
            if (element.getName().equals(name)) {
                namedChildren.add(element);
            }
        }
        return namedChildren;
    }

    /**
     * @see ElementInterface#getName()
     */
    public String getName() {
        return _name;
    }

    /**
     * @see ElementInterface#getValue()
     */
    public String getValue() {
        // Any element with no children counts as text, including a named element whose value is
        // empty.
        if (isTextType()) {
            return _value;
        }

        // A single text child is treated as the element's value, so <p>text</p> returns "text";
        // mixed or nested content returns "".
        if (hasSingleChild()) {
            ElementInterface child = getSingleChild();
            if (child.isTextType()) {
                return child.getValue();
            }
        }
        
        return "";
    }

    /**
     * @see ElementInterface#hasAttributes()
     */
    public boolean hasAttributes() {
        return !_attributes.isEmpty();
    }

    /**
     * @see ElementInterface#hasChildren()
     */
    public boolean hasChildren() {
        return !_children.isEmpty();
    }

    /**
     * @see ElementInterface#isElementType()
     */
    public boolean isElementType() {
        return !isTextType();
    }

    /**
     * @see ElementInterface#isTextType()
     */
    public boolean isTextType() {
        // Being a text node depends only on having no children; the name is not checked.
        return _children.isEmpty();
    }

    /**
     * Adds an attribute.
     * <p>
     * Ensures that attribute names are unique.
     *
     * @param attribute the attribute.
     */
    void addAttribute(AttributeInterface attribute) {
        // An attribute inserted directly into the list may carry padding, so the map key is
        // trimmed to match lookups.
        String name = attribute.getName().trim(); // make sure we trim spaces, in case the attribute was added directly to this element, and the name contains leading and/or trailing spaces
        Object o = _attributesByName.get(name);
        if (null == o) {
            _attributesByName.put(name, attribute);
        }
        else if (o != attribute) {
            throw new IllegalArgumentException(_ATTRIBUTE_NAME_MUST_BE_UNIQUE);
        }
    }
    
    /**
     * Adds the given element directly as a child.
     *
     * @param element the element.
     */
    void addElement(WritableElement element) {
        validateChildElement(element);
        element._parent = this;
    }
    
    /**
     * Removes all attributes from the lookup by name.
     */
    void clearAttributes() {
        _attributesByName.clear();
    }
    
    /**
     * Removes the named attribute.
     *
     * @param attribute the attribute to remove.
     */
    void removeAttribute(AttributeInterface attribute) {
        // The key here is the untrimmed name, while addAttribute(AttributeInterface) stores it
        // trimmed.
        _attributesByName.remove(attribute.getName());
    }
    
    /**
     * Removes from this element any attributes that are not in the given collection.
     *
     * @param c the collection of attributes to retain.
     */
    void retainAllAttributes(Collection c) {
        Iterator iter = _attributesByName.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Retention is by attribute object identity/equality through the map values, matching
            // what the list keeps.
            if (!c.contains(entry.getValue())) {
                iter.remove();
            }
        }
    }

    /**
     * Removes from this element any children that are not in the given collection.
     * <p>
     * If at least one child is deleted with this operation, returns true.
     *
     * @param c the collection of elements to retain.
     *
     * @return whether or not some deletion occurred.
     */
    boolean retainAllChildren(Collection c) {
        boolean rval = false;
        Iterator iter = _children.iterator();
        while (iter.hasNext()) {
            if (!c.contains(iter.next())) {
                // Removal goes through the list iterator, so the removed child's _parent field is
                // not cleared here.
                iter.remove(); // discard child
                rval = true;
            }
        }
        return rval;
    }

    protected abstract WritableElement createWritableElement();

    /**
     * Create a writable element with the same name as the given element.
     * <p>
     * Note that this method does *not* copy over anything else (attributes, children, etc.).
     *
     * @param element the element to copy the name from.
     *
     * @return a writable element.
     */
    protected abstract WritableElement createWritableElement(ElementInterface element);

    /**
     * @see #toString()
     */
    protected String writeElement(ElementInterface element) throws NullPointerException {
        if (null == element) {
            throw new NullPointerException(_CAN_NOT_WRITE_NULL_ELEMENT);
        }

            // A foreign ElementInterface implementation is first copied into this class's element
            // type so the same writing rules and escaping apply.
            if (element instanceof WritableElement) {
                // we can output it directly
                return ((WritableElement) element).toString();
            }
            else {
                return duplicate(element).toString();
            }
    }
    
    /**
     * Whether or not to put a space inside empty shorthand elements,
     * e.g. "&lt;br /&gt;" instead of "&lt;br/&gt;".
     *
     * @return true to impose a space or false (the default) otherwise.
     */
    protected boolean shouldImposeSpaceOnEmptyShorthand() {
        return false;
    }

    /**
     * Whether or not to write empty elements in full, e.g.
     * &lt;p&gt;&lt;/p&gt; instead of &lt;p/&gt;.
     *
     * @return true when empty elements should be written in full.
     */
    protected boolean shouldWriteEmptyElementsInFull() {
        return false;
    }
    
    /**
     * Writes an apostrophe.
     * <p>
     * Subclasses must specify whether to use the &apos; entity or &#39; entity.
     * 
     * @param writer
     */
    protected abstract void writeApostrophe(OutputStreamWriter writer) throws IOException;

    /**
     * Whether or not to write the XML declaration at the top of the file, e.g.,
     * <pre>
     * &lt;?xml version="1.0" encoding="xxx"?&gt;
     * </pre>
     * The declaration contains the encoding name ("UTF-8") of the encoding method used for the document.
     *
     * @return true to write the declaration or false otherwise.
     */
    protected abstract boolean writeXMLDeclaration();

    /**
     * Does a deep duplicate of the given element, using this class's type of element.
     *
     * @param element the element to duplicate.
     *
     * @return a new, duplicate element.
     */
    private WritableElement duplicate(ElementInterface element) {
        String name = element.getName();
        WritableElement top;
        // An empty name marks a text node, so only its value is copied; its children and
        // attributes are not.
        if (CommonUtils.isEmpty(name)) {
            top = createWritableElement();
            top._value = element.getValue();
        }
        else {
            top = createWritableElement(element); // use *our* type of element, instead of using the type of the one we're about to dup
            if (element.hasChildren()) {
                List childElements = element.getChildElements();
                Iterator iter = childElements.iterator();
                while (iter.hasNext()) {
                    // Children are duplicated recursively and added to the new element; each copy
                    // is new and so has no parent.
                    top.addChildElement(duplicate((ElementInterface) iter.next()));
                }
            }
            Iterator iter = element.getAttributes().iterator();
            while (iter.hasNext()) {
                AttributeInterface attribute = (AttributeInterface) iter.next();
                top.addAttribute(attribute.getName(), attribute.getValue());
            }
        }
        return top;
    }

    /**
     * Returns the single child of this element.
     *
     * @return the single child of this element.
     */
    private WritableElement getSingleChild() {
        return (WritableElement) _children.get(0);
    }

    /**
     * Returns true if the parent has exactly one child element.
     *
     * @return true if the parent has exactly one child element.
     */
    private boolean hasSingleChild() {
        // The null check covers only an unset list; every constructor sets _children.
        return null != _children && 1 == _children.size();
    }

    /**
     * Returns true when this element is empty of values.
     *
     * @return true when this element is empty of values.
     */
    private boolean isEmpty() {
        // An element holding only attributes is still empty and is written with the empty-element
        // form, attributes included.
        return CommonUtils.isEmpty(_value) && !hasChildren();
    }

    /**
     * Validates that another element may be added as a child element.
     * <p>
     * Throws an exception to indicate a problem (the exception thrown is different depending on the nature of the problem).
     *
     * @param element the element to add as a child.
     *
     * @exception IllegalArgumentException when the element already has a different parent or would create a cycle.
     * @exception NullPointerException when the element is null.
     */
    private void validateChildElement(WritableElement element) {
        if (null == element) { // ensure that any subsequent calls to the element are valid
            throw new NullPointerException(_CAN_NOT_ADD_NULL_CHILD_ELEMENT);
        }
        
        // Adding a child already owned by this element is not rejected here, so duplicate adds are
        // caught, if at all, by the list.
        if (null != element._parent && this != element._parent) {
            throw new IllegalArgumentException(_CAN_NOT_REPARENT_CHILD_ELEMENT);
        }
        
        // check to ensure that the new child element does not have this element as a descendent,
        // since this would indicate that the given new child element would create a cycle
        if (element == this) {
            throw new IllegalArgumentException(_ADD_CHILD_WOULD_CREATE_CYCLE);
        }
        // The search uses getAllChildElements(_name), which only collects descendants named like
        // this element; since this element is such a descendant when a cycle exists, that
        // narrowing is enough.
        if (element.getAllChildElements(_name).contains(this)) {
            throw new IllegalArgumentException(_ADD_CHILD_WOULD_CREATE_CYCLE);
        }
    }
    
    /**
     * Write this element and its children, indented to the given level.
     * 
     * @param writer
     */
    private void write(OutputStreamWriter writer, int indent) throws IOException {
        // Indentation is written before every node, text nodes included, so child text lines up
        // under its parent.
        writeIndent(writer, indent);

        if (CommonUtils.isEmpty(_name)) {
            // an element without a name is a text element
            writeValue(writer);
        }
        else if (isEmpty()) {
            writeEmptyElement(writer);
        }
        else {
            writeOpenElement(writer);

            // Children go on their own lines one level deeper; a lone value stays inline between
            // the tags, as in <b>x</b>.
            if (isElementType()) {
                writeEndOfLine(writer);
                Iterator iter = _children.iterator();
                while (iter.hasNext()) {
                    WritableElement element = (WritableElement) iter.next();
                    element.write(writer, 1 + indent);
                }
            }
            else {
                writeValue(writer);
            }

            writeCloseElement(writer, indent);
        }
        
        writeEndOfLine(writer);
    }
    
    /**
     * Write the attributes of this element.
     * 
     * @param writer
     */
    private void writeAttributes(OutputStreamWriter writer) throws IOException {
        Iterator iter = _attributes.iterator();
        while (iter.hasNext()) {
            write(writer, (AttributeInterface) iter.next());
        }
    }

    /**
     * Write the end or close element tag for this element.
     * 
     * @param writer
     */
    private void writeCloseElement(OutputStreamWriter writer, int indent) throws IOException {
        // Only elements with children need the closing tag indented onto its own line; text
        // content closes on the same line.
        if (isElementType()) {
            writeIndent(writer, indent);
        }

        writeCloseElement(writer);
    }

    /**
     * Write the end or close element tag for this element, without any indentation.
     *
     * @param writer
     */
    private void writeCloseElement(OutputStreamWriter writer) throws IOException {
        writer.write(_START_CLOSE_ELEMENT);
        writer.write(_name);
        writer.write(_END_CLOSE_ELEMENT);
    }

    /**
     * Write the empty element tag, used for empty elements such as BR.
     *
     * @param writer
     */
    private void writeEmptyElement(OutputStreamWriter writer) throws IOException {
        if (shouldWriteEmptyElementsInFull()) {
            writeOpenElement(writer);
            writeCloseElement(writer);
        }
        else {
            // Shorthand form, e.g. <br/> or, with the space option, <br />, attributes written
            // before the space.
            writer.write(_START_EMPTY_ELEMENT);
            writer.write(_name);
            writeAttributes(writer);
            if (shouldImposeSpaceOnEmptyShorthand()) {
                writer.write(_SPACE);
            }
            writer.write(_END_EMPTY_ELEMENT);
        }
    }

    /**
     * Write the end of line separator, which is the system-wide setting for EOL.
     * <p>
     * We can optionally force flattening that removes whitespace, including EOL characters, from the output.
     */
    private void writeEndOfLine(OutputStreamWriter writer) throws IOException {
        if (!_flattenOutput) {
            writer.write(_EOL);
        }
    }

    /**
     * Write a simple indent, to make nicely-formatted output.
     * <p>
     * We can optionally force flattening that removes whitespace, including indents, from the output.
     *
     * @param writer
     * @param indent the indent level.
     */
    private void writeIndent(OutputStreamWriter writer, int indent) throws IOException {
        if (!_flattenOutput) {
            for(int k = 0; k < indent; k++) {
                writer.write(_INDENT);
            }
        }
    }

    /**
     * Write the start or open element tag for this element.
     *
     * @param writer
     */
    private void writeOpenElement(OutputStreamWriter writer) throws IOException {
        writer.write(_START_OPEN_ELEMENT);
        writer.write(_name);
        writeAttributes(writer);
        writer.write(_END_OPEN_ELEMENT);
    }
    
    /**
     * Write the value of this element.
     * 
     * @param writer
     */
    private void writeValue(OutputStreamWriter writer) throws IOException, UnsupportedEncodingException {
        if (!CommonUtils.isEmpty(_value)) {
            writeEncodedString(writer, _value);
        }
    }

    /**
     * Creates an output stream writer that uses UTF-8 by default or the default
     * character encoding in case UTF-8 isn't supported.
     *
     * @param stream a byte stream.
     *
     * @return an output stream writer.
     */
    private static OutputStreamWriter createWriter(OutputStream stream) {
        OutputStreamWriter writer;
        try {
            // UTF-8 is always available in standard Java runtimes, so the fallback is rarely
            // reached; the declaration text still says UTF-8 either way.
            writer = new OutputStreamWriter(stream, _UTF_8);
        }
        catch (UnsupportedEncodingException e) {
            writer = new OutputStreamWriter(stream);
        }
        return writer;
    }
    
    /**
     * Validates and trims that name of an element or attribute.
     * <p>
     * Throws an exception to indicate a problem if the name is not valid.
     *
     * @param name the name.
     *
     * @return trimmed name.
     *
     * @exception IllegalArgumentException when the name is empty or not an XML identifier.
     */
    private static String validateName(String name) {
        if (CommonUtils.isEmptyOrWhiteSpace(name)) {
            throw new IllegalArgumentException(_ILLEGAL_NAME + name);
        }

        String trimmedName = name.trim();
        
        // The pattern accepts a letter, underscore or colon first, then letters, digits, hyphen,
        // dot, underscore or colon, so "2a" and "a b" are rejected.
        if (!_NAME_REGEX.matcher(trimmedName).matches()) {
            throw new IllegalArgumentException(_ILLEGAL_NAME + trimmedName);
        }

        // Any name beginning with "xml" in any case, such as "XmlData", is refused.
        if (_ILLEGAL_NAME_REGEX.matcher(trimmedName).matches()) {
            throw new IllegalArgumentException(_ILLEGAL_NAME + trimmedName);
        }

        return trimmedName;
    }

    /**
     * Write this attribute to the output stream.
     * 
     * @param writer
     */
    private void write(OutputStreamWriter writer, AttributeInterface attribute) throws IOException {
        writer.write(_SPACE);
        writer.write(attribute.getName());
        writer.write(_EQUALS_QUOTE);
        String value = attribute.getValue();
        // Attribute values use the same escaping as text, so a double quote becomes &quot; and
        // cannot end the quoted value.
        writeEncodedString(writer, value);
        writer.write(_QUOTE);
    }
    
    /**
     * Write the string to the stream encoded so that it won't contain any problematic characters.
     * 
     * @param writer
     * @param s the string to encode.
     */
    private void writeEncodedString(OutputStreamWriter writer, String s) throws IOException {
        char[] data = s.toCharArray();

        for(int i = 0; i < data.length; i++) {
            // characters outside printable ASCII become entities; markup characters are escaped
            char c = data[i];
            // Control characters, including tab and newline, and everything above '~' go through
            // Entities.toEntity(), so written text stays within printable ASCII.
            if (c < 32 || c > 126) {
                // do the full automatic conversion for this character
                writer.write(Entities.toEntity(c));
            }
            else {
                switch (c) {
                    case '"':  writer.write("&quot;"); break;
                    case '\'': writeApostrophe(writer); break;
                    case '&':  writer.write("&amp;"); break;
                    case '<':  writer.write("&lt;"); break;
                    case '>':  writer.write("&gt;"); break;
                    default:   writer.write(c); break;
                }
            }
        }
    }
    
}
