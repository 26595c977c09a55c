/*
 * Builds the HTML and JavaScript for the report builder's section layout editor: a grid of cells
 * holding one tile per visual element, plus the header and footer panes and several menus.
 * writeSectionEditorGridContent walks the current section's visual elements and hands each to a
 * per-type writer, which wraps a title and summary between createElementStart and
 * createElementEnd. It then places that markup into grid cells and emits client arrays that tie
 * elements, cells and drop zones together. writeNewElementEditorContent repeats the per-element
 * part for one added or replaced element. Output goes into caller-supplied builders, optionally
 * framed in responseText tags for partial page updates.
 */
package com.ralnoro.apps.citation.view.contentgeneration;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.report.ImageProcessorFactory;
import com.ralnoro.apps.citation.model.report.ImageProcessorInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationText;
import com.ralnoro.apps.citation.model.rom2.CitationViewElement;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.editor.DropZone;
import com.ralnoro.apps.citation.model.rom2.editor.EditorSectionLayoutGrid;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.rom2.stp.ByGroupValuePassingHelper;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.MemberPropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.ListingActionManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Stateless holder of static writers; all state lives in the form bean's current section and in
 * the builders and lists passed between the methods.
 */
public class ReportBuilderContentGenerator  {

	/********************************************************************************
	 * static member variables
	 ********************************************************************************/	
	final static int VISUAL_ELEMENT_IMAGE_WIDTH = 160;
	final static int VISUAL_ELEMENT_IMAGE_WIDE_WIDTH = 202;
	final static int VISUAL_ELEMENT_IMAGE_HEIGHT = 108;
	/**
	 * VISUAL_ELEMENT_WIDTH and VISUAL_ELEMENT_HEIGHT are the base tile size in pixels.
	 * createElementStart sizes a tile div to 164 by 112 (each plus 4) and an external image frame
	 * to 150 by 98 (each minus 10).
	 */
	final static int VISUAL_ELEMENT_WIDTH = 160;
	final static int VISUAL_ELEMENT_WIDE_WIDTH = 202;
	final static int VISUAL_ELEMENT_HEIGHT = 108;
	/**
	 * Character limits prepareElementTileText applies before adding the ellipsis: 19 for narrow
	 * text (graph, text, image, map, tile and process tiles) and 23 when the caller asks for wide
	 * (table titles and table data lists).
	 */
	final static int MAX_NUMBER_CHARACTERS = 19;
	final static int MAX_NUMBER_CHARACTERS_WIDE = 23;

	
	private static final String ELLIPSIS_STRING = " ..."; //$NON-NLS-1$
	/**
	 * Cell padding values picked from an element's alignment by the grid writer; they are also
	 * written into the client globals g_layoutAlignmentPadding*, so script-side realignment uses
	 * the same numbers.
	 */
	private static final String LAYOUT_PADDING_SMALL = "2px"; //$NON-NLS-1$
	private static final String LAYOUT_PADDING_LARGE = "18px"; //$NON-NLS-1$
	private static final String LAYOUT_PADDING_EVEN = "10px"; //$NON-NLS-1$

	/**
	 * Element type codes passed to createElementStart and createElementContextMenu.
	 * createElementStart treats 3 (text) specially for margins, and the context menu picks its
	 * item set from these codes.
	 */
	private static final int ELEMENT_TYPE_TABLE = 0;
	private static final int ELEMENT_TYPE_GRAPH = 1;
	private static final int ELEMENT_TYPE_MAP = 2;	
	private static final int ELEMENT_TYPE_TEXT = 3;
	private static final int ELEMENT_TYPE_IMAGE = 4;
	private static final int ELEMENT_TYPE_PROCESS = 5;
	private static final int ELEMENT_TYPE_TILE = 6;

	/**
	 * Theme image names, not URLs; ThemeUtils.getImageSourceURL resolves each one to a source URL
	 * for the current request when a tile shows its proxy picture.
	 */
	private static final String PROXY_IMAGE_LIST		= "wrs_large_list";	
	private static final String PROXY_IMAGE_TEXT		= "wrs_large_text";	
	private static final String PROXY_IMAGE_CROSSTAB	= "wrs_large_crosstab";	
	private static final String PROXY_IMAGE_BAR			= "wrs_large_bar";	
	private static final String PROXY_IMAGE_LINE		= "wrs_large_line";
	private static final String PROXY_IMAGE_PIE			= "wrs_large_pie";	
	private static final String PROXY_IMAGE_BARLINE		= "wrs_large_bar-line";
	private static final String PROXY_IMAGE_SCATTER		= "wrs_large_scatter";
	private static final String PROXY_IMAGE_WATERFALL	= "wrs_large_waterfall";
	private static final String PROXY_IMAGE_MAP			= "wrs_large_map";

	/**
	 * Proxy picture names for stored process and tile elements, passed by their writers to
	 * createElementStart.
	 */
	private static final String PROXY_IMAGE_PROCESS     = "wrs_large_stored_process";	
	private static final String PROXY_IMAGE_TILE     = "wrs_large_tile";

	
	/********************************************************************************
	 * static member functions
	 ********************************************************************************/	

	public static void writeSectionEditorGridContent(
			SessionScopeManager smgr,
			ReportBuilderFormBean builderForm,
			StringBuilder elements,
			PageContext pageContext,
			boolean forGridReplacement
			) {
		// Per-type ordinals, counted in visual element order. Each is passed as the argument of
		// that type's default title message, so the third table found gets 3.
		int tableCounter = 0;
		int graphCounter = 0;
		int textCounter = 0;		
		int imageCounter = 0;		
		int mapCounter = 0;	
		int tileCounter = 0;	
		int storedProcessCounter=0;
		

		// Index of the next grid cell written; it becomes the numeric suffix of the
		// layoutEditorCell ids and, at the end, the client's g_countLayoutCells.
		int dropZoneCounter = 0;
		String [] html = null;
		// Receives one DOM id per element from the writers, in the order they are called. The
		// declarations loop reads innerNames.get(i) as element i's id, which holds because each
		// writer adds exactly one id.
		List innerNames = new ArrayList();

		CitationSection currentSection = builderForm.getCurrentSection();
		EditorSectionLayoutGrid editorLayout = currentSection.getEditorLayoutGrid();

		// maxColumns and maxRows must be at least 1, because 100 is divided by each of them below.
		int maxColumns = LayoutHelper.getMaximumColumns(currentSection);
		int maxRows = LayoutHelper.getMaximumRows(currentSection);

		// Runs before the cell grid and drop zones of editorLayout are read further down.
		LayoutHelper.initializeLayoutGrid(currentSection);

		int visualElementCount = currentSection.getVisualElementCount();
		boolean isOLAP = currentSection.isOLAP();
		// Here section data means at least one selected data item; the context menu uses a
		// stricter test that also needs a data model.
		boolean sectionHasData = builderForm.getSelectedDataItemCount() != 0;

		// Element markup is built first and kept by visual element index, because cells are
		// visited in grid order and a cell reaches its element only through the cell grid value.
		html = new String[visualElementCount];
		CitationVisualElement currentVisualElement = null;

		int row = 0;
		int column = 0;
		int iVisEl;
		int element = 0;
		// Even share of the grid per column or row in whole percent, by integer division. With 3
		// columns each column is 33 percent, so a cell spanning 2 columns gets width 66 percent.
		Integer evenWidthPct = new Integer(100/maxColumns);
		Integer evenHeightPct = new Integer(100/maxRows);
		
		StringBuilder elementTypes = new StringBuilder();
		// In grid replacement mode the script tag is left out, because the declarations are
		// returned as a separate responseText block instead of inline script.
		StringBuilder declarations = new StringBuilder(
				forGridReplacement? "" : "\n<script type=\"text/javascript\">\n" );

		boolean isComplete = false;
		// Elements are visited in index order, so the per-type counters and the innerNames list
		// follow that order too.
		for (iVisEl = 0; iVisEl < visualElementCount; iVisEl++) {
			currentVisualElement = currentSection.getVisualElement(iVisEl);
			// Reset per element so that text, image and stored process elements, which never set
			// it, report false to the client.
			isComplete = false;
			if (currentVisualElement instanceof CitationTable) {
				CitationTable table = (CitationTable) currentVisualElement;
				isComplete = table.isComplete();
				// Client type names are mapped: LIST_TYPE becomes Table, CROSSTAB_TYPE becomes
				// Crosstab, and any other value passes through unchanged.
				String tableType = table.getType();
		
				if(table.getType().equals("LIST_TYPE")) 
				{tableType="Table";
				}				
				else if(table.getType().equals("CROSSTAB_TYPE"))
				{tableType="Crosstab";
				}
				// The counter is incremented before the call, so the first table gets 1, not 0.
				tableCounter++;
											
				html[iVisEl] = writeTableElementEditorContent(
						smgr,builderForm,table, pageContext, tableCounter, innerNames, iVisEl);
				// Each line sets a property on g_layoutElements[i]. These lines are emitted after
				// the findDOM assignments in the declarations, so the objects exist when the
				// properties are set.
				elementTypes.append("g_layoutElements[").append(iVisEl).append("].elementType = ").
				append("'").append(tableType).append("';\n");				
			} else if (currentVisualElement instanceof CitationGraph) {
				CitationGraph graph = (CitationGraph) currentVisualElement;
				isComplete = graph.isComplete();				
				int graphType = graph.getType();				
				String graphTypeStr = "";
				
				// Maps the graph's type code to the client element type. Codes not listed leave
				// the empty string.
				switch(graphType)
				{
					case 1 :
					{
						graphTypeStr="Bar_Graph";
						break;
					}
					case 2 : 
					{						
						graphTypeStr="Pie_Graph";
						break;
					}					
					case 3 : 
					{						
						graphTypeStr="Line_Graph";
						break;
					}
					case 4 :
					{
						graphTypeStr="Scatter_Plot";
						break;
					}					
					case 5 :
					{
						graphTypeStr="Bar_Line_Graph";
						break;
					}
		            case 11: {
		            	graphTypeStr="Waterfall";
		                break;
		            }
		            case 12: {
		            	graphTypeStr="Tile";
		                break;
		            }					
				}	
		
				graphCounter++;
				html[iVisEl] = writeGraphElementEditorContent(
						smgr, builderForm, graph, pageContext, graphCounter, innerNames, iVisEl);
				
				elementTypes.append("g_layoutElements[").append(iVisEl).append("].elementType = ").
				append("'").append(graphTypeStr).append("';\n");
			} else if (currentVisualElement instanceof CitationText) {
				CitationText text = (CitationText) currentVisualElement;
				textCounter++;
				html[iVisEl] = writeTextElementEditorContent(builderForm,
						text, pageContext, textCounter, innerNames, iVisEl);
				elementTypes.append("g_layoutElements[").append(iVisEl).append("].elementType = ").
				append("'").append("Text").append("';\n");
			} else if (currentVisualElement instanceof CitationImage) {
				CitationImage image = (CitationImage) currentVisualElement;
				imageCounter++;
				html[iVisEl] = writeImageElementEditorContent(builderForm,
						image, pageContext, smgr, imageCounter, innerNames,iVisEl);
				elementTypes.append("g_layoutElements[").append(iVisEl).append("].elementType = ").
				append("'").append("Image").append("';\n");
			} else if (currentVisualElement instanceof CitationGeomap) {
				CitationGeomap geomap = (CitationGeomap) currentVisualElement;
				isComplete = geomap.isComplete();
				mapCounter++;
				html[iVisEl] = writeMapElementEditorContent(builderForm,
						geomap, pageContext, smgr, mapCounter, innerNames,iVisEl);
				elementTypes.append("g_layoutElements[").append(iVisEl).append("].elementType = ").
				append("'").append("ESRI_Map").append("';\n");
			}else if (currentVisualElement instanceof CitationTile) {
				CitationTile tile = (CitationTile) currentVisualElement;
				isComplete = tile.isComplete();
				tileCounter++;
				html[iVisEl] = writeTileElementEditorContent(builderForm,
						tile, pageContext, smgr, tileCounter, innerNames,iVisEl);
				elementTypes.append("g_layoutElements[").append(iVisEl).append("].elementType = ").
				append("'").append("Tile").append("';\n");
			}else if (currentVisualElement instanceof CitationProcessContainer) {			  
				  CitationProcessContainer process = (CitationProcessContainer) currentVisualElement;
				  storedProcessCounter++;
							
				  html[iVisEl] = writeProcessElementEditorContent(
						  builderForm, process, pageContext, smgr, storedProcessCounter, innerNames,iVisEl);
				  elementTypes.append("g_layoutElements[").append(iVisEl).append("].elementType = ").
				  			append("'").append("StoredProcess").append("';\n");				
			}
			
		  // isOLAP and sectionHasData are section-wide, so every element gets the same values. All
		  // three are written as quoted strings such as 'true', not as booleans.
		  elementTypes.append("g_layoutElements[").append(iVisEl).append("].isOLAP = ").
		              append("'").append(isOLAP).append("';");
		  elementTypes.append("g_layoutElements[").append(iVisEl).append("].isComplete = ").
		  			append("'").append(isComplete).append("';");
		  elementTypes.append("g_layoutElements[").append(iVisEl).append("].sectionHasData = ").
		  			append("'").append(sectionHasData).append("';\n");
		}

		// In replacement mode the grid table is the first of two responseText blocks; the
		// declarations follow as the second.
		if (forGridReplacement) {
			elements.append("<responseText>"); //$NON-NLS-1$
		}
		elements.append("<table class=\"layoutEditorGrid\" summary=\"\" >\n"); //$NON-NLS-1$
		
		// Cell grid codes, read per cell below: 0 marks a cell covered by a neighbour's span, a
		// positive value k means visual element k-1 starts here, and -1 marks an empty drop zone.
		int[][] cellGrid = editorLayout.getCellGrid();
		int iDropZone = 0;
		// Maps each visual element index to the index of the cell holding it; it is emitted as
		// g_layoutElementsToCells.
		int[] elementDropZones = new int[visualElementCount];

		
		// Rows and columns are scanned in row-major order, and drop zones are taken from
		// editorLayout in that same order, so the scan order must match the order in which the
		// drop zones are stored.
		for (row = 0; row < maxRows; row++) {
			elements.append("<tr>\n"); //$NON-NLS-1$
			for (column = 0; column < maxColumns; column++) {
				int cellContentFlag = cellGrid[row][column];

				// The cell name uses dropZoneCounter, which advances in step with iDropZone in
				// both the element and the empty branch, so layoutEditorCell5 is drop zone 5.
				String cellName = new StringBuffer().append("layoutEditorCell").append(dropZoneCounter).toString(); //$NON-NLS-1$

				// Covered cells emit only an HTML comment. No td is written because the spanning
				// cell's rowspan and colspan already occupy that slot.
				if (cellContentFlag == 0) {
					elements.append("<!-- overlapped cell at row: ").append(row).append(" column: ").append(column).append(" -->\n"); //$NON-NLS-1$
				} else if (cellContentFlag >= 1) {
					/***********************************************************
					 * The cell contains a report element of some type.
					 **********************************************************/
					CitationVisualElement currentVisualElementForCell = currentSection.getVisualElement((cellContentFlag - 1));
          // Text cells keep the even horizontal padding whatever their horizontal alignment,
          // because the halign branch below skips them.
          boolean cellContainsTextElement = currentVisualElementForCell instanceof CitationText ? true:false;					
					GriddedConstraint gc = currentVisualElementForCell.getGriddedConstraint();
					String valign = gc.getValign();
					String halign = gc.getHalign();
					

					// Example: if cell grid value 3 is found in the fourth drop zone visited,
					// elementDropZones[2] becomes 3.
					elementDropZones[cellContentFlag-1] = iDropZone;					
					DropZone dz = editorLayout.getDropZone(iDropZone);
					iDropZone++;
					// Cell size is the span times the even share. A zone spanning 2 columns and 1
					// row in a 4-column, 2-row grid gets width 50 percent and height 50 percent.
					int tdWidth = dz.getColumnSpan() * evenWidthPct.intValue();
					int tdHeight = dz.getRowSpan() * evenHeightPct.intValue();

					elements.append("<td id=\"").append(cellName).append("\" "); //$NON-NLS-1$
					elements.append("class=\"layoutEditorCell\"  ");//$NON-NLS-1$
					elements.append("rowspan=\"").append(dz.getRowSpan()).append("\" "); //$NON-NLS-1$
					elements.append("colspan=\"").append(dz.getColumnSpan()).append("\" "); //$NON-NLS-1$
					elements.append("style=\"").append("width:").append(tdWidth).append("%;").append(" height:").append(tdHeight).append("%;"); //$NON-NLS-1$ //$NON-NLS-2$
					
					// Padding starts even on all sides and is skewed only by a recognised
					// alignment.
					String paddingTop = LAYOUT_PADDING_EVEN;
					String paddingBottom = LAYOUT_PADDING_EVEN;
					String paddingLeft = LAYOUT_PADDING_EVEN;
					String paddingRight = LAYOUT_PADDING_EVEN;

					if (valign != null || halign != null) {
						if (valign != null) {
							// Vertical alignment top gives 2px above and 18px below, and bottom
							// the reverse; middle or any other value keeps 10px. Matching ignores
							// case.
							if (0 == "top".compareToIgnoreCase(valign)) {  //$NON-NLS-1$
								paddingTop =  LAYOUT_PADDING_SMALL;
								paddingBottom	= LAYOUT_PADDING_LARGE;
							} else if (0 == "bottom".compareToIgnoreCase(valign)) { //$NON-NLS-1$
								paddingTop =  LAYOUT_PADDING_LARGE;
								paddingBottom	= LAYOUT_PADDING_SMALL;
							}
						} else {
							// When only halign is set, the cell is written with vertical-align
							// middle; when both alignments are null, no vertical-align is written
							// at all.
							valign = "middle"; //$NON-NLS-1$
						}
						// Example: halign RIGHT on a graph gives padding-left 18px and
						// padding-right 2px.
						if (halign != null && !cellContainsTextElement) {
							if (0 == "left".compareToIgnoreCase(halign)) { //$NON-NLS-1$
								paddingLeft =  LAYOUT_PADDING_SMALL;
								paddingRight	= LAYOUT_PADDING_LARGE;
							} else if (0 == "right".compareToIgnoreCase(halign)) { //$NON-NLS-1$
								paddingLeft	=  LAYOUT_PADDING_LARGE;
								paddingRight	= LAYOUT_PADDING_SMALL;
							}
						}
					}
					if (valign != null) {
						elements.append(" vertical-align:").append(valign).append(";"); //$NON-NLS-1$
					}
					
					elements.append(" padding-top:").append(paddingTop).append(";").append(" padding-bottom:").append(paddingBottom).append(";").append(" padding-left:").append(paddingLeft).append(";").append(" padding-right:").append(paddingRight).append(";"); //$NON-NLS-1$

					elements.append("\" "); //$NON-NLS-1$					
					// The click and drag handlers receive the cell index plus its row and column,
					// so the client can select single cells or ranges of cells.
					elements.append("onclick=\"WrsEdit.layout.gridCellClick(event,this,").append(dropZoneCounter).append(",").append(row).append(",").append(column).append(");\"").append(" onmousedown=\"WrsEdit.layout.dragToSelect(event,this,").append(dropZoneCounter).append(",").append(row).append(",").append(column).append(");\"").append(">\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

					// The focusable link lets keyboard users reach and operate the cell. On focus
					// it closes open popups, and it forwards keystrokes with the same cell index
					// and coordinates as the mouse handlers.
					elements.append("<div class=\"layoutNoSize\">\n") //$NON-NLS-1$
					.append("<a href=\"javascript:void(0)\"\n") //$NON-NLS-1$
					.append(" accesskey='Y'") //$NON-NLS-1$ //$NON-NLS-1$
					.append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');") //$NON-NLS-1$
					.append("WrsEdit.layout.focusGridCell(this.parentNode);return true;\"\n") //$NON-NLS-1$
					.append(" onblur=\"WrsEdit.layout.blurGridCell(this.parentNode);return true;\"\n") //$NON-NLS-1$
					.append(" onkeypress=\"return WrsEdit.layout.gridCellKeystroke(event,this.parentNode,") //$NON-NLS-1$
					.append(dropZoneCounter).append(",").append(row).append(",").append(column).append(");\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					.append("style=\"font-size:0px\">") //$NON-NLS-1$
					.append("<img src=\"") //$NON-NLS-1$
					.append(ThemeUtils.getImageSourceURL(((HttpServletRequest) pageContext.getRequest()),"wrs_empty_selected")) //$NON-NLS-1$
					.append("\" class=\"layoutNoSize\" alt=\"") //$NON-NLS-1$
					.append(PagePropertyBean.getLabel(pageContext, "edit.layout.layoutCell.alt.txt")) //$NON-NLS-1$
					.append("\" />") //$NON-NLS-1$
					.append("</a>") //$NON-NLS-1$					
					.append("</div>\n"); //$NON-NLS-1$

					//******* Append data to table cell data
					elements.append(html[(cellContentFlag - 1)]);

					elements.append("</td>\n"); //$NON-NLS-1$

					// The counter advances only for written cells, not covered ones, so it ends
					// equal to the number of drop zones visited.
					dropZoneCounter++;
				} else if (cellContentFlag == -1) {
					// An empty cell; the first cell of an empty section also shows a hint.
					DropZone dz = editorLayout.getDropZone(iDropZone);
					iDropZone++;
					int tdWidth = dz.getColumnSpan() * evenWidthPct.intValue();
					int tdHeight = dz.getRowSpan() * evenHeightPct.intValue();

					// Empty cells are aligned top-left and sized by the same span-times-share rule
					// as element cells.
					elements.append("<td id=\"").append(cellName).append("\" ").append("class=\"layoutEditorEmptyCell\"") // $NON-NLS-2$
							.append(" rowspan=\"").append(dz.getRowSpan()).append("\"").append(" colspan=\"").append(dz.getColumnSpan()).append("\"").append(" style=\"text-align:left; vertical-align:top;").append(" width:").append(tdWidth).append("%;").append(" height:").append(tdHeight).append("%;\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					elements.append("onclick=\"WrsEdit.layout.gridCellClick(event,this,").append(dropZoneCounter) //$NON-NLS-1$
							.append(",").append(row).append(",").append(column).append(");\"") //$NON-NLS-1$ //$NON-NLS-2$
							.append("onmousedown=\"WrsEdit.layout.dragToSelect(event,this,").append(dropZoneCounter) //$NON-NLS-1$
							.append(",").append(row).append(",").append(column).append(");\"").append(">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
					
					elements.append("<div class=\"layoutNoSize\">\n")				 //$NON-NLS-1$
					.append("<a href=\"javascript:void(0)\"\n") //$NON-NLS-1$
					.append(" accesskey='Y'") //$NON-NLS-1$
					.append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');") //$NON-NLS-1$
					.append("WrsEdit.layout.focusGridCell(this.parentNode);return true;\"\n") //$NON-NLS-1$
					.append(" onblur=\"WrsEdit.layout.blurGridCell(this.parentNode);return true;\"\n") //$NON-NLS-1$
					.append(" onkeypress=\"return WrsEdit.layout.gridCellKeystroke(event,this.parentNode,") //$NON-NLS-1$
					.append(dropZoneCounter).append(",").append(row).append(",").append(column).append(");\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					.append(">") //$NON-NLS-1$					
					.append("<img src=\"") //$NON-NLS-1$
					.append(ThemeUtils.getImageSourceURL(((HttpServletRequest) pageContext.getRequest()),"wrs_empty_selected")) //$NON-NLS-1$
					.append("\" alt=\"") //$NON-NLS-1$
					.append(PagePropertyBean.getLabel(pageContext, "edit.layout.layoutCell.alt.txt")) //$NON-NLS-1$
					.append("\" class=\"layoutNoSize\" />") //$NON-NLS-1$
					.append("</a>\n")
					.append("</div>\n"); //$NON-NLS-1$
					
					// The empty-section hint goes only into the first cell of a section with no
					// visual elements; every other empty cell gets a spacer image.
					if ((visualElementCount < 1) && (dropZoneCounter == 0)) {
						elements.append("<div id=\"layoutFirstCellEmptyHint\" class=\"layoutEmptyHint\">") // $NON-NLS-1$
								.append("<img src=\"").append(ThemeUtils.getImageSourceURL((HttpServletRequest) pageContext.getRequest(), "wrs_crosstab")).append("\"").append(" style=\"vertical-align:middle;\" alt=\"\" />") // $NON-NLS-1$ 
								.append(PagePropertyBean.getMessage(pageContext, "builder.section.contents.empty.clue.txt")).append("</div>\n"); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						elements.append("<img src=\"").append(ThemeUtils.getImageSourceURL((HttpServletRequest) pageContext.getRequest(), "wrs_viewElementSpacer")).append("\" alt=\"\" />"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					elements.append("</td> <!-- empty cell -->\n"); //$NON-NLS-1$
					dropZoneCounter++;
				}
			}
			elements.append("</tr>\n"); //$NON-NLS-1$
		}
		elements.append("</table>\n"); //$NON-NLS-1$

		if (forGridReplacement) {
			elements.append("</responseText>"); //$NON-NLS-1$
		}
		//******************************************************************************
		// JavaScript declaration code
		//******************************************************************************
		// Initialize layout declaration members

		declarations.append("g_layoutAlignmentPaddingEven='").append(LAYOUT_PADDING_EVEN).append("';\n"); //$NON-NLS-1$
		// The client globals are rebuilt from scratch: counts first, then arrays sized by those
		// counts, then the per-element and per-cell entries.
		declarations.append("g_layoutAlignmentPaddingSmall='").append(LAYOUT_PADDING_SMALL).append("';\n"); //$NON-NLS-1$
		declarations.append("g_layoutAlignmentPaddingLarge='").append(LAYOUT_PADDING_LARGE).append("';\n"); //$NON-NLS-1$
		declarations.append("g_countRows = ").append(maxRows).append(";\n"); //$NON-NLS-1$
		declarations.append("g_countColumns = ").append(maxColumns).append(";\n"); //$NON-NLS-1$
		// The client's cell count is the number of cells written, with covered cells excluded.
		declarations.append("g_countLayoutCells = ").append(dropZoneCounter).append(";\n"); //$NON-NLS-1$
		declarations.append("g_countLayoutElements = ").append(visualElementCount).append(";\n"); //$NON-NLS-1$

		declarations.append("g_layoutElements = new Array(g_countLayoutElements);\n"); //$NON-NLS-1$

		declarations.append("g_layoutElementsToCells = new Array(g_countLayoutElements);\n"); //$NON-NLS-1$
		declarations.append("g_layoutCells = new Array(g_countLayoutCells);\n"); //$NON-NLS-1$
		declarations.append("g_layoutCellInfo = new Array(g_countLayoutCells);\n"); //$NON-NLS-1$

		// Needs innerNames to hold visualElementCount ids, one per element in index order.
		for (element = 0; element < visualElementCount; element++) {
			declarations.append("g_layoutElements[").append(element).append("] = findDOM('").append(innerNames.get(element)).append("');\n"); //$NON-NLS-1$ //$NON-NLS-2$
			declarations.append("g_layoutElementsToCells[").append(element).append("] = ").append(elementDropZones[element]).append(";\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Appended after the findDOM assignments so that the type and flag properties land on the
		// located elements.
		declarations.append(elementTypes);

		// Each cell's DOM lookup and geometry are read from the drop zones in index order; empty
		// mirrors the drop zone's own state.
		for (int cell = 0; cell < dropZoneCounter; cell++) {
			DropZone dropZone = editorLayout.getDropZone(cell);
			declarations.append("g_layoutCells[").append(cell).append("] = findDOM('layoutEditorCell").append(cell).append("');\n"); //$NON-NLS-1$ //$NON-NLS-2$
			declarations.append("g_layoutCellInfo[").append(cell).append("] = {") //$NON-NLS-1$
					.append("row:").append(dropZone.getRow()) //$NON-NLS-1$
					.append(", column:").append(dropZone.getColumn()) //$NON-NLS-1$
					.append(", rowSpan:").append(dropZone.getRowSpan()) //$NON-NLS-1$
					.append(", colSpan:").append(dropZone.getColumnSpan()) //$NON-NLS-1$
					.append(", empty:").append(dropZone.isEmpty() ? "true" : "false") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					.append(" }") //$NON-NLS-1$
					.append(";\n"); //$NON-NLS-1$
		}
		// In replacement mode this is the second responseText block; otherwise the script is
		// closed and appended after the table between marker comments.
		if (forGridReplacement) {
			elements.append("<responseText>"); //$NON-NLS-1$
			elements.append(declarations);
			elements.append("</responseText>"); //$NON-NLS-1$
		} else {
			declarations.append("</script>\n"); //$NON-NLS-1$
			elements.append("\n<!-- Layout object declarations -->\n"); //$NON-NLS-1$
			elements.append(declarations);
			elements.append("\n<!-- End Layout object declarations -->\n"); //$NON-NLS-1$
		}
	}
	
	/*********************************************************************
	 * Writes the opening wrapper markup, context menu and proxy image
	 * of a report element tile.
	 *********************************************************************/
	private static String createElementStart(
			SessionScopeManager smgr, ReportBuilderFormBean reportBuilderForm,CitationViewElement viewElement, int type,
			int num, String spanID, String bgImageType, String altText,
			boolean elementHasCompleteData, PageContext pageContext) {

		
		// Every caller passes a visual element, so this cast holds; the alignment comes from its
		// gridded constraint.
		GriddedConstraint gc = ((CitationVisualElement) viewElement).getGriddedConstraint();
		String valign = gc.getValign();
	    String halign = gc.getHalign();
	    
		// A null alignment is treated as unmatched. An unmatched value yields null.
		String styleHorizAlign = "left".equalsIgnoreCase(halign) ? //$NON-NLS-1$
				"left" : "center".equalsIgnoreCase(halign) ? //$NON-NLS-1$ //$NON-NLS-2$
				"center" : "right".equalsIgnoreCase(halign) ? "right" : null; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String styleVertAlign = "top".equalsIgnoreCase(valign) ? //$NON-NLS-1$
				"top" : "middle".equalsIgnoreCase(valign) ? //$NON-NLS-1$ //$NON-NLS-2$
				"middle" : "bottom".equalsIgnoreCase(valign) ? "bottom" : null; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$		
        
        // Only non-text tiles hug the cell edge. Halign left gives margin-left 0px with
        // margin-right auto, and right the reverse; text elements and other alignments keep both
        // margins auto, which centres the table.
        String styleMarginLeft = "left".equalsIgnoreCase(halign)  && (type!=3)? "0px" : "auto";  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$  //$NON-NLS-4$
        String styleMarginRight = "right".equalsIgnoreCase(halign) && (type!=3)? "0px" : "auto"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$  //$NON-NLS-4$
        
		StringBuilder buffer = new StringBuilder();
        // The outer table carries spanID, the DOM id the grid declarations look up with findDOM;
        // the _element cell below is what the focus handlers target.
        buffer.append(" <table id=\"").append(spanID).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
            .append(" style=\"margin-left:").append(styleMarginLeft).append(";") //$NON-NLS-1$ //$NON-NLS-2$
			.append(" margin-right:").append(styleMarginRight).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
			.append(" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\" >\n"); //$NON-NLS-1$

			// A click on the element cell selects the element, and mousedown is absorbed so it
			// does not also start the grid cell's drag-to-select. A script also connects the outer
			// table's context menu event to the same selection call.
			buffer.append("\n<!-- $$$$$$$$$$$$$$$$$$ Start Element [").append(num).append("] Wrapper") //$NON-NLS-1$ //$NON-NLS-2$						
			.append(" $$$$$$$$$$$$$$ -->\n") //$NON-NLS-1$
			.append("<tr>\n") //$NON-NLS-1$
			.append("  <td id=\"").append(spanID).append("_element\"") //$NON-NLS-1$ //$NON-NLS-2$
				.append(" class=\"layoutEditorElement\"") //$NON-NLS-1$
				.append(" style=\"text-align:").append(styleHorizAlign).append(";") //$NON-NLS-1$
					.append(" vertical-align:").append(styleVertAlign).append("\"") //$NON-NLS-1$ //$NON-NLS-2$
				.append(" onclick=\"WrsEdit.layout.elementClick(event, this, '").append(spanID).append("');\"") //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.append(" onmousedown=\"return cwAbsorbEvent(event);\"") //$NON-NLS-1$
				.append(">\n") //$NON-NLS-1$
				.append(JavaScriptIncludeHandler.getStartScript())
				.append("dojo.event.connect(\"after\", dojo.byId(\"").append(spanID).append("\"), \"oncontextmenu\", function(evt) {WrsEdit.layout.elementClick(evt, dojo.byId(\"").append(spanID).append("_element\"), \"").append(spanID).append("\")});")
				.append(JavaScriptIncludeHandler.getEndScript());

					// The context menu sits in the first row of an inner table, above the tile
					// row.
					buffer.append("<table cellpadding=\"0\"") //$NON-NLS-1$
					.append(" style=\"border-width:0px; border-style:none; border-collapse:collapse; position:relative; top:0px; left:0px;\" summary=\"\">\n")  //$NON-NLS-1$
					.append("<!-- ========= (devuser 10/10/06) Begin Report Element Context Menu =========== -->\n")  //$NON-NLS-1$
					.append("<tr>\n") //$NON-NLS-1$
					.append("<td style=\"vertical-align:bottom\">\n") //$NON-NLS-1$
					.append(createElementContextMenu(reportBuilderForm,viewElement, spanID, type, num, elementHasCompleteData, pageContext)) //$NON-NLS-1$
					.append("</td>\n") //$NON-NLS-1$
					.append("</tr>\n")  //$NON-NLS-1$
					.append("<!-- ========= End Report Element Context Menu ============= -->\n"); //$NON-NLS-1$
					
					
					buffer.append("<!-- ========= Begin Report Element =================== -->\n") //$NON-NLS-1$
					.append("<tr >\n") //$NON-NLS-1$
					.append("  <td >\n"); //$NON-NLS-1$
												            

		                    // The fixed 164 by 112 pixel tile size is applied only when a proxy
		                    // image name is given.
		                    buffer.append("    <div id=\"").append(spanID).append("_element_tile\" ").append("  "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		        			buffer.append("class=\"layoutEditorElementTile\" "); //$NON-NLS-1$
		        			if (!CommonUtils.isEmpty(bgImageType)) {
		        				buffer.append(" style=\"width:").append(VISUAL_ELEMENT_WIDTH + 4).append("px; height:").append(VISUAL_ELEMENT_HEIGHT + 4).append("px;\"> \n"); //$NON-NLS-1$ //$NON-NLS-2$
		        			}

		        			// A processed image URL containing fileproxy? after its first
		        			// character is shown as a thumbnail in a 150 by 98 frame. Only
		        			// writeImageElementEditorContent passes a value that can contain this
		        			// marker, so the CitationImage cast matches the element.
		        			if (bgImageType!=null && bgImageType.indexOf("fileproxy?")>0) //$NON-NLS-1$
		        			{
		        				buffer.append("<div id=\"").append(spanID).append("_element_tile_image\" ") //$NON-NLS-1$ //$NON-NLS-2$
		        				.append("class=\"layoutEditorImageElementFrame\" ") //$NON-NLS-1$
		        				.append("style=\"width:").append(VISUAL_ELEMENT_WIDTH - 10).append("px; ") //$NON-NLS-1$ //$NON-NLS-2$
		        				.append("height:").append(VISUAL_ELEMENT_HEIGHT - 10).append("px; ") //$NON-NLS-1$ //$NON-NLS-2$
		        				.append("\" >"); //$NON-NLS-1$
		        				
		        				buffer.append("<img id=\"").append(spanID).append("_element_tile_image_external\"") //$NON-NLS-1$ //$NON-NLS-2$
		        				.append(" class=\"layoutEditorImageElementExternal\" style=\"").append("height:").append(VISUAL_ELEMENT_HEIGHT - 10).append("px;\"").append(" src=\""); //$NON-NLS-1$ //$NON-NLS-2$
		        				CitationImage image = (CitationImage) viewElement;
		        				String thumbNail = null;
		        				try
		        				{
		        					// If fetching the thumbnail fails in any way, the processed
		        					// URL itself is used as the source.
		        					thumbNail = image.getImageThumbnail(smgr); 
		        				}
		        				catch(Exception e)
		        				{
		        					thumbNail = bgImageType;
		        				}
		        				buffer.append(thumbNail).append("\" "); //$NON-NLS-1$
		        				buffer.append("alt=\"").append(altText).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
		        				buffer.append("title=\"").append(altText).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
            
		        				buffer.append("/>\n"); //$NON-NLS-1$
		        				buffer.append("</div>"); //$NON-NLS-1$
		        			}
		        			else
		        			{
		        				// Otherwise bgImageType is a theme image name, such as the proxy
		        				// picture for the element type, resolved through ThemeUtils.
		        				buffer.append("<img id=\"").append(spanID).append("_element_tile_image\"") //$NON-NLS-1$ //$NON-NLS-2$
		        				.append(" class=\"layoutEditorImageElementProxy\" src=\""); //$NON-NLS-1$
		        				buffer.append(ThemeUtils.getImageSourceURL((HttpServletRequest) pageContext.getRequest(), bgImageType));
		        				buffer.append("\" "); //$NON-NLS-1$
		        				buffer.append("alt=\"").append(altText).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
		        				buffer.append("title=\"").append(altText).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
		        				buffer.append(" />\n"); //$NON-NLS-1$
		        			}

        // The returned markup leaves the tile div, its cell and row and both tables open. The
        // writer appends the title and details, then createElementEnd closes them.
        return buffer.toString();
	}	
	
	/*****************************************************************
	 * Writes the closing wrapper markup of a report element tile.
	 *****************************************************************/
	private static String createElementEnd(int num) {
		// Closes, in reverse order, the tile div, the inner table's element row and the inner
		// table, then the element cell, its row and the outer table opened by createElementStart;
		// num only labels the marker comment.
		StringBuilder buffer = new StringBuilder("") //$NON-NLS-1$
				.append("    </div>\n") //$NON-NLS-1$
				.append("  </td>\n") //$NON-NLS-1$
				.append("</tr>\n") //$NON-NLS-1$
				.append("<!-- ========= End Report Element =================== -->\n") //$NON-NLS-1$
				.append("</table>\n") //$NON-NLS-1$
				.append("  </td>\n") //$NON-NLS-1$
				.append("</tr>\n") //$NON-NLS-1$
				.append("<!-- $$$$$$$$$$$$ End content element [").append(num).append("] wrapper $$$$$$$$$$$$$$$$$$$$$ -->\n")  //$NON-NLS-1$ //$NON-NLS-2$
				.append("</table>\n"); //$NON-NLS-1$
		return buffer.toString();
	}

	
	/**************************************************************************
	 * Returns the URL of the rank filter action for a view element.
	 **************************************************************************/
	static String createRankFilterUrl_v2(int viewElementIndex) {
		// Example: index 4 gives launchFilterRank.do?index=4.
		return new StringBuilder("launchFilterRank.do?index=").append(viewElementIndex).toString(); //$NON-NLS-1$
	}	

  	/**
  	 * Writes one table tile: a list or crosstab proxy picture, a focusable title link, the data
  	 * item list when the table is complete, and a warning image when it is not. n is the visual
  	 * element index, which makes the DOM id builderContentsTable<n> unique in the section;
  	 * tableNumber is the per-type ordinal, used only in the default title.
  	 */
  	private static String writeTableElementEditorContent(
  		SessionScopeManager smgr,
  		ReportBuilderFormBean reportBuilderForm,
  		CitationTable table, 
  		PageContext pageContext, 
			int tableNumber,  
			List innerNames, 
			int n) {

		  String title = table.getTitle();
		  boolean isCrosstab = table.isCrosstab();
		  boolean isValid = table.isComplete();

			String spanID = new StringBuffer().append("builderContentsTable").append(n).toString(); //$NON-NLS-1$

			// Adding the id here keeps innerNames aligned with the visual element indexes used by
			// the grid declarations.
			innerNames.add(spanID);
			String imageName = null;
			if (isCrosstab) {
				imageName = PROXY_IMAGE_CROSSTAB;
			} else {
				imageName = PROXY_IMAGE_LIST;
			}
			String altText = PagePropertyBean.getMessage(pageContext, "builder.section.contents.select.table.txt"); //$NON-NLS-1$
			// JavaScript expression the focus, blur and keystroke handlers evaluate to reach the
			// element cell created by createElementStart.
			String reportElement = new StringBuffer().append("findDOM('").append(spanID).append("_element')").toString(); //$NON-NLS-1$ //$NON-NLS-2$

			// isValid is passed as the complete-data flag, which enables the data-dependent
			// context menu items.
			StringBuilder buffer = new StringBuilder(createElementStart(smgr,reportBuilderForm,	table, ELEMENT_TYPE_TABLE, n, spanID, imageName, altText, isValid, pageContext));

			// The accesskey and handlers match those in the other writers, so keyboard navigation
			// behaves the same for every element type.
			buffer.append("<a class=\"nolink\" href=\"javascript:void(0)\"\n") //$NON-NLS-1$
				.append(" accesskey='Q'") //$NON-NLS-1$ //$NON-NLS-2$
				.append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');") //$NON-NLS-1$
				.append("WrsEdit.layout.focusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
				.append(" onblur=\"WrsEdit.layout.unfocusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
				.append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,").append(reportElement).append(",'").append(spanID).append("')\">\n") //$NON-NLS-1$ //$NON-NLS-2$
				.append("        <span class=\"builderContentsTitle\">"); //$NON-NLS-1$
			// Blank or whitespace-only titles fall back to the numbered default; real titles are
			// cut to the wide limit and encoded.
			if (CommonUtils.isEmptyOrWhiteSpace(title)) {
				String[] layoutArgs = new String[] { String.valueOf(tableNumber) };
				String defaultTableTitle = PagePropertyBean.getMessage(pageContext, "builder.section.contents.layout.table.fmt.txt", layoutArgs); //$NON-NLS-1$
				buffer.append(defaultTableTitle);
			} else {
				buffer.append(prepareElementTileText(title, /*wide*/true));
			}
			buffer.append("</span>\n") //$NON-NLS-1$
				.append("</a>\n"); //$NON-NLS-1$
	
			// Incomplete tables show a non-breaking space instead of data item labels.
			buffer.append("<div class=\"builderContentsDataItemList\" >")
				.append(isValid? prepareElementTileText(createElementDataDescription(table),/*wide*/true):"&nbsp;") //$NON-NLS-1$
				.append("</div>\n"); //$NON-NLS-1$
			if (!isValid) {
				buffer.append(writeWarningImage(pageContext));
			}
			buffer.append(createElementEnd(n));

			return buffer.toString();
	}

	/*****************************************************************
	 * Returns the markup of the warning image shown on an incomplete element.
	 *****************************************************************/
	private static String writeWarningImage(PageContext pageContext) {
		StringBuilder buffer = new StringBuilder();
		String warningImage = ThemeUtils.getImageSourceURL((HttpServletRequest) pageContext.getRequest(), "wrs_warning");  //$NON-NLS-1$

		// A fixed 34 by 34 image whose alt and title are the same localized invalid-element
		// message.
		buffer.append("        <div class=\"builderWarningImage\" >\n") //$NON-NLS-1$
			.append("              <img src=\"").append(warningImage).append("\" width=\"34\" height=\"34\" alt=\"") //$NON-NLS-1$ //$NON-NLS-2$
			.append(PagePropertyBean.getMessage(pageContext, "builder.section.contents.invalid.txt")) //$NON-NLS-1$
			.append("\" title=\"") //$NON-NLS-1$
			.append(PagePropertyBean.getMessage(pageContext, "builder.section.contents.invalid.txt")) //$NON-NLS-1$
			.append("\" />\n") //$NON-NLS-1$
			.append("</div>"); //$NON-NLS-1$
		return buffer.toString();
	}

	 /*******************************************************************************
	 *
	 * Method:  createElementDataDescription
	 *
	 * Description: Returns a comma-delimited list of data items assigned to the
	 *              visualElement. 
	 *
	 * @param element
	 * @return
	 *******************************************************************************/
	private static String createElementDataDescription(CitationVisualElement element) {

		StringBuilder buffer = new StringBuilder(""); //$NON-NLS-1$

		// Only the data items the element reports as visible are listed.
		List listDataItems = element.getVisibleResultSetDataItems();

		int countShownItems = 0;

		Iterator itDataItems = listDataItems.listIterator();
		while (itDataItems.hasNext()) {
			DataItemBean dib = (DataItemBean) itDataItems.next();

			// Labels are joined by commas with no spaces, so Region and Sales give "Region,Sales".
			// No items give an empty string, which prepareElementTileText shows as a non-breaking
			// space.
			if (0 != countShownItems) {
				buffer.append(",");  //$NON-NLS-1$
			}

			// Labels are added raw; encoding happens later in prepareElementTileText.
			buffer.append(dib.getLabel());
			countShownItems++;
		}
		return buffer.toString();
	}

	/*******************************************************************************
	 * Truncates a tile text to the tile width and encodes it for display.
	 *******************************************************************************/
	private static String prepareElementTileText(String candidate, boolean wide) {
		// Blank or whitespace-only input returns a non-breaking space, so the tile keeps its line.
		String truncatedText = "&nbsp;"; //$NON-NLS-1$			
		if (!CommonUtils.isEmptyOrWhiteSpace(candidate)) {
			truncatedText = candidate;
			// Only text over the limit is cut. Example, wide: "Quarterly Revenue by Region" has 27
			// characters, over 23, so it becomes "Quarterly Revenue by Re ..." before encoding.
			// Text at or below the limit keeps its markup characters and is only encoded.
			if (truncatedText.length() > (wide ? MAX_NUMBER_CHARACTERS_WIDE : MAX_NUMBER_CHARACTERS)) {

				/*
				 * We need to get rid of any HTML that may be generated in the
				 * text. This includes <br/> tags and other angle brackets.
				 */
				truncatedText = truncatedText.replaceAll("<br/>", ""); //$NON-NLS-1$ //$NON-NLS-2$
				// Stripping comes before the cut, so the limit counts only the remaining
				// characters; Math.min covers text that stripping leaves shorter than the limit.
				truncatedText = truncatedText.replaceAll("<", ""); //$NON-NLS-1$ //$NON-NLS-2$
				truncatedText = truncatedText.replaceAll(">", ""); //$NON-NLS-1$ //$NON-NLS-2$
				truncatedText = truncatedText.substring(0, Math.min(truncatedText.length(), (wide ? MAX_NUMBER_CHARACTERS_WIDE : MAX_NUMBER_CHARACTERS)));
				truncatedText = truncatedText + ELLIPSIS_STRING;
			}
			// Encoding comes after truncation so an entity such as &amp; is never split by the
			// cut.
			truncatedText = CommonUtils.htmlEncodeForDisplay(truncatedText);
		}
		return truncatedText;
	}

	/**
	 * Writes one graph tile. The proxy picture comes from graph.getGraph().getChartType(), not
	 * from graph.getType(), which the callers use for the client element type. Titles and data
	 * lists use the narrow 19-character limit, unlike tables.
	 */
	private static String writeGraphElementEditorContent(
			SessionScopeManager smgr, ReportBuilderFormBean reportBuilderForm, 
			CitationGraph graph, PageContext pageContext,
			int graphNumber, List innerNames, int n) {

		GraphProperties props = graph.getGraphProperties();
		String title = graph.getTitle();

		int chartType = graph.getGraph().getChartType();
		boolean isGrouped = graph.getGroup();
		// More than one measure is treated like grouping when the pie and bar branches choose
		// their variants.
		boolean multipleMeasures = graph.getNumberOfMeasures() > 1;
		boolean isComplete = graph.isComplete();

		String spanID = new StringBuilder("builderContentsGraph").append(n).toString(); //$NON-NLS-1$
		innerNames.add(spanID);
		
		String imageSrc="";
		// Chart types 3 and 7 show the line picture, 4 scatter, 11 waterfall, 2 pie and 5
		// bar-line; every other value falls through to the bar picture.
		if ((3 == chartType) || (7 == chartType))
		{
			imageSrc=PROXY_IMAGE_LINE; 
		}
		else if (4 == chartType) {
			imageSrc=PROXY_IMAGE_SCATTER;			
		} 
		else if (11 == chartType){
			imageSrc=PROXY_IMAGE_WATERFALL;	
		} 
		else if (2 == chartType) 	
		{
			int pieShape =props.getPieShape();
			boolean isStackedPies = graph.getGraphProperties().getStackedPies();
			
			StringBuilder imageName = new StringBuilder("pie"); //$NON-NLS-1$
			if (isGrouped) {
				imageName.append("_stacked"); //$NON-NLS-1$
			} 
			else if (multipleMeasures) {
				if(isStackedPies){
					imageName.append("_stacked"); //$NON-NLS-1$

				} else{
				imageName.append("_multiple"); //$NON-NLS-1$					
				}
				
			}

			imageName.append((pieShape == 2) ? "_3d" : ""); //$NON-NLS-1$ //$NON-NLS-2$
			imageSrc=PROXY_IMAGE_PIE;				
		} 
		else if (5 == chartType) {
			imageSrc=PROXY_IMAGE_BARLINE;
		} 		
		else{ // has to be horizontal or vertical bar			
			boolean horizontal = ("Horizontal".equals(props.getOrientation())); //$NON-NLS-1$
			int shape = props.getBarShape();
			boolean isStackedBars = props.getStackedBars();
						
			StringBuilder imageName = new StringBuilder(""); //$NON-NLS-1$
			
			imageName.append(horizontal ? "horizontal" : "vertical"); //$NON-NLS-1$ //$NON-NLS-2$
			imageName.append("_bar"); //$NON-NLS-1$
			
			imageName.append(( ((isGrouped) || (multipleMeasures)) && (isStackedBars) ) ?
					"_stacked" : (((isGrouped) || (multipleMeasures)) && (!isStackedBars)) ? "_clustered" : ""); //$NON-NLS-1$ //$NON-NLS-2$
			imageName.append((shape == 3) ? "_3dCylinder" : ""); //$NON-NLS-1$ //$NON-NLS-2$
			imageName.append((shape == 2) ? "_3dBlock" : ""); //$NON-NLS-1$ //$NON-NLS-2$
			
			imageSrc=PROXY_IMAGE_BAR;					 
			 
			
		}
		
		String altText = PagePropertyBean.getMessage(pageContext, "builder.section.contents.select.graph.txt"); //$NON-NLS-1$

		String reportElement = new StringBuffer().append("findDOM('").append(spanID).append("_element')").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		// The complete flag controls the data item list below, the warning image and the
		// data-dependent context menu items.
		StringBuilder buffer = new StringBuilder(createElementStart(smgr,reportBuilderForm, 
				graph,	ELEMENT_TYPE_GRAPH, n, spanID, imageSrc, altText, isComplete, pageContext));

		buffer.append("<a class=\"nolink\" href=\"javascript:void(0)\"\n") //$NON-NLS-1$
			.append(" accesskey='Q'") //$NON-NLS-1$ //$NON-NLS-2$
			.append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');") //$NON-NLS-1$
			.append("WrsEdit.layout.focusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
			.append(" onblur=\"WrsEdit.layout.unfocusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
			.append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,").append(reportElement).append(",'").append(spanID).append("')\">\n"); //$NON-NLS-1$ //$NON-NLS-2$

		buffer.append("        <span class=\"builderContentsTitle\">\n"); //$NON-NLS-1$
		// Blank or whitespace-only titles fall back to the numbered default built from
		// graphNumber.
		if (CommonUtils.isEmptyOrWhiteSpace(title)) {
			String[] layoutArgs = new String[] { String.valueOf(graphNumber) };
			String defaultGraphTitle = PagePropertyBean.getMessage(pageContext, "builder.section.contents.layout.graph.fmt.txt", layoutArgs); //$NON-NLS-1$
			buffer.append(defaultGraphTitle);
		}	
		else {
			buffer.append(prepareElementTileText(title, /*wide*/false));
		}
		buffer.append("      </span>\n"); //$NON-NLS-1$
		
		buffer.append("</a>"); //$NON-NLS-1$

		buffer.append("          <div class=\"builderContentsDataItemList\">") //$NON-NLS-1$
			.append(isComplete? prepareElementTileText(createElementDataDescription(graph), /*wide*/false):"&nbsp;") //$NON-NLS-1$
			.append("</div>\n"); //$NON-NLS-1$
		
		if (!isComplete) {
			buffer.append(writeWarningImage(pageContext));
		}
		buffer.append(createElementEnd(n));
		return buffer.toString();
	}

	private static String writeTextElementEditorContent(ReportBuilderFormBean reportBuilderForm,
			CitationText text, PageContext pageContext, int textNumber, List innerNames, int n) {

		// Fetches the session manager from the request itself instead of taking it as a parameter;
		// the session locale and time zone are passed when rendering the raw text.
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(pageContext.getRequest());
		String textString = text.asRawString(smgr.getLocale(), smgr.getTimeZone());

		String spanID = new StringBuilder("builderContentsText").append(n).toString(); //$NON-NLS-1$
		innerNames.add(spanID);
		StringBuilder buffer = new StringBuilder(""); //$NON-NLS-1$

		String textTitle = null;

		// The title is always the numbered default; the text content appears only in the value
		// div.
		String[] layoutArgs = new String[] { String.valueOf(textNumber) };
		textTitle = PagePropertyBean.getMessage(pageContext, "builder.section.contents.layout.text.fmt.txt", layoutArgs); //$NON-NLS-1$
		String altText = PagePropertyBean.getMessage(pageContext, "builder.section.contents.select.text.txt"); //$NON-NLS-1$
		// Double-clicking the title opens the text editor for element n and then absorbs the
		// event, so the cell's own handlers do not also react.
		String editLink = new StringBuffer().append("WrsEdit.editText(").append(n).append(");").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Both branches write the same tile start and focus link; only non-blank text adds the
		// truncated value div.
		if (!CommonUtils.isEmptyOrWhiteSpace(textString)) {
			
			String truncatedText = prepareElementTileText(textString,/*wide*/false);			
			
			String reportElement = new StringBuffer().append("findDOM('").append(spanID).append("_element')").toString(); //$NON-NLS-1$ //$NON-NLS-2$

			// Text tiles pass false as the complete-data flag; their context menu items do not
			// depend on it.
			buffer.append(createElementStart(smgr,reportBuilderForm, 
					text,	ELEMENT_TYPE_TEXT, n, spanID, PROXY_IMAGE_TEXT, altText, false, pageContext));

			buffer.append("<a class=\"nolink\" href=\"javascript:void(0)\"\n") //$NON-NLS-1$
				.append(" accesskey='Q'") //$NON-NLS-1$ //$NON-NLS-2$
				.append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');") //$NON-NLS-1$
				.append("WrsEdit.layout.focusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
				.append(" onblur=\"WrsEdit.layout.unfocusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
				.append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,").append(reportElement).append(",'").append(spanID).append("')\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
			
			buffer.append("<span style=\"white-space:nowrap\" class=\"builderContentsTitle\" ") //$NON-NLS-1$
				.append(" ondblclick=\"").append(editLink).append("cwAbsorbEvent(event);\"").append(" >").append(textTitle).append("    </span>\n"); //$NON-NLS-1$
			
			buffer.append("</a>"); //$NON-NLS-1$

			buffer.append("<div class=\"builderContentsTextValue\"  >").append(truncatedText).append("</div>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ 
			
		} else {
			String reportElement = new StringBuffer().append("findDOM('").append(spanID).append("_element')").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			
			buffer.append(createElementStart(smgr,reportBuilderForm, 
					text,	ELEMENT_TYPE_TEXT, n, spanID, PROXY_IMAGE_TEXT, altText, false, pageContext));

			buffer.append("<a class=\"nolink\" href=\"javascript:void(0)\"\n") //$NON-NLS-1$
				.append(" accesskey='Q'") //$NON-NLS-1$ //$NON-NLS-2$
				.append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');") //$NON-NLS-1$
				.append("WrsEdit.layout.focusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
				.append(" onblur=\"WrsEdit.layout.unfocusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
				.append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,").append(reportElement).append(",'").append(spanID).append("')\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
						
			buffer.append("        <span class=\"builderContentsTitle\" ") //$NON-NLS-1$
				.append(" ondblclick=\"").append(editLink) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.append("cwAbsorbEvent(event);\"").append(" > ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(textTitle).append(" </span>\n"); //$NON-NLS-1$
			buffer.append("</a>"); //$NON-NLS-1$
		}

		buffer.append(createElementEnd(n));

		return buffer.toString();
	}

	private static String writeImageElementEditorContent(
			ReportBuilderFormBean reportBuilderForm,
			CitationImage image,
			PageContext pageContext, 
			SessionScopeManager smgr, 
			int imageNumber, 
			List innerNames, 
			int viewElementIndex) {

		// Image ids use the visual element index, and imageNumber is used only in the title
		// message.
		String spanID = new StringBuilder("builderContentsImage").append(viewElementIndex).toString(); //$NON-NLS-1$
		innerNames.add(spanID);

		boolean isValid = true;
		String displayName = null;
		String imageURL = image.getImageUrl();

		// A blank URL, or any exception while parsing the URL or processing the src attribute,
		// switches to the generic large image proxy and marks the tile invalid, which adds the
		// warning image.
		if (!CommonUtils.isEmptyOrWhiteSpace(imageURL)) {
			try {
				CitationUrl citationUrl = new CitationUrl(imageURL);
				// The file name is shown under the title; it stays null when parsing fails, so no
				// name line is written then.
				displayName = citationUrl.getFileName();
				ImageProcessorInterface imgProcessor = ImageProcessorFactory.getImgProcessor(smgr);
				// createElementStart inspects this processed src for the fileproxy? marker to
				// choose between a thumbnail and a theme image.
				imageURL = imgProcessor.processSrcAttribute(imageURL);
			} catch (Exception e) {
				imageURL = "wrs_large_image"; //$NON-NLS-1$
				isValid = false;
			}
		} else {
			imageURL = "wrs_large_image"; //$NON-NLS-1$
			isValid = false;
		}
		
		String altText = PagePropertyBean.getMessage(pageContext, "builder.section.contents.select.image.txt"); //$NON-NLS-1$
		String editLink = new StringBuffer().append("WrsEdit.editImage(").append(viewElementIndex).append(");").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		String reportElement = new StringBuffer().append("findDOM('").append(spanID).append("_element')").toString(); //$NON-NLS-1$ //$NON-NLS-2$

		// viewElementIndex is both the wrapper number and the context menu index.
		StringBuilder buffer = new StringBuilder(createElementStart(smgr, reportBuilderForm, image, ELEMENT_TYPE_IMAGE, viewElementIndex, spanID, imageURL, altText, false, pageContext));

		Object[] layoutArgs = new Object[] { new Integer(imageNumber) };
		String imageTitle = PagePropertyBean.getMessage(pageContext, "builder.section.contents.layout.image.fmt.txt", layoutArgs); //$NON-NLS-1$

		buffer.append("<a class=\"nolink\" href=\"javascript:void(0)\"\n") //$NON-NLS-1$
			.append(" accesskey='Q'") //$NON-NLS-1$ //$NON-NLS-2$
			.append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');") //$NON-NLS-1$
			.append("WrsEdit.layout.focusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
			.append(" onblur=\"WrsEdit.layout.unfocusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
			.append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,").append(reportElement).append(",'").append(spanID).append("')\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
	
		buffer.append("<span class=\"builderContentsImageTitle\" ") //$NON-NLS-1$
			.append(" ondblclick=\"").append(editLink).append("cwAbsorbEvent(event);\"").append(" >").append(imageTitle).append("</span>\n") //$NON-NLS-1$ //$NON-NLS-2$
			.append("</a>"); //$NON-NLS-1$

		if (!CommonUtils.isEmptyOrWhiteSpace(displayName)) {
			buffer.append("<div class=\"builderContentsImageTitle\" ").append(">") //$NON-NLS-1$ //$NON-NLS-2$
				.append(prepareElementTileText(displayName, false)).append("</div>\n"); //$NON-NLS-1$
		}

		if (!isValid) {
			buffer.append(writeWarningImage(pageContext));
		}
		buffer.append(createElementEnd(viewElementIndex));

		return buffer.toString();
	}

	private static String writeMapElementEditorContent(
			ReportBuilderFormBean reportBuilderForm,
			CitationGeomap geomap, 
			PageContext pageContext, 
			SessionScopeManager smgr,
			int mapNumber, 
			List innerNames, 
			int viewElementIndex) {
		
		// The map title falls back to the numbered default via CommonUtils.isEmpty, not the
		// whitespace check that tables and graphs use.
		String spanID = new StringBuffer().append("builderContentsMap").append(viewElementIndex).toString(); //$NON-NLS-1$
		String title = geomap.getTitle();
		// Completeness drives the warning image and the context menu's data-dependent items.
		boolean isValid = geomap.isComplete();
		innerNames.add(spanID);
		String altText = PagePropertyBean.getMessage(pageContext, "builder.section.contents.select.map.txt"); //$NON-NLS-1$

		String reportElement = new StringBuffer().append("findDOM('").append(spanID).append("_element')").toString(); //$NON-NLS-1$ //$NON-NLS-2$

		StringBuilder buffer = new StringBuilder(createElementStart(smgr, reportBuilderForm, geomap, ELEMENT_TYPE_MAP, viewElementIndex, spanID, PROXY_IMAGE_MAP, altText, isValid, pageContext));

		Object[] layoutArgs = new Object[] { new Integer(mapNumber) };
		String mapTitle = !CommonUtils.isEmpty(title) ? title : PagePropertyBean.getMessage(pageContext, "builder.section.contents.layout.map.fmt.txt", layoutArgs); //$NON-NLS-1$

		buffer.append("<a class=\"nolink\" href=\"javascript:void(0)\"\n") //$NON-NLS-1$
			.append(" accesskey='Q'") //$NON-NLS-1$ //$NON-NLS-2$
			.append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');") //$NON-NLS-1$
			.append("WrsEdit.layout.focusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
			.append(" onblur=\"WrsEdit.layout.unfocusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
			.append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,").append(reportElement).append(",'").append(spanID).append("')\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		
		buffer.append("<span class=\"builderContentsTitle\"").append(" >").append(prepareElementTileText(mapTitle, /*wide*/false)).append("</span>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("</a>");
		
		if (!isValid) {
			buffer.append(writeWarningImage(pageContext));
		}
		buffer.append(createElementEnd(viewElementIndex));

		return buffer.toString();
	}

	private static String writeTileElementEditorContent(
			ReportBuilderFormBean reportBuilderForm,
			CitationTile tile, 
			PageContext pageContext, 
			SessionScopeManager smgr,
			int tileNumber, 
			List innerNames, 
			int viewElementIndex) {

		String spanID = new StringBuffer().append("builderContentsTile").append(viewElementIndex).toString(); //$NON-NLS-1$
		String title = tile.getTitle();
		boolean isValid = tile.isComplete();
		innerNames.add(spanID);
		String altText = PagePropertyBean.getMessage(pageContext, "builder.section.contents.select.tile.txt"); //$NON-NLS-1$

		String reportElement = new StringBuffer().append("findDOM('").append(spanID).append("_element')").toString(); //$NON-NLS-1$ //$NON-NLS-2$

		StringBuilder buffer = new StringBuilder(createElementStart(smgr, reportBuilderForm, tile, ELEMENT_TYPE_TILE, viewElementIndex, spanID, PROXY_IMAGE_TILE, altText, isValid, pageContext));

		Object[] layoutArgs = new Object[] { new Integer(tileNumber) };
		// The tile title follows the same fallback rule as maps, with the tile's own default
		// message.
		String mapTitle = !CommonUtils.isEmpty(title) ? title : PagePropertyBean.getMessage(pageContext, "builder.section.contents.layout.tile.fmt.txt", layoutArgs); //$NON-NLS-1$

		buffer.append("<a class=\"nolink\" href=\"javascript:void(0)\"\n") //$NON-NLS-1$
			.append(" accesskey='Q'") //$NON-NLS-1$ //$NON-NLS-2$
			.append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');") //$NON-NLS-1$
			.append("WrsEdit.layout.focusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
			.append(" onblur=\"WrsEdit.layout.unfocusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
			.append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,").append(reportElement).append(",'").append(spanID).append("')\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		
		buffer.append(" <span class=\"builderContentsTitle\"").append(" >").append(prepareElementTileText(mapTitle, /*wide*/false)).append("</span>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("</a>");
		
		if (!isValid) {
			buffer.append(writeWarningImage(pageContext));
		}
		buffer.append(createElementEnd(viewElementIndex));

		return buffer.toString();
	}

	private static String writeProcessElementEditorContent(
			ReportBuilderFormBean reportBuilderForm, CitationProcessContainer process, PageContext pageContext, SessionScopeManager smgr,
			int processNumber, List innerNames, int viewElementIndex) {

		String spanID = new StringBuffer().append("builderContentsProcess").append(viewElementIndex).toString(); //$NON-NLS-1$
		
		// Completeness controls the warning image and whether the process name may stand in for a
		// blank label.
		boolean isValid = process.isComplete();
		innerNames.add(spanID);
		String altText = PagePropertyBean.getMessage(pageContext, "builder.section.contents.select.process.txt"); //$NON-NLS-1$

		String reportElement = new StringBuffer().append("findDOM('").append(spanID).append("_element')").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		
		StringBuilder buffer = new StringBuilder(createElementStart(smgr,reportBuilderForm, 
				process, ELEMENT_TYPE_PROCESS, viewElementIndex, spanID, PROXY_IMAGE_PROCESS , altText, false, pageContext));
		
		Object[] layoutArgs = new Object[] { new Integer(processNumber) };
		// The title line is always the numbered default; the label or name follows in its own div.
		String processTitle = PagePropertyBean.getMessage(pageContext, "builder.section.contents.layout.process.fmt.txt", layoutArgs); //$NON-NLS-1$
		
		
		buffer.append("<a class=\"nolink\" href=\"javascript:void(0)\"\n") //$NON-NLS-1$
			.append(" accesskey='Q'") //$NON-NLS-1$ //$NON-NLS-2$
			.append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');") //$NON-NLS-1$
			.append("WrsEdit.layout.focusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
			.append(" onblur=\"WrsEdit.layout.unfocusElement(event,").append(reportElement).append(");\"\n") //$NON-NLS-1$
			.append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,").append(reportElement).append(",'").append(spanID).append("')\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		
		buffer.append("  <span class=\"builderContentsTitle\"  >").append(processTitle).append("</span>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("</a>");		
		
		String processLabel = process.getLabel();
		// Example: a complete process with no label and the name Sales_By_Region shows "Sales By
		// Region"; an incomplete one with no label shows no label line.
		if (CommonUtils.isEmptyOrWhiteSpace(processLabel) && isValid) {
			processLabel = process.getName();
			processLabel = processLabel.replace('_',' ');
		}
		if (!CommonUtils.isEmptyOrWhiteSpace(processLabel)) {
			buffer.append("<div class=\"builderContentsProcessLabel\" >").append(prepareElementTileText(processLabel, /*wide*/false)).append("</div>\n"); //$NON-NLS-1$
		}
		if (!isValid) {
			buffer.append(writeWarningImage(pageContext));
		}
		buffer.append(createElementEnd(viewElementIndex));

		return buffer.toString();
	}

	
	/**************************************************************************************************
	 *
	 * Method: writeNewElementEditorContent
	 *
	 * Description:  writes the javascript and HTML necessary to add/replace a single element.
	 *
	 * @param smgr - the session scope manager for this session
	 * @param builderForm  - the ReportBuilderFormBean used during session
	 * @param pageContext - the pageContext for this session
	 * @param returnHtml - A StringBuilder that will hold the html and JavaScript to return to the client.
	 * @param indexVisualElement - the index within the visual element collection of the new/replaced element
	 * @param iDropZone -- the index within the drop zone collection to hold the new element
	 **************************************************************************************************/
	public static void writeNewElementEditorContent(
			SessionScopeManager smgr,
			ReportBuilderFormBean builderForm,
			PageContext pageContext,
			StringBuilder returnHtml,
			int indexVisualElement,
			int iDropZone
			) {
		
		String html = null;
		StringBuilder elementTypes = new StringBuilder(); 
		StringBuilder declarations = new StringBuilder(); 
		
		List innerNames = new ArrayList();

		int visElementOrdinalByType = 1; // counter within element type (cross tab 3 in section)
		
		CitationSection currentSection = builderForm.getCurrentSection();
		EditorSectionLayoutGrid editorLayout = currentSection.getEditorLayoutGrid();

		boolean isOLAP = currentSection.isOLAP();
		boolean sectionHasData = builderForm.getSelectedDataItemCount() != 0;

		boolean isComplete = false;
		// indexVisualElement must refer to a table, graph, text, image, map, tile or stored
		// process, because only those branches produce the markup and the id used below.
		CitationVisualElement currentVisualElement = currentSection.getVisualElement(indexVisualElement);
			
		if (currentVisualElement instanceof CitationTable) {

			// The ordinal is the section's count of that type, so a newly added third table is
			// titled with 3. This equals the number the full grid writer gives when the element is
			// the last of its type.
			visElementOrdinalByType = currentSection.getNumberOfTables();
			CitationTable table = (CitationTable) currentVisualElement;
			isComplete = table.isComplete();
			String tableType = table.getType();
	
			if(table.getType().equals("LIST_TYPE")) 
			{tableType="Table";
			}				
			else if(table.getType().equals("CROSSTAB_TYPE"))
			{tableType="Crosstab";
			}
			html = writeTableElementEditorContent(smgr,builderForm,table, pageContext, visElementOrdinalByType, innerNames, indexVisualElement);
			elementTypes.append("g_layoutElements[").append(indexVisualElement).append("].elementType = ").
				append("'").append(tableType).append("';");				
		} else if (currentVisualElement instanceof CitationGraph) {

			visElementOrdinalByType = currentSection.getNumberOfGraphs();
			CitationGraph graph = (CitationGraph) currentVisualElement;
			isComplete = graph.isComplete();
			
			int graphType = graph.getType();				
			String graphTypeStr = "";
	
			// Same code-to-name mapping as in writeSectionEditorGridContent; keep the two in step
			// when adding codes.
			switch(graphType)
			{
				case 1 :
				{
					graphTypeStr="Bar_Graph";
					break;
				}
				case 2 : 
				{						
					graphTypeStr="Pie_Graph";
					break;
				}					
				case 3 : 
				{						
					graphTypeStr="Line_Graph";
					break;
				}
				case 4 :
				{
					graphTypeStr="Scatter_Plot";
					break;
				}					
				case 5 :
				{
					graphTypeStr="Bar_Line_Graph";
					break;
				}
	            case 11: {
	            	graphTypeStr="Waterfall";
	                break;
	            }
	            case 12: {
	            	graphTypeStr="Tile";
	                break;
	            }					
			}	

			html  = writeGraphElementEditorContent(smgr, builderForm, graph, pageContext, visElementOrdinalByType, innerNames, indexVisualElement);
			elementTypes.append("g_layoutElements[").append(indexVisualElement).append("].elementType = ").
			append("'").append(graphTypeStr).append("';");
		} else if (currentVisualElement instanceof CitationText) {
			visElementOrdinalByType = currentSection.getNumberOfTexts();
			CitationText text = (CitationText) currentVisualElement;
			html = writeTextElementEditorContent(builderForm, text, pageContext, visElementOrdinalByType, innerNames, indexVisualElement);
			elementTypes.append("g_layoutElements[").append(indexVisualElement).append("].elementType = ").
			append("'").append("Text").append("';");
		} else if (currentVisualElement instanceof CitationImage) {
			visElementOrdinalByType = currentSection.getNumberOfImages();
			CitationImage image = (CitationImage) currentVisualElement;
			html = writeImageElementEditorContent(builderForm, image, pageContext, smgr, visElementOrdinalByType, innerNames,indexVisualElement);
			elementTypes.append("g_layoutElements[").append(indexVisualElement).append("].elementType = ").
			append("'").append("Image").append("';");
		} else if (currentVisualElement instanceof CitationGeomap) {
			visElementOrdinalByType = currentSection.getNumberOfGeomaps();
			CitationGeomap geomap = (CitationGeomap) currentVisualElement;
			isComplete = geomap.isComplete();
			html = writeMapElementEditorContent(builderForm, geomap, pageContext, smgr, visElementOrdinalByType, innerNames,indexVisualElement);
			elementTypes.append("g_layoutElements[").append(indexVisualElement).append("].elementType = ").
			append("'").append("ESRI_Map").append("';");
		}else if (currentVisualElement instanceof CitationTile) {
			visElementOrdinalByType = currentSection.getNumberOfTiles();
			CitationTile tile = (CitationTile) currentVisualElement;
			isComplete = tile.isComplete();
			html = writeTileElementEditorContent(builderForm, tile, pageContext, smgr, visElementOrdinalByType, innerNames,indexVisualElement);
			elementTypes.append("g_layoutElements[").append(indexVisualElement).append("].elementType = ").
			append("'").append("Tile").append("';");
		}else if (currentVisualElement instanceof CitationProcessContainer) {
			visElementOrdinalByType = currentSection.getNumberOfProcessContainers();					
			CitationProcessContainer process = (CitationProcessContainer) currentVisualElement;							
			html = writeProcessElementEditorContent(builderForm, process, pageContext, smgr, visElementOrdinalByType, innerNames,indexVisualElement);
			elementTypes.append("g_layoutElements[").append(indexVisualElement).append("].elementType = ").
			append("'").append("StoredProcess").append("';");				
		}
					
		elementTypes.append("g_layoutElements[").append(indexVisualElement).append("].isOLAP = ").
		              append("'").append(isOLAP).append("';");
		elementTypes.append("g_layoutElements[").append(indexVisualElement).append("].isComplete = ").
		  			append("'").append(isComplete).append("';");
		elementTypes.append("g_layoutElements[").append(indexVisualElement).append("].sectionHasData = ").
		  			append("'").append(sectionHasData).append("';\n");

		// The client's existing arrays are extended, not rebuilt: the element count goes up by one
		// and only this element's and this cell's entries are set.
		declarations.append("g_countLayoutElements = g_countLayoutElements + 1;"); //$NON-NLS-1$
		// innerNames holds only this element's id, because a single writer ran.
		declarations.append("g_layoutElements[").append(indexVisualElement).append("] = findDOM('").append(innerNames.get(0)).append("');"); //$NON-NLS-1$ //$NON-NLS-2$
		declarations.append("g_layoutElementsToCells[").append(indexVisualElement).append("] = ").append(iDropZone).append(";"); //$NON-NLS-1$ //$NON-NLS-2$
		declarations.append(elementTypes);

		// iDropZone must be a drop zone index in editorLayout, and layoutEditorCell<iDropZone>
		// must match the id the grid writer gave that cell.
		DropZone dropZone = editorLayout.getDropZone(iDropZone);
		declarations.append("g_layoutCells[").append(iDropZone).append("] = findDOM('layoutEditorCell").append(iDropZone).append("');"); //$NON-NLS-1$ //$NON-NLS-2$
		declarations.append("g_layoutCellInfo[").append(iDropZone).append("] = {") //$NON-NLS-1$
				.append("row:").append(dropZone.getRow()) //$NON-NLS-1$
				.append(", column:").append(dropZone.getColumn()) //$NON-NLS-1$
				.append(", rowSpan:").append(dropZone.getRowSpan()) //$NON-NLS-1$
				.append(", colSpan:").append(dropZone.getColumnSpan()) //$NON-NLS-1$
				.append(", empty:").append(dropZone.isEmpty() ? "true" : "false") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(" }") //$NON-NLS-1$
				.append(";"); //$NON-NLS-1$

			// There are always two responseText blocks, markup first and script second, the same
			// framing the grid writer uses in replacement mode.
			returnHtml.append("<responseText>"); //$NON-NLS-1$
			returnHtml.append(html);
			returnHtml.append("</responseText>"); //$NON-NLS-1$
						
			returnHtml.append("<responseText>"); //$NON-NLS-1$
			returnHtml.append(declarations);
			returnHtml.append("</responseText>"); //$NON-NLS-1$
		}

	  /**
	   * Builds the popup menu for one element tile, named wrsElementContext_<index> and tied to
	   * elementId. Tables, graphs, maps and tiles get data, sort, total, percent-of-total, filter,
	   * highlighting, linking, remove, details and properties items, each enabled by completeness
	   * and section state. Text gets edit and remove; images get edit, linking and remove; stored
	   * processes get edit, group breaks and remove.
	   */
	  private static String createElementContextMenu(ReportBuilderFormBean reportBuilderForm,
			  										 CitationViewElement viewElement, 
			  										 String elementId, 
			  										 int elementType, 
			  										 int elementIndex,
			  										 boolean isValidElement,
			  										 PageContext pageContext) {
		  
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
	    boolean isImage = elementType == ELEMENT_TYPE_IMAGE;
	    boolean isText = elementType == ELEMENT_TYPE_TEXT;
	    boolean isGraph = elementType == ELEMENT_TYPE_GRAPH;
	    boolean isTile = elementType == ELEMENT_TYPE_TILE;
	    boolean isTable = elementType == ELEMENT_TYPE_TABLE;
	    boolean isMap = elementType == ELEMENT_TYPE_MAP;
	    boolean isProcess = elementType == ELEMENT_TYPE_PROCESS;

	    CitationSection currentSection = reportBuilderForm.getCurrentSection();
	    boolean isCurrentSectionSynchronized=currentSection.isSynchronized();

	    // Section data here needs both a data model and at least one selected data item.
	    boolean sectionHasData = (currentSection.getDataModel()==null) ? false:
	    		(reportBuilderForm.getSelectedDataItemCount()>0) ? true : false;	

	    // initialize js string to a prefix that applies to multiple element types
	    String jsPrefix = null;

	    String itemJs = "cwUnimplemented();"; //$NON-NLS-1$
	    
	    String popupMenuName = new StringBuilder("wrsElementContext_").append(elementIndex).toString(); //$NON-NLS-1$
	    // now lets write out the menus
	    String itemKey = null;

	//******************** Edit / Data Properties ********************

	    ContextMenu contextMenu = new ContextMenu(pageContext,popupMenuName, elementId);

	    // table stays null for graphs, maps and tiles. Every use of table below sits behind a
	    // check that isTable is true, either directly or through okToShowSort, okToShowTotal,
	    // okToShowPOT or showMemberProperties.
	    if (isTable || isGraph || isMap || isTile) { // ******************** TABLE / GRAPH / MAP / TILE OPTIONS ********************
	    	CitationTable table = null;
	    	if (isTable) {
	    		table = (CitationTable) viewElement;
	    	}
	    	
	    	boolean okToAssignData = sectionHasData ? true : false;
	    	boolean okToViewDataDetails = isValidElement ? true : false;
	    	boolean okToFilter = isValidElement;

	    	// Sorting is offered only for list tables in a section that is not synchronized, and
	    	// enabled only when the table is complete.
	    	boolean okToShowSort = isTable && !table.isCrosstab() && !isCurrentSectionSynchronized ? true : false;
	    	boolean okToSort = okToShowSort && isValidElement;
	    	boolean okToShowTotal = isTable ? true : false;
	    	boolean okToTotal = okToShowTotal && isValidElement;

	    	boolean okToShowPOT = isTable ? true : false;
	    	boolean okayPOT = false;
			// Percent of total is enabled only for a complete table whose list or crosstab action
			// manager allows percent-of-total editing.
			if (okToShowPOT && isValidElement) {
		    	okayPOT = !table.isCrosstab()
				? ListingActionManager.isPercentOfTotalEditingEnabled(table)
				: CrosstabActionManager.isPercentOfTotalEditingEnabled(table);
    		}

	    	boolean okToAssignLinks = isValidElement;
	    	
	    	boolean okToHighlight = isValidElement;

	    	/**********************************************************************************************
	    	 * should we show memberProperties and if so should we enable? 
	    	 **********************************************************************************************/
	    	boolean showMemberProperties = isTable && table.isOLAP() && sectionHasData;
	    	
	    	// Member properties are shown for OLAP tables in a section with data, and enabled only
	    	// when they are available for this table.
	    	boolean enableMemberProperties = showMemberProperties && viewElement instanceof CitationTable && MemberPropertiesDialogFormBean.isMemberPropertyAvailable((CitationTable)viewElement, false, sessionManager);
	    	
	    	//-----------------------------------------------------------------------------------------------

	    	jsPrefix = ((!isGraph) && (!isTile)) ? (isTable ? 
				"WrsEdit.tableData(" : (isMap ?  "WrsEdit.geomapData(":"")) : "WrsEdit.graphData("; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    	// Assign data is added only when the request may create reports. Its call is
	    	// WrsEdit.tableData for tables, WrsEdit.geomapData for maps and WrsEdit.graphData for
	    	// graphs and tiles, and it is disabled when the section has no data.
	    	if (ViewUtils.isCreateReportAllowed(request)) {
	    		itemJs = new StringBuilder(jsPrefix).append(elementIndex).append(")").toString(); //$NON-NLS-1$
	    		contextMenu.addJavascriptMenuItem(
	    				ThemeUtils.getImageSourceURL(sessionManager, "wrs_AssignData"), 
	    				ThemeUtils.getImageSourceURL(sessionManager, "wrs_AssignData_dis"), 
	    				"element.context.assign.txt", 
	    				itemJs, 
	    				!okToAssignData);
	    	}

	    	if (okToShowSort) {
	    		itemJs = new StringBuilder("WrsEdit.sort(").append(elementIndex).append(")").toString(); //$NON-NLS-1$
	    		contextMenu.addJavascriptMenuItem("element.context.sort.txt", itemJs, !okToSort); //$NON-NLS-1$	
	    	}

	    	// The totals call carries a dialog key chosen by data source: OLAP tables use the
	    	// plain totals key, ROLAP tables the ROLAP key, and all others the relational key. The
	    	// key is written unquoted, so the client evaluates it. Example: element 2 on OLAP
	    	// gives WrsEdit.total(2,cwDialogManager.TOTALS).
	    	if (okToShowTotal) {
	    		String dialogNameAndFeaturesKey = "";
	    		if (table.isOLAP()) {
	    			dialogNameAndFeaturesKey = "cwDialogManager.TOTALS";
	    		}
	    		else if(table.isROLAP()) {
	    			dialogNameAndFeaturesKey = "cwDialogManager.ROLAP_TOTALS";
	    		}
	    		else {
	    			dialogNameAndFeaturesKey = "cwDialogManager.RELATIONAL_TOTALS";	
	    		}
	    		
	    		itemJs = new  StringBuilder("WrsEdit.total(").append(elementIndex).append(",").append(dialogNameAndFeaturesKey).append(")").toString(); //$NON-NLS-1$
	    		contextMenu.addJavascriptMenuItem(ThemeUtils.getImageSourceURL(sessionManager, "wrs_total"), 
	    				ThemeUtils.getImageSourceURL(sessionManager, "wrs_total_disabled"), 
	    		"element.context.total.txt", itemJs, !okToTotal); //$NON-NLS-1$
	    	}
	    	// The warning text depends on data source and section state. OLAP and relational
	    	// tables get their own loss message when the section needs the switch-to-independent
	    	// warning, and both get the same general message otherwise. An unsynchronized section
	    	// leaves it null.
	    	if (okToShowPOT) {
	    		String warningMessage = null;
	    		
	    		if(isCurrentSectionSynchronized) {
	    			
	    			if(table.isOLAP())
	    			{
	    				if(currentSection.needSwitchToIndependentWarning()) {
	    					warningMessage = PagePropertyBean.escapeQuotes(PagePropertyBean.getLabel(pageContext, "confirm.pot.unsync.olap.loss.txt")); //$NON-NLS-1$
	    				}
	    				else {
	    					warningMessage = PagePropertyBean.escapeQuotes(PagePropertyBean.getLabel(pageContext, "confirm.pot.unsync.txt")); //$NON-NLS-1$
	    				}
	    			}
	    			else{
		    			if(currentSection.needSwitchToIndependentWarning()) {
		    				warningMessage = PagePropertyBean.escapeQuotes(PagePropertyBean.getLabel(pageContext, "confirm.pot.unsync.relational.loss.txt")); //$NON-NLS-1$
		    			}
		    			else {
		    				warningMessage = PagePropertyBean.escapeQuotes(PagePropertyBean.getLabel(pageContext, "confirm.pot.unsync.txt")); //$NON-NLS-1$
		    			}
	    			}
	    		}

	    		// a synchronized section asks for confirmation before the percent of total dialog
	    		if (warningMessage != null) {
	    			// The message is quote-escaped because it is embedded in a single-quoted
	    			// JavaScript string.
	    			StringBuilder itemJsPOT = new StringBuilder(
	    			"WrsEdit.percentTotalSynchronizedWarn(").append("'").append(warningMessage).append("'").append(")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    			itemJs = itemJsPOT.toString();
	    		} else {
	    			StringBuilder itemJsPOT = new StringBuilder(
	    			"WrsEdit.dialog.percentTotal(").append(elementIndex).append(")");
	    			itemJs = itemJsPOT.toString();
					
				}
				contextMenu.addJavascriptMenuItem("element.context.percent.txt", itemJs, !okayPOT);
			}

	    	// The filter item always appears and is disabled for incomplete elements.
	    	itemJs = new StringBuilder("WrsEdit.filterRank(").append(elementIndex).append(")").toString(); //$NON-NLS-1$
	    	contextMenu.addJavascriptMenuItem(
	    			ThemeUtils.getImageSourceURL(sessionManager, "Filter"),
	    			ThemeUtils.getImageSourceURL(sessionManager, "Filter_disabled"),
	    	"element.context.filter.txt",itemJs, !okToFilter);

	    	if (showMemberProperties) {
	        	itemJs = new StringBuilder("WrsEdit.memberProperties(").append(elementIndex).append(")").toString(); //$NON-NLS-1$        		
	    		contextMenu.addJavascriptMenuItem("element.context.member.properties.txt",itemJs, !enableMemberProperties);
	    	}
	    	
	    	contextMenu.addSeparatorMenuItem();

	    	// Tables use the table highlighting call; graphs, maps and tiles all use the chart
	    	// variant.
	    	jsPrefix = ((!isGraph) && (!isTile) && (!isMap)) ? (isTable ? "WrsEdit.exceptionHighlighting(":"WrsEdit.exceptionHighlightingChart("): "WrsEdit.exceptionHighlightingChart("; //$NON-NLS-1$
	    	
	    	itemJs = new StringBuilder(jsPrefix).append(elementIndex).append(")").toString(); //$NON-NLS-1$
	    	contextMenu.addJavascriptMenuItem(
	    			ThemeUtils.getImageSourceURL(sessionManager, "wrs_conditional_highlighting"),
	    			ThemeUtils.getImageSourceURL(sessionManager, "wrs_conditional_highlighting_disabled"),
	    	"element.context.highlighting.txt",itemJs, !okToHighlight);

	    	// Linking needs the request's linking permission; graphs and tiles share the graph
	    	// linking call.
	    	if (ViewUtils.isReportLinkingAllowed(request)) {
		    	jsPrefix = isTable ? "WrsEdit.tableLinking(":(((!isGraph) && (!isTile))? (isMap ? "WrsEdit.mapLinking(":""):"WrsEdit.graphLinking("); //$NON-NLS-1$

	    		itemJs = new StringBuilder(jsPrefix).append(elementIndex).append(")").toString(); //$NON-NLS-1$
	    		contextMenu.addJavascriptMenuItem("element.context.linking.txt", itemJs, !okToAssignLinks); //$NON-NLS-1$
	    	}

	    	contextMenu.addSeparatorMenuItem();

	    	// The remove label is chosen by element type, and the remove item is never disabled.
	    	itemKey = isTable ? "element.context.remove.table.txt" : (isGraph ? "element.context.remove.graph.txt" : (isMap ? "element.context.remove.geomap.txt":(isTile ? "element.context.remove.tile.txt":"")));
	    	
	        itemJs = new StringBuilder("WrsEdit.layout.deleteElement(").append(elementIndex).append(")").toString(); //$NON-NLS-1$
	        contextMenu.addJavascriptMenuItem(
	        		ThemeUtils.getImageSourceURL(sessionManager, "wrs_RemoveMember"),
	        		ThemeUtils.getImageSourceURL(sessionManager, "wrs_RemoveMember_dis"),
	        itemKey, itemJs, false);

	    	// Data details are enabled only for complete elements.
	    	jsPrefix = "WrsEdit.filterInfo("; //$NON-NLS-1$
	    	itemJs = new StringBuilder(jsPrefix).append(elementIndex).append(")").toString(); //$NON-NLS-1$
	    	contextMenu.addJavascriptMenuItem("element.context.data.txt", itemJs, !okToViewDataDetails); //$NON-NLS-1$

	     // The properties call is named by element type, and the item is always enabled.
	     jsPrefix = isTable ? "WrsEdit.tableProperties(" : (isGraph ? "WrsEdit.graphProperties(" : isMap ? "WrsEdit.mapProperties(" : isTile ? "WrsEdit.tileProperties(" : "" );

	     itemJs = new StringBuilder(jsPrefix).append(elementIndex).append(")").toString(); //$NON-NLS-1$
	     contextMenu.addJavascriptMenuItem("element.context.properties.txt", itemJs, false); //$NON-NLS-1$
	     
	    } else { // ******************** OPTIONS FOR TEXT/IMAGE/PROCESS ********************
	    	// Text elements get edit and remove items, both always enabled.
	    	if (isText) {		    		  

	    		itemJs =  new StringBuilder("WrsEdit.editText(").append(elementIndex).append(")").toString(); //$NON-NLS-1$
	    		contextMenu.addJavascriptMenuItem("element.context.edit.txt", itemJs, false); //$NON-NLS-1$

	        itemJs = new StringBuilder("WrsEdit.layout.deleteElement(").append(elementIndex).append(")").toString(); //$NON-NLS-1$
	        contextMenu.addJavascriptMenuItem("element.context.remove.text.txt", itemJs, false); //$NON-NLS-1$
	    	} else if (isImage) {
	    		itemJs = new StringBuilder("WrsEdit.editImage(").append(elementIndex).append(")").toString(); //$NON-NLS-1$
	    		contextMenu.addJavascriptMenuItem("element.context.edit.txt", itemJs, false); //$NON-NLS-1$

	    		// The image linking item depends only on the request's linking permission, not on
	    		// completeness.
	    		if (ViewUtils.isReportLinkingAllowed(request)) {
	    			itemJs = new StringBuilder("WrsEdit.imageLinking(").append(elementIndex).append(")").toString(); //$NON-NLS-1$
	    			contextMenu.addJavascriptMenuItem("element.context.linking.txt", itemJs, false); //$NON-NLS-1$
	    		}
	    		itemJs = new StringBuilder("WrsEdit.layout.deleteElement(").append(elementIndex).append(")").toString(); //$NON-NLS-1$
	    		contextMenu.addJavascriptMenuItem("element.context.remove.image.txt", itemJs, false); //$NON-NLS-1$
	    	} else if (isProcess) {
	    		itemJs = new StringBuilder("WrsEdit.editProcess(").append(elementIndex).append(")").toString(); //$NON-NLS-1$	    		
	       		contextMenu.addJavascriptMenuItem("element.context.edit.txt", itemJs, false); //$NON-NLS-1$

	       		// The group breaks option starts disabled. It is enabled only when the process is
	       		// complete, its section has at least one by-group and the helper reports at least
	       		// one mappable prompt; a CitationReportException from the helper leaves it
	       		// disabled.
	       		if (viewElement instanceof CitationProcessContainer) {
		    		itemJs = new StringBuilder("WrsEdit.assignGroupBreaksToStoredProcess(").append(elementIndex).append(")").toString(); //$NON-NLS-1$
		    		
		    		CitationProcessContainer storedProcess = (CitationProcessContainer) viewElement;
		    		boolean disableAssignGroupBreakOption = true;
		    		if (storedProcess.isComplete() && storedProcess.getSection().getCitationByGroups().getByGroupCount()>0) {
			    		try {
			    			ByGroupValuePassingHelper valuePassingHelper = ByGroupValuePassingHelper.getInstance(storedProcess);
			    			if (valuePassingHelper.getMappablePrompts().length > 0) {
			    				disableAssignGroupBreakOption = false;
			    			}
			    		} catch (CitationReportException e) {
			    			// the option stays disabled
			    		}
		    		}
		    		contextMenu.addJavascriptMenuItem("element.context.assign.group.breaks.to.stored.process.txt", itemJs, disableAssignGroupBreakOption); //$NON-NLS-1$
	    		}

	    		itemJs = new StringBuilder("WrsEdit.layout.deleteElement(").append(elementIndex).append(")").toString(); //$NON-NLS-1$
	    		contextMenu.addJavascriptMenuItem("element.context.remove.storedprocess.txt", itemJs, false); //$NON-NLS-1$
	    	} else {
	    		itemJs = "cwUnimplemented();"; //$NON-NLS-1$
	    		contextMenu.addRawJavascriptMenuItem("Menu not yet implemented!", itemJs, true); //$NON-NLS-1$
	    	}
    	}

	    return contextMenu.toString();
	  }
	  
	  
		/*****************************************************************************************************************
		 * Write the HEADER section content
		 *
		 * This method outputs the header pane with an optional image and text.
		 * 
		 * @param smgr
		 * @param reportBuilderForm
		 * @param headerContent
		 * @param headerScript
		 * @param pageContext
		 * @param  forGridReplacement 
		 *****************************************************************************************************************/
		public static void writeSectionEditorHeaderContent(
				SessionScopeManager smgr,
				ReportBuilderFormBean reportBuilderForm,
				StringBuilder headerContent,
				StringBuilder headerScript,
				PageContext pageContext,
				boolean forGridReplacement
				) {
		  
			// Nothing is written to either builder when the section has no header.
			CitationSection currentSection = reportBuilderForm.getCurrentSection();
		    if (currentSection.getHeader() != null) {
		    	
				String headerImageSrc = reportBuilderForm.getHeaderImageSource();
				String headerImageTitle = reportBuilderForm.getHeaderImageTitle();
		    	// The text is HTML-encoded before the blank check, so both the emptiness test and
		    	// the output use the encoded value.
		    	String headerText = CommonUtils.htmlEncode(reportBuilderForm.getHeaderTextValue());
		    		
				boolean showHeaderImage = !CommonUtils.isEmptyOrWhiteSpace(headerImageSrc);
				boolean showHeaderText = !CommonUtils.isEmptyOrWhiteSpace(headerText);
				boolean showHeaderUpdated =reportBuilderForm.getHeaderDateChecked();
				// The pane counts as shown when there is an image, text or a checked date option;
				// with only the date option checked, an empty table is written.
				boolean showHeader = showHeaderImage || showHeaderText || showHeaderUpdated;

				// The outer pane cell and wrapper div are written only for a full page; in grid
				// replacement only the inner table is produced.
				if (!forGridReplacement) {
					headerContent.append(
						"<td id=\"builderHeaderContentsPane\" ") //$NON-NLS-1$
		    			.append(" style=\"padding-top:0px;padding-right:12px;padding-bottom:4px;padding-left:10px;\">") //$NON-NLS-1$
						.append("<div id=\"builderHeaderContentsWrapper\" class=\"builderBorderInside\">") //$NON-NLS-1$
					;
				}
				
				if (showHeader) {
			    	headerContent.append("<table id=\"builderHeaderContents\">"); //$NON-NLS-1$
			    	// In the image row the src and title are HTML-encoded, and a null title
			    	// becomes an empty title attribute.
			    	if (showHeaderImage) {
			    		//using style 'white-space:nowrap;' in the next row will guarantee that the image will always remain next to the header title
				    	headerContent.append("<tr>") //$NON-NLS-1$
			    			.append("<td style=\"white-space:nowrap;\">") //$NON-NLS-1$
			    			.append("<span class=\"dialogSpacer\">&nbsp;</span>") // provides some padding between image and the header title //$NON-NLS-1$
			    			.append("<img src=\"") //$NON-NLS-1$
			    			.append(CommonUtils.htmlEncode(headerImageSrc)).append("\"") //$NON-NLS-1$
		    				.append(" alt=\"").append(PagePropertyBean.getMessage(pageContext, "builder.section.contents.header.image.txt")).append("\" title=\"").append(headerImageTitle == null ? "" : CommonUtils.htmlEncode(headerImageTitle)).append("\"/>") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$	
			    			.append("<span class=\"dialogSpacer\">&nbsp;</span>") // provides some padding between image and the header title //$NON-NLS-1$
			    			.append("</td>") //$NON-NLS-1$
			    			.append("</tr>"); //$NON-NLS-1$
			    	}
			    	if (showHeaderText) {
				    	headerContent.append("<tr>") //$NON-NLS-1$
			    			.append("<td class=\"builderHeaderText\">") //$NON-NLS-1$
			    			.append("<span class=\"dialogSpacer\">&nbsp;</span>") // provides some padding between text and the header title //$NON-NLS-1$
			    			.append(headerText)
			    			.append("<span class=\"dialogSpacer\">&nbsp;</span></td></tr>"); // provides some padding between text and the header title //$NON-NLS-1$
			    	}
			    	headerContent.append("</table>"); //$NON-NLS-1$
				}
				if (!forGridReplacement) {
						headerContent.append("</div></td>"); //$NON-NLS-1$
				}
				// The collapsed state is stored on the form as a string and read back to choose
				// the script call, so an empty header pane closes on the client and a populated
				// one opens.
				reportBuilderForm.setHeaderPaneCollapsed(showHeader ? "false" : "true"); //$NON-NLS-1$ //$NON-NLS-2$
			  	if (reportBuilderForm.getHeaderPaneCollapsed().equalsIgnoreCase("true")) { //$NON-NLS-1$
			  		headerScript.append(" WrsEdit.layout.closePane('header'); "); //$NON-NLS-1$
			  	}
			  	else {
			  		headerScript.append(" WrsEdit.layout.openPane('header'); "); //$NON-NLS-1$
			  	}
		    }
		}		
		
		/*****************************************************************************************************************
		 * Write the FOOTER section content
		 *
		 * This method outputs the footer pane with an optional image and text.
		 * 
		 * @param smgr
		 * @param reportBuilderForm
		 * @param footerContent
		 * @param footerScript
		 * @param pageContext
		 * @param  forGridReplacement 
		 *****************************************************************************************************************/
		public static void writeSectionEditorFooterContent(
				SessionScopeManager smgr,
				ReportBuilderFormBean reportBuilderForm,
				StringBuilder footerContent,
				StringBuilder footerScript,
				PageContext pageContext,
				boolean forGridReplacement
				) {
		  
			// Mirrors writeSectionEditorHeaderContent with the footer's values, pane ids and
			// padding; the footer text row reuses the header text class.
			CitationSection currentSection = reportBuilderForm.getCurrentSection();
		    if (currentSection.getFooter() != null) {
		    	
		    	String footerImageSrc = reportBuilderForm.getFooterImageSource();
		    	String footerImageTitle = reportBuilderForm.getFooterImageTitle();

		    	String footerText = CommonUtils.htmlEncode(reportBuilderForm.getFooterTextValue());
		    		
		    	boolean showFooterImage = !CommonUtils.isEmptyOrWhiteSpace(footerImageSrc);
		    	boolean showFooterText = !CommonUtils.isEmptyOrWhiteSpace(footerText);
		    	boolean showFooterUpdated =reportBuilderForm.getFooterDateChecked();
		    	// The pane counts as shown when there is an image, text or a checked date option;
		    	// with only the date option checked, an empty table is written.
		    	boolean showFooter = showFooterImage || showFooterText || showFooterUpdated;

				if (!forGridReplacement) {
					footerContent.append("<td id=\"builderFooterContentsPane\"")  //$NON-NLS-1$
		    			.append(" style=\"padding-top:4px;padding-right:12px;padding-bottom:10px;padding-left:10px;\">")   //$NON-NLS-1$
						.append("<div id=\"builderFooterContentsWrapper\" class=\"builderBorderInside\" >") //$NON-NLS-1$
					;
				}
				
				if (showFooter) {
			    	footerContent.append("<table id=\"builderFooterContents\">"); //$NON-NLS-1$
			    	if (showFooterImage) {
			    		//using style 'white-space:nowrap;' in the next row will guarantee that the image will always remain next to the footer title
				    	footerContent.append("<tr>") //$NON-NLS-1$
			    			.append("<td style=\"white-space:nowrap;\">") //$NON-NLS-1$
			    			.append("<span class=\"dialogSpacer\">&nbsp;</span>") // provides some padding between image and the footer title //$NON-NLS-1$
			    			.append("<img src=\"") //$NON-NLS-1$
			    			.append(CommonUtils.htmlEncode(footerImageSrc)).append("\"") //$NON-NLS-1$
		    				.append(" alt=\"").append(PagePropertyBean.getMessage(pageContext, "builder.section.contents.footer.image.txt")).append("\" title=\"").append(footerImageTitle == null ? "" : CommonUtils.htmlEncode(footerImageTitle)).append("\"/>") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$	
			    			.append("<span class=\"dialogSpacer\">&nbsp;</span>") // provides some padding between image and the footer title //$NON-NLS-1$
			    			.append("</td>") //$NON-NLS-1$
			    			.append("</tr>"); //$NON-NLS-1$
			    	}
			    	if (showFooterText) {
				    	footerContent.append("<tr>") //$NON-NLS-1$
			    			.append("<td class=\"builderHeaderText\">") //$NON-NLS-1$
			    			.append("<span class=\"dialogSpacer\">&nbsp;</span>") // provides some padding between text and the footer title //$NON-NLS-1$
			    			.append(footerText)
			    			.append("<span class=\"dialogSpacer\">&nbsp;</span></td></tr>"); // provides some padding between text and the footer title //$NON-NLS-1$
			    	}
			    	footerContent.append("</table>"); //$NON-NLS-1$
				}
				if (!forGridReplacement) {
			    	footerContent.append("</div></td>"); //$NON-NLS-1$
				}
			  	// The stored collapsed state picks closePane or openPane for the footer, as in the
			  	// header writer.
			  	reportBuilderForm.setFooterPaneCollapsed(showFooter ? "false" : "true"); //$NON-NLS-1$ //$NON-NLS-2$
			  	if (reportBuilderForm.getFooterPaneCollapsed().equalsIgnoreCase("true")) { //$NON-NLS-1$
			  		footerScript.append(" WrsEdit.layout.closePane('footer'); "); //$NON-NLS-1$
			  	}
			  	else {
			  		footerScript.append(" WrsEdit.layout.openPane('footer'); "); //$NON-NLS-1$
			  	}
		    }
		}		

		  /**
		   * Writes the header pane's dropdown menu, tied to citationHeaderButton, with a single
		   * always-enabled edit item that calls WrsEdit.header(), straight to out.
		   */
		  public static void createHeaderMenu(HttpServletRequest request, PageContext pageContext, JspWriter out) throws IOException {

		    MainMenu dataItemsOptionsMenu = new MainMenu(pageContext, "Dropdown", "citationHeaderButton", //$NON-NLS-1$ //$NON-NLS-2$
		    		"builder.section.contents.header.title.txt", null); //$NON-NLS-1$
		    
		    String itemAction = 
			  "WrsEdit.header();";
			boolean itemDisabled = false;
		    dataItemsOptionsMenu.addJavascriptMenuItem("element.context.edit.txt", itemAction, itemDisabled); //$NON-NLS-1$
		      
		    dataItemsOptionsMenu.write(out);
		  }
		  
		  /**
		   * Writes the footer pane's dropdown menu, tied to citationFooterButton, with a single
		   * always-enabled edit item that calls WrsEdit.footer(), straight to out.
		   */
		  public static void createFooterMenu(HttpServletRequest request, PageContext pageContext, JspWriter out) throws IOException {
		    MainMenu dataItemsOptionsMenu = new MainMenu(pageContext, "Dropdown", "citationFooterButton", //$NON-NLS-1$ //$NON-NLS-2$
		    		"builder.section.contents.footer.title.txt", null); //$NON-NLS-1$
		    
		    String itemAction = 
				  "WrsEdit.footer();";
				boolean itemDisabled = false;

			dataItemsOptionsMenu.addJavascriptMenuItem("element.context.edit.txt", itemAction, itemDisabled); //$NON-NLS-1$
		      
		    dataItemsOptionsMenu.write(out);
		  }
		  
		  /**
		   * Writes a context menu named after the element id, for example sp1 gives sp1_popupMenu,
		   * with one enabled delete item calling wrsDeleteStoredProcessSection(), directly to the
		   * page's JspWriter.
		   */
		  public static void writeStoredProcessSectionContextMenu(
				  String storedProcessElementId, PageContext pageContext) throws IOException {
			  JspWriter out = pageContext.getOut();
			  String menuName = new StringBuffer().append(storedProcessElementId).append("_popupMenu").toString(); //$NON-NLS-1$

			  ContextMenu menu = new ContextMenu(pageContext, menuName, storedProcessElementId);

			    String itemAction = "wrsDeleteStoredProcessSection()"; //$NON-NLS-1$
			    boolean itemDisabled = false;
			    menu.addJavascriptMenuItem("delete.txt", itemAction, itemDisabled); //$NON-NLS-1$

			    menu.write(out);
		  }
}
