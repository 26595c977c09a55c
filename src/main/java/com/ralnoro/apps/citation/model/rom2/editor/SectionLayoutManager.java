package com.ralnoro.apps.citation.model.rom2.editor;

import com.ralnoro.apps.citation.model.rom2.AbstractReportElementManager;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationViewElement;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.layout.Length;

/**
 * Edits the gridded layout of a section. Row and column numbers here are 1-based, matching
 * GriddedConstraint.
 */
public class SectionLayoutManager  extends AbstractReportElementManager   
{
	public static final String EXTEND_ACROSS = "across"; 
	public static final String EXTEND_DOWN = "down";
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int ABOVE = 3;
	public static final int BENEATH = 4;
	public static final int INITIAL_ROWS = 2;
	public static final int INITIAL_COLUMNS = 2;


	public SectionLayoutManager(CitationSection section)
	{
		super(section);
	}
	
	private CitationSection getSection()
	{
		return (CitationSection)getReportElement();
	}
	private GriddedLayout getGriddedLayout()
	{
		return (GriddedLayout)_getLayout();
	}
	/**
	 * A synchronized section edits the layout of its linked container instead of its own body.
	 */
	private LayoutElement _getLayout()
	{
		if ( getSection().isSynchronized() )
			return getSection().getLinkedContainer().getLayout();
		else
			return getSection().getBody().getLayout();
	}
	/**
	 * Every new section should have a default defined for the layout grid.
	 */
	public void initLayoutForNewSection()
	{
		GriddedLayout layout = getGriddedLayout();
		layout.setRowGutter(CitationReport.DEFAULT_ROW_GUTTER);
		layout.setColumnGutter(CitationReport.DEFAULT_COLUMN_GUTTER);
	}
	/**
	 * Sets the number of rows and columns for section layout.
	 * @param rows - total number of rows to include in the layout
	 * @param cols - total number of columns to include in the layout
	 * Note : Visual element row and column positions are not compacted down to 
	 * save space when the row/column is removed.
	 */
	public void initialize(int rows, int cols )
	{
		GriddedLayout layout = getGriddedLayout();
		
		if ( layout != null )
		{
			layout.setRows(rows);
			layout.setColumns(cols);
		}
	}	
	
	/**
	 * changes the grid attributes for a given visual element 
	 * by adjusting its row, column, rowspan, and colspan attributes equal 
	 * to a new position. 
	 */
	public void changeLayout(int[] rows, int[] columns, int[] rowSpans, int[] columnSpans)
	{
		changeLayout(rows, columns, rowSpans, columnSpans, /* compact */ true);
	}
	
	/**
	 * changes the grid attributes for a given visual element 
	 * by adjusting its row, column, rowspan, and colspan attributes equal 
	 * to a new position.  Will optionally compact the layout size.
	 */
	public void changeLayout(
		int[] rows,
		int[] columns,
		int[] rowSpans,
		int[] columnSpans,
		boolean compactLayout) 
	{
		int veCount;
		CitationSection section;
		
		section = getSection();
		veCount = section.getVisualElementCount();
		CitationVisualElement ve;
		for(int i = 0; i < veCount; i++)
		{
			ve = section.getVisualElement(i);
			ve.setGridAttributes(rows[i], columns[i], rowSpans[i], columnSpans[i]);
		}
		/* update the layout to reflect the needs of the visual elements */
		adjustBodyLayout(compactLayout);
		if (compactLayout) {
			compact();
		} else {
			adjust();
		}
		/* Note that the actual layout has changed ... */
		noteChange(4);
	}

   
	/**
	 * getter for the default row and column position a visual element takes
	 * when added to this layout grid.
	 * This value will always be at the end of the section and should be 
	 * computed every time a visual element is added. 
	 * Elements are added at the end so that people don't simply get "lost".
	 * @param alignment 
	 *        - the alignment used for the new constraint.  The row and column
	 *          are not adjusted for the alignment.
	 * @param extendLayout 
	 *        - if true, a new row is added below the last row and the element
	 *          is placed there; otherwise the element is placed in the last row.
	 */
	public GriddedConstraint getNewLayoutPosition(String alignment, boolean extendLayout)
	{
		GriddedLayout layout = getGriddedLayout();
		int rows = layout.getRows();
		if (rows <= 0)
			rows = INITIAL_ROWS;
		if ( extendLayout)
			/*
			 * Add a row so we don't end up using the bottom zone on the last line.
			 */ 
			rows++;
		layout.setRows(rows);

		if (layout.getColumns() <= 0)
			layout.setColumns(INITIAL_COLUMNS);

		/* the default position of an element is the first column of the last row.
		 * Alignment will be left to the layout manager.
		 */
		GriddedConstraint gc = CitationViewElement.newAlignmentConstraint(rows, //in the last row
			   1,
			   1, 1, alignment );  //default to span =1 for computed positions
		return gc;
	}
	
	/**
	 * Resets the grid to 2x2 only when the section has no elements. Otherwise it does nothing.
	 */
	public void cleanLayout()
	{
		if ( getSection().getVisualElementCount()<1)
		{
			GriddedLayout layout = getGriddedLayout();
			layout.setRows(INITIAL_ROWS);
			layout.setColumns(INITIAL_COLUMNS);
		}
	}
	
	/**
	 * adjustBodyLayout() may be called under different conditions.
	 * On initialization of a new or old section ensure that the layoutgrid
	 *   rows and columns are at a large enough setting so if one or more
	 *   visual elements are present they are completely displayed.  This
	 *   is neccessary because we do not guarantee that overlaping rows and
	 *   columns will not be found.  In that case there could be more
	 *   assigned than are actually needed but at least all components will
	 *   be visible.
	 * The method may follow a change to a visual element in order to
	 *   adjust the number of rows and columns of the LayoutGrid to
	 *   accomodate the visual element and all others already existing.
	 * The method may also be called as part of normal parameter editing 
	 *   in order to reduce the rows and columns to be no larger than 
	 *   is needed.
	 *   
	 * Parameters:  
	 *   adjustLayoutGridToFit - 
	 *       true if rows and cols may be reduced from the present row and cols
	 *       settings.
	 */
	public void adjustBodyLayout(boolean adjustLayoutGridToFit) 
    {
    	GriddedLayout layout = getGriddedLayout();
    	if ( layout == null)
    		return;
    	
    	if (getSection().getVisualElementCount()<1 && adjustLayoutGridToFit)
    	{
    		cleanLayout();
    		return;
    	}

    	int maxRows=0, maxColumns=0;
    	GriddedConstraint gc = null;
    	int curRows=0, curColumns=0;
    	int visElCount = getSection().getVisualElementCount();
    	for (int i=0; i<visElCount; i++)
    	{
    		gc = getSection().getVisualElement(i).getGriddedConstraint();
			curRows = gc.getRow() + gc.getRowSpan() - 1;
			curColumns = gc.getColumn() + gc.getColumnSpan() - 1;
    		if (curRows > maxRows)
    		{
    			maxRows = curRows;
    		}
        	if (curColumns > maxColumns)
    		{
        		maxColumns = curColumns;
    		}
    	}
    	// When fitting is not allowed, the grid only grows. For example, 5 rows with elements
    	// needing 3 stay at 5, but with fitting they become 3.
    	if (adjustLayoutGridToFit || maxRows > getGriddedLayout().getRows())
    	{
    		layout.setRows(maxRows);
    	}
    	if (adjustLayoutGridToFit || maxColumns > getGriddedLayout().getColumns())
    	{
    		layout.setColumns(maxColumns);
    	};        
    	adjust();
	}

    /*
     * addEmptyRow, adds an empty row to the section layout.  The row is
     * always added to the end of the current section.
     */
	public int addEmptyRow(int where)
	{
		GriddedLayout layout = getGriddedLayout();
		// The value returned is the row count after the change. It is unchanged for ABOVE or any
		// other value.
		int returnRowCount = getGriddedLayout().getRows(); 
		
		switch ( where )
		{
		case BENEATH:
			layout.setRows(returnRowCount + 1); 
			break;
		// currently we don't support the insertion of an empty row at index 0
		case ABOVE:
		default:
			break;
		}

		returnRowCount = layout.getRows();
		adjust();
		return returnRowCount;
	}

	/*
	 * addEmptyColumn, adds an empty column to the section layout.  The column
	 * is always added to the end of the current section.
	 */
	public int addEmptyColumn(int where)
	{
		GriddedLayout layout = getGriddedLayout();
		int returnColCount = layout.getColumns();

		switch ( where )
   		{
		case RIGHT:
			layout.setColumns(returnColCount + 1);  
			break;
		// currently we don't support the insertion of an empty column at index 0   		
		case LEFT:
		default:   
			break;
		}		
		
		returnColCount = layout.getColumns();
		adjust();
		return returnColCount;
	}

    public int getNumberOfColumns()
    {
    	return getGriddedLayout().getColumns();
    }
    public int getNumberOfRows()
    {
    	return getGriddedLayout().getRows();
    }
    	
	private void removeRowInLayout(int n) 
	{
    	GriddedLayout layout = getGriddedLayout();
    	layout.setRows(layout.getRows() - 1);
        int visElCount = getSection().getVisualElementCount();
        for(int i=0; i<visElCount; i++)
        	/* if constraint is below then move to compensate, if overlaps then shrink */
        {
    		GriddedConstraint gc = getSection().getVisualElement(i).getGriddedConstraint();
    		// An element starting on row n is neither moved nor shrunk here.
    		if (gc.getRow() > n)
    		{
    			gc.setRow(gc.getRow() - 1);
    		}
            else if(gc.getRow() + gc.getRowSpan() > n)
            {
            	gc.setRowSpan(gc.getRowSpan() - 1);
            }
        }
        //Note also that we don't make sure that this empty row should not be left empty of elements with 0 rowspan
        //as they will look like they are assigned but they are not.
		adjust();
	} 

	 

	private void removeColumnInLayout(int n) 
	{
    	GriddedLayout layout = getGriddedLayout();
        layout.setColumns(layout.getColumns() - 1);
        int visElCount = getSection().getVisualElementCount();
        for(int i=0; i<visElCount; i++)
        	/* if constraint to the right, move to compensate, if overlaps shrink */
        {
    		GriddedConstraint gc = getSection().getVisualElement(i).getGriddedConstraint();
            if(gc.getColumn() > n)
            	gc.setColumn(gc.getColumn() - 1);
            else if(gc.getColumn() + gc.getColumnSpan() > n)
            {
            	gc.setColumnSpan(gc.getColumnSpan() - 1);
            }
        }
        //Note also that we don't make sure that this empty column should not be left empty of elements with 0 colspan
        //as they will look like they are assigned but they are not.
        
		adjust(); 		//the number of columns changed, so the row/column percentages need to be recomputed
    }
	
    /**
     * Rows and columns are scanned from the last to the first, so that shifting elements after a
     * removal does not affect rows still to be checked. A row is treated as unused when no element
     * starts in it, even if a span covers it.
     */
    public void compact()
    {
    	GriddedLayout layout = getGriddedLayout();
    	for (int r = layout.getRows(); r>0; r--)
			if (!isRowUsedNoSpan(r))
			{
				removeRowInLayout(r);
			}
    	for (int c = layout.getColumns(); c>0; c--)
			if (!isColumnUsedNoSpan(c))
			{
				removeColumnInLayout(c);
    		}
		adjust();
    }

    /*
     * Sets equal percentage row heights and column widths based on the number of
     * rows/columns.
     */
    public void adjust()
    {
    	GriddedLayout layout = getGriddedLayout();
    	int eachRow = (layout.getRows() > 0) ? (100/layout.getRows()) : 0;
    	Length rowPercent = new Length("" + eachRow + '%');

		int eachColumn =  (layout.getColumns() > 0)? (100/layout.getColumns()): 0;
		Length columnPercent = new Length("" + eachColumn + '%');
		
		layout.setRowHeight(rowPercent);
		layout.setColumnWidth(columnPercent);
    }

    /**
     * True only when an element starts on row n. Covered rows of a span do not count.
     */
    public boolean isRowUsedNoSpan(int n) 
    {
    	GriddedConstraint gc = null;
		int visElCount = getSection().getVisualElementCount();
        for(int i=0; i<visElCount; i++)
        {
    		gc = getSection().getVisualElement(i).getGriddedConstraint();
    		if (gc.getRow() == n)
    			return true;
        }
        return false;
	}  
   
    public boolean isColumnUsedNoSpan(int n) 
    {
    	GriddedConstraint gc = null;
		int visElCount = getSection().getVisualElementCount();
        for(int i=0; i<visElCount; i++)
        {
    		gc = getSection().getVisualElement(i).getGriddedConstraint();
    		if (gc.getColumn() == n)
    			return true;
        }
        return false;

	}
    
    /**
     * True when row n lies in any element's span. For example, row 2 with span 2 covers rows 2 and
     * 3.
     */
    public boolean isRowUsedWithSpan(int n) 
    {
    	GriddedConstraint gc = null;
		int visElCount = getSection().getVisualElementCount();
        for(int i=0; i<visElCount; i++)
        {
    		gc = getSection().getVisualElement(i).getGriddedConstraint();
    		if (gc.getRow() <= n && n < (gc.getRow() + gc.getRowSpan()))
    			return true;
        }
        return false;
	}
    
    public boolean isColumnUsedWithSpan(int n) 
    {
    	GriddedConstraint gc = null;
		int visElCount = getSection().getVisualElementCount();
        for(int i=0; i<visElCount; i++)
        {
    		gc = getSection().getVisualElement(i).getGriddedConstraint();
	    	if (gc.getColumn() <= n && n < (gc.getColumn() + gc.getColumnSpan()))
    			return true;
        }
        return false;
	}
    /**
     * Removes the last column only when no element starts in it. The sizes are recomputed either
     * way.
     */
    public void trimLastColumn()
    {
    	GriddedLayout layout = getGriddedLayout();
    	int c = layout.getColumns();
    	if ( !isColumnUsedNoSpan(c) && c > 0 )
    		layout.setColumns(c-1);
    	adjust();
    }
    public void trimLastRow()
    {
    	GriddedLayout layout = getGriddedLayout();
    	int r = layout.getRows();
    	if ( !isRowUsedNoSpan(r) && r > 0 )
    		layout.setRows(r-1);
    	adjust();
    }
}
