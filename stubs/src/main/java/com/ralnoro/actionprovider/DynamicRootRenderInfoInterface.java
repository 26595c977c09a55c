// Stand-in for the platform's actionprovider (action providers): an order list whose root render information depends on where it is shown.
package com.ralnoro.actionprovider;

import java.util.Map;

public interface DynamicRootRenderInfoInterface {
	/** The root render information for the context, by name. */
	Map getRootRenderInfoMap(ActionSupportFilter contextFilter);
}
