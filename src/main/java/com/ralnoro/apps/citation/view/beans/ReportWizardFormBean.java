package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphDataSettings;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterRequest;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationFooter;
import com.ralnoro.apps.citation.model.rom2.CitationHeader;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.rom2.bygroups.ByGroupHelper;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.report.AbstractDataSelectionForm;
import com.ralnoro.apps.citation.view.beans.report.DataSelectorInterface;
import com.ralnoro.apps.citation.view.beans.report.SaveOptionFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.physical.Level;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;
import com.ralnoro.apps.citation.util.Log;

/**
 * Form bean for the various wizard steps.
 */
public final class ReportWizardFormBean extends AbstractDataSelectionForm implements DataSelectorInterface {
    /**
     * Constant representing a true flag for html checkboxes.
     */
    public static final String TRUE = "true";

    /**
     * Constant representing a false flag for checkboxes
     */
    public static final String FALSE = "false";

    public static final int DEFAULTS_STEP_2 = 0x10;

    public static final int DEFAULTS_STEP_3 = 0x20;

    private static final String _WIZARD_REQUEST_PATH_BASE = "/reportWizardStep"; //$NON-NLS-1$

    // Separator; the part of a group break identifier before it names the base item.
    private static final char LINK_LITERAL = '#';

    public static final String BAR = String.valueOf(1);

    public static final String LINE = String.valueOf(3);

    public static final String PIE = String.valueOf(2);

    private OpenReport _openReport;

    /**
     * Indicates whether or not the start() method has been called yet.
     */
    private boolean _wizardStarted = false;

    private int _previousStep = 0;

    private int _step = -1;

    /* Properties shared by multiple steps: */
    private LabelValueBean[] _bannerImages = null;

    private boolean _firstTimetoStep1 = true;

    private boolean _crosstabAggUnsupported = false;

    private int _numDisplayedMeasures;

    private int _numDisplayedCategories;

    private boolean _foundSupportedAggregation = false;

    private String _aggROLAPArray;

    private String _aggROLAPUnsupported;

    private String _aggArray;

    /* Properties for step 4: */
    private CitationTable _table = null;

    private List _availableTableItems = null;

    private boolean _showTableChecked = true;

    private String _measuresRowOrColumn = COLUMN;

    private String _tableType = "LIST_TYPE"; //$NON-NLS-1$

    private CitationGraph _graph = null;

    private List _availableGraphItems = null;

    private boolean _showGraphChecked = false;

    private int _graphType = 1;

    private String _graphVerticalAxis = null;

    private String _graphHorizontalAxis = null;

    private String _graphGroup = null;

    /**
     * Constant indicating that rows should contain measures.
     */
    public static final String ROW = "row"; //$NON-NLS-1$

    /**
     * Constant indicating that columns should contain measures.
     */
    public static final String COLUMN = "column"; //$NON-NLS-1$

    private boolean _ignoreRowColumn = false;

    /* Properties for step 5: */
    private String _headerBanner = null;

    private String _headerText = null;

    private boolean _includeHeaderDate = false;

    private String _footerBanner = null;

    private String _footerText = null;

    private boolean _includeFooterDate = false;

    private String _lastUpdateDate = null;

    private static final int _DEFAULT_MAX_BY_GROUPS = 3;

    boolean _duplicateGroupBreakRemovalConfirmed;

    private String[] _groupBreakIds;

    private boolean[] _newPageForGroupBreakValues;

    private boolean _labelCategories = false;

    private Collection _breakValues = new Vector();

    /**
     * Default constructor.
     */
    public ReportWizardFormBean() {
        // When the form bean is constructed for the first time,
        // ensure that arrays allow at least a default number
        // of byGroups.
        _createGroupBreakArrays(_DEFAULT_MAX_BY_GROUPS);
    }

    /**
     * Starts this form with the specified <em>empty</em> Citation report.
     * 
     * @param openReport An instance of OpenReport.
     * @param smgr The session scope manager reference for the user session.
     * @throws DataSelectionException when a data selection error occurs.
     * @throws Exception when a system error occurs.
     */
    public void start(OpenReport openReport, SessionScopeManager smgr) throws DataSelectionException, Exception {
        // If any step fails, the catch block restores the unstarted state so that start can be
        // called again. _wizardStarted is set last so that it is only true after a complete start.
        try {
            if (_wizardStarted) {
                throw new IllegalStateException("Wizard has already been started. Restarts are not allowed."); //$NON-NLS-1$
            }
            CitationReport citReport = openReport.getCitationReport();
            // The wizard adds and owns the only section, so the report must start with no
            // sections.
            if (citReport.getSectionCount() > 0) {
                throw new IllegalArgumentException(
                        "OpenReport instance contains an invalid number of sections. Section list should be empty at " //$NON-NLS-1$
                                + "startup."); //$NON-NLS-1$
            }
            _openReport = openReport; // Must assign before calling setWizardReportDefaults().
            _setWizardReportDefaults(smgr);
            // This must follow _setWizardReportDefaults, because that call adds section 0, which
            // getSection reads.
            initialize(getSection(), smgr);
            updateStep(1);
            _wizardStarted = true;
            return;
        } catch (Exception exc) {
            _openReport = null;
            _wizardStarted = false;
            updateStep(-1);
            throw exc;
        }
    }

    /**
     * Sets initial values on a report passed to this wizard.
     * 
     * @param smgr A session scope manager.
     */
    private void _setWizardReportDefaults(SessionScopeManager smgr) {
        L10N rsrcBundle = L10N.getL10N(smgr);

        // _getReport is used instead of getReport because _wizardStarted is still false at this
        // point, and getReport would throw.
        _getReport().setReportDescription(WRSReportUtil.newDefaultReportDescriptionInstance(smgr));
        CitationReport citReport = getCitationReport();
        citReport.setRefreshPolicy(SaveOptionFormBean.getDefaultRefreshPolicy(smgr));

        // Adds the single section that getSection(0) relies on from then on.
        citReport.addNewSection(rsrcBundle.processFormat("builder.section.name.fmt.txt", "1")); //$NON-NLS-1$ //$NON-NLS-2$

        UserPreferences prefs = smgr.getUserPreferences();
        String scheme = prefs.getStyleName();
        // A blank or whitespace style preference falls back to the default style.
        if (CommonUtils.isEmptyOrWhiteSpace(scheme)) {
            scheme = WRSReportUtil.DEFAULT_STYLE;
        }
        citReport.setSchemeName(scheme);
    }

    /**
     * Gets the report's name.
     * 
     * @return String containing report's name.
     */
    public String getReportName() {
        ReportDescription rd = getReport().getReportDescription();
        return rd != null ? rd.getReportName() : ""; //$NON-NLS-1$
    }

    /**
     * Gets the Report Section model reference for this form bean.
     * 
     * <p>
     * Dynamic report creation wizard report definitions only contain a <i>single</i> report section, which this wizard
     * exclusively manipulates.
     * </p>
     * 
     * @return CitationSection instance.
     */
    public CitationSection getSection() {
        return getCitationReport().getSection(0);
    }

    /**
     * Parses the wizard step number from the given request path.
     * 
     * @param requestPath The request path. Format: /reportWizardStepn.
     * @return The specified step to access (1-n, where n>1), or -1 if the request path base was not present in the
     *         request path.
     */
    public static int getRequestedStep(String requestPath) {
        // Returns -1 when the path does not contain the base. For example, "/reportWizardStep3"
        // gives 3. Everything after the base length is parsed, so the path must begin with the
        // base and end in digits; otherwise parseInt throws NumberFormatException.
        int retval = -1;
        if (requestPath != null && requestPath.indexOf(_WIZARD_REQUEST_PATH_BASE) != -1) {
            String stepStr = requestPath.substring(_WIZARD_REQUEST_PATH_BASE.length(), requestPath.length());
            retval = Integer.parseInt(stepStr);
        }
        return retval;
    }

    /**
     * Determines whether the given request path corresponds to a backwards request to a previously-visited reportWizard
     * step.
     * 
     * @param requestPath The request path. Format: /reportWizardStepn.
     * @return boolean value.
     */
    public boolean isBackwardsRequest(String requestPath) {
        // A path that is not a wizard path gives -1, so it counts as backwards for any started
        // step.
        return (getRequestedStep(requestPath) < getStep());
    }

    /**
     * Determines whether the given request path corresponds to a forward request to a later reportWizard step.
     * 
     * @param requestPath The request path. Format: /reportWizardStepn.
     * @return boolean value.
     */
    public boolean isForwardRequest(String requestPath) {
        return (getRequestedStep(requestPath) > getStep());
    }

    /**
     * Gets the wizard step associated with the form.
     * 
     * @return int value.
     */
    public int getStep() {
        return _step;
    }

    /**
     * Explicitly sets the step associated with the form so that it may be detected at the time of the next reset()
     * method call.
     * 
     * @param value An integer value, corresponding to one of the following constants:
     *            <ul>
     *            <li>1 - Data selection step
     *            <li>2 - Data formatting (sort and format) step
     *            <li>3 - Group breaks step
     *            <li>4 - Visuals step (tables and graphs)
     *            <li>5 - Header/footer step
     *            <li>-1 - Wizard canceled
     *            </ul>
     */
    public void updateStep(int value) {
        _step = value;
    }

    /**
     * Gets the previous wizard step from which this form last transitioned.
     * 
     * @return int value.
     */
    public int getPreviousStep() {
        return _previousStep;
    }

    /**
     * Sets the previous form step from which the user has transitioned to the current form instance.
     * 
     * @param value An integer value, corresponding to one of the following constants:
     *            <ul>
     *            <li>1 - Data selection step
     *            <li>2 - Data formatting (sort and format) step
     *            <li>3 - Group breaks step
     *            <li>4 - Visuals step (tables and graphs)
     *            <li>5 - Header/footer step
     *            </ul>
     */
    public void setPreviousStep(int value) {
        _previousStep = value;
    }

    /**
     * Gets the boolean value indicating whether or not the table item with the given index should be included in a new
     * table shown as the report section's main content.
     * 
     * @param index An item index.
     * @return boolean value.
     */
    public boolean getShowTableItem(int index) {
        DataItemBean dib = getAvailableTableItem(index);
        if (dib != null) {
            return ViewUtils.getShowFlag(dib);
        } else {
            return false;
        }
    }

    /**
     * Sets the boolean value indicating whether or not the table item with the given index should be included in a new
     * table shown as the report section's main content.
     * 
     * @param index An item index.
     * @param show boolean value.
     */
    public void setShowTableItem(int index, boolean show) {
        DataItemBean dib = getAvailableTableItem(index);
        if (dib != null) {
            ViewUtils.setShowFlag(dib, show);
        }
    }

    public boolean getShowTableChecked() {
        return _showTableChecked;
    }

    public void setShowTableChecked(boolean showTableChecked) {
        _showTableChecked = showTableChecked;
    }

    /**
     * Gets the requested table layout type. May be "CROSSTAB_TYPE" or "LIST_TYPE".
     * 
     * @return String containing the type.
     */
    public String getTableType() {
        return _tableType;
    }

    /**
     * Sets the selected table layout type (crosstab or list).
     * 
     * @param tableType "CROSSTAB_TYPE" or "LIST_TYPE".
     */
    public void setTableType(String tableType) {
        _tableType = tableType;
    }

    public boolean getShowGraphChecked() {
        return _showGraphChecked;
    }

    public void setShowGraphChecked(boolean showGraphChecked) {
        _showGraphChecked = showGraphChecked;
    }

    /**
     * Gets the int value corresponding to the graph layout type desired to be displayed in the HTML page report.
     * 
     * @return A STRING containing an int value corresponding to one of the following constants:
     *         <ul>
     *         <li>BAR = 1
     *         <li>LINE = 3
     *         <li>PIE = 2
     *         </ul>
     */
    public String getGraphLayoutType() {
        return String.valueOf(_graphType);
    }

    /**
     * Sets the type of graph.
     * 
     * @param graphType A string containing one of the following constants:
     *            <ul>
     *            <li>PIE
     *            <li>BAR
     *            <li>LINE
     *            </ul>
     */
    public void setGraphLayoutType(String graphType) {
        // The string must be a decimal number such as BAR, LINE or PIE; otherwise parseInt throws
        // NumberFormatException.
        _graphType = Integer.parseInt(graphType);
    }

    /**
     * Gets the int value corresponding to the graph layout type desired to be displayed in the HTML page report.
     * 
     * @return An int value corresponding to one of the following types:
     *         <ul>
     *         <li>bar = 1
     *         <li>line = 3
     *         <li>pie = 2
     *         </ul>
     */
    public int getGraphType() {
        return _graphType;
    }

    /**
     * Sets the int value corresponding to the graph layout type desired to be displayed in the HTML page report.
     * 
     * @param type An int value corresponding to one of the following types:
     *            <ul>
     *            <li>bar = 1
     *            <li>line = 3
     *            <li>pie = 2
     *            </ul>
     */
    public void setGraphType(int type) {
        _graphType = type;
    }

    public String getGraphVerticalAxis() {
        return _graphVerticalAxis;
    }

    public void setGraphVerticalAxis(String graphVerticalAxis) {
        _graphVerticalAxis = graphVerticalAxis;
    }

    public String getGraphHorizontalAxis() {
        return _graphHorizontalAxis;
    }

    public void setGraphHorizontalAxis(String graphHorizontalAxis) {
        _graphHorizontalAxis = graphHorizontalAxis;
    }

    public String getGraphGroup() {
        return _graphGroup;
    }

    public void setGraphGroup(String graphGroup) {
        _graphGroup = graphGroup;
    }

    /**
     * Gets a flag determining whether or not the item is measure and not a group break
     * 
     * @param itemNumber Item number
     * @param locale The locale
     * @return true or false
     */
    public boolean isMeasure(int itemNumber, Locale locale) {
        DataItemBean dataItemBean = getSelectedDataItem(itemNumber);
        String key = dataItemBean.getInterModelId();
        boolean isMeasure = dataItemBean.isMeasure();
        if (isMeasure) {
            // Checks the first three group-break slots, which matches the default maximum of 3.
            // The loop stops as soon as one matches.
            for (int i = 0; (i < 3) && isMeasure; i++) {
                if (itemMatchesGroup(key, getGroupBreakIdentifier(i), locale)) {
                    isMeasure = false;
                }
            }
        }
        return isMeasure;
    }

    /**
     * Gets a flag determining whether or not the item is item and not a group break
     * 
     * @param itemNumber Item number
     * @param locale The locale
     * @return true or false
     */
    public boolean isDataItem(int itemNumber, Locale locale) {
        DataItemBean dataItemBean = getSelectedDataItem(itemNumber);
        String key = dataItemBean.getInterModelId();
        boolean isDataItem = !dataItemBean.isMeasure();
        if (isDataItem) {
            for (int i = 0; (i < 3) && isDataItem; i++) {
                if (itemMatchesGroup(key, getGroupBreakIdentifier(i), locale)) {
                    isDataItem = false;
                }
            }
        }
        return isDataItem;
    }

    /**
     * Gets a boolean value determining whether or not the requested column data item candidate can be used to drive new
     * visual elements, based on its current context as a graph-true "category" (final expression branch must be
     * non-measure, and not used any existing by groups).
     * 
     * @param visElementItemCandidate A DataItemBean instance that represents a candidate for use in a new view element.
     * @return boolean value.
     */
    public boolean isCategoryAllowedInVisualElement(DataItemBean visElementItemCandidate) {
        // Falls back to the JVM default locale when no session manager is present.
        Locale locale = (getSessionScopeManager() != null ? getSessionScopeManager().getLocale() : Locale.getDefault());
        boolean isDataItem = !visElementItemCandidate.isMeasure();
        if (isDataItem) {
            int sectionItemCount = getSelectedDataItemCount();
            DataItemBean sectionItem = null;
            for (int i = 0; i < sectionItemCount; i++) {
                DataItemBean currSectionItem = getSelectedDataItem(i);
                // Finds the selected section item that the candidate refers to, so that the
                // group-break check uses the section's identifier.
                if (visElementItemCandidate.isIndirectReferenceTo(currSectionItem)) {
                    sectionItem = currSectionItem;
                    break;
                }
            }

            String sectionItemKey = sectionItem.getInterModelId();
            for (int i = 0; (i < 3) && isDataItem; i++) {
                if (itemMatchesGroup(sectionItemKey, getGroupBreakIdentifier(i), locale)) {
                    isDataItem = false;
                }
            }
            return isDataItem;
        } else {
            return isDataItem;
        }
    }

    public int getNumberCategories() {
        int numCategories = 0;
        for (int i = 0; i < getSelectedDataItemCount(); i++) {
            if (!getSelectedDataItem(i).isMeasure()) {
                numCategories++;
            }
        }
        return numCategories;
    }

    public int getNumberNonHTMLCategories() {
        int numNonHTMLCategories = 0;
        for (int i = 0; i < getSelectedDataItemCount(); i++) {
            DataItemBean dib = getSelectedDataItem(i);
            if (dib.isCategory() && !dib.isHTMLWebLinkEnabled()) {
                numNonHTMLCategories++;
            }
        }
        return numNonHTMLCategories;
    }

    /**
     * Gets the max number of group breaks that can be set: the number of non-link categories, less one when no link
     * category is selected.
     * 
     * @return Max number group breaks allowed
     */
    public int getMaxGroupbreaks() {
        // One per selected category that is not a web link; if no link category is selected, one
        // less. For example, 3 plain categories give 2, while 2 plain categories plus 1 link give
        // 2. With no categories and no link the result is -1.
        int max = 0;
        boolean extra = false; // extra is to deal with links
        for (int i = 0; i < getSelectedDataItemCount(); i++) {
            DataItemBean dib = getSelectedDataItem(i);
            if (dib.isCategory()) {
                if (dib.isHTMLWebLinkEnabled()) {
                    extra = true; // found a link
                } else {
                    max++;
                }
            }
        }
        // Without a link, one category is kept out of the group breaks.
        if (!extra) {
            max--;
        }
        return max;
    }

    public int getNumberMeasures() {
        int numMeasures = 0;
        for (int i = 0; i < getSelectedDataItemCount(); i++) {
            if (getSelectedDataItem(i).isMeasure()) {
                numMeasures++;
            }
        }
        return numMeasures;
    }

    /**
     * Returns true if the given value equals the group string.
     * 
     * @param value Value.
     * @param group Group string.
     * @param locale The locale
     * @return boolean value.
     */
    protected static boolean itemMatchesGroup(String value, String group, Locale locale) {
        boolean matches = false;
        // A null or empty group never matches, so unused slots match nothing.
        if (group != null && !"".equals(group)) { //$NON-NLS-1$

            if (CommonUtils.equals(value, group, locale)) {
                matches = true;
            }
        }
        return matches;
    }

    /**
     * The selected items may have new identifiers, so the lists of available table and graph items
     * built from the old ones are dropped. Their show flags are cleared as well.
     */
    public synchronized void loadSelectedDataItems() throws com.ralnoro.apps.citation.model.iq.data2.DataSelectionException {
        super.loadSelectedDataItems();
        // Reset the table/graph definitions since their VIDs may no longer
        // exist:
        _invalidateAvailableTableItems();
        _invalidateAvailableGraphItems();
    }

    public ActionMessage loadDataSource(java.lang.String dataSourceLocation, boolean refresh) {

        ActionMessage error = super.loadDataSource(dataSourceLocation, refresh);

        // 12 is the sum of flag 8 (step 5) and flag 4 (step 4). Steps 2 and 3 are left untouched.
        int defaultsToSet = 12; // step 4 and step 5 defaults

        setDefaults(defaultsToSet);

        return error;

    }

    public void setDefaults(int defaults) {
        getLog().log(Log.DEBUG, "ENTERING WIZARD SET DEFAULTS...."); //$NON-NLS-1$
        super.setDefaults(defaults);
        // Flag 8 selects the step 5 header and footer defaults, which are taken from the user's
        // preferences.
        if (isFlagSet(DEFAULTS_STEP_5, defaults)) {
            getLog().log(Log.DEBUG, "SETTING WIZARD STEP 5 DEFAULTS...."); //$NON-NLS-1$
            UserPreferences prefs = getSessionScopeManager().getUserPreferences();

            setHeaderBanner(prefs.getHeaderBanner());
            setHeaderText(prefs.getHeaderText());
            setIncludeHeaderDate(prefs.isHeaderDataLastRefreshedDate());

            setFooterBanner(prefs.getFooterBanner());
            setFooterText(prefs.getFooterText());
            setIncludeFooterDate(prefs.isFooterDataLastRefreshedDate());

        }
        // Flag 4 selects the step 4 visual defaults: a table with measures in columns, no graph, a
        // bar graph type, and a crosstab only for OLAP data.
        if (isFlagSet(DEFAULTS_STEP_4, defaults)) {
            getLog().log(Log.DEBUG, "SETTING WIZARD STEP 4 DEFAULTS...."); //$NON-NLS-1$
            setShowTableChecked(true);
            setMeasuresRowOrColumn(COLUMN);
            setShowGraphChecked(false);
            setGraphType(1);
            setTableType(isOLAP() ? "CROSSTAB_TYPE" : "LIST_TYPE"); //$NON-NLS-1$ //$NON-NLS-2$
            setGraphGroup(null);
            setGraphHorizontalAxis(null);
            setGraphVerticalAxis(null);
        }
        // The step 3 defaults clear every group break and give only the first slot a new page.
        if (isFlagSet(DEFAULTS_STEP_3, defaults)) {
            getLog().log(Log.DEBUG, "SETTING WIZARD STEP 3 DEFAULTS...."); //$NON-NLS-1$
            Arrays.fill(getGroupBreakIdentifiers(), null);
            boolean[] newPageForEachGroupBreakValue = getNewPageForGroupBreakValues();
            Arrays.fill(newPageForEachGroupBreakValue, false);
            // By default the first group break starts a new page and the others do not.
            newPageForEachGroupBreakValue[0] = true;
            _labelCategories = false;
        }
        // Step 2 covers everything step 3 clears, plus the graph axes. It also removes any
        // existing table and graph from the section, because they were built on the old data
        // items.
        if (isFlagSet(DEFAULTS_STEP_2, defaults)) {
            Arrays.fill(getGroupBreakIdentifiers(), null);
            boolean[] newPageForEachGroupBreakValue = getNewPageForGroupBreakValues();
            Arrays.fill(newPageForEachGroupBreakValue, false);
            newPageForEachGroupBreakValue[0] = true;
            _labelCategories = false;
            _graphVerticalAxis = null;
            _graphHorizontalAxis = null;
            _graphGroup = null;

            // Discard any existing table and graph:
            if (_table != null) {
                _invalidateTableModel();
            }
            if (_graph != null) {
                _invalidateGraphModel();
            }
        }
        getLog().log(Log.DEBUG, "EXITING WIZARD SET DEFAULTS...."); //$NON-NLS-1$
    }

    /**
     * Resets a report to the properties indicated by the specified bit flag. This is used to facilitate backwards
     * navigation between wizard steps.
     * 
     * @param defaults An integer value corresponding to 1 or more bit masks representing wizard steps to reset in the
     *            report.
     */
    public void resetReport(int defaults) {
        // Each flag writes the form's current values for that step back into the report section.
        // This is used when the user navigates backwards.
        if (isFlagSet(DEFAULTS_STEP_5, defaults)) {
            getLog().log(Log.DEBUG, "RESETTING STEP 5 INFORMATION IN REPORT...."); //$NON-NLS-1$
            commitHeaderInfo();
            commitFooterInfo();
        }
        if (isFlagSet(DEFAULTS_STEP_4, defaults)) {
            getLog().log(Log.DEBUG, "RESETTING STEP 4 INFORMATION IN REPORT...."); //$NON-NLS-1$
            // The old table and graph are dropped before committing. If a box is still checked, no
            // new model exists yet at this point. Failures are logged, not thrown.
            if (_table != null) {
                _invalidateTableModel();
            }
            if (_graph != null) {
                _invalidateGraphModel();
            }
            try {
                commitTableInfo();
                commitGraphInfo();
            } catch (CitationReportException e) {
                getLog().log(Log.ERROR, e);
            }
        }
        if (isFlagSet(DEFAULTS_STEP_3, defaults)) {
            getLog().log(Log.DEBUG, "RESETTING STEP 3 INFORMATION IN REPORT...."); //$NON-NLS-1$
            try {
                commitByGroupInfo();
            } catch (CitationReportException e) {
                getLog().log(Log.ERROR, e);
            }
        }
        if (isFlagSet(DEFAULTS_STEP_2, defaults)) {
            getLog().log(Log.DEBUG, "RESETTING STEP 2 INFORMATION IN REPORT...."); //$NON-NLS-1$
            // Sort and format are reset for each item separately, so one failure does not stop the
            // rest.
            for (int i = 0; i < getSelectedDataItemCount(); ++i) {
                DataItemBean dib = getSelectedDataItem(i);
                try {
                    dib.resetSortDirection();
                    dib.resetFormat();
                } catch (DataSelectionException e) {
                    // Best effort. We're not afraid to swallow this exception:
                    getLog().log(Log.ERROR, e);
                }
            }
            try {
                // Clear out the section filters:
                FilterManagerInterface rfm = getSection().getFilterManager();
                // An empty FilterRequest clears all section filters.
                rfm.updateFilters(new FilterRequest());
            } catch (FilterRankException e) {
                // Best effort. We're not afraid to swallow this exception:
                getLog().log(Log.ERROR, e);
            }
            // Selections are cleared last, because the loop above still needs the selected items.
            clearSelectedDataItems(); // Reset user data selections.
        }
    }

    /**
     * Helper method used to abstract the logic of clearing the internal "dirty" graph model's state.
     */
    private void _invalidateGraphModel() {
        // This invalidates the available graph items:
        _invalidateAvailableGraphItems();
        // This removes _graph from the section:
        getSection().removeViewElement(_graph);
        // This invalidates _graph:
        _graph = null;
    }

    /**
     * Makes sure that all formMetadata concerning available graph items within the controller are reset.
     */
    private void _invalidateAvailableGraphItems() {
        // Clears the show flag on each available graph item before dropping the list. A null list
        // means it is already invalid.
        if (_availableGraphItems == null) {
            return;
        }
        for (int i = 0; i < _availableGraphItems.size(); i++) {
            DataItemBean dib = (DataItemBean) _availableGraphItems.get(i);
            ViewUtils.setShowFlag(dib, false);
        }
        _availableGraphItems = null;
    }

    /**
     * Helper method used to abstract the logic of clearing the internal "dirty" table model's state.
     */
    private void _invalidateTableModel() {
        // This invalidates the available table items:
        _invalidateAvailableTableItems();
        // This removes _table from the section:
        getSection().removeViewElement(_table);
        // This invalidates _table:
        _table = null;
    }

    /**
     * Makes sure that all formMetadata concerning available table items within the controller are reset.
     */
    private void _invalidateAvailableTableItems() {
        // Same as for graph items: show flags are cleared, then the list is dropped. A null list
        // returns at once.
        if (_availableTableItems == null) {
            return;
        }
        for (int i = 0; i < _availableTableItems.size(); i++) {
            DataItemBean dib = (DataItemBean) _availableTableItems.get(i);
            ViewUtils.setShowFlag(dib, false);
        }
        _availableTableItems = null;
    }

    public AbstractDataSelectionForm getDataSelectionForm() {
        return this;
    }

    /**
     * updates the graph based on the form.
     * 
     * @throws CitationReportException when an invalid IDataItem is provided.
     */
    private void _updateGraphFromForm() throws CitationReportException {
        if (_graph == null) {
            // No graph to update.
            return;
        }
        GraphDataSettings settings = new GraphDataSettings();

        // The axis and group items are found by the identifiers stored on the form.
        DataItemBean horzItem = (DataItemBean) DataUtils.findDataItemBean(_availableGraphItems, getGraphHorizontalAxis());
        settings.setCategory(horzItem);

        // group break item:
        DataItemBean groupItem = (DataItemBean) DataUtils.findDataItemBean(_availableGraphItems, getGraphGroup());
        settings.setSubgroup(groupItem);

        // vertical/quantity:
        DataItemBean verticalItem = (DataItemBean) DataUtils.findDataItemBean(_availableGraphItems, getGraphVerticalAxis());
        settings.setMeasures(Collections.singletonList(verticalItem));

        // All other available items become hidden items:
        if (_availableGraphItems != null) {
            // Every available item that is not used as a category, subgroup or measure becomes a
            // hidden item of the graph.
            Collection visibleItemsToBe = settings.getResultItems();

            settings.getHiddenItems().addAll(_availableGraphItems);
            settings.getHiddenItems().removeAll(visibleItemsToBe);
        }

        // The graph starts from its default properties each time, so only the type chosen in the
        // form is carried over.
        GraphProperties props = _graph.defaultProperties();
        props.setType(getGraphType());
        _graph.updateGraph(props, settings);
    }

    /**
     * Updates the table from the form.
     * 
     * @throws CitationReportException on fail
     */
    private void _updateTableFromForm() throws CitationReportException {
        // A missing table means there is nothing to update.
        if (_table == null) {
            // No table to update.
            return;
        }
        // Initialize state so that it is ready to be mutated:
        _table.setType(getTableType());

        TableDataRequest tableDataRequest = new TableDataRequest();
        int availableTableItemCount = getAvailableTableItemCount();
        List selectedTableItems = new ArrayList(availableTableItemCount);
        for (int i = 0; i < availableTableItemCount; i++) {
            DataItemBean tableItem = getAvailableTableItem(i);
            // Items whose show flag is set become table columns. Unchecked items are added as
            // hidden only when the table accepts them as result candidates.
            if (ViewUtils.getShowFlag(tableItem)) {
                selectedTableItems.add(tableItem);
            } else if (_table.isLegalResultItemCandidate(tableItem)) {
                tableDataRequest.getHiddenItems().add(tableItem);
            }
        }

        // Assign default roles to selected items that have none, before updating:
        _table.assignDefaultRolesToItemsWithUnsetRoles(tableDataRequest, selectedTableItems);
        // Update the table:
        _table.updateTable(tableDataRequest);
    }

    public boolean isViewEmpty() {
        return true;
    }

    /**
     * Gets the CitationReport of the OpenReport instance held by this form bean.
     * 
     * <p>
     * Convenience method.
     * </p>
     * 
     * @return CitationReport instance, or null if it could not be acquired.
     */
    private CitationReport getCitationReport() {
        // Returns null and logs the error when the report model cannot be read.
        try {
            return this._getReport().getCitationReport();
        } catch (Exception exc) {
            getLog().log(Log.ERROR, "Could not acquire report model.", exc); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Gets the report handled by this wizard form.
     * 
     * @return OpenReport instance.
     * @throws IllegalStateException when the wizard has not been started.
     */
    public OpenReport getReport() {
        // Calling this before start succeeds throws IllegalStateException.
        if (!_wizardStarted) {
            throw new IllegalStateException("Wizard must be started before this method can be accessed."); //$NON-NLS-1$
        }
        return this._getReport();
    }

    private OpenReport _getReport() {
        return _openReport;
    }

    public void reset(ActionMapping mapping, HttpServletRequest request) {

        int currentStep = getStep();
        // Struts calls reset before it fills the form from the request. When the request is for
        // the current step, or the form is starting, or the wizard is not running (step below 1),
        // the values the user entered are kept.
        if ((currentStep == getRequestedStep(mapping.getPath())) || "/startWizard".equals(mapping.getPath()) || (currentStep < 1)) { //$NON-NLS-1$
            /* This is either a request to create the form for the first time or
             * a request for the current form; don't clobber user entered data.
             */
            return;
        }
        // HTML checkboxes that are left unchecked are not submitted at all. Each step's boolean
        // fields are therefore cleared here, so that only the boxes actually ticked on that page
        // end up true after population.
        switch (currentStep) {
        case 5:
            setIncludeHeaderDate(false);
            setIncludeFooterDate(false);
            break;
        case 4:
            _showGraphChecked = false;
            _showTableChecked = false;
            int selectedItemCount = getAvailableTableItemCount();
            for (int i = 0; i < selectedItemCount; i++) {
                ViewUtils.setShowFlag(getAvailableTableItem(i), false);
            }
            selectedItemCount = getAvailableGraphItemCount();
            for (int i = 0; i < selectedItemCount; i++) {
                ViewUtils.setShowFlag(getAvailableGraphItem(i), false);
            }
            break;
        case 3:
            boolean[] newPageForGroupBreaks = getNewPageForGroupBreakValues();
            Arrays.fill(newPageForGroupBreaks, false);
            _labelCategories = false;
            break;
        case 2:
            break;
        case 1:
            // Returning to step 1 discards the data-selection details the user entered, but only
            // when the form has already been initialized.
            if (isInitialized()) {
                clearUserProvidedDataSelectionInfo();
            }
            if (_firstTimetoStep1) {
                _firstTimetoStep1 = false;
            }
            break;
        default:
            // Intentionally empty.
            break;
        }
    }

    /**
     * Gets a boolean value indicating whether or not the given instance is used in any by-group definitions or
     * visualization elements.
     * 
     * @param dib A DataItemBean instance.
     * @return boolean value.
     */
    public boolean isDataItemInUse(DataItemBean dib) {
        // A data item counts as in use when it is a group break, a graph axis or group while the
        // graph is checked, or a shown table item while the table is checked.
        String id = dib.getInterModelId();
        // Top priority: see if this item is used in group breaks:
        String[] groupBreakIds = getGroupBreakIdentifiers();
        if (groupBreakIds != null) {
            for (int i = 0; i < groupBreakIds.length; i++) {
                if (id.equals(getGroupBreakIdentifiers()[i])) {
                    return true;
                }
            }
        }
        // Only consider the graph when it is checked and has available items:
        if (_showGraphChecked && (getAvailableGraphItemCount() > 0)) {
            DataItemBean graphItem = (DataItemBean) DataUtils.findDataItemBean(_availableGraphItems, getGraphVerticalAxis());
            if ((graphItem != null) && graphItem.isIndirectReferenceTo(dib)) {
                return true;
            }
            graphItem = (DataItemBean) DataUtils.findDataItemBean(_availableGraphItems, getGraphHorizontalAxis());
            if ((graphItem != null) && graphItem.isIndirectReferenceTo(dib)) {
                return true;
            }
            graphItem = (DataItemBean) DataUtils.findDataItemBean(_availableGraphItems, getGraphGroup());
            if ((graphItem != null) && graphItem.isIndirectReferenceTo(dib)) {
                return true;
            }
        }
        if (_showTableChecked) {
            for (int i = getAvailableTableItemCount() - 1; i >= 0; i--) {
                DataItemBean tableItem = getAvailableTableItem(i);
                if (ViewUtils.getShowFlag(tableItem) && tableItem.isIndirectReferenceTo(dib)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getHeaderBanner() {
        return _headerBanner;
    }

    public void setHeaderBanner(String headerBanner) {
        _headerBanner = headerBanner;
    }

    public String getHeaderText() {
        return _headerText;
    }

    public void setHeaderText(String headerText) {
        _headerText = headerText;
    }

    public boolean isIncludeHeaderDate() {
        return _includeHeaderDate;
    }

    public void setIncludeHeaderDate(boolean includeHeaderDate) {
        _includeHeaderDate = includeHeaderDate;
    }

    public String getFooterBanner() {
        return _footerBanner;
    }

    public void setFooterBanner(String footerBanner) {
        _footerBanner = footerBanner;
    }

    public String getFooterText() {
        return _footerText;
    }

    public void setFooterText(String footerText) {
        _footerText = footerText;
    }

    public boolean isIncludeFooterDate() {
        return _includeFooterDate;
    }

    public void setIncludeFooterDate(boolean includeFooterDate) {
        _includeFooterDate = includeFooterDate;
    }

    /**
     * Gets the banner images to use in the banner selection drop-down list.
     * 
     * @return LabelValueBean array describing the banner images.
     */
    public LabelValueBean[] getBannerImages() {
        // The banner list is loaded once and cached. Without a session manager it stays null and
        // is retried on the next call.
        if (_bannerImages == null && getSessionScopeManager() != null) {
            _bannerImages = ViewUtils.getBannerImageURLs(getSessionScopeManager());
        }
        return _bannerImages;
    }

    public String getLastUpdateDate() {
        return _lastUpdateDate;
    }

    public void setLastUpdateDate(String value) {
        _lastUpdateDate = value;
    }

    protected void _createGroupBreakArrays(int maxGroupBreaksAllowed) {
        // Both arrays always get the same length, so their slots stay paired.
        _groupBreakIds = new String[maxGroupBreaksAllowed];
        _newPageForGroupBreakValues = new boolean[maxGroupBreaksAllowed];
    }

    /**
     * Gets the items usable as report output break values, that is, selected categories which are not web links.
     * 
     * @return Collection containing org.apache.struts.util.LabelValueBean instances.
     */
    public Collection getBreakValues() {
        // The list is rebuilt on every call from the current selection. It holds only categories
        // that are not web links, as label and id pairs.
        _breakValues = new Vector();
        int numDataItems = getSelectedDataItemCount();
        for (int n = 0; n < numDataItems; n++) {
            DataItemBean dib = getSelectedDataItem(n);
            if (dib.isCategory() && !dib.isHTMLWebLinkEnabled()) {
                _breakValues.add(new LabelValueBean(getSelectedDataItemLabelAt(n), getSelectedDataItemIDAt(n)));
            }
        }
        return _breakValues;
    }

    public String[] getGroupBreakIdentifiers() {
        return _groupBreakIds;
    }

    public String getGroupBreakIdentifier(int index) {
        return _groupBreakIds[index];
    }

    /**
     * Replacing or clearing an occupied slot turns the show flag back on for the selected item
     * whose id was in that slot. That item is no longer used as a group break, so it is shown
     * again. Setting the same id again changes no flag.
     */
    public void setGroupBreakIdentifier(int index, String identifier) {
        // This guard only covers a zero-length array. Any other index must still be within the
        // array's length.
        String byGrpId = this._groupBreakIds.length > 0 ? this._groupBreakIds[index] : null;

        if ((byGrpId != null) && (!byGrpId.equals(identifier))) {
            for (int i = 0; i < this.getSelectedDataItemCount(); i++) {
                if (byGrpId.equals(this.getSelectedDataItem(i).getInterModelId())) {
                    ViewUtils.setShowFlag(this.getSelectedDataItem(i), true);
                }
            }
        }

        this._groupBreakIds[index] = identifier;
    }

    /**
     * Gets all the new page for group break value flags.
     * 
     * @return A reference to the array containing the boolean value associated with each report output break value.
     */
    public boolean[] getNewPageForGroupBreakValues() {
        return _newPageForGroupBreakValues;
    }

    /**
     * Gets new page for group break value flag.
     * 
     * @param index Index to report output break value.
     * @return boolean value.
     */
    public boolean getNewPageForGroupBreakValues(int index) {
        return _newPageForGroupBreakValues[index];
    }

    /**
     * Sets a new page for group break value flag.
     * 
     * @param index Index to report output break value.
     * @param newPageForEachValue boolean value.
     */
    public void setNewPageForGroupBreakValues(int index, boolean newPageForEachValue) {
        _newPageForGroupBreakValues[index] = newPageForEachValue;
    }

    /**
     * This is the length of the identifier array, which is 3 from the constructor unless the
     * arrays are recreated.
     */
    public int getMaximumAllowedGroupBreaks() {
        return _groupBreakIds.length;
    }

    public boolean getLabelCategories() {
        return _labelCategories;
    }

    public void setLabelCategories(boolean labelCategories) {
        _labelCategories = labelCategories;
    }

    /**
     * Scans the given arrays for repeated identifiers. For each pair, the earlier entry is kept,
     * and the later copy is nulled along with its new-page flag. When any copy is removed, the
     * arrays are compacted so no gaps remain. Both arrays are changed in place, so callers see the
     * cleaned result even when they only look at the return value. For example, ["a", "b", "a"]
     * becomes ["a", "b", null], and the method returns true.
     */
    public static boolean hasDuplicateGroupBreaks(String[] grpBrkVID, boolean[] pgBrk) {
        boolean hasDups = false; // return value

        int idCount = grpBrkVID.length;

        for (int i = 0; i < idCount; i++) {
            String idToCheck = grpBrkVID[i];
            for (int j = i + 1; j < idCount; j++) {
                if (idToCheck != null && grpBrkVID[j] != null) {
                    String id1 = idToCheck;
                    String id2 = grpBrkVID[j];
                    if (CommonUtils.equalsConsiderNull(id1, id2)) {
                        // found dup
                        hasDups = true;

                        grpBrkVID[j] = null;
                        pgBrk[j] = false;
                    }
                }
            }
        }

        if (hasDups) {
            reconstructGroupBreakArrays(grpBrkVID, pgBrk, idCount);
        }

        return hasDups;
    }

    /**
     * Like hasDuplicateGroupBreaks, but two entries clash when the section reports the same base
     * item for them, not only when they are equal. The later entry of each clashing pair is
     * removed and the arrays are then compacted in place.
     */
    public static boolean hasLevelsInSameHierarchy(String[] grpBrkVID, boolean[] pgBrk, CitationSection section) {
        boolean hasDups = false; // return value

        int idCount = grpBrkVID.length;
        for (int i = 0; i < idCount; i++) {
            String idToCheck = grpBrkVID[i];
            for (int j = i + 1; j < idCount; j++) {
                if (idToCheck != null && grpBrkVID[j] != null) {
                    String id1;
                    // Only the part before the '#' separator is compared, so "x#1" and "x#2" are
                    // tested as "x" and "x". An id with no separator is used whole.
                    if (idToCheck.indexOf(LINK_LITERAL) == -1) {
                        id1 = idToCheck;
                    } else {
                        id1 = idToCheck.substring(0, idToCheck.indexOf(LINK_LITERAL));
                    }
                    String id2;
                    if (grpBrkVID[j].indexOf(LINK_LITERAL) == -1) {
                        id2 = grpBrkVID[j];
                    } else {
                        id2 = grpBrkVID[j].substring(0, grpBrkVID[j].indexOf(LINK_LITERAL));
                    }

                    if (section.hasSameBaseItem(id1, id2)) {
                        // found items with the same base item
                        hasDups = true;

                        grpBrkVID[j] = null;
                        pgBrk[j] = false;
                    }
                }
            }
        }

        if (hasDups) {
            reconstructGroupBreakArrays(grpBrkVID, pgBrk, idCount);
        }

        return hasDups;
    }

    /**
     * Compacts the group-break arrays in place, moving every non-null identifier to the front in
     * its original order and carrying its new-page flag along with it. For example, ids ["a",
     * null, "c"] with flags [true, false, true] become ["a", "c", null] with [true, true, false].
     * A snapshot is copied first because the same arrays are read and written in one pass. The
     * caller's array references stay valid and their lengths do not change.
     */
    private static void reconstructGroupBreakArrays(String[] grpBrkVID, boolean[] pgBrk, int idCount) {
        String[] oldIdArray = new String[idCount];
        boolean[] oldNewPageArray = new boolean[idCount];

        // copy arrays
        for (int i = 0; i < idCount; i++) {
            oldIdArray[i] = grpBrkVID[i];
            oldNewPageArray[i] = pgBrk[i];
        }

        int newArrayItemCount = 0;
        for (int k = 0; k < idCount; k++) {
            if (oldIdArray[k] != null) {
                grpBrkVID[newArrayItemCount] = oldIdArray[k];
                pgBrk[newArrayItemCount] = oldNewPageArray[k];
                ++newArrayItemCount;
            }
        }

        // null out remaining array
        for (int n = newArrayItemCount; n < idCount; n++) {
            grpBrkVID[n] = null;
            pgBrk[n] = false;
        }
    }

    /**
     * Resets the by group info (mainly for new VIDs, new pages, and number of GBs) from the currently defined report
     * section.
     */
    public void resetByGroupInfoFromSection() {
        CitationSection section = getSection();
        // reinitialize the arrays with the current GB max
        int maxByGroups = _groupBreakIds.length;
        // The arrays are reallocated with the same length. References taken earlier from
        // getGroupBreakIdentifiers or getNewPageForGroupBreakValues no longer reflect the form.
        _groupBreakIds = new String[maxByGroups];
        _newPageForGroupBreakValues = new boolean[maxByGroups];

        CitationByGroups byGrps = section.getCitationByGroups();
        int byGroupCount = section.getCitationByGroups().getByGroupCount();
        for (int i = 0; i < byGroupCount; i++) {
            this._groupBreakIds[i] = byGrps.getByGroupId(i);
            // A new page is recorded only when the section's page-break setting is "after".
            this._newPageForGroupBreakValues[i] = "after".equals(byGrps.getPageBreakSetting(i)); //$NON-NLS-1$
        }
        // Set any remaining fields to null:
        for (int j = byGroupCount; j < maxByGroups; j++) {
            this._groupBreakIds[j] = null;
            // If the first group break is empty, set it to new page.
            if ((j == 0) && CommonUtils.isEmptyOrWhiteSpace(this._groupBreakIds[j])) {
                this._newPageForGroupBreakValues[j] = true;
            } else {
                this._newPageForGroupBreakValues[j] = false;
            }
        }
    }

    /**
     * Updates the section's by-group model using the current form bean's data.
     * 
     * @throws CitationReportException when an invalid group break item is provided.
     */
    public void commitByGroupInfo() throws CitationReportException {
        // All three levels are passed as null, so the helper works from the identifiers and page
        // flags alone.
        Level[] levels = new Level[3];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = null;
        }

        ByGroupHelper info = new ByGroupHelper(getGroupBreakIdentifiers(), getNewPageForGroupBreakValues(), levels, null, null,
                getLabelCategories());

        CitationByGroups byGrps = getSection().getCitationByGroups();
        byGrps.updateByGroups(info);
    }

    /**
     * Sets the header-related properties held by the current form bean instance onto the section's header.
     */
    public void commitHeaderInfo() {
        CitationHeader header = getSection().getHeader();
        header.setAlignment(getCitationReport().getAlignment());
        header.update(getHeaderBanner(), getHeaderText(), isIncludeHeaderDate());
    }

    /**
     * Sets the footer-related properties held by the current form bean instance onto the section's footer.
     */
    public void commitFooterInfo() {
        CitationFooter footer = getSection().getFooter();
        footer.setAlignment(getCitationReport().getAlignment());
        footer.update(getFooterBanner(), getFooterText(), isIncludeFooterDate());
    }

    public int getAvailableTableItemCount() {
        return (_availableTableItems == null ? 0 : _availableTableItems.size());
    }

    public DataItemBean getAvailableTableItem(int index) {
        return (DataItemBean) _availableTableItems.get(index);
    }

    public int getAvailableGraphItemCount() {
        return (_availableGraphItems == null ? 0 : _availableGraphItems.size());
    }

    public DataItemBean getAvailableGraphItem(int index) {
        return (DataItemBean) _availableGraphItems.get(index);
    }

    /**
     * Ensures that the section holds a table and a graph and loads their available items. A newly created table has
     * all of its available items shown.
     * 
     * @throws CitationReportException due to problem creating report elements.
     */
    public void ensureVisualElementInfoInitialized() throws CitationReportException {
        CitationSection reportSection = getSection();

        // Verify that table, table items, and graph and graph items exist (measures
        // and category options):
        boolean newTableNeeded = (_table == null);
        // The table is created only once per visit and added to the section. Its type and data
        // model are set from the form and the section's data selection.
        if (newTableNeeded) {
            _table = reportSection.newTable();
            reportSection.addViewElement(_table);
            _table.setType(getTableType());
            _table.newDataModel(reportSection.getParentDataSelectionForVisualElement());
        }

        // The available items are recomputed on every call, but they are only marked as shown when
        // the table was just created. On later entries the user's existing choices are kept.
        _availableTableItems = _table.getTableTypeAgnosticResultItemCandidates(Arrays.asList(_table.getResultSetDataItems()));

        // Set the available items as selected on initial entry to this step.
        if (newTableNeeded) {
            for (int i = _availableTableItems.size() - 1; i >= 0; i--) {
                DataItemBean tableItem = (DataItemBean) _availableTableItems.get(i);
                // Mark all selected columns as chosen.
                ViewUtils.setShowFlag(tableItem, true);
            }
        }

        // Initialize aggregation information for javascript array:
        initializeAggregationInfo(_availableTableItems);

        boolean newGraphNeeded = (_graph == null);
        if (newGraphNeeded) {
            _graph = reportSection.newGraph();
            reportSection.addViewElement(_graph);
            _graph.newDataModel(reportSection.getParentDataSelectionForVisualElement());
        }

        _availableGraphItems = _graph.getResultItemCandidates(Arrays.asList(_graph.getResultSetDataItems()));
    }

    /**
     * Updates the table model currently held by the section according to the properties defined on this form bean.
     * 
     * @throws CitationReportException when the table model cannot be updated using the from-form properties.
     */
    public void commitTableInfo() throws CitationReportException {
        // An unchecked table box removes any existing table from the section. The same applies to
        // the graph.
        if (getShowTableChecked()) {
            _updateTableFromForm();
        } else if (_table != null) {
            _invalidateTableModel();
        }
    }

    /**
     * Updates the graph model currently held by the section according to the properties defined on this form bean.
     * 
     * @throws CitationReportException when the graph model cannot be updated using the from-form properties.
     */
    public void commitGraphInfo() throws CitationReportException {
        if (getShowGraphChecked()) {
            _updateGraphFromForm();
        } else if (_graph != null) {
            _invalidateGraphModel();
        }
    }

    /**
     * Method to call to make sure no other group options are set after ungroups or empty groups are in the middle of
     * the list
     * 
     * @param locale The locale
     * @return true if the groups were cleaned, false if no groups to clean
     */
    public boolean cleanGroupBreaks(Locale locale) {
        // Group breaks must be contiguous from slot 0. At the first empty slot, every later
        // non-empty slot is cleared together with its page break, and the scan stops. For example,
        // ["a", null, "c"] becomes ["a", null, null], and the method returns true. Clearing goes
        // through setGroupBreakIdentifier, so the item that is removed is shown again.
        boolean fixedGroupBreaks = false;

        String[] groupBreakIDs = this.getGroupBreakIdentifiers();
        // These arrays are the live form arrays, so page-break changes below apply directly to the
        // form.
        boolean[] pageBreaks = this.getNewPageForGroupBreakValues();

        int numIDs = groupBreakIDs.length;
        for (int i = 0; i < numIDs; i++) {
            if (CommonUtils.isEmpty(groupBreakIDs[i])) {
                for (int j = i + 1; j < numIDs; j++) {
                    if (!CommonUtils.isEmpty(groupBreakIDs[j])) {
                        this.setGroupBreakIdentifier(j, null);
                        pageBreaks[j] = false;
                        fixedGroupBreaks = true;
                    }
                }
            }

            // Once one empty slot has cleared everything after it, no later slot can still hold a
            // value, so the loop ends early.
            if (fixedGroupBreaks) {
                break;
            }
        }

        return fixedGroupBreaks;
    }

    public void setDuplicateGroupBreakRemovalConfirmed(boolean confirmed) {
        _duplicateGroupBreakRemovalConfirmed = confirmed;
    }

    public void setDuplicateGroupBreakRemovalConfirmed(String confirmed) {
        // Any casing of "true" counts as confirmed. Any other value, including null, counts as not
        // confirmed.
        _duplicateGroupBreakRemovalConfirmed = "TRUE".equalsIgnoreCase(confirmed); //$NON-NLS-1$
    }

    public boolean isDuplicateGroupBreakRemovalConfirmed() {
        return _duplicateGroupBreakRemovalConfirmed;
    }

    public boolean isIgnoreRowColumn() {
        return _ignoreRowColumn;
    }

    public void setIgnoreRowColumn(boolean ignoreRowColumn) {
        this._ignoreRowColumn = ignoreRowColumn;
    }

    public String getMeasuresRowOrColumn() {
        return _measuresRowOrColumn;
    }

    public void setMeasuresRowOrColumn(String measuresRowOrColumn) {
        this._measuresRowOrColumn = measuresRowOrColumn;
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        return new ActionErrors();
    }

    public String toString() {
        StringBuffer outStr = new StringBuffer(500);
        String NEW_LINE_TAB = "\n\t"; //$NON-NLS-1$

        outStr.append(getClass().getName()).append(" Content dump:").append(NEW_LINE_TAB) //$NON-NLS-1$
                .append("Report Wizard Step\t= ").append(_step).append(NEW_LINE_TAB) //$NON-NLS-1$
                .append("effectiveDataSourceLocation\t= ").append(getEffectiveDataSourceLocation()) //$NON-NLS-1$
                .append(NEW_LINE_TAB).append("current date\t\t= ").append(getLastUpdateDate()).append(NEW_LINE_TAB); //$NON-NLS-1$
        for (int i = 0; i < getSelectedDataItemCount(); i++) {

            DataItemBean selectedItem = getSelectedDataItem(i);
            outStr.append(NEW_LINE_TAB) // $NON-NLS-1$
                    .append("selectedDataItem[").append(i).append("]\t= ").append(selectedItem.getLabel()).append(NEW_LINE_TAB); //$NON-NLS-1$ //$NON-NLS-2$
            outStr.append("selectedSort[").append(i).append("]\t\t= ").append(selectedItem.getSortDirection()).append(NEW_LINE_TAB) //$NON-NLS-1$ //$NON-NLS-2$
                    .append("selectedFormat[").append(i).append("]\t= ").append(selectedItem.getFormat()).append(NEW_LINE_TAB) //$NON-NLS-1$ //$NON-NLS-2$
                    .append("selectedShow[").append(i).append("]\t\t= ").append(new Boolean(ViewUtils.getShowFlag(selectedItem)).toString()) //$NON-NLS-1$ //$NON-NLS-2$
                    .append(NEW_LINE_TAB).append("selectedMeasure[").append(i).append("]\t= ") //$NON-NLS-1$ //$NON-NLS-2$
                    .append(new Boolean(selectedItem.isMeasure()).toString()).append(NEW_LINE_TAB);
        }
        outStr.append(NEW_LINE_TAB) // $NON-NLS-1$
                .append("group breaks:\t\n");
        String[] groupBreaks = getGroupBreakIdentifiers();
        boolean[] newPage = getNewPageForGroupBreakValues();
        for (int i = 0; i < groupBreaks.length; i++) {
            outStr.append("\t\tVariable: ").append(groupBreaks[i]).append("\n");
            outStr.append("\t\tNew Page: ").append(newPage[i]).append("\n");
        }

        outStr.append("labelCategories\t\t= ").append(getLabelCategories()).append(NEW_LINE_TAB) // $NON-NLS-1$
                .append("showTableChecked\t\t= ").append(_showTableChecked).append(NEW_LINE_TAB) //$NON-NLS-1$
                .append("tableType\t\t= ").append(_tableType).append(NEW_LINE_TAB) //$NON-NLS-1$
                .append("measuresRowOrColumn\t= ").append(_measuresRowOrColumn).append(NEW_LINE_TAB) //$NON-NLS-1$
                .append("showGraphChecked\t= ").append(_showGraphChecked).append(NEW_LINE_TAB) //$NON-NLS-1$
                .append("graphType\t\t= ").append(_graphType).append(NEW_LINE_TAB) //$NON-NLS-1$
                .append("graphVerticalAxis\t= ").append(_graphVerticalAxis).append(NEW_LINE_TAB) //$NON-NLS-1$
                .append("graphHorizontalAxis\t= ").append(_graphHorizontalAxis).append(NEW_LINE_TAB) //$NON-NLS-1$
                .append("graphGroup\t\t= ").append(_graphGroup).append(NEW_LINE_TAB).append(NEW_LINE_TAB) // $NON-NLS-1$
                .append("headerBanner\t\t= ").append(getHeaderBanner()).append(NEW_LINE_TAB) // $NON-NLS-1$
                .append("headerText\t\t= ").append(getHeaderText()).append(NEW_LINE_TAB) // $NON-NLS-1$
                .append("includeHeaderDate\t\t= ").append(isIncludeHeaderDate()).append(NEW_LINE_TAB) // $NON-NLS-1$
                .append("footerBanner\t\t= ").append(getFooterBanner()).append(NEW_LINE_TAB) // $NON-NLS-1$
                .append("footerText\t\t= ").append(getFooterText()).append(NEW_LINE_TAB) // $NON-NLS-1$
                .append("includeFooterDate\t\t= ").append(isIncludeFooterDate()).append("\n"); // $NON-NLS-1$

        return outStr.toString();
    }

    public String getSelectedDataItemLabelAt(int index) {
        return getSelectedDataItem(index).getLabel();
    }

    public String getSelectedDataItemImageAt(int index) {
        String retValue = null;
        try {
            retValue = ViewUtils.getDataItemImage(getSelectedDataItem(index).getDataItem(), getSessionScopeManager());
        } catch (CitationIQException e) {
            // image not found, just return null
        }
        return retValue;
    }

    public String getSelectedDataItemIDAt(int index) {
        return getSelectedDataItem(index).getInterModelId();
    }

    /**
     * Returns the data source item ID of the selected data item.
     * 
     * @param index index of the selected data item
     * @return the data source item ID
     */
    public String getSelectedDataItemMapIDAt(int index) {
        return getSelectedDataItem(index).getDataSourceItemId();
    }

    public String getSelectedDataItemFormatAt(int index) {
        return getSelectedDataItem(index).getFormatType();
    }

    public boolean isSelectedDataItemUserDefinedAt(int index) {
        return getSelectedDataItem(index).isUserDefined();
    }

    public boolean isSelectedDataItemConstantAt(int index) {
        return getSelectedDataItem(index).isConstant();
    }

    public boolean isSelectedDataItemROLAPAggregatedAt(int index) {
        return getSelectedDataItem(index).isROLAPAggregated();
    }

    public boolean isSelectedDataItemAggregationEnabledAt(int index, String aggregation) {
        return getSelectedDataItem(index).isAggregationEnabled(aggregation);
    }

    public boolean isSelectedDataItemMeasureAt(int index) {
        return getSelectedDataItem(index).isMeasure();
    }

    public boolean isSelectedDataItemCategoryAt(int index) {
        return getSelectedDataItem(index).isCategory();
    }

    public boolean isSelectedDataItemNumericAt(int index) {
        return getSelectedDataItem(index).isNumeric();
    }

    public boolean isSelectedDataItemInUseAt(int index) {
        DataItemBean dib = getSelectedDataItem(index);
        return isDataItemInUse(dib);
    }

    public boolean isCrosstabAggUnsupported() {
        return _crosstabAggUnsupported;
    }

    public boolean foundSupportedAggregation() {
        return _foundSupportedAggregation;
    }

    public String getAggROLAPArray() {
        return _aggROLAPArray;
    }

    public String getAggROLAPUnsupportedArray() {
        return _aggROLAPUnsupported;
    }

    public String getAggArray() {
        return _aggArray;
    }

    /**
     * Builds JavaScript array literals with one entry per available item, in list order. For
     * example, a category followed by a summarizable OLAP measure gives aggArray "new
     * Array(false,true)" and aggROLAPArray "new Array(true,true)". Measures that are neither OLAP
     * nor ROLAP-aggregated are also listed by label, separated by ", ", in the unsupported text.
     */
    private void initializeAggregationInfo(List availableDataItems) {

        // create javascript arrays
        StringBuffer aggArrayBuf = new StringBuffer(50);
        aggArrayBuf.append("new Array("); //$NON-NLS-1$
        StringBuffer aggROLAPArrayBuf = new StringBuffer(50);
        aggROLAPArrayBuf.append("new Array("); //$NON-NLS-1$
        StringBuffer aggROLAPUnsupportedBuf = new StringBuffer();
        _crosstabAggUnsupported = false;
        _foundSupportedAggregation = false;
        _numDisplayedCategories = 0;
        _numDisplayedMeasures = 0;
        int availableDataItemCount = availableDataItems.size();

        int numAggUnsupported = 0;

        for (int i = 0; i < availableDataItemCount; i++) {
            if (i > 0) {

                aggArrayBuf.append(","); //$NON-NLS-1$
                aggROLAPArrayBuf.append(",");
            }

            DataItemBean _item = (DataItemBean) availableDataItems.get(i);

            if (!_item.isMeasure()) {
                // getShowTableItem indexes the available table items, so this assumes
                // availableDataItems is that same list.
                if (getShowTableItem(i))
                    _numDisplayedCategories++;
                aggArrayBuf.append("false"); //$NON-NLS-1$
                aggROLAPArrayBuf.append("true"); //$NON-NLS-1$

            } else if (_item.isMeasure()) {

                // only summarizable measures support aggregation
                if (_item.isSummarizable()) {
                    _foundSupportedAggregation = true;
                    aggArrayBuf.append("true");
                } else {
                    aggArrayBuf.append("false");
                }

                // count number of displayed measures (used for cross tab)
                if (getShowTableItem(i))
                    _numDisplayedMeasures++;

                // A measure that is neither OLAP nor ROLAP-aggregated cannot be aggregated in a
                // crosstab. The crosstab is flagged as unsupported only when such an item is
                // shown.
                if (!_item.isOLAP() && !_item.isROLAPAggregated()) {

                    if (numAggUnsupported > 0) {
                        aggROLAPUnsupportedBuf.append(", ");
                    }

                    aggROLAPUnsupportedBuf.append(_item.getLabel());
                    numAggUnsupported++;

                    // aggregation only unsupported if item is displayed.
                    if (getShowTableItem(i))
                        _crosstabAggUnsupported = true;

                    aggROLAPArrayBuf.append("false"); // crosstab ROLAP

                } else {
                    aggROLAPArrayBuf.append("true"); // crosstab ROLAP
                }

            } else {
                aggArrayBuf.append("false"); //$NON-NLS-1$
                aggROLAPArrayBuf.append("true"); //$NON-NLS-1$
            }
        }

        aggArrayBuf.append(")"); //$NON-NLS-1$
        aggROLAPArrayBuf.append(")");

        _aggROLAPArray = aggROLAPArrayBuf.toString();
        _aggROLAPUnsupported = aggROLAPUnsupportedBuf.toString();
        _aggArray = aggArrayBuf.toString();

    }

    public int getNumberDisplayedCategories() {
        return _numDisplayedCategories;
    }

    public int getNumberDisplayedMeasures() {
        return _numDisplayedMeasures;
    }

}
