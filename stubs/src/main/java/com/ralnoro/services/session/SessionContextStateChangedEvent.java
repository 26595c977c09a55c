// Stand-in for the platform's services.session: a change of state of a session (2: destroyed) told to the listener stored under a name.
package com.ralnoro.services.session;

import java.util.EventObject;

public class SessionContextStateChangedEvent extends EventObject {
	private final String _name;
	private final int _change;

	public SessionContextStateChangedEvent(Object session, String name, int change) { super(session); _name = name; _change = change; }
	public String getName() { return _name; }
	public int getStateChange() { return _change; }
}
