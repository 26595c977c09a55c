package com.ralnoro.report.render.view.pdf;

import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.view.ViewConfigurationInterface;
import com.ralnoro.report.render.view.ViewInstantiatorInterface;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.pdf.batch.StaticPdfView;
import com.ralnoro.report.render.view.pdf.itext.PdfView;

/**
 * This is the PdfViewInstantiator. It is used to return a View.
 */
class PdfViewInstantiator implements ViewInstantiatorInterface {

    /**
     * Returns a new PdfView (of the paged version) or a StaticPdfView (if the report model is a batch model).
     *
     * @param reportModel the reportModel
     * @param viewConfiguration the viewConfiguration
     * @return the new PdfView or the new StaticPdfView.
     */
    public ViewInterface newView(ReportModelInterface reportModel,
                                 ViewConfigurationInterface viewConfiguration) {
        ViewInterface view = null;

        // Only a PdfViewConfiguration is accepted; any other configuration type fails fast instead
        // of producing a view.
        if (viewConfiguration instanceof PdfViewConfiguration) {
            // Batch models already hold a rendered PDF in their cache, so they get the streaming
            // view rather than a paged render.
            if (reportModel.isBatch()) {
                view = new StaticPdfView(reportModel, viewConfiguration);
            } else {
                view = new PdfView(reportModel, viewConfiguration);
            }

        } else {
            // A null configuration fails the instanceof test too, and then getClass() here throws
            // NullPointerException.
            throw new IllegalStateException("Attempting to use " +
                                            this.getClass().getName() +
                                            " with an unknown configuration: " +
                                            viewConfiguration.getClass().getName());
        }
        return view;
    }
}
