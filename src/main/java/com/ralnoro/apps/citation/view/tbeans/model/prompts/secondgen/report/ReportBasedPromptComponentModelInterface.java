package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.prompts.InvalidPromptValueException;

/**
 * A prompt component model whose prompt belongs to a report; the report scoped identifier names
 * the prompt within its report. Its value is set into a buffer and kept only when committed.
 */
public interface ReportBasedPromptComponentModelInterface extends WRSPromptComponentModelInterface {

    /**
     * Unique only within its report, so compare it only among prompts of the same report.
     */
    public String getReportScopedIdentifier();

    /** Sets the buffered value; it is not kept until commitValue. */
    public void setPromptValue(Object value) throws InvalidPromptValueException;

    /** Keeps the buffered value. */
    public void commitValue() throws Exception;
}
