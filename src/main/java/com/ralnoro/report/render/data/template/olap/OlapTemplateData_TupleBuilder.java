package com.ralnoro.report.render.data.template.olap;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.util.RomTableUtil;
import com.ralnoro.report.render.util.TableUtil;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class is used by render code to obtain a <code>Table</code>'s empty tuple
 * data interfaces that drive the header rendering for an ROM table when the table has a single 
 * empty filler row.  Filler rows are drawn when there is not enough information in a table (valid
 * category, measure, or both) to complete a table.  This class insures that the correct row and 
 * column headers get drawn in a empty row of the table.
 * <p>
 * <b>This class is typically not used by consumers of the ROM API.</b>
 */
public class OlapTemplateData_TupleBuilder implements OlapDataSetInterfaceInfo {
	
	private final static String BLANK_SPACE = "\u00A0";
	private static final String DEFAULT_CATEGORY_DIMENSIONS = "[CATEGORY].[CATEGORY_LEVEL]";
	private static final String DEFAULT_MEASURE_DIMENSIONS = "[Measures].[MeasuresLevel]";
	private static final String MEASURES = "Measures";
	private static final String DIMENSION_PREFIX = "D_";
	private static final String MISSING_CATEGORY_DIMENSION = "D_MISSING";
	private Table _table;
	private final TupleInterface[] _rowTuples;
	private final TupleInterface[] _columnTuples;
    private final Locale _locale;
	
    /**
     * _table stays null when the element is not a Table. Both tuple arrays are built once here, so
     * later changes to the table are not reflected in getRowTuples or getColumnTuples.
     */
    public OlapTemplateData_TupleBuilder(DataViewElement dataViewElement) {
    	SASReport report = dataViewElement.getSASReport();
    	// A report without its own locale falls back to the JVM default, so resource strings and
    	// item labels are looked up in that locale.
    	_locale = (report != null) ? report.getLocale() : Locale.getDefault();

		if(dataViewElement instanceof Table) {
    		_table = (Table)dataViewElement;
		}
		_rowTuples = buildEmptyRowTuples();	
		_columnTuples = buildEmptyColumnTuples();
	}
    
    public TupleInterface[] getRowTuples() {
    	return _rowTuples;
    }
    
    public TupleInterface[] getColumnTuples() {
    	return _columnTuples;
    }
    
	/**
	 * Create a String[] of Category dimensions with a specific <code>Role</code>
	 * @param table The <code>Table</code> to pull data from
	 * @param role The table <code>Role</code> to search; <code>Role.ROW</code>
	 * or <code>Role.COLUMN</code>
	 * @param categoryRequired If true, adds a String to the String[] to specify
	 * that <code>Role</code>'s Category is required
	 * @param measureRequired If true, adds a String to the String[] to specify
	 * that <code>Role</code>'s Measure is required
	 * @return A String[] of Category dimensions
	 */
	private String[] createDimensionNamesWithRole(Table table, Role role, 
			boolean categoryRequired, boolean measureRequired, Locale locale) {
		// Returns one name per selected item with the role, in selection order. Measures collapse
		// into a single "Measures" entry at the position of the first measure. Category names are
		// added only for data types 3 and 2; any other type adds no category names.
		List selectedItemsWithRole = TableUtil.getSelectedItemWithRole(table, role);
		List dimensionList = new ArrayList();
		int dataType = TableUtil.getTableDataType(table);
		boolean hasMeasure = false;
	    for (Iterator it = selectedItemsWithRole.iterator(); it.hasNext();) {
	        SelectedItem si = (SelectedItem)it.next();
	        if (si.getItem().getUsage().equals(DataItemActionType.USAGE_CATEGORY)) {		   
	        	if (dataType == 3) {
	        		dimensionList.add(DIMENSION_PREFIX+si.getItem().getLabel(locale));
	        	}
	        	else if (dataType == 2) {
	        		dimensionList.add(DIMENSION_PREFIX+si.getItem().getIntraModelID());
	        	}
	        }
	        else {
	        	if (!hasMeasure) {
	        		dimensionList.add(MEASURES);
	        		hasMeasure = true;
	        	}
	        }
	    }     
		String[] stringArray = 
			(String[]) dimensionList.toArray(new String[dimensionList.size()]);
		// Each required flag reserves one extra slot after the copied names.
		int sizeOfArray = dimensionList.size();
		if (measureRequired) {
			sizeOfArray++;
		}
		if (categoryRequired) {
			sizeOfArray++;
		}
		String[] result = new String[sizeOfArray];
		System.arraycopy(stringArray, 0, result, 0, stringArray.length);
			
		if (measureRequired) {
			// The measure placeholder always takes the last slot.
			result[sizeOfArray - 1] = MEASURES;
		}
		if (categoryRequired) {
			// The missing-category placeholder goes straight after the real names, ahead of any
			// measure placeholder. For example, ["D_A","Measures"] with both flags set gives
			// ["D_A","Measures","D_MISSING","Measures"].
			result[dimensionList.size()] = MISSING_CATEGORY_DIMENSION;
		}
		
		return result; 
	}
	
	/**
	 * Build an array of String[]s that describe the <code>Table</code>'s row
	 * axis dimensions.
	 * @return A String[] of dimensions present on the table's row axis
	 */
	public String[] getRowAxisDimensionNames() {
	    boolean drawCategoryRequired = RomTableUtil.shouldDrawCategoryRequiredOnRow(_table);
	    boolean drawMeasureRequired = RomTableUtil.shouldDrawMeasureRequiredOnRow(_table);

		return createDimensionNamesWithRole(_table, Role.ROW, 
				drawCategoryRequired, drawMeasureRequired, _locale);
	}
	
	/**
	 * Build an array of String[]s that describe the <code>Table</code>'s column
	 * axis dimensions.
	 * @return A String[] of dimensions present on the table's column axis
	 */
	public String[] getColumnAxisDimensionNames() {
	    boolean drawCategoryRequired = RomTableUtil.shouldDrawCategoryRequiredOnColumn(_table);
	    boolean drawMeasureRequired = RomTableUtil.shouldDrawMeasureRequiredOnColumn(_table);

		return createDimensionNamesWithRole(_table, Role.COLUMN, drawCategoryRequired, drawMeasureRequired, _locale);
	}

	/**
	 * Creates an array of TupeInterfaces that describe the <code>Table</code>'s
	 * row axis header texts.
	 * @return An array of TupeInterfaces that describe the <code>Table</code>'s
	 * row axis header texts.
	 */
	private TupleInterface[] buildEmptyRowTuples() {
		TupleInterface[] allRowTuples = null;
		boolean drawCategoryRequired = false;
		boolean drawMeasureRequired = false;
		
		// If table needs to draw category
		drawCategoryRequired = RomTableUtil.shouldDrawCategoryRequiredOnRow(_table);		
		
		// If table needs to draw measure
		drawMeasureRequired = RomTableUtil.shouldDrawMeasureRequiredOnRow(_table);
		
		// Index 0 holds the category labels and index 1 the measure labels for the row role.
		String[][] catgoryMeasure = 
			TableUtil.getCategoryMeasureNamesWithRole(_table, Role.ROW, _locale);
		
		String[] rowCategories = catgoryMeasure[0];  // Row categories
		String[] rowMeasures = catgoryMeasure[1];  // Row measures
		
		// Determines at which row header level measures appear.
		int measureIndex = TableUtil.getFirstMeasureIndexWithRole(_table, Role.ROW);
	
		// The warning arrays must match their label arrays in length, because
		// createTuplesForRowOrColumnHeader indexes them in parallel.
		boolean[] rowCategoryUserWarning = new boolean[rowCategories.length];
		boolean[] rowMeasuresUserWarning = new boolean[rowMeasures.length];
		
		// A required category replaces every real row category with a single warning label, and
		// its warning array is rebuilt to length 1 to match.
		if (drawCategoryRequired) {
			rowCategories = new String[1];
			rowCategoryUserWarning = new boolean[rowCategories.length];
			// The combined missing-data-item text is used only when the table has neither a
			// measure nor a category.
			if (!RomTableUtil.doesTableHaveMeasure(_table) && 
					!RomTableUtil.doesTableHaveCategory(_table)) {
				rowCategories[0] = RB.getStringResource("OlapTemplateData_TupleBuilder.MissingDataItem.txt", _locale);
				rowCategoryUserWarning[0] = true;
			}
			else {
				rowCategories[0] = RB.getStringResource("OlapTemplateData_TupleBuilder.MissingCategory.txt", _locale);
				rowCategoryUserWarning[0] = true;
			}
		}
		// A required measure likewise replaces all row measures with a single warning label.
		if (drawMeasureRequired) {
			rowMeasures = new String[1];
			rowMeasuresUserWarning = new boolean[rowMeasures.length];
			if (!RomTableUtil.doesTableHaveMeasure(_table) && 
					!RomTableUtil.doesTableHaveCategory(_table)) {
				rowMeasures[0] = RB.getStringResource("OlapTemplateData_TupleBuilder.MissingDataItem.txt", _locale);
				rowMeasuresUserWarning[0] = true;
			}
			else {
				rowMeasures[0] = RB.getStringResource("OlapTemplateData_TupleBuilder.MissingMeasure.txt", _locale);
				rowMeasuresUserWarning[0] = true;
			}
			// Places the placeholder measure after all categories, for example at level 1 when
			// there is one category label.
			measureIndex = rowCategories.length;
		}
		
		allRowTuples = createTuplesForRowOrColumnHeader(measureIndex, 
				rowMeasures, rowCategories, rowMeasuresUserWarning,
				rowCategoryUserWarning);
		
		return allRowTuples;
	}
	
	/**
	 * Creates an array of TupeInterfaces that describe the <code>Table</code>'s
	 * column axis header texts.
	 * @return An array of TupeInterfaces that describe the <code>Table</code>'s
	 * column axis header texts.
	 */
	private TupleInterface[] buildEmptyColumnTuples() {
		TupleInterface[] allColumnTuples = null;
		boolean drawCategoryRequired = false;
		boolean drawMeasureRequired = false;
		
		// If table needs to draw category
		drawCategoryRequired = RomTableUtil.shouldDrawCategoryRequiredOnColumn(_table);		
		
		// If table needs to draw measure
		drawMeasureRequired = RomTableUtil.shouldDrawMeasureRequiredOnColumn(_table);
		
		// Index 0 holds the category labels and index 1 the measure labels for the column role.
		String[][] catgoryMeasure = 
			TableUtil.getCategoryMeasureNamesWithRole(_table, Role.COLUMN, _locale);
		
		String[] columnCategories = catgoryMeasure[0];  // Column categories
		String[] columnMeasures = catgoryMeasure[1];  // Column measures
		
		// Determines at which column header level measures appear.
		int measureIndex = TableUtil.getFirstMeasureIndexWithRole(_table, Role.COLUMN);
		
		// Kept the same length as the label arrays, which are indexed in parallel later.
		boolean[] columnCategoryUserWarning = new boolean[columnCategories.length];
		boolean[] columnMeasuresUserWarning = new boolean[columnMeasures.length];
		
		// Same replacement rules as on the row axis: one warning label stands in for all real
		// categories.
		if (drawCategoryRequired) {
			columnCategories = new String[1];
			columnCategoryUserWarning = new boolean[columnCategories.length];
			if (!RomTableUtil.doesTableHaveMeasure(_table) && 
					!RomTableUtil.doesTableHaveCategory(_table)) {
				columnCategories[0] = RB.getStringResource("OlapTemplateData_TupleBuilder.MissingDataItem.txt", _locale);
				columnCategoryUserWarning[0] = true;
			}
			else {
				columnCategories[0] = RB.getStringResource("OlapTemplateData_TupleBuilder.MissingCategory.txt", _locale);
				columnCategoryUserWarning[0] = true;
			}
		}
		// One warning label stands in for all real column measures.
		if (drawMeasureRequired) {
			columnMeasures = new String[1];
			columnMeasuresUserWarning = new boolean[columnMeasures.length];
			if (!RomTableUtil.doesTableHaveMeasure(_table) && 
					!RomTableUtil.doesTableHaveCategory(_table)) {
				columnMeasures[0] = RB.getStringResource("OlapTemplateData_TupleBuilder.MissingDataItem.txt", _locale);
				columnMeasuresUserWarning[0] = true;
			}
			else {
				columnMeasures[0] = RB.getStringResource("OlapTemplateData_TupleBuilder.MissingMeasure.txt", _locale);
				columnMeasuresUserWarning[0] = true;
			}
			// Moves the placeholder measure to the innermost level, after every category.
			measureIndex = columnCategories.length;
		}
		
		allColumnTuples = createTuplesForRowOrColumnHeader(measureIndex, 
				columnMeasures, columnCategories, columnMeasuresUserWarning,
				columnCategoryUserWarning);		
		return allColumnTuples;
	}

	/**
	 * Create an array of TupleInterfaces for a <code>Table</code>'s row or 
	 * column axis header texts.  For each header text returned, there is aso additional information
	 * such as span, depth and tuple element type.
	 * @param measureIndex At which header level measures appear.
	 * @param measures String[] of measures
	 * @param categories String[] of categories
	 * @return An array of TupleInterfaces for a <code>Table</code>'s row or 
	 * column axis header texts.
	 */
	private TupleInterface[] createTuplesForRowOrColumnHeader(int measureIndex, String[] measures,
			String[] categories, boolean[] measureWarnings, boolean[] categoryWarnings) {
		TupleInterface[] allTuples = null;
		// Without measures a single tuple is built that holds only categories.
		boolean measureDefined = measures.length > 0;
		int setOfTuplesCount = 1;  // Gets updated if measure exists
		
		// To determine how many set of tuples
		int levelsWithinTuple = categories.length;
		if (measureDefined) {
			// Measure present
			levelsWithinTuple++;
			// One tuple is built per measure, each tuple differing only in its measure element.
			setOfTuplesCount = measures.length;
		}
		allTuples = new TupleInterface[setOfTuplesCount];
		
		// Example: categories [A,B], measures [M1,M2] and measureIndex 1 give two tuples, [A,M1,B]
		// and [A,M2,B].
		for (int tupleSetIndex = 0; tupleSetIndex < setOfTuplesCount; tupleSetIndex++) {
			TupleElementInterface[] singleRowTuples = null;	
			// The flag stops a second measure being placed and shifts later levels back onto the
			// category array.
			boolean haveDoneWithMeasure = false;
			singleRowTuples = new TupleElementInterface[levelsWithinTuple];
			for (int levelIndex = 0; levelIndex < levelsWithinTuple; levelIndex++) {
				// The measure element covers only its own coordinate, tupleSetIndex.
				if ((levelIndex == measureIndex) && !haveDoneWithMeasure) {
					// add measure tuple
					singleRowTuples[levelIndex] = 
						createTupleElementInterface(measures[tupleSetIndex], levelIndex,
								DEFAULT_MEASURE_DIMENSIONS,// unique level name, 
								tupleSetIndex, // minimum coordinate
								tupleSetIndex, // maximum coordinate
								TupleElementType.MEASURE, measureWarnings[tupleSetIndex]);
					haveDoneWithMeasure = true;
				}
				else {
					// add category tuple
					int categoryIndex = levelIndex;
					if (haveDoneWithMeasure) {
						// Levels after the measure are one position ahead of their category index.
						categoryIndex = levelIndex - 1;
					}
					// A category element spans every tuple, coordinates 0 through setOfTuplesCount
					// - 1, so it reads as one shared header.
					singleRowTuples[levelIndex] = 
						createTupleElementInterface(categories[categoryIndex], levelIndex,
								DEFAULT_CATEGORY_DIMENSIONS,// unique level name, 
								0, // minimum coordinate
								setOfTuplesCount - 1, // maximum coordinate
								TupleElementType.UNSPECIFIED, categoryWarnings[categoryIndex]);
				}
			}
		allTuples[tupleSetIndex] = 
			createTupleInterface(singleRowTuples);
		}		
		return allTuples;
	}	

	/**
	 * Create a TupleElementInterface with a specific label, tuple element index,
	 * unique level name, minimum and maximum coordinates, tuple element type.
	 * @param label The filler text
	 * @param tupleElementIndex The element index for this category.  This ranges with 0
	 * starting at the outside of the header. 
	 * @param uniqueLevelName "[CATEGORY].[CATEGORY_LEVEL]" format
	 * @param minimumCoordinate Minimum axis coordinate at the current tuple level
	 * @param maximumCoordinate Maximum axis coordinate at the current tuple level
	 * @param elementType <code>TupleElementType.MEASURE</code> or 
	 * <code>TupleElementType.UNSPECIFIED</code>
	 * @param userWarning If filler text is one to tell user what to do if table empty
	 * @return A TupleElementInterface with a specific label, tuple element index,
	 * unique level name, minimum and maximum coordinates, tuple element type.
	 */
	private static TupleElementInterface createTupleElementInterface(String label, int tupleElementIndex, 
			String uniqueLevelName, int minimumCoordinate, int maximumCoordinate, 
			TupleElementType elementType, boolean userWarning) {
		// The element is created without an owning tuple; getTuple() on it returns null.
		return new TupleElementImpl(label, tupleElementIndex,
				uniqueLevelName, // unique level name, 
				minimumCoordinate, // minimum coordinate
				maximumCoordinate, // maximum coordinate
				elementType,
				userWarning);	
	}
	
	/**
	 * Create a TupleInterface from an array of TupleElementInterfaces that describe
	 * the header information at a header axis level.
	 * @param tupleElements An array of TupleElementInterfaces that describe the header
	 * information at a header axis level
	 * @return A TupleInterface holding the given tuple elements
	 */
	private static TupleInterface createTupleInterface(TupleElementInterface[] tupleElements) {
		return new TupleImpl(tupleElements);	
	}
	
	/**
	 * Creates a String[] of blank filler text to use for blank headers
	 * @param size The size of the array
	 * @return String[] to use for blank headers
	 */
	private String[] createStringArrayWithBlanks(int size) {
		// Fills with non-breaking spaces rather than empty strings.
		String[] result = new String[size];
		for (int index = 0; index < result.length; index++) {
			result[index] = BLANK_SPACE;
		}
		
		return result;
	}
	
	/**
	 * Builds an array of row headers based on the Table row assignments.
	 * @return An array of row headers based on the Table row assignments.
	 */
	public String[] getRowAxisHeaders() {
		String[] axisHeaders  = TableUtil.getCategoryMeasureHeadersWithRole(_table, 
				Role.ROW, _locale);
	    // In either required case the row header collapses to one blank cell, discarding the real
	    // headers.
	    if (RomTableUtil.shouldDrawCategoryRequiredOnRow(_table) || 
	    		RomTableUtil.shouldDrawMeasureRequiredOnRow(_table)) {
	    	axisHeaders = createStringArrayWithBlanks(1);
	    } else {
			// An axis with no headers still gets one blank header cell.
			if (axisHeaders.length == 0) {
				String[] tempAxisHeaders = createStringArrayWithBlanks(axisHeaders.length + 1);
				System.arraycopy( axisHeaders, 0, tempAxisHeaders, 0, axisHeaders.length);
				axisHeaders = tempAxisHeaders;
			}
	    }	
	    return axisHeaders;
	}
	
	/**
	 * Builds an array of column headers based on the Table column assignments.
	 * @return An array of column headers based on the Table column assignments.
	 */
	public String[] getColumnAxisHeaders() {
		// On columns only a required category collapses the headers. A required measure keeps the
		// real headers and appends one blank cell for the placeholder measure.
		boolean shouldDrawMeasureOnColumn = 
			RomTableUtil.shouldDrawMeasureRequiredOnColumn(_table);
	    String[] axisHeaders  = TableUtil.getCategoryMeasureHeadersWithRole(_table, 
				Role.COLUMN, _locale);
	    if (RomTableUtil.shouldDrawCategoryRequiredOnColumn(_table)) {
	    	axisHeaders = createStringArrayWithBlanks(1);
	    } else {		
			if (axisHeaders.length == 0 || shouldDrawMeasureOnColumn) {
				String[] tempAxisHeaders = createStringArrayWithBlanks(axisHeaders.length + 1);				
				System.arraycopy( axisHeaders, 0, tempAxisHeaders, 0, axisHeaders.length);
				axisHeaders = tempAxisHeaders;
				
			}			
	    }
		return axisHeaders;
	}
	
	/*
	 * Returns measure count
	 * @return The measure count, or 1 if no measures in a table
	 */
	private int getMeasureCount() {
		// Returns at least one, so the filler row always has a data cell even when the table has
		// no measures.
		int measureCount = 1;
		if (RomTableUtil.doesTableHaveMeasure(_table)) {
			// Column measures take precedence whenever a measure is on the column axis.
			if (RomTableUtil.doesTableHaveMeasureOnColumn(_table)) {
				measureCount = RomTableUtil.copyColumnMeasures(_table).length;
			} else {
				measureCount = RomTableUtil.copyRowMeasures(_table).length;
			}			
		}
		
		return measureCount;
	}
	
	/**
	 * Only the first business query is consulted. A MetadataException is logged and an empty list
	 * is returned, so callers fall back to the role-assignment message.
	 */
	protected List getReasonsNotValidList() {
		List reasonsNotValidList = (List) new ArrayList();

		if (_table != null) {
	        DataElement dataElement = _table.getEffectiveData();
	        if (dataElement instanceof IQData) {
	        	try {
		            IQData iqData = (IQData) dataElement;
		            if (iqData.getBusinessQueryCount() > 0) {
	               BusinessQuery businessQuery =
	                  iqData.getBusinessQuery(0);
	            	reasonsNotValidList =
	                  businessQuery.getReasonsNotValid();
		            }
	        	} catch (MetadataException e) {
					RendererLogger.error(e.getMessage(), e);
	        	}
	        }
		}
		return reasonsNotValidList;
	}	
	
	private String getReasonsNotValidErrorString() {
		String result = ""; //$NON-NLS-1$
		List reasonsNotValidList = getReasonsNotValidList();

		// The null check covers a null list from getReasonsNotValid; only the first reason is
		// shown.
		if (reasonsNotValidList != null && reasonsNotValidList.size() > 0) {
			Reason reason = (Reason) reasonsNotValidList.get(0);
			result = reason.getReasonString(_locale);
		}
		return result;
	}
	
	/**
	 * Returns true when there is no reason, or when the first reason's code is 3. Any other code
	 * makes the data cell show that reason's own text instead.
	 */
	private boolean isErrorRoleAssignmentProblem() {
		boolean result = true;
		List reasonsNotValidList = getReasonsNotValidList();

		if (reasonsNotValidList != null && reasonsNotValidList.size() > 0) {
			Reason reason = (Reason) reasonsNotValidList.get(0);
			if (reason.getReason() != 3) {
				result = false;
			}
		}
		return result;
	}
	
	private String getRoleAssignmentErrorString() {
		String result = RB.getStringResource("OlapTemplateData_TupleBuilder.AssignTwoOrMoreDataItemsToCompleteThisTable.txt", _locale); //$NON-NLS-1$
		// Checks run from most to least general: no items at all, then no measure, then no
		// category, then which axis lacks a category.
		if (!RomTableUtil.doesTableHaveMeasure(_table) && 
				!RomTableUtil.doesTableHaveCategory(_table) ) {
			result = RB.getStringResource("OlapTemplateData_TupleBuilder.AssignTwoOrMoreDataItemsToCompleteThisTable.txt", _locale); //$NON-NLS-1$
		} else if (!RomTableUtil.doesTableHaveMeasure(_table)) {
			result = RB.getStringResource("OlapTemplateData_TupleBuilder.AssignOneOrMoreMeasureDataItemsToCompleteThisTable.txt", _locale); //$NON-NLS-1$
		} else if (!RomTableUtil.doesTableHaveCategory(_table)) {
			result = RB.getStringResource("OlapTemplateData_TupleBuilder.AssigneOneOrMoreCategoryDataItemsToCompleteThisTable.txt", _locale); //$NON-NLS-1$
		} else if (RomTableUtil.doesTableHaveMeasureOnRow(_table)) {
			result = RB.getStringResource("OlapTemplateData_TupleBuilder.AssignOneOrMoreCategoryDataItemsToColumnToCompleteThisTable.txt", _locale); //$NON-NLS-1$
		} else {
			result = RB.getStringResource("OlapTemplateData_TupleBuilder.AssignOneOrMoreCategoryDataItemsToRowToCompleteThisTable.txt", _locale); //$NON-NLS-1$
		}
		return result;
	}
	
	private String getDataCellWarning() {
		String result = ""; //$NON-NLS-1$
		
		if (isErrorRoleAssignmentProblem()) {
			result = getRoleAssignmentErrorString();
		} else {
			result = getReasonsNotValidErrorString();
		}
		
		return result;
	}
	
	/**
	 * Returns the "did you know" blank empty row table text
	 * @return The "did you know" blank empty row table text
	 */
	public String[] getDataCells() {
		// Every data cell in the filler row carries the same warning text, one cell per measure.
		String warningString = getDataCellWarning();
		int dataCellCount = getMeasureCount();
		String[] stringArray = new String[dataCellCount];
		for (int index = 0; index < dataCellCount; index++ ) {
			stringArray[index] = warningString;
		}
		return stringArray;
	}

	/**
	 * Returns the "did you know" blank empty row table text, as unformatted Objects instead
	 * of Strings
	 * @return The "did you know" blank empty row table text, as unformatted Objects instead
	 * of Strings
	 */
	public Object[] getUnformattedCells() {
		// The same strings as getDataCells, only typed as Object.
		String[] dataCells = getDataCells();
		Object[] unformattedCells = new Object[dataCells.length];
		for (int i = 0; i < dataCells.length; i++ ) {
			unformattedCells[i] = dataCells[i];
		}
		
		return unformattedCells;
	}
}
