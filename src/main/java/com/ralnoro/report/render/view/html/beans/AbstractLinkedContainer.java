/*
 * Renders a container whose output is wrapped in a one-cell table. Each bean queued in _writeOrder
 * is written first, then the container's own content, optionally inside a second table that
 * carries the style class. The constructor sets up the shared applied-filters bean, and subclasses
 * supply the menu bar and fill _writeOrder. setModel hands the query's data selection to the
 * filters bean, and setLocale forwards the locale to the container, the menu bar and the filters.
 */
package com.ralnoro.report.render.view.html.beans;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.swing.models.DataItemRoleProvider;
import com.ralnoro.swing.models.WRSAppliedFiltersTransform;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This is the parent class to both:
 * com.ralnoro.report.render.view.html.beans.LinkedContainer and
 * com.ralnoro.report.render.view.html.beans.MDLinkedContainer
 */
public class AbstractLinkedContainer extends Container
{
	private static final long serialVersionUID = -3274316818221661646L;


    /**
     * Left null here; setActionProvider and setLocale dereference it, so a subclass constructor
     * must assign it before either is called.
     */
    protected ActionProviderMenuBar	_menuBar;
    protected AppliedFilters		_appliedFilters;
    private BusinessQueryProviderInterface		_model;

    /**
     * Entries are cast to BaseTransformation in write, so only such beans may be added; list order
     * is output order.
     */
    protected List _writeOrder;   // Hold order of object writing.

    public AbstractLinkedContainer()
    {

    	_writeOrder = new ArrayList();
    	
        _appliedFilters = new AppliedFilters();
        _appliedFilters.setTitleDisplayed(0);
        _appliedFilters.setNoFilterTextDisplayed(true);
        _appliedFilters.setParentFiltersDisplayed(true);
      
        _appliedFilters.setRelationalFilterTextTransform( new WRSAppliedFiltersTransform() );

        _appliedFilters.setUseUnfilteredMetadata(true);
    }


    public BusinessQueryProviderInterface getModel() {
        return _model;
    }
    
    /**
     * model must be non-null because its query is read at once; when the query is not a
     * DataSelection, the filters bean receives a null model.
     */
    public void setModel( BusinessQueryProviderInterface model, DataItemRoleProvider dataRoleProv)
    {
        _model = model;

        DataSelection dataSelection = null;

        BusinessQuery query = model.getBusinessQuery();
        if ( query instanceof DataSelection )
            dataSelection = (DataSelection)query;

        _appliedFilters.setModel(dataSelection);

        //this correctly sets the dataItemRoleProvider on the appliedFilters table
        //this provides proper tooltips for items on hierarchy level filters
        _appliedFilters.setDataItemRoleProvider(dataRoleProv);
    }

    public void setActionProvider( HttpActionProvider ap )
    {
        _menuBar.setActionProvider(ap);
    }

    public void setLocale( Locale loc )
    {
        super.setLocale(loc);
        _menuBar.setLocale(loc);
        _appliedFilters.setLocale(loc);
    }
    public AppliedFilters getAppliedFiltersBean(){
        return _appliedFilters;
    }

    public ActionProviderMenuBar getMenuBarBean(){
        return _menuBar;
    }
    /**
     * Overrides method from super class. Allows
     * MDLinkedContainer and LinkedContainer
     * to write their member beans in the specified
     * order at creation time.
     * 
     * @param out the Writer to write to
     */
    public void write(Writer out) throws IOException {

    	// The outer table is opened here and closed at the end of write, so the queued beans and
    	// the container content share one cell.
    	out.write("<table cellspacing=\"0\" cellpadding=\"0\"><tr><td>");
    	
    	for(int i=0; i<_writeOrder.size(); i++){
    		((BaseTransformation)_writeOrder.get(i)).write(out);
    	}
    	
    	// writeStart and writeEnd both test getStyleClass for null, so the styled inner table is
    	// either opened and closed together or not written at all.
    	writeStart(out);
        super.write(out);
        writeEnd(out);
        
        out.write("</td></tr></table>");
    }

    protected void writeStart(Writer out) throws IOException {
    	
    	String _styleClass = getStyleClass();
    	
    	// With no style class, nothing is written here and the content goes straight into the
    	// outer cell.
    	if(_styleClass != null){
    		out.write("\n<!-- Linked Container -->\n");
    		out.write("<table cellspacing=\"0\" cellpadding=\"0\"><tr><td ");
    		out.write("class=\"");
    		out.write(_styleClass);
    		out.write("\">");
    	}
    }
    
    protected void writeEnd(Writer out) throws IOException {
    	if(getStyleClass() != null){
    		out.write("</td></tr></table>");
    	}
    }
    
}
