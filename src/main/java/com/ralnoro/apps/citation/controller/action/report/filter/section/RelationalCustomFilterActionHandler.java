/*
 * Handles the relational custom filter dialog for the filter manager as one shared instance.
 * processApplyDialog picks a command from the mapping parameter or from the "CfCmdKey" request
 * parameter. The commands load possible filter values, reset the form to defaults for a new data
 * item, or load search results. Any other request hands a "CMDID" event to the action provider of
 * the browse-search selector that matches the form's formatted and prompted flags.
 * processCloseDialog copies dates chosen in six date picker controls into the form's date fields
 * before the superclass finishes closing.
 */
package com.ralnoro.apps.citation.controller.action.report.filter.section;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.EditFilterForm;
import com.ralnoro.apps.citation.view.tbeans.html.datetime.WRSDatePicker;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;

import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class RelationalCustomFilterActionHandler extends AbstractCustomFilterActionHandler {
    
    /**
     * Single instance that FilterManagerAction attaches to relational filter manager forms; the
     * package-private constructor keeps other packages from creating more.
     */
    static final AbstractCustomFilterActionHandler INSTANCE = new RelationalCustomFilterActionHandler();
    

    /**
     * Command names; each one can come either from the mapping parameter or from the request
     * parameter named by CF_CMD_KEY.
     */
    public static final String CF_CMD__LOAD_FILTER_VALUES = "CF_CMD_LOAD_FILTER_VALUES";
    public static final String CF_CMD__CHANGE_DATA_ITEM = "CF_CMD_CHANGE_DATA_ITEM";
    public static final String CF_CMD__LOAD_SEARCH_RESULTS = "CF_CMD_LOAD_SEARCH_RESULTS";
    public static final String CF_CMD_KEY = "CfCmdKey";
    
    RelationalCustomFilterActionHandler() {}

    public ActionForward processApplyDialog(CustomFilterFormInterface customFilterForm, ActionMapping mapping, ActionErrors errors,
            HttpServletRequest request, HttpServletResponse response) throws IOException {

        EditFilterForm editFilterForm = (EditFilterForm) customFilterForm;
        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        final Log logger = smgr.getLog(this);

        // The input forward is taken once and returned for every command, including an unknown one
        // or no command at all.
        ActionForward actionForward = mapping.getInputForward();

        // Determine if we are called to process the following
        // commands:
        // 1. LOAD_FILTER_VALUES
        // 2. CHANGE_DATA_ITEM
        // 3. LOAD_SEARCH_RESULTS
        // 4. BROWSE_SEARCH_VALUES
        if (CF_CMD__LOAD_FILTER_VALUES.equals(mapping.getParameter())
                || CF_CMD__LOAD_FILTER_VALUES.equals(request.getParameter(CF_CMD_KEY))) {

            // Process the following command: 1. LOAD_FILTER_VALUES
            _processLoadFilterValuesCommand(editFilterForm, errors, logger, smgr);
            // Blow away the selectors, if any to avoid setting errant values...
            editFilterForm.setFormattedRBSSelector(null);
            // Clearing all four selectors means a later browse event finds no action provider
            // until the form gets a new selector.
            editFilterForm.setUnformattedRBSSelector(null);
            editFilterForm.setFormattedPromptRBSSelector(null);
            editFilterForm.setUnformattedPromptRBSSelector(null);

        } else if (CF_CMD__CHANGE_DATA_ITEM.equals(mapping.getParameter())
                || CF_CMD__CHANGE_DATA_ITEM.equals(request.getParameter(CF_CMD_KEY))) {
            // Applies default settings to the edit filter form.
            // NOTE: This command will re-set all fields to their default values
            // (NOT values currently set on the form)
            editFilterForm.getFilterManagerForm().getCustomFilterFormProcessor().initializeNewFilterDefaults(editFilterForm, smgr);

            // Blow away the selectors, if anyto avoid setting errant
            // values...
            editFilterForm.setFormattedRBSSelector(null);
            // The reset ignores the values currently on the form, and the selectors built for the
            // previous state are cleared along with them.
            editFilterForm.setUnformattedRBSSelector(null);
            editFilterForm.setFormattedPromptRBSSelector(null);
            editFilterForm.setUnformattedPromptRBSSelector(null);

        } else if (CF_CMD__LOAD_SEARCH_RESULTS.equals(mapping.getParameter())
                || CF_CMD__LOAD_SEARCH_RESULTS.equals(request.getParameter(CF_CMD_KEY))) {
            // Prosess the following command: 3. LOAD_SEARCH_RESULTS
            _processLoadSearchResultsCommand(editFilterForm, errors, logger, smgr);

            // Blow away the selectors, if anyto avoid setting errant
            // values...
            editFilterForm.setFormattedRBSSelector(null);
            // As with the other commands, the selectors are cleared once the search results have
            // loaded.
            editFilterForm.setUnformattedRBSSelector(null);
            editFilterForm.setFormattedPromptRBSSelector(null);
            editFilterForm.setUnformattedPromptRBSSelector(null);

        } else {
            // Process the following command: 4. BROWSE_SEARCH_VALUES
            final String cmdId = request.getParameter("CMDID");

            // Without a CMDID the request does nothing beyond returning the input forward.
            if (!CommonUtils.isEmptyOrWhiteSpace(cmdId)) {
                /*
                 * Forward all remaining events to the action provider of the
                 * matching selector.
                 */
                logger.log(Log.DEBUG, "requesting action provider to execute command ....");

                HttpActionProvider ap = null;
                // Two flags choose one of four selectors. For example, a formatted, prompted form
                // uses the formatted prompt selector with the prompt's formatted selections, while
                // an unformatted, non-prompted form uses the unformatted selector with
                // getSelectedUnformattedValuesAsList().
                if (editFilterForm.isFormattedComparison()) {
                    if (editFilterForm.isPrompted()) {
                        RelationalBrowseSearchSelector rbsSelector = editFilterForm.getFormattedPromptRBSSelector();
                        // Selected values are pushed into the selector before its provider is
                        // taken, so the command acts on the form's current choices.
                        if (rbsSelector != null) {
                            // Set the selected values, so that the correct
                            // selections
                            // are reflected by the selector...
                            // for prompted values...
                            rbsSelector.setSelectedValues(editFilterForm.getSelectionPromptSelectedFormattedValuesAsList());

                            ap = rbsSelector.getActionProvider();
                        }
                    } else {
                        RelationalBrowseSearchSelector rbsSelector = editFilterForm.getFormattedRBSSelector();
                        if (rbsSelector != null) {
                            // Set the selected values, so that the correct
                            // selections are
                            // reflected by the selector...
                            rbsSelector.setSelectedValues(editFilterForm.getSelectedFormattedValuesAsList());

                            ap = rbsSelector.getActionProvider();
                        }
                    }
                } else {
                    if (editFilterForm.isPrompted()) {
                        RelationalBrowseSearchSelector rbsSelector = editFilterForm.getUnformattedPromptRBSSelector();
                        if (rbsSelector != null) {
                            rbsSelector.setSelectedValues(editFilterForm.getSelectionPromptSelectedUnformattedValuesAsList());
                            ap = rbsSelector.getActionProvider();
                        }
                    } else {
                        RelationalBrowseSearchSelector rbsSelector = editFilterForm.getUnformattedRBSSelector();
                        if (rbsSelector != null) {
                            rbsSelector.setSelectedValues(editFilterForm.getSelectedUnformattedValuesAsList());
                            ap = rbsSelector.getActionProvider();
                        }
                    }
                }
                // If the chosen selector is absent, as it is after any of the three commands
                // above, the event is not executed.
                if (ap != null) {
                    ap.executeCommand(request, response, response);
                }
            }
        }
        return actionForward;
    }

    public ActionForward processCloseDialog(CustomFilterFormInterface customFilterForm, ActionMapping mapping, ActionErrors errors,
            HttpServletRequest request, int uiType) {

        EditFilterForm editFilterForm = (EditFilterForm) customFilterForm;

        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

		// Decode the selector Date values here...
        final TimeZone parsingTZ = FilterRankUtil.getTimeZone();

		// Each picker is read by its control name in the time zone from FilterRankUtil; a null
		// date means that control has nothing to copy.
		Date promptDate = WRSDatePicker.getDateValueFromCalendarControl(
				"promptDateDefaultValue_datePicker", 
				request, 
				parsingTZ);
        
		// The date goes to updateDayMonthYear together with the session locale and the same time
		// zone used for parsing; a field the form lacks is skipped.
		if (promptDate != null) {
			DateTimeFieldForm dtf = editFilterForm
					.getPromptDateDefaultValue();
			if (dtf != null) {
				dtf.updateDayMonthYear(promptDate,
                                       smgr.getLocale(),
                                       parsingTZ);
			}
		}

		Date promptStartDate = WRSDatePicker
				.getDateValueFromCalendarControl(
						"promptDefaultStartDate_datePicker", 
						request, 
						parsingTZ);
		if (promptStartDate != null) {
			DateTimeFieldForm dtf = editFilterForm
					.getPromptDefaultStartDate();
			if (dtf != null) {
				dtf.updateDayMonthYear(promptStartDate,
                                       smgr.getLocale(),
                                       parsingTZ);
			}
		}

		Date promptEndDate = WRSDatePicker
				.getDateValueFromCalendarControl(
						"promptDefaultEndDate_datePicker", 
						request, 
						parsingTZ);
		if (promptEndDate != null) {
			DateTimeFieldForm dtf = editFilterForm
					.getPromptDefaultEndDate();
			if (dtf != null) {
				dtf.updateDayMonthYear(promptEndDate,
                                       smgr.getLocale(),
                                       parsingTZ);
			}
		}

		Date explicitDate = WRSDatePicker
				.getDateValueFromCalendarControl(
						"dateValue_explicitDate_datePicker", 
						request, 
						parsingTZ);
		// The explicit dates sit inside the value, start and end date objects, which must be
		// non-null before getExplicitDate can be called on them.
		if (explicitDate != null) {
			DateTimeFieldForm dtf = editFilterForm
					.getDateValue().getExplicitDate();
			if (dtf != null) {
				dtf.updateDayMonthYear(explicitDate,
                                       smgr.getLocale(),
                                       parsingTZ);
			}
		}

        Date startDate = WRSDatePicker
                .getDateValueFromCalendarControl(
                        "startDate_explicitDate_datePicker",
                        request,
                        parsingTZ);
        if (startDate != null) {
            DateTimeFieldForm dtf = editFilterForm
                    .getStartDate().getExplicitDate();
            if (dtf != null) {
                dtf.updateDayMonthYear(startDate,
                                       smgr.getLocale(),
                                       parsingTZ);
            }
        }

        Date endDate = WRSDatePicker
                .getDateValueFromCalendarControl(
                        "endDate_explicitDate_datePicker",
                        request,
                        parsingTZ);
        if (endDate != null) {
            DateTimeFieldForm dtf = editFilterForm
                    .getEndDate().getExplicitDate();
            if (dtf != null) {
                dtf.updateDayMonthYear(endDate,
                                       smgr.getLocale(),
                                       parsingTZ);
            }
        }

		// The date fields are updated first so that the superclass close works with the dates just
		// picked.
		return super.processCloseDialog(customFilterForm, mapping, errors,
				request, uiType);
	}

    /**
     * Loads the possible filter values into the form.
     * 
     * @param customFilterForm
     * @param errors
     * @param logger
     * @param smgr
     */
    private void _processLoadFilterValuesCommand(EditFilterForm customFilterForm, ActionErrors errors, Log logger, SessionScopeManager smgr) {
        logger.log(Log.DEBUG, "processing command ~~ ", CF_CMD__LOAD_FILTER_VALUES);

         // The load flags the matching selection as charged, then loads values of that type and
         // passes along its dirty flag. For example, a formatted comparison gives value type 0 and
         // uses isFormattedFilterValueListDirty().
         boolean formattedValueLoadRequest = customFilterForm.isFormattedComparison();
         boolean isRequestedValuesDirty = false;
         int valueType;
         
         // value type: 0 = formatted, 1 = unformatted
         if (formattedValueLoadRequest) {
             valueType = 0;
             customFilterForm.setMatchSelectedFormattedValuesCharged((true));
             isRequestedValuesDirty = customFilterForm.isFormattedFilterValueListDirty();
         } else {
             valueType = 1;
             customFilterForm.setMatchSelectedUnformattedValuesCharged((true));
             isRequestedValuesDirty = customFilterForm.isUnformattedFilterValueListDirty();
         }
         ActionMessage loadError = customFilterForm.loadPossibleFilterValues(smgr, valueType, isRequestedValuesDirty);
            
        // A load failure is logged as a warning and added as a global message, while the caller
        // still returns the input forward.
        if (loadError != null) {
            logger.log(Log.WARN, loadError);
            errors.add(ActionErrors.GLOBAL_MESSAGE, loadError);
        }
    }

    /**
     * Loads search results into the form.
     * 
     * @param customFilterForm
     * @param errors
     * @param logger
     * @param smgr
     */
    private void _processLoadSearchResultsCommand(EditFilterForm customFilterForm, ActionErrors errors, Log logger, SessionScopeManager smgr) {
        logger.log(Log.DEBUG, "processing command ~~ ", CF_CMD__LOAD_SEARCH_RESULTS);

        // Search results use the same value type code, 0 for formatted and 1 for unformatted, but
        // set no charged marker and pass no dirty flag.
        boolean formattedValueLoadRequest = customFilterForm.isFormattedComparison();
        int valueType;
        // value type: 0 = formatted, 1 = unformatted
        if (formattedValueLoadRequest) {
            valueType = 0;
        } else {
            valueType = 1;
        }
        
        ActionMessage loadError = customFilterForm.loadSearchResults(smgr, valueType);
        // Errors are reported in the same way as for loading filter values.
        if (loadError != null) {
            logger.log(Log.WARN, loadError);
            errors.add(ActionErrors.GLOBAL_MESSAGE, loadError);
        }
    }
}
