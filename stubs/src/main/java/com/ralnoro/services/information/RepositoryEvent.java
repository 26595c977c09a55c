// Stand-in for the platform's services.information: a repository event (its code and repository).
package com.ralnoro.services.information;

import java.util.EventObject;

public class RepositoryEvent extends EventObject {
	/** Event codes: 1 opened, 2 changed, 3 closed. */
	private final int _event;

	public RepositoryEvent(RepositoryInterface repository, int event) { super(repository); _event = event; }
	public int getEvent() { return _event; }
	public RepositoryInterface getRepository() { return (RepositoryInterface) getSource(); }
}
