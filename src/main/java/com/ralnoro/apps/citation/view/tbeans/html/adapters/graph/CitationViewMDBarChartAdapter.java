/*
 * Adapts a multidimensional bar chart for the report view by running each MDBarChartAdapter
 * lifecycle step and then the matching OLAPGraphAdapterHelper hook. Styling is bracketed by
 * caching the Graph renderable. Action setup and supplemental action properties are handed wholly
 * to the helper. Unlike the relational adapters, it defines no constructor and keeps no log.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDBarChartAdapter;

public class CitationViewMDBarChartAdapter extends MDBarChartAdapter {

	/**
	 * Created with this adapter as its parent during field initialization, after the superclass
	 * constructor returns.
	 */
	private OLAPGraphAdapterHelper _helper = 
		new OLAPGraphAdapterHelper(this);
    

    protected void createTransformationBean() 
    throws TransformationBeanCreationException 
    {
        super.createTransformationBean();
        _helper.postCreateTransformationBean();
    }
    
    public void applyStyles(ViewElement viewElement) 
    throws TransformationBeanCreationException {	
    	((Graph)getViewElement()).cacheRenderable();
        // The renderable of getViewElement() is cached across both the base styling and the helper
        // hook; the viewElement argument is passed only to the base class.
        super.applyStyles(viewElement);
        _helper.postApplyStyles();
        ((Graph)getViewElement()).unCacheRenderable();
    }

    public void prepareData() throws DataException {
        super.prepareData();
        _helper.postPrepareData();
    }

    public void setupActions() {
        // Replaces the base action setup entirely with the helper's.
        _helper.setupActions();
    }

    public void setSupplementalActionProperties(AbstractAction action,
                                                HttpAction httpAction) {
		_helper.setSupplementalActionProperties(action, httpAction);
	}

}
