package com.ralnoro.report.models.prompteditem;

import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A single report item containing one or more prompts, along with other information about the prompts.
 */
public class PromptedItem {
	
	/**
	 * Stays null until the accumulator assigns the id of the owning report element.
	 */
	private String _id = null;
	private PromptValuesInterface _valueStore;
	
	/**
	 * Package-private so that only this package creates items; the value store may be null, which
	 * every accessor checks.
	 */
	PromptedItem(PromptValuesInterface valueStore) {
		_valueStore = valueStore;
	}
	
	/**
	 * This is the <code>PromptValuesInterface</code> object for this <code>PromptedItem</code>
	 */
	public PromptValuesInterface getValueStore() {
		return _valueStore;
	}
	
	/**
	 * The prompts are contained in the PromptGroupInterface. It may be preferable for clients to 
	 * obtain the prompt group this way rather than through lower-level interfaces.
	 * 
	 * @return The prompt group or <code>null</code> if none is available
	 */
	public PromptGroupInterface getGroup() {
		PromptValuesInterface valueStore = getValueStore();
		if (valueStore == null) {
			return null;
		}
		return valueStore.getPromptGroup();
	}
	
	public String getId() {
		return _id;
	}
	
	/**
	 * Items created from the same element, including its delegate stores, all get that element's
	 * id, so the id alone does not tell them apart.
	 */
	void setId(String inId) {
		_id = inId;
	}
	
	PromptDefinitionInterface getPromptDefinitionById(String id) {
		PromptValuesInterface valueStore = getValueStore();
		if (valueStore == null) {
			return null;
		}
		
		return getPromptDefinitionById(id, valueStore);
	}
	
	private static PromptDefinitionInterface getPromptDefinitionById(String id, 
			PromptValuesInterface valueStore) {
		PromptGroupInterface group = valueStore.getPromptGroup();
		if (group != null) {
			// The search covers nested subgroups; the first definition whose prompt id equals the
			// given id is returned.
			List containedPrompts = group.getPromptDefinitionsAndSubgroups(
					new ArrayList(), true /*recursive*/, true, false);
			PromptDefinitionInterface match = _lookupPromptDefinitionById(id, containedPrompts);
			if (match != null) {
				return match;
			}
		}
		return null;
	}
	
	private static PromptDefinitionInterface _lookupPromptDefinitionById(
			String id, Collection promptDefinitions) {
		if (Utils.isEmpty(promptDefinitions)) {
			return null;
		}
		
		Iterator pdItor = promptDefinitions.iterator();
		PromptDefinitionInterface pd;
		while (pdItor.hasNext()) {
			pd = (PromptDefinitionInterface) pdItor.next();
			// A null id matches a definition whose prompt id is null.
			if (Utils.equalsConsiderNull(pd.getPromptID(), id)) {
				return pd;
			}
		}
		return null;
	}
	
	/**
	 * False when there is no store or its group has no definitions at any depth.
	 */
	boolean hasPrompt() {
		PromptValuesInterface valueStore = getValueStore();
		if (valueStore == null) {
			return false;
		}
		return hasPrompt(valueStore);
	}
	
	private static boolean hasPrompt(
			PromptValuesInterface valueStore) {
		return Utils.containsPromptDefinitions(
				valueStore.getPromptGroup(),
				true /*recursive*/);
	}
	
}
