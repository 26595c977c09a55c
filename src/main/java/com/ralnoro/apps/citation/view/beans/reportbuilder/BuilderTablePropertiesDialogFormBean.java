/*
 * Backs the table properties dialog of the report builder: it holds each editable table setting as
 * a string or boolean bean property, fills them from a CitationTable in initialize, and writes
 * them back in commit. initialize keeps the table in _citationTable, clears the form, records each
 * part's effective colors for the "Automatic" choice, then copies the title, visible counts,
 * border and the total, subtotal, title, heading, subheading and cell styles into the fields.
 * commit runs storeFormIntoTable on that table and, when the apply-to-all flag is set, runs it in
 * a reduced mode over the other tables of the same section. The write-back compares each field
 * with the table's current style through needsToChange and setToDefault, so a field equal to the
 * stored value, ignoring case, leaves that attribute alone. The validation checks and mode queries
 * read the same stored table, so initialize must run before any of them.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.table.TableTotalSettings;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.taglib.FontPickerTag;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * One instance edits one table at a time: _citationTable is its only link to the model, and the
 * style fields are plain copies that reach the table only through commit or commitToAllTables.
 */
public class BuilderTablePropertiesDialogFormBean extends BuilderPropertiesDialogFormBean {

	public final static String TRUE="true";
	public final static String FALSE="false";
	
	/**
	 * Codes kept in _visibleRowsSetting. storeFormIntoTable maps "0" to
	 * CitationTable.ABSOLUTE_MAX_VISIBLE_ROWS and "1" to the typed count in _visibleRows, and has
	 * no branch for "2", so that setting leaves the table's visible row count unchanged.
	 */
	public final static String SHOW_ALL_ROWS	 					= "0";
	public final static String SHOW_LIMITED_ROWS 					= "1";
	public final static String SHOW_FIXED_HEIGHT_ROWS        		= "2";
	/**
	 * Column counterparts of the row codes, handled the same way: "0" stores
	 * ABSOLUTE_MAX_VISIBLE_COLUMNS, "1" stores the parsed _visibleColumns, and "2" changes
	 * nothing.
	 */
	public final static String SHOW_ALL_COLUMNS					  	= "0";
	public final static String SHOW_LIMITED_COLUMNS					= "1";
	public final static String SHOW_FIXED_WIDTH_COLUMNS			  	= "2";
	public final static String APPLY_FORMAT_ALL_SECTIONS		  	="1";
	public final static String APPLY_FORMAT_CURRENT_SECTION		  	="0";
	/**
	 * These match the starting values of the text and fill automatic-color fields below, which
	 * initializeAutomaticColors later replaces with the table's effective colors.
	 */
	public final static String FOREGROUND_DEFAULT		  			= "#000000";
	public final static String BACKGROUND_DEFAULT		  			= "#FFFFFF";
	/**
	 * Table mode; the shown code compares it with "LIST_TYPE" and "CROSSTAB_TYPE". initialize
	 * overwrites it with the table's own type, and a non-global storeFormIntoTable writes it back
	 * to the table.
	 */
	private String _type = "LIST_TYPE";
	/**
	 * The table being edited. It is set only in initialize, so commit, the validation checks and
	 * the mode queries need initialize to have run first, or they dereference null.
	 */
	private CitationTable _citationTable = null;
	/**
	 * When true, commit also pushes the formatting to every other table in the same section; reset
	 * and resetFormBeanValues both set it back to false.
	 */
	private boolean _applyFormatToAllTablesInSection = false;
	private String _title= "";
	private String _borderColor="";
	private String _titleFontName = "";
	private String _titleFontSize = "";
	private String _titleFontWeight ="";
	private String _titleFontStyle ="";
	private String _titleTextDecoration ="";
	private String _titleTextAlign ="";
	private String _titleTextColor ="";
	/**
	 * Typed row and column limits, kept as text; areRowsValid, areColumnsValid and
	 * storeFormIntoTable parse them with Integer.parseInt only when they are not blank.
	 */
	private String _visibleRows ="";
	private String _visibleColumns ="";
	private String _fixedWidth ="";
	private String _fixedWidthUnit ="";
	/**
	 * Both start at the limited-count choice; initialize switches to the show-all code when the
	 * table's count is negative or at or above the absolute maximum.
	 */
	private String _visibleRowsSetting = SHOW_LIMITED_ROWS;
	private String _visibleColumnsSetting = SHOW_LIMITED_COLUMNS;
	/**
	 * Wrap values as read from the table styles, each "normal", "nowrap" or still empty when the
	 * style has no wrap value. storeFormIntoTable does not read these strings; it writes wrap from
	 * the three booleans below.
	 */
	private String _columnWrapping = "";
	private String _rowWrapping = "";
	private String _cellWrapping = "";
	/**
	 * Wrap switches that storeFormIntoTable turns into "normal" for true and "nowrap" for false.
	 * resetFormBeanValues clears them to false, and initialize then sets them by table type.
	 */
	private boolean _allowRowTextWrap = true;
	private boolean _allowColTextWrap = true;
    private boolean _allowCellTextWrap = true;
	/**
	 * Per-part style fields for headings, subheadings, cells, totals and subtotals. Each holds the
	 * value loaded from the table or chosen by the user, and each color setter turns the word
	 * "Automatic" into that part's automatic color before storing it.
	 */
	private String _headingBackgroundFillColor="";
	private String _headingFontName="";
	private String _headingFontSize="";
	private String _headingFontWeight="";
	private String _headingFontStyle="";
	private String _headingTextDecoration="";
	private String _headingTextAlign="";
	private String _headingTextColor="";
	private String _subheadingBackgroundFillColor="";
	private String _subheadingFontName="";
	private String _subheadingFontSize="";
	private String _subheadingFontWeight="";
	private String _subheadingFontStyle="";
	private String _subheadingTextDecoration="";
	private String _subheadingTextAlign="";
	private String _subheadingTextColor="";
	private String _cellsBackgroundFillColor="";
	private String _cellsFontName="";
	private String _cellsFontSize="";
	private String _cellsFontWeight="";
	private String _cellsFontStyle="";
	private String _cellsTextDecoration="";
	private String _cellsTextAlign="";	
	private String _cellsTextColor="";
	private String _totalsBackgroundFillColor="";
	private String _totalsFontName="";
	private String _totalsFontSize="";
	private String _totalsFontWeight="";
	private String _totalsFontStyle="";
	private String _totalsTextDecoration="";
	private String _totalsTextAlign="";
	private String _totalsTextColor="";
	private String _subtotalsBackgroundFillColor="";
	private String _subtotalsFontName="";
	private String _subtotalsFontSize="";
	private String _subtotalsFontWeight="";
	private String _subtotalsFontStyle="";
	private String _subtotalsTextDecoration="";
	private String _subtotalsTextAlign="";
	private String _subtotalsTextColor="";
    /**
     * Upper validation limits, read from UserPreferences once when the class loads; as static
     * finals they do not follow later changes to those preferences.
     */
    public static final int SYSTEM_MAX_ALLOWED_ROWS = UserPreferences.getAbsoluteMaxViewReportRows();
    public static final int SYSTEM_MIN_ALLOWED_ROWS = 1;
    public static final int SYSTEM_MAX_ALLOWED_COLS = UserPreferences.getAbsoluteMaxViewReportCols();
    public static final int SYSTEM_MIN_ALLOWED_COLS = 1;
    /**
     * Fallback font name for each part, taken in initialize from the table's style fetched with
     * true; resetFormBeanValues leaves these untouched.
     */
    private String _titleFontFamilyDefault;
	private String _headingFontFamilyDefault;
	private String _subheadingFontFamilyDefault;
	private String _cellsFontFamilyDefault;
	private String _totalsFontFamilyDefault;
	private String _subtotalsFontFamilyDefault;
	/**
	 * Colors that the word "Automatic" stands for in the color setters, one per part. They start
	 * as black text and white fills, are replaced per table by initializeAutomaticColors, and
	 * resetFormBeanValues leaves them as they are.
	 */
	private String _borderAutomaticColor = "#000000";
	private String _titleTextAutomaticColor = "#000000";
	private String _headingBackgroundFillAutomaticColor = "#FFFFFF";
	private String _headingTextAutomaticColor = "#000000";
	private String _subheadingBackgroundFillAutomaticColor = "#FFFFFF";
	private String _subheadingTextAutomaticColor = "#000000";
	private String _cellsBackgroundFillAutomaticColor = "#FFFFFF";
	private String _cellsTextAutomaticColor = "#000000";
	private String _totalsBackgroundFillAutomaticColor = "#FFFFFF";
	private String _totalsTextAutomaticColor = "#000000";
	private String _subtotalsBackgroundFillAutomaticColor = "#FFFFFF";
	private String _subtotalsTextAutomaticColor = "#000000";
	
	public void setTitle( String title ) {
		this._title = title;
	}
	
	public String getTitle() {
		return this._title;
	}
	
	public void setVisibleRowsSetting( String visibleRowsSetting ) {
		this._visibleRowsSetting = visibleRowsSetting;	
	}
	
	public String getVisibleRowsSetting() {
		return this._visibleRowsSetting;
	}
	
	public void setVisibleColumnsSetting( String visibleColumnsSetting ) {
		this._visibleColumnsSetting = visibleColumnsSetting;	
	}
	
	public String getVisibleColumnsSetting() {
		return this._visibleColumnsSetting;
	}
	
	
	public void setVisibleRows( String visibleRows ) {
		this._visibleRows = visibleRows;
	}
	
	public String getVisibleRows() {
		return this._visibleRows;
	}
	
	public void setVisibleColumns( String visibleColumns ) {
		this._visibleColumns = visibleColumns;
	}
	
	public String getVisibleColumns() {
		return this._visibleColumns;
	}
	
	public void setColumnFixedWidth( String fixedWidth ) {
		this._fixedWidth = fixedWidth;
	}
	
	public String getColumnFixedWidth() {
		return this._fixedWidth;
	}
	
	public void setColumnFixedWidthUnit( String fixedWidthUnit ) {
		this._fixedWidthUnit = fixedWidthUnit;
	}
	
	public String getColumnFixedWidthUnit() {
		return this._fixedWidthUnit;
	}
	
	public void setColumnWrapping( String columnWrapping ) {
		this._columnWrapping = columnWrapping;
	}
	
	public String getColumnWrapping() {
		return this._columnWrapping;
	}
	
	public void setRowWrapping( String rowWrapping ) {
		this._rowWrapping = rowWrapping;
	}
	
	public String getRowWrapping() {
		return this._rowWrapping;
	}
	
	public void setCellWrapping( String cellWrapping ) {
		this._cellWrapping = cellWrapping;
	}
	
	public String getCellWrapping() {
		return this._cellWrapping;
	}
	
	/**
	 * The boolean wrap properties pair getX with setX rather than isX, so bean tools see them as
	 * columnTextWrap, rowTextWrap and cellTextWrap.
	 */
	public void setColumnTextWrap( boolean columnWrapping ) {
		this._allowColTextWrap = columnWrapping;
	}
	
	public boolean getColumnTextWrap() {
		return this._allowColTextWrap;
	}
	
	public void setRowTextWrap( boolean rowWrapping ) {
		this._allowRowTextWrap = rowWrapping;
	}
	
	public boolean getRowTextWrap() {
		return this._allowRowTextWrap;
	}

    public void setCellTextWrap( boolean cellWrapping ) {
        this._allowCellTextWrap = cellWrapping;
    }

    public boolean getCellTextWrap() {
        return this._allowCellTextWrap;
    }
	
	public void setType( String type ) {
		this._type = type;
	}
	
	public String getType() {
		return this._type;
	}
	
	public void setTitleFontName( String titleFontName ) {
		this._titleFontName = titleFontName;
	}
	
	public String getTitleFontName() {
		return this._titleFontName;
	}
	
	public void setTitleFontWeight( String titleFontWeight ) {
		this._titleFontWeight = titleFontWeight;
	}
	
	public String getTitleFontWeight() {
		return this._titleFontWeight;
	}
	
	public void setTitleFontSize( String titleFontSize ) {
		this._titleFontSize = titleFontSize;
	}
	
	public String getTitleFontSize() {
		return this._titleFontSize;
	}
	
	public void setTitleFontStyle( String titleFontStyle ) {
		this._titleFontStyle = titleFontStyle;
	}
	
	public String getTitleFontStyle() {
		return this._titleFontStyle;
	}
	
	public void setTitleTextDecoration( String titleTextDecoration ) {
		this._titleTextDecoration = titleTextDecoration;
	}
	
	public String getTitleTextDecoration() {
		return this._titleTextDecoration;
	}
	
	public void setTitleTextColor( String titleTextColor ) {
		
		// A case-insensitive match on "Automatic" stores the current automatic title color instead
		// of the word; with the starting values, "AUTOMATIC" becomes "#000000". Any other value,
		// null included, is stored unchanged.
		if( "Automatic".equalsIgnoreCase(titleTextColor))
		this._titleTextColor = getTitleTextAutomaticColor();
		else
		this._titleTextColor = titleTextColor;
	}
	
	public String getTitleTextColor() {
		return this._titleTextColor;
	}
	
	public void setTitleTextAlign( String titleTextAlign ) {
		this._titleTextAlign = titleTextAlign;
	}
	
	public String getTitleTextAlign() {
		return this._titleTextAlign;
	}

	public void setTitleFontFamilyDefault( String fontFamily ) {
		this._titleFontFamilyDefault = fontFamily;
	}
	
	public String getTitleFontFamilyDefault() {
		return this._titleFontFamilyDefault;
	}
	
	public void setBorderColor( String borderColor ) {
		// Same "Automatic" substitution as the title color, using the border color that
		// initializeAutomaticColors read from table.getBorderColor(true).
		if ("Automatic".equalsIgnoreCase(borderColor))
		this._borderColor = getBorderAutomaticColor();
		else
		this._borderColor = borderColor;
	}
	
	public String getBorderColor() {
		return this._borderColor;
	}
	
	public void setHeadingFontName( String headingFontName ) {
		this._headingFontName = headingFontName;
	}
	
	public String getHeadingFontName() {
		return this._headingFontName;
	}
	
	public void setHeadingFontWeight( String headingFontWeight ) {
		this._headingFontWeight = headingFontWeight;
	}
	
	public String getHeadingFontWeight()  {
		return this._headingFontWeight;
	}
	
	public void setHeadingFontSize( String headingFontSize )  {
		this._headingFontSize = headingFontSize;
	}
	
	public String getHeadingFontSize() {
		return this._headingFontSize;
	}
	
	public void setHeadingFontStyle( String headingFontStyle ) {
		this._headingFontStyle = headingFontStyle;
	}
	
	public String getHeadingFontStyle()  {
		return this._headingFontStyle;
	}
	
	public void setHeadingTextDecoration( String headingTextDecoration )  {
		this._headingTextDecoration = headingTextDecoration;
	}
	
	public String getHeadingTextDecoration()  {
		return this._headingTextDecoration;
	}
	
	public void setHeadingTextColor( String headingTextColor )  {
		// The automatic heading text color comes from the row heading style, not from the column
		// heading style whose values fill the other heading fields.
		if ("Automatic".equalsIgnoreCase(headingTextColor))
		this._headingTextColor = getHeadingTextAutomaticColor();
		else
		this._headingTextColor = headingTextColor;
	}
	
	public String getHeadingTextColor()  {
		return this._headingTextColor;
	}
	
	public void setHeadingTextAlign( String headingTextAlign )  {
		this._headingTextAlign = headingTextAlign;
	}
	
	public String getHeadingTextAlign()  {
		return this._headingTextAlign;
	}
	
	public void setHeadingBackgroundFillColor( String headingBackgroundFillColor )  {
		// Automatic here means the row heading style's background, as recorded by
		// initializeAutomaticColors.
		if ("Automatic".equalsIgnoreCase(headingBackgroundFillColor))
		this._headingBackgroundFillColor = getHeadingBackgroundFillAutomaticColor();
		else
		this._headingBackgroundFillColor = headingBackgroundFillColor;
	}
	
	public String getHeadingBackgroundFillColor()  {
		return this._headingBackgroundFillColor;
	}
	
	public void setHeadingFontFamilyDefault( String fontFamily )  {
		this._headingFontFamilyDefault = fontFamily;
	}
	
	public String getHeadingFontFamilyDefault()  {
		return this._headingFontFamilyDefault;
	}
	
	public void setSubheadingFontName( String subheadingFontName )  {
		this._subheadingFontName = subheadingFontName;
	}
	
	public String getSubheadingFontName()  {
		return this._subheadingFontName;
	}
	
	public void setSubheadingFontWeight( String subheadingFontWeight )  {
		this._subheadingFontWeight = subheadingFontWeight;
	}
	
	public String getSubheadingFontWeight()  {
		return this._subheadingFontWeight;
	}
	
	public void setSubheadingFontSize( String subheadingFontSize )  {
		this._subheadingFontSize = subheadingFontSize;
	}
	
	public String getSubheadingFontSize()  {
		return this._subheadingFontSize;
	}
	
	public void setSubheadingFontStyle( String subheadingFontStyle )  {
		this._subheadingFontStyle = subheadingFontStyle;
	}
	
	public String getSubheadingFontStyle()  {
		return this._subheadingFontStyle;
	}
	
	public void setSubheadingTextDecoration( String subheadingTextDecoration ) {
		this._subheadingTextDecoration = subheadingTextDecoration;
	}
	
	public String getSubheadingTextDecoration() {
		return this._subheadingTextDecoration;
	}
	
	public void setSubheadingTextColor( String subheadingTextColor )  {
		// Automatic maps to the row subheading style's text color.
		if( "Automatic".equalsIgnoreCase(subheadingTextColor))
		this._subheadingTextColor = getSubheadingTextAutomaticColor();
		else
		this._subheadingTextColor = subheadingTextColor;
		
	}
	
	public String getSubheadingTextColor()  {
		return this._subheadingTextColor;
	}
	
	public void setSubheadingTextAlign( String subheadingTextAlign )  {
		this._subheadingTextAlign = subheadingTextAlign ;
	}
	
	public String getSubheadingTextAlign()  {
		return this._subheadingTextAlign;
	}
	
	public void setSubheadingBackgroundFillColor( String subheadingBackgroundFillColor )  {
		// Automatic maps to the row subheading style's background color.
		if ("Automatic".equalsIgnoreCase(subheadingBackgroundFillColor))
		this._subheadingBackgroundFillColor = getSubheadingBackgroundFillAutomaticColor();
		else
		this._subheadingBackgroundFillColor = subheadingBackgroundFillColor;
	}
	
	public String getSubheadingBackgroundFillColor()  {
		return this._subheadingBackgroundFillColor;
	}

	public void setSubheadingFontFamilyDefault( String fontFamily ) {
		this._subheadingFontFamilyDefault = fontFamily;
	}
	
	public String getsubheadingFontFamilyDefault() {
		return this._subheadingFontFamilyDefault;
	}
	
	public void setCellsFontName( String cellsFontName ) {
		this._cellsFontName = cellsFontName;
	}
	
	public String getCellsFontName() {
		return this._cellsFontName;
	}
	
	public void setCellsFontWeight( String cellsFontWeight ) {
		this._cellsFontWeight = cellsFontWeight;
	}
	
	public String getCellsFontWeight() {
		return this._cellsFontWeight;
	}
	
	public void setCellsFontSize( String cellsFontSize ) {
		this._cellsFontSize = cellsFontSize;
	}
	
	public String getCellsFontSize() {
		return this._cellsFontSize;
	}
	
	public void setCellsFontStyle( String cellsFontStyle ) {
		this._cellsFontStyle = cellsFontStyle;
	}
	
	public String getCellsFontStyle() {
		return this._cellsFontStyle;
	}
	
	public void setCellsTextDecoration( String cellsTextDecoration ) {
		this._cellsTextDecoration = cellsTextDecoration;
	}
	
	public String getCellsTextDecoration() {
		return this._cellsTextDecoration;
	}
	
	public void setCellsTextColor( String cellsTextColor ) {
		// Automatic maps to the cell style's effective text color.
		if ("Automatic".equalsIgnoreCase(cellsTextColor))
		this._cellsTextColor = getCellsTextAutomaticColor();
		else
		this._cellsTextColor = cellsTextColor;
	}
	
	public String getCellsTextColor() {
		return this._cellsTextColor;
	}
	
	public void setCellsTextAlign( String cellsTextAlign ) {
		this._cellsTextAlign = cellsTextAlign;
	}
	
	public String getCellsTextAlign() {
		return this._cellsTextAlign;
	}
	
	public void setCellsBackgroundFillColor( String cellsBackgroundFillColor ) {
		// Automatic maps to the cell style's effective background; the totals and subtotals color
		// setters below follow the same pattern with their own automatic values.
		if ("Automatic".equalsIgnoreCase(cellsBackgroundFillColor))
		this._cellsBackgroundFillColor = getCellsBackgroundFillAutomaticColor();
		else
		this._cellsBackgroundFillColor = cellsBackgroundFillColor;
	}
	
	public String getCellsBackgroundFillColor() {
		return this._cellsBackgroundFillColor;
	}

	public void setCellsFontFamilyDefault( String fontFamily ) {
		this._cellsFontFamilyDefault = fontFamily;
	}
	
	public String getCellsFontFamilyDefault() {
		return this._cellsFontFamilyDefault;
	}
	
	public void setApplyFormatToAllTablesInSection( boolean applyFormatToAllTablesInSection ) {
		this._applyFormatToAllTablesInSection = applyFormatToAllTablesInSection;
	}
	
	public boolean getApplyFormatToAllTablesInSection() {
		return this._applyFormatToAllTablesInSection;
	}
	
	public void setTotalsFontName( String totalsFontName ) {
		this._totalsFontName = totalsFontName;
	}
	
	public String getTotalsFontName() {
		return this._totalsFontName;
	}
	
	public void setTotalsFontWeight( String totalsFontWeight ) {
		this._totalsFontWeight = totalsFontWeight;
	}
	
	public String getTotalsFontWeight() {
		return this._totalsFontWeight;
	}
	
	public void setTotalsFontSize( String totalsFontSize ) {
		this._totalsFontSize = totalsFontSize;
	}
	
	public String getTotalsFontSize() {
		return this._totalsFontSize;
	}
	
	public void setTotalsFontStyle( String totalsFontStyle ) {
		this._totalsFontStyle = totalsFontStyle;
	}
	
	public String getTotalsFontStyle() {
		return this._totalsFontStyle;
	}
	
	public void setTotalsTextDecoration( String totalsTextDecoration ) {
		this._totalsTextDecoration = totalsTextDecoration;
	}
	
	public String getTotalsTextDecoration() {
		return this._totalsTextDecoration;
	}
	
	public void setTotalsTextColor( String totalsTextColor ) {
		if ("Automatic".equalsIgnoreCase(totalsTextColor))
		this._totalsTextColor = getTotalsTextAutomaticColor();
		else
		this._totalsTextColor = totalsTextColor;
	}
	
	public String getTotalsTextColor() {
		return this._totalsTextColor;
	}
	
	public void setTotalsTextAlign( String totalsTextAlign ) {
		this._totalsTextAlign = totalsTextAlign;
	}
	
	public String getTotalsTextAlign() {
		return this._totalsTextAlign;
	}
	
	public void setTotalsBackgroundFillColor( String totalsBackgroundFillColor ) {
		if ("Automatic".equalsIgnoreCase(totalsBackgroundFillColor))

		this._totalsBackgroundFillColor = getTotalsBackgroundFillAutomaticColor();
		else
		_totalsBackgroundFillColor = totalsBackgroundFillColor;
	}
	
	public String getTotalsBackgroundFillColor() {
		return this._totalsBackgroundFillColor;
	}
	
	public void setTotalsFontFamilyDefault( String fontFamily ) {
		this._totalsFontFamilyDefault = fontFamily;
	}
	
	public String getTotalsFontFamilyDefault() {
		return this._totalsFontFamilyDefault;
	}

	public void setSubtotalsFontName( String subtotalsFontName ) {
		this._subtotalsFontName = subtotalsFontName;	
	}
	
	public String getSubtotalsFontName() {
		return this._subtotalsFontName;
	}
	
	public void setSubtotalsFontWeight( String subtotalsFontWeight ) {
		this._subtotalsFontWeight = subtotalsFontWeight;
	}
	
	public String getSubtotalsFontWeight() {
		return this._subtotalsFontWeight;
	}
	
	public void setSubtotalsFontSize( String subtotalsFontSize ) {
		this._subtotalsFontSize = subtotalsFontSize;
	}
	
	public String getSubtotalsFontSize() {
		return this._subtotalsFontSize;
	}
	
	public void setSubtotalsFontStyle( String subtotalsFontStyle ) {
		this._subtotalsFontStyle = subtotalsFontStyle;
	}
	
	public String getSubtotalsFontStyle() {
		return this._subtotalsFontStyle;
	}
	
	public void setSubtotalsTextDecoration( String subtotalsTextDecoration ) {
		this._subtotalsTextDecoration = subtotalsTextDecoration;
	}
	
	public String getSubtotalsTextDecoration() {
		return this._subtotalsTextDecoration;
	}
	
	public void setSubtotalsTextColor( String subtotalsTextColor ) {
		if ("Automatic".equalsIgnoreCase(subtotalsTextColor))
		this._subtotalsTextColor = getSubtotalsTextAutomaticColor();
		else
		this._subtotalsTextColor = subtotalsTextColor;

	}
	
	public String getSubtotalsTextColor() {
		return this._subtotalsTextColor;
	}
	
	public void setSubtotalsTextAlign( String subtotalsTextAlign ) {
		this._subtotalsTextAlign = subtotalsTextAlign;
	}
	
	public String getSubtotalsTextAlign() {
		return this._subtotalsTextAlign;
	}
	
	public void setSubtotalsBackgroundFillColor( String subtotalsBackgroundFillColor ) {
		if ("Automatic".equalsIgnoreCase(subtotalsBackgroundFillColor))
		this._subtotalsBackgroundFillColor = getSubtotalsBackgroundFillAutomaticColor();
		else
		this._subtotalsBackgroundFillColor = subtotalsBackgroundFillColor;
	}
	
	public String getSubtotalsBackgroundFillColor() {
		return this._subtotalsBackgroundFillColor;
	}
	
	public void setSubtotalsFontFamilyDefault( String fontFamily ) {
		this._subtotalsFontFamilyDefault = fontFamily;
	}
	
	public String getsubtotalsFontFamilyDefault() {
		return this._subtotalsFontFamilyDefault;
	}
	
	/**
	 * Accessors for the automatic colors. Their setters are called from initializeAutomaticColors,
	 * and that must happen before the part color setters run, because those setters copy whatever
	 * automatic value is current at that moment.
	 */
	public String getBorderAutomaticColor() {
		return _borderAutomaticColor;
	}

	public void setBorderAutomaticColor(String automaticColor) {
		this._borderAutomaticColor = automaticColor;
	}
	
	public String getCellsBackgroundFillAutomaticColor() {
		return _cellsBackgroundFillAutomaticColor;
	}

	public void setCellsBackgroundFillAutomaticColor(String backgroundFillAutomaticColor) {
		this._cellsBackgroundFillAutomaticColor = backgroundFillAutomaticColor;
	}

	public String getCellsTextAutomaticColor() {
		return _cellsTextAutomaticColor;
	}

	public void setCellsTextAutomaticColor(String textAutomaticColor) {
		this._cellsTextAutomaticColor = textAutomaticColor;
	}

	public String getHeadingBackgroundFillAutomaticColor() {
		return _headingBackgroundFillAutomaticColor;
	}

	public void setHeadingBackgroundFillAutomaticColor(String backgroundFillAutomaticColor) {
		this._headingBackgroundFillAutomaticColor = backgroundFillAutomaticColor;
	}

	public String getHeadingTextAutomaticColor() {
		return _headingTextAutomaticColor;
	}

	public void setHeadingTextAutomaticColor(String textAutomaticColor) {
		this._headingTextAutomaticColor = textAutomaticColor;
	}

	public String getSubheadingBackgroundFillAutomaticColor() {
		return _subheadingBackgroundFillAutomaticColor;
	}

	public void setSubheadingBackgroundFillAutomaticColor(String backgroundFillAutomaticColor) {
		this._subheadingBackgroundFillAutomaticColor = backgroundFillAutomaticColor;
	}

	public String getSubheadingTextAutomaticColor() {
		return _subheadingTextAutomaticColor;
	}

	public void setSubheadingTextAutomaticColor(String textAutomaticColor) {
		this._subheadingTextAutomaticColor = textAutomaticColor;
	}
	
	public String getSubtotalsBackgroundFillAutomaticColor() {
		return _subtotalsBackgroundFillAutomaticColor;
	}

	public void setSubtotalsBackgroundFillAutomaticColor(String backgroundFillAutomaticColor) {
		this._subtotalsBackgroundFillAutomaticColor = backgroundFillAutomaticColor;
	}

	public String getSubtotalsTextAutomaticColor() {
		return _subtotalsTextAutomaticColor;
	}

	public void setSubtotalsTextAutomaticColor(String textAutomaticColor) {
		this._subtotalsTextAutomaticColor = textAutomaticColor;
	}
	
	public String getTitleTextAutomaticColor() {
		return _titleTextAutomaticColor;
	}

	public void setTitleTextAutomaticColor(String textAutomaticColor) {
		this._titleTextAutomaticColor = textAutomaticColor;
	}

	public String getTotalsBackgroundFillAutomaticColor() {
		return _totalsBackgroundFillAutomaticColor;
	}

	public void setTotalsBackgroundFillAutomaticColor(String backgroundFillAutomaticColor) {
		this._totalsBackgroundFillAutomaticColor = backgroundFillAutomaticColor;
	}

	public String getTotalsTextAutomaticColor() {
		return _totalsTextAutomaticColor;
	}

	public void setTotalsTextAutomaticColor(String textAutomaticColor) {
		this._totalsTextAutomaticColor = textAutomaticColor;
	}
	
	/**
	 * Puts the count fields back to the table defaults with the limited-count choice and clears
	 * the apply-to-all flag before the form is filled again, so that flag is true after a submit
	 * only when the submitted form sets it again. The wrap booleans and style fields are not
	 * touched here; resetFlags handles the remaining state.
	 */
	@Override
	public void reset( ActionMapping mapping, HttpServletRequest request ) {
		getType();
		setVisibleRowsSetting("1");
		setVisibleColumnsSetting("1");
		setVisibleRows(Integer.toString(CitationTable.DEFAULT_MAX_VISIBLE_ROWS));
		setVisibleColumns(Integer.toString(CitationTable.DEFAULT_MAX_VISIBLE_COLUMNS));
		setApplyFormatToAllTablesInSection(false);
		resetFlags();
	}
	
	/**
	 * Writes the form into the edited table first, with type, visible counts, title text and wrap
	 * included, and only then copies the formatting to the section's other tables when the flag is
	 * set. An exception from the first write stops the run before any other table is touched; one
	 * thrown inside the loop leaves the tables already visited changed.
	 */
	public void commit() 
	throws CitationReportException {
		storeFormIntoTable( _citationTable, false );
		if( getApplyFormatToAllTablesInSection() ) {
			applyFormatToOtherSectionTables();
		}
	}
	
	/**
	 * Global-mode write: storeFormIntoTable with true skips type, unused-item handling, visible
	 * counts, title text and wrap, but still applies the totals, subtotals, border, title style,
	 * heading, subheading and cell styles.
	 */
	public void commitToAllTables(CitationTable citationTable)
	throws CitationReportException {
		storeFormIntoTable( citationTable, true );
	}
	
	/**
	 * Visits the edited table's section and writes the form, in global mode, to each other table
	 * in it.
	 */
	private void applyFormatToOtherSectionTables() 
	throws CitationReportException {
		CitationSection currentSection = _citationTable.getSection();
		// Runs from the last visual element down to index 0; the edited table is skipped by
		// identity and any element that is not a CitationTable is passed over.
		for( int i=currentSection.getVisualElementCount()-1; i>=0; i-- ) {
			CitationVisualElement cve = currentSection.getVisualElement(i);
			if( cve == _citationTable || !(cve instanceof CitationTable) ) {
				continue;
			}
			CitationTable citationTable = (CitationTable)cve;
			commitToAllTables( citationTable );
		}
	}
	
	/**
	 * Blank text counts as valid, since storeFormIntoTable then leaves the count alone. Otherwise
	 * the value must lie between 1 and SYSTEM_MAX_ALLOWED_ROWS inclusive: if the maximum were 500,
	 * "0" and "501" would fail while "1" and "500" pass. Non-numeric text makes Integer.parseInt
	 * throw NumberFormatException rather than return false.
	 */
	public boolean areRowsValid() 
	{
		boolean retvalue = true;
		
		if( !CommonUtils.isEmptyOrWhiteSpace( getVisibleRows() ) ) 
		{
			int rows = Integer.parseInt( getVisibleRows() );
			if( rows < SYSTEM_MIN_ALLOWED_ROWS || rows > SYSTEM_MAX_ALLOWED_ROWS )
				retvalue = false;
		}
		
		return( retvalue );
	}
	
	/**
	 * Same rule for columns: blank passes, otherwise the value must be 1 through
	 * SYSTEM_MAX_ALLOWED_COLS inclusive, and non-numeric text throws from Integer.parseInt.
	 */
	public boolean areColumnsValid() 
	{
		boolean retvalue = true;
		
		if( !CommonUtils.isEmptyOrWhiteSpace( getVisibleColumns() ) ) 
		{
			int columns = Integer.parseInt( getVisibleColumns() );
			if( columns < SYSTEM_MIN_ALLOWED_COLS || columns > SYSTEM_MAX_ALLOWED_COLS )
				retvalue = false;
		}
		
		return( retvalue );
	}
	
	/**
	 * Only OLAP tables are checked; any other table is valid. Counting covers items whose show
	 * flag is on, and an item that is both a measure and a category adds to both counts.
	 */
	public boolean isValidOrEmptyOLAP()
	{
		boolean isValid = true;
		
		// An OLAP table needs both a measure and a category shown, or nothing at all
		if( _citationTable.isOLAP() )
		{
			int numMeasures = 0;
			int numCategories = 0;

			// When no item is shown the loop is skipped, both counts stay at zero and the table
			// passes as empty.
			boolean anyShown = isDataItemShown();
			
			DataItemBean[] items = _citationTable.getResultSetDataItems();
			if( items != null && items.length > 0 && anyShown )
			{
				for( int i = 0; i < items.length; i++ )
				{
					// getShow is read by the position of the item in the result-set array, so the
					// show flags and the items are matched by index.
					if( getShow(i) )
					{
						if( items[i].isMeasure() )
							numMeasures++;
						
						if( items[i].isCategory() )
							numCategories++;
					}
				}
			}
			
			// Fails only for a one-sided selection: 2 measures and 0 categories makes both tests
			// true, so invalid; 0 and 0 fails the second test and stays valid; 1 and 1 fails the
			// first test and stays valid.
			if( ( numMeasures < 1 || numCategories < 1 ) && (numMeasures > 0 || numCategories > 0) )
				isValid = false;
		}	
		
		return( isValid );		
	}
	
	/**
	 * Determines whether a table is allowed to be in the crosstab mode
	 * @return boolean -- true if allowed, false if not
	 */
	public boolean isCrosstabAllowed()
	{
		// A table with no section is allowed crosstab mode; otherwise the section decides.
		CitationSection section = _citationTable.getSection();
		return( (section == null || section.isCrossTabAllowed() ) );
	}
	
	/**
	 * A table outside any section may be a list; inside one, list mode is ruled out when the
	 * section is OLAP.
	 */
	public boolean isListAllowed()
	{
		CitationSection section = _citationTable.getSection();
		return( section == null || !section.isOLAP() );
	}

	
	/**
	 * Debug dump giving the class name, title, type and one line per available data item with its
	 * show flag; the item lines are left out when that list is null.
	 */
	public String toString() {
		StringBuffer outStr = new StringBuffer(500).append(getClass().getName()).append(" Content dump:")
		.append("\n\t").append("Title\t\t= ").append(getTitle())
		.append("\n\t").append("show type\t= ").append(getType())
		.append("\n\t");
		List available = getAvailableDataItems();
		if( available != null )
		{
			for(int i=0; i<available.size(); i++){
				outStr.append("\t\titem[").append(i).append("]=").append( getShow(i) ).append("\n");
			}
		}
		return outStr.toString();
	}
	
	/**
	 * Copies the form into table in six style groups (totals, subtotals, title, headings,
	 * subheadings, cells) plus border, counts, title text and wrap. Each group starts from the
	 * table's own style, or a new empty one, changes only the attributes needsToChange flags, and
	 * hands the style back once, and only if something changed. With applyToAllTables true, type,
	 * unused-item handling, visible counts, title text and wrap are left as they are.
	 */
	private void storeFormIntoTable( CitationTable table, boolean applyToAllTables ) 
	throws CitationReportException {
		CitationStyle style    = new CitationStyle();
		boolean wasStyleAltered = false;
		// Type is set before any style work, followed by promoteUnusedItemsToHidden, and only for
		// the edited table.
		if( !applyToAllTables ) {
			table.setType( getType() );
			table.promoteUnusedItemsToHidden();
		}
		// Passing false asks for the table's own total style; nonNullStyle supplies an empty style
		// when there is none, so the comparisons below start from null attributes.
		style = nonNullStyle( table.getTotalStyle(false) );
		
		// Font name and size go through setToDefault: a field of "default" in any case clears the
		// attribute to null, otherwise the field text is stored. With a stored font "Arial" and a
		// field "arial" nothing changes, because the comparison ignores case.
		if( needsToChange( style.getFontName(), getTotalsFontName() ) )
		{
			if (setToDefault( getTotalsFontName() ))
			style.setFontName( null );
			else
			style.setFontName( getTotalsFontName() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getPointSize(), getTotalsFontSize() ) )
		{
			if( setToDefault( getTotalsFontSize() ) )
			style.setPointSize( null );
			else
			style.setPointSize( getTotalsFontSize() );
			wasStyleAltered = true;
		}
		
		// Style, weight, decoration and alignment are stored as typed, with no mapping of
		// "default" to null.
		if( needsToChange( style.getStyle(), getTotalsFontStyle() ) )
		{
			style.setStyle( getTotalsFontStyle() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getWeight(), getTotalsFontWeight() ) )
		{
			style.setWeight( getTotalsFontWeight() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getDecoration(), getTotalsTextDecoration() ) )
		{
			style.setDecoration( getTotalsTextDecoration() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getAlignment(), getTotalsTextAlign() ) )
		{
			style.setAlignment( getTotalsTextAlign() );
			wasStyleAltered = true;
		}
		
		// Colors arrive already resolved from "Automatic" by the setters, so this compares a color
		// value or "default" with the stored color.
		if( needsToChange( style.getFgColor(), getTotalsTextColor() ) )
		{
			if (setToDefault( getTotalsTextColor() ))
			style.setFgColor( null );
			else
			style.setFgColor( getTotalsTextColor() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getBgColor(), getTotalsBackgroundFillColor() ) )
		{
			if( setToDefault( getTotalsBackgroundFillColor() ) )
			style.setBgColor( null );
			else
			style.setBgColor( getTotalsBackgroundFillColor() );
			wasStyleAltered = true;
		}
		
		if( wasStyleAltered )
		{
			//It's pointless calling table.setTotalStyle() after building every
			//chunk of a style, just do it once at the end
			table.setTotalStyle( style );
			// Cleared so the subtotal group below commits only if one of its own attributes
			// changed.
			wasStyleAltered = false;  // unflip it 
		}
		
		// set sub totals style
		style = nonNullStyle( table.getSubTotalStyle(false) );
		
		// Subtotals follow the same rules as totals, starting from the table's own subtotal style.
		if( needsToChange( style.getFontName(), getSubtotalsFontName() ) )
		{
			if( setToDefault( getSubtotalsFontName() ) )
			style.setFontName( null );
			else
			style.setFontName( getSubtotalsFontName() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getPointSize(), getSubtotalsFontSize() ) )
		{
			if( setToDefault( getSubtotalsFontSize() ) )
			style.setPointSize( null );
			else
			style.setPointSize( getSubtotalsFontSize() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getStyle(), getSubtotalsFontStyle() ) )
		{
			style.setStyle( getSubtotalsFontStyle() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getWeight(), getSubtotalsFontWeight() ) )
		{
			style.setWeight( getSubtotalsFontWeight() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getDecoration(), getSubtotalsTextDecoration() ) )
		{
			style.setDecoration( getSubtotalsTextDecoration() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getAlignment(), getSubtotalsTextAlign() ) )
		{
			style.setAlignment( getSubtotalsTextAlign() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getFgColor(), getSubtotalsTextColor() ) ) {
			if( setToDefault( getSubtotalsTextColor() ) )
			style.setFgColor( null );
			else
			style.setFgColor( getSubtotalsTextColor() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getBgColor(), getSubtotalsBackgroundFillColor() ) )
		{
			if( setToDefault( getSubtotalsBackgroundFillColor() ) )
			style.setBgColor( null );
			else
			style.setBgColor( getSubtotalsBackgroundFillColor() );
			wasStyleAltered = true;
		}
		
		if( wasStyleAltered )
		{
			//It's pointless calling table.setSubTotalStyle() after building every
			//chunk of a style, just do it once at the end
			table.setSubTotalStyle( style );
			wasStyleAltered = false;  // unflip it 
		}
		
		// capture visible report info only for non-global changes
		if( !applyToAllTables )
		{
			// Show-all stores ABSOLUTE_MAX_VISIBLE_ROWS, which initialize reads back as show-all
			// because only counts below that maximum map to the limited choice.
			if( getVisibleRowsSetting().equals(SHOW_ALL_ROWS) )
				table.setVisibleRows( CitationTable.ABSOLUTE_MAX_VISIBLE_ROWS );
			else if( getVisibleRowsSetting().equals(SHOW_LIMITED_ROWS) )
			{
				// A blank limited count leaves the table's row count unchanged rather than storing
				// a number.
				String rows = getVisibleRows();
				if( !CommonUtils.isEmptyOrWhiteSpace( rows ) )
					table.setVisibleRows( Integer.parseInt( rows ) );
			}
			// Columns follow the same three-way rule; the fixed-width code "2" falls through both
			// branches.
			if( getVisibleColumnsSetting().equals(SHOW_ALL_COLUMNS) )
				table.setVisibleColumns( CitationTable.ABSOLUTE_MAX_VISIBLE_COLUMNS );	   
			else if( getVisibleColumnsSetting().equals(SHOW_LIMITED_COLUMNS) )
			{
				String columns = getVisibleColumns();	   
				if( !CommonUtils.isEmptyOrWhiteSpace( columns ) ) 
					table.setVisibleColumns( Integer.parseInt( columns ) );
			}
		}
		// Only the edited table takes the title text; a null title is skipped, while an empty one
		// is still passed to updateTitle.
		if( !applyToAllTables )
		{
			if( getTitle() != null )
				table.updateTitle( getTitle() );
		}
		
		// set border attributes
		if( needsToChange( table.getBorderColor( false ), getBorderColor() ) )
		{
			// The field is compared with the table's own border color, and one value sets both the
			// border and the grid lines; unlike the styles, this is applied at once with no change
			// flag.
			if( setToDefault( getBorderColor() ) )
				table.setBorderAndGridLineColors( null );
			else
				table.setBorderAndGridLineColors( getBorderColor() );
		}
		
		// set title styles
		wasStyleAltered = false;
		// The flag is cleared again before the title group. Title styling has no background field,
		// so only the text color is compared among the colors.
		style = nonNullStyle( table.getTitleStyle(false) );
		
		if( needsToChange( style.getFontName(), getTitleFontName() ) )
		{
			if( setToDefault( getTitleFontName() ) )
			style.setFontName( null );
			else
			style.setFontName( getTitleFontName() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getPointSize(), getTitleFontSize() ) )
		{
			if( setToDefault( getTitleFontSize() ) )
			style.setPointSize( null );
			else
			style.setPointSize( getTitleFontSize() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getStyle(), getTitleFontStyle() ) )
		{
			style.setStyle( getTitleFontStyle() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getWeight(), getTitleFontWeight() ) )
		{
			style.setWeight( getTitleFontWeight() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getDecoration(), getTitleTextDecoration() ) )
		{
			style.setDecoration( getTitleTextDecoration() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getAlignment(), getTitleTextAlign() ) )
		{
			style.setAlignment( getTitleTextAlign() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getFgColor(), getTitleTextColor() ) )
		{
			if( setToDefault( getTitleTextColor() ) )
			style.setFgColor( null );
			else
			style.setFgColor( getTitleTextColor() );
			wasStyleAltered = true;
		}
		
		if( wasStyleAltered )
		{
			//It's pointless calling table.setTitleStyle() after building every
			//chunk of a style, just do it once at the end
			table.setTitleStyle( style );
			wasStyleAltered = false;  // unflip it 
		}
		
		// Set heading style
		style = nonNullStyle( table.getColumnHeadingStyle(false) );
		
		// Heading fields are compared with the column heading style only; the row heading style is
		// not read in this group.
		if( needsToChange( style.getFontName(), getHeadingFontName() ) )
		{
			if( setToDefault( getHeadingFontName() ) )
			style.setFontName( null );
			else
			style.setFontName( getHeadingFontName() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getPointSize(), getHeadingFontSize() ) )
		{
			if( setToDefault( getHeadingFontSize() ) )
			style.setPointSize( null );
			else
			style.setPointSize( getHeadingFontSize() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getStyle(), getHeadingFontStyle() ) )
		{
			style.setStyle( getHeadingFontStyle() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getWeight(), getHeadingFontWeight() ) )
		{
			style.setWeight( getHeadingFontWeight() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getDecoration(), getHeadingTextDecoration() ) )
		{
			style.setDecoration( getHeadingTextDecoration() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getAlignment(), getHeadingTextAlign() ) )
		{
			style.setAlignment( getHeadingTextAlign() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getFgColor(), getHeadingTextColor() ) )
		{
			if( setToDefault( getHeadingTextColor() ) )
			style.setFgColor( null );
			else
			style.setFgColor( getHeadingTextColor() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getBgColor(), getHeadingBackgroundFillColor() ) )
		{
			if( setToDefault( getHeadingBackgroundFillColor() ) )
			style.setBgColor( null );
			else
			style.setBgColor( getHeadingBackgroundFillColor() );
			wasStyleAltered = true;
		}
		
		if( wasStyleAltered )
		{
			// When any heading attribute changed, the same style object goes to the column
			// headings first and then, with its alignment nulled, to the row headings, so the row
			// headings also take the column headings' font and colors.
			table.setColumnHeadingStyle( style );
			//We create this to block the effect alignment for the row headings.
			//Otherwise, it'll move when alignment of column headings change
			style.setAlignment( null );
			table.setRowHeadingStyle( style );
			wasStyleAltered = false;  // unflip it 
		}
		
		// set subheading style
		style = nonNullStyle( table.getColumnSubHeadingStyle(false) );
		
		// Subheadings mirror headings: compared against the column subheading style and, on
		// change, written to the column subheadings and then to the row subheadings without
		// alignment.
		if( needsToChange( style.getFontName(), getSubheadingFontName() ) )
		{
			if( setToDefault( getSubheadingFontName() ) )
			style.setFontName( null );
			else
			style.setFontName( getSubheadingFontName() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getPointSize(), getSubheadingFontSize() ) )
		{
			if( setToDefault( getSubheadingFontSize() ) )
			style.setPointSize( null );
			else
			style.setPointSize( getSubheadingFontSize() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getStyle(), getSubheadingFontStyle() ) )
		{
			style.setStyle( getSubheadingFontStyle() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getWeight(), getSubheadingFontWeight() ) )
		{
			style.setWeight( getSubheadingFontWeight() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getDecoration(), getSubheadingTextDecoration() ) )
		{
			style.setDecoration( getSubheadingTextDecoration() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getAlignment(), getSubheadingTextAlign() ) )
		{
			style.setAlignment( getSubheadingTextAlign() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getFgColor(), getSubheadingTextColor() ) )
		{
			if( setToDefault( getSubheadingTextColor() ) )
			style.setFgColor( null );
			else
			style.setFgColor( getSubheadingTextColor() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getBgColor(), getSubheadingBackgroundFillColor() ) )
		{
			if( setToDefault( getSubheadingBackgroundFillColor() ) )
			style.setBgColor( null );
			else
			style.setBgColor( getSubheadingBackgroundFillColor() );
			wasStyleAltered = true;
		}
		
		if( wasStyleAltered )
		{
			table.setColumnSubHeadingStyle( style );
			//We create this to block the effect alignment for the row headings.
			//Otherwise, it'll move when alignment of column headings change
			style.setAlignment( null );
			table.setRowSubHeadingStyle( style );
			wasStyleAltered = false;  // unflip it 
		}
		
		// set cells style
		style = nonNullStyle( table.getCellStyle(false) );
		
		// The cell group follows the same pattern but writes only to the cells.
		if( needsToChange( style.getFontName(), getCellsFontName() ) )
		{
			if( setToDefault( getCellsFontName() ) )
			style.setFontName( null );
			else
			style.setFontName( getCellsFontName() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getPointSize(), getCellsFontSize() ) )
		{
			if( setToDefault( getCellsFontSize() ) )
			style.setPointSize( null );
			else
			style.setPointSize( getCellsFontSize() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getStyle(), getCellsFontStyle() ) )
		{
			style.setStyle( getCellsFontStyle() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getWeight(), getCellsFontWeight() ) )
		{
			style.setWeight( getCellsFontWeight() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getDecoration(), getCellsTextDecoration() ) )
		{
			style.setDecoration( getCellsTextDecoration() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getAlignment(), getCellsTextAlign() ) )
		{
			style.setAlignment( getCellsTextAlign() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getFgColor(), getCellsTextColor() ) )
		{
			if( setToDefault( getCellsTextColor() ) )
			style.setFgColor( null );
			else
			style.setFgColor( getCellsTextColor() );
			wasStyleAltered = true;
		}
		
		if( needsToChange( style.getBgColor(), getCellsBackgroundFillColor() ) )
		{
			if( setToDefault( getCellsBackgroundFillColor() ) )
			style.setBgColor( null );
			else
			style.setBgColor( getCellsBackgroundFillColor() );
			wasStyleAltered = true;
		}
		
		if( wasStyleAltered )
		{
			table.setCellStyle( style );
			wasStyleAltered = false;  // unflip it 
		}
		// Wrap is set after all style groups, each time from a fresh read of the table's style, so
		// it lays the wrap value over the styles just stored. Row headings and row subheadings
		// take the row switch, column headings and column subheadings the column switch, and cells
		// the cell switch.
		if( !applyToAllTables )
		{
			// Set text wrap for headings, subheadings and cells
			
			style = nonNullStyle( table.getRowHeadingStyle(false) );
			if( checkAndSetTextWrap( style, getRowTextWrap() ) )
			{
				table.setRowHeadingStyle( style );
			}
			
			style = nonNullStyle( table.getColumnHeadingStyle(false) );
			if( checkAndSetTextWrap( style, getColumnTextWrap() ) )
			{
				table.setColumnHeadingStyle( style );
			}
			
			style = nonNullStyle( table.getCellStyle(false) );
			if( checkAndSetTextWrap( style, getCellTextWrap() ) )
			{
				table.setCellStyle( style );
			}
			
			style = nonNullStyle( table.getColumnSubHeadingStyle(false) );
			if( checkAndSetTextWrap( style, getColumnTextWrap() ) )
			{
				table.setColumnSubHeadingStyle( style );
			}
			
			style = nonNullStyle( table.getRowSubHeadingStyle(false) );
			if( checkAndSetTextWrap( style, getRowTextWrap() ) )
			{
				table.setRowSubHeadingStyle( style );
			}
		}
	}
	
	/**
	 * Returns the given style, or a new empty CitationStyle when it is null, so callers can read
	 * and set attributes without null checks.
	 */
	private CitationStyle nonNullStyle( CitationStyle style ) {
		if( style==null ) {
			style = new CitationStyle();
		}
		return style;
	}
	
	/**
	 * Maps true to "normal" and false to "nowrap", sets that value only when needsToChange reports
	 * a difference, and returns whether the style changed; a style already holding "NORMAL" counts
	 * as unchanged because the comparison ignores case.
	 */
	private boolean checkAndSetTextWrap( CitationStyle style, boolean shouldWrap )
	{
		String wrap = shouldWrap ? "normal" : "nowrap";
		if( needsToChange( style.getTextWrap(), wrap ) )
		{
			style.setTextWrap(wrap);
			return true;
		}
		return false;
	}
	
	private void initializeAutomaticColors(CitationTable table)
	{
		//We'll need to know at display time what "automatic" means for the colors.
		this.setBorderAutomaticColor(table.getBorderColor(true));
		// Heading and subheading colors come from the row heading and row subheading styles. Each
		// style here is fetched with true and used without a null check.
		this.setTitleTextAutomaticColor(table.getTitleStyle(true).getFgColor());
		this.setHeadingBackgroundFillAutomaticColor(table.getRowHeadingStyle(true).getBgColor());
		this.setHeadingTextAutomaticColor(table.getRowHeadingStyle(true).getFgColor());
		this.setSubheadingBackgroundFillAutomaticColor(table.getRowSubHeadingStyle(true).getBgColor());
		this.setSubheadingTextAutomaticColor(table.getRowSubHeadingStyle(true).getFgColor());
		this.setCellsBackgroundFillAutomaticColor(table.getCellStyle(true).getBgColor());
		this.setCellsTextAutomaticColor(table.getCellStyle(true).getFgColor());
		this.setTotalsBackgroundFillAutomaticColor(table.getTotalStyle(true).getBgColor());
		this.setTotalsTextAutomaticColor(table.getTotalStyle(true).getFgColor());	
		this.setSubtotalsBackgroundFillAutomaticColor(table.getSubTotalStyle(true).getBgColor());
		this.setSubtotalsTextAutomaticColor(table.getSubTotalStyle(true).getFgColor());	
	
	}
	
	/**
	 * Loads the dialog from table. The steps run in a fixed order: store the table, clear the
	 * fields, record the automatic colors, then copy each part's values through the setters.
	 */
	public void initialize( CitationTable table, HttpServletRequest request ) 
	throws CitationReportException {
		_citationTable = table;
		// Clearing comes first so values from a previously loaded table do not carry over; it also
		// sets the three wrap switches to false until the type check below.
		resetFormBeanValues();
		CitationStyle style = null;
		// Must precede every color setter below, since each of them substitutes the automatic
		// color that is current when it runs.
		initializeAutomaticColors(table);

		// Totals and subtotals are read from the table's total settings; with no settings, or no
		// style in them, their fields stay empty.
		TableTotalSettings settings = _citationTable.getTotal();
		if( settings != null )
		{
			style = settings.getTotalStyle();
			if( style != null )
			{
				// Font names pass through FontPickerTag.checkActualFontName with "client" and the
				// request before being stored in the form.
				setTotalsFontName( FontPickerTag.checkActualFontName(style.getFontName(), "client", request )  );
				setTotalsFontSize( style.getPointSize() );
				setTotalsFontStyle( style.getStyle() );
				setTotalsFontWeight( style.getWeight() );
				setTotalsTextDecoration( style.getDecoration() );
				setTotalsTextAlign( style.getAlignment() );
				setTotalsTextColor( style.getFgColor() );
				setTotalsBackgroundFillColor( style.getBgColor() );
				// The fallback font is read from the table's total style fetched with true, used
				// without a null check.
				setTotalsFontFamilyDefault( _citationTable.getTotalStyle(true).getFontName() );
			}
			
			style = settings.getSubTotalStyle();
			if( style != null )
			{
				setSubtotalsFontName( FontPickerTag.checkActualFontName(style.getFontName(), "client", request) );
				setSubtotalsFontSize( style.getPointSize() );
				setSubtotalsFontStyle( style.getStyle() );
				setSubtotalsFontWeight( style.getWeight() );
				setSubtotalsTextDecoration( style.getDecoration() );
				setSubtotalsTextAlign( style.getAlignment() );
				setSubtotalsTextColor( style.getFgColor() );
				setSubtotalsBackgroundFillColor( style.getBgColor() );
				setSubtotalsFontFamilyDefault( _citationTable.getSubTotalStyle(true).getFontName() );
			}
		}
		
		setType( _citationTable.getType() );
		// Crosstab turns all three wrap switches on, list turns only row wrap off, and any other
		// type leaves all three false from resetFormBeanValues.
		if( "CROSSTAB_TYPE".equals( _citationTable.getType() ) ) {
			setColumnTextWrap( true );
			setRowTextWrap( true );
			setCellTextWrap( true );
		} else if( "LIST_TYPE".equals( _citationTable.getType() ) ) {
			setColumnTextWrap( true );
			setRowTextWrap( false );
			setCellTextWrap( true );
		}
		setTitle( _citationTable.getTitle() );
		// Title fields load only when the table has its own title style; otherwise they stay
		// empty, while the title text itself is always copied.
		style = _citationTable.getTitleStyle( false );
		if( style != null )
		{
			setTitleFontName( FontPickerTag.checkActualFontName(style.getFontName(), "client", request ) );
			setTitleFontSize( style.getPointSize() );
			setTitleFontStyle( style.getStyle() );
			setTitleFontWeight( style.getWeight() );
			setTitleTextDecoration( style.getDecoration() );
			setTitleTextAlign( style.getAlignment() );
			setTitleTextColor( style.getFgColor() );
			setTitleFontFamilyDefault( _citationTable.getTitleStyle( true ).getFontName() );
		}
		
		int visibleRows = _citationTable.getVisibleRows();
		// Counts from 0 up to one below ABSOLUTE_MAX_VISIBLE_ROWS load as a limited count. A
		// negative count, or one at or above the maximum, loads as show-all with
		// DEFAULT_MAX_VISIBLE_ROWS in the text box; for example, -1 shows the default count under
		// the show-all choice.
		if( visibleRows>=0 && visibleRows<CitationTable.ABSOLUTE_MAX_VISIBLE_ROWS )
		{
			setVisibleRowsSetting( SHOW_LIMITED_ROWS );
			setVisibleRows( Integer.toString( visibleRows ) );
		} else {
			// Act like it's all, just to present default number
			setVisibleRowsSetting( SHOW_ALL_ROWS );
			setVisibleRows( Integer.toString( CitationTable.DEFAULT_MAX_VISIBLE_ROWS ) );
		}
		
		int visibleColumns = _citationTable.getVisibleColumns();
		// Columns load by the same rule, using the column maximum and default.
		if( visibleColumns >= 0 && visibleColumns < CitationTable.ABSOLUTE_MAX_VISIBLE_COLUMNS )
		{
			setVisibleColumnsSetting( SHOW_LIMITED_COLUMNS );
			setVisibleColumns( Integer.toString( visibleColumns ) );
		} else {
			// Act like it's all, just to present default number
			setVisibleColumnsSetting( SHOW_ALL_COLUMNS );
			setVisibleColumns( Integer.toString( CitationTable.DEFAULT_MAX_VISIBLE_COLUMNS ) );		      
		}
		
		// The table's own border color, which the setter stores unchanged, null included, unless
		// it is the word Automatic.
		setBorderColor(  _citationTable.getBorderColor(false) );
		
		
		style = _citationTable.getColumnHeadingStyle( false );
		if( style != null )
		{
			setHeadingFontName( FontPickerTag.checkActualFontName(style.getFontName(), "client", request ) );
			setHeadingFontSize( style.getPointSize() );
			setHeadingFontStyle( style.getStyle() );
			setHeadingFontWeight( style.getWeight() );
			setHeadingTextDecoration( style.getDecoration() );
			setHeadingTextAlign( style.getAlignment() );
			setHeadingTextColor( style.getFgColor() );
			setHeadingBackgroundFillColor( style.getBgColor() );
			setHeadingFontFamilyDefault( _citationTable.getColumnHeadingStyle( true ).getFontName() );
			// The row-wrapping string is taken from the column heading style's wrap value:
			// "normal" in any case gives "normal", and any other non-null value gives "nowrap".
			if (style.getTextWrap() != null)
			{
				if( style.getTextWrap().equalsIgnoreCase( "normal") )
					setRowWrapping( "normal" );
				else
					setRowWrapping( "nowrap" );
			}
		}
		
		
		
		style = _citationTable.getColumnSubHeadingStyle( false );
		if( style != null )
		{
			// Subheading fields come from the column subheading style; no wrap string is kept for
			// subheadings.
			setSubheadingFontName( FontPickerTag.checkActualFontName(style.getFontName(), "client", request ) );
			setSubheadingFontSize( style.getPointSize() );
			setSubheadingFontStyle( style.getStyle() );
			setSubheadingFontWeight( style.getWeight() );
			setSubheadingTextDecoration( style.getDecoration() );
			setSubheadingTextAlign( style.getAlignment() );
			setSubheadingTextColor( style.getFgColor() );
			setSubheadingBackgroundFillColor( style.getBgColor() );
			setSubheadingFontFamilyDefault( _citationTable.getColumnSubHeadingStyle( true ).getFontName() );
		}
		
		// check for wrapping from col heading style...
		style = _citationTable.getColumnHeadingStyle( false );
		// The column-wrapping string reads the column heading style again and uses the same
		// normal/nowrap rule.
		if( style != null && style.getTextWrap() != null )
		{
			if( style.getTextWrap().equalsIgnoreCase( "normal") )
				setColumnWrapping( "normal" );
			else
				setColumnWrapping( "nowrap" );
			   
		}
		
		style = _citationTable.getCellStyle( false );
		if( style != null )
		{
			setCellsFontName( FontPickerTag.checkActualFontName(style.getFontName(), "client", request ) );
			setCellsFontSize( style.getPointSize() );
			setCellsFontStyle( style.getStyle() );
			setCellsFontWeight( style.getWeight() );
			setCellsTextDecoration( style.getDecoration() );
			setCellsTextAlign( style.getAlignment() );
			setCellsTextColor( style.getFgColor() );
			setCellsBackgroundFillColor( style.getBgColor() );
			setCellsFontFamilyDefault( _citationTable.getCellStyle( true ).getFontName() );
			// Cell wrapping follows the same rule, from the cell style.
			if (style.getTextWrap() != null)
			{
				if( style.getTextWrap().equalsIgnoreCase( "normal") )
					setCellWrapping( "normal" );
				else
					setCellWrapping( "nowrap" );
			}
		}
	}

	/**
	 * Clears each table-derived field to empty, the count choices to limited, and the three wrap
	 * switches and the apply-to-all flag to false. It leaves _type, _citationTable, the automatic
	 * colors and the font family defaults as they are; initialize refreshes the type and the
	 * automatic colors itself.
	 */
	public void resetFormBeanValues() {
		_applyFormatToAllTablesInSection = false;
		_allowRowTextWrap = false;
		_allowColTextWrap = false;
        _allowCellTextWrap = false;
		_title= "";
		_borderColor= "";
		_titleFontName = "";
		_titleFontSize = "";
		_titleFontWeight ="";
		_titleFontStyle ="";
		_titleTextDecoration ="";
		_titleTextAlign ="";
		_titleTextColor ="";
		_visibleRows ="";
		_visibleColumns ="";
		_fixedWidth ="";
		_fixedWidthUnit ="";
		_visibleRowsSetting = SHOW_LIMITED_ROWS;
		_visibleColumnsSetting = SHOW_LIMITED_COLUMNS;
		_columnWrapping = "";
		_rowWrapping = "";
		_cellWrapping = "";
		_headingBackgroundFillColor="";
		_headingFontName="";
		_headingFontSize="";
		_headingFontWeight="";
		_headingFontStyle="";
		_headingTextDecoration="";
		_headingTextAlign="";
		_headingTextColor="";
		_subheadingBackgroundFillColor="";
		_subheadingFontName="";
		_subheadingFontSize="";
		_subheadingFontWeight="";
		_subheadingFontStyle="";
		_subheadingTextDecoration="";
		_subheadingTextAlign="";
		_subheadingTextColor="";
		_cellsBackgroundFillColor="";
		_cellsFontName="";
		_cellsFontSize="";
		_cellsFontWeight="";
		_cellsFontStyle="";
		_cellsTextDecoration="";
		_cellsTextAlign="";	
		_cellsTextColor="";
		_totalsBackgroundFillColor="";
		_totalsFontName="";
		_totalsFontSize="";
		_totalsFontWeight="";
		_totalsFontStyle="";
		_totalsTextDecoration="";
		_totalsTextAlign="";
		_totalsTextColor="";
		_subtotalsBackgroundFillColor="";
		_subtotalsFontName="";
		_subtotalsFontSize="";
		_subtotalsFontWeight="";
		_subtotalsFontStyle="";
		_subtotalsTextDecoration="";
		_subtotalsTextAlign="";
		_subtotalsTextColor="";
	}
	
	  /**
	   * Decides whether a form value differs from the stored one. With a stored value, a change
	   * needs a non-null new value that differs ignoring case: ("Arial", "ARIAL") gives false,
	   * ("Arial", "Verdana") true, ("Arial", null) false. With no stored value, a change needs a
	   * non-null new value that CommonUtils.isEmpty does not report as empty.
	   */
	  protected boolean needsToChange( String oldValue, String newValue )
	  {
	     boolean needsChange = false;
	     if( oldValue != null )
	     {
	       if( newValue != null && !oldValue.equalsIgnoreCase( newValue ) )
	       {
	          needsChange = true;
	       }
	     } else {
	        if( newValue!=null && !CommonUtils.isEmpty( newValue ))
	        {
	           needsChange = true;
	        }
	     }
	     return needsChange;
	  }

	  /**
	   * True for null, a value CommonUtils.isEmpty reports as empty, or "default" in any case such
	   * as "DEFAULT"; the callers then store null in place of the field text.
	   */
	  protected boolean setToDefault( String newValue )
	  {
	     boolean setToDefault = false;
	     if( newValue == null || CommonUtils.isEmpty( newValue ) ||
	          newValue.equalsIgnoreCase("default") )
	     {
	          setToDefault = true;
	     }
	     return setToDefault;
	  }

    /**
     * Asks the edited table's section for its table count; the table is expected to belong to a
     * section here.
     */
    public int getNumberOfTablesInSection()
    {
    	return _citationTable.getSection().getNumberOfTables();	
    }
    
	/**  
	* Determines whether the table has PromptInfo values that can't be carried over
	* to the List mode.
	* @return boolean true if at least one PromptInfo is set and will be lost if the user switches to List mode
	*/
	public boolean hasNonapplicablePOTs() {
		return _citationTable.hasNonapplicablePOTs4List();
	}
	
	/**
	 * Determines whether the table is initially a list
	 * @return boolean true if initial table type is list false otherwise 
	 */
	public boolean isInitiallyListing() {
		// Compares the form's current type, which initialize copies from the table.
		return getType().equals( "LIST_TYPE" );
	}
	
	/**
	 * Determines whether this element has filters
	 * @return boolean true if this visual element has any filter on, false if it is unfiltered.
	 */
	public boolean hasFilters() {
		return _citationTable.hasFilters();
	}
	
}
