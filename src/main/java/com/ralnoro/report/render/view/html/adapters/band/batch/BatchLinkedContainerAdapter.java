/*
 * Replaces, rather than extends, the inherited action setup of the relational linked container
 * adapter. It takes the RelationalMenuBar from the AbstractLinkedContainer transformation bean and
 * passes it, with its own action provider and two fixed keys, to
 * AdapterUtils.setupDisabledLinkedMenuBar.
 */
package com.ralnoro.report.render.view.html.adapters.band.batch;

import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.adapters.band.LinkedContainerAdapter;
import com.ralnoro.report.render.view.html.beans.AbstractLinkedContainer;
import com.ralnoro.servlet.tbeans.dataselectors.html.RelationalMenuBar;

public class BatchLinkedContainerAdapter extends LinkedContainerAdapter {
	public BatchLinkedContainerAdapter () {
		super();
	}

	/**
	 * Overrides setup actions in order to disable the linked menu bar.
	 */
	public void setupActions() {
		// Both casts must hold for the transformation bean, or a ClassCastException is thrown;
		// super.setupActions is never called.
		RelationalMenuBar menuBarBean = (RelationalMenuBar) ((AbstractLinkedContainer) getTransformationBean()).getMenuBarBean();
		AdapterUtils.setupDisabledLinkedMenuBar(menuBarBean, menuBarBean.getActionProvider(), "RELATIONAL_MENUBAR_SUPPORT", "SELECTOR_AREA");
	}
}
