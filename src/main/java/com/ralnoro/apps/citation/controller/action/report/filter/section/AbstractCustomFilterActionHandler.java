package com.ralnoro.apps.citation.controller.action.report.filter.section;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessor;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessorInterface;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles the custom filter dialog for one kind of report (OLAP or relational): opening builds
 * the dialog's form from the filter manager form, closing moves the edited filter back into it.
 */
public abstract class AbstractCustomFilterActionHandler {

    /**
     * Puts the custom filter form in the session under the mapping's name: filled from the
     * custom filter at the index when the request names the index of an existing custom filter,
     * else a form for a new filter.
     */
    public ActionForward processOpenDialog(ActionMapping mapping, ActionErrors errors, HttpServletRequest request, int index) {
        // The filter manager form must already be in the session under "filterManagerForm", or the
        // next line throws.
        FilterManagerForm filterManagerForm = (FilterManagerForm) request.getSession().getAttribute("filterManagerForm");
        FilterManagerFormProcessorInterface processor = filterManagerForm.getFormProcessor();
        // Editing needs both the parameter and an index in [0, count). With 3 filters, index 3 or
        // -1 yields a new-filter form.
        boolean edit = request.getParameter(CitationDialogAction.SELECTED_INDEX_KEY) != null
            && index >= 0 && index < filterManagerForm.getCustomFilterCount();
        CustomFilterFormInterface customFilterForm = edit
            ? processor.getEditCustomFilterForm(filterManagerForm, index, errors)
            : processor.getNewCustomFilterForm(filterManagerForm, errors);
        // This replaces any custom filter form left under that name.
        request.getSession().setAttribute(mapping.getName(), customFilterForm);
        return mapping.getInputForward();
    }

    /** Handles the requests made while the dialog is open. */
    public abstract ActionForward processApplyDialog(CustomFilterFormInterface customFilterForm, ActionMapping mapping,
            ActionErrors errors, HttpServletRequest request, HttpServletResponse response) throws IOException;

    /**
     * Once the form's own validation passes, registers the form's filter with the filter manager form (a new filter, or the edited one);
     * on success the form leaves the session.
     */
    public ActionForward processCloseDialog(CustomFilterFormInterface customFilterForm, ActionMapping mapping,
            ActionErrors errors, HttpServletRequest request, int index) {
        FilterManagerForm filterManagerForm = customFilterForm.getFilterManagerForm();
        FilterManagerFormProcessor processor = (FilterManagerFormProcessor) filterManagerForm.getFormProcessor();
        // Errors already in the collection when this is called count as a failed check too, so
        // nothing is registered.
        errors.add(((ActionForm) customFilterForm).validate(mapping, request));
        if (!errors.isEmpty()) {
            // the form's own check failed: the dialog stays open with its message
        } else if (customFilterForm.getWorkingFilter() == null) {
            processor.registerNewCustomFilter(filterManagerForm, customFilterForm, errors);
        } else {
            processor.updateEditedFilter(filterManagerForm, customFilterForm, errors);
        }
        // This is checked again because registering or updating can add errors of its own.
        if (errors.isEmpty()) {
            // The form leaves the session only on success. On failure it stays there for the
            // dialog shown again.
            request.getSession().removeAttribute(mapping.getName());
            request.setAttribute(CitationAction.RESULT_CODE_KEY, CitationAction.RC_SUCCESS);
        } else {
            request.setAttribute(CitationAction.RESULT_CODE_KEY, CitationAction.RC_FAILURE);
        }
        return mapping.getInputForward();
    }
}
