// Stand-in for the platform's services.security.login: the log-on module for trusted users: checks the user and password against the in-memory metadata server.
package com.ralnoro.services.security.login;

import com.ralnoro.metadata.remote.MdLogins;
import java.util.Map;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class TrustedLoginModule implements LoginModule {
	private CallbackHandler _handler;
	private Subject _subject;
	private String _user;
	private boolean _ok;

	public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options) { _subject = subject; _handler = handler; }
	public boolean login() throws LoginException {
		NameCallback n = new NameCallback("user");
		PasswordCallback p = new PasswordCallback("password", false);
		try { _handler.handle(new Callback[] { n, p }); } catch (Exception e) { throw new LoginException(e.getMessage()); }
		String pw = p.getPassword() == null ? null : new String(p.getPassword());
		if (!MdLogins.check(n.getName(), pw, null)) throw new FailedLoginException("The user name or password is not valid.");
		_user = n.getName();
		return _ok = true;
	}
	public boolean commit() {
		if (_ok && _subject != null) _subject.getPrincipals().add(new com.sun.security.auth.UserPrincipal(_user));
		return _ok;
	}
	public boolean abort() { _ok = false; return true; }
	public boolean logout() { _ok = false; return true; }
}
