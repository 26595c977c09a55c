package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.struts.action.ActionMessage;

/**
 * Prompt-specific session managed object used to encapsulated prompting
 * constructs. Sessions manage {@link PromptedSessionItemInterface items}
 * bearing potential Prompts, as well as respond to session events associated
 * with navigation and handling of prompt values.
 */
public abstract class SASPromptSession {
	
	/*
	 * Private variables
	 */
	private SessionScopeManager _sessionManager;
	/**
	 * Created on first use from the session manager and then reused for the life of this session.
	 */
	private Log _log = null;
	/**
	 * Stays null until an item is added, so counting, removal and clearing can skip allocating a
	 * list.
	 */
	private List _promptedItems = null;
	private PromptActionMessages _validationMessages;

	/*
	 * Constructors
	 */
	/**
	 * Creates a prompt session for the given session manager.
	 */
	protected SASPromptSession(SessionScopeManager sessionManager) {
		_sessionManager = sessionManager;
	}

	public abstract HttpActionProvider getActionProvider();

	/*
	 * Session management operations 
	 */
	public SessionScopeManager getSessionManager() {
		return _sessionManager;
	}

	/**
	 * Returns the log in accordance with the sessionManager associated with
	 * this session.
	 */
	protected Log getLog() {
		if (_log == null) {
			_log = getSessionManager().getLog(this);
		}
		return _log;
	}

	public Locale getSessionLocale() {
		return getSessionManager().getLocale();
	}

	/**
	 * Returns the {@link PromptedResourceState} associated with this
	 * session.
	 * 
	 * @return the {@link PromptedResourceState} associated with this
	 *         session.
	 */
	public abstract PromptedResourceState getPromptedResourceState();

	/*
	 * Managed item operations 
	 */
	public final int getPromptedItemCount() {
		// Checks the raw field so counting an empty session does not allocate the list.
		if (_promptedItems == null) {
			return 0;
		}
		return _getPromptedItems().size();
	}

	final int indexOf(PromptedSessionItemInterface promptedItem) {
		// An empty or never-populated session reports -1 without creating the list.
		if (getPromptedItemCount() < 1) {
			return -1;
		}
		return _getPromptedItems().indexOf(promptedItem);
	}

	/**
	 * Retrieves the prompted item at the specified index.
	 */
	public final PromptedSessionItemInterface getPromptedItem(int index) {
		// There is no range check here, so an index outside 0..count-1 fails in the list's own
		// get.
		return (PromptedSessionItemInterface) _getPromptedItems().get(index);
	}

	private final List _getPromptedItems() {
		if (_promptedItems == null) {
			_promptedItems = ListFactory.newList();
		}
		return _promptedItems;
	}

	/**
	 * Adds an item to this session that may potentially aggregate prompts.
	 * 
	 * @param promptedItem
	 *            the prompt item to add
	 */
	protected void addPromptedItem(
			PromptedSessionItemInterface promptedItem) {
		Collection promptedItems = _getPromptedItems();
		// Adding an item that is already present does nothing, so each item appears once and is
		// visited once by every session-wide operation.
		if (promptedItems.contains(promptedItem)) {
			return;
		}
		promptedItems.add(promptedItem);
	}

	protected void removePromptedItem(
			PromptedSessionItemInterface promptedItem) {
		// Nothing has been added yet, so there is nothing to remove and no list is created.
		if (_promptedItems == null) {
			return;
		}
		_getPromptedItems().remove(promptedItem);
	}

	protected void clearPromptedItems() {
		if (_promptedItems == null) {
			return;
		}
		_getPromptedItems().clear();
	} /* Prompt revalidation */
	/**
	 * Determines if this session has one or more of its captured prompts.
	 * 
	 * @return Returns <code>true</code> if the item has interactive prompts;
	 *         otherwise <code>false</code>
	 * @see #getPromptCount()
	 */
	public synchronized boolean hasPrompt() {
		// True as soon as any one item reports a prompt; items after the first match are not
		// asked.
		if (getPromptedItemCount() < 1) {
			return false;
		}
		Iterator piItor = _getPromptedItems().iterator();
		while (piItor.hasNext()) {
			PromptedSessionItemInterface pi = (PromptedSessionItemInterface) piItor
					.next();
			if (pi.hasPrompt()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets all prompts for all items to their default values.
	 * <p>
	 * 
	 * @return an error message if an error occurred or <code>null</code>
	 *         otherwise.
	 */
	public synchronized ActionMessage resetDefaultValues() {
		Collection promptedItems = _getPromptedItems();
		if (promptedItems.isEmpty()) {
			return null;
		}
		Iterator piItor = promptedItems.iterator();
		while (piItor.hasNext()) {
			PromptedSessionItemInterface promptedItem = (PromptedSessionItemInterface) piItor
					.next();
			// The first item that fails to reset stops the loop, so later items keep their current
			// values. The failure is logged and returned as a message instead of being thrown.
			try {
				promptedItem.resetDefaultValues();
			} catch (PromptException e) {
				getLog().log(
						Log.WARN,
						"wrs.view.beans.reportmanagement.promptprocessor.reset.default.values.failed.txt", //$NON-NLS-1$
						e);
				return new ActionMessage(
						"wrs.view.beans.reportmanagement.promptprocessor.reset.default.values.failed.txt"); //$NON-NLS-1$
			}
		}

		return null;
	}

	/**
	 * Determines if any of the prompts on any items in this session cannot
	 * be answered.
	 * 
	 * @return Returns <code>true</code> if one or more of the prompts in all
	 *         contained items cannot be answered; otherwise
	 *         <code>false</code>
	 */
	public synchronized boolean hasUnanswerablePrompt() {
		Collection promptedItems = _getPromptedItems();
		if (promptedItems.isEmpty()) {
			return false;
		}
		Iterator piItor = promptedItems.iterator();
		while (piItor.hasNext()) {
			PromptedSessionItemInterface promptedItem = (PromptedSessionItemInterface) piItor
					.next();
			// Stops at the first item that reports an unanswerable prompt.
			if (promptedItem.hasUnanswerablePrompt()) {
				return true;
			}
		}

		return false;
	}

	/*
	 * Handles prompt data management.
	 */
	/**
	 * Sets the structure of action messages that handle errors.
	 */
	public void setValidationMessages(PromptActionMessages messages) {
		_validationMessages = messages;
	}

	public PromptActionMessages getValidationMessages() {
		return _validationMessages;
	}

	/**
	 * Validates buffered prompt values associated with any item in this 
	 * session.
	 * 
	 * @return Returns the messages collected during validation; never
	 *         <code>null</code>
	 */
	public synchronized PromptActionMessages validateBufferedValues() {
		Collection promptedItems = _getPromptedItems();
		if (promptedItems.isEmpty()) {
			// Returns a fresh empty collection rather than null, so callers can always inspect the
			// result.
			return new PromptActionMessages();
		}
		// One message collection is shared by every item, so the result gathers errors from all
		// items in list order.
		PromptActionMessages validationMessages = new PromptActionMessages();
		Iterator piItor = promptedItems.iterator();
		while (piItor.hasNext()) {
			PromptedSessionItemInterface promptedItem = (PromptedSessionItemInterface) piItor
					.next();
			promptedItem.validateBufferedValues(validationMessages);
		}
		return validationMessages;
	}
	
	public synchronized PromptActionMessages validateNonEmptyBufferedValues() {
		Collection promptedItems = _getPromptedItems();
		if (promptedItems.isEmpty()) {
			return new PromptActionMessages();
		}
		

		// Same sharing as validateBufferedValues, but each item only checks values that are not
		// empty.
		PromptActionMessages validationMessages = new PromptActionMessages();
		Iterator piItor = promptedItems.iterator();
		while (piItor.hasNext()) {
			PromptedSessionItemInterface promptedItem = (PromptedSessionItemInterface) piItor
					.next();
			promptedItem.validateNonEmptyBufferedValues(validationMessages);
		}

		return validationMessages;
	}

	
	/**
	 * Commits buffered values any prompt for this item.
	 * 
	 * @throws PromptException
	 *             if an error occurs during an attempt to commit a value
	 */
	public synchronized void commitBufferedValues() throws PromptException {
		Collection promptedItems = _getPromptedItems();
		if (promptedItems.isEmpty()) {
			return;
		}
		Iterator piItor = promptedItems.iterator();
		while (piItor.hasNext()) {
			PromptedSessionItemInterface promptedItem = (PromptedSessionItemInterface) piItor
					.next();
			// A PromptException from one item propagates at once, so items after it are not
			// committed.
			promptedItem.commitBufferedValues();
		}
	}

	/**
	 * Captures any prompts that are persistent within this session.
	 */
	public synchronized void capturePersistentValues() {
		Collection promptedItems = _getPromptedItems();
		if (promptedItems.isEmpty()) {
			return;
		}
		Iterator piItor = promptedItems.iterator();
		while (piItor.hasNext()) {
			PromptedSessionItemInterface promptedItem = (PromptedSessionItemInterface) piItor
					.next();
			promptedItem.capturePersistentValues();
		}
	}

	/*
	 * Basic prompt management operations
	 */
	public abstract int indexOf(PromptInterface prompt);

	public abstract PromptInterface getPromptInterface(int promptIndex);

	public abstract int getPromptCount();

	private static final PromptInterface[] _EMPTY_PROMPTS = new PromptInterface[0];

	/**
	 * Retrieves all Prompts that are managed by this session.
	 * 
	 * @return Returns all Prompts that are managed by this session.
	 *         Never <code>null</code>
	 */
	public synchronized PromptInterface[] getPrompts() {
		int promptCount = getPromptCount();
		if (promptCount < 1) {
			// The shared empty array is returned whenever the count is zero or negative. Callers
			// must not write into it.
			return _EMPTY_PROMPTS;
		}
		PromptInterface[] outPrompts = new PromptInterface[promptCount];
		for (int i = 0; i < promptCount; i++) {
			outPrompts[i] = getPromptInterface(i);
		}

		return outPrompts;
	}

	/**
	 * Retrieves all prompts within a managed item as a list.
	 * 
	 * @param promptedItem
	 *            the Managed Item
	 * @return Returns all prompts within a managed item as a list
	 */
	protected static List extractPromptInterfaces(
			PromptedSessionItemInterface promptedItem) {
		int promptCount = promptedItem.getPromptCount();
		// The list is sized to the item's prompt count. Entries keep index order and may be null
		// when getPrompt returns null.
		List outPrompts = ListFactory.newList(promptCount);
		for (int i = 0; i < promptCount; i++) {
			PromptInterface prompt = promptedItem.getPrompt(i);
			outPrompts.add(prompt);
		}

		return outPrompts;
	}

	/**
	 * Closes this Prompted Session and releases any resources associated with
	 * it.
	 */
	public synchronized void close() {
		// Every item is closed before the list is emptied, so the session holds no closed items
		// afterwards.
		if (!CommonUtils.isEmpty(_promptedItems)) {
			Iterator piItor = _promptedItems.iterator();
			while (piItor.hasNext()) {
				PromptedSessionItemInterface psi = (PromptedSessionItemInterface) piItor
						.next();
				psi.close();
			}
		}
		clearPromptedItems();
	}

	/**
	 * Loops through all prompted items and filters out the prompts that are linked from or linked to.
	 */
	public void filterContentsForDisplay() {
		// Unlike the methods above, this one is not synchronized.
		Collection promptedItems = _getPromptedItems();
		if (promptedItems.isEmpty()) {
			return;
		}
		
		Iterator piItor = promptedItems.iterator();
		while (piItor.hasNext()) {
			PromptedSessionItemInterface promptedItem = (PromptedSessionItemInterface) piItor
					.next();
			promptedItem.filterContentsForDisplay();
		}		
	}

}
