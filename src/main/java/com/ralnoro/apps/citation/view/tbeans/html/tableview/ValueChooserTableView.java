/*
 * Renders a value chooser as an HTML table with three columns: display value, raw value and parent
 * path. Each column is styled through renderer maps keyed by its column identifier. The
 * constructor stores the table type before building the renderers. OLAP_FILTER_VALUES shows column
 * headers and splits the width 30%/70%; any other type hides the headers and makes the parent path
 * column invisible, while the raw value column is invisible for both. addColumns labels the first
 * three model columns and sets their identifiers. setColumnModel and columnAdded then look up
 * renderers by identifier and register them on 1-based display columns.
 */
package com.ralnoro.apps.citation.view.tbeans.html.tableview;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.tableview.BaseColumnHeader;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModelEvent;
import com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.table.FormattedInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.table.TableModel;

@SuppressWarnings("deprecation")
public class ValueChooserTableView extends TableView  {

	/**
	 * Column renderers keyed by identifier string, wrapped as a synchronized map; the
	 * DEFAULT_ROW_CELL_RENDERER_KEY entry sits beside the column entries.
	 */
	private Map _colRendererMap;
	/**
	 * Header renderers keyed by identifier; stays empty unless the table type is
	 * OLAP_FILTER_VALUES.
	 */
	private Map _colHeaderRendererMap;

	/**
	 * A non-final instance field that createCellRenderers uses as the map key for the row
	 * renderer, next to the column identifier keys.
	 */
	protected String DEFAULT_ROW_CELL_RENDERER_KEY = "ROW_RENDERER_KEY";

	/**
	 * Table types passed to the constructor; only the OLAP value changes the layout, so 0, 1 or
	 * any other value gets the filter-style layout.
	 */
	public static final int RELATIONAL_FILTER_VALUES = 1;
	public static final int OLAP_FILTER_VALUES = 2;


	public static final String STYLECLASS_TABLE = "maintable";

	/**
	 * Identifiers that addColumns assigns and that both renderer maps use as keys, which is how a
	 * column finds its renderer.
	 */
	public static final String DISPLAY_VALUE_COLUMN = "DISPLAY_VALUE_COLUMN";
	public static final String RAW_VALUE_COLUMN = "RAW_VALUE_COLUMN";
	public static final String PARENT_PATH_COLUMN = "PARENT_PATH_COLUMN";

	private String _selectedClass = "selectedvalueChooserCell";
	/**
	 * _unselectedClass, _invisibleClass and _columnHeaderClass are read when createCellRenderers
	 * builds its StyleInfo objects, so setting them later leaves existing renderers as they were.
	 */
	private String _unselectedClass= "valueChooserCell";
	private String _invisibleClass= "valueChooserCellInvisible";
	private String _columnHeaderClass= "valueChooserColumnHeader";

	/**
	 * Null means no selection; getSelectedItemCount then reports 0.
	 */
	private int[] _selectedRowIndices = null;

	/**
	 * Raw text printed on its own line before and after the column header by writeColumnHeader;
	 * null skips it.
	 */
	private String _colHeaderProlog = null;
	private String _colHeaderEpilog = null;
	private int _tableType=0;

	/**
	 * When true, writeEmptyTable writes only the table header, the column header and the footer
	 * instead of the base empty output.
	 */
	private boolean _noRowsDisplayed = false;

	public ValueChooserTableView(Locale locale, int tableType) {
		this(locale,null,tableType);
	}


	/**
	 * The table type must be stored before _setupUI runs, because both _setupUI and
	 * createCellRenderers branch on it.
	 */
	public ValueChooserTableView(Locale locale, TableModel tm, int tableType) {
		super(tm);
		setLocale(locale);
		setFormEnabled(false);
		_tableType = tableType;
		_setupUI();
	}

	//get resource bundle
	private L10N getResourceBundle(){
		return L10N.getL10N(getLocale());
	}

	/**
	 * A Method which sets up the UI for Value Chooser based on whether its invoked from Filter or View Tab.
	 */
	private void _setupUI() {
		this.setCellPadding(0);
		this.setCellSpacing(0);
		this.setCellIdsGenerated(true);

		// The selection mode value is passed through to the base class as given.
		setRowSelectionMode(32);
		StyleInfo tableDataStyleInfo = new StyleInfo(STYLECLASS_TABLE);

		Map sMap = getStyleMap();
		sMap.put("TABLEVIEW_DATA_STYLE", tableDataStyleInfo);


		this.setRowHeaderVisible(false);

		//View Tab
		if(_tableType == ValueChooserTableView.OLAP_FILTER_VALUES){
			this.setColumnHeaderVisible(true);
		}
		//Filter Tab
		else{
			this.setColumnHeaderVisible(false);
		}

		createCellRenderers();
	}

	/**
	 * Requires a column model with at least three columns, because indexes 0 to 2 are read
	 * directly. Each column gets a localized header text and an identifier that matches a renderer
	 * map key. setColumnModel then registers the renderers; passing the current model again skips
	 * initializeColumnNumbers.
	 */
	public void addColumns(){

		L10N resources = getResourceBundle();

		String olapVCDisplayValueColumnHeaderName= resources.getString("filter.searchDisplayValueColumn.txt");
		String olapVCRawValueColumnHeaderName= resources.getString("filter.searchRawValueColumn.txt");
		String olapVCParentPathColumnHeaderName= resources.getString("filter.searchParentPath.txt");
		TableColumnModel tableColumnModel = getColumnModel();

		TableColumn tc = null;

		tc = tableColumnModel.getColumn(0);
		tc.setHeaderValue(olapVCDisplayValueColumnHeaderName);
		tc.setIdentifier(DISPLAY_VALUE_COLUMN);

		tc = tableColumnModel.getColumn(1);
		tc.setHeaderValue(olapVCRawValueColumnHeaderName);
		tc.setIdentifier(RAW_VALUE_COLUMN);

		tc = tableColumnModel.getColumn(2);
		tc.setHeaderValue(olapVCParentPathColumnHeaderName);
		tc.setIdentifier(PARENT_PATH_COLUMN);

		setColumnModel(tableColumnModel);
	}
	/**
	 * Create the cell renderers which will be used by this table.
	 */
	protected void createCellRenderers() {
		Map colHeaderRendererMap = new HashMap(4);
		Map colRendererMap = new HashMap(10);

		StyleInfo sInfo=null;

		// One renderer instance is shared by every invisible column and by both maps, so a change
		// to its style affects all of them.
		DefaultTableCellRenderer invisibleRenderer = new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
		sInfo= new StyleInfo(_invisibleClass);
		invisibleRenderer.setStyleInfo(sInfo);

		//View Tab
		if(_tableType == ValueChooserTableView.OLAP_FILTER_VALUES){
			//Column Header
			DefaultTableCellRenderer cellRendererColumnHeader = new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
			sInfo=new StyleInfo(_columnHeaderClass);
			cellRendererColumnHeader.setStyleInfo(sInfo);
			BaseColumnHeader colHeader = getColumnHeader();
			colHeader.setDefaultRenderer(cellRendererColumnHeader);

			//View Tab - Dispay Value Column
			DefaultTableCellRenderer cellRendererDisplayValueColumnHeader = new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
			//setting 30 percent width to this column header
			sInfo= new StyleInfo(_columnHeaderClass,"width:30%;");
			cellRendererDisplayValueColumnHeader.setStyleInfo(sInfo);
			colHeaderRendererMap.put(ValueChooserTableView.DISPLAY_VALUE_COLUMN, cellRendererDisplayValueColumnHeader);

			//View Tab - Raw Value Column - Invisible
			colHeaderRendererMap.put(ValueChooserTableView.RAW_VALUE_COLUMN, invisibleRenderer);

			//View Tab - Parent Path Column
			DefaultTableCellRenderer cellRendererParentPathColumnHeader = new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
			//setting 70 percent width to this column header
			sInfo=new StyleInfo(_columnHeaderClass,"width:70%;");
			cellRendererParentPathColumnHeader.setStyleInfo(sInfo);
			colHeaderRendererMap.put(ValueChooserTableView.PARENT_PATH_COLUMN, cellRendererParentPathColumnHeader);
		}

		/**ROW RENDERER**/
		//Filter Tab and View Tab : Row renderers are same for both the tab
		DefaultTableCellRenderer cellRendererRow = new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
		sInfo=new StyleInfo(_unselectedClass);
		cellRendererRow.setStyleInfo(sInfo);
		// Stored for both table types; getRenderer returns it only for an identifier whose string
		// form equals this key.
		colRendererMap.put(DEFAULT_ROW_CELL_RENDERER_KEY, cellRendererRow);


		/**CELL RENDERER**/
		//Display Value Column
		DefaultTableCellRenderer cellRendererDisplayValueColumn = new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
		// The cell width matches its header, 30% for display values, so body and header columns
		// line up in the OLAP layout.
		if(_tableType == ValueChooserTableView.OLAP_FILTER_VALUES){
			//Setting 30 per width
			sInfo = new StyleInfo(_unselectedClass,"width:30%;");
			cellRendererDisplayValueColumn.setStyleInfo(sInfo);
		}
		else{
			sInfo=new StyleInfo(_unselectedClass);
			cellRendererDisplayValueColumn.setStyleInfo(sInfo);
		}
		colRendererMap.put(ValueChooserTableView.DISPLAY_VALUE_COLUMN, cellRendererDisplayValueColumn);

		//Raw Value Column - Invisible
		colRendererMap.put(ValueChooserTableView.RAW_VALUE_COLUMN, invisibleRenderer);

		// In the OLAP layout the parent path is visible at 70% width; otherwise it reuses the
		// shared invisible renderer, so only the display value shows.
		if(_tableType == ValueChooserTableView.OLAP_FILTER_VALUES){
			DefaultTableCellRenderer cellRendererParentPathColumn = new DefaultTableCellRenderer(new CellContentsBlankHandlingRenderer());
			//Setting 70 per width
			sInfo = new StyleInfo(_unselectedClass,"width:70%;");
			cellRendererParentPathColumn.setStyleInfo(sInfo);
			colRendererMap.put(ValueChooserTableView.PARENT_PATH_COLUMN, cellRendererParentPathColumn);
		}
		else{
			colRendererMap.put(ValueChooserTableView.PARENT_PATH_COLUMN, invisibleRenderer);
		}
		setColumnRendererMap(colRendererMap);
		setColumnHeaderRendererMap(colHeaderRendererMap);
	}

	/**
	 * The map is wrapped, not copied; code that iterates it must synchronize on the wrapper, as
	 * getRenderer and setStyleClassPrefix do.
	 */
	public void setColumnRendererMap(Map rendererMap) {
		_colRendererMap = Collections.synchronizedMap(rendererMap);
	}

	protected Map getColumnRendererMap() {
		return this._colRendererMap;
	}

	public void setColumnHeaderRendererMap(Map rendererMap) {
		_colHeaderRendererMap = Collections.synchronizedMap(rendererMap);
	}

	protected Map getColumnHeaderRendererMap() {
		return this._colHeaderRendererMap;
	}

	/**
	 * Tries the identifier's string form first and then the identifier object itself. For example,
	 * the identifier DISPLAY_VALUE_COLUMN finds its entry on the first lookup. For a null
	 * identifier only get(null) is tried, which returns null unless a null key was stored.
	 */
	protected TableCellRenderer getRenderer(Object colIdentifier){
		Map colRendererMap = getColumnRendererMap();
		TableCellRenderer renderer = null;

		synchronized(colRendererMap){
			if(colIdentifier!=null){
				String key = colIdentifier.toString();
				renderer = (TableCellRenderer) colRendererMap.get(key);
			}
			if( renderer==null ){
				renderer = (TableCellRenderer)colRendererMap.get(colIdentifier);
			}
		}
		return renderer;
	}


	/**
	 * Returns null when no entry exists, which is always the case for non-OLAP tables because
	 * their header map is empty.
	 */
	protected TableCellRenderer getHeaderRenderer(Object columnIdentifier)
	{
		Map headerRendererMap = getColumnHeaderRendererMap();
		TableCellRenderer outRenderer = null;

		synchronized( headerRendererMap )
		{
			if( headerRendererMap.containsKey( columnIdentifier ) )
			{
				outRenderer = (TableCellRenderer)headerRendererMap.get( columnIdentifier );
			}
		}
		return outRenderer;
	}

	/**
	 * Registers the column's cell renderer from row 1 on the single display column
	 * viewColumnIndex, with repeat factors of 1. It also sets a header renderer when one is
	 * mapped. A column with an unmapped identifier is left with the base defaults.
	 */
	private void _registerRenderersForColumn( TableColumn tc, int viewColumnIndex ){
		TableCellRenderer cellRenderer=null;
		int repeatRowFactor = 1;
		int repeatColumnFactor = 1;
		int startRow = 1;
		int endRow = -1;
		int startColumn = viewColumnIndex;
		int endColumn = startColumn;


		Object columnIdentifier = tc.getIdentifier();

		cellRenderer = getRenderer(columnIdentifier);
		if (cellRenderer != null)
		{
			setCellRenderer( startRow, endRow, repeatRowFactor,
					startColumn,  endColumn, repeatColumnFactor,
					cellRenderer );
		}

		TableCellRenderer columnHeaderRenderer = getHeaderRenderer(columnIdentifier);
		if( columnHeaderRenderer != null )
		{
			tc.setHeaderRenderer(columnHeaderRenderer);
		}

	}

	/**
	 * Sets a new <code>TableColumnModel</code> after registering the
	 * renderers for each of its columns.
	 *
	 */
	public void setColumnModel(TableColumnModel columnModel) 
	{
		TableColumnModel oldColumnModel = getColumnModel();
		Enumeration colEnum = columnModel.getColumns();
		// Display columns are 1-based, so the third enumerated column is registered as column 3.
		int i=1;
		while( colEnum.hasMoreElements() ){
			TableColumn tc = (TableColumn) colEnum.nextElement();
			// Renderers are registered for every column before the base class receives the model.
			_registerRenderersForColumn( tc, i++ );

		}

		super.setColumnModel(columnModel);

		// Column numbers are reinitialized only when a different model instance is supplied.
		if( columnModel != oldColumnModel ){
			initializeColumnNumbers();
		}
	}
	/**
	 * Assigns a renderer to the cells of the identified column.
	 *
	 * @param columnIdentifier the identifier of the column
	 * @param renderer the renderer to use
	 */
	public void setColumnRenderer(String columnIdentifier,TableCellRenderer renderer){
		// Applies the renderer with the default row arguments -1, 0 and -1.
		setColumnRenderer(columnIdentifier, renderer, -1, 0, -1);
	}
	public void setColumnRenderer(String columnIdentifier,TableCellRenderer renderer,
			int startRow, int endRow, int repeatRowFactor)
	{
		TableColumnModel cm = getColumnModel();
		// A missing column model cannot resolve the identifier, so this fails with
		// IllegalStateException instead of registering anything.
		if (cm == null)
		{
			throw new java.lang.IllegalStateException( "Column Model must be set before assigning anyy renderers." );
		}

		int columnModelIndex = cm.getColumnIndex( columnIdentifier );

		// The 1-based display column for the model index is used as both the start and the end
		// column, so only that single column is affected.
		setCellRenderer( startRow, endRow, repeatRowFactor,
				columnModelIndex + 1, columnModelIndex + 1, -1, renderer);
	}

	/**
	 * This method is called when columns are dynamically added
	 * to the column model.
	 *
	 */
	public void columnAdded(TableColumnModelEvent event)
	{
		// Base handling runs first, and then the new column gets its renderers.
		super.columnAdded(event);
		Object evtSrc = event.getSource();

		if( evtSrc instanceof TableColumnModel )
		{
			TableColumnModel cm = (TableColumnModel)evtSrc;
			// For example, a column added at model index 3 is registered as display column 4.
			int colModelIndex = event.getToIndex();

			int oneBasedDisplayColumn = colModelIndex + 1;

			_registerRenderersForColumn( cm.getColumn(colModelIndex), oneBasedDisplayColumn );
		}
	}

	/**
	 * Sets the prefix for this component's CSS style class names.
	 *
	 */
	public void setStyleClassPrefix( String styleClassPrefix )
	{
		// Every renderer in both maps that is a BaseTableCell gets the prefix. The shared
		// invisible renderer is stored under several keys, so it is set more than once.
		super.setStyleClassPrefix( styleClassPrefix );
		Map colRendererMap = getColumnRendererMap();
		// Iterating a synchronized map's values requires holding its lock for the whole loop.
		synchronized( colRendererMap )
		{
			Iterator renderers = colRendererMap.values().iterator();
			while( renderers.hasNext() )
			{
				TableCellRenderer renderer = (TableCellRenderer)renderers.next();
				if( renderer instanceof BaseTableCell )
					((BaseTableCell)renderer).setStyleClassPrefix( styleClassPrefix );
			}       
		}

		Map headerRendererMap = getColumnHeaderRendererMap();
		synchronized( headerRendererMap )
		{
			Iterator headerRenderers = headerRendererMap.values().iterator();
			while( headerRenderers.hasNext() )
			{
				TableCellRenderer renderer = (TableCellRenderer)headerRenderers.next();
				if( renderer instanceof BaseTableCell )
					((BaseTableCell)renderer).setStyleClassPrefix( styleClassPrefix );
			}
		}
	}


	public boolean isNoRowsDisplayed(){
		return _noRowsDisplayed;
	}

	public void setNoRowsDisplayed(boolean value){
		_noRowsDisplayed = value;
	}

	/**
	 * Rows are never reordered, so view and model row indexes are identical in both directions.
	 */
	public int convertRowIndexToModelIndex(int viewRowIndex){
		return viewRowIndex;
	}

	public int convertModelRowIndexToViewIndex(int modelRowIndex){
		return modelRowIndex;
	}

	public void setSelectedClass(String selectedClass){
		this._selectedClass = selectedClass;
	}

	public String getSelectedClass(){
		return this._selectedClass;
	}

	public void setUnselectedClass(String unselectedClass){
		this._unselectedClass = unselectedClass;
	}

	public String getUnselectedClass(){
		return this._unselectedClass;
	}

	public void setInvisibleClass(String invisibleClass){
		this._invisibleClass = invisibleClass;
	}

	public String getInvisibleClass(){
		return this._invisibleClass;
	}

	public void setColumnHeaderClass(String columnHeaderClass){
		this._columnHeaderClass = columnHeaderClass;
	}

	public String getColumnHeaderClass(){
		return this._columnHeaderClass;
	}

	public boolean isSelectable(){
		return true;
	}

	private int getSelectedItemCount(){
		int retval = _selectedRowIndices == null ? 0 : _selectedRowIndices.length;
		return retval;
	}

	/**
	 * Stores the caller's array reference as is, so later changes the caller makes to that array
	 * change the selection.
	 */
	public void setSelectedRowIndices(int[] selectedIndices){
		_selectedRowIndices = selectedIndices;
	}

	/**
	 * Returns a copy, and an empty array instead of null when nothing is selected.
	 */
	public int[] getSelectedRowIndices(){
		int selectionCount = getSelectedItemCount();
		int[] retval = new int[selectionCount];
		if( selectionCount > 0){
			System.arraycopy(_selectedRowIndices, 0, retval, 0, selectionCount);
		}
		return retval;
	}

	/**
	 * Linear scan of the selection; for example, with indices {2, 5} and index 5 the loop stops at
	 * the second entry and returns true.
	 */
	public boolean isSelectedIndex(int index){
		boolean retval = false;
		int selectionCount = getSelectedItemCount();
		if( selectionCount > 0){
			for(int i=0; i< selectionCount; i++){
				if(_selectedRowIndices[i]==index){
					retval=true;
					break;
				}
			}
		}
		return retval;
	}

	public void setHeaderProlog(String prolog){
		_colHeaderProlog = prolog;
	}

	public String getHeaderProlog(){
		return _colHeaderProlog;
	}

	public void setHeaderEpilog(String epilog){
		_colHeaderEpilog = epilog;
	}

	public String getHeaderEpilog(){
		return _colHeaderEpilog;
	}

	public void writeColumnHeader(PrintWriter out) throws IOException{
		String prolog = getHeaderProlog();
		if( prolog != null){
			out.println(prolog);
		}
		super.writeColumnHeader(out);
		String epilog = getHeaderEpilog();
		if( epilog != null){
			out.println(epilog);
		}
	}
	/**
	 * Method override to retrieve formatted or unformatted data, depending
	 * on parameter flag.
	 * 
	 */
	protected Object getCell( int row, int column, boolean returnUnFormattedData )
	throws IOException
	{
		// Unformatted values come only from a FormattedInterface model. Any other model falls back
		// to the formatted getCell. A row that doesn't exist yields null.
		if( returnUnFormattedData && (getModel() instanceof FormattedInterface) ){
			Object data = null;
			if( rowExists( row) ){
				// Rows and columns are 1-based here, so row 1, column 1 reads model cell (0, 0).
				data = ((FormattedInterface)getModel()).getUnformattedValueAt( row-1, column-1);
			}
			return data;
		}
		else
		{
			return getCell(row,column);
		}
	}

	/**
	 * Method override to get cell at this row/column. 
	 */
	protected Object getCell( int row, int column ) throws IOException{
		Object data = null;
		// Null is returned when there is no model or the row does not exist.
		if( (getModel() != null) && rowExists( row ) ){
			data = getModel().getValueAt(row-1,column-1);                
		}
		return data;
	}

	public void writeEmptyTable( PrintWriter out ) throws IOException{
		// With the flag set, no body rows are written; the column header appears only when a model
		// exists and headers are visible, which by default means the OLAP type.
		if(isNoRowsDisplayed()){
			writeTableHeader( out );
			// Default colspan is a single column
			int colspan = 1;

			// headers are available, so set the appropriate colspan
			if( (getModel() != null) && isColumnHeaderVisible() )
			{
				colspan = getColumnModel().getColumnCount();
				colspan += isRowHeaderVisible() ? 1 : 0;

				writeColumnHeader( out );
			}

			writeTableFooter( out );
		}
		else{
			super.writeEmptyTable( out );
		}

	}
}
