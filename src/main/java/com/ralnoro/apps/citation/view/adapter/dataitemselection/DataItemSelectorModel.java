package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.dataselectors.SelectorCommitInterface;
import com.ralnoro.dataselectors.SelectorProcessInterface;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.util.RoleInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Data item selector model of one report element. The subclass builds its roles in init (called
 * by this constructor) from the element's data; the items are then known by result set ID. The
 * dialog posts commands through the properties bean (process) and writes the roles back to the
 * element with commit.
 */
public abstract class DataItemSelectorModel extends BaseDataItemSelectorModel
        implements SelectorProcessInterface, SelectorCommitInterface {

    /**
     * In process, a null command does nothing beyond applying the posted selection, and SELECT
     * does the same. Any other unlisted command fails.
     */
    public static final String COMMAND_SELECT = "SELECT";
    public static final String COMMAND_MOVE_TO_ROLE = "MOVE_TO_ROLE";
    public static final String COMMAND_MOVE_TO_POSITION = "MOVE_TO_POSITION";
    public static final String COMMAND_MOVE_UP = "MOVE_UP";
    public static final String COMMAND_MOVE_DOWN = "MOVE_DOWN";

    /**
     * The request's command: the IDs of the items it works on, what to do with them, and the
     * target role or position.
     */
    public static class PropertiesBean {
        private String _command;
        private String[] _selectedItems;
        private String _targetRole;
        /**
         * -1 means no position was posted; clear restores it.
         */
        private int _position = -1;

        public String getCommand() { return _command; }
        public void setCommand(String command) { _command = command; }
        public String[] getSelectedItems() { return _selectedItems; }
        public void setSelectedItems(String[] ids) { _selectedItems = ids; }
        public String getTargetRole() { return _targetRole; }
        public void setTargetRole(String targetRole) { _targetRole = targetRole; }
        public int getPosition() { return _position; }
        public void setPosition(int position) { _position = position; }

        /**
         * Called after every process, on failure too, so a later request never reuses a stale
         * command, selection or target.
         */
        void clear() {
            _command = null;
            _selectedItems = null;
            _targetRole = null;
            _position = -1;
        }
    }

    private final CitationVisualElement _reportElement;
    private final SessionScopeManager _sessionScopeManager;
    private final PropertiesBean _propertiesBean = new PropertiesBean();

    /**
     * init runs here, before any subclass field initializers have run. A subclass's init must not
     * rely on its own instance fields.
     */
    protected DataItemSelectorModel(CitationVisualElement reportElement, SessionScopeManager sessionScopeManager) {
        _reportElement = reportElement;
        _sessionScopeManager = sessionScopeManager;
        init();
    }

    /** Writes the items of the roles into the element. */
    protected abstract void addResultItemsToQuery(RoleInterface[] rolesUsed, String queryType)
            throws CitationReportException;

    /** The element's items that are not shown. */
    protected abstract List determineHiddenItems();

    protected CitationVisualElement getReportElement() {
        return _reportElement;
    }

    protected SessionScopeManager getSessionScopeManager() {
        return _sessionScopeManager;
    }

    protected L10N getResourceBundle() {
        return _sessionScopeManager.getL10N();
    }

    protected Log getLog() {
        return _sessionScopeManager.getLog(this);
    }

    protected String getStatusMessage(String messageKey) {
        return getResourceBundle().getString(messageKey);
    }

    /** Roles other than the hidden and unused ones are shown in the element. */
    protected boolean isVisible(RoleInterface role) {
        String name = role.getRoleName();
        return !"ROLE_HIDDEN".equals(name) && !"ROLE_UNUSED".equals(name);
    }

    /** The role holds exactly these items, in order; null items are left out. */
    protected void setRoleDataItemBeans(List items, Role role) {
        // The role is emptied first, so a null list leaves it empty rather than unchanged.
        role.removeAllRoleItems();
        if (items == null) return;
        for (Iterator it = items.iterator(); it.hasNext();) addDataItemBeanToRole((DataItemBean) it.next(), role);
    }

    protected void addDataItemBeanToRole(DataItemBean item, Role role) {
        if (item != null) role.addRoleItem(item);
    }

    /**
     * Puts the element's hidden items, and any result item no role holds, in the hidden role,
     * then registers every role item by its result set ID.
     */
    protected void mapDataSource() {
        // Without a hidden role nothing is added, and only the item map is rebuilt.
        RoleInterface hidden = getRoleByName("ROLE_HIDDEN");
        if (hidden != null) {
            addUnassigned(determineHiddenItems(), hidden);
            DataItemBean[] resultItems = getReportElement().getResultSetDataItems();
            if (resultItems != null) addUnassigned(Arrays.asList(resultItems), hidden);
        }
        // The map is rebuilt from the roles each time, so an item that has left every role is no
        // longer found by ID.
        getItemMap().clear();
        for (Iterator it = getRoleItems().iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            putItemInItemMap(dib.getResultSetId(), dib);
        }
    }

    private void addUnassigned(List items, RoleInterface role) {
        if (items == null) return;
        for (Iterator it = items.iterator(); it.hasNext();) {
            Object item = it.next();
            // The role check runs per item, so an item already in a role, or added earlier in this
            // pass, is not added twice.
            if (item != null && findRoleForItem(item) == null) role.addRoleItems(Collections.singletonList(item));
        }
    }

    /** A measure is an item whose data item is a measure, in whichever role it stands (the hidden role too). */
    protected boolean isMeasure(Object item) {
        // An item without a data item falls back to the base rule.
        if (item instanceof DataItemBean && ((DataItemBean) item).getDataItem() != null) return DataItemBean.isMeasure(((DataItemBean) item).getDataItem());
        return super.isMeasure(item);
    }

    /** Selects the first item of the first role that has one. */
    protected void setInitialItemSelection() {
        // Roles are tried in getRolesAsList order. When every role is empty, the selection becomes
        // null.
        for (Iterator it = getRolesAsList().iterator(); it.hasNext();) {
            List items = ((RoleInterface) it.next()).getRoleItems();
            if (!items.isEmpty()) {
                setSelectedItems(new String[] {((DataItemBean) items.get(0)).getResultSetId()});
                return;
            }
        }
        setSelectedItems(null);
    }

    /** Whether the role holds a date or time category. A null role holds none. */
    protected boolean containsTimeCategory(RoleInterface role) {
        return role != null && containsTimeCategory(role.getRoleItems());
    }

    /** Whether one of the items with these IDs is a date or time category. */
    protected boolean containsTimeCategory(String[] itemIds) {
        List items = new ArrayList();
        // An ID with no map entry adds null, which the check below skips because null is never an
        // instance of DataItemBean.
        for (int i = 0; itemIds != null && i < itemIds.length; i++) items.add(getItemFromItemMap(itemIds[i]));
        return containsTimeCategory(items);
    }

    /**
     * Only categories count; a date or time measure does not.
     */
    private static boolean containsTimeCategory(List items) {
        for (Iterator it = items.iterator(); it.hasNext();) {
            Object item = it.next();
            if (item instanceof DataItemBean) {
                DataItemBean dib = (DataItemBean) item;
                if (dib.isCategory() && DataItemBean.isDateOrTime(dib.getDataItem())) return true;
            }
        }
        return false;
    }

    /**
     * An item that must stay hidden: a group break item, or a relative time item when no time
     * category is shown.
     */
    protected boolean isForbiddenItem(CitationVisualElement element, DataItemBean item, boolean okayRelativeTime) {
        return element.isReferenceToGroupBreakItem(item) || (!okayRelativeTime && item.isRelativeTimeItem());
    }

    /**
     * When a highlighted hidden item is forbidden, only the hidden role stays a move target.
     */
    protected void forbidGroupBreakAndInappropriateRelativeTimeItems(List targetRoles, String[] highlightedItems,
            CitationVisualElement element, boolean okayRelativeTime) {
        // The first forbidden hidden item decides. After it, targetRoles holds at most the hidden
        // role. The list is changed in place, so the caller's list must be mutable.
        for (int i = 0; highlightedItems != null && i < highlightedItems.length; i++) {
            Object item = getItemFromItemMap(highlightedItems[i]);
            RoleInterface role = item == null ? null : findRoleForItem(item);
            if (role != null && "ROLE_HIDDEN".equals(role.getRoleName())
                    && isForbiddenItem(element, (DataItemBean) item, okayRelativeTime)) {
                // Removing from the end keeps the indices still to be visited valid.
                for (int j = targetRoles.size() - 1; j >= 0; j--) {
                    if (!"ROLE_HIDDEN".equals(((RoleInterface) targetRoles.get(j)).getRoleName())) targetRoles.remove(j);
                }
                return;
            }
        }
    }

    public Object getPropertiesBean() {
        return _propertiesBean;
    }

    /**
     * Runs the posted command on the posted items. A move to a role that is not a valid target is
     * refused. The event tells the command under "COMMAND"; a failure is returned under
     * "EXCEPTION_OCCURRED".
     */
    public Map process() {
        Map eventInfo = new HashMap(2);
        PropertiesBean bean = _propertiesBean;
        try {
            // A null selection keeps the present one; the moves below act on whatever is selected
            // after this step.
            if (bean.getSelectedItems() != null) setSelectedItems(bean.getSelectedItems());
            String command = bean.getCommand();
            List items = getSelectedItemObjects();
            if (COMMAND_MOVE_TO_ROLE.equals(command)) {
                RoleInterface target = getRoleByName(bean.getTargetRole());
                // The role must exist by name and also be a current move target. Both cases fail
                // the same way.
                if (target == null || !getMoveTargetRoles().contains(target)) {
                    throw new IllegalArgumentException("Items cannot be moved to role " + bean.getTargetRole());
                }
                moveItemsToRole(items, target);
            } else if (COMMAND_MOVE_TO_POSITION.equals(command)) {
                moveItemsToPosition(items, bean.getPosition());
            } else if (COMMAND_MOVE_UP.equals(command)) {
                // An up or down move that is not valid is skipped without an error, unlike a
                // refused role move.
                if (isItemMoveUpValid()) moveItemsUpDown(items, -1);
            } else if (COMMAND_MOVE_DOWN.equals(command)) {
                if (isItemMoveDownValid()) moveItemsUpDown(items, 1);
            } else if (command != null && !COMMAND_SELECT.equals(command)) {
                throw new IllegalArgumentException("Unknown command " + command);
            }
            // This is reached only when nothing failed, so an event never holds both COMMAND and
            // EXCEPTION_OCCURRED.
            if (command != null) eventInfo.put("COMMAND", command);
        } catch (RuntimeException e) {
            // Runtime failures are returned in the event instead of thrown to the dialog.
            eventInfo.put("EXCEPTION_OCCURRED", e);
        } finally {
            bean.clear();
        }
        return eventInfo;
    }

    /** Writes the roles into the element; a failure is returned under "EXCEPTION_OCCURRED". */
    public Map commit() {
        Map eventInfo = new HashMap(1);
        try {
            List roles = getRolesAsList();
            // The roles go to the element in getRolesAsList order, with a null query type.
            addResultItemsToQuery((RoleInterface[]) roles.toArray(new RoleInterface[roles.size()]), null);
        } catch (Exception e) {
            eventInfo.put("EXCEPTION_OCCURRED", e);
        }
        return eventInfo;
    }
}
