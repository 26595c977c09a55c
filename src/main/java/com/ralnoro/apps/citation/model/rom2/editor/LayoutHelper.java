package com.ralnoro.apps.citation.model.rom2.editor;

import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.report.models.layout.GriddedConstraint;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * This class provides methods for managing the layout of a section 
 */
public class LayoutHelper 
{
	/**
	 * Cell grid markers: -1 is a free cell, 0 is covered by a span but is not the primary cell,
	 * and 1 or more is the primary cell of visual element (value - CELL_FILLED).
	 */
	public static final int CELL_EMPTY = -1;		
	public static final int CELL_OVERLAPPED = 0;	
	public static final int CELL_FILLED = 1;		
	
	/**
	 * When a new section is created, initialize the layout manager to a grid of 2x2
	 * @param currentSection
	 */
	public static void setNewSectionLayoutDefaults(CitationSection currentSection)
	{
		SectionLayoutManager mgr = currentSection.getLayoutManager();
		if(mgr != null)
		{
			mgr.initialize(2, 2);
		}
	}
	
	/**
	 * Compute the maximum number of columns based on the number of columns in the layout,
	 * number of columns required by the visual element in the layout, any special drop
	 * zones used by the layout grid on the editor page.  If the number of columns is 0,
	 * it defaults to 2 so it has a predictable starting point on the editor page.
	 * @param section
	 * @return - int maximum number of columns for layout
	 */
	public static int getMaximumColumns(CitationSection section)
	{
		int maxColumns = 0;
		
		if (section != null)
		{
			int numVElements = section.getVisualElementCount();
			// Constraints are 1-based, so column + span - 1 is the last column used, which also
			// equals the number of columns needed. For example, column 2 with span 3 needs 4
			// columns.
			for(int iElement=0; iElement<numVElements; iElement++)
			{
		    	GriddedConstraint cons = section.getVisualElement(iElement).getGriddedConstraint();
		    	int totalCols = cons.getColumn() + (cons.getColumnSpan() - 1);
		    	if(totalCols > maxColumns)
		    		maxColumns = totalCols;
		    }
			SectionLayoutManager layoutManager = section.getLayoutManager();
			if ( layoutManager != null )
			{
				int lMgrRows = layoutManager.getNumberOfRows();
				int lMgrCols = layoutManager.getNumberOfColumns();
				if ( lMgrRows < 0 )
					lMgrCols = lMgrRows;
				maxColumns = (lMgrCols> maxColumns) ? lMgrCols : maxColumns;
			}
			// Drop zones are 0-based, so column + span is already a count. For example, column 3
			// with span 2 needs 5 columns.
			Iterator itEmpty = section.getEditorLayoutGrid().getSpecialDropZones().iterator();
			while (itEmpty.hasNext())
			{
				DropZone dropZone = (DropZone)itEmpty.next();
				int maxEmptyCol = dropZone.getColumn() + dropZone.getColumnSpan();
				maxColumns = (maxEmptyCol>maxColumns)?maxEmptyCol:maxColumns;
			}
			// The result is 2 only when nothing above gave a positive count.
			maxColumns = (0 == maxColumns)? ((2 > maxColumns)? 2 : maxColumns) : maxColumns; //default to at least 2 columns
		} 
		return maxColumns;
	}

	/**
	 * Compute the maximum number of rows based on the number of rows in the layout,
	 * number of rows required by the visual element in the layout, any special drop
	 * zones used by the layout grid on the editor page.  If the number of rows is 0,
	 * it defaults to 2 so it has a predictable starting point on the editor page.
	 * @param section
	 * @return - int maximum number of rows for layout
	 */
	public static int getMaximumRows(CitationSection section)
	{
		int maxRows = 0;
		
		if (null != section)
		{
		    int maxEmptyRow, numVElements;
		    GriddedConstraint cons;
			SectionLayoutManager layoutManager = section.getLayoutManager();
			numVElements = section.getVisualElementCount();
			for(int iElement=0; iElement<numVElements; iElement++)
			{
		    	cons = section.getVisualElement(iElement).getGriddedConstraint();
		        // 1-based row plus span minus 1 gives the number of rows needed. For example, row
		        // 1 with span 2 needs 2 rows.
		        int totalRows = cons.getRow() + (cons.getRowSpan() - 1);
		    	if(totalRows > maxRows)
		    		maxRows = totalRows;
		    }
			if ( layoutManager != null )
			{
				int lMgrRows = layoutManager.getNumberOfRows();
				maxRows = (lMgrRows> maxRows) ? lMgrRows : maxRows;
			}
			Iterator itEmpty = section.getEditorLayoutGrid().getSpecialDropZones().iterator();
			while (itEmpty.hasNext())
			{
				DropZone dropZone = (DropZone)itEmpty.next();
				// 0-based drop zone row plus span is already a row count.
				maxEmptyRow = dropZone.getRow() + dropZone.getRowSpan();
				maxRows = (maxEmptyRow>maxRows)?maxEmptyRow:maxRows;
			}
			maxRows = (0 == maxRows)? ((2 > maxRows)? 2 : maxRows) : maxRows; //default to at least 2 rows
		} 
		return maxRows;
	}
	
	
	/**
	 * Rebuilds the editor cell grid and drop zones of a section from its visual
	 * elements and special drop zones.
	 * @return the number of drop zones created
	 */
	public static int initializeLayoutGrid(CitationSection currentSection)
	{
	    int col, row, maxColumns, maxRows;

	    int dropZoneCount;			//counter over drop zones
	    int filledDropZoneCount;	//counter over filled drop zones
		EditorSectionLayoutGrid editorLayoutGrid = currentSection.getEditorLayoutGrid();
		List specialDropZones;		//pointer to special drop zones (needed when recreating grid) 
		DropZone[] filledDropZones = null;
		
	    dropZoneCount = 0;
	    maxColumns = LayoutHelper.getMaximumColumns(currentSection); 
	    maxRows = LayoutHelper.getMaximumRows(currentSection);
	    row = col = 0;
	    DropZone checkDZ, specialDZ;
	    GriddedConstraint cons;
	    DropZone filledDropZone;
	    int colSpan, rowSpan;
	    
	    int visualElementCount = currentSection.getVisualElementCount();
		// Indexed by element position, so cellGrid value - CELL_FILLED leads back to the element's
		// drop zone here.
		filledDropZones = new DropZone[visualElementCount];
	    
	    int[][] cellGrid = (int[][])null;
	    cellGrid = editorLayoutGrid.getCellGrid();
	    // The existing grid is reused when it is large enough. Its extra rows and columns beyond
	    // maxRows/maxColumns are left untouched and never read below.
	    if(cellGrid == null || cellGrid.length<maxRows || cellGrid[0].length < maxColumns)
	    	cellGrid = new int[maxRows][maxColumns];
	    // Every cell is reset first, so markers from an earlier layout cannot leak into this one.
	    for(row=0; row<maxRows; row++)
	    	for(col=0; col<maxColumns; col++)
	    		cellGrid[row][col] = CELL_EMPTY;

	    int estimatedEmptyCells = maxColumns * maxRows;
	    
      	CitationVisualElement currentVisualElement = null;
      	for(int el = 0; el<visualElementCount; el++)
      	{
      		currentVisualElement = currentSection.getVisualElement(el);
		    cons = currentVisualElement.getGriddedConstraint();
            col = cons.getColumn();
            row = cons.getRow();
            colSpan = cons.getColumnSpan();
            rowSpan = cons.getRowSpan();
            
		    estimatedEmptyCells -= colSpan * rowSpan; // assume no overlap here
		    
            // The primary cell stores its element index, offset by CELL_FILLED so that element 0
            // is stored as 1 and stays distinct from CELL_OVERLAPPED.
            cellGrid[row-1][col-1] = CELL_FILLED + el;
		    filledDropZone = new DropZone(row-1, col-1, rowSpan, colSpan, 
		    											CELL_FILLED + el, false);
		    filledDropZones[el] = filledDropZone;

		    // Covered cells are marked overlapped so the drop zone pass below skips them. An
		    // element that later overlaps this span can turn another element's primary cell into
		    // CELL_OVERLAPPED.
		    for(int indexColSpan = 0; indexColSpan<colSpan; indexColSpan++)
			    for(int indexRowSpan = 0; indexRowSpan<rowSpan; indexRowSpan++)
			    	//make sure this isn't the primary cell
			    	if(!(indexColSpan==0 && indexRowSpan==0))
			    		cellGrid[row+indexRowSpan-1][col+indexColSpan-1] = CELL_OVERLAPPED;
		}
      	 
      	//now check for manually-defined empty space
		specialDropZones = editorLayoutGrid.getSpecialDropZones();
		// This pass must run after the elements are placed, so a special zone whose primary cell
		// is already taken is ignored.
		ListIterator iteratorDZ = specialDropZones.listIterator();
		//Only the primary cell of a special drop zone is checked for being empty;
		//cells it spans are not checked against filled cells.
		while (iteratorDZ.hasNext())
		{
			specialDZ = (DropZone)iteratorDZ.next();
			if (cellGrid[specialDZ.getRow()][specialDZ.getColumn()] == CELL_EMPTY)
			{
				// The primary cell stays empty and becomes the zone itself, so only span-1 cells
				// are subtracted. For example, a 2x2 zone removes 3 cells.
				estimatedEmptyCells = estimatedEmptyCells + 1 -
							specialDZ.getColumnSpan() * specialDZ.getRowSpan();

			    for(int indexColSpan = 0; indexColSpan<specialDZ.getColumnSpan(); indexColSpan++)
				    for(int indexRowSpan = 0; indexRowSpan<specialDZ.getRowSpan(); indexRowSpan++)
				    	//make sure this isn't the primary cell
				    	if(!(indexColSpan==0 && indexRowSpan==0))
				    		cellGrid[specialDZ.getRow()+indexRowSpan][specialDZ.getColumn()+indexColSpan] = CELL_OVERLAPPED;
			}
		}

	    editorLayoutGrid.setCellGrid(cellGrid);
    	// Drop zones are rebuilt from scratch in row-major order, so a zone's index depends on its
    	// position in the grid.
    	editorLayoutGrid.getDropZones().clear();
    	
	    dropZoneCount = 0;// number of DropZones created
	    filledDropZoneCount = 0;
	    // The element-to-zone map is cleared before the loop fills it again for each element whose
	    // primary cell is found.
	    editorLayoutGrid.setElementsToDropZones((int[]) null);
	    for (row = 0; row<maxRows; row++)
	    	for (col = 0; col<maxColumns; col++)
	    	{
	    		if(cellGrid[row][col] == CELL_EMPTY)
	    		{
	    			specialDZ = null;
	    			// An empty cell that starts a special zone takes that zone's span. Any other
	    			// empty cell becomes a 1x1 empty zone.
	    			iteratorDZ = specialDropZones.listIterator();
	    			while(iteratorDZ.hasNext())
	    			{
	    				checkDZ = (DropZone)iteratorDZ.next(); 
	    				if(checkDZ.getRow() == row && checkDZ.getColumn() == col)
	    				{
	    					specialDZ = checkDZ;
	    					break;
	    				}
	    			}
    			
	    			if (specialDZ == null)
	    				editorLayoutGrid.setDropZone(dropZoneCount, (new DropZone(row, col,1,1,0,true)));
	    			else
	    			{
					    editorLayoutGrid.setDropZone(dropZoneCount, (new DropZone(row, col,specialDZ.getRowSpan(),
	    											specialDZ.getColumnSpan(), 0, true)));
	    			}
	    			dropZoneCount++;
	    		}else if(cellGrid[row][col] >= CELL_FILLED)
	            {
				    // The element's original DropZone object is reused, so its span is kept.
				    int elementIndex = cellGrid[row][col] - CELL_FILLED;
	            	editorLayoutGrid.setDropZone(dropZoneCount, filledDropZones[elementIndex]);
	            	
	                int[] el2DZ = editorLayoutGrid.getElementsToDropZones();
	                // Records which drop zone index holds each element, so the element can be
	                // found from its zone.
	                el2DZ[elementIndex] = dropZoneCount;
	                editorLayoutGrid.setElementsToDropZones(el2DZ);
	            	dropZoneCount++;
	            	filledDropZoneCount++;
	            }
	    	}
	    return dropZoneCount;
	}

	/**
	 * When we move drop zones, we need to update the properties of the underlying section
	 * layout editorLayoutGrid.
	 * Each time this occurs we need to trigger an update in the CitationSection.
	 */
	public static void updateSectionLayoutFromDropZones(ReportBuilderFormBean builderForm)
	{
		CitationSection currentSection = builderForm.getCurrentSection();
		if ( currentSection == null )
			return;
		
		EditorSectionLayoutGrid editorLayoutGrid = currentSection.getEditorLayoutGrid();
		SectionLayoutManager layoutManager = currentSection.getLayoutManager();
		int numZones= editorLayoutGrid.getDropZones().size();
		int dzIndex, dzRow, dzCol, numVElements; 
		DropZone dz;
		
		numVElements= currentSection.getVisualElementCount();
		
		// Sized by element count. An element with no filled drop zone keeps 0 in all four arrays.
		int rows[] = new int[numVElements];
		int cols[] = new int[numVElements];
		int rowspan[] = new int[numVElements];
		int colspan[] = new int[numVElements];
		
		for(int iZone = 0; iZone<numZones; iZone++)
		{
			dz = editorLayoutGrid.getDropZone(iZone);
			if(!dz.isEmpty())
			{
				dzRow = dz.getRow();
				dzCol = dz.getColumn();
				// Undoes the CELL_FILLED offset applied in initializeLayoutGrid to get back the
				// element index.
				dzIndex = dz.getElement() - CELL_FILLED;
				rows[dzIndex] = dzRow +1;//added 1 as DropZone uses 0 based index
				cols[dzIndex] = dzCol +1;//added 1 as DropZone uses 0 based index
				rowspan[dzIndex] = dz.getRowSpan();
				colspan[dzIndex] = dz.getColumnSpan();
			}
		}
		
		layoutManager.changeLayout(rows, cols, rowspan, colspan, false);
	}

	//
	//  Trailing unused rows and columns of editable sections are
	//   stripped off before displaying or saving and added back
	//   to the section afterwards to allow the user to continue
	//   editing.
	//
	
	/*
	 * RowColumnAdjustment is a private helper class recording the number
	 * of rows and columns that were trimmed from a section.
	 * 
	 *     void adjustLayoutAfterDisplay(OpenReport)
	 * rearranges the layouts back to what they were after the reporting
	 * process.
	 * 
	 *     void adjustLayoutBeforeDisplay(openReport)
	 * removes the trailing unused rows and columns prior to reporting
	 */
	private static class RowColumnAdjustment
	{
		private int row;
		private int column;

		public RowColumnAdjustment( int row, int column )
		{
			setRow(row);
			setColumn(column);
		}
		public int getColumn()
		{
			return column;
		}

		public void setColumn(int column)
		{
			this.column = column;
		}

		public int getRow()
		{
			return row;
		}

		public void setRow(int row)
		{
			this.row = row;
		}
	} 
	/** 
	 * adjustLayoutBeforeDisplay()
	 *  removes the trailing unused rows and columns in editable sections
	 */
	public static void adjustLayoutBeforeDisplay(
		com.ralnoro.apps.citation.model.user.SessionScopeManager smgr,
		Log logger,
		OpenReport openReport)
	{
		CitationReport 			report = null;
		CitationSection 		sect = null;
		SectionLayoutManager 	layoutMgr = null;
		int 					nSect, iSect;
		int						nRow, iRow, iCol, nCol;
				
		try
		{
			report = openReport.getCitationReport();
			nSect = report.getSectionCount();
    		for (iSect = 0; iSect < nSect; iSect++ )
    		{
    			sect = report.getSection(iSect);
    			logger.log(Log.INFO, "Check pre-display layout adjust for section: " + iSect);
    			if ( sect.isEditable() && sect.getAdjustments() == null )
    			{
    				layoutMgr = sect.getLayoutManager();
    				
    				if ( null != layoutMgr )
    				{
    					nRow = layoutMgr.getNumberOfRows();  // get the number of rows
    					iRow = nRow;
    					// Row numbers are 1-based. The loop stops at the first row an element's
    					// span reaches, so interior empty rows are kept.
    					while ( iRow > 0 && !layoutMgr.isRowUsedWithSpan(iRow) )
    					{
    						layoutMgr.trimLastRow(); 		// trim the empty row
    						iRow--;
    					}
        				
    					nCol = layoutMgr.getNumberOfColumns();  // get the number of columns
    					iCol = nCol;
    					while ( iCol > 0 && !layoutMgr.isColumnUsedWithSpan(iCol) )
    					{
    						layoutMgr.trimLastColumn(); 			// trim the empty column
    						iCol--;
    					}
        				
    					// see if we actually trimmed/compressed and if so store
    					//   the trimmings for future reference.  We only want to
    					//   do this once per pass to avoid couting the same
    					//   rows/columns again and again
    					
    					if ( iRow < nRow || iCol < nCol )
    					{
    						logger.log(Log.INFO, "Removing rows/columns (" + (nRow-iRow) + "/" + (nCol-iCol)
			        		  							+ ") for section: " + iSect );
    						// Adjustments are stored only when something was removed. When nothing
    						// was trimmed, the after-display call has nothing to restore.
    						sect.setAdjustments(new RowColumnAdjustment(nRow-iRow, nCol-iCol));
    					}
    				}
    			}
    		}    			
		} catch ( Exception exStrip )
		{
			logger.log(Log.ERROR,"Unknown error when stripping off extra rows and columns in preparation for printing/saving. "
							+ exStrip.getMessage() + "\n");
		}    			
	}
	
	/**
	 * adjustLayoutAfterDisplay()
	 *  adds back the rows and columns removed by adjustLayoutBeforeDisplay()
	 */
	public static void adjustLayoutAfterDisplay(
		com.ralnoro.apps.citation.model.user.SessionScopeManager smgr,
		Log logger,
		OpenReport openReport)
	{
		CitationReport 			report = null;
		CitationSection 		sect = null;
		SectionLayoutManager 	layoutMgr = null;
		int 					nSect, iSect;
		int						nRow, iRow, iCol, nCol;
		RowColumnAdjustment 	adjust;
				
		try
		{
			report = openReport.getCitationReport();
			nSect = report.getSectionCount();
    		for (iSect = 0; iSect < nSect; iSect++ )
    		{
    			sect = report.getSection(iSect);
    			logger.log(Log.INFO, "Check post-display layout adjust for section: " + iSect);
    			
    			if ( sect.isEditable() )
    			{
    				adjust = (RowColumnAdjustment) sect.getAdjustments();
    				if ( null != adjust )
    				{
    					nRow = adjust.getRow();
    					nCol = adjust.getColumn();
    					if (nRow > 0 || nCol > 0)
    					{
    						logger.log(Log.INFO, "Adding back rows/columns (" + nRow + "/" + nCol + ") for section: " + iSect);
    						layoutMgr = sect.getLayoutManager();
    						if ( null != layoutMgr )
    						{
    							// Only RIGHT and BENEATH grow the layout. The other directions are
    							// ignored by addEmptyColumn and addEmptyRow.
    							for (iCol = nCol; iCol > 0; iCol--)
    								layoutMgr.addEmptyColumn(SectionLayoutManager.RIGHT);
    							for (iRow = nRow; iRow > 0; iRow--)
    								layoutMgr.addEmptyRow(SectionLayoutManager.BENEATH);
    						}
						}   					
    					// Cleared even when the layout manager is missing, so a stale count is not
    					// applied later.
    					sect.setAdjustments(null);
    				}
    			}
    		}    			
		} catch ( Exception eReplace )
		{
			logger.log(Log.ERROR, "Problem when adding back extra rows and columns after print/save.");
		}    			
	}
}
