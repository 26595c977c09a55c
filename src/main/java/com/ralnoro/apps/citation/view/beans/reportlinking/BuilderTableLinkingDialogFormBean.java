/*
 * Backs the table links dialog. updateForm stores the table as the visual element, records whether
 * it is a list or a crosstab, loads its section and data items, and reads the table's action when
 * it has one. updateModel writes back a newly created action, or null when the link is off. For
 * crosstabs, a prompt accepts a data item only when both are text.
 */
package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.actions.AbstractAction;

/**
 * Supports the table specific tool links dialog.
 */
public class BuilderTableLinkingDialogFormBean extends BuilderDataBasedViewLinkingDialogFormBean
{
	
    /**
     * Values of getType, set from the table in updateForm; the type stays LIST until then.
     */
    public static final int   LIST               = 1;
    public static final int   CROSS_TAB          = 2;
    
    private int _type = LIST;
    
    public BuilderTableLinkingDialogFormBean()
    {
    	super();
    	this.setHelpTopic(258);    	
    }
    
    private CitationTable getTable()
    {
        return (CitationTable)getVisualElement();
    }

    /**
     * The superclass check runs first. After it, a missing table rejects every pair, a crosstab
     * requires both the item and the parameter to be text, and a listing accepts what the
     * superclass allowed.
     */
    protected boolean canParameterAcceptDataItemValue( ReportBasedPromptComponentModelInterface prompt, DataItem dataItem ) 
    {
    	if ( !super.canParameterAcceptDataItemValue(prompt, dataItem)) {
    		return false;
    	} 
    	CitationTable citationTable = getTable();
    	if ( citationTable == null ) {
    		return false;
    	}
    	if ( citationTable.isCrosstab() ) {
    		return isTextDataItem(dataItem) && isTextParameter(prompt);
    	} else 
    	{
    		return true;
    	}
    }
    
    /**
     * Returns null before updateForm has set a table.
     */
    protected String       getEffectiveDataIdForLinkSource()
    {
        CitationTable citationTable = getTable();
        
        if (citationTable != null)
        {
            return citationTable.getEffectiveDataId();
        }
        return null;
    }    
    
    public int               getType()                      { return _type; }
    
    /**
     * The table counts as linked exactly when it already holds an action, and only then is that
     * action read into the form.
     */
    public void  updateForm(CitationTable table)
    {
        setVisualElement(table);
        _type = table.isCrosstab() ? CROSS_TAB : LIST;
        setSection(table.getSection());
        _readDataItemsIntoForm(table);
        setLinked(table.getAction()!=null);
        if (!isLinked()) return;
        readAction(table.getAction());
    }
    /**
     * When not linked, null is set, which removes the table's action; updateForm must run first,
     * or getTable() returns null here.
     */
    public void updateModel() throws CitationReportException
    {
        AbstractAction action = null;
        if (isLinked())
        {
            action = createAction();
        }
        getTable().setAction(action);
    }        
}
