/*
 * Renders a prompt properties panel with a collapsible group explorer beside the group content.
 * The constructor stores the session manager before _initDefaults, which uses it to pick theme
 * images for the two explorer toggles and to seed the template dictionary;
 * setLocaleDependentProperties then gives those toggles localized alt text. addComponents lets the
 * base class build its children, drops the group list when no visible prompt sits under more than
 * one non-modal group, and hands the panel to an optional decorator last. write fills in container
 * ids, wires the active toggle to a generated ExpandCollapseToggle script and prints that script
 * after the panel's HTML. close flushes and cleans up, then releases the session manager.
 */
package com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.apps.citation.view.tbeans.html.prompts.secondgen.visuals.decorate.PromptContainerDecoratorInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptComponentUtil;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSGroupPanelModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.apps.citation.view.tbeans.util.CompositeUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.prompts.components.webapp.visuals.PromptGroupList;
import com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;
import com.ralnoro.servlet.tbeans.BaseImage;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import com.ralnoro.servlet.tbeans.html.Image;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Panel whose explorer visibility is decided from the prompt model and whose explorer is styled
 * and toggled on the client rather than rebuilt on the server.
 */
public class WRSPromptPropertiesPanel extends PromptPropertiesPanel {
	// Constants.
	public static final String WRS_GROUP_EXPLORER_CONTAINER_ID = "WRS_GROUP_EXPLORER_CONTAINER_ID";
	public static final String WRS_GROUP_CONTENT_CONTAINER_ID = "WRS_GROUP_CONTENT_CONTAINER_ID";
	public static final String WRS_GROUP_EXPLORER_CONTAINER_STYLE = "WRS_GROUP_EXPLORER_CONTAINER_STYLE";
	public static final String WRS_GROUP_CONTENT_CONTAINER_STYLE = "WRS_GROUP_CONTENT_CONTAINER_STYLE";
	public static final String WRS_PANEL_CONTAINER_STYLE = "WRS_PANEL_CONTAINER_STYLE";
	
	/**
	 * Shared value written over every existing list box style by emptyCurrentStyles, so keys not
	 * overridden afterwards lose their inherited styles.
	 */
	private static StyleInfo _EMPTY_STYLE_INFO = new ImmutableStyleInfo("", "");

	// Div styles.
	static final ImmutableStyleInfo _STYLE_LBVIEW_OUTER_DIV = new ImmutableStyleInfo("citationPromptGroupExplorerLbViewOuterDiv");
	static final ImmutableStyleInfo _STYLE_LBVIEW_INNER_DIV = new ImmutableStyleInfo("citationPromptGroupExplorerLbViewInnerDiv");

	// Row styles.
	static final ImmutableStyleInfo _STYLE_LBVIEW_IMAGES = new ImmutableStyleInfo("citationPromptGroupExplorerLbViewImage");
	static final ImmutableStyleInfo _STYLE_LBVIEW_NO_IMAGES = new ImmutableStyleInfo("citationPromptGroupExplorerLbViewEmptyImage");
	static final ImmutableStyleInfo _STYLE_LBVIEW_TEXT = new ImmutableStyleInfo("citationPromptGroupExplorerLbViewText");
	static final ImmutableStyleInfo _STYLE_LBVIEW_TABLE = new ImmutableStyleInfo("citationPromptGroupExplorerLbViewTable");
	static final ImmutableStyleInfo _STYLE_LBVIEW_SELECTED = new ImmutableStyleInfo("citationPromptGroupExplorerLbViewSelected");
	static final ImmutableStyleInfo _STYLE_LBVIEW_HIGHLIGHT = new ImmutableStyleInfo(
	"citationPromptGroupExplorerLbViewHighlight");
	static final ImmutableStyleInfo _STYLE_LBVIEW_UNHIGHLIGHT = new ImmutableStyleInfo(
	"citationPromptGroupExplorerLbViewUnHighlight");
	static final ImmutableStyleInfo _STYLE_LBVIEW_XP = new ImmutableStyleInfo("citationPromptGroupExplorerLbViewXP");
	static final ImmutableStyleInfo _STYLE_LBVIEW_TABLE_XP = new ImmutableStyleInfo("citationPromptGroupExplorerLbViewTableXP");

	static final ImmutableStyleInfo WRS_GROUP_CONTENT_OUTER_DIV_STYLE = new ImmutableStyleInfo("citationPromptGroupOuterDiv");

	static final ImmutableStyleInfo _STYLE_GROUP_EXPLORER_TOGGLE = new ImmutableStyleInfo("citationPromptGroupExplorerToggle");
	// Members.
	private boolean _isGroupExplorerExpanded = true;
	/**
	 * Only one of the two toggles is rendered per write, chosen by _isGroupExplorerExpanded; the
	 * other still supplies the image URL for the opposite state in the script.
	 */
	private BaseImage _expandedGroupExplorerToggle = null;
	private BaseImage _collapsedGroupExplorerToggle = null;

	/**
	 * Component key under which write registers whichever toggle image is currently active.
	 */
	public static final String WRS_GROUP_EXPLORER_TOGGLE = "WRS_GROUP_EXPLORER_TOGGLE";
	/**
	 * Created once in the constructor and reused for every prepareForms walk.
	 */
	private FormPreparer _formPreparer;
	private SessionScopeManager _sessionManager;
	/**
	 * Stays null unless setDecorator is called; addComponents skips decoration in that case.
	 */
	private PromptContainerDecoratorInterface _decorator = null;

	/**
	 * _sessionManager must be assigned before _initDefaults runs, because the theme image lookups
	 * there read it through getSessionManager.
	 */
	protected WRSPromptPropertiesPanel(SessionScopeManager sessionManager, PromptPropertiesPanelModelInterface panelModel) {
		super(panelModel);
		_sessionManager = sessionManager;
		setDefaultPageProtectionEnabled(false);
		_formPreparer = new FormPreparer(this);
		_initDefaults();

	}

	public void setDecorator(PromptContainerDecoratorInterface decorator) {
		_decorator = decorator;
	}

	public PromptContainerDecoratorInterface getDecorator() {
		return _decorator;
	}

	protected SessionScopeManager getSessionManager() {
		return _sessionManager;
	}

	/**
	 * Builds a client expression for this panel's script object, e.g. an id of pp1 gives
	 * sas_getJavaScriptObject('pp1').
	 */
	public String getJavascriptHandle() {
		return new StringBuilder("sas_getJavaScriptObject('").append(getId()).append("')").toString();
	}

	public boolean isGroupExplorerExpanded() {
		return _isGroupExplorerExpanded;
	}

	public void setGroupExplorerExpanded(boolean isGroupExplorerExpanded) {
		_isGroupExplorerExpanded = isGroupExplorerExpanded;
	}

	public BaseImage getCollapsedGroupExplorerToggle() {
		return _collapsedGroupExplorerToggle;
	}

	public void setCollapsedGroupExplorerToggle(BaseImage collapsedGroupExplorerToggle) {
		_collapsedGroupExplorerToggle = collapsedGroupExplorerToggle;
	}

	public BaseImage getExpandedGroupExplorerToggle() {
		return _expandedGroupExplorerToggle;
	}

	public void setExpandedGroupExplorerToggle(BaseImage expandedGroupExplorerToggle) {
		_expandedGroupExplorerToggle = expandedGroupExplorerToggle;
	}

	/**
	 * Returns null once _prepareGroupExplorer has removed the list, so callers must check for it.
	 */
	public PromptGroupList getGroupExplorer() {
		return (PromptGroupList) getComponent("GROUPS_LIST_PANEL");
	}

	/**
	 * Lets initialize all properties for this instance.
	 * 
	 */
	private void _initDefaults() {

		// WRS specific.
		setApplyOnFocus(false);
		// Prompts are not applied on focus and no apply button is shown; the root group is shown
		// as a group of its own.
		setApplyButtonVisible(false);
		setShowRootGroup(true);
		setTemplateKey("wrs_Prompt_Group_Panel");

		// Fetched through the non-null variant so these style entries can be stored even when the
		// base class has no dictionary yet.
		Map templateDictionary = getTemplateDictionaryNonNull();
		templateDictionary.put(WRS_GROUP_EXPLORER_CONTAINER_STYLE, "citationPromptGroupExplorerContainer");
		templateDictionary.put(WRS_GROUP_CONTENT_CONTAINER_STYLE, "citationPromptGroupContentContainer");
		templateDictionary.put(WRS_PANEL_CONTAINER_STYLE, "reportPromptsBodyContainerSub1");
		templateDictionary.put("WRS_GROUP_CONTENT_OUTER_DIV_STYLE", WRS_GROUP_CONTENT_OUTER_DIV_STYLE.getClassid());
		// Both toggles share the theme image directory and the same style and differ only in image
		// file name.
		SessionScopeManager smgr = getSessionManager();
		String imageDir = ThemeUtils.getImageDir(smgr);

		Image expandedGroupExplorerToggle = new Image();
		expandedGroupExplorerToggle.setImageLocation(imageDir);
		expandedGroupExplorerToggle.setImageName(ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_expanded_left"));
		expandedGroupExplorerToggle.setStyleInfo(_STYLE_GROUP_EXPLORER_TOGGLE);
		setExpandedGroupExplorerToggle(expandedGroupExplorerToggle);

		Image collapsedGroupExplorerToggle = new Image();
		collapsedGroupExplorerToggle.setImageLocation(imageDir);
		collapsedGroupExplorerToggle.setImageName(ThemeUtils.getImageFileNameAndSubFolders(smgr, "wrs_collapsed_left"));
		collapsedGroupExplorerToggle.setStyleInfo(_STYLE_GROUP_EXPLORER_TOGGLE);
		setCollapsedGroupExplorerToggle(collapsedGroupExplorerToggle);

	}

	/**
	 * Alt text is applied only to toggles that are still set, because the setters allow either one
	 * to be replaced with null.
	 */
	protected void setLocaleDependentProperties(Locale locale) {
		super.setLocaleDependentProperties(locale);
		L10N resourceBundle = L10N.getL10N(locale);

		BaseImage expandedGroupExplorerToggle = getExpandedGroupExplorerToggle();
		if (expandedGroupExplorerToggle != null) {
			String expandedGroupExplorerToggleTooltip = resourceBundle
			.getString("prompt.group.explorer.toggle.tooltip.expanded.alt.txt");
			expandedGroupExplorerToggle.setAlternateText(expandedGroupExplorerToggleTooltip);
		}

		BaseImage collapsedGroupExplorerToggle = getCollapsedGroupExplorerToggle();
		if (collapsedGroupExplorerToggle != null) {
			String collapsedGroupExplorerToggleTooltip = resourceBundle
			.getString("prompt.group.explorer.toggle.tooltip.collapsed.alt.txt");
			collapsedGroupExplorerToggle.setAlternateText(collapsedGroupExplorerToggleTooltip);
		}

	}

	protected void addComponents() {
		super.addComponents();

		// Runs after super.addComponents so that the group list already exists and can be removed
		// or restyled.
		_prepareGroupExplorer();

		// Hide the required checkbox when there is no non-required prompt.
		if (!hasNonRequiredPrompt(getPanelModel()))
			removeComponent("REQUIRED_CHECKBOX");

		// Applied last so the decorator sees the final set of components, after the explorer and
		// required checkbox have been removed.
		PromptContainerDecoratorInterface decorator = getDecorator();
		if (decorator != null) {
			decorator.decorate(this);
		}
	}

	private void _prepareGroupExplorer() {
		// When the explorer is not needed the list is removed, and the styling below is skipped as
		// long as getGroupExplorer then finds nothing.
		if (!showGroupExplorer())
			removeComponent("GROUPS_LIST_PANEL");

		PromptGroupList groupExplorer = getGroupExplorer();
		if (groupExplorer != null) {
			ListBoxView lbView = groupExplorer.getListBoxView();
			if (lbView != null) {
				Map styleMap = lbView.getStyleMap();
				// Blanking every key first means any style key the base list box defines but this
				// method does not set ends up with the empty style instead of the base one.
				emptyCurrentStyles(styleMap);

				// Override Div styles.
				styleMap.put("LISTBOXVIEW_OUTER_DIV", _STYLE_LBVIEW_OUTER_DIV);
				styleMap.put("LISTBOXVIEW_INNER_DIV", _STYLE_LBVIEW_INNER_DIV);
				// Override Row styles.
				styleMap.put("LISTBOXVIEW_IMAGES", _STYLE_LBVIEW_IMAGES);
				styleMap.put("LISTBOXVIEW_NO_IMAGES", _STYLE_LBVIEW_NO_IMAGES);
				styleMap.put("LISTBOXVIEW_TEXT", _STYLE_LBVIEW_TEXT);
				styleMap.put("LISTBOXVIEW_TABLE", _STYLE_LBVIEW_TABLE);

				styleMap.put("LISTBOXVIEW_SELECTED", _STYLE_LBVIEW_SELECTED);
				styleMap.put("LISTBOXVIEW_ROW_HIGHLIGHT", _STYLE_LBVIEW_HIGHLIGHT);
				styleMap.put("LISTBOXVIEW_ROW_UNHIGHLIGHT", _STYLE_LBVIEW_UNHIGHLIGHT);
				styleMap.put("LISTBOXVIEW_OUTER_DIV_XP", _STYLE_LBVIEW_XP);
				styleMap.put("LISTBOXVIEW_TABLE_XP", _STYLE_LBVIEW_TABLE_XP);
				styleMap.put("WRS_GROUP_CONTENT_OUTER_DIV_STYLE", WRS_GROUP_CONTENT_OUTER_DIV_STYLE);
			}
		}
	}

	protected boolean hasNonRequiredPrompt(PromptPropertiesPanelModelInterface panelModel) {
		PromptGroupPanelModelInterface rootGroup = panelModel.getRootGroupModel();
		if (rootGroup == null)
			return false;

		// A missing root group counts as having no such prompt, so the required checkbox is
		// removed.
		return PromptComponentUtil.hasRequiredParameter(rootGroup, false, true);
	}

	/**
	 * Returns whether the group explorer is needed, i.e. whether some visible
	 * prompt is nested in more than one non-selection group.
	 * 
	 * @return true if the group explorer should be shown
	 */
	boolean showGroupExplorer() {
		// Assumes the root group model is a WRSGroupPanelModelInterface; any other type fails the
		// cast.
		WRSGroupPanelModelInterface rootGroup = (WRSGroupPanelModelInterface) getPanelModel().getRootGroupModel();
		if (rootGroup == null)
			return false;

		return _hasPromptRequiringGroupExplorer(rootGroup);
	}

	/**
	 * Walks from the prompt up through its parent groups, counting those that are neither modal
	 * choice nor modal groups. Example: a visible prompt in group B under root A, both non-modal,
	 * counts 2 and returns true; the same prompt placed directly in A counts 1 and returns false.
	 */
	private static boolean _requiresGroupExlporer(WRSPromptComponentModelInterface prompt) {
		// Skip hidden prompts.
		if (prompt.getPromptDefinition().isHidden())
			return false;

		PromptGroupPanelModelInterface ancestorGroup = prompt.getParentGroupModel();
		// Any hidden ancestor makes the result false regardless of the count so far.
		int nonSelectionAncestorCount = 0;
		while (ancestorGroup != null) {
			if (!ancestorGroup.isModalChoiceGroup() && !ancestorGroup.isModalGroup())
				nonSelectionAncestorCount++;

			if (ancestorGroup.isHiddenGroup())
				return false;

			// A parent that is not a WRS group is still counted, but the walk stops there because
			// only WRS groups are asked for their parent.
			if (!(ancestorGroup instanceof WRSGroupPanelModelInterface))
				break;

			WRSGroupPanelModelInterface wGroup = (WRSGroupPanelModelInterface) ancestorGroup;
			ancestorGroup = wGroup.getParentGroupModel();
		}

		// One non-modal level is just the group the prompt is in, so the explorer is only worth
		// showing from two levels up.
		if (nonSelectionAncestorCount > 1)
			return true;
		return false;
	}

	/**
	 * Depth-first search that checks a group's own prompts before recursing into sub groups and
	 * returns on the first prompt that needs the explorer.
	 */
	private static boolean _hasPromptRequiringGroupExplorer(WRSGroupPanelModelInterface group) {
		// Prompts in this group.
		Collection prompts = group.getPromptComponentModels();
		if (!CommonUtils.isEmpty(prompts)) {
			Iterator pItor = prompts.iterator();
			while (pItor.hasNext()) {
				// Every prompt and sub group in the tree must be a WRS model, otherwise the casts
				// here and below throw ClassCastException.
				WRSPromptComponentModelInterface prompt = (WRSPromptComponentModelInterface) pItor.next();
				boolean showItem = _requiresGroupExlporer(prompt);
				if (showItem)
					return true;
			}
		}

		// Prompts in sub groups.
		Collection subGroupModels = group.getSubGroupModels();
		if (!CommonUtils.isEmpty(subGroupModels)) {
			Iterator sgItor = subGroupModels.iterator();
			while (sgItor.hasNext()) {
				WRSGroupPanelModelInterface subGroup = (WRSGroupPanelModelInterface) sgItor.next();
				boolean retVal = _hasPromptRequiringGroupExplorer(subGroup);
				if (retVal)
					return true;
			}
		}
		return false;
	}

	/**
	 * Same as {@link #getTemplateDictionary()} with an additional nonNull
	 * resurrector
	 * 
	 * @return the template dictionary, created if it was missing
	 */
	public Map getTemplateDictionaryNonNull() {
		Map rval = getTemplateDictionary();
		if (rval == null) {
			// The dictionary is read back through the getter instead of returning the new map
			// directly, so the caller gets whatever the base class stores.
			setTemplateDictionary(new HashMap());
			rval = getTemplateDictionary();
		}
		return rval;
	}

	/**
	 * Everything here except the final script output must happen before super.write, since the
	 * template reads the dictionary ids, the toggle component and its onClick handler while
	 * rendering.
	 */
	public void write(PrintWriter out) throws IOException {
		// Fill in missing template dictionary ids with generated ones.
		Map templateDictionary = getTemplateDictionaryNonNull();
		// Ids are derived from the panel id only when absent, e.g. panel id pp1 gives
		// pp1_groupContentContainer, and a value set earlier is kept.
		if (!templateDictionary.containsKey(WRS_GROUP_CONTENT_CONTAINER_ID)) {
			String gccId = new StringBuilder(getId()).append("_groupContentContainer").toString();
			templateDictionary.put(WRS_GROUP_CONTENT_CONTAINER_ID, gccId);
		}
		if (!templateDictionary.containsKey(WRS_GROUP_EXPLORER_CONTAINER_ID)) {
			String gecId = new StringBuilder(getId()).append("_groupExplorerContainer").toString();
			templateDictionary.put(WRS_GROUP_EXPLORER_CONTAINER_ID, gecId);
		}

		// Stays null when no toggle is wired, so nothing is printed after the HTML.
		String toggleJs = null;

		PromptGroupList groupExplorer = getGroupExplorer();
		// The image shown matches the current state: the expanded toggle while the explorer is
		// open, otherwise the collapsed one.
		BaseImage groupExplorerToggle = isGroupExplorerExpanded() ? getExpandedGroupExplorerToggle()
		: getCollapsedGroupExplorerToggle();

		// The toggle is wired only when both the explorer list and the chosen toggle are present
		// and visible.
		if (!(groupExplorer == null || !groupExplorer.isVisible()) && !(groupExplorerToggle == null || !groupExplorerToggle.isVisible())) {
			setComponent(WRS_GROUP_EXPLORER_TOGGLE, groupExplorerToggle);

			// Ensure toggle images available.
			BaseImage effectiveExpandedToggle = getExpandedGroupExplorerToggle();
			// If one state's image is unset, the active toggle stands in for it so the script
			// still gets a URL for both states.
			if (effectiveExpandedToggle == null)
				effectiveExpandedToggle = groupExplorerToggle;

			BaseImage effectiveCollapsedToggle = getCollapsedGroupExplorerToggle();
			if (effectiveCollapsedToggle == null)
				effectiveCollapsedToggle = groupExplorerToggle;

			// Read after the defaults above were filled in, so this id is the generated or preset
			// explorer container id.
			String groupExplorerContainerId = (String) templateDictionary.get(WRS_GROUP_EXPLORER_CONTAINER_ID);
			// Global client variable holding the toggle manager, e.g. pp1_groupExplorerToggleMgr
			// for panel pp1; the onClick handler below calls toggle on the same name.
			String toggleAccessorJs = new StringBuffer().append(getId()).append("_groupExplorerToggleMgr").toString();

			// Image URLs are built from the location and file name of each effective toggle.
			String expandedImageLocation = CommonUtils.joinWOneForwardSlash(effectiveExpandedToggle.getImageLocation(),
			effectiveExpandedToggle.getImageName());
			String expandedTooltip = "";

			String collapsedImageLocation = CommonUtils.joinWOneForwardSlash(effectiveCollapsedToggle.getImageLocation(),
			effectiveCollapsedToggle.getImageName());
			String collapsedTooltip = expandedTooltip;

			// Passes the toggle element id, the container id, both image URLs and both tooltips to
			// ExpandCollapseToggle, in that order, inside a script tag.
			StringBuilder toggleJsBuffer = new StringBuilder("<script type=\"text/javascript\">").append("\n\t")
			.append(toggleAccessorJs).append(" = new ExpandCollapseToggle(").append("\n\t\t\"")
			.append(groupExplorerToggle.getId()).append("\",").append("\n\t\t\"").append(groupExplorerContainerId)
			.append("\",").append("\n\t\t\"").append(expandedImageLocation).append("\",").append("\n\t\t\"")
			.append(collapsedImageLocation).append("\",").append("\n\t\t\"").append(expandedTooltip).append("\",")
			.append("\n\t\t\"").append(collapsedTooltip).append("\"").append("\n\t);").append("</script>");
			toggleJs = toggleJsBuffer.toString();

			// Handler.
			groupExplorerToggle.setOnClick(new StringBuffer().append(toggleAccessorJs)
			.append(".toggle(event, findDOM('").append(groupExplorerToggle.getId()).append("'));").toString());

		}

		// Write out the HTML.
		super.write(out);

		// Add javascripts at the end.
		if (toggleJs != null)
			out.println(toggleJs);

	}

	/**
	 * Only existing keys are overwritten, so the key set does not change while it is being
	 * iterated; a null or empty map is left alone.
	 */
	private static void emptyCurrentStyles(Map styleMap) {
		if (styleMap == null || styleMap.isEmpty())
			return;

		Iterator skItor = styleMap.keySet().iterator();
		while (skItor.hasNext()) {
			String styleKey = skItor.next().toString();
			styleMap.put(styleKey, _EMPTY_STYLE_INFO);
		}
	}

	/**
	 * Visits every node under panelComponent with the shared FormPreparer, attaching this panel's
	 * form object to each form view found.
	 */
	public void prepareForms(CompositeComponentInterface panelComponent) {
		CompositeUtil.walk(panelComponent, _formPreparer);
	}

	/**
	 * Visitor that ignores everything except transformation beans that are also form views.
	 */
	private static class FormPreparer implements VisitorInterface {
		private WRSPromptPropertiesPanel _propertyPanel;

		FormPreparer(WRSPromptPropertiesPanel panel) {
			_propertyPanel = panel;
		}

		/**
		 * Read from the panel on every call, so each view gets the panel's current form object.
		 */
		Form getForm() {
			return _propertyPanel.getFormObject();
		}

		/**
		 * Each form view gets the panel's form object and has setFormEnabled(false) applied to it.
		 */
		void prepareForm(TransformationInterface tbean) {
			if (tbean instanceof FormViewInterface) {
				FormViewInterface formView = (FormViewInterface) tbean;
				formView.setFormObject(getForm());
				formView.setFormEnabled(false);
			}
		}

		public void visit(Object object) {
			if (object instanceof TransformationInterface)
				prepareForm((TransformationInterface) object);
		}
	}

	/**
	 * Obtains a log without going through the panel's session, which close may be in the middle of
	 * tearing down.
	 */
	Log newLog() {
		return SessionScopeManager.getLogWOSession(this);
	}

	/**
	 * Any exception during flushing or cleanup is logged as a warning and not rethrown, so close
	 * completes for the caller.
	 */
	public void close() {

		try {
			// Flush the action provider for this panel.
			HttpActionProvider actionProvider = getActionProvider();
			if (null != actionProvider)
				actionProvider.flush(this);
			// Lets cleanup the session.
			HttpSession httpSession = getSessionManager().getHttpSession();
			// The session is looked up through the manager before it is released in the finally
			// block below.
			cleanup(httpSession);
			cleanUpResources();
		} catch (Exception panelExc) {
			newLog().log(Log.WARN, panelExc);
		} finally {
			// Cleared whether cleanup succeeded or not; afterwards getSessionManager returns null.
			_sessionManager = null;
		}
	}

	/**
	 * Heuristic to detect if the HttpSession has been invalidated
	 */
	private static boolean hasBeenInvalidated(HttpSession session) {
		// Relies on HttpSession.getAttribute throwing IllegalStateException once a session is
		// invalidated, so any other outcome is treated as a live session.
		try {
			session.getAttribute("test");
			return false;
		} catch (IllegalStateException ise) {
			return true;
		}
	}

}
