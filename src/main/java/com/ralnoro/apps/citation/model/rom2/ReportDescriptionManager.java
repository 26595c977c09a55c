package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.util.CommonUtils;

/**
 * Reads and edits the descriptive information (name, description, keywords, author) of a
 * report, as held by the report's ReportDescription.  Edits are noted as descriptive changes of
 * the report.
 */
public class ReportDescriptionManager
{
    private final CitationReport _report;

    public ReportDescriptionManager(CitationReport report)
    {
        _report = report;
    }

    private ReportDescription getReportDescription()
    {
        return _report.getReportDescription();
    }

    public String getName()
    {
        // With no ReportDescription every getter returns null.
        ReportDescription rd = getReportDescription();
        return (rd == null) ? null : rd.getReportName();
    }

    public String getDescription()
    {
        ReportDescription rd = getReportDescription();
        return (rd == null) ? null : rd.getDescription();
    }

    public void setDescription(String description)
    {
        ReportDescription rd = getReportDescription();
        // Without a ReportDescription the edit is dropped silently; an unchanged value notes no
        // change, so the report is not marked modified.
        if (rd == null || CommonUtils.equalsConsiderNull(description, rd.getDescription())) return;
        rd.setDescription(description);
        // Notes the edit with the same change kind as setKeywords.
        _report.noteChange(5);
    }

    public String getKeywordsAsString()
    {
        ReportDescription rd = getReportDescription();
        return (rd == null) ? null : rd.getKeywordsAsStr();
    }

    /** Sets the keywords from their text form (as ReportDescription.setKeywords(String) reads it). */
    public void setKeywords(String keywords) throws CitationRepositoryException
    {
        ReportDescription rd = getReportDescription();
        // Compared against the text form, the form the caller passes in.
        if (rd == null || CommonUtils.equalsConsiderNull(keywords, rd.getKeywordsAsStr())) return;
        // If this throws, no change is noted.
        rd.setKeywords(keywords);
        _report.noteChange(5);
    }

    public String getAuthor()
    {
        ReportDescription rd = getReportDescription();
        return (rd == null) ? null : rd.getAuthor();
    }
}
