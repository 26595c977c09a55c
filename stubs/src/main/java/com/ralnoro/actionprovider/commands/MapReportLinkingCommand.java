// Stand-in for the platform's actionprovider.commands (action providers): follows a report link from a map region: the region's levels and values become the link's parameter values.
package com.ralnoro.actionprovider.commands;

import java.util.ArrayList;
import java.util.List;

public class MapReportLinkingCommand extends MapCommand {
	/** A level of the chosen region and its value. */
	public static class LevelValuePair {
		private final String _level;
		private final Object _value;

		public LevelValuePair(String level, Object value) {
			_level = level;
			_value = value;
		}

		public String getLevel() { return _level; }
		public Object getValue() { return _value; }
	}

	/** The levels and values of one linked region. */
	public static class ReportLinkElement {
		private final List _levelsAndValues = new ArrayList();

		/** The LevelValuePairs of the region. */
		public List getLevelsAndValues() { return _levelsAndValues; }
	}

	private final List _parmValues = new ArrayList();

	public MapReportLinkingCommand() {
	}

	public MapReportLinkingCommand(String name) { super(name); }

	/** The ReportLinkElements of the regions the link was followed from (from the "parmValues" attribute when it holds a list). */
	public List getParmValues() {
		Object v = getAttribute("parmValues");
		return v instanceof List ? (List) v : _parmValues;
	}
}
