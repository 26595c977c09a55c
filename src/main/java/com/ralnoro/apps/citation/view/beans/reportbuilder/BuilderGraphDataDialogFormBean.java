/*
 * Backs the graph data dialog. It holds the data item selector panel and derives from that panel's
 * graph element model both the graph type and a help topic number. setSelectorPanel must be called
 * before either getter, which otherwise throws IllegalStateException.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelGraphElement;
import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel;

import org.apache.struts.action.ActionForm;

public class BuilderGraphDataDialogFormBean extends ActionForm {
    
    /**
     * These codes are compared against the selector model's graph type. GRAPH_TYPE_BARLINE has no
     * case in getHelpTopicId, so it takes the default.
     */
    public static final int GRAPH_TYPE_BAR = 1;
    public static final int GRAPH_TYPE_BARLINE = 5;
    public static final int GRAPH_TYPE_LINE = 3;
    public static final int GRAPH_TYPE_PIE = 2;
    public static final int GRAPH_TYPE_SCATTER = 4;
    public static final int GRAPH_TYPE_PROGRESSIVE = 11;
	public static final int GRAPH_TYPE_TILE = 12;
    
    private SingleTreeDataItemSelectorPanel _selectorPanel;

    public void setSelectorPanel(SingleTreeDataItemSelectorPanel selectorPanel)
    {
        _selectorPanel = selectorPanel;
    }
    
    public SingleTreeDataItemSelectorPanel getSelectorPanel()
    {
        return _selectorPanel;
    }
    
    public int getGraphType()
    {
        SingleTreeDataItemSelectorPanel dataItemSelector = getSelectorPanel();
        if (dataItemSelector == null)
        {
            throw new IllegalStateException();
        }
        Object selectorModel = dataItemSelector.getSelectorModel();
        // Also thrown when the panel's model is not a graph element model, so a non-graph panel
        // never reaches the cast below.
        if (selectorModel instanceof DataItemSelectorModelGraphElement == false)
        {
            throw new IllegalStateException();
        }
        DataItemSelectorModelGraphElement graphSelectorModel = (DataItemSelectorModelGraphElement)dataItemSelector.getSelectorModel();
        return graphSelectorModel.getGraphType();
    }

    public int getHelpTopicId()
    {
        int graphType = getGraphType();
        // Maps the type to a fixed topic number. For example, a pie graph (2) gives 232, and any
        // unlisted type, such as 5 or 7, gives 236.
        switch(graphType)
        {
            case GRAPH_TYPE_LINE:
                return 235;
            case GRAPH_TYPE_BAR:
                return 213;
            case GRAPH_TYPE_SCATTER:
                return 234;
            case GRAPH_TYPE_PIE:
                return 232;
            case GRAPH_TYPE_PROGRESSIVE:
                return 233;
			case GRAPH_TYPE_TILE:
				return 310;
            default:
                return 236;
        }
    }
}
