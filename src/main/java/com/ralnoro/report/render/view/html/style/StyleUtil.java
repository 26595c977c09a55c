package com.ralnoro.report.render.view.html.style;

import com.ralnoro.report.models.PropertyBag;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.style.StyleUtility;

import java.awt.Color;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Utility functions for styles.
 */
public class StyleUtil {
	
	/**
	 * Convert a sasColor (colorName) into an RGB value
	 * @param value
	 * @return String value of RGB color, or the given value if it is not a known color.
	 */
	public static String sasColorToRGB(String value) {
		String returnValue = value;

		// Convert any sasColor value to RGB
		Color color = ReportUtils.getColorForName(value);
		if (color != null) {
			// Alpha is removed by cutting the first two hex digits, leaving "#rrggbb".
			returnValue = new StringBuffer().append("#").append(Integer.toHexString(color.getRGB()).substring(2)).toString();
		}

		return returnValue;
	}

	
	/**
	 * Creates CSS inline style.
	 * <br>
	 * Input:<br>
     * {backgroundColor=#ebf2f8, color=#333333, fontWeight=bold, fontSize=10.00pt, fontFamily=Helvetica, fontStyle=italic, textAlign=center}
	 * <br><br>
     * Output:<br>
     * background-color: #ebf2f8; color: #333333; font-weight: bold; font-size: 10.00pt; font-family: Helvetica; font-style: italic; text-align: center;
	 * <br> 
	 * @param inlineStyle - Style object
	 * @return Returns transformed CSS style
	 */	
	public static String transformStyleIntoInlineStyle(final Style inlineStyle)
	{
		final StringBuffer inlineCellStyleBuffer = new StringBuffer();
		
		if (inlineStyle != null) {
			// A null style gives an empty string rather than null.
			DefaultStyleFormatter.createStyleContent(inlineCellStyleBuffer,inlineStyle.toProperties(null));
		}
	
		return inlineCellStyleBuffer.toString();
	}

	
    /**
     * Filters out properties that are already set as defaults.
     * <p>
     * This function is called to remove properties and values that
     * are duplicated in the default table stylesheet.
     * 
     * @param defaultStyleProperties properties for default style
     * @param styleProperties name value pairs
     * @return same properties with filtered out properties that exist in default properties
     */
    public static Properties filterDefaultProperties(final Properties defaultStyleProperties,
                                          final Properties styleProperties) {
    	Properties filteredStyleProperties = new Properties();
        Iterator iterator = styleProperties.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            final String key = (String)entry.getKey();
            final String value = (String)entry.getValue();
            final String defaultValue = defaultStyleProperties.getProperty(key);
            // A property is kept only when its value differs from the default or the default has
            // none; values are compared case-sensitively.
            if(!value.equals(defaultValue)){
            	filteredStyleProperties.setProperty(key, value);	
            }
        }
        return filteredStyleProperties;
    }
    
    /**
     * Converts the colors in the Style into the Excel-supported color palette.
     * 
     * @param styleTemp The style object to convert
     * 
     * @return A Style with the colors converted to the Excel-supported color palette.
     *
     */
    public static Style convertColorsToExcelSupportedColors (Style styleTemp)
    {
        // This overload changes the Properties built from the style, then writes them back onto
        // the same style, so styleTemp itself is modified and returned.
        final Properties props = StyleUtil.convertColorsToExcelSupportedColors(styleTemp.toProperties(null));

         return StyleUtil.overwritePropertiesToStyle(props,styleTemp);
    }   
    
    /**
     * Return a Style from the Style parameter with all properties overwritten from the props parameter.
     * 
     * @param props Style properties passed in.
     * @param style Style to overwrite with supplied Properties.
     * 
     * @return Modified Style.
     */
    public static Style overwritePropertiesToStyle (Properties props, Style style)
    {
        Iterator it = props.keySet().iterator();
        while(it.hasNext())
        {
            String styleAttribute = (String)it.next();
            style.putProperty(styleAttribute, props.getProperty(styleAttribute));
        }
        return style;
    }

    /**
     * Converts the colors in the Properties into the Excel-supported color palette.
     * <p>
     * This will only effect backgroundColor.
     * </p>
     * 
     * @param propsOriginal The properties object to convert
     * 
     * @return A Properties with the colors converted to the Excel-supported color palette.
     */
    public static Properties convertColorsToExcelSupportedColors (Properties propsOriginal)
    {
        // The comparison ignores case, so "#e9eef2" is also replaced; any other background color
        // is left as is.
        if(propsOriginal.get("backgroundColor") != null && ((String)propsOriginal.get("backgroundColor")).equalsIgnoreCase("#E9EEF2"))
            propsOriginal.put("backgroundColor", "#C0C0C0");
        
        return propsOriginal;
    }
        
	/**
	 * Create a new style.
	 * Copy all of old style's attribute.
	 * Change borderLeftStyle to none
	 * @param styleTemp
	 * @return a new style copy from original style
	 */
	public static Style modifyCellBorderStyleForEmbeddedHtmlEmail(final Style styleTemp) 
	{
		// Works on a copy so the caller's style keeps its left border.
		Style modifiedStyle = copyStyle(styleTemp);
		modifiedStyle.putProperty("borderLeftStyle","none");
		return modifiedStyle;
	}
	
	/**
	 * Modify a copy of the table style by setting the pixel width to make the border show
	 * @param tableStyle
	 * @return a copy of the table style with the pixel width changed for email
	 */
	public static Style modifyTableStyleForEmbeddedHtmlEmail(final Style tableStyle)
	{
		Style modifiedStyle = copyStyle(tableStyle);
		modifiedStyle.putProperty("borderLeftWidth","3px");
		modifiedStyle.putProperty("borderRightWidth","2px");
		modifiedStyle.putProperty("borderTopWidth","2px");		
		return modifiedStyle;
	}

	/**
	 * Remove the border styles from the cell (borderLeft, borderRight, borderTop and borderBottom) 
	 * if the border is none or the border width is 0
	 * @param styleTemp
	 * @return a copy of the style with those borders removed
	 */
	public static Style modifyBordersForEmbeddedHtmlEmail(final Style styleTemp)
	{
		Style modifiedStyle = copyStyle(styleTemp);

		// A side is dropped when its shorthand is "none" in any case or its width starts with "0";
		// note "0.5px" also starts with "0" and is dropped.
		if(styleTemp.getProperty("borderLeft") != null && styleTemp.getProperty("borderLeft").compareToIgnoreCase("none") == 0		
				|| styleTemp.getProperty("borderLeftWidth") != null && styleTemp.getProperty("borderLeftWidth").startsWith("0"))
		{
			modifiedStyle.removeProperty("borderLeftColor");
			modifiedStyle.removeProperty("borderLeft");
			modifiedStyle.removeProperty("borderLeftWidth");
			modifiedStyle.removeProperty("borderLeftStyle");
		}
		if(styleTemp.getProperty("borderRight") != null && styleTemp.getProperty("borderRight").compareToIgnoreCase("none") == 0		
				|| styleTemp.getProperty("borderRightWidth") != null && styleTemp.getProperty("borderRightWidth").startsWith("0"))
		{
			modifiedStyle.removeProperty("borderRightColor");
			modifiedStyle.removeProperty("borderRight");
			modifiedStyle.removeProperty("borderRightWidth");				
			modifiedStyle.removeProperty("borderRightStyle");
		}
		if(styleTemp.getProperty("borderTop") != null && styleTemp.getProperty("borderTop").compareToIgnoreCase("none") == 0		
				|| styleTemp.getProperty("borderTopWidth") != null && styleTemp.getProperty("borderTopWidth").startsWith("0"))
		{
			modifiedStyle.removeProperty("borderTopColor");
			modifiedStyle.removeProperty("borderTop");
			modifiedStyle.removeProperty("borderTopWidth");				
			modifiedStyle.removeProperty("borderTopStyle");
		}
		if(styleTemp.getProperty("borderBottom") != null && styleTemp.getProperty("borderBottom").compareToIgnoreCase("none") == 0		
				|| styleTemp.getProperty("borderBottomWidth") != null && styleTemp.getProperty("borderBottomWidth").startsWith("0"))
		{
			modifiedStyle.removeProperty("borderBottomColor");
			modifiedStyle.removeProperty("borderBottom");
			modifiedStyle.removeProperty("borderBottomWidth");				
			modifiedStyle.removeProperty("borderBottomStyle");
		}
		return modifiedStyle;
	}
	
	/**
	 * Special handling for the table style in this situation.
	 * Returns a copy of the table style without the width.
	 */
	public static Style modifyTableStyleForBatchReport(final Style styleTemp)
	{
		Style modifiedStyle = copyStyle(styleTemp);
		modifiedStyle.removeProperty("width");
		return modifiedStyle;
	}

	/**
	 * Adjusts the header cell style for an embedded HTML email, and gives it the
	 * user warning color when the table is not renderable.
	 */
	public static Style createNewHeaderCellStyleForEmbeddedAndInvalidTableSituations(final Style styleTemp, boolean embeddedHtmlEmail, ViewElement vxData)
	{
		// Without email and with a renderable table the original instance is returned, not a copy.
		Style newStyle = styleTemp;
		
		if(embeddedHtmlEmail)
		{
		    newStyle = modifyCellStyleForEmbeddedHtmlEmail(vxData,newStyle);
		}

		// The warning color is applied after the email changes, so it overrides them.
		if(vxData instanceof Table && !((Table) vxData).isRenderable())
		{
			newStyle = StyleUtility.createUserWarningColorStyle(newStyle);
		}
		
		return newStyle;
	}
	
	/**
	 * Returns a copy of the cell style with no left border style.
	 * If the element has an inline style, the width defaults to 1 point when the
	 * inline style has none, and the inline style is merged into the copy.
	 */
	public static Style modifyCellStyleForEmbeddedHtmlEmail(final ViewElement vxData, final Style old)
	{
		Style inlineStyle	= vxData.getInlineStyle();
		Style modifiedStyle	= copyStyle(old);
		
		    modifiedStyle.putProperty("borderLeftStyle","none");
		
		
		if(inlineStyle != null)
		{
			String width = inlineStyle.getProperty("width");
			// The default width is set on the copy before the merge, so an inline width, when
			// present, takes part in the merge instead.
			if(width == null)
		    {
		    	modifiedStyle.putProperty("width", "1pt");
		    }
			modifiedStyle = ReportUtils.mergeTwoStyles(inlineStyle, modifiedStyle);
		}

		return modifiedStyle;
	}

	
	
	
	/**
	 * Returns an exact copy of the one passed in
	 * @param styleToCopy
	 */
	public static Style copyStyle(final Style styleToCopy)
	{
		Style style = new Style();
		PropertyBag propertyBag = new PropertyBag();
		// The copy holds the properties of the original but is a new Style, so changes to it do
		// not reach the original.
		propertyBag.addItems(styleToCopy.toProperties(null));
		style.setNewPropertyBag(propertyBag);
		return style; 
	}
}
