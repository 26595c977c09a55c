/*
 * Static helpers for working with SAS prompt definitions, prompt groups and their value stores.
 * They answer shape questions about a definition (range, maximum responses, value provider),
 * remove change listeners from a store under a lock on that store, and read a prompt value as a
 * list, logging checked failures. The copy methods move values from one store to another for
 * prompts the two groups share, optionally pushing into the target's delegates or pulling from the
 * source's delegates recursively. Delegate chains are flattened depth-first, each level's direct
 * delegates added before its children are visited.
 */
package com.ralnoro.apps.citation.model.prompts.sas;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.prompts.PromptException;
import com.ralnoro.prompts.PromptValueChangeListener;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.prompts.definitions.BaseDefinitionRangeInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.SelectableDefinitionInterface;
import com.ralnoro.prompts.definitions.ValueProviderDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.report.models.prompteditem.Utils;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for SAS prompt definitions, prompt groups and value stores.
 */
public class SASPromptUtil {
	/**
	 * Private so the class serves only as a holder of static methods.
	 */
	private SASPromptUtil() {}

	public static boolean isRangePrompt(PromptDefinitionInterface prompt) {
		return (prompt instanceof BaseDefinitionRangeInterface);
	}

	/**
	 * Returns true for a maximum above one and also for a negative maximum; a definition that is
	 * not selectable gets the default of 1 and so returns false.
	 */
	public static boolean isMultipleValuesAllowed(
		PromptDefinitionInterface prompt) {
		int minResponseCount = getMaximumResponses(prompt);

		return ((minResponseCount < 0) || (minResponseCount > 1));
	}

	public static int getMaximumResponses(
		PromptDefinitionInterface sasPrompt) {
		int maximumResponses = 1;

		if (sasPrompt instanceof SelectableDefinitionInterface) {
			SelectableDefinitionInterface sdi =
				(SelectableDefinitionInterface)sasPrompt;

			maximumResponses = sdi.getMaximumValueCount();
		}

		return maximumResponses;
	}

	/**
	 * Takes a snapshot array of listeners and removes each one while holding the store's monitor,
	 * so the loop does not iterate the store's live listener set.
	 */
	public static void removeAllPromptValueChangeListeners(PromptValuesInterface valueStore) {
		synchronized (valueStore) {
			PromptValueChangeListener[] listeners = valueStore.getPromptValueChangeListeners();

			if (listeners == null)
				return;

			for (int i = 0; i < listeners.length; ++i)
				valueStore.removePromptValueChangeListener(listeners[i]);
		}
	}

	/**
	 * Returns without change for a null or empty type array or a null store; a listener is removed
	 * when it is an instance of any listed type, subclasses included.
	 */
	public static void removePromptValueChangeListeners(PromptValuesInterface valueStore, Class[] listenerTypes) {
		if ((listenerTypes == null) || (listenerTypes.length < 1))
			return;

		if (valueStore == null)
			return;

		synchronized (valueStore) {
			PromptValueChangeListener[] listeners = valueStore.getPromptValueChangeListeners();

			if (listeners == null)
				return;

			for (int i = 0; i < listeners.length; ++i) {
				PromptValueChangeListener
				listener = listeners[i];

				if (_isOneOfTypes(listener, listenerTypes))
					valueStore.removePromptValueChangeListener(listener);
			}
		}
	}

	private static boolean _isOneOfTypes(Object obj, Class[] types) {
		if (types == null)
			return false;

		for (int i = 0; i < types.length; ++i)
			if (types[i].isInstance(obj))
				return true;

		return false;
	}

	/**
	 * Returns a new empty list when the store reports no value; runtime exceptions propagate
	 * unchanged, while checked exceptions are logged at WARN and also yield an empty list.
	 */
	public static List getPromptValueAsList(PromptValuesInterface valueStore, PromptDefinitionInterface prompt) {
		if (!valueStore.isPromptValueAvailable(prompt))
			return ListFactory.newList(0);

		try {
			return valueStore.getPromptValueAsList(prompt);
		}
		catch (RuntimeException re) {
			throw re;
		}
		catch (Exception e) {
			_getLog().log(Log.WARN, e);

			return ListFactory.newList(0);
		}
	}

	public static boolean containsPromptDefinitions(PromptGroupInterface group, boolean recursive) {
		if (group == null)
			return false;

		List containedPrompts =
			group.getPromptDefinitionsAndSubgroups(
				new ArrayList(), recursive, true, false);

		return !CommonUtils.isEmpty(containedPrompts);
	}

	/**
	 * Removes each immediate subgroup returned by the group and returns true if there was at least
	 * one; returns false for a null group or one with no subgroups.
	 */
	public static boolean removeSubGroups(PromptGroupInterface group) {
		if (group == null)
			return false;

		Collection immediateSGs =
			group.getPromptDefinitionsAndSubgroups(
				new ArrayList(), false, false, true);

		if (CommonUtils.isEmpty(immediateSGs))
			return false;

		Iterator sgItor = immediateSGs.iterator();
		PromptGroupInterface
		subGroup;

		while (sgItor.hasNext()) {
			subGroup = (PromptGroupInterface)sgItor.next();

			group.removePromptSubgroup(subGroup);
		}

		return true;
	}

	public static Collection getDelegatesRecursive(PromptValuesInterface valueStore) {
		Collection outItems = ListFactory.newList(2);

		getDelegatesRecursive(valueStore, outItems);

		return outItems;
	}

	/**
	 * Example: if a store has delegates [D1, D2] and D1 has delegate E, the direct pair is merged
	 * first, then recursion into D1 adds E, giving [D1, D2, E].
	 */
	public static void getDelegatesRecursive(PromptValuesInterface valueStore, Collection delegates) {
		Collection pendingDelegates = valueStore.getPromptValuesDelegates();

		if (!CommonUtils.isEmpty(pendingDelegates)) {
			CommonUtils.addNonDuplicates(pendingDelegates, delegates);

			Iterator                  pdItor = pendingDelegates.iterator();
			PromptValuesInterface
			pendingDelegate;

			while (pdItor.hasNext()) {
				pendingDelegate = (PromptValuesInterface)pdItor.next();

				getDelegatesRecursive(pendingDelegate, delegates);
			}
		}
	}

	public static void copyValues(
		PromptValuesInterface source, PromptValuesInterface target)
	throws PromptException {
		copyValues(source, target, false);
	}

	/**
	 * The source is copied first, then each source delegate recursively, so a delegate processed
	 * later overrides the source: its set values replace earlier ones, and its unset, non-fixed
	 * prompts clear them.
	 */
	public static void copyValuesFromSourceAndSourceDelegates(
		PromptValuesInterface source, PromptValuesInterface target, boolean copyToDelegates)
		throws PromptException {
		copyValues(source, target, copyToDelegates);

		Collection sourceDelegates = source.getPromptValuesDelegates();

		if (!CommonUtils.isEmpty(sourceDelegates)) {
			Iterator                     delegateItor = sourceDelegates.iterator();
			PromptValuesInterface
			sourceDelegate;

			while (delegateItor.hasNext()) {
				sourceDelegate = (PromptValuesInterface)delegateItor.next();

				copyValuesFromSourceAndSourceDelegates(
					sourceDelegate, target, copyToDelegates);
			}
		}
	}

	/**
	 * Returns without change if either store has no prompt group; only prompts found in both
	 * groups' recursive definition lists are touched.
	 */
	public static void copyValues(PromptValuesInterface source, PromptValuesInterface target,
		boolean copyToDelegates)
	throws PromptException {
		PromptGroupInterface sourceGroup = source.getPromptGroup();
		PromptGroupInterface targetGroup = target.getPromptGroup();

		if ((sourceGroup == null) || (targetGroup == null))
			return;

		Collection promptDefs = sourceGroup.getPromptDefinitions(true);
		Collection targetDefs = targetGroup.getPromptDefinitions(true);

		if (!CommonUtils.isEmpty(promptDefs)) {
			Iterator                  pdItor = promptDefs.iterator();
			PromptDefinitionInterface sourcePrompt;

			while (pdItor.hasNext()) {
				sourcePrompt = (PromptDefinitionInterface)pdItor.next();

				if (targetDefs.contains(sourcePrompt)) {
					if (source.isPromptValueSet(sourcePrompt)) {
						Object value = source.getPromptValue(sourcePrompt);

						target.setPromptValue(sourcePrompt, value);
					}
					else
						if (!sourcePrompt.isFixed())
							target.clearPromptValue(sourcePrompt);
				}
			}
		}

		// Each target delegate receives the same source values, and the flag passes down so
		// delegates of delegates are reached as well.
		if (copyToDelegates) {
			// propagate values to delegates, if any, of the target
			Collection delegates = target.getPromptValuesDelegates();

			if (!CommonUtils.isEmpty(delegates)) {
				Iterator                  delegateItor = delegates.iterator();
				PromptValuesInterface
				targetDelegate;

				while (delegateItor.hasNext()) {
					targetDelegate = (PromptValuesInterface)delegateItor.next();

					copyValues(source, targetDelegate, copyToDelegates);
				}
			}
		}
	}

	// serializes the persistable form of the prompt value to XML
	public static String toTransportableValue(Object promptValue)
	throws Exception {
		// The cast throws ClassCastException if the persistable form is not a BasePersistedValue;
		// any failure from serialization propagates to the caller.
		BasePersistedValue persistenceInterface = (BasePersistedValue) ValueUtil.getPersistableValue(promptValue);
		String
		transportableValue =
			Utils.getXMLForObject(
				persistenceInterface, null);

		return transportableValue;
	}

	/**
	 * Returns null for any definition that is not a value-provider definition.
	 */
	public static ValueProviderInterface getValueProvider(PromptDefinitionInterface promptDefinition) {
		if (promptDefinition instanceof ValueProviderDefinitionInterface) {
			ValueProviderDefinitionInterface
			sPrompt = (ValueProviderDefinitionInterface)promptDefinition;

			return sPrompt.getValueProvider();
		}

		return null;
	}

	private static Log _getLog() {
		// Fetched on each call through the session-less accessor, so logging works without an
		// active user session.
		return SessionScopeManager.getLogWOSession(SASPromptUtil.class);
	}
}
