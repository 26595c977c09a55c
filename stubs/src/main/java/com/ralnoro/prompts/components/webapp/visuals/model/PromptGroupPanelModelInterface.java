// Stand-in for the platform's prompts part: the model of a prompt group panel: its prompt models and subgroup models.
package com.ralnoro.prompts.components.webapp.visuals.model;

import java.util.List;
import java.util.Locale;

public interface PromptGroupPanelModelInterface {
	Locale getLocale();

	PromptPropertiesPanelModelInterface getEmbeddingPropertiesPanelModel();

	/** The PromptComponentModelInterface objects of the group. */
	List getPromptComponentModels();

	/** The PromptGroupPanelModelInterface objects of the subgroups. */
	List getSubGroupModels();

	boolean isHiddenGroup();

	boolean isModalGroup();

	boolean isModalChoiceGroup();

	/** The value of the controlling prompt for which this modal choice group is shown; null if none. */
	String getModalChoiceGroupValue();

	/** The modal groups (PromptGroupPanelModelInterface objects) the prompt controls. */
	List getModalGroups(PromptComponentModelInterface promptComponent);
}
