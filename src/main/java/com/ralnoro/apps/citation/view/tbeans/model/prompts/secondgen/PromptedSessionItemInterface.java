package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;

/**
 * An item that aggregates zero or more {@link PromptInterface prompts}, usually
 * belonging to a {@link SASPromptSession}.
 * 
 * @see SASPromptSession
 * @see PromptInterface
 */
public interface PromptedSessionItemInterface {

	/**
	 * Returns the userObject associated with this item.
	 * 
	 * @return the userObject associated with this item.
	 */
	public Object getUserObject();

	/**
	 * Retrieves all Prompts that are managed by this SessionItem
	 * identified by a {@link WRSGroupPanelModelInterface GroupModel}.
	 * 
	 * @return Returns all Prompts that are managed by this SessionItem
	 *         identified by a {@link WRSGroupPanelModelInterface
	 *         GroupModel}. Never <code>null</code>
	 */
	public WRSGroupPanelModelInterface getPromptGroup();

	/**
	 * Determines if this item has one or more of its captured prompts.
	 * 
	 * @return Returns <code>true</code> if the item has interactive
	 *         prompts; otherwise <code>false</code>
	 * @see #getPromptCount()
	 */
	public boolean hasPrompt();

	/**
	 * Commits buffered prompt values into the prompt values.
	 * 
	 * @throws PromptException
	 *             if an error occurs during an attempt to commit one or
	 *             more values
	 */
	public void commitBufferedValues() throws PromptException;

	/**
	 * Resets all prompts in this item to their default value.
	 * 
	 * @throws PromptException
	 *             if an error occurs during an attempt to reset to one or
	 *             more default values
	 */
	public void resetDefaultValues() throws PromptException;

	/**
	 * Captures any prompts that are persistent within this session.
	 */
	public void capturePersistentValues();

	/**
	 * Returns any messages as a result of a failed validation of prompt
	 * values.
	 * 
	 * @return Returns any messages as a result of a failed validation of
	 *         prompt values; otherwise <code>null</code>
	 * @param messages
	 *            if non-<code>null</code> the action messages to which any
	 *            errors will be added
	 */
	public PromptActionMessages validateBufferedValues(PromptActionMessages messages);
	
	/**
	 * Validates non-empty buffered values.
	 * 
	 * @param messages
	 *            the action messages to which any errors will be added
	 */
	public PromptActionMessages validateNonEmptyBufferedValues(PromptActionMessages messages);

	/**
	 * Determines if one or more of the prompts in this item cannot be
	 * answered.
	 * 
	 * @return Returns <code>true</code> if one or more of the prompts in
	 *         this item cannot be answered; otherwise <code>false</code>
	 */
	public boolean hasUnanswerablePrompt();

	/**
	 * Retrieves the count of captured prompts.
	 * 
	 * @return Returns the count of captured prompts
	 */
	public int getPromptCount();

	/**
	 * Retrieves a managed prompt.
	 * 
	 * @param promptIndex
	 *            the index of the prompt
	 * @return Returns the prompt at the specified index; otherwise
	 *         <code>null</code> if it does not exist.
	 * @throws IndexOutOfBoundsException
	 *             if the index is out of bounds
	 */
	public PromptInterface getPrompt(int promptIndex);

	/**
	 * Closes this managed item. Once an item has been closed it is deemed
	 * unusable and no further operations are permitted.
	 */
	public void close();
	
	/**
	 * Filters those components that are not ready for display (linked from or linked to).
	 */
	public void filterContentsForDisplay();

}
