/*
 * Runs a prompt session for one report element. initialize clears earlier state and resets the
 * label manager. It then either builds a hard-coded demo group, when a system property asks for
 * it, or retrieves the element's parameterized report items and wraps each one in a
 * PromptedSessionReportItem. Each wrapper shares this session's resource state and one label
 * manager. All items are initialized before any is added. addPromptedItem also copies each item's
 * prompts into a flat list, so prompt indexes run across items in the order they were added, and
 * clearPromptedItems empties both.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.prompts.sas.DefaultPromptedItem;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultPromptedSessionItem;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.KeyManagerInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedSessionItemInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.storage.valueprovider.StaticValueProvider;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.ValueItem;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import com.ralnoro.apps.citation.util.Log;

public class ReportElementPromptSession extends SASPromptSession {
	/**
	 * Read once when the class loads and defaults to false; when true, initialize builds the demo
	 * session instead of querying the report element.
	 */
	private static boolean _USE_DEMO_SESSION = PropertyHelper.getPropertyAsBool(
			"webreportstudio.prompts.use.demo.prompt.session", false);

	private ReportElement _reportElement;
	private HttpActionProvider _actionProvider;
	/**
	 * Flat list of every prompt from every added item, in the order added; it backs
	 * getPromptInterface, getPromptCount and indexOf.
	 */
	private List _promptInterfaces = ListFactory.newList();
	/**
	 * One manager shared by all session items created in a single initialize call, so all of them
	 * draw group labels from the same manager.
	 */
	private KeyManagerInterface _groupLabelManager;
	private PromptedResourceState _promptedResourceState;

	public ReportElementPromptSession(ReportElement reportElement, SessionScopeManager sessionManager) {
		super(sessionManager);

		this._reportElement = reportElement;
		_resetGroupLabelManager();
	}

	private void _resetGroupLabelManager() {
		// Replaced with a new instance so each initialize starts with a manager that no earlier
		// item has used.
		_groupLabelManager = new GroupLabelManager(getSessionManager());
	}

	public PromptedResourceState getPromptedResourceState() {
		return _promptedResourceState;
	}

	public void setPromptedResourceState(PromptedResourceState state) {
		_promptedResourceState = state;
	}

	private ReportElement getReportElement() {
		return _reportElement;
	}

	private KeyManagerInterface getGroupLabelManager() {
		return _groupLabelManager;
	}

	public HttpActionProvider getActionProvider() {
		// Created lazily on first use; the locale is set only at creation, so a later change to
		// the session locale is not applied to this provider.
		if (_actionProvider == null) {
			_actionProvider = ActionUtil.newActionProvider();
			_actionProvider.setLocale(getSessionLocale());
		}
		return _actionProvider;
	}

	protected void addPromptedItem(PromptedSessionItemInterface promptedItem) {
		super.addPromptedItem(promptedItem);

		// Prompts are appended after those of earlier items: items with 2 and then 3 prompts give
		// indexes 0–1 and 2–4.
		int promptCount = promptedItem.getPromptCount();
		for (int i = 0; i < promptCount; i++) {
			_promptInterfaces.add(promptedItem.getPrompt(i));
		}
	}

	protected void clearPromptedItems() {
		super.clearPromptedItems();
		_promptInterfaces.clear();
	}

	public final PromptInterface getPromptInterface(int index) {
		// An index outside 0 to getPromptCount() - 1 throws IndexOutOfBoundsException from
		// List.get.
		return (PromptInterface) _promptInterfaces.get(index);
	}

	public int getPromptCount() {
		return _promptInterfaces.size();
	}

	public synchronized void initialize() throws PromptException {
		// Old items and prompts are cleared before the label manager is reset, so nothing from a
		// previous run remains.
		clearPromptedItems();
		_resetGroupLabelManager();

		if (_USE_DEMO_SESSION) {
			_initializeDemoSession();
			return;
		}

		// When no items are returned, the session is left empty with zero prompts.
		PromptedReportItem[] promptedItems = RomBasedPromptServices.retrieveParameterizedItems(getReportElement(),
				getSessionManager());
		if (promptedItems.length > 0) {
			List promptedSessionItems = ListFactory.newList(promptedItems.length);

			try {
				for (int i = 0; i < promptedItems.length; ++i) {
					PromptedReportItem promptedItem = promptedItems[i];
					PromptedSessionReportItem promptedSessionItem = new PromptedSessionReportItem(promptedItem,
							getSessionManager());
					// The resource state and the shared label manager are set before initialize,
					// so the item initializes with them; this replaces the label manager the item
					// created in its constructor.
					promptedSessionItem.setPromptedResourceState(getPromptedResourceState());
					promptedSessionItem.setGroupLabelManager(getGroupLabelManager());

					promptedSessionItem.initialize();

					promptedSessionItems.add(promptedSessionItem);
				}
			} catch (Exception exc) {
				// Any failure stops the loop. Because items are only added after the loop, none of
				// the partly built items reach the session. The exception is rethrown wrapped in a
				// PromptException with code 12.
				getLog().log(Log.WARN, exc);

				throw new PromptException(12, exc);
			}

			// Second phase: addPromptedItem runs only once every item has initialized, which also
			// fills the flat prompt list.
			Iterator psiItor = promptedSessionItems.iterator();
			while (psiItor.hasNext()) {
				PromptedSessionItemInterface psi = (PromptedSessionItemInterface) psiItor.next();
				addPromptedItem(psi);
			}

			promptedSessionItems.clear();
		}
	}

	public int indexOf(PromptInterface prompt) {
		// Returns -1 when the prompt is not in the list; matching follows List.indexOf and uses
		// equals.
		return _promptInterfaces.indexOf(prompt);
	}

	// initialization of demo session
	private void _initializeDemoSession() {
		clearPromptedItems();

		PromptGroupInterface demoPG = _prepareDemoPromptGroup();
		PromptValuesInterface demoPV = new PromptValues(demoPG);
		// The demo uses plain PromptValues and a DefaultPromptedItem, so it gets neither the
		// report-based factory nor the GroupLabelManager set up for report items.
		DefaultPromptedItem promptedItem = new DefaultPromptedItem(demoPV, getSessionManager());

		DefaultPromptedSessionItem promptedSessionItem = new DefaultPromptedSessionItem(promptedItem, getSessionManager());

		addPromptedItem(promptedSessionItem);
	}

	/**
	 * Builds a section group holding a region prompt and three subgroups: table, graph, and a
	 * stored process group that itself holds two nested subgroups.
	 */
	private PromptGroupInterface _prepareDemoPromptGroup() {
		Locale locale = getSessionLocale();

		PromptGroup demoSectionGroup = new PromptGroup();
		demoSectionGroup.setPromptGroupLabel("Section 1 prompts", locale);

		// section-level prompt 1
		String pLabel = "Regions:";
		String pDesc = "Select regions of interest.";
		int maxValueCount = -1;
		List pAvailValues = ListFactory.newList(6);
		pAvailValues.add(new ValueItem("NORTHEAST", "NORTHEAST"));
		pAvailValues.add(new ValueItem("SOUTHEAST", "SOUTHEAST"));
		pAvailValues.add(new ValueItem("NORTHWEST", "NORTHWEST"));
		pAvailValues.add(new ValueItem("SOUTHWEST", "SOUTHWEST"));
		pAvailValues.add(new ValueItem("CANADA", "CANADA"));
		pAvailValues.add(new ValueItem("CENTRAL", "CENTRAL"));
		PromptDefinitionInterface sectionRegionPrompt = _newDemoPrompt(pLabel, pDesc, 1, maxValueCount, pAvailValues,
				locale);

		demoSectionGroup.addPromptDefinition(sectionRegionPrompt);

		// subgroup with prompts for a table element
		PromptGroup tableGroup = new PromptGroup();
		tableGroup.setPromptGroupLabel("Table prompts", locale);
		demoSectionGroup.addPromptSubgroup(tableGroup);

		// prompt #2
		pLabel = "Cities:";
		pDesc = "Select cities of interest.";
		maxValueCount = -1;
		pAvailValues = ListFactory.newList(6);
		pAvailValues.add(new ValueItem("Boston", "Boston"));
		pAvailValues.add(new ValueItem("New York", "New York"));
		pAvailValues.add(new ValueItem("Philadelpia", "Philadelphia"));
		pAvailValues.add(new ValueItem("Atlanta", "Atlanta"));
		pAvailValues.add(new ValueItem("Charlotte", "Charlotte"));
		pAvailValues.add(new ValueItem("Miami", "Miami"));
		PromptDefinitionInterface tableCityPrompt = _newDemoPrompt(pLabel, pDesc, 1, maxValueCount, pAvailValues,
				locale);
		tableGroup.addPromptDefinition(tableCityPrompt);

		// subgroup with prompts for a graph element
		PromptGroup graphGroup = new PromptGroup();
		graphGroup.setPromptGroupLabel("Graph prompts", locale);
		demoSectionGroup.addPromptSubgroup(graphGroup);

		// prompt #3
		PromptDefinitionInterface graphCityPrompt = _newDemoPrompt(pLabel, pDesc, 1, maxValueCount, pAvailValues,
				locale);
		graphGroup.addPromptDefinition(graphCityPrompt);

		// subgroup with prompts for a stored process container element
		PromptGroup storedProcGroup = new PromptGroup();
		storedProcGroup.setPromptGroupLabel("Demo Stored Process Prompts", locale);
		demoSectionGroup.addPromptSubgroup(storedProcGroup);

		// subgroup with demographic prompts, nested in the stored proc container
		PromptGroup spDemographicPrompts = new PromptGroup();
		spDemographicPrompts.setPromptGroupLabel("Demographic Prompts", locale);
		storedProcGroup.addPromptSubgroup(spDemographicPrompts);

		// stored proc nested prompt #1
		pLabel = "Gender:";
		pDesc = "Please specify your gender.";
		maxValueCount = 1;
		pAvailValues = ListFactory.newList(6);
		pAvailValues.add(new ValueItem("Male", "Male"));
		pAvailValues.add(new ValueItem("Female", "Female"));
		PromptDefinitionInterface spGenderPrompt = _newDemoPrompt(pLabel, pDesc, 1, maxValueCount, pAvailValues, locale);
		spDemographicPrompts.addPromptDefinition(spGenderPrompt);

		// stored proc nested prompt #2
		pLabel = "Age:";
		pDesc = "Enter your age.";
		maxValueCount = 1;
		pAvailValues = null;
		// A minimum of 0 with null values, so _newDemoPrompt sets no value provider for this
		// prompt.
		PromptDefinitionInterface spAgePrompt = _newDemoPrompt(pLabel, pDesc, 0, maxValueCount, pAvailValues, locale);
		spDemographicPrompts.addPromptDefinition(spAgePrompt);

		// subgroup with special interest prompts, nested in the stored proc
		// container
		PromptGroup spSpecInterestPrompts = new PromptGroup();
		spSpecInterestPrompts.setPromptGroupLabel("Special Interests", locale);
		storedProcGroup.addPromptSubgroup(spSpecInterestPrompts);

		// stored proc nested prompt #3
		pLabel = "Hobby:";
		pDesc = "Please enter your favorite hobby.";
		maxValueCount = 1;
		pAvailValues = null;
		PromptDefinitionInterface spHobbyPrompt = _newDemoPrompt(pLabel, pDesc, 0, maxValueCount, pAvailValues, locale);
		spSpecInterestPrompts.addPromptDefinition(spHobbyPrompt);

		return demoSectionGroup;
	}

	private static PromptDefinitionInterface _newDemoPrompt(String pLabel, String pDesc, int minValueCount,
			int maxValueCount, List pAvailValues, Locale locale) {
		TextDefinition prompt = new TextDefinition();
		// The label text serves as both the prompt name and its localized label.
		prompt.setPromptName(pLabel);
		prompt.setPromptLabel(pLabel, locale);
		prompt.setPromptDescription(pDesc, locale);
		prompt.setMaximumValueCount(maxValueCount);
		prompt.setMinimumValueCount(minValueCount);
		// A null or empty list leaves the definition with no value provider.
		if (!CommonUtils.isEmpty(pAvailValues)) {
			StaticValueProvider regionVp = new StaticValueProvider(pAvailValues, locale);
			prompt.setValueProvider(regionVp);
		}
		return prompt;
	}
}
