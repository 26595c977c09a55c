/*
 * Builds the data selection for a graph from a graph-specific data request, passing each requested
 * item and its role to _preProcessAndAddDataItem, which fills a shared list of items and a map
 * keyed by role. The whole pass runs while holding the lock on the request. It starts with
 * purgesBeforeGraphElementUpdate and ends with finishGraphElementUpdate, so every item is added
 * between those two calls. Items are visited in a fixed order: horizontal facets, vertical facets,
 * category, marker size, then either bar-line bars and lines or measures plus subgroup, and
 * finally hidden items. Under OLAP, vertical facets, marker size and measures take the row role,
 * and they take the column role otherwise.
 */
package com.ralnoro.apps.citation.model.iq.data2.graph;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphDataSelectionModel
    extends GraphElementDataSelectionModel {


    // <editor-fold defaultstate="collapsed" desc="Constructors">
    
    public GraphDataSelectionModel(final CitationGraph graph) {
        super(graph);
    }

    // </editor-fold>
    
    
    /**
     * Returns the view element as a CitationGraph.
     */
    protected CitationGraph getGraph() {
        // The cast relies on the view element being the CitationGraph handed to the constructor.
        return (CitationGraph) getViewElement();
    }
    
    /**                                     
     * Update the data selection provided by this model using the
     * DibRequests provided by the specified DataRequest.
     */
    protected void updateDataSelection(final DataRequest dataRequest)
        throws DataSelectionException
    {
        // Synchronize on the request object
        synchronized (dataRequest) {
            // Describing the graph that we are querying the data for
            DataSelection dataSelection = getDataSelection();            

            // Objects to pass to the finishUpdate method
            List effectiveDibs = new ArrayList();
            // A LinkedHashMap keeps roles in the order they are first added, and that order comes
            // from the sequence of calls below.
            Map risByRole = new LinkedHashMap();
            
            // Make any preparations necessary (prior to calling 
            // _preProcessAndAddDataItem() to process each of the requested
            // items).
            purgesBeforeGraphElementUpdate(dataRequest, dataSelection);
            
            // Cast the dataRequest
            final GraphDataSettings graphDataSettings =
                (GraphDataSettings) dataRequest;
            
            // Store off relevant information
            final DataItemBean category = graphDataSettings.getCategory();
            // The subgroup is read here but is used only when the chart type is not 5.
            final DataItemBean groupID = graphDataSettings.getSubgroup();
                        
            final DataItemBean marker = graphDataSettings.getMarkerSize();
            final List horiz = graphDataSettings.getHorizontalMatrix();
            final List vert = graphDataSettings.getVerticalMatrix();
            // The outer getGraph returns this model's CitationGraph, and its own getGraph supplies
            // the numeric chart type tested below.
            final int chartType = getGraph().getGraph().getChartType();
            // Chart type 5 uses the bar-line bars and lines
            final boolean isBarlineGraph = (5 == chartType);

            // Horizontal facets always take the column role, even under OLAP.
            if (horiz != null) { // facet columns
                for (int h = 0, numHorizontal = horiz.size();
                     h < numHorizontal; h++) {
                    final DataItemBean horizontal = (DataItemBean) horiz.get(h);
                    _preProcessAndAddDataItem(
                        horizontal, Role.COLUMN, risByRole, effectiveDibs);
                }
            }
            if (vert != null) { // facet rows
                for (int v = 0, numVertical = vert.size();
                     v < numVertical; v++) {
                    final DataItemBean vertical = (DataItemBean) vert.get(v);
                    // The role is recomputed for each item but depends only on isOLAP, so every
                    // vertical facet gets the same role.
                    final Role role = isOLAP() ? Role.ROW : Role.COLUMN;
                    _preProcessAndAddDataItem(
                        vertical, role, risByRole, effectiveDibs);
                }
            }
            if (category != null) { // cross-tab row item
                // Example: under OLAP, a category that is a measure goes on ROW, while a
                // non-measure category, or any category without OLAP, goes on COLUMN.
                final boolean categoryOnRow = 
                    isOLAP() && category.isMeasure();
                final Role role = categoryOnRow ? Role.ROW : Role.COLUMN;
                _preProcessAndAddDataItem(
                    category, role, risByRole, effectiveDibs);
            }
            // The marker size follows the same OLAP rule as the measures.
            if (marker != null) { // cross-tab or predefined column item
                final Role role = isOLAP() ? Role.ROW : Role.COLUMN;
                _preProcessAndAddDataItem(
                    marker, role, risByRole, effectiveDibs);
            }
            // Chart type 5 reads the separate bar and line lists instead of the plain measures and
            // skips the subgroup entirely; bars are added before lines.
            if (isBarlineGraph) {
                List measures = graphDataSettings.getBarlineBars();
                if (measures != null) {
                    for (int n = 0, numMeasures = measures.size();
                         n < numMeasures; n++) {
                        final DataItemBean measure = (DataItemBean)
                            measures.get(n);
                        final Role role = isOLAP() ? Role.ROW : Role.COLUMN;
                        _preProcessAndAddDataItem(
                            measure, role, risByRole, effectiveDibs);
                    }
                }
                // The measures variable is reused here for the line series; a null list is
                // skipped, just as a null bar list is.
                measures = graphDataSettings.getBarlineLines();
                if (measures != null) {
                    for (int n = 0, numMeasures = measures.size();
                         n < numMeasures; n++) {
                        final DataItemBean measure = (DataItemBean)
                            measures.get(n);
                        final Role role = isOLAP() ? Role.ROW : Role.COLUMN;
                        _preProcessAndAddDataItem(
                            measure, role, risByRole, effectiveDibs);
                    }
                }
            } else {
                // Charts other than type 5 use the plain measure list.
                final List measures = graphDataSettings.getMeasures();
                if (measures != null) {
                    for (int n = 0, numMeasures = measures.size();
                         n < numMeasures; n++) {
                        final DataItemBean measure = (DataItemBean)
                            measures.get(n);
                        final Role role = isOLAP() ? Role.ROW : Role.COLUMN;
                        _preProcessAndAddDataItem(
                            measure, role, risByRole, effectiveDibs);
                    }
                }
                // The subgroup comes after the measures and always takes the column role.
                if (groupID != null) { // cross-tab or predefined column item
                    _preProcessAndAddDataItem(
                        groupID, Role.COLUMN, risByRole, effectiveDibs);
                }
            }
            
            /* Include the hidden items in the data selection */
            Role hiddenRole = getHiddenRole();     // process hidden items
            
            // Get the requested hidden items and process them
            List requestedHiddenDibs = graphDataSettings.getHiddenItems();
            // Locking the hidden-item list keeps the iteration from overlapping with other code
            // that locks the same list; GraphDataSettings.getHiddenItems creates the list on first
            // use, so it is not null here.
            synchronized (requestedHiddenDibs) {
                for (Iterator hiddenDibItor = requestedHiddenDibs.iterator();
                     hiddenDibItor.hasNext(); ) {
                    final DataItemBean hiddenDib = (DataItemBean)
                        hiddenDibItor.next();

                    // Hidden items take the role from getHiddenRole rather than from the OLAP
                    // check, and they are added last, after every visible item.
                    _preProcessAndAddDataItem(
                        hiddenDib, hiddenRole, risByRole, effectiveDibs);
                }
            }

            // Make any finishing actions necessary following processing the
            // requested items
            finishGraphElementUpdate(dataSelection, effectiveDibs, risByRole);
        }
    }
}
