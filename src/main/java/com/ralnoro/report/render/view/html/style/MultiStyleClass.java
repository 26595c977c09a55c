package com.ralnoro.report.render.view.html.style;

import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A MultiStyleClass that contains quite a few compound selectors, 
 * such as "tableclass row1 header0 c0" and its properties.
 */
public class MultiStyleClass implements StyleClassEntry {
    
    /** The style properties for this style class. */
    private final Properties _styleProperties;

    /** The name of the style class for this instance. */
    private final String _styleClassName;

	/** The list of style classes contained in this multi column style class. */	
    private final String[] _styleClassNames;    
	
    /** true if the link pseudoclasses should be generated, false otherwise. */
    private boolean _generateLink;

    
    /**
     * Creates a new MultiStyleClass instance.
     * 
     * @param styleClassNames
     *   The names for styling individual columns captured as an array. 
     *   The column style class names cannot be <code>null</code> and each of its 
     *   entries cannot be <code>null</code> or empty. 
     * @param styleProperties
     *   Properties for this composite stylesheet entry.
     *   It associates a stylesheet property to a value.
     *   It cannot be <code>null</code>. 
     *   It can be empty.
     *   The property name and value cannot be <code>null</code> or empty.
     */
    public MultiStyleClass(final String[] styleClassNames,
                           final Properties styleProperties) {
        
        // The comma-joined name, e.g. "a b, c d", is the identity used by compareTo, equals and
        // hashCode.
        _styleClassName = concatenateStyleClassNames(styleClassNames);
        _styleProperties = styleProperties;
        // The array is kept by reference, so later changes by the caller to its entries also
        // change the selectors written.
        _styleClassNames = styleClassNames;
    }
    

    /**
     * Returns the style class name for this style class instance.
     * @return Style class name.
     */
    public String getStyleClassName() {
        return _styleClassName;
    }    
    
    
    /**
     * Returns <code>true</code> if the given properties are equal to the
     * properties of this instance, <code>false</code> otherwise.
     * @param properties
     *   Property names and values to compare against.
     * @return 
     *   <code>true</code> if the properties are equal,
     *   <code>false</code> otherwise.
     */
    public boolean hasSameProperties(final Properties properties) {
        return _styleProperties.equals(properties);
    }


    /**
     * Concatenates the style class names using a comma.
     * 
     * @return
     *   The concatenated style class names
     */
    private static String concatenateStyleClassNames(final String[] styleClassNames) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < styleClassNames.length; i++) {
            if (i > 0) {
                // Entries are separated by a comma and a space; an empty array gives an empty
                // name.
                buffer.append(", ");
            }
            buffer.append(styleClassNames[i]);
        }
        return buffer.toString();
    }    
    
    /**
     * Creates the link pseudoclasses styles from the styleClassNames.
     * 
     * @param styleClassNames
     *   The names for styling individual columns captured as an array. 
     *   The column style class names cannot be <code>null</code> and each of its 
     *   entries cannot be <code>null</code> or empty. 
     */    
    private static String[] concatenateStyleClassNamesLink(final String[] styleClassNames) {
        List styleClass = new ArrayList();
        
        for (int i = 0; i < styleClassNames.length; i++) {
        	// Each name produces three selectors, so n names give 3n entries in link, visited,
        	// active order per name.
        	addLinkPseudoStyles(styleClass, styleClassNames[i]);
        }
        
        return (String[])(styleClass.toArray(new String[styleClass.size()]));
    }    
    
    
    /**
     * Creates the hover pseudoclasses styles from the styleClassNames.
     * 
     * @param styleClassNames
     *   The names for styling individual columns captured as an array. 
     *   The column style class names cannot be <code>null</code> and each of its 
     *   entries cannot be <code>null</code> or empty. 
     */
    private String[] concatenateStyleClassNamesHover(final String[] styleClassNames) {
        // One hover selector per name, in the same order, e.g. "t r1 c0" becomes "t r1 c0
        // a:hover".
        String[] styleClass = new String[styleClassNames.length];
        
        for (int i = 0; i < styleClassNames.length; i++) {
        	StringBuffer buffer = new StringBuffer();
        	addHoverPseudoStyles(buffer, styleClassNames[i]);
        	styleClass[i] = buffer.toString();
        }
        
        return styleClass;
    }    

    
    /**
     * Adds the a:link, a:visited and a:active selectors for the style class.
     * @param styleClassNames   A List to which the selectors are added.
     * @param styleClass  The style class that starts the selectors.
     */
    private static void addLinkPseudoStyles(final List styleClassNames, final String styleClass) {
    	StringBuffer styleClassName;
    	
        // add the a:link selector
        styleClassName = new StringBuffer();
        styleClassName.append(styleClass).append(" a:link");
        styleClassNames.add(styleClassName.toString());
        
        // add the a:visited selector
        styleClassName = new StringBuffer();
        styleClassName.append(styleClass).append(" a:visited");
        styleClassNames.add(styleClassName.toString());
        
        // add the a:active selector
        styleClassName = new StringBuffer();
        styleClassName.append(styleClass).append(" a:active");
        styleClassNames.add(styleClassName.toString());
    }
    
    
    /**
     * Add the link pseudoclass known as "hover" to the path.
     * @param pathBuffer   A StringBuffer to which the hover path is appended
     * @param styleClass  The style class that starts the path.
     */
    private static void addHoverPseudoStyles(final StringBuffer pathBuffer, final String styleClass) {
        pathBuffer.append(styleClass).append(" a:hover");
    }
    
    
    /**
     * Writes its style sheet entries. 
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

    	// Determine the class names generate
    	String[] concatenatedName;
    	// With links enabled only the pseudo-class selectors are written; the plain names are not
    	// written by this entry.
    	if (_generateLink) {
    		concatenatedName = concatenateStyleClassNamesLink(_styleClassNames);
    	}
    	else {
    		concatenatedName = _styleClassNames;
    	}
    	styleFormatter.writeStyleSheetEntry(writer,
    			concatenatedName,
                _styleProperties);
    } 
    
    
    /**
     * Writes the style sheet entry containing the hover properties.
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
        // Hover entries are written for every instance, whether or not addLink was called; they
        // are only skipped when the properties have no color.
        StyleClassUtil.writeHoverStyleSheetEntry(writer, 
        		                                 styleFormatter, 
        		                                 concatenateStyleClassNamesHover(_styleClassNames),
        		                                 _styleProperties);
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
            String message = RB.getStringResource("MultiStyleClass.compareTo.ClassCast.exception.fmt.txt");
            message = MessageFormat.format(message, object.getClass().getName());
            throw new ClassCastException(message);
        }
       
        // if the given object is not an instance of a MultiStyleClass, 
        // "this" object is less than it
        if (!(object instanceof MultiStyleClass)) {
            // Non-multi entries sort after this class, mirroring DefaultStyleClass returning 1
            // against this one.
            return -1;
        }
        
        // Compare based on name
        MultiStyleClass styleClass = (MultiStyleClass)object;
        int compare = getStyleClassName().compareTo(styleClass.getStyleClassName());
        if (compare == 0) {
        	
        	// Now compare based on links
        	boolean bothLink = (isLink() == styleClass.isLink());
        	if (!bothLink) {
        		// Link-aware entries sort first when names match, so both link states of a name
        		// can coexist in a sorted set.
        		compare = (isLink() ? -1 : 1);
        	}
        }
        return compare;
	}
	
	 
	/**
	 * Returns <code>true</code> if the given object is a MultiStyleClass with 
	 * the same name and has same link status.
	 * 
	 * @return
	 *   <code>true</code> if the given object is a MultiStyleClass with 
	 *   the same name and link status, <code>false</code> otherwise. 
	 */
	public boolean equals(final Object object) {
        if (!(object instanceof MultiStyleClass)) {
            return false;
        }
        
        MultiStyleClass styleClassToCompare = (MultiStyleClass)object;
        // Properties are not compared, so two entries with the same name and link state are equal
        // even with different properties.
        return (getStyleClassName().equals(styleClassToCompare.getStyleClassName())) &&
        	   (isLink() == styleClassToCompare.isLink());
	}

	
    /**
     * Returns the <code>hashCode()</code> value of the style class family name
     * and the link status.
     * 
     * @return 
     *   The <code>hashCode()</code> value of the style class family name and
     *   the link status. 
     */
	public int hashCode() {
        int result = 17;
        result = 37 * result + getStyleClassName().hashCode();
    	// Combines the same name and link state that equals uses.
    	result = 37 * result + (isLink() ? 0 : 1);
        return result;
	}
    
    
    /**
     * Creates a String for this stylesheet entry.
     * @return
     *   A String representation for this style class.
     */    
	public String toString() {
        return getStyleClassName();
	}

	
    /**
     * Adds the link pseudoclasses.
     */
    public void addLink()
    {    	
    	// Indicates that the link pseudoclasses should be added.
    	_generateLink = true;
    }    
    
    
    /**
     * Returns true if the style class is link aware. 
     * 
     * @return 
     *   true if the style class is link aware, 
     *   false otherwise.
     */
    public boolean isLink() {
        return _generateLink;
    }

}
