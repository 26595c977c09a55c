package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.ImageAdapter;

/**
 * The viewer's image adapter: a report link of the element is set up to be followed in the viewer.
 */
public class CitationImageAdapter extends ImageAdapter {

    public void setSupplementalActionProperties(AbstractAction romAction, HttpAction httpAction) {
        Object tbean = getTransformationBean();
        // When the transformation bean is not an action provider view, null is passed in its
        // place.
        ReportLinkingHelper.setupReportLinkingAction(romAction, httpAction, this,
            (tbean instanceof HttpActionProviderViewInterface) ? (HttpActionProviderViewInterface) tbean : null);
    }
}
