package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.view.adapter.sorting.SortListAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelectorPanel;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * <p>The <code>BuilderSortDialogFormBean</code> class holds the
 * <code>SortSelector</code> used by the sort dialog of the report builder.</p>
 */
public final class BuilderSortDialogFormBean extends ActionForm {

    /**
     * Created fresh by initialize; null until then.
     */
    private SortSelector _selector;

    /**
     * <p>Sets the sort selector for this class</p>
     *
     * @see #initialize
     */
    void setSelector(SortSelector selector) {
        _selector = selector;
    }

    /**
     * <p>Returns the sort selector for this class.</p>
     */
    public SortSelector getSelector() {
        return _selector;
    }

    /**
     * <p>Does nothing.</p>
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
    }

    /**
     * <p>Sets up the state required for this form bean to display and
     * gather user selections.</p>
     *
     * @param table The <code>CitationTable</code> whose sort
     * specification is shown in the dialog
     * @exception CitationReportException thrown if an error occurs
     * while executing this method
     */

    public void initialize(CitationTable table)
                                                throws CitationReportException {

        // Both the selector and its panel are given the same adapter so the table's sort
        // specification is shown and edited in one model.
        SortSelector sSelector = new SortSelector();
        setSelector(sSelector);

        // Relies on the selector's panel being a SortSelectorPanel; otherwise the cast throws.
        SortSelectorPanel sSelectorPanel = (SortSelectorPanel)
                                           sSelector.getDataSelectorPanel();

        SortListAdapter adapter = null;

        adapter = new SortListAdapter(table);

        sSelector.setSelectorModel(adapter);
        sSelectorPanel.setSelectorModel(adapter);

    }  //  initialize

    /**
     * No work here; the edited sort is held in the adapter.
     */
    public void commit() throws Exception {
    }

    // Returns an empty string
    public String toString() {
        return "";
    }
}
