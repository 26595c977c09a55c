/*
 * Carries out the report builder's layout commands on the section being edited. doPerform reads
 * the command name from the form bean and hands it to one handler. The handlers edit three
 * structures held by the section's editor layout grid: the int cell grid, the list of drop zones
 * and the list of special (multi-cell empty) drop zones, plus the gridded constraints of visual
 * elements. In the cell grid, a positive value is an element number, one above that element's
 * index. Afterwards each handler either pushes drop-zone changes back into the section layout
 * through LayoutHelper, or discards the cell grid and clears the form's selection strings. The
 * result is a Struts forward: "callback", "redraw", or "builderNoPageRedraw" when the request
 * carries the no-redraw parameter.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.editor.DropZone;
import com.ralnoro.apps.citation.model.rom2.editor.EditorSectionLayoutGrid;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.rom2.editor.SectionLayoutManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.report.models.layout.GriddedConstraint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ListIterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action entered through CitationAction's doPerform. Its only fields are static constants,
 * so each handler reads the current section afresh from the form bean on every request.
 */
public class BuilderLayoutAction extends CitationAction
{
	/**
	 * Name of a request parameter. When it is present with any value, merge, split, delete, splice
	 * and single-element delete return the builderNoPageRedraw forward instead of redraw.
	 */
	public static final String NOREDRAW              = "ajaxify_it";
  /**
   * Command names compared against the form's layout action name in doPerform. A name that matches
   * no branch changes nothing and returns the callback forward.
   */
  public static final String LAYOUT_ACTION_MOVE    = "LayoutActionMove";
  public static final String LAYOUT_ACTION_SWAP    = "LayoutActionSwap";
  public static final String LAYOUT_ACTION_MERGE   = "LayoutActionMerge";
  public static final String LAYOUT_ACTION_SPLIT   = "LayoutActionSplit";
  public static final String LAYOUT_ACTION_COMPRESS = "LayoutActionCompress";
  public static final String LAYOUT_ACTION_DELETE   = "LayoutActionDelete";
  public static final String LAYOUT_ACTION_ALIGN    = "LayoutActionAlign";
  public static final String LAYOUT_ACTION_SPLICE    = "LayoutActionSplice";
  public static final String LAYOUT_ACTION_DELETE_ELEMENT    = "LayoutActionDeleteElement";
    
  /**
   * Alignment codes, passed in through the form's source-cell field. Codes 1 to 3 set horizontal
   * alignment and codes 4 to 6 set vertical alignment. Each code minus one indexes
   * _alignmentConstraints.
   */
  public static final int LAYOUT_ALIGN_LEFT     = 1;
  public static final int LAYOUT_ALIGN_CENTER   = 2;
  public static final int LAYOUT_ALIGN_RIGHT    = 3;
  public static final int LAYOUT_ALIGN_TOP      = 4;
  public static final int LAYOUT_ALIGN_MIDDLE   = 5;
  public static final int LAYOUT_ALIGN_BOTTOM   = 6;
  
  /**
   * The order must follow the LAYOUT_ALIGN_ codes. Code 2 reads index 1, "center", and code 6
   * reads index 5, "bottom".
   */
  private static final String[] _alignmentConstraints =
  {
    "left", "center", "right", "top", "middle", "bottom"
  };

  /**
   * Dispatches the form's layout command to its handler and picks the forward. Swap and align keep
   * the default callback forward and compress returns redraw. The remaining handlers return redraw
   * unless the no-redraw parameter is present.
   */
  public ActionForward doPerform(ActionMapping mapping, 
                                 ActionForm form, 
                                 ActionErrors errors, 
                                 Log logger, 
                                 HttpServletRequest req, 
                                 HttpServletResponse res) throws IOException, ServletException
  {
    ReportBuilderFormBean builderForm = (ReportBuilderFormBean)form;
    
    CitationSection section    = builderForm.getCurrentSection();
    EditorSectionLayoutGrid editorLayout = section.getEditorLayoutGrid();
    
    // The swap branch is the only one that uses this cell-grid reference. The other handlers fetch
    // the grid again themselves, because compress and splice may null it.
    int[][] cellGrid = editorLayout.getCellGrid();

    String cmd = builderForm.getLayoutActionName();
    logger.log(Log.INFO, "BuilderLayout action:" + cmd);
    // Only presence matters here. getParameter returns null when the parameter is absent, and any
    // value, even an empty one, switches the forward to builderNoPageRedraw.
    String noPageRedraw = req.getParameter(NOREDRAW);
    // Default forward for swap, align and any unrecognised command.
    ActionForward outForward = mapping.findForward("callback");
    if(LAYOUT_ACTION_SWAP.equals(cmd))
    {
        // Source and target are drop-zone indices; each DropZone supplies the grid row and column
        // used below.
        int sourceCell = builderForm.getLayoutActionSourceCell();
        int targetCell = builderForm.getLayoutActionTargetCell();

        DropZone source    = editorLayout.getDropZone(sourceCell);
        DropZone target    = editorLayout.getDropZone(targetCell);

        // Both element numbers and both empty flags are read before any write, so neither side is
        // overwritten before it is copied. For example, if the source holds 3 and the target holds
        // 7, the grid ends with 7 at the source and 3 at the target.
        int sourceNumber = cellGrid[source.getRow()][source.getColumn()];
        int targetNumber = cellGrid[target.getRow()][target.getColumn()];

        boolean sourceEmpty = source.isEmpty();
        boolean targetEmpty = target.isEmpty();

        cellGrid[target.getRow()][target.getColumn()]  = sourceNumber;
        cellGrid[source.getRow()][source.getColumn()] = targetNumber;
        
        logger.log(Log.INFO, "Swap element " + sourceNumber + " in cell " + sourceCell + " with element " + targetNumber + " in cell " + targetCell); 

        // The drop zones are changed to mirror the grid swap, empty flags included, and only then
        // written back into the section layout through LayoutHelper.
        source.setElement(targetNumber);
        source.setEmpty(targetEmpty);
        target.setElement(sourceNumber);
        target.setEmpty(sourceEmpty);

        LayoutHelper.updateSectionLayoutFromDropZones(builderForm);
      }
    else if (LAYOUT_ACTION_MERGE.equals(cmd))
    {
        // A null forward from a handler is returned as it is. Otherwise the no-redraw parameter
        // replaces it.
        outForward = performMergeCells(mapping, logger, req, res, builderForm);
        if (outForward != null)
        {
            if (noPageRedraw != null) outForward = mapping.findForward("builderNoPageRedraw");
        }
    }
    else if (LAYOUT_ACTION_SPLIT.equals(cmd))
    {
        outForward = performSplitCells(mapping, logger, req, res, builderForm);
        if (outForward != null)
        {
            if (noPageRedraw != null) outForward = mapping.findForward("builderNoPageRedraw");
        }
    }
    else if (LAYOUT_ACTION_COMPRESS.equals(cmd))
    {
        // Compression depends on content. If elements exist, the layout manager compacts around
        // them. If none exist, the layout is wiped and the cell grid is set to null.
        SectionLayoutManager layout = section.getLayoutManager();
        if (builderForm.getNumberOfVisualElements()>0)
        {
            // Cleanup layout that contains elements
            if (layout != null)
            {
                layout.compact();
            }
        }
        else
        {
            // Wipe all emptyness and start again - must be empty of elements
            if (layout != null)
            {
                layout.cleanLayout();
            }
            editorLayout.setCellGrid((int[][])null);
        }
        // Drop zones, special drop zones and both selection strings are discarded in either case,
        // since their indices describe the layout before compression. The redraw forward follows.
        editorLayout.getDropZones().clear();
        editorLayout.setSpecialDropZones(null);
        builderForm.setLayoutSelectedCells("");
        builderForm.setLayoutSelectedElements("");

        outForward = mapping.findForward("redraw");
    }
    else if (LAYOUT_ACTION_DELETE.equals(cmd))
    {
        outForward = performDeleteSelection(mapping, logger, req, res, builderForm);
        if (outForward != null)
        {
            if (noPageRedraw != null) outForward = mapping.findForward("builderNoPageRedraw");
        }
    }
    else if (LAYOUT_ACTION_ALIGN.equals(cmd))
    {
        outForward = performAlignSelection(mapping, logger, req, res, builderForm);
    }
    else if (LAYOUT_ACTION_SPLICE.equals(cmd))
    {
        outForward = performSpliceCells(mapping, logger, req, res, builderForm);
        if (outForward != null)
        {
            if (noPageRedraw != null) outForward = mapping.findForward("builderNoPageRedraw");
        }
	}
    else if (LAYOUT_ACTION_DELETE_ELEMENT.equals(cmd))
    {
        outForward = performDeleteSingleElement(mapping, logger, req, res, builderForm);
        if (outForward != null)
        {
            if (noPageRedraw != null) outForward = mapping.findForward("builderNoPageRedraw");
        }
	}
	return outForward;	
  }
  //---------------------------------------------------------------------------
  private ActionForward performDeleteSelection(  ActionMapping mapping, 
                                                 Log logger, 
                                                 HttpServletRequest req,
                                                 HttpServletResponse res,
                                                 ReportBuilderFormBean builderForm)
  {
    // First of all, check if the user has selected all the elements. In that case, simply clean up the layout.
    CitationSection section         = builderForm.getCurrentSection();
    // Zero-based element indices, later passed to getVisualElement.
    int[] selectedElementsList = builderForm.getLayoutSelectedElementIndices();
    // Only the counts are compared. With no elements and no selection both counts are 0, so the
    // remove-all branch runs.
    if (selectedElementsList.length == builderForm.getNumberOfVisualElements())
    {
        // Just clean up everything
        section.removeAllVisualElements(false);
	}
    else
    {
        // Remove elements going from the highest index down to the lowest.
        Arrays.sort(selectedElementsList);

        // Walking the sorted list from its end removes the highest index first, so the lower
        // indices still point at the right elements. With a selection of {2, 5}, element 5 goes
        // before element 2; removing 2 first would move the old element 5 to index 4.
        int iElement;
        for (int index = selectedElementsList.length; index > 0; index--)
        {
            iElement = selectedElementsList[index-1];
            CitationVisualElement toRemove = section.getVisualElement(iElement);
            section.removeViewElement(toRemove, false);
        }
    }
    // The selection strings are cleared only when at least one element was selected, because they
    // name elements and cells that no longer exist.
    if (selectedElementsList.length > 0)
    {
          builderForm.setLayoutSelectedCells("");
          builderForm.setLayoutSelectedElements("");
    }

    // Returns redraw; doPerform swaps in the no-redraw forward when the parameter is present.
    return mapping.findForward("redraw");
  }
  //---------------------------------------------------------------------------
  private ActionForward performDeleteSingleElement(  ActionMapping mapping, 
                                                 Log logger, 
                                                 HttpServletRequest req,
                                                 HttpServletResponse res,
                                                 ReportBuilderFormBean builderForm)
  {
    CitationSection section         = builderForm.getCurrentSection();
    
    // An empty index string means there is nothing to delete. A non-numeric string makes
    // Integer.parseInt throw NumberFormatException.
    if(!builderForm.getLayoutRemoveSingleElementIndex().equals(""))
    {
      int elementIndex = Integer.parseInt(builderForm.getLayoutRemoveSingleElementIndex());
      CitationVisualElement toRemove = section.getVisualElement(elementIndex);
      section.removeViewElement(toRemove, false);
    }
    // The index is reset whether or not an element was removed, so a repeated submit does not
    // delete whatever element now sits at the same index.
    builderForm.setLayoutRemoveSingleElementIndex("");

    return mapping.findForward("redraw");
  }
  //---------------------------------------------------------------------------
  private ActionForward performMergeCells(  ActionMapping mapping, 
                                            Log logger, 
                                            HttpServletRequest req,
                                            HttpServletResponse res,
                                            ReportBuilderFormBean builderForm)
  {
    CitationSection section    = builderForm.getCurrentSection();
    EditorSectionLayoutGrid editorLayout = section.getEditorLayoutGrid();
    int[][] cellGrid = editorLayout.getCellGrid();

    // Row and column are zero-based cell-grid positions. The rectangle covers rows row to
    // row+rowSpan-1 and columns col to col+colSpan-1.
    int row     = builderForm.getLayoutActionRow();
    int col     = builderForm.getLayoutActionColumn();
    int rowSpan = builderForm.getLayoutActionRowSpan();
    int colSpan = builderForm.getLayoutActionColumnSpan();

    // elementNum keeps the last grid value read. Both loops stop once an element is found, so it
    // ends holding that element's number.
    int elementNum = -1;
    CitationVisualElement element = null;
    // Scans the rectangle row by row. The scan stops at the first cell whose value is neither 0
    // nor -1; such a value is an element index plus one.
    for(int iRow=row; iRow<row+rowSpan && element == null; iRow++)
    {
        for(int iCol=col; iCol<col+colSpan && element==null; iCol++)
        {
            elementNum = cellGrid[iRow][iCol];
            if (elementNum != -1 && elementNum != 0) element = section.getVisualElement(elementNum-1);
        }
    }

    // Only the first element found is stretched over the merged rectangle. Its grid attributes are
    // one-based, so a merge starting at cell (0, 0) gives it row 1, column 1.
    if (element!=null)
    {
          // we found an element in our rectangle

          element.setGridAttributes(row+1, col+1, rowSpan, colSpan);
          // The editor grid is rebuilt from the section before the element-to-drop-zone map is
          // read. That order makes the selected index the element's new drop zone, not its old
          // one.
          LayoutHelper.initializeLayoutGrid(section);
          int newDZIndex = editorLayout.getElementsToDropZones()[elementNum-1];
          builderForm.setLayoutSelectedCells((new Integer(newDZIndex)).toString());
          builderForm.setLayoutSelectedElements("");
          return mapping.findForward("redraw");
    }
    else
    {
        // we didn't find an element in our rectangle, thus we need to create an
        // "empty" drop zone

        // remove the empty dz's whose origin lies inside the area being merged
        ArrayList emptyDZList = editorLayout.getSpecialDropZones();
        // Iterates from the end so that removing an entry does not shift the entries still to be
        // checked. A zone is dropped only when its top-left cell lies inside the rectangle, even
        // if the zone reaches beyond it.
        for(int iEmpty=emptyDZList.size(); iEmpty > 0; iEmpty--)
        {
            DropZone checkDZ = (DropZone)emptyDZList.get(iEmpty-1);
            int checkRow = checkDZ.getRow();
            int checkCol = checkDZ.getColumn();
            if (checkRow >= row && checkRow < row+rowSpan &&
                checkCol >= col && checkCol < col+colSpan)
            {
                    // this drop zone belongs to the area we're merging now
                    emptyDZList.remove(checkDZ);
            }
        }

        // The whole rectangle becomes one special empty drop zone with element 0. It is added
        // before the grid is rebuilt from the section.
        DropZone newEmptyDZ = new DropZone(row, col, rowSpan, colSpan, 0, true);
        emptyDZList.add(newEmptyDZ);
        LayoutHelper.initializeLayoutGrid(section);
        // Only this branch marks the form as having unsaved changes.
        builderForm.noteUnsavedChange();

        // The selection collapses to the lowest selected cell index. This needs at least one
        // selected cell, since index 0 is read.
        int[] selectedCells = builderForm.getLayoutSelectedCellIndices();
        Arrays.sort(selectedCells);

        builderForm.setLayoutSelectedCells((Integer.valueOf(selectedCells[0])).toString());

        return mapping.findForward("redraw");
    }
  }
  //---------------------------------------------------------------------------
  private ActionForward performAlignSelection(  ActionMapping mapping, 
                                                 Log logger, 
                                                 HttpServletRequest req,
                                                 HttpServletResponse res,
                                                 ReportBuilderFormBean builderForm)
  {
    CitationSection section         = builderForm.getCurrentSection();

    EditorSectionLayoutGrid editorLayout = section.getEditorLayoutGrid();
    int[][] cellGrid = editorLayout.getCellGrid();
    
    int[] selectedCellsList    = builderForm.getLayoutSelectedCellIndices();
    int[] selectedElementsList = builderForm.getLayoutSelectedElementIndices();
    
    // The alignment code arrives in the source-cell field. With code 5 the string is "middle", and
    // the switch sets the vertical alignment.
    int direction = builderForm.getLayoutActionSourceCell();
    String constraintDirection = _alignmentConstraints[direction-1];
    
    // Selected cells take priority. The selected-element list is used only when no cell is
    // selected, and with neither selected nothing changes.
    if(selectedCellsList.length > 0)
    {
      for(int iCell=0; iCell<selectedCellsList.length; iCell++)
      {
        DropZone dz = editorLayout.getDropZone(selectedCellsList[iCell]);
        // Empty drop zones hold no element and are skipped.
        if (dz.isEmpty()) continue;

        // Cell values are an element index plus one, so a cell holding 4 aligns element 3.
        int elementIndex  = (cellGrid[dz.getRow()][dz.getColumn()])-1;
        CitationVisualElement visElement = section.getVisualElement(elementIndex);

        switch(direction)
        {
            case( LAYOUT_ALIGN_LEFT ):
            case( LAYOUT_ALIGN_CENTER ):
            case( LAYOUT_ALIGN_RIGHT ):
                visElement.setAlignment(constraintDirection);
                break;
            case( LAYOUT_ALIGN_TOP ):
            case( LAYOUT_ALIGN_MIDDLE ):
            case( LAYOUT_ALIGN_BOTTOM ):
                visElement.setVerticalAlignment(constraintDirection);
                break;
        }
      }
     }
    else if (selectedElementsList.length > 0)
    {
       for(int iElement=0; iElement<selectedElementsList.length; iElement++)
        {
            CitationVisualElement visElement = section.getVisualElement(selectedElementsList[iElement]);
            switch(direction)
            {
                case( LAYOUT_ALIGN_LEFT ):
                case( LAYOUT_ALIGN_CENTER ):
                case( LAYOUT_ALIGN_RIGHT ):
                    visElement.setAlignment(constraintDirection);
                    break;
                case( LAYOUT_ALIGN_TOP ):
                case( LAYOUT_ALIGN_MIDDLE ):
                case( LAYOUT_ALIGN_BOTTOM ):
                    visElement.setVerticalAlignment(constraintDirection);
                    break;
            }
      }
    }
    
    // Returns callback rather than redraw; only element alignment changes, not the grid.
    return mapping.findForward("callback");
  }
  //---------------------------------------------------------------------------
  private ActionForward performSpliceCells(  ActionMapping mapping, 
                                                 Log logger, 
                                                 HttpServletRequest req,
                                                 HttpServletResponse res,
                                                 ReportBuilderFormBean builderForm)
  {
    CitationSection section  = builderForm.getCurrentSection();
    EditorSectionLayoutGrid editorLayout = section.getEditorLayoutGrid();
    
    // The rows and columns to remove are zero-based grid indices. The log line shows the raw
    // selection strings they come from.
    int[] selectedRowList = builderForm.getLayoutSelectedRowIndices();
    int[] selectedColumnList = builderForm.getLayoutSelectedColumnIndices();
    int[][] cellGrid = editorLayout.getCellGrid();
    
    SectionLayoutManager layout = section.getLayoutManager();
    
    logger.log(Log.INFO, "Removing empty rows:" + builderForm.getLayoutSelectedRows() + " empty columns:" + builderForm.getLayoutSelectedColumns());
    
    // When both rows and columns are selected, the method runs the same clean-up as compress and
    // ignores which rows and columns were picked.
    if(selectedColumnList.length > 0 && selectedRowList.length > 0)
    {
        if (builderForm.getNumberOfVisualElements()>0)
        {
            // Cleanup layout that contains elements
            if (layout != null)
            {
                layout.compact();
            }
        }
        else
        {
            // Wipe all emptyness and start again - must be empty of elements
            if (layout != null)
            {
                layout.cleanLayout();
            }
            editorLayout.setCellGrid((int[][])null);
        }
        editorLayout.getDropZones().clear();
        editorLayout.setSpecialDropZones(null);
    }
    else if(selectedColumnList.length > 0)
    {
        // Remove columns, right to left
        Arrays.sort(selectedColumnList);

        // Columns are processed from the highest index down. An earlier removal therefore never
        // renumbers a column that is still waiting to be removed.
        for (int nCol = selectedColumnList.length; nCol>0; nCol--)
        {
            int deleteColumn = selectedColumnList[nCol-1];
            logger.log(Log.INFO, "Removing empty column: " + deleteColumn);
            // Only the elements' gridded constraints are moved here. The drop zones and the cell
            // grid read above keep their old positions through every pass, and the grid is
            // discarded at the end.
            ArrayList dropZones = editorLayout.getDropZones();
            DropZone dz;
            ListIterator lit = dropZones.listIterator();
            while (lit.hasNext())
            {
              dz = (DropZone)lit.next();
              if (dz.isEmpty()) continue;
              CitationVisualElement element = null;
              GriddedConstraint gc = null;
              // A zone to the right of the column shifts left, and a zone starting left of it and
              // reaching past it shrinks. A zone starting on the column makes the request throw,
              // so only columns free of elements can go. Deleting column 2, a zone at column 1
              // with span 3 becomes span 2, and a zone at column 4 moves to 3.
              if(dz.getColumn() > deleteColumn || (dz.getColumn() < deleteColumn && dz.getColumn() + dz.getColumnSpan() > deleteColumn)) 
              {
                // The element is found from the zone's top-left grid value minus one.
                element = section.getVisualElement(cellGrid[dz.getRow()][dz.getColumn()]-1);
                gc = element.getGriddedConstraint();
              }
              else if (dz.getColumn() == deleteColumn)
              {
                  throw new IllegalArgumentException("Illegal column or row specified");
              }
              else
              {
                  continue;
              }
              if(dz.getColumn() > deleteColumn)
              {
                // decrease column
                gc.setColumn(gc.getColumn()-1);
              }              
              else
              {
                // decrease columnspan
                gc.setColumnSpan(gc.getColumnSpan()-1);
              }
            }
            // Special empty zones follow the same shift and shrink rules. One starting on the
            // removed column is deleted through the iterator when it is one column wide; otherwise
            // it stays on that column with one less span.
            ArrayList emptyDropZones = editorLayout.getSpecialDropZones();
            DropZone dzEmpty;
            lit = emptyDropZones.listIterator();
            while (lit.hasNext())
            {
                dzEmpty = (DropZone)lit.next();
                if(dzEmpty.getColumn() > deleteColumn)
                {
                    // just decrease the column by 1
                    dzEmpty.setColumn(dzEmpty.getColumn()-1);
                }
                else if (dzEmpty.getColumn() < deleteColumn &&
                    dzEmpty.getColumn() + dzEmpty.getColumnSpan() > deleteColumn)
                {
                    // we have to decrease column span by 1
                    dzEmpty.setColumnSpan(dzEmpty.getColumnSpan()-1);
                }
                else if (dzEmpty.getColumn() == deleteColumn)
                {
                    if (dzEmpty.getColumnSpan() == 1)
                      lit.remove();
                    else
                    {
                      // keep the cell on the same column and decrease span
                      dzEmpty.setColumn(deleteColumn);
                      dzEmpty.setColumnSpan(dzEmpty.getColumnSpan()-1);
                    }
                }
            }
            SectionLayoutManager mgr = section.getLayoutManager();
            // trimLastColumn is called once for each removed column.
            mgr.trimLastColumn();
        }
      }
      else if(selectedRowList.length > 0)
      {
          // Remove rows, highest index first
          Arrays.sort(selectedRowList);

          // Rows follow the same highest-first order and the same shift, shrink or throw rules as
          // columns, with rows in place of columns.
          for(int nRow = selectedRowList.length; nRow > 0; nRow--)
          {
            int deleteRow = selectedRowList[nRow-1];
            logger.log(Log.INFO, "Removing empty row: " + deleteRow); 
             ArrayList dropZones = editorLayout.getDropZones();
             DropZone dz;
            ListIterator lit = dropZones.listIterator();
            while (lit.hasNext())
            {
              dz = (DropZone)lit.next();
              if (dz.isEmpty()) continue;
              CitationVisualElement element = null;
              GriddedConstraint gc = null;

              if((dz.getRow() > deleteRow) ||
                 (dz.getRow() < deleteRow && (dz.getRow() + dz.getRowSpan() > deleteRow)))
              {
                // The element is found from the zone's top-left grid value minus one, as in the
                // column case.
                element = section.getVisualElement(cellGrid[dz.getRow()][dz.getColumn()]-1);
                gc = element.getGriddedConstraint();
              }
              else if (dz.getRow() == deleteRow)
              {
                  // A zone holding an element that starts on a removed row aborts the request with
                  // an exception.
                  throw new IllegalArgumentException("ugh");
              }
              else
              {
                  continue;
              }

              if(dz.getRow() > deleteRow)
              {
                // decrease row
                gc.setRow(gc.getRow()-1);
              }
              else
              {
                // decrease rowspan
                gc.setRowSpan(gc.getRowSpan()-1);
              }
            }
            // Special empty zones below the row move up, and zones crossing it shrink. A zone
            // starting on the row is deleted when it is one row tall and otherwise loses one row
            // of span.
            ArrayList emptyDropZones = editorLayout.getSpecialDropZones();
            DropZone dzEmpty;
            lit = emptyDropZones.listIterator();
            while (lit.hasNext())
            {
                dzEmpty = (DropZone)lit.next();
                if(dzEmpty.getRow() > deleteRow)
                {
                    // just decrease the row by 1
                    dzEmpty.setRow(dzEmpty.getRow()-1);
                }
                else if (dzEmpty.getRow() < deleteRow &&
                    dzEmpty.getRow() + dzEmpty.getRowSpan() > deleteRow)
                {
                    // we have to decrease row span by 1
                    dzEmpty.setRowSpan(dzEmpty.getRowSpan()-1);
                }
                else if (dzEmpty.getRow() == deleteRow)
                {
                    // remove the cell
                    if (dzEmpty.getRowSpan() == 1)
                      lit.remove();
                    else
                    {
                      // keep the cell on the same row and decrease span
                      dzEmpty.setRow(deleteRow);
                      dzEmpty.setRowSpan(dzEmpty.getRowSpan()-1);
                    }
                }
            }
			SectionLayoutManager mgr = section.getLayoutManager();
			// trimLastRow is called once for each removed row.
			mgr.trimLastRow();
          }
      }
	  // On every path, including when nothing was selected, the cell grid is nulled and every
	  // selection string is cleared. This leaves nothing tied to the old row and column numbers.
	  editorLayout.setCellGrid((int[][])null);
      builderForm.setLayoutSelectedCells("");
      builderForm.setLayoutSelectedElements("");
      builderForm.setLayoutSelectedRows("");
      builderForm.setLayoutSelectedColumns("");
          
    return mapping.findForward("redraw");
  }
	//---------------------------------------------------------------------------
  private ActionForward performSplitCells(  ActionMapping mapping, 
                                            Log logger, 
                                            HttpServletRequest req,
                                            HttpServletResponse res,
                                            ReportBuilderFormBean builderForm)
  {
    CitationSection section    = builderForm.getCurrentSection();
    EditorSectionLayoutGrid editorLayout = section.getEditorLayoutGrid();
    int[][] cellGrid = editorLayout.getCellGrid();
    DropZone dropZone;

    // The form's spans choose the direction. A row span above 1 splits vertically; otherwise a
    // column span above 1 splits horizontally. If neither is above 1, nothing changes and redraw
    // is returned.
    int rowSpan = builderForm.getLayoutActionRowSpan();
    int colSpan = builderForm.getLayoutActionColumnSpan();

    // After sorting, the first entry is the lowest selected drop-zone index. That cell is the only
    // one split.
    int[] selectedCellsList = builderForm.getLayoutSelectedCellIndices();
    Arrays.sort(selectedCellsList);

    if(rowSpan > 1)
    {
        // split cells vertically - only the first selected cell is split
        int iCell = 0;
        // With no selected cell the split is skipped, but the layout is still updated from the
        // drop zones below.
        if(iCell<selectedCellsList.length)
        {
            logger.log(Log.INFO, "Splitting row for selected cell: " + Integer.toString(selectedCellsList[iCell]) + "\n" );
            dropZone = editorLayout.getDropZone(selectedCellsList[iCell]);
            CitationVisualElement visElement = null;
            GriddedConstraint gcUpper = null;

            // calculate the row and rowspan for each half
            int splitRow     = dropZone.getRow();
            int splitRowSpan = dropZone.getRowSpan();
            int lowerRow     = splitRow+1;
            int lowerRowSpan = 1;
            int upperRowSpan = 1;
            // The upper half takes the rounded-up share. Span 5 gives upper 3 and lower 2,
            // starting at row+3; span 4 gives 2 and 2, starting at row+2. A one-row zone gets 1
            // and 1, with the lower half on a newly inserted row.
            if (splitRowSpan>1)
            {
                // For example, split row 0, span 5, into 0,3 and 3,2
                upperRowSpan = splitRowSpan/2+splitRowSpan%2;
                lowerRowSpan = splitRowSpan/2;
                lowerRow     = splitRow+upperRowSpan;
            }

            // An empty zone splits into two empty zones. The lower zone is built first and
            // inserted into the drop-zone list after the span bookkeeping.
            if (dropZone.isEmpty())
            {
                DropZone emptyLowerDropZone = new DropZone(lowerRow, dropZone.getColumn(), lowerRowSpan, dropZone.getColumnSpan(), 0, true);
                // handle the upper drop zone
                dropZone.setRowSpan(upperRowSpan);
                // A one-row zone has no row inside it to give away. So a row is inserted beneath
                // it, and every other zone moves down or widens across the new row.
                if (splitRowSpan < 2)
                {
                    // it's a single empty drop zone - insert just below the current row
                    _insertRowBelow(lowerRow, dropZone, builderForm);
                }
                else
                {
                    // find a matching empty drop zone in the special drop zones array
                    DropZone emptyMergedDropZone = _findMatchingEmptyDropZone(dropZone, builderForm);
                    // we can only assume that that whatever the row and row span is of
                    // the dz, it must match the row and rowspan of the
                    // empty special dz - thus we simply set the row span
                    emptyMergedDropZone.setRowSpan(upperRowSpan);
                    if (dropZone != emptyMergedDropZone)
                    {
                        dropZone.setRowSpan(upperRowSpan);
                    }
                    // keep the lower half as a special empty drop zone if it spans more than one cell
                    if (lowerRowSpan > 1 || emptyLowerDropZone.getColumnSpan() > 1)
                    {
                            // The lower half joins the special list only when it covers more than
                            // one cell, for example two rows tall or two columns wide.
                            editorLayout.getSpecialDropZones().add(emptyLowerDropZone);

                    }
                    // If the upper half is now 1 by 1, it no longer counts as a special zone. It
                    // leaves the list and its grid cell is set to -1.
                    if (emptyMergedDropZone.getRowSpan() == 1 && emptyMergedDropZone.getColumnSpan() == 1)
                    {
                        // just got degraded to a single drop zone - remove the empty drop zone
                        editorLayout.getSpecialDropZones().remove(emptyMergedDropZone);
                        cellGrid[dropZone.getRow()][dropZone.getColumn()] = -1;
                    }
                }
                // The lower empty zone is inserted into the drop-zone list whether or not it was
                // also made special.
                editorLayout.insertDropZone(emptyLowerDropZone);
            }
            else
            {
                // handle the upper drop zone
                int elementNum = cellGrid[dropZone.getRow()][dropZone.getColumn()];
                // The element keeps the upper half. Its constraint's row span shrinks while its
                // start row stays.
                visElement = section.getVisualElement(elementNum-1);
                gcUpper = visElement.getGriddedConstraint();
                gcUpper.setRowSpan(upperRowSpan);
                // The lower half becomes a new empty zone, with element 0 like the other empty
                // zones built in this class.
                DropZone lowerDropZone = new DropZone(lowerRow, dropZone.getColumn(), lowerRowSpan, dropZone.getColumnSpan(), 0, true);
                // A single-row zone again gets a new row inserted below it.
                if (splitRowSpan < 2)
                {
                    // it's a single drop zone - insert just below the current row
                    _insertRowBelow(lowerRow, dropZone, builderForm);
                }
                else
                {
                    // simply set the row span of the upper drop zone
                    dropZone.setRowSpan(upperRowSpan);
                    // A lower half of several rows is registered as special. Its top-left grid
                    // cell gets the negative of its one-based position in the special list; with
                    // three special zones after the add, the cell holds -3.
                    if (lowerRowSpan > 1)
                    {
                        editorLayout.getSpecialDropZones().add(lowerDropZone);
                        cellGrid[lowerRow][lowerDropZone.getColumn()] = -editorLayout.getSpecialDropZones().size();
                    }
                }
                editorLayout.insertDropZone(lowerDropZone);
           }

       }
       // Writes the changed drop zones back into the section layout once both halves exist.
       LayoutHelper.updateSectionLayoutFromDropZones(builderForm);
    }
    else if(colSpan > 1)
    {
        // split cells horizontally - only the first selected cell is split
        int iCell = 0;
        if(iCell<selectedCellsList.length)
        {
            logger.log(Log.INFO, "Splitting column for selected cell: " + Integer.toString(selectedCellsList[iCell]) + "\n");
            dropZone = editorLayout.getDropZone(selectedCellsList[iCell]);
            CitationVisualElement visElement = null;
            GriddedConstraint gcLeft = null;

            // calculate the column and column span for each half
            int splitColumn     = dropZone.getColumn();
            int splitColSpan    = dropZone.getColumnSpan();
            int rightColumn     = splitColumn+1;
            int rightColSpan    = 1;
            int leftColSpan      = 1;
            // The left half takes the rounded-up share. Span 5 gives left 3 and right 2, starting
            // at column+3. A one-column zone gets 1 and 1, with the right half on a newly inserted
            // column.
            if (splitColSpan>1)
            {
                // For example, split column 0, span 5, into 0,3 and 3,2
                leftColSpan           = splitColSpan/2+splitColSpan%2;
                rightColSpan          = splitColSpan/2;
                rightColumn         = splitColumn+leftColSpan;
            }

            if (dropZone.isEmpty())
            {
                DropZone emptyRightDropZone = new DropZone(dropZone.getRow(), rightColumn, dropZone.getRowSpan(), rightColSpan, 0, true);
                // handle the left drop zone
                dropZone.setColumnSpan(leftColSpan);
                // A one-column empty zone gets a new column inserted to its right; the other zones
                // shift or widen around it.
                if (splitColSpan < 2)
                {
                    // it's a single empty drop zone - insert just right of the current column
                    _insertColumnRightOf(rightColumn, dropZone, builderForm);
                }
                else
                {
                    // find a matching empty drop zone in the special drop zones array
                    DropZone emptyMergedDropZone = _findMatchingEmptyDropZone(dropZone, builderForm);
                    // we can only assume that that whatever the column and column span is of
                    // the dz, it must match the column and column span of the
                    // empty special dz - thus we simply set the column span
                    emptyMergedDropZone.setColumnSpan(leftColSpan);
                    // Cut out the empty matching cell in the cellGrid, and add a new empty cell
                    if (rightColSpan > 1 || emptyRightDropZone.getRowSpan() > 1)
                    {
                            // The right half is kept as special when it covers more than one cell,
                            // and its top-left grid cell is set to -1.
                            editorLayout.getSpecialDropZones().add(emptyRightDropZone);
                            cellGrid[emptyRightDropZone.getRow()][rightColumn] = -1;
                    }
                    // A left half that is now 1 by 1 leaves the special list.
                    if (emptyMergedDropZone.getRowSpan() == 1 && emptyMergedDropZone.getColumnSpan() == 1)
                    {
                        // just got degraded to a single drop zone - remove the empty drop zone
                        editorLayout.getSpecialDropZones().remove(emptyMergedDropZone);
                    }
                }
                editorLayout.insertDropZone(emptyRightDropZone);
            }
            else
            {
                // handle the left drop zone
                int elementNum = cellGrid[dropZone.getRow()][dropZone.getColumn()];
                visElement = section.getVisualElement(elementNum-1);
                gcLeft = visElement.getGriddedConstraint();
                // The element keeps the left half through a narrower column span on its
                // constraint.
                gcLeft.setColumnSpan(leftColSpan);
                DropZone rightDropZone = new DropZone(dropZone.getRow(), rightColumn, dropZone.getRowSpan(), rightColSpan, 0, true);
                if (splitColSpan < 2)
                {
                    // it's a single drop zone - insert just right of the current column
                    _insertColumnRightOf(rightColumn, dropZone, builderForm);
                }
                else
                {
                    // simply set the column span of the left drop zone
                    dropZone.setColumnSpan(leftColSpan);
                    // A right half spanning several columns or rows is registered as special. Its
                    // grid cell gets the negative of its one-based list position.
                    if (rightColSpan > 1 || rightDropZone.getRowSpan() > 1)
                    {
                        editorLayout.getSpecialDropZones().add(rightDropZone);
                        cellGrid[rightDropZone.getRow()][rightColumn] = -editorLayout.getSpecialDropZones().size();
                    }
                }
                editorLayout.insertDropZone(rightDropZone);
           }

       }
       // Writes the changed drop zones back into the section layout.
       LayoutHelper.updateSectionLayoutFromDropZones(builderForm);
    }

    return mapping.findForward("redraw");
  }
  //---------------------------------------------------------------------------
  private void _insertRowBelow(int lowerRow, DropZone dropZone, ReportBuilderFormBean builderForm)
  {
        // Opens a new grid row at lowerRow. The split zone's special twin is updated first; then
        // every other zone either grows across the new row or moves down one.
        EditorSectionLayoutGrid editorLayout = builderForm.getCurrentSection().getEditorLayoutGrid();
        // The count is read once. The loop changes rows and spans but never adds or removes drop
        // zones.
        int numDropZones = editorLayout.getDropZones().size();

        // first, update the row span(s) of any matching empty drop zone(s)
        _updateMatchingEmptyDropZoneSpans(dropZone, builderForm);

        // now set all drop zone rows that lie beneath lowerRow to +1
        for(int indexDropZone=0; indexDropZone<numDropZones; indexDropZone++)
        {
            DropZone checkDZ = editorLayout.getDropZone(indexDropZone);
            // The caller has already resized the zone being split, so it must not be moved or
            // widened again.
            if (checkDZ == dropZone) continue;
            // A zone that starts above lowerRow and reaches it grows by one row. With lowerRow 1,
            // a zone at row 0 with span 1 meets 0 < 1 <= 1 and becomes span 2, so the split cell's
            // neighbours stretch over the new row.
            if(checkDZ.getRow() < lowerRow && lowerRow <= checkDZ.getRow()+checkDZ.getRowSpan())
            {
                // increase row span - but check if we have an empty drop zone that we need to update too
                checkDZ.setRowSpan(checkDZ.getRowSpan()+1);
                _updateMatchingEmptyDropZoneSpans(checkDZ, builderForm);
            }
            else if (checkDZ.getRow() >= lowerRow)
            {
                // increase row - but check if we have an empty drop zone that we need to update too
                DropZone emptyCheck = _findMatchingEmptyDropZone(checkDZ, builderForm);
                // The special twin is looked up while checkDZ still has its old row, then given
                // the new row, so the two stay matched.
                checkDZ.setRow(checkDZ.getRow()+1);
                if (emptyCheck != null)
                {
                    emptyCheck.setRow(checkDZ.getRow());
                }
            }
        }
        // if the row below the bottom row is not in use, add an empty row
        SectionLayoutManager layout = builderForm.getCurrentSection().getLayoutManager();
        int bottom = layout.getNumberOfRows();
        // An empty row is added to the layout manager when the row just past the bottom is not in
        // use.
        if (!layout.isRowUsedWithSpan(bottom+1))
        {
            layout.addEmptyRow(4);
        }
  }
  //---------------------------------------------------------------------------
  private void _insertColumnRightOf(int rightColumn, DropZone dropZone, ReportBuilderFormBean builderForm)
  {
        // Opens a new grid column at rightColumn, in the same order as _insertRowBelow: first the
        // split zone's special twin is updated, then the other zones widen or shift.
        EditorSectionLayoutGrid editorLayout = builderForm.getCurrentSection().getEditorLayoutGrid();

        // first, update the column span of any matching empty drop zone
        _updateMatchingEmptyDropZoneSpans(dropZone, builderForm);

        // now set all drop zone columns that lie to right of rightColumns to +1
        // including their column span
        ListIterator it = editorLayout.getDropZones().listIterator();
        while (it.hasNext())
        {
            DropZone checkDZ = (DropZone)it.next();
            if (checkDZ == dropZone) continue;

            // Zones starting left of rightColumn and reaching it widen by one. With rightColumn 1,
            // a zone at column 0 with span 1 becomes span 2. Zones at or right of rightColumn move
            // one column right.
            if(checkDZ.getColumn() < rightColumn && rightColumn <= checkDZ.getColumn() + checkDZ.getColumnSpan())
            {
                // increase column span by 1 - but also check if we have an empty spot we need to
                // fix up at the same time
                checkDZ.setColumnSpan(checkDZ.getColumnSpan()+1);
                _updateMatchingEmptyDropZoneSpans(checkDZ, builderForm);
            }
            else if(checkDZ.getColumn() >= rightColumn)
            {
                // increase column - but check if we have an empty spot we need to update too
                DropZone emptyCheck = _findMatchingEmptyDropZone(checkDZ, builderForm);
                // The twin is found before the column changes and then given the new column.
                checkDZ.setColumn(checkDZ.getColumn()+1);
                if (emptyCheck!=null)
                {
                    emptyCheck.setColumn(checkDZ.getColumn());
                }
            }
        }

        // if the column right of the rightmost column is not in use, add an empty column
        SectionLayoutManager layout = builderForm.getCurrentSection().getLayoutManager();
        int rightMost = layout.getNumberOfColumns();
        // An empty column is added to the layout manager when the column just past the rightmost
        // is not in use.
        if (!layout.isColumnUsedWithSpan(rightMost+1))
        {
            layout.addEmptyColumn(2);
        }
  }
  //---------------------------------------------------------------------------
  private DropZone _findMatchingEmptyDropZone(DropZone checkDZ, ReportBuilderFormBean builderForm)
  {
    // Returns the first special drop zone whose compareTo with checkDZ is 0. It returns null when
    // checkDZ holds an element or the special list is empty, so zones with elements never get a
    // twin here.
    EditorSectionLayoutGrid editorLayout = builderForm.getCurrentSection().getEditorLayoutGrid();
    if (!checkDZ.isEmpty() || editorLayout.getSpecialDropZones().size()<=0) return null;
    
    Iterator it = editorLayout.getSpecialDropZones().iterator();
    while (it.hasNext())
    {
        DropZone possible = (DropZone)it.next();
        if (possible.compareTo(checkDZ) == 0) return possible;
    }
    return null;
  }
  //---------------------------------------------------------------------------
  private void _updateMatchingEmptyDropZoneSpans(DropZone dropZone, ReportBuilderFormBean builderForm)
  {
    // Copies an empty zone's row and column spans onto its special twin. Zones holding an element
    // are ignored.
    EditorSectionLayoutGrid editorLayout = builderForm.getCurrentSection().getEditorLayoutGrid();

    int newRowSpan = dropZone.getRowSpan();
    int newColSpan = dropZone.getColumnSpan();

    if (dropZone.isEmpty())
    {
        DropZone emptyDZ = _findMatchingEmptyDropZone(dropZone, builderForm);
        if (emptyDZ != null)
        {
            // update the empty config
            emptyDZ.setRowSpan(newRowSpan);
            emptyDZ.setColumnSpan(newColSpan);
        }
        else if (newRowSpan > 1 || newColSpan > 1)
        {
            // Don't have an existing empty cell with this data, create another one
            emptyDZ = new DropZone(dropZone.getRow(), dropZone.getColumn(), newRowSpan, newColSpan, 0, true);
            // With no twin, a new special zone is created only when the empty zone covers more
            // than one cell. A 1 by 1 empty zone gets no special entry.
            editorLayout.getSpecialDropZones().add(emptyDZ);
        }
    }
  }
  //---------------------------------------------------------------------------
}
