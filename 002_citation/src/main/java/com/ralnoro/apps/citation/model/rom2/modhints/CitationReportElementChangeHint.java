package com.ralnoro.apps.citation.model.rom2.modhints;

public class CitationReportElementChangeHint {
}
