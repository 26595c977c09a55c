package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.physical.oma.OMAColumn;
import com.ralnoro.iquery.metadata.physical.oma.OMALevel;

import java.util.List;

/*
 * Utility class for dealing with IQ stuff.
 */
public final class IqUtil implements IqHelper {
	@Override
	public final List getDirectlyReferencedItems(ResourceAwareStringExpression expression) {
		// The returned list is edited in place and handed back, so the caller receives the pruned
		// list itself.
		final List items = expression.getDirectlyReferencedItemsInDownwardDefinition();

		// Clean up items: null entries, OMAColumns and OMALevels are removed.
		// Iterate over the list backwards so removals don't shift the indices still to visit.
		final int itemsSize = items.size();
		// Walking backwards keeps the remaining indices valid after remove; for size 3, removing
		// index 2 leaves indices 1 and 0 unchanged.
		for (int i = (itemsSize - 1); i >= 0; i--) {

			final Object item = items.get(i);
			if (item == null || item instanceof OMAColumn || item instanceof OMALevel) {
				items.remove(i);
			}
		}
		return items;
	}
}
