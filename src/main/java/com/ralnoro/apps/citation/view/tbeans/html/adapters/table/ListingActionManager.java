/*
 * Builds the HttpAction objects a listing table offers for totals, sorting, sort priority, moving,
 * aligning, hiding and resizing columns, and adds dialog settings on top of the inherited totals
 * and export-to-Excel setup. Each public getter except the resize getter first runs the inherited
 * isRom2CompatibleAndRenderable check and returns a disabled variant when it fails. Otherwise it
 * asks isAjaxAction about the action's category and returns either the ajaxified or the plain
 * variant. Every variant is built once per manager by a synchronized lazy getter and then shared
 * by all later calls. Builders run one shared prepare method per action kind, then add a URL
 * template or the disabled properties.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.commands.CitationResizeColumnStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.ListingAlignDataItemCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.ListingHideColumnCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.ResizeColumnCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.ShiftColumnCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.relational.WRSSortCommand;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector;

/**
 * Holds at most one instance per action kind and variant, so any change made to a returned action
 * is seen by every later caller of the same getter.
 */
public class ListingActionManager extends TableActionManager {
	/**
	 * Lazily filled caches, null until the matching synchronized getter first builds the action,
	 * then reused for the life of the manager. The disabled totals action is not cached here; it
	 * comes from the inherited getTotalsActionDisabled.
	 */
	private HttpAction totalsActionNonAjax = null;
	private HttpAction _totalsActionAjaxified = null;

	private HttpAction _sortAscendingActionNonAjax = null;
	private HttpAction _sortAscendingActionAjaxified = null;
	private HttpAction _sortAscendingActionDisabled = null;

	private HttpAction _sortDescendingActionNonAjax = null;
	private HttpAction _sortDescendingActionAjaxified = null;
	private HttpAction _sortDescendingActionDisabled = null;

	/**
	 * Left and right shift actions are cached in separate slots because the command inside each
	 * carries a fixed move distance and label.
	 */
	private HttpAction _shiftColumnLeftActionNonAjax = null;
	private HttpAction _shiftColumnLeftActionAjaxified = null;
	private HttpAction _shiftColumnLeftActionDisabled = null;

	private HttpAction _shiftColumnRightActionNonAjax = null;
	private HttpAction _shiftColumnRightActionAjaxified = null;
	private HttpAction _shiftColumnRightActionDisabled = null;

	/**
	 * Three slots per variant, one per alignment; any action type other than the left and right
	 * constants lands in the center slots.
	 */
	private HttpAction _alignColumnLeftActionNonAjax = null;
	private HttpAction _alignColumnLeftActionAjaxified = null;
	private HttpAction _alignColumnLeftActionDisabled = null;

	private HttpAction _alignColumnRightActionNonAjax = null;
	private HttpAction _alignColumnRightActionAjaxified = null;
	private HttpAction _alignColumnRightActionDisabled = null;

	private HttpAction _alignColumnCenterActionNonAjax = null;
	private HttpAction _alignColumnCenterActionAjaxified = null;
	private HttpAction _alignColumnCenterActionDisabled = null;

	/**
	 * Action type keys passed to getAlignColumnAction; the getters and
	 * prepareAlignColumnActionCommonProperties compare against these literal values.
	 */
	public static final String RS_ALIGN_MEMBER_LEFT_ACTION = "RS_ALIGN_MEMBER_LEFT_ACTION";
	public static final String RS_ALIGN_MEMBER_RIGHT_ACTION = "RS_ALIGN_MEMBER_RIGHT_ACTION";
	public static final String RS_ALIGN_MEMBER_CENTER_ACTION = "RS_ALIGN_MEMBER_CENTER_ACTION";

	private HttpAction _hideActionNonAjax = null;
	private HttpAction _hideActionAjaxified = null;
	private HttpAction _hideActionDisabled = null;

	/**
	 * Resize has only a plain variant, because getResizeColumnAction skips both the renderability
	 * and the ajax check.
	 */
	private HttpAction _resizeColumnActionNonAjax = null;

	private HttpAction _sortPriorityActionNonAjax = null;
	private HttpAction _sortPriorityActionAjaxified = null;
	private HttpAction _sortPriorityActionDisabled = null;

	private static final String RS_SORT_PRIORITY_ACTION = "RS_SORT_PRIORITY_ACTION";

	/**
	 * The session manager is only handed to the superclass.
	 */
	public ListingActionManager(SessionScopeManager sessionManager) {
		super(sessionManager);
	}

	/**
	 * Only delegates; the actions cached in this class's fields are not reset here.
	 */
	public void close() {
		super.close();
	}

	/**
	 * Order matters: a table that fails the renderability check gets the disabled action even when
	 * ajax would apply. Totals uses the TYPE_OTHER_ACTION category for the ajax decision.
	 */
	public HttpAction getTotalsAction(AbstractTableAdapter tableAdapter) {
		if (!isRom2CompatibleAndRenderable(tableAdapter)) {
			return getTotalsActionDisabled();
		}
		if (isAjaxAction(tableAdapter, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedTotalsAction();
		}
		return _getTotalsActionNonAjax();
	}

	/**
	 * Check-then-create runs under the manager's lock, so two concurrent requests cannot build two
	 * different instances for the same slot.
	 */
	synchronized HttpAction _getTotalsActionNonAjax() {
		if (totalsActionNonAjax == null) {
			totalsActionNonAjax = _createTotalsActionNonAjax();
		}
		return totalsActionNonAjax;
	}

	/**
	 * The plain variant opens the totals dialog through a dialog URL template and sets
	 * cwDlgClosedKey to cwRedrawReport; the ajaxified variant sets no close key.
	 */
	private HttpAction _createTotalsActionNonAjax() {
		HttpAction totalsAction = new HttpAction();
		prepareTotalsActionCommonProperties(totalsAction);
		totalsAction.setURLTemplate(ActionUtil.newWRSOpenDialogTemplate(true));
		ActionUtil.assignConstantAttribute(totalsAction, "cwDlgClosedKey",
				"cwRedrawReport");
		return totalsAction;
	}

	/**
	 * Runs the inherited totals setup first, then assigns dialog name and features key to the
	 * relational totals entry, so these two attributes are set after anything the superclass
	 * assigns.
	 */
	protected void prepareTotalsActionCommonProperties(HttpAction totalsAction) {
		super.prepareTotalsActionCommonProperties(totalsAction);
		ActionUtil.assignConstantAttribute(totalsAction, "cwDlgName",
				"cwDialogManager.RELATIONAL_TOTALS");
		ActionUtil.assignConstantAttribute(totalsAction, "cwDlgFeaturesKey",
				"cwDialogManager.RELATIONAL_TOTALS");
	}

	synchronized HttpAction _getAjaxifiedTotalsAction() {
		if (_totalsActionAjaxified == null) {
			_totalsActionAjaxified = _createAjaxifiedTotalsAction();
		}
		return _totalsActionAjaxified;
	}

	/**
	 * Differs from the plain variant only in using the ajax open-dialog template and leaving out
	 * the close key.
	 */
	private HttpAction _createAjaxifiedTotalsAction() {
		HttpAction totalsAction = new HttpAction();
		prepareTotalsActionCommonProperties(totalsAction);
		totalsAction.setURLTemplate(newAjaxOpenDlgActionTemplate(true));
		return totalsAction;
	}

	/**
	 * Returns false early when the table is not ROM2 editing compatible or rendering cannot be
	 * attempted. Otherwise the adapter's ROM2 object is cast to CitationTable, so a non-null
	 * object of another type would throw ClassCastException, while a null object yields false.
	 */
	protected boolean isPercentOfTotalActionEnabled(
			AbstractTableAdapter tableAdapter) {
		if ((!isRom2EditingCompatible(tableAdapter))
				|| (!canRenderingAttemptBeMade(tableAdapter))) {
			return false;
		}

		CitationTable table = (CitationTable) CitationAdapterUtils
				.getROM2Object(tableAdapter);
		return (table != null) && (isPercentOfTotalEditingEnabled(table));
	}

	/**
	 * Static so a table can be tested without an adapter: true only for a non-null table that is
	 * not a crosstab and has summarizable measures. For example, a crosstab with measures gives
	 * false.
	 */
	public static boolean isPercentOfTotalEditingEnabled(CitationTable table) {
		return (table != null) && (!table.isCrosstab())
				&& (table.hasSummarizableMeasures());
	}

	/**
	 * The action provider is fetched before the checks because all three sort variants are built
	 * from it. Only the provider passed when a variant is first built is used; later calls with
	 * another provider get the cached action.
	 */
	public HttpAction getSortAscendingAction(TableAdapter tableAdapter) {
		HttpActionProvider ap = CitationAdapterUtils
				.getActionProvider(tableAdapter);
		if (!isRom2CompatibleAndRenderable(tableAdapter)) {
			return _getSortAscendingActionDisabled(ap);
		}
		if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
			return _getAjaxifiedSortAscendingAction(ap);
		}
		return _getSortAscendingActionNonAjax(ap);
	}

	/**
	 * Disabled actions are cached as well, so the provider is consulted only on the first call for
	 * this slot.
	 */
	synchronized HttpAction _getSortAscendingActionDisabled(
			HttpActionProvider ap) {
		if (_sortAscendingActionDisabled == null) {
			_sortAscendingActionDisabled = _createSortAscendingActionDisabled(ap);
		}
		return _sortAscendingActionDisabled;
	}

	/**
	 * The disabled action is a full ascending action from the provider, with the disabled
	 * properties applied after the common setup.
	 */
	private HttpAction _createSortAscendingActionDisabled(
			HttpActionProvider ap) {
		HttpAction action = (HttpAction) ap.newActionInstance(
				"TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA",
				"SORT_COLUMN_ASCENDING_ACTION");
		_prepareCommonSortAscendingActionProperties(action,
				"SORT_COLUMN_ASCENDING_ACTION");
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	synchronized HttpAction _getSortAscendingActionNonAjax(HttpActionProvider ap) {
		if (_sortAscendingActionNonAjax == null) {
			_sortAscendingActionNonAjax = _createSortAscendingActionNonAjax(ap);
		}
		return _sortAscendingActionNonAjax;
	}

	/**
	 * No URL template is set here, unlike the ajaxified variant.
	 */
	private HttpAction _createSortAscendingActionNonAjax(HttpActionProvider ap) {
		HttpAction sortAscendingAction = (HttpAction) ap.newActionInstance(
				"TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA",
				"SORT_COLUMN_ASCENDING_ACTION");

		_prepareCommonSortAscendingActionProperties(sortAscendingAction,
				"SORT_COLUMN_ASCENDING_ACTION");

		return sortAscendingAction;
	}

	synchronized HttpAction _getAjaxifiedSortAscendingAction(
			HttpActionProvider ap) {
		if (_sortAscendingActionAjaxified == null) {
			_sortAscendingActionAjaxified = _createAjaxifiedSortAscendingAction(ap);
		}
		return _sortAscendingActionAjaxified;
	}

	/**
	 * Same as the plain variant except for the visual-adapter ajax URL template, set after the
	 * common properties.
	 */
	private HttpAction _createAjaxifiedSortAscendingAction(HttpActionProvider ap) {
		HttpAction sortAscendingAction = (HttpAction) ap.newActionInstance(
				"TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA",
				"SORT_COLUMN_ASCENDING_ACTION");

		_prepareCommonSortAscendingActionProperties(sortAscendingAction,
				"SORT_COLUMN_ASCENDING_ACTION");

		sortAscendingAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return sortAscendingAction;
	}

	/**
	 * Every caller passes SORT_COLUMN_ASCENDING_ACTION as actionType. The AJAX_ACTION_TYPE
	 * attribute records TYPE_DATA_ACTION, the same category getSortAscendingAction checks. Label
	 * text and images are read once, at build time, and stay on the cached action.
	 */
	private void _prepareCommonSortAscendingActionProperties(
			HttpAction sortAscendingAction, String actionType) {
		prepareCustomActionCommonProperties(sortAscendingAction);
		sortAscendingAction.setActionType(actionType);
		ActionUtil.assignConstantCustomAttribute(sortAscendingAction,
				"AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

		// Direction code 0 is paired here with the ascending label and images; the descending
		// setup uses 1.
		WRSSortCommand sortAscendingCommand = new WRSSortCommand(0);
		sortAscendingAction.setCommand(sortAscendingCommand);

		L10N resourceBundle = getResourceBundle();
		String label = resourceBundle
				.getString("view.report.sortAscending.txt");
		setDisplayLabel(sortAscendingAction, label);

		setImage(sortAscendingAction, "wrs_SortAlphaAscendingWRS");
		setDisabledImage(sortAscendingAction, "wrs_SortAlphaAscendingWRS_dis");
	}

	/**
	 * Mirrors getSortAscendingAction with its own three cache fields; the ajax decision also uses
	 * TYPE_DATA_ACTION.
	 */
	public HttpAction getSortDescendingAction(TableAdapter tableAdapter) {
		HttpActionProvider ap = CitationAdapterUtils
				.getActionProvider(tableAdapter);
		if (!isRom2CompatibleAndRenderable(tableAdapter)) {
			return _getSortDescendingActionDisabled(ap);
		}
		if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
			return _getAjaxifiedSortDescendingAction(ap);
		}
		return _getSortDescendingActionNonAjax(ap);
	}

	synchronized HttpAction _getSortDescendingActionDisabled(
			HttpActionProvider ap) {
		if (_sortDescendingActionDisabled == null) {
			_sortDescendingActionDisabled = _createSortDescendingActionDisabled(ap);
		}
		return _sortDescendingActionDisabled;
	}

	/**
	 * Same pattern as the disabled ascending builder: full descending setup first, disabled
	 * properties last.
	 */
	private HttpAction _createSortDescendingActionDisabled(
			HttpActionProvider ap) {
		HttpAction action = (HttpAction) ap.newActionInstance(
				"TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA",
				"SORT_COLUMN_DESCENDING_ACTION");
		_prepareCommonSortDescendingActionProperties(action,
				"SORT_COLUMN_DESCENDING_ACTION");
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	synchronized HttpAction _getSortDescendingActionNonAjax(HttpActionProvider ap) {
		if (_sortDescendingActionNonAjax == null) {
			_sortDescendingActionNonAjax = _createSortDescendingActionNonAjax(ap);
		}
		return _sortDescendingActionNonAjax;
	}

	private HttpAction _createSortDescendingActionNonAjax(HttpActionProvider ap) {
		HttpAction sortDescendingAction = (HttpAction) ap.newActionInstance(
				"TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA",
				"SORT_COLUMN_DESCENDING_ACTION");

		_prepareCommonSortDescendingActionProperties(sortDescendingAction,
				"SORT_COLUMN_DESCENDING_ACTION");

		return sortDescendingAction;
	}

	synchronized HttpAction _getAjaxifiedSortDescendingAction(
			HttpActionProvider ap) {
		if (_sortDescendingActionAjaxified == null) {
			_sortDescendingActionAjaxified = _createAjaxifiedSortDescendingAction(ap);
		}
		return _sortDescendingActionAjaxified;
	}

	private HttpAction _createAjaxifiedSortDescendingAction(HttpActionProvider ap) {
		HttpAction sortDescendingAction = (HttpAction) ap.newActionInstance(
				"TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA",
				"SORT_COLUMN_DESCENDING_ACTION");

		_prepareCommonSortDescendingActionProperties(sortDescendingAction,
				"SORT_COLUMN_DESCENDING_ACTION");

		sortDescendingAction
				.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return sortDescendingAction;
	}

	/**
	 * Same setup as ascending but with WRSSortCommand(1), the descending label key and the
	 * descending images.
	 */
	private void _prepareCommonSortDescendingActionProperties(
			HttpAction sortDescendingAction, String actionType) {
		prepareCustomActionCommonProperties(sortDescendingAction);
		sortDescendingAction.setActionType(actionType);
		ActionUtil.assignConstantCustomAttribute(sortDescendingAction,
				"AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
		WRSSortCommand sortDescendingCommand = new WRSSortCommand(1);
		sortDescendingAction.setCommand(sortDescendingCommand);

		L10N resourceBundle = getResourceBundle();
		String label = resourceBundle
				.getString("view.report.sortDescending.txt");
		setDisplayLabel(sortDescendingAction, label);

		setImage(sortDescendingAction, "wrs_SortAlphaDescendingWRS");
		setDisabledImage(sortDescendingAction, "wrs_SortAlphaDescendingWRS_dis");
	}

	/**
	 * actionType selects the direction; the ajax decision for shifting uses TYPE_OTHER_ACTION
	 * rather than the data category used by sorting.
	 */
	public HttpAction getShiftColumnAction(TableAdapter tableAdapter,
			String actionType) {
		HttpActionProvider ap = CitationAdapterUtils
				.getActionProvider(tableAdapter);
		if (!isRom2CompatibleAndRenderable(tableAdapter)) {
			return _getShiftColumnActionDisabled(ap, actionType);
		}
		if (isAjaxAction(tableAdapter, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedShiftColumnAction(ap, actionType);
		}
		return _getShiftColumnActionNonAjax(ap, actionType);
	}

	/**
	 * Only MOVE_COLUMN_LEFT_ACTION selects the left slot. Every other value, including
	 * MOVE_COLUMN_RIGHT_ACTION, shares the right slot, so whichever such type is built there first
	 * is returned for all of them.
	 */
	synchronized HttpAction _getShiftColumnActionDisabled(
			HttpActionProvider ap, String actionType) {
		if ("MOVE_COLUMN_LEFT_ACTION".equals(actionType)) {
			if (_shiftColumnLeftActionDisabled == null) {
				_shiftColumnLeftActionDisabled = _createShiftColumnActionDisabled(
						ap, actionType);
			}
			return _shiftColumnLeftActionDisabled;
		}
		if (_shiftColumnRightActionDisabled == null) {
			_shiftColumnRightActionDisabled = _createShiftColumnActionDisabled(
					ap, actionType);
		}
		return _shiftColumnRightActionDisabled;
	}

	private HttpAction _createShiftColumnActionDisabled(HttpActionProvider ap,
			String actionType) {

		HttpAction action = (HttpAction) ap.newActionInstance(
				"TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", actionType);

		_prepareCommonShiftColumnActionProperties(action, actionType);
		prepareCommonDisabledActionProperties(action);
		return action;
	}

	/**
	 * Same left/right slot split as the disabled getter.
	 */
	synchronized HttpAction _getShiftColumnActionNonAjax(HttpActionProvider ap,
			String actionType) {
		if ("MOVE_COLUMN_LEFT_ACTION".equals(actionType)) {
			if (_shiftColumnLeftActionNonAjax == null) {
				_shiftColumnLeftActionNonAjax = _createShiftColumnActionNonAjax(
						ap, actionType);
			}
			return _shiftColumnLeftActionNonAjax;
		}
		if (_shiftColumnRightActionNonAjax == null) {
			_shiftColumnRightActionNonAjax = _createShiftColumnActionNonAjax(
					ap, actionType);
		}
		return _shiftColumnRightActionNonAjax;
	}

	private HttpAction _createShiftColumnActionNonAjax(HttpActionProvider ap,
			String actionType) {
		HttpAction shiftColumnAction = (HttpAction) ap.newActionInstance(
				"TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", actionType);
		_prepareCommonShiftColumnActionProperties(shiftColumnAction, actionType);
		return shiftColumnAction;
	}

	/**
	 * Same left/right slot split as the disabled getter, with ajaxified actions.
	 */
	synchronized HttpAction _getAjaxifiedShiftColumnAction(
			HttpActionProvider ap, String actionType) {
		if ("MOVE_COLUMN_LEFT_ACTION".equals(actionType)) {
			if (_shiftColumnLeftActionAjaxified == null) {
				_shiftColumnLeftActionAjaxified = _createAjaxifiedShiftColumnAction(
						ap, actionType);
			}
			return _shiftColumnLeftActionAjaxified;
		}
		if (_shiftColumnRightActionAjaxified == null) {
			_shiftColumnRightActionAjaxified = _createAjaxifiedShiftColumnAction(
					ap, actionType);
		}
		return _shiftColumnRightActionAjaxified;
	}

	private HttpAction _createAjaxifiedShiftColumnAction(HttpActionProvider ap,
			String actionType) {
		HttpAction shiftColumnAction = (HttpAction) ap.newActionInstance(
				"TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA", actionType);
		_prepareCommonShiftColumnActionProperties(shiftColumnAction, actionType);
		shiftColumnAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return shiftColumnAction;
	}

	/**
	 * The label uses the left text only for MOVE_COLUMN_LEFT_ACTION and the right text otherwise,
	 * and the same label is passed into ShiftColumnCommand.
	 */
	private void _prepareCommonShiftColumnActionProperties(
			HttpAction shiftColumnAction, String actionType) {
		prepareCustomActionCommonProperties(shiftColumnAction);
		shiftColumnAction.setActionType(actionType);
		ActionUtil.assignConstantCustomAttribute(shiftColumnAction,
				"AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

		L10N resourceBundle = getResourceBundle();
		String label = actionType.equals("MOVE_COLUMN_LEFT_ACTION") ? resourceBundle
				.getString("view.report.moveLeft.txt") : resourceBundle
				.getString("view.report.moveRight.txt");

		// Determine the distance the column is to be moved.
		int distanceToMoveColumn = -1;
		// MOVE_COLUMN_LEFT_ACTION keeps -1 and MOVE_COLUMN_RIGHT_ACTION sets 1; any other value
		// keeps -1.
		if (actionType.equals("MOVE_COLUMN_RIGHT_ACTION"))
			distanceToMoveColumn = 1;

		ShiftColumnCommand shiftCommand = new ShiftColumnCommand(label);
		shiftCommand.setDistanceToMoveColumn(distanceToMoveColumn);
		shiftColumnAction.setCommand(shiftCommand);
		setDisplayLabel(shiftColumnAction, label);

		setImage(shiftColumnAction, "wrs_SortAlphaAscendingWRS");
		setDisabledImage(shiftColumnAction, "wrs_SortAlphaAscendingWRS_dis");
	}

	/**
	 * Align actions are built with new HttpAction rather than from an action provider, so no
	 * provider lookup is made here; the ajax decision uses TYPE_OTHER_ACTION.
	 */
	public HttpAction getAlignColumnAction(
			AbstractTableAdapter tableAdapter, String actionType) {
		if (!isRom2CompatibleAndRenderable(tableAdapter)) {
			return getAlignColumnActionDisabled(actionType);
		}
		if (isAjaxAction(tableAdapter, "TYPE_OTHER_ACTION")) {
			return _getAjaxifiedAlignColumnAction(actionType);
		}
		return _getAlignColumnActionNonAjax(actionType);
	}

	/**
	 * The left and right constants get their own slots. Any other value, including
	 * RS_ALIGN_MEMBER_CENTER_ACTION or null, falls through to the center slot.
	 */
	synchronized HttpAction getAlignColumnActionDisabled(String actionType) {
		if ("RS_ALIGN_MEMBER_LEFT_ACTION".equals(actionType)) {
			if (_alignColumnLeftActionDisabled == null) {
				_alignColumnLeftActionDisabled = _createAlignColumnActionDisabled(actionType);
			}
			return _alignColumnLeftActionDisabled;
		}
		if ("RS_ALIGN_MEMBER_RIGHT_ACTION".equals(actionType)) {
			if (_alignColumnRightActionDisabled == null) {
				_alignColumnRightActionDisabled = _createAlignColumnActionDisabled(actionType);
			}
			return _alignColumnRightActionDisabled;
		}
		if (_alignColumnCenterActionDisabled == null) {
			_alignColumnCenterActionDisabled = _createAlignColumnActionDisabled(actionType);
		}
		return _alignColumnCenterActionDisabled;
	}

	/**
	 * Built directly rather than from a provider; disabled properties are applied after the common
	 * setup.
	 */
	private HttpAction _createAlignColumnActionDisabled(String actionType) {
		HttpAction alignColumnAction = new HttpAction();
		prepareAlignColumnActionCommonProperties(alignColumnAction, actionType);
		prepareCommonDisabledActionProperties(alignColumnAction);
		return alignColumnAction;
	}

	/**
	 * Same three-way slot split as the disabled getter.
	 */
	synchronized HttpAction _getAlignColumnActionNonAjax(String actionType) {
		if ("RS_ALIGN_MEMBER_LEFT_ACTION".equals(actionType)) {
			if (_alignColumnLeftActionNonAjax == null) {
				_alignColumnLeftActionNonAjax = _createAlignColumnActionNonAjax(actionType);
			}
			return _alignColumnLeftActionNonAjax;
		}
		if ("RS_ALIGN_MEMBER_RIGHT_ACTION".equals(actionType)) {
			if (_alignColumnRightActionNonAjax == null) {
				_alignColumnRightActionNonAjax = _createAlignColumnActionNonAjax(actionType);
			}
			return _alignColumnRightActionNonAjax;
		}
		if (_alignColumnCenterActionNonAjax == null) {
			_alignColumnCenterActionNonAjax = _createAlignColumnActionNonAjax(actionType);
		}
		return _alignColumnCenterActionNonAjax;
	}

	private HttpAction _createAlignColumnActionNonAjax(String actionType) {
		HttpAction alignColumnAction = new HttpAction();
		prepareAlignColumnActionCommonProperties(alignColumnAction, actionType);
		return alignColumnAction;
	}

	/**
	 * Same three-way slot split as the disabled getter, with the ajax URL template added by the
	 * builder.
	 */
	synchronized HttpAction _getAjaxifiedAlignColumnAction(String actionType) {
		if ("RS_ALIGN_MEMBER_LEFT_ACTION".equals(actionType)) {
			if (_alignColumnLeftActionAjaxified == null) {
				_alignColumnLeftActionAjaxified = _createAjaxifiedAlignColumnAction(actionType);
			}
			return _alignColumnLeftActionAjaxified;
		}
		if ("RS_ALIGN_MEMBER_RIGHT_ACTION".equals(actionType)) {
			if (_alignColumnRightActionAjaxified == null) {
				_alignColumnRightActionAjaxified = _createAjaxifiedAlignColumnAction(actionType);
			}
			return _alignColumnRightActionAjaxified;
		}
		if (_alignColumnCenterActionAjaxified == null) {
			_alignColumnCenterActionAjaxified = _createAjaxifiedAlignColumnAction(actionType);
		}
		return _alignColumnCenterActionAjaxified;
	}

	private HttpAction _createAjaxifiedAlignColumnAction(String actionType) {
		HttpAction alignColumnAction = new HttpAction();
		prepareAlignColumnActionCommonProperties(alignColumnAction, actionType);
		alignColumnAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return alignColumnAction;
	}

	/**
	 * Protected, so a subclass can override it; all three align builders call it. The alignment
	 * code follows the same split as the getters: 0 for left, 1 for right and 2 for any other
	 * type, each with its own label key.
	 */
	protected void prepareAlignColumnActionCommonProperties(
			HttpAction alignColumnAction, String actionType) {
		prepareCustomActionCommonProperties(alignColumnAction);
		alignColumnAction.setActionType(actionType);
		L10N resourceBundle = getResourceBundle();
		ActionUtil.assignConstantCustomAttribute(alignColumnAction,
				"AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

		ListingAlignDataItemCommand alignCommand = new ListingAlignDataItemCommand();
		alignColumnAction.setCommand(alignCommand);
		String label;
		if ("RS_ALIGN_MEMBER_LEFT_ACTION".equals(actionType)) {
			alignCommand.setAlignment(0);
			label = resourceBundle
					.getString("view.report.listTable.align.member.left.txt");
		} else if ("RS_ALIGN_MEMBER_RIGHT_ACTION".equals(actionType)) {
			alignCommand.setAlignment(1);
			label = resourceBundle
					.getString("view.report.listTable.align.member.right.txt");
		} else {
			alignCommand.setAlignment(2);
			label = resourceBundle
					.getString("view.report.listTable.align.member.center.txt");
		}
		setDisplayLabel(alignColumnAction, label);

		// The column attribute starts null and is made hidden and dynamic, and its descriptor gets
		// COMMAND set to true; the hide setup repeats these four steps.
		alignColumnAction.putValue("column", null);
		ActionUtil.makeAttributeVisible(alignColumnAction, "column", false);
		ActionUtil.makeAttributeDynamic(alignColumnAction, "column", true);
		AttributeDescriptorInterface columnDescriptor = alignColumnAction
				.getAttributeDescriptor("column");
		columnDescriptor.setSupplementalProperty("COMMAND", Boolean.TRUE);
	}

	/**
	 * Hiding uses TYPE_DATA_ACTION for its ajax decision, matching the AJAX_ACTION_TYPE it
	 * records.
	 */
	public HttpAction getHideAction(AbstractTableAdapter tableAdapter) {
		if (!isRom2CompatibleAndRenderable(tableAdapter)) {
			return getHideActionDisabled();
		}
		if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
			return _getAjaxifiedHideAction();
		}
		return _getHideActionNonAjax();
	}

	/**
	 * A single slot, since the hide action has no direction or type parameter.
	 */
	synchronized HttpAction getHideActionDisabled() {
		if (_hideActionDisabled == null) {
			_hideActionDisabled = _createHideActionDisabled();
		}
		return _hideActionDisabled;
	}

	private HttpAction _createHideActionDisabled() {
		HttpAction hideAction = new HttpAction();
		prepareHideActionCommonProperties(hideAction);
		prepareCommonDisabledActionProperties(hideAction);
		return hideAction;
	}

	synchronized HttpAction _getHideActionNonAjax() {
		if (_hideActionNonAjax == null) {
			_hideActionNonAjax = _createHideActionNonAjax();
		}
		return _hideActionNonAjax;
	}

	private HttpAction _createHideActionNonAjax() {
		HttpAction hideAction = new HttpAction();
		prepareHideActionCommonProperties(hideAction);
		return hideAction;
	}

	synchronized HttpAction _getAjaxifiedHideAction() {
		if (_hideActionAjaxified == null) {
			_hideActionAjaxified = _createAjaxifiedHideAction();
		}
		return _hideActionAjaxified;
	}

	private HttpAction _createAjaxifiedHideAction() {
		HttpAction hideAction = new HttpAction();
		prepareHideActionCommonProperties(hideAction);
		hideAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
		return hideAction;
	}

	/**
	 * Protected and shared by all three hide builders; the action type is the fixed
	 * RS_REMOVE_MEMBER_ACTION.
	 */
	protected void prepareHideActionCommonProperties(HttpAction hideAction) {
		prepareCustomActionCommonProperties(hideAction);
		hideAction.setActionType("RS_REMOVE_MEMBER_ACTION");
		ActionUtil.assignConstantCustomAttribute(hideAction, "AJAX_ACTION_TYPE",
				"TYPE_DATA_ACTION");

		ListingHideColumnCommand hideColumnCommand = new ListingHideColumnCommand();
		hideAction.setCommand(hideColumnCommand);

		L10N resourceBundle = getResourceBundle();
		// The label is formatted from view.report.hide.member.fmt.txt with the argument
		// %areaValue%(), and the Label attribute is marked dynamic at the end of this method.
		String label = resourceBundle.processFormat(
				"view.report.hide.member.fmt.txt", "%areaValue%()");
		setDisplayLabel(hideAction, label);

		setImage(hideAction, "wrs_RemoveMember");
		setDisabledImage(hideAction, "wrs_RemoveMember_dis");

		hideAction.putValue("column", null);
		ActionUtil.makeAttributeVisible(hideAction, "column", false);
		ActionUtil.makeAttributeDynamic(hideAction, "column", true);
		AttributeDescriptorInterface columnDescriptor = hideAction
				.getAttributeDescriptor("column");
		columnDescriptor.setSupplementalProperty("COMMAND", Boolean.TRUE);

		ActionUtil.makeAttributeDynamic(hideAction, "Label", true);
	}

	/**
	 * Always returns the single plain resize action; the adapter is used only to obtain the action
	 * provider.
	 */
	public HttpAction getResizeColumnAction(TableAdapter tableAdapter) {
		HttpActionProvider ap = CitationAdapterUtils
				.getActionProvider(tableAdapter);
		return _getResizeColumnActionNonAjax(ap);
	}

	synchronized HttpAction _getResizeColumnActionNonAjax(HttpActionProvider ap) {
		if (_resizeColumnActionNonAjax == null) {
			_resizeColumnActionNonAjax = _createResizeColumnActionNonAjax(ap);
		}
		return _resizeColumnActionNonAjax;
	}

	private HttpAction _createResizeColumnActionNonAjax(HttpActionProvider ap) {
		HttpAction resizeColumnAction = (HttpAction) ap.newActionInstance(
				"TABLEVIEW_SUPPORT", "COLUMN_HEADER_AREA",
				"RESIZE_COLUMN_ACTION");

		_prepareCommonResizeColumnActionProperties(resizeColumnAction);
		return resizeColumnAction;
	}

	/**
	 * The strategy is initialized once against the action, with COLUMN_HEADER_ACTION and the
	 * locale returned by getLocale when the action is first built, and the cached action keeps it.
	 */
	private void _prepareCommonResizeColumnActionProperties(
			HttpAction resizeColumnAction) {
		CitationResizeColumnStrategy resizeStrategy = new CitationResizeColumnStrategy();
		resizeStrategy.initializeAction(resizeColumnAction,
				"COLUMN_HEADER_ACTION", getLocale());
		resizeColumnAction.setActionStrategy(resizeStrategy);

		// TYPE_NO_AJAX_ACTION is consistent with the absence of an ajaxified resize variant.
		ActionUtil.assignConstantCustomAttribute(resizeColumnAction,
				"AJAX_ACTION_TYPE", "TYPE_NO_AJAX_ACTION");
		ResizeColumnCommand resizeCommand = new ResizeColumnCommand();
		resizeColumnAction.setCommand(resizeCommand);
	}

	/**
	 * Both enabled variants open a dialog; the ajax decision uses TYPE_DATA_ACTION.
	 */
	public HttpAction getSortPriorityAction(TableAdapter tableAdapter) {
		if (!isRom2CompatibleAndRenderable(tableAdapter)) {
			return _getSortPriorityActionDisabled();
		}
		if (isAjaxAction(tableAdapter, "TYPE_DATA_ACTION")) {
			return _getAjaxifiedSortPriorityAction();
		}
		return _getSortPriorityActionNonAjax();
	}

	synchronized HttpAction _getSortPriorityActionDisabled() {
		if (_sortPriorityActionDisabled == null) {
			_sortPriorityActionDisabled = _createSortPriorityActionDisabled();
		}
		return _sortPriorityActionDisabled;
	}

	/**
	 * Disabled properties are applied after the common sort priority setup.
	 */
	private HttpAction _createSortPriorityActionDisabled() {
		HttpAction sortPriorityAction = new HttpAction();
		_prepareCommonSortPriorityActionProperties(sortPriorityAction);
		prepareCommonDisabledActionProperties(sortPriorityAction);
		return sortPriorityAction;
	}

	synchronized HttpAction _getSortPriorityActionNonAjax() {
		if (_sortPriorityActionNonAjax == null) {
			_sortPriorityActionNonAjax = _createSortPriorityActionNonAjax();
		}
		return _sortPriorityActionNonAjax;
	}

	/**
	 * Follows the same pattern as the plain totals action: dialog template plus cwDlgClosedKey set
	 * to cwRedrawReport.
	 */
	private HttpAction _createSortPriorityActionNonAjax() {
		HttpAction sortPriorityAction = new HttpAction();
		_prepareCommonSortPriorityActionProperties(sortPriorityAction);
		sortPriorityAction.setURLTemplate(ActionUtil
				.newWRSOpenDialogTemplate(true));
		ActionUtil.assignConstantAttribute(sortPriorityAction, "cwDlgClosedKey",
				"cwRedrawReport");
		return sortPriorityAction;
	}

	synchronized HttpAction _getAjaxifiedSortPriorityAction() {
		if (_sortPriorityActionAjaxified == null) {
			_sortPriorityActionAjaxified = _createAjaxifiedSortPriorityAction();
		}
		return _sortPriorityActionAjaxified;
	}

	/**
	 * The ajax open-dialog template replaces the plain one, and no close key is set.
	 */
	private HttpAction _createAjaxifiedSortPriorityAction() {
		HttpAction sortPriorityAction = new HttpAction();
		_prepareCommonSortPriorityActionProperties(sortPriorityAction);
		sortPriorityAction.setURLTemplate(newAjaxOpenDlgActionTemplate(true));
		return sortPriorityAction;
	}

	/**
	 * setExternal(true) applies to all three variants. Dialog URL, name and features key are set
	 * as constant attributes, while dialogCommand goes through assignCustomAttribute.
	 */
	private void _prepareCommonSortPriorityActionProperties(
			HttpAction sortPriorityAction) {
		prepareCustomActionCommonProperties(sortPriorityAction);
		sortPriorityAction.setExternal(true);
		sortPriorityAction.setActionType("RS_SORT_PRIORITY_ACTION");
		ActionUtil.assignConstantCustomAttribute(sortPriorityAction,
				"AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

		L10N resourceBundle = getResourceBundle();
		// One SortSelector is created per build and stored as a hidden constant attribute, so
		// every request using the cached action shares that selector instance.
		SortSelector sortSelector = new SortSelector();

		ActionUtil.assignConstantAttribute(sortPriorityAction, "cwDlgUrl",
				"openViewModeSortDialog.do");
		ActionUtil.assignConstantAttribute(sortPriorityAction, "cwDlgName",
				"cwDialogManager.SORT");
		ActionUtil.assignConstantAttribute(sortPriorityAction, "cwDlgFeaturesKey",
				"cwDialogManager.SORT");
		ActionUtil.assignCustomAttribute(sortPriorityAction, "dialogCommand",
				"openDialog");
		String label = resourceBundle
				.getString("report.element.toolbar.action.sort.priority.tooltip.txt");
		setDisplayLabel(sortPriorityAction, label);

		// mode and model both start null, but only model is hidden here.
		sortPriorityAction.putValue("mode", null);
		sortPriorityAction.putValue("model", null);
		ActionUtil.makeAttributeVisible(sortPriorityAction, "model", false);

		ActionUtil.assignConstantAttribute(sortPriorityAction, "selector",
				sortSelector);
		ActionUtil.makeAttributeVisible(sortPriorityAction, "selector", false);
	}

	/**
	 * Adds the table export dialog name and features key after the inherited export setup.
	 */
	protected void prepareExportToExcelActionCommonProperties(
			SelectorAction action) {
		super.prepareExportToExcelActionCommonProperties(action);
		ActionUtil.assignConstantAttribute(action, "cwDlgName",
				"cwDialogManager.EXPORT_TO_EXCEL_TABLE");
		ActionUtil.assignConstantAttribute(action, "cwDlgFeaturesKey",
				"cwDialogManager.EXPORT_TO_EXCEL_TABLE");
	}
}
