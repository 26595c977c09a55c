package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.util.SASProcessUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.ByGroupPromptedSASProcessContainerAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.SASProcessContainerAdapter;

/**
 * Creates the adapters of stored process containers: a container whose prompts take BY group
 * values runs its process once per BY group.
 */
public class SASProcessContainerAdapterFactory extends AbstractAdapterFactory {

    public Object createAdapter(ViewElement viewElement) throws ReportRenderException {
        // Must run before the cast below, so that a wrong element type is rejected by the check
        // rather than by the cast.
        validateViewElementType(SASProcessContainer.class, viewElement);
        // Prompts that take BY group values need the adapter that runs the process once per BY
        // group; otherwise it runs once.
        if (SASProcessUtil.hasByGroupPrompts((SASProcessContainer) viewElement)) {
            return new ByGroupPromptedSASProcessContainerAdapter();
        }
        return new SASProcessContainerAdapter();
    }
}
