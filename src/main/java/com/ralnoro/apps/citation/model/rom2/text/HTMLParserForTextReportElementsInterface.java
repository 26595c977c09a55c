package com.ralnoro.apps.citation.model.rom2.text;

import com.ralnoro.report.models.ReportElement;

import java.util.List;

/**
 * The result of parsing the editor's HTML for a text element: it gives the report element
 * (a Text) the HTML stands for and the measures that text refers to.
 */
public interface HTMLParserForTextReportElementsInterface
{
    /** The report element the parsed HTML stands for (built once, then the same instance). */
    ReportElement asRomElement();

    /** Result set ids of the measures the text refers to. */
    List getMeasuresUsed();
}
