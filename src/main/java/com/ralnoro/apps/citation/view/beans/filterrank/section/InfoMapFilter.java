/*
 * Adapts a metadata FilterItem to FormFilterInterface so form code can list it, show its label and
 * description, and read its prompts and cascade rules. Package code sets the item and ID through
 * setIqFilterItem and setId after construction; until the item is set, label and description come
 * back as empty strings. getPrompts wraps the item's native prompts for forms.
 * getSelfContainedCascadeRules walks the item's cascades and relies on getIQPromptDependencies to
 * turn each cascade's dependent prompt definitions into prompt IDs.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.OLAPDataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.prompts.iq.IQPromptUtil;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.FilterCascadeInterface;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class InfoMapFilter implements FormFilterInterface {

	private FilterItem _iqFilterItem = null;
	private String _id = null;

	public InfoMapFilter() {
		super();
	}

	/**
	 * Returns an empty string rather than null when no filter item has been set; getDescription
	 * follows the same rule.
	 */
	public String getLabel() {
		FilterItem fi = getIqFilterItem();
		if (fi == null) {
			return "";
		}
		return fi.getLabel();
	}

	public String getDescription() {
		FilterItem fi = getIqFilterItem();
		if (fi == null) {
			return "";
		}
		return fi.getDescription();
	}

	public String getId() {
		return _id;
	}

	void setId(String id) {
		_id = id;
	}

	FilterItem getIqFilterItem() {
		return _iqFilterItem;
	}

	void setIqFilterItem(FilterItem iqFilterItem) {
		_iqFilterItem = iqFilterItem;
	}

	/**
	 * A DataSelectionException from the lookup is swallowed, so a failed lookup yields an empty
	 * string instead of propagating to the caller.
	 */
	public String getDimensionName() {
		String retVal = "";
		try {
			retVal = OLAPDataUtils.getDimensionName(getIqFilterItem());
		}
		catch (DataSelectionException e) {
		}
		return retVal;
	}

	/**
	 * Fixed false for every instance of this class.
	 */
	public boolean isUserDefined() {
		return false;
	}

	/**
	 * Hands back the native list object itself when CommonUtils.isEmpty accepts it. Otherwise it
	 * builds a new list holding one DefaultFormIQPrompt wrapper per native Prompt, in the same
	 * order.
	 */
	public List getPrompts() {
		List nativeIQPrompts = FilterRankUtil.getNativeIQPrompts(getIqFilterItem());
		if (CommonUtils.isEmpty(nativeIQPrompts)) {
			return nativeIQPrompts;
		}
		List outList = ListFactory.newList(nativeIQPrompts.size());
		for (Iterator pItor = nativeIQPrompts.iterator(); pItor.hasNext(); ) {
			Prompt iqPrompt = (Prompt)pItor.next();
			DefaultFormIQPrompt formPrompt = new DefaultFormIQPrompt(iqPrompt);
			outList.add(formPrompt);
		}
		return outList;
	}

	/**
	 * Builds one CascadingPromptRule per cascade reported by getCascades(true). The rule's
	 * cascading ID is the inter-model ID of the cascade's business prompt, and its dependency IDs
	 * are those of the prompts getIQPromptDependencies resolves. Returns null, not an empty array,
	 * when the item has no cascades.
	 */
	public CascadingPromptRuleInterface[] getSelfContainedCascadeRules() {
		CascadingPromptRule outRule;
		List outRules = null;
		Collection localIQCascades;
		FilterItem iqFilter = getIqFilterItem();
		localIQCascades = iqFilter.getCascades(true);
		if (!CommonUtils.isEmpty(localIQCascades)) {
			outRules = ListFactory.newList(localIQCascades.size());
			for (Iterator cItor = localIQCascades.iterator(); cItor.hasNext(); ) {
				FilterCascadeInterface iqCascade = (FilterCascadeInterface)cItor.next();
				Prompt[] iqPromptDependencies = getIQPromptDependencies(iqCascade);
				String[] dependencyPromptIds = null;
				// If no dependency prompt was resolved, the rule keeps null dependency IDs.
				// Example: a cascade whose two dependent definitions both match yields a
				// two-element ID array in the same order.
				if (!CommonUtils.isEmpty(iqPromptDependencies)) {
					dependencyPromptIds = new String[iqPromptDependencies.length];
					for (int dependencyIndex = 0; dependencyIndex < iqPromptDependencies.length; dependencyIndex++) {
						Prompt iqDependencyPrompt = iqPromptDependencies[dependencyIndex];
						dependencyPromptIds[dependencyIndex] = DataUtils.getInterModelID(iqDependencyPrompt);
					}
				}
				outRule = new CascadingPromptRule();
				Prompt dependentIQPrompt = iqCascade.getBusinessPrompt();
				outRule.setCascadingPromptId(DataUtils.getInterModelID(dependentIQPrompt));
				outRule.setDependencyPromptIds(dependencyPromptIds);
				outRules.add(outRule);
			}
		}
		if (outRules == null) {
			return null;
		}
		return (CascadingPromptRuleInterface[])outRules.toArray(new CascadingPromptRuleInterface[outRules.size()]);
	}

	/**
	 * Matches each of the cascade's dependent prompt definitions against the prompts this filter
	 * item references, using IQPromptUtil.findIQPrompt; definitions with no match are dropped.
	 * Returns null when the cascade lists no dependencies, and an empty array when it lists some
	 * but none match.
	 */
	private Prompt[] getIQPromptDependencies(FilterCascadeInterface filterCascade) {
		Prompt iqPromptDependency;
		// 65535 is passed as the flags argument of getResources.
		List iqPromptsReferencedByFilter = getIqFilterItem().getResources(Prompt.class, 65535);
		List outIQPrompts = null;
		Collection promptDefinitionDependencies = filterCascade.getDependentPrompts();
		if (!CommonUtils.isEmpty(promptDefinitionDependencies)) {
			outIQPrompts = ListFactory.newList(promptDefinitionDependencies.size());
			for (Iterator pddItor = promptDefinitionDependencies.iterator(); pddItor.hasNext(); ) {
				PromptDefinitionInterface promptDefinitionDependency = (PromptDefinitionInterface)pddItor.next();
				iqPromptDependency = IQPromptUtil.findIQPrompt(promptDefinitionDependency, iqPromptsReferencedByFilter);
				if (iqPromptDependency != null) {
					outIQPrompts.add(iqPromptDependency);
				}
			}
		}
		if (outIQPrompts == null) {
			return null;
		}
		return (Prompt[])outIQPrompts.toArray(new Prompt[outIQPrompts.size()]);
	}

}
