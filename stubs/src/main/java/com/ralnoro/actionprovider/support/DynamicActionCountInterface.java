// Stand-in for the platform's actionprovider.support (action providers): a strategy that makes a varying number of actions.
package com.ralnoro.actionprovider.support;

import com.ralnoro.actionprovider.ActionSupportFilter;

public interface DynamicActionCountInterface {
	int getActionCount(ActionSupportFilter filter, String containerId);
}
