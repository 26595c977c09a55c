package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.rankFilter.BetweenComboBoxAttributes;
import com.ralnoro.apps.citation.view.help.HelpUtils;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.html.datetime.DateTimeFieldSelector;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.models.JavaScriptNodeInterface;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;
import javax.swing.DefaultComboBoxModel;

/**
 * This class contains the methods used to create user interface elements for the {@link EditFilterForm} interface.
 */
public class EditFilterFormUiAdapter {

  /**
   * Creates a {@link DateTimeFieldSelector} for selecting DATE, TIME or TIMESTAMP values.
   *
   * @param dateTimeInfo A {@link DateTimeFieldForm} instance.
   * @param dateTimeName The name (id) to assign to the <code>DateTimeFieldSelector</code> that is returned.
   * @param pageContext  A JSP {@link PageContext} object.
   * @return A {@link DateTimeFieldSelector} for selecting DATE, TIME or TIMESTAMP values.
   */
  public static DateTimeFieldSelector newDateComparisonValueEditor(DateTimeFieldForm dateTimeInfo, String dateTimeName, PageContext pageContext) {
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(pageContext.getRequest());
    DateTimeFieldSelector dateTimeEditor = new DateTimeFieldSelector(dateTimeInfo, smgr, dateTimeName);
    DateTimeFieldSelector.prepareDateTimeEditor(dateTimeEditor, (HttpServletRequest) pageContext.getRequest(),
            (HttpServletResponse) pageContext.getResponse());
    return dateTimeEditor;
  }

  /**
   * Creates a {@link DateTimeFieldSelector} with the default name for selecting DATE, TIME or TIMESTAMP values.
   *
   * @param dateTimeInfo A {@link DateTimeFieldForm} instance.
   * @param pageContext  A JSP {@link PageContext} object.
   * @return A {@link DateTimeFieldSelector} for selecting DATE, TIME or TIMESTAMP values.
   */
  public static DateTimeFieldSelector newDateComparisonValueEditor(DateTimeFieldForm dateTimeInfo, PageContext pageContext) {
    return newDateComparisonValueEditor(dateTimeInfo, "dateValue.explicitDate", pageContext);
  }

  /**
   * Creates an array of {@link DateTimeFieldSelector} for selecting START/END DATE, TIME or TIMESTAMP values.
   *
   * @param startDateInfo  A {@link DateTimeFieldForm} instance.
   * @param endDateInfo    A {@link DateTimeFieldForm} instance.
   * @param startDateName  The name (id) to assign to the <code>DateTimeFieldSelector</code> object for the start date.
   * @param endDateName    The name (id) to assign to the <code>DateTimeFieldSelector</code> object for the end date.
   * @param pageContext  A JSP {@link PageContext} object.
   * @return An array of {@link DateTimeFieldSelector} for selecting START/END DATE, TIME or TIMESTAMP values.
   */
  public static DateTimeFieldSelector[] newBetweenDateValueEditors(DateTimeFieldForm startDateInfo, DateTimeFieldForm endDateInfo, String startDateName,
          String endDateName, PageContext pageContext) {
    DateTimeFieldSelector[] minMaxEditors = new DateTimeFieldSelector[2];
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(pageContext.getRequest());
    minMaxEditors[0] = new DateTimeFieldSelector(startDateInfo, smgr, startDateName);
    minMaxEditors[1] = new DateTimeFieldSelector(endDateInfo, smgr, endDateName);
    DateTimeFieldSelector.prepareBetweenDateTimeEditors(minMaxEditors[0], minMaxEditors[1], (HttpServletRequest) pageContext.getRequest(),
            (HttpServletResponse) pageContext.getResponse());
    return minMaxEditors;
  }

  /**
   * Creates an array of {@link DateTimeFieldSelector} with the default names for selecting START/END DATE values.
   *
   * @param startDateInfo  A {@link DateTimeFieldForm} instance.
   * @param endDateInfo    A {@link DateTimeFieldForm} instance.
   * @param pageContext  A JSP {@link PageContext} object.
   * @return An array of {@link DateTimeFieldSelector} for selecting START/END DATE values.
   */
  public static DateTimeFieldSelector[] newBetweenDateValueEditors(DateTimeFieldForm startDateInfo, DateTimeFieldForm endDateInfo, PageContext pageContext) {
    return newBetweenDateValueEditors(startDateInfo, endDateInfo, "startDate.explicitDate", "endDate.explicitDate", pageContext);
  }

  /**
   * Sets up the dialog buttons for the {@link EditFilterForm} instance, including the OK, CANCEL and HELP buttons.
   *
   * @param filterForm  A {@link EditFilterForm} instance.
   * @param pageContext  A JSP {@link PageContext} object.
   */
  public static void setupDialogButtons(EditFilterForm filterForm, PageContext pageContext) {
    DataItemBean dibToFilter = filterForm.getFilteredDataItemBean();
    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

    // The buttons are stored as request attributes for the page to render.
    CitationButton okButton;

    okButton = CitationButton.createStandaloneButton(request, "okButton", PagePropertyBean.getLabelWithMnemonic(pageContext, "ok.button.txt"),
            "g_customFilterDialog.submit();");
    request.setAttribute("sas_wrs_OK_dialog_button", okButton);

    CitationButton cancelButton = CitationButton.createStandaloneButton(request, "cancelButton", PagePropertyBean.getLabelWithMnemonic(pageContext, "cancel.button.txt"),
            "cwDialogManager.cancelSelf();");
    request.setAttribute("sas_wrs_CANCEL_dialog_button", cancelButton);

    StringBuffer sbHelpLink = new StringBuffer("cwOpenHelpDocDialog(event,'");
    sbHelpLink.append(HelpUtils.getHelpTopicPath(request, getHelpTopic(dibToFilter))).append("');");
    String helpLink = sbHelpLink.toString();

    CitationButton helpButton = CitationButton.createStandaloneButton(request, "helpButton", PagePropertyBean.getLabelWithMnemonic(pageContext, "help.button.txt"), helpLink);
    helpButton.setAccessKey(PagePropertyBean.getMnemonic(pageContext, "help.button.txt"));
    request.setAttribute("sas_wrs_HELP_dialog_button", helpButton);
  }

  // Returns the help topic id for the type of the filtered data item.
  static int getHelpTopic(DataItemBean dibToFilter) {
    if (dibToFilter.isDate()) {
      return 98;
    } else if (dibToFilter.isTime()) {
      return 98;
    } else if (dibToFilter.isTimestamp()) {
      return 98;
    } else if (dibToFilter.isMeasure()) {
      return 98;
    }
    return 99;
  }

  /**
   * Creates an array of {@link ComboBoxView} objects that can be used to allow a user to select (or enter) the values for a
   * BETWEEN filter.
   *
   * @param filterForm  A {@link EditFilterForm} instance.
   * @param formattedValueSelector  If true, then the <i>formatted</i> values are used to populate the combo boxes.
   * @param comboBoxId  The unique name/id to assign to the combo boxes.
   * @param pageContext  A JSP {@link PageContext} object.
   * @return An array of {@link ComboBoxView} objects.
   */
  public static ComboBoxView[] newValueMinMaxComboBoxes(EditFilterForm filterForm, boolean formattedValueSelector, String comboBoxId,
          PageContext pageContext) {
    // The count and the list come from the same formatted or unformatted source, so the count is
    // taken to bound the indexes used below; with a count of 0 neither default is picked and both
    // selections may stay null.
    int valueCount = formattedValueSelector ? filterForm.getFormattedFilterValueChoiceCount() : filterForm.getUnformattedFilterValueChoiceCount();
    List valueChoices = formattedValueSelector ? filterForm.getAvailableFormattedValuesAsList() : filterForm.getAvailableUnformattedValuesAsList();

    String selectedMinValue = formattedValueSelector ? filterForm.getSelectedFormattedMinValue() : filterForm.getSelectedUnformattedMinValue();
    String selectedMaxValue = formattedValueSelector ? filterForm.getSelectedFormattedMaxValue() : filterForm.getSelectedUnformattedMaxValue();
    // Only a null selection is defaulted here; an empty string passes through and is defaulted
    // later in _newMinMaxComboBoxes. With choices [a, b, c] and nothing selected, min becomes a
    // and max becomes b.
    if (selectedMinValue == null && valueCount > 0) {
      selectedMinValue = (String) valueChoices.get(0);
    }
    // A default max needs at least two choices, so with a single choice the max stays unselected
    // instead of repeating the min.
    if (selectedMaxValue == null && valueCount > 1) {
      selectedMaxValue = (String) valueChoices.get(1);
    }

    BetweenComboBoxAttributes cba = new BetweenComboBoxAttributes();
    cba.setComboBoxId(comboBoxId);
    cba.setValueCount(valueCount);
    cba.setSelectedMinValue(selectedMinValue);
    cba.setSelectedMaxValue(selectedMaxValue);
    cba.setValueChoices(valueChoices);

    return _newMinMaxComboBoxes(filterForm, cba, pageContext);
  }

  /**
   * Creates an array of {@link ComboBoxView} objects to use to define values for BETWEEN prompted filter.
   *
   * @param filterForm  A {@link EditFilterForm} instance.
   * @param formattedValueSelector If true, then the <i>formatted</i> values are used to populate the combo boxes.
   * @param comboBoxId  The unique name/id to assign to the combo boxes.
   * @param pageContext  A JSP {@link PageContext} object.
   * @return An array of {@link ComboBoxView} objects.
   */
  public static ComboBoxView[] newPromptMinMaxComboBoxes(EditFilterForm filterForm, boolean formattedValueSelector, String comboBoxId, PageContext pageContext) {
    // Same defaulting rules as newValueMinMaxComboBoxes, but the starting selections come from the
    // prompt min and max values instead of the filter's own values.
    int valueCount = formattedValueSelector ? filterForm.getFormattedFilterValueChoiceCount() : filterForm.getUnformattedFilterValueChoiceCount();

    String selectedMinValue = formattedValueSelector ? filterForm.getSelectedPromptMinValue() : filterForm.getSelectedUnformattedPromptMinValue();
    String selectedMaxValue = formattedValueSelector ? filterForm.getSelectedPromptMaxValue() : filterForm.getSelectedUnformattedPromptMaxValue();
    List valueChoices = formattedValueSelector ? filterForm.getAvailableFormattedValuesAsList() : filterForm.getAvailableUnformattedValuesAsList();

    if (selectedMinValue == null && valueCount > 0) {
      selectedMinValue = (String) valueChoices.get(0);
    }
    if (selectedMaxValue == null && valueCount > 1) {
      selectedMaxValue = (String) valueChoices.get(1);
    }

    BetweenComboBoxAttributes cba = new BetweenComboBoxAttributes();
    cba.setComboBoxId(comboBoxId);
    cba.setValueCount(valueCount);
    cba.setValueChoices(valueChoices);
    cba.setSelectedMinValue(selectedMinValue);
    cba.setSelectedMaxValue(selectedMaxValue);

    return _newMinMaxComboBoxes(filterForm, cba, pageContext);
  }

  /**
   * Builds the min and max combo boxes as a pair: index 0 is always the min box and index 1 the
   * max box. Both are editable, so a user can type a value that is not among the loaded choices.
   */
  private static ComboBoxView[] _newMinMaxComboBoxes(EditFilterForm filterForm, BetweenComboBoxAttributes cba, PageContext pageContext) {
    ComboBoxView[] minMaxPair = new ComboBoxView[2];

    DefaultComboBoxModel minCbm = new DefaultComboBoxModel();
    DefaultComboBoxModel maxCbm = new DefaultComboBoxModel();

    String selectedMinValue = cba.getSelectedMinValue();
    String selectedMaxValue = cba.getSelectedMaxValue();

    int valueChoiceCount = cba.getValueCount();
    // Second defaulting pass that also catches empty strings, which the callers leave untouched
    // because they test only for null.
    if (CommonUtils.isEmpty(selectedMinValue) && valueChoiceCount > 0) {
      selectedMinValue = cba.getValueChoiceAt(0);
    }
    if (CommonUtils.isEmpty(selectedMaxValue) && valueChoiceCount > 1) {
      selectedMaxValue = cba.getValueChoiceAt(1);
    }

    // Both models are freshly created just above, so the early return inside
    // _loadBetweenComboBoxes never fires from this call and the lists are always loaded here.
    _loadBetweenComboBoxes(valueChoiceCount, cba.getValueChoices(), minCbm, maxCbm);

    // The ids are derived from the given id, e.g. "between" gives "betweenMinValue" and
    // "betweenMaxValue", with style class prefixes "betweenMin_" and "betweenMax_"; distinct ids
    // per call keep two pairs on one page apart.
    ComboBoxView minComboBox = new ComboBoxView(new StringBuffer().append(cba.getComboBoxId()).append("MinValue").toString(), minCbm);
    minComboBox.setEditable(true);
    minComboBox.setRenderUsingIFrame(true);
    minComboBox.setStyleClassPrefix(new StringBuffer().append(cba.getComboBoxId()).append("Min_").toString());
    minComboBox.setLocale(filterForm.getSessionScopeManager().getLocale());
    minComboBox.setRequest((HttpServletRequest) pageContext.getRequest());
    minComboBox.setResponse((HttpServletResponse) pageContext.getResponse());

    // A failure to set the selection is ignored, so the box still renders, just without a
    // preselected value.
    try {
      minComboBox.setSelectedItem(selectedMinValue);
    } catch (IOException e) {
    }

    minMaxPair[0] = minComboBox;

    ComboBoxView maxComboBox = new ComboBoxView(new StringBuffer().append(cba.getComboBoxId()).append("MaxValue").toString(), maxCbm);
    maxComboBox.setEditable(true);
    maxComboBox.setRenderUsingIFrame(true);
    maxComboBox.setStyleClassPrefix(new StringBuffer().append(cba.getComboBoxId()).append("Max_").toString());
    maxComboBox.setLocale(filterForm.getSessionScopeManager().getLocale());
    maxComboBox.setRequest((HttpServletRequest) pageContext.getRequest());
    maxComboBox.setResponse((HttpServletResponse) pageContext.getResponse());

    // As for the min box, an IOException here leaves the max box without a selection rather than
    // failing the page.
    try {
      maxComboBox.setSelectedItem(selectedMaxValue);
    } catch (IOException e) {
    }
    minMaxPair[1] = maxComboBox;
    return minMaxPair;
  }

  /**
   * Fills both models with the same choices in the same order. Each node's visible text is
   * HTML-encoded while its value keeps the raw string, so the submitted value matches the data and
   * the display cannot inject markup.
   */
  private static void _loadBetweenComboBoxes(int valueChoiceCount, List valueList, DefaultComboBoxModel minCbm, DefaultComboBoxModel maxCbm) {
    if (minCbm.getSize() > 0 && maxCbm.getSize() > 0) {
      // both models are already loaded
      return;
    }

    minCbm.removeAllElements();
    maxCbm.removeAllElements();
    // Above EditFilterForm.MAX_FILTER_CHOICES the lists are left empty and the user must type
    // values into the editable boxes.
    if (valueChoiceCount <= EditFilterForm.MAX_FILTER_CHOICES) {
      for (int valueChoiceIndex = 0; valueChoiceIndex < valueChoiceCount; valueChoiceIndex++) {
        JavaScriptNodeInterface minValueNode = new JavaScriptNode();
        // If the count exceeds the list size, the missing entries come back as null rather than
        // throwing.
        String valueChoice = getAvailableValueFromList(valueList, valueChoiceIndex);
        minValueNode.setText(CommonUtils.htmlEncodeForDisplay(valueChoice));
        minValueNode.setValue(valueChoice);
        minValueNode.setNoWrap(true);
        minCbm.addElement(minValueNode);

        JavaScriptNodeInterface maxValueNode = new JavaScriptNode();
        maxValueNode.setText(CommonUtils.htmlEncodeForDisplay(valueChoice));
        maxValueNode.setValue(valueChoice);
        maxValueNode.setNoWrap(true);
        maxCbm.addElement(maxValueNode);
      }
    }
  }

  /**
   * Returns null for any index outside the list, including negatives.
   */
  private static String getAvailableValueFromList(List availableValues, int index) {
    if (index >= 0 && index < availableValues.size()) {
      return (String) availableValues.get(index);
    }
    return null;
  }


  /**
   * Returns a client-side script that attaches a <code>RemoveInvalidFilterChars</code> listener to the text field of a combo
   * box created for a BETWEEN filter condition.
   *
   * @param textFieldId  The unique name/id assigned to the combo box.
   * @return  A client-side script as a text string.
   */
  public static String getComboBoxValidationScript(String textFieldId) {
    StringBuffer validationScript = new StringBuffer("<script type=\"text/javascript\">");
    // The id is inserted unescaped inside single quotes, so it must not contain a quote or
    // backslash.
    validationScript.append("var valueInput = document.getElementById('").append(textFieldId).append("');");
    validationScript.append("var invalidCharacterListener = new RemoveInvalidFilterChars(valueInput);");
    validationScript.append("invalidCharacterListener.initialize();");

    validationScript.append("</script>");

    return validationScript.toString();
  }

  /**
   * Creates a {@link RelationalBrowseSearchSelector} object for choosing the (unformatted or formatted) values for a filter.
   *
   * @param isFormatted  If <code>true</code>, then the formatted values are used for the RBS control, otherwise the unformatted
   *        values are used.
   * @param filterForm  A {@link EditFilterForm} instance.
   * @param pageContext  A JSP {@link PageContext} object.
   * @param errorMessage The error message passed to the RBS object.
   * @return A {@link RelationalBrowseSearchSelector} object for choosing the (unformatted or formatted) values for a filter.
   */
  public static RelationalBrowseSearchSelector newBrowseSearchSelector(boolean isFormatted, EditFilterForm filterForm, PageContext pageContext,
          String errorMessage) {
    // The selector is cached on the form per formatted/unformatted flavor; a cached one is
    // returned as is, so the error message and current form values passed on later calls are not
    // applied to it.
    RelationalBrowseSearchSelector browseSearchSelector = null;
    if (isFormatted) {
      browseSearchSelector = filterForm.getFormattedRBSSelector();
    } else {
      browseSearchSelector = filterForm.getUnformattedRBSSelector();
    }

    if (browseSearchSelector != null) {
      return browseSearchSelector;
    }

    String formName = "editFilterForm";
    String id = isFormatted ? "formattedValueSelector" : "unformattedValueSelector";
    // The second argument tells the selector whether the browse tab is active; getActiveTab must
    // not return null or this throws.
    browseSearchSelector = new RelationalBrowseSearchSelector(id, filterForm.getActiveTab().equals("browse"), pageContext,
            "g_customFilterDialog.getValueChooserManagerInstances()", "customFilter.do", errorMessage);
    browseSearchSelector.setFormName(formName);
    String styleClassPrefix = "filterValueSelector_";
    browseSearchSelector.setStyleClassPrefix(styleClassPrefix);

    List selectedValues = isFormatted ? filterForm.getSelectedFormattedValuesAsList() : filterForm.getSelectedUnformattedValuesAsList();
    browseSearchSelector.setSelectedValues(selectedValues);

    List availableValues = isFormatted ? filterForm.getAvailableFormattedValuesAsList() : filterForm.getAvailableUnformattedValuesAsList();
    browseSearchSelector.setAvailableValues(availableValues);

    List searchResults = isFormatted ? filterForm.getFormattedSearchResultsAsList() : filterForm.getUnformattedSearchResultsAsList();
    browseSearchSelector.setSearchResults(searchResults);

    // Values are type-in only when the data item allows only typed values or when the information
    // map is not secure.
    browseSearchSelector.setDataItemTypeInOnly(filterForm.isDataItemTypeInOnly() || filterForm.isInformationMapNotSecure());
    // The target list box is read and written back under the same key before its style prefix is
    // set, so it shares the selector's "filterValueSelector_" prefix.
    ListBoxView targetListBox = (ListBoxView) browseSearchSelector.getComponent("RBS_SELECTOR_TARGET");
    browseSearchSelector.setComponent("RBS_SELECTOR_TARGET", targetListBox);
    targetListBox.setStyleClassPrefix(styleClassPrefix);

    BaseButton loadValuesButton = browseSearchSelector.getLoadValuesButton();
    loadValuesButton.setOnClick("g_customFilterDialog.loadPossibleFilterValuesIfNeeded();");
    browseSearchSelector.setScrollMethod("g_customFilterDialog.submitAndScroll");
    browseSearchSelector.setSearchMethod("g_customFilterDialog.loadSearchResults();");
    browseSearchSelector.setSearchTextFieldSize(13);
    browseSearchSelector.setRequest((HttpServletRequest) pageContext.getRequest());
    browseSearchSelector.setResponse((HttpServletResponse) pageContext.getResponse());

    // Caching the new selector here is what makes the early return above work on the next call.
    if (isFormatted) {
      filterForm.setFormattedRBSSelector(browseSearchSelector);
    } else {
      filterForm.setUnformattedRBSSelector(browseSearchSelector);
    }

    return browseSearchSelector;
  }

  /**
   * Creates a {@link RelationalBrowseSearchSelector} object for choosing the (unformatted or formatted) prompted values for a
   * filter.
   *
   * @param isFormatted  If <code>true</code>, then the formatted values are used for the RBS control, otherwise the unformatted
   *        values are used.
   * @param filterForm  A {@link EditFilterForm} instance.
   * @param pageContext  A JSP {@link PageContext} object.
   * @param errorMessage The error message passed to the RBS object.
   * @return A {@link RelationalBrowseSearchSelector} object for choosing the (unformatted or formatted) prompted values for a
   *         filter.
   */
  public static RelationalBrowseSearchSelector newPromptBrowseSearchSelector(boolean isFormatted, EditFilterForm filterForm, PageContext pageContext,
          String errorMessage) {
    // Prompt counterpart of newBrowseSearchSelector with its own cache slots and ids, so prompt
    // and non-prompt selectors never share an instance; only the selected values differ, coming
    // from the selection prompt.
    RelationalBrowseSearchSelector browseSearchSelector = null;
    if (isFormatted) {
      browseSearchSelector = filterForm.getFormattedPromptRBSSelector();
    } else {
      browseSearchSelector = filterForm.getUnformattedPromptRBSSelector();
    }

    if (browseSearchSelector != null) {
      return browseSearchSelector;
    }

    String formName = "editFilterForm";
    String id = isFormatted ? "formattedPromptValueSelector" : "unformattedPromptValueSelector";
    browseSearchSelector = new RelationalBrowseSearchSelector(id, filterForm.getActiveTab().equals("browse"), pageContext,
            "g_customFilterDialog.getValueChooserManagerInstances()", "customFilter.do", errorMessage);
    browseSearchSelector.setFormName(formName);
    String styleClassPrefix = "filterValueSelector_";
    browseSearchSelector.setStyleClassPrefix(styleClassPrefix);

    List selectedValues = isFormatted ? filterForm.getSelectionPromptSelectedFormattedValuesAsList() : filterForm
            .getSelectionPromptSelectedUnformattedValuesAsList();
    browseSearchSelector.setSelectedValues(selectedValues);

    List availableValues = isFormatted ? filterForm.getAvailableFormattedValuesAsList() : filterForm.getAvailableUnformattedValuesAsList();
    browseSearchSelector.setAvailableValues(availableValues);

    List searchResults = isFormatted ? filterForm.getFormattedSearchResultsAsList() : filterForm.getUnformattedSearchResultsAsList();
    browseSearchSelector.setSearchResults(searchResults);

    browseSearchSelector.setDataItemTypeInOnly(filterForm.isDataItemTypeInOnly() || filterForm.isInformationMapNotSecure());
    ListBoxView targetListBox = (ListBoxView) browseSearchSelector.getComponent("RBS_SELECTOR_TARGET");
    browseSearchSelector.setComponent("RBS_SELECTOR_TARGET", targetListBox);
    targetListBox.setStyleClassPrefix(styleClassPrefix);

    BaseButton loadValuesButton = browseSearchSelector.getLoadValuesButton();
    loadValuesButton.setOnClick("g_customFilterDialog.loadPossibleFilterValuesIfNeeded();");
    browseSearchSelector.setScrollMethod("g_customFilterDialog.submitAndScroll");
    browseSearchSelector.setSearchMethod("g_customFilterDialog.loadSearchResults();");
    browseSearchSelector.setSearchTextFieldSize(13);
    browseSearchSelector.setRequest((HttpServletRequest) pageContext.getRequest());
    browseSearchSelector.setResponse((HttpServletResponse) pageContext.getResponse());

    if (isFormatted) {
      filterForm.setFormattedPromptRBSSelector(browseSearchSelector);
    } else {
      filterForm.setUnformattedPromptRBSSelector(browseSearchSelector);
    }

    return browseSearchSelector;
  }
}
