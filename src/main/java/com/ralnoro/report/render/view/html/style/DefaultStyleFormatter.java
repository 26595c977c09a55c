package com.ralnoro.report.render.view.html.style;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * DefaultStyleFormatter uses for the default styleSheet format, 
 * such as
 * .a0 {....}
 *
 * 
 * 
 */
public class DefaultStyleFormatter implements StyleFormatter {

    /**
     * Generate the style sheet for the given style name
     * and the styleProperties.
     * 
     * @param writer Writer to write the StyleSheet
     * @param styleClassNames the styleClassNames to write out
     * @param styleProperties the properties to be applied to the style class
     * 
     * @throws IOException if there are problems occured
     *          when construction Style Sheets.
     */
    @Override
    public void writeStyleSheetEntry(Writer writer,
                                     String[] styleClassNames,
                                     Properties styleProperties)
    throws IOException {

        StringBuffer styleClassName = new StringBuffer();
        // Names without a dot get a leading "." to form a class selector, for example "a0" becomes
        // ".a0", while "td.a0" is written unchanged. Names are joined with ", ".
        for (int i = 0; i < styleClassNames.length; i++) {
            if (i > 0) {
                styleClassName.append(", ");
            }
            if (styleClassNames[i].indexOf('.')<0) {
                styleClassName.append(".");
            }
            styleClassName.append(styleClassNames[i]);
        }        

        StringBuffer styleSheetBuffer = new StringBuffer();
        // One rule is written with no trailing newline, such as ".a0 { color: red;}".
        createStyleSheet(styleSheetBuffer, styleProperties, styleClassName.toString(), "");
        writer.write(styleSheetBuffer.toString());        
    }
  
    private static void appendValue(StringBuffer styleSheetBuffer, 
                             String styleKey, String styleValue) {
        if (StyleFactory.isFixValue(styleKey)) {
            // Border width keywords become fixed pixel sizes: thin 1px, medium 3px, thick 5px. Any
            // other value is written as given.
            if (styleKey.startsWith("border") && styleKey.endsWith("width")) {
                if (styleValue.toLowerCase().equals("thin")) {
                    styleSheetBuffer.append("1px");
                    return;
                } else if (styleValue.toLowerCase().equals("medium")) {
                    styleSheetBuffer.append("3px");
                    return;
                } else if (styleValue.toLowerCase().equals("thick")) {
                    styleSheetBuffer.append("5px");
                    return;        
                }
            } else if (styleKey.equals("background-image") && 
                !styleValue.toLowerCase().equals("none")) {
                styleSheetBuffer.append("url(");
                styleSheetBuffer.append(styleValue);
                styleSheetBuffer.append(")");
                return;                
            }
        }
        styleSheetBuffer.append(styleValue);
    }
  
    /**
     * Translates the style to the full set style content.
     * @param styleSheetBuffer
     * @param styleProperties
     */
    public static void createStyleContent(StringBuffer styleSheetBuffer, 
                                          Properties styleProperties) {
        traverseStyleProperties(styleSheetBuffer, styleProperties, "", "");
    }
            
    /**
     * Appends a style sheet entry for the given style name.
     */
    private static void createStyleSheet(StringBuffer styleSheetBuffer, 
                                         Properties defaultStyleProperties, 
                                         String styleName,
                                         String linePrefix) {
        styleSheetBuffer.append(linePrefix).append(styleName).append(" {");
        traverseStyleProperties( styleSheetBuffer, defaultStyleProperties, " ", "");
        styleSheetBuffer.append("}");        
    }
  
    /**
     * This operation is used by members of the HTML renderer to create 
     * cascading style sheets. Based on the property name and value pairs
     * supplied, pertinent CSS lines are generated and added to the supplied 
     * StringBuffer.
     * 
     * @param styleSheetBuffer A StringBuffer object to which the
     * CSS lines are added.
     * @param defaultStyleProperties A Properties object containing the style 
     * property name/value pairs for which pertinent CSS lines are generated 
     * and appended to the argument StringBuffer.
     * @param attributePrefix A String value that will be used as a prefix for 
     * each attribute in the style propertyList. 
     * @param attributePostfix A String value that will be used as a postfix 
     * for each attribute in the style propertyList.
     */
    public static void traverseStyleProperties(StringBuffer styleSheetBuffer, 
                                               Properties defaultStyleProperties, 
                                               String attributePrefix,
                                               String attributePostfix) {
        
        // A TreeMap sorts the output by CSS property name, so the same properties always give the
        // same text whatever their order in Properties.
        Map map = new TreeMap();
    
        for (Iterator iterator = defaultStyleProperties.keySet().iterator();
             iterator.hasNext();) {

            String styleKey = (String) iterator.next();
            // Unsupported keys and empty or null values are skipped, so they never produce a "key:
            // ;" line.
            if (!StyleFactory.isSupported( styleKey )) {
                continue;
            }
            String styleValue = defaultStyleProperties.getProperty(styleKey);
            if (styleValue == null || styleValue.length()==0) {
                continue;
            }
            
            // The key is mapped to its CSS name before storing; two source keys that map to the
            // same name keep only the one put last.
            styleKey = StyleFactory.getStyleValue( styleKey );
            map.put(styleKey, styleValue);
        }
        
        for (Iterator entryIterator = map.entrySet().iterator();
             entryIterator.hasNext();) {
            final Map.Entry entry = (Map.Entry) entryIterator.next();
            String styleKey = (String) entry.getKey();
            String styleValue = (String) entry.getValue();
                    
            styleSheetBuffer.append(attributePrefix);
            styleSheetBuffer.append(styleKey).append(": ");             
            appendValue(styleSheetBuffer, styleKey, styleValue);
            styleSheetBuffer.append(";").append(attributePostfix);            
        }
    }
}
