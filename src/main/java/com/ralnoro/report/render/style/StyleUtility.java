package com.ralnoro.report.render.style;

import com.ralnoro.report.models.Band;
import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.Crumbtrail;
import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.PropertyBag;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.TitleList;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.ReportUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Utility class to provide methods to manipulate styles.
 *
 */
public class StyleUtility {
	public final static String USER_WARNING_COLOR = "#B21919";
	public final static String USER_WARNING_FONT_STYLE = "italic";
	public final static String USER_WARNING_FONT_FAMILY = "Trebuchet";

	public final static String CSS_PAGEBREAK_AFTER_AVOID = "avoid";
	
	/**
     * colorKeySet contains all of the property names for the different color styles
     */
	private final static Set<String> _colorKeySet =  Collections.synchronizedSet( new HashSet<String>());
	
	/**
	 * foregroundStyleLookupMap enables the lookup of the CSS styles that should be included
	 * when processing style attributes for foregrounds (such as row and column groups). The
	 * lookup is keyed by the attribute name. Information stored within the map is the
	 * attribute name itself. All other CSS attributes should be removed.
	 */
	private final static Set<String> _foregroundStyleLookupSet;

	// populate the foregroundStyleLookupMap
	static {
		// The colour set is filled in the first static block, so it is complete before any later
		// initializer or isColorStyle call.
		populateColorKeySet();
		_foregroundStyleLookupSet = Collections.synchronizedSet( new HashSet<String>());
		populateForegroundStyleLookupSet();
	}
	
	private static final void populateColorKeySet() {
		_colorKeySet.add( "backgroundColor");  
		_colorKeySet.add( "borderColor"); 
		_colorKeySet.add( "borderBottomColor"); 
		_colorKeySet.add( "borderLeftColor"); 
		_colorKeySet.add( "borderRightColor"); 
		_colorKeySet.add( "borderTopColor"); 
		_colorKeySet.add( "color");
	}
	
	private static final void populateForegroundStyleLookupSet() {
		_foregroundStyleLookupSet.add( "clear");
		_foregroundStyleLookupSet.add( "clip");
		_foregroundStyleLookupSet.add( "color");
		_foregroundStyleLookupSet.add( "cursor");
		_foregroundStyleLookupSet.add( "direction");
		_foregroundStyleLookupSet.add( "display");
		_foregroundStyleLookupSet.add( "fontFamily");
		_foregroundStyleLookupSet.add( "fontSize");
		_foregroundStyleLookupSet.add( "fontStyle");
		_foregroundStyleLookupSet.add( "fontVariant");
		_foregroundStyleLookupSet.add( "fontWeight");
		_foregroundStyleLookupSet.add( "listStyleImage");
		_foregroundStyleLookupSet.add( "listStylePosition");
		_foregroundStyleLookupSet.add( "listStyleType");
		_foregroundStyleLookupSet.add( "overflow");
		_foregroundStyleLookupSet.add( "pageBreakAfter");
		_foregroundStyleLookupSet.add( "pageBreakBefore");
		_foregroundStyleLookupSet.add( "textDecoration");
		_foregroundStyleLookupSet.add( "textIndent");
		_foregroundStyleLookupSet.add( "textTransform");
		_foregroundStyleLookupSet.add( "unicodeBidi");
		_foregroundStyleLookupSet.add( "verticalAlign");
		_foregroundStyleLookupSet.add( "visibility");
		_foregroundStyleLookupSet.add( "whiteSpace");
	}
	
	/**
	 * backgroundStyleLookupMap enables the lookup of the CSS styles that should be included
	 * when processing style attributes for backgrounds (such as the body, data cells, row 
	 * and column labels, etc.). The lookup is keyed by the attribute name. Information stored 
	 * within the map is the attribute name itself. All other CSS attributes should be removed.
	 */
	private final static Set<String> _backgroundStyleLookupSet;

	// populate the backgroundStyleLookupMap
	static {
		_backgroundStyleLookupSet = Collections.synchronizedSet( new HashSet<String>());
		populateBackgroundStyleLookupSet();
	}
	private static final void populateBackgroundStyleLookupSet() {
		_backgroundStyleLookupSet.add( "backgroundAttachment");
		_backgroundStyleLookupSet.add( "backgroundColor");
		_backgroundStyleLookupSet.add( "backgroundImage");
		_backgroundStyleLookupSet.add( "backgroundPosition");
		_backgroundStyleLookupSet.add( "backgroundRepeat");
		_backgroundStyleLookupSet.add( "borderBottom");
		_backgroundStyleLookupSet.add( "borderBottomColor");
		_backgroundStyleLookupSet.add( "borderBottomStyle");
		_backgroundStyleLookupSet.add( "borderBottomWidth");
		_backgroundStyleLookupSet.add( "borderColor");
		_backgroundStyleLookupSet.add( "borderLeft");
		_backgroundStyleLookupSet.add( "borderLeftColor");
		_backgroundStyleLookupSet.add( "borderLeftStyle");
		_backgroundStyleLookupSet.add( "borderLeftWidth");
		_backgroundStyleLookupSet.add( "borderRight");
		_backgroundStyleLookupSet.add( "borderRightColor");
		_backgroundStyleLookupSet.add( "borderRightStyle");
		_backgroundStyleLookupSet.add( "borderRightWidth");
		_backgroundStyleLookupSet.add( "borderStyle");
		_backgroundStyleLookupSet.add( "borderTop");
		_backgroundStyleLookupSet.add( "borderTopColor");
		_backgroundStyleLookupSet.add( "borderTopStyle");
		_backgroundStyleLookupSet.add( "borderTopWidth");
		_backgroundStyleLookupSet.add( "borderWidth");
		_backgroundStyleLookupSet.add( "width");
		_backgroundStyleLookupSet.add( "textAlign");
		_backgroundStyleLookupSet.add( "margin");
		_backgroundStyleLookupSet.add( "marginBottom");
		_backgroundStyleLookupSet.add( "marginLeft");
		_backgroundStyleLookupSet.add( "marginRight");
		_backgroundStyleLookupSet.add( "marginTop");
		_backgroundStyleLookupSet.add( "padding");
		_backgroundStyleLookupSet.add( "paddingBottom");
		_backgroundStyleLookupSet.add( "paddingLeft");
		_backgroundStyleLookupSet.add( "paddingRight");
		_backgroundStyleLookupSet.add( "paddingTop");
		_backgroundStyleLookupSet.add( "height");
	}
	

	/**
	 * menuBarStyleLookupSet enables the lookup of the CSS styles that should be included when 
	 * processing style attributes for menu bar (such as selection menus for filters, drill actions,
	 * crumbtrails, and open in a new window functionality). All other CSS attributes should be removed.
	 */
	private final static Set<String> _menuBarStyleLookupSet;
	// populate the menuBarStyleLookupMap
	static {
		_menuBarStyleLookupSet = Collections.synchronizedSet( new HashSet<String>());
		populateMenuBarStyleLookupSet();
	}
	private static final void populateMenuBarStyleLookupSet() {
		_menuBarStyleLookupSet.add( "clear");
		_menuBarStyleLookupSet.add( "clip");
		_menuBarStyleLookupSet.add( "cursor");
		_menuBarStyleLookupSet.add( "direction");
		_menuBarStyleLookupSet.add( "display");
		_menuBarStyleLookupSet.add( "listStyleImage");
		_menuBarStyleLookupSet.add( "listStylePosition");
		_menuBarStyleLookupSet.add( "listStyleType");
		_menuBarStyleLookupSet.add( "overflow");
		_menuBarStyleLookupSet.add( "pageBreakAfter");
		_menuBarStyleLookupSet.add( "pageBreakBefore");
		_menuBarStyleLookupSet.add( "unicodeBidi");
		_menuBarStyleLookupSet.add( "verticalAlign");
		_menuBarStyleLookupSet.add( "visibility");
		_menuBarStyleLookupSet.add( "whiteSpace");
	}

	/**
	 * An empty style
	 */
	public final static Style EMPTY_STYLE = new Style();

	
    public static boolean isColorStyle( String styleName) {
        return _colorKeySet.contains( styleName);
    }
    
	/**
	 * Given the properties within a Style object, this method will return a new Style object that
	 * only contains styles that are supported when processing foreground elements (such as row
	 * and column groups). All unsupported styles are discarded.
	 * 
	 * @param style Incoming Style object.
	 * @return newStyle Style object containing only supported foreground CSS styles.
	 */
	public static Style filterForegroundStyle( Style style) {
		return filterStyle( style, _foregroundStyleLookupSet);
	}

	/**
	 * Given the properties within a Style object, this method will return a new Style object that
	 * only contains styles that are supported when processing background elements (such as cells,
	 * labels, and the body). All unsupported styles are discarded.
	 * 
	 * @param style Incoming Style object.
	 * @return newStyle Style object containing only supported background CSS styles.
	 */
	public static Style filterBackgroundStyle( Style style) {
		return filterStyle( style, _backgroundStyleLookupSet);
	}

	/**
	 * Given the properties within a Style object, this method will return a new Style object that
	 * only contains styles that are supported when processing Menu Bar properties. All unsupported
	 * styles are discarded.
	 * 
	 * @param style Incoming Style object.
	 * @return newStyle Style object containing only supported menu bar CSS styles.
	 */
	public static Style filterMenuBarStyle( Style style) {
		return filterStyle( style, _menuBarStyleLookupSet);
	}

	/**
	 * Internal method for constructing a Style object based on the incoming Style object and a
	 * map that contains which attributes should be included in the result.
	 * 
	 * @param style Incoming Style object.
	 * @param filterMap Map of supported attributes.
	 * @return newStyle Style object containing only supported attributes.
	 */
	private static Style filterStyle( Style style, Set<String> filterMap) {
		// Only names in the lookup set survive the filter. A property that is absent or null is
		// skipped, so the result may be empty but is never null. The style argument itself must be
		// non-null.
		Style filtered = new Style();
		Iterator<String> iterator = filterMap.iterator();
		while ( iterator.hasNext()) {
			String styleAttribute = iterator.next();
			String styleValue = style.getProperty( styleAttribute);
			if ( styleValue != null) {
				filtered.putProperty( styleAttribute, styleValue);
			}
		}
		return filtered;
	}
	
	/**
	 * This method will return a new Style object that does not contain the properties that starts with
	 * the propertiesKeyStarts String. 
	 * 
	 * @param incomingStyle Incoming Style object.
	 * @param proptiesKeyStarts String that the properties should not start with 
	 */
	public static Style clearStyleProperties( Style incomingStyle, String proptiesKeyStarts) {
		// The work happens on a copy, so the caller's style is left untouched. Keys are removed
		// from the copy while iterating a separate Properties snapshot of it, so the loop is not
		// disturbed by the removals.
		Style style = copyStyle( incomingStyle);
		Properties properties = style.toProperties( null);
		Iterator iterator = properties.keySet().iterator();
		while (iterator.hasNext()) {
			String styleAttribute = (String) iterator.next();
			// The prefix is lower-cased but the keys are compared exactly. With a lower-case
			// prefix such as "border", camel-case keys like "borderTopColor" match, while
			// "Border..." keys never do.
			if (styleAttribute.startsWith(proptiesKeyStarts.toLowerCase())) {
				style.removeProperty(styleAttribute);	
			}
		}
		return style;
	}
	
	/**
	 * This method will return a new Style object that does not contain the border properties. 
	 * 
	 * @param style Incoming Style object.
	 */
	public static Style clearBorderStyle(Style style) {			
		return clearStyleProperties( style, "border");
	}
	
	/**
	 * This variant works on raw Properties. It builds a fresh Properties holding only the keys
	 * that do not start with the lower-cased prefix, and leaves the input unchanged.
	 */
	public static Properties clearStyleProperties(Properties properties, String proptiesKeyStarts) {		
		Properties ret = new Properties();
		Iterator iterator = properties.keySet().iterator();
		while (iterator.hasNext()) {
			String styleAttribute = (String) iterator.next();
			if (!styleAttribute.startsWith(proptiesKeyStarts.toLowerCase())) {
				ret.put(styleAttribute, properties.get(styleAttribute));
			}
		}
		return ret;	
	}
	
	public static Properties clearBorderProperties(Properties properties) {
		return clearStyleProperties( properties, "border");
	}
	
	
	/**
	 * Modifies and returns a style for the specified column type using the 
	 * specified style as the starting point.  If the view element's inline style
	 * has no text alignment, the text alignment is re-mapped for these column types:
	 * 
	 * 2 (numeric): textAlign : right
	 * 3 (categorical): textAlign : left
	 * 
	 * All other column types leave the style unchanged.
	 * 
	 * @param columnType One of the short datatype constants
	 * @param viewElement The view element whose inline style is checked
	 * @param viewElementEffectiveStyle The effective style of the view element
	 * 
	 * @return style, possibly modified by the re-mapping of the text alignment
	 */
	public static Style correctDefaultDataAlignment(int columnType,
			ViewElement viewElement, 
			Style viewElementEffectiveStyle) {
		
 		// This copy never returns null. A null effective style yields an empty Style, which then
 		// receives only the default alignment, if any.
 		Style style = copyStyle( viewElementEffectiveStyle);
		Style viewElementInlineStyle = null;
		if (viewElement!=null){
			viewElementInlineStyle = viewElement.getInlineStyle();
		}
		String textAlignInlineStyleProperty = null;
		if (viewElementInlineStyle!=null){
			textAlignInlineStyleProperty = viewElementInlineStyle.getProperty("textAlign");
		}
		
		// An explicit inline textAlign always wins. Column type 2 becomes right aligned and type 3
		// left aligned. Other types keep whatever alignment the effective style already had.
		if (textAlignInlineStyleProperty==null){
			if (columnType == 2) {
				style.putProperty("textAlign", "right");
			} 
			else if (columnType == 3) {
				style.putProperty("textAlign", "left");
			}
		}
		return style;			
	}
	
	/**
	 * Makes a copy of the incoming style.  Only the properties and propertybags are copied.
	 * 
	 * @param styleToCopy style to copy
	 * @return a copy of the incoming style
	 */
	public static Style copyStyle( Style styleToCopy) {
		Style style = new Style();
		if ( styleToCopy != null) {
			PropertyBag propertyBag = new PropertyBag();
			// Only the flat properties are carried into a fresh PropertyBag. A null source gives
			// an empty Style rather than null.
			propertyBag.addItems( styleToCopy.toProperties(null));
			style.setNewPropertyBag( propertyBag);
		}
		return style;
	}

	
	/**
	 * Returns a copy of the specified style with the user warning color,
	 * font style and font family applied.
	 * 
	 * @param initialStyle style to copy and use for style of user warning
	 *    
	 * @return userWarningStyle User warning style
	 */
	public static Style createUserWarningColorAndFontStyle( Style initialStyle) {
	
		Style newStyle = copyStyle( initialStyle);
		
		// Set the color for the String value
		newStyle.putProperty( "color", USER_WARNING_COLOR);
		// This property is set by a short id instead of by name. The value written is the italic
		// warning font style.
		newStyle.putProperty( (short) 39, USER_WARNING_FONT_STYLE);
		newStyle.putProperty( "fontFamily", USER_WARNING_FONT_FAMILY);
		
		return newStyle;	
	}

	/**
	 * Modifies and returns a style for the specified column type using the 
	 * specified style as the starting point.  For User Warning cells, the
	 * textAlign property is modified to center.
	 * 
	 * @param initialStyle style to copy and use for style of user warning
	 *    
	 * @return userWarningStyle User warning style
	 */
	public static Style createUserWarningColorStyle( Style initialStyle) {
	
		Style newStyle = copyStyle( initialStyle);
		
		// Set the color for the String value
		newStyle.putProperty( "color", USER_WARNING_COLOR);
		
		// Center align the value
		newStyle.putProperty( "textAlign", "center");
		
		return newStyle;	
	}	

	/**
	 * Checks style for the visibility property. Value of 'hidden' means return false. All other values,
	 * including no property at all will return true.
	 * 
	 * @param style Style object containing the style to be rendered
	 * 
	 * @return visible Boolean flag indicating whether the style should be rendered. 
	 */
	public static boolean isVisible( Style style) {
		boolean isVisible = true;
		
		String visibility = style.getProperty( "visibility");
		if ( visibility != null) {
			// The comparison ignores case, so "HIDDEN" also hides. A null style here throws,
			// because the style is dereferenced without a check.
			if ( visibility.equalsIgnoreCase( "hidden")) {
				isVisible = false;
			}
		}
		
		return isVisible;
	}

	/**
	 * This method will return the Display Filter Style of a Table, Graph, or
	 * LinkedContainer
	 * 
	 * @param visualElement
	 *                a Table, Graph, or LinkedContainer from which to get the
	 *                Display Filter style
	 * @return the Display Filter Style or <code>null</code> if not a table,
	 *         graph, or linkcontainer
	 */
	public static Style getDisplayFilterStyle( VisualElement visualElement) {
		Style effectiveStyle = null;
		DisplayFilter displayFilter;

		// Only Table, Graph and LinkedContainer have a display filter. Every other type, including
		// null, returns null without touching the tree.
		if (visualElement instanceof Table) {
			displayFilter = ((Table) visualElement).getDisplayFilter();
		} else if (visualElement instanceof Graph) {
			displayFilter = ((Graph) visualElement).getDisplayFilter();
		} else if (visualElement instanceof LinkedContainer) {
			displayFilter = ((LinkedContainer) visualElement).getDisplayFilter();
		}else {
			return null;
		}

		// if we don't find the display filter then we'll just supply a
		// new one with a default style
		if (displayFilter == null) {
			// The placeholder filter is parented to the element so that its effective style
			// inherits from it. It is never attached as the element's child.
			displayFilter = new DisplayFilter();
			displayFilter.setParent( visualElement);
		}
		effectiveStyle = displayFilter.getEffectiveStyle();
		return effectiveStyle;
	}
	
	public static Style getDisplayFilterLabelStyle( VisualElement visualElement) {
		DisplayFilter displayFilter;
		Style labelStyle;

		if (visualElement instanceof Table) {
			displayFilter = ((Table) visualElement).getDisplayFilter();
		} else if (visualElement instanceof Graph) {
			displayFilter = ((Graph) visualElement).getDisplayFilter();
		} else if (visualElement instanceof LinkedContainer) {
			displayFilter = ((LinkedContainer) visualElement).getDisplayFilter();
		}else {
			return null; 
		}

		// if we don't find the display filter then we'll just supply a
		// new one with a default style
		if (displayFilter == null) {
			displayFilter = new DisplayFilter();
			displayFilter.setParent( visualElement);
		}
		// A throwaway Label under the filter yields the style a filter label would inherit,
		// without adding a label to the model.
		Label label = new Label();
		label.setParent( displayFilter);
		labelStyle = label.getEffectiveStyle();
		return labelStyle;
	}	
	
	public static Style getLabelStyle( Graph graph) {
		Style effectiveStyle = null;
		
		TitleList titleList = graph.getTitleList();
		
		if ( titleList == null) {
			// A missing title list is stood in for by a detached one parented to the graph, so the
			// graph's inherited title styling still applies.
			titleList = new TitleList();
			titleList.setParent( graph);
		}
		effectiveStyle = titleList.getEffectiveStyle();
		
		return effectiveStyle;
	}


	/**
	 * Implements the algorithm for recursive parent until parent is one of
	 * - container
	 * - band
	 * - view
	 * - section
	 * - or is null
	 * Type casts the parent into a ViewElement for return.
	 * 
	 * @param reportElement The element to retrieve the parent container for.
	 * @return Parent container.
	 */
	protected static ViewElement getParentContainer( ReportElement reportElement) {
	
		ReportElement parent = reportElement;
		
		boolean foundParent = false;
		
//		A container is:
//		- an instance of the Container model object	
//		- an instance of the Band model object
//		- an instance of the Section model object
//		- an instance of the View model object
		
		while ( !foundParent) {
			// The walk starts from the element's parent, never the element itself. A Band, Section
			// or View passed in therefore resolves to the container above it, which lets the
			// caller repeat the call to step outward one level at a time.
			parent = parent.getParent();
			if ( parent == null) {
				break;
			} else {
				// A Container stops the loop through the flag alone. The continue in the branches
				// below only skips the remaining type checks, because each of them already ends
				// the loop.
				if ( parent instanceof Container) {
					foundParent = true;
				}
				if ( parent instanceof Band) {
					foundParent = true;
					continue;
				}
				if ( parent instanceof Section) {
					foundParent = true;
					continue;
				}
				if ( parent instanceof View) {
					foundParent = true;
					continue;
				}
			}
		}
		
		// The result is null when no ancestor is a Container, Band, Section or View. Any other
		// non-null parent could not reach this cast, because the loop only exits on one of those
		// four types or on null.
		return (ViewElement) parent;
	}

	/**
	 * Traverses the style properties looking for keys with a value of
	 * "transparent".  If found, these values are replaced by an effective style
	 * value determined by walking up the parent containers. 
	 * 
	 * @param properties
	 */
	public static void correctTransparentColors( Properties properties, ReportElement viewElement) {
		final String TRANSPARENT = "transparent";
		// Only existing values are replaced through setProperty and no keys are added or removed,
		// so iterating the live key set here is not disturbed by the writes.
		Iterator i = properties.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			if ( isColorStyle( key)) {
				String value = properties.getProperty(key);
				if (TRANSPARENT.equals( value)) {
					// The container lookup runs only for keys that are both colour keys and
					// exactly "transparent" (case-sensitive), so other properties cost no tree
					// walk.
					ViewElement parentContainer = getParentContainer( viewElement);
					if ( parentContainer != null) {
						String newValue = parentContainer.getEffectiveStylePropertyValue( key);
						// Keep climbing while an ancestor container also reports "transparent" for
						// the same key. The loop ends at the first concrete value or when no
						// container is left above, so a chain such as cell, then band =
						// transparent, then section = "#FFFFFF" resolves to "#FFFFFF".
						while ( TRANSPARENT.equals( newValue)) { 
							parentContainer = getParentContainer( parentContainer);
							if ( parentContainer == null) {
								break;
							}
							newValue = parentContainer.getEffectiveStylePropertyValue( key);
						}
						// A null or empty value means no ancestor supplied a colour, so the key
						// keeps "transparent" rather than being overwritten with nothing.
						if ( (newValue !=null) && (!"".equals( newValue)) ) {
							properties.setProperty( key, newValue);
						}
					}
				}
			}
		}
	}

	/**
	 * This method guarantees a null value is returned
	 * if the incoming ViewElement is a null.  This allows safe retrieval of
	 * the style.
	 * 
	 * @param viewElement View Element to retrieve Style from
	 * 
	 * @return Style returned from incoming ViewElement
	 */
	public static Style fetchViewElementStyle( ViewElement viewElement) {
		Style style = null;
		
		if ( viewElement != null) {
			style = viewElement.getEffectiveStyle();
		}
		
		return style;
	}

	
	/**
	 * Merges the inline style and the named style of the incoming ViewElement.
	 * A null value is returned if the incoming ViewElement is a null.
	 * 
	 * @param viewElement View Element to retrieve the styles from
	 * 
	 * @return merged Style of the incoming ViewElement
	 */
	public static Style megeInlineAndNamedStyle( ViewElement viewElement) {
		Style style = null;
		
		if ( viewElement != null) {
			Style inlineStyle = viewElement.getInlineStyle();
			Style namedStyle = viewElement.getStyle(); 
			style = ReportUtils.mergeTwoStyles( inlineStyle, namedStyle);
		}
		
		return style;
	}
	
	/**
	 * @param Style to check
	 * @return true if Style has content
	 */
	public static boolean hasContent(
		Style style
	) {
		// A style with no properties counts as having no content, the same as null.
		return style != null && !style.toProperties( null).isEmpty();
	}	
	
	/**
	 * Returns the effective styles of the incoming ViewElements.
	 * 
	 * @param elements an array of Viewelements which should be non null
	 * 
	 * @return Array of Styles returned from incoming ViewElement
	 */
	public static Style[] fetchViewElementStyles( ViewElement[] elements) {
		// Every element must be non-null, because a null entry throws here. The result keeps index
		// alignment with the input.
		Style[] styles = new Style[elements.length];

		for ( int i = 0; i < elements.length; i++) {
			styles[i] = elements[i].getEffectiveStyle();
		}

		return styles;
	}
	
	public static Style getCrumbtrailStyle( ViewElement viewElement) {
		Style effectiveStyle;
		
		if ( viewElement instanceof Table) {
			Table table = (Table) viewElement;
			effectiveStyle = getCrumbtrailStyle( table);
		} else if ( viewElement instanceof Graph) {
			Graph graph = (Graph) viewElement;
			effectiveStyle = getCrumbtrailStyle( graph);
		} else if ( viewElement instanceof LinkedContainer) {
			LinkedContainer linkedContainer = (LinkedContainer) viewElement;
			effectiveStyle = getCrumbtrailStyle( linkedContainer);
		} else {
			// Any type other than Table, Graph or LinkedContainer, including null, is rejected.
			throw new IllegalArgumentException( RB.getStringResource( "OLAPTableStyleUtility.getCrumbtrailStyle.IllegalArg.txt" ));
		}
		
		
		return effectiveStyle;
	}

	private static Style getCrumbtrailStyle( Table table) {
		Crumbtrail crumbtrail =  table.getCrumbtrail();	
		
		// if we don't find the crumbtrail then we'll just
		// use the default style
		if ( crumbtrail == null) {
			crumbtrail = new Crumbtrail();
			crumbtrail.setParent( table);
		}
		
		return crumbtrail.getEffectiveStyle();
	}
	
	private static Style getCrumbtrailStyle( Graph graph) {
		Crumbtrail crumbtrail =  graph.getCrumbtrail();	
		
		// if we don't find the crumbtrail then we'll just
		// use the default style
		if ( crumbtrail == null) {
			crumbtrail = new Crumbtrail();
			crumbtrail.setParent( graph);
		}

		return crumbtrail.getEffectiveStyle();
	}

	private static Style getCrumbtrailStyle( LinkedContainer linkedContainer) {
		// A LinkedContainer always uses the default crumbtrail style
		Crumbtrail crumbtrail = new Crumbtrail();
		crumbtrail.setParent( linkedContainer);
		
		return crumbtrail.getEffectiveStyle();
	}
	
	/**
	 * This method typically, will be used to get a named ROM style for specific ViewElement.
	 * 
	 * @param romStyleName - predefined ROM style name
	 * @param viewElement - ViewElement as staring point
	 * @return Style
	 */
	public static Style fetcNamedRomStyleForViewElement( String romStyleName, ViewElement viewElement) {
		// The view element and its effective style scheme must be non-null.
		return viewElement.getEffectiveStyleScheme().getEffectiveStyle( romStyleName);		
	}

	public static Properties correctTransparentBorderColors( Style style) {
		Properties correctedStyleProperties = style.toProperties(null);
		final String TRANSPARENT = "transparent";
		String[] borderColorKeys = {"borderBottomColor",
				"borderTopColor",
				"borderRightColor",
				"borderLeftColor"};
		for (int i=0;i<borderColorKeys.length;i++){
			// Only the four side border colours are replaced, and the match ignores case. The
			// shorthand borderColor is left as it is.
			if (TRANSPARENT.equalsIgnoreCase(correctedStyleProperties.getProperty(borderColorKeys[i]))){
				correctedStyleProperties.setProperty(borderColorKeys[i], "white");
			}
		}
		return correctedStyleProperties;
	}
	
	public static Style createCorrectedTransparentBorderColorsStyle( Style style) {
		Properties properties = correctTransparentBorderColors( style);
		PropertyBag bag = new PropertyBag();
		bag.addItems( properties);
		// The parameter is reassigned to a new Style, so the caller's style object is never
		// modified.
		style = new Style();
		style.setNewPropertyBag( bag);
		return style;
		
	}	
	
	public static Style[] createCorrectedTransparentBorderColorStyles( Style[] columnStyles) {
		// The array is updated in place and also returned, so callers holding the input array see
		// the corrected styles. Null entries throw.
		for ( int i = 0; i < columnStyles.length; i++) {
			columnStyles[i] = createCorrectedTransparentBorderColorsStyle( columnStyles[i]);
		}
		return columnStyles;
	}

	public static void clearCacheAndSetUsageToUseCachedStyles( SASReport sasReport) {
		if ( sasReport != null) {
			// The order matters: usage 4 is set first and then 3, as the method name says,
			// clearing the cache before switching to cached styles. Swapping or dropping the first
			// call changes that sequence.
			sasReport.setUsage( 4);
			sasReport.setUsage( 3);
					
		}
	}
	
	public static void setUsageToUseCachedStyles( SASReport sasReport) {
		if ( sasReport != null) {
			sasReport.setUsage( 3);		
		}
	}

	public static void clearStyleCacheForReportElementTreeRecursively(ReportElement reportElement) {
		// The element's own cache is cleared before its children's. Children that are not
		// ReportElements are skipped, and the element itself must be non-null.
		reportElement.removeEffectiveStyleCaches();
		Iterator itr = reportElement.getChildren().iterator();
		while(itr.hasNext()){
			Object child = itr.next();
			if (child instanceof ReportElement){
				clearStyleCacheForReportElementTreeRecursively((ReportElement)child);
			}
		}
		
	}
			
}
