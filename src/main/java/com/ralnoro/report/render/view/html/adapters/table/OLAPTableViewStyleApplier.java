/*
 * Turns a report table's effective styles into registered CSS classes and writes their names into
 * the style map of the composite's table-data view, keyed by the entries that view reads for each
 * area. The flow starts at applyOlapTableViewCompositeStyles, which reads each area's style from
 * the table model, optionally adjusts it for embedded HTML email, and hands it to a StyleManager
 * registration call whose returned class name goes into the view's style map. Header styles are
 * also kept per variable in two maps and two lists that callers read through the getters, and the
 * width methods add entries to them later. Menu-bar classes are stored in the root render info of
 * each area's action order list and kept per area, so transferActionStyleInfo can copy them onto
 * another view afterwards. createAndRegisterActionStyles separately gives every default action the
 * shared menu and menu-link class names.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.style.OLAPTableStyleUtility;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.RomTableUtil;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.report.render.view.html.style.StylePriority;
import com.ralnoro.report.render.view.html.style.StyleUtil;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class OLAPTableViewStyleApplier {
	/**
	 * Key under which the non-renderable table's warning header class is stored in the row and
	 * column header maps, next to the real variable names.
	 */
	public static final String USER_WARNING = "RR_USER_WARNING_STYLE";
	private final static String MENU = "menu";
	private final static String MENULINK = "menuLink";
	private final static String UNDERSCORE = "_";
	private final Table _table;
	private final OLAPTableViewComposite _olapTableViewComposite;
	private final StyleManager _styleManager;
	private final int _topSectionIndex;
	/**
	 * Area type to the root render info map that setMenuBarStyle built for it; filled during
	 * styling and read back by transferActionStyleInfo.
	 */
	private final Map _areaToRootRenderInfoMap;
	/**
	 * Variable name to registered header class for row headers; a later registration for the same
	 * variable replaces the earlier class.
	 */
	private final Map _rowHeaderVariableStyleNameMap;
	private final Map _columnHeaderVariableStyleNameMap;
	/**
	 * Every row header class in registration order, duplicates included; it grows with each
	 * registerHeaderStyle call and is cleared only when the row headers are restyled.
	 */
	private final List _rowHeaderGroupStyleNameList;
	private final List _columnHeaderGroupStyleNameList;

	public OLAPTableViewStyleApplier(Table table, OLAPTableViewComposite olapTableViewComposite, StyleManager styleManager) {
		_table = table;
		_olapTableViewComposite = olapTableViewComposite;
		_styleManager = styleManager;
		_areaToRootRenderInfoMap = new HashMap();
		// Computed once and passed to every registration call, so all classes from this applier
		// are registered against the same top section.
		_topSectionIndex = AdapterUtils.getTopSectionIndex(_table);
		_rowHeaderVariableStyleNameMap = new HashMap();
		_columnHeaderVariableStyleNameMap = new HashMap();
		_rowHeaderGroupStyleNameList = new ArrayList();
		_columnHeaderGroupStyleNameList = new ArrayList();
	}
	/**
	 * Returns the live map itself, not a snapshot, so a caller holding it sees it cleared and
	 * refilled when the headers are restyled or widened.
	 */
	public Map getRowHeaderVariableStyleNameMap() {
		return _rowHeaderVariableStyleNameMap;
	}

	public Map getColumnHeaderVariableStyleNameMap() {
		return _columnHeaderVariableStyleNameMap;
	}

	public List getRowHeaderGroupStyleNameList() {
		return _rowHeaderGroupStyleNameList;
	}

	public List getColumnHeaderGroupStyleNameList() {
		return _columnHeaderGroupStyleNameList;
	}

	/**
	 * Registration order here: drill-state style first when the table is drilled, then all
	 * table-view area styles, then the OLAP header/footer row style.
	 */
	public void applyOlapTableViewCompositeStyles(boolean embeddedHtmlEmail, boolean drilledTable, boolean previewOfData) {
		if(drilledTable)
			_styleManager.registerDrillStateStyle(_table, embeddedHtmlEmail);
		// The composite's data component is the view whose style map and action provider the rest
		// of this class works on.
		OLAPTableView tableView = (OLAPTableView)_olapTableViewComposite.getComponent("OLAPTABLEVIEW_TABLEDATA");
		applyTableViewStyles(tableView, embeddedHtmlEmail, previewOfData);
		_styleManager.registerOlapHeaderFooterRowStyle(_table);
	}
	
	private void applyTableViewStyles(OLAPTableView tableView, boolean embeddedHtmlEmail, boolean previewOfData) {
		// Padding and border width are zeroed on the view itself, so spacing and borders come from
		// the registered style classes alone.
		tableView.setCellPadding(0);
		tableView.setBorderWidth(0);
		
		Map tableViewStyleMap = tableView.getStyleMap();
		
		Style style = _table.getEffectiveStyle();
		// The main table goes through the table-level email adjustment, while each cell area below
		// uses the cell-border adjustment instead.
		if (embeddedHtmlEmail)
			style = StyleUtil.modifyTableStyleForEmbeddedHtmlEmail(style);
		applyMainTableStyle(tableViewStyleMap, style, previewOfData);
		
		style = OLAPTableStyleUtility.getColumnGroupValuesStyle(_table);
		if (embeddedHtmlEmail)
			style = StyleUtil.modifyCellBorderStyleForEmbeddedHtmlEmail(style);
		// applyColumnHeaderStyle reads its own per-group styles from the table and does not use
		// the column group values style fetched above; that style only feeds the column total
		// header.
		applyColumnHeaderStyle();
		applyColumnHeaderTotalStyle(tableViewStyleMap, style);
		
		style = OLAPTableStyleUtility.getColumnGroupLabelStyle(_table);
		if (embeddedHtmlEmail)
			style = StyleUtil.modifyCellBorderStyleForEmbeddedHtmlEmail(style);
		applyColumnTitleHeaderStyle(tableViewStyleMap, style);
		
		style = OLAPTableStyleUtility.getRowGroupValuesStyle(_table);
		if (embeddedHtmlEmail)
			style = StyleUtil.modifyCellBorderStyleForEmbeddedHtmlEmail(style);
		applyRowHeaderStyle();
		applyRowHeaderTotalStyle(tableViewStyleMap, style);
		// All three ragged variants start from the same row group values style, each clearing a
		// different set of borders.
		applyRaggedRowHeaderStyle(tableViewStyleMap, style);
		applyRaggedLastRowHeaderStyle(tableViewStyleMap, style);
		applyRaggedColumnHeaderStyle(tableViewStyleMap, style);
		
		style = OLAPTableStyleUtility.getRowGroupLabelStyle(_table);
		if (embeddedHtmlEmail)
			style = StyleUtil.modifyCellBorderStyleForEmbeddedHtmlEmail(style);
		applyRowTitleHeaderStyle(tableViewStyleMap, style);
		
		style = OLAPTableStyleUtility.getRowLabelStyle(_table);
		if (embeddedHtmlEmail)
			style = StyleUtil.modifyCellBorderStyleForEmbeddedHtmlEmail(style);
		applyRowMeasureHeaderStyle(tableViewStyleMap, style);
		
		// Data cells, totals and subtotals each read their own style from the table, so changing
		// one does not affect the others.
		style = OLAPTableStyleUtility.getDefaultDataStyle(_table);
		
		if (embeddedHtmlEmail)
			style = StyleUtil.modifyCellBorderStyleForEmbeddedHtmlEmail(style);
		applyDataStyle(tableViewStyleMap, style);

		style = OLAPTableStyleUtility.getColumnLabelStyle(_table);
		if (embeddedHtmlEmail)
			style = StyleUtil.modifyCellBorderStyleForEmbeddedHtmlEmail(style);
		applyColumnMeasureHeaderStyle(tableViewStyleMap, style);

		style = OLAPTableStyleUtility.getTotalStyle(_table);
		if (embeddedHtmlEmail)
			style = StyleUtil.modifyCellBorderStyleForEmbeddedHtmlEmail(style);
		applyTotalStyle(tableViewStyleMap, style);
	
		style = OLAPTableStyleUtility.getSubTotalStyle(_table);
		if (embeddedHtmlEmail)
			style = StyleUtil.modifyCellBorderStyleForEmbeddedHtmlEmail(style);
		applySubtotalStyle(tableViewStyleMap, style);
		
		// The empty-data class is a named style rather than one derived from the table's area
		// styles.
		applyEmptyDataStyle(tableViewStyleMap);
	}
	
	private void applyEmptyDataStyle(Map tableViewStyleMap) {
		String emptyDataStyleClass = _styleManager.registerRomStyle("NoTableDataText", _table);
		tableViewStyleMap.put("OLAPTABLEVIEW_EMPTY_DATA_STYLE", new ImmutableStyleInfo(emptyDataStyleClass));
	}
	
	private void applyRaggedColumnHeaderStyle(Map tableViewStyleMap, Style style) {

		// The border change is made on the copy, so the style passed in is reused unchanged by the
		// next ragged variant.
		Style raggedStyle = StyleUtility.copyStyle(style);
		raggedStyle.putProperty("borderBottomWidth", "0px");
		String raggedColumnStyleClass = _styleManager.registerStyleClassContentAutoName(raggedStyle.toProperties(null), _topSectionIndex);
		tableViewStyleMap.put("OLAPTABLEVIEW_RAGGED_COLUMN_HEADER_STYLE", new ImmutableStyleInfo(raggedColumnStyleClass));
	}
	
	private void applyRaggedLastRowHeaderStyle(Map tableViewStyleMap, Style style) {

		Style raggedStyle = StyleUtility.copyStyle(style);
		// Unlike the other ragged variants, this one sets a single borderLines property instead of
		// individual side widths.
		raggedStyle.putProperty("borderLines", "0px");
		String raggedLastRowStyleClass = _styleManager.registerStyleClassContentAutoName(raggedStyle.toProperties(null), _topSectionIndex);
		tableViewStyleMap.put("OLAPTABLEVIEW_RAGGED_LAST_ROW_HEADER_STYLE", new ImmutableStyleInfo(raggedLastRowStyleClass));
	}
	
	private void applyRaggedRowHeaderStyle(Map tableViewStyleMap, Style style) {

		Style raggedStyle = StyleUtility.copyStyle(style);
		raggedStyle.putProperty("borderRightWidth", "0px");
		raggedStyle.putProperty("borderLeftWidth", "0px");
		String raggedRowStyleClass = _styleManager.registerStyleClassContentAutoName(raggedStyle.toProperties(null), _topSectionIndex);
		tableViewStyleMap.put("OLAPTABLEVIEW_RAGGED_ROW_HEADER_STYLE", new ImmutableStyleInfo(raggedRowStyleClass));
	}
	
	private void applySubtotalStyle(Map tableViewStyleMap, Style style) {
		// Two property sets come from the same style: one kept as is for the page and one whose
		// colors are converted for Excel export, so each gets its own td class.
		Properties excelStyle = style.toProperties(null);
		StyleUtil.convertColorsToExcelSupportedColors(excelStyle);
		
		String subTotalsDataStyleClass = _styleManager.registerSelectorStyleClassContentAutoName("td", style.toProperties(null), _topSectionIndex);
		String excelsubTotalsDataStyleClass = _styleManager.registerSelectorStyleClassContentAutoName("td", excelStyle, _topSectionIndex);
		
		tableViewStyleMap.put("OLAPTABLEVIEW_SUBTOTALS_STYLE", new ImmutableStyleInfo(subTotalsDataStyleClass)); 
		tableViewStyleMap.put("OLAPTABLEVIEW_SUBTOTALS_FOR_EXPORT_TO_EXCEL_STYLE", new ImmutableStyleInfo(excelsubTotalsDataStyleClass));
		
		// The link rule is registered under "td." plus the class name, so links inside subtotal
		// cells take the cell's foreground style; the same rule is repeated for the Excel class.
		_styleManager.registerLinkStyleClassContent("td." + subTotalsDataStyleClass, StyleUtility.filterForegroundStyle(style).toProperties(null), _topSectionIndex);
		_styleManager.registerLinkStyleClassContent("td." + excelsubTotalsDataStyleClass, StyleUtility.filterForegroundStyle(style).toProperties(null), _topSectionIndex);
	}
	
	private void applyTotalStyle(Map tableViewStyleMap, Style style) {
		Properties excelStyle = style.toProperties(null);
		StyleUtil.convertColorsToExcelSupportedColors(excelStyle);
		// Same pairing as subtotals: the normal class and the Excel-color class are both
		// registered on the td selector and stored under separate view keys.
		String totalsDataStyleClass = _styleManager.registerSelectorStyleClassContentAutoName("td", style.toProperties(null), _topSectionIndex);
		String excelTotalsDataStyleClass = _styleManager.registerSelectorStyleClassContentAutoName("td", excelStyle, _topSectionIndex);
		tableViewStyleMap.put("OLAPTABLEVIEW_TOTALS_STYLE", new ImmutableStyleInfo(totalsDataStyleClass)); 
		tableViewStyleMap.put("OLAPTABLEVIEW_TOTALS_FOR_EXPORT_TO_EXCEL_STYLE", new ImmutableStyleInfo(excelTotalsDataStyleClass)); 
		_styleManager.registerLinkStyleClassContent("td." + totalsDataStyleClass, StyleUtility.filterForegroundStyle(style).toProperties(null), _topSectionIndex);
		_styleManager.registerLinkStyleClassContent("td." + excelTotalsDataStyleClass, StyleUtility.filterForegroundStyle(style).toProperties(null), _topSectionIndex);
	}
	
	private void applyRowMeasureHeaderStyle(Map tableViewStyleMap, Style style) {
		// Measure headers are registered on the th selector, then their foreground is registered
		// again as plain and link content under the returned class name.
		String styleClassName = _styleManager.registerSelectorStyleClassContentAutoName("th", style.toProperties(null), _topSectionIndex);
		tableViewStyleMap.put("OLAPTABLEVIEW_ROW_MEASURE_HEADER_STYLE", new ImmutableStyleInfo(styleClassName));
		registerForegroundAndLink(style, styleClassName);
	}
	
	private void applyColumnMeasureHeaderStyle(Map tableViewStyleMap, Style style) {
		String styleClassName = _styleManager.registerSelectorStyleClassContentAutoName("th", style.toProperties(null), _topSectionIndex);
		tableViewStyleMap.put("OLAPTABLEVIEW_COLUMN_MEASURE_HEADER_STYLE", new ImmutableStyleInfo(styleClassName));
		registerForegroundAndLink(style, styleClassName);
	}

	/**
	 * Reduces any whiteSpace value to two outcomes, matched without regard to case: "NORMAL" gives
	 * normal, while null, "nowrap" or anything else gives pre.
	 */
	private static Properties fetchWhiteSpaceProperties(Style style) {
		String whitespace = style.getProperty("whiteSpace");
		Properties props = new Properties();
		if ("normal".equalsIgnoreCase(whitespace)) {
			props.put("whiteSpace", "normal");
		} else // if not "normal" always write out "pre"
		{
			props.put("whiteSpace", "pre");		
		}
		return props;
	}


	
	private void applyDataStyle(Map tableViewStyleMap, Style style) {
		// Data cells are registered without an element selector, unlike the th and td classes used
		// for headers and totals.
		String dataStyleClass = _styleManager.registerStyleClassContentAutoName(style.toProperties(null), _topSectionIndex);
		tableViewStyleMap.put("OLAPTABLEVIEW_DATA_STYLE", new ImmutableStyleInfo(dataStyleClass));
		_styleManager.registerLinkStyleClassContent(dataStyleClass, StyleUtility.filterForegroundStyle(style).toProperties(null), _topSectionIndex);
		// The data area's menu styles use the "OLAPTable_dt_" prefix and set the menu bar style
		// for DATA_CELL_AREA.
		registerMenuStyles(style, dataStyleClass, "OLAPTable_dt_", "DATA_CELL_AREA");
	}	

	private void applyRowTitleHeaderStyle(Map tableViewStyleMap, Style style) {
		String rowGroupLabelStyleClass = _styleManager.registerSelectorStyleClassContentAutoName("th", style.toProperties(null), _topSectionIndex);
		tableViewStyleMap.put("OLAPTABLEVIEW_ROW_TITLE_HEADER_STYLE", new ImmutableStyleInfo(rowGroupLabelStyleClass)); 
		registerForegroundAndLink(style, rowGroupLabelStyleClass);
		registerMenuStyles(style, rowGroupLabelStyleClass, 
                           "OLAPTable_rt_", 
                           "ROW_TITLE_AREA");
		
		// The same properties are registered a second time for the empty row title header; its
		// span rule then carries only the foreground style.
		String emptyRowTitleHeaderStyleClass = _styleManager.registerSelectorStyleClassContentAutoName("th", style.toProperties(null), _topSectionIndex);
		tableViewStyleMap.put("OLAPTABLEVIEW_EMPTY_ROW_TITLE_HEADER_STYLE", new ImmutableStyleInfo(emptyRowTitleHeaderStyleClass));		
		_styleManager.registerStyleClassContent("span." + emptyRowTitleHeaderStyleClass, StyleUtility.filterForegroundStyle(style).toProperties(null), _topSectionIndex);
	}
	
	private void applyRowHeaderStyle() {
		// Clearing first means a repeated call rebuilds the map and list instead of appending a
		// second set of classes.
		_rowHeaderVariableStyleNameMap.clear();
		_rowHeaderGroupStyleNameList.clear();

		// Group value styles are matched to variables by index, so style i belongs to the variable
		// that getVariableForGroupIndex returns for group i.
		Style[] rowHeaderStyles  = OLAPTableStyleUtility.getGroupValuesStyles(RowGroup.class, _table);
		for (int i=0;i<rowHeaderStyles.length;i++) {
			String variableName = OLAPTableStyleUtility.getVariableForGroupIndex(i, RowGroup.class, _table);
			
			registerHeaderStyle(rowHeaderStyles[i], variableName, "OLAPTable_rh_", _rowHeaderVariableStyleNameMap, _rowHeaderGroupStyleNameList);
		}
		
		Style measureHeaderStyle = OLAPTableStyleUtility.getRowLabelStyle(_table);

		Row[] rows  = RomTableUtil.getRows(_table);
		// All row measure variables share this one label style, so each registration below
		// receives the same properties.
		measureHeaderStyle = StyleUtil.copyStyle(measureHeaderStyle);

		for (int i=0;i<rows.length;i++) {
			String variableName = rows[i].getVariable(); 
			registerHeaderStyle(measureHeaderStyle, variableName, "OLAPTable_rh_", _rowHeaderVariableStyleNameMap, _rowHeaderGroupStyleNameList);
		}
		
		// When the table cannot be rendered and there is at least one group style, a
		// warning-colored version of the last group style is stored under USER_WARNING; with no
		// group styles nothing is added.
		if (!_table.isRenderable() && rowHeaderStyles.length >= 1) {
			Style defaultStyle = rowHeaderStyles[rowHeaderStyles.length-1];
			Style userWarningStyle = StyleUtility.createUserWarningColorStyle(defaultStyle);
			registerHeaderStyle(userWarningStyle, USER_WARNING, "OLAPTable_rh_", _rowHeaderVariableStyleNameMap, _rowHeaderGroupStyleNameList);
		}
	}
	
	/**
	 * Chooses the row group style to widen: an exact variable match ends the search, otherwise the
	 * style of the last group whose variable is "RR_DEFAULT_STYLE" before the loop ends is used.
	 */
	public void addRowHeaderWidthToStyle(String identifier, String width) {
		Style[] rowHeaderStyles  = OLAPTableStyleUtility.getGroupValuesStyles(RowGroup.class, _table);
		Style rowStyle = null;
		for (int i=0;i<rowHeaderStyles.length;i++) {
			String variable = OLAPTableStyleUtility.getVariableForGroupIndex(i, RowGroup.class, _table);
			if(variable.equals(identifier))
			{
				rowStyle = rowHeaderStyles[i];
				break;
			}
			if(variable.equals("RR_DEFAULT_STYLE"))
				rowStyle = rowHeaderStyles[i];
		}
		// A width is added only when the chosen style has none; when it already has a width, the
		// maps and lists are left unchanged.
		String rowStyleWidth = rowStyle.getProperty("width");
		if(rowStyleWidth == null)
		{
			Style newstyle = StyleUtil.copyStyle(rowStyle);
			registerHeaderStyleWithWidth(newstyle, identifier, "OLAPTable_rh_", _rowHeaderVariableStyleNameMap, _rowHeaderGroupStyleNameList, width);
		}
	}	
	
	/**
	 * Registers the style on th, records class by variable and appends it to the list, then
	 * registers the header menu styles; the class name returned by registerHeaderMenuStyles is not
	 * used here.
	 */
	public void registerHeaderStyle(Style style, String variableName, String CDD_prefix, Map headerVariableStyleNameMap, List headerGroupStyleNameList) {
		String rowGroupValuesStyleClass = _styleManager.registerSelectorStyleClassContentAutoName("th", style.toProperties(null), _topSectionIndex);
		headerVariableStyleNameMap.put(variableName, rowGroupValuesStyleClass);
		headerGroupStyleNameList.add(rowGroupValuesStyleClass);
		registerHeaderMenuStyles(style, rowGroupValuesStyleClass, CDD_prefix);
	}

	private void applyRowHeaderTotalStyle(Map tableViewStyleMap, Style style) {
		// One class serves four view entries: totals and subtotals headers for the page and for
		// Excel export, so all four render alike.
		String rowGroupValuesStyleClass = _styleManager.registerSelectorStyleClassContentAutoName("th", style.toProperties(null), _topSectionIndex);
		ImmutableStyleInfo rowHeaderStyleInfo = new ImmutableStyleInfo(rowGroupValuesStyleClass);
		tableViewStyleMap.put("OLAPTABLEVIEW_TOTALS_ROW_HEADER_STYLE",rowHeaderStyleInfo);
		tableViewStyleMap.put("OLAPTABLEVIEW_SUBTOTALS_ROW_HEADER_STYLE",rowHeaderStyleInfo); 
		tableViewStyleMap.put("OLAPTABLEVIEW_TOTALS_ROW_HEADER_FOR_EXPORT_TO_EXCEL_STYLE",rowHeaderStyleInfo); 
		tableViewStyleMap.put("OLAPTABLEVIEW_SUBTOTALS_ROW_HEADER_FOR_EXPORT_TO_EXCEL_STYLE",rowHeaderStyleInfo);
	}
	
	private void applyColumnHeaderTotalStyle(Map tableViewStyleMap, Style style) {
		// Same sharing as the row version: the column total, subtotal and both Excel-export header
		// entries all point to one ImmutableStyleInfo.
		String rowGroupValuesStyleClass = _styleManager.registerSelectorStyleClassContentAutoName("th", style.toProperties(null), _topSectionIndex);
		ImmutableStyleInfo rowHeaderStyleInfo = new ImmutableStyleInfo(rowGroupValuesStyleClass);
		tableViewStyleMap.put("OLAPTABLEVIEW_TOTALS_COLUMN_HEADER_STYLE",rowHeaderStyleInfo);
		tableViewStyleMap.put("OLAPTABLEVIEW_SUBTOTALS_COLUMN_HEADER_STYLE",rowHeaderStyleInfo); 
		tableViewStyleMap.put("OLAPTABLEVIEW_TOTALS_COLUMN_HEADER_FOR_EXPORT_TO_EXCEL_STYLE",rowHeaderStyleInfo); 
		tableViewStyleMap.put("OLAPTABLEVIEW_SUBTOTALS_COLUMN_HEADER_FOR_EXPORT_TO_EXCEL_STYLE",rowHeaderStyleInfo);
	}	
	
	private void applyColumnTitleHeaderStyle(Map tableViewStyleMap, Style style) {
		String columnTitleStyleClass = _styleManager.registerSelectorStyleClassContentAutoName("th", style.toProperties(null), _topSectionIndex);
		tableViewStyleMap.put("OLAPTABLEVIEW_COLUMN_TITLE_HEADER_STYLE", new ImmutableStyleInfo(columnTitleStyleClass));
		registerForegroundAndLink(style, columnTitleStyleClass);
		// Column titles get the "OLAPTable_ct_" menu prefix and set the menu bar style for
		// COLUMN_TITLE_AREA.
		registerMenuStyles(style, columnTitleStyleClass, "OLAPTable_ct_", "COLUMN_TITLE_AREA");
	}

	private void applyColumnHeaderStyle() {
		_columnHeaderVariableStyleNameMap.clear();
		_columnHeaderGroupStyleNameList.clear();
		Style[] columnHeaderStyles  = OLAPTableStyleUtility.getGroupValuesStyles(ColumnGroup.class, _table);
		for (int i=0;i< columnHeaderStyles.length;i++) {
			// The vertical alignment is set on the style returned by copyStyle, which replaces the
			// array entry so that the later warning style starts from the aligned version too.
			columnHeaderStyles[i] = StyleUtil.copyStyle(columnHeaderStyles[i]);
			// align the column header content to the top
			columnHeaderStyles[i].putProperty((short) 71, "top");
			String variableName = OLAPTableStyleUtility.getVariableForGroupIndex(i, ColumnGroup.class, _table);
			
			registerHeaderStyle(columnHeaderStyles[i], variableName, "OLAPTable_ch_", _columnHeaderVariableStyleNameMap, _columnHeaderGroupStyleNameList);
		}
		
		Style measureHeaderStyle = OLAPTableStyleUtility.getColumnLabelStyle(_table);

		Column[] columns  = RomTableUtil.getColumns(_table);
		// As with rows, every column measure variable is registered with this single label style.
		measureHeaderStyle = StyleUtil.copyStyle(measureHeaderStyle);

		for (int i=0;i<columns.length;i++) {
			String variableName = columns[i].getVariable(); 
			registerHeaderStyle(measureHeaderStyle, variableName, "OLAPTable_ch_", _columnHeaderVariableStyleNameMap, _columnHeaderGroupStyleNameList);
		}

		if (!_table.isRenderable() && columnHeaderStyles.length >= 1) {
			// Unlike the row version, the warning style here starts from the last column style
			// after the top alignment was applied to it.
			Style defaultStyle = columnHeaderStyles[columnHeaderStyles.length-1];
			defaultStyle = StyleUtility.createUserWarningColorStyle(defaultStyle);
			registerHeaderStyle(defaultStyle, USER_WARNING, "OLAPTable_ch_", _columnHeaderVariableStyleNameMap, _columnHeaderGroupStyleNameList);
		}
	}
	
	/**
	 * Selection works as in addRowHeaderWidthToStyle: the first exact variable match wins,
	 * otherwise the last "RR_DEFAULT_STYLE" group before the loop ends is used, and nothing
	 * changes if that style already has a width.
	 */
	public void addColumnHeaderWidthToStyle(String identifier, String width) {
		Style[] columnHeaderStyles  = OLAPTableStyleUtility.getGroupValuesStyles(ColumnGroup.class, _table);
		Style columnStyle = null;
		for (int i=0;i<columnHeaderStyles.length;i++) {
			String variable = OLAPTableStyleUtility.getVariableForGroupIndex(i, ColumnGroup.class, _table);
			if(variable.equals(identifier))
			{
				columnStyle = columnHeaderStyles[i];
				break;
			}
			if(variable.equals("RR_DEFAULT_STYLE"))
				columnStyle = columnHeaderStyles[i];
		}
		String colStyleWidth = columnStyle.getProperty("width");
		if(colStyleWidth == null)
		{			
			Style newstyle = StyleUtil.copyStyle(columnStyle);
			registerHeaderStyleWithWidth(newstyle, identifier, "OLAPTable_ch_", _columnHeaderVariableStyleNameMap, _columnHeaderGroupStyleNameList, width);			
		}
	}

	private void registerHeaderStyleWithWidth(Style style, String identifier, String CDD_prefix, Map headerVariableStyleNameMap, List headerGroupStyleNameList, String width) {
		/*
		 * Set correct width style property. Then register style. Then register menu styles.
		 */		
		style.putProperty("width", width);

		// This class is registered without the th selector used by registerHeaderStyle, and its
		// name replaces any class already mapped to the identifier.
		String styleClass = _styleManager.registerStyleClassContentAutoName(style.toProperties(null), _topSectionIndex);
		headerVariableStyleNameMap.put(identifier, styleClass);
		headerGroupStyleNameList.add(styleClass);
		Properties menuProps = adjustStylePropertiesToAccomodateFirefoxTextAlignment(fetchMenuBarProperties(style), style.getProperty("textAlign"));
		// The width also goes into the menu properties, so the menu inside the header matches the
		// header width.
		menuProps.put("width", width);
              
		// The prefixed menu class is registered with first priority, as in the other menu
		// registrations.
		_styleManager.registerPrefixStyleClassContent(CDD_prefix, styleClass, menuProps, _topSectionIndex, StylePriority.FIRST);
	}

	
	private void registerMenuStyles(Style style, String styleClass, String olapTableViewGeneratedPrefix, String olapTableViewAreaType) 
	{
		// Menu-bar properties are the style's foreground with no vertical padding and collapsed
		// borders, then adjusted with auto margins according to the style's text alignment.
		Properties menuProps = 
			adjustStylePropertiesToAccomodateFirefoxTextAlignment
				(fetchMenuBarProperties(style), 
				 style.getProperty("textAlign"));
		// The class name returned for the prefixed registration is what the area's menu bar is
		// tied to in the next step.
		String className = _styleManager.registerPrefixStyleClassContent(olapTableViewGeneratedPrefix, styleClass, menuProps, _topSectionIndex, StylePriority.FIRST);

		setMenuBarStyle(olapTableViewAreaType, className);

		// The shared menu and menu-link classes get only a whiteSpace value and zero vertical
		// padding, not the area's colors or fonts.
		Properties properties = fetchWhiteSpaceProperties(style);
		addNoVerticalPadding(properties);
		
		// Each name is the area prefix plus the manager's unique prefix and "_menu" or
		// "_menuLink", so "OLAPTable_dt_" yields one pair per area.
		String[] styleNames = { olapTableViewGeneratedPrefix + getMenuStyleSuffix(),
                            olapTableViewGeneratedPrefix + getMenuLinkStyleSuffix()};
		_styleManager.registerMultiNameStyle(styleNames, properties, _table, false, false);
	}

	/**
	 * Firefox doesn't honor the text alignment property for menu bars. 
	 * So, for Firefox work-around, we directly set margin-left or
	 * margin-right to auto (depending on alignment). 
	 * If left-aligned, we add margin-right auto; if right-aligned, we
	 * add margin-left auto; otherwise both.
	 * 
	 * @param properties
	 * @param textAlignment
	 * @return properties
	 */
	private Properties adjustStylePropertiesToAccomodateFirefoxTextAlignment(Properties properties, String textAlignment) {
		// Both margins default to auto; "left" drops the left margin and "right" drops the right
		// margin, matched ignoring case, so "center" or null keeps both.
		boolean writeLeftMargin = true;
		boolean writeRightMargin = true;
		
		if (textAlignment != null) {
			if (textAlignment.compareToIgnoreCase("left") == 0)
			   writeLeftMargin = false;
			if (textAlignment.compareToIgnoreCase("right") == 0)
			   writeRightMargin = false;
		}
		if (writeLeftMargin) 
		{
			// The passed Properties object is changed in place and also returned, so callers can
			// nest this call.
			properties.put("marginLeft", "auto");
		}
		if (writeRightMargin) 
		{
			properties.put("marginRight", "auto");
		}
		
		return properties;
	}
	
	/*
	 * Like registerMenuStyles, but does not set the menu bar style for an area type.
	 */
	//returns the name of the style class that was registered
	private String registerHeaderMenuStyles(Style style, String styleClass, String olapTableViewGeneratedPrefix) {
		// Builds the same menu classes as registerMenuStyles but leaves the action order lists
		// untouched, so per-variable headers do not overwrite an area's menu bar entry.
		Properties menuProps = adjustStylePropertiesToAccomodateFirefoxTextAlignment(fetchMenuBarProperties(style), style.getProperty("textAlign"));
		String className = _styleManager.registerPrefixStyleClassContent(olapTableViewGeneratedPrefix, styleClass, menuProps, _topSectionIndex, StylePriority.FIRST);
		Properties properties = fetchWhiteSpaceProperties(style);
		addNoVerticalPadding(properties);
		String[] styleNames = { olapTableViewGeneratedPrefix + getMenuStyleSuffix(), olapTableViewGeneratedPrefix + getMenuLinkStyleSuffix()};
		_styleManager.registerMultiNameStyle(styleNames, properties, _table, false, false);
		return className;
	}
	
	private String getMenuStyleSuffix() {
		// Both suffixes depend on the manager's unique identifier prefix, so names registered here
		// and names given to actions line up only while that prefix is the same.
		return _styleManager.getUniqueIdentifierPrefix() + UNDERSCORE + MENU;
	}

	private String getMenuLinkStyleSuffix() {
		return _styleManager.getUniqueIdentifierPrefix() + UNDERSCORE + MENULINK;
	}
	
	private static void addNoVerticalPadding(Properties properties) {
		// Zero top and bottom padding is added to both the menu-bar properties and the whiteSpace
		// properties.
		properties.put("paddingBottom", "0px");
		properties.put("paddingTop", "0px");
	}


	private static Properties fetchMenuBarProperties(Style style) {
		// Only the foreground part of the style is taken, so menu bars keep the text look without
		// the cell's background and borders.
		Properties menuProps = StyleUtility.filterForegroundStyle(style).toProperties(null);
		addNoVerticalPadding(menuProps);
		menuProps.put("borderCollapse", "collapse");
		return menuProps;
	}


	public void registerHeaderStyleActionOrderList(String areaType) {
		OLAPTableView tableView = (OLAPTableView)_olapTableViewComposite.getComponent("OLAPTABLEVIEW_TABLEDATA");
		HttpActionProvider actionProvider = tableView.getActionProvider();
		// The area's current order list is wrapped rather than replaced outright, so its entries
		// stay available to the wrapping list.
		ActionOrderList defaultOrderList = actionProvider.getActionOrderList("OLAP_TABLEVIEW_SUPPORT", tableView, areaType);

		Map headerLevelStyleMap = null;
		// Only the two header area types choose a map; for any other area type the wrapper is
		// built with a null map.
		if (areaType.compareTo("ROW_HEADER_AREA") == 0)
			headerLevelStyleMap = _rowHeaderVariableStyleNameMap;
		if (areaType.compareTo("COLUMN_HEADER_AREA") == 0)
			headerLevelStyleMap = _columnHeaderVariableStyleNameMap;

		ActionOrderList newList = new HeaderStyleActionOrderList(defaultOrderList, headerLevelStyleMap);

		actionProvider.setActionOrderList("OLAP_TABLEVIEW_SUPPORT", newList, tableView, areaType);	
	}

	/**
	 * This routine maps menubar (MENUBAR) to styleclass (styleClass) for areatype areaType. This
	 * information is later used in transferActionStyleInfo.
	 * 
	 * @param areaType
	 * @param styleClass
	 */
	private void setMenuBarStyle(String areaType, String styleClass) {
		// Builds the nesting the order list expects: "StyleMap" maps to a map whose "MENUBAR"
		// entry names the menu bar class.
		Map menuBarContainerStyleMap = new HashMap();
		menuBarContainerStyleMap.put("MENUBAR", new ImmutableStyleInfo(styleClass));
		
		Map rootRenderInfoMap = new HashMap();
		rootRenderInfoMap.put("StyleMap", menuBarContainerStyleMap);
		
		//Set the ActionOrderList for the specified area type.
		OLAPTableView tableView = (OLAPTableView) _olapTableViewComposite
				.getComponent("OLAPTABLEVIEW_TABLEDATA");
		HttpActionProvider actionProvider = tableView.getActionProvider();
		ActionOrderList defaultOrderList = actionProvider
				.getActionOrderList("OLAP_TABLEVIEW_SUPPORT", tableView,
						areaType);
		// The area's list is copied, given the new root render info and set back, instead of being
		// changed in place.
		ActionOrderList newList = copyActionOrderList(defaultOrderList);
		newList.setRootRenderInfoMap(rootRenderInfoMap);
		actionProvider.setActionOrderList("OLAP_TABLEVIEW_SUPPORT",
				newList, tableView, areaType);

		// Retain the root render info map for this area type for putting it
		// back into the newly generated OLAP table view in transferActionStyleInfo method.
		_areaToRootRenderInfoMap.put(areaType, rootRenderInfoMap);
	}
	
	/*
	 * Copies name, action type, locale, root render info map and entries of the given
	 * order list into a new plain ActionOrderList.
	 */
	private static ActionOrderList copyActionOrderList(ActionOrderList orderList) {
		ActionOrderList copy = new ActionOrderList(orderList.getName());
		copy.setActionType(orderList.getActionType());
		copy.setLocale(orderList.getLocale());
		copy.setRootRenderInfoMap(orderList.getRootRenderInfoMap());
		// Collections.copy needs a destination at least as long as the source, so the size is set
		// before the entries are copied.
		copy.setSize(orderList.size());
		Collections.copy(copy, orderList);
		return copy;
	}
	
	private void registerForegroundAndLink(Style style, String styleClassName) {
		// Foreground properties are registered twice under the same class name, once as plain
		// content and once for links.
		_styleManager.registerStyleClassContent(styleClassName, StyleUtility.filterForegroundStyle(style).toProperties(null), _topSectionIndex);
		_styleManager.registerLinkStyleClassContent(styleClassName, StyleUtility.filterForegroundStyle(style).toProperties(null), _topSectionIndex);
	}
	
	private void applyMainTableStyle(Map tableViewStyleMap, Style style, boolean previewOfData) {
		// The position-and-height variant is used for normal rendering; a data preview keeps the
		// style as it came in.
		if (!previewOfData)
			style = StyleManager.createStyleCopyWithRelativePositionAndHeightForInternetExplorer(style);
		
		String mainTableStyleClassName = _styleManager.registerStyleClassContentAutoName(style.toProperties(null), _topSectionIndex);
		tableViewStyleMap.put("OLAPTABLEVIEW_STYLE", new ImmutableStyleInfo(mainTableStyleClassName));
	}

	/**
	 * Only areas handled by setMenuBarStyle are copied, so this does nothing unless styling has
	 * already run; it reuses the same map objects rather than copies.
	 */
	public void transferActionStyleInfo(OLAPTableView tableView) {
		Iterator iter = _areaToRootRenderInfoMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			String areaType = (String)entry.getKey();
			// The view passed in may differ from the composite's view, so each area's list is
			// looked up on that view's own action provider.
			ActionOrderList actionOrderList = tableView.getActionProvider().getActionOrderList("OLAP_TABLEVIEW_SUPPORT", tableView, areaType);
			Map rootRenderInfoMap = (Map)entry.getValue();
			actionOrderList.setRootRenderInfoMap(rootRenderInfoMap);
		}
	}

	public void createAndRegisterActionStyles(OLAPTableView olapTableView) {	
		// for each area type, set the menu and menu link style classes on all default actions
		HttpActionProvider actionProvider = olapTableView.getActionProvider();
		// Every area type and every default action is covered, not only the areas whose menu bars
		// were styled above.
		Collection areaTypes = actionProvider.listAreaTypes("OLAP_TABLEVIEW_SUPPORT");
		Iterator areaTypesIterator = areaTypes.iterator();
		while (areaTypesIterator.hasNext()) {
			String areaType = (String)areaTypesIterator.next();
			Collection actionList = actionProvider.listDefaultActions("OLAP_TABLEVIEW_SUPPORT", areaType);

			Iterator actionIterator = actionList.iterator();
			while (actionIterator.hasNext()) {
				BaseAction baseAction = (BaseAction)actionIterator.next();
				// A new map is created per action, so no two actions share one style map object.
				Map customStyleMap = new HashMap();
				// These names carry no area prefix; registerMenuStyles registers the same suffixes
				// behind each area's prefix.
				customStyleMap.put("MENU", new StyleInfo(getMenuStyleSuffix()));
				customStyleMap.put("MENU_LINK", new StyleInfo(getMenuLinkStyleSuffix()));
				baseAction.putValue("StyleMap", customStyleMap);
				// The style map attribute is marked as not dynamic right after the map is stored.
				baseAction.getAttributeDescriptor("StyleMap").setSupplementalProperty("DYNAMIC", Boolean.FALSE);
			}
		}
	}
}
