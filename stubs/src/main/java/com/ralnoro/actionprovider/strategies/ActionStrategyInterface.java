// Stand-in for the platform's actionprovider.strategies (action providers): sets an action's attributes and status for where it is shown.
package com.ralnoro.actionprovider.strategies;

import java.util.Locale;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;

public interface ActionStrategyInterface {
	/** One of the ActionStatus values. */
	int getActionStatus(BaseAction action, ActionSupportFilter filter);
	void initializeAction(BaseAction action, String areaType, Locale locale);
	void setActionAttributes(BaseAction action, ActionSupportFilter filter);
	void setLocaleDependentDefaultAttributes(BaseAction action, String areaType, Locale locale);
}
