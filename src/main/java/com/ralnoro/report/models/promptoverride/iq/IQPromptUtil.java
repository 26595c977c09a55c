package com.ralnoro.report.models.promptoverride.iq;

import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Prompt;

/**
 * Finds the entity that stores the values of IQ prompts.
 */
final class IQPromptUtil {

	/**
	 * Static helpers only; the class is never instantiated.
	 */
	private IQPromptUtil() {
	}

	/** The prompt value entity of the prompt's business model, or null when it has none. */
	static EntityInterface getPromptsEntity(Prompt iqPrompt) {
		BusinessModel businessModel = iqPrompt.getBusinessModel();
		// Only a BusinessQuery model can hold a prompt value entity; any other model gives null.
		return businessModel instanceof BusinessQuery ? getPromptsEntity((BusinessQuery) businessModel) : null;
	}

	/**
	 * The entity of a data selection; for a look-through selection only its own entity, not the
	 * ones it inherits. Null for other queries.
	 */
	static EntityInterface getPromptsEntity(BusinessQuery businessQuery) {
		// Checked before DataSelection, so a look-through selection yields only its non-inherited
		// entity even if it also counts as a DataSelection.
		if (businessQuery instanceof LookThroughDataSelection) {
			return ((LookThroughDataSelection) businessQuery).getNonInheritedEntity();
		}
		if (businessQuery instanceof DataSelection) {
			return ((DataSelection) businessQuery).getEntity();
		}
		return null;
	}
}
