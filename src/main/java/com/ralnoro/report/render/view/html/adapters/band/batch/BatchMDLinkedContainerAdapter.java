/*
 * Replaces, rather than extends, the inherited action setup of the MD linked container adapter. It
 * takes the OLAPMenuBar from the AbstractLinkedContainer transformation bean and passes it, with
 * its action provider and two fixed keys, to AdapterUtils.setupDisabledLinkedMenuBar.
 */
package com.ralnoro.report.render.view.html.adapters.band.batch;

import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.adapters.band.MDLinkedContainerAdapter;
import com.ralnoro.report.render.view.html.beans.AbstractLinkedContainer;
import com.ralnoro.servlet.tbeans.dataselectors.html.OLAPMenuBar;

public class BatchMDLinkedContainerAdapter extends MDLinkedContainerAdapter {
	public BatchMDLinkedContainerAdapter() {
		super();
	}

	/**
	 * Overrides setup actions in order to disable the linked menu bar.
	 */
	public void setupActions() {
		// Both casts must hold for the transformation bean, or a ClassCastException is thrown;
		// super.setupActions is never called.
		OLAPMenuBar menuBarBean = (OLAPMenuBar) ((AbstractLinkedContainer) getTransformationBean()).getMenuBarBean();
		AdapterUtils.setupDisabledLinkedMenuBar(menuBarBean, menuBarBean.getActionProvider(), "OLAP_MENUBAR_SUPPORT", "SELECTOR_AREA");
	}
}
