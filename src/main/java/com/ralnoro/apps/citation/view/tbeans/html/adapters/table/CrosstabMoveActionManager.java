/*
 * Builds and caches the HttpAction objects a crosstab table offers for moving and shifting
 * measures and categories, either across to the other axis or along the same axis. Each public
 * getter takes a table adapter, gets its action provider and picks one of three variants. A
 * disabled variant is used when isRom2CompatibleAndRenderable fails. An Ajax variant, whose URL
 * template comes from newVisualAdapterAjaxActionTemplate, is used when isAjaxAction reports the
 * other-action type; otherwise a plain variant is used. A synchronized selector builds each
 * variant on first request and stores it in its own field, keyed by axis and, where relevant,
 * direction, so later calls get the same instance. Shared prepare helpers set the action type, the
 * Ajax custom attribute, the localized label and the command object that performs the move.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.MoveROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.ShiftMeasureROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.ShiftMeasuresCrossCategoryROM2Command;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.ShiftROM2Command;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.render.view.html.adapters.table.AbstractMDTableAdapter;

/**
 * The manager for lazily created move and shift actions on the crosstab.
 */
public class CrosstabMoveActionManager extends CrosstabActionManager {
    /**
     * Only hands the session manager to the superclass; every action field below starts null and
     * is filled on demand by its selector.
     */
    public CrosstabMoveActionManager(final SessionScopeManager sessionManager) {
        super(sessionManager);
    }

    /**
     * Only delegates to the superclass. The cached action fields of this class are not reset here,
     * so the manager still holds every action it built before the call.
     */
    public void close() {
        super.close();
    }

    // Move Measure Menu Item Action
    private HttpAction _moveMeasureMenuItemAction = null;

    /**
     * Builds the move-measure menu item once, in the row header area, and returns that instance
     * afterward. Only the adapter passed while the field is still null is used to find the
     * provider; later adapters do not change the result. The method is synchronized, so two
     * threads cannot both see null and store different instances. Unlike the other measure
     * getters, it has no disabled or Ajax variant.
     */
    public synchronized HttpAction getMoveMeasureMenuItemAction(final AbstractMDTableAdapter tableAdapter) {
        if (_moveMeasureMenuItemAction == null) {
            final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
            final HttpAction action = (HttpAction) ap.newActionInstance(
                    "OLAP_TABLEVIEW_SUPPORT",
                    "ROW_HEADER_AREA", "MOVE_MEASURE_LABEL_ACTION");
            // Shares its setup with the category menu item: the name comes from the plain move
            // text, the short description is set to null, and the action is not rendered as a
            // link.
            prepareCommonMoveCategoryMenuActionProperties(action);
            _moveMeasureMenuItemAction = action;
        }
        return _moveMeasureMenuItemAction;
    }

    /* Move Measures Left and Right Actions */

    public HttpAction getMoveMeasuresLeftRightAction(final AbstractMDTableAdapter tableAdapter,
            final String actionType, final boolean forRows) {
        // The provider is looked up before the checks because all three branches need it. The
        // renderability test comes first, so a table that fails it gets the disabled variant even
        // when Ajax is active. actionType chooses between the in and out slots inside each
        // selector.
        final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return _getMoveMeasuresLeftRightActionDisabled(ap, actionType, forRows);
        }

        // Ajax is decided per call from the adapter, so one manager can hand out both the Ajax and
        // the non-Ajax instance for the same axis and direction, each kept in its own field.
        if (isAjaxAction(tableAdapter, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedMoveMeasuresLeftRightAction(ap, actionType, forRows);
        }
        return _getMoveMeasuresLeftRightActionNonAjax(ap, actionType, forRows);
    }

    // Move Measures Left and Right Actions
    private HttpAction _rowShiftMeasuresInActionNonAjax = null;
    /**
     * Twelve slots: row or column axis, times in or out, times non-Ajax, Ajax or disabled. Each
     * slot is written once by its synchronized selector and is never cleared in this class.
     */
    private HttpAction _rowShiftMeasuresInActionAjaxified = null;
    private HttpAction _rowShiftMeasuresInActionDisabled = null;
    private HttpAction _columnShiftMeasuresInActionNonAjax = null;
    private HttpAction _columnShiftMeasuresInActionAjaxified = null;
    private HttpAction _columnShiftMeasuresInActionDisabled = null;
    private HttpAction _rowShiftMeasuresOutActionNonAjax = null;
    private HttpAction _rowShiftMeasuresOutActionAjaxified = null;
    private HttpAction _rowShiftMeasuresOutActionDisabled = null;
    private HttpAction _columnShiftMeasuresOutActionNonAjax = null;
    private HttpAction _columnShiftMeasuresOutActionAjaxified = null;
    private HttpAction _columnShiftMeasuresOutActionDisabled = null;

    /**
     * Returns the disabled left/right measure action for the axis. Only the exact string
     * "MOVE_MEASURE_IN_ACTION" selects the in slot, and any other value falls to the out slot. The
     * first non-in type requested therefore decides what the out slot holds for the life of the
     * manager. Example: forRows true with "MOVE_MEASURE_OUT_ACTION" fills
     * _rowShiftMeasuresOutActionDisabled, and a later row call with any other non-in string
     * returns that same object.
     */
    synchronized HttpAction _getMoveMeasuresLeftRightActionDisabled(final HttpActionProvider ap,
            final String actionType, final boolean forRows) {
        if (forRows) {
            if ("MOVE_MEASURE_IN_ACTION".equals(actionType)) {
                if (_rowShiftMeasuresInActionDisabled == null) {
                    _rowShiftMeasuresInActionDisabled =
                            _createMoveMeasuresLeftRightActionDisabled(ap, actionType, forRows);
                }
                return _rowShiftMeasuresInActionDisabled;
            }
            if (_rowShiftMeasuresOutActionDisabled == null) {
                _rowShiftMeasuresOutActionDisabled =
                        _createMoveMeasuresLeftRightActionDisabled(ap, actionType, forRows);
            }
            return _rowShiftMeasuresOutActionDisabled;
        }
        if ("MOVE_MEASURE_IN_ACTION".equals(actionType)) {
            if (_columnShiftMeasuresInActionDisabled == null) {
                _columnShiftMeasuresInActionDisabled =
                        _createMoveMeasuresLeftRightActionDisabled(ap, actionType, forRows);
            }
            return _columnShiftMeasuresInActionDisabled;
        }
        if (_columnShiftMeasuresOutActionDisabled == null) {
            _columnShiftMeasuresOutActionDisabled = _createMoveMeasuresLeftRightActionDisabled(ap, actionType, forRows);
        }
        return _columnShiftMeasuresOutActionDisabled;
    }

    /**
     * Measure actions live in the header areas, row or column, while the category actions further
     * down use the title areas. The shared properties are applied before the disabled ones, so the
     * disabled step wins on any property both of them set.
     */
    private HttpAction _createMoveMeasuresLeftRightActionDisabled(final HttpActionProvider ap,
            final String actionType, final boolean forRows) {
        final String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        final HttpAction action = (HttpAction) ap.newActionInstance(
                "OLAP_TABLEVIEW_SUPPORT", apAreaId, actionType);
        _prepareCommonMoveMeasuresLeftRightActionProperties(action, actionType, forRows);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Uses the same in/out and row/column slot choice as the disabled selector, but stores the
     * plain variant, whose URL template is not replaced.
     */
    synchronized HttpAction _getMoveMeasuresLeftRightActionNonAjax(final HttpActionProvider ap, final String actionType,
            final boolean forRows) {
        if (forRows) {
            if ("MOVE_MEASURE_IN_ACTION".equals(actionType)) {
                if (_rowShiftMeasuresInActionNonAjax == null) {
                    _rowShiftMeasuresInActionNonAjax =
                            _createMoveMeasuresLeftRightActionNonAjax(ap, actionType, forRows);
                }
                return _rowShiftMeasuresInActionNonAjax;

            }
            if (_rowShiftMeasuresOutActionNonAjax == null) {
                _rowShiftMeasuresOutActionNonAjax = _createMoveMeasuresLeftRightActionNonAjax(ap, actionType, forRows);
            }
            return _rowShiftMeasuresOutActionNonAjax;
        }
        if ("MOVE_MEASURE_IN_ACTION".equals(actionType)) {
            if (_columnShiftMeasuresInActionNonAjax == null) {
                _columnShiftMeasuresInActionNonAjax = _createMoveMeasuresLeftRightActionNonAjax(ap, actionType, forRows);
            }
            return _columnShiftMeasuresInActionNonAjax;
        }
        if (_columnShiftMeasuresOutActionNonAjax == null) {
            _columnShiftMeasuresOutActionNonAjax = _createMoveMeasuresLeftRightActionNonAjax(ap, actionType, forRows);
        }
        return _columnShiftMeasuresOutActionNonAjax;
    }

    /**
     * Differs from the Ajax factory only in leaving the URL template as the provider and the
     * shared setup left it.
     */
    private HttpAction _createMoveMeasuresLeftRightActionNonAjax(final HttpActionProvider ap, final String actionType,
            final boolean forRows) {
        final String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        final HttpAction moveMeasureAction = (HttpAction) ap.newActionInstance(
                "OLAP_TABLEVIEW_SUPPORT", apAreaId, actionType);
        _prepareCommonMoveMeasuresLeftRightActionProperties(moveMeasureAction, actionType, forRows);
        return moveMeasureAction;
    }

    /**
     * Keys its four slots the same way as the other two selectors and stores the Ajax variant, so
     * an in request for rows never returns the column or out instance.
     */
    synchronized HttpAction _getAjaxifiedMoveMeasuresLeftRightAction(final HttpActionProvider ap,
            final String actionType, final boolean forRows) {
        if (forRows) {
            if ("MOVE_MEASURE_IN_ACTION".equals(actionType)) {
                if (_rowShiftMeasuresInActionAjaxified == null) {
                    _rowShiftMeasuresInActionAjaxified = _createAjaxifiedMoveMeasuresLeftRightAction(ap, actionType,
                            forRows);
                }
                return _rowShiftMeasuresInActionAjaxified;
            }
            if (_rowShiftMeasuresOutActionAjaxified == null) {
                _rowShiftMeasuresOutActionAjaxified = _createAjaxifiedMoveMeasuresLeftRightAction(ap, actionType,
                        forRows);
            }
            return _rowShiftMeasuresOutActionAjaxified;
        }
        if ("MOVE_MEASURE_IN_ACTION".equals(actionType)) {
            if (_columnShiftMeasuresInActionAjaxified == null) {
                _columnShiftMeasuresInActionAjaxified = _createAjaxifiedMoveMeasuresLeftRightAction(ap, actionType,
                        forRows);
            }
            return _columnShiftMeasuresInActionAjaxified;
        }
        if (_columnShiftMeasuresOutActionAjaxified == null) {
            _columnShiftMeasuresOutActionAjaxified = _createAjaxifiedMoveMeasuresLeftRightAction(ap, actionType,
                    forRows);
        }
        return _columnShiftMeasuresOutActionAjaxified;
    }

    /**
     * The URL template is set after the shared preparation, so it replaces whatever template that
     * step or the provider put on the action.
     */
    private HttpAction _createAjaxifiedMoveMeasuresLeftRightAction(final HttpActionProvider ap,
            final String actionType, final boolean forRows) {
        final String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        final HttpAction moveMeasureAction = (HttpAction) ap.newActionInstance(
                "OLAP_TABLEVIEW_SUPPORT", apAreaId, actionType);
        _prepareCommonMoveMeasuresLeftRightActionProperties(moveMeasureAction, actionType, forRows);
        moveMeasureAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return moveMeasureAction;
    }

    /**
     * Shared setup for all three left/right measure variants. It applies the custom common
     * properties, the action type and the constant Ajax category attribute, then the direction
     * label and a ShiftMeasureROM2Command that carries the move type.
     */
    private void _prepareCommonMoveMeasuresLeftRightActionProperties(final HttpAction moveMeasureAction,
        final String actionType, final boolean forRows) {
        prepareCustomActionCommonProperties(moveMeasureAction);
        moveMeasureAction.setActionType(actionType);

        ActionUtil.assignConstantCustomAttribute(moveMeasureAction,
                "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

        // The move type is 0 unless actionType is exactly "MOVE_MEASURE_OUT_ACTION", which gives
        // 1. So the in type and any unexpected string both give 0. A null actionType would throw
        // NullPointerException at this equals call.
        int moveType = 0;
        if (actionType.equals("MOVE_MEASURE_OUT_ACTION")) {
            moveType = 1;
        }

        // rows and columns use different direction texts
        final L10N resourceBundle = getResourceBundle();
        final String moveDirectionString;
        // Both branches pass the same two placeholder strings, and only the resource key differs.
        // Rows get the plain move format and columns get the move-to format.
        if (forRows) {
            moveDirectionString = resourceBundle.processFormat("view.report.moveCategory.fmt.txt",
                    "%areaValue%()", "%direction%()");
        } else {
            moveDirectionString = resourceBundle.processFormat("view.report.moveCategoryTo.fmt.txt",
                    "%areaValue%()", "%direction%()");
        }

        // The command receives its own formatted label, separate from the display label set
        // further down.
        final String moveLabelString = resourceBundle.processFormat("view.report.moveLabel.fmt.txt",
                "%moveLabel%()");

        // One command is created per action, so each cached action keeps a single command instance
        // that serves every request made through that action.
        final ShiftMeasureROM2Command shiftCommand = new ShiftMeasureROM2Command(moveLabelString);
        shiftCommand.setMoveType(moveType);
        moveMeasureAction.setCommand(shiftCommand);
        setDisplayLabel(moveMeasureAction, moveDirectionString);
        ActionUtil.makeAttributeDynamic(moveMeasureAction, "Label", true);
    }

    /* Move Measures To Row or Column Actions */
    private HttpAction _rowMoveMeasuresToRowOrColumnActionNonAjax = null;
    /**
     * Six slots for moving measures to the other axis: row or column source axis, times non-Ajax,
     * Ajax or disabled. There is no direction key, since the only target is the opposite axis.
     */
    private HttpAction _rowMoveMeasuresToRowOrColumnActionAjaxified = null;
    private HttpAction _rowMoveMeasuresToRowOrColumnActionDisabled = null;
    private HttpAction _columnMoveMeasuresToRowOrColumnActionNonAjax = null;
    private HttpAction _columnMoveMeasuresToRowOrColumnActionAjaxified = null;
    private HttpAction _columnMoveMeasuresToRowOrColumnActionDisabled = null;

    /**
     * Dispatches in the same order as the left/right getter: the disabled variant when the table
     * is not renderable, otherwise the Ajax or plain variant, each cached per axis.
     */
    public HttpAction getMoveMeasuresToRowOrColumnAction(final AbstractMDTableAdapter tableAdapter,
                                                         final boolean forRows) {
        final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return _getMoveMeasuresToRowOrColumnActionDisabled(ap, forRows);
        }

        if (isAjaxAction(tableAdapter, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedMoveMeasuresToRowOrColumnAction(ap, forRows);
        }
        return _getMoveMeasuresToRowOrColumnActionNonAjax(ap, forRows);
    }

    /**
     * Holds one instance per axis. forRows true fills the row slot and false fills the column
     * slot; both are built with the "MOVE_ACTION" type.
     */
    synchronized HttpAction _getMoveMeasuresToRowOrColumnActionDisabled(final HttpActionProvider ap,
                                                                        final boolean forRows) {
        if (forRows) {
            if (_rowMoveMeasuresToRowOrColumnActionDisabled == null) {
                _rowMoveMeasuresToRowOrColumnActionDisabled =
                        _createMoveMeasuresToRowOrColumnActionDisabled(ap, forRows);
            }
            return _rowMoveMeasuresToRowOrColumnActionDisabled;
        }
        if (_columnMoveMeasuresToRowOrColumnActionDisabled == null) {
            _columnMoveMeasuresToRowOrColumnActionDisabled =
                    _createMoveMeasuresToRowOrColumnActionDisabled(ap, forRows);
        }
        return _columnMoveMeasuresToRowOrColumnActionDisabled;
    }

    /**
     * All three variants of this action use "MOVE_ACTION" in the header area of the axis that
     * currently holds the measures.
     */
    private HttpAction _createMoveMeasuresToRowOrColumnActionDisabled(final HttpActionProvider ap,
            final boolean forRows) {
        final String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        final HttpAction action = (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "MOVE_ACTION");
        _prepareCommonMoveMeasuresToRowOrColumnActionProperties(action, forRows);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Plain counterpart of the disabled selector, with the same row and column keying.
     */
    synchronized HttpAction _getMoveMeasuresToRowOrColumnActionNonAjax(final HttpActionProvider ap,
                                                                       final boolean forRows) {
        if (forRows) {
            if (_rowMoveMeasuresToRowOrColumnActionNonAjax == null) {
                _rowMoveMeasuresToRowOrColumnActionNonAjax =
                        _createMoveMeasuresToRowOrColumnActionNonAjax(ap, forRows);
            }
            return _rowMoveMeasuresToRowOrColumnActionNonAjax;

        }
        if (_columnMoveMeasuresToRowOrColumnActionNonAjax == null) {
            _columnMoveMeasuresToRowOrColumnActionNonAjax =
                    _createMoveMeasuresToRowOrColumnActionNonAjax(ap, forRows);
        }
        return _columnMoveMeasuresToRowOrColumnActionNonAjax;
    }

    /**
     * Builds the plain variant. No URL template is set here, unlike the Ajax factory below.
     */
    private HttpAction _createMoveMeasuresToRowOrColumnActionNonAjax(final HttpActionProvider ap,
                                                                     final boolean forRows) {
        final String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        final HttpAction moveMeasureAction = (HttpAction)ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "MOVE_ACTION");
        _prepareCommonMoveMeasuresToRowOrColumnActionProperties(moveMeasureAction, forRows);
        return moveMeasureAction;
    }

    /**
     * Ajax counterpart, keyed by axis only, like the other two selectors for this action.
     */
    synchronized HttpAction _getAjaxifiedMoveMeasuresToRowOrColumnAction(final HttpActionProvider ap,
                                                                         final boolean forRows) {
        if (forRows) {
            if (_rowMoveMeasuresToRowOrColumnActionAjaxified == null) {
                _rowMoveMeasuresToRowOrColumnActionAjaxified =
                        _createAjaxifiedMoveMeasuresToRowOrColumnAction(ap, forRows);
            }
            return _rowMoveMeasuresToRowOrColumnActionAjaxified;
        }
        if (_columnMoveMeasuresToRowOrColumnActionAjaxified == null) {
            _columnMoveMeasuresToRowOrColumnActionAjaxified =
                    _createAjaxifiedMoveMeasuresToRowOrColumnAction(ap, forRows);
        }
        return _columnMoveMeasuresToRowOrColumnActionAjaxified;
    }

    /**
     * The Ajax URL template is applied after the shared setup, so it overrides any earlier
     * template.
     */
    private HttpAction _createAjaxifiedMoveMeasuresToRowOrColumnAction(final HttpActionProvider ap,
                                                                       final boolean forRows) {
        final String apAreaId = forRows ? "ROW_HEADER_AREA" : "COLUMN_HEADER_AREA";
        final HttpAction moveMeasureAction = (HttpAction)ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "MOVE_ACTION");
        _prepareCommonMoveMeasuresToRowOrColumnActionProperties(moveMeasureAction, forRows);
        moveMeasureAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return moveMeasureAction;
    }

    /**
     * setActionType repeats the "MOVE_ACTION" id that was already passed to the provider, so the
     * type is set explicitly whatever the provider filled in.
     */
    private void _prepareCommonMoveMeasuresToRowOrColumnActionProperties(final HttpAction moveMeasureAction,
                                                                         final boolean forRows) {
        prepareCustomActionCommonProperties(moveMeasureAction);
        moveMeasureAction.setActionType("MOVE_ACTION");

        ActionUtil.assignConstantCustomAttribute(moveMeasureAction,
                "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

        final L10N resourceBundle = getResourceBundle();

        // Uses the same command-label format as the left/right measure actions, but with a single
        // placeholder.
        final String moveLabelString = resourceBundle.processFormat("view.report.moveLabel.fmt.txt",
                "%moveLabel%()");
        // measures on the rows move to the columns, measures on the columns move to the rows
        final String actionLabel;
        // These two labels come from getString, not processFormat, so no area value is filled into
        // them.
        if (forRows) {
            actionLabel = resourceBundle.getString("view.report.moveDirection.moveMeasures.columns.txt");
        } else {
            actionLabel = resourceBundle.getString("view.report.moveDirection.moveMeasures.rows.txt");
        }

        // No move type is set on this command, unlike the shift commands in this class.
        final MoveROM2Command moveMeasuresCommand = new MoveROM2Command(moveLabelString);
        moveMeasureAction.setCommand(moveMeasuresCommand);
        setDisplayLabel(moveMeasureAction, actionLabel);
        ActionUtil.makeAttributeDynamic(moveMeasureAction, "Label", true);
    }

    // Move Category Menu Item Actions
    private HttpAction _moveCategoryMenuItemAction = null;
    /**
     * Two slots only, enabled and disabled. Both are in the row title area, and the category menu
     * item has no Ajax or per-axis variant.
     */
    private HttpAction _moveCategoryMenuItemActionDisabled = null;

    /**
     * Synchronized at the public level because the two private helpers below read and write their
     * fields without a lock of their own. They are called only from here.
     */
    public synchronized HttpAction getMoveCategoryMenuItemAction(final AbstractMDTableAdapter tableAdapter) {
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return _getMoveCategoryMenuItemActionDisabled(tableAdapter);
        }
        return _getMoveCategoryMenuItemAction(tableAdapter);
    }

    /**
     * Creates the item on first use with the provider of the adapter passed at that time, then
     * keeps it. Later calls do not consult the adapter.
     */
    private HttpAction _getMoveCategoryMenuItemAction(final AbstractMDTableAdapter tableAdapter) {
        if (_moveCategoryMenuItemAction == null) {
            final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
            final HttpAction action =
                    (HttpAction) ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                                                      "ROW_TITLE_AREA",
                                                      "MOVE_LABEL_ACTION");
            prepareCommonMoveCategoryMenuActionProperties(action);
            _moveCategoryMenuItemAction = action;
        }
        return _moveCategoryMenuItemAction;
    }

    /**
     * Uses prepareCommonProperties rather than the custom variant that the move actions use, and
     * attaches no command. The short description is set to null after the common step, so anything
     * that step put there is overwritten.
     */
    private void prepareCommonMoveCategoryMenuActionProperties(final HttpAction action) {
        prepareCommonProperties(action);
        action.putValue("ShortDescription", null);
        final String moveString = getResourceBundle().getString("view.report.move.txt");
        action.putValue("Name", moveString);
        action.setLink(false);
    }

    /**
     * The disabled counterpart is built the same way and then given the disabled properties. Both
     * menu items share "MOVE_LABEL_ACTION" in "ROW_TITLE_AREA".
     */
    private HttpAction _getMoveCategoryMenuItemActionDisabled(final AbstractMDTableAdapter tableAdapter) {
        if (_moveCategoryMenuItemActionDisabled == null) {
            final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
            final HttpAction action = (HttpAction) ap.newActionInstance(
                    "OLAP_TABLEVIEW_SUPPORT",
                    "ROW_TITLE_AREA", "MOVE_LABEL_ACTION");
            prepareCommonMoveCategoryMenuActionProperties(action);
            prepareCommonDisabledActionProperties(action);
            _moveCategoryMenuItemActionDisabled = action;
        }
        return _moveCategoryMenuItemActionDisabled;
    }

    /* Move Categories To Row or Column Actions */
    private HttpAction _rowMoveCategoriesToRowOrColumnActionNonAjax = null;
    /**
     * Six slots for moving categories to the other axis: row or column source axis, times
     * non-Ajax, Ajax or disabled.
     */
    private HttpAction _rowMoveCategoriesToRowOrColumnActionAjaxified = null;
    private HttpAction _rowMoveCategoriesToRowOrColumnActionDisabled = null;
    private HttpAction _columnMoveCategoriesToRowOrColumnActionNonAjax = null;
    private HttpAction _columnMoveCategoriesToRowOrColumnActionAjaxified = null;
    private HttpAction _columnMoveCategoriesToRowOrColumnActionDisabled = null;

    /**
     * Same dispatch order as the measure version. The renderability test comes first, then the
     * Ajax test, and each branch goes to its own synchronized selector.
     */
    public HttpAction getMoveCategoriesToRowOrColumnAction(final AbstractMDTableAdapter tableAdapter,
                                                           final boolean forRows) {
        final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return _getMoveCategoriesToRowOrColumnActionDisabled(ap, forRows);
        }

        if (isAjaxAction(tableAdapter, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedMoveCategoriesToRowOrColumnAction(ap, forRows);
        }
        return _getMoveCategoriesToRowOrColumnActionNonAjax(ap, forRows);
    }

    /**
     * One disabled instance per axis, created on first request and then returned unchanged.
     */
    synchronized HttpAction _getMoveCategoriesToRowOrColumnActionDisabled(final HttpActionProvider ap,
                                                                          final boolean forRows) {
        if (forRows) {
            if (_rowMoveCategoriesToRowOrColumnActionDisabled == null) {
                _rowMoveCategoriesToRowOrColumnActionDisabled =
                        _createMoveCategoriesToRowOrColumnActionDisabled(ap, forRows);
            }
            return _rowMoveCategoriesToRowOrColumnActionDisabled;
        }
        if (_columnMoveCategoriesToRowOrColumnActionDisabled == null) {
            _columnMoveCategoriesToRowOrColumnActionDisabled =
                    _createMoveCategoriesToRowOrColumnActionDisabled(ap, forRows);
        }
        return _columnMoveCategoriesToRowOrColumnActionDisabled;
    }

    /**
     * Category moves use the title areas, not the header areas used by the measure moves, but they
     * share the "MOVE_ACTION" type.
     */
    private HttpAction _createMoveCategoriesToRowOrColumnActionDisabled(final HttpActionProvider ap,
            final boolean forRows) {
        final String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        final HttpAction action = (HttpAction)ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "MOVE_ACTION");
        _prepareCommonMoveCategoriesToRowOrColumnActionProperties(action, forRows);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Plain variant, keyed by axis like the disabled selector.
     */
    synchronized HttpAction _getMoveCategoriesToRowOrColumnActionNonAjax(final HttpActionProvider ap,
                                                                         final boolean forRows) {
        if (forRows) {
            if (_rowMoveCategoriesToRowOrColumnActionNonAjax == null) {
                _rowMoveCategoriesToRowOrColumnActionNonAjax =
                        _createMoveCategoriesToRowOrColumnActionNonAjax(ap, forRows);
            }
            return _rowMoveCategoriesToRowOrColumnActionNonAjax;

        }
        if (_columnMoveCategoriesToRowOrColumnActionNonAjax == null) {
            _columnMoveCategoriesToRowOrColumnActionNonAjax =
                    _createMoveCategoriesToRowOrColumnActionNonAjax(ap, forRows);
        }
        return _columnMoveCategoriesToRowOrColumnActionNonAjax;
    }

    /**
     * Builds the plain category move, leaving the URL template untouched.
     */
    private HttpAction _createMoveCategoriesToRowOrColumnActionNonAjax(final HttpActionProvider ap,
                                                                     final boolean forRows) {
        final String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        final HttpAction moveMeasureAction = (HttpAction)ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "MOVE_ACTION");
        _prepareCommonMoveCategoriesToRowOrColumnActionProperties(moveMeasureAction, forRows);
        return moveMeasureAction;
    }

    /**
     * Ajax variant, keyed by axis like the other two selectors.
     */
    synchronized HttpAction _getAjaxifiedMoveCategoriesToRowOrColumnAction(final HttpActionProvider ap,
                                                                           final boolean forRows) {
        if (forRows) {
            if (_rowMoveCategoriesToRowOrColumnActionAjaxified == null) {
                _rowMoveCategoriesToRowOrColumnActionAjaxified =
                        _createAjaxifiedMoveCategoriesToRowOrColumnAction(ap, forRows);
            }
            return _rowMoveCategoriesToRowOrColumnActionAjaxified;
        }
        if (_columnMoveCategoriesToRowOrColumnActionAjaxified == null) {
            _columnMoveCategoriesToRowOrColumnActionAjaxified =
                    _createAjaxifiedMoveCategoriesToRowOrColumnAction(ap, forRows);
        }
        return _columnMoveCategoriesToRowOrColumnActionAjaxified;
    }

    /**
     * The Ajax URL template is set last, after the shared setup.
     */
    private HttpAction _createAjaxifiedMoveCategoriesToRowOrColumnAction(final HttpActionProvider ap,
                                                                         final boolean forRows) {
        final String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        final HttpAction moveMeasureAction = (HttpAction)ap.newActionInstance("OLAP_TABLEVIEW_SUPPORT",
                apAreaId, "MOVE_ACTION");
        _prepareCommonMoveCategoriesToRowOrColumnActionProperties(moveMeasureAction, forRows);
        moveMeasureAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return moveMeasureAction;
    }

    /**
     * Shared setup for moving categories across axes. Unlike the measure version, the display
     * label is a format filled with an area-value placeholder rather than a plain string.
     */
    private void _prepareCommonMoveCategoriesToRowOrColumnActionProperties(final HttpAction moveAction, final boolean forRows) {
        prepareCustomActionCommonProperties(moveAction);
        moveAction.setActionType("MOVE_ACTION");

        ActionUtil.assignConstantCustomAttribute(moveAction,
                "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

        final L10N resourceBundle = getResourceBundle();

        final String moveLabelString = resourceBundle.processFormat("view.report.moveLabel.fmt.txt",
                "%moveLabel%()");

        final String actionLabel;
        // categories on the rows move to the columns, categories on the columns move to the rows
        final String formatString;
        if (forRows) {
            formatString = "view.report.moveDirection.moveCategory.columns.fmt.txt";
        } else {
            formatString = "view.report.moveDirection.moveCategory.rows.fmt.txt";
        }
        // The chosen key is formatted with one placeholder. Example: forRows false selects the
        // rows format key, which labels a column category moving to the rows.
        actionLabel = resourceBundle.processFormat(formatString,
            "%areaValue%()");

        // This is the same command class that moves measures across axes, so measure and category
        // moves differ here only in area id and label.
        final MoveROM2Command moveCategoriesCommand = new MoveROM2Command(moveLabelString);
        moveAction.setCommand(moveCategoriesCommand);
        setDisplayLabel(moveAction,  actionLabel);
        ActionUtil.makeAttributeDynamic(moveAction, "Label", true);
    }

    /* Move Measures Up and Down Actions */
    private HttpAction _rowMoveMeasuresUpActionNonAjax = null;
    /**
     * Twelve slots for shifting measures along their axis: row or column, times up or down, times
     * non-Ajax, Ajax or disabled.
     */
    private HttpAction _rowMoveMeasuresUpActionAjaxified = null;
    private HttpAction _rowMoveMeasuresUpActionDisabled = null;
    private HttpAction _columnMoveMeasuresUpActionNonAjax = null;
    private HttpAction _columnMoveMeasuresUpActionAjaxified = null;
    private HttpAction _columnMoveMeasuresUpActionDisabled = null;
    private HttpAction _rowMoveMeasuresDownActionNonAjax = null;
    private HttpAction _rowMoveMeasuresDownActionAjaxified = null;
    private HttpAction _rowMoveMeasuresDownActionDisabled = null;
    private HttpAction _columnMoveMeasuresDownActionNonAjax = null;
    private HttpAction _columnMoveMeasuresDownActionAjaxified = null;
    private HttpAction _columnMoveMeasuresDownActionDisabled = null;

    /**
     * Only the out constant is tested by the up/down selectors, so any other value, the in
     * constant included, maps to the up slots.
     */
    public static final String RS_SHIFT_MEASURES_IN_ACTION = "RS_SHIFT_MEASURES_IN_ACTION"; // which means shift "in" to the left or up
    public static final String RS_SHIFT_MEASURES_OUT_ACTION = "RS_SHIFT_MEASURES_OUT_ACTION"; // which means shift "out" to the right or down

    /**
     * Dispatches like the other getters. actionType is expected to be one of the two RS_SHIFT
     * constants and is passed through unchanged.
     */
    public HttpAction getMoveMeasuresUpDownAction(final AbstractMDTableAdapter tableAdapter,
            final String actionType, final boolean forRows) {
        final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return _getMoveMeasuresUpDownActionDisabled(ap, actionType, forRows);
        }

        if (isAjaxAction(tableAdapter, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedMoveMeasuresUpDownAction(ap, actionType, forRows);
        }
        return _getMoveMeasuresUpDownActionNonAjax(ap, actionType, forRows);
    }

    /**
     * Only RS_SHIFT_MEASURES_OUT_ACTION selects the down slot, and every other actionType goes to
     * the up slot. Example: forRows false with RS_SHIFT_MEASURES_IN_ACTION fills and returns
     * _columnMoveMeasuresUpActionDisabled.
     */
    synchronized HttpAction _getMoveMeasuresUpDownActionDisabled(final HttpActionProvider ap,
                                                                 final String actionType,
                                                                 final boolean forRows) {
        if (forRows) {
            if (RS_SHIFT_MEASURES_OUT_ACTION.equals(actionType)) {
                if (_rowMoveMeasuresDownActionDisabled == null) {
                    _rowMoveMeasuresDownActionDisabled =
                            _createMoveMeasuresUpDownActionDisabled(ap, actionType, forRows);
                }
                return _rowMoveMeasuresDownActionDisabled;
            }
            if (_rowMoveMeasuresUpActionDisabled == null) {
                _rowMoveMeasuresUpActionDisabled =
                        _createMoveMeasuresUpDownActionDisabled(ap, actionType, forRows);
            }
            return _rowMoveMeasuresUpActionDisabled;
        }
        if (RS_SHIFT_MEASURES_OUT_ACTION.equals(actionType)) {
            if (_columnMoveMeasuresDownActionDisabled == null) {
                _columnMoveMeasuresDownActionDisabled =
                        _createMoveMeasuresUpDownActionDisabled(ap, actionType, forRows);
            }
            return _columnMoveMeasuresDownActionDisabled;
        }
        if (_columnMoveMeasuresUpActionDisabled == null) {
            _columnMoveMeasuresUpActionDisabled =
                    _createMoveMeasuresUpDownActionDisabled(ap, actionType, forRows);
        }
        return _columnMoveMeasuresUpActionDisabled;
    }

    /**
     * The up/down actions are constructed directly with new HttpAction, not requested from the
     * provider, so they start without any provider area id before the shared setup runs.
     */
    private HttpAction _createMoveMeasuresUpDownActionDisabled(final HttpActionProvider ap,
            final String actionType, final boolean forRows) {
        final HttpAction action = new HttpAction();
        _prepareCommonMoveMeasuresUpDownActionProperties(action, actionType, forRows);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Plain variant, using the same out-versus-everything-else keying as the disabled selector.
     */
    synchronized HttpAction _getMoveMeasuresUpDownActionNonAjax(final HttpActionProvider ap, final String actionType,
            final boolean forRows) {
        if (forRows) {
            if (RS_SHIFT_MEASURES_OUT_ACTION.equals(actionType)) {
                if (_rowMoveMeasuresDownActionNonAjax == null) {
                    _rowMoveMeasuresDownActionNonAjax = _createMoveMeasuresUpDownActionNonAjax(ap, actionType, forRows);
                }
                return _rowMoveMeasuresDownActionNonAjax;
            }
            if (_rowMoveMeasuresUpActionNonAjax == null) {
                _rowMoveMeasuresUpActionNonAjax = _createMoveMeasuresUpDownActionNonAjax(ap, actionType, forRows);
            }
            return _rowMoveMeasuresUpActionNonAjax;
        }
        if (RS_SHIFT_MEASURES_OUT_ACTION.equals(actionType)) {
            if (_columnMoveMeasuresDownActionNonAjax == null) {
                _columnMoveMeasuresDownActionNonAjax = _createMoveMeasuresUpDownActionNonAjax(ap, actionType, forRows);
            }
            return _columnMoveMeasuresDownActionNonAjax;
        }
        if (_columnMoveMeasuresUpActionNonAjax == null) {
            _columnMoveMeasuresUpActionNonAjax = _createMoveMeasuresUpDownActionNonAjax(ap, actionType, forRows);
        }
        return _columnMoveMeasuresUpActionNonAjax;
    }

    /**
     * Built directly, like the disabled one, with no URL template set.
     */
    private HttpAction _createMoveMeasuresUpDownActionNonAjax(final HttpActionProvider ap, final String actionType,
            final boolean forRows) {
        final HttpAction moveMeasureAction = new HttpAction();
        _prepareCommonMoveMeasuresUpDownActionProperties(moveMeasureAction, actionType, forRows);
        return moveMeasureAction;
    }

    /**
     * Ajax variant, with the same four-slot keying as the other up/down selectors.
     */
    synchronized HttpAction _getAjaxifiedMoveMeasuresUpDownAction(final HttpActionProvider ap, final String actionType,
            final boolean forRows) {
        if (forRows) {
            if (RS_SHIFT_MEASURES_OUT_ACTION.equals(actionType)) {
                if (_rowMoveMeasuresDownActionAjaxified == null) {
                    _rowMoveMeasuresDownActionAjaxified =
                            _createAjaxifiedMoveMeasuresUpDownAction(ap, actionType, forRows);
                }
                return _rowMoveMeasuresDownActionAjaxified;

            }
            if (_rowMoveMeasuresUpActionAjaxified == null) {
                _rowMoveMeasuresUpActionAjaxified = _createAjaxifiedMoveMeasuresUpDownAction(ap, actionType,
                        forRows);
            }
            return _rowMoveMeasuresUpActionAjaxified;
        }
        if (RS_SHIFT_MEASURES_OUT_ACTION.equals(actionType)) {
            if (_columnMoveMeasuresDownActionAjaxified == null) {
                _columnMoveMeasuresDownActionAjaxified =
                        _createAjaxifiedMoveMeasuresUpDownAction(ap, actionType, forRows);
            }
            return _columnMoveMeasuresDownActionAjaxified;
        }
        if (_columnMoveMeasuresUpActionAjaxified == null) {
            _columnMoveMeasuresUpActionAjaxified = _createAjaxifiedMoveMeasuresUpDownAction(ap, actionType,
                    forRows);
        }
        return _columnMoveMeasuresUpActionAjaxified;
    }

    /**
     * The Ajax URL template is set after the shared setup on a directly constructed action.
     */
    private HttpAction _createAjaxifiedMoveMeasuresUpDownAction(final HttpActionProvider ap,
            final String actionType, final boolean forRows) {
        final HttpAction moveMeasureAction = new HttpAction();
        _prepareCommonMoveMeasuresUpDownActionProperties(moveMeasureAction, actionType, forRows);
        moveMeasureAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return moveMeasureAction;
    }

    /**
     * Shared setup for the up/down measure shifts: the action type, the Ajax category attribute, a
     * direction label, and a ShiftMeasuresCrossCategoryROM2Command built from the type and
     * direction.
     */
    private void _prepareCommonMoveMeasuresUpDownActionProperties(final HttpAction moveMeasureAction,
        final String actionType, final boolean forRows) {
        prepareCustomActionCommonProperties(moveMeasureAction);
        moveMeasureAction.setActionType(actionType);

        ActionUtil.assignConstantCustomAttribute(moveMeasureAction,
                "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

        // Both branches assign shiftDirection, so the initial 1 is always overwritten. The in
        // constant gives 0 and every other type gives 1. Rows are labelled left or right and
        // columns up or down. Example: forRows true with RS_SHIFT_MEASURES_IN_ACTION gives the
        // left text and 0, while forRows false with the out constant gives the down text and 1.
        int shiftDirection = 1;
        final L10N resourceBundle = getResourceBundle();
        final String label;
        if (RS_SHIFT_MEASURES_IN_ACTION.equals(actionType)) {
            if (forRows) {
                label = resourceBundle.getString("view.report.moveDirection.shiftMeasures.left.txt");
            } else {
                label = resourceBundle.getString("view.report.moveDirection.shiftMeasures.up.txt");
            }
            shiftDirection = 0;
        } else {
            if (forRows) {
                label = resourceBundle.getString("view.report.moveDirection.shiftMeasures.right.txt");
            } else {
                label = resourceBundle.getString("view.report.moveDirection.shiftMeasures.down.txt");
            }
            shiftDirection = 1;
        }
        // Unlike the left/right measure command, this command receives the action type and
        // direction directly and no formatted command label.
        final ShiftMeasuresCrossCategoryROM2Command shiftMeasuresCommand =
                new ShiftMeasuresCrossCategoryROM2Command(actionType, shiftDirection);
        moveMeasureAction.setCommand(shiftMeasuresCommand);
        setDisplayLabel(moveMeasureAction, label);
        ActionUtil.makeAttributeDynamic(moveMeasureAction, "Label", true);
    }

    /* Shift Category Actions */
    private HttpAction _rowShiftCategoriesInActionNonAjax = null;
    /**
     * Twelve slots for shifting categories along their axis: row or column, times in or out, times
     * non-Ajax, Ajax or disabled.
     */
    private HttpAction _rowShiftCategoriesInActionAjaxified = null;
    private HttpAction _rowShiftCategoriesInActionDisabled = null;
    private HttpAction _columnShiftCategoriesInActionNonAjax = null;
    private HttpAction _columnShiftCategoriesInActionAjaxified = null;
    private HttpAction _columnShiftCategoriesInActionDisabled = null;
    private HttpAction _rowShiftCategoriesOutActionNonAjax = null;
    private HttpAction _rowShiftCategoriesOutActionAjaxified = null;
    private HttpAction _rowShiftCategoriesOutActionDisabled = null;
    private HttpAction _columnShiftCategoriesOutActionNonAjax = null;
    private HttpAction _columnShiftCategoriesOutActionAjaxified = null;
    private HttpAction _columnShiftCategoriesOutActionDisabled = null;

    /**
     * The boolean is mapped to "MOVE_IN_ACTION" or "MOVE_OUT_ACTION", so no other type can reach
     * the selectors through this getter. Example: moveIn false with forRows true gives
     * "MOVE_OUT_ACTION" in the row slots.
     */
    public HttpAction getShiftCategoryAction(final AbstractMDTableAdapter tableAdapter,
            final boolean moveIn, final boolean forRows) {
        final String actionType = moveIn ? "MOVE_IN_ACTION" : "MOVE_OUT_ACTION";

        final HttpActionProvider ap = CitationAdapterUtils.getActionProvider(tableAdapter);
        if (!isRom2CompatibleAndRenderable(tableAdapter)) {
            return _getShiftCategoryActionDisabled(ap, actionType, forRows);
        }

        if (isAjaxAction(tableAdapter, "TYPE_OTHER_ACTION")) {
            return _getAjaxifiedShiftCategoryAction(ap, actionType, forRows);
        }
        // The non-Ajax selector has a different name pattern but keys the same row/column and
        // in/out slots.
        return _getMoveCategoriesLeftRightActionNonAjax(ap, actionType, forRows);
    }

    /**
     * "MOVE_IN_ACTION" selects the in slot and any other type the out slot; each slot is created
     * once and then reused.
     */
    synchronized HttpAction _getShiftCategoryActionDisabled(final HttpActionProvider ap, final String actionType,
            final boolean forRows) {
        if (forRows) {
            if ("MOVE_IN_ACTION".equals(actionType)) {
                if (_rowShiftCategoriesInActionDisabled == null) {
                    _rowShiftCategoriesInActionDisabled =
                            _createMoveCategoriesLeftRightActionDisabled(ap, actionType, forRows);
                }
                return _rowShiftCategoriesInActionDisabled;
            }
            if (_rowShiftCategoriesOutActionDisabled == null) {
                _rowShiftCategoriesOutActionDisabled =
                        _createMoveCategoriesLeftRightActionDisabled(ap, actionType, forRows);
            }
            return _rowShiftCategoriesOutActionDisabled;
        }
        if ("MOVE_IN_ACTION".equals(actionType)) {
            if (_columnShiftCategoriesInActionDisabled == null) {
                _columnShiftCategoriesInActionDisabled =
                        _createMoveCategoriesLeftRightActionDisabled(ap, actionType, forRows);
            }
            return _columnShiftCategoriesInActionDisabled;
        }
        if (_columnShiftCategoriesOutActionDisabled == null) {
            _columnShiftCategoriesOutActionDisabled = _createMoveCategoriesLeftRightActionDisabled(ap, actionType, forRows);
        }
        return _columnShiftCategoriesOutActionDisabled;
    }

    /**
     * Passes apAreaId on to the shared setup, which chooses the display label from it.
     */
    private HttpAction _createMoveCategoriesLeftRightActionDisabled(final HttpActionProvider ap,
            final String actionType, final boolean forRows) {
        final String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        final HttpAction action = (HttpAction) ap.newActionInstance(
                "OLAP_TABLEVIEW_SUPPORT", apAreaId, actionType);
        _prepareCommonShiftCategoryActionProperties(action, actionType, apAreaId, forRows);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    /**
     * Plain variant, with the same in/out and row/column keying as the disabled selector.
     */
    synchronized HttpAction _getMoveCategoriesLeftRightActionNonAjax(final HttpActionProvider ap,
            final String actionType, final boolean forRows) {
        if (forRows) {
            if ("MOVE_IN_ACTION".equals(actionType)) {
                if (_rowShiftCategoriesInActionNonAjax == null) {
                    _rowShiftCategoriesInActionNonAjax = _createShiftCategoryActionNonAjax(ap, actionType, forRows);
                }
                return _rowShiftCategoriesInActionNonAjax;

            }
            if (_rowShiftCategoriesOutActionNonAjax == null) {
                _rowShiftCategoriesOutActionNonAjax = _createShiftCategoryActionNonAjax(ap, actionType, forRows);
            }
            return _rowShiftCategoriesOutActionNonAjax;
        }
        if ("MOVE_IN_ACTION".equals(actionType)) {
            if (_columnShiftCategoriesInActionNonAjax == null) {
                _columnShiftCategoriesInActionNonAjax = _createShiftCategoryActionNonAjax(ap, actionType, forRows);
            }
            return _columnShiftCategoriesInActionNonAjax;
        }
        if (_columnShiftCategoriesOutActionNonAjax == null) {
            _columnShiftCategoriesOutActionNonAjax = _createShiftCategoryActionNonAjax(ap, actionType, forRows);
        }
        return _columnShiftCategoriesOutActionNonAjax;
    }

    /**
     * Builds the plain category shift in the title area of the axis, leaving the URL template
     * unchanged.
     */
    private HttpAction _createShiftCategoryActionNonAjax(final HttpActionProvider ap, final String actionType,
            final boolean forRows) {
        final String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        final HttpAction moveCategoryAction = (HttpAction) ap.newActionInstance(
                "OLAP_TABLEVIEW_SUPPORT", apAreaId, actionType);
        _prepareCommonShiftCategoryActionProperties(moveCategoryAction, actionType, apAreaId, forRows);
        return moveCategoryAction;
    }

    /**
     * Ajax variant, keyed like the other two category shift selectors.
     */
    synchronized HttpAction _getAjaxifiedShiftCategoryAction(final HttpActionProvider ap, final String actionType,
            final boolean forRows) {
        if (forRows) {
            if ("MOVE_IN_ACTION".equals(actionType)) {
                if (_rowShiftCategoriesInActionAjaxified == null) {
                    _rowShiftCategoriesInActionAjaxified = _createAjaxifiedShiftCategoryAction(ap, actionType, forRows);
                }
                return _rowShiftCategoriesInActionAjaxified;

            }
            if (_rowShiftCategoriesOutActionAjaxified == null) {
                _rowShiftCategoriesOutActionAjaxified = _createAjaxifiedShiftCategoryAction(ap, actionType, forRows);
            }
            return _rowShiftCategoriesOutActionAjaxified;
        }
        if ("MOVE_IN_ACTION".equals(actionType)) {
            if (_columnShiftCategoriesInActionAjaxified == null) {
                _columnShiftCategoriesInActionAjaxified = _createAjaxifiedShiftCategoryAction(ap, actionType, forRows);
            }
            return _columnShiftCategoriesInActionAjaxified;
        }
        if (_columnShiftCategoriesOutActionAjaxified == null) {
            _columnShiftCategoriesOutActionAjaxified = _createAjaxifiedShiftCategoryAction(ap, actionType, forRows);
        }
        return _columnShiftCategoriesOutActionAjaxified;
    }

    /**
     * The Ajax URL template replaces any earlier one because it is set after the shared setup.
     */
    private HttpAction _createAjaxifiedShiftCategoryAction(final HttpActionProvider ap, final String actionType,
            final boolean forRows) {
        final String apAreaId = forRows ? "ROW_TITLE_AREA" : "COLUMN_TITLE_AREA";
        final HttpAction moveCategoryAction = (HttpAction) ap.newActionInstance(
                "OLAP_TABLEVIEW_SUPPORT", apAreaId, actionType);
        _prepareCommonShiftCategoryActionProperties(moveCategoryAction, actionType, apAreaId, forRows);
        moveCategoryAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return moveCategoryAction;
    }

    /**
     * Shared setup for category shifts. It builds both the move and the move-to label texts, then
     * picks one by comparing the area id rather than forRows.
     */
    private void _prepareCommonShiftCategoryActionProperties(final HttpAction moveCategoryAction, final String actionType,
        final String areaId, final boolean forRows) {
        prepareCustomActionCommonProperties(moveCategoryAction);
        moveCategoryAction.setActionType(actionType);

        ActionUtil.assignConstantCustomAttribute(moveCategoryAction,
             "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");

        final L10N resourceBundle = getResourceBundle();

        final String moveLabelString = resourceBundle.processFormat("view.report.moveLabel.fmt.txt",
                "%moveLabel%()");

        // Both label formats take the same two placeholders; only the resource key differs between
        // them.
        final String moveCategoryString = resourceBundle.processFormat("view.report.moveCategory.fmt.txt",
                "%areaValue%()",
                "%direction%()");

        final String moveCategoryToString = resourceBundle.processFormat("view.report.moveCategoryTo.fmt.txt",
                "%areaValue%()",
                "%direction%()");

        // row title actions use the "move to" text, column title actions the plain move text
        if ("ROW_TITLE_AREA".equals(areaId)) {
            setDisplayLabel(moveCategoryAction, moveCategoryToString);
        } else {
            setDisplayLabel(moveCategoryAction, moveCategoryString);
        }
        // The move type is 0 for "MOVE_IN_ACTION" and 1 for anything else, the same 0/1 convention
        // as the measure shift commands. Example: moveIn false gives "MOVE_OUT_ACTION" and
        // therefore 1.
        final ShiftROM2Command shiftCommand = new ShiftROM2Command(moveLabelString);
        if ("MOVE_IN_ACTION".equals(actionType)) {
            shiftCommand.setMoveType(0);
        } else {
            shiftCommand.setMoveType(1);
        }
        moveCategoryAction.setCommand(shiftCommand);
        ActionUtil.makeAttributeDynamic(moveCategoryAction, "Label", true);
    }

}
