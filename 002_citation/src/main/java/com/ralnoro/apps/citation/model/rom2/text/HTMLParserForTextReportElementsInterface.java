package com.ralnoro.apps.citation.model.rom2.text;

public interface HTMLParserForTextReportElementsInterface {
}
