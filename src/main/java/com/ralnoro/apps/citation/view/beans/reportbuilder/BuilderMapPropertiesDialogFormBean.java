/*
 * Holds the map properties dialog's fields and moves them between the form and a CitationGeomap.
 * initialize copies the geomap's current properties into the fields through updateFormUsingMap,
 * then records the default title font and the automatic colors taken from the geomap's default
 * properties. commit writes the fields back through storeFormIntoMap, which fills the object from
 * defaultProperties(), passes it to updateGeomapProperties and, if asked, applies it to the
 * remaining geomaps in the section. initialize must run before commit, reset or
 * getNumberOfMapsInSection, because those use the map and layer list it sets.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.fontchooser.FontChooserFactory;
import com.ralnoro.apps.citation.model.fontchooser.FontChooserInterface;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapLayer;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.taglib.FontPickerTag;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import com.ralnoro.apps.citation.util.Log;

/**
 * Form bean for map properties form
 */
public class BuilderMapPropertiesDialogFormBean extends BuilderPropertiesDialogFormBean {
  
    static final long serialVersionUID = 0;
    
    // Constants for fixedSizeType
    public static final String CUSTOM="1";
    /**
     * SMALL, MEDIUM, LARGE and CUSTOM are values of fixedSizeType; updateFixedSizeType chooses
     * among them by comparing the width and height with the preset constants below.
     */
    public static final String SMALL="2";
    public static final String MEDIUM="3";
    public static final String LARGE="4";
    /**
     * AUTOMATIC and FIXED are values of the separate fixedSize field, so sharing "1" and "2" with
     * CUSTOM and SMALL causes no clash.
     */
    public static final String AUTOMATIC="1";
    public static final String FIXED="2";

	// Constants from image scaling
	public static final String SMALL_HEIGHT = GeomapProperties.SMALL_MAP_HEIGHT;
	public static final String SMALL_WIDTH = GeomapProperties.SMALL_MAP_WIDTH;
	public static final String MEDIUM_HEIGHT = GeomapProperties.MEDIUM_MAP_HEIGHT;
	public static final String MEDIUM_WIDTH = GeomapProperties.MEDIUM_MAP_WIDTH;
	public static final String LARGE_HEIGHT = GeomapProperties.LARGE_MAP_HEIGHT;
	public static final String LARGE_WIDTH = GeomapProperties.LARGE_MAP_WIDTH;
	/**
	 * The defaults equal the medium preset, so a form reset to these sizes is classed as MEDIUM by
	 * updateFixedSizeType.
	 */
	public static final String DEFAULT_HEIGHT = MEDIUM_HEIGHT;
	public static final String DEFAULT_WIDTH = MEDIUM_WIDTH;
	public static final String MINIMUM_HEIGHT = GeomapProperties.MINIMUM_MAP_HEIGHT;
	public static final String MAXIMUM_HEIGHT = GeomapProperties.MAXIMUM_MAP_HEIGHT;
	public static final String MINIMUM_WIDTH = GeomapProperties.MINIMUM_MAP_WIDTH;
	public static final String MAXIMUM_WIDTH = GeomapProperties.MAXIMUM_MAP_WIDTH;
	
	/**
	 * Choices offered for the number of colors, 1 through 12, returned as they are by
	 * getNumberOfColorsArray.
	 */
	public String[] _numberOfColorsArray = 
	{
		"1",  "2",  "3",  "4",  "5",  "6",  "7",
		"8",  "9",  "10", "11", "12"
	};

	// Constants for fgType and bgType
	public static final int FOREGROUND_COLOR = 1;
	/**
	 * Selects which fallback verifyColor uses when a color is null or empty.
	 */
	public static final int BACKGROUND_COLOR = 2;
	
	// Default foreground and background colors
	public static final String FOREGROUND_DEFAULT = "#000000";
	public static final String BACKGROUND_DEFAULT = "#FFFFFF";
	
	/**
	 * Set by updateFormUsingMap, even when the properties are null; commit and
	 * getNumberOfMapsInSection read it.
	 */
	private CitationGeomap _map;
	
	/**
	 * Initializing bean to sessionscope so reset is called the first
	 *   time it is used. This variable records if reset is being called
	 *   first time
	*/
	private int _secondTime=0;
	
	private String _title;
	private String _titleFontName="";
	private String _titleFontSize="";
	private String _titleFontWeight="";
	private String _titleFontStyle="";
	private String _titleTextDecoration="";
	private String _titleTextAlign="";
	private String _titleTextColor="";
	/**
	 * Starts equal to FIXED.
	 */
	private String _fixedSize="2";
	private String _fixedSizeType=MEDIUM;
	private String _width=DEFAULT_WIDTH;
	private String _height=DEFAULT_HEIGHT;
	private int _colorRegionsUsing=1;
	private int _numberOfColors=5;
	private String _selectedRegionColor="#FFFFFF";
	private String _borderColor="#FFFFFF";
	private boolean _borderChecked=false;
	private boolean _regionAndMeasureValueLabelsChecked=false;
	private boolean _applyAllFormattingChecked=false;
	/**
	 * Stays null until initialize copies the geomap's layer list in; reset loops over it.
	 */
	private List _mapLayers=null;
	
	FontChooserInterface fontChooser =  FontChooserFactory.getInstance();
	
	/**
	 * Holder variable for font list default
	 */
	private String _titleFontFamilyDefault;
	
	/**
	 * These values replace an "Automatic" choice in the three color setters; initialize overwrites
	 * them from the geomap's default properties.
	 */
	private String _titleTextAutomaticColor="#000000";
	private String _selectedRegionAutomaticColor="#000000";
	private String _borderAutomaticColor="#000000";

	public BuilderMapPropertiesDialogFormBean()
	{
		super();
	}
	
	/**
	 * Helper method returning the number of geomaps in the section
	 * @return	The number of geomaps in the section
	 */
	public int getNumberOfMapsInSection()
	{
		// Needs _map, so initialize must have run first.
		return _map.getSection().getNumberOfGeomaps();	
	}


	// Getters and setters for the class
	
	public void setTitle(String title)
	{
		_title = title;
	}
	
	public String getTitle()
	{
		return _title;
	}

	public String getTitleFontName() 
	{
		return _titleFontName;
	}

	public void setTitleFontName(String titleFontName) 
	{
		_titleFontName = titleFontName;
	}

	public String getTitleFontSize()
	{
		return _titleFontSize;
	}

	public void setTitleFontSize(String titleFontSize)
	{
		_titleFontSize = titleFontSize;
	}

	public String getTitleFontStyle()
	{
		return _titleFontStyle;
	}
	
	public void setTitleFontStyle(String titleFontStyle) 
	{
		_titleFontStyle = titleFontStyle;
	}

	public String getTitleFontWeight() 
	{
		return _titleFontWeight;
	}

	public void setTitleFontWeight(String titleFontWeight) 
	{
		_titleFontWeight = titleFontWeight;
	}

	public String getTitleTextAlign() 
	{
		return _titleTextAlign;
	}

	public void setTitleTextAlign(String titleTextAlign) 
	{
		_titleTextAlign = titleTextAlign;
	}

	public String getTitleTextColor() 
	{
		return _titleTextColor;
	}

	public void setTitleTextColor(String titleTextColor) 
	{
		// The "Automatic" choice is replaced by the automatic color value
		if ( titleTextColor.equalsIgnoreCase("Automatic") )
			_titleTextColor = getTitleTextAutomaticColor();
		else
			_titleTextColor = titleTextColor;
	}

	public String getTitleTextDecoration()
	{
		return _titleTextDecoration;
	}

	public void setTitleTextDecoration(String titleTextDecoration)
	{
		_titleTextDecoration = titleTextDecoration;
	}

	public void setFixedSize(String fixedSize) 
	{
		_fixedSize=fixedSize;
	}
	
	public String getFixedSize()
	{
		return _fixedSize;
	}

	public void setFixedSizeType(String fixedSizeType) 
	{
		_fixedSizeType=fixedSizeType;
	}
	
	public String getFixedSizeType()
	{
		return _fixedSizeType;
	}
	
	public void setWidth(String width) 
	{
	    _width=width;
	}
	public String getWidth()
	{
		// Trimming means " 400 " becomes "400", which is the form that isSizeValid,
		// updateFixedSizeType and storeFormIntoMap parse and compare.
		String retval=_width;
		if (retval!=null)
		    retval=retval.trim();
		return retval;
	}
	
	public void setHeight(String height) 
	{
	    _height=height;
	}
	public String getHeight()
	{
		String retval=_height;
		if (retval!=null)
		    retval=retval.trim();
		return retval;
	}

	public int getColorRegionsUsing()
	{
		return _colorRegionsUsing;
	}
	
	public void setColorRegionsUsing(int colorRegionsUsing)
	{
		_colorRegionsUsing = colorRegionsUsing;
	}

	public int getNumberOfColors()
	{
		return _numberOfColors;
	}
	
	public void setNumberOfColors(int numberOfColors) 
	{
		_numberOfColors = numberOfColors;
	}
	
	public String[] getNumberOfColorsArray()
	{
		return _numberOfColorsArray;
	}

	public String getSelectedRegionColor() 
	{
		return _selectedRegionColor;
	}

	public void setSelectedRegionColor(String selectedRegionColor) 
	{
		// The "Automatic" choice is replaced by the automatic color value
		if ( selectedRegionColor.equalsIgnoreCase("Automatic") )
			_selectedRegionColor = getSelectedRegionAutomaticColor();
		else
			_selectedRegionColor = selectedRegionColor;
	}

	public boolean getBorderChecked()
	{
		return _borderChecked;
	}
	
	public void setBorderChecked(boolean borderChecked) 
	{
		_borderChecked = borderChecked;
	}

	public String getBorderColor() 
	{
		return _borderColor;
	}

	public void setBorderColor(String borderColor) 
	{
		// The "Automatic" choice is replaced by the automatic color value
		if ( borderColor.equalsIgnoreCase("Automatic") )
			_borderColor = getBorderAutomaticColor();
		else
			_borderColor = borderColor;
	}

	public boolean isRegionAndMeasureValueLabelsChecked()
	{
		return _regionAndMeasureValueLabelsChecked;
	}
	
	public void setRegionAndMeasureValueLabelsChecked(boolean regionAndMeasureValueLabelsChecked)
	{
		_regionAndMeasureValueLabelsChecked = regionAndMeasureValueLabelsChecked;
	}

	public boolean isApplyAllFormattingChecked()
	{
		return _applyAllFormattingChecked;
	}
	
	public void setApplyAllFormattingChecked(boolean applyAllFormattingChecked)
	{
		_applyAllFormattingChecked = applyAllFormattingChecked;
	}

	public List getMapLayers()
	{
		return _mapLayers;
	}

	public GeomapLayer getMapLayer(int index)
	{
		return ((GeomapLayer)_mapLayers.get(index));
	}
	
	public void setMapLayers(List mapLayers)
	{
		_mapLayers = mapLayers;
	}
	
	public void setMapLayer(int index, GeomapLayer layer)
	{
		_mapLayers.set(index, layer);
	}

	// Getters and setters for the automatic colors
	public String getBorderAutomaticColor() {
		return _borderAutomaticColor;
	}

	public void setBorderAutomaticColor(String automaticColor) {
		_borderAutomaticColor = automaticColor;
	}

	public String getSelectedRegionAutomaticColor() {
		return _selectedRegionAutomaticColor;
	}

	public void setSelectedRegionAutomaticColor(String regionAutomaticColor) {
		_selectedRegionAutomaticColor = regionAutomaticColor;
	}

	public String getTitleTextAutomaticColor() {
		return _titleTextAutomaticColor;
	}

	public void setTitleTextAutomaticColor(String textAutomaticColor) {
		_titleTextAutomaticColor = textAutomaticColor;
	}

	// Form processing methods
	public void reset (ActionMapping mapping, HttpServletRequest request)
	{
		// initialize sets the counter to 1, so the first reset after it raises it to 2, applies
		// the defaults and returns it to 0; the next reset only raises it to 1, the one after
		// applies the defaults again, and so on every second call.
		_secondTime++;
		// Only set defaults on the second time through 
		if (_secondTime==2)
		{
		    _secondTime=0;
		    // Clearing the checkboxes matters because a browser does not submit unchecked boxes;
		    // if this runs before the request is copied in, a box the user unchecked stays false.
		    setApplyAllFormattingChecked(false);
    	    setRegionAndMeasureValueLabelsChecked(false);
			setBorderChecked(false);
			setFixedSize(FIXED);
		    setFixedSizeType(MEDIUM);
		    setWidth(DEFAULT_WIDTH);
		    setHeight(DEFAULT_HEIGHT);

		    List currentMapLayers=getMapLayers();            
            // Each layer's checked flag is cleared on the same objects the list holds, so only
            // layers submitted as checked end up checked.
            for (int index=0; index < currentMapLayers.size(); index++)
            {
		        GeomapLayer geomapLayer = (GeomapLayer)currentMapLayers.get(index);
		        geomapLayer.setLayerChecked(false);
            }
		}
		// Runs on every call, whatever the counter's value.
		resetFlags();
	    
	}

	/**
	 * Get initial colors from default geomap properties
	 */
	private void initializeAutomaticColors(GeomapProperties properties)
	{
		// Taken from the default properties, not the geomap's current ones.
		setBorderAutomaticColor(properties.getBorderColor());
		setSelectedRegionAutomaticColor(properties.getSelectedRegionColor());
		setTitleTextAutomaticColor(properties.getTitleStyle().getFgColor());
	}

	
	public void initialize(CitationGeomap citationGeomap, HttpServletRequest request)
	{
		// Sets the counter so the next reset is the one that applies the defaults.
		_secondTime=1;
		GeomapProperties props = citationGeomap.getProperties();
  
		// The fields come from getProperties(), while the font and color defaults below come from
		// defaultProperties().
		updateFormUsingMap(this,citationGeomap, props,request);
		initializeFontFamilyDefaults(citationGeomap.defaultProperties());
		initializeAutomaticColors(citationGeomap.defaultProperties());
		// The border checkbox is set here, after the copy, from the current properties.
		setBorderChecked(props.getShowBorder());

	}
	
  
	/**
	 * Get initial font family list value from default geomap properties
	 */
	private void initializeFontFamilyDefaults(GeomapProperties properties)
	{
		setTitleFontFamilyDefault(properties.getTitleStyle().getFontName());
	}
	/**
	 * Set default font family for the title bar
	 * @param fontFamily
	 */
	public void setTitleFontFamilyDefault(String fontFamily)
	{
		_titleFontFamilyDefault=fontFamily;
	}
	/**
	 * Returns default font family for the title bar
	 * @return String
	 */
	public String getTitleFontFamilyDefault()
	{
		return _titleFontFamilyDefault;
	}   
	public void commit(HttpServletRequest request)
	{
		// Requires initialize to have set the map; the height and width must parse as integers
		// when fixed sizing applies, which isSizeValid checks.
		storeFormIntoMap(_map, request);
	}

	public boolean isSizeValid()
	{
		boolean retvalue=true;
		// -1 stands for a blank field, so only an explicit 0 or input that is not a number makes
		// the size invalid.
		int height=-1;
		int width=-1;
		
		// Examples: height "" and width "300" give -1 and 300, valid; "0" gives false; "abc" gives
		// false from the parse error; "-5" passes, since only zero is rejected here.
		try
		{
			if ( !CommonUtils.isEmptyOrWhiteSpace(getHeight()) )
				height = Integer.parseInt(getHeight());
			
			if ( !CommonUtils.isEmptyOrWhiteSpace(getWidth()) )
				width = Integer.parseInt(getWidth());
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}

		if ( height == 0 || width == 0 )
		    retvalue = false;
		
		return retvalue;
	}
	
	/**
	 * Validate form
	 * @param mapping  list of validation mappings
	 * @param request servlet request object
	 * @return list of errors
	 */
	public ActionErrors validate(ActionMapping mapping, 
			HttpServletRequest request)
	{
		// Always returns an empty list, so no input is rejected here; size checks live in
		// isSizeValid.
		return new ActionErrors();
	}

	/**
	 * Provide debug output
	 * @return dump of content
	 */
	public String toString()
	{
		// Only the title is dumped.
		StringBuffer outStr = new StringBuffer(500).append(getClass().getName()).append(" Content dump:")
            .append("\n\t").append("Title\t\t= ").append(getTitle()).append("\n\t");
		return outStr.toString();
	}
	public static void updateFixedSizeType(BuilderMapPropertiesDialogFormBean form)
	{
		// CUSTOM is the fallback when no preset pair matches, e.g. the small height with the
		// medium width stays CUSTOM. Height and width must both be non-null, since equals is
		// called on them.
		form.setFixedSizeType(CUSTOM);
		// This method will check the width and height values and
		//   adjust the fixedSizeType accordingly
        String height=form.getHeight();
        String width =form.getWidth();
        if ( height.equals(SMALL_HEIGHT) && width.equals(SMALL_WIDTH) )
        {
            form.setFixedSizeType(SMALL);
        }
        else if ( height.equals(MEDIUM_HEIGHT) && width.equals(MEDIUM_WIDTH) )
        {
            form.setFixedSizeType(MEDIUM);
        }
        else if ( height.equals(LARGE_HEIGHT) && width.equals(LARGE_WIDTH) )
		{
			form.setFixedSizeType(LARGE);
		}
	}
		
	//Helper method to check for null strings and convert them to empty string before storing in model
	private String stringCheck(String checkString)
	{
	    return ((checkString==null)?"":checkString);
	}
	
	//Helper method to check for null fonts and colors from JSP (IE & Mozilla differences)
	//  and convert them to null before storing in model
	private String fontStringCheck(String fontString)
	{
	    // Null, empty or "default" in any case become null, e.g. "Default" gives null and "Arial"
	    // stays "Arial".
	    return (( (fontString==null) || (fontString.equalsIgnoreCase("")) )?null: ((fontString.equalsIgnoreCase("default"))?null:fontString));
	}
	
	private String colorStringCheck(String colorString)
	{
	    // Same rule as fontStringCheck, applied to colors.
	    return (( (colorString==null) || (colorString.equalsIgnoreCase("")) )?null: ((colorString.equalsIgnoreCase("default"))?null:colorString));
	}
	
	private String verifyColor(String colorString, int colorType)
	{
		// Only null or empty values are replaced, black for foreground and white for background;
		// any other colorType leaves them as they are.
		if ( colorType == FOREGROUND_COLOR && 
			 ( colorString == null || colorString.length() == 0 ) )
		{
			colorString = FOREGROUND_DEFAULT;
		}
		else if ( colorType == BACKGROUND_COLOR && 
				  ( colorString == null || colorString.length() == 0 ) )
		{
			colorString = BACKGROUND_DEFAULT;
		}
		
		return colorString;
	}
	
	//Copy contents of form into map
	private void storeFormIntoMap(CitationGeomap map, HttpServletRequest request)
	{
		//Header/title area
		SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

		map.updateTitle(getTitle());
		
		GeomapProperties props = map.defaultProperties();
		
		// The title style is replaced with a new object filled only from the form's fields.
		CitationStyle titleStyle = new CitationStyle();
		// A blank or "default" font name becomes null before the locale conversion.
		titleStyle.setFontName(checkActualFontNamesLocale(fontStringCheck(getTitleFontName()), sessionScopeManager));
		titleStyle.setPointSize(fontStringCheck(getTitleFontSize()));
		titleStyle.setWeight(stringCheck(getTitleFontWeight()));
		titleStyle.setStyle(stringCheck(getTitleFontStyle()));
		titleStyle.setDecoration(stringCheck(getTitleTextDecoration()));
		titleStyle.setAlignment(stringCheck(getTitleTextAlign()));
		titleStyle.setFgColor(colorStringCheck(getTitleTextColor()));
		props.setTitleStyle(titleStyle);
		
		props.setShowBorder(getBorderChecked());

	    // Sizing properties
		if (getFixedSize().equals(FIXED))
	    {
	        // Fixed sizing holds only when FIXED is chosen and both fields are non-blank; with
	        // FIXED and a blank height the stored sizes are left unchanged.
	        props.setFixedSize(true);
			if ( CommonUtils.isEmptyOrWhiteSpace(getHeight()) )
				props.setFixedSize(false);
			if ( CommonUtils.isEmptyOrWhiteSpace(getWidth()) )
				props.setFixedSize(false);
	    }
		else
		{
			props.setFixedSize(false);
		}

		if ( props.isFixedSize() )
		{
			// Zero or negative values keep the stored size, so "-5", which passes isSizeValid, is
			// ignored here; text that is not a number throws out of commit.
			if ( Integer.parseInt(getHeight()) > 0 )
				props.setHeight(getHeight());
			if ( Integer.parseInt(getWidth()) > 0 )
				props.setWidth(getWidth());
		}
		
		props.setNumberOfColors(getNumberOfColors());
		props.setBorderColor(colorStringCheck(getBorderColor()));
		props.setColorRegionsUsing(getColorRegionsUsing());
	    props.setRegionAndMeasureValueLabels(isRegionAndMeasureValueLabelsChecked());

	    // Update the layer properties
		props.setLayers(getMapLayers());
		
		// Captured before the try so that the finally block records the same value.
		boolean isApplyAllFormattingChecked=isApplyAllFormattingChecked();
		try
		{
		    map.updateGeomapProperties(props);
		    if (isApplyAllFormattingChecked)
		      map.updateRemainingGeomapsInSection();
		}
		catch(Exception e)
		{
			// A failed update is logged as a warning and commit returns without applying the
			// settings to the other geomaps.
			SessionScopeManager.getLogWOSession(this).log
				(Log.WARN,e);
			return;
		}
		finally
		{
		    // Records the apply-to-all choice in the session even when the update failed.
		    SessionScopeManager.getSessionScopeManager(request).setApplyPropertiesToAllGraphs(isApplyAllFormattingChecked);
		}
	}

	//Copy contents of map into form
	private static void updateFormUsingMap(BuilderMapPropertiesDialogFormBean form,CitationGeomap map, GeomapProperties props, HttpServletRequest request)
	{
		form._map=map;
		//copy header attributes into form
		if (props!=null)
		{
	        form.setTitle(map.getTitle());
	        
		    //Title Bar

	        form.setTitleFontName(FontPickerTag.checkActualFontName(
	           form.convertBackFontNames(props.getTitleStyle().getFontName()), "server", request));
			form.setTitleFontSize(props.getTitleStyle().getPointSize()); 
			form.setTitleFontWeight(props.getTitleStyle().getWeight());

			form.setTitleFontStyle(props.getTitleStyle().getStyle());

			form.setTitleTextDecoration(props.getTitleStyle().getDecoration());
			form.setTitleTextAlign(props.getTitleStyle().getAlignment());
			// A missing title color falls back to black; the setter also turns "Automatic" into
			// the automatic color.
			form.setTitleTextColor(form.verifyColor(props.getTitleStyle().getFgColor(), FOREGROUND_COLOR));
			
			// Loading always selects FIXED, whatever the stored fixed-size flag, and
			// updateFixedSizeType then finds the matching preset.
			form.setFixedSize(FIXED);
			form.setHeight(props.getHeight());
			form.setWidth(props.getWidth());
			updateFixedSizeType(form);
			
			form.setNumberOfColors(props.getNumberOfColors());
			// The border color falls back to the foreground default, black, not white.
			String borderColor = form.verifyColor(props.getBorderColor(), FOREGROUND_COLOR);
			form.setBorderColor(borderColor);
			form.setColorRegionsUsing(props.getColorRegionsUsing());
			form.setRegionAndMeasureValueLabelsChecked(props.isRegionAndMeasureValueLabels());
			// The form keeps the list that getLayers returns, and storeFormIntoMap hands the same
			// list back through setLayers.
			form.setMapLayers(props.getLayers());
			// The apply-to-all option always starts unchecked when loading.
			form.setApplyAllFormattingChecked(false);

		}	
	}

    /**
	 *	The stored font name is actual (never localized) font name. 
	 *  The content of the textbox may be locale-based font name or a real font name. 
	 *  This method is called to update the name as we store it in the model.
	 */ 

    private String checkActualFontNamesLocale(String actualFontName, SessionScopeManager session)
    {
              // The counterpart of convertBackFontNames, used when storing, so the model keeps an
              // actual font name.
              return FontChooserFactory.updateActualFontName(actualFontName, session);
	}   

	 

    private String convertBackFontNames(String actualFontName)
    {
       // Used when loading, before the name is checked for the request, to get the form of the
       // name that the dialog shows.
       return FontChooserFactory.convertRealActualFontToFakeActualFont(actualFontName);
    
    }  

}
