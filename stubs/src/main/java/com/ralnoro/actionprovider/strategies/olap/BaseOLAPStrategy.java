// Stand-in for the platform's actionprovider.strategies.olap (action providers): the strategy for actions on OLAP viewers.
package com.ralnoro.actionprovider.strategies.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.strategies.BaseStrategy;
import com.ralnoro.actionprovider.util.olap.HttpOLAPActionUtil;
import com.ralnoro.actionprovider.util.olap.OLAPActionUtil;
import com.ralnoro.storage.olap.TupleInterface;

public class BaseOLAPStrategy extends BaseStrategy {
	private final boolean _swing;
	private final OLAPActionUtil _util;

	public BaseOLAPStrategy() { this(false, new HttpOLAPActionUtil()); }

	public BaseOLAPStrategy(boolean swing, OLAPActionUtil util) {
		_swing = swing;
		_util = util;
	}

	protected boolean isSwing() { return _swing; }
	protected OLAPActionUtil getActionUtil() { return _util; }

	/** The column tuple of the context ("columnTuple" attribute), or null. */
	protected TupleInterface fetchCurrentColumnTuple(ActionSupportFilter filter) {
		Object t = filter == null ? null : filter.getAttribute("columnTuple");
		return t instanceof TupleInterface ? (TupleInterface) t : null;
	}

	/** The row tuple of the context ("rowTuple" attribute), or null. */
	protected TupleInterface fetchCurrentRowTuple(ActionSupportFilter filter) {
		Object t = filter == null ? null : filter.getAttribute("rowTuple");
		return t instanceof TupleInterface ? (TupleInterface) t : null;
	}
}
