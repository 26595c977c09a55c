/*
 * Binds one prompt definition to the value store it is resolved against, and records the prompt
 * graph around that pairing: direct dependencies and dependents (other resolved prompts), choice
 * filters and annotations. Each add method checks element types before touching any state and
 * creates its list lazily, so getters fall back to an immutable empty list until something is
 * added. The aggregate getters walk the graph depth-first, merging each visited prompt's direct
 * collection into one result list. The choice-filter aggregate follows dependencies only,
 * gathering expressions from this prompt and everything it depends on, while the static finder
 * lets callers reuse an existing pairing from a collection.
 */
package com.ralnoro.apps.citation.model.prompts.sas;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.CascadableFilter;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionMessage;

// a prompt definition paired with the value store it is resolved against
public class ResolvedPrompt implements ResolvedPromptInterface {
	// fulfills the ResolvedPromptInterface({promptDef,valueStore}) tuple
	private PromptDefinitionInterface _promptDefinition;
	private PromptValuesInterface _valueStore;
	/**
	 * These three collections and the annotation list stay null until their first add, which is
	 * why every getter tests for null before wrapping.
	 */
	private Collection            _directPromptDependents = null;
	private Collection            _directPromptDependencies = null;
	private Collection            _directChoiceFilters = null;
	private List                  _annotations = null;

	/**
	 * Scans the candidates in iteration order and returns the first whose definition and value
	 * store both match; returns null for a null or empty collection or when nothing matches.
	 */
	public static ResolvedPromptInterface findResolvedPrompt(
		Collection resolvedPrompts, PromptDefinitionInterface promptDefinition,
		PromptValuesInterface valueStore) {
		if (!CommonUtils.isEmpty(resolvedPrompts)) {
			// order does not really matter...best case = 1st, worst case = Nth
			Iterator rpItor = resolvedPrompts.iterator();

			while (rpItor.hasNext()) {
				ResolvedPromptInterface resolvedPrompt =
					(ResolvedPromptInterface)rpItor.next();

				// Definitions match only by reference, not equals; the store matches when it is
				// the candidate's store itself or one of that store's direct delegates.
				if ((resolvedPrompt.getPromptDefinition() == promptDefinition)
					&& _isXSameOrDelegateOfY(
						valueStore, resolvedPrompt.getValueStore()))
					return resolvedPrompt;
			}
		}

		return null;
	}

	private static boolean _isXSameOrDelegateOfY(
		PromptValuesInterface pvX, PromptValuesInterface pvY) {
		if (pvX == pvY)
			return true;

		return _isDelegate(pvX, pvY);
	}

	/**
	 * Looks only one level down: a delegate of a delegate of pvY does not count.
	 */
	private static boolean _isDelegate(
		PromptValuesInterface pvX, PromptValuesInterface pvY) {
		// determine whether pvX is a delegate of pvY
		if ((pvX != null) && (pvY != null)) {
			Collection yDelegates = pvY.getPromptValuesDelegates();

			if (!CommonUtils.isEmpty(yDelegates))
				return yDelegates.contains(pvX);
		}

		return false;
	}

	public ResolvedPrompt(
		PromptDefinitionInterface promptDefinition,
		PromptValuesInterface valueStore) {
		_promptDefinition = promptDefinition;
		_valueStore = valueStore;
	}

	public PromptDefinitionInterface getPromptDefinition() {
		return _promptDefinition;
	}

	public PromptValuesInterface getValueStore() {
		return _valueStore;
	}

	public void addDirectPromptDependencies(Collection promptDependencies) {
		if (!CommonUtils.isEmpty(promptDependencies)) {
			// Every element must be a ResolvedPromptInterface, or nothing is added and
			// IllegalArgumentException is thrown.
			if (!_typeCheck(
				promptDependencies,
				ResolvedPromptInterface.class))

				throw new IllegalArgumentException();

			// Created on the first non-empty add and sized to that first batch; later batches
			// merge into the same list.
			if (_directPromptDependencies == null)
				_directPromptDependencies = ListFactory.newList(promptDependencies.size());

			CommonUtils.addNonDuplicates(promptDependencies,
				_directPromptDependencies);
		}
	}

	public Collection getDirectPromptDependencies() {
		// The unmodifiable view prevents callers from editing the list directly but still shows
		// entries added after this call returns.
		return (_directPromptDependencies == null)
		? Collections.EMPTY_LIST
		: Collections.unmodifiableCollection(_directPromptDependencies);
	}

	/**
	 * Example: if A depends on B and B depends on C, A's direct list adds [B], then recursion into
	 * B adds [C], giving [B, C].
	 */
	public Collection getAggregatePromptDependencies() {
		Collection directDependencies = getDirectPromptDependencies();

		if (CommonUtils.isEmpty(directDependencies))
			return Collections.EMPTY_LIST;

		List aggregateDependencies =
			ListFactory.newList(directDependencies.size());

		// The walk starts from this prompt, but only what it reaches is added, so this prompt
		// itself is not put in the result by this step.
		_collectAggregateDependencies(this, aggregateDependencies);

		return aggregateDependencies;
	}

	private void _collectAggregateDependencies(
		ResolvedPromptInterface resolvedPrompt, List aggregates) {
		Collection directDependencies =
			resolvedPrompt.getDirectPromptDependencies();

		if (!CommonUtils.isEmpty(directDependencies)) {
			CommonUtils.addNonDuplicates(directDependencies, aggregates);

			Iterator ddItor = directDependencies.iterator();

			while (ddItor.hasNext()) {
				ResolvedPromptInterface dependency =
					(ResolvedPromptInterface)ddItor.next();

				_collectAggregateDependencies(dependency, aggregates);
			}
		}
	}

	/**
	 * Same contract as addDirectPromptDependencies: all elements must be ResolvedPromptInterface
	 * or IllegalArgumentException is thrown with nothing added.
	 */
	public void addDirectPromptDependents(Collection promptDependents) {
		if (!CommonUtils.isEmpty(promptDependents)) {
			if (!_typeCheck(
				promptDependents,
				ResolvedPromptInterface.class))

				throw new IllegalArgumentException();

			if (_directPromptDependents == null)
				_directPromptDependents = ListFactory.newList(promptDependents.size());

			CommonUtils.addNonDuplicates(promptDependents,
				_directPromptDependents);
		}
	}

	public Collection getDirectPromptDependents() {
		return (_directPromptDependents == null)
		? Collections.EMPTY_LIST
		: Collections.unmodifiableCollection(_directPromptDependents);
	}

	private void _collectAggregateDependents(
		ResolvedPromptInterface resolvedPrompt, List aggregates) {
		Collection directDependents =
			resolvedPrompt.getDirectPromptDependents();

		if (!CommonUtils.isEmpty(directDependents)) {
			CommonUtils.addNonDuplicates(directDependents, aggregates);

			Iterator ddItor = directDependents.iterator();

			while (ddItor.hasNext()) {
				ResolvedPromptInterface dependent =
					(ResolvedPromptInterface)ddItor.next();

				_collectAggregateDependents(dependent, aggregates);
			}
		}
	}

	/**
	 * Mirrors getAggregatePromptDependencies in the other direction, collecting every prompt
	 * reachable through dependent links, depth-first.
	 */
	public Collection getAggregatePromptDependents() {
		Collection directDependents = getDirectPromptDependents();

		if (CommonUtils.isEmpty(directDependents))
			return Collections.EMPTY_LIST;

		List aggregateDependents =
			ListFactory.newList(directDependents.size());

		_collectAggregateDependents(this, aggregateDependents);

		return aggregateDependents;
	}

	public void addDirectChoiceFilters(Collection filters) {
		if (!CommonUtils.isEmpty(filters)) {
			if (!_typeCheck(
				filters,
				CascadableFilter.class))
				throw new IllegalArgumentException();

			if (_directChoiceFilters == null)
				_directChoiceFilters = ListFactory.newList(filters.size());

			CommonUtils.addNonDuplicates(filters, _directChoiceFilters);
		}
	}

	private Collection _getDirectChoiceFilters() {
		return (_directChoiceFilters == null)
		? Collections.EMPTY_LIST
		: Collections.unmodifiableCollection(_directChoiceFilters);
	}

	/**
	 * Equal expressions produced by different filters appear once, because each is kept only if
	 * the output list does not already contain it.
	 */
	public Collection getDirectChoiceFilterExpressions() {
		Collection dcfs = _getDirectChoiceFilters();

		if (CommonUtils.isEmpty(dcfs))
			return Collections.EMPTY_LIST;

		// transform cascadable-filter to expression, filter-out duplicates, nulls, etc
		List outList = ListFactory.newList(dcfs.size());

		Iterator dcfItor = dcfs.iterator();

		while (dcfItor.hasNext()) {
			ExpressionInterface expr =
				_toExpression((CascadableFilter)dcfItor.next());

			if ((expr != null) && !outList.contains(expr))
				outList.add(expr);
		}

		return outList;
	}

	private static ExpressionInterface _toExpression(CascadableFilter filter) {
		return filter.getExpression();
	}

	/**
	 * When this prompt has no direct expressions of its own, the empty list is returned at once
	 * and the dependencies are not visited.
	 */
	public Collection getAggregateChoiceFilterExpressions() {
		Collection directChoiceFilterExpressions =
			getDirectChoiceFilterExpressions();

		if (CommonUtils.isEmpty(directChoiceFilterExpressions))
			return Collections.EMPTY_LIST;

		List aggregateChoiceFilters =
			ListFactory.newList(directChoiceFilterExpressions.size());

		_collectAggregateChoiceFilterExpressions(this, aggregateChoiceFilters);

		return aggregateChoiceFilters;
	}

	private void _collectAggregateChoiceFilterExpressions(
		ResolvedPromptInterface resolvedPrompt, List aggregates) {
		Collection directChoiceFilterExpressions =
			resolvedPrompt.getDirectChoiceFilterExpressions();
		CommonUtils.addNonDuplicates(
			directChoiceFilterExpressions, aggregates);

		Collection directPromptDependencies =
			resolvedPrompt.getDirectPromptDependencies();

		Iterator ddItor = directPromptDependencies.iterator();

		while (ddItor.hasNext()) {
			ResolvedPromptInterface dependency =
				(ResolvedPromptInterface)ddItor.next();

			_collectAggregateChoiceFilterExpressions(dependency, aggregates);
		}
	}

	/**
	 * An empty collection passes; a null element fails, since Class.isInstance returns false for
	 * null.
	 */
	private boolean _typeCheck(Collection collection, Class type) {
		if (CommonUtils.isEmpty(collection))
			return true;

		Iterator cItor = collection.iterator();
		Object   item;

		while (cItor.hasNext()) {
			item = cItor.next();

			if (!type.isInstance(item))
				return false;
		}

		return true;
	}

	private List _getAnnotationsNonNull() {
		if (_annotations == null)
			_annotations = ListFactory.newList();

		return _annotations;
	}

	/**
	 * An annotation equal to one already held is ignored, so the list keeps first-added order
	 * without repeats.
	 */
	public void addAnnotation(ActionMessage annotation) {
		List annotations = _getAnnotationsNonNull();

		if (!annotations.contains(annotation))
			annotations.add(annotation);
	}

	/**
	 * Returns null, not an empty array, when no annotation was ever added; otherwise a new array
	 * copied from the list.
	 */
	public ActionMessage[] getAnnotations() {
		if (CommonUtils.isEmpty(_annotations))
			return null;

		ActionMessage[] rvals = new ActionMessage[_annotations.size()];

		_annotations.toArray(rvals);

		return rvals;
	}
}
