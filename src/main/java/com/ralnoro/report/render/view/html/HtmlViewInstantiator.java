package com.ralnoro.report.render.view.html;

import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.view.ViewConfigurationInterface;
import com.ralnoro.report.render.view.ViewInstantiatorInterface;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.html.batch.StaticHtmlView;

/**
 * Creates the HTML view for an HtmlViewConfiguration: batch models hold their rendered HTML in
 * their cache and get the static view, all others the live view.
 */
class HtmlViewInstantiator implements ViewInstantiatorInterface
{
    public ViewInterface newView(ReportModelInterface reportModel, ViewConfigurationInterface viewConfiguration)
    {
        // Any other configuration type, including null, fails at once with IllegalStateException
        // naming it.
        if (!(viewConfiguration instanceof HtmlViewConfiguration))
        {
            throw new IllegalStateException("Attempting to use " + getClass().getName()
                                            + " with an unknown configuration: " + viewConfiguration);
        }
        // Batch models get the static view, which writes the HTML already held in their cache
        // instead of rendering live.
        if (reportModel.isBatch())
        {
            return new StaticHtmlView(reportModel, viewConfiguration);
        }
        return new HtmlView(reportModel, viewConfiguration);
    }
}
