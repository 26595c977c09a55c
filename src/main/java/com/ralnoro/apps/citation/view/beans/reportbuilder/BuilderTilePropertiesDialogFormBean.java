/*
 * Backs a Struts form for editing one report tile's display properties: title, label and
 * legend-label fonts and colors, size, border, layout, detail levels and low/medium/high colors.
 * initialize copies a CitationTile's TileProperties into string fields, converting font names back
 * for display and classifying the size against the preset dimensions. Struts then calls reset and
 * the setters with the edited values, and commit builds new CitationStyle objects on the tile's
 * default properties and writes them back to the tile. The _tile field is set only by initialize,
 * so isAllowDetailLevels, getNumberOfTilesInSection and commit need initialize to have run first.
 * The _secondTime counter links initialize and reset so the size and checkbox defaults are
 * restored at the right call.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.fontchooser.FontChooserFactory;
import com.ralnoro.apps.citation.model.fontchooser.FontChooserInterface;
import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.rom2.tile.TileProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.taglib.FontPickerTag;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import com.ralnoro.apps.citation.util.Log;

/**
 * Form bean holding one tile's editable properties as strings, booleans and ints between the
 * dialog page and the CitationTile model.
 */
@SuppressWarnings( { "serial", "deprecation" })
public class BuilderTilePropertiesDialogFormBean extends BuilderPropertiesDialogFormBean {
	// A constant to represent the serial version for serialzable classes.

	static final long serialVersionUID = 0L;

	// Constants which represent the different types of fixed sizes for tiles.

	public static final String CUSTOM = "1";
	public static final String SMALL = "2";
	public static final String MEDIUM = "3";
	public static final String LARGE = "4";
	// AUTOMATIC and FIXED are the values of _fixedSize, while CUSTOM, SMALL, MEDIUM and LARGE are
	// the values of _fixedSizeType. The two sets reuse the same strings ("1" is both CUSTOM and
	// AUTOMATIC), so compare each value only against its own field.
	public static final String AUTOMATIC = "1";
	public static final String FIXED = "2";

	/**
	 * The constants specify the height and width of a tile in the predefined sizes.
	 */
	public static final String SMALL_HEIGHT = TileProperties.SMALL_TILE_HEIGHT;
	public static final String SMALL_WIDTH = TileProperties.SMALL_TILE_WIDTH;
	public static final String MEDIUM_HEIGHT = TileProperties.MEDIUM_TILE_HEIGHT;
	public static final String MEDIUM_WIDTH = TileProperties.MEDIUM_TILE_WIDTH;
	public static final String LARGE_HEIGHT = TileProperties.LARGE_TILE_HEIGHT;
	public static final String LARGE_WIDTH = TileProperties.LARGE_TILE_WIDTH;

	// Constants which represent the default height and width of the tile.

	public static final String DEFAULT_HEIGHT = MEDIUM_HEIGHT;
	// Both defaults equal the MEDIUM preset, so a new or reset bean is classified as MEDIUM by
	// updateFixedSizeType.
	public static String DEFAULT_WIDTH = MEDIUM_WIDTH;

	/**
	 * These constants are used to set Minimum and Maximum values for tile size.
	 */

	public static final String MINIMUM_HEIGHT = TileProperties.MINIMUM_TILE_HEIGHT;
	public static final String MAXIMUM_HEIGHT = TileProperties.MAXIMUM_TILE_HEIGHT;
	public static final String MINIMUM_WIDTH = TileProperties.MINIMUM_TILE_WIDTH;
	public static final String MAXIMUM_WIDTH = TileProperties.MAXIMUM_TILE_WIDTH;

	// Selector passed to verifyColor to choose which default replaces a missing color.
	public static final int FOREGROUND_COLOR = 1;
	public static final int BACKGROUND_COLOR = 2;

	// Black and white returned by verifyColor for a null or empty foreground or background color.
	public static final String FOREGROUND_DEFAULT = "#000000";
	public static final String BACKGROUND_DEFAULT = "#FFFFFF";

	/**
	 * Instance Variables
	 */

	// The tile being updated or, is now initialized.

	private CitationTile _tile;

	// Instance variable used to determine if this bean was initialized properly.
	// Initial value is 0 until a call to initialize() sets the value of _secondTime
	// to 1. On the second call to reset(), _secondTime is set back to zero.

	private int _secondTime;

	// Instance variables containing the properties for the tile.

	private String _title;
	private String _titleFontName;
	private String _titleFontSize;
	private String _titleFontWeight;
	private String _titleFontStyle;
	private String _titleTextDecoration;
	private String _titleTextAlign;
	private String _titleTextColor;

	// Holds FIXED or AUTOMATIC; commit stores a fixed size only for FIXED with both dimensions
	// filled in.
	private String _fixedSize;
	private String _fixedSizeType;
	// Width and height stay as the raw form text; the getters trim them and commit parses them as
	// integers.
	private String _width;
	private String _height;
	private String _borderColor;
	private boolean _borderChecked;
	private String _layoutType;
	private int _levelsOfDataShown;
	private int _numberOfCategories;
	// Labels "1" to n for the category choices, built by initialize; stays null while the tile
	// reports no categories.
	private String[] _numberOfCategoriesArray;
	private String _lowColor;
	private String _mediumColor;
	private String _highColor;
	private String _labelFontName;
	private String _labelFontSize;
	private String _labelFontWeight;
	private String _labelFontStyle;
	private String _labelTextColor;
	private String _legendPosition;
	private String _legendLabelFontName;
	private String _legendLabelFontSize;
	private String _legendLabelFontWeight;
	private String _legendLabelFontStyle;
	private String _legendLabelTextColor;
	private boolean _applyAllFormattingChecked;

	// set up fontchooser ability
	FontChooserInterface fontChooser;
	
	// fontFamilyDefaultProps section
	private String _titleFontFamilyDefault;
	private String _labelFontFamilyDefault;
	private String _legendLabelFontFamilyDefault;

	// Colors used when a color option is set to 'Automatic'
	// (see setTitleTextColor() and the other color setters)
	private String _titleTextAutomaticColor;
	private String _borderAutomaticColor;
	private String _lowColorAutomaticColor;
	private String _mediumColorAutomaticColor;
	private String _highColorAutomaticColor;
	private String _labelTextAutomaticColor;
	private String _legendLabelTextAutomaticColor;

	/**
	 * Constructor
	 */

	public BuilderTilePropertiesDialogFormBean() {

		// Initialize instance data of this instance.

		super();

		// Style fields start empty so that commit's checks map untouched values to null or "".
		// Size starts as FIXED and MEDIUM with the medium dimensions. The automatic colors start
		// as black until initialize replaces them with the tile's defaults.
		_secondTime = 0;
		_titleFontName = "";
		_titleFontSize = ""; 
		_titleFontWeight = "";
		_titleFontStyle = "";
		_titleTextDecoration = "";
		_titleTextAlign = "";
		_titleTextColor = "";

		_fixedSize = FIXED;
		_fixedSizeType = MEDIUM;

		_width = DEFAULT_WIDTH;
		_height = DEFAULT_HEIGHT;

		_borderColor = "#FFFFFF";
		_borderChecked = false;
		_layoutType = "Standard";
		_levelsOfDataShown = 0;
		_numberOfCategories = 0;
		_numberOfCategoriesArray = null;

		_lowColor = "";
		_mediumColor = "";
		_highColor = "";

		_labelFontName = "";
		_labelFontSize = "";
		_labelFontWeight = "";
		_labelFontStyle = "";
		_labelTextColor = "";

		_legendPosition = "South";
		_legendLabelFontName = "";
		_legendLabelFontSize = "";
		_legendLabelFontWeight = "";
		_legendLabelFontStyle = "";
		_legendLabelTextColor = "";

		_applyAllFormattingChecked = false;
		fontChooser = FontChooserFactory.getInstance();
		_titleFontFamilyDefault = null;
		_labelFontFamilyDefault = null;
		_legendLabelFontFamilyDefault = null;
		_titleTextAutomaticColor = "#000000";
		_borderAutomaticColor = "#000000";
		_lowColorAutomaticColor = "#000000"; 
		_mediumColorAutomaticColor = "#000000"; 
		_highColorAutomaticColor = "#000000"; 
		_labelTextAutomaticColor = "#000000";
		_legendLabelTextAutomaticColor = "#000000"; 
	}

	/**
	 * Getters and Setters for all properties
	 */

	public void setTitle(String title) {
		_title = title;
	}

	public String getTitle() {
		return _title;
	}

	// Title Font Properties

	public String getTitleFontName() {
		return _titleFontName;
	}

	public void setTitleFontName(String titleFontName) {
		_titleFontName = titleFontName;
	}

	public String getTitleFontSize() {
		return _titleFontSize;
	}

	public void setTitleFontSize(String titleFontSize) {
		_titleFontSize = titleFontSize;
	}

	public String getTitleFontStyle() {
		return _titleFontStyle;
	}

	public void setTitleFontStyle(String titleFontStyle) {
		_titleFontStyle = titleFontStyle;
	}

	public String getTitleFontWeight() {
		return _titleFontWeight;
	}

	public void setTitleFontWeight(String titleFontWeight) {
		_titleFontWeight = titleFontWeight;
	}

	public String getTitleTextAlign() {
		return _titleTextAlign;
	}

	public void setTitleTextAlign(String titleTextAlign) {
		_titleTextAlign = titleTextAlign;
	}

	public String getTitleTextColor() {
		return _titleTextColor;
	}

	public void setTitleTextColor(String titleTextColor) {
		// Any casing of "Automatic" is replaced by the automatic title color current at the time
		// of the call. The argument must be non-null because equalsIgnoreCase is called on it;
		// initialize passes it through verifyColor, which turns null into a default.
		if (titleTextColor.equalsIgnoreCase("Automatic"))
			_titleTextColor = getTitleTextAutomaticColor();
		else
			_titleTextColor = titleTextColor;
	}

	public String getTitleTextDecoration() {
		return _titleTextDecoration;
	}

	public void setTitleTextDecoration(String titleTextDecoration) {
		_titleTextDecoration = titleTextDecoration;
	}

	// Size Properties

	public void setFixedSize(String fixedSize) {
		_fixedSize = fixedSize;
	}

	public String getFixedSize() {
		return _fixedSize;
	}

	public void setFixedSizeType(String fixedSizeType) {
		_fixedSizeType = fixedSizeType;
	}

	public String getFixedSizeType() {
		return _fixedSizeType;
	}

	public void setWidth(String width) {
		_width = width;
	}

	public String getWidth() {
		// Trimming lets " 300 " pass Integer.parseInt in isSizeValid and commit, and match the
		// preset strings in updateFixedSizeType.
		String retval = _width;
		if (retval != null)
			retval = retval.trim();
		return retval;
	}

	public void setHeight(String height) {
		_height = height;
	}

	public String getHeight() {
		String retval = _height;
		if (retval != null)
			retval = retval.trim();
		return retval;
	}

	// Border Properties

	public boolean getBorderChecked() {
		return _borderChecked;
	}

	public void setBorderChecked(boolean borderChecked) {
		_borderChecked = borderChecked;
	}

	public String getBorderColor() {
		return _borderColor;
	}

	public void setBorderColor(String borderColor) {
		// Same "Automatic" substitution as the title color, using the border's automatic color;
		// the argument must be non-null.
		if (borderColor.equalsIgnoreCase("Automatic"))
			_borderColor = getBorderAutomaticColor();
		else
			_borderColor = borderColor;
	}

	// Layout Properties

	public String getLayoutType() {
		return _layoutType;
	}

	public void setLayoutType(String type) {
		_layoutType = type;
	}

	public int getLevelsOfDataShown() {
		return _levelsOfDataShown;
	}

	public void setLevelsOfDataShown(int ofDataShown) {
		_levelsOfDataShown = ofDataShown;
	}
	
	public boolean isAllowDetailLevels() {
		// True when the tile has no data model, and false only when its model is OLAP.
		boolean val = true;
		AbstractDataSelectionModel data = _tile.getDataModel();
		if (data != null)
			val = !data.isOLAP();
		return val;
	}

	public int getNumberOfCategories() {
		return _numberOfCategories;
	}

	public int getNumberOfTilesInSection() {
		// Counts the tiles in the same section as this tile, which is the set the apply-to-all
		// option in commit affects.
		return _tile.getSection().getNumberOfTiles();
	}

	public void setNumberOfCategories(int numberOfCategories) {
		_numberOfCategories = numberOfCategories;
	}

	public String[] getNumberOfCategoriesArray() {
		return _numberOfCategoriesArray;
	}

	public void setNumberOfCategoriesArray(String[] numberOfCategoriesArray) {
		_numberOfCategoriesArray = numberOfCategoriesArray;
	}

	public String getLowColor() {
		return _lowColor;
	}

	public void setLowColor(String lowColor) {
		// The argument must be non-null; initialize passes the stored low color directly, without
		// verifyColor.
		if (lowColor.equalsIgnoreCase("Automatic"))
			_lowColor = getLowColorAutomaticColor();
		else
			_lowColor = lowColor;
	}

	public String getMediumColor() {
		return _mediumColor;
	}

	public void setMediumColor(String mediumColor) {
		if (mediumColor.equalsIgnoreCase("Automatic"))
			_mediumColor = getMediumColorAutomaticColor();
		else
			_mediumColor = mediumColor;
	}

	public String getHighColor() {
		return _highColor;
	}

	public void setHighColor(String highColor) {
		if (highColor.equalsIgnoreCase("Automatic"))
			_highColor = getHighColorAutomaticColor();
		else
			_highColor = highColor;
	}

	// Label Properties

	public String getLabelFontName() {
		return _labelFontName;
	}

	public void setLabelFontName(String labelFontName) {
		_labelFontName = labelFontName;
	}

	public String getLabelFontSize() {
		return _labelFontSize;
	}

	public void setLabelFontSize(String labelFontSize) {
		_labelFontSize = labelFontSize;
	}

	public String getLabelFontStyle() {
		return _labelFontStyle;
	}

	public void setLabelFontStyle(String labelFontStyle) {
		_labelFontStyle = labelFontStyle;
	}

	public String getLabelFontWeight() {
		return _labelFontWeight;
	}

	public void setLabelFontWeight(String labelFontWeight) {
		_labelFontWeight = labelFontWeight;
	}

	public String getLabelTextColor() {
		return _labelTextColor;
	}

	public void setLabelTextColor(String labelTextColor) {
		// Same "Automatic" substitution, using the label's automatic color.
		if (labelTextColor.equalsIgnoreCase("Automatic"))
			_labelTextColor = getLabelTextAutomaticColor();
		else
			_labelTextColor = labelTextColor;
	}

	// Legend Properties

	public void setLegendPosition(String legendPosition) {
		_legendPosition = legendPosition;
	}

	public String getLegendPosition() {
		return _legendPosition;
	}

	public String getLegendLabelFontName() {
		return _legendLabelFontName;
	}

	public void setLegendLabelFontName(String legendLabelFontName) {
		_legendLabelFontName = legendLabelFontName;
	}

	public String getLegendLabelFontSize() {
		return _legendLabelFontSize;
	}

	public void setLegendLabelFontSize(String legendLabelFontSize) {
		_legendLabelFontSize = legendLabelFontSize;
	}

	public String getLegendLabelFontStyle() {
		return _legendLabelFontStyle;
	}

	public void setLegendLabelFontStyle(String legendLabelFontStyle) {
		_legendLabelFontStyle = legendLabelFontStyle;
	}

	public String getLegendLabelFontWeight() {
		return _legendLabelFontWeight;
	}

	public void setLegendLabelFontWeight(String legendLabelFontWeight) {
		_legendLabelFontWeight = legendLabelFontWeight;
	}

	public String getLegendLabelTextColor() {
		return _legendLabelTextColor;
	}

	public void setLegendLabelTextColor(String legendLabelTextColor) {
		// Same "Automatic" substitution, using the legend label's automatic color.
		if (legendLabelTextColor.equalsIgnoreCase("Automatic"))
			_legendLabelTextColor = getLegendLabelTextAutomaticColor();
		else
			_legendLabelTextColor = legendLabelTextColor;
	}

	// ApplyAllFormatting Properties

	public boolean isApplyAllFormattingChecked() {
		return _applyAllFormattingChecked;
	}

	public void setApplyAllFormattingChecked(boolean applyAllFormattingChecked) {
		_applyAllFormattingChecked = applyAllFormattingChecked;
	}

	// Automatic Properties

	public String getTitleTextAutomaticColor() {
		return _titleTextAutomaticColor;
	}

	public void setTitleTextAutomaticColor(String textAutomaticColor) {
		_titleTextAutomaticColor = textAutomaticColor;
	}

	public String getBorderAutomaticColor() {
		return _borderAutomaticColor;
	}

	public void setBorderAutomaticColor(String borderAutomaticColor) {
		_borderAutomaticColor = borderAutomaticColor;
	}

	public String getLowColorAutomaticColor() {
		return _lowColorAutomaticColor;
	}

	public void setLowColorAutomaticColor(String lowColorAutomaticColor) {
		_lowColorAutomaticColor = lowColorAutomaticColor;
	}

	public String getMediumColorAutomaticColor() {
		return _mediumColorAutomaticColor;
	}

	public void setMediumColorAutomaticColor(String mediumColorAutomaticColor) {
		_mediumColorAutomaticColor = mediumColorAutomaticColor;
	}

	public String getHighColorAutomaticColor() {
		return _highColorAutomaticColor;
	}

	public void setHighColorAutomaticColor(String highColorAutomaticColor) {
		_highColorAutomaticColor = highColorAutomaticColor;
	}

	public String getLabelTextAutomaticColor() {
		return _labelTextAutomaticColor;
	}

	public void setLabelTextAutomaticColor(String labelTextAutomaticColor) {
		_labelTextAutomaticColor = labelTextAutomaticColor;
	}

	public String getLegendLabelTextAutomaticColor() {
		return _legendLabelTextAutomaticColor;
	}

	public void setLegendLabelTextAutomaticColor(
			String legendLabelTextAutomaticColor) {
		_legendLabelTextAutomaticColor = legendLabelTextAutomaticColor;
	}

	private void initializeAutomaticColors(TileProperties properties) {
		// Reads each automatic color from the properties passed in; initialize passes the tile's
		// default properties, so "Automatic" means the tile default.
		setBorderAutomaticColor(properties.getBorderColor());
		setTitleTextAutomaticColor(properties.getTitleStyle().getFgColor());
		setLowColorAutomaticColor(properties.getLowColor());
		setMediumColorAutomaticColor(properties.getMediumColor());
		setHighColorAutomaticColor(properties.getHighColor());
		setLabelTextAutomaticColor(properties.getLabelStyle().getFgColor());
		setLegendLabelTextAutomaticColor(properties.getLegendLabelsStyle().getFgColor());
	}

	private void initializeFontFamilyDefaults(TileProperties properties) {
		// Copies the default font names for the title, labels and legend labels from the given
		// properties.
		setTitleFontFamilyDefault(properties.getTitleStyle().getFontName());
		setLabelFontFamilyDefault(properties.getLabelStyle().getFontName());
		setLegendLabelFontFamilyDefault(properties.getLegendLabelsStyle().getFontName());
	}

	public void setTitleFontFamilyDefault(String fontFamily) {
		_titleFontFamilyDefault = fontFamily;
	}

	public String getTitleFontFamilyDefault() {
		return _titleFontFamilyDefault;
	}

	public void setLabelFontFamilyDefault(String fontFamily) {
		_labelFontFamilyDefault = fontFamily;
	}

	public String getLabelFontFamilyDefault() {
		return _labelFontFamilyDefault;
	}

	public void setLegendLabelFontFamilyDefault(String fontFamily) {
		_legendLabelFontFamilyDefault = fontFamily;
	}

	public String getLegendLabelFontFamilyDefault() {
		return _legendLabelFontFamilyDefault;
	}

	// Resets the size and formatting options of the tile.

	public void reset(ActionMapping mapping, HttpServletRequest request) {
		//
		// We can tell if the initialize method has been called by looking at the
		// value of _secondTime, since it is initialized to 0 and the initialize
		// method sets its value to 1. So the defaults below are only restored
		// on the second call, and then the counter starts over.
		//
		_secondTime++;
		// After initialize the counter is 1, so the next reset reaches 2 and restores these
		// values. Without initialize, a fresh bean restores them only on every second reset.
		// Clearing the two booleans matters because an unchecked HTML checkbox sends no parameter,
		// so its setter would never run and a previous true would remain.
		if (_secondTime == 2) {
			_secondTime = 0;
			setApplyAllFormattingChecked(false);
			setWidth(DEFAULT_WIDTH);
			setHeight(DEFAULT_HEIGHT);
			setFixedSize(FIXED);
			setFixedSizeType(MEDIUM);
			setBorderChecked(false);
		}
		// Runs on every reset, whatever the counter's value.
		resetFlags();
	}

	public boolean isSizeValid() {
		boolean retvalue = true;
		int height = -1;
		int width = -1;
		
		// A blank height or width stays at -1 and counts as valid. An explicit 0 or non-numeric
		// text is rejected.
		try {
			// Traces: height "" and width "300" give -1 and 300, which is valid; "0" is invalid;
			// "abc" returns false from the catch; "-5" parses to -5, which is not 0, so it is
			// valid.
			if (!CommonUtils.isEmptyOrWhiteSpace(getHeight()))
				height = Integer.parseInt(getHeight());

			if (!CommonUtils.isEmptyOrWhiteSpace(getWidth()))
				width = Integer.parseInt(getWidth());
		} catch (NumberFormatException nfe) {
			return false;
		}

		if (height == 0 || width == 0)
			retvalue = false;
		return retvalue;
	}

	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		// Returns an empty error list, so Struts validation never rejects this form; size checking
		// is done by isSizeValid instead.
		return new ActionErrors();
	}

	/**
	 * Converts the bean to a string.
	 * 
	 * @return The class name and title of the bean as a string.
	 */

	public String toString() {
		// Only the class name and the title are printed; a title that was never set appears as
		// "null".
		StringBuffer outStr = new StringBuffer(500).append(getClass().getName())
				.append(" Content dump:")
				.append("\n\t")
				.append("Title\t\t= ")
				.append(getTitle()).append("\n\t");

		return outStr.toString();
	}

	/**
	 * Based on the settings of the height and width, the updateFixedSizeType
	 * method resets the _fixedSizeType appropriately.
	 */

	public void updateFixedSizeType() {
		//
		// Only set the fixed size type to small, medium, or large when the height
		// and width match one of those sizes. Else, custom.
		//
		setFixedSizeType(CUSTOM);
		// Both values must be non-null here. The match is exact string equality after trimming, so
		// for example "0300" does not match "300" and falls through to CUSTOM. Both dimensions
		// must match the same preset.
		String height = getHeight();
		String width = getWidth();
		if (height.equals(SMALL_HEIGHT) && width.equals(SMALL_WIDTH))
			setFixedSizeType(SMALL);
		else if (height.equals(MEDIUM_HEIGHT) && width.equals(MEDIUM_WIDTH))
			setFixedSizeType(MEDIUM);
		else if (height.equals(LARGE_HEIGHT) && width.equals(LARGE_WIDTH))
			setFixedSizeType(LARGE);
	}

	/**
	 * checkString checks for null before passing on the string.
	 */
	private String stringCheck(String checkString) {
		// Turns null into "" for weight, style, decoration and alignment, which CitationStyle
		// receives as plain strings.
		return (checkString == null) ? "" : checkString;
	}

	private String fontStringCheck(String fontString) {
		// Maps null, "" and any casing of "default" to null, so the style carries no explicit font
		// name or point size for them.
		if (fontString == null || fontString.equalsIgnoreCase(""))
			return null;
		else if (fontString.equalsIgnoreCase("default"))
			return null;
		else
			return fontString;
	}

	// Same mapping as fontStringCheck, applied to colors: blank or "default" become null.
	private String colorStringCheck(String colorString) {
		if (colorString == null || colorString.equalsIgnoreCase(""))
			return null;
		else if (colorString.equalsIgnoreCase("default"))
			return null;
		else
			return colorString;
	}
	
	private String verifyColor(String colorString, int colorType) {
		// For FOREGROUND_COLOR a null or empty value becomes "#000000", and for BACKGROUND_COLOR
		// it becomes "#FFFFFF". Any other colorType returns the input unchanged, null included.
		// Every call in initialize passes FOREGROUND_COLOR, including for the border.
		if (colorType == FOREGROUND_COLOR) {
			if (colorString == null || colorString.length() == 0)
				return FOREGROUND_DEFAULT;
		}
		else if (colorType == BACKGROUND_COLOR) {
			if (colorString == null || colorString.length() == 0)
				return BACKGROUND_DEFAULT;
		}
		return colorString;
	}	

	/**
	 * commit
	 * 
	 * commit takes the properties set in the bean's setters and puts them back
	 * in the tile class local instance.
	 */

	public void commit(HttpServletRequest request)
			throws CitationReportException {

		SessionScopeManager sessionScopeManager = SessionScopeManager
				.getSessionScopeManager(request);

		// The update is built on the object returned by defaultProperties, not on the tile's
		// current properties; initialize reads from getProperties.
		TileProperties props = _tile.defaultProperties();
		_tile.updateTitle(getTitle());

		CitationStyle titleStyle = new CitationStyle();
		
		// The display font name goes through fontStringCheck and then through the session-aware
		// mapping, which reverses the convertBackFontNames step applied in initialize.
		titleStyle.setFontName(checkActualFontNamesLocale(fontStringCheck(getTitleFontName()), sessionScopeManager));
		titleStyle.setPointSize(fontStringCheck(getTitleFontSize()));
		titleStyle.setWeight(stringCheck(getTitleFontWeight()));
		titleStyle.setStyle(stringCheck(getTitleFontStyle()));
		titleStyle.setDecoration(stringCheck(getTitleTextDecoration()));
		titleStyle.setAlignment(stringCheck(getTitleTextAlign()));
		titleStyle.setFgColor(colorStringCheck(getTitleTextColor()));	
		props.setTitleStyle(titleStyle);

		// Example: FIXED with height "200" and width "" ends as not fixed, so neither dimension is
		// stored. AUTOMATIC always ends as not fixed.
		if (getFixedSize().equals(FIXED)) {
			props.setFixedSize(true);
			if (CommonUtils.isEmptyOrWhiteSpace(getHeight()))
				props.setFixedSize(false);
			if (CommonUtils.isEmptyOrWhiteSpace(getWidth()))
				props.setFixedSize(false);
		} else {
			props.setFixedSize(false);
		}

		if (props.isFixedSize()) {
			// Non-numeric text makes parseInt throw NumberFormatException out of commit;
			// isSizeValid reports false for such text. A zero or negative value skips its setter
			// and keeps the value from defaultProperties.
			if (Integer.parseInt(getHeight()) > 0)
				props.setHeight(getHeight());
			if (Integer.parseInt(getWidth()) > 0)
				props.setWidth(getWidth());
		}

		// A blank or "default" border color is stored as null. The low, medium and high colors
		// below are stored without any check.
		props.setBorderColor(colorStringCheck(getBorderColor()));
		props.setShowBorder(getBorderChecked());
		props.setLayoutType(getLayoutType());
		props.setNumberOfLevelsShown(getLevelsOfDataShown());
		props.setLowColor(getLowColor());
		props.setMediumColor(getMediumColor());
		props.setHighColor(getHighColor());
		
		CitationStyle labelStyle = new CitationStyle();
		
		labelStyle.setFontName(checkActualFontNamesLocale(fontStringCheck(getLabelFontName()), sessionScopeManager));
		labelStyle.setPointSize(fontStringCheck(getLabelFontSize()));
		labelStyle.setWeight(stringCheck(getLabelFontWeight()));
		labelStyle.setStyle(stringCheck(getLabelFontStyle()));
		// Label and legend label text never takes a decoration; only the title keeps the
		// decoration chosen in the form.
		labelStyle.setDecoration("none");
		labelStyle.setFgColor(colorStringCheck(getLabelTextColor()));	
		props.setLabelStyle(labelStyle);
		
		props.setLegendPosition(getLegendPosition());
		
		CitationStyle legendLabelStyle = new CitationStyle();
		
		legendLabelStyle.setFontName(checkActualFontNamesLocale(fontStringCheck(getLegendLabelFontName()), sessionScopeManager));
		legendLabelStyle.setPointSize(fontStringCheck(getLegendLabelFontSize()));
		legendLabelStyle.setWeight(stringCheck(getLegendLabelFontWeight()));
		legendLabelStyle.setStyle(stringCheck(getLegendLabelFontStyle()));
		legendLabelStyle.setDecoration("none");
		legendLabelStyle.setFgColor(colorStringCheck(getLegendLabelTextColor()));
		
		props.setLegendLabelsStyle(legendLabelStyle);

		// The tile is updated before the apply-to-all step, so a failure in that step still leaves
		// this tile's changes in place.
		_tile.updateTileProperties(props);
		boolean isApplyAllFormattingChecked = isApplyAllFormattingChecked();
		try {
			if (isApplyAllFormattingChecked)
				_tile.updateRemainingTilesInSection();
		}  catch (Exception e) {
			// The failure is logged as a warning and commit returns normally, so callers see no
			// exception. The finally block still runs first and records the checkbox state in the
			// session.
			SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
			return;
		} finally {
			SessionScopeManager.getSessionScopeManager(request)
					.setApplyPropertiesToAllGraphs(isApplyAllFormattingChecked);
		}
	}

	/**
	 * initialize
	 * 
	 * Sets the counter tracking a proper initialization of the bean to 1 (see
	 * the reset method), so that the code in the reset method that must be
	 * executed only once runs at the right time, and copies the tile's
	 * properties into the bean.
	 */

	public void initialize(CitationTile citationTile,
			HttpServletRequest request) {
		// Setting the counter first makes the next reset restore the size and checkbox defaults.
		// _tile is assigned even when the properties are null; in that case every field keeps its
		// previous value.
		_secondTime = 1;
		TileProperties props = citationTile.getProperties();
		_tile = citationTile;
		if (props != null) {
			setTitle(citationTile.getTitle());
			// The stored font name is converted back through FontChooserFactory and then checked
			// by FontPickerTag for the "server" side of this request. commit maps it forward
			// again.
			setTitleFontName(FontPickerTag.checkActualFontName(convertBackFontNames(props
					.getTitleStyle().getFontName()), "server", request));
			setTitleFontSize(props.getTitleStyle().getPointSize());
			setTitleFontWeight(props.getTitleStyle().getWeight());
			setTitleFontStyle(props.getTitleStyle().getStyle());
			setTitleTextDecoration(props.getTitleStyle().getDecoration());
			setTitleTextAlign(props.getTitleStyle().getAlignment());
			setTitleTextColor(verifyColor(props.getTitleStyle().getFgColor(),FOREGROUND_COLOR));		
			// A loaded tile is always shown as FIXED, whatever its stored fixed-size flag.
			setFixedSize(FIXED);
			setHeight(props.getHeight());
			setWidth(props.getWidth());
			// Must run after setHeight and setWidth, because it classifies the values just loaded.
			updateFixedSizeType();
			String borderColor = verifyColor(props.getBorderColor(),FOREGROUND_COLOR);
			setBorderColor(borderColor);
			setBorderChecked(props.getShowBorder());
			setLayoutType(props.getLayoutType());
			setLevelsOfDataShown(props.getNumberOfLevelsShown());
			
			int numberOfCategories = citationTile.numberOfCategories();
			// Example: 3 categories give the labels {"1","2","3"}. A count of zero or less leaves
			// the previous count and array unchanged.
			if (numberOfCategories > 0) {
				setNumberOfCategories(numberOfCategories);
				String[] numberOfCategoriesArray = new String[numberOfCategories];
				for (int index = 0; index < numberOfCategories; index++)
					numberOfCategoriesArray[index] = String.valueOf(index + 1);
				setNumberOfCategoriesArray(numberOfCategoriesArray);
			}
			
			// These values go straight to setters that call equalsIgnoreCase, so they must be
			// non-null.
			setLowColor(props.getLowColor());
			setMediumColor(props.getMediumColor());
			setHighColor(props.getHighColor());
			setLabelFontName(FontPickerTag.checkActualFontName(convertBackFontNames(props
					.getLabelStyle().getFontName()), "server", request));
			// From the label style only the name, size and color are loaded; the label weight and
			// style fields keep their current values.
			setLabelFontSize(props.getLabelStyle().getPointSize());
			setLabelTextColor(verifyColor(props.getLabelStyle().getFgColor(),FOREGROUND_COLOR));
			// The apply-to-all checkbox starts unchecked on every dialog open.
			setApplyAllFormattingChecked(false);
			initializeFontFamilyDefaults(citationTile.defaultProperties());
			// This runs after the title, border, low, medium, high and label colors have been set,
			// so an "Automatic" among those resolves to the colors held before this call. The
			// legend label color below is set after it and resolves to the tile default.
			initializeAutomaticColors(citationTile.defaultProperties());
			
			setLegendPosition(props.getLegendPosition());
			setLegendLabelFontName(FontPickerTag.checkActualFontName(convertBackFontNames(props
					.getLegendLabelsStyle().getFontName()),
					"server", request));
			setLegendLabelFontSize(props.getLegendLabelsStyle().getPointSize());
			// The legend label weight and style are not loaded either; only the position, name,
			// size and color are.
			setLegendLabelTextColor(verifyColor(props.getLegendLabelsStyle().getFgColor(),FOREGROUND_COLOR));
		}
	}
	private String checkActualFontNamesLocale(String actualFontName, SessionScopeManager sessionScopeManager) {		
		// Delegates to FontChooserFactory, passing the session manager so the mapping can depend
		// on the user's session.
		return FontChooserFactory.updateActualFontName(actualFontName, sessionScopeManager);
	}
	
	private String convertBackFontNames(String actualFontName) {
		// Delegates to FontChooserFactory to turn a stored font name into the name the font picker
		// displays.
		return FontChooserFactory.convertRealActualFontToFakeActualFont(actualFontName);
	}
}
