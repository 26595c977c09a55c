/*
 * Picks the batch HTML adapter for a graph view element from two codes: the data type returned by
 * getDataType and the graph's chart type. Data types 1 and 2 share the relational adapters, and
 * data type 3 uses the MD adapters. Inside each branch, the chart-type code selects one class, and
 * any code not listed leaves the result null. A relational chart of type 3 is split further by
 * looking at the CATEGORY role of its first chart data entry. A MetadataException is turned into a
 * ReportRenderException with a message from this package's resource bundle.
 */
package com.ralnoro.report.output.management.batch.view.html.adapters.factory;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Categorization;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.ChartDataList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchBarChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchBarLineChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchLineChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchLinePlotAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDBarChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDBarLineChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDESRIMapAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDLineChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDLinePlotAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDPieChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDScatterPlotAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDTileChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDWaterfallChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchPieChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchRadarChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchScatterPlotAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchTileChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchWaterfallChartAdapter;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.factory.GraphAdapterFactory;

import java.util.Iterator;
import java.util.List;

/**
 * Factory class for creating a graph adapter as per the object model for the - graph 
 */
public class BatchGraphAdapterFactory extends GraphAdapterFactory {

    /**
     * Find all the specific graph Adapters and calls their appropriate constructors 
     * to return the objects
     * @param visualElement for which Adapter are created 
     * @return Object type of the Adapter
     * @throws ReportRenderException If the Adapter class cannot be instantiated.
     */
    public Object createAdapter(ViewElement visualElement)
    throws ReportRenderException {
        // The cast assumes the element is a Graph; any other ViewElement fails with a
        // ClassCastException before any adapter is chosen.
        Graph graph = (Graph)visualElement;
        Object adapter = null;
        int chartType = graph.getChartType();
        try {
            // Cases 1 and 2 fall through to the same block, so both data types map to identical
            // adapters.
            switch (getDataType(graph)) {
                case 1:
                case 2:       
                    if (chartType == 1) {
                        adapter = new BatchBarChartAdapter();
                    }
                    else if (chartType == 2) {
                        adapter = new BatchPieChartAdapter();
                    }  
                    else if (chartType == 3) {
                        // Only this relational chart type inspects the graph's data; every other
                        // choice depends on the codes alone.
                        adapter = selectRelationalGraphLineAdapter(graph);
                    }  
                    else if (chartType == 7) {
                        adapter = new BatchLinePlotAdapter();
                    }
                    else if (chartType == 4) {
                        adapter = new BatchScatterPlotAdapter();
                    }
                    else if (chartType == 5) {
                        adapter = new BatchBarLineChartAdapter();
                    }
                    else if (chartType == 9) {
                        adapter = new BatchRadarChartAdapter();
                    }
                    else if (chartType == 11) {
                        adapter = new BatchWaterfallChartAdapter();
                    }
                    else if (chartType == 12) {
                        adapter = new BatchTileChartAdapter();
                    }
                    // Chart-type codes not tested above, for example 13, leave adapter null for
                    // relational data.
                    break;
                // The MD branch has no case for chart type 9 and adds 13, so type 9 with data type
                // 3 returns null.
                case 3:
                    if (chartType == 1) {
                        adapter = new BatchMDBarChartAdapter();
                    }
                    else if (chartType == 2) {
                        adapter = new BatchMDPieChartAdapter();
                    }  
                    else if (chartType == 3) {
                        adapter = new BatchMDLineChartAdapter();
                    }  
                    else if (chartType == 7) {
                        adapter = new BatchMDLinePlotAdapter();
                    }
                    else if (chartType == 4) {
                        adapter = new BatchMDScatterPlotAdapter();
                    }
                    else if (chartType == 5) {
                        adapter = new BatchMDBarLineChartAdapter();
                    }
                    else if (chartType == 11) {
                        adapter = new BatchMDWaterfallChartAdapter();
                    }
                    else if (chartType == 13) {
                        adapter = new BatchMDESRIMapAdapter();
                    }
                    else if (chartType == 12) {
                        adapter = new BatchMDTileChartAdapter();
                    }
                    break;      
                // Any other data type returns null and does not fall back to the superclass
                // factory.
                default:
                    //Do nothing. The adapter is already set to null.
                    break;
            }
        } catch (MetadataException e) {
            // The message key is looked up through the RB class in this package, so the text comes
            // from that package's Resources bundle.
            String excString = RB.getStringResource("html.BatchGraphAdapterFactory.createAdapter.MetadataException.txt");
            throw new ReportRenderException(e, excString);
        }
        // A null return means no batch adapter matches this data type and chart type.
        return adapter;
    }
    
	/**
	 * Returns a line plot adapter for relational data whose category is not categorized, and a
	 * line chart adapter otherwise.
	 */
	private VisualAdapterInterface selectRelationalGraphLineAdapter(Graph graph) {
		Object adapter;
		if (isRelationalDateGraph(graph)) {
			adapter = new BatchLinePlotAdapter();
		} else {
			adapter = new BatchLineChartAdapter();
		}
		return (VisualAdapterInterface) adapter;
	}
    
    /**
     * Only the first ChartData entry is examined. A null list, an empty list, a missing CATEGORY
     * role or a null categorization each return false, which selects the line chart. The type
     * check ignores case, so "NONE" or "none" also return true.
     */
    private boolean isRelationalDateGraph(Graph graph) {
    	ChartDataList dataList = graph.getChartDataList();
    	if ( dataList == null ) {
    		return false;
    	}
    	List data = dataList.getChartDataElementList();
    	if ( data == null || data.isEmpty() ) {
    		return false;
    	}
    	ChartData cd = (ChartData)data.get(0);
    	// The role name must match exactly, because findRole compares it case-sensitively.
    	Role catRole = findRole(cd, "CATEGORY");
    	if ( catRole == null ) {
    		return false;
    	}
    	Categorization cat = catRole.getCategorization();
    	if ( cat == null ) {
    		return false;
    	}
    	return "None".equalsIgnoreCase(cat.getCategorizationType());
    }
    
    /**
     * Scans the roles in list order and returns the first one whose type equals roleName, or null
     * when there is no match.
     */
    private Role findRole( ChartData cd, String roleName){
    	// go find the role for this.
		List roles = cd.getRoleList().getRoles();
		
		Iterator it = roles.iterator();
		while ( it.hasNext() ) {
			Role role = (Role) it.next();
			String roleType = role.getRoleType();
			// equals is called on roleName rather than on roleType, so a role with a null type is
			// skipped instead of raising an exception.
			if (roleName.equals(roleType) ){
				return role;
			}
		}
    	return null;
    }

}
