/*
 * Builds, caches and hands out the toolbar and context-menu HttpAction objects for table report
 * elements: data, properties, highlighting, totals, sorting, row and column paging,
 * percent-of-total and export. Public getters pick a variant for the adapter, usually ajax or
 * non-ajax by asking isAjaxAction for "TYPE_OTHER_ACTION", then delegate to a synchronized lazy
 * getter. That getter builds the action once per manager through a private factory and stores it
 * in a field. Each factory runs a shared prepare method, so the variants of one action differ only
 * in URL template or disabled settings. Concrete subclasses supply the totals action and decide
 * when percent-of-total is enabled.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.commands.export.ExportTableCommand;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.DataDrivenElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportReportTableSelector;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.util.SimpleTemplate;

/**
 * Abstract because getTotalsAction and isPercentOfTotalActionEnabled are left to subclasses; every
 * other action is built and cached here, per instance of the subclass.
 */
public abstract class TableActionManager extends DataDrivenElementActionManager {
	/**
	 * Action type stamped on every totals action by prepareTotalsActionCommonProperties; protected
	 * so subclasses building their own totals actions can reuse the same type.
	 */
	protected static final String RS_TOTALS_ACTION = "RS_TOTALS_ACTION";
	/**
	 * Lazily built disabled totals action; stays null until getTotalsActionDisabled first runs,
	 * then is reused for the life of this manager.
	 */
	private HttpAction _totalsActionDisabled = null;
	/**
	 * Each navigation action has three cached variants, non-ajax, ajaxified and disabled, all null
	 * until their synchronized getter first builds them; nothing in this class clears them again.
	 */
	private HttpAction _rowNavForwardActionNonAjax = null,
			_rowNavForwardActionAjaxified = null,
			_rowNavForwardActionDisabled = null;
	private HttpAction _rowNavForwardLastRowActionNonAjax = null,
			_rowNavForwardLastRowActionAjaxified = null,
			_rowNavForwardLastRowActionDisabled = null;
	private HttpAction _rowNavBackwardActionNonAjax = null,
			_rowNavBackwardActionAjaxified = null,
			_rowNavBackwardActionDisabled = null;
	private HttpAction _rowNavBackwardFirstRowActionNonAjax = null,
			_rowNavBackwardFirstRowActionAjaxified = null,
			_rowNavBackwardFirstRowActionDisabled = null;
	private HttpAction _columnNavForwardActionNonAjax = null,
			_columnNavForwardActionAjaxified = null,
			_columnNavForwardActionDisabled = null;
	private HttpAction _columnNavForwardLastColumnActionNonAjax = null,
			_columnNavForwardLastColumnActionAjaxified = null,
			_columnNavForwardLastColumnActionDisabled = null;
	private HttpAction _columnNavBackwardActionNonAjax = null,
			_columnNavBackwardActionAjaxified = null,
			_columnNavBackwardActionDisabled = null;
	private HttpAction _columnNavBackwardFirstColumnActionNonAjax = null,
			_columnNavBackwardFirstColumnActionAjaxified = null,
			_columnNavBackwardFirstColumnActionDisabled = null;
	/**
	 * Action type shared by all four percent-of-total variants, including the linked-table alert
	 * variant, which sets it itself because it skips the common prepare method.
	 */
	private static final String RS_PERCENT_ITEM_ACTION = "RS_PERCENT_ITEM_ACTION";
	/**
	 * Percent-of-total caches; despite its name, _percentOfTotalSynchronizedActionDisabled holds
	 * the alert action used for linked tables, filled by _getPercentOfTotalActionSynchronized.
	 */
	private HttpAction _percentOfTotalActionNonAjax = null, _percentOfTotalActionAjaxified = null,
			_percentOfTotalActionDisabled = null, _percentOfTotalSynchronizedActionDisabled = null;

	/**
	 * Package-private, so only classes in this package can subclass the manager; the session
	 * manager is passed straight to the base class.
	 */
	TableActionManager(SessionScopeManager sessionManager) {
		super(sessionManager);
	}

	/**
	 * Only delegates to the base class; the cached actions in this class's fields are left as they
	 * are.
	 */
	@Override
	public void close() {
		super.close();
	}

	/**
	 * Only render if the table is renderable.
	 * 
	 * @param visualAdapter
	 *            the visual adapter to consider
	 * @return true if the table of the visual adapter is renderable
	 */
	@Override
	public boolean canRenderingAttemptBeMade(VisualAdapterInterface visualAdapter) {
		// The view element is cast to Table without a check, so an adapter whose element is not a
		// Table raises ClassCastException here instead of returning false.
		Table table = (Table) visualAdapter.getViewElement();
		return table.isRenderable();
	}

	/**
	 * Narrows the base element lookup to CitationTable; as with the render check, a non-table
	 * element fails at the cast.
	 */
	protected CitationTable getCitationTable(VisualAdapterInterface visualAdapter) {
		return (CitationTable) getCitationVisualElement(visualAdapter);
	}

	// --------------------------- data actions ---------------------------

	public HttpAction getAssignDataAction(AbstractTableAdapter tableAdapter) {
		// Public overload typed to AbstractTableAdapter; it resolves to the inherited getter,
		// which in turn calls the prepare override below when it builds the action.
		return super.getAssignDataAction(tableAdapter);
	}

	/**
	 * Runs the base preparation first and then sets the table data dialog attributes, so the table
	 * values are the ones applied last to the three dialog keys.
	 */
	@Override
	protected void prepareAssignDataActionCommonProperties(HttpAction dataAction) {
		super.prepareAssignDataActionCommonProperties(dataAction);

		// override the dialog URL, name, and feature keys for tables. The "name"
		// and "feature key" are constant so use the literal name of the builder
		// constant.
		ActionUtil.assignConstantAttribute(dataAction, "cwDlgUrl", "openViewModeTableDataDialog.do");
		ActionUtil.assignConstantAttribute(dataAction, "cwDlgName", "cwDialogManager.BUILDER_TABLE_DATA");
		ActionUtil.assignConstantAttribute(dataAction, "cwDlgFeaturesKey",
				"cwDialogManager.BUILDER_TABLE_DATA");
	}

	// --------------------------- formatting actions ---------------------------

	public HttpAction getPropertiesAction(AbstractTableAdapter tableAdapter) {
		// The cast to VisualAdapterInterface is needed: without it Java would pick this more
		// specific overload again and recurse forever, instead of reaching the inherited
		// properties getter.
		return getPropertiesAction((VisualAdapterInterface) tableAdapter);
	}

	@Override
	protected void preparePropertiesActionCommonProperties(HttpAction propertiesAction) {
		// Base properties are applied before the table-specific label and dialog keys below.
		super.preparePropertiesActionCommonProperties(propertiesAction);

		L10N resourceBundle = getResourceBundle();
		// The "Label" value comes from the resource bundle, so its text follows the session's
		// localized strings, not a literal.
		propertiesAction.putValue("Label",
				resourceBundle.getString("report.element.toolbar.action.tableProperties.tooltip.txt"));

		// Points the properties action at the table properties dialog; name and features key use
		// the same builder constant text.
		ActionUtil.assignConstantAttribute(propertiesAction, "cwDlgUrl", "openViewModeTablePropertiesDialog.do");
		ActionUtil.assignConstantAttribute(propertiesAction, "cwDlgName",
				"cwDialogManager.BUILDER_TABLE_PROPERTIES");
		ActionUtil.assignConstantAttribute(propertiesAction, "cwDlgFeaturesKey",
				"cwDialogManager.BUILDER_TABLE_PROPERTIES");
	}

	// --------------------------- exception highlighting actions ---------------------------

	public HttpAction getExceptionHighlightingAction(AbstractTableAdapter tableAdapter) {
		// Typed overload that resolves to the inherited highlighting getter, which uses the
		// prepare override below.
		return super.getExceptionHighlightingAction(tableAdapter);
	}

	@Override
	protected void prepareExceptionHighlightingActionCommonProperties(HttpAction highlightingAction) {
		// Base highlighting settings first, then the exception-highlighting dialog URL, name and
		// features key.
		super.prepareExceptionHighlightingActionCommonProperties(highlightingAction);

		ActionUtil.assignConstantAttribute(highlightingAction, "cwDlgUrl",
				"openViewModeExceptionHighlightingDialog.do");
		ActionUtil.assignConstantAttribute(highlightingAction, "cwDlgName",
				"cwDialogManager.EXCEPTION_HIGHLIGHTING");
		ActionUtil.assignConstantAttribute(highlightingAction, "cwDlgFeaturesKey",
				"cwDialogManager.EXCEPTION_HIGHLIGHTING");
	}

	// --------------------------- summary actions ---------------------------

	public abstract HttpAction getTotalsAction(AbstractTableAdapter tableAdapter);

	/**
	 * Lazily builds and caches the disabled totals action; synchronized on this manager so
	 * concurrent first calls still create a single instance. No public getter in this class
	 * returns it.
	 */
	synchronized HttpAction getTotalsActionDisabled() {
		if (_totalsActionDisabled == null) {
			_totalsActionDisabled = _createTotalsActionDisabled();
		}
		return _totalsActionDisabled;
	}

	/**
	 * Unlike the paging actions, this one is a plain new HttpAction, not one from an action
	 * provider.
	 */
	private HttpAction _createTotalsActionDisabled() {
		HttpAction action = new HttpAction();
		// Common totals settings go first and disabled settings second, so whatever the disabled
		// preparation sets wins over the enabled defaults.
		prepareTotalsActionCommonProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Shared setup for every totals action: custom base properties, action type, ajax type,
	 * external flag, label, enabled and disabled images, and the dialog URL with its open command.
	 */
	protected void prepareTotalsActionCommonProperties(HttpAction totalsAction) {
		// Custom base properties are applied first so the totals-specific values below are set
		// after them.
		prepareCustomActionCommonProperties(totalsAction);

		// Note: Assign the ajax action type "other" here.
		totalsAction.setActionType(RS_TOTALS_ACTION);
		// Totals requests are flagged with the "TYPE_OTHER_ACTION" ajax type, the same type the
		// paging getters pass to isAjaxAction.
		ActionUtil.assignConstantCustomAttribute(totalsAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

		// Marked external, as are the percent-of-total actions in this class.
		totalsAction.setExternal(true);

		// Label comes from the localized bundle; the image names pick the enabled and disabled
		// toolbar icons.
		L10N resourceBundle = getResourceBundle();
		String label = resourceBundle.getString("element.context.total.txt");
		setDisplayLabel(totalsAction, label);
		setImage(totalsAction, "wrs_total");
		setDisabledImage(totalsAction, "wrs_total_disabled");

		// Dialog URL is a constant attribute, while "dialogCommand" is set as a custom attribute.
		ActionUtil.assignConstantAttribute(totalsAction, "cwDlgUrl", "openViewModeTotals.do");
		ActionUtil.assignCustomAttribute(totalsAction, "dialogCommand", "openDialog");
	}

	// --------------------------- sorting actions ---------------------------

	public HttpAction getRemoveAllSortingAction(AbstractTableAdapter tableAdapter) {
		// Typed overload that resolves to the inherited remove-all-sorting getter.
		return super.getRemoveAllSortingAction(tableAdapter);
	}

	// --------------------------- paging actions ---------------------------

	/**
	 * Creates the getRowNavForwardAction action. If the adapter calls for an
	 * ajax action, then creates an ajax action.
	 * 
	 * @param adapter
	 *            the visual element adapter
	 * @return the action requested
	 */
	public HttpAction getRowNavForwardAction(VisualAdapterInterface adapter) {
		// The provider comes from the adapter on every call, but it only matters the first time a
		// variant is built; later calls get the cached action whatever provider they pass.
		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
		// Ajax vs non-ajax choice; for example, an adapter for which isAjaxAction answers true
		// always gets the one ajaxified instance, never a fresh one.
		if (isAjaxAction(adapter, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedRowNavForwardAction(ap);
		} else {
			return _getRowNavForwardActionNonAjax(ap);
		}
	}

	/**
	 * Cached disabled "page forward rows" action; no public getter in this class returns it, so
	 * callers in the package reach it directly.
	 */
	synchronized HttpAction _getRowNavForwardActionDisabled(HttpActionProvider ap) {
		if (_rowNavForwardActionDisabled == null) {
			_rowNavForwardActionDisabled = _createRowNavForwardActionDisabled(ap);
		}
		return _rowNavForwardActionDisabled;
	}

	private HttpAction _createRowNavForwardActionDisabled(HttpActionProvider ap) {
		// Same provider area and action name as the enabled variants, so all three start from the
		// same provider definition.
		HttpAction action = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA",
				"PAGE_FORWARD_ROWS_ACTION");
		// Common settings first, then disabled settings, so the disabled ones are applied last.
		_prepareCommonRowNavForwardActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * A non-ajax version of getRowNavForwardAction
	 * 
	 * @return the action requested
	 */
	synchronized HttpAction _getRowNavForwardActionNonAjax(HttpActionProvider ap) {
		// First call builds and stores the action; every later call returns that same object, so
		// changes made to it by callers are seen by all later users of this manager.
		if (_rowNavForwardActionNonAjax == null) {
			_rowNavForwardActionNonAjax = _createRowNavForwardActionNonAjax(ap);
		}
		return _rowNavForwardActionNonAjax;
	}

	private HttpAction _createRowNavForwardActionNonAjax(HttpActionProvider ap) {
		// Built from the provider's "PAGE_FORWARD_ROWS_ACTION" in "ROW_SCROLL_FORWARD_AREA" and
		// keeps the provider's own URL template.
		HttpAction rowNavForwardAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"ROW_SCROLL_FORWARD_AREA", "PAGE_FORWARD_ROWS_ACTION");
		_prepareCommonRowNavForwardActionProperties(rowNavForwardAction);
		return rowNavForwardAction;
	}

	/**
	 * An ajaxified version of getRowNavForwardAction
	 * 
	 * @return the action requested
	 */
	synchronized HttpAction _getAjaxifiedRowNavForwardAction(HttpActionProvider ap) {
		// Synchronized lazy getter for the ajax variant; its field is separate from the non-ajax
		// one, so both can exist at once.
		if (_rowNavForwardActionAjaxified == null) {
			_rowNavForwardActionAjaxified = _createAjaxifiedRowNavForwardAction(ap);
		}
		return _rowNavForwardActionAjaxified;
	}

	private HttpAction _createAjaxifiedRowNavForwardAction(HttpActionProvider ap) {
		// Same provider definition as the non-ajax variant; only the URL template set below
		// differs.
		HttpAction rowNavForwardAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"ROW_SCROLL_FORWARD_AREA", "PAGE_FORWARD_ROWS_ACTION");
		_prepareCommonRowNavForwardActionProperties(rowNavForwardAction);
		// Replacing the URL template with the visual-adapter ajax template is the one step that
		// makes this variant ajax.
		rowNavForwardAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return rowNavForwardAction;
	}

	/**
	 * Shared setup for all three row-forward variants: ajax type and a localized tooltip.
	 */
	private void _prepareCommonRowNavForwardActionProperties(HttpAction rowNavForwardAction) {
		// Set on every variant, even non-ajax and disabled ones, so the attribute always matches
		// the type the public getter checks.
		ActionUtil.assignConstantCustomAttribute(rowNavForwardAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		L10N resourceBundle = getResourceBundle();
		String nextRowsString = resourceBundle.getString("rows.next.txt");
		// Tooltip goes into "ShortDescription" from the "rows.next.txt" key.
		rowNavForwardAction.putValue("ShortDescription", nextRowsString);
	}

	/**
	 * Same pattern as getRowNavForwardAction, but for the jump to the last row
	 * ("LAST_ROW_ACTION").
	 */
	public HttpAction getRowNavForwardLastRowAction(VisualAdapterInterface adapter) {
		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
		if (isAjaxAction(adapter, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedRowNavForwardLastRowAction(ap);
		} else {
			return _getRowNavForwardLastRowActionNonAjax(ap);
		}
	}

	/**
	 * Cached disabled last-row action, built on first request only.
	 */
	synchronized HttpAction _getRowNavForwardLastRowActionDisabled(HttpActionProvider ap) {
		if (_rowNavForwardLastRowActionDisabled == null) {
			_rowNavForwardLastRowActionDisabled = _createRowNavForwardLastRowActionDisabled(ap);
		}
		return _rowNavForwardLastRowActionDisabled;
	}

	private HttpAction _createRowNavForwardLastRowActionDisabled(HttpActionProvider ap) {
		// Disabled last-row action: provider action first, common last-row settings second,
		// disabled settings last.
		HttpAction action = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA",
				"LAST_ROW_ACTION");
		_prepareCommonRowNavForwardLastRowActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Non-ajax last-row action, created once and then shared.
	 */
	synchronized HttpAction _getRowNavForwardLastRowActionNonAjax(HttpActionProvider ap) {
		if (_rowNavForwardLastRowActionNonAjax == null) {
			_rowNavForwardLastRowActionNonAjax = _createRowNavForwardLastRowActionNonAjax(ap);
		}
		return _rowNavForwardLastRowActionNonAjax;
	}

	/**
	 * Keeps the provider's own URL template; the ajax twin replaces it.
	 */
	private HttpAction _createRowNavForwardLastRowActionNonAjax(HttpActionProvider ap) {
		HttpAction rowNavForwardLastRowAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"ROW_SCROLL_FORWARD_AREA", "LAST_ROW_ACTION");
		_prepareCommonRowNavForwardLastRowActionProperties(rowNavForwardLastRowAction);
		return rowNavForwardLastRowAction;
	}

	/**
	 * Ajax last-row action, cached in its own field.
	 */
	synchronized HttpAction _getAjaxifiedRowNavForwardLastRowAction(HttpActionProvider ap) {
		if (_rowNavForwardLastRowActionAjaxified == null) {
			_rowNavForwardLastRowActionAjaxified = _createAjaxifiedRowNavForwardLastRowAction(ap);
		}
		return _rowNavForwardLastRowActionAjaxified;
	}

	/**
	 * Differs from the non-ajax factory only by the ajax URL template.
	 */
	private HttpAction _createAjaxifiedRowNavForwardLastRowAction(HttpActionProvider ap) {
		HttpAction rowNavForwardLastRowAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"ROW_SCROLL_FORWARD_AREA", "LAST_ROW_ACTION");
		_prepareCommonRowNavForwardLastRowActionProperties(rowNavForwardLastRowAction);
		rowNavForwardLastRowAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return rowNavForwardLastRowAction;
	}

	/**
	 * Shared last-row setup; the tooltip comes from "rows.last.txt".
	 */
	private void _prepareCommonRowNavForwardLastRowActionProperties(HttpAction rowNavForwardLastRowAction) {
		ActionUtil.assignConstantCustomAttribute(rowNavForwardLastRowAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		L10N resourceBundle = getResourceBundle();
		String lastRowString = resourceBundle.getString("rows.last.txt");
		rowNavForwardLastRowAction.putValue("ShortDescription", lastRowString);
	}

	/**
	 * Backward row paging; ajax choice and provider lookup as in the forward getters, using
	 * "ROW_SCROLL_BACKWARD_AREA".
	 */
	public HttpAction getRowNavBackwardAction(VisualAdapterInterface adapter) {
		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
		if (isAjaxAction(adapter, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedRowNavBackwardAction(ap);
		} else {
			return _getRowNavBackwardActionNonAjax(ap);
		}
	}

	/**
	 * Disabled "page backward rows" action, cached on first request.
	 */
	synchronized HttpAction _getRowNavBackwardActionDisabled(HttpActionProvider ap) {
		if (_rowNavBackwardActionDisabled == null) {
			_rowNavBackwardActionDisabled = _createRowNavBackwardActionDisabled(ap);
		}
		return _rowNavBackwardActionDisabled;
	}

	private HttpAction _createRowNavBackwardActionDisabled(HttpActionProvider ap) {
		// Disabled variant built from "PAGE_BACKWARD_ROWS_ACTION", with the disabled settings
		// applied after the common ones.
		HttpAction action = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA",
				"PAGE_BACKWARD_ROWS_ACTION");
		_prepareCommonRowNavBackwardActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Non-ajax backward-rows action, built once per manager.
	 */
	synchronized HttpAction _getRowNavBackwardActionNonAjax(HttpActionProvider ap) {
		if (_rowNavBackwardActionNonAjax == null) {
			_rowNavBackwardActionNonAjax = _createRowNavBackwardActionNonAjax(ap);
		}
		return _rowNavBackwardActionNonAjax;
	}

	/**
	 * Uses the provider's URL template unchanged.
	 */
	private HttpAction _createRowNavBackwardActionNonAjax(HttpActionProvider ap) {
		HttpAction rowNavBackwardAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"ROW_SCROLL_BACKWARD_AREA", "PAGE_BACKWARD_ROWS_ACTION");
		_prepareCommonRowNavBackwardActionProperties(rowNavBackwardAction);
		return rowNavBackwardAction;
	}

	/**
	 * Ajax backward-rows action, held apart from the non-ajax cache.
	 */
	synchronized HttpAction _getAjaxifiedRowNavBackwardAction(HttpActionProvider ap) {
		if (_rowNavBackwardActionAjaxified == null) {
			_rowNavBackwardActionAjaxified = _createAjaxifiedRowNavBackwardAction(ap);
		}
		return _rowNavBackwardActionAjaxified;
	}

	/**
	 * Same provider action; the ajax template below is the only difference.
	 */
	private HttpAction _createAjaxifiedRowNavBackwardAction(HttpActionProvider ap) {
		HttpAction rowNavBackwardAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"ROW_SCROLL_BACKWARD_AREA", "PAGE_BACKWARD_ROWS_ACTION");
		_prepareCommonRowNavBackwardActionProperties(rowNavBackwardAction);
		rowNavBackwardAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return rowNavBackwardAction;
	}

	/**
	 * Shared backward-rows setup; the tooltip comes from "rows.previous.txt".
	 */
	private void _prepareCommonRowNavBackwardActionProperties(HttpAction rowNavBackwardAction) {
		ActionUtil.assignConstantCustomAttribute(rowNavBackwardAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		L10N resourceBundle = getResourceBundle();
		String previousRowsString = resourceBundle.getString("rows.previous.txt");
		rowNavBackwardAction.putValue("ShortDescription", previousRowsString);
	}

	/**
	 * Jump to the first row; the variant choice follows the other row getters.
	 */
	public HttpAction getRowNavBackwardFirstRowAction(VisualAdapterInterface adapter) {
		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
		if (isAjaxAction(adapter, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedRowNavBackwardFirstRowAction(ap);
		} else {
			return _getRowNavBackwardFirstRowActionNonAjax(ap);
		}
	}

	/**
	 * Disabled first-row action, cached lazily.
	 */
	synchronized HttpAction _getRowNavBackwardFirstRowActionDisabled(HttpActionProvider ap) {
		if (_rowNavBackwardFirstRowActionDisabled == null) {
			_rowNavBackwardFirstRowActionDisabled = _createRowNavBackwardFirstRowActionDisabled(ap);
		}
		return _rowNavBackwardFirstRowActionDisabled;
	}

	private HttpAction _createRowNavBackwardFirstRowActionDisabled(HttpActionProvider ap) {
		// Built from "FIRST_ROW_ACTION" in the backward row area, then disabled.
		HttpAction action = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA",
				"FIRST_ROW_ACTION");
		_prepareCommonRowNavBackwardFirstRowActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Non-ajax first-row action, shared after first build.
	 */
	synchronized HttpAction _getRowNavBackwardFirstRowActionNonAjax(HttpActionProvider ap) {
		if (_rowNavBackwardFirstRowActionNonAjax == null) {
			_rowNavBackwardFirstRowActionNonAjax = _createRowNavBackwardFirstRowActionNonAjax(ap);
		}
		return _rowNavBackwardFirstRowActionNonAjax;
	}

	/**
	 * Keeps the provider's URL template.
	 */
	private HttpAction _createRowNavBackwardFirstRowActionNonAjax(HttpActionProvider ap) {
		HttpAction rowNavBackwardFirstRowAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"ROW_SCROLL_BACKWARD_AREA", "FIRST_ROW_ACTION");
		_prepareCommonRowNavBackwardFirstRowActionProperties(rowNavBackwardFirstRowAction);
		return rowNavBackwardFirstRowAction;
	}

	/**
	 * Ajax first-row action, cached separately.
	 */
	synchronized HttpAction _getAjaxifiedRowNavBackwardFirstRowAction(HttpActionProvider ap) {
		if (_rowNavBackwardFirstRowActionAjaxified == null) {
			_rowNavBackwardFirstRowActionAjaxified = _createAjaxifiedRowNavBackwardFirstRowAction(ap);
		}
		return _rowNavBackwardFirstRowActionAjaxified;
	}

	/**
	 * Ajax template replaces the provider's one; all other settings match the non-ajax variant.
	 */
	private HttpAction _createAjaxifiedRowNavBackwardFirstRowAction(HttpActionProvider ap) {
		HttpAction rowNavBackwardFirstRowAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"ROW_SCROLL_BACKWARD_AREA", "FIRST_ROW_ACTION");
		_prepareCommonRowNavBackwardFirstRowActionProperties(rowNavBackwardFirstRowAction);
		rowNavBackwardFirstRowAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return rowNavBackwardFirstRowAction;
	}

	/**
	 * Shared first-row setup; the tooltip comes from "rows.first.txt".
	 */
	private void _prepareCommonRowNavBackwardFirstRowActionProperties(HttpAction rowNavBackwardFirstRowAction) {
		ActionUtil.assignConstantCustomAttribute(rowNavBackwardFirstRowAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		L10N resourceBundle = getResourceBundle();
		String firstRowString = resourceBundle.getString("rows.first.txt");
		rowNavBackwardFirstRowAction.putValue("ShortDescription", firstRowString);
	}

	/**
	 * Column paging mirrors row paging, using the "COLUMN_SCROLL_FORWARD_AREA" provider area.
	 */
	public HttpAction getColumnNavForwardAction(VisualAdapterInterface adapter) {
		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
		if (isAjaxAction(adapter, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedColumnNavForwardAction(ap);
		} else {
			return _getColumnNavForwardActionNonAjax(ap);
		}
	}

	/**
	 * Disabled "page forward columns" action, cached on first request.
	 */
	synchronized HttpAction _getColumnNavForwardActionDisabled(HttpActionProvider ap) {
		if (_columnNavForwardActionDisabled == null) {
			_columnNavForwardActionDisabled = _createColumnNavForwardActionDisabled(ap);
		}
		return _columnNavForwardActionDisabled;
	}

	private HttpAction _createColumnNavForwardActionDisabled(HttpActionProvider ap) {
		// Provider action "PAGE_FORWARD_COLUMNS_ACTION", then common and disabled settings in that
		// order.
		HttpAction action = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA",
				"PAGE_FORWARD_COLUMNS_ACTION");
		_prepareCommonColumnNavForwardActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Non-ajax forward-columns action, built once.
	 */
	synchronized HttpAction _getColumnNavForwardActionNonAjax(HttpActionProvider ap) {
		if (_columnNavForwardActionNonAjax == null) {
			_columnNavForwardActionNonAjax = _createColumnNavForwardActionNonAjax(ap);
		}
		return _columnNavForwardActionNonAjax;
	}

	/**
	 * Provider URL template left unchanged.
	 */
	private HttpAction _createColumnNavForwardActionNonAjax(HttpActionProvider ap) {
		HttpAction columnNavForwardAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"COLUMN_SCROLL_FORWARD_AREA", "PAGE_FORWARD_COLUMNS_ACTION");
		_prepareCommonColumnNavForwardActionProperties(columnNavForwardAction);
		return columnNavForwardAction;
	}

	/**
	 * Ajax forward-columns action in its own cache field.
	 */
	synchronized HttpAction _getAjaxifiedColumnNavForwardAction(HttpActionProvider ap) {
		if (_columnNavForwardActionAjaxified == null) {
			_columnNavForwardActionAjaxified = _createAjaxifiedColumnNavForwardAction(ap);
		}
		return _columnNavForwardActionAjaxified;
	}

	/**
	 * Only the URL template set below separates it from the non-ajax variant.
	 */
	private HttpAction _createAjaxifiedColumnNavForwardAction(HttpActionProvider ap) {
		HttpAction columnNavForwardAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"COLUMN_SCROLL_FORWARD_AREA", "PAGE_FORWARD_COLUMNS_ACTION");
		_prepareCommonColumnNavForwardActionProperties(columnNavForwardAction);
		columnNavForwardAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return columnNavForwardAction;
	}

	/**
	 * Shared forward-columns setup; the tooltip comes from "columns.next.txt".
	 */
	private void _prepareCommonColumnNavForwardActionProperties(HttpAction columnNavForwardAction) {
		ActionUtil.assignConstantCustomAttribute(columnNavForwardAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		L10N resourceBundle = getResourceBundle();
		String nextColumnsString = resourceBundle.getString("columns.next.txt");
		columnNavForwardAction.putValue("ShortDescription", nextColumnsString);
	}

	/**
	 * Jump to the last column; the variant choice matches the other paging getters.
	 */
	public HttpAction getColumnNavForwardLastColumnAction(VisualAdapterInterface adapter) {
		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
		if (isAjaxAction(adapter, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedColumnNavForwardLastColumnAction(ap);
		} else {
			return _getColumnNavForwardLastColumnActionNonAjax(ap);
		}
	}

	/**
	 * Disabled last-column action, lazily cached.
	 */
	synchronized HttpAction _getColumnNavForwardLastColumnActionDisabled(HttpActionProvider ap) {
		if (_columnNavForwardLastColumnActionDisabled == null) {
			_columnNavForwardLastColumnActionDisabled = _createColumnNavForwardLastColumnActionDisabled(ap);
		}
		return _columnNavForwardLastColumnActionDisabled;
	}

	private HttpAction _createColumnNavForwardLastColumnActionDisabled(HttpActionProvider ap) {
		// Built from "LAST_COLUMN_ACTION", then disabled.
		HttpAction action = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA",
				"LAST_COLUMN_ACTION");
		_prepareCommonColumnNavForwardLastColumnActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Non-ajax last-column action, shared after the first call.
	 */
	synchronized HttpAction _getColumnNavForwardLastColumnActionNonAjax(HttpActionProvider ap) {
		if (_columnNavForwardLastColumnActionNonAjax == null) {
			_columnNavForwardLastColumnActionNonAjax = _createColumnNavForwardLastColumnActionNonAjax(ap);
		}
		return _columnNavForwardLastColumnActionNonAjax;
	}

	/**
	 * Keeps the provider's URL template.
	 */
	private HttpAction _createColumnNavForwardLastColumnActionNonAjax(HttpActionProvider ap) {
		HttpAction columnNavForwardLastColumnAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"COLUMN_SCROLL_FORWARD_AREA", "LAST_COLUMN_ACTION");
		_prepareCommonColumnNavForwardLastColumnActionProperties(columnNavForwardLastColumnAction);
		return columnNavForwardLastColumnAction;
	}

	/**
	 * Ajax last-column action, cached separately.
	 */
	synchronized HttpAction _getAjaxifiedColumnNavForwardLastColumnAction(HttpActionProvider ap) {
		if (_columnNavForwardLastColumnActionAjaxified == null) {
			_columnNavForwardLastColumnActionAjaxified = _createAjaxifiedColumnNavForwardLastColumnAction(ap);
		}
		return _columnNavForwardLastColumnActionAjaxified;
	}

	/**
	 * Ajax URL template applied after the common settings.
	 */
	private HttpAction _createAjaxifiedColumnNavForwardLastColumnAction(HttpActionProvider ap) {
		HttpAction columnNavForwardLastColumnAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"COLUMN_SCROLL_FORWARD_AREA", "LAST_COLUMN_ACTION");
		_prepareCommonColumnNavForwardLastColumnActionProperties(columnNavForwardLastColumnAction);
		columnNavForwardLastColumnAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return columnNavForwardLastColumnAction;
	}

	/**
	 * Shared last-column setup; the tooltip comes from "columns.last.txt".
	 */
	private void _prepareCommonColumnNavForwardLastColumnActionProperties(HttpAction columnNavForwardLastColumnAction) {
		ActionUtil.assignConstantCustomAttribute(columnNavForwardLastColumnAction, "AJAX_ACTION_TYPE",
				"TYPE_OTHER_ACTION");
		L10N resourceBundle = getResourceBundle();
		String lastColumnString = resourceBundle.getString("columns.last.txt");
		columnNavForwardLastColumnAction.putValue("ShortDescription", lastColumnString);
	}

	/**
	 * Backward column paging, using "COLUMN_SCROLL_BACKWARD_AREA".
	 */
	public HttpAction getColumnNavBackwardAction(VisualAdapterInterface adapter) {
		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
		if (isAjaxAction(adapter, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedColumnNavBackwardAction(ap);
		} else {
			return _getColumnNavBackwardActionNonAjax(ap);
		}
	}

	/**
	 * Disabled backward-columns action, cached on first request.
	 */
	synchronized HttpAction _getColumnNavBackwardActionDisabled(HttpActionProvider ap) {
		if (_columnNavBackwardActionDisabled == null) {
			_columnNavBackwardActionDisabled = _createColumnNavBackwardActionDisabled(ap);
		}
		return _columnNavBackwardActionDisabled;
	}

	private HttpAction _createColumnNavBackwardActionDisabled(HttpActionProvider ap) {
		// Provider action "PAGE_BACKWARD_COLUMNS_ACTION", then common and disabled settings.
		HttpAction action = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA",
				"PAGE_BACKWARD_COLUMNS_ACTION");
		_prepareCommonColumnNavBackwardActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Non-ajax backward-columns action, built once.
	 */
	synchronized HttpAction _getColumnNavBackwardActionNonAjax(HttpActionProvider ap) {
		if (_columnNavBackwardActionNonAjax == null) {
			_columnNavBackwardActionNonAjax = _createColumnNavBackwardActionNonAjax(ap);
		}
		return _columnNavBackwardActionNonAjax;
	}

	/**
	 * Provider URL template unchanged.
	 */
	private HttpAction _createColumnNavBackwardActionNonAjax(HttpActionProvider ap) {
		HttpAction columnNavBackwardAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"COLUMN_SCROLL_BACKWARD_AREA", "PAGE_BACKWARD_COLUMNS_ACTION");
		_prepareCommonColumnNavBackwardActionProperties(columnNavBackwardAction);
		return columnNavBackwardAction;
	}

	/**
	 * Ajax backward-columns action in its own field.
	 */
	synchronized HttpAction _getAjaxifiedColumnNavBackwardAction(HttpActionProvider ap) {
		if (_columnNavBackwardActionAjaxified == null) {
			_columnNavBackwardActionAjaxified = _createAjaxifiedColumnNavBackwardAction(ap);
		}
		return _columnNavBackwardActionAjaxified;
	}

	/**
	 * Differs only by the ajax URL template.
	 */
	private HttpAction _createAjaxifiedColumnNavBackwardAction(HttpActionProvider ap) {
		HttpAction columnNavBackwardAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"COLUMN_SCROLL_BACKWARD_AREA", "PAGE_BACKWARD_COLUMNS_ACTION");
		_prepareCommonColumnNavBackwardActionProperties(columnNavBackwardAction);
		columnNavBackwardAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return columnNavBackwardAction;
	}

	/**
	 * Shared backward-columns setup; the tooltip comes from "columns.previous.txt".
	 */
	private void _prepareCommonColumnNavBackwardActionProperties(HttpAction columnNavBackwardAction) {
		ActionUtil.assignConstantCustomAttribute(columnNavBackwardAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
		L10N resourceBundle = getResourceBundle();
		String previousColumnsString = resourceBundle.getString("columns.previous.txt");
		columnNavBackwardAction.putValue("ShortDescription", previousColumnsString);
	}

	/**
	 * Jump to the first column; last of the eight paging getters, all built the same way.
	 */
	public HttpAction getColumnNavBackwardFirstColumnAction(VisualAdapterInterface adapter) {
		HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
		if (isAjaxAction(adapter, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedColumnNavBackwardFirstColumnAction(ap);
		} else {
			return _getColumnNavBackwardFirstColumnActionNonAjax(ap);
		}
	}

	/**
	 * Disabled first-column action, lazily cached.
	 */
	synchronized HttpAction _getColumnNavBackwardFirstColumnActionDisabled(HttpActionProvider ap) {
		if (_columnNavBackwardFirstColumnActionDisabled == null) {
			_columnNavBackwardFirstColumnActionDisabled = _createColumnNavBackwardFirstColumnActionDisabled(ap);
		}
		return _columnNavBackwardFirstColumnActionDisabled;
	}

	private HttpAction _createColumnNavBackwardFirstColumnActionDisabled(HttpActionProvider ap) {
		// Built from "FIRST_COLUMN_ACTION", then disabled.
		HttpAction action = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA",
				"FIRST_COLUMN_ACTION");
		_prepareCommonColumnNavBackwardFirstColumnActionProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Non-ajax first-column action, shared after first build.
	 */
	synchronized HttpAction _getColumnNavBackwardFirstColumnActionNonAjax(HttpActionProvider ap) {
		if (_columnNavBackwardFirstColumnActionNonAjax == null) {
			_columnNavBackwardFirstColumnActionNonAjax = _createColumnNavBackwardFirstColumnActionNonAjax(ap);
		}
		return _columnNavBackwardFirstColumnActionNonAjax;
	}

	/**
	 * Keeps the provider's URL template.
	 */
	private HttpAction _createColumnNavBackwardFirstColumnActionNonAjax(HttpActionProvider ap) {
		HttpAction columnNavBackwardFirstColumnAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"COLUMN_SCROLL_BACKWARD_AREA", "FIRST_COLUMN_ACTION");
		_prepareCommonColumnNavBackwardFirstColumnActionProperties(columnNavBackwardFirstColumnAction);
		return columnNavBackwardFirstColumnAction;
	}

	/**
	 * Ajax first-column action, cached separately.
	 */
	synchronized HttpAction _getAjaxifiedColumnNavBackwardFirstColumnAction(HttpActionProvider ap) {
		if (_columnNavBackwardFirstColumnActionAjaxified == null) {
			_columnNavBackwardFirstColumnActionAjaxified = _createAjaxifiedColumnNavBackwardFirstColumnAction(ap);
		}
		return _columnNavBackwardFirstColumnActionAjaxified;
	}

	/**
	 * Ajax template replaces the provider's one.
	 */
	private HttpAction _createAjaxifiedColumnNavBackwardFirstColumnAction(HttpActionProvider ap) {
		HttpAction columnNavBackwardFirstColumnAction = (HttpAction) ap.newActionInstance("NAVIGATIONBAR_SUPPORT",
				"COLUMN_SCROLL_BACKWARD_AREA", "FIRST_COLUMN_ACTION");
		_prepareCommonColumnNavBackwardFirstColumnActionProperties(columnNavBackwardFirstColumnAction);
		columnNavBackwardFirstColumnAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return columnNavBackwardFirstColumnAction;
	}

	/**
	 * Shared first-column setup; the tooltip comes from "columns.first.txt".
	 */
	private void _prepareCommonColumnNavBackwardFirstColumnActionProperties(
			HttpAction columnNavBackwardFirstColumnAction) {
		ActionUtil.assignConstantCustomAttribute(columnNavBackwardFirstColumnAction, "AJAX_ACTION_TYPE",
				"TYPE_OTHER_ACTION");
		L10N resourceBundle = getResourceBundle();
		String firstColumnString = resourceBundle.getString("columns.first.txt");
		columnNavBackwardFirstColumnAction.putValue("ShortDescription", firstColumnString);
	}

	// --------------------------- percent of total actions ---------------------------

	public HttpAction getPercentOfTotalAction(AbstractTableAdapter tableAdapter) {
		// Checks run in a fixed order: a disabled table gets the disabled action even when it is
		// also linked or ajax, and a linked table gets the alert action even when ajax applies.
		// For example, enabled, not linked, ajax gives the ajaxified action.
		if (isPercentOfTotalActionEnabled(tableAdapter) == false) {
			return _getPercentOfTotalActionDisabled();
		}
		else if (tableAdapter.isLinked()) {
			// Linked tables get the alert variant, which opens no dialog.
			return _getPercentOfTotalActionSynchronized();
		}
		else if (isAjaxAction(tableAdapter, "TYPE_OTHER_ACTION")) {
			// Unlike the paging getters, these variants are built with new HttpAction, so no
			// action provider is involved.
			return _getAjaxifiedPercentOfTotalAction();
		}
		// Reached only when enabled, not linked and not ajax.
		return _getPercentOfTotalActionNonAjax();
	}

	/**
	 * Subclasses decide enablement; when it returns false, getPercentOfTotalAction returns the
	 * disabled variant before any other check.
	 */
	protected abstract boolean isPercentOfTotalActionEnabled(AbstractTableAdapter tableAdapter);

	/**
	 * Cached disabled percent-of-total action, built once.
	 */
	synchronized HttpAction _getPercentOfTotalActionDisabled() {
		if (_percentOfTotalActionDisabled == null) {
			_percentOfTotalActionDisabled = _createPercentOfTotalActionDisabled();
		}
		return _percentOfTotalActionDisabled;
	}

	/**
	 * Common percent settings first, then disabled settings, so the disabled ones are applied
	 * last.
	 */
	private HttpAction _createPercentOfTotalActionDisabled() {
		HttpAction action = new HttpAction();
		preparePercentOfTotalActionCommonProperties(action);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * When the table is linked. Dynamically generate URL to include javascript, when the item is clicked, it will
	 * display an alert to let the user know nothing will happen because the report is linked.
	 * 
	 * @return the action to use
	 */
	synchronized HttpAction _getPercentOfTotalActionSynchronized() {
		// Stored in the field named ...SynchronizedActionDisabled; built once and reused for every
		// linked table this manager serves.
		if (_percentOfTotalSynchronizedActionDisabled == null) {
			_percentOfTotalSynchronizedActionDisabled = _createPercentOfTotalActionSynchronized();
		}
		return _percentOfTotalSynchronizedActionDisabled;
	}

	/**
	 * Builds the linked-table action on its own, without
	 * preparePercentOfTotalActionCommonProperties, so it has no dialog attributes and no ajax
	 * type.
	 */
	private HttpAction _createPercentOfTotalActionSynchronized() {
		HttpAction percentOfTotalAction = new HttpAction();

		L10N resourceBundle = getResourceBundle();
		// The localized warning text is put directly between the single quotes of the alert call;
		// the text is fixed when the action is first built.
		String warningMessage = resourceBundle.getString("warning.pot.unsync.txt");
		// Resulting URL shape: javascript:alert('<warning text>'); taking the text from the
		// "warning.pot.unsync.txt" key.
		StringBuilder urlPattern = new StringBuilder("javascript:alert('").append(warningMessage).append("');");

		prepareCustomActionCommonProperties(percentOfTotalAction);
		String label = resourceBundle.getString("element.context.percent.txt");
		setDisplayLabel(percentOfTotalAction, label);
		percentOfTotalAction.setActionType(RS_PERCENT_ITEM_ACTION);
		// URL base is cleared so the javascript pattern is the whole URL.
		percentOfTotalAction.setURLBase(null);
		// The alert pattern becomes the action's URL template.
		percentOfTotalAction.setURLTemplate(new SimpleTemplate(urlPattern.toString()));
		// Marked external, matching the other percent variants.
		percentOfTotalAction.setExternal(true);
		return percentOfTotalAction;
	}

	/**
	 * Non-ajax percent action, lazily cached.
	 */
	synchronized HttpAction _getPercentOfTotalActionNonAjax() {
		if (_percentOfTotalActionNonAjax == null) {
			_percentOfTotalActionNonAjax = _createPercentOfTotalActionNonAjax();
		}
		return _percentOfTotalActionNonAjax;
	}

	/**
	 * Common settings first, then the open-dialog template and the dialog-closed key.
	 */
	private HttpAction _createPercentOfTotalActionNonAjax() {
		HttpAction percentOfTotalAction = new HttpAction();
		preparePercentOfTotalActionCommonProperties(percentOfTotalAction);
		// The open-dialog template is built with true as its flag.
		percentOfTotalAction.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
		// "cwDlgClosedKey" is set to "cwRedrawReport" only on the non-ajax variant; the ajax
		// variant leaves it unset.
		ActionUtil.assignConstantAttribute(percentOfTotalAction, "cwDlgClosedKey", "cwRedrawReport");
		return percentOfTotalAction;
	}

	/**
	 * Ajax percent action, cached separately from the non-ajax one.
	 */
	synchronized HttpAction _getAjaxifiedPercentOfTotalAction() {
		if (_percentOfTotalActionAjaxified == null) {
			_percentOfTotalActionAjaxified = _createAjaxifiedPercentOfTotalAction();
		}
		return _percentOfTotalActionAjaxified;
	}

	/**
	 * Same common setup as the non-ajax variant; the URL template comes from the ajax open-dialog
	 * builder.
	 */
	private HttpAction _createAjaxifiedPercentOfTotalAction() {
		HttpAction percentOfTotalAction = new HttpAction();
		preparePercentOfTotalActionCommonProperties(percentOfTotalAction);
		// The ajax open-dialog template is built with true as its flag.
		percentOfTotalAction.setURLTemplate(newAjaxOpenDlgActionTemplate(true));
		return percentOfTotalAction;
	}

	/**
	 * Shared setup for the disabled, non-ajax and ajax percent variants: base properties, action
	 * type, ajax type, external flag, label and dialog attributes.
	 */
	protected void preparePercentOfTotalActionCommonProperties(HttpAction percentOfTotalAction) {
		prepareCustomActionCommonProperties(percentOfTotalAction);
		percentOfTotalAction.setActionType(RS_PERCENT_ITEM_ACTION);

		// Percent actions use "TYPE_DATA_ACTION", not the "TYPE_OTHER_ACTION" used by totals and
		// paging, although the public getter still asks isAjaxAction about "TYPE_OTHER_ACTION".
		ActionUtil.assignConstantCustomAttribute(percentOfTotalAction, "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

		// Flags the action as external, the same as the totals action.
		percentOfTotalAction.setExternal(true);

		// Label comes from the "element.context.percent.txt" key, the same key the linked-table
		// variant uses.
		L10N resourceBundle = getResourceBundle();
		String label = resourceBundle.getString("element.context.percent.txt");
		setDisplayLabel(percentOfTotalAction, label);

		// Dialog URL, name and features key point to the percentage item dialog; name and features
		// key share one constant text.
		ActionUtil.assignConstantAttribute(percentOfTotalAction, "cwDlgUrl",
				"openViewModePercentageItemDialog.do");
		ActionUtil.assignConstantAttribute(percentOfTotalAction, "cwDlgName",
				"cwDialogManager.BUILDER_PERCENT_DATA");
		ActionUtil.assignConstantAttribute(percentOfTotalAction, "cwDlgFeaturesKey",
				"cwDialogManager.BUILDER_PERCENT_DATA");
		// Open command stored as a custom attribute, as in the totals action.
		ActionUtil.assignCustomAttribute(percentOfTotalAction, "dialogCommand", "openDialog");
	}

	// ------------------------------- Exports ----------------------------

	public HttpAction getExportToExcelAction(AbstractTableAdapter tableAdapter) {
		// Typed overload that resolves to the inherited export getter, which applies the prepare
		// override below.
		return super.getExportToExcelAction(tableAdapter);
	}

	/**
	 * Extends the base export preparation with a table selector, a table export command and a
	 * table-specific label.
	 */
	@Override
	protected void prepareExportToExcelActionCommonProperties(SelectorAction action) {
		// Base export settings first, so the selector, command and label set below are applied
		// after them.
		super.prepareExportToExcelActionCommonProperties(action);

		// A new selector instance is created each time this preparation runs.
		action.setSelector(new ExportReportTableSelector());
		// Export command object set on the action; it is created fresh here, not shared with other
		// actions.
		ExportTableCommand command = new ExportTableCommand();
		action.setCommand(command);
		
		// Label comes from the bundle's table export tooltip key and is applied last.
		String label = getResourceBundle().getString("report.element.toolbar.action.export.table.tooltip.txt");
		setDisplayLabel(action, label);		
	}
}
