/*
 * Prompted item for a section report element; it reuses the data view element's cascade and
 * value-provider logic and takes its label from the section.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.Section;

public class PromptedSection extends PromptedDataViewElement
{
    PromptedSection(Section section,
        PromptedElementInterface promptSource,
        SessionScopeManager sessionManager)
    {
        super(section, promptSource, sessionManager);
    }


    final Section getSection()
    {
        return (Section)getReportElement();
    }


    public String getLabel()
    {
        return getSection().getLabel();
    }
}
