package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;

/**
 * A prompt component model whose prompt belongs to a report; the report scoped identifier names
 * the prompt within its report.
 */
public interface ReportBasedPromptComponentModelInterface extends WRSPromptComponentModelInterface {

    public String getReportScopedIdentifier();
}
