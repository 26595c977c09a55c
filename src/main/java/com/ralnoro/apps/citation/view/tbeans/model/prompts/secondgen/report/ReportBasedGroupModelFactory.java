/*
 * Group model factory that builds a GroupBackedReportItemGroupModel for each prompted report item
 * and ties it to the session item the factory was created with. Any other kind of prompted item is
 * left to the default factory.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.prompts.sas.PromptedItemInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultGroupModelFactory;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSGroupPanelModelInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

public class ReportBasedGroupModelFactory extends DefaultGroupModelFactory {
	private PromptedSessionReportItem _promptedSessionItem;
	
	ReportBasedGroupModelFactory(PromptedSessionReportItem promptedSessionItem) {
		_promptedSessionItem = promptedSessionItem;
	}
	
	PromptedSessionReportItem getPromptedSessionItem() {
		return _promptedSessionItem;
	}
	
	protected WRSGroupPanelModelInterface newGroupPanelModel(PromptGroupInterface group, PromptedItemInterface promptedItem) throws Exception {
		// Null, and any item that is not a PromptedReportItem, goes to the superclass.
		if(promptedItem instanceof PromptedReportItem) {
			GroupBackedReportItemGroupModel outModel = new GroupBackedReportItemGroupModel(group, (PromptedReportItem) promptedItem, getPromptedSessionItem());
			// Initialized before it is returned, in the same way newSubGroupModel does for
			// subgroups.
			outModel.initialize();
			return outModel;
		}
		else
			return super.newGroupPanelModel(group, promptedItem);
	}
}
