/*
 * Backs the graph links dialog. updateForm stores the graph as the visual element, takes its
 * section, loads its data items into the form, and reads the graph's action when it has one.
 * updateModel writes back a newly created action, or null when the link is off. For OLAP graphs, a
 * prompt accepts a data item only when both are text.
 */
package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.actions.AbstractAction;

/**
 * Supports the graph specific tool links dialog.
 */
public class BuilderGraphLinkingDialogFormBean extends BuilderDataBasedViewLinkingDialogFormBean
{
    public BuilderGraphLinkingDialogFormBean()
    {
    	super();
    	this.setHelpTopic(257);    	
    }
    
    /**
     * Casts the stored visual element; this returns null before updateForm and throws
     * ClassCastException if another kind of element was stored.
     */
    private CitationGraphElement getGraph()
    {
        return (CitationGraphElement)getVisualElement();
    }
    
    /**
     * The superclass check runs first. After it, a missing graph rejects every pair, an OLAP graph
     * requires both the item and the parameter to be text, and any other graph accepts what the
     * superclass allowed.
     */
    protected boolean canParameterAcceptDataItemValue( ReportBasedPromptComponentModelInterface prompt, DataItem dataItem ) 
    {
    	if ( !super.canParameterAcceptDataItemValue(prompt, dataItem)) {
    		return false;
    	} 
    	CitationGraphElement citationGraph = getGraph();
    	if ( citationGraph == null ) {
    		return false;
    	}
    	if ( citationGraph.isOLAP() ) {
    		return isTextDataItem(dataItem) && isTextParameter(prompt);
    	} else 
    	{
    		return true;
    	}
    }
    
    /**
     * Returns null before updateForm has set a graph.
     */
    protected String       getEffectiveDataIdForLinkSource()
    {
        CitationGraphElement citationGraph = getGraph();
        
        if (citationGraph != null)
        {
            return citationGraph.getEffectiveDataId();
        }
        return null;
    }    

    public void  updateForm(CitationGraphElement graph)
    {
        setVisualElement(graph);
        setSection(graph.getSection());
        _readDataItemsIntoForm(graph);
        setLinked(graph.getAction()!=null);
        if (!isLinked()) return;
        readAction(graph.getAction());
    }
    /**
     * When not linked, null is set, which removes any existing action; updateForm must run first,
     * or getGraph() returns null here.
     */
    public void updateModel() throws CitationReportException
    {
        AbstractAction action = null;
        if (isLinked())
        {
            action = createAction();
        }
        getGraph().setAction(action);
    }
    
    /**
     * Returns false only for a CitationGeomap; it is also true when no graph is set, since null is
     * not an instance of anything.
     */
    public boolean isTooltipAllowed()
    {
    	return !(getGraph() instanceof CitationGeomap);
    }
}
