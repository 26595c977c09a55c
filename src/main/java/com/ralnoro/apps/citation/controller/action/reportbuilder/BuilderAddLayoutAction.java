package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.editor.DropZone;
import com.ralnoro.apps.citation.model.rom2.editor.EditorSectionLayoutGrid;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.rom2.editor.SectionLayoutManager;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapProperties;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.rom2.tile.TileProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.report.models.layout.GriddedConstraint;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Add a new element to a section.
 * 
 * <p>
 * 
 * <b>Parameters:</b>
 * <ul>
 * <li><b>type</b> - The type of object to add, such as &quot;Table&quot;, &quot;Graph&quot;, or &quot;Text&quot;
 * </ul>
 */
public final class BuilderAddLayoutAction extends CitationAction {

    // parameters
    public static final String TYPE = "type";

    /**
     * Optional drop-zone index; when absent, the first empty drop zone is used.
     */
    public static final String ZONE = "zone";

    // values for parameter type
    public static final String TABLE = "Table";

    /**
     * The type names below are matched exactly and case-sensitively against the request parameter.
     */
    public static final String CROSSTAB = "Crosstab";

    public static final String GRAPH = "Graph";

    public static final String BAR = "Bar_Graph";

    public static final String PIE = "Pie_Graph";

    public static final String BARLINE = "Bar_Line_Graph";

    public static final String LINE = "Line_Graph";

    public static final String TEXT = "Text";

    public static final String IMAGE = "Image";

    public static final String SCATTER = "Scatter_Plot";

    public static final String WATERFALL = "Waterfall";

    public static final String ESRI_MAP = "ESRI_Map";
    
    public static final String TILE = "Tile";

    public static final String PROCESS = "StoredProcess";

    public static final String COLUMN = "Layout_Column";

    public static final String ROW = "Layout_Row";

    /**
     * Process the specified HTTP request, and create the corresponding HTTP response(or forward to another web component that will create it). Return an <code>ActionForward</code> instance describing where and how control should be
     * forwarded.
     * 
     * @param mapping
     *            The <code>ActionMapping</code> used to select this instance
     * @param form
     *            The <code>ActionForm</code> object representing the form on this HTML page.
     * @param errors
     *            Errors discovered so far
     * @param logger
     *            General error log
     * @param request
     *            The HTTP request we are processing
     * @param response
     *            The HTTP response we are creating
     * 
     * @exception IOException
     *                if an input/output error occurs
     * @exception ServletException
     *                if a servlet exception occurs
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
	// The session manager is used only to create stored process containers.
	SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
	// Defaults
	ActionForward outForward = mapping.findForward("builder");


	// The form must be a ReportBuilderFormBean; the cast fails for any other bean bound to this
	// mapping.
	ReportBuilderFormBean builderForm = (ReportBuilderFormBean) form;
	// Do there exist some sections
	// User should have a current section that is on focus

	CitationSection section = builderForm.getCurrentSection();
	// If not, then will not output and add a warning
	if (section == null) {
	    // No element is added and no error is reported; the builder page is shown unchanged.
	    logger.log(Log.INFO, "No section exists so new view element cannot be added");
	    return outForward;
	}
	
    // The section editor layout will be updated directly.
    EditorSectionLayoutGrid editorLayout = section.getEditorLayoutGrid();

	// What type is it?
	String type = request.getParameter(TYPE);
	String zone = request.getParameter(ZONE);

	// Any value of "ajaxify_it" counts; only its presence selects the partial-update forwards.
	String noPageRedraw = request.getParameter("ajaxify_it");
	if (noPageRedraw != null)
		outForward = mapping.findForward("builderNoPageRedraw");
			
	// -1 means no drop zone; helpers then pass true to addViewElement, and the drop-zone
	// bookkeeping below is skipped.
	int zoneIndex = -1;
	// Now the view element addition can happen.
	CitationVisualElement newElement = null;

	// Synchronize the addition and capture of element. This prevents weird/multiple issues of other views of the same section viewElementCount changing before the determineElement route is run.
	synchronized (builderForm) {
	    
		// If no zone indicated explicitly, try to find one we can use.
	    if (zone == null) {
		// Zone search and element addition share one lock on the form, so two requests on the same
		// form cannot both claim the same empty zone.
		int nDropZones = editorLayout.getDropZones().size();
		// Check each drop zone to see if it's empty. If so, use the first empty one.
		for (int nDZ=0; nDZ < nDropZones; nDZ++) {
			DropZone dz = editorLayout.getDropZone(nDZ);
			if (dz.isEmpty()) {
        		zoneIndex = nDZ;
        		break;
			}
		}
	    } else {
	    	// A non-numeric zone throws NumberFormatException, which the CitationReportException
	    	// catch below does not handle.
	    	zoneIndex = Integer.parseInt(zone);
	    }

	    try {
		// It's a new section column or row
		if (COLUMN.equals(type)) {
		    // Columns and rows change the grid itself rather than adding an element, so newElement
		    // stays null and the selection update below is skipped.
		    _addColumn(builderForm, section, zone);
		    if (noPageRedraw != null)
		    	outForward = mapping.findForward("builderReplaceGrid");
		} else if (ROW.equals(type)) {
		    _addRow(builderForm, section, zone);
		    if (noPageRedraw != null)
		    	outForward = mapping.findForward("builderReplaceGrid");
		} else if (TABLE.equals(type)) {
		    newElement = _addTable(section, zoneIndex, false);
		} else if (CROSSTAB.equals(type)) {
		    newElement = _addTable(section, zoneIndex, true);
		} // Is it a graph?
		else if (GRAPH.equals(type) || BAR.equals(type)) {
			// Graph type codes: Graph and Bar_Graph map to 1, Pie 2, Line 3, Scatter 4, Bar_Line
			// 5, Waterfall 11.
			newElement = _addGraph(section, zoneIndex, 1);
		} else if (SCATTER.equals(type)) {
			newElement = _addGraph(section, zoneIndex, 4);
		} else if (WATERFALL.equals(type)) {
			newElement = _addGraph(section, zoneIndex, 11);
		} else if (PIE.equals(type)) {
			newElement = _addGraph(section, zoneIndex, 2);
		} else if (LINE.equals(type)) {
			newElement = _addGraph(section, zoneIndex, 3);
		} else if (BARLINE.equals(type)) {
			newElement = _addGraph(section, zoneIndex, 5);
		} else if (ESRI_MAP.equals(type)) {
		    newElement = _addMap(section, zoneIndex);
		} // Is it a tile?
		else if (TILE.equals(type)) {
			newElement = _addTile(section, zoneIndex);
		} // Maybe it is a text
		else if (TEXT.equals(type)) {
		    newElement = section.newText();
			// Text and images are added inline without the rollback the helpers use, since nothing
			// after the add here can throw a CitationReportException.
			section.addViewElement(newElement, (zoneIndex < 0), false);
		} // Or an image
		else if (IMAGE.equals(type)) {
			newElement = section.newImage();			
			section.addViewElement(newElement, (zoneIndex < 0), false);
			// Set some initial props
			newElement.setAlignment("left");
			newElement.setVerticalAlignment("top");			
		} else if (PROCESS.equals(type)) {
		    newElement = _addProcess(section, zoneIndex, smgr);
		} // If unknown, log it
		else {
		    // An unknown type adds nothing and still returns the normal forward.
		    logger.log(Log.INFO, "Invalid view element type found, must be one of ", TABLE, ", ", GRAPH, ", or ", TEXT, " but found ", type);
		}

		// Added? Update offset page beans.
		if (newElement != null) {
			// cellGrid holds 1-based element numbers per cell, so 0 can stand for an empty cell
			// and cell value v names element v - 1.
			int[][] cellGrid = editorLayout.getCellGrid();
		    // The index is looked up after the add because elements may be placed by position
		    // rather than appended.
		    int newElementIndex = section.getVisualElementIndex(newElement);
			if (zoneIndex >= 0) {
				DropZone dropZone = editorLayout.getDropZone(zoneIndex);
				logger.log(Log.INFO,"view element added index " + Integer.toString(newElementIndex));
				// Was the drop zone not empty (which it shouldn't be)?
				if (!dropZone.isEmpty()) {
					// Unexpected at this point -- The GriddedConstraint will not be accurate if same view element is used twice. It seems there was a logic error?
        		    if (noPageRedraw != null)
	    		    	throw new ServletException("Unexpected replacement of element -- element numbering out of sync.");
					
	    			// Get the element
	    			int currentElementIndex	= cellGrid[dropZone.getRow()][dropZone.getColumn()] - 1;
	    			// Remove the current view element from the section
    			    CitationVisualElement currentElement = section.getVisualElement(currentElementIndex);
    				// The old element is replaced, and removing it can shift indexes, so the new
    				// element's index is looked up again.
    				section.removeViewElement(currentElement, false);
    			    // Determine the new index of the added view element
    		        newElementIndex = section.getVisualElementIndex(newElement);
				}
				else {
					// We can now update the dropzone to indicate it is no longer empty and other info
					dropZone.setEmpty(false);
					// The MRB index is 1-based.
					dropZone.setElement(newElementIndex + 1);
				    // The drop zone stores the 1-based number, while this mapping takes the
				    // 0-based index; for example, element 2 is stored as 3.
				    editorLayout.setElementToDropZone(newElementIndex, zoneIndex);
				}
				
			    // The new view element GriddedConstraints attributes must be set from the DropZone.
	    	    GriddedConstraint newConstraint = newElement.getGriddedConstraint();
	    		// Drop zones are 0-based and the constraint is 1-based, so row 0 and column 1
	    		// become 1 and 2.
	    		newConstraint.setAttributes(dropZone.getRow()+1, dropZone.getColumn()+1, dropZone.getRowSpan(), dropZone.getColumnSpan());

        		// Without a page redraw only this drop zone's cell is updated; otherwise the whole grid is rebuilt.
        		if (noPageRedraw != null) {
	        		// For a partial update only this cell is patched, keeping other cells' numbers
	        		// as the client already shows them.
	        		cellGrid[dropZone.getRow()][dropZone.getColumn()] = (newElementIndex + 1);
	        		LayoutHelper.updateSectionLayoutFromDropZones(builderForm);
		        } else {
        		    // A full redraw rebuilds the grid from the section, so the cell need not be
        		    // patched by hand.
        		    LayoutHelper.initializeLayoutGrid(section);
        		    // After initialization, we update offset visual element beans in each drop zone from pageDropZones
	        		LayoutHelper.updateSectionLayoutFromDropZones(builderForm);
        		}
					        		
		    } else {
		    	// No empty drop zone: the element is added at the end, in a new last row of the layout.
		    	GriddedConstraint endPosition = section.getLayoutManager().getNewLayoutPosition(newElement.getAlignment(), true);
		    	newElement.getGriddedConstraint().setAttributes(endPosition.getRow(), endPosition.getColumn(), 1, 1);
		    }
	        // Clear any selected cells
      		builderForm.setLayoutSelectedCells("");	                		

            // Set as selected if any elements are present, otherwise deselect
            int newCountElements = builderForm.getNumberOfVisualElements();
            // newElementIndex is a 0-based index here, unlike the 1-based drop-zone numbers.
            if (newCountElements > 0) {
        	    builderForm.setLayoutSelectedElements(Integer.toString(newElementIndex));
			}
            else {
            	builderForm.setLayoutSelectedElements("");
            }
		}
	    } catch (CitationReportException cre) {
		// Log exception
		logger.log(Log.ERROR, cre);
	    }
	}// End of synchronized block
	// A CitationReportException is only logged, so the caller still gets the builder forward and
	// the page simply lacks the new element.
	return outForward;
    }

    // Helper to add a graph
    private CitationGraph _addGraph(CitationSection section, int zone, int graphType) throws CitationReportException {
	CitationGraph graph = section.newGraph();
	// zone < 0 passes true, used when no drop zone was chosen.
	section.addViewElement(graph, (zone < 0), false);
	// Set up the graph properties with defaults
	GraphProperties graphProps = graph.getGraphProperties();
	// Set graph type as specified by caller, set to the default
	graphProps.setType(graphType);
	// The type is set first, since the defaults applied next depend on it.
	graphProps.setTypeSpecificDefaults();
	graph.updateGraph(graphProps);

	try {
	    // If data is available, then complete required fields
	    if (section.getDataModel() != null) {
		// Completion only runs when the section has data, and a failure in it triggers the
		// rollback below.
		graph.complete(1, null);
	    }
        // Set some initial props
        graph.setAlignment("left");
        graph.setVerticalAlignment("top");
	    return graph;
	} catch (CitationReportException cre) {
	    // Cleanup --will reduce the corrupt mysterious view element count!!!
	    CitationVisualElement removeIt = graph;
	    section.removeViewElement(removeIt, false);
	    throw cre;
	}
    }
    
    // Helper to add a geomap
    private CitationGeomap _addMap(CitationSection section, int zone) throws CitationReportException {
	// Geomaps get a border by default, unlike the other element types.
	CitationGeomap geomap = section.newGeomap();
	section.addViewElement(geomap, (zone < 0), false);
    // Set up initial geomap properties -- for now, set border to true
    GeomapProperties geomapProps = geomap.getProperties();
    geomapProps.setShowBorder(true);
    geomap.updateGeomapProperties(geomapProps);

	try {
	    // If data is available, then complete required fields
	    if (section.getDataModel() != null)
		geomap.complete(1, null);
        // Set some initial props
        geomap.setAlignment("left");
        geomap.setVerticalAlignment("top");
	    return geomap;
	} catch (CitationReportException cre) {
	    // Cleanup --will reduce the corrupt mysterious view element count!!!
	    CitationVisualElement removeIt = geomap;
	    section.removeViewElement(removeIt, false);
	    throw cre;
	}
    }
    
    // Helper to add a tile
    private CitationTile _addTile(CitationSection section, int zone) throws CitationReportException {
	// Properties are written back unchanged, so the tile starts with its default properties.
	CitationTile tile = section.newTile();
	section.addViewElement(tile, (zone < 0), false);
	// Set up the tile properties with defaults
	TileProperties tileProps = tile.getProperties();
	tile.updateTileProperties(tileProps);

	try {
	    // If data is available, then complete required fields
	    if (section.getDataModel() != null) {
		tile.complete(1, null);
	    }
	    return tile;
	} catch (CitationReportException cre) {
	    // Cleanup --will reduce the corrupt mysterious view element count!!!
	    CitationVisualElement removeIt = tile;
	    section.removeViewElement(removeIt, false);
	    throw cre;
	}
    }

    // Helper to add a stored process
    private CitationProcessContainer _addProcess(CitationSection section, int zone, SessionScopeManager session) throws CitationReportException {
	CitationProcessContainer process = null;
	// An IllegalArgumentException, whether from creation or adding, is swallowed, so this may
	// return null or a container whose alignment is unset.
	try {
	    process = section.newProcessContainer();
	    section.addViewElement(process, (zone < 0), false);
        // Set some initial props
        process.setAlignment("left");
        process.setVerticalAlignment("top");
	} catch (IllegalArgumentException iae) {
	    // Nothing to do: return whatever was created so far.
	} catch (CitationReportException cre) {
	    // Cleanup --will reduce the corrupt mysterious view element count!!!
	    CitationVisualElement removeIt = process;
	    section.removeViewElement(removeIt, false);
	    throw cre;
	}
	return process;
    }

    // Helper to add a table
    private CitationTable _addTable(CitationSection section, int zone, boolean forceCrossTab) throws CitationReportException {
	CitationTable table = section.newTable();
	section.addViewElement(table, (zone < 0), false);
	// The default scheme is applied before the type is set, so the type chosen below is not
	// overwritten.
	table.revertToDefaultScheme();
	try {
	    // Check what kind of table is appropriate for this section
	    if (forceCrossTab) {
		table.setType("CROSSTAB_TYPE");
		// Set the number of columns to the default value so the entire width of the page will be filled.
		table.setVisibleColumns(CitationTable.DEFAULT_MAX_VISIBLE_COLUMNS);
	    } else {
		// An OLAP section always gets a crosstab; otherwise a list table.
		table.setType(section.isOLAP() ? "CROSSTAB_TYPE" : "LIST_TYPE");
	    }

	    // If data is available, then complete required fields
	    if (section.getDataModel() != null) {
		table.complete(1, null);
	    }
        // Set some initial props
        table.setAlignment("left");
        table.setVerticalAlignment("top");
        
	    return table;
	} catch (CitationReportException cre) {
	    // Cleanup --will reduce the corrupt mysterious view element count!!!
	    CitationVisualElement removeIt = table;
	    section.removeViewElement(removeIt, false);
	    throw cre;
	}
    }

    /**
     * Add a section column.
     * 
     * @param builderForm
     *            The form instance
     * @param section
     *            The section instance
     */
    private int _addColumn(ReportBuilderFormBean builderForm, CitationSection section, String zone) {
	// As a number
	int cols = LayoutHelper.getMaximumColumns(section);
	// Add a new column
	SectionLayoutManager layoutMgr = section.getLayoutManager();
	// This overwrites the maximum computed above, so that lookup has no effect on the result.
	cols = layoutMgr.addEmptyColumn(2);
	// Go ahead and re-initialize the drop zones
	LayoutHelper.initializeLayoutGrid(section);
	return cols;
    }

    /**
     * Add a section row.
     * 
     * @param builderForm
     *            The form instance
     * @param section
     *            The section instance
     */
    private int _addRow(ReportBuilderFormBean builderForm, CitationSection section, String zone) {
	// As a number
	int rows = LayoutHelper.getMaximumRows(section);
	// Add a new row
	SectionLayoutManager layoutMgr = section.getLayoutManager();
	// The maximum row count computed above is discarded and replaced by this result.
	rows = layoutMgr.addEmptyRow(4);
	// Go ahead and re-initialize the grid.
	LayoutHelper.initializeLayoutGrid(section);	
	return rows;
    }
 
}
