// Stand-in for the platform's iquery.metadata.business (query business model): an object that refers to other model resources.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.business.impl.AbstractModelItem;
import java.util.List;

public interface BusinessModelResourceReferencer extends AbstractModelItem {
	List getResources(Class type, int depth);
}
