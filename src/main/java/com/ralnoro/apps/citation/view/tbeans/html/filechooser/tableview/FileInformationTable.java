package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.FileChooserContext;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.AllFilesPredicate;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.ChooseReportTableCellRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.ColumnCellRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.DateRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileActionsColumnCellRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileActivationOverridePredicate;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileCheckboxColumnCellRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileCheckboxColumnHeaderRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileMetadataPredicate;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FilePathRenderer;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.OpenFileNameRenderer;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.ColumnAsRowCellRenderer;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.NoColumnTableHeaderRenderer;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.BaseColumnHeader;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModelEvent;
import com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.table.TableModel;

public class FileInformationTable extends TableView {

	/**
	 * Null, or the context of the file chooser that embeds
	 * this FileInformationTable.
	 */
	private FileChooserContext _fileChooserContext = null;

	/**
	 * Cell renderer map for cells in table body.
	 * @see getColumnRendererMap(), protected
	 * @see setColumnRendererMap(), public
	 */
	private Map _colRendererMap;

	/**
	 * Column header renderer map
	 */
	private Map _colHeaderRendererMap;

	/**
	 * Cell renderers are stored and looked up under these keys, so a subclass changing them must
	 * do so consistently for both the put and the lookup.
	 */
	protected String DEFAULT_ODD_ROW_CELL_RENDERER_KEY = "ODD_ROW_RENDERER_KEY";

	protected String DEFAULT_EVEN_ROW_CELL_RENDERER_KEY = "EVEN_ROW_RENDERER_KEY";

	/*
	 * Values denoting context indicating how we
	 * are to display the table and its contents.
	 */

	/**
	 * Context indication meaning that the file type can be
	 * opened in the Edit Window.
	 */
	public static final int OPEN_REPORT = 1;

	/**
	 * Context indication meaning that the file type can be
	 * managed on its opening the Manage Window.
	 */
	public static final int MANAGE_REPORT = 2;

	/**
	 * Context indication for stored processes.
	 */
	public static final int STORED_PROCESS = 3;

	/*
	 * These are the CSS class names associated with the table and
	 * its contents.
	 */

	/**
	 * The primary style class for the table itself.
	 */
	public static final String STYLECLASS_TABLE = "maintable";

	/**
	 * The base style class name used for column headers in the table.
	 */
	public static final String STYLECLASS_COLUMN_HEADER = "column_header";

	/**
	 * The style class name used for file name column header renderers.
	 */
	public static final String STYLECLASS_NAME_COLUMN_HEADER = "name_column_header";
	public static final String STYLECLASS_NAME_COLUMN_HEADER1 = "name_column_header1";

	/**
	 * The style class name used for "File Actions" column header renderers.
	 */
	public static final String STYLECLASS_FILE_ACTION_COLUMN_HEADER = "fileAction_column_header";

	/**
	 * The style class name used for checkbox column header renderers.
	 */
	public static final String STYLECLASS_CHECKBOX_COLUMN_HEADER = "checkbox_column_header";

	/**
	 * The base style class name used for cells in odd rows.
	 */
	public static final String STYLECLASS_ODD_ROW = "odd_row_cell";

	/**
	 * The style class name used for cells in the "File Name" column
	 * within odd-numbered rows.
	 */
	public static final String STYLECLASS_ODD_ROW_NAME_COL = "odd_row_name_cell";

	/**
	 * The style class name used for cells in the "File Actions" column
	 * within odd-numbered rows.
	 */
	public static final String STYLECLASS_ODD_ROW_FILE_ACTION_COL = "odd_row_fileAction_cell";

	/**
	 * The style class name used for cells in the description column
	 * within odd-numbered rows.
	 */
	public static final String STYLECLASS_ODD_ROW_DESCRIPTION_COL = "odd_row_description_cell";

	/**
	 * The style class name used for cells in the "Select" (checkbox) column
	 * within odd-numbered rows.
	 */
	public static final String STYLECLASS_ODD_ROW_CHECKBOX_COL = "checkbox_odd_row_cell";

	/**
	 * The base style class name used for cells in even-numbered rows.
	 */
	public static final String STYLECLASS_EVEN_ROW = "even_row_cell";

	/**
	 * The style class name used for cells in the "File Name" column
	 * within even-numbered rows.
	 */
	public static final String STYLECLASS_EVEN_ROW_NAME_COL = "even_row_name_cell";

	/**
	 * The style class name used for cells in the "File Actions" column
	 * within even-numbered rows.
	 */
	public static final String STYLECLASS_EVEN_ROW_FILE_ACTION_COL = "even_row_fileAction_cell";

	/**
	 * The style class name used for cells in the description column
	 * within even-numbered rows.
	 */
	public static final String STYLECLASS_EVEN_ROW_DESCRIPTION_COL = "even_row_description_cell";

	/**
	 * The style class name used for cells in the "Select" (checkbox) column
	 * within even-numbered rows.
	 */
	public static final String STYLECLASS_EVEN_ROW_CHECKBOX_COL = "checkbox_even_row_cell";

	/**
	 * The identifier of the column that
	 * contains file names.
	 */
	public static final String FILE_NAME_COLUMN = "FILE_NAME_COLUMN";

	/**
	 * The identifier of the column containing the underlying file's
	 * author.
	 */
	public static final String AUTHOR_COLUMN = "AUTHOR_COLUMN";

	/**
	 * The identifier of the column containing the underlying file's
	 * date.
	 */
	public static final String DATE_COLUMN = "DATE_COLUMN";

	/**
	 * The identifier of the column containing the underlying file's
	 * file system path.
	 */
	public static final String FILE_PATH_COLUMN = "FILE_PATH_COLUMN";

	/**
	 * The identifier of the column containing the underlying file's
	 * keywords.
	 */
	public static final String KEYWORDS_COLUMN = "KEYWORDS_COLUMN";

	/**
	 * The identifier of the column that
	 * contains actions that can be performed on files.
	 * The exact actions that can be performed depend
	 * upon the value of the formType instance variable.
	 */
	public static final String FILE_ACTIONS_COLUMN = "EDIT_ACTIONS_ACTION";

	/**
	 * The identifier of the column that
	 * holds a file's description.
	 */
	public static final String FILE_DESCRIPTION_COLUMN = "FILE_DESCRIPTION_COLUMN";

	/**
	 * The identifier of the column that contains the file selection
	 * checkbox
	 */
	public static final String CHECKBOX_COLUMN = "CHECKBOX_COLUMN";

	/**
	 * This field holds the row indices of instances in the data
	 * model that have been loaded as selected.
	 */
	private int[] _selectedRowIndices = null;

	/**
	 * Value to be written before the table's column header.
	 */
	private String _colHeaderProlog = null;

	/**
	 * Value to be written after the table's column header.
	 */
	private String _colHeaderEpilog = null;

	/**
	 * Context indication of how we are to display the table
	 * and its contents.
	 * See OPEN_REPORT, MANAGE_REPORT and STORED_PROCESS, above,
	 * for possible values.
	 */
	private int _formType = 0;

	/**
	 * An object implementing the FileMetadataPredicate
	 * interface that indicates whether or not a given
	 * file should be allowed to be marked as selected.
	 * Defaults to AllFilesPredicate.getInstance().
	 *
	 * @see getSelectablePredicate(), public
	 * @see setSelectablePredicate(), public
	 * @see AllFilesPredicate, public class
	 */
	private FileMetadataPredicate _isSelectablePredicate = null;

	/**
	 * An object implementing the FileMetadataPredicate
	 * interface that indicates whether or not a given
	 * file should respond to activation.
	 * Defaults to AllFilesPredicate.getInstance().
	 *
	 * @see getActivatablePredicate(), public
	 * @see setActivatabePredicate(), public
	 * @see AllFilesPredicate, public class
	 */
	private FileMetadataPredicate _isActivatablePredicate = null;

	/**
	 * Override predicate for file activation.
	 *
	 * @see setFileActivationOverridePredicate(), public
	 * @see getFileActivationOverridePredicate(), public
	 */
	private FileActivationOverridePredicate _fileActivationOverridePredicate = null;

	/**
	 * Constructs an instance of this class (a View object)
	 * with default view state.
	 *
	 * @param aFormType An int specifying the context
	 *                  and kind of information being displayed.
	 *                  See OPEN_REPORT, MANAGE_REPORT and STORED_PROCESS.
	 */
	public FileInformationTable(int aFormType) {
		this(null, aFormType);
	}

	/**
	 * Constructs an instance of this class (a View object)
	 * with default view state.
	 *
	 * @param tm A TableModel containing the data to be
	 *           shown by the instance of this class.
	 * @param aFormType An int specifying the context
	 *                  and kind of information being displayed.
	 *                  See OPEN_REPORT, MANAGE_REPORT and STORED_PROCESS.
	 */
	public FileInformationTable(TableModel tm, int aFormType) {
		super(tm);

		// Both predicates are installed before anything else, so isSelectable and isActivatable
		// always have a non-null predicate to call.
		setSelectablePredicate(AllFilesPredicate.getInstance());
		setActivatabePredicate(AllFilesPredicate.getInstance());
		setFormEnabled(false);

		_formType = aFormType;

		// _formType must be assigned before this call, because createCellRenderers reads it to
		// pick the name header style and to configure both file-actions renderers.
		_setupUI();
	}

	public void setFileChooserContext(FileChooserContext aFileChooserContext) {
		_fileChooserContext = aFileChooserContext;
	}

	public FileChooserContext getFileChooserContext() {
		return _fileChooserContext;
	}

	private void _setupUI() {
		setCellPadding(0);
		setCellSpacing(0);
		setBorderWidth(0);

		StyleInfo tableDataStyleInfo = new StyleInfo(STYLECLASS_TABLE);
		// The table's data style is registered under this style-map key.
		getStyleMap().put("TABLEVIEW_DATA_STYLE", tableDataStyleInfo);

		setRowHeaderVisible(false);
		setColumnHeaderVisible(true);

		createCellRenderers();
	}

    protected void setLocaleDependentProperties(Locale loc) {
        super.setLocaleDependentProperties(loc);

        // Header labels are reassigned after the base class applies the new locale.
        assignColumnHeaderLabels(loc);
    }

    protected void assignColumnHeaderLabels(Locale locale) {
        TableColumnModel columnModel = getColumnModel();
        // Without a column model there are no columns to label, so nothing happens.
        if (columnModel == null) {
            return;
        }

        Enumeration fvColumns = columnModel.getColumns();

        while (fvColumns.hasMoreElements()) {
            TableColumn fileColumn = (TableColumn) fvColumns.nextElement();

            assignColumnHeaderValue(fileColumn, locale);
        }
    }

    private void assignColumnHeaderValue(TableColumn fileColumn, Locale locale) {
        L10N rBundle = L10N.getL10N(locale);

        Object colId = fileColumn.getIdentifier();

        if (FILE_NAME_COLUMN.equals(colId)) {
            fileColumn.setHeaderValue(rBundle.getString("choose.report.column.header.name.txt"));
        } else if (FILE_ACTIONS_COLUMN.equals(colId)) {
            fileColumn.setHeaderValue(rBundle.getString("choose.report.column.header.fileActions.txt"));
        } else if (AUTHOR_COLUMN.equals(colId)) {
            fileColumn.setHeaderValue(rBundle.getString("choose.report.column.header.author.txt"));
        } else if (DATE_COLUMN.equals(colId)) {
            fileColumn.setHeaderValue(rBundle.getString("choose.report.column.header.date.txt"));
        } else if (KEYWORDS_COLUMN.equals(colId)) {
            fileColumn.setHeaderValue(rBundle.getString("choose.report.column.header.keywords.txt"));
        } else if (FILE_PATH_COLUMN.equals(colId)) {
            fileColumn.setHeaderValue(rBundle.getString("choose.report.column.header.filePath.txt"));
        } else if (FILE_DESCRIPTION_COLUMN.equals(colId)) {
            /*
             * Columns rendered without a header get no header label.
             */
            if (!(fileColumn.getHeaderRenderer() instanceof NoColumnTableHeaderRenderer)) {
                fileColumn.setHeaderValue(rBundle.getString("file.chooser.column.header.description.txt"));
            }
        }
    }

	/**
	 * Get the FileMetadataPredicate object that returns true when
	 * presented with a file that should be allowed to be selected
	 * within this table.
	 *
	 * @return The currently assigned FileMetadataPredicate.
	 */
	public FileMetadataPredicate getSelectablePredicate() {
		return _isSelectablePredicate;
	}

	/**
	 * Set a FileMetadataPredicate object that can be used to
	 * determine whether a specified file should be allowed
	 * to be selected within this table.
	 *
	 * @throws IllegalArgumentException if the predicate is null.
	 */
	public void setSelectablePredicate(FileMetadataPredicate isSelectablePredicate) {
		// Rejecting null here keeps isSelectable from ever calling through a null predicate.
		if (isSelectablePredicate == null) {
			throw new IllegalArgumentException();
		}
 
		_isSelectablePredicate = isSelectablePredicate;
	}

	/**
	 * Set the override predicate used in determining whether
	 * a file is activatable.
	 *
	 * @see getFileActivationOverridePredicate()
	 */
	public void setFileActivationOverridePredicate(FileActivationOverridePredicate overridePredicate) {
		// The override predicate may be null. Nothing shown here checks it.
		_fileActivationOverridePredicate = overridePredicate;
	}

	/**
	 * Get the currently assigned override predicate.
	 *
	 * @see setFileActivationOverridePredicate(FileActivationOverridePredicate)
	 */
	public FileActivationOverridePredicate getFileActivationOverridePredicate() {
		return _fileActivationOverridePredicate;
	}

	/**
	 * Specify a FileMetadataPredicate that can be used to determine whether a specified
	 * file should respond to activation.
	 *
	 * @throws IllegalArgumentException if the predicate is null.
	 * @see setFileActivationOverridePredicate(FileActivationOverridePredicate overridePredicate);
	 */
	public void setActivatabePredicate(FileMetadataPredicate isActivatablePredicate) {
		// Rejecting null here keeps isActivatable from ever calling through a null predicate.
		if (isActivatablePredicate == null) {
			throw new IllegalArgumentException();
		}
 
		_isActivatablePredicate = isActivatablePredicate;
	}

	/**
	 * Get the predicate used to determine whether a file should
	 * respond to activation.
	 */
	public FileMetadataPredicate getActivatablePredicate() {
		return _isActivatablePredicate;
	}

	/**
	 * @see setActivatabePredicate(FileMetadataPredicate)
	 */
	public final boolean isActivatable(RemoteFileMetadataInterface file) {
		// The predicate is never null, for the same reason as the selectable predicate.
		return getActivatablePredicate().accept(file);
	}

    public void writeCell(PrintWriter out,
            int rowNumber, int colModelIndex,
            boolean isExtendRow, boolean isRowSelectionColumn, boolean isEditColumn,
            com.ralnoro.actionprovider.ActionList actions) throws IOException {

        // This only delegates to the base class.
        super.writeCell(out, rowNumber, colModelIndex, isExtendRow, isRowSelectionColumn, isEditColumn, actions);
        
    }

	/**
	 * Provide default cell renderers for this TableBean instance.
	 * Sets up both table row cell and table column header renderers in
	 * separate maps.  The default cell renderers for table row cells are
	 * keyed by DEFAULT_ODD_ROW_CELL_RENDERER_KEY and
	 * DEFAULT_EVEN_ROW_CELL_RENDERER_KEY, whereas table
	 * column header cell renderers are keyed by the column identifier
	 * for its associated column in the data model.
	 */
	protected void createCellRenderers() {
		// The initial sizes are only capacity hints, and the maps grow as needed.
		Map colHeaderRendererMap = new HashMap(4);  // File Name/Files Actions/Select
		Map colRendererMap = new HashMap(10);

		/*
		 * Default tablebean.TableCellRenderer for table column headers
		 * Always use the "column_header" styleclass with this.
		 */
		ChooseReportTableCellRenderer cellRendererColumnHeader = new ChooseReportTableCellRenderer();
		cellRendererColumnHeader.setStyleInfo(new StyleInfo(STYLECLASS_COLUMN_HEADER));

		BaseColumnHeader colHeader = getColumnHeader();
		colHeader.setDefaultRenderer(cellRendererColumnHeader);

		ChooseReportTableCellRenderer nameColumnHeaderRenderer = new ChooseReportTableCellRenderer();
		// MANAGE_REPORT forms use the alternate name-column header style class. All other form
		// types use the standard one.
		if(_formType == MANAGE_REPORT) {
			nameColumnHeaderRenderer.setStyleInfo(new StyleInfo(STYLECLASS_NAME_COLUMN_HEADER1));
		} else {
			nameColumnHeaderRenderer.setStyleInfo(new StyleInfo(STYLECLASS_NAME_COLUMN_HEADER));
		}
		colHeaderRendererMap.put(FILE_NAME_COLUMN, nameColumnHeaderRenderer);

        // The header value is printed without escaping, and it must not be null.
        ColumnCellRenderer fileActionColumnHeaderRenderer = new ColumnCellRenderer() {
            protected void writeCellContents(PrintWriter out, AbstractBaseTableView tableView, Object value,
                    String name, com.ralnoro.actionprovider.ActionList actionList) throws IOException {
                /* Output the header value as-is */
                out.println(value.toString());
            }
        };

		fileActionColumnHeaderRenderer.setStyleInfo(new StyleInfo(STYLECLASS_FILE_ACTION_COLUMN_HEADER));
		colHeaderRendererMap.put(FILE_ACTIONS_COLUMN, fileActionColumnHeaderRenderer);

		FileCheckboxColumnHeaderRenderer checkboxColumnHeaderRenderer =
				new FileCheckboxColumnHeaderRenderer();
		checkboxColumnHeaderRenderer.setStyleInfo(new StyleInfo(STYLECLASS_CHECKBOX_COLUMN_HEADER));
		colHeaderRendererMap.put(CHECKBOX_COLUMN, checkboxColumnHeaderRenderer);

		/*
		 * One description renderer is shared by odd and even rows;
		 * it picks its style class per row.
		 */
		DescriptionRenderer descriptionRenderer = new FileInformationTable.DescriptionRenderer();
		// One shared instance is stored under both description keys. setStyleClassPrefix therefore
		// reaches it once for each key.
		descriptionRenderer.setName("fileDescription");

		/*
		 * ODD ROW CELL RENDERERS
		 */

		ChooseReportTableCellRenderer cellRendererOddRow = new ChooseReportTableCellRenderer();
		/*
		 * Default for table row cells in odd-numbered rows.
		 */
		cellRendererOddRow.setStyleInfo(new StyleInfo(STYLECLASS_ODD_ROW));
		colRendererMap.put(DEFAULT_ODD_ROW_CELL_RENDERER_KEY, cellRendererOddRow);

		OpenFileNameRenderer cellRendererOddRowNameCol = new OpenFileNameRenderer();
		cellRendererOddRowNameCol.setStyleInfo(new StyleInfo(STYLECLASS_ODD_ROW_NAME_COL));
		colRendererMap.put(makeRendererKey(FILE_NAME_COLUMN, false), cellRendererOddRowNameCol);

		FilePathRenderer cellRendererOddRowPathCol = new FilePathRenderer();
		cellRendererOddRowPathCol.setStyleInfo(new StyleInfo(STYLECLASS_ODD_ROW));
		colRendererMap.put(makeRendererKey(FILE_PATH_COLUMN, false), cellRendererOddRowPathCol);

		DateRenderer cellRendererOddRowDateCol = new DateRenderer();
		cellRendererOddRowDateCol.setStyleInfo(new StyleInfo(STYLECLASS_ODD_ROW));
		colRendererMap.put(makeRendererKey(DATE_COLUMN, false), cellRendererOddRowDateCol);

		FileActionsColumnCellRenderer cellRendererOddRowFileActionCol = new FileActionsColumnCellRenderer();
		cellRendererOddRowFileActionCol.setAssociatedFormType(_formType);
		cellRendererOddRowFileActionCol.setStyleInfo(new StyleInfo(STYLECLASS_ODD_ROW_FILE_ACTION_COL));
		colRendererMap.put(makeRendererKey(FILE_ACTIONS_COLUMN, false), cellRendererOddRowFileActionCol);

		FileCheckboxColumnCellRenderer cellRendererOddRowCheckboxCol = new FileCheckboxColumnCellRenderer();
		cellRendererOddRowCheckboxCol.setStyleInfo(new StyleInfo(STYLECLASS_ODD_ROW_CHECKBOX_COL));
		colRendererMap.put(makeRendererKey(CHECKBOX_COLUMN, false), cellRendererOddRowCheckboxCol);

		colRendererMap.put(makeRendererKey(FILE_DESCRIPTION_COLUMN, false), descriptionRenderer);

		/*
		 * EVEN ROW CELL RENDERERS
		 */

		ChooseReportTableCellRenderer cellRendererEvenRow = new ChooseReportTableCellRenderer();
		/*
		 * Default for table row cells in even-numbered rows.
		 */
		cellRendererEvenRow.setStyleInfo(new StyleInfo(STYLECLASS_EVEN_ROW));
		colRendererMap.put(DEFAULT_EVEN_ROW_CELL_RENDERER_KEY, cellRendererEvenRow);

		OpenFileNameRenderer cellRendererEvenRowNameCol = new OpenFileNameRenderer();
		cellRendererEvenRowNameCol.setStyleInfo(new StyleInfo(STYLECLASS_EVEN_ROW_NAME_COL));
		colRendererMap.put(makeRendererKey(FILE_NAME_COLUMN, true), cellRendererEvenRowNameCol);

		FilePathRenderer cellRendererEvenRowPathCol = new FilePathRenderer();
		cellRendererEvenRowPathCol.setStyleInfo(new StyleInfo(STYLECLASS_EVEN_ROW));
		colRendererMap.put(makeRendererKey(FILE_PATH_COLUMN, true), cellRendererEvenRowPathCol);

		DateRenderer cellRendererEvenRowDateCol = new DateRenderer();
		cellRendererEvenRowDateCol.setStyleInfo(new StyleInfo(STYLECLASS_EVEN_ROW));
		colRendererMap.put(makeRendererKey(DATE_COLUMN, true), cellRendererEvenRowDateCol);

		FileActionsColumnCellRenderer cellRendererEvenRowFileActionCol = new FileActionsColumnCellRenderer();
		cellRendererEvenRowFileActionCol.setAssociatedFormType(_formType);
		cellRendererEvenRowFileActionCol.setStyleInfo(new StyleInfo(STYLECLASS_EVEN_ROW_FILE_ACTION_COL));
		colRendererMap.put(makeRendererKey(FILE_ACTIONS_COLUMN, true), cellRendererEvenRowFileActionCol);

		FileCheckboxColumnCellRenderer cellRendererEvenRowCheckboxCol = new FileCheckboxColumnCellRenderer();
		cellRendererEvenRowCheckboxCol.setStyleInfo(new StyleInfo(STYLECLASS_EVEN_ROW_CHECKBOX_COL));
		colRendererMap.put(makeRendererKey(CHECKBOX_COLUMN, true), cellRendererEvenRowCheckboxCol);

		colRendererMap.put(makeRendererKey(FILE_DESCRIPTION_COLUMN, true), descriptionRenderer);

		setColumnRendererMap(colRendererMap);
		setColumnHeaderRendererMap(colHeaderRendererMap);
	}

	/**
	 * Set the Map object that manages the renderers for table cells appearing
	 * in the table body.  Subclasses can use all or some of the default renderers
	 * created by a call to createCellRenderers() from within their constructor,
	 * or create their own renderers, add them to the Map object, and then call
	 * this method and pass it this Map object.
	 * <p><strong>Invoke prior to calling setColumnModel()</strong>
	 */
	public void setColumnRendererMap(Map rendererMap) {
		// Only the wrapper is guarded. Changes made later through the caller's original map bypass
		// its lock.
		_colRendererMap = Collections.synchronizedMap(rendererMap);
	}

	/**
	 * Get the Map object that manages the renderers for table cells
	 * appearing in the table body.
	 *
	 * @see setColumnRendererMap
	 */
	protected Map getColumnRendererMap() {
		return _colRendererMap;
	}

	/**
	 * Set the Map object that manages the column header renderers,
	 * keyed by column identifier.
	 *
	 * @see setColumnRendererMap
	 * @see getColumnHeaderRendererMap
	 */
	public void setColumnHeaderRendererMap(Map rendererMap) {
		// The same wrapping applies here: only access through the wrapper is synchronized.
		_colHeaderRendererMap = Collections.synchronizedMap(rendererMap);
	}

	/**
	 * Get the Map object that manages the column header renderers.
	 *
	 * @see setColumnHeaderRendererMap
	 */
	protected Map getColumnHeaderRendererMap() {
		return _colHeaderRendererMap;
	}

	/**
	 * Create the key for a column's odd- or even-row renderer
	 * in the renderer map: the column identifier followed by
	 * "_even" or "_odd".
	 *
	 * @see getRenderer
	 */
	protected String makeRendererKey(String columnIdentifier, boolean isEvenColumn) {
		// The flag selects row parity despite its name. For example, ("FILE_NAME_COLUMN", false)
		// gives "FILE_NAME_COLUMN_odd" and (…, true) gives "…_even".
		return new StringBuffer().append(columnIdentifier).append((isEvenColumn ? "_even" : "_odd")).toString();
	}
	/**
	 * Get the TableCellRenderer for the specified column identifier.
	 * Looks up the odd/even key for the column first, then the plain
	 * column identifier, and finally falls back on the default renderer
	 * keyed by DEFAULT_EVEN_ROW_CELL_RENDERER_KEY or
	 * DEFAULT_ODD_ROW_CELL_RENDERER_KEY.  The result may be null.
	 */
	protected TableCellRenderer getRenderer(Object colIdentifier, boolean isEvenColumn) {
		Map colRendererMap = getColumnRendererMap();
		TableCellRenderer renderer = null;

		// The lock is taken on the synchronized wrapper so that all three lookups see one
		// consistent map.
		synchronized (colRendererMap) {
			// A null identifier skips the odd/even key. The plain lookup below then asks the map
			// for a null key.
			if (colIdentifier != null) {
				String key = makeRendererKey(colIdentifier.toString(), isEvenColumn);
				renderer = (TableCellRenderer) colRendererMap.get(key);
			}

			/*
			 * No odd/even renderer for the column: try the plain
			 * identifier, then the default renderer.
			 */
			if (renderer == null) {
				// Lookup order is, for example, "DATE_COLUMN_even", then "DATE_COLUMN", then the
				// even-row default. If the defaults were removed, the result can be null.
				renderer = (TableCellRenderer) colRendererMap.get(colIdentifier);
				if (renderer == null) {
					String key = isEvenColumn ? DEFAULT_EVEN_ROW_CELL_RENDERER_KEY : DEFAULT_ODD_ROW_CELL_RENDERER_KEY;
					renderer = (TableCellRenderer) colRendererMap.get(key);
				}
			}
		}

		return renderer;
	}

	/**
	 * Get the TableCellRenderer instance to be used by the column
	 * whose identifier matches the value passed in the columnIdentifier
	 * parameter, or null if there is none.
	 */
	protected TableCellRenderer getHeaderRenderer(Object columnIdentifier) {
		Map headerRendererMap = getColumnHeaderRendererMap();
		TableCellRenderer outRenderer = null;
        
		synchronized (headerRendererMap) {
			// Returns null when no header renderer is registered for the identifier.
			if (headerRendererMap.containsKey(columnIdentifier)) {
				outRenderer = (TableCellRenderer) headerRendererMap.get(columnIdentifier);
			}
		}

		return outRenderer;
	}

	/**
	 * Assign header and cell renderers for the column
	 * denoted by the TableColumn instance passed as
	 * the tc parameter.
	 *
	 * @see getRenderer(Object identifier, boolean isEvenRow);
	 * @see getHeaderRenderer(Object identifier);
	 */
	private void _registerRenderersForColumn(TableColumn tc, int viewColumnIndex) {
		// Each column gets two interleaved renderer ranges with a row step of 2. Odd rows start at
		// 1 (1, 3, 5, ...) and even rows start at 2 (2, 4, 6, ...).
		int repeatRowFactor = 2;
		int repeatColumnFactor = 1;

		int oddStartRow = 1;
		// The -1 end row is passed unchanged to setCellRenderer, the same end value that
		// setColumnRenderer uses by default.
		int oddEndRow = -1;
		int evenStartRow = 2;
		int evenEndRow = -1;

		// The range covers exactly one view column, the one being registered.
		int startColumn = viewColumnIndex;
		int endColumn = startColumn;

		Object columnIdentifier = tc.getIdentifier();

		TableCellRenderer cellRendererOddRow = getRenderer(columnIdentifier, false);

		setCellRenderer(oddStartRow, oddEndRow, repeatRowFactor,
				startColumn, endColumn, repeatColumnFactor, cellRendererOddRow);

		TableCellRenderer cellRendererEvenRow = getRenderer(columnIdentifier, true);

		setCellRenderer(evenStartRow, evenEndRow, repeatRowFactor,
				startColumn, endColumn, repeatColumnFactor, cellRendererEvenRow);

		TableCellRenderer columnHeaderRenderer = getHeaderRenderer(columnIdentifier);

		// The header renderer is replaced only when the header map has an entry for this
		// identifier. Other columns keep whatever header renderer they already had.
		if (columnHeaderRenderer != null) {
			tc.setHeaderRenderer(columnHeaderRenderer);
		}
	}

    /**
     * Set the specified DescriptionRenderer instance as the renderer used
     * for the file description column, in both odd and even rows.
     *
     * @param descriptionRenderer The DescriptionRenderer
     *                            instance used for presenting the file's description
     *                            within the table.
     *
     * @see createCellRenderers(), protected
     */
    public void setDescriptionRenderer(DescriptionRenderer descriptionRenderer) {
        Map colRendererMap = getColumnRendererMap();

        // Both parity keys are replaced under one lock, so a concurrent lookup never sees the new
        // renderer on only one parity.
        synchronized(colRendererMap) {
            /*
             * For Odd Rows
             */
            colRendererMap.put(makeRendererKey(FILE_DESCRIPTION_COLUMN, false), descriptionRenderer);

            /*
             * For Even Rows
             */
            colRendererMap.put(makeRendererKey(FILE_DESCRIPTION_COLUMN, true), descriptionRenderer);
        }
    }

    /**
     * Get the DescriptionRenderer instance that is used to
     * render the description column.
     *
     * @return Null, or the DescriptionRenderer registered for
     *         the description column in odd rows.
     *
     * @see setDescriptionRenderer(DescriptionRenderer);
     */
    public DescriptionRenderer getDescriptionRenderer() {
        DescriptionRenderer retval = null;
        Map colRendererMap = getColumnRendererMap();

        synchronized(colRendererMap) {
            // The odd-row entry stands for the column. If it is not a DescriptionRenderer, the
            // result is null even if the even-row entry is one.
            TableCellRenderer retvalCandidate = (TableCellRenderer)colRendererMap.get(makeRendererKey(FILE_DESCRIPTION_COLUMN, false));
            if (retvalCandidate instanceof DescriptionRenderer) {
                retval = (DescriptionRenderer)retvalCandidate;
            }
        }

        return retval;
    }

    /*
     * Override methods from superclasses.
     */

	/**
	 * Registers renderers for each column of the new model, assigns it
	 * to this table and reinitializes the column numbers if the model
	 * changed.
	 */
	public void setColumnModel(TableColumnModel columnModel) {
		// The old model is captured before super.setColumnModel replaces it, so the comparison
		// below can tell whether the model really changed.
		TableColumnModel oldColumnModel = getColumnModel();

		/*
		 * Set column renderers for default rows, by column
		 * (view columns are one-based).
		 */
		Enumeration colEnum = columnModel.getColumns();
        
        // View columns are one-based, so the first enumerated column is registered as column 1.
        int i = 1;
        while (colEnum.hasMoreElements()) {
            TableColumn tc = (TableColumn)colEnum.nextElement();
			// Renderers are registered for every column before the model is handed to the base
			// class.
			_registerRenderersForColumn(tc, i++);
        }

		super.setColumnModel(columnModel);

		// Column numbers are reinitialized only when a different model instance is set. Setting
		// the same instance again skips this step.
		if (columnModel != oldColumnModel) {
			initializeColumnNumbers();
		}
	}

	/**
	 * Sets the identified TableCellRenderer as the renderer to use for
	 * all row body cells within the column whose identifier value
	 * matches that of the passed columnIdentifier.
	 */
	public void setColumnRenderer(String columnIdentifier, TableCellRenderer renderer) {
		// The defaults -1, 0, -1 are forwarded as start row, end row and row step.
		setColumnRenderer(columnIdentifier, renderer, -1, 0, -1);
	}

	/**
	 * Designate the TableCellRenderer instance to use with
	 * cells in the column whose identifier value matches that of the
	 * passed columnIdentifier.
	 *
	 * @param columnIdentifier A string representing an identifier
	 *                         in the table's column model
	 *                         for the column for which we are
	 *                         setting a cell renderer.<br>
	 *                         Note: this value must *not* be an
	 *                         index.
	 * @param renderer The instance of TableCellRenderer that you
	 *                 want to use for the designated column.
	 * @param startRow The first row at which the new renderer is used.
	 * @param endRow The last row at which the new renderer is used.
	 * @param repeatRowFactor The row increment between rows
	 *                        receiving the renderer.
	 * @throws IllegalStateException if no column model has been set.
	 */
	public void setColumnRenderer(String columnIdentifier, TableCellRenderer renderer,
			int startRow, int endRow, int repeatRowFactor) {
		TableColumnModel cm = getColumnModel();

		if (cm == null) {
			throw new IllegalStateException("Column Model must be set before assigning " +
					"anyy renderers.");
		} else {
			int columnModelIndex = cm.getColumnIndex(columnIdentifier);
			// The renderer covers only the single column found for the identifier. The row range
			// and step come from the caller.
			setCellRenderer(startRow, endRow, repeatRowFactor, columnModelIndex + 1, columnModelIndex + 1, 1, renderer);
		}
	}


	/**
	 * Overridden to register renderers for the added column.
	 */
	public void columnAdded(TableColumnModelEvent event) {
		super.columnAdded(event);

		Object evtSrc = event.getSource();
		if (evtSrc instanceof TableColumnModel) {
			TableColumnModel cm = (TableColumnModel) evtSrc;

            /*
             * Now is when we set up the renderers.
             */
            int colModelIndex = event.getToIndex();
            // Event indices are zero-based while view columns are one-based. A column added at
            // model index 2 is registered as display column 3.
            int oneBasedDisplayColumn = colModelIndex + 1;
            _registerRenderersForColumn(cm.getColumn(colModelIndex), oneBasedDisplayColumn);
        }
	}

	/**
	 * Also applies the style class prefix to all renderers in the
	 * cell and column header renderer maps.
	 */
	public void setStyleClassPrefix(String styleClassPrefix) {
		super.setStyleClassPrefix(styleClassPrefix);

		Map colRendererMap = getColumnRendererMap();
		// Iterating a synchronized map's values requires holding the map's lock for the whole
		// loop.
		synchronized (colRendererMap) {
			Iterator renderers = colRendererMap.values().iterator();
			for (; renderers.hasNext();) {
				TableCellRenderer renderer = (TableCellRenderer) renderers.next();
				if (renderer instanceof BaseTableCell) {
					((BaseTableCell) renderer).setStyleClassPrefix(styleClassPrefix);
				}
			}
		}

		Map headerRendererMap = getColumnHeaderRendererMap();
		// The same rule applies to the header map. Renderers that are not BaseTableCell instances
		// are left untouched.
		synchronized (headerRendererMap) {
			Iterator headerRenderers = headerRendererMap.values().iterator();
			for (; headerRenderers.hasNext();) {
				TableCellRenderer renderer = (TableCellRenderer) headerRenderers.next();
				if (renderer instanceof BaseTableCell) {
					((BaseTableCell) renderer).setStyleClassPrefix(styleClassPrefix);
				}
			}
		}
	}

	/**
	 * View rows map one-to-one onto model rows.
	 */
	public int convertRowIndexToModelIndex(int viewRowIndex) {
		return viewRowIndex;
	}

	public int convertModelRowIndexToViewIndex(int modelRowIndex) {
		return modelRowIndex;
	}

	/*
	 * Additional methods
	 */
	/**
	 * Get the underlying row data object corresponding
	 * to the specified row index.  The row object is held
	 * in model column 8.
	 */
	public Object getRowObject(int rowIndex) {
		TableModel tm = getModel();

		Object valueAt;
		synchronized (tm) {
			// The row object is always read from model column 8. The row index is used as-is
			// because view and model indices are identical here.
			valueAt = tm.getValueAt(convertRowIndexToModelIndex(rowIndex), 8);
		}

		return valueAt;
	}

	/**
	 * This method returns the current model index of the row object.
	 *
	 * @return An integer specifying the row index of the row object, or -1 if a row object could not be found.
	 */
	public int getRowObjectIndex(Object rowObject) {
		int retval = -1;

		// The model lock is reentrant, so the nested lock taken in getRowObject does not block.
		synchronized (getModel()) {
			int rowCount = getRowCount();
			for (int i = 0; i < rowCount; i++) {
				Object currRowObj = getRowObject(i);
				// rowObject must not be null. The first equal row wins, and the result is -1 when
				// none matches.
				if (rowObject.equals(currRowObj)) {
					retval = i;
					break;
				}
			}
	
			return retval;
		}
	}

	public Object getRowObject(String rowObjectKey) {
		Object retval = null;
		Object[] lookupResult = _locateRowObject(rowObjectKey);

		if (lookupResult != null) {
			// Slot 1 of the lookup result is the row object.
			retval = lookupResult[1];
		}

		return retval;
	}

	public int getRowObjectIndex(String rowObjectKey) {
		int retval = -1;
		Object[] lookupResult = _locateRowObject(rowObjectKey);

		if (lookupResult != null) {
			// Slot 0 of the lookup result is the boxed row index.
			retval = ((Integer) lookupResult[0]).intValue();
		}

		return retval;
	}

	/**
	 * Find the row whose file location equals the key.
	 *
	 * @return Null, or an array holding the row index and the row object.
	 */
	private Object[] _locateRowObject(String rowObjectKey) {
		Object[] retval = null;

		int rowCount = getRowCount();
		for (int i = 0; i < rowCount; i++) {
			// Every row's column 8 is expected to hold a RemoteFileMetadataInterface, or this cast
			// fails.
			RemoteFileMetadataInterface currRowObj = (RemoteFileMetadataInterface) getRowObject(i);
			String fileUrl = currRowObj.getLocation();
			// The key is compared against the file location. A null key throws, and the first
			// matching row wins.
			if (rowObjectKey.equals(fileUrl)) {
				retval = new Object[2];
				// Slot 0 holds the row index boxed as an Integer and slot 1 holds the row object.
				// The two public lookups depend on this layout.
				retval[0] = new Integer(i);
				retval[1] = currRowObj;
				break;
			}
		}

		return retval;
	}

	/**
	 * Determine whether the given file may be selected.
	 *
	 * @return The result of the selectable predicate for the file.
	 */
	public final boolean isSelectable(RemoteFileMetadataInterface file) {
		// The predicate is never null, because the constructor sets it and the setter rejects
		// null.
		return getSelectablePredicate().accept(file);
	}

	/**
	 * Determine the number of rows that have been selected.
	 */
	private int getSelectedItemCount() {
		// A null selection counts as zero selected rows.
		int retval = _selectedRowIndices == null ? 0 : _selectedRowIndices.length;
		return retval;
	}

	/**
	 * Specify a sequence of model indices for
	 * data rows that should appear as selected rows.
	 * @param selectedIndices An array of integer indices of the rows that
	 *                        are checked and whose visual appearance should
	 *                        be as if they were selected.  Call this method
	 *                        with a null value to clear the selections.
	 *
	 * @see getSelectedRowIndices to get the selected indices back.
	 */
	public void setSelectedRowIndices(int[] selectedIndices) {
		// The array is stored as given without copying, so later changes to the caller's array
		// show through.
		_selectedRowIndices = selectedIndices;
	}

	/**
	 * Get an array of the row identifiers (model indices) that
	 * correspond to data rows that should be drawn as having
	 * been selected.
	 * <p><strong>Note: this method does not validate the
	 * selected indices.</strong></p>
	 *
	 * @return A copy of the selected indices; empty if there
	 *         are none.
	 *
	 * @see setSelectedRowIndices(int[] value);
	 */
	public int[] getSelectedRowIndices() {
		int selectionCount = getSelectedItemCount();
		// A fresh array is returned every time, so callers cannot change the stored selection. A
		// null selection yields an empty array.
		int[] retval = new int[selectionCount];

		if(selectionCount > 0) {
			System.arraycopy(_selectedRowIndices, 0, retval, 0, selectionCount);
		}

		return retval;
	}

	/**
	 * A convenience method to test whether the row at the passed
	 * index should be drawn as a selected row.
	 */
	public boolean isSelectedIndex(int index) {
		boolean retval = false;

		int selectionCount = getSelectedItemCount();
		if (selectionCount > 0) {
			for (int i = 0; i < selectionCount; i++) {
				// This is a linear scan. Duplicate indices are harmless, and the first match ends
				// the loop.
				if (_selectedRowIndices[i] == index) {
					retval = true;
					break;
				}
			}
		}

		return retval;
	}

	/**
	 * A renderer for cells containing file descriptions.
	 *
	 * @see ColumnAsRowCellRenderer
	 * @see createCellRenderers();
	 */
	private class DescriptionRenderer extends ColumnAsRowCellRenderer {

		public void write(PrintWriter out, AbstractBaseTableView tableView, Object cellValue, String contentsComponentName,
				com.ralnoro.actionprovider.ActionList actionsToRenderer) throws IOException {

			BaseTableView reportSelectorView = (BaseTableView) tableView;
			int currentRow = reportSelectorView.getCurrentRow();

			// One DescriptionRenderer instance serves both the odd and the even key, so the style
			// class is chosen per row at write time. For example, current row 3 gets the odd
			// description class and row 4 gets the even one.
			String styleClass = (currentRow % 2 == 0 ? STYLECLASS_EVEN_ROW_DESCRIPTION_COL : STYLECLASS_ODD_ROW_DESCRIPTION_COL);
			// This changes the shared StyleInfo, so it has to happen before super.write emits the
			// cell. Every row overwrites the class left by the previous row.
			getStyleInfo().setClassid(styleClass);

			super.write(out, tableView, cellValue, contentsComponentName, actionsToRenderer);
		}

		public StyleInfo getStyleInfo() {
			StyleInfo outStyleInfo = super.getStyleInfo();

			// The StyleInfo is created on first use, so the setClassid call in write never runs
			// against null.
			if (outStyleInfo == null) {
				/*
				 * Create a blank style and assign it.
				 */
				outStyleInfo = new StyleInfo();
				setStyleInfo(outStyleInfo);
			}

			return outStyleInfo;
		}
	}

	/**
	 * Set the value to be written before the table's column header.
	 *
	 * @see getHeaderProlog();
	 */
	public void setHeaderProlog(String prolog) {
		_colHeaderProlog = prolog;
	}

	/**
	 * Get the value to be written before the table's column header.
	 *
	 * @see setHeaderProlog(String prolog);
	 */
	public String getHeaderProlog() {
		return _colHeaderProlog;
	}

	/**
	 * Set the value to be written after the table's column header.
	 *
	 * @param epilog The value, written "as-is".
	 *
	 * @see getHeaderEpilog();
	 */
	public void setHeaderEpilog(String epilog) {
		_colHeaderEpilog = epilog;
	}

	/**
	 * Get the value to be written after the table's column header.
	 *
	 * @see setHeaderEpilog(String epilog);
	 */
	public String getHeaderEpilog() {
		return _colHeaderEpilog;
	}

    /*
     * Overridden base class methods.
     */
    public void writeColumnHeader(PrintWriter out) throws IOException {
        String prolog = getHeaderProlog();

        if (prolog != null) {
            // The prolog is written as-is and is not escaped.
            out.println(prolog);
        }
        super.writeColumnHeader(out);
        String epilog = getHeaderEpilog();

        if (epilog != null) {
            out.println(epilog);
        }
    }

	/**
	 * Write our rendering to the client.
	 *
	 * @param out the PrintWriter to use for output
	 */
	public void write(PrintWriter out) throws IOException {
		// The tag prolog and epilog are rebuilt on every write, so they always reflect the current
		// id.
		prepareToRender();
		super.write(out);
	}

	protected String getTableHeaderContainerId() {
		return new StringBuilder("tableHeaderContainer_").append(getId()).toString();
	}

	protected String getTableHeaderId() {
		// The header id is the table's own id. The container and body ids add prefixes to it.
		return getId();
	}

	protected String getTableBodyContainerId() {
		return new StringBuilder("tableBodyContainer_").append(getId()).toString();
	}

	protected String getTableBodyId() {
		return new StringBuilder("tableBody_").append(getId()).toString();
	}

	/**
	 * Get the JavaScript variable name of the table resizer
	 * whose initialize() method is called in the tag epilog.
	 *
	 * @see prepareToRender();
	 */
	public String getTableResizerJavascriptHandle() {
		// The id suffix gives each table on a page its own script variable.
		return new StringBuilder("wrsFileTableResizer_").append(getId()).toString();
	}

	protected void prepareToRender() {
		// The prolog opens a div with the header container id. The epilog closes it and then
		// creates and initializes the resizer script.
		String tagProlog = new StringBuilder("\n<div id=\"").append(getTableHeaderContainerId()).append("\">\n").toString();
		String tbeanEpilog = new StringBuilder("\n</div>\n")
			.append(JavaScriptIncludeHandler.getStartScript())
			.append("\n\tvar ").append(getTableResizerJavascriptHandle()).append(" = new FileTableResizer(\"").append(getTableHeaderId()).append("\", \"").append(getTableBodyContainerId()).append("\");")
			.append("\n\t").append(getTableResizerJavascriptHandle()).append(".initialize();").append("\n")
			.append(JavaScriptIncludeHandler.getEndScript())
			.toString();

		setTagProlog(tagProlog);
		setTagEpilog(tbeanEpilog);
	}
}
