package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;

import java.util.Collection;

import org.apache.struts.action.ActionMessage;

/**
 * A managed model that represents the visual and behavioral layout of a
 * managed prompt attached to a subject. 
 * The state of this model retains both customized subject-specific values
 * that define both visual and behavioral characteristics of an interactive
 * Prompt. In addition, this model re-invokes controlling operations on its
 * delegate.
 */
public interface WRSPromptComponentModelInterface extends PromptComponentModelInterface {
	
	/**
	 * Returns the group model that holds us.
	 * 
	 * @return the group model that holds us.
	 */
	public PromptGroupPanelModelInterface getParentGroupModel();
	
	/** 
	 * Persistently stores all obtainable information from all fields of
	 * the concrete prompt as a memento.
	 */
	public void capturePersistentValues();
	
	/**
	 * Checks to see if we have a valid persistent value already captured
	 * @return boolean
	 */
	public boolean hasPersistentValue();
	
	/**
	 * Retrieves global unique ID of this prompt model
	 */
	public String getGUID();
	
	/**
	 * Adds a prompt value commit listener.
	 * 
	 * @param listener
	 *            the prompt value commit listener
	 * @see #removePromptValueCommitListener
	 */
	public void addPromptValueCommitListener(PromptValueCommitListener listener);
	
	/**
	 * Removes a prompt value commit listener.
	 * 
	 * @see #addPromptValueCommitListener
	 */
	public void removePromptValueCommitListener(
			PromptValueCommitListener listener);
	
	/**
	 * Sets whether or not the endorsement flag is set.
	 * 
	 * @see #isEndorsed
	 */
	public void setEndorsed(boolean endorsed);
	
	/**
	 * Checks whether or not this Prompt Component Model is being used by
	 * a bound resolved prompt.
	 */
	public boolean isBound();
	
	/**
	 * Checks with this prompt component as to whether or
	 * not it is endorsed by the containing prompts model
	 * to answer requests. Returns <code>false</code> if
	 * not; other <code>true</code>.
	 * 
	 * @see #setEndorsed
	 */
	public boolean isEndorsed();
	
	/**
	 * Reports a reason as to why this prompt value is not acceptable 
	 * by the prompt.
	 * 
	 * @param promptValue
	 *            the prompt value returned
	 * @return reasons as to why the prompt value is not acceptable by the
	 *         prompt
	 */
	public Collection getReasonsPromptValueNotValid(Object promptValue);
	
	/**
	 * Returns a hash code on which to rely on a unique ID to begin
	 * a hash together with this model.
	 */
	public int getContextualHashCode();
	
	/**
	 * Consumes and returns the transportable value and returns the replacement 
	 * transportable value appropriate to the end client (e.g. OLAP member names
	 * may have to be transformed into a business key reference, etc.)
	 * <p>
	 * 
	 * @return Returns the replacement transportable value based on the prompt 
	 * model consuming the passed in value. 
	 * @param  transportableValue the transport value to be consumed. This value
	 *         depends on the original transport consumer for successful
	 *         consumption.
	 * @throws Exception if an error occurred during the transportation process.
	 * @see #toTransportableValue
	 */
	public Object consumeTransportableValue(String transportableValue) throws Exception;
	
	/**
	 * Converts the specified prompt value value to a transportable value
	 * value.
	 * 
	 * @param promptValue the prompt value to convert to
	 *          transportable value.
	 * @return the converted prompt value to a transportable
	 * @throws Exception if an error occurred during the transportation process.
	 * @see #consumeTransportableValue	 
	 */
	public String toTransportableValue(Object promptValue) throws Exception;	
	
	/**
	 * Retrieves any action message messages associate with an underlying
	 * resolved prompt. This value is extracted as soon as the model is
	 * "bound" to the resolved prompt. A model that is not yet bound
	 * returns an empty array, not <code>null</code>.
	 * 
	 * @return any underlying resolved prompt messages associate with the
	 *         underlying resolved prompt; otherwise an empty array if the
	 *         resolved prompt did not specfiy any messages.
	 */	
	public ActionMessage[] getAnnotations();
}
