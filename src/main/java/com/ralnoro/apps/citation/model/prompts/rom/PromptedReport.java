/*
 * Prompted item for a whole SAS report; it keeps the base report item behaviour and is labelled
 * with the report element's name.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.SASReport;

public class PromptedReport extends PromptedReportItem
{
    PromptedReport(SASReport report,
        PromptedElementInterface promptSource,
        SessionScopeManager sessionManager)
    {
        super(report, promptSource, sessionManager);
    }


    public String getLabel()
    {
        return getReportElement().getName();
    }
}
