package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import com.ralnoro.apps.citation.util.Log;

/**
 * Answers the credential challenges of data servers for a session: a server of an
 * authentication domain asks for a user name and password (the name callback's prompt names the
 * domain), and gets those the user stored for that domain with Manage Passwords. A challenge
 * that cannot be answered is remembered as an undelivered failure, so that the report that
 * caused it can ask the user for the credentials.
 */
public class WRSChallengeCallbackHandler implements CallbackHandler {

    /**
     * Read once when the class loads, so a later change of the property has no effect.
     */
    private static final boolean PASSWORD_MAINTENANCE = PropertyHelper.getPropertyAsBool("wrs.passwordMaintenance.enabled", false);

    /**
     * Shared by every handler, so tokens are unique across all sessions. It is guarded by the
     * class lock, not by a handler's own lock.
     */
    private static int _nextToken = 1;

    private final SessionScopeManager _session;
    /** token to Identity, in the order they were added */
    private final Map _identities = new LinkedHashMap();
    /**
     * Each handler starts from the configured value. An override affects this session only.
     */
    private boolean _passwordMaintenanceActive = PASSWORD_MAINTENANCE;
    /**
     * Volatile because handle and the failure accessors take no lock and can run on other threads.
     */
    private volatile boolean _undeliveredFailure = false;

    private static final class Identity {
        final String _domain;
        final String _user;
        final char[] _password;

        Identity(String domain, String user, String password) {
            _domain = domain;
            _user = user;
            // A null password is stored as an empty one.
            _password = password == null ? new char[0] : password.toCharArray();
        }
    }

    WRSChallengeCallbackHandler(SessionScopeManager session) {
        _session = session;
    }

    /** Stores the credentials for a domain, replacing those stored for it before. */
    public synchronized void addIentity(String domain, String userName, String password) {
        // Domains match ignoring case, so "Sales" replaces "SALES". This keeps at most one
        // identity per domain, so findIdentity's first match is the only one.
        for (Iterator it = _identities.values().iterator(); it.hasNext();) {
            if (((Identity) it.next())._domain.equalsIgnoreCase(domain)) {
                it.remove();
            }
        }
        String token;
        synchronized (WRSChallengeCallbackHandler.class) {
            token = String.valueOf(_nextToken++);
        }
        _identities.put(token, new Identity(domain, userName, password));
        // Only the domain is logged, never the user name or password.
        _session.getLog(this).log(Log.INFO, "Credentials stored for domain ", domain);
    }

    public synchronized void removeIdentityBasedOnToken(String token) {
        _identities.remove(token);
    }

    /** The stored credentials in the order they were added, each as {token, domain, user name} (no password). */
    public synchronized List getStoredCredentials() {
        List rval = new ArrayList();
        for (Iterator it = _identities.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Identity id = (Identity) e.getValue();
            // Each entry is a new array without the password, so the password never leaves this
            // class.
            rval.add(new String[] {(String) e.getKey(), id._domain, id._user});
        }
        return rval;
    }

    /** Makes Manage Passwords available even when it is not configured on. */
    public synchronized void overrideAndActivatePasswordMaintenance() {
        _passwordMaintenanceActive = true;
    }

    public synchronized boolean shouldPresentPasswordMaintenance() {
        return _passwordMaintenanceActive;
    }

    public boolean hasUndeliveredFailure() {
        return _undeliveredFailure;
    }

    public void clearUndeliveredFailure() {
        _undeliveredFailure = false;
    }

    private synchronized Identity findIdentity(String domain) {
        for (Iterator it = _identities.values().iterator(); it.hasNext();) {
            Identity id = (Identity) it.next();
            if (id._domain.equalsIgnoreCase(domain)) {
                return id;
            }
        }
        return null;
    }

    /** Fills the name and password callbacks with the credentials stored for the challenged domain. */
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        Identity identity = null;
        // Order matters: a password callback is answered only after a name callback has found an
        // identity.
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof NameCallback) {
                NameCallback nc = (NameCallback) callbacks[i];
                // The prompt is the domain. A null prompt matches no domain and so fails.
                identity = findIdentity(nc.getPrompt());
                if (identity == null) {
                    // The flag is set before throwing so that the report that triggered the
                    // challenge can ask the user for credentials.
                    _undeliveredFailure = true;
                    throw new UnsupportedCallbackException(nc, "no credentials stored for domain " + nc.getPrompt());
                }
                nc.setName(identity._user);
            } else if (callbacks[i] instanceof PasswordCallback && identity != null) {
                ((PasswordCallback) callbacks[i]).setPassword(identity._password);
            } else {
                // Reached for any other callback type, and for a password callback that comes
                // before any name callback.
                _undeliveredFailure = true;
                throw new UnsupportedCallbackException(callbacks[i]);
            }
        }
    }
}
