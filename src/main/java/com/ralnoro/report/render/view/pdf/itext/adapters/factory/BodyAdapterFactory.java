/*
 * Returns a new body adapter on each call once the element passes the check against Body; the
 * element itself is not handed to the adapter.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.BodyAdapter;

/**
 * Creates the adapters of section bodies.
 */
public class BodyAdapterFactory extends AbstractAdapterFactory {

    public Object createAdapter(ViewElement viewElement) throws ReportRenderException {
        validateViewElementType(Body.class, viewElement);
        return new BodyAdapter();
    }
}
