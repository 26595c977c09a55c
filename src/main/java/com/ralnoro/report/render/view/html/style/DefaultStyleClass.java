package com.ralnoro.report.render.view.html.style;

import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * A DefaultStyleClass is comprised a series of CSS selectors which are mapped to a set 
 * of properties such font-family, color, backgroundColor, etc... 
 */
public class DefaultStyleClass implements SelectorAwareStyleClassEntry {

    /** The style class name. */
    private final String _styleClassName;

    /** The properties for this style class. */
    private final Properties _styleProperties;

    /** The selectors for this style class */
    private final Set _selectors = new HashSet();
    
    /** 
     * The link aware selectors for this style class.
     */
    private final Set _linkSelectors = new HashSet();
        

    /**
     * Creates a new instance of DefaultStyleClass.
     * 
     * @param styleClassName
     *   Style class name.
     *   It cannot be <code>null</code>.
     * @param styleProperties
     *   Properties for this style class.
     *   This associates a cell/table property to a property value.
     *   The style properties cannot be <code>null</code> 
     *   (but they can be empty. If they are empty multiple style classes 
     *    could have the same name and it is unlikely that was the intent
     *    of the caller).
     *   Property names and values cannot be empty.
     */
    public DefaultStyleClass(final String styleClassName,
                             final Properties styleProperties) {
        
        _styleClassName = styleClassName;
        _styleProperties = styleProperties;
    }

    /**
     * Returns <code>true</code> if the given properties are equal to the
     * properties of this instance, <code>false</code> otherwise.
     * 
     * The definition excludes the style class selectors since multiple style class 
     * with similar family names/properties will have different selectors. 
     * 
     * @param properties
     *   Property names and values to compare against.
     *   They cannot be <code>null</code>.
     * @return 
     *   <code>true</code> if the properties are equal,
     *   <code>false</code> otherwise.
     *  
     */
    public boolean hasSameProperties(final Properties properties) {
        return _styleProperties.equals(properties);
    }
    
    
    /**
     * Returns the style class name for this style class instance.
     * @return Style class name.
     */
    public String getStyleClassName() {
        return _styleClassName;
    }
    
    
    /**
     * Adds a CSS selector to this style class.
     * @param selector
     *   Stylesheet selector.
     *   It cannot be <code>null</code>.
     */  
    public void addSelector(final String selector) {
        // Selectors are stored lower-cased in a set, so "TD" and "td" collapse to one entry and
        // the output order follows the hash set, not the order of addition.
        _selectors.add(selector.toLowerCase());
    }


    /**
     * Adds an empty link aware CSS selector to the style class.
     * This method should be called before 
     * {@link #writeHover(Writer, StyleFormatter)}.
     * @see #writeHover(Writer, StyleFormatter)
     * @see #addLinkSelector(String)
     */
    public void addLink() {
        addLinkSelector("");
    }    


    /**
     * Adds a link aware CSS selector to the style class.
     * This method should be called before 
     * {@link #writeHover(Writer, StyleFormatter)}.
     * @param selector
     *   Stylesheet link aware selector.
     *   It cannot be <code>null</code>.
     * @see #writeHover(Writer, StyleFormatter)
     * @see #addSelector(String)
     */
    public void addLinkSelector(final String selector) {
        // An empty selector yields entries such as ".name a:link" that apply to any element
        // carrying the class.
        _linkSelectors.add(selector.toLowerCase());
    }

    
    /**
     * Writes its style sheet entry.
     * Writing is done using the StyleFormater.
     * 
     * @param writer
     *   StyleSheet writer.
     * @param styleFormatter
     *   Style formatter responsible for generating the CSS style sheet entries.
     * @throws IOException 
     *   If a failure occurs while writing the style sheet entry.
     */
    public void write(final Writer writer,
                      final StyleFormatter styleFormatter) throws IOException {
        
        // add regular selectors
        List styleClassNames = new ArrayList();
        // Each regular selector becomes "selector.classname", for example "td" with class "c1"
        // gives "td.c1".
        Iterator iter = _selectors.iterator();
        while (iter.hasNext()) {
            StringBuffer styleClassName = new StringBuffer();
            String selector = (String)iter.next();
            styleClassName.append(selector).append(".")
                          .append(getStyleClassName());
            styleClassNames.add(styleClassName.toString());
        }        
        
        // add link aware selectors
        iter = _linkSelectors.iterator();
        while (iter.hasNext()) {
            String selector = (String)iter.next();
            // Selectors were already lower-cased when added, so lowering again changes nothing.
            addLinkPseudoStyles(styleClassNames, selector.toLowerCase());
        }      
        
        // Write style sheet entry
        styleFormatter.writeStyleSheetEntry(writer, 
                                            (String[])styleClassNames.toArray(new String[styleClassNames.size()]),
                                            _styleProperties);
    }        
    

    /**
     * Adds the pseudo class selectors to the list of the style class names for
     * the anchor.  This code adds the a:link, a:visited, and a:active selectors.
     * 
     * @param styleClassNames
     *   A List of the style class names.
     * @param selector
     *   Stylesheet selector with link.
     */
    private void addLinkPseudoStyles(final List styleClassNames, final String selector)
    {
        StringBuffer styleClassName;

        // add the a:link selector
        styleClassName = new StringBuffer();
        // For selector "td" and class "c1" the three entries are "td.c1 a:link", "td.c1 a:visited"
        // and "td.c1 a:active".
        styleClassName.append(selector.toLowerCase()).append('.');
        styleClassName.append(getStyleClassName()).append(" a:link");
        styleClassNames.add(styleClassName.toString());
        
        // add the a:visited selector
        styleClassName = new StringBuffer();
        styleClassName.append(selector.toLowerCase()).append('.');
        styleClassName.append(getStyleClassName()).append(" a:visited");
        styleClassNames.add(styleClassName.toString());
        
        // add the a:active selector
        styleClassName = new StringBuffer();
        styleClassName.append(selector.toLowerCase()).append('.');
        styleClassName.append(getStyleClassName()).append(" a:active");
        styleClassNames.add(styleClassName.toString());
    }   
    
    
    /**
     * Writes the style sheet entry containing the link aware hover properties.
     * Writing is done using the StyleFormater.
     * 
     * @param writer
     *   StyleSheet writer.
     * @param styleFormatter
     *   Style formatter responsible for generating the CSS style sheet entries.
     * @throws IOException 
     *   If a failure occurs while writing the style sheet entry.
     */
    public void writeHover(final Writer writer,
                           final StyleFormatter styleFormatter) throws IOException {
        // With no link selectors the array is empty; nothing hover related is written when the
        // properties have no color.
        String[] styleClassNames = new String[_linkSelectors.size()];
        int i = 0;
        Iterator iter = _linkSelectors.iterator();
        while (iter.hasNext()) {
            String selector = (String)iter.next();
            StringBuffer styleClassName = new StringBuffer();
            styleClassName.append(selector).append(".")
                          .append(getStyleClassName()).append(" a:hover");
            // The array was sized from the same set being iterated, so the index stays inside its
            // bounds.
            styleClassNames[i++] = styleClassName.toString();
        }          
        StyleClassUtil.writeHoverStyleSheetEntry(writer, 
                                                 styleFormatter, styleClassNames, _styleProperties);        
    }
        
    
    /**
     * Compares this style class (A) with another one (B). 
     * Note that the ordering of style classes should be consistent with the
     * definition of equality (See equals method).
     * 
     * @param object
     *   Style class to compare against.
     *   It cannot be <code>null</code>.
     * @return 
     *   Negative Integer (A less than B)
     *   0 (A) and (B) are equal
     *   Positive Integer (A greater than B)    
     * @throws ClassCastException 
     *  If the given object is not a StyleClassEntry. 
     */
    public int compareTo(final Object object) {
        
        // invalid input
        if (!(object instanceof StyleClassEntry)) {
            String message = RB.getStringResource("DefaultStyleClass.compareTo.ClassCast.exception.fmt.txt");
            // The message uses object.getClass(), so a null argument raises NullPointerException
            // rather than ClassCastException.
            message = MessageFormat.format(message, object.getClass().getName());
            throw new ClassCastException(message);
        }
        
        // if the given object is not an instance of a DefaultStyleClass, 
        // "this" object is greater than it
        if (!(object instanceof DefaultStyleClass)) {
            // Any other StyleClassEntry sorts before this class; MultiStyleClass returns -1 for
            // the reverse case, keeping the two orders consistent.
            return 1;
        }
        
        // compare based on name, then on properties
        DefaultStyleClass styleClass = (DefaultStyleClass)object;
        int compare = getStyleClassName().compareTo(styleClass.getStyleClassName());
         if (compare == 0) {
            boolean hasSameProperties = hasSameProperties(styleClass._styleProperties);
            // Same name but different properties always gives -1 in both directions, so this
            // ordering is not antisymmetric and sorted collections may treat such entries
            // unpredictably.
            compare = (hasSameProperties ? 0 : -1);
        }
        return compare;
    }
    

    /**
     * Returns <code>true</code> if the given object is a DefaultStyleClass with 
     * the same name and style properties.
     * Selectors are not included in the equality test since multiple style classes
     * with similar style class names/properties would have different selectors.
     * 
     * @return
     *   <code>true</code> if the given object is a DefaultStyleClass with 
     *   the same name and style properties, <code>false</code> otherwise. 
     */
    public boolean equals(final Object object) {
        if (object == this) {
            return true;
        }
        
        if (!(object instanceof DefaultStyleClass)) {
            return false;
        }
        
        DefaultStyleClass styleClassToCompare = (DefaultStyleClass)object;
        boolean styleClassNamesEqual = 
            getStyleClassName().equals(styleClassToCompare.getStyleClassName());
        if (styleClassNamesEqual) {
            // Selectors do not take part, so two instances differing only by selectors are equal.
            return hasSameProperties(styleClassToCompare._styleProperties);
        } else {
            return styleClassNamesEqual;
        }
    }

    
    /**
     * Returns the <code>hashCode()</code> value of the style class family name 
     * and the properties.
     * 
     * @return 
     *   The <code>hashCode()</code> value of the style class family name and the
     *   properties. 
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + getStyleClassName().hashCode();
        // Uses the same name and properties as equals, keeping hashCode consistent with it.
        result = 37 * result + _styleProperties.hashCode();
        return result;
    }
    
    
    /**
     * Returns true if the style class is link aware. 
     * 
     * @return 
     *   true if the style class is link aware, 
     *   false otherwise.
     */
    public boolean isLink() {
        // Link awareness depends only on whether a link selector was added, including the empty
        // one from addLink.
        return !_linkSelectors.isEmpty();
    }
    
       
    /**
    * Creates a String for this stylesheet entry.
    * @return
    *   A String representation for this style class.
    */
    public String toString() {
        StringBuffer buffer = new StringBuffer(getStyleClassName());
        buffer.append(" Selectors: ").append(_selectors.toString());
        buffer.append(" LinkSelectors").append(_linkSelectors.toString());    
        return buffer.toString();
    }
    
}
