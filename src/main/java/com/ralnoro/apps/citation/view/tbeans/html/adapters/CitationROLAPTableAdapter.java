/*
 * Runs each build step of the base relational crosstab adapter, then the matching post step of an
 * MDTableAdapterHelper, the same helper class the OLAP crosstab adapter uses. The base step comes
 * first in each hook because the post step works on its result, such as the transformation bean
 * the base creates.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.MDTableAdapterHelper;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.ROLAPTableAdapter;

/**
 * The viewer's crosstab on relational data adapter; its sizing and actions are set up by the crosstab helper.
 */
public class CitationROLAPTableAdapter extends ROLAPTableAdapter {

    /**
     * Bound to this adapter at construction and shared by all four hooks.
     */
    private final MDTableAdapterHelper _helper = new MDTableAdapterHelper(this);

    protected void createTransformationBean() throws TransformationBeanCreationException {
        super.createTransformationBean();
        _helper.postCreateTransformationBean();
    }

    public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException {
        super.applyStyles(viewElement);
        _helper.postApplyStyles();
    }

    public void prepareData() throws DataException {
        super.prepareData();
        _helper.postPrepareData();
    }

    /**
     * Replaces the base setupActions without calling it; action setup is left to the helper.
     */
    public void setupActions() {
        _helper.setupActions();
    }
}
