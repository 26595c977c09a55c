package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * PromptActionMessages holds prompt validation messages, either as an
 * ActionErrors object or as collections of messages keyed by prompt GUID.
 *
 */
public class PromptActionMessages {

	private ActionErrors _actionErrors = null;
	private Map _validationEntryMap = null;

	/**
	 * A request attribute key under which a PromptActionMessages object is stored
	 */
	public final static String PROMPT_ACTION_ERRORS_KEY = new StringBuffer(PromptProcessor.class.getName()).append(".PROMPT_ACTION_ERRORS_KEY").toString(); //$NON-NLS-1$

	/**
	 * Builds the property name of the user responses for the prompt at the given index
	 */
	static String getActionErrorRetrievalKey(int promptIndex)
	{
		// For example, index 2 gives "prompt[2].userResponses".
		String strPropertyName = new StringBuffer("prompt[").append(promptIndex).append(']') //$NON-NLS-1$
		.append('.').append("userResponses").toString(); //$NON-NLS-1$
		
		return strPropertyName;
	}

	public PromptActionMessages()
	{
	}
	public PromptActionMessages(ActionErrors actionErrors)
	{
		_actionErrors = actionErrors;
	}

	public PromptActionMessages(Map validationEntryMap)
	{
		_validationEntryMap = validationEntryMap;
	}

	ActionErrors getActionErrors() {
		return _actionErrors;
	}

	synchronized Map getValidationEntryMap() {
		return _validationEntryMap;
	}

	/**
	 * Get a collection of validation messages by prompt GUID
	 *
	 * @param guid the unique identifier
	 * @return an unmodifiable Collection of validation messages
	 * as ActionMessage objects, or an empty collection if no
	 * errors exist under the specified prompt GUID
	 */
	public synchronized Collection getMessagesByGUID(String guid) {
		Map messageMap = getValidationEntryMap();
		if ((messageMap == null)
		|| (messageMap.isEmpty()))
		{
			return Collections.EMPTY_LIST;
		}
		// The stored collection is returned wrapped as read-only, so callers cannot change it, but
		// later addMessages calls still show through the view.
		Collection messages = ((Collection)messageMap.get(guid));
		if (messages == null) {
			return Collections.EMPTY_LIST;
		}
		return Collections.unmodifiableCollection(messages);
	}

	/**
	 * Add a collection of validation messages to the entry established
	 * under the prompt guid
	 *
	 * @param guid the unique identifier
	 * @param messages the validation messages as a collection of ActionMessage objects
	 */
	public synchronized void addMessages(String guid, Collection messages) {
		// A null or empty collection adds nothing, so no GUID is ever left with an empty list.
		if (CommonUtils.isEmpty(messages)) {
			return;
		}
		if (_validationEntryMap == null) {
			_validationEntryMap = new HashMap();
		}
		Collection guidMessages = (Collection) _validationEntryMap.get(guid);
		if (guidMessages == null) {
			guidMessages = ListFactory.newList();
			_validationEntryMap.put(guid, guidMessages);
		}
		guidMessages.addAll(messages);
	}

	/**
	 * Remove validation messages for the entry established
	 * under the prompt guid
	 *
	 * @param guid the unique identifier
	 * @return true on successful remove of messages, false otherwise
	 */
	public synchronized boolean removeMessages(String guid) {
		Map messageMap = getValidationEntryMap();
		if ((messageMap == null)
		|| (messageMap.isEmpty()))
		{
			return false;
		}
		return messageMap.remove(guid) != null;
	}

	/**
	 * When ActionErrors is set it alone decides the result, and the map is not checked; this
	 * method is not synchronized.
	 */
	public boolean isEmpty()
	{
		if (getActionErrors() != null)
		{
			return getActionErrors().isEmpty();
		}
		if (getValidationEntryMap() != null)
		{
			return getValidationEntryMap().isEmpty();
		}
		return true;
	}

	/**
	 * Returns null when the request attribute is missing or holds some other type.
	 */
	public static PromptActionMessages getValidationMessages(HttpServletRequest request)
	{

		PromptActionMessages rval = null;
		Object actionMessages = request.getAttribute(PromptActionMessages.PROMPT_ACTION_ERRORS_KEY);
		if (actionMessages instanceof PromptActionMessages)
		{
			rval = (PromptActionMessages) actionMessages;
		}
		return rval;
	}
}
