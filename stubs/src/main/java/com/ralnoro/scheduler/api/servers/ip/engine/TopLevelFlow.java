// Stand-in for the platform's scheduler.api.servers.ip.engine: a flow of the in-process scheduler: its jobs.
package com.ralnoro.scheduler.api.servers.ip.engine;

import java.util.ArrayList;
import java.util.List;

public class TopLevelFlow {
	private final String _name;
	private final List _subItems = new ArrayList();

	public TopLevelFlow(String name) { _name = name; }
	public String getName() { return _name; }
	public List getSubItems() { return _subItems; }
	public String toString() { return "TopLevelFlow[" + _name + "]"; }
}
