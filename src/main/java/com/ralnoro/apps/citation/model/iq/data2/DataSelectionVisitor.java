package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.iquery.metadata.business.DataSelection;

/**
 * Visits the data selections of a tree of data selections (see
 * CitationReport.traversePreOrder), a parent before its children.
 */
public interface DataSelectionVisitor
{
    /**
     * Returns nothing, so a visitor must gather any results itself.
     */
    void visit(DataSelection dataSelection);
}
