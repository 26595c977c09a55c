/*
 * Builds the breadcrumb drill actions for report adapters and reuses them: a drill-to-level and a
 * drill-to-member action, each in a disabled, an Ajax and a non-Ajax variant. A public getter
 * picks the variant from the enabled flag and the adapter's Ajax setting. A synchronized accessor
 * then returns the cached action, creating it on first use from the adapter's action provider.
 * Each create method builds a fresh provider action, applies the shared properties, then the
 * variant-specific settings.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSDrillDownToMemberCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSDrillToLevelCommand;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

public class BreadcrumbActionManager extends ReportElementActionManager {
    /**
     * These six fields stay null until their synchronized accessor first runs. After that, the
     * same action object is returned for every adapter served by this manager.
     */
    private HttpAction _drillToLevelActionNonAjax = null;
    private HttpAction _drillToLevelActionAjaxified = null;
    private HttpAction _drillToLevelActionDisabled = null;

    private HttpAction _drillToMemberActionNonAjax = null;
    private HttpAction _drillToMemberActionAjaxified = null;
    private HttpAction _drillToMemberActionDisabled = null;

    public BreadcrumbActionManager(SessionScopeManager sessionManager) {
        super(sessionManager);
    }

    public void close() {
        super.close();
    }

    /**
     * The disabled check runs first, so enabled=false gives the disabled action even for an
     * adapter whose Ajax setting would have chosen the Ajax variant. Only enabled actions reach
     * the Ajax test.
     */
    public HttpAction getDrillToLevelAction(VisualAdapterInterface adapter, boolean enabled) {
        // The provider is only used when the chosen variant has not been cached yet. On later
        // calls it is passed along but ignored.
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);

        if (!enabled) {
            return _getDrillToLevelActionDisabled(ap);
        }

        if (isAjaxAction(adapter, "TYPE_DATA_ACTION")) {
            return _getAjaxifiedDrillToLevelAction(ap);
        }

        return _getDrillToLevelActionNonAjax(ap);
    }

    /**
     * Synchronizing on the manager keeps two threads from each building and storing their own
     * action. The provider of the first caller decides how the cached action is built.
     */
    synchronized HttpAction _getDrillToLevelActionDisabled(HttpActionProvider ap) {
        if (_drillToLevelActionDisabled == null) {
            _drillToLevelActionDisabled = _createDrillToLevelActionDisabled(ap);
        }
        return _drillToLevelActionDisabled;
    }

    /**
     * The shared drill-to-level properties are applied before the disabled settings from the
     * superclass, so those settings are applied last.
     */
    private HttpAction _createDrillToLevelActionDisabled(HttpActionProvider ap) {
        HttpAction action =
            (HttpAction) ap.newActionInstance("OLAP_DRILLSTATE_SUPPORT",
                "DRILL_STATE_AREA", "DRILL_TO_LEVEL_ACTION");

        prepareCommonDrillToLevelActionProperties(action);

        prepareCommonDisabledActionProperties(action);

        return action;
    }

    synchronized HttpAction _getDrillToLevelActionNonAjax(HttpActionProvider ap) {

        if (_drillToLevelActionNonAjax == null) {
            _drillToLevelActionNonAjax = _createDrillToLevelActionNonAjax(ap);
        }
        return _drillToLevelActionNonAjax;
    }

    private HttpAction _createDrillToLevelActionNonAjax(HttpActionProvider ap) {
        HttpAction drillToLevelAction =
            (HttpAction) ap.newActionInstance("OLAP_DRILLSTATE_SUPPORT",
                "DRILL_STATE_AREA", "DRILL_TO_LEVEL_ACTION");

        prepareCommonDrillToLevelActionProperties(drillToLevelAction);

        return drillToLevelAction;
    }

    synchronized HttpAction _getAjaxifiedDrillToLevelAction(HttpActionProvider ap) {
        if (_drillToLevelActionAjaxified == null) {
            _drillToLevelActionAjaxified = _createAjaxifiedDrillToLevelAction(ap);
        }
        return _drillToLevelActionAjaxified;
    }

    /**
     * Built the same way as the non-Ajax action, except that the URL template is then swapped for
     * the visual-adapter Ajax template.
     */
    private HttpAction _createAjaxifiedDrillToLevelAction(HttpActionProvider ap) {
        HttpAction drillToLevelAction =
            (HttpAction) ap.newActionInstance("OLAP_DRILLSTATE_SUPPORT",
                "DRILL_STATE_AREA", "DRILL_TO_LEVEL_ACTION");

        prepareCommonDrillToLevelActionProperties(drillToLevelAction);

        drillToLevelAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return drillToLevelAction;
    }

    /**
     * All three drill-to-level variants call this, so an override changes each of them. Each
     * action gets its own command instance. The attribute value is the same type string that the
     * getter passes to isAjaxAction.
     */
    protected void prepareCommonDrillToLevelActionProperties(HttpAction action) {
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE",
            "TYPE_DATA_ACTION");

        action.setCommand(new WRSDrillToLevelCommand());
    }

    /**
     * Chooses a variant in the same order as getDrillToLevelAction: disabled first, then Ajax,
     * then non-Ajax. The only difference is that the provider is asked for the drill-down-member
     * action.
     */
    public HttpAction getDrillToMemberAction(VisualAdapterInterface adapter, boolean enabled) {
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);

        if (!enabled) {
            return _getDrillToMemberActionDisabled(ap);
        }

        if (isAjaxAction(adapter, "TYPE_DATA_ACTION")) {
            return _getAjaxifiedDrillToMemberAction(ap);
        }

        return _getDrillToMemberActionNonAjax(ap);
    }

    /**
     * Like the drill-to-level accessors, this lock makes sure only one action is created and
     * cached. The provider argument matters only on the first call.
     */
    synchronized HttpAction _getDrillToMemberActionDisabled(HttpActionProvider ap) {
        if (_drillToMemberActionDisabled == null) {
            _drillToMemberActionDisabled = _createDrillToMemberActionDisabled(ap);
        }
        return _drillToMemberActionDisabled;
    }

    private HttpAction _createDrillToMemberActionDisabled(HttpActionProvider ap) {
        HttpAction action =
            (HttpAction) ap.newActionInstance("OLAP_DRILLSTATE_SUPPORT",
                "DRILL_STATE_AREA", "DRILL_DOWN_MEMBER_ACTION");
        prepareCommonDrillToMemberActionProperties(action);

        prepareCommonDisabledActionProperties(action);

        return action;
    }

    synchronized HttpAction _getDrillToMemberActionNonAjax(HttpActionProvider ap) {

        if (_drillToMemberActionNonAjax == null) {
            _drillToMemberActionNonAjax = _createDrillToMemberActionNonAjax(ap);
        }
        return _drillToMemberActionNonAjax;
    }

    private HttpAction _createDrillToMemberActionNonAjax(HttpActionProvider ap) {
        HttpAction drillToMemberAction =
            (HttpAction) ap.newActionInstance("OLAP_DRILLSTATE_SUPPORT",
                "DRILL_STATE_AREA", "DRILL_DOWN_MEMBER_ACTION");
        prepareCommonDrillToMemberActionProperties(drillToMemberAction);

        return drillToMemberAction;
    }

    synchronized HttpAction _getAjaxifiedDrillToMemberAction(HttpActionProvider ap) {
        if (_drillToMemberActionAjaxified == null) {
            _drillToMemberActionAjaxified = _createAjaxifiedDrillToMemberAction(ap);
        }
        return _drillToMemberActionAjaxified;
    }

    /**
     * Only the Ajax URL template distinguishes this action from the non-Ajax drill-to-member
     * action.
     */
    private HttpAction _createAjaxifiedDrillToMemberAction(HttpActionProvider ap) {
        HttpAction drillToMemberAction =
            (HttpAction) ap.newActionInstance("OLAP_DRILLSTATE_SUPPORT",
                "DRILL_STATE_AREA", "DRILL_DOWN_MEMBER_ACTION");
        prepareCommonDrillToMemberActionProperties(drillToMemberAction);

        drillToMemberAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return drillToMemberAction;
    }

    /**
     * Shared by all three drill-to-member variants. Each call attaches a new drill-down-to-member
     * command and the same data-action Ajax type attribute used by the drill-to-level actions.
     */
    protected void prepareCommonDrillToMemberActionProperties(HttpAction action) {
        ActionUtil.assignConstantCustomAttribute(action, "AJAX_ACTION_TYPE",
            "TYPE_DATA_ACTION");
        action.setCommand(new WRSDrillDownToMemberCommand());
    }

}
