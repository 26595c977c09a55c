/*
 * Listing table adapter whose build steps run the base step, then the matching post step of a
 * ListingTableAdapterHelper. Its setupActions is handed to the helper alone.
 * setSupplementalActionProperties passes each report link action to ReportLinkingHelper, along
 * with the transformation bean when that bean can provide HTTP actions.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.ListingTableAdapterHelper;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;

/**
 * The viewer's listing table adapter; its sizing and actions are set up by the listing helper, and a report link of
 * the table is set up to be followed in the viewer.
 */
public class CitationTableAdapter extends TableAdapter {

    /**
     * One helper for the life of the adapter; each of its post steps runs after the matching base
     * step.
     */
    private final ListingTableAdapterHelper _helper = new ListingTableAdapterHelper(this);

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
     * The base setupActions is not called.
     */
    public void setupActions() {
        _helper.setupActions();
    }

    public void setSupplementalActionProperties(AbstractAction romAction, HttpAction httpAction) {
        Object tbean = getTransformationBean();
        // When the bean does not provide HTTP actions, null is passed as the view.
        ReportLinkingHelper.setupReportLinkingAction(romAction, httpAction, this,
            (tbean instanceof HttpActionProviderViewInterface) ? (HttpActionProviderViewInterface) tbean : null);
    }
}
