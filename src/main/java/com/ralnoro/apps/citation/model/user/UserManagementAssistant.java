package com.ralnoro.apps.citation.model.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.ralnoro.apps.citation.view.beans.systemmgmt.UserManagementFormBean;

/**
 * What the user management screen does with the logged-on users: list them, describe them, log
 * them off and change their product. Only a session allowed to manage users may use it.
 */
public class UserManagementAssistant {

    /** Change code: the user gets the full product. */
    private static final int CHANGE_TO_WRS = 1;
    /** Change code: the user gets the viewer product. */
    private static final int CHANGE_TO_WRV = 2;

    /** A logged-on session as the screen lists it. */
    public static final class UserInfo {
        private final SessionScopeManager _session;

        UserInfo(SessionScopeManager session) {
            _session = session;
        }

        public int getUserNum() {
            return _session.getSessionNum();
        }

        private String getUserName() {
            return _session.getEffectiveName();
        }

        private Date getLogonTime() {
            return new Date(_session.getLogonTimeStamp());
        }

        SessionScopeManager getSession() {
            return _session;
        }

        public String toString() {
            return "#" + getUserNum() + " " + getUserName() + ", logged on " + getLogonTime();
        }
    }

    private final SessionScopeManager _admin;

    /** @throws IllegalArgumentException when the session may not manage users */
    public UserManagementAssistant(SessionScopeManager admin) throws IllegalArgumentException {
        if (admin == null || !admin.isLoggedOn() || !admin.getCapabilities().isUserMgmtAllowed()) {
            throw new IllegalArgumentException("user management is not allowed for " + admin);
        }
        _admin = admin;
    }

    /** The logged-on users, by session number. */
    public static UserInfo[] getAllUsersInfo() {
        SessionScopeManager[] sessions = MultiSessionManager.instance().getActiveSessions();
        Arrays.sort(sessions, new Comparator() {
            public int compare(Object a, Object b) {
                return ((SessionScopeManager) a).getSessionNum() - ((SessionScopeManager) b).getSessionNum();
            }
        });
        UserInfo[] rval = new UserInfo[sessions.length];
        for (int i = 0; i < sessions.length; i++) {
            rval[i] = new UserInfo(sessions[i]);
        }
        return rval;
    }

    public int getNumLoggedOnUsers() {
        return MultiSessionManager.instance().getActiveSessions().length;
    }

    /** The users whose boxes are checked on the form (box i stands for the session numbered getSessionIndexIds(i) when the form was shown). */
    public UserInfo[] getTargetUsers(UserManagementFormBean form) {
        UserInfo[] all = getAllUsersInfo();
        boolean[] checked = form.getSessionIndexChecked();
        List rval = new ArrayList();
        for (int i = 0; checked != null && i < checked.length; i++) {
            for (int j = 0; checked[i] && j < all.length; j++) {
                if (all[j].getUserNum() == form.getSessionIndexIds(i)) {
                    rval.add(all[j]);
                }
            }
        }
        return (UserInfo[]) rval.toArray(new UserInfo[rval.size()]);
    }

    /** All users but the administrator; the code tells for which change (unused here: all qualify). */
    public UserInfo[] getTargetUsersAll(int changeCode) {
        UserInfo[] all = getAllUsersInfo();
        List rval = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getSession() != _admin) {
                rval.add(all[i]);
            }
        }
        return (UserInfo[]) rval.toArray(new UserInfo[rval.size()]);
    }

    public void getUserDetails(UserInfo user, StringBuffer results) {
        SessionScopeManager s = user.getSession();
        results.append('\n').append(user).append(", product ")
            .append(s.getCapabilities().isViewerProduct() ? "viewer" : "full")
            .append(s.isPublicUser() ? ", public user" : "");
    }

    public void getAllUsersDetails(StringBuffer results) {
        UserInfo[] all = getAllUsersInfo();
        results.append(all.length).append(" users logged on");
        for (int i = 0; i < all.length; i++) {
            getUserDetails(all[i], results);
        }
    }

    public void forceLogoff(UserInfo user, StringBuffer results) {
        if (user.getSession() == _admin) {
            results.append("\nNot logging off myself: ").append(user);
            return;
        }
        user.getSession().logoffInSeperateThread();
        results.append("\nLogging off ").append(user);
    }

    /** Logs off every user but the administrator. */
    public void logoffMostUsers(StringBuffer results) {
        UserInfo[] others = getTargetUsersAll(0);
        for (int i = 0; i < others.length; i++) {
            forceLogoff(others[i], results);
        }
    }

    public void changeUserProduct(UserInfo user, int changeCode, StringBuffer results) {
        Capabilities c = user.getSession().getCapabilities();
        if (changeCode == CHANGE_TO_WRS) {
            c.setProduct(Capabilities.PRODUCT_CODE_WRS);
        } else if (changeCode == CHANGE_TO_WRV) {
            c.setProduct(Capabilities.PRODUCT_CODE_WRV);
        } else {
            results.append("\nUnknown product change ").append(changeCode).append(" for ").append(user);
            return;
        }
        results.append("\nProduct of ").append(user).append(" is now ").append(c.isViewerProduct() ? "viewer" : "full");
    }
}
