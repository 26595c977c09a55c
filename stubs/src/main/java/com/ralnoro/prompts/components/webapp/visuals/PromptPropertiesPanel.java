// Stand-in for the platform's prompts part: the web panel of a set of prompts: the group list ("GROUPS_LIST_PANEL"),
// the root group's panel ("ROOT_GROUP_PANEL") and the required-prompts note ("REQUIRED_CHECKBOX"); the components are
// added (addComponents) when the panel is first written, or asked for. Each panel gets an id of its own when made
// (requests name the panel they act on by it).
package com.ralnoro.prompts.components.webapp.visuals;

import com.ralnoro.prompts.components.webapp.util.PromptComponentFactory;
import com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactory;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.form.html.Form;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PromptPropertiesPanel extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
	private final PromptPropertiesPanelModelInterface panelModel;
	private PromptComponentFactory componentFactory = new PromptComponentFactory();
	private PromptGroupPanelFactory groupPanelFactory = new PromptGroupPanelFactory();
	private boolean showRootGroup = true, applyButtonVisible = true, applyOnFocus = true, defaultPageProtectionEnabled = true;
	private boolean componentsAdded;
	private Form form;
	private String ajaxControllerURL, imageLocation;

	private static final java.util.concurrent.atomic.AtomicInteger NEXT_ID = new java.util.concurrent.atomic.AtomicInteger();

	public PromptPropertiesPanel(PromptPropertiesPanelModelInterface panelModel) {
		this.panelModel = panelModel;
		setId("PromptPropertiesPanel" + NEXT_ID.incrementAndGet());
		if (panelModel != null && panelModel.getLocale() != null) super.setLocale(panelModel.getLocale());
	}

	public PromptPropertiesPanelModelInterface getPanelModel() { return panelModel; }

	public PromptComponentFactory getPromptComponentFactory() { return componentFactory; }

	/** Sets the factory of the prompt components; the components are made again. */
	public void setPromptComponentFactory(PromptComponentFactory f) {
		componentFactory = f;
		rebuild();
	}

	public PromptGroupPanelFactory getPromptGroupPanelFactory() { return groupPanelFactory; }

	public void setPromptGroupPanelFactory(PromptGroupPanelFactory f) {
		groupPanelFactory = f;
		rebuild();
	}

	public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String key) {
		if (!componentsAdded) {
			componentsAdded = true;
			addComponents();
		}
		return super.getComponent(key);
	}

	public boolean isShowRootGroup() { return showRootGroup; }

	public void setShowRootGroup(boolean show) {
		showRootGroup = show;
		if (getComponent("ROOT_GROUP_PANEL") != null) getComponent("ROOT_GROUP_PANEL").setVisible(show);
	}

	public boolean isApplyButtonVisible() { return applyButtonVisible; }

	public void setApplyButtonVisible(boolean visible) { applyButtonVisible = visible; }

	public boolean isApplyOnFocus() { return applyOnFocus; }

	public void setApplyOnFocus(boolean applyOnFocus) { this.applyOnFocus = applyOnFocus; }

	public boolean isDefaultPageProtectionEnabled() { return defaultPageProtectionEnabled; }

	public void setDefaultPageProtectionEnabled(boolean enabled) { defaultPageProtectionEnabled = enabled; }

	/** The form the panel's entries belong to. */
	public Form getFormObject() {
		if (form == null) form = new Form(getId() == null ? "promptForm" : getId() + "_form");
		return form;
	}

	public void setFormObject(Form form) { this.form = form; }

	/** The URL that in-line (AJAX) requests of the panel's prompts go to. */
	public String getAJAXControllerURL() { return ajaxControllerURL; }

	public void setAJAXControllerURL(String url) { ajaxControllerURL = url; }

	/** Where the images of the prompts and values are found; null for none. */
	public String getImageLocation() { return imageLocation; }

	public void setImageLocation(String location) { imageLocation = location; }

	/** Takes the values posted for the panel's prompts, then runs the command of the action the request names, through the panel's action provider (none: nothing is run). */
	public void processAllActions(HttpServletRequest request, HttpServletResponse response) {
		takePostedValues(this, request);
		if (getActionProvider() != null) getActionProvider().executeCommand(request, response, this);
	}

	/** Each prompt component's value entry posted (its id as the parameter name; empty: no value) becomes its model's value. */
	private static void takePostedValues(com.ralnoro.servlet.tbeans.BaseCompositeTransformation composite, HttpServletRequest request) {
		for (Object o : composite.getComponents().values()) {
			if (o instanceof PromptComponent) {
				PromptComponent c = (PromptComponent) o;
				com.ralnoro.servlet.tbeans.TransformationInterface entry = c.getComponent(PromptComponent.PROMPT_VALUE);
				String v = entry == null || entry.getId() == null ? null : request.getParameter(entry.getId());
				if (v == null) continue;
				try {
					c.getPromptComponentModel().setPromptValue(v.length() == 0 ? null : v);
				} catch (com.ralnoro.prompts.InvalidPromptValueException e) {
					throw new IllegalArgumentException(e.getMessage(), e);
				}
			} else if (o instanceof com.ralnoro.servlet.tbeans.BaseCompositeTransformation) {
				takePostedValues((com.ralnoro.servlet.tbeans.BaseCompositeTransformation) o, request);
			}
		}
	}

	/** Drops the panel's actions from its action provider and its components. */
	public void cleanUp() {
		if (getActionProvider() != null) getActionProvider().flush(this);
		cleanUpResources();
	}

	public void setLocale(Locale locale) {
		super.setLocale(locale);
		setLocaleDependentProperties(locale);
	}

	/** Sets the texts that depend on the locale. */
	protected void setLocaleDependentProperties(Locale locale) {
	}

	/** Adds the group list, the root group's panel and the required-prompts note. */
	protected void addComponents() {
		PromptGroupPanelModelInterface root = panelModel == null ? null : panelModel.getRootGroupModel();
		if (root == null) return;
		List labels = new ArrayList();
		collectLabels(root, labels);
		setComponent("GROUPS_LIST_PANEL", new PromptGroupList((getId() == null ? "prompt" : getId()) + "_groups", labels));
		PromptGroupPanel rootPanel = groupPanelFactory.createGroupPanel(root, this);
		rootPanel.setVisible(showRootGroup && rootPanel.isVisible());
		setComponent("ROOT_GROUP_PANEL", rootPanel);
		setComponent("REQUIRED_CHECKBOX", new BaseLabel("*"));
	}

	private static void collectLabels(PromptGroupPanelModelInterface g, List labels) {
		for (Object s : g.getSubGroupModels()) {
			PromptGroupPanelModelInterface sg = (PromptGroupPanelModelInterface) s;
			if (!sg.isHiddenGroup()) labels.add(sg.toString());
			collectLabels(sg, labels);
		}
	}

	private void rebuild() {
		if (!componentsAdded) return;
		removeComponent("GROUPS_LIST_PANEL");
		removeComponent("ROOT_GROUP_PANEL");
		removeComponent("REQUIRED_CHECKBOX");
		addComponents();
	}

	/** Forgets what the panel keeps in the session (nothing is kept there here). */
	public void cleanup(HttpSession session) {
	}

	/** Drops the panel's components. */
	public void cleanUpResources() {
		getComponents().clear();
		form = null;
	}

	/** Writes the panel; components made before are made again, so that each entry shows its model's current value. */
	public void write(PrintWriter out) throws IOException {
		if (!componentsAdded) {
			componentsAdded = true;
			addComponents();
		} else {
			rebuild();
		}
		super.write(out);
	}
}
