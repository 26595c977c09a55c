// Stand-in for the platform's actionprovider (action providers): an action that opens a data selector.
package com.ralnoro.actionprovider;

public class SelectorAction extends HttpAction {
	private Object _selector;

	public Object getSelector() { return _selector; }
	public void setSelector(Object selector) { _selector = selector; }
	/** The id of this action's command: the id the provider gave the action. */
	public String getCmdId() { return getId(); }
}
