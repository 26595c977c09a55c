package com.ralnoro.apps.citation.model.converter;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.iq.WRSV3ToV4PromptConverter;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationHeader;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.ROMUtils;
import com.ralnoro.report.models.prompteditem.ReportElementVisitor;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.graph.Categorization;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.Table;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import com.ralnoro.apps.citation.util.Log;

/**
 * Converts WRS V3.x reports to the WRS V4 format.
 */
public class WRSVersionConverterV4 extends AbstractVersionConverter {
	// NONLOCALIZABLE STRINGS
	private static final String THIS_CONVERTERS_APP_VERSION= "4.2";
	// collation set on the chart data of every converted graph
	static String LINGUISTIC = "linguistic";
	// label counters for the sections created from SASProcessSections
	Map _spLabels4Section = null;	// <String file name, Integer last index used>
	
	/**
	 * Converts the passed WRSV3.x report to a WRSV4.x format by manipulating the metadata in a number
	 * of ways
	 *
	 * @return true or false depending upon whether the passed aSASReport was actually converted or not.
	 */
	public boolean convertReport(SASReport aSASReport) {
		// Task 1: Verify that this is a report that we should, or at least can, convert.
		if (isReportWRSV31(aSASReport)) {
			// Mark the report's version as changed before making any of the changes.
			setVersionDirty(aSASReport);
			
			// Task 2: Convert each of the Sections; SASProcessSections are replaced by regular ones.
			List sections= getSections(aSASReport);
			// An empty or null section list still lets the application version be registered
			// below, so a report with no sections is still marked as converted.
			if(!CommonUtils.isEmpty(sections)) {
				  for(int i= 0; i<sections.size(); i++) {
					  if(sections.get(i) instanceof SASProcessSection) {
						  Section regularSection= convertSection( (Section)sections.get(i));
						  // The converted SASProcessSection is a new object, so it must be written
						  // back into the report's section list; regular sections are converted in
						  // place and the return value can be ignored.
						  sections.set(i, regularSection);
					  } else {
						  convertSection( (Section)sections.get(i)); 
					  }
				   }
			  }
			
			// Task 3: Register the converted application version on the report.
			aSASReport.registerApplication("WebReportStudio", THIS_CONVERTERS_APP_VERSION);
		}
		
		// Task 4: Return true or false indicating whether we actually converted or not.
		return isVersionDirty(aSASReport);
	}

	/**
	 * Converts the Sections by manipulating the metadata in a number
	 * of ways that heavily related to the Visual Elements contained within it
	 *
	 * @return the converted section; a new regular section in place of a SASProcessSection.
	 */
	public Section convertSection(Section section) {
		// SASProcessSections skip prompt and visual element conversion entirely; the new section
		// built for them holds only a process container.
		if(section instanceof SASProcessSection) {
			return convertSASProcessSection(section);
		}else {
			// Step 1: Convert each of the custom V3.x dynamic prompt definitions of the section's
			//         business query into WRSV4 dynamic prompt definitions.
			convertCustomV3DynamicPrompts(section);
			
			// Step 2: Convert each of the Visual Element contained within the section.
			if("WebReportStudio".equals(section.getApplicationName())) {
				List visualElements = CitationSection.getVisualElements(section);
				// The visual element list is locked while it is iterated so that no other thread
				// can modify it during conversion.
				synchronized(visualElements){
					Iterator veItor= visualElements.iterator();
					while(veItor.hasNext()) {
						Object veCandidate= veItor.next();
						// Only VisualElement entries are converted; other objects in the list are
						// passed over.
						if(veCandidate instanceof VisualElement) {
							convertVisualElement((VisualElement)veCandidate);
						}
					}
				}
			}
			return section;
		}
	}
		
	private Section convertSASProcessSection(Section section) {
		if(section instanceof SASProcessSection) {
			// CreateSection.
			Section regularSection= new Section();
			regularSection.setName(CitationReport.generateID());

			// Label this section after the stored process file that it shows.
			try {
				// A stored process file name that recurs gets a numeric suffix: the first section
				// for "a.sas" is labelled "a.sas", the second "a.sas1", the third "a.sas2". The
				// counter lives on this converter instance, so numbering continues across every
				// report converted by the same instance.
				regularSection.setLabel(getConvertedSPLabel(new CitationUrl(((SASProcessSection)section).getFile()).getFileNameForDisplay()));
				CitationHeader.createExtendedAttributes(regularSection.getHeader());
			} catch(CitationRepositoryException cre) {
				;// eat this we can not do much about it.
			}
			regularSection.setApplicationName("WebReportStudio");
			
			// CreateSASProcessContainer
			SASProcessContainer processContainer= new SASProcessContainer();
	        processContainer.setName(CitationReport.generateID());			
			// The container is placed in the top-left cell, row 1 and column 1, of the 2 by 2 grid
			// set on the section body below.
			GriddedConstraint gc= (GriddedConstraint)processContainer.getConstraint();
			gc.setRow(1);
			gc.setColumn(1);
			gc.setHalign("left");
			gc.setValign("top");
	        
			// AdjustSection Properties
			GriddedLayout gl= (GriddedLayout)regularSection.getBody().getLayout();
			gl.setRows(2);
			gl.setColumns(2);
			gl.setRowGutter(CitationReport.DEFAULT_ROW_GUTTER);
			gl.setColumnGutter(CitationReport.DEFAULT_COLUMN_GUTTER);
			// Add the process container to the section body
			regularSection.getBody().getVisualElements().add(processContainer);
			processContainer.setFile(((SASProcessSection)section).getFile());
			
			// Only a SASProcessSection is replaced; any other section passes through this method
			// unchanged.
			section= regularSection; // returned to the caller, which replaces the original section.
		} 

		return section;
		
	}
	
	/**
	 * Returns the file name itself on first use and the name followed by the next counter value on
	 * each later use.
	 */
	private String getConvertedSPLabel(String spFileName) {
		if(_spLabels4Section==null) _spLabels4Section= new HashMap();
		String index= "";
		// The first use of a name stores 0 and adds no suffix, so the first repeat gets index 1
		// rather than 0.
		if(_spLabels4Section.keySet().contains(spFileName)) {
			int next= ((Integer)_spLabels4Section.get(spFileName)).intValue()+1;
			index= ""+next;
			_spLabels4Section.put(spFileName, Integer.valueOf(next));
		}else {
			_spLabels4Section.put(spFileName, Integer.valueOf(0));
		}
		return spFileName+index;
	}
	
	// Task 1: Convert each of the custom V3.x dynamic prompt definitions that were extracted from the report into 
	// one or more valid WRSV4 dynamic prompt definitions as the case may be.
	private void convertCustomV3DynamicPrompts(Section section) {
		BusinessQuery sectionQuery= CitationReport.getBusinessQuery(section);
		// A section without a business query has no prompts to convert.
		if(sectionQuery==null) return;
		// Convert each prompt that is local to the query's business model.
		Collection queryLocalPrompts= sectionQuery.getBusinessModel().getObjects(false, Prompt.class);
		if(CommonUtils.isEmpty(queryLocalPrompts)) return;
		Iterator pItor= queryLocalPrompts.iterator();
		while(pItor.hasNext()) {
			convertCustomV3DynamicPrompt((Prompt)pItor.next());
		}
	}

	private  void convertCustomV3DynamicPrompt(Prompt prompt) {
		try {
			// Let the prompt converter turn the custom V3.x dynamic prompt definition into WRSV4 prompt definitions.
			WRSV3ToV4PromptConverter.convert(prompt); 
		} catch(PromptException pe) {
			// A prompt that fails to convert is logged and skipped, so the remaining prompts and
			// the rest of the report are still converted.
			getLog().log(Log.WARN, pe);
		}
	}
	
// Task 2: Convert each of the Visual Element contained within the section.
	private void convertVisualElement(VisualElement visualElement) {
		if(visualElement instanceof Table) {
			convertTable((Table)visualElement);
		}else if(visualElement instanceof Graph) {
			convertGraph((Graph)visualElement);
		}
	}
	
	private void convertTable(Table table) {
		// Replace an inline width of "1 px" with 1%
		if("1 px".equals(table.getInlineStyle().getProperty("width"))) {
			table.getInlineStyle().putProperty("width", "1%");
		}
		// 1) establish the best fit data return type of the table's query
		// 2) set the alignment conditions of the rows and columns from their data items
		ensureDualDataConfigurationAsNeeded(table);
		DataElement data= table.getData();
		try {
			if(data instanceof IQData) {
				IQData iqdata= (IQData)data;
				BusinessQuery bq= iqdata.getBusinessQuery(0);
				if(bq instanceof DataSelection) {
					// Only the first business query of the table's data is used, and only if it is
					// a DataSelection; any other data source leaves alignment untouched.
					ROMUtils.traversePreOrder(table, new RowAndColumnVisitor((DataSelection)bq));
				}
			}
		} catch(MetadataException me) {
			;// not much I can do here to fix something here that in reality may have little to do with me.
		}
	}
	
	private void convertGraph(Graph graph) {
		// establish the best fit data return type of the graph's query
		ensureDualDataConfigurationAsNeeded(graph);
		// Request Date Category Data to be turned on in conjunction with Line charts
		requestContinuousDateCategoryForLineGraph(graph);
		// Make sure all chart data are sorted linguistically
		assureLinguisticSorting(graph);
		// add a solid border to the graph style
		assureBorder(graph);
		// Remove the color of the data styles ONLY for chart type 5
		int type= graph.getChartType();
		// The three data style colors are cleared only for chart type 5; the other chart types
		// keep their colors.
		if(type== Graph.BARLINE) {
			Scheme scheme= graph.getStyleScheme();
			CitationStyle.putOrRemoveStyle(styleLookup(scheme, "GraphDataStyle1"), "color", null);
			CitationStyle.putOrRemoveStyle(styleLookup(scheme, "GraphDataStyle2"), "color", null);
			CitationStyle.putOrRemoveStyle(styleLookup(scheme, "GraphDataStyle3"), "color", null);
		}
		
		// Type 13 gets a default size of 800 by 300 pixels; every other type instead moves its
		// preferred size from the inline style into the attribute extensions.
		if (type == Graph.ESRIMAP) {
			convertESRIChart(graph);
		} else {
			convertPrefferedSizeSettings (graph);
		}
	}

    private Style styleLookup(Scheme scheme, String context){
        return CitationGraphElement.styleLookup("Graph", scheme, context, false);
    }

    private static void convertESRIChart(Graph graph) {
    	Style style = graph.getInlineStyle();
    	// Only a missing width or height is defaulted, so an explicit size already on the chart is
    	// kept.
    	if (style.getProperty("width") == null) {
    		style.putProperty("width", "800px");
    	}
    	if (style.getProperty("height") == null) {
    		style.putProperty("height", "300px");
    	}
    }

    private static void convertPrefferedSizeSettings (Graph graph) {
		Properties graphExt = graph.getAttributeExtensions();
		Style style = graph.getInlineStyle();
		String value = style.getProperty("preferredWidth");
		if (value != null) {
			// The value is removed from the style and stored under the "reportStudio:" prefix, so
			// running this a second time finds nothing to move.
			style.removeProperty("preferredWidth");
			graphExt.setProperty("reportStudio:preferredWidth", value);
		}
		value = style.getProperty("preferredHeight");
		if (value != null) {
			style.removeProperty("preferredHeight");
			graphExt.setProperty("reportStudio:preferredHeight", value);
		}
    }

	private void requestContinuousDateCategoryForLineGraph(Graph graph) {
		// Only chart type 3 is handled here; any other chart type returns at once.
		if(graph.getChartType() != Graph.LINE) return;
		ChartDataList chartData = graph.getChartDataList();
		List chartDataList = chartData.getChartDataElementList();
		for (Iterator it = chartDataList.iterator(); it.hasNext();) {
			ChartData cd = (ChartData) it.next();
			Role catRole = CitationGraph.findRole(cd, "CATEGORY");
			if(catRole!=null) {
				String id = catRole.getVariableID();
				requestContinuousDateCategory(graph, catRole, id);
			}
		}
	}

	private void requestContinuousDateCategory(Graph graph, Role catRole, String id) {
		DataElement data= graph.getData();
		try {
			if(data instanceof IQData) {
				IQData iqdata= (IQData)data;
				BusinessQuery bq= iqdata.getBusinessQuery(0);
				if(bq instanceof DataSelection) {
					DataSelection ds= (DataSelection)bq;
					DataItem di = findDataItemByResultSetID(ds, id);
					// A category role whose variable matches no result item is left unchanged.
					if(di==null) return;
					if(DataItemWrapper.isDate(di)) {
						Categorization categorization= catRole.getCategorization();
						// The categorization is set to "none" only for a date category item;
						// non-date categories keep their current setting.
						categorization.setCategorizationType("none");
					}
				}
			}
		} catch(MetadataException mde) {
			;// not much I can do here to fix something here that in reality may have little to do with me.
		}
	}
	
	// establish the best fit data return type of the query behind the table or graph
    void ensureDualDataConfigurationAsNeeded(VisualElement visualElement) {
	    BusinessQuery query;
	    try{
			DataElement data= visualElement.getData();
			// A visual element without data, or whose data has no business query, is left as it
			// is.
			if(data==null) return;
			query= CitationReport.getBusinessQuery(data);
			if(query==null) return;
	    	DataUtils.establishBestFitDataReturnType(query); // NOTE: the return value is not used, only the side effect.
	    } catch(MetadataException me) {
	    	// Failures while fitting the return type are ignored, so the element keeps its
	    	// existing data configuration.
	    	;// No need to worry.
	    } catch(DataSelectionException dse) {
	    	;// No need to worry.
	    }
	}

    private static DataItem findDataItemByResultSetID(DataSelection ds, String id) {
        List dis = ds.getResultItems();
		for(Iterator it = dis.iterator(); it.hasNext(); ) {
			DataItem di = (DataItem) it.next();
			// Calling equals on id means a null id throws a NullPointerException here; a match
			// returns the first result item with that ID, and no match returns null.
			if(id.equals(di.getResultSetID()))
			    return di;
		}
		return null;
	}
	
	private void assureLinguisticSorting(Graph graph) {
		ChartDataList chartData = graph.getChartDataList();
		List chartDataList = chartData.getChartDataElementList();
		for (Iterator it = chartDataList.iterator(); it.hasNext();) {
			ChartData cd = (ChartData) it.next();
			cd.setCollation(LINGUISTIC);
		}
	}

	private void assureBorder(Graph graph) {
		Scheme scheme= graph.getStyleScheme();
		// The border is always set to solid 2px, overwriting any border already defined on the
		// "Graph" style.
		Style style= scheme.getStyle("Graph");
		style.putProperty("borderStyle", "solid");
		style.putProperty("borderWidth", "2px");
	}
	
    public boolean isReportWRSV31(ReportElement reportElement){
        SASReport aSASReport= reportElement.getSASReport();
        String name= getReportApplicationName(aSASReport);
        String version= getReportApplicationVersion(aSASReport);
        // Only version "3" reports from these two application names are converted; any other
        // report leaves the convert method returning whatever its dirty flag already says.
        return "3".equals(version) && ( "WebReportStudio".equals(name) || "VisualDataExplorer".equals(name) );
    }

    private class RowAndColumnVisitor implements ReportElementVisitor {
    	DataSelection _tableDataSelection = null;
    	RowAndColumnVisitor(DataSelection tableDataSelection) {
    		_tableDataSelection = tableDataSelection;
    	}
    	public void visit(ReportElement reportElement) {
    		if(reportElement instanceof Row) {
    			Row row = (Row)reportElement;
    			if (CommonUtils.isNotEmpty(row.getVariable())) {
    				// The row's data item may be null when its variable has no matching result
    				// item.
    				CitationTable.setAlignmentConditionOnRow(findDataItemByResultSetID(_tableDataSelection, row.getVariable()), row);
    			}
    		}else if(reportElement instanceof Column) {
    			Column column = (Column)reportElement;
    			if (CommonUtils.isNotEmpty(column.getVariable())) {
    				CitationTable.setAlignmentConditionOnColumn(findDataItemByResultSetID(_tableDataSelection, column.getVariable()), column);
    			}
    		}
    	}
    }
}
