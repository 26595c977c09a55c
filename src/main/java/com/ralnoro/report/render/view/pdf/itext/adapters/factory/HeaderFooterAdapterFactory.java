package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.HeaderFooterAdapter;

/**
 * Creates the adapters of section headers and footers.
 */
public class HeaderFooterAdapterFactory extends AbstractAdapterFactory {

    public Object createAdapter(ViewElement viewElement) throws ReportRenderException {
        // A header or a footer; anything else is rejected.
        if (!(viewElement instanceof Footer)) {
            // Only a non-Footer is checked, so a Footer passes and anything else must be a Header.
            validateViewElementType(Header.class, viewElement);
        }
        // One adapter class serves both headers and footers.
        return new HeaderFooterAdapter();
    }
}
