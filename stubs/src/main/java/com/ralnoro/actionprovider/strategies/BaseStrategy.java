// Stand-in for the platform's actionprovider.strategies (action providers): a strategy that fills an action's attributes from its context.
package com.ralnoro.actionprovider.strategies;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.ralnoro.actionprovider.ActionStatus;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.entities.AttributeSetException;

public class BaseStrategy implements ActionStrategyInterface {
	private boolean _initialized;
	private final Map _dynamicValues = new LinkedHashMap();

	/**
	 * Makes the action attribute dynamic: its value is taken from the context each time the action is shown,
	 * from the context attribute of the key (else of the attribute's own name); the source names where the value
	 * comes from (kept as given).
	 */
	protected void addDynamicValueInfo(String attributeName, Object source, String contextKey) {
		_dynamicValues.put(attributeName, contextKey != null ? contextKey : attributeName);
	}

	/** Called once, before the first action is set up. */
	protected void initialize() {
	}

	private void ensureInitialized() {
		if (!_initialized) {
			_initialized = true;
			initialize();
		}
	}

	/** Enabled, unless the action itself is disabled. */
	public int getActionStatus(BaseAction action, ActionSupportFilter filter) {
		ensureInitialized();
		return action.isEnabled() ? ActionStatus.ENABLED : ActionStatus.DISABLED;
	}

	public void initializeAction(BaseAction action, String areaType, Locale locale) {
		ensureInitialized();
		initializeActionAttributes(action, areaType, locale);
		setLocaleDependentDefaultAttributes(action, areaType, locale);
	}

	protected void initializeActionAttributes(BaseAction action, String areaType, Locale locale) {
	}

	public void setLocaleDependentDefaultAttributes(BaseAction action, String areaType, Locale locale) { if (locale != null) action.putValue("Locale", locale); }

	/** Sets each attribute the action has to the value the context gives for it (where it gives one). */
	public void setActionAttributes(BaseAction action, ActionSupportFilter filter) {
		ensureInitialized();
		Object[] names = action.getAttributes().keySet().toArray();
		for (int i = 0; i < names.length; i++) {
			Object v = getCustomAttributeValue((String) names[i], filter);
			if (v == null) continue;
			try {
				action.setAttribute((String) names[i], v);
			} catch (AttributeSetException e) {
				throw new IllegalStateException(e);
			}
		}
		for (Iterator it = _dynamicValues.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Object v = filter == null ? null : filter.getAttribute((String) e.getValue());
			if (v != null) action.putValue((String) e.getKey(), v);
		}
	}

	/** The value of an attribute for the context: the filter's attribute of that name. */
	protected Object getCustomAttributeValue(String attributeName, ActionSupportFilter filter) {
		return filter == null ? null : filter.getAttribute(attributeName);
	}
}
