// Stand-in for the platform's servlet.tbeans (web component library): a bean whose areas carry actions of an action provider.
package com.ralnoro.servlet.tbeans;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderInterface;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.servlet.tbeans.features.FeatureList;

public class BaseActionTransformation extends BaseTransformation implements HttpActionProviderViewInterface, HttpActionProviderInterface {
	private HttpActionProvider _actionProvider;
	private String _actionSupportType;
	private boolean _allActionsVisible = true;
	private boolean _formEnabled;
	private boolean _partialRefreshActionsEnabled;
	private final FeatureList _features = new FeatureList();

	public BaseActionTransformation() {
	}

	public BaseActionTransformation(String id) { super(id); }

	public HttpActionProvider getActionProvider() { return _actionProvider; }
	public void setActionProvider(HttpActionProvider actionProvider) { _actionProvider = actionProvider; }
	public String getActionSupportType() { return _actionSupportType != null ? _actionSupportType : getClass().getName(); }
	public void setActionSupportType(String type) { _actionSupportType = type; }
	public boolean isAllActionsVisible() { return _allActionsVisible; }
	public void setAllActionsVisible(boolean visible) { _allActionsVisible = visible; }
	public boolean isFormEnabled() { return _formEnabled; }
	public void setFormEnabled(boolean enabled) { _formEnabled = enabled; }
	public boolean isPartialRefreshActionsEnabled() { return _partialRefreshActionsEnabled; }
	public void setPartialRefreshActionsEnabled(boolean enabled) { _partialRefreshActionsEnabled = enabled; }
	public FeatureList getFeatures() { return _features; }

	/** Writes the bean's pop-up menus (its action provider pop-up menu features), hidden, after the bean. */
	protected void writePopupMenus(java.io.PrintWriter out) throws java.io.IOException {
		for (Object f : _features) if (f instanceof com.ralnoro.servlet.tbeans.features.ActionProviderPopupMenuFeature) ((com.ralnoro.servlet.tbeans.features.ActionProviderPopupMenuFeature) f).write(getRequest(), out);
	}
}
