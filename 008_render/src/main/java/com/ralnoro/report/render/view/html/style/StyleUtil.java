package com.ralnoro.report.render.view.html.style;

import com.ralnoro.report.models.ReportUtils;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Style utilities for manipulating style names that have special meaning to the outputter
 */
public class StyleUtil {
    /**
     * Only the keys are used, as a set of property names; the values are always null.
     */
    private final static Map _colorKeyMap = Collections.synchronizedMap(new HashMap() );
    
    static{
        populateColorKeyMap();
    }
    
    /**
     * Private method called once in static initializer to build key map
     */
    private final static void populateColorKeyMap(){
        _colorKeyMap.put( "backgroundColor" , null );
        _colorKeyMap.put( "borderColor" , null );
        _colorKeyMap.put( "borderBottomColor" , null );
        _colorKeyMap.put( "borderLeftColor" , null );
        _colorKeyMap.put( "borderRightColor" , null );
        _colorKeyMap.put( "borderTopColor" , null );
        _colorKeyMap.put( "color" , null );  
    }

    /**
     * Method sasColorToRGB will replace a sas color name with its rgb hex
     * equivalent.  If the name is not a resolvable sas color name the
     * incoming value will be returned.
     * @param sasColorName
     * @return String containing rgb color equivalent or incoming value
     */
    public static String sasColorToRGB( String sasColorName ) {
    	//save the initial value just in case we can't resolve the sas color name
    	String rgbString = sasColorName;
    	
    	//See if we can resolve the color name, if found obtain it's
    	//rgb equivalent.
    	Color sasColor = ReportUtils.getColorForName( sasColorName );
    	if( sasColor != null ){
    		// This drops the alpha byte of getRGB and adds "#", e.g. ff336699 becomes "#336699".
    		rgbString = "#"+Integer.toHexString(sasColor.getRGB()).substring(2);
    	}
    	
    	return rgbString;
    }
    
    /**
     * Method isColorStyle determines whether the style is a color style
     * @param styleName
     * @return boolean indicating whether the style name is a color style
     */
    public static boolean isColorStyle( String styleName ){
    	// Matching is exact and case-sensitive on the style-model property names, not on CSS
    	// names.
    	return _colorKeyMap.containsKey( styleName );
    }
    
    
}
