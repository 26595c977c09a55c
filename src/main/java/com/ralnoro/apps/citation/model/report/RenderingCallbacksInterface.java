/*
 * Gives rendering callbacks the report being rendered and its current section.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;

public interface RenderingCallbacksInterface {

    CitationReport getCitationReportForCallback();

    CitationSection getCurrentCitationSectionForCallback();
}
