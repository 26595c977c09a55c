/*
 * Turns a set of style properties keyed by camel-case names into CSS text, either as a rule for an
 * id or class selector or as an inline style attribute, appending everything to the caller's
 * buffer. Two static maps, filled once when the class loads, drive the work: one gives the CSS
 * name for each accepted key, the other marks CSS names whose values are rewritten. Each public
 * create method writes the wrapper text and calls traverseStyleProperties, which drops unknown
 * keys and empty values, sorts the rest by CSS name and hands every value to appendValue for the
 * keyword and url fixes.
 */
package com.ralnoro.report.render.view.html.style;

import com.ralnoro.report.render.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class StyleFactory
{
    /**
     * Maps each accepted source property key to the CSS property name written out; any key missing
     * here is silently skipped when style text is built.
     */
    private static final Map _styleLookupMap = new HashMap();

    /**
     * Only the keys matter here, and they are CSS names rather than source keys, because
     * appendValue is called with the already translated name.
     */
    private static final Map _fixValueLookupMap = new HashMap();

    /**
     * The static initializer fills both maps before any static method can run, so lookups never
     * see a partly filled map.
     */
    static
    {
        populateStyleLookupMap();
        populateFixValueLookupMap();
    }

    private static final void populateStyleLookupMap()
    {
        _styleLookupMap.put("backgroundAttachment", "background-attachment");
        _styleLookupMap.put("backgroundColor", "background-color");
        _styleLookupMap.put("backgroundImage", "background-image");
        _styleLookupMap.put("backgroundPosition", "background-position");
        _styleLookupMap.put("backgroundRepeat", "background-repeat");
        _styleLookupMap.put("borderBottomColor", "border-bottom-color");
        _styleLookupMap.put("borderBottomStyle", "border-bottom-style");
        _styleLookupMap.put("borderBottomWidth", "border-bottom-width");
        _styleLookupMap.put("borderLeftColor", "border-left-color");
        _styleLookupMap.put("borderLeftStyle", "border-left-style");
        _styleLookupMap.put("borderLeftWidth", "border-left-width");
        _styleLookupMap.put("borderRightColor", "border-right-color");
        _styleLookupMap.put("borderRightStyle", "border-right-style");
        _styleLookupMap.put("borderRightWidth", "border-right-width");
        _styleLookupMap.put("borderTopColor", "border-top-color");
        _styleLookupMap.put("borderTopStyle", "border-top-style");
        _styleLookupMap.put("borderTopWidth", "border-top-width");
        _styleLookupMap.put("clear", "clear");
        _styleLookupMap.put("clip", "clip");
        _styleLookupMap.put("color", "color");
        _styleLookupMap.put("cursor", "cursor");
        _styleLookupMap.put("direction", "direction");
        _styleLookupMap.put("display", "display");
        _styleLookupMap.put("fontFamily", "font-family");
        _styleLookupMap.put("fontSize", "font-size");
        _styleLookupMap.put("fontStyle", "font-style");
        _styleLookupMap.put("fontVariant", "font-variant");
        _styleLookupMap.put("fontWeight", "font-weight");
        _styleLookupMap.put("height", "height");
        _styleLookupMap.put("listStyleImage", "list-style-image");
        _styleLookupMap.put("listStylePosition", "list-style-position");
        _styleLookupMap.put("listStyleType", "list-style-type");
        _styleLookupMap.put("marginBottom", "margin-bottom");
        _styleLookupMap.put("marginLeft", "margin-left");
        _styleLookupMap.put("marginRight", "margin-right");
        _styleLookupMap.put("marginTop", "margin-top");
        _styleLookupMap.put("overflow", "overflow");
        _styleLookupMap.put("paddingBottom", "padding-bottom");
        _styleLookupMap.put("paddingLeft", "padding-left");
        _styleLookupMap.put("paddingRight", "padding-right");
        _styleLookupMap.put("paddingTop", "padding-top");
        _styleLookupMap.put("pageBreakAfter", "pageBreakAfter");
        _styleLookupMap.put("pageBreakBefore", "pageBreakBefore");
        _styleLookupMap.put("textAlign", "text-align");
        _styleLookupMap.put("textDecoration", "text-decoration");
        _styleLookupMap.put("textIndent", "text-indent");
        _styleLookupMap.put("textTransform", "text-transform");
        _styleLookupMap.put("unicodeBidi", "unicode-bidi");
        _styleLookupMap.put("verticalAlign", "vertical-align");
        _styleLookupMap.put("visibility", "visibility");
        _styleLookupMap.put("white-space", "white-space");
        _styleLookupMap.put("width", "width");

        // Shorthand properties
        _styleLookupMap.put("borderBottom", "border-bottom");

        _styleLookupMap.put("borderLeft", "border-left");

        _styleLookupMap.put("borderColor", "border-color");

        _styleLookupMap.put("borderRight", "border-right");

        _styleLookupMap.put("borderStyle", "border-style");

        _styleLookupMap.put("borderTop", "border-top");

        _styleLookupMap.put("borderWidth", "border-width");

        _styleLookupMap.put("margin", "margin");

        _styleLookupMap.put("padding", "padding");

    }

    /**
     * Values are stored as null on purpose; callers test with containsKey, which is true for a key
     * mapped to null in a HashMap.
     */
    private static final void populateFixValueLookupMap()
    {
        _fixValueLookupMap.put("background-image", null);
        _fixValueLookupMap.put("border-bottom-width", null);
        _fixValueLookupMap.put("border-left-width", null);
        _fixValueLookupMap.put("border-right-width", null);
        _fixValueLookupMap.put("border-top-width", null);
        _fixValueLookupMap.put("border-width", null);
    }

    /**
     * Writes one declaration value, rewriting it when its CSS name is in the fix map. For example,
     * border-top-width with "Thin" becomes "1px", while "2px" falls through and is written
     * unchanged; background-image with "img/a.png" becomes "url(img/a.png)", while "none" is
     * written as given.
     */
    private static void appendValue(StringBuffer styleSheetBuffer, String key, String value)
    {
        Logger.info("appendValue(StringBuffer styleSheetBuffer, String key, String value).", StyleFactory.class);
        if (_fixValueLookupMap.containsKey(key))
        {
            // Border width keywords are translated into pixel values;
            // any other value is written unchanged.
            if (key.startsWith("border") && key.endsWith("width"))
            {
                // The keyword tests ignore case, so "THICK" and "thick" both give 5px.
                if (value.toLowerCase().equals("thin"))
                {
                    styleSheetBuffer.append("1px");
                    // Each rewrite returns early, so the closing log line runs only on the path
                    // where the value is written unchanged.
                    return;
                }
                else if (value.toLowerCase().equals("medium"))
                {
                    styleSheetBuffer.append("3px");
                    return;
                }
                else if (value.toLowerCase().equals("thick"))
                {
                    styleSheetBuffer.append("5px");
                    return;
                }
            }

            // A background image location is wrapped in url(...).
            else if (key.equals("background-image"))
            {
                if (! value.toLowerCase().equals("none"))
                {
                    styleSheetBuffer.append("url(");
                    styleSheetBuffer.append(value);
                    styleSheetBuffer.append(")");
                    return;
                }
            }
        }
        styleSheetBuffer.append(value);
        Logger.info("Exiting appendValue(StringBuffer styleSheetBuffer, String key, String value).", StyleFactory.class);
    }

    /** Whether the style property is written out (has a CSS name). */
    public static boolean isSupported(String styleKey)
    {
        return _styleLookupMap.containsKey(styleKey);
    }

    /** The CSS name of a supported style property (null if not supported). */
    public static String getStyleValue(String styleKey)
    {
        return (String) _styleLookupMap.get(styleKey);
    }

    /** Whether the values of the CSS property need fixing when written (widths, image urls). */
    public static boolean isFixValue(String cssKey)
    {
        return _fixValueLookupMap.containsKey(cssKey);
    }

    public static void createIdStyleSheet(StringBuffer styleSheetBuffer, Properties styleProperties, String name)
    {
        Logger.info("Exiting createIdStyleSheet(StringBuffer styleSheetBuffer, Properties styleProperties, String styleName)", StyleFactory.class);
        // The "#" prefix makes an id selector, for example name "main" gives "#main { ... }".
        createStyleSheet(styleSheetBuffer, styleProperties, name, "#");
        Logger.info("Exiting createIdStyleSheet(StringBuffer styleSheetBuffer, Properties styleProperties, String styleName)", StyleFactory.class);
    }

    public static void createClassStyleSheet(StringBuffer styleSheetBuffer, Properties styleProperties, String name)
    {
        Logger.info("Exiting createClassStyleSheet(StringBuffer styleSheetBuffer, Properties styleProperties, String styleName)",StyleFactory.class);
        // A name such as "td.header" is written as given, while "header" gets a leading dot and
        // becomes ".header".
        if(name.indexOf('.') >= 0) // name already contains the class selector
        {
           createStyleSheet(styleSheetBuffer, styleProperties, name, ""); 
        }
        else
        {
           createStyleSheet(styleSheetBuffer, styleProperties, name, ".");
        }
        Logger.info("Exiting createClassStyleSheet(StringBuffer styleSheetBuffer, Properties styleProperties, String styleName)",StyleFactory.class);
    }

    public static void createInlineStyle(StringBuffer styleSheetBuffer, Properties styleProperties)
    {
        Logger.info("Exiting createInlineStyle(StringBuffer styleSheetBuffer, Properties styleProperties)",StyleFactory.class);
        // Declarations here have no separator before them, so the result looks like style="color:
        // red;font-size: 10pt;".
        styleSheetBuffer.append("style").append("=\"");
        traverseStyleProperties(styleSheetBuffer, styleProperties, "", "");
        styleSheetBuffer.append("\"");
        Logger.info("Exiting createInlineStyle(StringBuffer styleSheetBuffer, Properties styleProperties)",StyleFactory.class);
    }

    private static void createStyleSheet(StringBuffer styleSheetBuffer, Properties styleProperties, String styleName, String preFix)
    {
        Logger.info("Entering createStyleSheet(Properties properties, String name, String preFix).",StyleFactory.class);
        // With a single space before each declaration, a rule comes out as "#main { color: red;
        // font-size: 10pt;}".
        styleSheetBuffer.append(preFix).append(styleName).append(" {");
        traverseStyleProperties(styleSheetBuffer, styleProperties, " ", "");
        styleSheetBuffer.append("}");
        Logger.info("Exiting createStyleSheet(Properties properties, String name, String preFix).",StyleFactory.class);
    }

    private static void traverseStyleProperties(StringBuffer styleSheetBuffer, Properties styleProperties, String preAttribute, String postAttribute)
    {
        Logger.info("Entering traverseStyleProperties(Properties properties, String attributePrefix, String attributePostfix).",StyleFactory.class);

        // A TreeMap orders the declarations by CSS name, so the output order is the same however
        // the Properties table happens to iterate.
        Map orderedMap = new TreeMap();
        
        // Only keys stored directly in the Properties are visited, not its defaults, and each key
        // is cast to String.
        for( Iterator iter = styleProperties.keySet().iterator(); iter.hasNext(); )
        {
            String currentKey = (String)iter.next();
           
            if (!_styleLookupMap.containsKey(currentKey))
            {
                continue;
            }
            // getProperty returns null for a value that is not a String, so such entries are
            // skipped together with empty ones.
            String currentValue = styleProperties.getProperty(currentKey);
            if (currentValue == null || currentValue.length() == 0)
            {
                continue;
            }
            
            String styleKey = (String)_styleLookupMap.get(currentKey);
            orderedMap.put(styleKey ,currentValue);
        }

        for( Iterator iter = orderedMap.entrySet().iterator(); iter.hasNext(); )
        {
            Map.Entry currentEntry = (Map.Entry)iter.next();
            String currentKey = (String)currentEntry.getKey();
            String currentValue = (String)currentEntry.getValue();
            // Each declaration is written as the prefix, the CSS name, a colon and a space, then
            // the value, a semicolon and the suffix.
            styleSheetBuffer.append(preAttribute).append(currentKey).append(": ");
            
            appendValue(styleSheetBuffer, currentKey, currentValue);
            styleSheetBuffer.append(";").append(postAttribute);
        }
        Logger.info("Exiting traverseStyleProperties(Properties properties, String attributePrefix, String attributePostfix).",StyleFactory.class);
    }
}
