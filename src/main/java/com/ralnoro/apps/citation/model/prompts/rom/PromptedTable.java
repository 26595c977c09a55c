/*
 * Prompted item for a table report element; it reuses the data view element's cascade and
 * value-provider logic and labels itself with the title CitationTable derives.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.table.Table;

public class PromptedTable extends PromptedDataViewElement
{
    PromptedTable(Table table, PromptedElementInterface promptSource,
        SessionScopeManager sessionManager)
    {
        super(table, promptSource, sessionManager);
    }


    /**
     * The cast holds because the constructor only accepts a Table.
     */
    final Table getTable()
    {
        return (Table)getReportElement();
    }


    public String getLabel()
    {
        return CitationTable.getTitle(getTable());
    }
}
