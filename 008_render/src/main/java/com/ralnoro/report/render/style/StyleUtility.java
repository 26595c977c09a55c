package com.ralnoro.report.render.style;

import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.TitleList;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A utility class that deals with style elements.
 * 
 */
public class StyleUtility {
    /** Prefix for a displayFilter style */
    public static final String DEFAULT_DISPLAY_FILTER_STYLE_PREFIX = "df";

    /** Prefix for a displayFilter label style */
    public static final String DEFAULT_DISPLAY_FILTER_LABEL_STYLE_PREFIX = "dfl";

    /** Prefix for a displayFilter operator style */
    public static final String DEFAULT_DISPLAY_FILTER_OPERATOR_STYLE_PREFIX = "dfo";

    /** Prefix for a displayFilter title style */
    public static final String DEFAULT_DISPLAY_FILTER_TITLE_STYLE_PREFIX = "dft";

    /**
     * Value for the CSS page-break-after property that asks the renderer not to break a page after
     * the element.
     */
    public static final String CSS_PAGEBREAK_AFTER_AVOID = "avoid";

    /**
     * Only the keys of this map are used, as a set of property names; every value is null.
     * Synchronized because it is static and shared by all callers.
     */
    private static final Map _foregroundStyleLookupMap = Collections.synchronizedMap(new HashMap());

    private static final Map _backgroundStyleLookupMap = Collections.synchronizedMap(new HashMap());

    static {
        populateForegroundStyleLookupMap();
        populateBackgroundStyleLookupMap();
    }

    
    /**
     * Property names that the foreground filter keeps. Names are in camel case except
     * "white-space", which is only matched if a style stores it under that exact key.
     */
    private static final void populateForegroundStyleLookupMap() {
        /* Add the foreground styles to the foregroundStyleLookupMap */
        _foregroundStyleLookupMap.put("fontSize", null);
        _foregroundStyleLookupMap.put("fontFamily", null);
        _foregroundStyleLookupMap.put("fontWeight", null);
        _foregroundStyleLookupMap.put("fontStyle", null);
        _foregroundStyleLookupMap.put("fontVariant", null);
        _foregroundStyleLookupMap.put("textDecoration", null);
        _foregroundStyleLookupMap.put("textTransform", null);
        _foregroundStyleLookupMap.put("color", null);
        _foregroundStyleLookupMap.put("textIndent", null);
        _foregroundStyleLookupMap.put("direction", null);
        _foregroundStyleLookupMap.put("unicodeBidi", null);
        _foregroundStyleLookupMap.put("white-space", null);
        _foregroundStyleLookupMap.put("listStyleImage", null);
        _foregroundStyleLookupMap.put("listStyleType", null);
        _foregroundStyleLookupMap.put("listStylePosition", null);
        _foregroundStyleLookupMap.put("clip", null);
        _foregroundStyleLookupMap.put("verticalAlign", null);

        _foregroundStyleLookupMap.put("cursor", null);
        _foregroundStyleLookupMap.put("visibility", null);
        _foregroundStyleLookupMap.put("display", null);

        _foregroundStyleLookupMap.put("pageBreakBefore", null);
        _foregroundStyleLookupMap.put("pageBreakAfter", null);

        _foregroundStyleLookupMap.put("overflow", null);

        _foregroundStyleLookupMap.put("clear", null);
    }

    
    /**
     * Property names that the background filter keeps, including borders, sizes, margins, padding
     * and text alignment.
     */
    private static final void populateBackgroundStyleLookupMap() {
        /* Add the background styles to the backgroundStyleLookupMap */
        _backgroundStyleLookupMap.put("backgroundColor", null);
        _backgroundStyleLookupMap.put("backgroundImage", null);
        _backgroundStyleLookupMap.put("backgroundRepeat", null);
        _backgroundStyleLookupMap.put("backgroundAttachment", null);
        _backgroundStyleLookupMap.put("backgroundPosition", null);
        _backgroundStyleLookupMap.put("borderTopWidth", null);
        _backgroundStyleLookupMap.put("borderTopStyle", null);
        _backgroundStyleLookupMap.put("borderRightWidth", null);
        _backgroundStyleLookupMap.put("borderRightStyle", null);
        _backgroundStyleLookupMap.put("borderBottomWidth", null);
        _backgroundStyleLookupMap.put("borderBottomStyle", null);
        _backgroundStyleLookupMap.put("borderLeftWidth", null);
        _backgroundStyleLookupMap.put("borderLeftStyle", null);
        _backgroundStyleLookupMap.put("borderTopColor", null);
        _backgroundStyleLookupMap.put("borderRightColor", null);
        _backgroundStyleLookupMap.put("borderBottomColor", null);
        _backgroundStyleLookupMap.put("borderLeftColor", null);
        
        /* Shorthand border styles */
        _backgroundStyleLookupMap.put("borderBottom", null);
        _backgroundStyleLookupMap.put("borderLeft", null);
        _backgroundStyleLookupMap.put("borderRight", null);
        _backgroundStyleLookupMap.put("borderTop", null);
        _backgroundStyleLookupMap.put("borderWidth", null);
        _backgroundStyleLookupMap.put("borderStyle", null);
        _backgroundStyleLookupMap.put("borderColor", null);  
        
        _backgroundStyleLookupMap.put("width", null);
        _backgroundStyleLookupMap.put("textAlign", null);
        
        _backgroundStyleLookupMap.put("margin", null);
        _backgroundStyleLookupMap.put("marginBottom", null);
        _backgroundStyleLookupMap.put("marginLeft", null);
        _backgroundStyleLookupMap.put("marginRight", null);
        _backgroundStyleLookupMap.put("marginTop", null);
        _backgroundStyleLookupMap.put("padding", null);
        _backgroundStyleLookupMap.put("paddingBottom", null);
        _backgroundStyleLookupMap.put("paddingLeft", null);
        _backgroundStyleLookupMap.put("paddingRight", null);
        _backgroundStyleLookupMap.put("paddingTop", null);
        _backgroundStyleLookupMap.put("height", null);
    }

    /**
     * Filters only the foreground style subset.
     * 
     * @param style Style
     * @return Style filtered style
     */
    public static Style filterForegroundStyle(Style style) {
        Style filteredStyle = new Style();
        // Iteration order of a HashMap key set is unspecified, so the order in which properties
        // are put is not fixed.
        Iterator iter = _foregroundStyleLookupMap.keySet().iterator();
        while (iter.hasNext()) {
            String styleKey = (String) iter.next();
            String styleValue = style.getProperty(styleKey);
            if (styleValue != null) {
                filteredStyle.putProperty(styleKey, styleValue);
            }
        }
        return filteredStyle;
    }

    /**
     * Filters only the <code>background</code> style subset.
     * 
     * @param style Style
     * @return Style filtered style
     */
    public static Style filterBackgroundStyle(Style style) {
        Style filteredStyle = new Style();
        Iterator iter = _backgroundStyleLookupMap.keySet().iterator();
        while (iter.hasNext()) {
            String styleKey = (String) iter.next();
            String styleValue = style.getProperty(styleKey);
            if (styleValue != null) {
                filteredStyle.putProperty(styleKey, styleValue);
            }
        }
        return filteredStyle;
    }

    /**
     * Copies a style without its border properties.
     * 
     * @param style Style to copy
     * @return New Style
     */
    public static Style clearBorderStyle(Style style) {
        Style clearedStyle = new Style();
        // Walks the keys from the style's property map. Values are read again from the style, and
        // null values are left out of the copy.
        Map props = style.toProperties(null);
        Iterator iter = props.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            // Drops both longhand and shorthand border keys, since all of them start with
            // "border", for example "borderTopColor" and "borderWidth".
            if (key.startsWith("border")) {
                continue;
            } else {
                String val = style.getProperty(key);
                if (val != null) {
                    clearedStyle.putProperty(key, val);
                }
            }
        }
        return clearedStyle;
    }

    /**
     * Corrects the default alignment for data elements when the element has
     * no inline text alignment.
     * 
     * @param columnType int
     * @param viewElement ViewElement
     * @param orig Style
     * @return Style corrected style
     */
    public static Style correctDefaultDataAlignment(int columnType, ViewElement viewElement, Style orig) {
        Style correctedStyle = StyleUtil.copyStyle(orig);

        Style inline = null;
        if (viewElement != null) {
            inline = viewElement.getInlineStyle();
        }
        String inlineTextAlign = null;
        if (inline != null) {
            inlineTextAlign = inline.getProperty("textAlign");
        }
        // An inline textAlign always wins, so the default is only forced when none is set inline.
        if (inlineTextAlign == null) {
            // Column type 2 is aligned right and type 3 is aligned left. Any other type keeps
            // whatever alignment the copied style already has.
            if (columnType == 2) {
                correctedStyle.putProperty("textAlign", "right");
            } else if (columnType == 3) {
                correctedStyle.putProperty("textAlign", "left");
            }
        }

        return correctedStyle;
    }
    
    /**
     * Checks whether style contains visibility = hidden to indicate the style
     * is a style that can be used to hide something.
     * 
     * @param pStyle style to check
     * @return boolean false if the style is hidden, true otherwise.
     */
    public static boolean isVisible(Style pStyle) {
    	
    	boolean hidden = true;
    	
    	String visibility = pStyle.getProperty("visibility");
    	if (visibility != null && visibility.equalsIgnoreCase("hidden")) {
    		hidden = false;
    	}
    	
    	return hidden;
    }
    
    /**
     * Gets the Display Filter style for the given element
     * 
     * @param ve element whose Display Filter style is wanted
     * @return Style Style of the Display Filter, or of a default Display Filter if
     * the element has none; null for unsupported elements
     */
    public static Style getDisplayFilterStyle(VisualElement ve){
        
        // Only Table, Graph and LinkedContainer carry a display filter. Any other element type,
        // including null, makes the method return null.
        DisplayFilter filter = null;
        //get display filter of element we are in
        if(ve instanceof Table){
            filter = ((Table)ve).getDisplayFilter();
        }else if(ve instanceof Graph){
            filter = ((Graph)ve).getDisplayFilter();
        }else if(ve instanceof LinkedContainer){
            filter = ((LinkedContainer)ve).getDisplayFilter();
        }else{
            return null;
        }
        
        //if it does not exist create default style
        if(filter==null){
            filter = new DisplayFilter();
            filter.setParent(ve);
        }
        
        return filter.getEffectiveStyle();
        
    }
    
    /**
     * Gets the Display Filter Label style for the given element
     * 
     * @param ve element whose Display Filter Label style is wanted
     * @return Style Style of the Display Filter Label; null for unsupported elements
     */
    public static Style getDisplayFilterLabelStyle(VisualElement ve){
        
        DisplayFilter filter = null;
        //get display filter of element we are in
        if(ve instanceof Table){
            filter = ((Table)ve).getDisplayFilter();
        }else if(ve instanceof Graph){
            filter = ((Graph)ve).getDisplayFilter();
        }else if(ve instanceof LinkedContainer){
            filter = ((LinkedContainer)ve).getDisplayFilter();
        }else{
            return null;
        }
        
        //if it does not exist create default
        if(filter==null){
            filter = new DisplayFilter();
            filter.setParent(ve);
        }
        
        //get label style for the display Filter
        Label dfLabel = new Label();
        dfLabel.setParent(filter);
        
        return dfLabel.getEffectiveStyle();
        
    }

    
    /**
     * Gets the style of the label to determine things such as horizontal alignment
     * 
     * @param g Graph of the label
     * @return Style of the label
     */
    public static Style getLabelStyle(Graph g){
        TitleList tl = null;
        tl = g.getTitleList();
        // If the graph has no title list, a temporary one parented to the graph yields the
        // inherited default style.
        if(tl==null){
            tl = new TitleList();
            tl.setParent(g);
        }
        return tl.getEffectiveStyle();
    }
    
}
