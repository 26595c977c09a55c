// Stand-in for the platform's iquery.metadata.impl (query engine): Utils helpers.
package com.ralnoro.iquery.metadata.impl;

import com.ralnoro.iquery.metadata.business.impl.AbstractModelItem;
import java.util.List;

public class Utils {
	public static void addResource(List list, AbstractModelItem abstractModelItem, Class classValue, int i) {
		throw new UnsupportedOperationException("addResource");
	}
}
