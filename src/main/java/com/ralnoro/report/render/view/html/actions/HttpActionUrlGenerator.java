/*
 * Builds the URL for a report action by creating an HTTP action from the view element and report
 * data model, applying supplemental properties, then generating the URL. A no-op supplemental
 * configuration is used until a non-null one is set.
 */
package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.html.adapters.SupplementalActionConfiguration;

public class HttpActionUrlGenerator implements ActionUrlGenerator {

    public HttpActionUrlGenerator(DataViewElement viewElement, ReportDataModelInterface reportDataModel) {
        _viewElement = viewElement;
        _reportDataModel = reportDataModel;
    }
    
    /**
     * Returns null when the created action has no URL base; helper failures are rethrown
     * unchecked.
     */
    public String url(AbstractAction action) {
        try {
            HttpAction httpAction = ReportActionsHelper.createReportAction(action, _viewElement, _reportDataModel);
            _supplementalActionConfiguration.setSupplementalActionProperties(action, httpAction);
            return (httpAction.getURLBase() == null) ? null : Util.generateURL(httpAction);
        } catch (ReportActionsHelperException e) {
            throw new RuntimeException(e);
        }
    }
    
    public void setSupplementalActionConfiguration(
        SupplementalActionConfiguration supplementalActionConfiguration) {
        // A null argument is ignored, so the field never becomes null.
        if (supplementalActionConfiguration != null) {
            _supplementalActionConfiguration = supplementalActionConfiguration;
        }
    }
    
    private final DataViewElement _viewElement;
    private final ReportDataModelInterface _reportDataModel;
    private SupplementalActionConfiguration _supplementalActionConfiguration = new NullSupplementalActionConfiguration();
}
