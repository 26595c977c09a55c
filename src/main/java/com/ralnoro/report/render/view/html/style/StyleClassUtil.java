package com.ralnoro.report.render.view.html.style;

import com.ralnoro.report.models.ReportUtils;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

/**
 * Utility functions for style classes.
 */
public class StyleClassUtil {
        
    /**
     * Cannot instantiate this class.
     */
    private StyleClassUtil() {
    }    
        
    
    /**
     * Fetches the color for a hover event.
     * @param colorProperty
     *   Foreground color as a String.
     * @return
     *   Hover color as a String.
     */
    public static String fetchHoverColor(final String colorProperty) {
        // A name the lookup does not recognise may return null; the original value is kept then.
        Color color = ReportUtils.getColorForName(colorProperty);
        if (color == null) {
            return colorProperty;
        }
        int rgbBefore = color.getRGB();
        color = color.darker();
        int rgbDarker = color.getRGB();
        // darker() leaves black unchanged, so an unchanged RGB value means there is no darker
        // shade to use.
        if (rgbBefore == rgbDarker) {
            // color was already dark.  we can't apply "darker" because that changes
            // a color like 0,0,0 (black) and produces 0,0,0 (again black), which is dumb.
            // since we have no knowledge of a good name for "darker black", we'll set it to 81,81,81 (a darker gray color then the original black)
            color = new Color(81,81,81);
        }
        // getRGB includes the alpha byte; dropping the first two hex digits leaves the six RGB
        // digits, e.g. "ff336699" becomes "#336699". This assumes alpha is at least 0x10 so the
        // hex string has eight digits.
        return new StringBuffer().append("#").append(Integer.toHexString(color.getRGB()).substring(2)).toString();
    }
    
    
    /**
     * Creates the hover style properties.
     * @param styleProperties
     *   Style properties of the style class.
     * @return
     *   style properties emitted when the cell has focus,
     *   empty if the style properties have no color.
     */  
    public static Properties createHoverStyleProperties(final Properties styleProperties) {
        Properties hoverStyleProperties = new Properties();
        String colorProperty = styleProperties.getProperty("color");
        // Without a color the result stays empty, which tells the writer to skip the hover entry.
        if(colorProperty != null) {
            String colorString = fetchHoverColor(colorProperty);
            // All original properties are copied, then only the color is replaced by the hover
            // shade.
            hoverStyleProperties.putAll(styleProperties);
            hoverStyleProperties.put("color", colorString);
        }
        return hoverStyleProperties;
    }
       

    /**
     * Writes the style sheet entry containing the hover properties.
     * Writing is done using the StyleFormater.  
     * @param writer
     *   StyleSheet writer.
     * @param styleFormatter
     *   Style formatter.
     * @param styleClassNames
     *   Style class names.
     * @param styleProperties
     *   Style properties the hover properties are derived from.
     */
    public static void writeHoverStyleSheetEntry(final Writer writer, 
                                                 final StyleFormatter styleFormatter, 
                                                 final String[] styleClassNames,
                                                 final Properties styleProperties) throws IOException {
        
        Properties hoverStyleProperties = StyleClassUtil.createHoverStyleProperties(styleProperties); 
        if (!hoverStyleProperties.isEmpty()) {
            styleFormatter.writeStyleSheetEntry(writer, styleClassNames, hoverStyleProperties);
        }     
    } 

}
