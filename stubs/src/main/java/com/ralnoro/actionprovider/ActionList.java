// Stand-in for the platform's actionprovider (action providers): an action that holds a list of actions (a sub-menu).
package com.ralnoro.actionprovider;

import java.util.ArrayList;
import java.util.List;

public class ActionList extends HttpAction {
	/** Marks a separator between actions in a list. */
	public static final BaseAction SEPARATOR = new BaseAction();
	static {
		SEPARATOR.setActionType("SEPARATOR");
	}

	private List _actions = new ArrayList();

	/** The actions (and SEPARATORs) of this list, changeable in place. */
	public List getActions() { return _actions; }
	public int size() { return _actions.size(); }
	public boolean isEmpty() { return _actions.isEmpty(); }
	public void setActions(List actions) { _actions = actions == null ? new ArrayList() : actions; }
}
