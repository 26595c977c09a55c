/*
 * Builds the panel model for one prompt group of a prompted report item. It recurses into
 * subgroups and creates a component model for each prompt definition. Every subgroup model gets
 * the same report item and session item, so the whole tree shares one session item and its prompt
 * context. Each component is matched to its resolved prompt in that context, created as an OLAP or
 * plain report-item model, registered in the context mapping and then initialized. Prompts the
 * report item does not mark as surfacable are filtered out, on top of whatever the superclass
 * filters.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPrompt;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultWRSPromptComponentModel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.GroupBackedGroupModel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptContext;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

import java.util.Collection;

public class GroupBackedReportItemGroupModel extends GroupBackedGroupModel {
	/**
	 * Session item shared by this model, every subgroup model it creates and every component
	 * model; it supplies the prompt context.
	 */
	private PromptedSessionReportItem _promptedSessionItem;

	public GroupBackedReportItemGroupModel(PromptGroupInterface promptGroup, PromptedReportItem promptedReportItem,
			PromptedSessionReportItem promptedSessionItem) {
		super(promptGroup, promptedReportItem);
		_promptedSessionItem = promptedSessionItem;
	}

	protected PromptedSessionReportItem getPromptedSessionReportItem() {
		return _promptedSessionItem;
	}

	protected PromptedReportItem getPromptedReportItem() {
		return (PromptedReportItem) getPromptedItem();
	}

	/**
	 * Only delegates to the superclass, but adds locking on this instance.
	 */
	protected synchronized void initialize() throws Exception {
		super.initialize();
	}

	protected PromptGroupPanelModelInterface newSubGroupModel(PromptGroupInterface subGroup) throws Exception {
		// The subgroup reuses this model's report item and session item, so nested prompts resolve
		// against the same prompt context.
		GroupBackedReportItemGroupModel groupModel = new GroupBackedReportItemGroupModel(subGroup,
				getPromptedReportItem(), getPromptedSessionReportItem());

		// Initialized before it is returned, so the caller always receives a ready model.
		groupModel.initialize();

		return groupModel;
	}

	protected PromptComponentModelInterface newPromptComponentModel(PromptDefinitionInterface promptDefinition)
			throws Exception {
		WRSPromptContext promptContext = getPromptedSessionReportItem().getPromptContext();
		Collection resolvedPrompts = promptContext.getResolvedPrompts();
		// Finds this definition's resolved prompt among the context's resolved prompts, using the
		// prompted item's value store.
		ResolvedPromptInterface resolvedPrompt = ResolvedPrompt.findResolvedPrompt(resolvedPrompts, promptDefinition,
				getPromptedItem().getValueStore());
		ReportItemBasedPromptComponentModel promptComponentModel = null;
		// Both branches pass the same arguments; only the OLAP check on the resolved prompt
		// decides which class is built.
		if (ReportItemBasedPromptComponentModel_OLAP.isOLAPDataBased(resolvedPrompt)) {
			promptComponentModel = new ReportItemBasedPromptComponentModel_OLAP(resolvedPrompt, this,
					getPromptedReportItem(), getPromptedSessionReportItem());
		} else {
			promptComponentModel = new ReportItemBasedPromptComponentModel(resolvedPrompt, this,
					getPromptedReportItem(), getPromptedSessionReportItem());
		}

		// The mapping is added before initialize, so the context already links the resolved prompt
		// to this model while the model initializes.
		promptContext.addMapping(resolvedPrompt, promptComponentModel);
		promptComponentModel.initialize();
		return promptComponentModel;
	}

	/**
	 * Adding surfacable tests for the report item
	 * 
	 * @see com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.GroupBackedGroupModel#filter(com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultWRSPromptComponentModel)
	 */
	protected boolean filter(DefaultWRSPromptComponentModel promptComponent) {
		// A true result means the component is hidden; the superclass decision is checked first
		// and cannot be overridden here.
		if (super.filter(promptComponent)) {
			return true;
		}
		PromptedReportItem reportItem = getPromptedReportItem();
		PromptDefinitionInterface promptDefinition = promptComponent.getPromptDefinition();
		boolean isPromptSurfacable = reportItem.isSurfacable(promptDefinition);

		// Inverted: a prompt the report item does not mark as surfacable returns true and is
		// filtered out.
		return !isPromptSurfacable;
	}
}
