package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;

import java.util.Collection;

/**
 * A managed model that represents the group layout model of all prompts
 * associated with a prompted item. The implementation of this operations
 * interface is responsible for marshalling actual prompt components into
 * WRS concrete implementations subsequently exposed to clients of this
 * module.
 */
public interface WRSGroupPanelModelInterface extends PromptGroupPanelModelInterface {
	
	/**
	 * Returns the short descriptive text associated with this group model.
	 * This text is often used in informing clients as to what this group of
	 * prompts is about.
	 * 
	 * @return the short descriptive text associated with this group model.
	 * @see #setLabel
	 */
	public String getLabel();
	/**
	 * Sets the short descriptive text associated with this group model.
	 * This text is often used in informing clients as to what this group of 
	 * prompts is about.
	 * 
	 * @see #getLabel
	 */
	public void setLabel(String label);
	
	/**
	 * Sets the parent associated with this model as an enclosing prompt
	 * properties panel model. In this scenario, most-likely a clients of
	 * this model must query directly the enclosing prompt properties panel
	 * model.
	 * 
	 * @see #getParentGroupModel
	 */
	public void setEmbeddingPropertiesPanelModel(PromptPropertiesPanelModelInterface propertiesPanelModel);
	
	/**
	 * Returns the parent of this model. Top-level group models return 
	 * <code>null</code>.
	 * 
	 * @return the parent of this model. 
	 * @see #setParentGroupModel
	 */
	public PromptGroupPanelModelInterface getParentGroupModel();
	
	/**
	 * Sets the parent of this model. Top-level group models have 
	 * no parent.
	 * 
	 * @see #getParentGroupModel
	 */
	public void setParentGroupModel(
			WRSGroupPanelModelInterface parentGroupModel);
	
	/**
	 * Appends a sub group model to this model.
	 * 
	 * @param subGroupModel
	 *            the sub group model to append.
	 * @see #addSubGroupModels
	 * @see #clearSubGroupModels
	 */
	public void addSubGroupModel(
			WRSGroupPanelModelInterface subGroupModel);
	
	/**
	 * Appends a collection of sub group models to this model.
	 * 
	 * @param subGroupModels
	 *            the sub group models to append.
	 * @see #addSubGroupModel
	 * @see #clearSubGroupModels
	 */
	public void addSubGroupModels(Collection subGroupModels);
	
	/**
	 * Clears all appended sub group models.
	 * 
	 * @see #addSubGroupModel
	 * @see #addSubGroupModels
	 */
	public void clearSubGroupModels();
	
	/**
	 * Appends a prompt component group model to this model.
	 * 
	 * @param componentModel
	 *            the prompt component model to append.
	 * @see #addPromptComponentModels
	 * @see #clearPromptComponentModels
	 */
	public void addPromptComponentModel(
			DefaultWRSPromptComponentModel componentModel);
	
	/**
	 * Appends a collection of prompt component group models to this model.
	 * 
	 * @param componentModels
	 *            the collection of prompt component models to append.
	 * @see #addPromptComponentModel
	 * @see #clearPromptComponentModels
	 */
	public void addPromptComponentModels(Collection componentModels);
	
	/**
	 * Clears all appended prompt component models.
	 * 
	 * @see #addPromptComponentModel
	 * @see #addPromptComponentModels
	 */
	public void clearPromptComponentModels();
	
	/**
	 * Loops through all content items including groups and components and filters those that are linked from or linked to.
	 */
	public void filterContents();	
}
