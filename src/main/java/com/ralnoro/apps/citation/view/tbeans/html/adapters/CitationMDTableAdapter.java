/*
 * Wraps the base crosstab adapter so that each build step runs the base work first, then the
 * matching post step of an MDTableAdapterHelper bound to this adapter. The post steps act on what
 * the base step produced, so each super call must stay first.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.MDTableAdapterHelper;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

/**
 * The viewer's crosstab (OLAP) adapter; its sizing and actions are set up by the crosstab helper.
 */
public class CitationMDTableAdapter extends MDTableAdapter {

    /**
     * One helper per adapter, made together with it, so every hook uses the same instance.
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
     * Does not call the base setupActions; the helper alone puts the actions on the crosstab.
     */
    public void setupActions() {
        _helper.setupActions();
    }
}
