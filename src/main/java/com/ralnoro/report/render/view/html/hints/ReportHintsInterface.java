package com.ralnoro.report.render.view.html.hints;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;

/**
 * The rendering hints of a report: the change hint of each report element, and a hook run on
 * each adapter before its hints are processed.
 */
public interface ReportHintsInterface
{
    /**
     * @return the change hint of the element, or null when it has none.
     */
    ReportElementChangeHintInterface getChangeHint(ReportElement reportElement);

    /**
     * Throws when the report's hints are not to be processed.
     */
    void processAdapter(AbstractTransformationBeanAdapter transformationBeanAdapter) throws HintsNotProcessedException;
}
