// Stand-in for the platform's iquery.metadata.impl (query business model): collects resources of a type.
package com.ralnoro.iquery.metadata.impl;

import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.impl.AbstractModelItem;
import java.util.List;

public class Utils {
	// Adds the item if it is of the type, then (within the depth) the resources it refers to.
	public static void addResource(List list, AbstractModelItem item, Class type, int depth) {
		if (item == null) {
			return;
		}
		if ((type == null || type.isInstance(item)) && !list.contains(item)) {
			list.add(item);
		}
		if (depth > 0 && item instanceof BusinessModelResourceReferencer) {
			for (Object o : ((BusinessModelResourceReferencer) item).getResources(type, depth)) {
				if (!list.contains(o)) {
					list.add(o);
				}
			}
		}
	}
}
