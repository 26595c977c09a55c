/*
 * Collects the prompted items under one report element by walking its tree in pre-order with this
 * object as the visitor. For each element that carries prompt values, it turns the value store and
 * every nested delegate into PromptedItem objects. It keeps those that hold at least one prompt
 * definition, gives each an id taken from the element, and adds it to a lazily created collection.
 * retrievePromptedItems clears that shared collection, runs the traversal and then returns it, so
 * the returned collection is reused by the next call.
 */
package com.ralnoro.report.models.prompteditem;

import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.report.models.PromptIdReference;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Used to accumulate prompts of any kind. 
 */
class PromptedItemAccumulator implements ReportElementVisitor {
	
	private ReportElement _rootReportElement;
	/**
	 * Stays null until the first item is added, so a tree without prompts allocates no list.
	 */
	private Collection /* PromptedItem */ _promptedItems = null;
	
	PromptedItemAccumulator(ReportElement reportElement) {
		_rootReportElement = reportElement;
	}

	private ReportElement getRootReportElement() {
		return _rootReportElement;
	}

	/**
	 * Returns the accumulator's own collection rather than a copy, so a later call on the same
	 * instance clears what an earlier caller received.
	 */
	Collection retrievePromptedItems() {
		clearPromptedItems();
		Utils.traversePreOrder(getRootReportElement(), this);
		if (_promptedItems == null) {
			return ListFactory.newList(0);
		}
		return _promptedItems;
	}
	
	private Collection _getPromptedItemsNonNull() {
		if (_promptedItems == null) {
			_promptedItems = ListFactory.newList();
		}
		return _promptedItems;
	}
	
	void addPromptedItem(PromptedItem promptedItem) {
		Collection promptedItems = _getPromptedItemsNonNull();
		// contains relies on PromptedItem.equals, which PromptedItem does not override, so only
		// the identical instance is skipped.
		if (promptedItems.contains(promptedItem)){
			return;
		}
		promptedItems.add(promptedItem);
	}
	
	void clearPromptedItems() {
		if (_promptedItems == null) {
			return;
		}
		_getPromptedItemsNonNull().clear();
	}

	public void visit(ReportElement reportElement) {
		if (reportElement instanceof PromptedElementInterface) {
			PromptedElementInterface promptedReportElement = (PromptedElementInterface) reportElement;
						
			PromptedItem[] promptedItems = _toPromptedItems(promptedReportElement);
			for (int i = 0; i < promptedItems.length; i++) {
				PromptedItem promptedItem = promptedItems[i];
				if (promptedItem.hasPrompt()) {
					// The lookup passes a null prompt definition, so the id depends only on the
					// element. Every item built from one element, delegates included, therefore
					// gets the same id string.
					PromptIdReference promptViewIdRef = ReportUtils.getPromptIdReference(
							reportElement, (PromptDefinitionInterface) null);
					promptedItem.setId(promptViewIdRef.getIdRefString());
					addPromptedItem(promptedItem);
				}
			}
		}
	}
	
	private PromptedItem[] _toPromptedItems(PromptedElementInterface promptedReportElement) {
		// Most of the time there will be only 1 <code>PromptValuesInterface</code> object 
		// per <code>PromptedElementInterface</code>(hence the initial size of 1 for <code>promptedItems</code>)
		// However, its delegates may add more, so <code>promptedItems</code> is
		// an <code>ArrayList</code> instead of an array.
		List promptedItems = new ArrayList(1); 
		
		_toPromptedItems(promptedReportElement.getPromptValues(), promptedItems);
		PromptedItem[] outItems = new PromptedItem[promptedItems.size()];
		promptedItems.toArray(outItems);
		return outItems;
	}
		
	/**
	 * Used to convert any <code>PromptValuesInterface</code> and any 
	 * of its delegates to one or more <code>PromptedItem</code>s.
	 */
	private static void _toPromptedItems(PromptValuesInterface valueStore, List promptedItems) {
		// Recurses depth-first, adding each store before its delegates. For example, store A with
		// delegates B and C, where B has delegate D, yields A, B, D, C.
		if (valueStore == null) {
			return;  // nothing to do 
		}
		
		PromptedItem promptedItem = new PromptedItem(valueStore);
		promptedItems.add(promptedItem);
		
		Collection delegateValueStores = valueStore.getPromptValuesDelegates();
		if (!Utils.isEmpty(delegateValueStores)) {
			Iterator dItor = delegateValueStores.iterator();
			PromptValuesInterface delegate;
			while (dItor.hasNext()) {
				delegate = (PromptValuesInterface) dItor.next();
				_toPromptedItems(delegate, promptedItems);
			}
		}
	}

	
}
